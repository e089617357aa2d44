/*
 * Sends one HTTP request per instance, picked by a call-type string in the constructor, and
 * reports the outcome through two abstract hooks. The constructor reads the saved auth key and
 * serializes the parameter map twice: once as the JSON request body and once as a string that is
 * handed back to the hooks. It then checks connectivity and dispatches to one send method. Each
 * send method may show a blocking loading dialog, enqueues an asynchronous call and dismisses the
 * dialog when the call ends. It then maps the result to onSuccess or onError, passing the request
 * code, endpoint, parameter string and extra value fixed in the constructor.
 */
package app.network;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import common.AppUtils;
import app.common.Logger;
import app.common.NetworkHelper;

import com.google.gson.Gson;
import com.ws.areon.ApiCall.GetDataService;
import com.ws.areon.R;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Subclasses supply onSuccess and onError. The request is started inside this constructor, so
 * creating an instance issues it at once, before any subclass constructor body has run.
 */
public abstract class ServiceCallHandler {

    public String tag = ServiceCallHandler.class.getSimpleName();
    public Context context;
    public NetworkHelper networkUtil;
    public GetDataService service;
    /**
     * Must hold a Class object, because the success path casts it to Class for Gson. Any other
     * value throws ClassCastException inside the try block, and the call ends in onError instead.
     */
    public Object responseClass;
    /**
     * Created only when showDialog is true and otherwise stays null; the null checks before each
     * dismiss rely on this.
     */
    public Dialog loadingDialog;
    public int requestCode;
    /**
     * authHeader is sent only by the header-post and image-upload calls. params becomes the
     * request body, while jsonMap and extra only travel back to the hooks.
     */
    public String endpoint, authHeader = "", params = "", jsonMap = "", extra = "";
    public RequestBody requestBody;
    public boolean showDialog;

    public ServiceCallHandler(
            final Context context, String endPoint, HashMap getParams, Object responseClass, String callType,
            final boolean showDialog, int requestCode, String extra) {

        this.context = context;
        this.endpoint = endPoint;
        this.responseClass = responseClass;
        this.showDialog = showDialog;
        this.requestCode = requestCode;
        networkUtil = new NetworkHelper();

        // Prefixes the scheme only when the saved key lacks it: a saved "abc" becomes "Bearer
        // abc", while "Bearer abc" is kept as is.
        authHeader = AppUtils.getSavedAuthKey(context);
        if (!authHeader.contains("Bearer"))
            authHeader = "Bearer " + authHeader;

        // Built with org.json and never sent; it is only echoed to onSuccess and onError, so
        // callers can see which parameters produced a result.
        jsonMap = new JSONObject(getParams).toString();
        this.extra = extra;
        // The Gson form of the same map is the payload actually sent in requestBody.
        params = new Gson().toJson(getParams);


        Logger.logWarning(tag + ": strParams : " + params);
        // Built for every call type, but only the simple post, header post and error report send
        // it. The token call sends the raw map instead, and the upload builds its own multipart
        // body.
        requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);

