package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The in-memory state of the stand-in backend: the seed data (read from seed.json) plus the users,
 * sessions, wallets and the captcha/SMS codes issued while the server runs. Every business rule of
 * the API lives here; a rule that fails throws {@link ApiError} with the envelope status and message.
 */
final class BackendState {
    static final int PAGE_SIZE = 10;
    static final int STATUS_BAD_REQUEST = 400;
    static final int STATUS_NEED_LOGIN = 1004;
    static final int STATUS_NOT_FOUND_SEARCH = 1923;
    private static final long SMS_VALID_SECONDS = 300;
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern LINK = Pattern.compile("https?://[^\\s\"'<>]+");
    private static final int SMS_TRIES = 5;
    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** An API failure: the envelope status and the message shown to the user. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** UserInfo as the app reads it; the transient fields are server-side only. */
    static final class User {
        int id;
        String nickname = "";
        String head_img = "";
        String phone = "";
        String source = "mobile";
        int user_type = 1;
        int type = 1;
        String card_no = "";
        String valid_start_at = "";
        String valid_end_at = "";
        int vip_status = 0;
        int status = 0;
        transient int cityId = 1;
        transient long balanceCents;
        transient long readAt;
        transient Account account;
        transient final List<JsonObject> receipts = new ArrayList<>();
        transient final List<Withdrawal> withdrawals = new ArrayList<>();
    }

    /** WithdrawalAccountInfo: the Alipay account (account_number) and/or the bound WeChat. */
    static final class Account {
        int id;
        String account_number;
        String real_name = "";
        int zfb_open = 1;
        int wx_open = 1;
        int bind_wechat = 0;
        String wx_account_number = "";
        String default_way = "zfb";
    }

    /** WithdrawalRecord: status -1 failed, 1 under review, 2 paid. */
    static final class Withdrawal {
        String title;
        String amount_str;
        String updated_at;
        int status;

        Withdrawal(String title, long cents, String updatedAt, int status) {
            this.title = title;
            this.amount_str = "-" + yuan(cents);
            this.updated_at = updatedAt;
            this.status = status;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject seed;
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();        // captcha id -> code awaiting use
    private final Map<String, String> issuedCaptchas = new HashMap<>();  // last code issued per id (for tests)
    private final Map<String, String[]> smsCodes = new HashMap<>();      // phone -> {code, issued epoch seconds, wrong tries}
    private final Map<String, String> issuedSms = new HashMap<>();
    private int nextUserId = 10001;
    private int nextAccountId = 501;

    BackendState(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            seedUser(e.getAsJsonObject());
        }
    }

    /** Reads /stub/backend/seed.json from the classpath, else stubs/stub/backend/seed.json from the working dir. */
    static JsonObject loadSeed() {
        try (InputStream in = BackendState.class.getResourceAsStream("/stub/backend/seed.json")) {
            if (in != null) {
                return parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            Path file = Paths.get("stubs", "stub", "backend", "seed.json");
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                return parse(reader);
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend seed.json not found on the classpath or in stubs/stub/backend/", e);
        }
    }

    private static JsonObject parse(Reader reader) {
        return JsonParser.parseReader(reader).getAsJsonObject();
    }

    // ---- codes -------------------------------------------------------------------------------

    synchronized String newCaptcha(String captchaId) {
        if (captchaId == null || captchaId.isEmpty()) {
            throw new ApiError(STATUS_BAD_REQUEST, "缺少验证码编号");
        }
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(captchaId, code);
        issuedCaptchas.put(captchaId, code);
        System.out.println("[backend] captcha " + captchaId + " = " + code);
        return code;
    }

    synchronized String lastCaptcha(String captchaId) {
        return issuedCaptchas.get(captchaId);
    }

    synchronized String lastSmsCode(String phone) {
        return issuedSms.get(phone);
    }

    /** Checks the image captcha (one use, right or wrong) and issues a 6-digit SMS code. */
    synchronized void sendSms(String mobile, String captchaId, String captchaCode) {
        checkPhone(mobile);
        String expected = captchas.remove(captchaId == null ? "" : captchaId);
        if (expected == null || !expected.equals(captchaCode == null ? "" : captchaCode.trim())) {
            throw new ApiError(STATUS_BAD_REQUEST, "图形验证码错误，请重新输入");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, new String[]{code, String.valueOf(now()), "0"});
        issuedSms.put(mobile, code);
        System.out.println("[backend] sms " + mobile + " = " + code);
    }

    private void checkSms(String mobile, String smsCode) {
        checkPhone(mobile);
        String[] issued = smsCodes.get(mobile);
        if (issued == null || now() - Long.parseLong(issued[1]) > SMS_VALID_SECONDS) {
            throw new ApiError(STATUS_BAD_REQUEST, "验证码已失效，请重新获取");
        }
        if (!issued[0].equals(smsCode == null ? "" : smsCode.trim())) {
            int tries = Integer.parseInt(issued[2]) + 1;
            issued[2] = String.valueOf(tries);
            if (tries >= SMS_TRIES) {
                smsCodes.remove(mobile);
            }
            throw new ApiError(STATUS_BAD_REQUEST, "短信验证码错误");
        }
        smsCodes.remove(mobile);
    }

    private static void checkPhone(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new ApiError(STATUS_BAD_REQUEST, "请输入正确的手机号");
        }
    }

