package server;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): the media the
 * answers point at (banner and preview pictures), which the server makes itself:
 * GET /media/{width}x{height}/{rrggbb}/{name}.png is a picture of that size and colour with the
 * name written on it. Answers in server-data.json write such URLs as "{base}/media/...".
 */
final class MediaEndpoints {
    static final String PREFIX = "/media/";

    private MediaEndpoints() {
    }

    static void register(AppServer server) {
        server.routePrefix(PREFIX, MediaEndpoints::picture);
    }

    static Object picture(Call call) throws Exception {
        String[] parts = call.path.substring(PREFIX.length()).split("/");
        if (parts.length != 3 || !parts[0].matches("\\d{1,4}x\\d{1,4}") || !parts[1].matches("[0-9a-fA-F]{6}")
                || !parts[2].endsWith(".png")) {
            throw new ApiError(404, "no such media: " + call.path);
        }
        String[] size = parts[0].split("x");
        int w = Math.max(1, Integer.parseInt(size[0]));
        int h = Math.max(1, Integer.parseInt(size[1]));
        Color color = new Color(Integer.parseInt(parts[1], 16));
        String name = parts[2].substring(0, parts[2].length() - 4);

        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(color.getRed() + color.getGreen() + color.getBlue() > 384 ? Color.BLACK : Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, Math.min(w, h) / 8)));
        int textWidth = g.getFontMetrics().stringWidth(name);
        g.drawString(name, Math.max(0, (w - textWidth) / 2), h / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new RawAnswer("image/png", out.toByteArray());
    }
}
