/*
 * Stands in for the app's backend: a small working replacement, not the real service. It serves
 * every path the app asks for over HTTPS (127.0.0.1:443) and HTTP (127.0.0.1:80), computing
 * each answer from the request and from the data file stubs/backend-data.txt (format described
 * at the top of that file). Tests start it in-process and steer it through the static hooks.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubBackend {
    static final String LINK_KEY = ")P?=<=suv4C&%;vp";
    static final String MULTI_KEY = "E]34a)$}E2Fy)VS-";
    static final String TEXT = "text/plain; charset=utf-8";
    static final String JSON = "application/json; charset=utf-8";
    static final String HTML = "text/html; charset=utf-8";
    static final String APK = "application/vnd.android.package-archive";

    private static boolean started;
    /** Every record of the data file except scalars, each split on '|' (table name at 0). */
    private static final List<String[]> rows = new ArrayList<>();
    private static final Map<String, String> fileScalars = new HashMap<>();
    private static final Map<String, String> scalars = new ConcurrentHashMap<>();
    private static final Set<String> downHosts = ConcurrentHashMap.newKeySet();
    private static final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    private StubBackend() {
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** Loads the data and starts both servers, once; a port already bound is only reported. */
    public static synchronized void start() {
        if (started) return;
        try {
            load(System.getProperty("stubs.data", "stubs/backend-data.txt"));
            ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "stub-backend");
                t.setDaemon(true);
                return t;
            });
            String address = System.getProperty("stubs.address", "127.0.0.1");
            SSLContext ssl = sslContext(System.getProperty("stubs.keystore", "target/stubs-key.p12"));
            try {
                HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", StubBackend::handle);
                https.setExecutor(pool);
                https.start();
            } catch (BindException e) {
                System.out.println("StubBackend: port 443 already in use, using the running server");
            }
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
                http.createContext("/", StubBackend::handle);
                http.setExecutor(pool);
                http.start();
            } catch (BindException e) {
                System.out.println("StubBackend: port 80 already in use, using the running server");
            }
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("StubBackend could not start: " + e, e);
        }
    }

    // ---- test hooks ----

    /** Overrides a scalar of the data (ban, version, message, p1..p5, ...). */
    public static void set(String key, String value) {
        scalars.put(key, value == null ? "" : value);
    }

    /** While down, every request whose Host is host answers HTTP 503. */
    public static void setDown(String host, boolean down) {
        if (down) downHosts.add(host.toLowerCase());
        else downHosts.remove(host.toLowerCase());
    }

    /** Restores the file's scalars, brings every host up, forgets reports and tokens. */
    public static void reset() {
        scalars.clear();
        scalars.putAll(fileScalars);
        downHosts.clear();
        reports.clear();
        tokens.clear();
    }

    /** Reports kept so far, each "t|id|ip". */
    public static List<String> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    /** The token kept for a device id, or null. */
    public static String token(String deviceId) {
        return tokens.get(deviceId);
    }

    // ---- data ----

    static void load(String file) throws IOException {
        rows.clear();
        fileScalars.clear();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            if (f[0].equals("set")) fileScalars.put(f[1], f.length > 2 ? f[2] : "");
            else rows.add(f);
        }
        reset();
    }

    static String scalar(String key) {
        return scalars.getOrDefault(key, "");
    }

    /** The records of one table, optionally only those whose field col equals value. */
    static List<String[]> table(String name, int col, String value) {
        List<String[]> out = new ArrayList<>();
        for (String[] r : rows) {
            if (r[0].equals(name) && (value == null || r[col].equals(value))) out.add(r);
        }
        return out;
    }

    // ---- routing ----

    static void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            if (downHosts.contains(host)) {
                send(ex, 503, TEXT, new byte[0]);
                return;
            }
            URI uri = ex.getRequestURI();
            Map<String, String> q = query(uri.getRawQuery());
            String path = uri.getPath();
            if (path.startsWith("/ws_data/")) path = path.substring(8);
            String text = route(path, q, ex);
            if (text != null) {
                send(ex, 200, text.startsWith("{") ? JSON : TEXT, utf8(text));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
            } else if (path.equals(URI.create(scalar("apk")).getPath())) {
                send(ex, 200, APK, utf8("stub apk " + scalar("version") + "\n"));
            } else if (!table("page", 1, path).isEmpty()) {
                send(ex, 200, HTML, utf8(page(table("page", 1, path).get(0))));
            } else {
                send(ex, 404, TEXT, utf8("not found: " + path + "\n"));
            }
        } catch (Exception e) {
            send(ex, 500, TEXT, utf8(e + "\n"));
        } finally {
            ex.close();
        }
    }

    /** The text or JSON answer of a path, or null when the path has no such answer. */
    static String route(String path, Map<String, String> q, HttpExchange ex) throws Exception {
        switch (path) {
            case "/":
                return ex.getRemoteAddress().getAddress().getHostAddress() + "\n";
            case "/banrevtv2":
            case "/politicaapp":
                return scalar("ban").isEmpty() ? "1," : "0," + scalar("ban");
            case "/Testparam_a.php":
                return String.join("#", scalar("p1"), scalar("p2"), scalar("p3"), scalar("p4"),
                        scalar("p5"));
            case "/grupofacebook":
                return scalar("facebook");
            case "/grupotelegram":
                return scalar("telegram");
            case "/version":
                return scalar("version") + "#" + scalar("apk") + "#" + scalar("description");
            case "/stk.php":
                return keepToken(q);
            case "/ws_JSONConsultarMsg.php":
                return "x!y!" + scalar("message");
            case "/ws_JSONReporta.php":
                reports.add(q.get("t") + "|" + q.get("id") + "|" + q.get("ip"));
                return "ok";
            case "/ws_JSONConsultarTvCanalesUrl.php":
                return channelLinks(q.getOrDefault("idch", ""));
            case "/ws_JSONConsultarTvCanalesUrlMultiple.php":
                return multipleLinks(q.getOrDefault("idch", ""));
            case "/ws_JSONConsultarTvCanales.php":
                return json("tvCanales", table("channel", 0, null), "id_canal", "nombre_canal",
                        "img_canal", "kch", "url", "categoria");
            case "/ws_JSONConsultarSeries.php":
                return json("seriesLink", table("serie", 0, null), "id_serie", "nombre_serie",
                        "img_serie", "nombre_genero", "sinopsis_serie");
            case "/ws_JSONConsultarCapitulos.php":
                // Episode records carry the series id first; drop it so the rest lines up.
                List<String[]> eps = new ArrayList<>();
                for (String[] r : table("episode", 1, q.getOrDefault("id", ""))) {
                    String[] e = new String[r.length - 1];
                    e[0] = r[0];
                    System.arraycopy(r, 2, e, 1, r.length - 2);
                    eps.add(e);
                }
                return json("capitulos", eps, "id_capitulo", "nombre_capitulo",
                        "sinopsis_capitulo", "link_capitulo");
            case "/ws_JSONConsultarPeliculas.php":
                return json("peliculas", table("movie", 0, null), "id_pelicula",
                        "nombre_pelicula", "img_pelicula", "poster_pelicula", "sinopsis_pelicula",
                        "nombre_genero");
            case "/ws_JSONConsultarEventos.php":
                return json("eventos", table("event", 0, null), "local", "visitante",
                        "img_local", "img_visitante", "fondo", "estadio", "fecha", "hora",
                        "canales", "imagen");
            case "/ws_JSONConsultarRadios.php":
                return json("radios", table("radio", 0, null), "id_radio", "nombre_radio",
                        "img_radio", "url_radio");
            default:
                return null;
        }
    }

    // ---- answers ----

    /** stk.php: keeps tk for device f when tke is tk in URL-safe Base64. */
    static String keepToken(Map<String, String> q) {
        String tk = q.get("tk"), tke = q.get("tke"), device = q.get("f");
        try {
            if (tk != null && tke != null && device != null
                    && tk.equals(new String(Base64.getUrlDecoder().decode(tke),
                            StandardCharsets.UTF_8))) {
                tokens.put(device, tk);
                return "ok";
            }
        } catch (IllegalArgumentException e) {
            // not Base64: falls through to error
        }
        return "error";
    }

    /** <enc>-<label>-<type>-<cast> for each link of one channel, joined by '!'. */
    static String channelLinks(String id) throws Exception {
        StringBuilder out = new StringBuilder();
        for (String[] l : table("link", 1, id)) {
            if (out.length() > 0) out.append('!');
            out.append(encrypt(LINK_KEY, l[2])).append('-').append(l[3]).append('-')
                    .append(l[4]).append('-').append(l[5]);
        }
        return out.toString();
    }

    /** <enc>-<label>-<channel id>-<channel name>-<HH:mm> for each link of each channel. */
    static String multipleLinks(String ids) throws Exception {
        String time = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        StringBuilder out = new StringBuilder();
        for (String id : ids.split(",")) {
            List<String[]> channel = table("channel", 1, id.trim());
            if (channel.isEmpty()) continue;
            for (String[] l : table("link", 1, id.trim())) {
                if (out.length() > 0) out.append('!');
                out.append(encrypt(MULTI_KEY, l[2])).append('-').append(l[3]).append('-')
                        .append(l[1]).append('-').append(channel.get(0)[2]).append('-')
                        .append(time);
            }
        }
        return out.toString();
    }

    /** What util.Decryptor undoes: AES/ECB/PKCS5Padding, UTF-8 key bytes, standard Base64. */
    static String encrypt(String key, String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(c.doFinal(utf8(text)));
    }

    /** {"name":[{field:value...}...]} with the records' fields (after the table name) in order. */
    static String json(String name, List<String[]> records, String... fields) {
        StringBuilder out = new StringBuilder("{\"").append(name).append("\":[");
        for (int i = 0; i < records.size(); i++) {
            out.append(i == 0 ? "{" : ",{");
            for (int f = 0; f < fields.length; f++) {
                String v = f + 1 < records.get(i).length ? records.get(i)[f + 1] : "";
                out.append(f == 0 ? "" : ",").append(quote(fields[f])).append(':').append(quote(v));
            }
            out.append('}');
        }
        return out.append("]}").toString();
    }

    static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }

    /** An HTML page with the record's title and, when it has one, its video as a source. */
    static String page(String[] p) {
        String video = p.length > 3 ? p[3] : "";
        String body = video.isEmpty() ? "<p>" + p[2] + "</p>"
                : "<video controls><source src=\"" + video + "\" type=\""
                + (video.endsWith(".mp4") ? "video/mp4" : "application/x-mpegURL")
                + "\"></video>";
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + p[2]
                + "</title></head>\n<body>" + body + "</body></html>\n";
    }

    /** A 32x32 PNG in one colour taken from the name's hash. */
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() & 0xFFFFFF).getRGB();
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- plumbing ----

    static SSLContext sslContext(String keyStore) throws Exception {
        char[] pass = "stubpass".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return q;
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
