/*
 * Creates a Bouncy Castle JCE provider on first request, under a lock, and returns the cached
 * instance afterwards.
 */
package security;

import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public abstract class BouncyCastleHolder {

    public static Provider provider;

    public static synchronized Provider getProvider() {
        if (provider == null) {
            provider = new BouncyCastleProvider();
        }

        return provider;
    }
}
