package app.network.transform;

import java.util.Map;

public interface ParamsTransformer {

    /**
     * Works on the given map in place; nothing is returned in its place.
     */
    void transform(Map<String, Object> params);
}
