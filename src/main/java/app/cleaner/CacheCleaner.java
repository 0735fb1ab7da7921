/*
 * Formats byte counts for display, deletes other apps' external cache directories, and kills
 * background processes. Most of it reads the Context from AppContext, which must be assigned
 * first. clearCache builds each installed app's cache path from this app's own, deletes the ones
 * that exist, and then calls PackageManager's freeStorageAndNotify through reflection. It reports
 * the end of that step by posting message 4352 to the caller's handler.
 */
package app.cleaner;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.garrilia.studio.apps.battery.saver.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CacheCleaner {

    /**
     * Divides by 1024 while the value is above 900, so a unit is skipped early: 950 bytes shows as
     * 0.93 KB, and 1,500,000 bytes gives 1464.84 KB and then 1.43 MB. A null context gives an
     * empty string.
     */
    public static String formatSize(Context context, long bytesSize) {
        if ( context == null )
            return "";

        int unitText = R.string.byte_short;
        float size = bytesSize;
        if ( size > 900 ) {
            unitText = R.string.kilo_byte_short;
            size = size / 1024;
        }
        if ( size > 900 ) {
            unitText = R.string.mega_byte_short;
            size = size / 1024;
        }
        if ( size > 900 ) {
            unitText = R.string.giga_byte_short;
            size = size / 1024;
        }
        if ( size > 900 ) {
            unitText = R.string.tera_byte_short;
            size = size / 1024;
        }
        if ( size > 900 ) {
            unitText = R.string.peta_byte_short;
            size = size / 1024;
        }

        String sizeText;
        // Values below 1 and below 10 both get two decimals, values below 100 get one, and larger
        // values get none.
        if ( size < 1 )
            sizeText = String.format("%.2f", size);
        else if ( size < 10 )
            sizeText = String.format("%.2f", size);
        else if ( size < 100 )
            sizeText = String.format("%.1f", size);
        else
            sizeText = String.format("%.0f", size);

        // The suffix resource receives the number text and the unit text as its two format
        // arguments.
        return context.getResources().getString(
                R.string.clean_file_size_suffix, sizeText, context.getString(unitText));
    }

    /**
     * 清理其他应用程序的 cache
     */
    public static void clearCache(final Handler handler) {
        Context context = AppContext.context;
        File cacheDir = context.getExternalCacheDir();
        // Returns with no message, so a handler waiting for 4352 is never notified when there is
        // no external cache directory.
        if ( cacheDir == null )
            return;

        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo appInfo : pm.getInstalledApplications(PackageManager.GET_GIDS)) {
            // Swaps this app's package name for the other app's in the path, turning
            // ".../Android/data/<own>/cache" into the same path for that app. The loop also
            // reaches this app's own entry, so its own cache is deleted too.
            String cachePath = cacheDir.getAbsolutePath().replace(context.getPackageName(), appInfo.packageName);
            File file = new File(cachePath);
            if ( file.exists() && file.isDirectory() ) {
                deleteRecursively(file);
            }
        }

        // Reflection failures are printed and still report the clean, since the directory
        // deletions above stand.
        try {
            // Hidden API, invoked through reflection
            Method method = pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
            // Long.MAX_VALUE asks the system to free as much cache storage as it can.
            method.invoke(pm, Long.MAX_VALUE, new IPackageDataObserver.Stub() {
                @Override
                public void onRemoveCompleted(final String packageName, final boolean succeeded) {
                    // Sends 4352 whether or not the free succeeded; the catches below send it when
                    // the reflective call throws.
                    handler.obtainMessage(4352).sendToTarget();
                }
            });
        } catch ( NoSuchMethodException e) {
            e.printStackTrace();
            handler.obtainMessage(4352).sendToTarget();
        } catch ( IllegalAccessException e) {
            e.printStackTrace();
            handler.obtainMessage(4352).sendToTarget();
        } catch ( InvocationTargetException e) {
            e.printStackTrace();
            handler.obtainMessage(4352).sendToTarget();
        }
    }

    /**
     * Deletes depth-first. Stops at the first child that cannot be deleted and returns false,
     * leaving the remaining entries in place. A directory that cannot be listed is only tried
     * for deletion itself.
     */
    public static boolean deleteRecursively(File dirOrFile) {
        // File.list returns null when a directory cannot be read, and the null skips the loop.
        String[] children = dirOrFile.isDirectory() ? dirOrFile.list() : null;
        if ( children != null ) {
            for (String child : children) {
                boolean success = deleteRecursively(new File(dirOrFile, child));
                if (!success) {
                    return false ;
                }
            }
        }
        return dirOrFile.delete() ;
    }

    public static void killBackgroundProcess(String packageName) {
        // Null or empty package names are ignored.
        if ( packageName == null || packageName.isEmpty() )
            return;

        // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission.
        ActivityManager mgr = (ActivityManager) AppContext.context.getSystemService(Context.ACTIVITY_SERVICE);
        mgr.killBackgroundProcesses(packageName);
    }

}
