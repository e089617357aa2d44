// Stand-in for the backend server (https://backend.example/): a small working replacement on 127.0.0.1.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the endpoints the app calls, under the paths its three Retrofit clients use:
 * "api/..." (ApiClient), "token" (RootApiClient) and "ErrorReporting/..." (ErrorReportingClient).
 * start() binds a free port and points the app at it through the system property
 * areon.backend.url.
 */
public final class BackendServer {

    public static final String URL_PROPERTY = "areon.backend.url";

    /** A 1x1 PNG, served for every image path (flags, operator logos, banners). */
    private static final byte[] PIXEL = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final Store store = new Store();
    private final Map<String, Endpoint> routes = new LinkedHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        AccountEndpoints.register(this);
        CatalogEndpoints.register(this);
        RechargeEndpoints.register(this);
        SupportEndpoints.register(this);
        ErrorEndpoints.register(this);
        server.createContext("/", this::serve);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
    }

    /** Starts a server on a free 127.0.0.1 port and points the app's clients at it. */
    public static BackendServer start() throws IOException {
        BackendServer s = new BackendServer();
        s.server.start();
        System.setProperty(URL_PROPERTY, s.baseUrl);
        // The clients cache their Retrofit instance; drop it so the next call uses this server.
        app.network.ApiClient.retrofit = null;
        app.network.RootApiClient.retrofit = null;
        app.network.ErrorReportingClient.retrofit = null;
        return s;
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** Error reports received on ErrorReporting/Error/Notify, oldest first, as plain key/value maps. */
    public List<Map<String, String>> errorReports() {
        return store.errorReports();
    }

    /** Codes "sent" by e-mail (registration, password reset, PayPal), oldest first. */
    public List<Store.SentCode> outbox() {
        return store.outbox();
    }

    // ---- routing ----

    /** Adds a handler for a path such as "api/IRecharge/GetCountries". */
    void route(String path, Endpoint endpoint) {
        routes.put("/" + path, endpoint);
    }

    /** An absolute URL on this server for a relative path from the data files. */
    String url(String relative) {
        return relative == null || relative.isEmpty() || relative.startsWith("http") ? relative : baseUrl + relative;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Endpoint endpoint = routes.get(path);
            if (path.startsWith("/images/")) {
                byte[] picture = store.picture(path);
                reply = new Reply(200, "image/png", picture != null ? picture : PIXEL);
            } else if (endpoint == null && path.startsWith("/track/refund/")) {
                reply = RechargeEndpoints.trackPage(this, path.substring("/track/refund/".length()));
            } else if (endpoint == null) {
                reply = Reply.json(404, message("No HTTP resource was found that matches the request URI."));
            } else if (!"POST".equals(exchange.getRequestMethod())) {
                reply = Reply.json(405, message("The requested resource does not support this method."));
            } else {
                byte[] body;
                try (InputStream in = exchange.getRequestBody()) {
                    body = in.readAllBytes();
                }
                Request request = new Request(path, exchange.getRequestHeaders().getFirst("Content-Type"),
                        exchange.getRequestHeaders().getFirst("Authorization"), body, store);
                reply = endpoint.handle(request);
            }
        } catch (Reply.Failure f) {
            reply = Reply.json(f.status, message(f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, message("An error has occurred."));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", text);
        return o;
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
