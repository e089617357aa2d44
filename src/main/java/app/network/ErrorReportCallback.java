/*
 * Receives the outcome of an error-report call, either as a parsed object or as an error message
 * string with the same request details.
 */
package app.network;

public interface ErrorReportCallback {

    void handleResponse(Object object, int requestCode, int responseCode, String endpoint, String jsonMap, String extra);

    void handleStringResponse(String errorMessage, int requestCode, int errorCode, String endpoint, String jsonMap, String extra);
}
