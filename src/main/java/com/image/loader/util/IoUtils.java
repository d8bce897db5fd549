/*
 * Stream helpers: closeQuietly discards any failure from close. copyStream copies in 32 KB chunks
 * and asks an optional ProgressCallback after each chunk whether to continue.
 */
package com.image.loader.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

    /** Told of each copied chunk; returning false asks the copy to stop. */
    public interface ProgressCallback {
        boolean onProgress(int current, int total);
    }

    /**
     * A null argument throws NullPointerException inside the try, and that is discarded as well.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception e) {
            // Do nothing
        }
    }

    // Cancels only when the callback asks to stop and less than 75% has been copied; with no
    // estimate (0), nothing counts as copied
    private static boolean shouldCancel(ProgressCallback listener, int current, int total) {
        if (listener != null) {
            if (!listener.onProgress(current, total)) {
                // With 100000 expected bytes, a refusal at 20000 gives 20 and cancels. At 80000 it
                // gives 80, and copying goes on.
                int availability = total > 0 ? (current * 100) / total : 0;
                if (availability < 75) return true;
            }
        }
        return false;
    }

    public static boolean copyStream(InputStream is, OutputStream os, ProgressCallback listener) throws IOException {
        int total = 0;
        int current = 0;
        final int bufferSize = 32 * 1024;
        byte[] bytes = new byte[bufferSize];
        // The available() estimate serves as the total, and copying returns false once a cancel is
        // accepted.
        current = is.available();
        if (shouldCancel(listener, 0, current)) return false;
        int count;
        while ((count = is.read(bytes, 0, bufferSize)) != -1) {
            os.write(bytes, 0, count);
            total += count;
            if (shouldCancel(listener, total, current)) return false;
        }
        return true;
    }
}
