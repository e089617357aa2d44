// Stand-in for the Facebook SDK (CallbackManager): the LoginManager stand-in answers its callback
// directly, so no activity result is ever meant for this manager.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
