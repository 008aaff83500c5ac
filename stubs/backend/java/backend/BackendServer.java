// Stand-in for the app's backend (the HTTPS api.php endpoint); see the class comment below.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend: the one HTTPS endpoint /api/api.php (POST form data, HTTP Basic
 * auth, always HTTP 200 with the reply envelope: result, error_code, error, data, header and
 * show_error) answering the app's 19 calls from the data file /backend/data.json on the class
 * path. It also serves the images beside that file under /img/. Event and voucher times in the
 * file are relative to today's midnight; relative image paths are answered as absolute URLs on
 * this server. Registrations, favourites, uploaded views, daily logins and resolved vouchers are
 * kept in memory in the public fields below.
 */
public final class BackendServer {
    private static final int PAGE = 20;

    /** Every request's decoded form parameters, in arrival order. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Consumers by id: the six Consumer keys plus udid, platform, device and any login parameters. */
    public final Map<Integer, JSONObject> consumers = new ConcurrentHashMap<>();
    /** Favourite event ids per consumer id (ToggleFavorite). */
    public final Map<Integer, Set<Integer>> favorites = new ConcurrentHashMap<>();
    /** Favourite place ids per consumer id (TogglePlaceFavorite). */
    public final Map<Integer, Set<Integer>> placeFavorites = new ConcurrentHashMap<>();
    /** UploadViews rows by parameter name (event_data, search_data, ...), each row with consumer_id added. */
    public final Map<String, List<JSONObject>> views = new ConcurrentHashMap<>();
    /** The parameters of every DailyLogin and accepted ResolveVoucher, plus "time" (Unix seconds). */
    public final List<Map<String, String>> dailyLogins = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> resolvedVouchers = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final HttpsServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final String expectedAuth;
    private final JSONArray categories, groups, areas;
    private final List<JSONObject> events = new ArrayList<>(), places = new ArrayList<>(), messages = new ArrayList<>();
    private int nextConsumerId = 1;

    /** Starts on a free localhost port with the app's credentials (AppConstants.whappAPIUser/whappAPIPassword). */
    public static BackendServer start(File serverP12, char[] password) throws Exception {
        Class<?> c = Class.forName("com.lorroto.whapp.helpers.AppConstants");
        return start(serverP12, password, (String) c.getField("whappAPIUser").get(null),
                (String) c.getField("whappAPIPassword").get(null));
    }

