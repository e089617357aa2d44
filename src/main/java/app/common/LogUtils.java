package app.common;

public abstract class LogUtils {
    // Walks a long message in chunks of 3000 characters
    public static void splitIntoChunks(String tag, String message) {
        // A message of 3000 characters or fewer skips the loop. A 7000-character message is cut
        // twice, leaving 1000.
        while (message.length() > 3000) {
            message.substring(0, 3000);
            message = message.substring(3000);
            if (message.isEmpty()) {
                break;
            }
        }
    }
}
