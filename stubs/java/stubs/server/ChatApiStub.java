// Stand-in for the red-packet chat's API server (com.rentalio.component.http.ApiClient posts to it): a small
// local HTTP server that answers {code:1, msg, data: Base64(JSON)}, keeps users with tokens and balances, hands out
// the scripts and emoji of stubs/data/chat_api.json, splits posted red packets, credits knocks, stores uploads.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class ChatApiStub {
    /** The key the app signs its requests with. */
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static ChatApiStub running;

    /** One received request. */
    public static class Request {
        public final String path;
        public final String query;
        public final String body;
        public final String token;
        /** Form or multipart fields (file parts by field name, holding the file name). */
        public final Map<String, String> params;

        Request(String path, String query, String body, String token, Map<String, String> params) {
            this.path = path;
            this.query = query;
            this.body = body;
            this.token = token;
            this.params = params;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    /** A chat user kept by the server. */
    public static class User {
        public int id;
        public String token;
        public String imei;
        public int appId;
        public int guid;
        public String name;
        public String avatar = "";
        public String openid = "";
        public String gender = "";
        public BigDecimal money;
        public int logins;
        public long onlineSeconds;
        public int nextScript;
        final Set<Integer> claimedReds = new HashSet<>();
    }

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    public final Map<String, User> users = Collections.synchronizedMap(new LinkedHashMap<String, User>());
    /** Uploaded files by stored name. */
    public final Map<String, byte[]> uploads = Collections.synchronizedMap(new HashMap<String, byte[]>());
    public final String baseUrl;

    private final HttpServer server;
    private final JSONObject data;
    private final Random random = new Random();
    private int nextUserId = 1001;
    private int nextRedId = 7001;

    public static synchronized ChatApiStub start() {
        if (running == null) {
            try {
                running = new ChatApiStub();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("rentalio.api.url", running.baseUrl);
        return running;
    }

    private ChatApiStub() throws IOException {
        try (InputStream in = ChatApiStub.class.getClassLoader().getResourceAsStream("stubs/chat_api.json")) {
            data = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
        server.createContext("/api/", this::handle);
        server.start();
    }

    /** The requests received on one path (e.g. "user/nreg"), oldest first. */
    public List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.path.equals(path)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        byte[] raw = readAll(exchange.getRequestBody());
        if ("GET".equals(exchange.getRequestMethod())) {
            serveFile(exchange, path);
            return;
        }
        String token = exchange.getRequestHeaders().getFirst("token");
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        if (contentType.startsWith("multipart/")) {
            parseMultipart(raw, contentType.substring(contentType.indexOf("boundary=") + 9), params, files);
        } else {
            parseForm(new String(raw, StandardCharsets.UTF_8), params);
        }
        requests.add(new Request(path, exchange.getRequestURI().getRawQuery(),
                new String(raw, StandardCharsets.UTF_8), token, params));
        synchronized (this) {
            if (!signed(path, params)) {
                answer(exchange, 0, "sign error", null);
                return;
            }
            if (path.equals("user/nreg")) {
                answer(exchange, 1, "ok", register(params));
                return;
            }
            User user = token == null ? null : users.get(token);
            if (user == null) {
                exchange.sendResponseHeaders(401, -1);
                exchange.close();
                return;
            }
            route(exchange, path, user, params, files);
        }
    }

    private void route(HttpExchange exchange, String path, User user, Map<String, String> params,
                       Map<String, byte[]> files) throws IOException {
        switch (path) {
            case "user/upfile":
                user.name = params.get("nickname");
                user.avatar = params.get("avatar");
                user.gender = params.get("gender");
                user.openid = params.get("openid");
                answer(exchange, 1, "ok", userJson(user));
                break;
            case "user/loginnum":
                user.logins++;
                answer(exchange, 1, "ok", new JSONObject().fluentPut("num", user.logins));
                break;
            case "user/online":
                user.onlineSeconds += Long.parseLong(params.get("sec"));
                answer(exchange, 1, "ok", new JSONObject().fluentPut("sec", user.onlineSeconds));
                break;
            case "script/get": {
                JSONArray scripts = data.getJSONArray("scripts");
                answer(exchange, 1, "ok", scripts.getJSONObject(user.nextScript++ % scripts.size()));
                break;
            }
            case "script/getOne": {
                JSONObject script = findScript(params.get("id"));
                if (script == null) {
                    answer(exchange, 0, "script not found", null);
                } else {
                    answer(exchange, 1, "ok", script);
                }
                break;
            }
            case "script/resetnew":
                user.nextScript = 0;
                answer(exchange, 1, "ok", new JSONObject().fluentPut("next", 0));
                break;
            case "script/auto": {
                JSONObject msg = new JSONObject(true);
                msg.put("typedata", params.get("type"));
                msg.put("info", params.get("info"));
                msg.put("msgtype", 1);
                if (params.containsKey("duration")) {
                    msg.put("duration", Integer.parseInt(params.get("duration")));
                }
                msg.put("robot", userJson(user));
                answer(exchange, 1, "ok", new JSONArray().fluentAdd(msg));
                break;
            }
            case "script/userRed":
                sendRed(exchange, user, params);
                break;
            case "script/knock": {
                int redId = Integer.parseInt(params.get("red_id"));
                if (!user.claimedReds.add(redId)) {
                    answer(exchange, 0, "红包已领取", null);
                    break;
                }
                user.money = user.money.add(new BigDecimal(params.get("money")));
                answer(exchange, 1, "ok", new JSONObject().fluentPut("money", money(user.money)));
                break;
            }
            case "common/emoji":
                answer(exchange, 1, "ok", JSON.parseArray(data.getJSONArray("emoji").toJSONString()
                        .replace("{base}", baseUrl)));
                break;
            case "common/upload": {
                if (files.isEmpty()) {
                    answer(exchange, 0, "no file", null);
                    break;
                }
                Map.Entry<String, byte[]> file = files.entrySet().iterator().next();
                String name = UUID.randomUUID().toString().replace("-", "") + extension(params.get(file.getKey()));
                uploads.put(name, file.getValue());
                answer(exchange, 1, "ok", new JSONObject().fluentPut("url", "uploads/" + name)
                        .fluentPut("fullurl", baseUrl + "uploads/" + name));
                break;
            }
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
        }
    }

    /** A new user for an unknown device and app user; the known one (refreshed) otherwise. */
    private JSONObject register(Map<String, String> params) {
        User user = null;
        for (User known : users.values()) {
            if (known.imei.equals(String.valueOf(params.get("imei"))) && known.guid == parseInt(params.get("guid"))
                    && known.appId == parseInt(params.get("appid"))) {
                user = known;
            }
        }
        if (user == null) {
            user = new User();
            user.id = nextUserId++;
            user.imei = String.valueOf(params.get("imei"));
            user.appId = parseInt(params.get("appid"));
            user.guid = parseInt(params.get("guid"));
            user.money = new BigDecimal(data.getString("start_money"));
            user.token = UUID.randomUUID().toString().replace("-", "");
            users.put(user.token, user);
        }
        user.name = params.get("nickname");
        return userJson(user);
    }

    /** Splits the posted amount into num random parts (at least 0.01 each) among the robots. */
    private void sendRed(HttpExchange exchange, User user, Map<String, String> params) throws IOException {
        int num = parseInt(params.get("num"));
        BigDecimal amount;
        try {
            amount = new BigDecimal(params.get("amount")).setScale(2, BigDecimal.ROUND_DOWN);
        } catch (RuntimeException e) {
            answer(exchange, 1101, "红包金额不正确", null);
            return;
        }
        long cents = amount.movePointRight(2).longValue();
        if (num < 1 || cents < num) {
            answer(exchange, 1101, "红包金额不正确", null);
            return;
        }
        if (user.money.compareTo(amount) < 0) {
            answer(exchange, 1101, "余额不足", null);
            return;
        }
        user.money = user.money.subtract(amount);
        long[] parts = new long[num];
        long left = cents;
        for (int i = 0; i < num - 1; i++) {
            // each part takes 1 cent up to twice the mean of what is left, keeping 1 cent for every later part
            long max = Math.min(left - (num - 1 - i), 2 * left / (num - i));
            parts[i] = 1 + (max > 1 ? (long) (random.nextDouble() * max) : 0);
            parts[i] = Math.min(parts[i], max);
            left -= parts[i];
        }
        parts[num - 1] = left;
        int best = 0;
        for (int i = 1; i < num; i++) {
            if (parts[i] > parts[best]) {
                best = i;
            }
        }
        JSONArray robots = data.getJSONArray("robots");
        JSONArray rec = new JSONArray();
        for (int i = 0; i < num; i++) {
            JSONObject robot = robots.getJSONObject(i % robots.size());
            rec.add(new JSONObject(true).fluentPut("id", robot.getIntValue("id"))
                    .fluentPut("name", robot.getString("name")).fluentPut("avatar", robot.getString("avatar"))
                    .fluentPut("money", BigDecimal.valueOf(parts[i], 2)).fluentPut("interval", 1 + random.nextInt(3))
                    .fluentPut("luckdata", i == best ? 1 : 0).fluentPut("user", 0));
        }
        JSONObject red = new JSONObject(true);
        red.put("id", nextRedId++);
        red.put("title", params.get("title"));
        red.put("num", num);
        red.put("amount", money(amount));
        red.put("active", data.getIntValue("red_active"));
        red.put("communisdata", 0);
        red.put("serial", "u" + red.getIntValue("id"));
        red.put("rec", rec);
        answer(exchange, 1, "ok", red);
    }

    private JSONObject userJson(User user) {
        JSONObject group = data.getJSONObject("group");
        return new JSONObject(true).fluentPut("id", user.id).fluentPut("name", user.name)
                .fluentPut("avatar", user.avatar).fluentPut("token", user.token).fluentPut("openid", user.openid)
                .fluentPut("money", money(user.money)).fluentPut("red_limit", data.getString("red_limit"))
                .fluentPut("group_id", group.getIntValue("id")).fluentPut("group_name", group.getString("name"))
                .fluentPut("group_rand", group.getIntValue("rand")).fluentPut("app_id", user.appId)
                .fluentPut("guid", user.guid);
    }

    private JSONObject findScript(String id) {
        for (Object script : data.getJSONArray("scripts")) {
            if (String.valueOf(((JSONObject) script).get("id")).equals(id)) {
                return (JSONObject) script;
            }
        }
        return null;
    }

    /** The app signs md5(sorted key=value&... of its params with time, then the key); uploads sign the time only. */
    private boolean signed(String path, Map<String, String> params) {
        Map<String, String> signedParams = new TreeMap<>(params);
        String sign = signedParams.remove("sign");
        if (path.equals("common/upload")) {
            signedParams.keySet().retainAll(Collections.singleton("time"));
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : signedParams.entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(text + SIGN_KEY).equals(sign);
    }

    private void answer(HttpExchange exchange, int code, String msg, Object payload) throws IOException {
        JSONObject body = new JSONObject(true);
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", payload == null ? "" : Base64.getEncoder().encodeToString(
                JSON.toJSONString(payload).getBytes(StandardCharsets.UTF_8)));
        send(exchange, "application/json; charset=utf-8", body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** Uploaded files and the emoji icons (plain coloured squares). */
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        byte[] bytes = null;
        if (path.startsWith("uploads/")) {
            bytes = uploads.get(path.substring("uploads/".length()));
        } else if (path.matches("emoji/\\d+\\.png")) {
            bytes = squarePng(Integer.parseInt(path.replaceAll("\\D", "")));
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, "application/octet-stream", bytes);
    }

    private static byte[] squarePng(int n) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 48,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        int colour = new int[]{0xE53935, 0xFDD835, 0x43A047, 0x1E88E5}[n % 4];
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String body, Map<String, String> params) throws IOException {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Text fields go to params; a file part goes to files and its file name to params. */
    private static void parseMultipart(byte[] raw, String boundary, Map<String, String> params,
                                       Map<String, byte[]> files) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                files.put(name, bytes);
                params.put(name, fileName);
            } else if (name != null) {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static String extension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot);
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
