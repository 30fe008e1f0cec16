package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): the feedback
 * work orders.
 * <ul>
 * <li>/api/rest/workorder/feedback (feedback/FeedbackApi, the feedback form): stores a work order
 * from the contact, description and device info sent; answers its issueId. A blank contact or
 * description is refused (code 400).</li>
 * <li>/api/rest/workorder/getHistoryLog: the sending device's work orders, newest first, as
 * chatLogList (one entry per order, pageNo/pageSize paged), with the newest order's state.</li>
 * <li>/api/rest/workorder/checkNewMessage: isNew while an order of the device has a reply it has
 * not fetched through getHistoryLog (no one replies here, so it stays false).</li>
 * </ul>
 */
public final class FeedbackEndpoints {
    static final String FEEDBACK = "/api/rest/workorder/feedback";
    static final String HISTORY = "/api/rest/workorder/getHistoryLog";
    static final String CHECK_NEW = "/api/rest/workorder/checkNewMessage";

    private static final List<JsonObject> WORK_ORDERS = Collections.synchronizedList(new ArrayList<>());
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private FeedbackEndpoints() {
    }

    static void register(AppServer server) {
        server.route(FEEDBACK, FeedbackEndpoints::feedback);
        server.route(HISTORY, FeedbackEndpoints::history);
        server.route(CHECK_NEW, call -> {
            JsonObject out = new JsonObject();
            out.addProperty("isNew", false);
            return out;
        });
    }

    /** The work orders stored so far, oldest first (copies). */
    public static List<JsonObject> workOrders() {
        List<JsonObject> out = new ArrayList<>();
        synchronized (WORK_ORDERS) {
            for (JsonObject o : WORK_ORDERS) out.add(o.deepCopy());
        }
        return out;
    }

    static Object feedback(Call call) {
        String contact = call.param("contact", "").trim();
        String description = call.param("description", "").trim();
        if (contact.isEmpty() || description.isEmpty()) {
            throw new ApiError(400, "contact and description are required");
        }
        JsonObject order = new JsonObject();
        long id = NEXT_ID.getAndIncrement();
        order.addProperty("issueId", id);
        order.addProperty("deviceId", call.deviceId());
        order.addProperty("contact", contact);
        order.addProperty("description", description);
        order.addProperty("withLog", description.startsWith("[Log]"));
        String info = call.param("info", "");
        try {
            order.add("info", JsonParser.parseString(info).getAsJsonObject());
        } catch (RuntimeException e) {
            order.addProperty("info", info);
        }
        order.addProperty("createTime", System.currentTimeMillis());
        order.addProperty("issueState", 0);
        WORK_ORDERS.add(order);
        JsonObject out = new JsonObject();
        out.addProperty("issueId", id);
        return out;
    }

    static Object history(Call call) {
        String device = call.deviceId();
        int pageNo = Math.max(1, call.intParam("pageNo", 1));
        int pageSize = Math.max(1, call.intParam("pageSize", 20));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : workOrders()) {
            if (device.equals(Call.str(o, "deviceId"))) mine.add(0, o);
        }
        JsonArray log = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(mine.size(), pageNo * pageSize); i++) {
            JsonObject o = mine.get(i);
            JsonObject entry = new JsonObject();
            entry.add("issueId", o.get("issueId"));
            entry.addProperty("content", Call.str(o, "description"));
            entry.add("createTime", o.get("createTime"));
            entry.addProperty("itemType", 0);
            log.add(entry);
        }
        JsonObject out = new JsonObject();
        out.add("chatLogList", log);
        out.addProperty("issueState", mine.isEmpty() ? 0 : mine.get(0).get("issueState").getAsInt());
        out.addProperty("completeReason", "");
        return out;
    }
}
