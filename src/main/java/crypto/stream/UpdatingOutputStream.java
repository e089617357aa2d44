package crypto.stream;

import java.io.OutputStream;

import org.bouncycastle.crypto.Mac;

/**
 * Writes only update updater; no bytes are kept or forwarded.
 */
public class UpdatingOutputStream extends OutputStream {
    public Mac updater;

    public UpdatingOutputStream(Mac updater) {
        this.updater = updater;
    }

    @Override
    public void write(int value) {
        this.updater.update((byte) value);
    }

    @Override
    public void write(byte[] buffer, int offset, int len) {
        this.updater.update(buffer, offset, len);
    }
}
