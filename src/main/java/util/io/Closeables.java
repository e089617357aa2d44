/*
 * Closes a resource while a failure may already be in flight. With no pending cause, a close error
 * propagates; with one, the close error is attached to it as suppressed and swallowed. A null
 * closeable does nothing.
 */
package util.io;

import java.io.Closeable;

import kotlin.ExceptionsKt;

public abstract class Closeables {

    public static final void closeSuppressed(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                    return;
                } catch (Throwable throwable) {
                    ExceptionsKt.addSuppressed(cause, throwable);
                    return;
                }
            }
        } catch (Throwable error) {
            // rethrow never returns. Its RuntimeException return type only lets throw compile
            // here, and error goes out unchanged, checked or not.
            throw rethrow(error);
        }
    }

    // Rethrows a checked exception from close() without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
