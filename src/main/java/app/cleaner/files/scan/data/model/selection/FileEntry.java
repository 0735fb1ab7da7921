package app.cleaner.files.scan.data.model.selection;

/**
 * One file selected on the file review screen, by its path.
 */
public class FileEntry {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
