// Stand-in for the template store's server (the catalogue OnlineStoreManager asks for at
// {base}/store/401, and the template package host templates.example), which can't be had here.
// Plain Java (com.sun.net.httpserver, javax.imageio, Gson), mounted on the stand-in server by
// register(). The catalogue is built from the table below; a template package is its mask, a PNG
// drawn on request: a frame coloured by the template's name with as many fully transparent photo
// slots as the number in its file name (".../masks/<name>-<slots>.png").
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves any request method: /store/401 gets a JSON catalogue built from CATALOGUE, with category
 * ids 4011, 4012 and 4013 and template ids such as 4011_cover. A path
 * /templates.example/masks/<key>-<n>.png gets a 120x160 PNG drawn on the spot, a frame in a hue
 * taken from the key's hash with n fully transparent cells (3 slots gives 2 columns by 2 rows).
 * Every other path gets 404, and the finally block always closes the exchange.
 */
public class StoreCatalogue {

    public static final String STORE_ID = "401";
    public static final String PKG_PREFIX = "com.evvemex.camera.template.";

    /** Categories of store 401: a name, then its templates as name and photo count. */
    private static final Object[][] CATALOGUE = {
            {"Popular", "Cover", 1, "Twins", 2, "Triptych", 3, "Grid", 4, "Postcard", 1, "Diary", 2,
                    "Comic", 3, "Album", 4, "Poster", 1, "Duet", 2, "Strip", 3, "Window", 4, "Polaroid", 1},
            {"Family", "Together", 2, "Generations", 3, "Home", 4},
            {"Travel", "Ticket", 1, "Journey", 2},
    };

    private static final Pattern MASK = Pattern.compile("/templates\\.example/masks/([a-z0-9_]+)-(\\d+)\\.png");

    /** Serves the catalogue and the template packages on the server. */
    public static void register(HttpServer server) {
        server.createContext("/store/", StoreCatalogue::handle);
        server.createContext("/templates.example/", StoreCatalogue::handle);
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher mask = MASK.matcher(path);
            if (path.equals("/store/" + STORE_ID)) {
                send(exchange, 200, "application/json; charset=utf-8", catalogue().toString().getBytes(StandardCharsets.UTF_8));
            } else if (mask.matches()) {
                send(exchange, 200, "image/png", mask(mask.group(1), Integer.parseInt(mask.group(2))));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    static JsonObject catalogue() {
        JsonObject root = new JsonObject();
        root.addProperty("id", STORE_ID);
        root.addProperty("name", "Templates");
        root.addProperty("type", 5);
        JsonArray categories = new JsonArray();
        for (int c = 0; c < CATALOGUE.length; c++) {
            Object[] row = CATALOGUE[c];
            JsonObject category = new JsonObject();
            category.addProperty("id", STORE_ID + (c + 1));
            category.addProperty("name", (String) row[0]);
            JsonArray templates = new JsonArray();
            for (int i = 1; i + 1 < row.length; i += 2) {
                String name = (String) row[i];
                int slots = (Integer) row[i + 1];
                String key = name.toLowerCase();
                JsonObject template = new JsonObject();
                template.addProperty("id", category.get("id").getAsString() + "_" + key);
                template.addProperty("name", name);
                template.addProperty("pkgName", PKG_PREFIX + key);
                template.addProperty("param", String.valueOf(slots));
                template.addProperty("banner", "http://cdn.example/templates/" + key + "_banner.jpg");
                template.addProperty("preview", "http://cdn.example/templates/" + key + "_preview.jpg");
                template.addProperty("author", "Studio " + (char) ('A' + c));
                template.addProperty("authorUrl", "https://studio-" + (char) ('a' + c) + ".example/");
                template.addProperty("story", name + " lays out " + slots + (slots == 1 ? " photo." : " photos."));
                template.addProperty("downloadUrl", "http://templates.example/masks/" + key + "-" + slots + ".png");
                templates.add(template);
            }
            category.add("childModules", templates);
            categories.add(category);
        }
        root.add("childModules", categories);
        return root;
    }

    /**
     * A 3:4 frame with the slots cut out as a grid of equal cells.
     */
    static byte[] mask(String name, int slots) throws IOException {
        int width = 120;
        int height = 160;
        int margin = 8;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xFFFF) / 65535f, 0.6f, 0.7f));
        g.fillRect(0, 0, width, height);
        int cols = (int) Math.ceil(Math.sqrt(slots));
        int rows = (int) Math.ceil(slots / (double) cols);
        int cellW = (width - margin) / cols;
        int cellH = (height - margin) / rows;
        g.setComposite(AlphaComposite.Clear);
        for (int i = 0; i < slots; i++) {
            int x = margin + (i % cols) * cellW;
            int y = margin + (i / cols) * cellH;
            g.fillRect(x, y, cellW - margin, cellH - margin);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
