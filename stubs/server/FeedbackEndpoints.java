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
 * <li>/api/rest/workorder/feedback: with an issueReportId (the feedback chat), adds the content
 * sent as a message of that work order (404 for an unknown one); else (feedback/FeedbackApi, the
 * feedback form) stores a work order from the contact, description and device info sent and
 * answers its issueId. A blank contact, description or message is refused (code 400).</li>
 * <li>/api/rest/workorder/createIssue (FeedbackRepository): opens a work order of the feedback type
 * and device details sent (NewIssueRequest); answers its issueId.</li>
 * <li>/api/rest/workorder/getHistoryLog: the messages of the sending device's work orders, newest
 * first, as chatLogList (pageNo/pageSize paged), with the newest order's state.</li>
 * <li>/api/rest/workorder/checkNewMessage: isNew while an order of the device has a reply (see
 * reply) that the device has not marked read.</li>
 * <li>/api/rest/workorder/updateIssue (IssueDetailPresenter): stores the read mark sent (isNew, 2 once
 * the replies are read) on the order (404 for an unknown one).</li>
 * <li>/api/rest/workorder/getPhone (FbkCallMgr): the service phone number of "feedback" in
 * server-data.json.</li>
 * <li>/api/rest/support/appConfig/queryConfiguration (FaqDataCenter, UserFaqAct): the FAQ entries
 * of "feedback" whose configId is the one sent (all of them when none is sent).</li>
 * </ul>
 */
public final class FeedbackEndpoints {
    static final String FEEDBACK = "/api/rest/workorder/feedback";
    static final String HISTORY = "/api/rest/workorder/getHistoryLog";
    static final String CHECK_NEW = "/api/rest/workorder/checkNewMessage";
    static final String CREATE_ISSUE = "/api/rest/workorder/createIssue";
    static final String UPDATE_ISSUE = "/api/rest/workorder/updateIssue";
    static final String PHONE = "/api/rest/workorder/getPhone";
    static final String FAQ = "/api/rest/support/appConfig/queryConfiguration";
    private static final AtomicLong NEXT_MESSAGE = new AtomicLong(1);

    private static final List<JsonObject> WORK_ORDERS = Collections.synchronizedList(new ArrayList<>());
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private FeedbackEndpoints() {
    }

    static void register(AppServer server) {
        server.route(FEEDBACK, FeedbackEndpoints::feedback);
        server.route(HISTORY, FeedbackEndpoints::history);
        server.route(CREATE_ISSUE, FeedbackEndpoints::createIssue);
        server.route(UPDATE_ISSUE, FeedbackEndpoints::updateIssue);
        JsonObject held = server.data.json.getAsJsonObject("feedback");
        server.route(PHONE, call -> held.get("phone"));
        server.route(FAQ, call -> {
            String configId = call.param("configId", "");
            JsonArray out = new JsonArray();
            for (com.google.gson.JsonElement e : server.data.array(held, "faq")) {
                if (configId.isEmpty() || configId.equals(Call.str(e.getAsJsonObject(), "configId"))) out.add(e);
            }
            return out;
        });
        server.route(CHECK_NEW, call -> {
            boolean isNew = false;
            for (JsonObject o : workOrders()) {
                isNew |= call.deviceId().equals(Call.str(o, "deviceId")) && "1".equals(Call.str(o, "isNew"));
            }
            JsonObject out = new JsonObject();
            out.addProperty("isNew", isNew);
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
        if (call.param("issueReportId") != null) {
            return message(call);
        }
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
        return open(order, id, description, 0);
    }

    static Object createIssue(Call call) {
        JsonObject order = new JsonObject();
        long id = NEXT_ID.getAndIncrement();
        order.addProperty("issueId", id);
        order.addProperty("deviceId", call.deviceId());
        for (String key : new String[]{"feedbackTypeId", "isVip", "sysVer", "deviceType", "appVersion", "countryCode", "lang"}) {
            order.addProperty(key, call.param(key, ""));
        }
        return open(order, id, null, 0);
    }

    /** Stores the order with its first message (when there is one) and answers its id. */
    private static Object open(JsonObject order, long id, String firstMessage, int chatLogType) {
        long now = System.currentTimeMillis();
        order.addProperty("createTime", now);
        order.addProperty("issueState", 0);
        order.add("messages", new JsonArray());
        if (firstMessage != null) {
            order.getAsJsonArray("messages").add(entry(id, firstMessage, chatLogType, now));
        }
        WORK_ORDERS.add(order);
        JsonObject out = new JsonObject();
        out.addProperty("issueId", id);
        return out;
    }

    private static JsonObject entry(long issueId, String content, int chatLogType, long time) {
        JsonObject e = new JsonObject();
        e.addProperty("id", NEXT_MESSAGE.getAndIncrement());
        e.addProperty("issueReportId", issueId);
        e.addProperty("type", 0);
        e.addProperty("chatLogType", chatLogType);
        e.addProperty("content", content);
        e.addProperty("gmtCreate", time);
        return e;
    }

    static Object message(Call call) {
        long issueId = call.longParam("issueReportId", -1);
        String content = call.param("content", "").trim();
        if (content.isEmpty()) {
            throw new ApiError(400, "content is required");
        }
        synchronized (WORK_ORDERS) {
            order(issueId).getAsJsonArray("messages").add(entry(issueId, content, call.intParam("chatLogType", 0),
                    System.currentTimeMillis()));
        }
        return null;
    }

    static Object updateIssue(Call call) {
        long issueId = call.longParam("issueId", -1);
        synchronized (WORK_ORDERS) {
            order(issueId).addProperty("isNew", call.intParam("isNew", 0));
        }
        return null;
    }

    /**
     * Customer service's reply to an order (no app call stands for it): a message of type 1, which
     * makes the order new again until the device marks it read.
     */
    public static void reply(long issueId, String content) {
        synchronized (WORK_ORDERS) {
            JsonObject o = order(issueId);
            JsonObject e = entry(issueId, content, 0, System.currentTimeMillis());
            e.addProperty("type", 1);
            o.getAsJsonArray("messages").add(e);
            o.addProperty("isNew", 1);
        }
    }

    /** The stored order of an id (the caller holds WORK_ORDERS); 404 for an unknown one. */
    private static JsonObject order(long issueId) {
        for (JsonObject o : WORK_ORDERS) {
            if (o.get("issueId").getAsLong() == issueId) return o;
        }
        throw new ApiError(404, "no such issue: " + issueId);
    }

    static Object history(Call call) {
        String device = call.deviceId();
        int pageNo = Math.max(1, call.intParam("pageNo", 1));
        int pageSize = Math.max(1, call.intParam("pageSize", 20));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : workOrders()) {
            if (device.equals(Call.str(o, "deviceId"))) mine.add(0, o);
        }
        List<JsonObject> messages = new ArrayList<>();
        for (JsonObject o : mine) {
            JsonArray m = o.getAsJsonArray("messages");
            for (int i = m.size() - 1; i >= 0; i--) messages.add(m.get(i).getAsJsonObject());
        }
        JsonArray log = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(messages.size(), pageNo * pageSize); i++) {
            log.add(messages.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("chatLogList", log);
        out.addProperty("issueState", mine.isEmpty() ? 0 : mine.get(0).get("issueState").getAsInt());
        out.addProperty("completeReason", 0);
        return out;
    }
}
