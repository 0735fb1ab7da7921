/*
 * Declares the storage operations on four record kinds: an insert and a delete for each, plus one
 * query each that returns all rows as LiveData, which observers read as it changes rather than in
 * a single call.
 */
package com.garrilia.studio.apps.battery.saver.customRoomDatabase;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface SmartDao
{
    void insertImage(ImageEntity item);

    void insertVideo(TimedRecord item);

    void insertDuplicate(DuplicateEntity item);

    void insertLargeFile(LargeFileEntity item);

    LiveData<List<ImageEntity>> getAllImages();

    void deleteImage(ImageEntity item);

    void deleteVideo(TimedRecord item);

    void deleteDuplicate(DuplicateEntity item);

    void deleteLargeFile(LargeFileEntity item);

    LiveData<List<TimedRecord>> getAllVideos();

    LiveData<List<DuplicateEntity>> getAllDuplicates();

    LiveData<List<LargeFileEntity>> getAllLargeFiles();
}
