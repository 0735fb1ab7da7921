package com.garrilia.studio.apps.battery.saver.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * An app as the scans list it: package name, icon, uid, cpu usage and an "on"/"off" state. Lists
 * of it travel in the Serializable extra "apps", so the icon is transient and is not carried.
 */
public class AppInfo implements Serializable {

    private String packageName;
    private transient Drawable icon;
    private int uid;
    private String cpuUsage;
    private String state;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(String cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
