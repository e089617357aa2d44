// Stand-in for the backend server: the error-report endpoint (ErrorReportingClient).
package backend;

import com.google.gson.JsonObject;

final class ErrorEndpoints {

    private ErrorEndpoints() {
    }

    static void register(BackendServer server) {
        // Plain JSON: errorcode, errortext, errorsource, errorstacktrace, errorfileurl, requestdata,
        // CreatedBy, projectkey. Kept for tests (BackendServer.errorReports()).
        server.route("ErrorReporting/Error/Notify", request -> {
            JsonObject in = request.json();
            if (!in.has("errorcode") || !in.has("projectkey")) {
                return Reply.fail(1, "errorcode and projectkey are required.");
            }
            server.store().addErrorReport(in);
            return Reply.done("The error has been logged.");
        });
    }
}
