package app.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;

import javax.crypto.Cipher;

/**
 * Looks up a security provider for a cipher transformation, for when the default one refuses the
 * parameters.
 */
public final class SecurityProviders {
    private SecurityProviders() {
    }

    public static final class Finder {
        private Finder() {
        }

        /**
         * The first installed provider that offers the transformation.
         */
        public static Provider findProvider(String transformation) throws NoSuchAlgorithmException {
            for (Provider provider : Security.getProviders()) {
                try {
                    Cipher.getInstance(transformation, provider);
                    return provider;
                } catch (Exception ignored) {
                    // not offered by this provider
                }
            }
            throw new NoSuchAlgorithmException("no provider for " + transformation);
        }
    }
}
