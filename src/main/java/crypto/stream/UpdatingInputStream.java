package crypto.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.crypto.Mac;

/**
 * Every byte that passes through a read is also fed to mac.
 */
public class UpdatingInputStream extends FilterInputStream {
    public Mac mac;

    public UpdatingInputStream(InputStream input, Mac mac) {
        super(input);
        this.mac = mac;
    }

    @Override
    public int read() throws IOException {
        int value = this.in.read();
        // A value of -1 marks the end of the stream and is not passed to mac.
        if (value >= 0) {
            this.mac.update((byte) value);
        }
        return value;
    }

    @Override
    public int read(byte[] buffer, int offset, int len) throws IOException {
        int length = this.in.read(buffer, offset, len);
        // Zero-length reads still call update with length 0. Only end of stream (-1) is skipped.
        if (length >= 0) {
            this.mac.update(buffer, offset, length);
        }
        return length;
    }
}
