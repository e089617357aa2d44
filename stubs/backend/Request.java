// Stand-in for the backend server: one incoming request and how to read it.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** The body as the app sends it: plain JSON, {"IV","Message"} encrypted JSON, or form fields. */
public final class Request {

    public final String path;
    public final String contentType;
    public final String authorization;
    public final byte[] body;
    private final Store store;

    Request(String path, String contentType, String authorization, byte[] body, Store store) {
        this.path = path;
        this.contentType = contentType == null ? "" : contentType;
        this.authorization = authorization;
        this.body = body;
        this.store = store;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as a JSON object; an empty body is {}. */
    public JsonObject json() {
        String text = text().trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Reply.Failure(400, "Body is not a JSON object");
        }
    }

    /** The decrypted Message of an {"IV","Message"} body, parsed as a JSON object. */
    public JsonObject decrypt(String label) {
        JsonObject envelope = json();
        if (!envelope.has("IV") || !envelope.has("Message")) {
            throw new Reply.Failure(400, "IV and Message are required");
        }
        String plain;
        try {
            plain = Crypto.decrypt(envelope.get("Message").getAsString(), envelope.get("IV").getAsString(), label);
        } catch (Exception e) {
            throw new Reply.Failure(400, "Message does not decrypt with " + label.trim());
        }
        try {
            return JsonParser.parseString(plain).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Reply.Failure(400, "Decrypted Message is not a JSON object");
        }
    }

    /** application/x-www-form-urlencoded fields. */
    public Map<String, String> form() {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : text().split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** The user of the "Bearer" token, or null. */
    public Store.User user() {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        return store.userByToken(authorization.substring("Bearer ".length()).trim());
    }

    /** The user of the token; without a valid one the request is refused with 401. */
    public Store.User requireUser() {
        Store.User user = user();
        if (user == null) {
            throw new Reply.Failure(401, "Authorization has been denied for this request.");
        }
        return user;
    }

    /** A field as text: "" when absent or null, JSON text for objects and arrays. */
    public static String str(JsonObject o, String key) {
        if (!o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        return o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : o.get(key).toString();
    }

    public static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
