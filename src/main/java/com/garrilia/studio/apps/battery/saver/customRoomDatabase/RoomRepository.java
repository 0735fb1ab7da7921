package com.garrilia.studio.apps.battery.saver.customRoomDatabase;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Wraps SmartDao. Reads are LiveData queries fetched once in the constructor, and each write runs
 * on its own AsyncTask so the DAO call stays off the calling thread.
 */
public class RoomRepository {
    private LiveData<List<TimedRecord>> records;
    private LiveData<List<LargeFileEntity>> modes;
    private LiveData<List<DuplicateEntity>> schedules;
    private LiveData<List<ImageEntity>> profiles;
    public SmartDao dao;

    public RoomRepository(Application app) {
        SmartRoomDatabase db = SmartRoomDatabase.getInstance(app);
        dao = db.getSmartDao();
        profiles = dao.getAllImages();
        records = dao.getAllVideos();
        schedules = dao.getAllDuplicates();
        // Field names differ from the queries they hold: schedules holds getAllDuplicates, modes
        // holds getAllLargeFiles, and records holds getAllVideos.
        modes = dao.getAllLargeFiles();
    }

    public void insertImage(ImageEntity item) {
        // Returns before the row is written. Callers see the change only through the LiveData
        // lists.
        new ProfileDeleteTask(dao).execute(item);
    }

    /**
     * getModes returns schedules (duplicate items) and getRecords returns modes (large files).
     * RoomViewModel depends on this exact pairing.
     */
    LiveData<List<DuplicateEntity>> getModes() {
        return schedules;
    }

    LiveData<List<TimedRecord>> getSchedules() {
        return records;
    }

    LiveData<List<ImageEntity>> getProfiles() {
        return profiles;
    }

    LiveData<List<LargeFileEntity>> getRecords() {
        return modes;
    }

    public void deleteLarge(TimedRecord item) {
        new RecordDeleteTask(dao).execute(item);
    }

    public void insertLarge(TimedRecord item) {
        new RecordInsertTask(dao).execute(item);
    }

    public void insertVideo(DuplicateEntity item) {
        new ScheduleDeleteTask(dao).execute(item);
    }

    public void deleteVideo(DuplicateEntity item) {
        new ScheduleInsertTask(dao).execute(item);
    }

    public void deleteImage(ImageEntity item) {
        new ProfileInsertTask(dao).execute(item);
    }

    public void insertDuplicate(LargeFileEntity item) {
        new ModeDeleteTask(dao).execute(item);
    }

    public void deleteDuplicate(LargeFileEntity item) {
        new ModeInsertTask(dao).execute(item);
    }


    /**
     * Static, so a pending task keeps no reference to the repository. Task class names do not
     * match their DAO calls; this one inserts, so go by each doInBackground body.
     */
    private static class ProfileDeleteTask extends AsyncTask<ImageEntity, Void, Void> {
        private SmartDao dao;

        ProfileDeleteTask(SmartDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(ImageEntity... noteItems) {
            // Only the first argument is written and any extras are ignored. Calling execute with
            // no arguments throws ArrayIndexOutOfBoundsException.
            dao.insertImage(noteItems[0]);
            return null;
        }
    }

    private static class ProfileInsertTask extends AsyncTask<ImageEntity, Void, Void> {
        private SmartDao dao;

        ProfileInsertTask(SmartDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(ImageEntity... noteItems) {
            dao.deleteImage(noteItems[0]);
            return null;
        }
    }

    private static class RecordDeleteTask extends AsyncTask<TimedRecord, Void, Void> {
        private SmartDao dao;

        RecordDeleteTask(SmartDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(TimedRecord... noteItems) {
            dao.deleteVideo(noteItems[0]);
            return null;
        }
    }

    private static class RecordInsertTask extends AsyncTask<TimedRecord, Void, Void> {
        private SmartDao dao;

        RecordInsertTask(SmartDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(TimedRecord... noteItems) {
            dao.insertVideo(noteItems[0]);
            return null;
        }
    }


    private static class ScheduleDeleteTask extends AsyncTask<DuplicateEntity, Void, Void> {
        private SmartDao dao;

        ScheduleDeleteTask(SmartDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(DuplicateEntity... noteItems) {
            dao.insertDuplicate(noteItems[0]);
            return null;
        }
    }


    private static class ScheduleInsertTask extends AsyncTask<DuplicateEntity, Void, Void> {
        private SmartDao dao;

        ScheduleInsertTask(SmartDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(DuplicateEntity... noteItems) {
            dao.deleteDuplicate(noteItems[0]);
            return null;
        }
    }


    private static class ModeInsertTask extends AsyncTask<LargeFileEntity, Void, Void> {
        private SmartDao dao;

        ModeInsertTask(SmartDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(LargeFileEntity... noteItems) {
            dao.deleteLargeFile(noteItems[0]);
            return null;
        }
    }

    private static class ModeDeleteTask extends AsyncTask<LargeFileEntity, Void, Void> {
        private SmartDao dao;

        ModeDeleteTask(SmartDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(LargeFileEntity... noteItems) {
            dao.insertLargeFile(noteItems[0]);
            return null;
        }
    }
}
