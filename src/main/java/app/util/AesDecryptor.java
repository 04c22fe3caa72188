/*
 * Decodes a hex string and decrypts it with AES/ECB/NoPadding, keyed by the UTF-8 bytes of secret,
 * and returns the plaintext as UTF-8. Null or blank input, or any exception, returns null.
 */
package app.util;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesDecryptor {
    public static String decrypt(String encryptedData, String secret) {
        Log.d("", "begin decryption: " + encryptedData);
        try {
            if (encryptedData != null && !encryptedData.trim().isEmpty()) {
                int dataLength = encryptedData.length();
                byte[] data = new byte[dataLength / 2];
                // Hex string to bytes
                for (int i = 0; i < dataLength; i += 2) {
                    data[i / 2] = (byte)((Character.digit(encryptedData.charAt(i), 16) << 4)
                                    + Character.digit(encryptedData.charAt(i + 1), 16));
                }
                Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
                // The key must be 16, 24 or 32 bytes and the data a multiple of 16 bytes, or init
                // or doFinal throws.
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret.getBytes("UTF-8"), "AES"));
                String result = new String(cipher.doFinal(data), "UTF-8");
                Log.d("", "decryption succeeded");
                return result;
            }
        }
        catch (Exception err) {
            Log.e("", " decryption exception: " + err.getStackTrace());
            err.printStackTrace();
        }
        return null;
    }
}
