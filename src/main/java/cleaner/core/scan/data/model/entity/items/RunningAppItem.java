package cleaner.core.scan.data.model.entity.items;

import android.graphics.drawable.Drawable;

/**
 * A running app as the RAM scans list it. The memory is the text the scans pass in (the PSS sum
 * of its processes, in KB); the process name is also the package the kill calls use.
 */
public class RunningAppItem {

    private Drawable icon;
    private String name;
    private String memorySize;
    private String processName;
    private String status;

    public RunningAppItem(Drawable icon, String name, String memoryKb, String processName) {
        this.icon = icon;
        this.name = name;
        this.memorySize = memoryKb;
        this.processName = processName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getMemorySize() {
        return memorySize;
    }

    public String getProcessName() {
        return processName;
    }

    public String getPackageName() {
        return processName;
    }

    public void setPackageName(String packageName) {
        this.processName = packageName;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
