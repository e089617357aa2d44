package json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public interface TypeAdapterFactory {

    /**
     * Builds a TypeAdapter for the requested type using the given Gson instance.
     */
    TypeAdapter create(Gson gson, TypeToken type);
}
