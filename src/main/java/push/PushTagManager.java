package push;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The tags that push messages are aimed at (language, country, community, ...). setTags stages a
 * set (null stages none); commitTags makes the staged set the one in force.
 */
public class PushTagManager {

    private static volatile PushTagManager instance;

    private Set<String> pendingTags;
    private Set<String> tags = Collections.emptySet();

    public static PushTagManager getInstance() {
        if (instance == null) {
            synchronized (PushTagManager.class) {
                if (instance == null) {
                    instance = new PushTagManager();
                }
            }
        }
        return instance;
    }

    public synchronized void setTags(Set<String> tags) {
        pendingTags = tags;
    }

    /** The set in force. */
    public synchronized Set<String> getTags() {
        return tags;
    }

    public synchronized void commitTags() {
        tags = pendingTags == null ? Collections.<String>emptySet()
                : Collections.unmodifiableSet(new LinkedHashSet<>(pendingTags));
    }
}
