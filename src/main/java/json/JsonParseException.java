package json;

/**
 * Exception for JSON text that cannot be parsed; each constructor forwards its message and cause
 * to JsonException.
 */
public final class JsonParseException extends JsonException {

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
