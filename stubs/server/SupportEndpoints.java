package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): what the app
 * shows from the server's support service.
 * <ul>
 * <li>/api/rest/support/appContent (api/AppContentApi): the items of "appContent" in
 * server-data.json of the type asked for and published after the time sent, newest first.</li>
 * <li>/api/rest/support/appConfig/v2/configuration (ModelConfigLoader): the operation configs
 * (banners, cards, topics) of "modelConfigs" whose modelCode is among the model codes sent and
 * whose rule matches the delivery type, in their "order".</li>
 * </ul>
 */
final class SupportEndpoints {
    static final String APP_CONTENT = "/api/rest/support/appContent";
    static final String CONFIGURATION = "/api/rest/support/appConfig/v2/configuration";

    private SupportEndpoints() {
    }

    static void register(AppServer server) {
        ServerData data = server.data;
        server.route(APP_CONTENT, call -> appContent(data, call));
        server.route(CONFIGURATION, call -> configuration(data, call));
    }

    static Object configuration(ServerData data, Call call) {
        java.util.Set<String> codes = new java.util.HashSet<>();
        for (String code : call.param("modelCodes", "").split(",")) {
            if (!code.trim().isEmpty()) codes.add(code.trim());
        }
        java.util.Map<String, String> sent = ConfigEndpoints.sent(call, "deliveryType", "configType", "registerTime");
        java.util.List<JsonObject> picked = new java.util.ArrayList<>();
        for (JsonElement e : data.array(data.json, "modelConfigs")) {
            JsonObject rule = e.getAsJsonObject();
            if (codes.contains(Call.str(rule, "modelCode")) && ServerData.matches(rule, sent)) picked.add(rule);
        }
        picked.sort(java.util.Comparator.comparingInt(o -> o.has("order") ? o.get("order").getAsInt() : 0));
        JsonArray configuration = new JsonArray();
        StringBuilder used = new StringBuilder();
        for (JsonObject rule : picked) {
            JsonObject item = data.expand(rule).getAsJsonObject();
            item.remove("when");
            item.remove("order");
            item.remove("modelCode");
            configuration.add(item);
            used.append(used.length() == 0 ? "" : ",").append(Call.str(item, "vcmConfigId"));
        }
        JsonObject out = new JsonObject();
        out.add("configuration", configuration);
        out.add("traces", ConfigEndpoints.traces("banner", used.toString()));
        return out;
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
