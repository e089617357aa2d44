/*
 * Builds and posts an error report to the backend's Error/Notify endpoint whenever the network is
 * available. Both methods follow the same path: pick the user identity from login state, gather
 * device and app details into a JSON source object, decrypt the request body if it holds an
 * encrypted Message and IV, then send a string map through ServiceCallUtils with request code
 * 1025. sendErrorReport also derives the error text from a response object, decrypting it when
 * possible, while sendErrorReportText takes the text as given. Failures are recorded to
 * Crashlytics and printed, never thrown to the caller.
 */
package app.network;

import android.content.Context;

import com.ws.areon.Model.ErrorReporting.ErrorData;
import com.ws.areon.Model.ResponseResult;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import common.AppUtils;
import app.common.NetworkHelper;
import app.common.PrefsManager;

public abstract class ErrorReporter {

    public static void sendErrorReport(Context context, int errorCode,
                                     Object resObject, int requestCode,
                                     String api_name, String request_data,
                                     String stackTrace, String crypto_key,
                                     ErrorReportCallback errorReportCallback) {

        // Without a network connection the report is dropped, with no callback.
        if (new NetworkHelper().isNetworkAvailable(context)) {
            try {

                String userId = "";
                String email = "";
                // Logged-in users are reported by their stored id and email; otherwise both fields
                // get the dummy id from ApiCrypto.
                if (PrefsManager.getInstance(context).getBoolean(ApiCrypto.isLoginKey)) {
                    userId = AppUtils.fetchUserId(context);
                    email = AppUtils.getUserEmail(context);
                } else {
                    email = ApiCrypto.userDummyLoginId;
                    userId = ApiCrypto.userDummyLoginId;
                }

                // Device and app details, serialised later into a single string under errorsource.
                JSONObject sourceObject = new JSONObject();

                sourceObject.put("Email", email);
                sourceObject.put("UserId", userId);
                sourceObject.put("device_name", AppUtils.getModel());
                sourceObject.put("device_os_version", AppUtils.getOsVersion());
                sourceObject.put("device_os_sdk_version", AppUtils.getSdkVersion());
                sourceObject.put("device_manufacturer", AppUtils.getManufacturer());
                sourceObject.put("device_brand_name", AppUtils.getBrand());
                sourceObject.put("device_board_name", AppUtils.getBoard());
                sourceObject.put("device_operator_name", AppUtils.getNetworkOperator(context));
                sourceObject.put("device_operator_type", AppUtils.getNetworkType(context));
                sourceObject.put("device_operator_country_iso", AppUtils.getCountryCode(context));
                sourceObject.put("AppVersionCode", AppUtils.getAppVersionCode(context));
                sourceObject.put("AppVersionNumber", AppUtils.getAppVersionName(context));
                sourceObject.put("AppDeviceID", AppUtils.getDeviceId(context));

                String errortext = "";

                // The request body is decrypted only when a crypto key and a non-empty body are
                // present and the body is JSON with both Message and IV; otherwise it is sent as
                // it was. A body that is not JSON throws JSONException, which aborts the whole
                // report.
                if (crypto_key != null && !crypto_key.equalsIgnoreCase("") &&
                        request_data != null && !request_data.equalsIgnoreCase("")) {

                    JSONObject jsonObject = new JSONObject(request_data);

                    if (jsonObject.has("Message") && jsonObject.has("IV")) {

                        request_data = ApiCrypto.decrypt(jsonObject.getString("Message"),
                                jsonObject.getString("IV"), crypto_key);

                    }
                }

                if (crypto_key != null && !crypto_key.equalsIgnoreCase("") && resObject != null) {

                    try {
                        // For the _DoRecharge key the response is not treated as an encrypted
                        // ResponseResult and its toString is used instead.
                        if (!crypto_key.equalsIgnoreCase("_DoRecharge")) {

                            // If resObject is not a ResponseResult, the cast fails and the catch
                            // below falls back to toString.
                            ResponseResult rr = (ResponseResult) resObject;

                            errortext = ApiCrypto.decrypt(rr.getMessage(), rr.getIV(), crypto_key);

                        } else {

                            errortext = resObject.toString();
                        }
                    } catch (Exception decryptException) {
                        // Fall back to the raw response when it cannot be decrypted
                        errortext = resObject.toString();
                    }
                } else {

                    // With no key or a null response, String.valueOf gives the text "null" rather
                    // than failing.
                    errortext = String.valueOf(resObject);
                }

                HashMap<String, String> errorReport = new HashMap<>();
                errorReport.put(ApiCrypto.errorCodeKey, String.valueOf(errorCode));
                errorReport.put(ApiCrypto.errorTextKey, errortext);
                errorReport.put(ApiCrypto.errorSourceKey, sourceObject.toString());
                errorReport.put(ApiCrypto.errorStackTraceKey, stackTrace);

                // The error URL always uses the fixed host, even when areon.backend.url points the
                // clients elsewhere.
                errorReport.put(ApiCrypto.errorFileUrlKey, "https://backend.example/api/" + api_name);
                errorReport.put(ApiCrypto.requestDataKey, request_data);
                errorReport.put(ApiCrypto.createdByKey, email);
                errorReport.put(ApiCrypto.projectKeyKey, ApiCrypto.androidAppName);

                // The report goes out through ServiceCallUtils to Error/Notify with request code
                // 1025, and its result reaches errorReportCallback.
                new ServiceCallUtils(context, "Error/Notify", errorReport,
                        ErrorData.class, "POST_ERROR_URL", errorReportCallback, false, 1025, crypto_key);
            } catch (JSONException e) {
                // Errors are logged to Crashlytics and swallowed, so the caller's own error path
                // continues.
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

    }

    /**
     * Works like sendErrorReport, except the error text arrives as a string and is sent unchanged,
     * so no response decryption takes place.
     */
    public static void sendErrorReportText(Context context, int errorCode,
                                     String errorText, int requestCode,
                                     String api_name, String request_data,
                                     String stackTrace, String crypto_key,
                                     ErrorReportCallback errorReportCallback) {

        if (new NetworkHelper().isNetworkAvailable(context)) {
            try {

                String userId = "";
                String email = "";
                if (PrefsManager.getInstance(context).getBoolean(ApiCrypto.isLoginKey)) {
                    userId = AppUtils.fetchUserId(context);
                    email = AppUtils.getUserEmail(context);
                } else {
                    email = ApiCrypto.userDummyLoginId;
                    userId = ApiCrypto.userDummyLoginId;
                }

                JSONObject sourceObject = new JSONObject();

                sourceObject.put("Email", email);
                sourceObject.put("UserId", userId);
                sourceObject.put("device_name", AppUtils.getModel());
                sourceObject.put("device_os_version", AppUtils.getOsVersion());
                sourceObject.put("device_os_sdk_version", AppUtils.getSdkVersion());
                sourceObject.put("device_manufacturer", AppUtils.getManufacturer());
                sourceObject.put("device_brand_name", AppUtils.getBrand());
                sourceObject.put("device_board_name", AppUtils.getBoard());
                sourceObject.put("device_operator_name", AppUtils.getNetworkOperator(context));
                sourceObject.put("device_operator_type", AppUtils.getNetworkType(context));
                sourceObject.put("device_operator_country_iso", AppUtils.getCountryCode(context));
                sourceObject.put("AppVersionCode", AppUtils.getAppVersionCode(context));
                sourceObject.put("AppVersionNumber", AppUtils.getAppVersionName(context));
                sourceObject.put("AppDeviceID", AppUtils.getDeviceId(context));

                if (crypto_key != null && !crypto_key.equalsIgnoreCase("") &&
                        request_data != null && !request_data.equalsIgnoreCase("")) {

                    JSONObject jsonObject = new JSONObject(request_data);

                    if (jsonObject.has("Message") && jsonObject.has("IV")) {

                        request_data = ApiCrypto.decrypt(jsonObject.getString("Message"),
                                jsonObject.getString("IV"), crypto_key);

                    }
                }

                HashMap<String, String> errorReport = new HashMap<>();
                errorReport.put(ApiCrypto.errorCodeKey, String.valueOf(errorCode));
                // A null errorText is stored as null, since HashMap accepts null values.
                errorReport.put(ApiCrypto.errorTextKey, errorText);
                errorReport.put(ApiCrypto.errorSourceKey, sourceObject.toString());
                errorReport.put(ApiCrypto.errorStackTraceKey, stackTrace);

                errorReport.put(ApiCrypto.errorFileUrlKey, "https://backend.example/api/" + api_name);
                errorReport.put(ApiCrypto.requestDataKey, request_data);
                errorReport.put(ApiCrypto.createdByKey, email);
                errorReport.put(ApiCrypto.projectKeyKey, ApiCrypto.androidAppName);

                new ServiceCallUtils(context, "Error/Notify", errorReport,
                        ErrorData.class, "POST_ERROR_URL", errorReportCallback, false, 1025, crypto_key);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }
}
