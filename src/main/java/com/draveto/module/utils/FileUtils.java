/*
 * Reads a whole stream into a String decoded as UTF-8, and does the same for an asset file, where
 * an IOException becomes null. readText leaves closing the stream to its caller.
 */
package com.draveto.module.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {
    /**
     * The asset's text as UTF-8, or null when it can't be read.
     */
    public static String readAssetsTextFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return readText(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // It reads in 4 KB chunks until read returns -1, and copies only the n bytes filled on
        // each pass.
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
