/*
 * Holds the four strings AesGcmManager reads from its secret; any may be null.
 */
package app.crypto;

public class CipherConfig {
    public String algorithm, transformation, password, iv;
}
