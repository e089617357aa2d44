/*
 * Output sink that feeds each written byte into a Digest and stores nothing, so finishDigest
 * yields the digest of everything written.
 */
package crypto.stream;

import java.io.OutputStream;

import org.bouncycastle.crypto.Digest;

public class DigestingOutputStream extends OutputStream {
    public Digest digest;

    public DigestingOutputStream(Digest digest) {
        this.digest = digest;
    }

    public byte[] finishDigest() {
        byte[] result = new byte[this.digest.getDigestSize()];
        // doFinal resets the Digest, so any bytes written afterwards begin a new digest.
        this.digest.doFinal(result, 0);
        return result;
    }

    @Override
    public void write(int value) {
        this.digest.update((byte) value);
    }

    @Override
    public void write(byte[] buffer, int offset, int len) {
        this.digest.update(buffer, offset, len);
    }
}
