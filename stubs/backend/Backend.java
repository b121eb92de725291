package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the freight platform's app server, which can't be had: the JDK's HttpServer on 127.0.0.1,
 * its state in memory, seeded from stubs/seed.json. Each endpoint the app calls answers from that state
 * (the *Api classes beside this one register them). Uploaded files are served back under /files/.
 */
public class Backend {
    public static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static Backend instance;

    public interface Route {
        Object answer(Map<String, String> p, Map<String, File> files) throws Exception;
    }

    public final String url;
    public final SmsGateway sms = new SmsGateway();
    final Map<String, List<Map<String, Object>>> db;
    private final Map<String, Route> routes = new HashMap<>();
    private final File uploads;
    private int ids = 1;

    /** Starts the replacement once per JVM and gives the running one after that. */
    public static synchronized Backend start() throws IOException {
        if (instance == null) instance = new Backend();
        return instance;
    }

    private Backend() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String seed = new String(Files.readAllBytes(new File("stubs/seed.json").toPath()), StandardCharsets.UTF_8);
        db = GSON.fromJson(dates(seed.replace("{base}", url)), new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
        uploads = Files.createTempDirectory("uploads").toFile();
        for (File f : new File("stubs/files").listFiles()) Files.copy(f.toPath(), new File(uploads, f.getName()).toPath());
        AccountApi.register(this);
        MeApi.register(this);
        HomeApi.register(this);
        OrderApi.register(this);
        PublishApi.register(this);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The seed's dates are relative to today: "{day-N}" is yyyy-MM-dd and "{ms-N}" (quoted) the number of epoch ms at 10:00, N days ago. */
    private static String dates(String seed) {
        Matcher m = Pattern.compile("\\{day-(\\d+)}|\"\\{ms-(\\d+)}\"").matcher(seed);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            boolean day = m.group(1) != null;
            LocalDateTime t = LocalDate.now().minusDays(Integer.parseInt(m.group(day ? 1 : 2))).atTime(10, 0);
            m.appendReplacement(sb, day ? t.toLocalDate().toString()
                    : String.valueOf(t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
        }
        return m.appendTail(sb).toString();
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, File> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9), p, files);
            else parseForm(new String(body, StandardCharsets.UTF_8), p);
            Object answer;
            if (path.startsWith("files/")) {
                answer = Files.readAllBytes(new File(uploads, path.substring(6)).toPath());
                type = "image/png";
            } else if (routes.containsKey(path)) {
                synchronized (this) {
                    answer = routes.get(path).answer(p, files);
                }
            } else {
                answer = null;
                status = 404;
            }
            if (answer instanceof byte[]) out = (byte[]) answer;
            else if (answer instanceof String) {
                out = ((String) answer).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else out = answer == null ? new byte[0] : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body; file parts are written to the upload folder under a new name. */
    private void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, File> files) throws IOException {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            byte[] data = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = headers.replaceAll("(?s).*; name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                File f = new File(uploads, newId("img") + ".jpg");
                Files.write(f.toPath(), data);
                files.put(name, f);
            } else p.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    // ---- state helpers for the *Api classes ----

    public List<Map<String, Object>> table(String name) {
        return db.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> row : table(table)) if (value != null && value.equals(row.get(key))) return row;
        return null;
    }

    public List<Map<String, Object>> where(String table, String key, Object value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(table)) if (value != null && value.equals(row.get(key))) rows.add(row);
        return rows;
    }

    public Map<String, Object> user(Object userId) {
        return find("users", "USER_ID", userId);
    }

    /** The name the app shows for a user: the company for a vehicle owner (CZ), else the person. */
    public static Object displayName(Map<String, Object> user) {
        return "CZ".equals(user.get("USER_TYPE")) ? user.get("ENT_NAME") : user.get("NAME");
    }

    public static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return row;
    }

    /** Newest first by a time in epoch ms. */
    public static Comparator<Map<String, Object>> newest(String key) {
        return Comparator.comparingLong((Map<String, Object> row) -> ((Number) row.get(key)).longValue()).reversed();
    }

    public synchronized String newId(String prefix) {
        return prefix + System.currentTimeMillis() % 100000000 + (ids++);
    }

    public String fileUrl(File f) {
        return url + "files/" + f.getName();
    }

    public static Map<String, Object> reply(String code, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("returnCode", code);
        r.put("messageInfo", message);
        return r;
    }

    public static Map<String, Object> ok(String message) {
        return reply("00", message);
    }

    public static Map<String, Object> fail(String message) {
        return reply("01", message);
    }

    /** One page (1-based currentPage, showCount rows, 10 by default) of rows under "list" with totalPage. */
    public static Map<String, Object> page(List<?> rows, Map<String, String> p, String key) {
        int size = p.get("showCount") == null ? 10 : Integer.parseInt(p.get("showCount"));
        int page = p.get("currentPage") == null ? 1 : Integer.parseInt(p.get("currentPage"));
        Map<String, Object> r = ok("成功");
        r.put("totalPage", (rows.size() + size - 1) / size);
        r.put(key, rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size)));
        return r;
    }

    /** The details appUser_info gives for this user. */
    public synchronized Map<String, Object> userInfo(String userId) {
        return AccountApi.userInfo(this, find("users", "USER_ID", userId));
    }

    /** Snapshot of this state, read by tests from their own thread. */
    public synchronized Map<String, Object> row(String table, String key, Object value) {
        Map<String, Object> row = find(table, key, value);
        return row == null ? null : new HashMap<>(row);
    }
}
