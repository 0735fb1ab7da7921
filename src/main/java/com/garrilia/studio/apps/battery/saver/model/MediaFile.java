/*
 * Holds one listed entry as plain strings plus a selection flag. Nothing here parses or validates,
 * so size, duration and date must be converted from text before any arithmetic or sorting by
 * value.
 */
package com.garrilia.studio.apps.battery.saver.model;

/**
 * A file or an app listed by PrimeDetails. All values are display text: the size already
 * formatted, the duration in milliseconds and the date in epoch milliseconds, as decimal text.
 */
public class MediaFile {

    private String name;
    private String path;
    private String size;
    private String duration;
    private String type;
    private String date;
    /**
     * Set only through its setter; the six-argument constructor leaves it null.
     */
    private String packageName;
    /**
     * Starts false with either constructor and changes only through setChecked.
     */
    private boolean checked;

    /**
     * Leaves every text field null, so code reading a bean built this way has to allow for null
     * values.
     */
    public MediaFile() {
    }

    public MediaFile(String name, String path, String size, String duration, String type, String date) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.type = type;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
