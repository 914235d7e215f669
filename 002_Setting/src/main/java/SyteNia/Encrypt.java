package SyteNia;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a text with a key. The result depends only on the text and the key, so every client
 * gets the same value for the same input (the plugin ids rely on that).
 */
public class Encrypt {

    public Encrypt() {
    }

    /**
     * AES (ECB, PKCS5 padding) under the first 16 bytes of the SHA-256 digest of the key, both
     * strings taken as UTF-8; the result is upper-case hex. Returns "" when the text or key is
     * null or the encryption fails.
     */
    public String encryptText(String text, String key) {
        if (text == null || key == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
            byte[] keyBytes = new byte[16];
            System.arraycopy(digest, 0, keyBytes, 0, 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < encrypted.length; i++) {
                String h = Integer.toHexString(encrypted[i] & 0xff).toUpperCase();
                if (h.length() == 1) {
                    hex.append('0');
                }
                hex.append(h);
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
