// Stand-in for the platform's HTTP API: the ApiService endpoints, answered from and applied to Backend's state.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

import static backend.Backend.MIN;
import static backend.Backend.SEC;
import static backend.Backend.ZONE;

final class Endpoints {
    /** Failed logins after which a captcha is required (the app shows it from the 2nd failure). */
    static final int CAPTCHA_AFTER = 2;
    /** Seconds a listening flag lives without a heartbeat (the app beats every 45 s). */
    static final long LISTEN_LAPSE = 120;
    static final int SMS_EXPIRE = 300;
    static final Map<String, String> ORDER_TYPES = new HashMap<>();
    static final Map<String, String> CAR_GRADES = new HashMap<>();
    static final Map<Integer, String> MESSAGE_TITLES = new HashMap<>();

    static {
        String[] t = {"PICK_UP", "接机", "DROP_OFF", "送机", "MEET_STATION", "接站", "SEND_STATION", "送站", "REAL_TIME", "实时"};
        for (int i = 0; i < t.length; i += 2) ORDER_TYPES.put(t[i], t[i + 1]);
        String[] g = {"ECONOMICS", "经济型", "COMFORT", "舒适型", "LUXUR", "豪华型", "BUSINESS", "商务型", "BUSINESS_COMFORT", "舒适商务", "BUSINESS_LUXUR", "豪华商务"};
        for (int i = 0; i < g.length; i += 2) CAR_GRADES.put(g[i], g[i + 1]);
        Object[] m = {0, "平台通知", 1, "航班通知", 2, "订单取消", 3, "接机提醒", 4, "恭喜您，获得指派订单，请及时查询", 5, "违规处置", 10, "转单求助", 15, "转单求助反馈"};
        for (int i = 0; i < m.length; i += 2) MESSAGE_TITLES.put((Integer) m[i], (String) m[i + 1]);
    }

    private static final Pattern ORDER_PATH = Pattern.compile("order/(?:v1/)?([^/]+)/(info|settlement|change|check/popConfirm|waypoint/arrive|check|locking)");
    private static final Pattern MESSAGE_PATH = Pattern.compile("message/v1/(\\d+)");

    private final Backend b;

    Endpoints(Backend b) {
        this.b = b;
    }

    // ================================================================ routing

    MockResponse handle(String method, String path, HttpUrl url, byte[] raw, String token) throws Exception {
        String body = new String(raw, StandardCharsets.UTF_8);
        String route = method + " " + path;
        switch (route) {
            case "POST v1/toLogin": return login(obj(body));
            case "GET driver/rsaKey": return rsaKey();
            case "GET driver/captcha": return captcha(url.queryParameter("loginName"));
            case "GET checkLogin": return ok(new JsonPrimitive(token != null && member(token) != null));
            case "GET pwd_forget/sms": return forgetSms(url.queryParameter("phone"));
            case "POST pwd_forget/reset": return forgetReset(obj(body));
            case "GET app/config": return appConfig(url);
            case "GET app/time": return ok(new JsonPrimitive(now().format(SEC)));
            case "POST validator/account": return ok(new JsonPrimitive(driverByPhone(str(obj(body), "phone")) != null));
            default:
        }
        JsonObject me = member(token);
        if (me == null) {
            return token == null || token.isEmpty() ? fail("S0407", "请登录后访问") : fail("S0402", "登录凭据已过期,请重新登录");
        }
        Matcher m = ORDER_PATH.matcher(path);
        if (m.matches()) return order(me, m.group(1), m.group(2), path.startsWith("order/v1/"));
        m = MESSAGE_PATH.matcher(path);
        if (m.matches() && "GET".equals(method)) return readMessage(me, Long.parseLong(m.group(1)));
        switch (route) {
            case "GET signOut": return signOut(token);
            case "GET account/logoff": return logoff(me);
            case "POST modify/pwd": return modifyPassword(me, obj(body));
            case "POST pwd/reset": return resetPassword(me, obj(body));
            case "GET profile": return ok(profile(me));
            case "GET index/stats": return indexStats(me);
            case "GET index/list": return indexList(me, url);
            case "GET order/history/list": return historyList(me, url);
            case "POST order/v2/grab/list": return hall(me, obj(body));
            case "POST order/highway/fee/add": return highwayFee(me, obj(body));
            case "GET home/profile": return ok(home(me));
            case "POST home/profile": return saveHome(me, obj(body));
            case "GET listen/status": return ok(new JsonPrimitive(listening(me, false)));
            case "POST listen/status": return setListening(me, obj(body));
            case "POST listen/heartbeat": return ok(new JsonPrimitive(listening(me, true)));
            case "GET v1/comment/list": return comments(me, url);
            case "GET assign/order/team/v1/members": return teamMembers(me, url.queryParameter("orderId"));
            case "POST assign/order/assign/members": return assign(me, obj(body));
            case "GET assign/order/change/t/suggestion": return transferSuggestion(me, url.queryParameter("orderId"), Boolean.parseBoolean(url.queryParameter("suggestion")));
            case "GET virtual/certification/check": return ok(me.get("virtualAuth"));
            case "POST virtual/certification/submit": return virtualSubmit(me, obj(body));
            case "GET wyc/auth/info": return ok(me.get("wyc"));
            case "POST wyc/auth/update": return wycUpdate(me, obj(body));
            case "GET certification/info": return certification(me, url.queryParameter("type"));
            case "GET vehicle/condition/today": return ok(vehicleToday(me));
            case "GET vehicle/condition/check/today": return ok(new JsonPrimitive(vehicleToday(me) != null));
            case "POST vehicle/condition/submit": return vehicleSubmit(me, obj(body));
            case "POST location/upload": return location(me, obj(body));
            case "GET check/reported": return ok(new JsonPrimitive(reportOf(url.queryParameter("orderId")) == null));
            case "POST lose/commit": return loseCommit(me, obj(body));
            case "GET file/auth": return ossAuth(me, url.queryParameter("behavior"));
            case "GET score/overall/analysis": return ok(scores(me).get("overall"));
            case "GET score/change/today": return ok(scores(me).get("today"));
            case "GET score/detail": return scoreDetail(me, url);
            case "GET message/v1/list": return messages(me, url);
            case "POST message/v1/mark/batch": return markRead(me, JsonParser.parseString(body).getAsJsonArray());
            case "GET message/v1/clear": return clearMessages(me);
            case "GET account/v1/info": return ok(accountInfo(me));
            case "GET account/v1/balance/v3/list": return accountDetails(me, url);
            case "GET account/v1/balance/v3/lastDate": return lastFlowDate(me);
            case "GET account/v1/query/balance": return ok(wallet(me, intParam(url, "walletType")) == null ? null : new JsonPrimitive(num(wallet(me, intParam(url, "walletType")), "usable")));
            case "GET account/v1/wallet/support": return ok(b.state.getAsJsonObject("walletSupport").get(url.queryParameter("walletType")));
            case "GET account/withdrawal/idcard/preview": return ok(idCardPreview(me));
            case "GET account/withdrawal/sign_info": return signInfo(me, intParam(url, "walletType"));
            case "POST account/withdrawal/authorization/apply": return payoutApply(me, obj(body));
            case "GET account/withdrawal/authorization/last": return payoutLast(me, intParam(url, "walletType"));
            case "GET account/withdrawal/sms/send": return withdrawalSms(me, intParam(url, "smsType"));
            case "POST account/withdrawal/sign/apply": return signApply(me, multipart(raw));
            case "GET account/withdrawal/sign/v1/user/release": return releaseSign(me, intParam(url, "walletType"));
            case "GET account/withdrawal/face/verify/link": return faceLink(intParam(url, "walletType"), token);
            case "GET account/withdrawal/face/verify": return ok(new JsonPrimitive(needsFace(me, intParam(url, "walletType"))));
            case "GET account/transfer/last/info": return ok(account(me).get("lastReceiver"));
            case "POST account/withdrawal/apply": return withdraw(me, obj(body));
            case "POST account/transfer/confirm": return transfer(me, obj(body));
            case "POST account/transfer/set/payPwd": return setPayPassword(me, obj(body));
            default:
                return b.json(404, b.envelope("404", "接口不存在: " + route, null));
        }
    }

    // ================================================================ envelope and JSON helpers

    private MockResponse ok(JsonElement data) {
        return b.json(200, b.envelope("200", "操作成功", data));
    }

    /** A business refusal the app reads from data=false, with the reason in message. */
    private MockResponse refuse(String message) {
        return b.json(200, b.envelope("200", message, new JsonPrimitive(false)));
    }

    private MockResponse fail(String code, String message) {
        return b.json(200, b.envelope(code, message, null));
    }

