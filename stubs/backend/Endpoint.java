// Stand-in for the backend server: one served endpoint.
package backend;

/** Handles one endpoint path; thrown Reply.Failure values become plain HTTP errors. */
public interface Endpoint {
    Reply handle(Request request) throws Exception;
}
