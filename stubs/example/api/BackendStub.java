// Small working replacement of the SDK maker's back-end server (not available here).
// Reached through the JVM proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=start()),
// so the code keeps its http://api.example/... URLs. All state is in memory.
package example.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendStub {
    private static HttpServer server;
    private static int port;

    private static final Object LOCK = new Object();
    private static final Map<String, Long> UIDS = new HashMap<>();          // plat_type + account -> uid
    private static final Map<String, String> ACCOUNTS = new HashMap<>();    // uid -> account
    private static final Map<String, String> ORDER_UID = new HashMap<>();   // orderId -> uid
    private static final Map<String, Boolean> ORDER_PAID = new HashMap<>(); // orderId -> paid
    private static long nextUid = 10001;
    private static long nextOrder = 1;

    public static synchronized int start() {
        if (server != null) {
            return port;
        }
        try {
            final HttpServer s = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            s.createContext("/user/platlogin", ex -> handle(ex, "login"));
            s.createContext("/order/allplat", ex -> handle(ex, "order"));
            s.createContext("/charge_demo/notify", ex -> handle(ex, "notify"));
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(s::start, "backend-stub-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            port = s.getAddress().getPort();
            return port;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend stub failed to start", e);
        }
    }

    private static void handle(HttpExchange ex, String kind) throws IOException {
        String body;
        String type = "application/json; charset=UTF-8";
        try {
            Map<String, String> form = parseForm(ex);
            Log.d("BackendStub", ex.getRequestURI().getPath() + " " + form);
            if ("login".equals(kind)) {
                body = login(form);
            } else if ("order".equals(kind)) {
                body = order(form);
            } else {
                body = notify(form);
                type = "text/plain; charset=UTF-8";
            }
        } catch (Exception e) {
            body = "login".equals(kind) ? "{\"status\":0}" : "order".equals(kind) ? "{\"orderId\":\"\"}" : "fail";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String login(Map<String, String> form) throws Exception {
        JSONObject platData = new JSONObject(value(form, "plat_data"));
        String userName = platData.optString("user_name", "");
        String code = platData.optString("code", "");
        String account;
        if (userName.matches("admin[0-9]")) {
            account = userName;
        } else if (code.length() > 0) {
            account = code;
        } else {
            return "{\"status\":0}";
        }
        long uid;
        synchronized (LOCK) {
            String key = value(form, "plat_type") + "\n" + account;
            Long known = UIDS.get(key);
            if (known == null) {
                known = nextUid++;
                UIDS.put(key, known);
                ACCOUNTS.put(String.valueOf(known), account);
            }
            uid = known;
        }
        JSONObject json = new JSONObject();
        json.put("status", 1);
        json.put("content", new JSONObject().put("uid", uid));
        json.put("platform_data", new JSONObject().put("platform_uid", account));
        return json.toString();
    }

    private static String order(Map<String, String> form) throws Exception {
        String uid = value(form, "userid");
        String orderId = "";
        synchronized (LOCK) {
            if (ACCOUNTS.containsKey(uid)) {
                orderId = "LT" + System.currentTimeMillis() + "_" + (nextOrder++);
                ORDER_UID.put(orderId, uid);
                ORDER_PAID.put(orderId, Boolean.FALSE);
            }
        }
        return new JSONObject().put("orderId", orderId).toString();
    }

    private static String notify(Map<String, String> form) {
        String uid = value(form, "lt_userid");
        String orderId = value(form, "lt_orderid");
        BigDecimal money;
        try {
            money = new BigDecimal(value(form, "money").trim());
        } catch (NumberFormatException e) {
            return "fail";
        }
        if (money.signum() <= 0) {
            return "fail";
        }
        synchronized (LOCK) {
            if (!uid.equals(ORDER_UID.get(orderId)) || !Boolean.FALSE.equals(ORDER_PAID.get(orderId))) {
                return "fail";
            }
            ORDER_PAID.put(orderId, Boolean.TRUE);
        }
        return "success";
    }

    private static String value(Map<String, String> form, String key) {
        String v = form.get(key);
        return v == null ? "" : v;
    }

    private static Map<String, String> parseForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        addPairs(form, ex.getRequestURI().getRawQuery());
        addPairs(form, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        return form;
    }

    private static void addPairs(Map<String, String> form, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
