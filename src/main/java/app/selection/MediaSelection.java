/*
 * Keeps one list of selected Media for the whole process through a static instance. Every caller
 * shares the same list, and getItems hands out the live list itself.
 */
package app.selection;

import com.selterel.library.gallery.bean.Media;

import java.util.ArrayList;
import java.util.Collection;

public class MediaSelection {

    /**
     * Public and non-final, so reassigning it changes what getInstance returns everywhere.
     */
    public static MediaSelection instance = new MediaSelection();

    public ArrayList<Media> items = new ArrayList<>();

    public static MediaSelection getInstance() {
        return instance;
    }


    /**
     * Duplicates are not checked, so the same Media can be added twice.
     */
    public void addMedia(Media item) {
        items.add(item);
    }

    public void addAllMedia(Collection<Media> list) {
        items.addAll(list);
    }

    public void clear() {
        items.clear();
    }


    public ArrayList<Media> getItems() {
        return items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Matches by Media.equals. containsId below matches only by media id.
     */
    public boolean contains(Media media) {
        return items != null && media != null && items.contains(media);
    }

    public boolean containsId(String id) {
        if (items == null || id == null) {
            return false;
        }
        for (Media item : items) {
            if (id.equals(item.getMediaId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first equal entry, so a duplicate added twice stays in the list once.
     */
    public void removeMedia(Media item) {
        items.remove(item);
    }
}
