/*
 * Chooses storage paths, formats times and sizes for display, and reports external storage state.
 * The two path getters prefer the API level 8 directory calls and fall back to paths built under
 * the external storage root if those calls are unavailable, return empty or throw. getStorageState
 * uses getFreeSpace to turn a mounted but nearly full volume into its own code.
 */
package jp.co.telvivio.android.ringtone.utility;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.List;

import jp.co.telvivio.android.ringtone.R;

public final class StorageHelper {
    public static File getRingtoneDir() {
        File dir;

        try {
            if (supportsExternalFiles()) {
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
                // An empty path is treated like a failure and drops through to the built path.
                if (dir != null && dir.getPath().length() > 0) {
                    return dir;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dir = new File(Environment.getExternalStorageDirectory().getPath() + "/Ringtones/");
        return dir;
    }

    public static String getAppFilesPath(final Context context) {
        String privateDir;

        try {
            if (supportsExternalFiles()) {
                // A null directory throws here; the catch then leads to the built fallback path.
                privateDir = context.getExternalFilesDir(null).getPath();
                if (privateDir != null && privateDir.length() > 0) {
                    return privateDir;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        privateDir = Environment.getExternalStorageDirectory().getPath()
            + "/Android/data/" + context.getPackageName() + "/files";
        return privateDir;
    }

    /**
     * Hours are dropped because minutes wrap at 60. For example, 83456 ms gives min 1, sec 23 and
     * hundredths 45, formatted as "01:23:45".
     */
    public static String formatDuration(final long duration) {
        final int ms = (int) (duration % 1000) / 10;
        final int sec = (int) (duration / 1000) % 60;
        final int min = (int) (duration / 60000) % 60;

        final String miS = ((min / 10 == 0) ? "0" : "") + min;
        final String sS  = ((sec / 10 == 0) ? "0" : "") + sec;
        final String msS = ((ms  / 10 == 0) ? "0" : "") + ms;

        return miS + ":" + sS + ":" + msS;
    }

    /**
     * Minutes are dropped, so 83456 ms gives "23.45s".
     */
    public static String formatSeconds(final long duration) {
        final int ms = (int) (duration % 1000) / 10;
        final int sec = (int) (duration / 1000) % 60;

        final String sS  = ((sec / 10 == 0) ? "0" : "") + sec;
        final String msS = ((ms  / 10 == 0) ? "0" : "") + ms;

        return sS + "." + msS + "s";
    }

    public static String formatKilobytes(final long bytes) {
        // One decimal place, dropped when it rounds to zero. For example, 1536 gives "1.5" and
        // 2048 and 2047 give "2".
        final int tenths = Math.round(bytes / 1024f * 10);
        final int integer = tenths / 10;
        final int fraction = tenths % 10;
        if (fraction == 0) {
            return String.format("%d", integer);
        }
        return String.format("%d.%d", integer, fraction);
    }

    public static String getEqualizerName(final Resources resources, final int index) {
        // The index must be within the STR_EQ_LIST array or the lookup throws.
        return resources.getStringArray(R.array.STR_EQ_LIST)[index];
    }

    /**
     * Returns 0 when mounted with space, 2 when unmounted, 3 when shared, 4 when mounted with
     * under 100 MiB free, and 1 for any other state.
     */
    public static int getStorageState() {
        int result;

        final String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            result = 0;
        } else if (Environment.MEDIA_UNMOUNTED.equals(state)) {
            result = 2;
        } else if (Environment.MEDIA_SHARED.equals(state)) {
            result = 3;
        } else {
            result = 1;
        }

        // 空き容量が100MB未満のとき
        if (result == 0) {
            // 100 * 1024 * 1024 is 104857600, which fits an int before the long comparison.
            if (StorageHelper.getFreeSpace() < 100 * 1024 * 1024) {
                result = 4;
            }
        }

        return result;
    }

    public static long getFreeSpace() {
        final StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        final long block_size = sf.getBlockSize();
        final long blocks = sf.getAvailableBlocks();
        // Both factors are long, so large volumes do not overflow.
        final long free_size = block_size * blocks;
        return free_size;
    }

    /**
     * Names are matched against the bare file name. Directories are kept, and a null listing (not
     * a directory, or an I/O error) deletes nothing.
     */
    public static void deleteUnlisted(final File dir, final List names) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (final File file : files) {
                if (!names.contains(file.getName()) && file.exists() && file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    private static boolean supportsExternalFiles() {
        return Build.VERSION.SDK_INT >= 8;
    }
}
