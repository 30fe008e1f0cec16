// Stand-in for the native video engine's QEffect (xiaoying.engine.clip, native, not rebuilt): an
// effect on a clip or storyboard (a cover, a filter, a text, a beat); it holds the properties it is
// given and renders nothing.
package xiaoying.engine.clip;

import java.util.HashMap;
import java.util.Map;

public class QEffect {
    private final Map<Integer, Object> properties = new HashMap<>();

    public int setProperty(int id, Object value) {
        properties.put(id, value);
        return 0;
    }

    public Object getProperty(int id) {
        return properties.get(id);
    }
}
