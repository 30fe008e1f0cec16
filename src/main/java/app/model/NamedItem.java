/*
 * Holds a name, a size and a selection flag with plain accessors. Selection starts false, and the
 * constructor sets only the name and size, whatever the unit of that size.
 */
package app.model;

public class NamedItem {

    public String name;
    public long size;
    public boolean selected = false;

    public NamedItem(String fileName, long fileSize) {
        name = fileName;
        size = fileSize;
    }

    public long getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }
}
