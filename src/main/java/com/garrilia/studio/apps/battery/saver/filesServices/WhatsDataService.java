/*
 * Scans device storage in the background and records what it finds through RoomViewModel: files
 * under two media folders below external storage, files with listed extensions larger than 10 MB,
 * and groups of byte-identical files found by a SHA-512 hash of their content. onStartCommand
 * creates the database wrapper, shows the foreground notification and starts up to four
 * AsyncTasks, each of which calls one static scanner. The service, its tasks and the scanners
 * share state through static fields: the folders, byte counters, done flags, the database and the
 * digest. Each task sets its flag when it finishes, and the service stops itself once all four
 * flags are true.
 */
package com.garrilia.studio.apps.battery.saver.filesServices;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.customRoomDatabase.DuplicateEntity;
import com.garrilia.studio.apps.battery.saver.customRoomDatabase.ImageEntity;
import com.garrilia.studio.apps.battery.saver.customRoomDatabase.LargeFileEntity;
import com.garrilia.studio.apps.battery.saver.customRoomDatabase.RoomViewModel;
import com.garrilia.studio.apps.battery.saver.customRoomDatabase.TimedRecord;

import utils.files.path.helper.common.core.uri.UriPathUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A started service only. Its work lives in four static nested tasks that share the static fields
 * below, so one running set of scans is reflected in those fields at a time.
 */
public class WhatsDataService extends Service {

    /**
     * Relative path under external storage, joined onto it in onCreate to build imagesDir; the
     * leading slash lets File(parent, child) produce one combined path.
     */
    static String imagesPath = "/WhatsApp/Media/WhatsApp Images";
    /**
     * Relative path for the video folder, joined the same way as imagesPath to build videosDir in
     * onCreate.
     */
    static String videosPath = "/WhatsApp/Media/WhatsApp Video";
    /**
     * Set in onCreate, which runs before onStartCommand, so the scan tasks always see these
     * folders already built.
     */
    static File imagesDir;
    static File videosDir;

    /**
     * Both roots are the whole external storage directory, so the duplicate scan and the
     * large-file scan each walk every readable folder on it.
     */
    static File duplicateScanRoot = Environment.getExternalStorageDirectory();
    static File largeFileScanRoot = Environment.getExternalStorageDirectory();

    /**
     * Running totals in bytes, one per scan. Each is reset to 0 in its task's onPreExecute and
     * grows as files are added, and every stored entity receives the total at the moment it is
     * inserted.
     */
    static long imageBytes;
    static long videoBytes;
    static long duplicateBytes;
    static long largeFileBytes;

    /**
     * Completion flags read by every task's onPostExecute. The service stops only when all four
     * are true, and onDestroy clears them for the next start.
     */
    static  boolean imagesDone;
    static  boolean videosDone;
    static boolean duplicatesDone;
    static boolean largeFilesDone;

    /**
     * Static so the static scanners can insert into it. It is assigned in onStartCommand before
     * any task is executed, and every insert in this class depends on that order.
     */
    static RoomViewModel database ;
    /**
     * Kept so onDestroy can cancel the tasks and onStartCommand can tell whether a previous run is
     * still in progress.
     */
    ImageScanTask imageTask;
    VideoScanTask videoTask ;
    DuplicateFileTask duplicateTask;
    LargeFileTask largeFileTask;

