package server;

import com.google.gson.JsonObject;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): device
 * registration and reports (com/dordeno/mobile/platform/device/api/DeviceApi and its /gw/ copies).
 * Devices are kept by device id while the server runs; register answers the app's DeviceUserInfo
 * (duid, registerTime, matchType 0 for a new device and 1 for a known one, ...); reports are
 * recorded.
 */
final class DeviceEndpoints {
    private DeviceEndpoints() {
    }

    static void register(AppServer server) {
        ServerData data = server.data;
        for (String prefix : new String[]{"/api/rest/dc", "/api/rest/gw/dc"}) {
            server.route(prefix + "/v3/r", call -> registerDevice(data, call));
            server.route(prefix + "/v3/deviceInfoUpdate", call -> registerDevice(data, call));
            server.route(prefix + "/v3/report", call -> report(data, call));
            server.route(prefix + "/v3/deviceReport", call -> report(data, call));
            server.route(prefix + "/v2/deactivateDeivce", call -> deactivate(data, call));
        }
    }

    static String deviceId(Call call) {
        String id = call.deviceId();
        if (id.isEmpty()) id = call.param("uuid", "");
        if (id.isEmpty()) throw new ApiError(1101, "no device id");
        return id;
    }

    static Object registerDevice(ServerData data, Call call) {
        String zone = call.param("zoneCode", call.param("countryCode", call.param("country")));
        return data.register(deviceId(call), zone, call.param("deviceModel", call.param("model")),
                System.currentTimeMillis());
    }

    static Object report(ServerData data, Call call) {
        JsonObject r = call.content.deepCopy();
        r.addProperty("path", call.path);
        r.addProperty("deviceId", call.deviceId());
        r.addProperty("receivedAt", System.currentTimeMillis());
        data.reports.add(r);
        ServerData.Device d = data.device(call.deviceId());
        if (d != null) d.lastRequestTime = System.currentTimeMillis();
        return null;
    }

    static Object deactivate(ServerData data, Call call) {
        ServerData.Device d = data.device(deviceId(call));
        if (d == null) throw new ApiError(1102, "unknown device");
        d.deactivated = true;
        return null;
    }
}
