/*
 * Gives screens one holder for the four database lists and their inserts and deletes, outliving
 * configuration changes as a ViewModel does. The constructor makes its own RoomRepository from the
 * Application and keeps the repository's four LiveData objects, so each getter returns the same
 * instance for the life of this ViewModel. Every write method hands its item straight to the
 * repository, which queues it on a background task.
 */
package com.garrilia.studio.apps.battery.saver.customRoomDatabase;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

public class RoomViewModel extends AndroidViewModel {
    private LiveData<List<ImageEntity>> images;
    private LiveData<List<TimedRecord>> videos;
    private LiveData<List<DuplicateEntity>> duplicates;
    private LiveData<List<LargeFileEntity>> largeFiles;
    private RoomRepository repository;

    /**
     * A constructor taking only the Application lets the default AndroidViewModel factory create
     * this class.
     */
    public RoomViewModel(Application app) {
        super(app);
        repository = new RoomRepository(app);
        images = repository.getImages();
        videos = repository.getVideos();
        duplicates = repository.getDuplicates();
        largeFiles = repository.getLargeFiles();
    }

    public void deleteImage(ImageEntity item) {
        repository.deleteImage(item);
    }

    public void insertImage(ImageEntity item) {
        repository.insertImage(item);
    }

    public LiveData<List<DuplicateEntity>> getDuplicates() {
        return duplicates;
    }

    public LiveData<List<ImageEntity>> getImages() {
        return images;
    }

    public LiveData<List<LargeFileEntity>> getLargeFiles() {
        return largeFiles;
    }

    public LiveData<List<TimedRecord>> getVideos() {
        return videos;
    }

    public void deleteVideo(TimedRecord item) {
        repository.deleteVideo(item);
    }

    public void insertVideo(TimedRecord item) {
        repository.insertVideo(item);
    }

    public void deleteDuplicate(DuplicateEntity item) {
        repository.deleteDuplicate(item);
    }

    public void insertDuplicate(DuplicateEntity item) {
        repository.insertDuplicate(item);
    }

    public void deleteLargeFile(LargeFileEntity item) {
        repository.deleteLargeFile(item);
    }

    /**
     * Like every write here it returns at once, before the row is stored.
     */
    public void insertLargeFile(LargeFileEntity item) {
        repository.insertLargeFile(item);
    }
}
