/*
 * Names three strictness levels: lenient, legacy strict and strict.
 */
package json;

public enum Strictness {

    LENIENT,

    LEGACY_STRICT,

    STRICT,

}
