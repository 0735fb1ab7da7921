package cleaner.junk.engine.core.common.base.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import app.cleaner.AppContext;
import cleaner.junk.engine.core.common.base.listener.JunkScanListener;
import cleaner.junk.engine.core.common.base.model.JunkItem;

import java.io.File;
import java.util.ArrayList;

/**
 * The junk scan: for every installed app it measures the external cache directory that
 * CacheCleaner.clearCache deletes (this app's own external cache path with its package name
 * replaced by the app's). Every app examined is reported through onProgress; the apps whose
 * directory holds bytes are handed to onFinish, an empty list when none does. All callbacks run
 * on the main thread, so execute must be called there. AppContext.context must be set first.
 */
public class JunkScanTask extends AsyncTask<Void, JunkItem, ArrayList<JunkItem>> {

    private final JunkScanListener listener;

    public JunkScanTask(JunkScanListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onBegin();
    }

    @Override
    protected ArrayList<JunkItem> doInBackground(Void... voids) {
        ArrayList<JunkItem> found = new ArrayList<>();
        Context context = AppContext.context;
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null)
            return found;

        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo appInfo : pm.getInstalledApplications(0)) {
            String cachePath = cacheDir.getAbsolutePath().replace(context.getPackageName(), appInfo.packageName);
            JunkItem item = new JunkItem();
            item.packageName = appInfo.packageName;
            item.title = String.valueOf(pm.getApplicationLabel(appInfo));
            item.path = cachePath;
            item.size = sizeOf(new File(cachePath));
            publishProgress(item);
            if (item.size > 0) {
                found.add(item);
            }
        }
        return found;
    }

    @Override
    protected void onProgressUpdate(JunkItem... items) {
        listener.onProgress(items[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<JunkItem> items) {
        listener.onFinish(items);
    }

    /**
     * Bytes held by a file, or by all files below a directory; 0 for a path that does not exist.
     */
    private static long sizeOf(File file) {
        if (file.isFile())
            return file.length();
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }
}
