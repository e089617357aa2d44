package app.network;

public interface ErrorReportCallback {

    void handleResponse(Object object, int overallCode, int status_code_1, String api_name, String request_data, String stackTrace);

    void handleStringResponse(String str, int overallCode, int status_code_1, String api_name, String request_data, String stackTrace);
}