    private static JsonObject obj(String body) {
        JsonElement e = body.isEmpty() ? null : JsonParser.parseString(body);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean bool(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static BigDecimal num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? BigDecimal.ZERO : e.getAsBigDecimal();
    }

    private static BigDecimal amount(String s) {
        try {
            return empty(s) ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static Integer intParam(HttpUrl url, String name) {
        String v = url.queryParameter(name);
        return empty(v) ? null : Integer.valueOf(v);
    }

    /** {desc, value}: the app's enum adapters read up to "value" and then expect the object to end, so value goes last. */
    private static JsonObject vd(Object value, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("desc", desc);
        if (value instanceof Number) o.addProperty("value", (Number) value);
        else o.addProperty("value", (String) value);
        return o;
    }

    private static LocalDateTime now() {
        return LocalDateTime.now(ZONE);
    }

    private static LocalDateTime time(String s) {
        return empty(s) ? null : LocalDateTime.parse(s.substring(0, 16), MIN);
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private static List<JsonObject> filter(JsonArray a, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(a)) if (p.test(o)) out.add(o);
        return out;
    }

    /** PageInfo {current, pages, size, total, records}. */
    private static JsonObject page(List<? extends JsonElement> all, int pageNum, int pageSize) {
        JsonObject p = new JsonObject();
        JsonArray records = new JsonArray();
        int from = Math.max(0, (pageNum - 1) * pageSize);
        for (int i = from; i < Math.min(all.size(), from + pageSize); i++) records.add(all.get(i));
        p.addProperty("current", pageNum);
        p.addProperty("pages", (all.size() + pageSize - 1) / pageSize);
        p.addProperty("size", pageSize);
        p.addProperty("total", all.size());
        p.add("records", records);
        return p;
    }

    private static int pageNum(HttpUrl url) {
        String v = url.queryParameter("pageNum");
        return empty(v) ? 1 : Integer.parseInt(v);
    }

    private static int pageSize(HttpUrl url) {
        String v = url.queryParameter("pageSize");
        return empty(v) ? 10 : Integer.parseInt(v);
    }

    private String code6() {
        return String.format("%06d", b.random.nextInt(1000000));
    }

    // ================================================================ accounts, login, passwords

    private JsonArray drivers() {
        return b.state.getAsJsonArray("drivers");
    }

    private JsonObject driver(String memberId) {
        for (JsonObject d : list(drivers())) if (d.get("memberId").getAsString().equals(memberId)) return d;
        return null;
    }

    private JsonObject driverByPhone(String phone) {
        for (JsonObject d : list(drivers())) if (d.get("phone").getAsString().equals(phone)) return d;
        return null;
    }

    JsonObject member(String token) {
        return empty(token) ? null : driver(str(b.state.getAsJsonObject("tokens"), token));
    }

    private MockResponse rsaKey() {
        JsonObject o = new JsonObject();
        o.addProperty("publicKey", Base64.getEncoder().encodeToString(b.rsa.getPublic().getEncoded()));
        o.addProperty("keyVersion", b.keyVersion);
        return ok(o);
    }

    private MockResponse captcha(String phone) {
        if (empty(phone)) return fail("D0001", "请先输入手机号");
        String code = String.format("%04d", b.random.nextInt(10000));
        String key = UUID.randomUUID().toString().replace("-", "");
        JsonObject c = new JsonObject();
        c.addProperty("phone", phone);
        c.addProperty("code", code);
        c.addProperty("expireAt", System.currentTimeMillis() + 300_000L);
        b.state.getAsJsonObject("captchas").add(key, c);
        JsonObject o = new JsonObject();
        o.addProperty("captchaKey", key);
        o.addProperty("expireIn", 300);
        o.addProperty("captchaImage", "data:image/png;base64," + Base64.getEncoder().encodeToString(b.captchaImage(code)));
        return ok(o);
    }

    /** The app sends the password AES/CBC/PKCS5-encrypted under a fresh AES key, itself RSA/ECB/PKCS1-encrypted with driver/rsaKey. */
    private String decryptPassword(JsonObject req) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, b.rsa.getPrivate());
        byte[] aesKey = rsa.doFinal(Base64.getDecoder().decode(str(req, "encryptedKey")));
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(Base64.getDecoder().decode(str(req, "iv"))));
        return new String(aes.doFinal(Base64.getDecoder().decode(str(req, "encryptedPassword"))), StandardCharsets.UTF_8);
    }

    /**
     * The stored password is the plain one (seed, modify/pwd, pwd/reset) or the MD5 hex the
     * forgot-password screen sends; login decrypts the plain password and accepts either form.
     */
    private static boolean passwordMatches(JsonObject d, String plain) {
        String stored = str(d, "password");
        return stored != null && (stored.equals(plain) || stored.equalsIgnoreCase(Backend.md5(plain)));
    }

    private MockResponse login(JsonObject req) {
        String phone = str(req, "phone");
        if (empty(phone)) return fail("S0401", "用户名或者密码错误");
        JsonObject fails = b.state.getAsJsonObject("loginFails");
        int failCount = fails.has(phone) ? fails.get(phone).getAsInt() : 0;
        String captchaKey = str(req, "captchaKey");
        String captchaCode = str(req, "captchaCode");
        if (!empty(captchaKey) || !empty(captchaCode)) {
            JsonObject c = empty(captchaKey) ? null : (JsonObject) b.state.getAsJsonObject("captchas").remove(captchaKey);
            if (c == null || c.get("expireAt").getAsLong() < System.currentTimeMillis()
                    || !phone.equals(str(c, "phone")) || !str(c, "code").equalsIgnoreCase(String.valueOf(captchaCode).trim())) {
                return fail("D0011", "验证码错误");
            }
        } else if (failCount >= CAPTCHA_AFTER) {
            return fail("D0010", "请输入验证码");
        }
        String password;
        try {
            password = decryptPassword(req);
        } catch (Exception e) {
            return fail("D0513", "密码解密失败，请刷新安全密钥后重试");
        }
        JsonObject d = driverByPhone(phone);
        if (d == null || !passwordMatches(d, password)) {
            fails.addProperty(phone, failCount + 1);
            return fail("S0401", "用户名或者密码错误");
        }
        if (bool(d, "frozen")) return fail("S0405", "账号已被冻结，请联系客服");
        fails.remove(phone);
        String token = UUID.randomUUID().toString().replace("-", "");
        b.state.getAsJsonObject("tokens").addProperty(token, str(d, "memberId"));
        JsonObject member = new JsonObject();
        member.addProperty("memberId", str(d, "memberId"));
        member.addProperty("loginName", str(d, "phone"));
        member.addProperty("cityId", str(d, "cityId"));
        member.addProperty("isCheTou", bool(d, "isCheTou"));
        member.addProperty("phone", str(d, "phone"));
        member.addProperty("avatar", str(d, "headPic"));
        member.add("gender", d.get("gender"));
        JsonObject at = new JsonObject();
        at.addProperty("token", token);
        at.addProperty("expireIn", 7 * 24 * 3600L);
        at.addProperty("refreshToken", UUID.randomUUID().toString().replace("-", ""));
        at.add("member", member);
        at.addProperty("limitReason", str(d, "limitReason"));
        at.addProperty("needCaptcha", false);
        at.addProperty("isNewUser", false);
        at.addProperty("hasPassword", true);
        at.addProperty("failCount", 0);
        switch (String.valueOf(str(d, "certState"))) {
            case "reviewing": return b.json(200, b.envelope("D0014", "您的认证资料正在审核中", at));
            case "rejected": return b.json(200, b.envelope("D0015", "您的认证资料审核未通过", at));
            case "none": return b.json(200, b.envelope("D0017", "您还未完成司机认证", at));
            default: return ok(at);
        }
    }

    private MockResponse signOut(String token) {
        b.state.getAsJsonObject("tokens").remove(token);
        b.closeSockets(token);
        return ok(new JsonPrimitive(true));
    }

    private MockResponse logoff(JsonObject me) {
        String id = str(me, "memberId");
        drivers().remove(me);
        JsonObject tokens = b.state.getAsJsonObject("tokens");
        for (String t : new ArrayList<>(tokens.keySet())) {
            if (id.equals(str(tokens, t))) {
                tokens.remove(t);
                b.closeSockets(t);
            }
        }
        return ok(new JsonPrimitive(true));
    }

    /** Issues a 6-digit SMS code for a key (phone, or phone#smsType for wallet codes); tests read it from state().sms. */
    private String sendSms(String key) {
        JsonObject s = new JsonObject();
        String code = code6();
        s.addProperty("code", code);
        s.addProperty("expireAt", System.currentTimeMillis() + SMS_EXPIRE * 1000L);
        b.state.getAsJsonObject("sms").add(key, s);
        return code;
    }

    /** Checks and, when right, uses up the SMS code kept for a key. */
    private boolean useSms(String key, String code) {
        JsonObject s = b.state.getAsJsonObject("sms").getAsJsonObject(key);
        if (s == null || empty(code) || s.get("expireAt").getAsLong() < System.currentTimeMillis() || !str(s, "code").equals(code.trim())) {
            return false;
        }
        b.state.getAsJsonObject("sms").remove(key);
        return true;
    }

    private MockResponse forgetSms(String phone) {
        if (empty(phone) || driverByPhone(phone) == null) return fail("D0001", "该手机号未注册");
        sendSms(phone);
        JsonObject o = new JsonObject();
        o.addProperty("expireIn", 60);
        return ok(o);
    }

