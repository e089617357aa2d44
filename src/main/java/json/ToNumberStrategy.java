package json;

import java.io.IOException;
import com.google.gson.stream.JsonReader;

/**
 * Decides which Number type a JSON number becomes; an implementation consumes one value from the
 * reader.
 */
public interface ToNumberStrategy {
    /**
     * Read a {@link Number} from JSON.
     *
     * @param in the JSON to deserialize the {@link Number} from.
     * @return the deserialized {@link Number}
     * @throws IOException if data from {@code in} can not be read.
     */
    Number readNumber(JsonReader in) throws IOException;
}
