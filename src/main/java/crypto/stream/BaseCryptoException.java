/*
 * IOException that keeps its own cause field and returns it from getCause instead of the
 * superclass's cause.
 */
package crypto.stream;

import java.io.IOException;

public abstract class BaseCryptoException extends IOException {
    public final Throwable cause;

    public BaseCryptoException(String message, Throwable cause) {
        super(message);
        this.cause = cause;
    }

    @Override
    public Throwable getCause() {
        return this.cause;
    }
}