    public WhatsDataService() {
    }
    /**
     * Built in showForegroundNotification and only on API 26 or higher; below that these fields
     * stay null.
     */
    Notification notification;
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Walks the folder tree depth first. Each non-empty regular file adds its length to imageBytes
     * and inserts an ImageEntity with its resolved path, a false flag and the running total.
     */
    public static void scanImages(Context context, File root)
    {
        try {
            // A null, missing or non-directory root is skipped silently, which is what happens
            // when the media folder does not exist.
            if(root != null && root.exists() && root.isDirectory()) {
                File nextItem = null;
                // listFiles returns null when the folder cannot be read, hence the null check
                // before iterating.
                File[] files = root.listFiles();
                if (files != null)
                    for(File fileName: files){
                        nextItem = fileName;
                        // Subfolders are handled by recursion, which shares the same imageBytes
                        // counter across the whole tree.
                        if(nextItem.exists() && nextItem.isDirectory())
                        {
                            scanImages(context,nextItem);
                        }
                        else if(nextItem.length() >0) {

                            // Adds before the entity is built, so the entity holds the cumulative
                            // total rather than this file's size: files of 100 and 250 bytes
                            // produce entities carrying 100 and then 350.
                            imageBytes += nextItem.length();
                            Uri uri = Uri.fromFile(nextItem);
                            // The file is turned into a file Uri and then resolved back to a path
                            // string by UriPathUtils before storage.
                            ImageEntity imageEntity = new ImageEntity(UriPathUtils.getPath(context,uri), false, imageBytes);
                            database.insertImage(imageEntity);
                        }
                    }
            } } catch (Exception e) { e.printStackTrace(); }
    }
    /**
     * Like scanImages but across the whole large-file root. It records only files whose name ends
     * in one of the listed extensions and whose length exceeds 10485760 bytes, that is 10 × 1024 ×
     * 1024.
     */
    private static void scanLargeFiles(Context context, File root)
    {
        try {
            if(root != null && root.exists() && root.isDirectory()) {
                File nextItem = null;
                File[] files = root.listFiles();
                if (files != null)
                    for(File fileName: files){
                        nextItem = fileName;
                        // Directories recurse before any extension check, so folders whose own
                        // names end in a listed extension are still descended into.
                        if(nextItem.exists() && nextItem.isDirectory())
                        {
                            scanLargeFiles(context,nextItem);
                        }
                        else {
                            // This inner try is per file, so a failure on one file is logged and
                            // the loop moves on to the next entry.
                            try {
                                // The suffix match is case sensitive, so a name such as PHOTO.JPG
                                // is not matched, and files of length 0 are excluded before any
                                // extension test.
                                if (nextItem.length() > 0 &&
                                        (nextItem.getName().endsWith(".bmp")
                                                || nextItem.getName().endsWith(".jpg")
                                                || nextItem.getName().endsWith(".jpeg")
                                                || nextItem.getName().endsWith(".gif")
                                                || nextItem.getName().endsWith(".png")
                                                || nextItem.getName().endsWith(".tif")
                                                || nextItem.getName().endsWith(".tiff")
                                                || nextItem.getName().endsWith(".eps")
                                                || nextItem.getName().endsWith(".raw")
                                                || nextItem.getName().endsWith(".ico")
                                                || nextItem.getName().endsWith(".psd")
                                                || nextItem.getName().endsWith(".ai")
                                                || nextItem.getName().endsWith(".webm")
                                                || nextItem.getName().endsWith(".mkv")
                                                || nextItem.getName().endsWith(".flv")
                                                || nextItem.getName().endsWith(".avi")
                                                || nextItem.getName().endsWith(".mov")
                                                || nextItem.getName().endsWith(".wmv")
                                                || nextItem.getName().endsWith(".rm")
                                                || nextItem.getName().endsWith(".amv")
                                                || nextItem.getName().endsWith(".mp4")
                                                || nextItem.getName().endsWith(".m4p")
                                                || nextItem.getName().endsWith(".m4v")
                                                || nextItem.getName().endsWith(".mpg")
                                                || nextItem.getName().endsWith(".mp2")
                                                || nextItem.getName().endsWith(".mpeg")
                                                || nextItem.getName().endsWith(".mpv")
                                                || nextItem.getName().endsWith(".mpe")
                                                || nextItem.getName().endsWith(".svi")
                                                || nextItem.getName().endsWith(".3gp")
                                                || nextItem.getName().endsWith(".3g2")
                                                || nextItem.getName().endsWith(".h264")
                                                || nextItem.getName().endsWith(".mp3")
                                                || nextItem.getName().endsWith(".m4a")
                                                || nextItem.getName().endsWith(".aac")
                                                || nextItem.getName().endsWith(".ogg")
                                                || nextItem.getName().endsWith(".wav")
                                                || nextItem.getName().endsWith(".wma")
                                                || nextItem.getName().endsWith(".7z")
                                                || nextItem.getName().endsWith(".arj")
                                                || nextItem.getName().endsWith(".rar")
                                                || nextItem.getName().endsWith(".tar.gz")
                                                || nextItem.getName().endsWith(".zip")
                                                || nextItem.getName().endsWith(".txt")
                                                || nextItem.getName().endsWith(".doc")
                                                || nextItem.getName().endsWith(".docx")
                                                || nextItem.getName().endsWith(".odt")
                                                || nextItem.getName().endsWith(".pdf")
                                                || nextItem.getName().endsWith(".rtf")
                                                || nextItem.getName().endsWith(".tex")
                                                || nextItem.getName().endsWith(".wks")
                                                || nextItem.getName().endsWith(".wps")
                                                || nextItem.getName().endsWith(".wpd"))) {

                                    // only files larger than 10 MB count as large
                                    if (nextItem.length() > 10485760) {
                                        // The counter grows even if the insert below fails,
                                        // because the insert has its own catch.
                                        largeFileBytes += nextItem.length();
                                        Uri uri = Uri.fromFile(nextItem);
                                        LargeFileEntity fileEntity = null;
                                        try {
                                            // Entity gets the resolved path, a false flag and the
                                            // running total, so with files of 12 MB and 20 MB the
                                            // second entity carries 32 MB in bytes.
                                            fileEntity = new LargeFileEntity(UriPathUtils.getPath(context, uri), false, largeFileBytes);
                                            database.insertLargeFile(fileEntity);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            } } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Same walk as scanImages, applied to the video folder: each non-empty file adds to videoBytes
     * and inserts a TimedRecord with its resolved path, a false flag and the running total.
     */
    public static void scanVideos(Context context, File root)
    {
        try {
            if(root != null && root.exists() && root.isDirectory()) {
                File nextItem = null;
                File[] files = root.listFiles();
                if (files != null)
                    for(File fileName: files){
                        nextItem = fileName;
                        if(nextItem.exists() && nextItem.isDirectory())
                        {
                            scanVideos(context,nextItem);
                        }
                        else if(nextItem.length() >0) {

                            // Cumulative, like the image counter; the record stores the total so
                            // far, not this file's size.
                            videoBytes += nextItem.length();

                            Uri uri = Uri.fromFile(nextItem);
                            TimedRecord timedRecord = new TimedRecord(UriPathUtils.getPath(context, uri), false,videoBytes);
                            database.insertVideo(timedRecord);

                        }
                    }
            } } catch (Exception e) { e.printStackTrace(); }
    }


    /**
     * One SHA-512 digest and one 1024-byte buffer are shared statically by every call to
     * findDuplicates; the digest is reset before each file.
     */
    static MessageDigest digest;
    private static byte[] buffer = new byte[1024];
    static {
        try {
            // Created once when the class loads. If the algorithm is missing, class initialisation
            // fails with a RuntimeException instead of leaving digest null.
            digest = MessageDigest.getInstance("SHA-512");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("cannot initialize SHA-512 hash function", e);
        }
    }
    /**
     * Recursively fills the given map from content hash to the list of absolute paths with that
     * content. A key whose list holds two or more paths marks a group of identical files;
     * DuplicateFileTask reads the map after this returns.
     */
    public static void findDuplicates(Map<String,List<String>> hashtable,File dir) {
        // Unlike the other scanners this does not check isDirectory itself; listFiles returns null
        // for a plain file and the null check below ends the call.
        if(dir != null && dir.exists() ) {
            File[] files = dir.listFiles();
            if (files != null)
                for(File nextItem: files){
                    // Each entry is checked with isDirectory only, without exists, and subfolders
                    // recurse into the same map.
                    if(nextItem.isDirectory()) {
                        findDuplicates(hashtable,nextItem);
                    } else {
                        try {
                            // Same extension list and case-sensitive suffix matching as
                            // scanLargeFiles, but there is no size limit beyond the file being
                            // non-empty.
                            if (nextItem.getName().endsWith(".bmp")
                                    || nextItem.getName().endsWith(".jpg")
                                    || nextItem.getName().endsWith(".jpeg")
                                    || nextItem.getName().endsWith(".gif")
                                    || nextItem.getName().endsWith(".png")
                                    || nextItem.getName().endsWith(".tif")
                                    || nextItem.getName().endsWith(".tiff")
                                    || nextItem.getName().endsWith(".eps")
                                    || nextItem.getName().endsWith(".raw")
                                    || nextItem.getName().endsWith(".ico")
                                    || nextItem.getName().endsWith(".psd")
                                    || nextItem.getName().endsWith(".ai")
                                    || nextItem.getName().endsWith(".webm")
                                    || nextItem.getName().endsWith(".mkv")
                                    || nextItem.getName().endsWith(".flv")
                                    || nextItem.getName().endsWith(".avi")
                                    || nextItem.getName().endsWith(".mov")
                                    || nextItem.getName().endsWith(".wmv")
                                    || nextItem.getName().endsWith(".rm")
                                    || nextItem.getName().endsWith(".amv")
                                    || nextItem.getName().endsWith(".mp4")
                                    || nextItem.getName().endsWith(".m4p")
                                    || nextItem.getName().endsWith(".m4v")
                                    || nextItem.getName().endsWith(".mpg")
                                    || nextItem.getName().endsWith(".mp2")
                                    || nextItem.getName().endsWith(".mpeg")
                                    || nextItem.getName().endsWith(".mpv")
                                    || nextItem.getName().endsWith(".mpe")
                                    || nextItem.getName().endsWith(".svi")
                                    || nextItem.getName().endsWith(".3gp")
                                    || nextItem.getName().endsWith(".3g2")
                                    || nextItem.getName().endsWith(".h264")
                                    || nextItem.getName().endsWith(".mp3")
                                    || nextItem.getName().endsWith(".m4a")
                                    || nextItem.getName().endsWith(".aac")
                                    || nextItem.getName().endsWith(".ogg")
                                    || nextItem.getName().endsWith(".wav")
                                    || nextItem.getName().endsWith(".wma")
                                    || nextItem.getName().endsWith(".7z")
                                    || nextItem.getName().endsWith(".arj")
                                    || nextItem.getName().endsWith(".rar")
                                    || nextItem.getName().endsWith(".tar.gz")
                                    || nextItem.getName().endsWith(".zip")
                                    || nextItem.getName().endsWith(".txt")
                                    || nextItem.getName().endsWith(".doc")
                                    || nextItem.getName().endsWith(".docx")
                                    || nextItem.getName().endsWith(".odt")
                                    || nextItem.getName().endsWith(".pdf")
                                    || nextItem.getName().endsWith(".rtf")
                                    || nextItem.getName().endsWith(".tex")
                                    || nextItem.getName().endsWith(".wks")
                                    || nextItem.getName().endsWith(".wps")
                                    || nextItem.getName().endsWith(".wpd")) {

                                try {
                                    // Empty files are never hashed, so they never form duplicate
                                    // groups.
                                    if (nextItem.length() > 0) {
                                        FileInputStream fis = new FileInputStream(nextItem);
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        int numRead = 0;
                                        // the whole file content goes into the hash that groups duplicates
                                        digest.reset();
                                        // Reads in chunks of up to 1024 bytes and feeds only the
                                        // bytes actually read, so a 2500-byte file is hashed as
                                        // chunks of 1024, 1024 and 452.
                                        while ((numRead = fis.read(buffer)) > 0) {
                                            digest.update(buffer, 0, numRead);
                                        }
                                        baos.flush();
                                        baos.close();
                                        fis.close();
                                        // Sign 1 makes the digest a positive number and the hex
                                        // string drops leading zeros, so keys can be shorter than
                                        // 128 characters; identical content still yields identical
                                        // keys.
                                        String hash = new BigInteger(1, digest.digest()).toString(16);
                                        // The first file with a given hash starts a new list and
                                        // later files append to it, so insertion order within a
                                        // group follows the walk order.
                                        List<String> paths = hashtable.get(hash);
                                        if (paths == null) {
                                            paths = new LinkedList<>();
                                        }
                                        paths.add(nextItem.getAbsolutePath());
                                        hashtable.put(hash, paths);
                                    }
                                } catch (Exception e) {
                                    // A read failure, such as a file that cannot be opened, is
                                    // logged and that file is left out of the map; the walk
                                    // continues.
                                    Log.i("getFileIssue", "findDuplicateFiles: "+e.toString());
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }} }
    @Override
    public void onCreate() {
        super.onCreate();

        // Both folders are rebuilt from the current external storage root each time the service is
        // created.
        imagesDir =  new File(Environment.getExternalStorageDirectory(),imagesPath);

        videosDir = new File(Environment.getExternalStorageDirectory(),videosPath);
    }


    @Override
    public void onDestroy() {
        // Flags are cleared so a later start begins with nothing marked done; otherwise leftover
        // true values could let the first finishing task stop the service early.
        imagesDone = false;
        videosDone = false;
        duplicatesDone = false;
        largeFilesDone = false;

        // Cancelling with true interrupts the background thread, and onPostExecute does not run
        // for a cancelled task, so cancelled tasks set no flags.
        if(imageTask!=null){
            imageTask.cancel(true);
        }
        if(videoTask!=null){
            videoTask.cancel(true);
        }
        if(duplicateTask!=null){
            duplicateTask.cancel(true);
        }
        if(largeFileTask!=null){
            largeFileTask.cancel(true);
        }


        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new RoomViewModel is created on every start command and replaces the static one that
        // the scanners use.
        database = new RoomViewModel(getApplication());
      // Called on every start, including repeated ones, before the early return below.
      showForegroundNotification();
        // A start while the scans still run leaves them to finish instead of running them twice
        if (largeFileTask != null && largeFileTask.getStatus() != AsyncTask.Status.FINISHED)
            return START_STICKY;
        // getApplicationInfo fails for an absent package, so the two media scans run only when
        // that package is installed.
        boolean whatsAppExists = isPackageInstalled(this,"com.whatsapp");
        if(whatsAppExists) {
            imageTask = new ImageScanTask(this);
            imageTask.execute();
            videoTask = new VideoScanTask(this);
            videoTask.execute();
        }else {
            // When the media scans are skipped, their flags are marked done here so the stop
            // condition depends only on the duplicate and large-file tasks.
            imagesDone = true;
            videosDone = true;
        }
        // execute runs AsyncTasks one after another on a shared serial executor, so the images,
        // videos, duplicates and large-file scans run in that order. Each onPreExecute runs at
        // once on this thread and resets its counter.
        duplicateTask = new DuplicateFileTask(this);
        duplicateTask.execute();
        largeFileTask = new LargeFileTask(this);
        largeFileTask.execute();

        return START_STICKY;
    }

    private void showForegroundNotification() {
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O)
        {
            // The builder and the channel use the same id string, which ties the notification to
            // the channel created just below.
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(),"CHANNEL_ID");
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            // Importance none keeps the channel from alerting. Creating a channel that already
            // exists does not duplicate it, so repeated starts are harmless here.
            NotificationChannel notificationChannel = new NotificationChannel("CHANNEL_ID","Notification", NotificationManager.IMPORTANCE_NONE);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setOngoing(false);
            notificationBuilder.setSmallIcon(R.drawable.prim_ic_launcherap);
            notificationBuilder.setContentTitle("Fetching data for smart cleaner");
            notificationBuilder.setAutoCancel(true);
            // Tapping opens an empty Intent; FLAG_IMMUTABLE is set because newer Android versions
            // require a mutability flag on PendingIntents.
            notificationBuilder.setContentIntent(PendingIntent.getActivity(this,0,new Intent(),PendingIntent.FLAG_IMMUTABLE));
            notificationBuilder.setOnlyAlertOnce(true);
            notification = notificationBuilder.build();
            // Notification id 12 promotes the service to the foreground; it is called only on API
            // 26 and above.
            startForeground(12,notification);
        }
    }

    /**
     * Returns true when the package manager knows the named package and false when it throws
     * NameNotFoundException; other exceptions are not caught.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Runs scanImages on imagesDir. Each of the four task classes holds the service through a
     * WeakReference, uses it as the Context for path resolution, and calls stopSelf when all flags
     * are set.
     */
    private static class ImageScanTask extends AsyncTask<Void,Void,Void>{

        WeakReference<WhatsDataService> weakReference ;
        ImageScanTask(WhatsDataService whatsDataService){
            weakReference = new WeakReference<>(whatsDataService);
        }
        @Override
        protected Void doInBackground(Void... voids) {

            scanImages(weakReference.get(),imagesDir);
            return null;
        }

        /**
         * Runs on the main thread before the background work, so imageBytes restarts at 0 for this
         * run.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            imageBytes= 0;
        }

        /**
         * Runs on the main thread after the scan, where the four flags are read together.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            imagesDone = true;
            // The same four-flag check appears in every task, so whichever task finishes last is
            // the one that stops the service.
            if(videosDone && imagesDone && duplicatesDone && largeFilesDone)
            {
                weakReference.get().stopSelf();
            }


        }

    }

    /**
     * Runs scanVideos on videosDir, resetting videoBytes first and setting videosDone when it
     * completes.
     */
    private static class VideoScanTask extends AsyncTask<Void,Void,Void>{

        WeakReference<WhatsDataService> weakReference ;
        public VideoScanTask(WhatsDataService whatsDataService){
            weakReference =new WeakReference<>(whatsDataService) ;
        }
        @Override
        protected Void doInBackground(Void... voids) {
            scanVideos(weakReference.get(),videosDir);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            videoBytes = 0;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            videosDone = true;
            if(videosDone && imagesDone && duplicatesDone && largeFilesDone)
            {
                weakReference.get().stopSelf();
            }
        }
    }

    /**
     * Fills its own hash table through findDuplicates from duplicateScanRoot, then turns every
     * hash with two or more paths into one DuplicateEntity.
     */
    private static class DuplicateFileTask extends AsyncTask<Void,Void,Void>{

        WeakReference<WhatsDataService> weakReference;
        /**
         * A new map per task instance, so each run groups only files seen in that run.
         */
        Map<String,List<String>> hashFileTable ;
        public DuplicateFileTask(WhatsDataService whatsDataService){
            weakReference = new WeakReference<>(whatsDataService) ;
            hashFileTable = new HashMap<>();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            findDuplicates(hashFileTable, duplicateScanRoot);

            Iterator<String> it = hashFileTable.keySet().iterator();
            String key = "";
            List<String> paths = null;
            while (it.hasNext()) {
                key = it.next();
                paths = hashFileTable.get(key);
                // Lists of size 1 are unique files and are skipped.
                if (paths != null && paths.size() > 1) {

                    File file = null;
                    ArrayList<String> arrayList = new ArrayList<>();
                    for (String s : paths ) {
                        file = new File(s);
                        // duplicateBytes adds every file in the group, including the first copy,
                        // and carries over across groups: two groups of 2 × 40 bytes and 3 × 10
                        // bytes give totals of 80 and then 110.
                        duplicateBytes += file.length();

                        Uri uri = Uri.fromFile(file);
                        arrayList.add(UriPathUtils.getPath(weakReference.get(),uri));
                        Log.i("fileExists", "doInBackground: " + UriPathUtils.getPath(weakReference.get(),uri));
                    }
                    // After the loop, file refers to the last path in the group, so the group is
                    // stored only if that last file still exists and is non-empty.
                    if(file!= null && file.exists() && file.length() >0) {
                        // The entity takes the group's resolved paths, a false flag, the running
                        // total and the last file's name as its label.
                        DuplicateEntity duplicateEntity = new DuplicateEntity(arrayList,false,duplicateBytes,file.getName());
                        database.insertDuplicate(duplicateEntity);
                    }
                }
            }
            return null;
        }

        /**
         * Resets the duplicate counter on the main thread before the hashing starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            duplicateBytes = 0;
        }

        /**
         * Marks duplicates done and stops the service if the other three scans have also finished.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            duplicatesDone = true;
            if(videosDone && imagesDone && duplicatesDone && largeFilesDone)
            {
                weakReference.get().stopSelf();
            }
        }

    }

    /**
     * Runs scanLargeFiles over largeFileScanRoot. It is started last, and onStartCommand uses its
     * status to tell whether a run is still in progress.
     */
    private static class LargeFileTask extends AsyncTask<Void,Void,Void>{

        WeakReference<WhatsDataService> weakReference;
        public LargeFileTask(WhatsDataService whatsDataService){
            weakReference = new WeakReference<>(whatsDataService);
        }
        @Override
        protected Void doInBackground(Void... voids) {
           scanLargeFiles(weakReference.get(),largeFileScanRoot);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            largeFileBytes = 0;
        }

        /**
         * Marks large files done, then applies the same all-four-flags check before calling
         * stopSelf.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            largeFilesDone = true;
            if(videosDone && imagesDone && duplicatesDone && largeFilesDone)
            {
                weakReference.get().stopSelf();
            }
        }
    }
}
