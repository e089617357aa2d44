package json;

import java.io.IOException;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public abstract class TypeAdapter {
    /**
     * Writes one JSON value (an array, object, string, number, boolean or null)
     * for {@code value}.
     *
     * @param out the stream to write JSON to
     * @param value the Java object to convert. May be null.
     * @throws IOException if I/O errors occur while writing to the underlying {@code out}
     */
    public abstract void write(JsonWriter out, Object value) throws IOException;

    /**
     * Reads exactly one JSON value and returns the Java object for it; the counterpart of write.
     */
    public abstract Object read(JsonReader in) throws IOException;

    /**
     * Wraps this adapter so that JSON null and Java null map to each other; the wrapped adapter
     * never receives a null value or a NULL token.
     */
    public final TypeAdapter nullSafe() {
        return new TypeAdapter() {
            @Override public void write(JsonWriter out, Object value) throws IOException {
                if (value == null) {
                    out.nullValue();
                } else {
                    TypeAdapter.this.write(out, value);
                }
            }
            @Override public Object read(JsonReader reader) throws IOException {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token has to be consumed, or the reader would stay positioned on
                    // it.
                    reader.nextNull();
                    return null;
                }
                return TypeAdapter.this.read(reader);
            }
        };
    }

    public final JsonElement toJsonTree(Object value) {
        try {
            JsonTreeWriter jsonWriter = new JsonTreeWriter();
            write(jsonWriter, value);
            return jsonWriter.get();
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }
}
