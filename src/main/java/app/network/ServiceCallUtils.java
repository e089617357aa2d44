/*
 * Adapts ServiceCallHandler to a callback object by forwarding every success and error hook, with
 * all its arguments unchanged, to an ErrorReportCallback.
 */
package app.network;

import android.content.Context;

import java.util.HashMap;

public class ServiceCallUtils extends ServiceCallHandler {

    /**
     * Hides the parent's tag field; the parent's log lines keep using its own value.
     */
    public String tag = ServiceCallUtils.class.getSimpleName();
    public ErrorReportCallback callback;

    public ServiceCallUtils(
            Context context,
            String endPoint,
            HashMap getParams,
            Object responseClass,
            String callType,
            ErrorReportCallback callback,
            boolean showDialog,
            int requestCode,
            String extra) {
        // The request is already enqueued when super returns, and only then is callback assigned
        // on the next line.
        super(context, endPoint, getParams, responseClass, callType, showDialog, requestCode, extra);

        this.callback = callback;
    }

    @Override
    public void onSuccess(Object object, int requestCode, int responseCode, String endpoint, String jsonMap, String extra) {
        // Successes go to handleResponse and errors to handleStringResponse, so the receiver tells
        // them apart by the method called.
        callback.handleResponse(object, requestCode, responseCode, endpoint, jsonMap, extra);
    }

    @Override
    public void onError(String errorMessage, int requestCode, int errorCode, String endpoint, String jsonMap, String extra) {
        callback.handleStringResponse(errorMessage, requestCode, errorCode, endpoint, jsonMap, extra);
    }
}
