package cleaner.junk.engine.core.common.base.listener;

import cleaner.junk.engine.core.common.base.model.JunkItem;

import java.util.ArrayList;

/**
 * Callbacks of JunkScanTask, in this order: onBegin once, onProgress for every app examined, then
 * onFinish once with the items that hold junk.
 */
public interface JunkScanListener {

    void onBegin();

    void onProgress(JunkItem item);

    void onFinish(ArrayList<JunkItem> items);
}
