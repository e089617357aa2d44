package utility;

/**
 * Small string helpers for the CCAvenue form.
 */
public class Encoder {

    /** A null-safe value: null becomes "". */
    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /** One form pair, "key=value&". */
    public static String param(String key, String value) {
        return key + "=" + nullToEmpty(value) + "&";
    }
}
