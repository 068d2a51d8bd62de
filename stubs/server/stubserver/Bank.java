// Local replacement of the app's backend, written for running and testing here: state and the calls.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.Data.*;

final class Bank {
    static final class Reply {
        final int code;
        final String msg;
        final Object data;

        Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    static Reply ok(Object data) {
        return new Reply(6666, "成功", data);
    }

    static Reply fail(int code, String msg) {
        return new Reply(code, msg, null);
    }

    private static final long SMS_LIFE = 10 * 60000L;
    private static final int PAGE = 10;
    private static final java.util.Set<String> USER_ROUTES = new java.util.HashSet<>(java.util.Arrays.asList("user/accountIndex",
            "my/accountIndex", "user/realName/auth", "user/set/pay/pass", "user/risk/test", "user/close/gesture", "my/postSuggestions",
            "product/newer/detail", "invest/buy/info", "pay/invest/balance", "pay/bank/card", "bank/bid/purchase", "pay/bind/card",
            "account/bankcard/info", "account/withdraw/info", "withdraw/info/v1", "pay/baofoo/withdraw", "bank/whether/unbundling",
            "bank/unbundling/bankcard", "user/myMsg", "user/updateMsg", "invest/user/myInvestment", "invest/user/detail",
            "income/list/v1", "income/day/detail", "my/futureIncome", "coupon/list"));

    final StubServer server;
    final JsonObject seed, platform, wd, priv;
    final SecureRandom rnd = new SecureRandom();
    long offset;
    private int seq = 1000;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> byMobile = new HashMap<>();
    private final Map<String, Object[]> sessions = new HashMap<>();
    private final Map<String, Object[]> sms = new HashMap<>();
    final Map<String, String> lastCode = new HashMap<>();
    private final Map<String, Long> verified = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Pending> pendings = new HashMap<>();
    private final List<Product> products = new ArrayList<>();
    private final List<Inv> invs = new ArrayList<>();
    private final List<Flow> flows = new ArrayList<>();
    private final List<Msg> msgs = new ArrayList<>();
    private final List<Coupon> coupons = new ArrayList<>();
    private final List<JsonObject> articles = new ArrayList<>();
    final List<String[]> suggestions = new ArrayList<>();

