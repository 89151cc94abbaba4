/*
 * Stand-in for the game SDK's server (sign-in, accounts, billing); not the real service.
 *
 * One small program on 127.0.0.1: the HTTP endpoint every SDK request is posted to (POST /1<iv>, body = the request JSON
 * AES/CBC-encrypted with the app key and that iv, routed on its "uri"), the pages the SDK's web views open (agreement,
 * gift list, H5 game, online service, pay page, captcha, WeChat QR, update file) and the pay-result WebSocket on port
 * 9067. Accounts, sessions, SMS and captcha codes, orders, roles, error logs, device activations and the config are kept
 * in memory; every answer is made from what it holds. SMS and captcha codes are printed in its log. Pay results are
 * unpaid; only test code (src/test/java/sdkserver/PaidOrders.java) can mark an order paid.
 *
 * Settings: -Dsdk.port (default 18080), -Dsdk.appkey (default tr_sdk_demo_key_16).
 */
package sdkserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class SdkServerStub {

    public static final int WS_PORT = 9067;
    private static final String WS_PATH = "/pay/order/socket_connect";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The WebSocket server (one per class loader) and the stand-in it serves. */
    static PayNotifyServer wsServer;
    static volatile SdkServerStub current;

    private final String appKey = System.getProperty("sdk.appkey", "tr_sdk_demo_key_16");
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService executor;

    // everything the service holds; guarded by "this"
    private final Map<String, Object> config = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();          // session_id -> username
    private final Map<String, String> codes = new HashMap<>();             // phone -> last SMS code
    private final Map<String, String> captchas = new HashMap<>();          // imei -> captcha
    private final Map<String, List<String>> imeiLogins = new HashMap<>();  // imei -> usernames, latest first
    final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> gifts = new HashMap<>(); // username -> gift name -> code
    private final List<Map<String, String>> roles = new ArrayList<>();
    private final List<String> errorLogs = new ArrayList<>();
    private final Set<String> activations = new LinkedHashSet<>();
    private final List<String> uris = new ArrayList<>();
    private final Map<String, Map<String, String>> lastRequests = new HashMap<>();
    private final List<String> acks = new ArrayList<>();
    private final byte[] updateFile;
    private int nextUid = 10001;
    private int nextOrder = 1;

    static class Account {
        String uid;
        String username;
        String password = "";
        String phone = "";
        String openid = "";
        String idCard = "";
        String realName = "";
        String token = "";
        String channelKey = "";
        BigDecimal payAmount = BigDecimal.ZERO.setScale(2);
        int payTimes;
        final Set<String> imeis = new LinkedHashSet<>();
    }

    static class Order {
        String id;
        String username;
        String sessionId;
        BigDecimal amount;
        Map<String, String> request;
        boolean paid;
        boolean firstPay;
        boolean notified;
    }

    private SdkServerStub() {
        // The update file is 64 KiB of bytes from a fixed-seed generator, with only the first four
        // bytes set to the ZIP local-header signature, so every start serves the same bytes.
        // Unlike a real update server, which serves an installable APK, this body is not a package
        // that installs or unpacks.
        updateFile = new byte[64 * 1024];
        new Random(20240708L).nextBytes(updateFile);
        updateFile[0] = 'P';
        updateFile[1] = 'K';
        updateFile[2] = 3;
        updateFile[3] = 4;
    }

    // ------------------------------------------------------------------ Java API for tests

    /** Starts the stand-in on 127.0.0.1:httpPort (0 = any free port) and the pay-result WebSocket on 9067. */
    public static SdkServerStub start(int httpPort) throws IOException {
        System.setProperty("java.awt.headless", "true");
        SdkServerStub stub = new SdkServerStub();
        stub.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        stub.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "sdk-stub-http");
                t.setDaemon(true);
                return t;
            }
        });
        stub.http.setExecutor(stub.executor);
        final SdkServerStub self = stub;
        stub.http.createContext("/", exchange -> {
            try {
                self.handle(exchange);
            } catch (Throwable e) {
                e.printStackTrace();
                try {
                    self.sendJson(exchange, 500, fail(-1, "服务器内部错误"));
                } catch (Throwable ignored) {
                }
            } finally {
                exchange.close();
            }
        });
        stub.http.start();
        stub.defaultConfig();
        current = stub;
        startWebSocket();
        log("started on " + stub.baseUrl() + " (pay-result WebSocket ws://127.0.0.1:" + WS_PORT + WS_PATH + ")");
        return stub;
    }

    /** Stops HTTP and the WebSocket server (the next start() starts both again). */
    public void stop() {
        String base = baseUrl();
        http.stop(0);
        executor.shutdownNow();
        synchronized (SdkServerStub.class) {
            if (current == this) {
                current = null;
                if (wsServer != null) {
                    try {
                        wsServer.stop(1000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    wsServer = null;
                }
            }
        }
        log("stopped " + base);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The live config served by /sdk/config (tests may change it; "pay_switch" "1" makes /sdk/yapsw answer true). */
    public Map<String, Object> config() {
        return config;
    }

    /** Every uri received, in order. */
    public synchronized List<String> uris() {
        return new ArrayList<>(uris);
    }

    /** The last request JSON (all fields as strings) that carried this uri, or null. */
    public synchronized Map<String, String> lastRequest(String uri) {
        Map<String, String> r = lastRequests.get(uri);
        return r == null ? null : new LinkedHashMap<>(r);
    }

    /** The last SMS code sent to this phone, or to the bound phone of this username; null when none. */
    public synchronized String lastCode(String phoneOrUser) {
        String code = codes.get(phoneOrUser);
        if (code == null && accounts.containsKey(phoneOrUser)) {
            code = codes.get(accounts.get(phoneOrUser).phone);
        }
        return code;
    }

    /** The captcha currently valid for this imei (null when none was drawn or it was used). */
    public synchronized String captcha(String imei) {
        return captchas.get(imei);
    }

    public synchronized List<Map<String, String>> roles() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> r : roles) {
            copy.add(new LinkedHashMap<>(r));
        }
        return copy;
    }

    public synchronized List<String> errorLogs() {
        return new ArrayList<>(errorLogs);
    }

    /** ACK ids received on the pay-result socket, in order. */
    public synchronized List<String> acks() {
        return new ArrayList<>(acks);
    }

    /** How many pay-result sockets are open now. */
    public int openSockets() {
        PayNotifyServer ws = wsServer;
        return ws == null ? 0 : ws.getConnections().size();
    }

    /** Order ids, oldest first. */
    public synchronized List<String> orderIds() {
        return new ArrayList<>(orders.keySet());
    }

    /** Imeis of activated devices. */
    public synchronized List<String> activations() {
        return new ArrayList<>(activations);
    }

    /** What is held for an account (username, password, phone, id_card, real_name, openid, uid, pay_amount, pay_times), or null. */
    public synchronized Map<String, String> account(String username) {
        Account a = accounts.get(username);
        if (a == null) {
            return null;
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("uid", a.uid);
        m.put("username", a.username);
        m.put("password", a.password);
        m.put("phone", a.phone);
        m.put("id_card", a.idCard);
        m.put("real_name", a.realName);
        m.put("openid", a.openid);
        m.put("pay_amount", a.payAmount.toPlainString());
        m.put("pay_times", String.valueOf(a.payTimes));
        return m;
    }

    /** The bytes served as update/game.apk. */
    public byte[] updateFile() {
        return updateFile.clone();
    }

    public static void main(String[] args) throws Exception {
        SdkServerStub stub = start(Integer.getInteger("sdk.port", 18080));
        System.out.println("SDK server stand-in: " + stub.baseUrl() + "  (Ctrl+C to stop)");
        new CountDownLatch(1).await();
    }

    // ------------------------------------------------------------------ HTTP

    private void defaultConfig() {
        String base = baseUrl();
        config.put("login_swift", "1");
        config.put("buoy", "1");
        config.put("examining", "0");
        config.put("notice", "欢迎");
        config.put("gm_url", base + "gm/online.html");
        config.put("gm_qq", "123456");
        config.put("gm_phone", "4000000000");
        config.put("download_url", base + "update/game.apk");
        config.put("update_content", "修复已知问题，优化游戏体验");
        config.put("update_switch", "0");
        config.put("update_url", base + "update/game.apk");
        config.put("update_imei", "");
        config.put("wechat_mp", "game");
        config.put("wechat_mp_img", base + "wechat_mp.png");
        config.put("backup_app_url", "");
        config.put("adult_verify", "1");
        config.put("force_adult_verify", "0");
        config.put("register_method", "2");
        config.put("user_protocol_url", base + "error_page/agreement.html");
        config.put("privacy_protocol_url", base + "error_page/agreement.html");
        config.put("bind_cellphone_frequency", "1");
        config.put("bind_cellphone_money", "0");
        config.put("bind_cellphone", "1");
        config.put("channel_callback", true);
        config.put("pay_switch", "0");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String method = ex.getRequestMethod();
        if ("POST".equals(method) && path.startsWith("/1") && path.length() > 2 && path.indexOf('/', 1) < 0) {
            api(ex, path.substring(2));
            return;
        }
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        log(method + " " + path);
        if (path.equals("/error_page/agreement.html")) {
            sendHtml(ex, 200, agreementPage(), null);
        } else if (path.startsWith("/game_gift/card/list/game_id/")) {
            sendHtml(ex, 200, giftPage(path.substring("/game_gift/card/list/game_id/".length()), query.get("session_id")), null);
        } else if (path.equals("/h5/game.html")) {
            sendHtml(ex, 200, h5GamePage(), null);
        } else if (path.equals("/gm/online.html")) {
            sendHtml(ex, 200, onlineServicePage(), null);
        } else if (path.equals("/captcha")) {
            String imei = query.containsKey("imei") ? query.get("imei") : "";
            String code = String.format("%04d", random.nextInt(10000));
            synchronized (this) {
                captchas.put(imei, code);
            }
            log("captcha for imei " + imei + ": " + code);
            sendBytes(ex, 200, "image/png", captchaPng(code), null);
        } else if (path.equals("/wechat_mp.png")) {
            sendBytes(ex, 200, "image/png", qrPng(String.valueOf(config.get("wechat_mp"))), null);
        } else if (path.equals("/update/game.apk")) {
            updateDownload(ex);
        } else {
            sendHtml(ex, 404, page("页面不存在", "<p>页面不存在：" + esc(path) + "</p>"), null);
        }
    }

    private void api(HttpExchange ex, String iv) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        Map<String, String> req;
        try {
            req = toStringMap(JsonParser.parseString(decrypt(body, iv)).getAsJsonObject());
        } catch (Exception e) {
            log("POST /1" + iv + ": body cannot be decrypted (" + e + ")");
            sendJson(ex, 400, fail(-1, "请求无法解密"));
            return;
        }
        String uri = req.get("uri");
        if (uri == null || uri.isEmpty()) {
            sendJson(ex, 400, fail(-1, "缺少uri"));
            return;
        }
        synchronized (this) {
            uris.add(uri);
            lastRequests.put(uri, req);
        }
        log("POST " + uri + " " + hideSecrets(req));
        if (uri.equals("/pay/page")) {
            payPage(ex, req);
            return;
        }
        Map<String, Object> reply;
        synchronized (this) {
            reply = route(uri, req);
        }
        if (reply == null) {
            sendJson(ex, 400, fail(-1, "未知接口：" + uri));
        } else if (uri.equals("/login/openid/!/type/cellphone") && !"send_code".equals(s(req, "action"))
                && !Integer.valueOf(0).equals(reply.get("status"))) {
            // a refused phone login: the client reads a 200 reply there as a signed-in user, a failure as the text to show
            log("  -> refused " + reply.get("msg"));
            sendBytes(ex, 400, "text/plain; charset=utf-8", String.valueOf(reply.get("msg")).getBytes(StandardCharsets.UTF_8), null);
        } else {
            log("  -> status " + reply.get("status") + " " + reply.get("msg"));
            sendJson(ex, 200, reply);
        }
    }

    private Map<String, Object> route(String uri, Map<String, String> req) {
        switch (uri) {
            case "/sdk/config": {
                Map<String, Object> r = ok("ok");
                synchronized (config) {
                    r.put("config", new LinkedHashMap<>(config));
                }
                return r;
            }
            case "/sdk/device_active": {
                boolean fresh = activations.add(s(req, "imei"));
                return ok(fresh ? "激活成功" : "设备已激活");
            }
            case "/register":
                return register(req);
            case "/login":
                return login(req);
            case "/login/openid/!/type/cellphone":
                return "send_code".equals(s(req, "action")) ? sendSms(s(req, "mobile")) : cellphoneLogin(req);
            case "/login/aggregate":
                return aggregateLogin(req);
            case "/sdk/imei": {
                List<Map<String, String>> items = new ArrayList<>();
                List<String> names = imeiLogins.get(s(req, "imei"));
                if (names != null) {
                    for (String name : names) {
                        Map<String, String> item = new LinkedHashMap<>();
                        item.put("username", name);
                        item.put("imei", s(req, "imei"));
                        items.add(item);
                    }
                }
                Map<String, Object> r = ok("ok");
                r.put("items", items);
                return r;
            }
            case "/sdk/role": {
                Account a = sessionAccount(req);
                if (a == null) {
                    return fail(1, "未登录");
                }
                Map<String, String> role = new LinkedHashMap<>();
                role.put("username", a.username);
                role.put("role_name", s(req, "role_name"));
                role.put("role_level", s(req, "role_level"));
                role.put("server_id", s(req, "server_id"));
                role.put("role_id", s(req, "role_id"));
                roles.add(role);
                return ok("角色信息已保存");
            }
            case "/sdk/yapsw": {
                Map<String, Object> r = ok("ok");
                r.put("bool", "1".equals(String.valueOf(config.get("pay_switch"))));
                return r;
            }
            case "/game/combine_sdk/pay": {
                Account a = sessionAccount(req);
                if (a == null) {
                    return fail(1, "未登录");
                }
                Object order = createOrder(a, req);
                if (!(order instanceof Order)) {
                    return fail(1, (String) order);
                }
                Map<String, Object> r = ok("下单成功");
                r.put("order_id", ((Order) order).id);
                r.put("amount", ((Order) order).amount.toPlainString());
                return r;
            }
            case "/user/bind_phone":
                return bindPhone(req);
            case "/user/change_pwd":
                return changePwd(req);
            case "/user/forget_pwd":
                return forgetPwd(req);
            case "/user/certification":
                return certification(req);
            case "/sdk/h5_url": {
                Map<String, Object> r = ok("ok");
                r.put("url", baseUrl() + "h5/game.html");
                return r;
            }
            case "/sdk/error_log":
                errorLogs.add(s(req, "error"));
                return ok("已收到");
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ accounts and sessions

    private Map<String, Object> register(Map<String, String> req) {
        String username = s(req, "username");
        String password = s(req, "password");
        if (username.isEmpty() || password.isEmpty()) {
            return fail(1, "账号和密码不能为空");
        }
        if (accounts.containsKey(username)) {
            return fail(1, "账号已存在");
        }
        Account a = newAccount(username);
        a.password = password;
        return ok("注册成功");
    }

    private Map<String, Object> login(Map<String, String> req) {
        String username = s(req, "username");
        String password = s(req, "password");
        Account a = accounts.get(username);
        if (a == null) {
            return fail(1, "账号不存在");
        }
        if (!(password.length() > 0 && password.equals(a.password)) && !deviceLogin(a, password, s(req, "imei"))) {
            return fail(1, "密码错误");
        }
        return loginReply(a, req);
    }

    /** An account that signed in on this device may sign in again with the device imei (plain or encrypted) as password. */
    private boolean deviceLogin(Account a, String password, String imei) {
        if (imei.isEmpty() || !a.imeis.contains(imei)) {
            return false;
        }
        if (password.equals(imei)) {
            return true;
        }
        try {
            return decrypt(password, "").equals(imei);
        } catch (Exception e) {
            return false;
        }
    }

    private Map<String, Object> sendSms(String phone) {
        if (phone.isEmpty()) {
            return fail(1, "请输入手机号");
        }
        // The code is only kept in codes and written to this program's log; no text message is
        // sent to the phone, unlike a real SMS-code service.
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        log("SMS code for " + phone + ": " + code);
        return ok("验证码已发送");
    }

    private Map<String, Object> cellphoneLogin(Map<String, String> req) {
        String mobile = s(req, "mobile");
        String code = s(req, "code");
        if (mobile.isEmpty() || code.isEmpty() || !code.equals(codes.get(mobile))) {
            return fail(1, "验证码错误");
        }
        Account a = null;
        for (Account each : accounts.values()) {
            if (mobile.equals(each.phone)) {
                a = each;
                break;
            }
        }
        if (a == null) {
            a = accounts.get(mobile);
        }
        if (a == null) {
            a = newAccount(mobile);
            a.phone = mobile;
            a.openid = "cellphone_" + mobile;
        }
        return loginReply(a, req);
    }

    private Map<String, Object> aggregateLogin(Map<String, String> req) {
        String channel = s(req, "channel");
        String authData = s(req, "auth_data");
        if (authData.isEmpty()) {
            return fail(1, "渠道登录验证失败");
        }
        String channelUser = authData;
        try {
            JsonElement e = JsonParser.parseString(authData);
            if (e.isJsonObject()) {
                for (String k : Arrays.asList("uid", "user_id", "userID", "userId", "openid")) {
                    if (e.getAsJsonObject().has(k)) {
                        channelUser = e.getAsJsonObject().get(k).getAsString();
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
            // not JSON: the whole text names the channel user
        }
        String key = channel + "|" + channelUser;
        Account a = null;
        for (Account each : accounts.values()) {
            if (key.equals(each.channelKey)) {
                a = each;
            }
        }
        if (a == null) {
            a = newAccount((channel.isEmpty() ? "channel" : channel) + "_" + nextUid);
            a.channelKey = key;
            a.openid = key;
        }
        Map<String, Object> login = loginReply(a, req);
        Map<String, Object> r = ok("登录成功");
        r.putAll(castMap(login.get("user")));
        r.put("session_id", login.get("session_id"));
        r.put("timestamp", login.get("timestamp"));
        return r;
    }

    private Account newAccount(String username) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.username = username;
        accounts.put(username, a);
        return a;
    }

    /** A new session and token for the account, shaped as LoginBean. */
    private Map<String, Object> loginReply(Account a, Map<String, String> req) {
        String sessionId = hex(16);
        sessions.put(sessionId, a.username);
        a.token = hex(16);
        String imei = s(req, "imei");
        if (!imei.isEmpty()) {
            a.imeis.add(imei);
            List<String> names = imeiLogins.get(imei);
            if (names == null) {
                names = new ArrayList<>();
                imeiLogins.put(imei, names);
            }
            names.remove(a.username);
            names.add(0, a.username);
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", a.uid);
        user.put("username", a.username);
        user.put("token", a.token);
        user.put("phone", a.phone);
        user.put("bind_phone", a.phone.isEmpty() ? "0" : "1");
        user.put("id_card", a.idCard);
        user.put("openid", a.openid);
        user.put("name", a.realName);
        user.put("adult", adult(a.idCard) ? "1" : "0");
        user.put("pay_amount", a.payAmount.toPlainString());
        user.put("pay_times", String.valueOf(a.payTimes));
        Map<String, Object> r = ok("登录成功");
        r.put("user", user);
        r.put("timestamp", System.currentTimeMillis() / 1000);
        r.put("session_id", sessionId);
        r.put("adult_verify", String.valueOf(config.get("adult_verify")));
        return r;
    }

    private synchronized boolean knows(String sessionId) {
        return sessions.containsKey(sessionId);
    }

    private Account sessionAccount(Map<String, String> req) {
        String username = sessions.get(s(req, "session_id"));
        return username == null ? null : accounts.get(username);
    }

    private Map<String, Object> bindPhone(Map<String, String> req) {
        Account a = sessionAccount(req);
        if (a == null) {
            return fail(1, "未登录");
        }
        String phone = s(req, "phone");
        if ("1".equals(s(req, "type"))) {
            // an empty phone sends the code to the phone bound now (changing the bound phone)
            return sendSms(phone.isEmpty() ? a.phone : phone);
        }
        String code = s(req, "code");
        if (phone.isEmpty()) {
            return fail(1, "请输入手机号");
        }
        if (code.isEmpty() || !(code.equals(codes.get(phone)) || (!a.phone.isEmpty() && code.equals(codes.get(a.phone))))) {
            return fail(1, "验证码错误");
        }
        a.phone = phone;
        return ok("绑定成功");
    }

    private Map<String, Object> changePwd(Map<String, String> req) {
        Account a = sessionAccount(req);
        if (a == null) {
            return fail(1, "未登录");
        }
        String oldPwd = s(req, "old_password");
        String newPwd = s(req, "new_password");
        boolean openidAccount = !a.openid.isEmpty();
        if (!oldPwd.equals(a.password) && !(openidAccount && oldPwd.isEmpty())) {
            return fail(1, "原密码错误");
        }
        if (newPwd.isEmpty()) {
            return fail(1, "新密码不能为空");
        }
        a.password = newPwd;
        return ok("密码修改成功");
    }

    private Map<String, Object> forgetPwd(Map<String, String> req) {
        Account a = accounts.get(s(req, "username"));
        if (a == null) {
            return fail(1, "账号不存在");
        }
        switch (s(req, "type")) {
            case "0": {
                String imei = s(req, "imei");
                String captcha = s(req, "captcha");
                if (captcha.isEmpty() || !captcha.equals(captchas.get(imei))) {
                    return fail(1, "图形验证码错误");
                }
                captchas.remove(imei);
                if (a.phone.isEmpty()) {
                    return fail(1, "该账号未绑定手机，请联系客服");
                }
                Map<String, Object> r = ok("ok");
                r.put("phone", maskPhone(a.phone));
                return r;
            }
            case "1":
                if (a.phone.isEmpty()) {
                    return fail(1, "该账号未绑定手机，请联系客服");
                }
                return sendSms(a.phone);
            case "2": {
                String code = s(req, "code");
                if (a.phone.isEmpty() || code.isEmpty() || !code.equals(codes.get(a.phone))) {
                    return fail(1, "验证码错误");
                }
                if (s(req, "new_password").isEmpty()) {
                    return fail(1, "新密码不能为空");
                }
                a.password = s(req, "new_password");
                return ok("密码重置成功");
            }
            default:
                return fail(1, "参数错误");
        }
    }

    private Map<String, Object> certification(Map<String, String> req) {
        Account a = sessionAccount(req);
        if (a == null) {
            return fail(1, "未登录");
        }
        String name = s(req, "real_name");
        String idCard = s(req, "id_card");
        if (name.isEmpty() || idCard.isEmpty()) {
            return fail(1, "请填写姓名和身份证号");
        }
        if (!idCard.matches("\\d{17}[\\dXx]|\\d{15}")) {
            return fail(1, "身份证号码格式错误");
        }
        a.realName = name;
        a.idCard = idCard;
        Map<String, Object> r = ok("实名认证成功");
        r.put("adult", adult(idCard) ? "1" : "0");
        return r;
    }

    /** 18-digit id cards carry the birth date (yyyyMMdd at 6..14); adult = 18 or older today. */
    private static boolean adult(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return false;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            f.setLenient(false);
            Date birth = f.parse(idCard.substring(6, 14));
            Calendar c = Calendar.getInstance();
            c.setTime(birth);
            c.add(Calendar.YEAR, 18);
            return !c.getTime().after(new Date());
        } catch (Exception e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ billing

    /** Creates an order for the account, or returns the refusal text. */
    private Object createOrder(Account a, Map<String, String> req) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(s(req, "price").trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (Exception e) {
            return "金额错误";
        }
        if (amount.signum() <= 0) {
            return "金额错误";
        }
        Order o = new Order();
        o.id = "SDK" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
        o.username = a.username;
        o.sessionId = s(req, "session_id");
        o.amount = amount;
        o.request = req;
        orders.put(o.id, o);
        log("order " + o.id + " created: " + a.username + " " + amount.toPlainString() + " " + s(req, "product_name"));
        return o;
    }

    private void payPage(HttpExchange ex, Map<String, String> req) throws IOException {
        Object order;
        synchronized (this) {
            Account a = sessionAccount(req);
            order = a == null ? "未登录，请重新登录后再支付" : createOrder(a, req);
        }
        if (!(order instanceof Order)) {
            sendHtml(ex, 200, page("支付", "<p class=\"err\">" + esc((String) order) + "</p>"
                    + "<p><a href=\"javascript:closePay()\">返回游戏</a></p>" + CLOSE_PAY_SCRIPT), null);
            return;
        }
        Order o = (Order) order;
        String alipay = "alipays://platformapi/startapp?order_id=" + o.id;
        String weixin = "weixin://wap/pay?order_id=" + o.id;
        String body = "<h3>收银台</h3>"
                + "<p>订单号：" + esc(o.id) + "</p>"
                + "<p>商品：" + esc(s(o.request, "product_name")) + "</p>"
                + "<p>角色：" + esc(s(o.request, "role_name")) + "（区服 " + esc(s(o.request, "server_id")) + "）</p>"
                + "<p>账号：" + esc(o.username) + "</p>"
                + "<p>金额：<b>¥" + o.amount.toPlainString() + "</b></p>"
                + "<p><a id=\"alipay\" class=\"btn\" href=\"" + alipay + "\">支付宝支付</a></p>"
                + "<p><a id=\"weixin\" class=\"btn\" href=\"" + weixin + "\">微信支付</a></p>"
                + "<p><a href=\"javascript:closePay()\">取消支付</a></p>"
                + CLOSE_PAY_SCRIPT
                + "<script>window.onload = function () { window.location.href = document.getElementById('alipay').href; };</script>";
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Set-Cookie", "order_id=" + o.id + "; Path=/");
        sendHtml(ex, 200, page("支付", body), headers);
    }

    private static final String CLOSE_PAY_SCRIPT = "<script>function closePay() { if (window.swl350) { swl350.close_pay('{}'); } else { history.back(); } }</script>";

    // ------------------------------------------------------------------ pay-result WebSocket

    private static synchronized void startWebSocket() {
        if (wsServer != null) {
            return;
        }
        PayNotifyServer server = new PayNotifyServer();
        server.setReuseAddr(true);
        server.setDaemon(true);
        server.start();
        try {
            if (!server.started.await(5, TimeUnit.SECONDS) || server.failure != null) {
                log("pay-result WebSocket could not start on port " + WS_PORT + ": " + server.failure);
                return;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        wsServer = server;
    }

    private static String sessionOf(WebSocket conn) {
        Object s = conn.getAttachment();
        return s == null ? "" : (String) s;
    }

    /** Sends one order_notify for each order of the connection's session that has not been ACKed yet. */
    void sendPending(WebSocket conn) {
        List<String> notices = new ArrayList<>();
        synchronized (this) {
            String session = sessionOf(conn);
            for (Order o : orders.values()) {
                if (!o.notified && !session.isEmpty() && session.equals(o.sessionId)) {
                    Map<String, Object> n = new LinkedHashMap<>();
                    n.put("event", "order_notify");
                    n.put("order_id", o.id);
                    n.put("username", o.username);
                    n.put("amount", o.amount.toPlainString());
                    n.put("callback_amount", o.paid ? o.amount.toPlainString() : "0");
                    n.put("result", o.paid ? "1" : "0");
                    n.put("first_pay", o.paid && o.firstPay);
                    n.put("ACK", o.id);
                    notices.add(GSON.toJson(n));
                }
            }
        }
        for (String n : notices) {
            if (conn.isOpen()) {
                log("ws -> " + n);
                conn.send(n);
            }
        }
    }

    private void onAck(String id) {
        synchronized (this) {
            acks.add(id);
            Order o = orders.get(id);
            if (o != null) {
                o.notified = true;
            }
        }
        log("ws ACK " + id);
    }

    static class PayNotifyServer extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception failure;

        PayNotifyServer() {
            super(new InetSocketAddress("127.0.0.1", WS_PORT));
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String resource = handshake.getResourceDescriptor();
            int q = resource.indexOf('?');
            String path = q < 0 ? resource : resource.substring(0, q);
            if (!WS_PATH.equals(path)) {
                conn.close(1008, "unknown path");
                return;
            }
            String session = parseQuery(q < 0 ? null : resource.substring(q + 1)).get("session_id");
            conn.setAttachment(session == null ? "" : session);
            SdkServerStub stub = current;
            log("ws open, " + (session == null || session.isEmpty() ? "no session" : "session " + (stub != null && stub.knows(session) ? "known" : "unknown")));
            if (stub != null) {
                stub.sendPending(conn);
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            SdkServerStub stub = current;
            if (stub == null) {
                return;
            }
            try {
                JsonElement e = JsonParser.parseString(message);
                if (e.isJsonObject() && e.getAsJsonObject().has("ACK")) {
                    stub.onAck(e.getAsJsonObject().get("ACK").getAsString());
                }
            } catch (Exception ignored) {
                // a heartbeat or other text: only answered with the pending notices
            }
            stub.sendPending(conn);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            log("ws closed (" + code + ")");
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                failure = ex;
                started.countDown();
            }
            log("ws error: " + ex);
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }

    // ------------------------------------------------------------------ pages

    private String agreementPage() {
        return page("用户协议", "<h3>用户协议与隐私政策</h3>"
                + "<p>欢迎使用本游戏平台服务。注册、登录或使用本服务，即表示您已阅读并同意本协议。</p>"
                + "<p>一、账号：您应妥善保管账号和密码，因您保管不善造成的损失由您自行承担。</p>"
                + "<p>二、个人信息：我们仅为提供登录、充值、实名认证和客服服务收集必要的信息（账号、手机号、设备标识），"
                + "不会向第三方出售您的个人信息。</p>"
                + "<p>三、未成年人保护：根据国家规定，用户须完成实名认证；未成年人的游戏时长和充值金额受到限制。</p>"
                + "<p>四、充值：虚拟道具一经购买，除法律规定外不予退还。</p>"
                + "<p>五、客服：如有疑问，请通过游戏内客服页面或客服电话 " + esc(String.valueOf(config.get("gm_phone"))) + " 联系我们。</p>");
    }

    private String giftPage(String gameId, String sessionId) {
        String username;
        Map<String, String> list = null;
        synchronized (this) {
            username = sessionId == null ? null : sessions.get(sessionId);
            if (username != null) {
                list = gifts.get(username);
                if (list == null) {
                    list = new LinkedHashMap<>();
                    list.put("新手礼包", code(8));
                    list.put("每日登录礼包", code(8));
                    gifts.put(username, list);
                }
                list = new LinkedHashMap<>(list);
            }
        }
        StringBuilder b = new StringBuilder("<h3>礼包中心</h3><p>游戏：" + esc(gameId) + "</p>");
        if (username == null) {
            b.append("<p class=\"err\">未登录，请登录后查看礼包</p>");
        } else {
            b.append("<p>账号：").append(esc(username)).append("</p><ul>");
            for (Map.Entry<String, String> e : list.entrySet()) {
                b.append("<li>").append(esc(e.getKey())).append("：<span class=\"code\">").append(e.getValue())
                        .append("</span> <a href=\"javascript:copyCode('").append(e.getValue()).append("')\">复制</a></li>");
            }
            b.append("</ul><script>function copyCode(c) { if (window.swl350) { swl350.copy(JSON.stringify({text: c})); } }</script>");
        }
        return page("礼包", b.toString());
    }

    private String h5GamePage() {
        return page("H5游戏", "<h3>H5 游戏</h3>"
                + "<p>区服 <input id=\"sid\" value=\"1\" size=\"4\"> 角色 <input id=\"role\" value=\"勇者\" size=\"8\"> "
                + "等级 <input id=\"level\" value=\"1\" size=\"3\"></p>"
                + "<p><button onclick=\"call('create_role', role())\">创建角色</button> "
                + "<button onclick=\"call('enter_server', role())\">进入游戏</button></p>"
                + "<p><button onclick=\"pay('6', '60钻石')\">充值 6 元</button> "
                + "<button onclick=\"pay('30', '300钻石')\">充值 30 元</button></p>"
                + "<p><button onclick=\"call('logout', {})\">切换账号</button></p>"
                + "<script>"
                + "function v(id) { return document.getElementById(id).value; }"
                + "function role() { return {_sid: v('sid'), role_name: v('role'), role_level: v('level')}; }"
                + "function pay(amount, name) { var p = role(); p.amount = amount; p.product_name = name;"
                + " p.extra = 'h5_' + new Date().getTime(); call('pay', p); }"
                + "function call(m, data) { if (window.swl350) { swl350[m](JSON.stringify(data)); }"
                + " else { alert(m + ' ' + JSON.stringify(data)); } }"
                + "</script>");
    }

    private String onlineServicePage() {
        return page("在线客服", "<h3>在线客服</h3>"
                + "<p>客服时间：每天 9:00 - 22:00</p>"
                + "<p>客服QQ：" + esc(String.valueOf(config.get("gm_qq"))) + "</p>"
                + "<p>客服电话：" + esc(String.valueOf(config.get("gm_phone"))) + "</p>"
                + "<p>微信公众号：" + esc(String.valueOf(config.get("wechat_mp"))) + "</p>"
                + "<p>请描述您遇到的问题，并附上账号和角色名，客服会尽快为您处理。</p>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px;} .btn{display:inline-block;padding:8px 24px;"
                + "background:#1677ff;color:#fff;text-decoration:none;border-radius:4px;} .err{color:#c00;}"
                + " .code{font-family:monospace;}</style></head><body>" + body + "</body></html>";
    }

    private void updateDownload(HttpExchange ex) throws IOException {
        int total = updateFile.length;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).trim().split("-", 2);
            int start;
            int end;
            try {
                start = Integer.parseInt(se[0].trim());
                end = se.length > 1 && !se[1].trim().isEmpty() ? Math.min(Integer.parseInt(se[1].trim()), total - 1) : total - 1;
            } catch (NumberFormatException e) {
                start = -1;
                end = -1;
            }
            if (start < 0 || start >= total || end < start) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                sendBytes(ex, 416, "text/plain", new byte[0], null);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + total);
            log("update file range " + start + "-" + end + "/" + total);
            sendBytes(ex, 206, "application/vnd.android.package-archive", Arrays.copyOfRange(updateFile, start, end + 1), null);
            return;
        }
        sendBytes(ex, 200, "application/vnd.android.package-archive", updateFile, null);
    }

    // ------------------------------------------------------------------ images

    private static final int[] SEGMENTS = {63, 6, 91, 79, 102, 109, 125, 7, 127, 111}; // bits a..g of each digit

    /** 100x40 PNG with the four digits drawn as segments (no fonts needed), plus noise. */
    private byte[] captchaPng(String code) throws IOException {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(235, 240, 245));
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            drawDigit(g, SEGMENTS[code.charAt(i) - '0'], 10 + i * 22, 5 + random.nextInt(6), 14, 26, 3);
        }
        for (int i = 0; i < 60; i++) {
            g.setColor(new Color(random.nextInt(255), random.nextInt(255), random.nextInt(255)));
            g.fillRect(random.nextInt(100), random.nextInt(40), 1, 1);
        }
        g.dispose();
        return png(img);
    }

    private static void drawDigit(Graphics2D g, int seg, int x, int y, int w, int h, int t) {
        int half = h / 2;
        if ((seg & 1) != 0) g.fillRect(x, y, w, t);                         // a
        if ((seg & 2) != 0) g.fillRect(x + w - t, y, t, half);              // b
        if ((seg & 4) != 0) g.fillRect(x + w - t, y + half, t, half);       // c
        if ((seg & 8) != 0) g.fillRect(x, y + h - t, w, t);                 // d
        if ((seg & 16) != 0) g.fillRect(x, y + half, t, half);              // e
        if ((seg & 32) != 0) g.fillRect(x, y, t, half);                     // f
        if ((seg & 64) != 0) g.fillRect(x, y + half - t / 2, w, t);         // g
    }

    /** A QR-looking placeholder (finder squares + modules derived from the text); not a scannable code. */
    private static byte[] qrPng(String text) throws IOException {
        int n = 29;
        int m = 6;
        int size = (n + 4) * m;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, size, size);
        g.setColor(Color.BLACK);
        Random r = new Random(text.hashCode());
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                boolean finder = (x < 8 && y < 8) || (x >= n - 8 && y < 8) || (x < 8 && y >= n - 8);
                if (!finder && r.nextBoolean()) {
                    g.fillRect((x + 2) * m, (y + 2) * m, m, m);
                }
            }
        }
        int[][] corners = {{0, 0}, {n - 7, 0}, {0, n - 7}};
        for (int[] c : corners) {
            int px = (c[0] + 2) * m;
            int py = (c[1] + 2) * m;
            g.setColor(Color.BLACK);
            g.fillRect(px, py, 7 * m, 7 * m);
            g.setColor(Color.WHITE);
            g.fillRect(px + m, py + m, 5 * m, 5 * m);
            g.setColor(Color.BLACK);
            g.fillRect(px + 2 * m, py + 2 * m, 3 * m, 3 * m);
        }
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ helpers

    /** AES/CBC/PKCS5Padding; key = app key, iv = the given iv (key bytes when empty); both '0'-padded or cut to 16 bytes. */
    private String decrypt(String base64, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] ivBytes = iv == null || iv.isEmpty() ? fit16(appKey) : fit16(iv);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(fit16(appKey), "AES"), new IvParameterSpec(ivBytes));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static byte[] fit16(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[16];
        Arrays.fill(out, (byte) '0');
        System.arraycopy(b, 0, out, 0, Math.min(16, b.length));
        return out;
    }

    private static Map<String, String> toStringMap(JsonObject o) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            m.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    /** The request for the log, without passwords, tokens and session ids. */
    private static Map<String, String> hideSecrets(Map<String, String> req) {
        Map<String, String> m = new LinkedHashMap<>(req);
        for (String k : Arrays.asList("password", "old_password", "new_password", "session_id", "token", "auth_data")) {
            if (m.containsKey(k) && !m.get(k).isEmpty()) {
                m.put(k, "***");
            }
        }
        return m;
    }

    private static String s(Map<String, String> req, String key) {
        String v = req.get(key);
        return v == null ? "" : v;
    }

    private static Map<String, Object> ok(String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", 0);
        r.put("msg", msg);
        return r;
    }

    private static Map<String, Object> fail(int status, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("msg", msg);
        return r;
    }

    private static String maskPhone(String phone) {
        if (phone.length() > 10) {
            return phone.substring(0, 3) + "******" + phone.substring(9);
        }
        return phone;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private String code(int len) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq < 0) {
                    m.put(URLDecoder.decode(pair, "UTF-8"), "");
                } else {
                    m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
                // a malformed pair is left out
            }
        }
        return m;
    }

    private static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void sendJson(HttpExchange ex, int code, Map<String, Object> body) throws IOException {
        sendBytes(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8), null);
    }

    private void sendHtml(HttpExchange ex, int code, String html, Map<String, String> headers) throws IOException {
        sendBytes(ex, code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), headers);
    }

    private void sendBytes(HttpExchange ex, int code, String type, byte[] body, Map<String, String> headers) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                ex.getResponseHeaders().add(h.getKey(), h.getValue());
            }
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.flush();
        }
    }

    static void log(String line) {
        System.out.println("[sdk-stub] " + line);
    }
}
