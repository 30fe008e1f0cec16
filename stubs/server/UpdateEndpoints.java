package server;

import com.google.gson.JsonObject;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): app updates.
 * <ul>
 * <li>/api/rest/support/appVersion/checkUpdate (mo/ApiClient, VersionUpdateManager): for an
 * installed appVersionCode below "appUpdate"'s latest appVersionCode, the latest version (its
 * appVersion, appVersionCode, title, description), enforced (isEnforceUpdate 1) when the installed
 * code is below minSupportedVersionCode; no data when the app is up to date.</li>
 * </ul>
 */
final class UpdateEndpoints {
    static final String CHECK_UPDATE = "/api/rest/support/appVersion/checkUpdate";

    private UpdateEndpoints() {
    }

    static void register(AppServer server) {
        ServerData data = server.data;
        server.route(CHECK_UPDATE, call -> checkUpdate(data, call));
    }

    static Object checkUpdate(ServerData data, Call call) {
        JsonObject latest = data.section("appUpdate");
        int installed = call.intParam("appVersionCode", -1);
        int newest = latest.has("appVersionCode") ? latest.get("appVersionCode").getAsInt() : 0;
        if (installed < 0 || installed >= newest) {
            return null;
        }
        int minimum = latest.has("minSupportedVersionCode") ? latest.get("minSupportedVersionCode").getAsInt() : 0;
        JsonObject out = new JsonObject();
        out.addProperty("appVersion", Call.str(latest, "appVersion"));
        out.addProperty("appVersionCode", newest);
        out.addProperty("isEnforceUpdate", installed < minimum ? 1 : 0);
        out.addProperty("title", Call.str(latest, "title"));
        out.addProperty("description", Call.str(latest, "description"));
        return out;
    }
}