    /** Forgot password: the app sends the MD5 hex of the new password, stored as is (login accepts it, see passwordMatches). */
    private MockResponse forgetReset(JsonObject req) {
        String phone = str(req, "phone");
        JsonObject d = driverByPhone(phone);
        if (d == null) return fail("D0001", "该手机号未注册");
        if (empty(str(req, "newPwd")) || !str(req, "newPwd").equals(str(req, "confirmPwd"))) return fail("D0001", "两次输入的密码不一致");
        if (!useSms(phone, str(req, "securityCode"))) return fail("D0001", "验证码错误或已过期");
        d.addProperty("password", str(req, "newPwd"));
        b.state.getAsJsonObject("loginFails").remove(phone);
        return ok(new JsonPrimitive(true));
    }

    /** Settings: the SMS code comes from pwd_forget/sms for the driver's own phone; the new password is plain. */
    private MockResponse modifyPassword(JsonObject me, JsonObject req) {
        String pwd = str(req, "newPwd");
        if (empty(pwd) || pwd.length() < 6 || !pwd.equals(str(req, "confirmPwd"))) return fail("D0001", "新密码不符合要求");
        if (!useSms(str(me, "phone"), str(req, "securityCode"))) return fail("D0001", "验证码错误或已过期");
        me.addProperty("password", pwd);
        return ok(new JsonPrimitive(true));
    }

    /** pwd/reset: randomSec must be the live SMS code sent to the driver's phone (pwd_forget/sms). */
    private MockResponse resetPassword(JsonObject me, JsonObject req) {
        String pwd = str(req, "pwd");
        if (empty(pwd) || !pwd.equals(str(req, "confirmPwd"))) return fail("D0001", "两次输入的密码不一致");
        if (!useSms(str(me, "phone"), str(req, "randomSec"))) return fail("D0001", "校验信息已失效，请重新获取验证码");
        me.addProperty("password", pwd);
        return ok(new JsonPrimitive(true));
    }

    private MockResponse appConfig(HttpUrl url) {
        String platform = empty(url.queryParameter("platform")) ? "android" : url.queryParameter("platform");
        JsonObject c = b.state.getAsJsonObject("appConfig").getAsJsonObject(platform);
        return c == null ? fail("D0001", "不支持的平台: " + platform) : ok(c);
    }

    // ================================================================ profile and home page

    private JsonObject profile(JsonObject me) {
        JsonObject p = new JsonObject();
        p.addProperty("id", str(me, "memberId"));
        for (String k : new String[]{"name", "headPic", "city", "phone", "company", "carNo", "carBand", "carColor", "registerTime", "score", "commentScore", "totalIncome", "count"}) {
            p.addProperty(k, str(me, k));
        }
        p.addProperty("idCar", str(me, "idCard"));
        String carType = str(me, "carType");
        if (carType != null) p.add("carType", vd(carType, CAR_GRADES.get(carType)));
        p.addProperty("isCheTou", bool(me, "isCheTou"));
        p.addProperty("acceptable", "ok".equals(str(me, "certState")));
        JsonObject audit = new JsonObject();
        audit.addProperty("status", "ok".equals(str(me, "certState")) ? 1 : 0);
        p.add("auditStatus", audit);
        p.addProperty("messageCount", unread(me));
        return p;
    }

    private int unread(JsonObject me) {
        return filter(b.state.getAsJsonArray("messages"), m -> str(me, "memberId").equals(str(m, "memberId")) && !bool(m, "hasRead")).size();
    }

    private static boolean active(JsonObject o) {
        int s = o.get("status").getAsInt();
        return s >= 5 && s <= 20;
    }

    private List<JsonObject> myOrders(JsonObject me, Predicate<JsonObject> p) {
        List<JsonObject> out = filter(b.state.getAsJsonArray("orders"), o -> str(me, "memberId").equals(str(o, "driverId")) && p.test(o));
        out.sort(Comparator.comparing(o -> str(o, "bookTime")));
        return out;
    }

    /** today=true: active orders booked up to today; today=false: active orders booked after today. */
    private List<JsonObject> taskList(JsonObject me, boolean today) {
        LocalDate d = now().toLocalDate();
        return myOrders(me, o -> active(o) && (time(str(o, "bookTime")).toLocalDate().isAfter(d) != today));
    }

    private MockResponse indexStats(JsonObject me) {
        LocalDate today = now().toLocalDate();
        BigDecimal income = BigDecimal.ZERO;
        for (JsonObject o : myOrders(me, o -> o.get("status").getAsInt() == 25 || o.get("status").getAsInt() == 50)) {
            if (time(str(o, "finishTime")) != null && time(str(o, "finishTime")).toLocalDate().equals(today)) income = income.add(num(o, "income"));
        }
        JsonObject s = new JsonObject();
        s.addProperty("overallScore", amount(str(me, "score")));
        s.addProperty("todayIncome", income.setScale(2, RoundingMode.HALF_UP));
        s.addProperty("todayOrderCount", taskList(me, true).size());
        s.addProperty("waitOrderCount", taskList(me, false).size());
        s.addProperty("messageCount", unread(me));
        s.add("cheTouScores", me.has("cheTouScores") ? me.get("cheTouScores") : new JsonArray());
        return ok(s);
    }

    private MockResponse indexList(JsonObject me, HttpUrl url) {
        List<JsonObject> units = new ArrayList<>();
        for (JsonObject o : taskList(me, Boolean.parseBoolean(url.queryParameter("today")))) units.add(unit(o));
        return ok(page(units, pageNum(url), pageSize(url)));
    }

    /** OrderUnitVo. */
    private JsonObject unit(JsonObject o) {
        JsonObject u = new JsonObject();
        for (String k : new String[]{"id", "passenger", "phone", "startPosition", "endPosition", "bookTime", "delayTime", "status", "flightNo", "flightDate",
                "estimateMileage", "estimateTime", "tags", "remark", "channel", "isLocked"}) {
            if (o.has(k)) u.add(k, o.get(k));
        }
        u.addProperty("income", money(num(o, "income")));
        u.add("orderType", vd(str(o, "orderType"), ORDER_TYPES.get(str(o, "orderType"))));
        u.add("bookCarGrade", vd(str(o, "carGrade"), CAR_GRADES.get(str(o, "carGrade"))));
        u.addProperty("isCancel", o.get("status").getAsInt() >= 120);
        u.addProperty("waypointCount", o.has("waypoints") ? o.getAsJsonArray("waypoints").size() : 0);
        return u;
    }

    private MockResponse comments(JsonObject me, HttpUrl url) {
        List<JsonObject> all = list(me.getAsJsonArray("comments"));
        all.sort(Comparator.comparing((JsonObject c) -> str(c, "time")).reversed());
        return ok(page(all, pageNum(url), pageSize(url)));
    }

    private static final String[] HOME_FIELDS = {"homeDetail", "homeLatitude", "homeLongitude", "backHomeTimeStart", "backHomeTimeEnd", "liveHomeTimeStart", "liveHomeTimeEnd"};

    /** The driver's home profile row; one who saved none has the row with its fields empty. */
    private static JsonObject home(JsonObject me) {
        if (me.has("home") && me.get("home").isJsonObject()) return me.getAsJsonObject("home");
        JsonObject home = new JsonObject();
        for (String k : HOME_FIELDS) {
            if (k.endsWith("tude")) home.addProperty(k, 0);
            else home.addProperty(k, "");
        }
        return home;
    }

    private MockResponse saveHome(JsonObject me, JsonObject req) {
        JsonObject home = home(me);
        for (String k : HOME_FIELDS) {
            if (req.has(k)) home.add(k, req.get(k));
        }
        if (empty(str(home, "homeDetail")) || num(home, "homeLatitude").signum() == 0 || num(home, "homeLongitude").signum() == 0) return refuse("请选择地址");
        me.add("home", home);
        return ok(new JsonPrimitive(true));
    }

    // ================================================================ listening, location

    private boolean listening(JsonObject me, boolean heartbeat) {
        JsonObject l = b.state.getAsJsonObject("listen").getAsJsonObject(str(me, "memberId"));
        if (l == null || !bool(l, "listening")) return false;
        if (System.currentTimeMillis() - l.get("lastHeartbeat").getAsLong() > LISTEN_LAPSE * 1000) {
            l.addProperty("listening", false);
            return false;
        }
        if (heartbeat) l.addProperty("lastHeartbeat", System.currentTimeMillis());
        return true;
    }

    private MockResponse setListening(JsonObject me, JsonObject req) {
        if (!req.has("listening")) return fail("D0001", "缺少听单状态");
        JsonObject l = new JsonObject();
        l.addProperty("listening", bool(req, "listening"));
        l.addProperty("lastHeartbeat", System.currentTimeMillis());
        b.state.getAsJsonObject("listen").add(str(me, "memberId"), l);
        return ok(new JsonPrimitive(true));
    }

    private MockResponse location(JsonObject me, JsonObject req) {
        if (!req.has("latitude") || !req.has("longitude")) return refuse("位置信息不完整");
        JsonObject p = req.deepCopy();
        p.addProperty("time", now().format(SEC));
        b.state.getAsJsonObject("locations").add(str(me, "memberId"), p);
        return ok(new JsonPrimitive(true));
    }

    // ================================================================ orders

    private JsonObject orderById(String id) {
        for (JsonObject o : list(b.state.getAsJsonArray("orders"))) if (o.get("id").getAsString().equals(id)) return o;
        return null;
    }

