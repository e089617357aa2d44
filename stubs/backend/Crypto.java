// Stand-in for the backend server: the payload encryption of app.network.ApiCrypto, server side.
package backend;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding; key and IV are both the first 16 UTF-8 bytes (zero padded) of
 * iv + label.substring(0, 6). Ciphertext is Base64 in 76-character lines, each ending in "\n",
 * as android.util.Base64.DEFAULT writes it.
 */
public final class Crypto {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private Crypto() {
    }

    public static String encrypt(String plain, String iv, String label) throws Exception {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv + label.substring(0, 6));
        byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(out) + "\n";
    }

    /** Like ApiCrypto.decrypt, the key text is trimmed; line breaks in the Base64 are accepted. */
    public static String decrypt(String base64, String iv, String label) throws Exception {
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, (iv + label.substring(0, 6)).trim());
        byte[] out = cipher.doFinal(Base64.getMimeDecoder().decode(base64));
        return new String(out, StandardCharsets.UTF_8);
    }

    /** Ten random letters and digits, the IV length the app uses. */
    public static String randomIv() {
        return random(10);
    }

    public static String random(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    private static Cipher cipher(int mode, String keyText) throws Exception {
        byte[] raw = new byte[16];
        byte[] bytes = keyText.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, raw, 0, Math.min(16, bytes.length));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"), new IvParameterSpec(raw));
        return cipher;
    }
}