    public static BackendServer start(File serverP12, char[] password, String user, String apiPassword) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(serverP12)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        // No provider name: under Robolectric this is Conscrypt, like the client's.
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        BackendServer b = new BackendServer(server, user, apiPassword);
        server.setExecutor(b.executor);
        server.createContext("/api/api.php", b::handle);
        server.createContext("/img/", b::image);
        server.start();
        return b;
    }

    public String baseUrl() {
        return "https://localhost:" + server.getAddress().getPort() + "/";
    }

    public String apiUrl() {
        return baseUrl() + "api/api.php";
    }

    private BackendServer(HttpsServer server, String user, String apiPassword) throws Exception {
        this.server = server;
        expectedAuth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + apiPassword).getBytes(StandardCharsets.UTF_8));
        JSONObject d = new JSONObject(new String(read(BackendServer.class.getResourceAsStream("/backend/data.json")), StandardCharsets.UTF_8));
        categories = d.getJSONArray("categories");
        groups = d.getJSONArray("category_groups");
        areas = d.getJSONArray("areas");
        ZonedDateTime midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault());
        for (JSONObject p : list(d.getJSONArray("places"))) places.add(p);
        for (JSONObject e : list(d.getJSONArray("events"))) {
            String[] t = e.getString("t").split(":");
            long s = midnight.plusDays(e.getInt("d")).plusHours(Integer.parseInt(t[0])).plusMinutes(Integer.parseInt(t[1])).toEpochSecond();
            JSONObject p = find(places, "i", e.getInt("place"));
            int cat = e.getInt("c");
            e.put("cat", cat).put("c", find(list(categories), "id", cat).getString("name"))
                    .put("s", s).put("e", s + e.getLong("h") * 3600)
                    .put("ln", p.getString("n")).put("ls", p.getString("s")).put("lc", p.getString("c")).put("z", p.getString("z"))
                    .put("lat", p.getDouble("lat")).put("lng", p.getDouble("lng")).put("fo", p.getLong("f"));
            events.add(e);
        }
        Collections.sort(events, (a, b) -> a.optLong("s") != b.optLong("s") ? Long.compare(a.optLong("s"), b.optLong("s"))
                : Integer.compare(a.optInt("i"), b.optInt("i")));
        for (JSONObject m : list(d.getJSONArray("messages"))) {
            m.put("created_date", midnight.plusDays(m.getInt("created")).toEpochSecond());
            JSONObject v = m.optJSONObject("voucher");
            if (v != null) {
                v.put("from_date", midnight.plusDays(v.getInt("from")).toEpochSecond())
                        .put("to_date", v.has("to") ? midnight.plusDays(v.getInt("to")).toEpochSecond() : 0);
            }
            messages.add(m);
        }
    }

    /** A refused call: result 0 with a header and an error. */
    private static final class Fail extends Exception {
        final int code;
        final String header;

        Fail(int code, String header, String error) {
            super(error);
            this.code = code;
            this.header = header;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject reply;
        try {
            Map<String, String> p = new LinkedHashMap<>();
            for (String pair : new String(read(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            requests.add(p);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.trim().equals(expectedAuth)) {
                throw new Fail(1, "Adgang nægtet", "Forkert brugernavn eller adgangskode.");
            }
            if (!"POST".equals(ex.getRequestMethod()) || !"/api/api.php".equals(ex.getRequestURI().getPath())) {
                throw new Fail(3, "Fejl", "Ugyldig forespørgsel.");
            }
            synchronized (this) {
                reply = envelope(1, 0, "", call(p.get("class") + "/" + p.get("function"), p), "");
            }
        } catch (Fail f) {
            reply = error(f.code, f.header, f.getMessage());
        } catch (Exception e) {
            reply = error(3, "Fejl", "Ugyldig forespørgsel.");
        }
        send(ex, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Object call(String fn, Map<String, String> p) throws Exception {
        switch (fn) {
            case "Consumer/RegisterAnon":
                return consumerJson(register(p, 0));
            case "Consumer/RegisterWithFacebook":
                return new JSONObject().put("consumer", consumerJson(register(p, 1)));
            case "Consumer/RegisterWithGoogle":
                return new JSONObject().put("consumer", consumerJson(register(p, 2)));
            case "Consumer/DailyLogin":
                num(p, "consumer_id");
                dailyLogins.add(stamp(p));
                return new JSONObject();
            case "Consumer/UploadViews": {
                int consumer = num(p, "consumer_id");
                for (Map.Entry<String, String> kv : p.entrySet()) {
                    if (!kv.getKey().endsWith("_data")) continue;
                    List<JSONObject> rows = views.computeIfAbsent(kv.getKey(), k -> Collections.synchronizedList(new ArrayList<JSONObject>()));
                    for (JSONObject row : list(new JSONArray(kv.getValue()))) rows.add(row.put("consumer_id", consumer));
                }
                return new JSONObject();
            }
            case "Consumer/GetData":
                return new JSONObject().put("categories", categories).put("areas", areas)
                        .put("events", shorts(upcoming(), num(p, "consumer_id")));
            case "Consumer/GetCombinedCache": {
                JSONArray ps = new JSONArray();
                for (JSONObject pl : places) ps.put(placeJson(pl));
                return new JSONObject().put("categories", categories).put("places", ps)
                        .put("events", shorts(upcoming(), num(p, "consumer_id")));
            }
            case "Consumer/ToggleFavorite":
                set(favorites, num(p, "consumer_id"), num(p, "active_event_id"), num(p, "new_state"));
                return new JSONObject();
            case "Event/GetCategories":
                return new JSONObject().put("categories", categories).put("category_groups", groups);
            case "Event/GetFilteredEvents": {
                List<JSONObject> found = filter(p);
                JSONObject b = new JSONObject(str(p, "bounds"));
                double south = b.getJSONObject("sw").getDouble("lat"), west = b.getJSONObject("sw").getDouble("lng");
                double cellLat = Math.max((b.getJSONObject("ne").getDouble("lat") - south) / 8, 1e-9);
                double cellLng = Math.max((b.getJSONObject("ne").getDouble("lng") - west) / 8, 1e-9);
                Map<String, double[]> cells = new LinkedHashMap<>(); // grid cell -> {lat sum, lng sum, count}
                for (JSONObject e : found) {
                    String key = (int) ((e.getDouble("lat") - south) / cellLat) + "," + (int) ((e.getDouble("lng") - west) / cellLng);
                    double[] c = cells.computeIfAbsent(key, k -> new double[3]);
                    c[0] += e.getDouble("lat");
                    c[1] += e.getDouble("lng");
                    c[2]++;
                }
                JSONArray annotations = new JSONArray();
                for (double[] c : cells.values()) {
                    annotations.put(new JSONObject().put("lat_avg", c[0] / c[2]).put("lng_avg", c[1] / c[2]).put("event_count", (int) c[2]));
                }
                return new JSONObject().put("list", shorts(page(found, 0, PAGE), num(p, "consumer_id")))
                        .put("annotations", annotations).put("annotation_count", found.size());
            }
            case "Event/GetMoreEvents":
                return shorts(page(filter(p), num(p, "offset"), PAGE), num(p, "consumer_id"));
            case "Event/GetEvent": {
                JSONObject e = known(events, "i", num(p, "event_id"));
                return new JSONObject().put("des", e.getString("des")).put("tick_uri", e.getString("tick"))
                        .put("lat", e.getDouble("lat")).put("lon", e.getDouble("lng")).put("fb_id", 500000000000000L + e.getInt("i"));
            }
            case "Event/GetFavoriteEventsV2": {
                int consumer = num(p, "consumer_id");
                List<JSONObject> favs = new ArrayList<>();
                for (JSONObject e : events) if (isSet(favorites, consumer, e.getInt("i"))) favs.add(e);
                return shorts(favs, consumer);
            }
            case "Event/Search": {
                String q = str(p, "search_string").trim().toLowerCase(Locale.ROOT);
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject e : upcoming()) {
                    String text = e.getString("n") + "\n" + e.getString("c") + "\n" + e.getString("ln") + "\n" + e.getString("ls") + "\n" + e.getString("lc");
                    if (text.toLowerCase(Locale.ROOT).contains(q)) found.add(e);
                }
                return shorts(page(found, opt(p, "offset", 0), opt(p, "limit", PAGE)), num(p, "consumer_id"));
            }
            case "Event/TicketButtonPressed":
                num(p, "consumer_id");
                num(p, "event_id");
                return new JSONObject();
            case "Place/GetPlace": {
                JSONObject pl = known(places, "i", num(p, "place_id"));
                return new JSONObject().put("description", pl.getString("description")).put("phone", pl.getString("phone"))
                        .put("email", pl.getString("email")).put("homepage", pl.getString("homepage"));
            }
            case "Place/TogglePlaceFavorite":
                set(placeFavorites, num(p, "consumer_id"), num(p, "place_id"), num(p, "new_state"));
                return new JSONObject();
            case "Message/GetMessages": {
                String consumer = String.valueOf(num(p, "consumer_id"));
                JSONArray out = new JSONArray();
                for (JSONObject m : page(messages, opt(p, "offset", 0), opt(p, "limit", 1000))) out.put(messageJson(m, consumer));
                return out;
            }
            case "Message/ResolveVoucher": {
                JSONObject v = known(messages, "id", num(p, "message_id")).optJSONObject("voucher");
                num(p, "consumer_id");
                if (v == null) throw new Fail(3, "Fejl", "Beskeden er ikke et tilbud.");
                String code = p.containsKey("code") ? p.get("code").trim() : "";
                if (!v.getString("code").isEmpty() && !v.getString("code").equals(code)) {
                    throw new Fail(4, "Forkert kode", "Koden er forkert. Prøv igen.");
                }
                resolvedVouchers.add(stamp(p));
                return new JSONObject();
            }
            default:
                throw new Fail(2, "Fejl", "Ukendt kald: " + fn);
        }
    }

    /** RegisterAnon/-WithFacebook/-WithGoogle: one consumer per udid, upgraded in place to the given type. */
    private JSONObject register(Map<String, String> p, int type) throws Exception {
        String udid = str(p, "udid");
        JSONObject c = null;
        for (JSONObject x : consumers.values()) if (udid.equals(x.getString("udid"))) c = x;
        if (c == null) {
            c = new JSONObject().put("id", nextConsumerId).put("email", "").put("type", 0).put("sex", "").put("birthday", "")
                    .put("created_date", System.currentTimeMillis() / 1000);
            consumers.put(nextConsumerId++, c);
        }
        for (Map.Entry<String, String> kv : p.entrySet()) {
            if (!kv.getKey().matches("class|function|ANDROID_SDK_VERSION|type|id")) c.put(kv.getKey(), kv.getValue());
        }
        if (type != 0) c.put("type", type);
        return c;
    }

    private static JSONObject consumerJson(JSONObject c) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"id", "email", "type", "sex", "birthday", "created_date"}) o.put(k, c.get(k));
        return o;
    }

    /** Events matching start_time/end_time, bounds and category_ids ([] = all), in (start, id) order. */
    private List<JSONObject> filter(Map<String, String> p) throws Exception {
        long from = Long.parseLong(str(p, "start_time").trim()), to = Long.parseLong(str(p, "end_time").trim());
        JSONObject b = new JSONObject(str(p, "bounds"));
        JSONObject sw = b.getJSONObject("sw"), ne = b.getJSONObject("ne");
        JSONArray ids = new JSONArray(str(p, "category_ids"));
        List<Integer> cats = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) cats.add(ids.getInt(i));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject e : events) {
            double lat = e.getDouble("lat"), lng = e.getDouble("lng");
            long s = e.getLong("s"), end = e.getLong("e");
            if (s <= to && (end != 0 ? end >= from : s >= from) && (cats.isEmpty() || cats.contains(e.getInt("cat")))
                    && lat >= sw.getDouble("lat") && lat <= ne.getDouble("lat") && lng >= sw.getDouble("lng") && lng <= ne.getDouble("lng")) {
                found.add(e);
            }
        }
        return found;
    }

    private List<JSONObject> upcoming() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : events) if (Math.max(e.getLong("e"), e.getLong("s")) >= now) out.add(e);
        return out;
    }

    private JSONArray shorts(List<JSONObject> list, int consumer) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject e : list) {
            out.put(new JSONObject().put("n", e.getString("n")).put("i", e.getInt("i")).put("e", e.getLong("e")).put("s", e.getLong("s"))
                    .put("ln", e.getString("ln")).put("ls", e.getString("ls")).put("lc", e.getString("lc")).put("z", e.getString("z"))
                    .put("cs", url(e.getString("cs"))).put("c", e.getString("c")).put("fav", isSet(favorites, consumer, e.getInt("i")))
                    .put("fo", e.getLong("fo")));
        }
        return out;
    }

    private JSONObject placeJson(JSONObject pl) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"n", "i", "s", "c", "z", "cx", "cy", "lat", "lng", "td", "f", "ic"}) o.put(k, pl.get(k));
        return o.put("cs", url(pl.getString("cs"))).put("ps", url(pl.getString("ps")));
    }

    private JSONObject messageJson(JSONObject m, String consumer) throws Exception {
        JSONObject pl = m.has("customer") ? find(places, "i", m.getInt("customer")) : null;
        JSONObject v = m.optJSONObject("voucher");
        boolean resolved = false;
        synchronized (resolvedVouchers) {
            for (Map<String, String> r : resolvedVouchers) {
                resolved |= consumer.equals(r.get("consumer_id")) && String.valueOf(m.getInt("id")).equals(r.get("message_id"));
            }
        }
        JSONObject o = new JSONObject().put("id", m.getInt("id")).put("title", m.getString("title")).put("description", m.getString("description"))
                .put("footer", m.getString("footer")).put("image", url(m.getString("image"))).put("created_date", m.getLong("created_date"))
                .put("type", v != null ? 2 : 1).put("type_id", v != null ? v.getInt("id") : 0).put("status", resolved ? 1 : 0);
        if (pl != null) {
            o.put("customer", new JSONObject().put("id", pl.getInt("i")).put("name", pl.getString("n")).put("city", pl.getString("c"))
                    .put("address", pl.getString("s")).put("zip", pl.getString("z")));
        }
        if (v != null) {
            o.put("voucher", new JSONObject().put("id", v.getInt("id")).put("title", m.getString("title"))
                    .put("description", m.getString("description")).put("conditions", m.getString("footer")).put("image", url(m.getString("image")))
                    .put("code", v.getString("code")).put("from_date", v.getLong("from_date")).put("to_date", v.getLong("to_date"))
                    .put("customer_id", pl != null ? pl.getInt("i") : 0).put("summary", v.getString("summary")));
        }
        return o;
    }

    private String url(String path) {
        return path.isEmpty() || path.contains("://") ? path : baseUrl() + path;
    }

    private static void set(Map<Integer, Set<Integer>> favs, int consumer, int id, int state) {
        Set<Integer> s = favs.computeIfAbsent(consumer, k -> ConcurrentHashMap.newKeySet());
        if (state == 1) s.add(id);
        else s.remove(id);
    }

    private static boolean isSet(Map<Integer, Set<Integer>> favs, int consumer, int id) {
        Set<Integer> s = favs.get(consumer);
        return s != null && s.contains(id);
    }

    private static <T> List<T> page(List<T> list, int offset, int limit) {
        return list.subList(Math.min(Math.max(offset, 0), list.size()), Math.min(Math.max(offset, 0) + Math.max(limit, 0), list.size()));
    }

    private static Map<String, String> stamp(Map<String, String> p) {
        Map<String, String> m = new LinkedHashMap<>(p);
        m.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return m;
    }

    private static String str(Map<String, String> p, String key) throws Fail {
        String v = p.get(key);
        if (v == null) throw new Fail(3, "Fejl", "Ugyldig forespørgsel: " + key + " mangler.");
        return v;
    }

    private static int num(Map<String, String> p, String key) throws Fail {
        return Integer.parseInt(str(p, key).trim());
    }

    private static int opt(Map<String, String> p, String key, int fallback) throws Fail {
        return p.containsKey(key) ? num(p, key) : fallback;
    }

    private static List<JSONObject> list(JSONArray a) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static JSONObject find(List<JSONObject> list, String key, int id) throws Exception {
        for (JSONObject o : list) if (o.getInt(key) == id) return o;
        return null;
    }

    private static JSONObject known(List<JSONObject> list, String key, int id) throws Exception {
        JSONObject o = find(list, key, id);
        if (o == null) throw new Fail(3, "Fejl", "Ukendt id: " + id);
        return o;
    }

    private static JSONObject envelope(int result, int code, String error, Object data, String header) throws Exception {
        return new JSONObject().put("result", result).put("error_code", code).put("error", error).put("data", data)
                .put("header", header).put("show_error", result == 1 ? 0 : 1);
    }

    private static JSONObject error(int code, String header, String error) {
        try {
            return envelope(0, code, error, new JSONObject(), header);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void image(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        InputStream in = path.contains("..") ? null : BackendServer.class.getResourceAsStream("/backend" + path);
        if (in == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        } else {
            send(ex, "image/png", read(in));
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
