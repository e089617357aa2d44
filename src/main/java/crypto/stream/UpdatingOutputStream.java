package crypto.stream;

import java.io.OutputStream;

import org.bouncycastle.crypto.Mac;

/**
 * Writes only update mac; no bytes are kept or forwarded.
 */
public class UpdatingOutputStream extends OutputStream {
    public Mac mac;

    public UpdatingOutputStream(Mac mac) {
        this.mac = mac;
    }

    @Override
    public void write(int value) {
        this.mac.update((byte) value);
    }

    @Override
    public void write(byte[] buffer, int offset, int len) {
        this.mac.update(buffer, offset, len);
    }
}
