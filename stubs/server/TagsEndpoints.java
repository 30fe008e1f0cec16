package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): the tag
 * services of com/dordeno/common/retrofitlib/api/TagsApi (signed form requests). The tags are those
 * server-data.json's "tags" holds: /api/rest/support/recommendtags answers {tags} of the sent
 * modelcode (none for a model code it does not know), /api/rest/support/template/hashtag answers
 * {hashTags}.
 */
final class TagsEndpoints {
    private TagsEndpoints() {
    }

    static void register(AppServer server) {
        ServerData data = server.data;
        server.route("/api/rest/support/recommendtags", call -> {
            JsonObject byModel = data.section("tags").getAsJsonObject("recommendTags");
            String model = call.param("modelcode", "");
            JsonObject out = new JsonObject();
            out.add("tags", byModel.has(model) ? data.expand(byModel.get(model)) : new JsonArray());
            return out;
        });
        server.route("/api/rest/support/template/hashtag", call -> {
            JsonObject out = new JsonObject();
            out.add("hashTags", data.section("tags").get("hashTags").deepCopy());
            return out;
        });
    }
}
