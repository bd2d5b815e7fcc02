/*
 * Static file helpers: a random 32-character hex generator, a page-size probe, whole-file reads,
 * write-to-temporary-then-rename, recursive deletion, and a binary search over the even slots of a
 * packed int array. readFileBytes checks that the path is a regular file and within the size
 * limit, then passes a buffer of exactly that length to readFully. writeAtomically calls
 * ensureFileExists to create the sibling .tmp file, writes into it and renames it over the target.
 * Each RandomAccessFile opened here is released through closeQuietly in a finally block. The write
 * and delete helpers report failure as false or ignore it instead of throwing.
 */
package com.kwad.sdk.utils.fileio;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.SecureRandom;

final class FileUtils {

    /**
     * Fills 16 bytes from the shared SecureRandom and writes two lowercase hex digits per byte,
     * high nibble first, so the result always has 32 characters; for example byte 0xA3 at index k
     * becomes 'a' at 2k and '3' at 2k+1.
     */
    static String randomHexString() {
        byte[] bytes = new byte[16];
        RandomHexHolder.random.nextBytes(bytes);
        char[] chars = new char[32];
        for (int k = 0; k < bytes.length; k++) {
            byte b = bytes[k];
            // The & 0xf after the shift drops the sign bits that >> copies in for negative bytes,
            // keeping the index in 0..15.
            chars[k << 1] = RandomHexHolder.HEX_DIGITS[(b >> 4) & 0xf];
            chars[(k << 1) + 1] = RandomHexHolder.HEX_DIGITS[b & 0xf];
        }
        return new String(chars);
    }

    /**
     * Reads the page size reflectively from the runtime's sun.misc.Unsafe singleton; if any
     * reflective step throws, the method falls back to 4096 bytes.
     */
    static int getPageSize() {
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Method pageSizeMethod = unsafeClass.getDeclaredMethod("pageSize");
            pageSizeMethod.setAccessible(true);
            // get(null) reads the static singleton field, and the int cast unboxes the Integer
            // that invoke returns.
            return (int) pageSizeMethod.invoke(theUnsafe.get(null));

        } catch (Throwable ignore) {
        }
        return 4 * 1024;
    }

    /**
     * Loops because a single read may return fewer bytes than requested; at end of file it stops
     * early without an error, so a short file leaves the tail of buffer unchanged.
     */
    static void readFully(File file, byte[] buffer, int length) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            int count = 0;
            while (count < length) {
                int read = raf.read(buffer, count, length - count);
                if (read < 0) {
                    break;
                }
                count += read;
            }
        } finally {
            closeQuietly(raf);
        }
    }

    // 先写入临时文件，再重命名为目标文件
    static boolean writeAtomically(File file, byte[] bytes) {
        // Any exception, including an IOException from creating or writing the temporary file, is
        // turned into a false result.
        try {
            // The temporary file sits in the same directory as the target with a .tmp suffix, and
            // a leftover from an earlier call is reused.
            File tmpFile = new File(file.getParent(), file.getName() + ".tmp");

            boolean succeed = ensureFileExists(tmpFile);
            if (!succeed) {
                return false;
            }

            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(tmpFile, "rw");
                // setLength trims a reused, longer temporary file so no stale bytes remain after
                // the new content.
                raf.setLength(bytes.length);
                raf.write(bytes);
            } finally {
                closeQuietly(raf);
            }
            // If the target exists and cannot be deleted, the call returns false and the new bytes
            // remain only in the .tmp file.
            if (file.exists() && !file.delete()) {
                return false;
            }
            return tmpFile.renameTo(file);
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * Returns true at once for an existing regular file; otherwise it creates any missing parent
     * directories and then the file, returning false when there is no parent or the directories
     * cannot be made.
     */
    static boolean ensureFileExists(File file) throws IOException {
        if (file.isFile()) {
            return true;
        }

        File dir = file.getParentFile();
        if (dir == null) {
            return false;
        }

        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }

        // createNewFile returns false if something already exists at the path, for example a
        // directory.
        return file.createNewFile();
    }

    /**
     * Returns null for anything that is not a regular file; the shift check rejects lengths of
     * 2^32 bytes and above.
     */
    static byte[] readFileBytes(File file) throws IOException {
        if (!file.isFile()) {
            return null;
        }

        long length = file.length();
        if ((length >> 32) != 0) {
            throw new IllegalArgumentException("file too large, path:" + file.getPath());
        }

        byte[] bytes = new byte[(int) length];
        readFully(file, bytes, bytes.length);
        return bytes;
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory; if listFiles
     * returns null, only the directory itself is tried, and failures are ignored.
     */
    private static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File children[] = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    // 在偶数下标存放的key中查找：找到则返回其序号，否则返回最后一个小于key的序号
    static int binarySearch(int[] array, int key) {
        // Keys sit at even indexes and are sorted; low and high count pairs, not slots. Example:
        // {10,x,20,y,30,z} with key 25 gives mid=1 (20<25, low=2), then mid=2 (30>25, high=1), and
        // returns 1. A key below every key returns -1.
        int low = 0;
        int high = (array.length >> 1) - 1;

        while (low <= high) {
            // The unsigned shift keeps the midpoint non-negative even if low + high overflows.
            int mid = (low + high) >>> 1;
            int midKey = array[mid << 1];
            if (midKey < key) {
                low = mid + 1;
            } else if (midKey > key) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return high;
    }

    /**
     * Accepts null so a finally block can pass a resource whose constructor threw, as
     * writeAtomically does; exceptions from close are swallowed.
     */
    static void closeQuietly(Closeable resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Skips paths that do not exist and swallows runtime exceptions raised during the recursive
     * walk.
     */
    static void deleteFileSafely(File file) {
        try {
            if (file.exists()) {
                deleteRecursively(file);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Putting these fields in a nested holder means the SecureRandom and the table are created
     * when randomHexString first uses them, not when FileUtils loads.
     */
    final static class RandomHexHolder {

        final static SecureRandom random = new SecureRandom();

        final static char[] HEX_DIGITS = new char[]{
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
        };
    }
}
