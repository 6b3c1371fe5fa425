// Stand-in for the SDK service and the report server (outside servers, not part of this project):
// answers the SDK config from stubs/data/sdk_config.json, app info with a game uuid, /rv, and the
// report endpoint for alarms and statistics, on a free loopback port; keeps every request it received.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class SdkServiceStub {
    private static SdkServiceStub running;

    /** One received request. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** The query and form-body parameters together. */
        public Map<String, String> params() {
            Map<String, String> params = new LinkedHashMap<>();
            parse(query, params);
            parse(body, params);
            return params;
        }
    }

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    public final String baseUrl;
    private final String configText;
    private final JSONObject appInfo;

    private SdkServiceStub() throws IOException {
        configText = read(SdkServiceStub.class.getClassLoader().getResourceAsStream("stubs/sdk_config.json"));
        appInfo = JSON.parseObject(configText).getJSONObject("data").getJSONObject("app_info");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = read(exchange.getRequestBody());
                Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                        exchange.getRequestURI().getRawQuery(), body);
                requests.add(request);
                byte[] answer = answer(request).getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized SdkServiceStub start() {
        if (running == null) {
            try {
                running = new SdkServiceStub();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("zs.service.url", running.baseUrl);
        System.setProperty("zs.report.url", running.baseUrl + "/report");
        return running;
    }

    /** The requests received on one path, oldest first. */
    public List<Request> received(String path) {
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

    private String answer(Request request) {
        Map<String, String> params = request.params();
        JSONObject param = appInfo.getJSONObject("param");
        if (request.path.equals("/config")) {
            if (!appInfo.getString("app_id").equals(params.get("appId")) || isEmpty(params.get("channel"))) {
                return "{\"code\":404,\"msg\":\"unknown app or channel\"}";
            }
            return configText;
        }
        if (request.path.equals("/appinfo")) {
            if (!param.getString("zs_app_id").equals(params.get("appId"))
                    || !param.getString("zs_app_secret").equals(params.get("appSecret"))) {
                return "{\"code\":403,\"msg\":\"wrong app id or secret\"}";
            }
            String uuid = UUID.nameUUIDFromBytes((params.get("appId") + "/" + params.get("channel")).getBytes()).toString();
            return "{\"code\":200,\"data\":{\"game_uuid\":\"" + uuid + "\"}}";
        }
        if (request.path.equals("/rv")) {
            return isEmpty(params.get("gameUuid")) ? "{\"code\":400,\"msg\":\"no game uuid\"}" : "{\"code\":200}";
        }
        if (request.path.startsWith("/report")) {
            return "{\"ret\":200}";
        }
        return "{\"code\":404,\"msg\":\"no such path\"}";
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static void parse(String text, Map<String, String> into) {
        if (isEmpty(text)) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
