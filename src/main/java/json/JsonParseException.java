package json;

/**
 * Exception for JSON text that cannot be parsed; each constructor forwards its message and cause
 * to Gson's JsonParseException.
 */
public final class JsonParseException extends com.google.gson.JsonParseException {

  public JsonParseException(String msg) {
    super(msg);
  }

  public JsonParseException(String msg, Throwable cause) {
    super(msg, cause);
  }

  public JsonParseException(Throwable cause) {
    super(cause);
  }
}
