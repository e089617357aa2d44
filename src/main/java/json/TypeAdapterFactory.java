package json;

import jsonreflect.TypeToken;

public interface TypeAdapterFactory {

    /**
     * Builds a TypeAdapter for the requested type using the given Gson2 instance.
     */
    TypeAdapter create(Gson2 gson, TypeToken type);
}
