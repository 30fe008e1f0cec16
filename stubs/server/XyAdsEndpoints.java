package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): the house-ad
 * network (app/ads/api/AdService, AdRepository), over "xyAds" in server-data.json:
 * <ul>
 * <li>/api/rest/adc/ad/recommend: the creatives of the sent adUnitId, those the sent latestVisits
 * do not name first, at most "size" of them;</li>
 * <li>/api/rest/support/advertise/v2/banner/query: the first creative of the sent blockNumber;</li>
 * <li>/api/rest/adx/rtb/bid: the highest bid of the sent adUnitId that reaches the sent bidFloor,
 * with the request's uuid as requestId, or hasAd false.</li>
 * </ul>
 * Creatives point their pictures at MediaEndpoints; exposure and click reports are recorded by
 * TemplateEndpoints (/api/rest/rs/{exposure,action}/report).
 */
final class XyAdsEndpoints {
    static final String RECOMMEND = "/api/rest/adc/ad/recommend";
    static final String BANNER = "/api/rest/support/advertise/v2/banner/query";
    static final String BID = "/api/rest/adx/rtb/bid";

    private XyAdsEndpoints() {
    }

    static void register(AppServer server) {
        ServerData data = server.data;
        server.route(RECOMMEND, call -> recommend(data, call));
        server.route(BANNER, call -> banner(data, call));
        server.route(BID, call -> bid(data, call));
    }

    private static List<JsonObject> creatives(ServerData data, String adUnitId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.array(data.section("xyAds"), "creatives")) {
            JsonObject c = e.getAsJsonObject();
            if (adUnitId != null && adUnitId.equals(Call.str(c, "adUnitId"))) {
                out.add(data.expand(c).getAsJsonObject());
            }
        }
        return out;
    }

    static Object recommend(ServerData data, Call call) {
        Set<String> visited = new HashSet<>();
        if (call.content.has("latestVisits")) {
            for (JsonElement e : call.content.getAsJsonArray("latestVisits")) visited.add(e.getAsString());
        }
        List<JsonObject> fresh = new ArrayList<>();
        List<JsonObject> seen = new ArrayList<>();
        for (JsonObject c : creatives(data, call.param("adUnitId"))) {
            (visited.contains(Call.str(c, "adId")) ? seen : fresh).add(c);
        }
        fresh.addAll(seen);
        int size = call.intParam("size", 1);
        JsonArray out = new JsonArray();
        for (int i = 0; i < fresh.size() && i < size; i++) out.add(fresh.get(i));
        return out;
    }

    static Object banner(ServerData data, Call call) throws ApiError {
        List<JsonObject> found = creatives(data, call.param("blockNumber"));
        if (found.isEmpty()) throw new ApiError(-101, "no ad for block " + call.param("blockNumber"));
        return found.get(0);
    }

    static Object bid(ServerData data, Call call) {
        String unit = call.param("adUnitId");
        String floorText = call.param("bidFloor");
        double floor = floorText == null ? 0 : Double.parseDouble(floorText);
        JsonObject best = null;
        for (JsonElement e : data.array(data.section("xyAds"), "bids")) {
            JsonObject b = e.getAsJsonObject();
            double price = b.get("price").getAsDouble();
            if (unit != null && unit.equals(Call.str(b, "adUnitId")) && price >= floor
                    && (best == null || price > best.get("price").getAsDouble())) {
                best = b;
            }
        }
        JsonObject top = new JsonObject();
        String uuid = call.param("uuid", "");
        top.addProperty("id", uuid);
        top.addProperty("requestId", uuid);
        top.addProperty("hasAd", best != null);
        top.addProperty("cur", "USD");
        JsonArray list = new JsonArray();
        if (best != null) {
            JsonObject ad = data.expand(best).getAsJsonObject();
            ad.remove("adUnitId");
            list.add(ad);
            top.addProperty("bidid", uuid + "-" + Call.str(best, "seat"));
            top.addProperty("seat", Call.str(best, "seat"));
            top.addProperty("eventTrack", unit + ":" + Call.str(best, "seat"));
        }
        return new Enveloped(list, top);
    }
}
