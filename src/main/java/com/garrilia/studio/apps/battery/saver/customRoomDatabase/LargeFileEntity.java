/*
 * Holds one large_table record: a path, a shown flag and a size, plus an id set after
 * construction. MediaDaoImpl writes it through these getters and recreates it from query rows.
 */
package com.garrilia.studio.apps.battery.saver.customRoomDatabase;

public class LargeFileEntity {

    private int smartId;
    private String imagesPath;
    private boolean dataShown;
    private long allDataSize;

    public LargeFileEntity(String imagesPath, boolean dataShown, long allDataSize) {
        this.imagesPath = imagesPath;
        this.dataShown = dataShown;
        this.allDataSize = allDataSize;
    }

    public void setSmartId(int smartId) {
        this.smartId = smartId;
    }

    public String getImagesPath() {
        return imagesPath;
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
