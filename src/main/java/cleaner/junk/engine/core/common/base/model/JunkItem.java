package cleaner.junk.engine.core.common.base.model;

import java.util.ArrayList;

/**
 * One piece of junk the scan found: an app's cache directory with its size in bytes. Items order
 * by size, smallest first.
 */
public class JunkItem implements Comparable<JunkItem> {

    public long size;
    public ArrayList<JunkItem> children;
    public String title;
    public String packageName;
    public String path;

    @Override
    public int compareTo(JunkItem other) {
        return Long.compare(size, other.size);
    }
}
