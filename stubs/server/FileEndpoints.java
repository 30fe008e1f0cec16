package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): files the app
 * downloads (DownloadServiceImpl, XYFileDownloader, the H5 download bridge).
 * <ul>
 * <li>/files/{name}: the file of "files" in server-data.json with that name: its "text" as UTF-8,
 * "mp3Frames" frames of a silent MP3, else "size" bytes made from the name (byte i is (hash of the
 * name + i) mod 256), typed by the name's extension. An unknown name is 404.</li>
 * </ul>
 */
public final class FileEndpoints {
    static final String PREFIX = "/files/";

    private FileEndpoints() {
    }

    static void register(AppServer server) {
        ServerData data = server.data;
        server.routePrefix(PREFIX, call -> file(data, call));
    }

    static Object file(ServerData data, Call call) {
        String name = call.path.substring(PREFIX.length());
        for (JsonElement e : data.array(data.json, "files")) {
            JsonObject f = e.getAsJsonObject();
            if (name.equals(Call.str(f, "name"))) {
                return new RawAnswer(contentType(name), bytes(name, f));
            }
        }
        return new RawAnswer(404, "text/plain; charset=utf-8", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The bytes of a held file, as the test side can compute them too. */
    public static byte[] bytes(String name, JsonObject f) {
        if (f.has("text")) {
            return f.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
        }
        if (f.has("mp3Frames")) {
            // MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono: 417-byte frames of 26 ms whose side info
            // and data are zero, which a decoder plays as silence.
            byte[] out = new byte[417 * f.get("mp3Frames").getAsInt()];
            for (int i = 0; i < out.length; i += 417) {
                out[i] = (byte) 0xFF;
                out[i + 1] = (byte) 0xFB;
                out[i + 2] = (byte) 0x90;
                out[i + 3] = (byte) 0xC0;
            }
            return out;
        }
        byte[] out = new byte[f.get("size").getAsInt()];
        int seed = name.hashCode();
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (seed + i);
        }
        return out;
    }

    static String contentType(String name) {
        String n = name.toLowerCase(java.util.Locale.ROOT);
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".zip")) return "application/zip";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".txt") || n.endsWith(".json")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }
}
