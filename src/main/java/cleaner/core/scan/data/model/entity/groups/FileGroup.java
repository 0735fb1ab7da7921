package cleaner.core.scan.data.model.entity.groups;

import app.data.ItemState;

import java.util.ArrayList;

/**
 * A group of files shown on the Status tab and the file review screen: one file by its path (also
 * its thumbnail), or for duplicates a name with the copies as items, each copy's path as its name.
 */
public class FileGroup {

    private String path;
    private String name;
    private boolean checked;
    private ArrayList<ItemState> items;

    public String getPath() {
        return path;
    }

    public String getThumbnailPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public ArrayList<ItemState> getItems() {
        return items;
    }

    public void setItems(ArrayList<ItemState> items) {
        this.items = items;
    }
}
