package com.garrilia.studio.apps.battery.saver.customRoomDatabase;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Each insert has a delete taking the same parameter type, and each of the four types has one
 * LiveData getter.
 */
public interface SmartDao
{
    void insertImage(ImageEntity item);

    void insertVideo(DuplicateEntity item);

    void insertDuplicate(LargeFileEntity item);

    void insertLarge(TimedRecord item);

    LiveData<List<ImageEntity>> getImageItems();

    void deleteImage(ImageEntity item);

    void deleteVideo(DuplicateEntity item);

    void deleteDuplicate(LargeFileEntity item);

    void deleteLarge(TimedRecord item);

    LiveData<List<DuplicateEntity>> getVideoItems();

    LiveData<List<LargeFileEntity>> getDuplicateItems();

    LiveData<List<TimedRecord>> getLargeItems();
}
