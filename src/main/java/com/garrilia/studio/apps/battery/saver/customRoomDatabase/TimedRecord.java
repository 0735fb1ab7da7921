package com.garrilia.studio.apps.battery.saver.customRoomDatabase;

/**
 * Plain holder in which only priority and smartId can change after construction.
 */
public class TimedRecord {
    private String name;
    private boolean enabled;
    private long duration;
    private int priority;

    /**
     * The constructor does not set priority, so it stays 0 until this is called.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getDuration() {
        return duration;
    }

    public TimedRecord(String name, boolean enabled, long duration) {
        this.name = name;
        this.enabled = enabled;
        this.duration = duration;
    }

    /**
     * The row key of videos_table. It stays 0 until the database row is read back.
     */
    private int smartId;

    public int getSmartId() {
        return smartId;
    }

    public void setSmartId(int smartId) {
        this.smartId = smartId;
    }

    // The videos_table columns are the name (the video's path), the enabled flag and the duration
    // (the size total).
    public String getImagesPath() {
        return name;
    }

    public boolean getDataShown() {
        return enabled;
    }

    public long getAllDataSize() {
        return duration;
    }

}
