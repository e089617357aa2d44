/*
 * Concrete BaseCryptoException that passes its message and cause unchanged to the base
 * constructor.
 */
package crypto.stream;

public class StreamCryptoException extends BaseCryptoException {
    public StreamCryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
