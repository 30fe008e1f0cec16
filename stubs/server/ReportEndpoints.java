package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): the
 * attribution reports of report/api/ReportApi (called by the media sources of
 * com/dordeno/mobile/platform/mediasource). Every report is recorded. A source report is answered
 * with the deep link that the server's "attribution" data gives the campaign that the sent install
 * referrer or link names (utm_campaign or campaign). The server holds no ad clicks, so a device
 * match (UAC, third-party link record) finds no campaign.
 */
final class ReportEndpoints {
    private ReportEndpoints() {
    }

    static void register(AppServer server) {
        ServerData data = server.data;
        server.route("/api/rest/report/v3/uacs2s", call -> deviceMatch(data, call));
        server.route("/api/rest/report/link/record", call -> deviceMatch(data, call));
        server.route("/api/rest/report/sourcereport", call -> source(data, call));
        server.route("/api/rest/drc/sourceReport", call -> source(data, call));
    }

    /** ReportUACResponse.Data / ReportThirdtResponse.Data: no click is known for a device, so no campaign. */
    static Object deviceMatch(ServerData data, Call call) {
        DeviceEndpoints.report(data, call);
        return new JsonObject();
    }

    /** ReportSourceResponse.Data: the deep link of the campaign that the sent source names. */
    static Object source(ServerData data, Call call) {
        DeviceEndpoints.report(data, call);
        JsonObject answer = new JsonObject();
        String campaign = campaignOf(call.content);
        JsonElement link = campaign == null ? null : campaignLink(data, campaign);
        if (link != null) answer.add("deepLinkResponse", link);
        return answer;
    }

    static JsonElement campaignLink(ServerData data, String campaign) {
        JsonElement link = data.section("attribution").getAsJsonObject("campaigns").get(campaign);
        if (link == null) return null;
        JsonObject vo = link.getAsJsonObject().deepCopy();
        vo.addProperty("campaign", campaign);
        return vo;
    }

    /** The utm_campaign or campaign parameter of any text value sent (a referrer or a link). */
    static String campaignOf(JsonObject content) {
        for (String key : content.keySet()) {
            JsonElement v = content.get(key);
            if (!v.isJsonPrimitive()) continue;
            String text = URLDecoder.decode(v.getAsString(), StandardCharsets.UTF_8);
            int q = text.indexOf('?');
            for (String pair : text.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) continue;
                String name = pair.substring(0, eq);
                if (name.equals("utm_campaign") || name.equals("campaign")) return pair.substring(eq + 1);
            }
        }
        return null;
    }
}
