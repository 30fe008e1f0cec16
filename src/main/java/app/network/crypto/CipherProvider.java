/*
 * Encrypts request bodies with the cipher config that AesGcmManager loads, through one shared
 * instance. Each encrypt call first checks that the config exists, then builds its own Cipher from
 * the config's transformation, key and IV, and returns the doFinal output unchanged.
 */
package app.network.crypto;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.crypto.AesGcmManager;
import app.crypto.CipherConfig;
import http.core.HttpCoreFacade;

/**
 * Encrypts request bodies for the request transformers (app/network/transform) with the app's
 * AES-GCM cipher config (the one AesGcmManager reads), giving the raw cipher text.
 */
public final class CipherProvider {
    private static final CipherProvider INSTANCE = new CipherProvider();

    private CipherProvider() {
    }

    public static CipherProvider getInstance() {
        return INSTANCE;
    }

    public byte[] encrypt(byte[] data) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException {
        AesGcmManager manager = AesGcmManager.getInstance(HttpCoreFacade.getContext());
        // A missing config is thrown as InvalidKeyException, so callers meet it among the other
        // key errors.
        if (manager.isConfigMissing()) {
            throw new InvalidKeyException("cipher config missing");
        }
        CipherConfig config = manager.config;
        // A new Cipher per call keeps encrypt free of shared cipher state across threads.
        Cipher cipher = Cipher.getInstance(config.transformation);
        // The key is the UTF-8 bytes of the password, the IV the UTF-8 bytes of config.iv, and 128
        // is the tag length in bits.
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(config.password.getBytes(StandardCharsets.UTF_8), config.algorithm),
                new GCMParameterSpec(128, config.iv.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(data);
    }
}
