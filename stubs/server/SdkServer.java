// Replacement for the SDK's server (FN_CGI_PREFIX) and the proxy framework's server
// (DC_SERVER_URL), which can't be had here. It keeps its state in memory, answers from what it is
// sent, what it holds and settings.properties beside it, prints each request, and listens on
// loopback. Start alone: java -cp target/classes server.SdkServer [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
    static class Device {
        String id, token;
        boolean privacyRead, reportedOpenid;
    }

    static class User {
        String uid, platId, openid;
        final List<JSONObject> orders = new ArrayList<>();
    }

    private final Properties settings;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Device> devicesByKey = new HashMap<>();
    private final Map<String, Device> devicesById = new HashMap<>();
    private final Map<String, User> usersByKey = new HashMap<>();
    private final Map<String, User> usersByUid = new HashMap<>();
    private final Map<String, String> tokenUid = new HashMap<>();
    private final Map<String, String> codeTel = new HashMap<>();
    private final Map<String, String> proxyUsers = new HashMap<>();
    private final List<Map<String, String>> received = new ArrayList<>();
    private int counter = 1000;
    private HttpServer http;

    public SdkServer(Properties settings) {
        this.settings = settings;
    }

    public static Properties loadSettings() throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream("stubs/server/settings.properties")) {
            p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return p;
    }

    public static void main(String[] args) throws IOException {
        int port = new SdkServer(loadSettings()).start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("[server] listening on http://127.0.0.1:" + port);
    }

    /** Listens on loopback on the port (0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The parameters of each request taken on this path, oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : received) {
            if (path.equals(r.get("_path"))) list.add(r);
        }
        return list;
    }

    /** The code last sent to this phone number, or null. */
    public synchronized String codeFor(String tel) {
        String code = null;
        for (Map.Entry<String, String> e : codeTel.entrySet()) {
            if (e.getValue().equals(tel)) code = e.getKey();
        }
        return code;
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = ex.getRequestURI().getPath();
        JSONObject answer;
        synchronized (this) {
            p.put("_path", path);
            received.add(p);
            System.out.println("[server] " + path + " " + p);
            try {
                answer = answer(path, p);
            } catch (JSONException e) {
                answer = fail(500, "bad request: " + e.getMessage());
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/box/app/account": return account(p);
            case "/box/app/login": return login(p);
            case "/box/app/vcode": return vcode(p);
            case "/box/stats_sdk_new":
                Device d = devicesById.get(p.get("fn_device_id_v1"));
                if (d != null && "openId".equals(p.get("report_type"))) d.reportedOpenid = true;
                return ok(new JSONObject());
            case "/box/app/push/fire":
            case "/box/app/push/report":
            case "/box/app/payfail":
                return ok(new JSONObject());
            case "/box/app/v1/privacy_read":
                Device device = devicesById.get(p.get("fn_device_id_v1"));
                if (device == null) return fail(1, "unknown device");
                device.privacyRead = true;
                return ok(new JSONObject());
            case "/box/app/msgSecCheck":
                String content = p.getOrDefault("content", "");
                for (String word : list("msg_check_words")) {
                    if (content.contains(word)) return fail(87014, "content refused");
                }
                return ok(new JSONObject());
            case "/box/rfm/list":
                User user = usersByUid.get(p.get("fn_uid"));
                return user == null ? fail(1, "unknown user") : ok(new JSONArray(user.orders));
            case "/wxpay/ali/order": return order(p, p.get("game_openid"), false);
            case "/box/wxpay/wx/order": return order(p, p.get("fn_uid"), true);
            case "/sdk/authlogin": return authLogin(p);
            case "/sdk/orderid":
                if (!proxyUsers.containsKey(p.get("uid"))) return fail(1, "unknown uid");
                return ok(new JSONObject().put("orderId", "PO" + (++counter)).put("payType", 1));
            default:
                return fail(404, "no such path");
        }
    }

    private JSONObject account(Map<String, String> p) throws JSONException {
        Device device = devicesById.get(p.get("fn_device_id_v1"));
        String key = p.getOrDefault("drmid", "") + "|" + p.getOrDefault("oaid", "") + "|" + p.getOrDefault("guid", "");
        if (device == null) device = devicesByKey.get(key);
        boolean isNew = device == null;
        if (isNew) {
            device = new Device();
            device.id = "D" + (++counter);
            device.token = hex(16);
            devicesByKey.put(key, device);
            devicesById.put(device.id, device);
        }
        JSONObject adjust = new JSONObject();
        for (String t : Arrays.asList("register", "create_role", "game_time", "pay", "active")) {
            adjust.put(t + "_token", settings.getProperty("adjust_" + t + "_token", ""));
        }
        return ok(new JSONObject()
                .put("is_new", isNew)
                .put("fn_device_id", device.id)
                .put("account_token", device.token)
                .put("is_reported_openid", device.reportedOpenid)
                .put("qq_group_num", setting("qq_group_num"))
                .put("qq_group_url", setting("qq_group_url"))
                .put("is_real_named", Boolean.parseBoolean(setting("is_real_named")))
                .put("need_real_name", Boolean.parseBoolean(setting("need_real_name")))
                .put("can_login", Boolean.parseBoolean(setting("can_login")))
                .put("cutdown", Integer.parseInt(setting("cutdown")))
                .put("fcm", Integer.parseInt(setting("fcm")))
                .put("minor_level", Integer.parseInt(setting("minor_level")))
                .put("mandatory_update_version", setting("mandatory_update_version"))
                .put("update_url", setting("update_url"))
                .put("release_note", setting("release_note"))
                .put("is_read_privacy", device.privacyRead)
                .put("adjust_info", adjust));
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        Device device = devicesById.get(p.get("fn_device_id_v1"));
        if (device == null || !device.token.equals(p.get("account_token"))) return fail(1, "unknown device");
        String type = p.getOrDefault("login_type", "");
        String key, openid = "";
        switch (type) {
            case "1":
                key = "guest:" + device.id;
                break;
            case "2":
                if (p.getOrDefault("auth_code", "").isEmpty()) return fail(2, "no auth code");
                openid = "wx_" + md5(p.get("auth_code")).substring(0, 16);
                key = "wx:" + openid;
                break;
            case "3":
                openid = p.getOrDefault("qq_openid", "");
                if (openid.isEmpty()) return fail(2, "no openid");
                key = "qq:" + openid;
                break;
            case "4":
                String tel = codeTel.remove(p.getOrDefault("code", ""));
                if (tel == null) return fail(3, "wrong code");
                key = "tel:" + tel;
                break;
            default:
                return fail(4, "unknown login type");
        }
        User user = usersByKey.get(key);
        boolean isNew = user == null;
        if (isNew) {
            user = new User();
            user.uid = "U" + (++counter);
            user.platId = key;
            user.openid = openid;
            usersByKey.put(key, user);
            usersByUid.put(user.uid, user);
        }
        tokenUid.put(device.token, user.uid);
        return ok(new JSONObject()
                .put("fn_deviceid", device.id)
                .put("fn_uid", user.uid)
                .put("nickname", "player" + user.uid)
                .put("headimgurl", "")
                .put("channel_id", p.getOrDefault("ads", ""))
                .put("plat_deviceid", device.id)
                .put("plat_id", user.platId)
                .put("openid", user.openid)
                .put("union_id", "")
                .put("mini_openid", "")
                .put("login_type", Integer.parseInt(type))
                .put("login_at", System.currentTimeMillis() / 1000)
                .put("is_new", isNew)
                .put("is_real_named", Boolean.parseBoolean(setting("is_real_named"))));
    }

    private JSONObject vcode(Map<String, String> p) throws JSONException {
        String tel = p.getOrDefault("tel", "");
        if (!tel.matches("1[3-9]\\d{9}")) return fail(1, "invalid phone number");
        String code = String.format("%06d", random.nextInt(1000000));
        codeTel.put(code, tel);
        System.out.println("[server] verification code for " + tel + ": " + code);
        return ok(new JSONObject());
    }

    private JSONObject order(Map<String, String> p, String uid, boolean weixin) throws JSONException {
        User user = usersByUid.get(uid);
        if (user == null) return fail(1, "unknown user");
        int price;
        try {
            price = Integer.parseInt(p.getOrDefault("price", ""));
        } catch (NumberFormatException e) {
            price = 0;
        }
        if (price <= 0) return fail(2, "bad price");
        if (list("pay_barred_uids").contains(uid)) return fail(-100, "pay barred");
        String orderId = "O" + (++counter);
        user.orders.add(new JSONObject().put("order_id", orderId).put("pid", p.get("pid")).put("price", price));
        if (weixin) {
            JSONObject data = new JSONObject()
                    .put("appid", setting("wx_app_id"))
                    .put("partnerid", setting("wx_partner_id"))
                    .put("prepayid", "wx" + orderId)
                    .put("noncestr", hex(8))
                    .put("timestamp", "" + System.currentTimeMillis() / 1000)
                    .put("package", "Sign=WXPay");
            // The sign here is the lower-case hex MD5 of this JSON text. WeChat Pay's own sign is
            // built differently: the key=value pairs are sorted by name and the merchant's API key
            // is appended before hashing.
            return ok(data.put("sign", md5(data.toString())));
        }
        String bizContent = new JSONObject().put("out_trade_no", orderId).put("total_amount", String.format("%.2f", price / 100.0))
                .put("subject", p.getOrDefault("title", "")).put("body", p.getOrDefault("desc", "")).toString();
        String orderInfo = "app_id=" + setting("fn_ali_app_id") + "&biz_content=" + bizContent + "&method=alipay.trade.app.pay";
        // The order string is signed with a plain MD5 and names no sign_type, whereas Alipay's app
        // payment signs its parameters with RSA2 and states that in sign_type.
        return ok(new JSONObject().put("order_id", orderId).put("order_info", orderInfo + "&sign=" + md5(orderInfo))
                .put("sandbox", Integer.parseInt(setting("sandbox"))));
    }

    private JSONObject authLogin(Map<String, String> p) throws JSONException {
        String uid = p.getOrDefault("fn_uid", "");
        if (uid.isEmpty() || !uid.equals(tokenUid.get(p.get("mt_key")))) return fail(1, "token check failed");
        String userId = "P" + uid;
        String token = hex(16);
        proxyUsers.put(userId, token);
        return ok(new JSONObject().put("user_id", userId).put("token", token).put("username", "player" + uid));
    }

    private String setting(String key) {
        return settings.getProperty(key, "");
    }

    private List<String> list(String key) {
        List<String> items = new ArrayList<>();
        for (String s : setting(key).split(",")) {
            if (!s.trim().isEmpty()) items.add(s.trim());
        }
        return items;
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("ret", 0).put("data", data);
    }

    private static JSONObject fail(int ret, String msg) {
        try {
            return new JSONObject().put("ret", ret).put("msg", msg).put("data", new JSONObject());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
