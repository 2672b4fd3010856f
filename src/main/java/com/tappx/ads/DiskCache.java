/*
 * Process-wide file cache for downloaded content, kept in a subdirectory of the app's cache dir
 * and backed by one static LruFileCache. initialize must succeed before the other calls do
 * anything; until then contains returns false, put returns false and getFilePath returns null.
 * Every public method hashes the caller's key through toCacheKey, so put, contains and getFilePath
 * agree on entries for the same string. The size cap is fixed when the cache is first opened, from
 * a share of the volume's total space.
 */
package com.tappx.ads;

import android.content.Context;
import android.os.StatFs;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskCache {

    /**
     * Null until initialize opens it; once set it is never replaced, so later initialize calls
     * return true without using the new context.
     */
    private static LruFileCache cache;

    /**
     * 2^14 = 16384 bytes per read when copying a stream into the cache.
     */
    private static final int BUFFER_SIZE = (int) Math.pow(2, 14);

    /**
     * Yields the tappx-cache subdirectory of the app cache dir, or null when the platform reports
     * no cache dir, which makes initialize fail.
     */
    private static File getCacheDirectory(final Context context) {
        final File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            return new File(cacheDir.getPath() + File.separator + "tappx-cache");
        } else {
            return null;
        }
    }

    public static boolean initialize(final Context context) {
        if (context == null) {
            return false;
        }

        if (cache == null) {
            final File cacheDir = getCacheDirectory(context);
            if (cacheDir == null) {
                return false;
            }

            // The limit is measured on the volume that holds the cache directory, before the cache
            // is opened.
            final long size = computeMaxSize(cacheDir);
            try {
                cache = LruFileCache.open(cacheDir, 1, 1, size);
            } catch (IOException e) {
                // An open failure leaves cache null, so a later initialize call can try again.
                return false;
            }
        }

        return true;
    }

    public static boolean contains(final String adId) {
        if (cache == null) {
            return false;
        }

        // Any failure during lookup, not only a missing entry, reads as absent.
        try {
            return cache.get(toCacheKey(adId)) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Streams input into the entry for the hashed key and reports whether it was committed. input
     * is read to its end but never closed here, so the caller keeps ownership of it; a null input
     * makes copyStream throw, which lands in the catch and returns false.
     */
    public static boolean put(final String key, InputStream input) {
        if (cache == null) {
            return false;
        }

        LruFileCache.EntryEditor editor = null;
        OutputStream output = null;
        try {
            editor = cache.edit(toCacheKey(key));
            // When edit yields no editor for this key, nothing is written and false is returned.
            if (editor == null) {
                return false;
            }

            output = new BufferedOutputStream(editor.newOutputStream(0));
            copyStream(input, output);
            // The buffered stream is flushed and closed and the cache flushed before commit, so
            // all buffered bytes are written out before the entry is committed.
            output.flush();
            output.close();
            cache.flush();
            editor.commit();
            return true;
        } catch (Exception e) {
            // On any failure the output is closed and the edit aborted, each step ignoring its own
            // IOException; commit is never reached, so a partial write is not committed.
            if (CheckCallback.debugEnabled) {
                e.printStackTrace();
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignore) {
                }
            }

            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException ignore) {
                }
            }
        }

        return false;
    }

    public static String getFilePath(final String key) {
        if (cache == null) {
            return null;
        }

        // Resolves the hashed key to a file and returns its absolute path, or null when the cache
        // has no file for it.
        final File cacheFile = cache.getFile(toCacheKey(key));
        if (cacheFile == null) {
            return null;
        }

        return cacheFile.getAbsolutePath();
    }

    private static String toCacheKey(final String key) {
        return KeyHasher.hash(key);
    }

    /**
     * Takes 2% of the volume's total bytes (block count times block size) and clamps it to 25
     * MiB..100 MiB. Example: 1 GiB total gives about 21.5 MB, raised to 26214400; 16 GiB gives
     * about 343.6 MB, cut to 104857600. If StatFs rejects the path, size stays 0 and the 25 MiB
     * floor is used.
     */
    private static long computeMaxSize(final File path) {
        final long MIN_SIZE = 25 * 1024 * 1024;
        final long MAX_SIZE = 100 * 1024 * 1024;
        final long PERCENTAGE = 2;

        long size = 0;
        try {
            final StatFs statFs = new StatFs(path.getAbsolutePath());
            final long blocks = statFs.getBlockCount();
            final long blockSize = statFs.getBlockSize();

            // blocks and blockSize are longs, so the product is formed in long before scaling; the
            // float result holds a byte count.
            final float sizeMb = (blocks * blockSize) * (PERCENTAGE / 100.0f);
            size = (long) sizeMb;
        } catch (IllegalArgumentException ignore) {
        }

        size = Math.min(size, MAX_SIZE);
        size = Math.max(size, MIN_SIZE);

        return size;
    }

    /**
     * Copies until read returns -1; null on either side becomes an IOException, so put's error
     * path aborts the edit.
     */
    private static void copyStream(InputStream input, OutputStream output) throws IOException {
        if (input == null || output == null) {
            throw new IOException();
        }

        int n;
        final byte[] buffer = new byte[BUFFER_SIZE];
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
    }
}
