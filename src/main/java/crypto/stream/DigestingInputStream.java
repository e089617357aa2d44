/*
 * Wraps an input stream so that every byte returned by either read method is also fed to a Digest,
 * with the data passed on unchanged.
 */
package crypto.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.crypto.Digest;

public class DigestingInputStream extends FilterInputStream {
    public Digest digest;

    public DigestingInputStream(InputStream input, Digest digest) {
        super(input);
        this.digest = digest;
    }

    @Override
    public int read() throws IOException {
        int value = this.in.read();
        if (value >= 0) {
            this.digest.update((byte) value);
        }
        return value;
    }

    @Override
    public int read(byte[] buffer, int offset, int len) throws IOException {
        int length = this.in.read(buffer, offset, len);
        // A count of 0 or the end marker -1 updates nothing; only the bytes actually filled in
        // from offset are digested.
        if (length > 0) {
            this.digest.update(buffer, offset, length);
        }
        return length;
    }
}