    private static boolean free(JsonObject o) {
        return o.get("status").getAsInt() == 1 && str(o, "driverId") == null && str(o, "pendingMemberId") == null && !bool(o, "isLocked");
    }

    private static long distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(2 * r * Math.asin(Math.sqrt(a)));
    }

    /** The order hall: free orders of the requested type; real-time ones within 30 km of the driver's coordinates when given. */
    private MockResponse hall(JsonObject me, JsonObject req) {
        String type = str(req, "type");
        Integer duration = req.has("duration") && !req.get("duration").isJsonNull() ? req.get("duration").getAsInt() : null;
        double lat = num(req, "currentLat").doubleValue();
        double lng = num(req, "currentLng").doubleValue();
        boolean located = lat != 0 && lng != 0;
        LocalDateTime now = now();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : filter(b.state.getAsJsonArray("orders"), Endpoints::free)) {
            if (!empty(type) && !type.equals(str(o, "orderType"))) continue;
            LocalDateTime book = time(str(o, "bookTime"));
            if (duration != null && duration > 0 && (book.isBefore(now) || book.isAfter(now.plusHours(duration)))) continue;
            JsonObject start = o.getAsJsonObject("startPosition");
            Long dist = located ? distance(lat, lng, start.get("latitude").getAsDouble(), start.get("longitude").getAsDouble()) : null;
            if (dist != null && "REAL_TIME".equals(str(o, "orderType")) && dist > 30000) continue;
            JsonObject w = new JsonObject();
            w.addProperty("orderNo", str(o, "id"));
            w.addProperty("bookTime", str(o, "bookTime"));
            w.addProperty("createTime", str(o, "createTime"));
            w.addProperty("distance", dist);
            w.addProperty("income", num(o, "income"));
            w.add("orderType", vd(str(o, "orderType"), ORDER_TYPES.get(str(o, "orderType"))));
            w.add("carType", vd(str(o, "carGrade"), CAR_GRADES.get(str(o, "carGrade"))));
            w.addProperty("source", str(o, "source"));
            w.add("startPosition", start);
            w.add("endPosition", o.get("endPosition"));
            w.addProperty("estimateDistance", new BigDecimal(str(o, "estimateMileage")).multiply(BigDecimal.valueOf(1000)).longValue());
            w.addProperty("flightNo", str(o, "flightNo"));
            w.addProperty("flightDate", str(o, "flightDate"));
            w.addProperty("assignMode", 0);
            w.addProperty("isViewed", o.has("viewedBy") && o.getAsJsonArray("viewedBy").contains(me.get("memberId")));
            rows.add(w);
        }
        rows.sort(Comparator.comparing(w -> str(w, "bookTime")));
        int pageNum = req.has("pageNum") ? req.get("pageNum").getAsInt() : 1;
        int pageSize = req.has("pageSize") ? req.get("pageSize").getAsInt() : 10;
        return ok(page(rows, pageNum, pageSize));
    }

    private MockResponse order(JsonObject me, String id, String action, boolean v1) throws Exception {
        JsonObject o = orderById(id);
        if (o == null) return fail("D0001", "订单不存在");
        boolean mine = str(me, "memberId").equals(str(o, "driverId"));
        if (v1) {
            if ("check".equals(action)) return ok(new JsonPrimitive(free(o)));
            if (!"locking".equals(action)) return fail("D0001", "接口不存在");
            if (!free(o)) return fail("D0001", "订单已被抢走");
            o.addProperty("driverId", str(me, "memberId"));
            o.addProperty("status", 5);
            o.addProperty("assignTime", now().format(MIN));
            return ok(new JsonPrimitive(true));
        }
        switch (action) {
            case "info":
                if (!mine && o.get("status").getAsInt() == 1) {
                    if (!o.has("viewedBy")) o.add("viewedBy", new JsonArray());
                    if (!o.getAsJsonArray("viewedBy").contains(me.get("memberId"))) o.getAsJsonArray("viewedBy").add(str(me, "memberId"));
                }
                return ok(detail(o));
            case "settlement": return mine ? ok(settlement(o)) : fail("D0001", "无权查看该订单");
            case "check/popConfirm": return mine ? ok(popConfirm(o)) : fail("D0001", "无权操作该订单");
            case "change": return mine ? step(me, o) : fail("D0001", "无权操作该订单");
            case "waypoint/arrive":
                if (!mine || o.get("status").getAsInt() != 20) return fail("D0001", "当前状态不能到达途经点");
                for (JsonObject w : list(o.getAsJsonArray("waypoints"))) {
                    if (!w.has("state") || w.get("state").getAsInt() != 2) {
                        w.addProperty("state", 2);
                        w.addProperty("arriveTime", now().format(MIN));
                        return ok(new JsonPrimitive(true));
                    }
                }
                return refuse("没有未到达的途经点");
            default:
                return fail("D0001", "接口不存在");
        }
    }

    /** OrderDetail. */
    private JsonObject detail(JsonObject o) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "assignTime", "startTime", "reachTime", "serviceTime", "finishTime", "bookTime", "cancelTime", "passenger", "phone",
                "orderType", "status", "startPosition", "endPosition", "delayTime", "reason", "flightNo", "flightDate", "waypoints", "settlement", "remark",
                "configInfo", "tags", "isLocked", "validPhone", "channel"}) {
            if (o.has(k)) d.add(k, o.get(k));
        }
        d.addProperty("income", money(num(o, "income")));
        d.addProperty("existCancelApply", false);
        d.addProperty("serverTime", System.currentTimeMillis());
        d.addProperty("waypointCount", o.has("waypoints") ? o.getAsJsonArray("waypoints").size() : 0);
        String phone = str(o, "phone");
        if (phone != null && phone.length() >= 4) d.addProperty("phoneSuffix", phone.substring(phone.length() - 4));
        JsonObject driver = driver(str(o, "driverId"));
        if (driver != null) d.addProperty("platNumber", str(driver, "carNo"));
        if (!d.has("settlement")) {
            JsonObject s = new JsonObject();
            s.addProperty("inputHighWay", false);
            d.add("settlement", s);
        }
        return d;
    }

    private JsonObject settlement(JsonObject o) {
        JsonObject s = o.has("settlement") ? o.getAsJsonObject("settlement") : new JsonObject();
        JsonObject r = new JsonObject();
        r.addProperty("orderId", str(o, "id"));
        r.addProperty("fromAddress", str(o.getAsJsonObject("startPosition"), "detail"));
        r.addProperty("toAddress", str(o.getAsJsonObject("endPosition"), "detail"));
        r.addProperty("bookTime", str(o, "bookTime"));
        JsonArray w = new JsonArray();
        for (JsonObject p : list(o.getAsJsonArray("waypoints"))) w.add(str(p, "detail"));
        r.add("waypoints", w);
        for (String k : new String[]{"mileage", "duration", "inputHighWay", "highwayFee", "customerHighwayFee"}) if (s.has(k)) r.add(k, s.get(k));
        r.addProperty("income", money(num(o, "income")));
        return r;
    }

    /** CheckChange for the slider: status -1 cancelled, 2 finished, 1 running; starting more than 3 h before the book time is refused; 15 and 20 ask for a confirmation. */
    private JsonObject popConfirm(JsonObject o) {
        int status = o.get("status").getAsInt();
        JsonObject c = new JsonObject();
        c.addProperty("status", status >= 120 || str(o, "cancelTime") != null ? -1 : status >= 25 ? 2 : 1);
        boolean early = (status == 5 || status == 7) && time(str(o, "bookTime")).isAfter(now().plusHours(3));
        c.addProperty("isExec", !early);
        c.addProperty("isPop", status == 15 || status == 20);
        return c;
    }

    /** order/{id}/change: 5/7 -> 10 -> 15 -> 20 -> 25. Leaving 5/7 needs today's vehicle check (O0027). */
    private MockResponse step(JsonObject me, JsonObject o) {
        if (bool(o, "isLocked")) return fail("D0001", "该订单已被锁定，请联系车队管理进行处理");
        int status = o.get("status").getAsInt();
        String now = now().format(MIN);
        switch (status) {
            case 5:
            case 7:
                if (vehicleToday(me) == null) return fail("O0027", "请先完成今日车况拍照");
                o.addProperty("status", 10);
                o.addProperty("startTime", now);
                break;
            case 10:
                o.addProperty("status", 15);
                o.addProperty("reachTime", now);
                break;
            case 15:
                o.addProperty("status", 20);
                o.addProperty("serviceTime", now);
                break;
            case 20:
                finish(me, o);
                break;
            default:
                return fail("D0001", "订单当前状态不能变更");
        }
        return ok(new JsonPrimitive(true));
    }

    private void finish(JsonObject me, JsonObject o) {
        LocalDateTime onCar = time(str(o, "serviceTime"));
        long minutes = onCar == null ? o.get("estimateTime").getAsLong() : Math.max(1, Duration.between(onCar, now()).toMinutes());
        o.addProperty("status", 25);
        o.addProperty("finishTime", now().format(MIN));
        JsonObject s = new JsonObject();
        s.addProperty("mileage", str(o, "estimateMileage") + "公里");
        s.addProperty("duration", minutes + "分钟");
        String type = str(o, "orderType");
        s.addProperty("inputHighWay", "PICK_UP".equals(type) || "DROP_OFF".equals(type));
        s.addProperty("highwayFee", "0.00");
        o.add("settlement", s);
        JsonObject account = account(me);
        if (account == null) return;
        JsonObject wallet = list(account.getAsJsonArray("wallets")).get(0);
        wallet.addProperty("settlement", num(wallet, "settlement").add(num(o, "income")));
        JsonObject f = new JsonObject();
        f.add("walletType", wallet.getAsJsonObject("walletProvider").get("value"));
        f.addProperty("flowType", 10);
        f.addProperty("status", 5);
        f.addProperty("title", "订单收入");
        f.addProperty("orderNo", str(o, "id"));
        f.addProperty("fromAddress", str(o.getAsJsonObject("startPosition"), "detail"));
        f.addProperty("toAddress", str(o.getAsJsonObject("endPosition"), "detail"));
        f.addProperty("bookTime", str(o, "bookTime"));
        f.addProperty("onCarTime", str(o, "serviceTime"));
        f.addProperty("finishedTime", str(o, "finishTime"));
        f.addProperty("expectedInTime", now().plusDays(1).format(MIN));
        f.addProperty("changeAmount", num(o, "income"));
        f.addProperty("createTime", now().format(SEC));
        account.getAsJsonArray("flows").add(f);
    }

    private MockResponse highwayFee(JsonObject me, JsonObject req) {
        JsonObject o = orderById(str(req, "orderId"));
        if (o == null || !str(me, "memberId").equals(str(o, "driverId"))) return fail("D0001", "订单不存在");
        BigDecimal fee = amount(str(req, "highwayFee"));
        int status = o.get("status").getAsInt();
        JsonObject s = o.getAsJsonObject("settlement");
        if (fee == null || fee.signum() < 0) return refuse("高速费金额无效");
        if ((status != 25 && status != 50) || s == null || !bool(s, "inputHighWay")) return refuse("该订单不支持填写高速费");
        s.addProperty("customerHighwayFee", money(fee));
        return ok(new JsonPrimitive(true));
    }

    private MockResponse historyList(JsonObject me, HttpUrl url) {
        boolean history = Boolean.parseBoolean(url.queryParameter("isQueryHistory"));
        List<JsonObject> orders = myOrders(me, o -> {
            int s = o.get("status").getAsInt();
            return history ? s == 25 || s == 50 || s >= 120 : s >= 5 && s <= 50;
        });
        orders.sort(Comparator.comparing((JsonObject o) -> str(o, "bookTime")).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : orders) {
            JsonObject h = new JsonObject();
            h.addProperty("orderId", str(o, "id"));
            h.addProperty("fromAddress", str(o.getAsJsonObject("startPosition"), "detail"));
            h.addProperty("toAddress", str(o.getAsJsonObject("endPosition"), "detail"));
            h.addProperty("bookTime", str(o, "bookTime"));
            h.addProperty("type", str(o, "orderType"));
            h.add("orderStatus", o.get("status"));
            h.addProperty("income", num(o, "income"));
            h.addProperty("onCarTime", str(o, "serviceTime"));
            h.addProperty("handlerTime", str(o, o.has("cancelTime") ? "cancelTime" : "finishTime"));
            rows.add(h);
        }
        return ok(page(rows, pageNum(url), pageSize(url)));
    }

    // ================================================================ fleet captain, transfers, messages

    private MockResponse teamMembers(JsonObject me, String orderId) {
        if (!bool(me, "isCheTou")) return fail("D0001", "您不是车队长，无法指派订单");
        JsonObject o = orderById(orderId);
        if (o == null) return fail("D0001", "订单不存在");
        JsonArray members = new JsonArray();
        for (JsonObject d : filter(drivers(), d -> str(me, "memberId").equals(str(d, "captainId")) && "ok".equals(str(d, "certState")))) {
            JsonObject u = new JsonObject();
            u.addProperty("id", str(d, "memberId"));
            u.addProperty("name", str(d, "name"));
            JsonArray keys = new JsonArray();
            for (String k : new String[]{"name", "carNo", "phone"}) if (str(d, k) != null) keys.add(str(d, k));
            u.add("keys", keys);
            u.addProperty("plateNumber", str(d, "carNo"));
            u.addProperty("phone", str(d, "phone"));
            u.addProperty("carColor", str(d, "carColor"));
            u.addProperty("carModel", str(d, "carBand"));
            u.add("serviceType", vd(str(d, "carType"), CAR_GRADES.get(str(d, "carType"))));
            members.add(u);
        }
        JsonObject m = new JsonObject();
        m.addProperty("orderId", orderId);
        m.addProperty("orderOriginIncome", num(o, "income"));
        m.addProperty("showIncome", num(o, "income"));
        m.add("members", members);
        return ok(m);
    }

    private JsonObject pushOf(int pushType, JsonObject o, String content) {
        JsonObject p = new JsonObject();
        p.addProperty("pushType", pushType);
        p.addProperty("orderType", str(o, "orderType"));
        p.addProperty("orderId", str(o, "id"));
        p.addProperty("income", num(o, "income"));
        p.addProperty("fromAddress", str(o.getAsJsonObject("startPosition"), "detail"));
        p.addProperty("toAddress", str(o.getAsJsonObject("endPosition"), "detail"));
        p.addProperty("bookTime", str(o, "bookTime"));
        p.addProperty("content", content);
        return p;
    }

    private JsonObject addMessage(String memberId, int type, JsonObject o, String content, String result) {
        long id = 1;
        for (JsonObject m : list(b.state.getAsJsonArray("messages"))) id = Math.max(id, m.get("id").getAsLong() + 1);
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("memberId", memberId);
        m.addProperty("messageType", type);
        m.addProperty("createTime", now().format(SEC));
        m.addProperty("hasRead", false);
        m.addProperty("content", content);
        m.addProperty("result", result);
        if (o != null) {
            m.addProperty("relateId", str(o, "id"));
            JsonObject n = new JsonObject();
            n.addProperty("orderId", str(o, "id"));
            n.addProperty("start", str(o.getAsJsonObject("startPosition"), "detail"));
            n.addProperty("end", str(o.getAsJsonObject("endPosition"), "detail"));
            n.addProperty("time", str(o, "bookTime"));
            n.addProperty("orderType", str(o, "orderType"));
            n.addProperty("estimateMileage", str(o, "estimateMileage"));
            m.add("notification", n);
        }
        b.state.getAsJsonArray("messages").add(m);
        return m;
    }

    /** Captain assigns a hall order to a team driver: at once (isAutoAccept) or as a transfer request the driver answers. */
    private MockResponse assign(JsonObject me, JsonObject req) {
        if (!bool(me, "isCheTou")) return fail("D0001", "您不是车队长，无法指派订单");
        JsonObject o = orderById(str(req, "orderId"));
        if (o == null || !free(o)) return fail("D0001", "该订单不可指派");
        JsonObject to = driver(str(req, "toMemberId"));
        if (to == null || !str(me, "memberId").equals(str(to, "captainId"))) return fail("D0001", "该司机不在您的车队");
        BigDecimal income = amount(str(req, "modifyIncome"));
        if (income != null) {
            if (income.signum() <= 0) return fail("D0001", "无效的金额");
            o.addProperty("income", income);
        }
        String toId = str(to, "memberId");
        if (!req.has("isAutoAccept") || bool(req, "isAutoAccept")) {
            o.addProperty("driverId", toId);
            o.addProperty("status", 5);
            o.addProperty("assignTime", now().format(MIN));
            o.addProperty("source", "队长指派");
            addMessage(toId, 4, o, str(me, "name") + "为您指派了一个" + ORDER_TYPES.get(str(o, "orderType")) + "订单", "订单已加入您的任务列表");
            b.pushTo(toId, b.gson.toJson(pushOf(0, o, null)));
        } else {
            o.addProperty("pendingMemberId", toId);
            addMessage(toId, 10, o, str(me, "name") + "向您发起转单求助，是否接受该订单？", null).addProperty("waitConfirm", true);
            b.pushTo(toId, b.gson.toJson(pushOf(12, o, null)));
        }
        return ok(new JsonPrimitive(true));
    }

    private MockResponse transferSuggestion(JsonObject me, String orderId, boolean accept) {
        JsonObject o = orderById(orderId);
        JsonObject msg = null;
        for (JsonObject m : list(b.state.getAsJsonArray("messages"))) {
            if (str(me, "memberId").equals(str(m, "memberId")) && m.get("messageType").getAsInt() == 10 && orderId != null && orderId.equals(str(m, "relateId")) && bool(m, "waitConfirm")) msg = m;
        }
        if (o == null || msg == null || !str(me, "memberId").equals(str(o, "pendingMemberId"))) return fail("D0001", "该转单请求已失效");
        o.remove("pendingMemberId");
        msg.addProperty("waitConfirm", false);
        msg.addProperty("hasRead", true);
        msg.addProperty("result", accept ? "您已同意接单" : "您已拒绝该转单");
        if (accept) {
            o.addProperty("driverId", str(me, "memberId"));
            o.addProperty("status", 7);
            o.addProperty("assignTime", now().format(MIN));
        }
        if (str(me, "captainId") != null) {
            addMessage(str(me, "captainId"), 15, o, str(me, "name") + (accept ? "已同意" : "已拒绝") + "您的转单求助", accept ? "转单成功" : "转单被拒绝");
        }
        return ok(new JsonPrimitive(true));
    }

    private List<JsonObject> myMessages(JsonObject me) {
        return filter(b.state.getAsJsonArray("messages"), m -> str(me, "memberId").equals(str(m, "memberId")));
    }

    private MockResponse messages(JsonObject me, HttpUrl url) {
        List<JsonObject> all = myMessages(me);
        all.sort(Comparator.comparing((JsonObject m) -> str(m, "createTime")).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : all) {
            JsonObject u = new JsonObject();
            for (String k : new String[]{"id", "createTime", "notification", "hasRead", "relateId", "result", "content"}) if (m.has(k)) u.add(k, m.get(k));
            u.addProperty("updateTime", str(m, "createTime"));
            JsonObject type = new JsonObject();
            type.addProperty("title", MESSAGE_TITLES.get(m.get("messageType").getAsInt()));
            type.add("value", m.get("messageType"));
            u.add("messageType", type);
            rows.add(u);
        }
        return ok(page(rows, pageNum(url), pageSize(url)));
    }

    private MockResponse readMessage(JsonObject me, long id) {
        for (JsonObject m : myMessages(me)) {
            if (m.get("id").getAsLong() == id) {
                m.addProperty("hasRead", true);
                JsonObject r = new JsonObject();
                r.addProperty("result", str(m, "result"));
                r.addProperty("waitConfirm", bool(m, "waitConfirm"));
                return ok(r);
            }
        }
        return fail("D0001", "消息不存在");
    }

    private MockResponse markRead(JsonObject me, JsonArray ids) {
        for (JsonObject m : myMessages(me)) if (ids.contains(m.get("id"))) m.addProperty("hasRead", true);
        return ok(new JsonPrimitive(true));
    }

    private MockResponse clearMessages(JsonObject me) {
        for (JsonObject m : myMessages(me)) b.state.getAsJsonArray("messages").remove(m);
        return ok(new JsonPrimitive(true));
    }

    // ================================================================ certifications, vehicle checks, lost goods, OSS

    private MockResponse certification(JsonObject me, String type) {
        JsonObject c = me.has("certification") ? me.getAsJsonObject("certification") : new JsonObject();
        String[] keys;
        if ("idcar".equals(type)) keys = new String[]{"idCardHomepage", "idCardSubpage"};
        else if ("carowner".equals(type)) keys = new String[]{"driverLicenseHomepage", "driverLicenseSubpage", "drivingLicenseHomepage", "drivingLicenseSubpage", "carFront", "carAfter"};
        else return fail("D0001", "不支持的证件类型: " + type);
        JsonObject r = new JsonObject();
        for (String k : keys) if (c.has(k)) r.add(k, c.get(k));
        return ok(r);
    }

    private MockResponse wycUpdate(JsonObject me, JsonObject req) {
        if (req.size() == 0) return refuse("资料为空");
        JsonObject wyc = me.has("wyc") ? me.getAsJsonObject("wyc") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : req.entrySet()) wyc.add(e.getKey(), e.getValue());
        me.add("wyc", wyc);
        return ok(new JsonPrimitive(true));
    }

    private MockResponse virtualSubmit(JsonObject me, JsonObject req) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"realName", "idCard", "phone", "picture"}) {
            if (empty(str(req, k))) {
                v.addProperty("state", 3);
                v.addProperty("message", "资料不完整");
                me.add("virtualAuth", v);
                return refuse("资料不完整");
            }
        }
        JsonObject info = new JsonObject();
        for (String k : new String[]{"realName", "idCard", "phone", "picture"}) info.addProperty(k, str(req, k));
        v.addProperty("state", 2);
        v.add("authInfo", info);
        me.add("virtualAuth", v);
        return ok(new JsonPrimitive(true));
    }

    private JsonObject vehicleToday(JsonObject me) {
        JsonObject last = null;
        String today = now().toLocalDate().toString();
        for (JsonObject v : list(me.getAsJsonArray("vehicleConditions"))) if (String.valueOf(str(v, "uploadTime")).startsWith(today)) last = v;
        return last;
    }

    private MockResponse vehicleSubmit(JsonObject me, JsonObject req) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"leftAnglePic", "rightAnglePic", "backSeatImageUrl", "frontSeatImageUrl"}) {
            if (empty(str(req, k))) return refuse("车况图片不完整");
            v.addProperty(k, str(req, k));
        }
        v.addProperty("uploadTime", now().format(SEC));
        if (!me.has("vehicleConditions")) me.add("vehicleConditions", new JsonArray());
        me.getAsJsonArray("vehicleConditions").add(v);
        return ok(new JsonPrimitive(true));
    }

    private JsonObject reportOf(String orderId) {
        if (empty(orderId)) return null;
        for (JsonObject r : list(b.state.getAsJsonArray("lostReports"))) if (orderId.equals(str(r, "orderId"))) return r;
        return null;
    }

    /** lose/commit stores the report; check/reported then answers false (= already reported, as ChooseOrderActivity reads it). */
    private MockResponse loseCommit(JsonObject me, JsonObject req) {
        JsonArray articles = req.has("articles") && req.get("articles").isJsonArray() ? req.getAsJsonArray("articles") : new JsonArray();
        if (articles.size() == 0) return fail("D0001", "请选择物品类型");
        String orderId = str(req, "orderId");
        if (reportOf(orderId) != null) return fail("D0001", "该订单已报备，请勿重复报备");
        JsonObject r = req.deepCopy();
        r.addProperty("memberId", str(me, "memberId"));
        r.addProperty("time", now().format(SEC));
        b.state.getAsJsonArray("lostReports").add(r);
        return ok(new JsonPrimitive(true));
    }

    /** STS-style credentials for the OSS stand-in on this server; PUTs must carry them (Backend.ossAllowed). */
    private MockResponse ossAuth(JsonObject me, String behavior) {
        if (empty(behavior)) return fail("D0001", "缺少上传类型");
        JsonObject a = new JsonObject();
        String ak = "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        a.addProperty("accessKeyId", ak);
        a.addProperty("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        a.addProperty("securityToken", Base64.getEncoder().encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8)));
        a.addProperty("bucketName", Backend.BUCKET);
        a.addProperty("endpoint", b.baseUrl() + "oss");
        a.addProperty("callbackUri", b.baseUrl() + "oss/callback");
        a.addProperty("expirationTime", System.currentTimeMillis() + 3600_000L);
        a.addProperty("uploadDir", behavior + "/" + str(me, "memberId") + "/" + now().format(DateTimeFormatter.BASIC_ISO_DATE) + "/");
        JsonObject c = a.deepCopy();
        c.addProperty("memberId", str(me, "memberId"));
        b.state.getAsJsonObject("ossCredentials").add(ak, c);
        return ok(a);
    }

    // ================================================================ scores

    private JsonObject scores(JsonObject me) {
        return me.has("scores") ? me.getAsJsonObject("scores") : new JsonObject();
    }

    private MockResponse scoreDetail(JsonObject me, HttpUrl url) {
        boolean valid = Boolean.parseBoolean(url.queryParameter("validScore"));
        String lastDate = url.queryParameter("lastDate");
        List<JsonObject> all = filter(scores(me).getAsJsonArray("details"), d -> bool(d, "validScore") == valid && (empty(lastDate) || str(d, "chagePointDate").compareTo(lastDate) < 0));
        all.sort(Comparator.comparing((JsonObject d) -> str(d, "chagePointDate")).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : all) {
            JsonObject r = new JsonObject();
            r.add("chagePointDate", d.get("chagePointDate"));
            JsonArray items = new JsonArray();
            for (JsonObject i : list(d.getAsJsonArray("goodPointInfos"))) {
                JsonObject c = i.deepCopy();
                c.add("chagePointDate", d.get("chagePointDate"));
                items.add(c);
            }
            r.add("goodPointInfos", items);
            rows.add(r);
        }
        int pageNum = pageNum(url), pageSize = pageSize(url);
        JsonObject p = page(rows, pageNum, pageSize);
        JsonObject r = new JsonObject();
        r.addProperty("total", rows.size());
        r.addProperty("pageNum", pageNum);
        r.addProperty("pageSize", pageSize);
        r.add("pages", p.get("pages"));
        r.addProperty("hasNext", pageNum * pageSize < rows.size());
        r.add("records", p.get("records"));
        return ok(r);
    }

    // ================================================================ wallet

    private JsonObject account(JsonObject me) {
        return me.has("account") ? me.getAsJsonObject("account") : null;
    }

    private JsonObject wallet(JsonObject me, Integer walletType) {
        JsonObject a = account(me);
        if (a == null) return null;
        for (JsonObject w : list(a.getAsJsonArray("wallets"))) {
            if (walletType == null || w.getAsJsonObject("walletProvider").get("value").getAsInt() == walletType) return w;
        }
        return null;
    }

    private static void amounts(JsonObject target, BigDecimal usable, BigDecimal freeze, BigDecimal settlement) {
        target.addProperty("usable", money(usable));
        target.addProperty("displayUsable", money(usable));
        target.addProperty("freeze", money(freeze));
        target.addProperty("settlement", money(settlement));
        target.addProperty("total", money(usable.add(freeze).add(settlement)));
    }

    private JsonObject accountInfo(JsonObject me) {
        JsonObject a = account(me);
        if (a == null) return null;
        JsonObject info = new JsonObject();
        JsonArray subs = new JsonArray();
        BigDecimal u = BigDecimal.ZERO, f = BigDecimal.ZERO, s = BigDecimal.ZERO;
        for (JsonObject w : list(a.getAsJsonArray("wallets"))) {
            JsonObject sub = new JsonObject();
            amounts(sub, num(w, "usable"), num(w, "freeze"), num(w, "settlement"));
            for (String k : new String[]{"walletProvider", "supportAgency", "hasPendingAgency", "agencyState"}) sub.add(k, w.get(k));
            subs.add(sub);
            u = u.add(num(w, "usable"));
            f = f.add(num(w, "freeze"));
            s = s.add(num(w, "settlement"));
        }
        amounts(info, u, f, s);
        info.add("subAccounts", subs);
        for (String k : new String[]{"hasPayout", "hasTransfer", "hasTransferPassword"}) info.add(k, a.get(k));
        info.addProperty("remaining", a.has("payPwdLeft") ? a.get("payPwdLeft").getAsInt() : 3);
        return info;
    }

    private MockResponse accountDetails(JsonObject me, HttpUrl url) {
        JsonObject a = account(me);
        if (a == null) return fail("D0001", "账户不存在");
        String month = empty(url.queryParameter("queryMonth")) ? now().format(DateTimeFormatter.ofPattern("yyyy-MM")) : url.queryParameter("queryMonth").substring(0, 7);
        List<JsonObject> flows = filter(a.getAsJsonArray("flows"), f -> str(f, "createTime").startsWith(month));
        flows.sort(Comparator.comparing((JsonObject f) -> str(f, "createTime")).reversed());
        BigDecimal in = BigDecimal.ZERO, out = BigDecimal.ZERO;
        for (JsonObject f : flows) {
            BigDecimal c = num(f, "changeAmount");
            if (f.get("status").getAsInt() == -1) continue;
            if (c.signum() > 0) in = in.add(c);
            else out = out.add(c.negate());
        }
        JsonObject d = new JsonObject();
        d.addProperty("currentMonthAmount", money(in));
        d.addProperty("currentMonthPayout", money(out));
        d.add("pageDataV3", page(flows, pageNum(url), pageSize(url)));
        return ok(d);
    }

    private MockResponse lastFlowDate(JsonObject me) {
        String last = null;
        JsonObject a = account(me);
        for (JsonObject f : list(a == null ? null : a.getAsJsonArray("flows"))) if (last == null || str(f, "createTime").compareTo(last) > 0) last = str(f, "createTime");
        return ok(new JsonPrimitive(last == null ? now().toLocalDate().toString() : last.substring(0, 10)));
    }

    private JsonObject idCardPreview(JsonObject me) {
        JsonObject o = new JsonObject();
        o.addProperty("idCard", str(me, "idCard"));
        o.addProperty("realName", str(me, "name"));
        o.addProperty("phone", str(me, "phone"));
        o.addProperty("certificateType", 0);
        o.addProperty("isOther", false);
        return o;
    }

    private MockResponse signInfo(JsonObject me, Integer walletType) {
        JsonObject w = wallet(me, walletType);
        if (w == null) return fail("D0001", "钱包不存在");
        if (!w.has("sign") || !w.get("sign").isJsonObject() || w.get("agencyState").getAsInt() != 1) return fail("D0001", "该钱包尚未签约");
        JsonObject sign = w.getAsJsonObject("sign");
        JsonObject o = new JsonObject();
        o.add("accountType", sign.get("accountType"));
        o.add("accountName", sign.get("accountName"));
        String no = str(sign, "accountNo");
        o.addProperty("accountNo", no.length() > 8 ? no.substring(0, 4) + " **** **** " + no.substring(no.length() - 4) : no);
        o.addProperty("usableBalance", num(w, "usable"));
        o.addProperty("minWithdrawalAmount", num(w, "minWithdrawalAmount"));
        o.addProperty("showTip", "提现申请提交后预计1-3个工作日到账");
        return ok(o);
    }

    private MockResponse withdrawalSms(JsonObject me, Integer smsType) {
        JsonObject r = new JsonObject();
        r.addProperty("isNeedCaptcha", false);
        if (smsType == null || smsType < 1 || smsType > 4) {
            r.addProperty("isOk", false);
            r.addProperty("msg", "不支持的短信类型");
            return ok(r);
        }
        sendSms(str(me, "phone") + "#" + smsType);
        r.addProperty("expireTime", 60);
        r.addProperty("isOk", true);
        r.addProperty("msg", "验证码已发送");
        return ok(r);
    }

    /** Reads the text parts of a multipart/form-data body (file parts are counted by name with their size). */
    private static Map<String, String> multipart(byte[] raw) {
        Map<String, String> parts = new HashMap<>();
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        int first = body.indexOf("\r\n");
        if (!body.startsWith("--") || first < 0) return parts;
        String boundary = body.substring(0, first);
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, head));
            if (!name.find()) continue;
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(name.group(1), part.substring(0, head).contains("filename=") ? String.valueOf(value.length())
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return parts;
    }

    private MockResponse signApply(JsonObject me, Map<String, String> p) {
        JsonObject r = new JsonObject();
        Integer walletType = empty(p.get("walletType")) ? null : Integer.valueOf(p.get("walletType").trim());
        JsonObject w = walletType == null ? null : wallet(me, walletType);
        String reason = null;
        if (w == null) reason = "钱包不存在";
        else if (empty(p.get("cardNo")) || empty(p.get("realName")) || empty(p.get("idCard"))) reason = "签约资料不完整";
        else if (!useSms(str(me, "phone") + "#1", p.get("smsCode"))) reason = "短信验证码错误或已过期";
        if (reason != null) {
            r.addProperty("result", 2);
            r.addProperty("reason", reason);
            return ok(r);
        }
        JsonObject type = null;
        for (JsonObject t : list(b.state.getAsJsonObject("walletSupport").getAsJsonArray(String.valueOf(walletType)))) {
            if (t.get("value").getAsString().equals(String.valueOf(p.get("agencyType")).trim())) type = t;
        }
        JsonObject sign = new JsonObject();
        sign.add("accountType", type);
        sign.addProperty("accountName", p.get("realName"));
        sign.addProperty("accountNo", p.get("cardNo"));
        w.add("sign", sign);
        w.addProperty("agencyState", 1);
        account(me).addProperty("hasPayout", true);
        r.addProperty("result", 1);
        return ok(r);
    }

    private MockResponse releaseSign(JsonObject me, Integer walletType) {
        JsonObject w = wallet(me, walletType);
        JsonObject r = new JsonObject();
        if (w == null || w.get("agencyState").getAsInt() != 1) {
            r.addProperty("result", false);
            r.addProperty("reason", "当前钱包未签约");
            return ok(r);
        }
        w.addProperty("agencyState", 0);
        w.add("sign", null);
        r.addProperty("result", true);
        return ok(r);
    }

    private boolean needsFace(JsonObject me, Integer walletType) {
        JsonObject w = wallet(me, walletType);
        return w != null && w.getAsJsonObject("walletProvider").get("value").getAsInt() == 20 && !bool(w, "faceVerified");
    }

    private MockResponse faceLink(Integer walletType, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("h5Url", b.baseUrl() + "face?walletType=" + walletType + "&token=" + token);
        return ok(o);
    }

    private MockResponse payoutLast(JsonObject me, Integer walletType) {
        JsonObject a = account(me);
        JsonElement last = a == null ? null : a.get("payoutAuthorization");
        if (last != null && last.isJsonObject() && String.valueOf(walletType).equals(str(last.getAsJsonObject(), "walletType"))) return ok(last);
        JsonObject o = new JsonObject();
        o.addProperty("applierName", str(me, "name"));
        o.addProperty("applierIdCard", str(me, "idCard"));
        o.addProperty("walletType", walletType);
        return ok(o);
    }

    private MockResponse payoutApply(JsonObject me, JsonObject req) {
        for (String k : new String[]{"applierName", "applierIdCard", "applierIdCardFront", "applierIdCardBack", "applierAuthorization", "agentName", "agentPhone",
                "agentIdCard", "agentIdCardFront", "agentIdCardBack", "smsCode"}) {
            if (empty(str(req, k))) return refuse("请检查所有资料是否填写完整");
        }
        Integer walletType = req.has("walletType") && !req.get("walletType").isJsonNull() ? req.get("walletType").getAsInt() : null;
        JsonObject w = wallet(me, walletType);
        if (w == null) return refuse("钱包不存在");
        if (!useSms(str(me, "phone") + "#2", str(req, "smsCode"))) return fail("D0001", "短信验证码错误或已过期");
        JsonObject a = req.deepCopy();
        a.addProperty("status", 0);
        a.addProperty("walletType", walletType);
        account(me).add("payoutAuthorization", a);
        w.addProperty("hasPendingAgency", true);
        return ok(new JsonPrimitive(true));
    }

    private MockResponse withdraw(JsonObject me, JsonObject req) {
        Integer walletType = req.has("walletType") && !req.get("walletType").isJsonNull() ? req.get("walletType").getAsInt() : null;
        JsonObject w = wallet(me, walletType);
        BigDecimal amount = amount(str(req, "amount"));
        if (w == null) return refuse("钱包不存在");
        if (w.get("agencyState").getAsInt() != 1 || !w.has("sign") || !w.get("sign").isJsonObject()) return refuse("请先完成签约");
        if (needsFace(me, walletType)) return refuse("请先完成人脸认证");
        if (amount == null || amount.compareTo(num(w, "minWithdrawalAmount")) < 0) return refuse("提现金额最低" + num(w, "minWithdrawalAmount") + "元");
        if (amount.compareTo(num(w, "usable")) > 0) return refuse("可用余额不足");
        if (amount.compareTo(new BigDecimal(20000)) > 0) return refuse("单次提现金额不能超过2万");
        w.addProperty("usable", num(w, "usable").subtract(amount));
        JsonObject sign = w.getAsJsonObject("sign");
        String no = str(sign, "accountNo");
        JsonObject f = new JsonObject();
        f.addProperty("walletType", walletType);
        f.addProperty("flowType", 20);
        f.addProperty("status", 5);
        f.addProperty("title", "提现");
        f.addProperty("applyTime", now().format(MIN));
        f.addProperty("handlerTime", now().format(MIN));
        f.addProperty("expectedInTime", now().plusDays(1).format(MIN));
        f.addProperty("payoutAccount", no.length() > 4 ? no.substring(0, 4) + "****" + no.substring(no.length() - 4) : no);
        f.addProperty("payoutAccountType", str(sign.getAsJsonObject("accountType"), "desc"));
        f.addProperty("taxFee", "0.00");
        f.addProperty("arrivedAmount", money(amount));
        f.addProperty("changeAmount", amount.negate());
        f.addProperty("remark", "提现处理中");
        f.addProperty("createTime", now().format(SEC));
        account(me).getAsJsonArray("flows").add(f);
        return ok(new JsonPrimitive(true));
    }

    private MockResponse setPayPassword(JsonObject me, JsonObject req) {
        String pwd = str(req, "payPwd");
        if (pwd == null || !pwd.matches("\\d{6}")) return refuse("支付密码须为6位数字");
        if (!useSms(str(me, "phone") + "#3", str(req, "smsCode"))) return fail("D0001", "短信验证码错误或已过期");
        account(me).addProperty("payPwd", pwd);
        account(me).addProperty("hasTransferPassword", true);
        account(me).addProperty("payPwdLeft", 3);
        return ok(new JsonPrimitive(true));
    }

    private MockResponse transfer(JsonObject me, JsonObject req) {
        JsonObject a = account(me);
        JsonObject r = new JsonObject();
        int left = a.has("payPwdLeft") ? a.get("payPwdLeft").getAsInt() : 3;
        r.addProperty("leftCount", left);
        r.addProperty("isOk", false);
        Integer walletType = req.has("walletType") && !req.get("walletType").isJsonNull() ? req.get("walletType").getAsInt() : null;
        JsonObject from = wallet(me, walletType);
        JsonObject to = driverByPhone(str(req, "receiverPhone"));
        BigDecimal amount = amount(str(req, "amount"));
        if (left < 1) r.addProperty("msg", "支付密码错误次数过多，请明天再试");
        else if (!bool(a, "hasTransfer")) r.addProperty("msg", "您没有转账权限");
        else if (from == null) r.addProperty("msg", "钱包不存在");
        else if (amount == null || amount.signum() <= 0 || amount.compareTo(num(from, "usable")) > 0) r.addProperty("msg", "转账金额无效或超过可用余额");
        else if (to == null || to == me || !String.valueOf(str(req, "receiver")).trim().equals(str(to, "name")) || account(to) == null) r.addProperty("msg", "收款人姓名与手机号不匹配");
        else if (!useSms(str(me, "phone") + "#4", str(req, "smsCode"))) r.addProperty("msg", "短信验证码错误或已过期");
        else if (!String.valueOf(str(req, "payPwd")).equals(str(a, "payPwd"))) {
            a.addProperty("payPwdLeft", left - 1);
            r.addProperty("leftCount", left - 1);
            r.addProperty("msg", "支付密码错误，还可尝试" + (left - 1) + "次");
        } else {
            JsonObject into = wallet(to, walletType) != null ? wallet(to, walletType) : wallet(to, null);
            from.addProperty("usable", num(from, "usable").subtract(amount));
            into.addProperty("usable", num(into, "usable").add(amount));
            a.getAsJsonArray("flows").add(transferFlow(walletType, amount.negate(), "转出", "转给" + str(to, "name")));
            account(to).getAsJsonArray("flows").add(transferFlow(into.getAsJsonObject("walletProvider").get("value").getAsInt(), amount, "转入", str(me, "name") + "转入"));
            JsonObject last = new JsonObject();
            last.addProperty("id", str(to, "memberId"));
            last.addProperty("name", str(to, "name"));
            last.addProperty("phone", str(to, "phone"));
            a.add("lastReceiver", last);
            a.addProperty("payPwdLeft", 3);
            r.addProperty("leftCount", 3);
            r.addProperty("isOk", true);
            r.addProperty("msg", "转账成功");
        }
        return ok(r);
    }

    private JsonObject transferFlow(Integer walletType, BigDecimal change, String title, String remark) {
        JsonObject f = new JsonObject();
        f.addProperty("walletType", walletType);
        f.addProperty("flowType", 12);
        f.addProperty("status", 10);
        f.addProperty("title", title);
        f.addProperty("remark", remark);
        f.addProperty("handlerTime", now().format(MIN));
        f.addProperty("settlementTime", now().format(MIN));
        f.addProperty("changeAmount", change);
        f.addProperty("createTime", now().format(SEC));
        return f;
    }

    // ================================================================ web pages

    private static MockResponse html(String title, String body) {
        return new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8").setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title + "</title></head><body>" + body + "</body></html>");
    }

    /**
     * ServerUrls.transferLoginUrl: one page whose script shows the part the #fragment names
     * (#/transfer_driver/certificate?token= or #/driverRule/index). The certificate form posts here
     * and puts the token's account under review.
     */
    MockResponse portal(String method, String path, HttpUrl url, String body) {
        if ("POST".equals(method) && path.endsWith("/certificate")) {
            HttpUrl form = HttpUrl.parse("http://x/?" + body);
            JsonObject me = member(form.queryParameter("token"));
            if (me == null) return html("司机认证", "<h3>登录已失效，请重新登录</h3>");
            if (empty(form.queryParameter("realName")) || empty(form.queryParameter("idCard"))) return html("司机认证", "<h3>请填写姓名和身份证号</h3>");
            me.addProperty("certState", "reviewing");
            me.addProperty("name", form.queryParameter("realName"));
            me.addProperty("idCard", form.queryParameter("idCard"));
            return html("司机认证", "<h3 id=\"result\">认证资料已提交，请等待审核</h3>");
        }
        return html("司机服务",
                "<div id=\"certificate\" style=\"display:none\"><h2>司机认证</h2>"
                        + "<form method=\"post\" action=\"/pick_free/transfer_driver_login/certificate\">"
                        + "<input type=\"hidden\" name=\"token\" id=\"token\"><p>真实姓名 <input name=\"realName\"></p>"
                        + "<p>身份证号 <input name=\"idCard\"></p><p><button type=\"submit\">提交认证</button></p></form></div>"
                        + "<div id=\"rule\" style=\"display:none\"><h2>司机服务规则</h2><ol><li>接单后须按预约时间提前到达上车点。</li>"
                        + "<li>服务过程中须核对乘客手机尾号。</li><li>行程结束后如实填写高速费。</li><li>严禁私下议价、拒载、绕路。</li></ol></div>"
                        + "<div id=\"home\"><h2>司机服务</h2></div>"
                        + "<script>var h=location.hash;if(h.indexOf('#/transfer_driver/certificate')==0){document.getElementById('certificate').style.display='block';"
                        + "document.getElementById('home').style.display='none';var m=h.match(/token=([^&]*)/);if(m)document.getElementById('token').value=m[1];}"
                        + "else if(h.indexOf('#/driverRule')==0){document.getElementById('rule').style.display='block';document.getElementById('home').style.display='none';}</script>");
    }

    /** The face-check page that account/withdrawal/face/verify/link hands out; opening it completes the check for that wallet. */
    MockResponse facePage(HttpUrl url) {
        JsonObject me = member(url.queryParameter("token"));
        String type = url.queryParameter("walletType");
        JsonObject w = me == null || empty(type) ? null : wallet(me, Integer.valueOf(type));
        if (w == null) return html("人脸认证", "<h3>链接已失效</h3>");
        w.addProperty("faceVerified", true);
        return html("人脸认证", "<h3 id=\"result\">人脸认证通过，请返回APP继续提现</h3>");
    }
}
