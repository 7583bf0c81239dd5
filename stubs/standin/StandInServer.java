// Stand-in for the outside HTTP services the app fetches from (Google Directions, Places nearby,
// details and photo, Geocoding; NAVER Directions 5; Nominatim; OSRM nearest; Overpass;
// OpenWeatherMap data and icons; Wikipedia; Cloud Translation v2; data.go.kr speed cameras and EV
// chargers; the Play Store page; review avatars). It listens on 127.0.0.1 only, port 443 (TLS)
// and 80, routes by Host header and path, and computes each answer from the request and the small
// data files in stubs/data/ (places, roads, cameras, chargers, store). The hosts reach it through
// the test JVM's settings in pom.xml: -Djdk.net.hosts.file=stubs/hosts and the trust store
// target/standin-trust.p12 that start() makes with the JDK's keytool (a self-signed key whose SAN
// lists every host in stubs/hosts). A plain socket server, since com.sun.net.httpserver refuses
// the raw '|' the app puts in its query strings.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;
import javax.net.ServerSocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    private static final String DATA = "stubs/data/";
    private static final String HOSTS = "stubs/hosts";
    private static final String TRUST = "target/standin-trust.p12";
    private static final String PASS = "standin";
    private static final String RUNNING = "standin.running";

    private StandInServer() {
    }

    /**
     * Starts the server once per JVM (also across Robolectric's class loaders); later calls do
     * nothing. While another build on this machine holds the ports, its stand-in (same key, see
     * makeKeys) answers, and this one takes the ports over when they come free.
     */
    public static void start() {
        synchronized (System.class) {
            if (System.getProperty(RUNNING) != null) return;
            try {
                Path keysFile = makeKeys();
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = Files.newInputStream(keysFile)) {
                    keys.load(in, PASS.toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, PASS.toCharArray());
                // the default provider: Conscrypt under Robolectric, beside which SunJSSE's TLS fails to start
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(kmf.getKeyManagers(), null, null);
                listen(ServerSocketFactory.getDefault(), 80);
                listen(tls.getServerSocketFactory(), 443);
                System.setProperty(RUNNING, "127.0.0.1");
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
    }

    /**
     * The key pair for every host in stubs/hosts, made once per machine and host list (so that
     * builds running side by side share it), and the trust store of this build's test JVM.
     */
    private static Path makeKeys() throws Exception {
        StringBuilder san = new StringBuilder();
        for (String line : Files.readAllLines(Paths.get(HOSTS))) {
            String[] f = line.trim().split("\\s+");
            if (f.length > 1 && !f[0].startsWith("#")) san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(f[1]);
        }
        Path dir = Paths.get(System.getProperty("java.io.tmpdir"), "standin-" + Integer.toHexString(san.toString().hashCode()));
        Path keys = dir.resolve("keys.p12");
        Files.createDirectories(dir);
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        try (FileChannel lockFile = FileChannel.open(dir.resolve("lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
             FileLock lock = lockFile.lock()) {
            if (!Files.exists(keys)) {
                keytool(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=stand-in server", "-ext", san.toString(), "-keystore", keys.toString(), "-storetype", "PKCS12",
                        "-storepass", PASS, "-keypass", PASS);
            }
        }
        Path trust = Paths.get(TRUST);
        if (!Files.exists(trust) || Files.getLastModifiedTime(trust).compareTo(Files.getLastModifiedTime(keys)) < 0) {
            Files.createDirectories(trust.getParent());
            Files.deleteIfExists(trust);
            Path cert = Paths.get("target", "standin.cer");
            keytool(keytool, "-exportcert", "-alias", "standin", "-keystore", keys.toString(), "-storepass", PASS, "-file", cert.toString());
            keytool(keytool, "-importcert", "-noprompt", "-alias", "standin", "-file", cert.toString(), "-keystore", TRUST,
                    "-storetype", "PKCS12", "-storepass", PASS);
        }
        return keys;
    }

    private static void keytool(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    /** Serves the port on 127.0.0.1; while another build's stand-in holds it, tries again every 200 ms. */
    private static void listen(ServerSocketFactory factory, int port) throws IOException {
        InetAddress local = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        ServerSocket[] bound = new ServerSocket[1];
        try {
            bound[0] = factory.createServerSocket(port, 50, local);
        } catch (BindException e) {
            // held by another build: taken over below when it comes free
        }
        Thread accept = new Thread(() -> {
            while (true) {
                try (ServerSocket server = bound[0] != null ? bound[0] : factory.createServerSocket(port, 50, local)) {
                    bound[0] = null;
                    while (true) {
                        Socket s = server.accept();
                        Thread t = new Thread(() -> serve(s), "standin-request");
                        t.setDaemon(true);
                        t.start();
                    }
                } catch (IOException e) {
                    bound[0] = null;
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
            }
        }, "standin-" + port);
        accept.setDaemon(true);
        accept.start();
    }

    // ---------------------------------------------------------------- HTTP

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static Reply json(int status, Object json) {
        return new Reply(status, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Reply json(Object json) {
        return json(200, json);
    }

    /**
     * Only the request line and headers are read. The method is ignored and a request body is
     * never read, so a POST is answered as if only its query string had been sent. Every reply
     * closes the connection, with no keep-alive as the real HTTPS services offer.
     */
    private static void serve(Socket s) {
        try (Socket socket = s) {
            socket.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String request = readLine(in);
            if (request == null || request.isEmpty()) return;
            String host = "";
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                // The Host value loses any ":port" suffix and is lowercased, so routing depends
                // only on the host name and not on which of the two ports was used.
                if (h.regionMatches(true, 0, "Host:", 0, 5)) host = h.substring(5).trim().replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            }
            String target = request.substring(request.indexOf(' ') + 1, request.lastIndexOf(' '));
            int mark = target.indexOf('?');
            String path = mark < 0 ? target : target.substring(0, mark);
            Map<String, String> query = query(mark < 0 ? "" : target.substring(mark + 1));
            Reply reply;
            try {
                reply = route(host, path, query);
            } catch (Exception e) {
                // A request that throws, such as one with a number that cannot be parsed or a
                // missing data file, gets status 500 with the exception text as plain text. The
                // real services answer such input with their own JSON error bodies.
                reply = new Reply(500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
            // An unknown host or path gets a small HTML 404, not the error format of the service
            // that was imitated.
            if (reply == null) reply = new Reply(404, "text/html", "<html><body>Not Found</body></html>".getBytes(StandardCharsets.UTF_8));
            OutputStream out = socket.getOutputStream();
            // The reason phrase is "OK" below 300 and "Error" otherwise, not the standard phrase,
            // so a 400 or 404 does not read "Bad Request" or "Not Found".
            out.write(("HTTP/1.1 " + reply.status + (reply.status < 300 ? " OK" : " Error") + "\r\nContent-Type: " + reply.type
                    + "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply.body);
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) return sb.length() == 0 ? null : sb.toString();
            if (c != '\r') sb.append((char) c);
        }
        return sb.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // not %-encoded: keep the raw text
            }
            q.put(key, value);
        }
        return q;
    }

    private static Reply route(String host, String path, Map<String, String> q) throws Exception {
        switch (host) {
            case "maps.googleapis.com":
                if (path.equals("/maps/api/directions/json")) return json(Routes.google(q));
                if (path.equals("/maps/api/place/nearbysearch/json")) return json(Places.nearby(q));
                if (path.equals("/maps/api/place/details/json")) return json(Places.details(q));
                if (path.equals("/maps/api/place/photo")) return Places.photo(q);
                if (path.equals("/maps/api/geocode/json")) return json(Places.geocode(q));
                return null;
            case "naveropenapi.apigw.ntruss.com":
                if (path.endsWith("/v1/driving")) return json(Routes.naver(q));
                return null;
            case "nominatim.openstreetmap.org":
                if (path.startsWith("/reverse")) return json(Places.nominatim(q));
                return null;
            case "router.project-osrm.org":
                if (path.startsWith("/nearest/v1/driving/")) return Roads.nearest(path.substring(20), q);
                return null;
            case "overpass-api.de":
                // The Overpass query is taken only from the data query parameter. Overpass also
                // accepts it as a POST body, which reaches this stub as an empty query and so
                // gives no elements.
                if (path.equals("/api/interpreter")) return json(Roads.overpass(q.getOrDefault("data", "")));
                return null;
            case "api.openweathermap.org":
                if (path.equals("/data/2.5/weather")) return json(Weather.current(q));
                if (path.equals("/data/2.5/forecast")) return json(Weather.forecast(q));
                return null;
            case "openweathermap.org":
                if (path.startsWith("/img/w/") && path.endsWith(".png")) return Weather.icon(path.substring(7, path.length() - 4));
                return null;
            case "translation.googleapis.com":
                if (path.equals("/language/translate/v2")) return Translation.translate(q);
                if (path.equals("/language/translate/v2/languages")) return json(Translation.languages(q));
                return null;
            case "api.data.go.kr":
                if (path.equals("/openapi/tn_pubr_public_unmanned_traffic_camera_api")) return json(dataGoKr("cameras.json", q));
                if (path.equals("/openapi/tn_pubr_public_elcty_car_chrstn_api")) return json(dataGoKr("chargers.json", q));
                return null;
            case "play.google.com":
                if (path.equals("/store/apps/details")) return storePage(q.getOrDefault("id", ""));
                return null;
            case "lh3.googleusercontent.com":
                // Any path on this host gets a 96×96 solid PNG whose colour comes from the path's
                // hash. Size options in the URL are ignored, and the same path always gives the
                // same colour, whereas the real host serves the stored picture at the size asked
                // for.
                return png(96, 96, path);
            default:
                if (host.endsWith(".wikipedia.org") && path.equals("/w/api.php")) return json(Places.wikipedia(q));
                return null;
        }
    }

    // ---------------------------------------------------------------- shared helpers

    static JSONArray data(String file) throws IOException, JSONException {
        return new JSONArray(new String(Files.readAllBytes(Paths.get(DATA + file)), StandardCharsets.UTF_8));
    }

    static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    /** "lat,lng" (or "lng,lat" when swap) to {lat, lng}; null when absent. */
    static double[] point(String text, boolean swap) {
        if (text == null || text.isEmpty()) return null;
        String[] f = text.split(",");
        double a = Double.parseDouble(f[0].trim()), b = Double.parseDouble(f[1].trim());
        return swap ? new double[]{b, a} : new double[]{a, b};
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371008.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Initial bearing in degrees 0..360. */
    static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dl) * Math.cos(p2), x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    static JSONObject latLng(double lat, double lng) throws JSONException {
        return new JSONObject().put("lat", round(lat, 7)).put("lng", round(lng, 7));
    }

    static double round(double v, int digits) {
        double f = Math.pow(10, digits);
        return Math.round(v * f) / f;
    }

    /** The nearest place of the data file within maxMetres, or null. */
    static JSONObject nearestPlace(double lat, double lng, double maxMetres) throws IOException, JSONException {
        JSONObject best = null;
        double bestD = maxMetres;
        for (JSONObject p : list(data("places.json"))) {
            if (Places.area(p)) continue;
            double d = distance(lat, lng, p.getDouble("lat"), p.getDouble("lng"));
            if (d <= bestD) {
                best = p;
                bestD = d;
            }
        }
        return best;
    }

    /** A solid PNG of the given size, its colour taken from the key. */
    static Reply png(int w, int h, String key) throws IOException {
        BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((key.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        return png(img);
    }

    static Reply png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    static String iso(long millis, String pattern, TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone);
        return f.format(new Date(millis));
    }

    // ---------------------------------------------------------------- data.go.kr and the Play Store

    /** One page (pageNo, numOfRows) of the file, with totalCount, as data.go.kr's open API answers. */
    private static JSONObject dataGoKr(String file, Map<String, String> q) throws Exception {
        List<JSONObject> all = list(data(file));
        int pageNo = Math.max(1, Integer.parseInt(q.getOrDefault("pageNo", "1")));
        int rows = Math.max(1, Integer.parseInt(q.getOrDefault("numOfRows", "10")));
        JSONArray items = new JSONArray();
        // A pageNo past the end gives an empty items list, while totalCount still counts the whole
        // file. The header is always NORMAL_SERVICE, whatever was asked.
        for (int i = (pageNo - 1) * rows; i < Math.min(all.size(), pageNo * rows); i++) items.put(all.get(i));
        JSONObject header = new JSONObject().put("resultCode", "00").put("resultMsg", "NORMAL_SERVICE").put("type", "json");
        JSONObject body = new JSONObject().put("items", items).put("totalCount", String.valueOf(all.size()))
                .put("numOfRows", String.valueOf(rows)).put("pageNo", String.valueOf(pageNo));
        return new JSONObject().put("response", new JSONObject().put("header", header).put("body", body));
    }

    /** The store page of an app in store.json: its "Current Version" row; other ids are not found. */
    private static Reply storePage(String id) throws Exception {
        JSONObject store = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA + "store.json")), StandardCharsets.UTF_8));
        if (!store.has(id)) return null;
        // The page holds only the Updated and Current Version rows. Updated is always today's
        // date, in UTC, whereas the Play Store shows the day the app was last updated.
        String html = "<html><head><title>" + id + " - Apps on Google Play</title></head><body><div class=\"info\">"
                + "<div class=\"row\"><div class=\"label\">Updated</div><span class=\"value\">"
                + iso(System.currentTimeMillis(), "MMMM d, yyyy", TimeZone.getTimeZone("UTC")) + "</span></div>"
                + "<div class=\"row\"><div class=\"label\">Current Version</div><span class=\"value\">" + store.getString(id)
                + "</span></div></div></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static final Set<String> NO_SET = new HashSet<>(Arrays.asList("", "null"));

    static Calendar now(int utcOffsetMinutes) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        c.setTimeInMillis(System.currentTimeMillis() + utcOffsetMinutes * 60000L);
        return c;
    }
}
