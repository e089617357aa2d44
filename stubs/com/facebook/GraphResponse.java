// Stand-in for the Facebook SDK (GraphResponse): the answer of a stand-in Graph request.
package com.facebook;

public class GraphResponse {

    private final GraphRequest request;

    public GraphResponse(GraphRequest request) {
        this.request = request;
    }

    public GraphRequest getRequest() {
        return request;
    }
}
