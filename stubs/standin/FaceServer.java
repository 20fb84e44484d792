// Stand-in for the app's face server (the host of FaceSecretApi's /facesecret/... paths) and for
// the file hosts the code names (http://cdn.example/..., http://media.example/...), which can't be
// had here. Plain Java (com.sun.net.httpserver, javax.imageio, Gson) listening on 127.0.0.1 only.
// Start it with main() (port argument, default 8866) or start(port) in tests (0 = a free port).
// The AI effects can't be had: every reply is computed from the request instead. The face scans
// (check/v4, getAgeAndCoordinate) find no face in a one-colour image, as the on-device detector
// stand-in decides, and one face in any other. Face boxes, landmarks and ages come from the
// image size, gender and ethnicity from its colours, and the result images are the uploaded
// image recoloured, mirrored or blended (base64 JPEG). A request without a decodable image fails
// with code 4001. Files are placeholders of the asked type,
// coloured by their path: .png/.webp a shape on transparent (PNG), .jpg/.jpeg, .gif, and
// .zip/.apk holding "<name>.png", .mp4 a short video (PlaceholderVideo).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import defaultpackage.FaceDetector;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class FaceServer {

    public static final int DEFAULT_PORT = 8866;
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NO_IMAGE = 4001;

    private final HttpServer server;

    private FaceServer(HttpServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws IOException {
        FaceServer faceServer = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("face server stand-in on http://127.0.0.1:" + faceServer.getPort());
    }

    /** Starts listening on 127.0.0.1 at the port (0 picks a free one). */
    public static FaceServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        FaceServer faceServer = new FaceServer(server);
        server.createContext("/", faceServer::handle);
        StoreCatalogue.register(server);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "face-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return faceServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/facesecret/") && "POST".equals(exchange.getRequestMethod())) {
                JsonObject reply = api(path, readAll(exchange.getRequestBody()));
                send(exchange, reply.has("code") && reply.get("code").getAsInt() == 404 ? 404 : 200,
                        "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/cdn.example/") || path.startsWith("/media.example/")) {
                byte[] file = file(path);
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, contentType(path), file);
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    // ---------------------------------------------------------------- face API

    private JsonObject api(String path, byte[] body) throws IOException {
        JsonObject request;
        try {
            request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply(4000, "request is not a JSON object", null);
        }
        String imageField = "/facesecret/baby".equals(path) ? "fatherImage" : "image";
        BufferedImage image = decode(string(request, imageField));
        if (image == null) {
            return reply(CODE_NO_IMAGE, "no usable image in \"" + imageField + "\"", null);
        }
        Measure measure = new Measure(image);
        switch (path) {
            case "/facesecret/check/v4": {
                JsonObject data = new JsonObject();
                data.addProperty("imgWidth", image.getWidth());
                data.addProperty("imgHeight", image.getHeight());
                JsonArray faces = new JsonArray();
                // One face is reported whenever the sampled pixels are not all one colour, never
                // from finding a face, so any varied photo, a landscape included, gets exactly one
                // face.
                if (!blank(image)) {
                    faces.add(face(image, measure, true));
                }
                data.addProperty("faceCount", faces.size());
                data.add("faces", faces);
                return reply(CODE_SUCCESS, "ok", data);
            }
            case "/facesecret/getAgeAndCoordinate": {
                JsonArray faces = new JsonArray();
                if (!blank(image)) {
                    faces.add(face(image, measure, false));
                }
                return reply(CODE_SUCCESS, "ok", faces);
            }
            case "/facesecret/beauty/v2": {
                JsonObject face = face(image, measure, false);
                // contrast gives the score: a flat image 60, a high-contrast one up to 99
                face.addProperty("score", 60 + Math.min(39, (int) (measure.lumaDeviation * 39 / 100)));
                JsonArray faces = new JsonArray();
                faces.add(face);
                return reply(CODE_SUCCESS, "ok", faces);
            }
            case "/facesecret/baby": {
                BufferedImage mother = decode(string(request, "motherImage"));
                if (mother == null) {
                    return reply(CODE_NO_IMAGE, "no usable image in \"motherImage\"", null);
                }
                String gender = string(request, "gender");
                JsonObject data = new JsonObject();
                data.addProperty("image", jpegBase64(blend(image, mother)));
                // Without a gender in the request, the child's gender comes from the father
                // image's colour balance, not from either face: a red mean at least the blue mean
                // gives Female.
                data.addProperty("gender", gender != null ? gender : measure.gender());
                return reply(CODE_SUCCESS, "ok", data);
            }
            case "/facesecret/changeSex": {
                boolean toFemale = !"female".equalsIgnoreCase(string(request, "gender"));
                BufferedImage result = tint(mirror(image), toFemale ? new Color(255, 120, 180) : new Color(90, 140, 255), 0.3f);
                return reply(CODE_SUCCESS, "ok", new JsonPrimitive(jpegBase64(result)));
            }
            case "/facesecret/changeClothes":
            case "/facesecret/foreign": {
                String templateId = string(request, "templateId");
                Color color = colorOf(String.valueOf(templateId));
                BufferedImage result = path.endsWith("foreign")
                        ? tint(mirror(image), color, 0.35f) : recolourBelow(image, color, faceBottom(image));
                JsonObject data = new JsonObject();
                data.addProperty("templateId", templateId);
                data.addProperty("image", jpegBase64(result));
                return reply(CODE_SUCCESS, "ok", data);
            }
            case "/facesecret/faceCamKidFace": {
                // The result is only the upload whitened: age 10, also the default, gives (30 -
                // 10) / 50 = 0.4, age 0 is capped at 0.6, and age 30 or more leaves the image as
                // it was.
                int age = request.has("age") ? request.get("age").getAsInt() : 10;
                // the younger the asked age, the lighter and softer the face
                float amount = Math.max(0f, Math.min(0.6f, (30 - age) / 50f));
                return reply(CODE_SUCCESS, "ok", new JsonPrimitive(jpegBase64(tint(image, Color.WHITE, amount))));
            }
            case "/facesecret/previousLife/v2": {
                String dynasty = string(request, "dynasty");
                JsonObject data = new JsonObject();
                data.addProperty("dynasty", dynasty);
                data.addProperty("pic", jpegBase64(tint(sepia(image), colorOf(String.valueOf(dynasty)), 0.15f)));
                return reply(CODE_SUCCESS, "ok", data);
            }
            case "/facesecret/ancientCostume": {
                String key = string(request, "templateKey");
                BufferedImage result = frame(sepia(image), colorOf(String.valueOf(key)));
                return reply(CODE_SUCCESS, "ok", new JsonPrimitive(jpegBase64(result)));
            }
            case "/facesecret/previousLife": {
                JsonObject data = new JsonObject();
                // The text is built from image numbers, not from the face: a bright 640-pixel-wide
                // image reads as a scholar of 100 + 640 % 900 = 740 AD.
                data.addProperty("previousLife", "A " + (measure.meanLuma > 128 ? "scholar" : "warrior")
                        + " of " + (100 + image.getWidth() % 900) + " AD, who loved the colour "
                        + measure.dominantColour() + ".");
                data.addProperty("presentLife", "Brightness " + (int) measure.meanLuma + " of 255 and contrast "
                        + (int) measure.lumaDeviation + " tell of a " + (measure.lumaDeviation > 50 ? "lively" : "calm")
                        + " life ahead.");
                return reply(CODE_SUCCESS, "ok", data);
            }
            default:
                return reply(404, "no such api: " + path, null);
        }
    }

    private static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /** Decodes base64 (with or without line breaks or a data: prefix) into an image, or null. */
    static BufferedImage decode(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        int comma = base64.startsWith("data:") ? base64.indexOf(',') : -1;
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64.substring(comma + 1));
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IllegalArgumentException | IOException e) {
            return null;
        }
    }

    /** One face centred in the image: box, age from the image size, gender/ethnicity from colour. */
    private static JsonObject face(BufferedImage image, Measure measure, boolean scanBean) {
        int w = image.getWidth();
        int h = image.getHeight();
        int faceW = Math.max(1, Math.min(w, h) / 2);
        int faceH = Math.min(h, faceW * 5 / 4);
        int left = (w - faceW) / 2;
        // The box is a centred, slightly raised region sized from the shorter side, whatever the
        // image shows: 640x480 gives faceW 240, faceH min(480, 300) = 300, left (640 - 240) / 2 =
        // 200, top (480 - 300) / 2 - 480 / 20 = 66.
        int top = Math.max(0, (h - faceH) / 2 - h / 20);
        JsonObject face = new JsonObject();
        face.addProperty("left", left);
        face.addProperty("top", top);
        face.addProperty("width", faceW);
        face.addProperty("height", faceH);
        // Age depends on the image size alone: 640x480 gives 640 * 31 + 480 * 17 = 28000, 28000 %
        // 45 = 10, so every upload of that size is 28, and the range is 18 to 62.
        face.addProperty("age", 18 + (w * 31 + h * 17) % 45);
        face.addProperty("gender", measure.gender());
        if (scanBean) {
            // Ethnicity is the mean brightness in eighths of the 0..255 range, not read from the
            // face: a mean luma of 200 gives (int) (200 * 8 / 256) = 6, sent as "6".
            face.addProperty("ethnicity", String.valueOf((int) (measure.meanLuma * 8 / 256)));
            face.addProperty("roll_angle", 0f);
            face.addProperty("imgScale", 1f);
            // The landmarks are the same fixed proportions of the box for every image, centred on
            // the box's middle with radii half its width and height.
            face.add("faceContour", contour(left + faceW / 2f, top + faceH / 2f, faceW / 2f, faceH / 2f));
        } else {
            face.addProperty("scale", 1f);
        }
        return face;
    }

    /** As the on-device detector decides: every sampled pixel within TOLERANCE of the corner's colour. */
    private static boolean blank(BufferedImage image) {
        int corner = image.getRGB(0, 0);
        for (int i = 0; i < FaceDetector.SAMPLES; i++) {
            int y = i * (image.getHeight() - 1) / (FaceDetector.SAMPLES - 1);
            for (int j = 0; j < FaceDetector.SAMPLES; j++) {
                int rgb = image.getRGB(j * (image.getWidth() - 1) / (FaceDetector.SAMPLES - 1), y);
                for (int shift = 0; shift <= 16; shift += 8) {
                    if (Math.abs((rgb >> shift & 0xff) - (corner >> shift & 0xff)) > FaceDetector.TOLERANCE) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private static int faceBottom(BufferedImage image) {
        int faceW = Math.max(1, Math.min(image.getWidth(), image.getHeight()) / 2);
        int faceH = Math.min(image.getHeight(), faceW * 5 / 4);
        return Math.max(0, (image.getHeight() - faceH) / 2 - image.getHeight() / 20) + faceH;
    }

    /** Landmarks laid out in proportion inside the face ellipse (centre cx,cy, radii rx,ry). */
    private static JsonObject contour(float cx, float cy, float rx, float ry) {
        JsonObject c = new JsonObject();
        c.add("faceOval", ellipse(cx, cy, rx, ry, 36));
        c.add("leftEyeBrowTop", line(cx - 0.75f * rx, cy - 0.5f * ry, cx - 0.15f * rx, cy - 0.5f * ry, -0.06f * ry, 5));
        c.add("leftEyeBrowBottom", line(cx - 0.75f * rx, cy - 0.42f * ry, cx - 0.15f * rx, cy - 0.42f * ry, -0.04f * ry, 5));
        c.add("rightEyeBrowTop", line(cx + 0.15f * rx, cy - 0.5f * ry, cx + 0.75f * rx, cy - 0.5f * ry, -0.06f * ry, 5));
        c.add("rightEyeBrowBottom", line(cx + 0.15f * rx, cy - 0.42f * ry, cx + 0.75f * rx, cy - 0.42f * ry, -0.04f * ry, 5));
        c.add("leftEye", ellipse(cx - 0.4f * rx, cy - 0.25f * ry, 0.18f * rx, 0.08f * ry, 16));
        c.add("rightEye", ellipse(cx + 0.4f * rx, cy - 0.25f * ry, 0.18f * rx, 0.08f * ry, 16));
        c.add("upperLipTop", line(cx - 0.35f * rx, cy + 0.5f * ry, cx + 0.35f * rx, cy + 0.5f * ry, -0.06f * ry, 11));
        c.add("upperLipBottom", line(cx - 0.3f * rx, cy + 0.55f * ry, cx + 0.3f * rx, cy + 0.55f * ry, 0f, 9));
        c.add("lowLipTop", line(cx - 0.3f * rx, cy + 0.56f * ry, cx + 0.3f * rx, cy + 0.56f * ry, 0f, 9));
        c.add("lowLipBottom", line(cx - 0.35f * rx, cy + 0.6f * ry, cx + 0.35f * rx, cy + 0.6f * ry, 0.08f * ry, 11));
        c.add("noseBridge", line(cx, cy - 0.3f * ry, cx, cy + 0.1f * ry, 0f, 2));
        c.add("noseBottom", line(cx - 0.15f * rx, cy + 0.2f * ry, cx + 0.15f * rx, cy + 0.2f * ry, 0.05f * ry, 3));
        return c;
    }

    private static JsonArray ellipse(float cx, float cy, float rx, float ry, int n) {
        JsonArray points = new JsonArray();
        for (int i = 0; i < n; i++) {
            double a = 2 * Math.PI * i / n - Math.PI / 2;
            points.add(point(cx + rx * (float) Math.cos(a), cy + ry * (float) Math.sin(a)));
        }
        return points;
    }

    /** n points from (x0,y0) to (x1,y1), bent by `bend` at the middle (a parabola). */
    private static JsonArray line(float x0, float y0, float x1, float y1, float bend, int n) {
        JsonArray points = new JsonArray();
        for (int i = 0; i < n; i++) {
            float t = n == 1 ? 0f : i / (float) (n - 1);
            points.add(point(x0 + (x1 - x0) * t, y0 + (y1 - y0) * t + bend * 4 * t * (1 - t)));
        }
        return points;
    }

    private static JsonObject point(float x, float y) {
        JsonObject point = new JsonObject();
        point.addProperty("x", x);
        point.addProperty("y", y);
        return point;
    }

    /** Mean and spread of the image's colours, from a grid of up to 64x64 samples. */
    private static class Measure {
        double meanR;
        double meanG;
        double meanB;
        double meanLuma;
        double lumaDeviation;

        Measure(BufferedImage image) {
            int stepX = Math.max(1, image.getWidth() / 64);
            int stepY = Math.max(1, image.getHeight() / 64);
            double sumSq = 0;
            int n = 0;
            for (int y = 0; y < image.getHeight(); y += stepY) {
                for (int x = 0; x < image.getWidth(); x += stepX) {
                    int rgb = image.getRGB(x, y);
                    int r = (rgb >> 16) & 0xff;
                    int g = (rgb >> 8) & 0xff;
                    int b = rgb & 0xff;
                    double luma = 0.299 * r + 0.587 * g + 0.114 * b;
                    meanR += r;
                    meanG += g;
                    meanB += b;
                    meanLuma += luma;
                    sumSq += luma * luma;
                    n++;
                }
            }
            meanR /= n;
            meanG /= n;
            meanB /= n;
            meanLuma /= n;
            lumaDeviation = Math.sqrt(Math.max(0, sumSq / n - meanLuma * meanLuma));
        }

        /** Warmer images read as "Female", cooler ones as "Male". */
        String gender() {
            return meanR >= meanB ? "Female" : "Male";
        }

        String dominantColour() {
            return meanR >= meanG && meanR >= meanB ? "red" : meanG >= meanB ? "green" : "blue";
        }
    }

    // ---------------------------------------------------------------- image effects

    private static BufferedImage copy(BufferedImage image) {
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return out;
    }

    private static BufferedImage mirror(BufferedImage image) {
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(image, image.getWidth(), 0, -image.getWidth(), image.getHeight(), null);
        g.dispose();
        return out;
    }

    /** Mixes every pixel toward the colour by amount (0..1). */
    private static BufferedImage tint(BufferedImage image, Color color, float amount) {
        BufferedImage out = copy(image);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                out.setRGB(x, y, mix(out.getRGB(x, y), color.getRGB(), amount));
            }
        }
        return out;
    }

    private static BufferedImage sepia(BufferedImage image) {
        BufferedImage out = copy(image);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                int rgb = out.getRGB(x, y);
                int r = (rgb >> 16) & 0xff;
                int g = (rgb >> 8) & 0xff;
                int b = rgb & 0xff;
                int sr = Math.min(255, (int) (0.393 * r + 0.769 * g + 0.189 * b));
                int sg = Math.min(255, (int) (0.349 * r + 0.686 * g + 0.168 * b));
                int sb = Math.min(255, (int) (0.272 * r + 0.534 * g + 0.131 * b));
                out.setRGB(x, y, (sr << 16) | (sg << 8) | sb);
            }
        }
        return out;
    }

    /** Recolours the rows from `fromY` down (the clothes under the face). */
    private static BufferedImage recolourBelow(BufferedImage image, Color color, int fromY) {
        BufferedImage out = copy(image);
        for (int y = Math.min(fromY, out.getHeight()); y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                out.setRGB(x, y, mix(out.getRGB(x, y), color.getRGB(), 0.6f));
            }
        }
        return out;
    }

    /** Draws a border of 1/16 of the shorter side in the colour. */
    private static BufferedImage frame(BufferedImage image, Color color) {
        BufferedImage out = copy(image);
        int border = Math.max(1, Math.min(out.getWidth(), out.getHeight()) / 16);
        Graphics2D g = out.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, out.getWidth(), border);
        g.fillRect(0, out.getHeight() - border, out.getWidth(), border);
        g.fillRect(0, 0, border, out.getHeight());
        g.fillRect(out.getWidth() - border, 0, border, out.getHeight());
        g.dispose();
        return out;
    }

    /** Half of each parent, the mother scaled to the father's size. */
    private static BufferedImage blend(BufferedImage father, BufferedImage mother) {
        BufferedImage scaled = new BufferedImage(father.getWidth(), father.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(mother, 0, 0, father.getWidth(), father.getHeight(), null);
        g.dispose();
        BufferedImage out = copy(father);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                out.setRGB(x, y, mix(out.getRGB(x, y), scaled.getRGB(x, y), 0.5f));
            }
        }
        return out;
    }

    private static int mix(int a, int b, float amount) {
        int r = (int) (((a >> 16) & 0xff) * (1 - amount) + ((b >> 16) & 0xff) * amount);
        int g = (int) (((a >> 8) & 0xff) * (1 - amount) + ((b >> 8) & 0xff) * amount);
        int bl = (int) ((a & 0xff) * (1 - amount) + (b & 0xff) * amount);
        return (r << 16) | (g << 8) | bl;
    }

    private static String jpegBase64(BufferedImage image) throws IOException {
        return Base64.getEncoder().encodeToString(encode(copy(image), "jpg"));
    }

    // ---------------------------------------------------------------- file host

    private static byte[] file(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
        Color color = colorOf(path);
        switch (ext) {
            case "png":
            case "webp":
                return encode(shape(color), "png");
            case "jpg":
            case "jpeg":
                return encode(solid(color), "jpg");
            case "gif":
                return encode(solid(color), "gif");
            case "zip":
            case "apk": {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry(name.substring(0, dot) + ".png"));
                    zip.write(encode(shape(color), "png"));
                    zip.closeEntry();
                }
                return bytes.toByteArray();
            }
            case "mp4":
                return PlaceholderVideo.bytes();
            default:
                return null;
        }
    }

    private static String contentType(String path) {
        String lower = path.toLowerCase();
        if (lower.endsWith(".png") || lower.endsWith(".webp")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".gif")) {
            return "image/gif";
        } else if (lower.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/zip";
    }

    private static BufferedImage solid(Color color) {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 256, 256);
        g.dispose();
        return image;
    }

    /** A filled oval on a transparent square. */
    private static BufferedImage shape(Color color) {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillOval(16, 16, 224, 224);
        g.dispose();
        return image;
    }

    /** A mid-bright colour of its own for each text. */
    private static Color colorOf(String text) {
        return new Color(Color.HSBtoRGB((text.hashCode() & 0x7fffffff) % 360 / 360f, 0.55f, 0.85f));
    }

    private static byte[] encode(BufferedImage image, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(image, format, out)) {
            throw new IOException("no writer for " + format);
        }
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
