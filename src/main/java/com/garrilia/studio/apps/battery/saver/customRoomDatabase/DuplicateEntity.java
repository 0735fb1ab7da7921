/*
 * Holds one duplicate-table record: a list of file paths with a shared name, a shown flag and a
 * total size. The id is not a constructor argument; MediaDaoImpl sets it after building each
 * instance from a row.
 */
package com.garrilia.studio.apps.battery.saver.customRoomDatabase;

import java.util.ArrayList;

public class DuplicateEntity {

    private int smartId;

    /**
     * Stored as one text column through ListConverters, not one row per path.
     */
    private ArrayList<String> imagesPaths;
    private boolean dataShown;
    private long allDataSize;
    private String imageName;

    public DuplicateEntity(ArrayList<String> imagesPaths, boolean dataShown, long allDataSize, String imageName) {
        this.imagesPaths = imagesPaths;
        this.dataShown = dataShown;
        this.allDataSize = allDataSize;
        this.imageName = imageName;
    }

    public void setSmartId(int smartId) {
        this.smartId = smartId;
    }

    public String getImageName() {
        return imageName;
    }

    public ArrayList<String> getImagesPaths() {
        return imagesPaths;
    }

    public int getSmartId() {
        return smartId;
    }

    public boolean getDataShown() {
        return dataShown;
    }

    public long getAllDataSize() {
        return allDataSize;
    }
}