    Bank(StubServer server, JsonObject seed) {
        this.server = server;
        this.seed = seed;
        platform = seed.getAsJsonObject("platform");
        wd = seed.getAsJsonObject("withdraw");
        priv = seed.getAsJsonObject("privilege");
        long now = now();
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject o = e.getAsJsonObject();
            Product p = new Product();
            p.id = i(o, "id");
            p.title = s(o, "title");
            p.subTitle = s(o, "subTitle", "");
            p.serial = s(o, "serialNumber", "");
            p.rate = d(o, "annualRate");
            p.term = i(o, "term");
            p.termType = s(o, "termType", "天");
            p.startBid = d(o, "startBid");
            p.total = d(o, "total");
            p.left = d(o, "left");
            p.riskLevel = i(o, "riskLevel");
            p.redpacket = i(o, "redpacket");
            p.startTime = now - i(o, "startDaysAgo") * DAY;
            p.endTime = dayStart(epochDay(now) + i(o, "endDaysAhead"));
            p.ended = o.has("ended") && o.get("ended").getAsBoolean();
            if (p.left <= 0) p.fullDay = epochDay(now) - 1;
            p.planDetail = s(o, "planDetail", "");
            p.interestRule = s(o, "interestRule", "");
            p.incomeGetWay = s(o, "incomeGetWay", "");
            p.howQuit = s(o, "howQuit", "");
            p.introFlag = s(o, "introFlag", "");
            p.intro = s(o, "comPerIntroduction", "");
            p.problems = o.has("problems") ? o.getAsJsonArray("problems") : new JsonArray();
            p.ensureFiles = o.has("ensureFiles") ? o.getAsJsonArray("ensureFiles") : new JsonArray();
            if (o.has("records")) for (JsonElement r : o.getAsJsonArray("records")) {
                JsonObject ro = r.getAsJsonObject();
                p.records.add(new Rec(s(ro, "userName"), d(ro, "amount"), now - (long) (d(ro, "hoursAgo") * 3600000L)));
            }
            products.add(p);
        }
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("createTime", now - (long) (d(a, "hoursAgo") * 3600000L));
            a.remove("hoursAgo");
            articles.add(a);
        }
    }

    long now() {
        return System.currentTimeMillis() + offset;
    }

    private long today() {
        return epochDay(now());
    }

    private String url(String rel) {
        return rel == null || rel.isEmpty() || rel.startsWith("http") ? rel : server.host() + "/" + rel;
    }

    User user(String token) {
        Object[] s = token == null ? null : sessions.get(token);
        return s == null || (Boolean) s[1] ? null : users.get((Integer) s[0]);
    }

    Reply handle(String route, JsonElement data, String token) {
        tick();
        JsonObject o = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        String bare = data != null && data.isJsonPrimitive() ? data.getAsString() : null;
        User u = user(token);
        switch (route) {
            case "index/v2":
                Object[] s = token == null ? null : sessions.get(token);
                if (s != null && (Boolean) s[1]) return fail(6001, "您的账号已在其他设备登录，请重新登录");
                return home(u);
            case "user/check":
                boolean taken = byMobile.containsKey(bare == null ? "" : bare.trim());
                return new Reply(6666, taken ? "该手机号已注册" : "成功", taken);
            case "sms/get/code":
                return sendCode(u, s(o, "mobile", ""), s(o, "type", ""));
            case "sms/code/verify":
                return verify(s(o, "mobile", ""), s(o, "verifyCode", ""));
            case "user/register":
                return register(o);
            case "user/login":
                return login(s(o, "mobile", ""), s(o, "password", ""));
            case "user/logout":
                if (token != null) sessions.remove(token);
                return ok(null);
            case "user/forget/login/pass":
                return forget(o);
            case "product/fixed/list":
                return productList(o);
            case "product/detail":
                return productDetail(product(bare));
            case "product/invest/record":
            case "invest/user/record":
                return records(o);
            case "find/articles":
                return articles(o);
            case "view/article":
                for (JsonObject a : articles) if (String.valueOf(i(a, "id")).equals(bare)) {
                    a.addProperty("readNumber", i(a, "readNumber") + 1);
                    return ok(null);
                }
                return fail(1001, "文章不存在");
            case "banner/detail":
                for (JsonElement b : seed.getAsJsonArray("banners"))
                    if (String.valueOf(i(b.getAsJsonObject(), "id")).equals(bare)) return ok(url(s(b.getAsJsonObject(), "linkUrl")));
                return fail(1001, "活动不存在");
            case "peacock/info":
                JsonObject ad = seed.getAsJsonObject("ad");
                return ok(ad == null ? null : map("imgUrl", url(s(ad, "imgUrl")), "linkUrl", url(s(ad, "linkUrl"))));
            case "app/version":
                JsonObject v = seed.getAsJsonObject("version");
                return ok(map("versionCode", i(v, "versionCode"), "versionName", s(v, "versionName"), "notice", s(v, "notice"),
                        "downloadUrl", url(s(v, "downloadUrl")), "isForce", i(v, "isForce")));
            default:
                if (!USER_ROUTES.contains(route)) return fail(404, "接口不存在");
                break;
        }
        if (u == null) return fail(3000, "请先登录");
        switch (route) {
            case "user/accountIndex":
                return accountIndex(u);
            case "my/accountIndex":
                return cashFlows(u, o);
            case "user/realName/auth":
                return realName(u, s(o, "userName", "").trim(), s(o, "idCard", "").trim().toUpperCase());
            case "user/set/pay/pass":
                return setPayPass(u, s(o, "password", ""), s(o, "rePass", ""));
            case "user/risk/test":
                return risk(u, data);
            case "user/close/gesture":
                return u.pwd.equalsIgnoreCase(s(o, "password", "")) ? ok(null) : fail(1005, "登录密码错误");
            case "my/postSuggestions":
                if (s(o, "content", "").trim().isEmpty()) return fail(1001, "请输入意见内容");
                suggestions.add(new String[]{u.mobile, s(o, "content")});
                return ok(null);
            case "product/newer/detail":
                return privilege(u);
            case "invest/buy/info":
                return buyInfo(u, product(bare));
            case "pay/invest/balance":
                return balanceBuy(u, o);
            case "pay/bank/card":
                return cardPay(u, o);
            case "bank/bid/purchase":
                return bidPurchase(u, o);
            case "pay/bind/card":
                return bindCard(u, s(o, "mobile", "").trim(), s(o, "accNo", "").replace(" ", ""));
            case "account/bankcard/info":
                if (u.card == null) return fail(1013, "您还未绑定银行卡");
                return ok(map("bankName", u.card.bankName, "cardNum", "**** **** **** " + last4(u.card.accNo)));
            case "account/withdraw/info":
            case "withdraw/info/v1":
                return withdrawInfo(u);
            case "pay/baofoo/withdraw":
                return withdraw(u, o);
            case "bank/whether/unbundling":
                return ok(cardState(u));
            case "bank/unbundling/bankcard":
                if (u.card == null) return fail(1013, "您还未绑定银行卡");
                if ((Integer) cardState(u).get("status") != 4) return fail(1019, "当前状态不可更换银行卡");
                u.card = null;
                return ok(null);
            case "user/myMsg":
                return messages(u, o);
            case "user/updateMsg":
                for (Msg m : msgs) if (m.userId == u.id && m.id == i(o, "msgId")) {
                    m.status = o.has("status") ? i(o, "status") : 1;
                    return ok(null);
                }
                return fail(1001, "消息不存在");
            case "invest/user/myInvestment":
                return myInvestments(u, o);
            case "invest/user/detail":
                return investDetail(u, bare);
            case "income/list/v1":
                return incomeList(u, o);
            case "income/day/detail":
                return dayDetail(u, bare);
            case "my/futureIncome":
                return futureIncome(u, o);
            case "coupon/list":
                return couponList(u, o);
            default:
                return fail(404, "接口不存在");
        }
    }

    // ---- time-driven changes: maturities, withdrawals, privilege income, coupon expiry ----

    private void tick() {
        long now = now(), today = epochDay(now);
        for (Inv v : invs) {
            if (v.status != 1 || today < v.endDay()) continue;
            v.status = 2;
            User u = users.get(v.userId);
            double back = v.amount + v.interest();
            u.balance += back;
            Flow f = flow(u, 5, 2, back, v.product.title, "yue", null);
            f.businessId = v.id;
            msg(u, 1, "您投资的「" + v.product.title + "」已结清，本息" + two(back) + "元已转入账户余额。", f);
            boolean done = true;
            for (Inv w : invs) if (w.product == v.product && w.status != 2) done = false;
            if (done && v.product.left <= 0) v.product.ended = true;
        }
        long settle = (long) (d(wd, "settleSeconds") * 1000);
        for (Flow f : flows) {
            if (f.type != 2 || f.status != 1 || now - f.time < settle) continue;
            f.status = 2;
            for (Flow g : flows) if (g.type == 3 && g.businessId == f.id) g.status = 2;
            msg(users.get(f.userId), 4, "您申请提现的" + two(f.money) + "元已到账，请注意查收。", f);
        }
        int term = i(priv, "term");
        for (User u : users.values()) {
            if (u.privPaid || today < u.privStartDay + term) continue;
            u.privPaid = true;
            double sum = privDaily() * term;
            u.balance += sum;
            Flow f = flow(u, 7, 2, sum, "特权收益", "yue", null);
            msg(u, 5, "您的特权本金已到期，特权收益" + two(sum) + "元已转入账户余额。", f);
        }
        for (Coupon c : coupons) if (c.status == 0 && c.expire < now) c.status = -1;
    }

    private double privDaily() {
        return d(priv, "principal") * d(priv, "annualRate") / 365;
    }

    private long earnedDays(Inv v, long today) {
        return v.startDay < 0 ? 0 : Math.max(0, Math.min(today - v.startDay, v.product.days()));
    }

    /** Daily income per day: {total, privilege part, rate-increase part}. */
    private TreeMap<Long, double[]> incomeDays(User u) {
        TreeMap<Long, double[]> rows = new TreeMap<>();
        long today = today();
        for (Inv v : invs) {
            if (v.userId != u.id) continue;
            long n = earnedDays(v, today);
            for (long k = 0; k < n; k++) add(rows, v.startDay + k, v.daily(), 0, v.amount * v.incRate / 365);
        }
        long n = Math.max(0, Math.min(today - u.privStartDay, i(priv, "term")));
        for (long k = 0; k < n; k++) add(rows, u.privStartDay + k, privDaily(), privDaily(), 0);
        return rows;
    }

    private static void add(TreeMap<Long, double[]> rows, long day, double total, double p, double inc) {
        double[] r = rows.get(day);
        if (r == null) rows.put(day, r = new double[3]);
        r[0] += total;
        r[1] += p;
        r[2] += inc;
    }

    private static double sum(TreeMap<Long, double[]> rows, int col) {
        double t = 0;
        for (double[] r : rows.values()) t += r[col];
        return t;
    }

    // ---- records ----

    private Flow flow(User u, int type, int status, double money, String title, String payType, Card card) {
        Flow f = new Flow();
        f.id = ++seq;
        f.userId = u.id;
        f.type = type;
        f.status = status;
        f.money = Math.round(money * 100) / 100.0;
        f.time = now();
        f.title = title;
        f.payType = payType;
        if (card != null) {
            f.bankName = card.bankName;
            f.cardNum = last4(card.accNo);
        }
        f.serial = date(f.time, "yyyyMMddHHmmss") + f.id;
        flows.add(f);
        return f;
    }

    private void msg(User u, int type, String content, Flow f) {
        Msg m = new Msg();
        m.id = ++seq;
        m.userId = u.id;
        m.type = type;
        m.time = now();
        m.content = content;
        m.flow = f;
        msgs.add(m);
    }

    private Coupon grant(User u, JsonObject def) {
        Coupon c = new Coupon();
        c.id = ++seq;
        c.userId = u.id;
        c.type = s(def, "couponType", "1");
        c.name = s(def, "couponName");
        c.par = s(def, "couponPar");
        c.useLimit = s(def, "useLimit");
        c.expire = dayStart(today() + i(def, "validDays") + 1) - 1;
        coupons.add(c);
        msg(u, 7, "恭喜您获得" + c.name + "一张，请在有效期内使用。", null);
        return c;
    }

    private String sms(String mobile, String type) {
        String code = String.valueOf(100000 + rnd.nextInt(900000));
        sms.put(mobile + "|" + type, new Object[]{code, now(), 0});
        lastCode.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code + " (type " + type + ")");
        return code;
    }

    private boolean checkSms(String mobile, String type, String code) {
        Object[] e = sms.get(mobile + "|" + type);
        if (e == null || now() - (Long) e[1] > SMS_LIFE) return false;
        if (e[0].equals(code == null ? "" : code.trim())) {
            sms.remove(mobile + "|" + type);
            return true;
        }
        e[2] = (Integer) e[2] + 1;
        if ((Integer) e[2] >= 5) sms.remove(mobile + "|" + type);
        return false;
    }

    private boolean takeVerified(String mobile, String type) {
        Long t = verified.remove(mobile + "|" + type);
        return t != null && now() - t <= SMS_LIFE;
    }

    private static String last4(String acc) {
        return acc.length() > 4 ? acc.substring(acc.length() - 4) : acc;
    }

    private String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < bytes; k++) b.append(String.format("%02x", rnd.nextInt(256)));
        return b.toString();
    }

    private static boolean isMobile(String m) {
        return m != null && m.matches("1\\d{10}");
    }

    private static <T> List<T> page(List<T> all, JsonObject o) {
        if (!o.has("page")) return all;
        int p = Math.max(1, i(o, "page"));
        int from = Math.min(all.size(), (p - 1) * PAGE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    private Product product(String id) {
        for (Product p : products) if (String.valueOf(p.id).equals(id == null ? "" : id.trim())) return p;
        return null;
    }

    // ---- accounts ----

    private Map<String, Object> userJson(User u, String token) {
        return map("userId", u.id, "mobile", u.mobile, "userName", u.realName, "realAuth", u.realName.isEmpty() ? "0" : "1",
                "isBindCard", u.card == null ? "0" : "1", "isPayPass", u.payPwd == null ? "0" : "1", "riskTest", u.risk,
                "riskExpired", u.riskExpired, "sex", u.sex, "birthday", u.birthday, "avatar", u.avatar, "sessionId", token);
    }

    private String session(User u) {
        for (Object[] s : sessions.values()) if (s[0].equals(u.id)) s[1] = Boolean.TRUE;
        String token = hex(16);
        sessions.put(token, new Object[]{u.id, Boolean.FALSE});
        return token;
    }

    private Reply sendCode(User u, String mobile, String type) {
        mobile = mobile.trim();
        if (!isMobile(mobile)) return fail(1001, "请输入正确的手机号");
        if ("register".equals(type) && byMobile.containsKey(mobile)) return fail(1003, "该手机号已注册");
        if ("password".equals(type) && !byMobile.containsKey(mobile)) return fail(1004, "该手机号未注册");
        if (("bindcard".equals(type) || "pay".equals(type)) && u == null) return fail(3000, "请先登录");
        if ("pay".equals(type) && !mobile.equals(u.mobile)) return fail(1001, "手机号与账户不符");
        sms(mobile, type);
        return ok(null);
    }

    private Reply verify(String mobile, String code) {
        for (Map.Entry<String, Object[]> e : new ArrayList<>(sms.entrySet())) {
            String key = e.getKey();
            if (key.startsWith(mobile.trim() + "|") && checkSms(mobile.trim(), key.substring(key.indexOf('|') + 1), code)) {
                verified.put(key, now());
                return ok(null);
            }
        }
        return fail(1002, "验证码错误或已失效");
    }

    private Reply register(JsonObject o) {
        String mobile = s(o, "mobile", "").trim(), pwd = s(o, "password", "");
        if (!isMobile(mobile)) return fail(1001, "请输入正确的手机号");
        if (byMobile.containsKey(mobile)) return fail(1003, "该手机号已注册");
        if (pwd.isEmpty()) return fail(1001, "登录密码不能为空");
        if (!pwd.equals(s(o, "rePass", ""))) return fail(1001, "两次输入的密码不一致");
        if (!checkSms(mobile, "register", s(o, "verifyCode"))) return fail(1002, "验证码错误或已失效");
        User u = new User();
        u.id = ++seq;
        u.mobile = mobile;
        u.pwd = pwd;
        u.privStartDay = today();
        users.put(u.id, u);
        byMobile.put(mobile, u);
        msg(u, 6, "恭喜您获得" + two(d(priv, "principal")) + "元特权本金，特权期" + i(priv, "term") + "天，收益归您所有。", null);
        for (JsonElement e : seed.getAsJsonArray("registerCoupons")) grant(u, e.getAsJsonObject());
        return ok(userJson(u, session(u)));
    }

    private Reply login(String mobile, String pwd) {
        User u = byMobile.get(mobile.trim());
        if (u == null || !u.pwd.equalsIgnoreCase(pwd)) return fail(1005, "手机号或密码错误");
        return ok(userJson(u, session(u)));
    }

    private Reply forget(JsonObject o) {
        String mobile = s(o, "mobile", "").trim(), pwd = s(o, "password", "");
        User u = byMobile.get(mobile);
        if (u == null) return fail(1004, "该手机号未注册");
        if (pwd.isEmpty() || !pwd.equals(s(o, "rePass", ""))) return fail(1001, "两次输入的密码不一致");
        if (!checkSms(mobile, "password", s(o, "verifyCode"))) return fail(1002, "验证码错误或已失效");
        u.pwd = pwd;
        sessions.values().removeIf(s -> s[0].equals(u.id));
        return ok(true);
    }

    private Reply realName(User u, String name, String id) {
        if (!u.realName.isEmpty()) return fail(1001, "您已完成实名认证");
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) return fail(1001, "请输入正确的名字");
        if (!id.matches("\\d{17}[\\dX]")) return fail(1001, "身份证号码格式不正确");
        LocalDate birth;
        try {
            birth = LocalDate.of(Integer.parseInt(id.substring(6, 10)), Integer.parseInt(id.substring(10, 12)), Integer.parseInt(id.substring(12, 14)));
        } catch (RuntimeException e) {
            return fail(1001, "身份证号码格式不正确");
        }
        if (birth.isAfter(LocalDate.ofEpochDay(today()))) return fail(1001, "身份证号码格式不正确");
        for (User w : users.values()) if (id.equals(w.idCard)) return fail(1001, "该身份证已被认证");
        u.realName = name;
        u.idCard = id;
        u.birthday = birth.toString();
        // PersonalDataActivity shows "女" for sex "1": odd 17th digit (male) is "0", even (female) is "1".
        u.sex = (id.charAt(16) - '0') % 2 == 1 ? "0" : "1";
        return ok(map("birthday", u.birthday, "sex", u.sex, "userName", name));
    }

    private Reply setPayPass(User u, String pwd, String re) {
        if (pwd.isEmpty() || !pwd.equals(re)) return fail(1001, "两次输入的密码不一致");
        if (u.payPwd != null && !takeVerified(u.mobile, "password")) return fail(1020, "请先完成短信验证");
        u.payPwd = pwd;
        return ok(null);
    }

    private Reply risk(User u, JsonElement data) {
        if (data == null || !data.isJsonArray() || data.getAsJsonArray().size() < 10) return fail(1001, "请完成全部题目");
        int score = 0;
        for (JsonElement e : data.getAsJsonArray()) {
            String a = s(e.getAsJsonObject(), "answer", "A").trim().toUpperCase();
            score += a.isEmpty() ? 1 : Math.max(1, Math.min(5, a.charAt(0) - 'A' + 1));
        }
        u.risk = score <= 17 ? 1 : score <= 25 ? 2 : score <= 33 ? 3 : score <= 41 ? 4 : 5;
        u.riskExpired = LocalDate.ofEpochDay(today()).plusYears(1).atStartOfDay(ZONE).toInstant().toEpochMilli();
        return ok(map("level", u.risk, "expiredDate", u.riskExpired));
    }

    private Reply bindCard(User u, String mobile, String acc) {
        if (u.realName.isEmpty()) return fail(1014, "请先完成实名认证");
        if (u.card != null) return fail(1015, "您已绑定银行卡");
        if (!acc.matches("\\d{12,19}")) return fail(1001, "请输入正确银行卡号");
        if (!isMobile(mobile)) return fail(1001, "请输入正确的手机号");
        for (User w : users.values()) if (w.card != null && w.card.accNo.equals(acc)) return fail(1016, "该银行卡已被其他账户绑定");
        Card c = new Card();
        c.accNo = acc;
        c.mobile = mobile;
        c.bankName = "银行卡";
        JsonObject bins = seed.getAsJsonObject("bankBins");
        for (Map.Entry<String, JsonElement> e : bins.entrySet()) if (acc.startsWith(e.getKey())) c.bankName = e.getValue().getAsString();
        // Bound after the SMS check of BindCardActivity; otherwise (bind-and-pay) the payment's SMS confirms it.
        c.confirmed = takeVerified(mobile, "bindcard");
        u.card = c;
        return ok(null);
    }

    private Map<String, Object> cardState(User u) {
        double processing = 0, invested = 0;
        for (Flow f : flows) if (f.userId == u.id && f.type == 2 && f.status == 1) processing += f.money;
        for (Inv v : invs) if (v.userId == u.id && v.status != 2) invested += v.amount;
        if (processing > 0) return map("status", 3, "amount", two(processing));
        if (u.balance >= 0.005) return map("status", 1, "amount", two(u.balance));
        if (invested > 0) return map("status", 2, "amount", two(invested));
        return map("status", 4, "amount", "0");
    }

    private Reply accountIndex(User u) {
        double frozen = 0, principal = 0, future = 0, renewable = 0;
        long today = today();
        for (Flow f : flows) if (f.userId == u.id && (f.type == 2 || f.type == 3) && f.status == 1) frozen += f.money;
        for (Inv v : invs) {
            if (v.userId != u.id || v.status == 2) continue;
            double earned = v.daily() * earnedDays(v, today);
            if (v.status == 0) frozen += v.amount;
            else {
                principal += v.amount;
                renewable += earned;
            }
            future += v.interest() - earned;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("AssetsTotal", two(u.balance + frozen + principal + renewable));
        m.put("Balance", two(u.balance));
        m.put("UserFutureIncomeTotal", two(future));
        m.put("RenewableInterest", two(renewable));
        m.put("UserIncomeTotal", two(sum(incomeDays(u), 0)));
        m.put("investPrincipal", two(principal));
        m.put("customWeixin", s(platform, "customWeixin"));
        m.put("couponReturn", two(u.couponReturn));
        m.put("freezeAmount", two(frozen));
        return ok(m);
    }

    private Reply cashFlows(User u, JsonObject o) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (int k = flows.size() - 1; k >= 0; k--) {
            Flow f = flows.get(k);
            if (f.userId == u.id) all.add(map("type", f.type, "status", f.status, "bankName", f.bankName, "cardNum", f.cardNum,
                    "create_time", f.time, "serial_num", f.serial, "money", f.money, "pay_type", f.payType, "businessTitle", f.title));
        }
        return ok(map("accountCashFlows", page(all, o)));
    }

    private Reply messages(User u, JsonObject o) {
        String st = s(o, "status", "");
        List<Map<String, Object>> all = new ArrayList<>();
        for (int k = msgs.size() - 1; k >= 0; k--) {
            Msg m = msgs.get(k);
            if (m.userId != u.id || (!st.isEmpty() && !st.equals(String.valueOf(m.status)))) continue;
            Flow f = m.flow;
            all.add(map("id", m.id, "type", m.type, "status", m.status, "create_time", m.time, "content", m.content,
                    "account_cash_flow_status", f == null ? 0 : f.status, "account_cash_flow_type", f == null ? 0 : f.type,
                    "account_cash_flow_create_time", f == null ? m.time : f.time, "account_cash_flow_business_id", f == null ? 0 : f.businessId,
                    "money", f == null ? 0 : f.money, "bankName", f == null ? "" : f.bankName, "businessTitle", f == null ? "" : f.title,
                    "cardNum", f == null ? "" : f.cardNum, "pay_type", f == null ? "" : f.payType, "serial_num", f == null ? "" : f.serial));
        }
        return ok(map("userMessageList", page(all, o)));
    }

    private int unread(User u) {
        int n = 0;
        for (Msg m : msgs) if (m.userId == u.id && m.status == 0) n++;
        return n;
    }

    // ---- products ----

    private Map<String, Object> item(Product p) {
        return map("id", p.id, "title", p.title, "subTitle", p.subTitle, "annualRate", plain(p.rate), "term", String.valueOf(p.term),
                "termType", p.termType, "status", p.state() == 0 ? 0 : 1, "startBid", plain(p.startBid));
    }

    private Reply home(User u) {
        List<Map<String, Object>> banners = new ArrayList<>(), notices = new ArrayList<>(), list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            banners.add(map("id", i(b, "id"), "title", s(b, "title"), "imgUrl", url(s(b, "imgUrl")), "linkUrl", url(s(b, "linkUrl"))));
        }
        for (JsonElement e : seed.getAsJsonArray("notices"))
            notices.add(map("id", i(e.getAsJsonObject(), "id"), "content", s(e.getAsJsonObject(), "content")));
        for (Product p : sorted(1, "asc")) if (list.size() < 4) list.add(item(p));
        double volume = 0, earning = d(platform, "earningBase");
        for (Product p : products) volume += p.total - p.left;
        for (User w : users.values()) earning += sum(incomeDays(w), 0);
        return ok(map("accumulativeEarning", two(earning), "accumulativeVolume", two(volume),
                "dailyIncreaseRate", url(s(platform, "dailyRate")), "invitesCourtesy", url(s(platform, "invite")),
                "introduce", url(s(platform, "introduce")), "insurance", url(s(platform, "insurance")), "incRate", s(platform, "incRate"),
                "hasMsg", u == null ? 0 : unread(u), "newerProduct", map("endBid", String.valueOf(dayStart(today() + i(priv, "term")))),
                "notices", notices, "banners", banners, "investProducts", list));
    }

    private List<Product> sorted(int orderType, String dir) {
        List<Product> l = new ArrayList<>(products);
        Comparator<Product> c;
        if (orderType == 2) c = Comparator.comparingDouble(p -> p.rate);
        else if (orderType == 3) c = Comparator.comparingInt(Product::days);
        else c = Comparator.comparingInt(Product::state);
        if (orderType != 1 && "desc".equalsIgnoreCase(dir)) c = c.reversed();
        l.sort(c);
        return l;
    }

    private Reply productList(JsonObject o) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Product p : sorted(i(o, "orderType"), s(o, "ascOrDesc", "asc"))) all.add(item(p));
        return ok(map("incRate", s(platform, "incRate"), "products", page(all, o)));
    }

    private Reply productDetail(Product p) {
        if (p == null) return fail(1008, "产品不存在");
        JsonArray files = new JsonArray();
        for (JsonElement e : p.ensureFiles) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            f.addProperty("imgUrl", url(s(f, "imgUrl")));
            f.addProperty("breviaryUrl", url(s(f, "breviaryUrl")));
            files.add(f);
        }
        Map<String, Object> m = map("id", p.id, "title", p.title, "serialNumber", p.serial, "annualRate", p.rate,
                "term", String.valueOf(p.term), "termType", p.termType, "startBid", String.valueOf(p.startTime), "endDate", p.endTime,
                "endBid", plain(p.total), "planDetail", p.planDetail, "interestRule", p.interestRule, "incomeGetWay", p.incomeGetWay,
                "howQuit", p.howQuit, "fundraisingState", p.state(), "introFlag", p.introFlag, "schedule", (p.total - p.left) / p.total,
                "peopleNum", String.valueOf(p.records.size()), "comPerIntroduction", p.intro, "leftAmount", two(p.left),
                "redpacket", p.redpacket, "riskLevel", p.riskLevel);
        m.put("problem", p.problems);
        m.put("ensureFiles", files);
        return ok(m);
    }

    private Reply records(JsonObject o) {
        Product p = product(s(o, "productId"));
        if (p == null) return fail(1008, "产品不存在");
        List<Rec> l = new ArrayList<>(p.records);
        l.sort((a, b) -> Long.compare(b.time, a.time));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Rec r : l) all.add(map("userName", r.userName, "amount", two(r.amount), "createTime", String.valueOf(r.time)));
        return ok(page(all, o));
    }

    private Reply articles(JsonObject o) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : articles) if (!o.has("type") || i(a, "type") == i(o, "type")) l.add(a);
        l.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        List<Map<String, Object>> all = new ArrayList<>();
        for (JsonObject a : l)
            all.add(map("id", i(a, "id"), "type", i(a, "type"), "title", s(a, "title"), "summary", s(a, "summary"), "imgUrl", url(s(a, "imgUrl")),
                    "linkUrl", url(s(a, "linkUrl")), "createTime", a.get("createTime").getAsLong(), "readNumber", s(a, "readNumber")));
        return ok(page(all, o));
    }

    private Reply privilege(User u) {
        TreeMap<Long, double[]> rows = incomeDays(u);
        double[] y = rows.get(today() - 1);
        return ok(map("annualRate", s(priv, "annualRate"), "principal", u.privPaid ? "0.00" : two(d(priv, "principal")),
                "yesterdayIncome", two(y == null ? 0 : y[1]), "accumulatedIncome", two(sum(rows, 1)),
                "term", String.valueOf(i(priv, "term")), "shareNumber", s(priv, "shareNumber")));
    }

    // ---- buying ----

    private String bankInfo(User u) {
        return u.card == null ? "未绑定银行卡" : u.card.bankName + "(尾号" + last4(u.card.accNo) + ")";
    }

    private Reply buyInfo(User u, Product p) {
        if (p == null) return fail(1008, "产品不存在");
        String token = hex(12);
        tokens.put(token, "buy|" + u.id + "|" + p.id);
        return ok(map("startBid", plain(p.startBid), "leftAmount", two(p.left), "accountBalance", two(u.balance), "randomToken", token,
                "annualRate", plain(p.rate / 100), "term", String.valueOf(p.days()), "bankInfo", bankInfo(u)));
    }

    private Reply checkBuy(User u, Product p, double amount, int couponId, boolean fromBalance) {
        if (p == null) return fail(1008, "产品不存在");
        if (p.state() != 0) return fail(1008, "此标已被抢光啦，看看其他的吧～");
        if (!(amount > 0)) return fail(1001, "请输入正确的金额");
        if (amount > p.left + 0.004) return fail(1001, "输入的金额不能大于当前可投金额");
        if (amount < p.startBid - 0.004 && amount < p.left - 0.004) return fail(1001, "输入的金额不满足最小起投金额");
        if (fromBalance && amount > u.balance + 0.004) return fail(1007, "余额不足,请先充值");
        if (couponId != 0) {
            Coupon c = coupon(u, couponId);
            if (c == null) return fail(1010, "优惠券不可用");
            double limit = Double.parseDouble(c.useLimit);
            if ("2".equals(c.type) ? p.days() < limit : amount < limit - 0.004) return fail(1010, "未满足优惠券使用条件");
        }
        return null;
    }

    private Coupon coupon(User u, int id) {
        for (Coupon c : coupons) if (c.id == id && c.userId == u.id && c.status == 0) return c;
        return null;
    }

    private Reply buy(User u, Product p, double amount, int couponId, boolean fromBalance) {
        Reply bad = checkBuy(u, p, amount, couponId, fromBalance);
        if (bad != null) return bad;
        amount = Math.round(amount * 100) / 100.0;
        if (fromBalance) u.balance -= amount;
        p.left = Math.max(0, Math.round((p.left - amount) * 100) / 100.0);
        Inv v = new Inv();
        v.id = ++seq;
        v.userId = u.id;
        v.product = p;
        v.amount = amount;
        v.time = now();
        v.incRate = d(platform, "incRate") / 100;
        v.payType = fromBalance ? "yue" : "card";
        v.serial = p.serial + "-" + v.id;
        invs.add(v);
        p.records.add(new Rec(mask(u.mobile), amount, v.time));
        Flow f = flow(u, 4, 2, amount, p.title, v.payType, fromBalance ? null : u.card);
        f.businessId = v.id;
        msg(u, 2, "您已成功投资「" + p.title + "」" + two(amount) + "元。", f);
        if (couponId != 0) {
            Coupon c = coupon(u, couponId);
            c.status = 1;
            if ("2".equals(c.type)) {
                v.incRate += Double.parseDouble(c.par);
            } else {
                double par = Double.parseDouble(c.par);
                u.balance += par;
                u.couponReturn += par;
                Flow r = flow(u, 6, 2, par, c.name, "yue", null);
                msg(u, 8, "您使用" + c.name + "获得" + two(par) + "元现金，已存入账户余额。", r);
            }
        }
        if (p.left <= 0) {
            p.fullDay = today();
            for (Inv w : invs) if (w.product == p && w.status == 0) {
                w.status = 1;
                w.startDay = p.fullDay;
            }
        }
        List<Map<String, Object>> won = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("investRewards"))
            if (amount >= d(e.getAsJsonObject(), "minAmount")) won.add(couponJson(grant(u, e.getAsJsonObject())));
        return ok(map("investId", v.id, "userCoupons", won, "amount", two(amount), "isBonus", won.isEmpty() ? 0 : 1));
    }

    private Reply balanceBuy(User u, JsonObject o) {
        String key = "buy|" + u.id + "|" + s(o, "productId", "").trim();
        if (u.payPwd == null) return fail(1011, "请先设置支付密码");
        if (!key.equals(tokens.get(s(o, "randomToken", "")))) return fail(1009, "订单已失效，请重新进入购买页面");
        if (!u.payPwd.equalsIgnoreCase(s(o, "payPass", ""))) return fail(1006, "支付密码错误");
        Reply r = buy(u, product(s(o, "productId")), d(o, "buyAmount"), i(o, "couponId"), true);
        if (r.code == 6666) tokens.remove(s(o, "randomToken"));
        return r;
    }

    private Reply cardPay(User u, JsonObject o) {
        String biz = s(o, "bizType", "");
        if (!"buy".equals(biz) && !"recharge".equals(biz)) return fail(1001, "业务类型有误");
        if (u.card == null) return fail(1013, "请先绑定银行卡");
        if ("16".equals(s(o, "txnSubType"))) {
            Pending pd = pendings.get(s(o, "businessNo", ""));
            if (pd == null || pd.userId != u.id || !biz.equals(pd.bizType)) return fail(1009, "交易不存在或已失效");
            if (!checkSms(pd.mobile, biz, s(o, "smsCode"))) return fail(1002, "验证码错误或已失效");
            pendings.remove(s(o, "businessNo"));
            u.card.confirmed = true;
            if ("buy".equals(biz)) return buy(u, product(String.valueOf(pd.productId)), pd.amount, o.has("couponId") ? i(o, "couponId") : pd.couponId, false);
            u.balance += pd.amount;
            // The app has no title for a recharge message (types 1-8 are taken): type 9 lists untitled and opens the flow.
            msg(u, 9, "您已成功充值" + two(pd.amount) + "元。", flow(u, 1, 2, pd.amount, "充值", "card", u.card));
            return ok(null);
        }
        double amount = d(o, "buyAmount");
        if (!(amount > 0)) return fail(1001, "请输入正确的金额");
        if ("recharge".equals(biz) && amount < d(wd, "leastRecharge")) return fail(1001, "充值金额不能低于" + s(wd, "leastRecharge") + "元");
        Pending pd = new Pending();
        if ("buy".equals(biz)) {
            Product p = product(s(o, "productId"));
            Reply bad = checkBuy(u, p, amount, i(o, "couponId"), false);
            if (bad != null) return bad;
            pd.productId = p.id;
            pd.couponId = i(o, "couponId");
        }
        return prepare(u, pd, biz, amount, "businessNo");
    }

    private Reply prepare(User u, Pending pd, String biz, double amount, String key) {
        pd.userId = u.id;
        pd.bizType = biz;
        pd.amount = amount;
        pd.mobile = u.card.mobile;
        String no = date(now(), "yyyyMMddHHmmss") + hex(4);
        pendings.put(no, pd);
        sms(pd.mobile, biz);
        return ok(map("mobile", pd.mobile, key, no, "investId", 0));
    }

    private Reply bidPurchase(User u, JsonObject o) {
        String type = s(o, "type", "");
        if ("buy".equals(type)) {
            Reply bad = checkBuy(u, product(s(o, "productId")), d(o, "amount"), 0, true);
            if (bad != null) return bad;
            if (!checkSms(u.mobile, "pay", s(o, "smsCode"))) return fail(1002, "验证码错误或已失效");
            return buy(u, product(s(o, "productId")), d(o, "amount"), 0, true);
        }
        if (u.card == null) return fail(1013, "请先绑定银行卡");
        if ("precharge".equals(type)) {
            double amount = d(o, "amount");
            if (!(amount > 0)) return fail(1001, "请输入正确的金额");
            return prepare(u, new Pending(), "precharge", amount, "preRequestNo");
        }
        if (!"confirm".equals(type)) return fail(1001, "业务类型有误");
        Pending pd = pendings.get(s(o, "preRequestNo", ""));
        if (pd == null || pd.userId != u.id || !"precharge".equals(pd.bizType)) return fail(1009, "交易不存在或已失效");
        Reply bad = checkBuy(u, product(s(o, "productId")), pd.amount, 0, false);
        if (bad != null) return bad;
        if (!checkSms(pd.mobile, "precharge", s(o, "smsCode"))) return fail(1002, "验证码错误或已失效");
        pendings.remove(s(o, "preRequestNo"));
        u.card.confirmed = true;
        return buy(u, product(s(o, "productId")), pd.amount, 0, false);
    }

    // ---- withdrawing ----

    private int withdrawnThisMonth(User u) {
        String month = date(now(), "yyyyMM");
        int n = 0;
        for (Flow f : flows) if (f.userId == u.id && f.type == 2 && month.equals(date(f.time, "yyyyMM"))) n++;
        return n;
    }

    private Reply withdrawInfo(User u) {
        if (u.card == null) return fail(1013, "请先绑定银行卡");
        String token = hex(12);
        tokens.put(token, "withdraw|" + u.id);
        return ok(map("bankName", u.card.bankName, "cardNum", last4(u.card.accNo), "accountBalance", two(u.balance),
                "leastAmount", s(wd, "leastAmount"), "feeValue", d(wd, "feeValue"), "feeMost", d(wd, "feeMost"),
                "withdrawed", withdrawnThisMonth(u), "count", i(wd, "freeCount"), "randomToken", token));
    }

    private Reply withdraw(User u, JsonObject o) {
        if (u.card == null) return fail(1013, "请先绑定银行卡");
        if (!u.card.confirmed) return fail(1017, "银行卡尚未完成短信验证，请先用该卡完成一笔充值");
        if (u.payPwd == null) return fail(1011, "请先设置支付密码");
        String token = s(o, "randomToken", "");
        if (!("withdraw|" + u.id).equals(tokens.get(token))) return fail(1009, "页面已失效，请重新进入提现页面");
        if (!u.payPwd.equalsIgnoreCase(s(o, "payPass", ""))) return fail(1006, "支付密码错误");
        double amount = Math.round(d(o, "wantAmount") * 100) / 100.0;
        if (!(amount >= d(wd, "leastAmount"))) return fail(1001, "提现金额最少必须为" + s(wd, "leastAmount") + "元");
        if (amount > u.balance + 0.004) return fail(1007, "可提现金额不足");
        double fee = 0;
        if (withdrawnThisMonth(u) >= i(wd, "freeCount"))
            fee = Math.min(d(wd, "feeMost"), Math.max(d(wd, "feeLeast"), Math.round(amount * d(wd, "feeValue") * 100) / 100.0));
        if (Math.abs(d(o, "actualAmount") - (amount - fee)) > 0.011) return fail(1018, "手续费有误，请重新提交");
        tokens.remove(token);
        u.balance -= amount;
        Flow f = flow(u, 2, 1, amount - fee, "提现", "card", u.card);
        if (fee > 0) flow(u, 3, 1, fee, "提现手续费", "yue", null).businessId = f.id;
        msg(u, 3, "您申请提现" + two(amount) + "元（手续费" + two(fee) + "元），正在处理中。", f);
        return ok(null);
    }

    // ---- lists ----

    private Reply myInvestments(User u, JsonObject o) {
        long today = today();
        List<Map<String, Object>> all = new ArrayList<>();
        for (int k = invs.size() - 1; k >= 0; k--) {
            Inv v = invs.get(k);
            if (v.userId != u.id || (o.has("status") && i(o, "status") != v.status)) continue;
            all.add(map("id", String.valueOf(v.id), "title", v.product.title, "amount", two(v.amount), "create_time", String.valueOf(v.time),
                    "incomeTotal", two(v.daily() * earnedDays(v, today)), "status", v.status));
        }
        return ok(map("userInvestmentListMap", page(all, o)));
    }

    private Reply investDetail(User u, String id) {
        for (Inv v : invs) {
            if (v.userId != u.id || !String.valueOf(v.id).equals(id == null ? "" : id.trim())) continue;
            Product p = v.product;
            return ok(map("protocolUrl", url(s(platform, "protocol")), "productId", String.valueOf(p.id), "productName", p.title,
                    "tradeTime", date(v.time, "yyyy-MM-dd HH:mm:ss"), "endDate", v.startDay < 0 ? "" : date(dayStart(v.endDay()), "yyyy-MM-dd"),
                    "annualRate", plain(p.rate + v.incRate * 100), "expectIncome", two(v.interest()), "term", p.term + p.termType,
                    "incomeHandle", p.incomeGetWay, "investAmount", two(v.amount), "earnAmount", two(v.daily() * earnedDays(v, today())),
                    "status", v.status, "serialNum", v.serial));
        }
        return fail(1001, "投资记录不存在");
    }

    private Reply incomeList(User u, JsonObject o) {
        TreeMap<Long, double[]> rows = incomeDays(u);
        double[] y = rows.get(today() - 1);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map.Entry<Long, double[]> e : rows.descendingMap().entrySet())
            all.add(map("createTime", String.valueOf(dayStart(e.getKey())), "income", two(e.getValue()[0])));
        return ok(map("ydayIncomeTotal", two(y == null ? 0 : y[0]), "incomeTotal", two(sum(rows, 0)), "royaltyIncome", two(sum(rows, 1)),
                "accumulativeInterest", two(sum(rows, 2)), "statisticalTime", date(now(), "yyyy-MM-dd"), "incomeRecordList", page(all, o)));
    }

    private Reply dayDetail(User u, String text) {
        long day = parseDay(text, today());
        if (day < 0) return fail(1001, "日期有误");
        List<Map<String, Object>> rows = new ArrayList<>();
        long today = today();
        for (Inv v : invs) {
            if (v.userId != u.id || v.startDay < 0 || day < v.startDay || day >= v.startDay + earnedDays(v, today)) continue;
            rows.add(map("type", 1, "serialNum", v.serial, "anualRate", plain(v.product.rate / 100), "incRate", plain(v.incRate),
                    "interestIncrease", two(v.amount * v.incRate / 365), "investAmount", two(v.amount), "income", two(v.daily())));
        }
        int term = i(priv, "term");
        if (day >= u.privStartDay && day < u.privStartDay + Math.min(term, today - u.privStartDay))
            rows.add(map("type", 2, "income", two(privDaily()), "leftDay", String.valueOf(u.privStartDay + term - day - 1)));
        return ok(rows);
    }

    private Reply futureIncome(User u, JsonObject o) {
        long today = today();
        double total = 0;
        List<Map<String, Object>> all = new ArrayList<>();
        List<Inv> l = new ArrayList<>();
        for (Inv v : invs) if (v.userId == u.id && v.status == 1 && v.endDay() <= today + 7) l.add(v);
        l.sort(Comparator.comparingLong(Inv::endDay));
        for (Inv v : l) {
            total += v.interest();
            all.add(map("id", String.valueOf(v.id), "title", v.product.title, "interest", two(v.interest()), "amount", two(v.amount),
                    "create_time", String.valueOf(v.time), "userIncomeTota", two(v.daily() * earnedDays(v, today)),
                    "end_date", String.valueOf(dayStart(v.endDay()))));
        }
        return ok(map("futureIncomeTotal", two(total), "userExpectedRevenue", page(all, o)));
    }

    private Map<String, Object> couponJson(Coupon c) {
        return map("id", c.id, "couponType", c.type, "couponName", c.name, "couponPar", c.par, "useLimit", c.useLimit,
                "expireDate", c.expire, "status", c.status);
    }

    private Reply couponList(User u, JsonObject o) {
        String st = s(o, "status", "0"), type = s(o, "coupontype", "");
        List<Map<String, Object>> all = new ArrayList<>();
        for (int k = coupons.size() - 1; k >= 0; k--) {
            Coupon c = coupons.get(k);
            if (c.userId == u.id && st.equals(String.valueOf(c.status)) && (type.isEmpty() || type.equals(c.type))) all.add(couponJson(c));
        }
        return ok(map("coupons", page(all, o)));
    }
}