    // ---- accounts ----------------------------------------------------------------------------

    synchronized JsonObject login(String mobile, String smsCode, int cityId, String wechatCode) {
        if (wechatCode != null && wechatCode.isEmpty()) {
            throw new ApiError(STATUS_BAD_REQUEST, "微信授权失败，请重试");
        }
        checkSms(mobile, smsCode);
        User user = findByPhone(mobile);
        if (user == null) {
            user = newUser(mobile);
            user.cityId = cityId;
            System.out.println("[backend] new user " + user.id + " " + mobile);
        }
        if (wechatCode != null) {
            bindWechat(user);
            user.source = "wechat";
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("session_id", UUID.randomUUID().toString().replace("-", ""));
        data.add("user_info", gson.toJsonTree(user));
        return data;
    }

    /** The user of the access token; 1004 when the token is missing or unknown. */
    synchronized User requireUser(String token) {
        User user = token == null ? null : tokens.get(token);
        if (user == null) {
            throw new ApiError(STATUS_NEED_LOGIN, "请重新登录");
        }
        return user;
    }

    synchronized User optionalUser(String token) {
        return token == null ? null : tokens.get(token);
    }

    synchronized JsonObject userInfo(User user) {
        JsonObject data = new JsonObject();
        data.add("user_info", gson.toJsonTree(user));
        return data;
    }

    synchronized JsonObject wechatBind(User user, String code) {
        if (code == null || code.isEmpty()) {
            throw new ApiError(STATUS_BAD_REQUEST, "微信授权失败，请重试");
        }
        if (user.account != null && user.account.bind_wechat == 1) {
            throw new ApiError(STATUS_BAD_REQUEST, "已绑定微信");
        }
        bindWechat(user);
        return userInfo(user);
    }

    synchronized void deleteUser(User user) {
        users.remove(user);
        tokens.values().removeIf(u -> u == user);
        System.out.println("[backend] deleted user " + user.id);
    }

    private void bindWechat(User user) {
        Account account = accountOf(user);
        account.bind_wechat = 1;
        account.wx_account_number = "微信用户" + user.phone.substring(user.phone.length() - 4);
        if (account.account_number == null) {
            account.default_way = "wx";
        }
    }

    private Account accountOf(User user) {
        if (user.account == null) {
            user.account = new Account();
            user.account.id = nextAccountId++;
        }
        return user.account;
    }

    private User findByPhone(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** A new user starts with the seed's balance and receipt records, and no account. */
    private User newUser(String phone) {
        JsonObject wallet = seed.getAsJsonObject("wallet");
        User user = new User();
        user.id = nextUserId++;
        user.phone = phone;
        user.nickname = "用户" + phone.substring(phone.length() - 4);
        user.head_img = "http://127.0.0.1:18080/images/avatar_" + user.id + ".png";
        user.balanceCents = cents(wallet.get("start_balance").getAsBigDecimal());
        LocalDate today = LocalDate.now(ZONE);
        for (JsonElement e : wallet.getAsJsonArray("receipts")) {
            JsonObject r = e.getAsJsonObject();
            long amount = cents(r.get("amount").getAsBigDecimal());
            JsonObject rec = new JsonObject();
            rec.addProperty("amount", amount / 100.0);
            rec.addProperty("title", r.get("title").getAsString());
            rec.addProperty("amount_str", "+" + yuan(amount));
            rec.addProperty("rc_settle_at", today.minusDays(r.get("days_ago").getAsLong()).toString());
            rec.addProperty("target", r.get("target").getAsString());
            user.receipts.add(rec);
        }
        users.add(user);
        return user;
    }

    private void seedUser(JsonObject s) {
        User user = newUser(s.get("phone").getAsString());
        user.nickname = s.get("nickname").getAsString();
        user.vip_status = s.get("vip_status").getAsInt();
        user.user_type = s.get("user_type").getAsInt();
        user.card_no = s.get("card_no").getAsString();
        user.valid_start_at = s.get("valid_start_at").getAsString();
        user.valid_end_at = s.get("valid_end_at").getAsString();
        user.balanceCents = cents(s.get("balance").getAsBigDecimal());
        if (s.has("alipay")) {
            JsonObject alipay = s.getAsJsonObject("alipay");
            Account account = accountOf(user);
            account.real_name = alipay.get("real_name").getAsString();
            account.account_number = alipay.get("account_number").getAsString();
        }
        if (s.get("bind_wechat").getAsInt() == 1) {
            bindWechat(user);
        }
        for (JsonElement e : s.getAsJsonArray("withdrawals")) {
            JsonObject w = e.getAsJsonObject();
            user.withdrawals.add(new Withdrawal(w.get("title").getAsString(), cents(w.get("amount").getAsBigDecimal()),
                    w.get("updated_at").getAsString(), w.get("status").getAsInt()));
        }
    }

    // ---- wallet ------------------------------------------------------------------------------

    synchronized JsonObject wallet(User user) {
        JsonObject w = seed.getAsJsonObject("wallet");
        long received = 0;
        for (JsonObject r : user.receipts) {
            received += cents(r.get("amount").getAsBigDecimal());
        }
        JsonObject data = new JsonObject();
        data.addProperty("balance", user.balanceCents / 100.0);
        data.addProperty("rule_desc", w.get("rule_desc").getAsString());
        data.addProperty("txt", w.get("txt").getAsString());
        data.addProperty("limit", w.get("limit").getAsDouble());
        data.addProperty("unconfirmed", w.get("unconfirmed").getAsDouble());
        data.addProperty("total_rc_amount", received / 100.0);
        data.add("rc_account", gson.toJsonTree(user.account));
        data.addProperty("unconfirmed_target", w.get("unconfirmed_target").getAsString());
        return data;
    }

    synchronized JsonObject receipts(User user, int page) {
        return pageOf("rclist", user.receipts, page);
    }

    synchronized JsonObject withdrawals(User user, int page) {
        return pageOf("withdrawals", user.withdrawals, page);
    }

    synchronized JsonObject withdrawalConfig(User user) {
        JsonObject data = new JsonObject();
        data.add("rc_account", gson.toJsonTree(user.account));
        JsonArray options = new JsonArray();
        for (JsonElement money : seed.getAsJsonObject("wallet").getAsJsonArray("amount_options")) {
            JsonObject o = new JsonObject();
            o.add("money", money);
            options.add(o);
        }
        data.add("withdrawal_amount_option", options);
        return data;
    }

    /** Takes the amount off the balance and files a record under review; refuses a bad request. */
    synchronized JsonObject withdraw(User user, String amountParam, String way, String accountIdParam) {
        long amount;
        try {
            amount = cents(new BigDecimal(amountParam.trim()));
        } catch (RuntimeException e) {
            throw new ApiError(STATUS_BAD_REQUEST, "请输入正确的提现金额");
        }
        long limit = cents(seed.getAsJsonObject("wallet").get("limit").getAsBigDecimal());
        if (amount <= 0) {
            throw new ApiError(STATUS_BAD_REQUEST, "请输入正确的提现金额");
        }
        if (amount > user.balanceCents) {
            throw new ApiError(STATUS_BAD_REQUEST, "余额不足，最多可提现" + yuan(user.balanceCents) + "元");
        }
        if (amount < limit) {
            throw new ApiError(STATUS_BAD_REQUEST, "最小提现金额" + yuan(limit) + "元");
        }
        Account account = user.account;
        if (account == null) {
            throw new ApiError(STATUS_BAD_REQUEST, "请先绑定提现账户");
        }
        if (!String.valueOf(account.id).equals(accountIdParam == null ? "" : accountIdParam.trim())) {
            throw new ApiError(STATUS_BAD_REQUEST, "提现账户不一致，请刷新后重试");
        }
        if (way == null || way.isEmpty()) {
            way = account.account_number != null ? "zfb" : "wx";
        }
        String title;
        if ("zfb".equals(way) && account.account_number != null) {
            title = "提现到支付宝";
        } else if ("wx".equals(way) && account.bind_wechat == 1) {
            title = "提现到微信";
        } else {
            throw new ApiError(STATUS_BAD_REQUEST, "zfb".equals(way) ? "请先绑定支付宝账户" : "请先绑定微信");
        }
        user.balanceCents -= amount;
        user.withdrawals.add(0, new Withdrawal(title, amount, LocalDateTime.now(ZONE).format(MINUTES), 1));
        System.out.println("[backend] withdrawal user " + user.id + " " + yuan(amount) + " via " + way
                + ", balance " + yuan(user.balanceCents));
        JsonObject data = new JsonObject();
        data.addProperty("balance", user.balanceCents / 100.0);
        return data;
    }

    /**
     * POST binds the Alipay account (refused if one is bound), PUT sets it whether bound or not (the
     * app opens the editor in edit mode when the user has no account yet).
     */
    synchronized JsonObject editAlipay(User user, boolean update, String realName, String accountNumber) {
        if (realName == null || realName.trim().isEmpty() || accountNumber == null || accountNumber.trim().isEmpty()) {
            throw new ApiError(STATUS_BAD_REQUEST, "请填写姓名和支付宝账号");
        }
        boolean bound = user.account != null && user.account.account_number != null;
        if (!update && bound) {
            throw new ApiError(STATUS_BAD_REQUEST, "已绑定支付宝账户，请勿重复绑定");
        }
        Account account = accountOf(user);
        account.real_name = realName.trim();
        account.account_number = accountNumber.trim();
        account.default_way = "zfb";
        JsonObject data = new JsonObject();
        data.add("rc_account", gson.toJsonTree(account));
        return data;
    }

    // ---- content -----------------------------------------------------------------------------

    synchronized JsonObject appConfig(int cityId) {
        JsonObject tabs = seed.getAsJsonObject("tabs");
        String key = String.valueOf(cityId);
        JsonObject data = new JsonObject();
        data.add("tabs", tabs.has(key) ? tabs.get(key) : tabs.get("default"));
        data.addProperty("open_advert", false);
        data.add("search_white_domains", seed.get("search_white_domains"));
        data.addProperty("is_show_package", 0);
        data.addProperty("close_search_text", 0);
        data.addProperty("open_grey", seed.has("grey_cities") && seed.getAsJsonArray("grey_cities").contains(new JsonPrimitive(cityId)));
        return data;
    }

    /** The home page; a city under "home_by_city" replaces the sections it names. */
    synchronized JsonObject homeConfig(int cityId) {
        JsonObject home = seed.getAsJsonObject("home").deepCopy();
        JsonObject byCity = seed.getAsJsonObject("home_by_city");
        if (byCity != null && byCity.has(String.valueOf(cityId))) {
            for (Map.Entry<String, JsonElement> e : byCity.getAsJsonObject(String.valueOf(cityId)).entrySet()) {
                home.add(e.getKey(), e.getValue());
            }
        }
        return home;
    }

    /** Goods of a showcase group: the type, and the supplier when one is named. */
    synchronized JsonObject homeGoods(int type, String supplier, int page) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("type").getAsInt() == type
                    && (supplier == null || supplier.isEmpty() || supplier.equals(g.get("supplier").getAsString()))) {
                found.add(g);
            }
        }
        return goodsPage(found, page);
    }

