package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): the texts the
 * app shows from the server (api/AppContentApi, /api/rest/support/appContent): the items of
 * "appContent" in server-data.json of the type asked for and published after the time sent,
 * newest first.
 */
final class SupportEndpoints {
    static final String APP_CONTENT = "/api/rest/support/appContent";

    private SupportEndpoints() {
    }

    static void register(AppServer server) {
        ServerData data = server.data;
        server.route(APP_CONTENT, call -> appContent(data, call));
    }

    static Object appContent(ServerData data, Call call) {
        int type = call.intParam("type", 0);
        long after = call.longParam("publishTime", 0);
        JsonArray items = new JsonArray();
        for (JsonElement e : data.array(data.json, "appContent")) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("type").getAsInt() == type && item.get("publishTime").getAsLong() > after) {
                items.add(item.deepCopy());
            }
        }
        JsonArray sorted = new JsonArray();
        while (items.size() > 0) {
            int newest = 0;
            for (int i = 1; i < items.size(); i++) {
                if (items.get(i).getAsJsonObject().get("publishTime").getAsLong()
                        > items.get(newest).getAsJsonObject().get("publishTime").getAsLong()) newest = i;
            }
            sorted.add(items.remove(newest));
        }
        JsonObject out = new JsonObject();
        out.add("items", sorted);
        return out;
    }
}
