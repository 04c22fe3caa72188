/*
 * Builds upload copies of files by streaming them through gzip, and in the second form through AES
 * encryption beneath the gzip layer, into an upload folder under the app cache. Both forms get
 * their target from uploadDir and move the bytes with copy. Each returns the output File even when
 * writing failed, because the failure is only logged.
 */
package com.garnoria.android.sdk.positioning.internal.survey.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes the upload copy of a file in cache/upload/: gzip, named "<prefix><name>.gz"; with the
 * project keys it is also AES-encrypted ("<name>.gz.enc", key from the private key, IV from the
 * public one).
 */
public final class CompressUtil {
    private CompressUtil() {
    }

    public static File compress(Context context, File src, String prefix) {
        // The prefix is added only when it is non-null and not already there: src "a.log" with
        // prefix "t_" gives "t_a.log.gz", and src "t_a.log" stays "t_a.log.gz".
        String name = (prefix != null && !src.getName().startsWith(prefix) ? prefix : "") + src.getName() + ".gz";
        File out = new File(uploadDir(context), name);
        // Closing the gzip stream writes its trailer; an existing file with the same name is
        // overwritten.
        try (OutputStream os = new GZIPOutputStream(new FileOutputStream(out))) {
            copy(src, os);
        } catch (IOException e) {
            Logger.e("CompressUtil", "compress: " + e.getMessage());
        }
        return out;
    }

    public static File compress(Context context, File src, String publicKey, String privateKey) {
        File out = new File(uploadDir(context), src.getName() + ".gz.enc");
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Key and IV are each the first 16 bytes of a SHA-256 digest, which gives a 128-bit
            // AES key and the 16-byte IV that CBC needs.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest16(privateKey), "AES"), new IvParameterSpec(digest16(publicKey)));
            // Data is gzipped first and then encrypted; closing the outer stream finishes gzip,
            // then lets the cipher write its padded final block, then closes the file.
            try (OutputStream os = new GZIPOutputStream(new CipherOutputStream(new FileOutputStream(out), cipher))) {
                copy(src, os);
            }
        } catch (Exception e) {
            Logger.e("CompressUtil", "compress: " + e.getMessage());
        }
        return out;
    }

    private static File uploadDir(Context context) {
        File dir = new File(context.getCacheDir(), "upload");
        // The result of mkdirs is ignored; it is false when the folder already exists.
        dir.mkdirs();
        return dir;
    }

    private static byte[] digest16(String text) throws Exception {
        // A null text throws NullPointerException, which the caller's Exception catch logs.
        return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)), 16);
    }

    private static void copy(File src, OutputStream os) throws IOException {
        try (InputStream is = new FileInputStream(src)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the loop.
            while ((n = is.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        }
    }
}
