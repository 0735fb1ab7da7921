package cleaner.junk.engine.core.common.base.model;

import java.util.ArrayList;

/**
 * A group of junk items with the sum of their sizes in bytes, which the screens keep up to date.
 */
public class JunkCategory {

    public ArrayList<JunkItem> items;
    public long size;
}
