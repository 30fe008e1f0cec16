package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): the home
 * popups. /api/rest/support/appDialog/query (support/SupportApiProxy): the items of "appDialogs" in
 * server-data.json whose rule matches the country and language sent and that have not expired,
 * in their orderNo.
 */
final class AppDialogEndpoints {
    static final String APP_DIALOG = "/api/rest/support/appDialog/query";

    private AppDialogEndpoints() {
    }

    static void register(AppServer server) {
        ServerData data = server.data;
        server.route(APP_DIALOG, call -> appDialogs(data, call));
    }

    static Object appDialogs(ServerData data, Call call) {
        java.util.Map<String, String> sent = ConfigEndpoints.sent(call, "countryCode", "lang");
        long now = System.currentTimeMillis();
        java.util.List<JsonObject> picked = new java.util.ArrayList<>();
        for (JsonElement e : data.array(data.json, "appDialogs")) {
            JsonObject rule = e.getAsJsonObject();
            long expire = rule.has("expireTime") ? rule.get("expireTime").getAsLong() : 0;
            if ((expire == 0 || expire > now) && ServerData.matches(rule, sent)) picked.add(rule);
        }
        picked.sort(java.util.Comparator.comparingInt(o -> o.has("orderNo") ? o.get("orderNo").getAsInt() : 0));
        JsonArray datas = new JsonArray();
        for (JsonObject rule : picked) {
            JsonObject item = data.expand(rule).getAsJsonObject();
            item.remove("when");
            datas.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("datas", datas);
        return out;
    }
}
