// Local replacement of the app's backend, written for running and testing here: the records it keeps.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Data {
    private Data() {
    }

    static final ZoneId ZONE = ZoneId.systemDefault();
    static final long DAY = 86400000L;

    static final class User {
        int id;
        String mobile, pwd, payPwd, realName = "", idCard, birthday = "", sex = "", avatar;
        int risk;
        long riskExpired;
        double balance, couponReturn;
        Card card;
        long privStartDay;
        boolean privPaid;
    }

    static final class Card {
        String accNo, mobile, bankName;
        boolean confirmed;
    }

    static final class Product {
        int id, term, riskLevel, redpacket;
        String title, subTitle, serial, termType, planDetail, interestRule, incomeGetWay, howQuit, introFlag, intro;
        double rate, total, left, startBid;
        long startTime, endTime;
        long fullDay = -1;
        boolean ended;
        JsonArray problems, ensureFiles;
        final List<Rec> records = new ArrayList<>();

        int days() {
            return "月".equals(termType) ? term * 30 : term;
        }

        int state() {
            return ended ? 2 : left > 0.004 ? 0 : 1;
        }
    }

    static final class Rec {
        String userName;
        double amount;
        long time;

        Rec(String userName, double amount, long time) {
            this.userName = userName;
            this.amount = amount;
            this.time = time;
        }
    }

    static final class Inv {
        int id, userId, status;
        Product product;
        double amount, incRate;
        long time, startDay = -1;
        String serial, payType;

        long endDay() {
            return startDay + product.days();
        }

        double daily() {
            return amount * (product.rate / 100 + incRate) / 365;
        }

        double interest() {
            return daily() * product.days();
        }
    }

    static final class Flow {
        int id, userId, type, status, businessId;
        double money;
        long time;
        String bankName = "", cardNum = "", title = "", payType = "", serial;
    }

    static final class Msg {
        int id, userId, type, status;
        long time;
        String content;
        Flow flow;
    }

    static final class Coupon {
        int id, userId, status;
        String type, name, par, useLimit;
        long expire;
    }

    static final class Pending {
        int userId, productId, couponId;
        String bizType, mobile;
        double amount;
    }

    /** Reads stubs/server/seed.json (or the one under the folder named by stubserver.dir). */
    static JsonObject readSeed(java.io.File dir) throws java.io.IOException {
        byte[] b = java.nio.file.Files.readAllBytes(new java.io.File(dir, "seed.json").toPath());
        return JsonParser.parseString(new String(b, "UTF-8")).getAsJsonObject();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String s(JsonObject o, String k, String def) {
        String v = s(o, k);
        return v == null ? def : v;
    }

    static double d(JsonObject o, String k) {
        String v = s(o, k);
        try {
            return v == null ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static int i(JsonObject o, String k) {
        double v = d(o, k);
        return Double.isNaN(v) ? 0 : (int) v;
    }

    static long epochDay(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZONE).toLocalDate().toEpochDay();
    }

    static long dayStart(long epochDay) {
        return LocalDate.ofEpochDay(epochDay).atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    static String date(long ms, String pattern) {
        return DateTimeFormatter.ofPattern(pattern, Locale.CHINA).format(Instant.ofEpochMilli(ms).atZone(ZONE));
    }

    static String two(double v) {
        return String.format(Locale.US, "%.2f", v + 1e-9);
    }

    static String plain(double v) {
        return java.math.BigDecimal.valueOf(Math.round(v * 10000) / 10000.0).stripTrailingZeros().toPlainString();
    }

    static String mask(String mobile) {
        return mobile == null || mobile.length() < 7 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    /** Turns the day text the app sends (e.g. 2024-05-01, 2024年05月01日, 05-01) into an epoch day. */
    static long parseDay(String text, long today) {
        List<Integer> n = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+").matcher(text == null ? "" : text);
        while (m.find()) n.add(Integer.parseInt(m.group()));
        try {
            if (n.size() == 1 && text.trim().length() >= 12) return epochDay(Long.parseLong(text.trim()));
            if (n.size() == 1 && n.get(0) > 19000000) return LocalDate.of(n.get(0) / 10000, n.get(0) / 100 % 100, n.get(0) % 100).toEpochDay();
            if (n.size() >= 3) return LocalDate.of(n.get(0) < 100 ? 2000 + n.get(0) : n.get(0), n.get(1), n.get(2)).toEpochDay();
            if (n.size() == 2) {
                LocalDate t = LocalDate.ofEpochDay(today);
                LocalDate d = LocalDate.of(t.getYear(), n.get(0), n.get(1));
                return (d.isAfter(t) ? d.minusYears(1) : d).toEpochDay();
            }
        } catch (RuntimeException e) {
            return -1;
        }
        return -1;
    }
}
