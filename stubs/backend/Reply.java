// Stand-in for the backend server: replies in the app's envelope.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * An HTTP reply. The envelope is {"Code","IV","Message","DisplayMessage"}: with Code 0 the
 * Message is usually the payload encrypted with the reply's IV and the endpoint's label.
 */
public final class Reply {

    private static final Gson GSON = new Gson();

    public final int status;
    public final String contentType;
    public final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply json(int status, JsonElement json) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    public static JsonObject envelope(int code, String iv, String message, String displayMessage) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("IV", iv);
        o.addProperty("Message", message);
        o.addProperty("DisplayMessage", displayMessage);
        return o;
    }

    /** Code 0 with the payload encrypted under label. */
    public static Reply ok(String label, JsonElement payload, String displayMessage) throws Exception {
        return encrypted(0, label, payload, displayMessage);
    }

    /** The given code with the payload encrypted under label (GetOperators_Pricing uses 5). */
    public static Reply encrypted(int code, String label, JsonElement payload, String displayMessage) throws Exception {
        String iv = Crypto.randomIv();
        return json(200, envelope(code, iv, Crypto.encrypt(GSON.toJson(payload), iv, label), displayMessage));
    }

    /** Code 0 with a plain-text Message, for calls whose success the app shows as text. */
    public static Reply done(String message) {
        return json(200, envelope(0, Crypto.randomIv(), message, message));
    }

    /** A refusal in the envelope: Message and DisplayMessage hold the reason in plain text. */
    public static Reply fail(int code, String message) {
        return json(200, envelope(code, Crypto.randomIv(), message, message));
    }

    /** Thrown by endpoints for plain HTTP errors (400, 401, 404). */
    public static final class Failure extends RuntimeException {
        public final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
