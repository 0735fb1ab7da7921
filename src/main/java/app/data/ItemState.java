/*
 * Mutable pair of a name and a checked flag. The name starts as null and the flag as false until
 * they are set.
 */
package app.data;

public class ItemState {

    private String name;

    private boolean checked;

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
