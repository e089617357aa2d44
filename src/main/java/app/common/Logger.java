/*
 * Formats log messages tagged with the calling method and line. Each log method builds a Throwable
 * to get the stack, and captureCaller stores the caller's file, method and line in static fields.
 * formatMessage then reads those fields, so it must run after captureCaller. The fields are shared
 * by all calls and overwritten on each one.
 */
package app.common;

public abstract class Logger {

    public static String callerFile;
    public static String callerMethod;
    public static int callerLine;

    /**
     * Always returns true, so every log method continues past its early return.
     */
    public static boolean isLoggingEnabled() {
        return true;
    }

    public static String formatMessage(String message) {
        return new StringBuffer()
                .append("[")
                .append(callerMethod)
                .append(":")
                .append(callerLine)
                .append("] ")
                .append(message).toString();
    }

    public static void logDebug(String message) {
        if (!isLoggingEnabled())
            return;

        String mess = message;
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();

        captureCaller(stackTraceElements);
        mess = formatMessage(mess);
    }

    public static void logVerbose(String message) {
        if (!isLoggingEnabled()) {
            return;
        }

        String mess = message;
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();

        captureCaller(stackTraceElements);
        mess = formatMessage(mess);
    }

    public static void logWarning(String message) {
        if (!isLoggingEnabled()) {
            return;
        }

        String mess = message;
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();

        captureCaller(stackTraceElements);
        mess = formatMessage(mess);
    }

    public static void logError(String message) {
        if (!isLoggingEnabled()) {
            return;
        }

        String mess = message;
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();

        captureCaller(stackTraceElements);
        mess = formatMessage(mess);
    }

    // Records file, method and line of the logging method's caller
    public static void captureCaller(StackTraceElement[] stackTraceElements) {
        callerFile = stackTraceElements[1].getFileName();
        callerMethod = stackTraceElements[1].getMethodName();
        callerLine = stackTraceElements[1].getLineNumber();

    }

    public static void logLongMessage(String message) {
        if (isLoggingEnabled()) {
            StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();

            captureCaller(stackTraceElements);

            int maxLogSize = 2000;
            // The loop runs length/2000 + 1 times. A 4500-character message gives chunks 0–2000,
            // 2000–4000 and 4000–4500, with end clamped to the length.
            for (int i = 0; i <= message.length() / maxLogSize; i++) {
                int start = i * maxLogSize;
                int end = (i + 1) * maxLogSize;
                end = end > message.length() ? message.length() : end;
                message.substring(start, end);
            }
        }
    }
}
