/*
 * Converts JSON text to objects and back through one shared Gson; parseDataT takes a TypeToken so
 * generic targets like lists keep their element type.
 */
package json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/** JSON to objects and back, with Gson. */
public class JsonParser2 {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static <T> T parseDataT(String json, TypeToken<T> type) {
        return GSON.fromJson(json, type.getType());
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