        // Without a network, only the no-internet dialog is shown: nothing is enqueued and neither
        // hook is called.
        if (networkUtil.isNetworkAvailable(context)) {

            // Call types are compared ignoring case. A string matching no branch creates no
            // service, sends nothing and never reaches a hook.
            if (callType.equalsIgnoreCase("POST_NO_HEADER")) {
                service = ApiClient.getRetrofit().create(GetDataService.class);
                sendSimplePost();

            } else if (callType.equalsIgnoreCase("POST_WITH_HEADER")) {
                service = ApiClient.getRetrofit().create(GetDataService.class);
                sendHeaderPostRequest();

            } else if (callType.equalsIgnoreCase("GET_NO_HEADER")) {
                service = ApiClient.getRetrofit().create(GetDataService.class);
                //TODO simple get request, create common code to facilitate it
            } else if (callType.equalsIgnoreCase("GET_WITH_HEADER")) {
                service = ApiClient.getRetrofit().create(GetDataService.class);
                //TODO  get request with header, create common code to facilitate it
            } else if (callType.equalsIgnoreCase("POST_TOKEN_URL_ENCODED")) {
                // Only the token call is built from RootApiClient; every other call type except
                // the error report uses ApiClient.
                service = RootApiClient.getRetrofit().create(GetDataService.class);
                sendTokenRequest(getParams);
            } else if (callType.equalsIgnoreCase("POST_TOKEN_URL_WITH_MULTIPART")) {
                service = ApiClient.getRetrofit().create(GetDataService.class);
                sendImageUpload(getParams);
            } else if (callType.equalsIgnoreCase("POST_ERROR_URL")) {
                // Error reports go through a separate client, ErrorReportingClient.
                service = ErrorReportingClient.getRetrofit().create(GetDataService.class);
                sendErrorRequest();

            }


        } else {
            networkUtil.buildNoInternetDialog(context);
        }
    }


    /**
     * Fire-and-forget: it shows no dialog and calls neither hook, so a subclass never learns
     * whether the report arrived.
     */
    public final void sendErrorRequest() {
        Call call;
        call = service.CallErrorAPI(endpoint, requestBody);
        call.enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) {
                // Only the URL is logged; the status and body of the reply are ignored.
                Logger.logVerbose("URL :- " + call.request().url());
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // failures while reporting errors are ignored
            }

        });
    }


    /**
     * Posts the JSON body together with the Authorization header built in the constructor.
     */
    public final void sendHeaderPostRequest() {
        Call call;

        // The dialog cannot be cancelled by the user, so it stays up until one of the two
        // callbacks dismisses it.
        if (showDialog) {
            loadingDialog = new Dialog(context);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            Logger.logWarning("callPostTokenServiceCall: dialog : show dialog");
        }

        // Enqueue returns at once, so this method finishes before the response arrives.
        call = service.CallHeaderPostServiceCall(endpoint, authHeader, requestBody);
        call.enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) {

                Logger.logVerbose("URL :- " + call.request().url());

                try {

                    // The dialog is dismissed first, so it closes even if building the result
                    // below throws.
                    if (context != null && loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();

                    // Retrofit leaves body() null for non-2xx replies, so a non-null body is
                    // treated as success and every other reply goes to onError.
                    if (response.body() != null) {

                        Gson gson = new Gson();
                        // Round-trips the converted body through JSON to rebuild it as the
                        // requested class. A parse failure or bad cast here lands in the catch
                        // below.
                        String responseJson = gson.toJson(response.body());
                        Logger.logWarning("onResponse: responseJson : " + responseJson);
                        onSuccess(gson.fromJson(responseJson, (Class) responseClass), requestCode, response.code(), endpoint, jsonMap, extra);

                    } else if (response.code() == 404) {
                        // A 404 is reported with the fixed code 5002 and the bad_request_exception
                        // string, instead of the HTTP status.
                        onError(context.getResources().getString(R.string.bad_request_exception), requestCode, 5002, endpoint, jsonMap, extra);
                    } else {
                        // Any other status is passed through as is: a 500 reply, for example,
                        // arrives as errorCode 500 with the server's status message.
                        onError(response.message(), requestCode, response.code(), endpoint, jsonMap, extra);
                    }

                } catch (Exception e) {
                    // The exception's hash code serves as the error code, so this case has no
                    // fixed value that callers could match on.
                    onError(context.getResources().getString(R.string.message), requestCode, e.hashCode(), endpoint, jsonMap, extra);
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {

                // As in onResponse, the dialog is closed before the failure is classified.
                if (context != null && loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();

                // ConnectException maps to 5003 and SocketTimeoutException to 5004; any other
                // Exception uses its hash code. A Throwable that is not an Exception reaches no
                // hook.
                if (t instanceof ConnectException) {
                    onError(context.getResources().getString(R.string.connection_exception), requestCode, 5003, endpoint, jsonMap, extra);
                } else if (t instanceof SocketTimeoutException) {
                    onError(context.getResources().getString(R.string.socket_timeout_exception), requestCode, 5004, endpoint, jsonMap, extra);
                } else if (t instanceof Exception) {
                    onError(context.getResources().getString(R.string.message), requestCode, t.hashCode(), endpoint, jsonMap, extra);
                }

            }
        });
    }

    /**
     * Uploads a single file as multipart with the auth header; the JSON requestBody is not sent.
     */
    public final void sendImageUpload(final HashMap getParams) {

        Call call;

        if (showDialog) {
            loadingDialog = new Dialog(context);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            Logger.logWarning("callPostTokenServiceCall: dialog : show dialog");
        }

        // Reads the file path from the map under ApiCrypto.serverImageKey. A missing entry gives
        // null, and new File(null) throws NullPointerException before any request is made.
        File file = new File((String) getParams.get(ApiCrypto.serverImageKey));
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // The file goes out under the form field "image" with its own file name; other map entries
        // are not included.
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", file.getName(), fileBody);

        call = service.CallPostImageUploadToServer(endpoint, authHeader, imagePart);
        call.enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) {

                Logger.logVerbose("URL :- " + call.request().url());

                try {

                    if (context != null && loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();

                    if (response.body() != null) {

                        Gson gson = new Gson();
                        String responseJson = gson.toJson(response.body());
                        Logger.logWarning("onResponse: responseJson : " + responseJson);
                        onSuccess(gson.fromJson(responseJson, (Class) responseClass), requestCode, response.code(), endpoint, jsonMap, extra);

                    } else if (response.code() == 404) {
                        onError(context.getResources().getString(R.string.bad_request_exception), requestCode, 5002, endpoint, jsonMap, extra);
                    } else {
                        onError(response.message(), requestCode, response.code(), endpoint, jsonMap, extra);
                    }

                } catch (Exception e) {
                    onError(context.getResources().getString(R.string.message), requestCode, e.hashCode(), endpoint, jsonMap, extra);
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {

                if (context != null && loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();

                if (t instanceof ConnectException) {
                    onError(context.getResources().getString(R.string.connection_exception), requestCode, 5003, endpoint, jsonMap, extra);
                } else if (t instanceof SocketTimeoutException) {
                    onError(context.getResources().getString(R.string.socket_timeout_exception), requestCode, 5004, endpoint, jsonMap, extra);
                } else if (t instanceof Exception) {
                    onError(context.getResources().getString(R.string.message), requestCode, t.hashCode(), endpoint, jsonMap, extra);
                }

            }
        });
    }

    /**
     * Sends the parameter map itself to the root client, with no auth header and no JSON body.
     */
    public final void sendTokenRequest(final HashMap getParams) {
        Call call;

        if (showDialog) {
            loadingDialog = new Dialog(context);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            Logger.logWarning("callPostTokenServiceCall: dialog : show dialog");
        }

        call = service.CallPostTokenServiceCall(endpoint, getParams);
        call.enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) {

                Logger.logVerbose("URL :- " + call.request().url());

                try {

                    if (context != null && loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();

                    if (response.body() != null) {

                        Gson gson = new Gson();
                        String responseJson = gson.toJson(response.body());
                        Logger.logWarning("onResponse: responseJson : " + responseJson);
                        onSuccess(gson.fromJson(responseJson, (Class) responseClass), requestCode, response.code(), endpoint, jsonMap, extra);

                    } else if (response.code() == 404) {
                        onError(context.getResources().getString(R.string.bad_request_exception), requestCode, 5002, endpoint, jsonMap, extra);
                    } else {
                        // Every non-404 failure reply, whatever its status, gets this fixed
                        // credentials message, while the real HTTP status is kept in errorCode.
                        onError("Username or Password is invalid", requestCode, response.code(), endpoint, jsonMap, extra);
                    }

                } catch (Exception e) {
                    onError(context.getResources().getString(R.string.message), requestCode, e.hashCode(), endpoint, jsonMap, extra);
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {

                if (context != null && loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();

                if (t instanceof ConnectException) {
                    onError(context.getResources().getString(R.string.connection_exception), requestCode, 5003, endpoint, jsonMap, extra);
                } else if (t instanceof SocketTimeoutException) {
                    onError(context.getResources().getString(R.string.socket_timeout_exception), requestCode, 5004, endpoint, jsonMap, extra);
                } else if (t instanceof Exception) {
                    onError(context.getResources().getString(R.string.message), requestCode, t.hashCode(), endpoint, jsonMap, extra);
                }

            }
        });
    }

    /**
     * Posts the JSON body without an Authorization header.
     */
    public final void sendSimplePost() {
        Call call;

        if (showDialog) {
            loadingDialog = new Dialog(context);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            Logger.logWarning("callPostTokenServiceCall: dialog : show dialog");
        }

        call = service.CallSimplePostServiceCall(endpoint, requestBody);
        call.enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) {

                Logger.logVerbose("URL :- " + call.request().url());

                try {

                    if (context != null && loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();

                    if (response.body() != null) {

                        Gson gson = new Gson();
                        String responseJson = gson.toJson(response.body());
                        Logger.logWarning("onResponse: responseJson : " + responseJson);
                        onSuccess(gson.fromJson(responseJson, (Class) responseClass), requestCode, response.code(), endpoint, jsonMap, extra);

                    } else {
                        // Unlike the other send methods, this one logs the request code and status
                        // before choosing the error branch.
                        Logger.logWarning("onResponse: prettyStaff1 : requestCode : " + requestCode + "::: response.code() :  " + response.code());
                        if (response.code() == 404) {
                            onError(context.getResources().getString(R.string.bad_request_exception), requestCode, 5002, endpoint, jsonMap, extra);
                        } else {
                            onError(response.message(), requestCode, response.code(), endpoint, jsonMap, extra);
                        }
                    }

                } catch (Exception e) {
                    onError(context.getResources().getString(R.string.message), requestCode, e.hashCode(), endpoint, jsonMap, extra);
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {

                if (context != null && loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();

                if (t instanceof ConnectException) {
                    onError(context.getResources().getString(R.string.connection_exception), requestCode, 5003, endpoint, jsonMap, extra);
                } else if (t instanceof SocketTimeoutException) {
                    onError(context.getResources().getString(R.string.socket_timeout_exception), requestCode, 5004, endpoint, jsonMap, extra);
                } else if (t instanceof Exception) {
                    onError(context.getResources().getString(R.string.message), requestCode, t.hashCode(), endpoint, jsonMap, extra);
                }

            }
        });
    }

    /**
     * Receives the body rebuilt as responseClass together with the HTTP status of the reply.
     */
    public abstract void onSuccess(Object object, int requestCode, int responseCode, String endpoint, String jsonMap, String extra);

    /**
     * errorCode is the HTTP status, one of the fixed codes 5002, 5003 and 5004, or an exception's
     * hash code, depending on the path taken.
     */
    public abstract void onError(String errorMessage, int requestCode, int errorCode, String endpoint, String jsonMap, String extra);

}
