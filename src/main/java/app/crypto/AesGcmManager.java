/*
 * Encrypts and decrypts HTTP request and response bodies with a GCM cipher. The algorithm,
 * transformation, key and IV all come from one stored secret. The constructor reads that secret
 * through FileIO, unwraps it with XorSecret.decrypt and parses the JSON into a CipherConfig, and
 * getInstance keeps a single process-wide instance. encrypt and decrypt pass their input back
 * unchanged when isConfigMissing is true or the input is empty. Otherwise they call encryptAes or
 * decryptAes, which build the cipher, retry with a provider from SecurityProviders.Finder when
 * init rejects the parameters, and convert between UTF-8 text and Base64.
 */
package app.crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.elnerex.mobile.component.sharedpref.encrypt.FileIO;
import com.elnerex.mobile.component.sharedpref.encrypt.XorSecret;

import java.security.InvalidAlgorithmParameterException;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import log.LogUtils;

/**
 * AES-GCM 加解密，用于接口请求体和响应体
 */
public class AesGcmManager {

    public static final String CHARSET = "UTF-8";
    public static final String HEADER_REQ_FORMAT = "x-req-format";
    public static final String HEADER_RESP_FORMAT = "x-resp-format";
    public static final String FORMAT_ENCODING = "encoding";
    public static final String HEADER_REQ_FORMAT_ENCODING = "x-req-format: encoding";
    /**
     * Volatile so the double-checked null test in getInstance never sees a partly built instance.
     */
    public static volatile AesGcmManager instance = null;
    public CipherConfig config;

    public AesGcmManager(Context context) {
        try {
            String secretMapEncryptContent = FileIO.
                    readInstallationFile(context, "qv_hp_ct");
            String secretContents = XorSecret.decrypt(secretMapEncryptContent);
            JSONObject jsonObject = new JSONObject(secretContents);
            config = new CipherConfig();
            config.algorithm = jsonObject.getString("a");
            config.iv = jsonObject.getString("iv");
            config.password = jsonObject.getString("pwd");
            config.transformation = jsonObject.getString("tf");
        } catch (Exception e) {
            // Failures are only printed, leaving config null or partly filled; isConfigMissing
            // reports it as missing in both cases.
            e.printStackTrace();
        }

    }

    /**
     * Only the first caller's context is used; later calls return the cached instance, even one
     * whose config failed to load, and nothing here retries the read.
     */
    public static AesGcmManager getInstance(Context context) {

        if (instance == null) {
            synchronized (AesGcmManager.class) {
                if (instance == null) {
                    instance = new AesGcmManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 解密
     */
    public String decrypt(String base64Data) throws Exception {
        if (isConfigMissing()) return base64Data;
        if (TextUtils.isEmpty(base64Data)) return base64Data;
        // Key and IV bytes are the default-charset encoding of the config strings, so their
        // lengths are whatever those strings encode to.
        return decryptAes(base64Data, config.password.getBytes(), config.iv.getBytes());
    }

    /**
     * Aes解密
     */
    public final String decryptAes(String base64Data, byte[] passwordBytes, byte[] iv) throws Exception {

        SecretKeySpec secretKeySpec = new SecretKeySpec(passwordBytes, config.algorithm);
        // A 128-bit tag means GCM appends 16 tag bytes on encrypt and checks them on decrypt, so
        // altered ciphertext or a wrong key makes doFinal throw.
        GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, iv);
        Cipher cipher;
        try {
            cipher = Cipher.getInstance(config.transformation);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, gcmParameterSpec);
        } catch (InvalidAlgorithmParameterException e) {
            Provider provider = SecurityProviders.Finder.findProvider(config.transformation);

            LogUtils.d("AesGcmMgr", "decrypt2 find provider = " + provider.getName());

            cipher = Cipher.getInstance(config.transformation, provider);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, gcmParameterSpec);
        }

        // Flag 0 is Base64.DEFAULT, which accepts the text with or without line breaks.
        byte[] cipherText = cipher.doFinal(Base64.decode(base64Data.getBytes(), 0));
        return new String(cipherText, CHARSET);
    }

    /**
     * 加密
     */
    public String encrypt(String data) throws Exception {
        if (isConfigMissing()) return data;
        if (TextUtils.isEmpty(data)) return data;
        return encryptAes(data, config.password.getBytes(), config.iv.getBytes());
    }

    /**
     * aes加密
     */
    public final String encryptAes(String data, byte[] passwordBytes, byte[] iv) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(passwordBytes, config.algorithm);
        GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, iv);
        Cipher cipher;
        try {
            cipher = Cipher.getInstance(config.transformation);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, gcmParameterSpec);
        } catch (InvalidAlgorithmParameterException e) {
            Provider provider = SecurityProviders.Finder.findProvider(config.transformation);

            LogUtils.d("AesGcmMgr", "encrypt find provider = " + provider.getName());

            cipher = Cipher.getInstance(config.transformation, provider);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, gcmParameterSpec);
        }
        // Example: a 10-byte UTF-8 body yields 26 bytes, 10 plus the 16-byte tag, which Base64
        // turns into 36 characters.
        byte[] cipherText = cipher.doFinal(data.getBytes(CHARSET));
        // Base64.DEFAULT wraps long output with line terminators; removing every CR and LF leaves
        // a single-line string for the request body.
        return new String(Base64.encode(cipherText, Base64.DEFAULT), CHARSET)
                .replaceAll("\r\n", "").replaceAll("\r", "").replaceAll("\n", "");
    }


    /**
     * True when config is null or any of its four fields is null or empty; encrypt and decrypt
     * then return their input unchanged.
     */
    public boolean isConfigMissing() {
        if (config == null) return true;

        return TextUtils.isEmpty(config.algorithm)
                || TextUtils.isEmpty(config.password)
                || TextUtils.isEmpty(config.iv)
                || TextUtils.isEmpty(config.transformation);
    }
}
