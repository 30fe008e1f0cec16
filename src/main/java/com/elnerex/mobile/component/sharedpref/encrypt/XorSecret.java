package com.elnerex.mobile.component.sharedpref.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Opens secrets stored as Base64 of their UTF-8 bytes XOR-ed with a fixed key.
 */
public final class XorSecret {
    private static final byte[] KEY = "sharedpref-installation".getBytes(StandardCharsets.UTF_8);

    private XorSecret() {
    }

    /**
     * The plain text of a stored secret; null stays null.
     */
    public static String decrypt(String stored) {
        if (stored == null) {
            return null;
        }
        byte[] data = Base64.decode(stored.trim(), Base64.NO_WRAP);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= KEY[i % KEY.length];
        }
        return new String(data, StandardCharsets.UTF_8);
    }
}
