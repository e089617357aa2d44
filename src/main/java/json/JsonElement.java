package json;

/**
 * Base of JsonPrimitive. Gson's own JsonElement declares an abstract deepCopy() that JsonPrimitive
 * does not have, so this local base has no members of its own.
 */
public abstract class JsonElement {
}
