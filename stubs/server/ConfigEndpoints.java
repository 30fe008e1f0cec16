package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): the app and
 * ad configuration that the app fetches at start (com/dordeno/common/retrofitlib/api/ConfigApi,
 * called by AppProxy). Each answer is picked from the rules in server-data.json ("efficacy",
 * "adConfig", "personalConfigs") by what the request says about the user (country, language, user
 * type, delivery type, install referrer fields).
 */
final class ConfigEndpoints {
    static final String EFFICACY = "/api/rest/support/efficacy/v2/queryEfficacy";
    static final String AD_CONFIG = "/api/rest/support/advertise/v2/queryConfigWithNewAb";
    static final String PERSONAL_CONFIGS = "/api/rest/rs/item/getPersonalConfigs";

    private ConfigEndpoints() {
    }

    static void register(AppServer server) {
        ServerData data = server.data;
        server.route(EFFICACY, call -> efficacy(data, call));
        server.route(AD_CONFIG, call -> adConfig(data, call));
        server.route(PERSONAL_CONFIGS, call -> personalConfigs(data, call));
    }

    /** The request values rules are matched against. */
    static Map<String, String> sent(Call call, String... names) {
        Map<String, String> m = new HashMap<>();
        for (String n : names) {
            String v = call.param(n);
            if (v != null) m.put(n, v);
        }
        m.put("lang", call.language());
        String country = call.param("country");
        if (country != null) m.put("country", country.toUpperCase(Locale.ROOT));
        return m;
    }

    /**
     * QueryEfficacyRespData: efficacyList = every matching config (a later rule wins for the same
     * key; each RELEASE_ key is also given in its debug_ form, as app/config2/RemoteConfig reads it
     * in debug builds), abTagList = the matching A/B tags as a JSON array text, traces naming the
     * rules used.
     */
    static Object efficacy(ServerData data, Call call) {
        JsonObject section = data.section("efficacy");
        Map<String, String> sent = sent(call, "userType", "deliveryType", "registerTime", "detailDelivery");
        Map<String, JsonElement> configs = new LinkedHashMap<>();
        Map<String, JsonElement> noDevice = new LinkedHashMap<>();
        StringBuilder used = new StringBuilder();
        for (JsonElement e : data.array(section, "configs")) {
            JsonObject rule = e.getAsJsonObject();
            if (!ServerData.matches(rule, sent)) continue;
            String key = rule.get("key").getAsString();
            JsonElement value = rule.get("value");
            put(configs, key, value);
            if (rule.has("noDevice") && rule.get("noDevice").getAsBoolean()) put(noDevice, key, value);
            if (rule.has("id")) used.append(used.length() == 0 ? "" : ",").append(rule.get("id").getAsString());
        }
        JsonArray tags = new JsonArray();
        for (JsonElement e : data.array(section, "abTags")) {
            JsonObject rule = e.getAsJsonObject();
            if (ServerData.matches(rule, sent)) tags.add(rule.get("tag").getAsString());
        }
        JsonArray powers = new JsonArray();
        for (JsonElement e : data.array(section, "userPowers")) {
            JsonObject rule = e.getAsJsonObject();
            if (ServerData.matches(rule, sent)) powers.add(rule.get("power").getAsString());
        }
        JsonObject out = new JsonObject();
        out.addProperty("abTagList", tags.toString());
        out.add("efficacyList", Wire.GSON.toJsonTree(configs));
        out.add("userPowerList", powers);
        out.add("noDeviceConfigs", Wire.GSON.toJsonTree(call.deviceId().isEmpty() ? configs : noDevice));
        out.add("traces", traces("efficacy", used.toString()));
        return out;
    }

    private static void put(Map<String, JsonElement> configs, String key, JsonElement value) {
        configs.put(key, value);
        if (key.startsWith("RELEASE_")) {
            configs.put("debug_" + key.substring("RELEASE_".length()).toLowerCase(Locale.ROOT), value);
        }
    }

    /**
     * QueryAdRespData: configuration = the placements (dispPos, adMatrix, ...) whose rule matches
     * the user type and delivery type sent; traces name the placements.
     */
    static Object adConfig(ServerData data, Call call) {
        Map<String, String> sent = sent(call, "userType", "deliveryType", "registerTime", "detailDelivery");
        JsonArray configuration = new JsonArray();
        StringBuilder used = new StringBuilder();
        for (JsonElement e : data.array(data.json, "adConfig")) {
            JsonObject rule = e.getAsJsonObject();
            if (!ServerData.matches(rule, sent)) continue;
            JsonObject placement = rule.deepCopy();
            placement.remove("when");
            configuration.add(placement);
            used.append(used.length() == 0 ? "" : ",").append(Call.str(placement, "dispPos"));
        }
        JsonObject out = new JsonObject();
        out.add("configuration", configuration);
        out.add("traces", traces("config", used.toString()));
        return out;
    }

    /**
     * PersonalConfigRespData: the recommended configs whose rule matches the userCurrentInfo sent
     * (none when it says closeRecommend), with a uuid fixed per device and config version.
     */
    static Object personalConfigs(ServerData data, Call call) {
        JsonObject section = data.section("personalConfigs");
        JsonObject info = call.content.has("userCurrentInfo") && call.content.get("userCurrentInfo").isJsonObject()
                ? call.content.getAsJsonObject("userCurrentInfo") : new JsonObject();
        Map<String, String> sent = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : info.entrySet()) {
            if (e.getValue().isJsonPrimitive()) sent.put(e.getKey(), e.getValue().getAsString());
        }
        long version = section.has("configVersionId") ? section.get("configVersionId").getAsLong() : 1;
        String now = String.valueOf(System.currentTimeMillis());
        JsonArray recList = new JsonArray();
        if (!"true".equalsIgnoreCase(sent.get("closeRecommend"))) {
            for (JsonElement e : data.array(section, "items")) {
                JsonObject rule = e.getAsJsonObject();
                if (!ServerData.matches(rule, sent)) continue;
                JsonObject item = rule.deepCopy();
                item.remove("when");
                item.addProperty("time", now);
                recList.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("configVersionId", version);
        out.addProperty("layerId", section.has("layerId") ? section.get("layerId").getAsLong() : 0);
        out.addProperty("revealUnitId", Call.str(section, "revealUnitId"));
        out.addProperty("uuid", UUID.nameUUIDFromBytes((call.deviceId() + "/" + version)
                .getBytes(StandardCharsets.UTF_8)).toString());
        out.add("recList", recList);
        return out;
    }

    static JsonArray traces(String scene, String used) {
        JsonArray traces = new JsonArray();
        JsonObject t = new JsonObject();
        t.addProperty("sceneCode", scene);
        t.addProperty("trace", scene + ":" + used);
        traces.add(t);
        return traces;
    }
}
