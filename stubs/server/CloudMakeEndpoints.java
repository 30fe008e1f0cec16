package server;

import com.google.gson.JsonObject;

import java.awt.RenderingHints;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): the cloud make
 * of the photo tools (the composite SDK's synchronous make, which app/cloud/ExportTask calls in
 * cloud mode). The AI processing is not rebuilt: a template that server-data.json's "cloudMake"
 * knows gives the sent image scaled by that template's factor (bicubic), kept here and served as
 * a file. POST /api/rest/cfc/simple/make/sync {templateCode, image (Base64), imageName} answers
 * {businessId, fileUrl, width, height}; GET /cfc/file/{businessId}.{png|jpg} is the made file.
 */
final class CloudMakeEndpoints {
    static final String MAKE = "/api/rest/cfc/simple/make/sync";
    static final String FILES = "/cfc/file/";

    private final AppServer server;
    private final Map<String, byte[]> made = new ConcurrentHashMap<>();

    private CloudMakeEndpoints(AppServer server) {
        this.server = server;
    }

    static void register(AppServer server) {
        CloudMakeEndpoints e = new CloudMakeEndpoints(server);
        server.route(MAKE, e::make);
        server.routePrefix(FILES, e::file);
    }

    private Object make(Call call) throws Exception {
        String code = call.param("templateCode", "");
        JsonObject template = server.data.section("cloudMake").getAsJsonObject("templates").getAsJsonObject(code);
        if (template == null) throw new ApiError(1001, "unknown template: " + code);
        BufferedImage in;
        try {
            in = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(call.param("image", ""))));
        } catch (IllegalArgumentException e) {
            in = null;
        }
        if (in == null) throw new ApiError(1002, "no image");
        int scale = template.get("scale").getAsInt();
        int max = template.get("maxSide").getAsInt();
        scale = Math.max(1, Math.min(scale, max / Math.max(in.getWidth(), in.getHeight())));
        int w = in.getWidth() * scale, h = in.getHeight() * scale;
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.drawImage(in, 0, 0, w, h, null);
        g.dispose();
        String ext = call.param("imageName", "").toLowerCase().matches(".*\\.jpe?g") ? "jpg" : "png";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, ext.equals("jpg") ? "jpeg" : "png", bytes);
        String id = UUID.randomUUID().toString().replace("-", "");
        made.put(id + "." + ext, bytes.toByteArray());
        JsonObject data = new JsonObject();
        data.addProperty("businessId", id);
        data.addProperty("templateCode", code);
        data.addProperty("fileUrl", server.baseUrl + FILES + id + "." + ext);
        data.addProperty("width", w);
        data.addProperty("height", h);
        return data;
    }

    private Object file(Call call) {
        String name = call.path.substring(FILES.length());
        byte[] bytes = made.get(name);
        if (bytes == null) throw new ApiError(404, "no such file: " + call.path);
        return new RawAnswer(name.endsWith(".jpg") ? "image/jpeg" : "image/png", bytes);
    }
}
