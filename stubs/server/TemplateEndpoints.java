package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): the template
 * center, over the catalogue "templateCatalog" of server-data.json (groups, tags, creators,
 * templates).
 * <ul>
 * <li>/api/rest/tc/getTemplateGroupListV2(Cache): the groups of the model sent (and of the
 * groupCode, when sent), by orderNo, with their second tabs (tags) in "extend".</li>
 * <li>/api/rest/tc/getRecommendTemplate, getSpecificTemplateGroupV2: a page of a group's templates,
 * of the second tab's tag when one is sent; the template asked for comes first, then by likes
 * (by publish time when the recommendation is closed).</li>
 * <li>/api/rest/tc/getSpecificTemplateInfoV2: one template by its code.</li>
 * <li>/api/rest/tc/getRelationTemplatePost: templates sharing a group or tag with the one sent (the
 * most liked when it names none), at least minSize.</li>
 * <li>/api/rest/tc/searchTemplate, searchRecommend: a page of the templates whose title, intro, tags
 * or creator contain the keyword; searchExistTemplateCreator: a page of the creators whose name
 * contains it and who have templates.</li>
 * <li>/api/rest/tc/getCreatorTemplateList: a page of a creator's templates;
 * /api/rest/ucenter/v2/infoList: the creators of the uidList.</li>
 * <li>/api/rest/tc/getAudioInfoList: the track of the audioType and audioId sent, with its files from
 * "audios"; a track the catalogue does not hold comes without files.</li>
 * <li>/api/rest/rs/exposure/report, /api/rest/rs/action/report: recorded (see reports()).</li>
 * <li>/template/{code}.zip: the template file: a zip holding "{code}.xyt", whose text is the
 * template's code (what the app reads back from a downloaded template); a template that names its
 * own "downUrl" (a wallpaper's picture or video) points there instead.</li>
 * </ul>
 * Pictures point at MediaEndpoints; "count" beside "data" is the total of a paged list.
 */
final class TemplateEndpoints {
    static final String FILE_PREFIX = "/template/";

    private static final List<JsonObject> REPORTS = new ArrayList<>();

    private TemplateEndpoints() {
    }

    static void register(AppServer server) {
        ServerData data = server.data;
        server.route("/api/rest/tc/getTemplateGroupListV2", call -> groups(data, call));
        server.route("/api/rest/tc/getTemplateGroupListV2Cache", call -> groups(data, call));
        server.route("/api/rest/tc/getRecommendTemplate", call -> groupTemplates(data, call));
        server.route("/api/rest/tc/getSpecificTemplateGroupV2", call -> groupTemplates(data, call));
        server.route("/api/rest/tc/getSpecificTemplateInfoV2", call -> info(data, call));
        server.route("/api/rest/tc/getRelationTemplatePost", call -> related(data, call));
        server.route("/api/rest/tc/searchTemplate", call -> search(data, call, "pageNo"));
        server.route("/api/rest/tc/searchRecommend", call -> search(data, call, "pageNum"));
        server.route("/api/rest/tc/searchExistTemplateCreator", call -> searchCreators(data, call));
        server.route("/api/rest/tc/getCreatorTemplateList", call -> creatorTemplates(data, call));
        server.route("/api/rest/ucenter/v2/infoList", call -> creatorInfo(data, call));
        server.route("/api/rest/tc/getAudioInfoList", call -> audios(data, call));
        server.route("/api/rest/rs/exposure/report", call -> report("exposure", call));
        server.route("/api/rest/rs/action/report", call -> report("action", call));
        server.routePrefix(FILE_PREFIX, call -> templateFile(data, call));
    }

    /** The reports the app sent so far, each with its "kind" (exposure or action). */
    static synchronized List<JsonObject> reports() {
        return new ArrayList<>(REPORTS);
    }

    private static JsonObject catalog(ServerData data) {
        return data.section("templateCatalog");
    }

    private static List<JsonObject> all(ServerData data, String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.array(catalog(data), name)) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject find(ServerData data, String name, String key, String value) {
        for (JsonObject o : all(data, name)) {
            if (value != null && value.equalsIgnoreCase(Call.str(o, key))) return o;
        }
        return null;
    }

    private static Set<String> strings(JsonObject o, String name) {
        Set<String> out = new HashSet<>();
        if (o.has(name) && o.get(name).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(name)) out.add(e.getAsString());
        }
        return out;
    }

    private static String media(ServerData data, int w, int h, String color, String name) {
        return data.baseUrl + MediaEndpoints.PREFIX + w + "x" + h + "/" + color + "/"
                + name.replaceAll("[^A-Za-z0-9]+", "_") + ".png";
    }

    // ---- groups

    static Object groups(ServerData data, Call call) {
        String model = call.param("model", "");
        String groupCode = call.param("groupCode");
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject g : all(data, "groups")) {
            if (model.equals(Call.str(g, "model")) && (groupCode == null || groupCode.equals(Call.str(g, "groupCode")))) {
                picked.add(g);
            }
        }
        picked.sort(Comparator.comparingInt(g -> g.get("orderNo").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject g : picked) {
            String code = Call.str(g, "groupCode");
            JsonObject item = new JsonObject();
            item.addProperty("groupCode", code);
            item.addProperty("orderNo", g.get("orderNo").getAsInt());
            item.addProperty("title", Call.str(g, "title"));
            item.addProperty("intro", Call.str(g, "intro"));
            item.addProperty("model", model);
            item.addProperty("lang", call.language());
            item.addProperty("icon", media(data, 120, 120, "5b3cc4", Call.str(g, "title")));
            item.addProperty("banner", media(data, 720, 300, "5b3cc4", Call.str(g, "title")));
            int size = 0;
            long modified = 0;
            for (JsonObject t : all(data, "templates")) {
                if (strings(t, "groups").contains(code)) {
                    size++;
                    modified = Math.max(modified, t.get("publishTime").getAsLong());
                }
            }
            item.addProperty("size", size);
            JsonArray tabs = new JsonArray();
            int order = 0;
            for (JsonElement tagId : g.getAsJsonArray("tabs")) {
                JsonObject tag = find(data, "tags", "id", tagId.getAsString());
                if (tag == null) continue;
                JsonObject parameter = new JsonObject();
                parameter.addProperty("tagID", tagId.getAsString());
                JsonObject event = new JsonObject();
                event.addProperty("code", "630010");
                event.addProperty("parameter", parameter.toString());
                JsonObject tab = new JsonObject();
                tab.addProperty("name", Call.str(tag, "name"));
                tab.addProperty("order", order++);
                tab.add("event", event);
                tabs.add(tab);
            }
            JsonObject extend = new JsonObject();
            extend.addProperty("packageModifyTime", String.valueOf(modified));
            extend.add("secondTabList", tabs);
            item.addProperty("extend", extend.toString());
            out.add(item);
        }
        return new Counted(out, out.size());
    }

    // ---- templates

    /**
     * A template as the template center describes it (TemplateProxy.SpecificTemplateGroupResponseExt.Data),
     * with the slots, rule, switches and event of the catalogue entry as it holds them.
     */
    static JsonObject template(ServerData data, JsonObject t, String traceId) {
        String code = Call.str(t, "templateCode");
        String title = Call.str(t, "title");
        String color = Call.str(t, "color");
        JsonObject o = new JsonObject();
        o.addProperty("templateCode", code);
        o.addProperty("title", title);
        o.addProperty("titleFromTemplate", title);
        o.addProperty("intro", Call.str(t, "intro"));
        o.addProperty("introFromTemplate", Call.str(t, "intro"));
        o.addProperty("tcid", "5");
        o.addProperty("subTcid", Call.str(t, "subTcid"));
        o.addProperty("version", 1);
        o.addProperty("width", 360);
        o.addProperty("height", 640);
        o.addProperty("duration", "15000");
        o.addProperty("likecount", t.get("likecount").getAsInt());
        o.addProperty("publishTime", t.get("publishTime").getAsLong());
        o.addProperty("iconFromTemplate", media(data, 360, 640, color, title));
        o.addProperty("icon", media(data, 360, 640, color, title));
        o.addProperty("showImg", media(data, 360, 640, color, title));
        o.addProperty("previewurl", media(data, 360, 640, color, title));
        o.addProperty("previewtype", 1);
        o.addProperty("downUrl", t.has("downUrl") ? data.expand(t.get("downUrl")).getAsString() : data.baseUrl + FILE_PREFIX + code + ".zip");
        o.addProperty("filename", code + ".zip");
        o.addProperty("fileformat", "zip");
        for (String key : new String[]{"templateImgLength", "templateTextLength", "templateRule", "templateExtend", "eventFromTemplateInfo"}) {
            if (t.has(key)) o.add(key, t.get(key));
        }
        JsonArray tags = new JsonArray();
        for (String tag : strings(t, "tags")) tags.add(Integer.parseInt(tag));
        o.add("number", tags);
        o.addProperty("traceId", traceId);
        // A lyric template's event names its music track (code 630005).
        o.addProperty("event", Call.str(t, "event"));
        JsonObject creator = find(data, "creators", "creatorId", Call.str(t, "creatorId"));
        if (creator != null) {
            o.addProperty("creatorId", Call.str(creator, "creatorId"));
            o.addProperty("creatorName", Call.str(creator, "name"));
            o.addProperty("creatorGender", creator.get("gender").getAsInt());
            o.addProperty("creatorAvatarUrl", media(data, 200, 200, Call.str(creator, "color"), Call.str(creator, "name")));
            o.addProperty("author", Call.str(creator, "name"));
        }
        return o;
    }

    /** One page (from 1) of the list, made into answers, with the total count. */
    private static Counted page(ServerData data, List<JsonObject> list, int page, int size, String trace) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            out.add(template(data, list.get(i), trace + ":" + page + ":" + i));
        }
        return new Counted(out, list.size());
    }

    static Object groupTemplates(ServerData data, Call call) {
        String groupCode = call.param("groupCode", call.param("groupCodes", ""));
        String tag = call.param("subTabTag");
        String first = call.param("templateCode");
        boolean byTime = "true".equals(call.param("closeRecommend"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : all(data, "templates")) {
            if (strings(t, "groups").contains(groupCode) && (tag == null || strings(t, "tags").contains(tag))) list.add(t);
        }
        list.sort(Comparator.comparingLong(t -> -(byTime ? t.get("publishTime").getAsLong() : t.get("likecount").getAsLong())));
        for (int i = 0; i < list.size(); i++) {
            if (first != null && first.equalsIgnoreCase(Call.str(list.get(i), "templateCode"))) list.add(0, list.remove(i));
        }
        return page(data, list, call.intParam("pageNum", 1), call.intParam("pageSize", 20), "group:" + groupCode);
    }

    static Object audios(ServerData data, Call call) {
        String type = call.param("audioType", "");
        String id = call.param("audioId", "");
        JsonObject track = new JsonObject();
        track.addProperty("audioType", type);
        track.addProperty("audioId", id);
        for (JsonObject a : all(data, "audios")) {
            if (type.equals(Call.str(a, "audioType")) && id.equals(Call.str(a, "audioId"))) track = a;
        }
        JsonArray out = new JsonArray();
        out.add(data.expand(track));
        return out;
    }

    static Object info(ServerData data, Call call) {
        JsonObject t = find(data, "templates", "templateCode", call.param("templateCode"));
        if (t == null) throw new ApiError(404, "no such template: " + call.param("templateCode"));
        return template(data, t, "info");
    }

    static Object related(ServerData data, Call call) {
        JsonObject shared = find(data, "templates", "templateCode", call.param("shareTemplateCode"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : all(data, "templates")) {
            if (t == shared) continue;
            if (shared == null || overlap(strings(t, "groups"), strings(shared, "groups")) > 0
                    || overlap(strings(t, "tags"), strings(shared, "tags")) > 0) list.add(t);
        }
        list.sort(Comparator.comparingInt((JsonObject t) -> shared == null ? 0 : -overlap(strings(t, "tags"), strings(shared, "tags")))
                .thenComparingLong(t -> -t.get("likecount").getAsLong()));
        int size = Math.max(call.intParam("pageSize", 6), call.intParam("minSize", 0));
        return page(data, list, 1, size, "relation:" + call.param("recSceneCode", ""));
    }

    private static int overlap(Set<String> a, Set<String> b) {
        int n = 0;
        for (String x : a) if (b.contains(x)) n++;
        return n;
    }

    private static boolean matches(ServerData data, JsonObject t, String keyword) {
        StringBuilder text = new StringBuilder(Call.str(t, "title")).append(' ').append(Call.str(t, "intro"));
        for (String tag : strings(t, "tags")) {
            JsonObject o = find(data, "tags", "id", tag);
            if (o != null) text.append(' ').append(Call.str(o, "name"));
        }
        JsonObject creator = find(data, "creators", "creatorId", Call.str(t, "creatorId"));
        if (creator != null) text.append(' ').append(Call.str(creator, "name"));
        return text.toString().toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    static Object search(ServerData data, Call call, String pageKey) {
        String keyword = call.param("keyword", "").trim();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : all(data, "templates")) {
            if (!keyword.isEmpty() && matches(data, t, keyword)) list.add(t);
        }
        list.sort(Comparator.comparingLong(t -> -t.get("likecount").getAsLong()));
        return page(data, list, call.intParam(pageKey, 1), call.intParam("pageSize", 20), "search:" + keyword);
    }

    static Object searchCreators(ServerData data, Call call) {
        String keyword = call.param("keyword", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : all(data, "creators")) {
            boolean hasTemplates = false;
            for (JsonObject t : all(data, "templates")) {
                if (Call.str(c, "creatorId").equals(Call.str(t, "creatorId"))) hasTemplates = true;
            }
            if (hasTemplates && !keyword.isEmpty() && Call.str(c, "name").toLowerCase(Locale.ROOT).contains(keyword)) found.add(c);
        }
        int page = call.intParam("pageNum", 1);
        int size = call.intParam("pageSize", 20);
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(found.size(), page * size); i++) {
            JsonObject c = found.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("creatorId", Call.str(c, "creatorId"));
            o.addProperty("creatorName", Call.str(c, "name"));
            o.addProperty("creatorAvatarUrl", media(data, 200, 200, Call.str(c, "color"), Call.str(c, "name")));
            out.add(o);
        }
        return new Counted(out, found.size());
    }

    static Object creatorTemplates(ServerData data, Call call) {
        String creatorId = call.param("creatorId", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : all(data, "templates")) {
            if (creatorId.equals(Call.str(t, "creatorId"))) list.add(t);
        }
        list.sort(Comparator.comparingLong(t -> -t.get("publishTime").getAsLong()));
        return page(data, list, call.intParam("pageNum", 1), call.intParam("pageSize", 20), "creator:" + creatorId);
    }

    static Object creatorInfo(ServerData data, Call call) {
        JsonArray out = new JsonArray();
        JsonElement uids = call.content.get("uidList");
        if (uids != null && uids.isJsonArray()) {
            for (JsonElement uid : uids.getAsJsonArray()) {
                JsonObject c = uid.isJsonNull() ? null : find(data, "creators", "creatorId", uid.getAsString());
                if (c == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("uid", Call.str(c, "creatorId"));
                o.addProperty("nickname", Call.str(c, "name"));
                o.addProperty("gender", c.get("gender").getAsInt());
                o.addProperty("avatarUrl", media(data, 200, 200, Call.str(c, "color"), Call.str(c, "name")));
                JsonObject extend = new JsonObject();
                extend.addProperty("selfIntro", Call.str(c, "intro"));
                if (c.has("platformId")) {
                    JsonObject platform = new JsonObject();
                    platform.addProperty("platformId", Call.str(c, "platformId"));
                    platform.addProperty("platformName", Call.str(c, "platformName"));
                    platform.addProperty("platformType", c.get("platformType").getAsInt());
                    extend.add("platform", platform);
                }
                o.add("extendInfo", extend);
                out.add(o);
            }
        }
        return out;
    }

    static Object report(String kind, Call call) {
        JsonObject r = call.content.deepCopy();
        r.addProperty("kind", kind);
        synchronized (TemplateEndpoints.class) {
            REPORTS.add(r);
        }
        return new JsonObject();
    }

    static Object templateFile(ServerData data, Call call) throws Exception {
        String name = call.path.substring(FILE_PREFIX.length());
        String code = name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
        if (find(data, "templates", "templateCode", code) == null) throw new ApiError(404, "no such template file: " + name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(code + ".xyt"));
            zip.write(code.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new RawAnswer("application/zip", bytes.toByteArray());
    }
}