    synchronized JsonObject recommends(int page) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            all.add(e.getAsJsonObject());
        }
        return goodsPage(all, page);
    }

    synchronized JsonObject privileges(int cityId) {
        JsonObject byCity = seed.getAsJsonObject("privileges");
        String key = String.valueOf(cityId);
        return byCity.getAsJsonObject(byCity.has(key) ? key : "1");
    }

    /** The mine page; unread_msg counts messages newer than unread_at (or the user's last "read all"). */
    synchronized JsonObject minePage(User user, long unreadAt) {
        JsonObject mine = seed.getAsJsonObject("mine");
        long since = Math.max(unreadAt, user == null ? 0 : user.readAt);
        int unread = 0;
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            if (epochSeconds(e.getAsJsonObject().get("created_at").getAsString()) > since) {
                unread++;
            }
        }
        boolean vip = user != null && user.vip_status == 1;
        JsonObject data = new JsonObject();
        data.add("user_info", user == null ? null : gson.toJsonTree(user));
        data.add("hot_tabs", mine.get("hot_tabs"));
        data.add("operate_icons", mine.get("operate_icons"));
        data.addProperty("unread_msg", unread);
        data.addProperty("card_title", mine.get(vip ? "vip_card_title" : "card_title").getAsString());
        data.addProperty("card_desc", vip ? String.format(mine.get("vip_card_desc").getAsString(), user.valid_end_at)
                : mine.get("card_desc").getAsString());
        data.addProperty("card_target", mine.get("card_target").getAsString());
        data.add("operate_banner", mine.get("operate_banner"));
        data.add("operate_banner2", mine.get("operate_banner2"));
        return data;
    }

    /** Messages newest first. */
    synchronized JsonObject messages(int page) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            all.add(e.getAsJsonObject());
        }
        all.sort((a, b) -> Long.compare(epochSeconds(b.get("created_at").getAsString()),
                epochSeconds(a.get("created_at").getAsString())));
        return pageOf("messages", all, page);
    }

    synchronized void markMessagesRead(User user) {
        user.readAt = now();
    }

    /** The page's pop-up after the one coded `last` (the first if `last` is not one of them). */
    synchronized JsonObject popup(String pageType, String last) {
        JsonObject popups = seed.getAsJsonObject("popups");
        if (pageType == null || !popups.has(pageType)) {
            throw new ApiError(STATUS_BAD_REQUEST, "未知的页面类型");
        }
        JsonArray list = popups.getAsJsonArray(pageType);
        int next = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsJsonObject().get("code").getAsString().equals(last)) {
                next = i + 1;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("num", seed.get("popup_num").getAsInt());
        data.add("popup", next < list.size() ? list.get(next) : null);
        return data;
    }

    /** The pop-up of a share token, given as the code or as the whole #XIO#code# text. */
    synchronized JsonObject clipboardToken(String token) {
        String code = token == null ? "" : token.trim().replaceAll("^#XIO#|#$", "");
        JsonObject known = seed.getAsJsonObject("clipboard_tokens");
        if (!known.has(code)) {
            throw new ApiError(STATUS_BAD_REQUEST, "口令不存在或已失效");
        }
        JsonObject data = new JsonObject();
        data.add("popup_info", known.get(code));
        return data;
    }

    /** type 1: a link of a known good; 2: a Taobao token; 3: a good whose title holds the text. */
    synchronized JsonObject search(int type, String keyWord) {
        String text = keyWord == null ? "" : keyWord.trim();
        JsonObject hit = null;
        if (!text.isEmpty()) {
            JsonObject taobao = seed.getAsJsonObject("taobao_tokens");
            List<String> links = new ArrayList<>();
            Matcher m = LINK.matcher(text);
            while (m.find()) {
                links.add(m.group());
            }
            for (JsonElement e : seed.getAsJsonArray("goods")) {
                JsonObject g = e.getAsJsonObject();
                boolean match;
                if (type == 1) {
                    match = links.contains(g.get("link").getAsString()) || links.contains(g.get("target").getAsString());
                } else if (type == 2) {
                    match = taobao.has(text) && taobao.get(text).getAsInt() == g.get("id").getAsInt();
                } else {
                    match = g.get("title").getAsString().contains(text);
                }
                if (match) {
                    hit = g;
                    break;
                }
            }
        }
        if (hit == null) {
            throw new ApiError(STATUS_NOT_FOUND_SEARCH, "没有找到相关商品");
        }
        JsonObject data = new JsonObject();
        data.add("goods_info", goodOut(hit));
        data.addProperty("link", hit.get("target").getAsString());
        return data;
    }

    /** A good as the app reads it (RecommendGood): without the server-side type/supplier/link. */
    synchronized JsonObject good(int id) {
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return goodOut(e.getAsJsonObject());
            }
        }
        return null;
    }

    /** {title, body} of a static page, or null. */
    synchronized String[] page(String name) {
        JsonObject pages = seed.getAsJsonObject("pages");
        if (!pages.has(name)) {
            return null;
        }
        JsonArray p = pages.getAsJsonArray(name);
        return new String[]{p.get(0).getAsString(), p.get(1).getAsString()};
    }

    // ---- helpers -----------------------------------------------------------------------------

    private JsonObject goodsPage(List<JsonObject> goods, int page) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : goods) {
            out.add(goodOut(g));
        }
        return pageOf("goods", out, page);
    }

    private static JsonObject goodOut(JsonObject g) {
        JsonObject copy = g.deepCopy();
        copy.remove("type");
        copy.remove("supplier");
        copy.remove("link");
        return copy;
    }

    /** Page `page` (from 1) of PAGE_SIZE items under `key`; an empty list past the end. */
    private JsonObject pageOf(String key, List<?> items, int page) {
        JsonArray array = new JsonArray();
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(items.size(), from + PAGE_SIZE); i++) {
            Object item = items.get(i);
            array.add(item instanceof JsonElement ? (JsonElement) item : gson.toJsonTree(item));
        }
        JsonObject data = new JsonObject();
        data.add(key, array);
        return data;
    }

    private static long cents(BigDecimal yuan) {
        return yuan.setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValueExact();
    }

    private static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    private static long epochSeconds(String dateTime) {
        return LocalDateTime.parse(dateTime, DATE_TIME).atZone(ZONE).toEpochSecond();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
