package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntBinaryOperator;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * A stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1
 * (default port 18080, where the app's hosts point) that serves the app's API under api/merkava/
 * with real behaviour on in-memory state seeded from seed.json (see {@link BackendState}), plus
 * plain HTML pages under /pages/ and generated PNG images under /images/.
 * Captcha and SMS codes are written to stdout ("[backend] sms ..."), which stands for the phone.
 * Every API answer is the envelope {status, msg, data}; status 200 is success.
 */
public final class BackendServer {
    public static final int DEFAULT_PORT = 18080;
    private static final String API = "/api/merkava/";
    private static final String TOKEN_HEADER = "X-Briletia-Access-Token";
    private static final String CITY_HEADER = "X-Briletia-City-Id";
    private static final Map<Integer, BackendServer> RUNNING = new HashMap<>();
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final BackendState state = new BackendState(BackendState.loadSeed());
    private final int port;
    private final HttpServer server;
    private final ExecutorService executor;

    private BackendServer(int port) throws IOException {
        this.port = port;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-" + port);
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1:port, or returns the one already running there. */
    public static synchronized BackendServer start(int port) {
        BackendServer running = RUNNING.get(port);
        if (running == null) {
            try {
                running = new BackendServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException("backend: cannot listen on 127.0.0.1:" + port, e);
            }
            RUNNING.put(port, running);
            System.out.println("[backend] listening on http://127.0.0.1:" + port + "/");
        }
        return running;
    }

    public void stop() {
        synchronized (BackendServer.class) {
            RUNNING.remove(port, this);
        }
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last image captcha code issued for this id (what the captcha image shows). */
    public String lastCaptcha(String captchaId) {
        return state.lastCaptcha(captchaId);
    }

    private volatile String lastCaptchaId;

    /** The id of the last captcha image served (as the log shows it), for tests. */
    public String lastCaptchaId() {
        return lastCaptchaId;
    }

    /** The last SMS code sent to this phone. */
    public String lastSmsCode(String phone) {
        return state.lastSmsCode(phone);
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
    }

    // ---- dispatch ----------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = params(ex);
        int status;
        try {
            if (path.equals(API + "captcha")) {
                String code = state.newCaptcha(q.get("captcha_id"));
                lastCaptchaId = q.get("captcha_id");
                status = send(ex, 200, "image/png", captchaPng(code));
            } else if (path.startsWith(API)) {
                status = api(ex, path.substring(API.length()), q);
            } else if (path.startsWith("/images/") && path.endsWith(".png")) {
                int rgb = colourOf(path.substring(8, path.length() - 4));
                status = send(ex, 200, "image/png", png(96, 96, (x, y) -> rgb));
            } else if (path.startsWith("/pages/")) {
                status = page(ex, path.substring(7), q);
            } else {
                status = envelope(ex, 404, 404, "接口不存在", JsonNull.INSTANCE);
            }
        } catch (BackendState.ApiError e) {
            status = envelope(ex, 200, e.status, e.getMessage(), JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = envelope(ex, 500, 500, "服务器开小差了，请稍后再试", JsonNull.INSTANCE);
        }
        System.out.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
    }

    /** One API call; returns the envelope status written. */
    private int api(HttpExchange ex, String name, Map<String, String> q) throws IOException {
        String method = ex.getRequestMethod();
        String token = ex.getRequestHeaders().getFirst(TOKEN_HEADER);
        JsonElement data;
        switch (name) {
            case "sms":
                state.sendSms(q.get("mobile"), q.get("captcha_id"), q.get("captcha_code"));
                data = new JsonObject();
                break;
            case "login":
                data = state.login(q.get("mobile"), q.get("sms_code"), city(ex, q), null);
                break;
            case "wechat/login":
                data = state.login(q.get("mobile"), q.get("sms_code"), city(ex, q), q.getOrDefault("code", ""));
                break;
            case "mobile_validate/login":
                throw new BackendState.ApiError(BackendState.STATUS_BAD_REQUEST, "本机号码一键登录暂不可用，请使用验证码登录");
            case "user_info":
                data = state.userInfo(state.requireUser(token));
                break;
            case "wechat/bind":
                data = state.wechatBind(state.requireUser(token), q.get("code"));
                break;
            case "delete_user":
                state.deleteUser(state.requireUser(token));
                data = new JsonObject();
                break;
            case "wallet":
                data = state.wallet(state.requireUser(token));
                break;
            case "rclist":
                data = state.receipts(state.requireUser(token), intParam(q, "page", 1));
                break;
            case "withdrawal_config":
                data = state.withdrawalConfig(state.requireUser(token));
                break;
            case "withdrawals":
                BackendState.User user = state.requireUser(token);
                data = "POST".equals(method)
                        ? state.withdraw(user, q.getOrDefault("amount", ""), q.get("account_way"), q.get("account_id"))
                        : state.withdrawals(user, intParam(q, "page", 1));
                break;
            case "rc_account":
                if (!"POST".equals(method) && !"PUT".equals(method)) {
                    return envelope(ex, 405, 405, "请求方式错误", JsonNull.INSTANCE);
                }
                data = state.editAlipay(state.requireUser(token), "PUT".equals(method), q.get("real_name"), q.get("account_number"));
                break;
            case "messages":
                data = state.messages(intParam(q, "page", 1));
                break;
            case "messages/read":
                state.markMessagesRead(state.requireUser(token));
                data = new JsonObject();
                break;
            case "config/init":
                data = state.appConfig(city(ex, q));
                break;
            case "homeconf":
                data = state.homeConfig(city(ex, q));
                break;
            case "home/goods":
                data = state.homeGoods(intParam(q, "type", 0), q.get("supplier_name"), intParam(q, "page", 1));
                break;
            case "my":
                data = state.minePage(state.optionalUser(token), longParam(q, "unread_at"));
                break;
            case "recommends":
                data = state.recommends(intParam(q, "page", 1));
                break;
            case "privileges":
                data = state.privileges(city(ex, q));
                break;
            case "popup_windows_v2":
                data = state.popup(q.get("page_type"), q.getOrDefault("last", ""));
                break;
            case "clipboard/token":
                data = state.clipboardToken(q.get("token"));
                break;
            case "search/rc":
                data = state.search(intParam(q, "type", 3), q.get("key_word"));
                break;
            default:
                return envelope(ex, 404, 404, "接口不存在", JsonNull.INSTANCE);
        }
        return envelope(ex, 200, 200, "ok", data);
    }

    private int envelope(HttpExchange ex, int httpStatus, int status, String msg, JsonElement data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("msg", msg);
        body.add("data", data);
        send(ex, httpStatus, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        return status;
    }

    private int page(HttpExchange ex, String name, Map<String, String> q) throws IOException {
        String[] page = state.page(name);
        if (page == null) {
            return send(ex, 404, "text/html; charset=utf-8", html("页面不存在", "没有这个页面。").getBytes(StandardCharsets.UTF_8));
        }
        String body = page[1];
        JsonObject good = q.containsKey("goods") ? state.good(intParam(q, "goods", 0)) : null;
        if (good != null) {
            body += "</p><h2>" + escape(good.get("title").getAsString()) + "</h2><p>￥" + escape(good.get("price_str").getAsString())
                    + "（" + escape(good.get("shop_name").getAsString()) + "）";
        }
        return send(ex, 200, "text/html; charset=utf-8", html(page[0], body).getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1><p>" + body
                + "</p></body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static int send(HttpExchange ex, int httpStatus, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(httpStatus, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        return httpStatus;
    }

    // ---- parameters --------------------------------------------------------------------------

    /** Query parameters, plus those of a form-encoded body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        parseInto(q, ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseInto(q, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void parseInto(Map<String, String> q, String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static int intParam(Map<String, String> q, String name, int fallback) {
        String v = q.get(name);
        if (v == null || v.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new BackendState.ApiError(BackendState.STATUS_BAD_REQUEST, "参数错误：" + name);
        }
    }

    private static long longParam(Map<String, String> q, String name) {
        try {
            String v = q.get(name);
            return v == null || v.isEmpty() ? 0 : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new BackendState.ApiError(BackendState.STATUS_BAD_REQUEST, "参数错误：" + name);
        }
    }

    /** city_id, else the city header, else 北京 (1). */
    private static int city(HttpExchange ex, Map<String, String> q) {
        String header = ex.getRequestHeaders().getFirst(CITY_HEADER);
        int fallback = 1;
        if (header != null && header.trim().matches("\\d+")) {
            fallback = Integer.parseInt(header.trim());
        }
        return intParam(q, "city_id", fallback);
    }

    // ---- images ------------------------------------------------------------------------------

    /** A distinct, mid-bright colour per image name. */
    private static int colourOf(String name) {
        int h = name.hashCode() * 0x9E3779B1;
        return ((64 + (h >>> 24) % 160) << 16) | ((64 + (h >>> 12 & 0xFF) % 160) << 8) | (64 + (h & 0xFF) % 160);
    }

    /** The captcha: the four digits in a 3x5 pixel font, scaled up, over a light background with specks. */
    private static byte[] captchaPng(String code) {
        int scale = 6;
        return png(100, 40, (x, y) -> {
            int digit = (x - 8) / 23;
            int dx = (x - 8) % 23 / scale;
            int dy = (y - 5) / scale;
            if (x >= 8 && y >= 5 && digit < code.length() && dx < 3 && dy < 5
                    && DIGITS[code.charAt(digit) - '0'].charAt(dy * 3 + dx) == '1') {
                return 0x2B4C7E;
            }
            return (x * 7 + y * 13) % 17 == 0 ? 0x9AA5B1 : 0xEEF2F6;
        });
    }

    /** A minimal RGB PNG encoder. */
    private static byte[] png(int width, int height, IntBinaryOperator rgbAt) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < height; y++) {
                    deflater.write(0);
                    for (int x = 0; x < width; x++) {
                        int rgb = rgbAt.applyAsInt(x, y);
                        deflater.write(rgb >> 16 & 0xFF);
                        deflater.write(rgb >> 8 & 0xFF);
                        deflater.write(rgb & 0xFF);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2)
                    .put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(typeBytes);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
