/*
 * Wraps one DAO from the shared database instance, handing out four LiveData lists of images,
 * videos, duplicates and large files and sending each insert or delete to a background thread. The
 * constructor fetches the four lists once, and the package-private getters return those same
 * objects, so every observer shares them. Each write method builds a fresh AsyncTask around the
 * DAO and executes it with the single item. Nothing is returned to the caller, so a write's effect
 * is seen only through what the DAO's queries later report.
 */
package com.garrilia.studio.apps.battery.saver.customRoomDatabase;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

public class RoomRepository {
    private LiveData<List<TimedRecord>> videos;
    private LiveData<List<LargeFileEntity>> largeFiles;
    private LiveData<List<DuplicateEntity>> duplicates;
    private LiveData<List<ImageEntity>> images;
    public SmartDao dao;

    /**
     * Obtains the database through getInstance rather than building it, then asks the DAO for each
     * list exactly once here; later getter calls never query again.
     */
    public RoomRepository(Application app) {
        SmartRoomDatabase db = SmartRoomDatabase.getInstance(app);
        dao = db.getSmartDao();
        images = dao.getAllImages();
        videos = dao.getAllVideos();
        duplicates = dao.getAllDuplicates();
        largeFiles = dao.getAllLargeFiles();
    }

    /**
     * A new task is needed per call because an AsyncTask instance can be executed only once. With
     * execute, tasks run one after another on a single background thread, so writes apply in call
     * order, and the caller returns before the row is written.
     */
    public void insertImage(ImageEntity item) {
        new ImageInsertTask(dao).execute(item);
    }

    LiveData<List<DuplicateEntity>> getDuplicates() {
        return duplicates;
    }

    LiveData<List<TimedRecord>> getVideos() {
        return videos;
    }

    LiveData<List<ImageEntity>> getImages() {
        return images;
    }

    LiveData<List<LargeFileEntity>> getLargeFiles() {
        return largeFiles;
    }

    /**
     * Returns before the delete runs, so the video list can still hold the item until the task has
     * run.
     */
    public void deleteVideo(TimedRecord item) {
        new VideoDeleteTask(dao).execute(item);
    }

    public void insertVideo(TimedRecord item) {
        new VideoInsertTask(dao).execute(item);
    }

    public void insertDuplicate(DuplicateEntity item) {
        new DuplicateInsertTask(dao).execute(item);
    }

    public void deleteDuplicate(DuplicateEntity item) {
        new DuplicateDeleteTask(dao).execute(item);
    }

    public void deleteImage(ImageEntity item) {
        new ImageDeleteTask(dao).execute(item);
    }

    public void insertLargeFile(LargeFileEntity item) {
        new LargeFileInsertTask(dao).execute(item);
    }

    public void deleteLargeFile(LargeFileEntity item) {
        new LargeFileDeleteTask(dao).execute(item);
    }


    /**
     * Static, so a pending task keeps no reference to the repository.
     */
    private static class ImageInsertTask extends AsyncTask<ImageEntity, Void, Void> {
        private SmartDao dao;

        ImageInsertTask(SmartDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(ImageEntity... items) {
            // Only items[0] is written, because each repository method passes exactly one item and
            // any extra arguments would be ignored. Running in doInBackground keeps the database
            // work off the main thread.
            dao.insertImage(items[0]);
            return null;
        }
    }

    private static class ImageDeleteTask extends AsyncTask<ImageEntity, Void, Void> {
        private SmartDao dao;

        ImageDeleteTask(SmartDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(ImageEntity... items) {
            dao.deleteImage(items[0]);
            return null;
        }
    }

    private static class VideoDeleteTask extends AsyncTask<TimedRecord, Void, Void> {
        private SmartDao dao;

        VideoDeleteTask(SmartDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(TimedRecord... items) {
            dao.deleteVideo(items[0]);
            return null;
        }
    }

    private static class VideoInsertTask extends AsyncTask<TimedRecord, Void, Void> {
        private SmartDao dao;

        VideoInsertTask(SmartDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(TimedRecord... items) {
            dao.insertVideo(items[0]);
            return null;
        }
    }


    private static class DuplicateInsertTask extends AsyncTask<DuplicateEntity, Void, Void> {
        private SmartDao dao;

        DuplicateInsertTask(SmartDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(DuplicateEntity... items) {
            dao.insertDuplicate(items[0]);
            return null;
        }
    }


    private static class DuplicateDeleteTask extends AsyncTask<DuplicateEntity, Void, Void> {
        private SmartDao dao;

        DuplicateDeleteTask(SmartDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(DuplicateEntity... items) {
            dao.deleteDuplicate(items[0]);
            return null;
        }
    }


    private static class LargeFileDeleteTask extends AsyncTask<LargeFileEntity, Void, Void> {
        private SmartDao dao;

        LargeFileDeleteTask(SmartDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(LargeFileEntity... items) {
            dao.deleteLargeFile(items[0]);
            return null;
        }
    }

    private static class LargeFileInsertTask extends AsyncTask<LargeFileEntity, Void, Void> {
        private SmartDao dao;

        LargeFileInsertTask(SmartDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(LargeFileEntity... items) {
            // Same single-item pattern as the other tasks; the null return gives onPostExecute
            // nothing, so no completion is reported.
            dao.insertLargeFile(items[0]);
            return null;
        }
    }
}
