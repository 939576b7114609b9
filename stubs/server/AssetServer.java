import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's asset server (the routes of ApiCall, the resize and file routes the
 * adapters build, the statistics routes of ApiController), on loopback, over the files in
 * stubs/data. Catalog routes answer 201 with AssetCatalog JSON. Downloads are kept in memory and
 * appended to downloads.tsv in POSTYLISH_STATS_DIR (default: <tmp>/postylish-stats); popular and
 * most-downloaded orders are counted from them, recent from the items' dates.
 * Run from the project folder: java stubs/server/AssetServer.java [port]   (port 8642 by default;
 * -Ddata=<folder> serves another data folder)
 */
public class AssetServer {

    static final Path DATA = Paths.get(System.getProperty("data", "stubs/data"));
    static final List<String[]> downloads = new ArrayList<>(); // time, kind, id, user or device
    static Path log;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        String dir = System.getenv("POSTYLISH_STATS_DIR");
        log = Paths.get(dir != null ? dir : System.getProperty("java.io.tmpdir") + "/postylish-stats", "downloads.tsv");
        Files.createDirectories(log.getParent());
        if (Files.exists(log))
            for (String line : Files.readAllLines(log)) downloads.add(line.split("\t"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", AssetServer::handle);
        server.start();
        System.out.println("Asset server on http://127.0.0.1:" + port + "/ over " + DATA.toAbsolutePath());
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String query = ex.getRequestURI().getQuery();
        String[] parts = path.split("/");
        try {
            if (path.startsWith("api/backgrounds/categories/")) {
                json(ex, "bg_categories", table("bg_categories"));
            } else if (path.startsWith("api/backgrounds/") && parts.length == 4) {
                List<Map<String, String>> rows = table("backgrounds");
                rows.removeIf(r -> !r.get("category_id").equals(parts[3]));
                json(ex, "backgrounds", ordered(rows, "Background", query));
            } else if (path.startsWith("api/stickers/recent/") && parts.length == 5) {
                List<Map<String, String>> rows = table("stickers");
                rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("date")).reversed());
                json(ex, "stickers", rows.subList(0, Math.min(rows.size(), Integer.parseInt(parts[4]))));
            } else if (path.startsWith("api/stickers/popular/") && parts.length == 6) {
                Map<String, Long> counts = counts("Sticker", Integer.parseInt(parts[4]));
                List<Map<String, String>> rows = table("stickers");
                rows.removeIf(r -> !counts.containsKey(r.get("id")));
                rows.sort(Comparator.comparing((Map<String, String> r) -> counts.get(r.get("id"))).reversed());
                json(ex, "stickers", rows.subList(0, Math.min(rows.size(), Integer.parseInt(parts[5]))));
            } else if (path.startsWith("api/stickers/") && parts.length == 3) {
                json(ex, "stickers", ordered(table("stickers"), "Sticker", query));
            } else if (path.startsWith("api/applications/")) {
                send(ex, 201, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("api/statistics/add-download/") && parts.length == 6) {
                record(parts[4], parts[5], parts[3]);
                send(ex, 201, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("api/resources/downloads/") && parts.length == 5) {
                record("Resource", parts[4], parts[3]);
                send(ex, 201, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("resize/") && parts.length > 3) {
                // resize/<path, dots as slashes>/<size>: the last two parts before the size are
                // the file's name and extension. The image is scaled to the size's width.
                String ext = parts[parts.length - 2];
                Path file = file(String.join("/", Arrays.copyOfRange(parts, 1, parts.length - 2)) + "." + ext);
                BufferedImage src = ImageIO.read(file.toFile());
                int w = Integer.parseInt(parts[parts.length - 1]), h = Math.max(1, src.getHeight() * w / src.getWidth());
                BufferedImage dst = new BufferedImage(w, h, ext.equals("png") ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
                Graphics2D g = dst.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(src, 0, 0, w, h, null);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(dst, ext, out);
                send(ex, 200, imageType(ext), out.toByteArray());
            } else {
                Path file = file(path);
                send(ex, 200, imageType(path.substring(path.lastIndexOf('.') + 1)), Files.readAllBytes(file));
            }
        } catch (Exception e) {
            send(ex, 404, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A file under the data folder; a path leading out of it is refused. */
    static Path file(String path) throws IOException {
        Path file = DATA.resolve(path).normalize();
        if (!file.startsWith(DATA.normalize()) || !Files.isRegularFile(file)) throw new IOException("no file " + path);
        return file;
    }

    static String imageType(String ext) {
        return "image/" + (ext.equals("jpg") ? "jpeg" : ext);
    }

    /** Rows of stubs/data/<name>.tsv; the header line gives the JSON keys. */
    static List<Map<String, String>> table(String name) throws IOException {
        List<String> lines = Files.readAllLines(DATA.resolve(name + ".tsv"));
        String[] keys = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t");
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < keys.length; i++) row.put(keys[i], values[i]);
            rows.add(row);
        }
        return rows;
    }

    /** Most downloaded first when the request asks for it; otherwise the file's order. */
    static List<Map<String, String>> ordered(List<Map<String, String>> rows, String kind, String query) {
        if (query != null && query.contains("order=Most Downloaded")) {
            Map<String, Long> counts = counts(kind, Integer.MAX_VALUE);
            rows.sort(Comparator.comparing((Map<String, String> r) -> counts.getOrDefault(r.get("id"), 0L)).reversed());
        }
        return rows;
    }

    /** Downloads per id of one kind in the last given days. */
    static Map<String, Long> counts(String kind, int days) {
        long since = System.currentTimeMillis() - days * 86400000L;
        return downloads.stream().filter(d -> d[1].equals(kind) && Long.parseLong(d[0]) >= since)
                .collect(Collectors.groupingBy(d -> d[2], Collectors.counting()));
    }

    static void record(String kind, String id, String who) throws IOException {
        String[] download = {String.valueOf(System.currentTimeMillis()), kind, id, who};
        downloads.add(download);
        Files.write(log, (String.join("\t", download) + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        System.out.println("download " + String.join(" ", download));
    }

    static void json(HttpExchange ex, String key, List<Map<String, String>> rows) throws IOException {
        String items = rows.stream().map(r -> r.entrySet().stream()
                .map(e -> quote(e.getKey()) + ":" + (e.getValue().matches("-?\\d+") ? e.getValue() : quote(e.getValue())))
                .collect(Collectors.joining(",", "{", "}"))).collect(Collectors.joining(","));
        send(ex, 201, "application/json", ("{" + quote(key) + ":[" + items + "]}").getBytes(StandardCharsets.UTF_8));
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(body);
        }
    }
}
