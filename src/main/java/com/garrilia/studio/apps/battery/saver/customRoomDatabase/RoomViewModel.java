package com.garrilia.studio.apps.battery.saver.customRoomDatabase;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Each instance builds its own RoomRepository, holds that repository's LiveData, and forwards
 * writes unchanged.
 */
public class RoomViewModel extends AndroidViewModel {
    private LiveData<List<ImageEntity>> profiles;
    private LiveData<List<TimedRecord>> records;
    private LiveData<List<DuplicateEntity>> schedules;
    private LiveData<List<LargeFileEntity>> modes;
    private RoomRepository repository;

    public RoomViewModel(Application app) {
        super(app);
        repository = new RoomRepository(app);
        profiles = repository.getProfiles();
        // Getter names cross between layers: records comes from getSchedules, schedules from
        // getModes, and modes from getRecords. The element types line up, so renaming must keep
        // each pairing.
        records = repository.getSchedules();
        schedules = repository.getModes();
        modes = repository.getRecords();
    }

    /**
     * Returns at once because the repository queues the write. The result appears only through the
     * LiveData getters.
     */
    public void deleteImage(ImageEntity item) {
        repository.deleteImage(item);
    }

    public void insertImage(ImageEntity item) {
        repository.insertImage(item);
    }

    public LiveData<List<DuplicateEntity>> getSchedules() {
        return schedules;
    }

    public LiveData<List<ImageEntity>> getProfiles() {
        return profiles;
    }

    public LiveData<List<LargeFileEntity>> getModes() {
        return modes;
    }

    public LiveData<List<TimedRecord>> getRecords() {
        return records;
    }

    public void deleteLarge(TimedRecord item) {
        repository.deleteLarge(item);
    }

    public void insertLarge(TimedRecord item) {
        repository.insertLarge(item);
    }

    public void deleteVideo(DuplicateEntity item) {
        repository.deleteVideo(item);
    }

    public void insertVideo(DuplicateEntity item) {
        repository.insertVideo(item);
    }

    public void deleteDuplicate(LargeFileEntity item) {
        repository.deleteDuplicate(item);
    }

    public void insertDuplicate(LargeFileEntity item) {
        repository.insertDuplicate(item);
    }
}
