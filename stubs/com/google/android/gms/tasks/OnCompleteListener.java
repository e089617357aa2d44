// Stand-in for Google Play services tasks (OnCompleteListener): told when a stand-in Task is done.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
