// Stand-in for the app's backend server, which cannot be had: serves on 127.0.0.1 every path the app
// calls (matched on the path alone), computing each answer from in-memory state and catalogue.json.
package com.nortaza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {
    private static final String[] LISTS = {"sessions", "trainings", "eyesight", "appointments", "questionnaires",
            "messages", "signs", "orders", "shares", "invites"};
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;
    private static ExecutorService pool;
    private static JsonObject cat;
    private static JsonObject st;

    /** Starts a fresh server on a free port, sets the system property "rs.backend" to its base and returns it. */
    public static synchronized String start() {
        stop();
        try (Reader r = new InputStreamReader(Backend.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)) {
            cat = JsonParser.parseReader(r).getAsJsonObject();
            JsonObject acc = cat.getAsJsonObject("account");
            JsonObject member = cat.getAsJsonObject("member");
            st = o("nickName", acc.get("nickName"), "headImg", acc.get("headImg"),
                    "whetherRember", member.get("whetherRember"),
                    "endTime", now() + member.get("days").getAsLong() * 86400000L,
                    "trainStart", 0L, "trainEnd", 0L,
                    "currentGame", cat.getAsJsonArray("games").get(0).getAsJsonObject().get("name"));
            for (String k : LISTS) st.add(k, new JsonArray());
            InetAddress lo = InetAddress.getLoopbackAddress();
            HttpServer s = HttpServer.create(new InetSocketAddress(lo, 0), 0);
            pool = Executors.newCachedThreadPool(job -> {
                Thread t = new Thread(job, "backend");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(pool);
            s.createContext("/", Backend::handle);
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            String host = lo.getHostAddress();
            String base = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + s.getAddress().getPort();
            System.setProperty("rs.backend", base);
            return base;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
        server = null;
        pool = null;
        System.clearProperty("rs.backend");
    }

    /** The live state (lists named in LISTS, nickName, whetherRember, endTime, trainStart, ...); lock on Backend.class to change it. */
    public static synchronized JsonObject state() {
        return st;
    }

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json";
        String out;
        try {
            Map<String, String> p = params(ex);
            synchronized (Backend.class) {
                out = answer(ex.getRequestURI().getPath(), p, ex.getRequestHeaders().getFirst("token")).toString();
            }
        } catch (Fail f) {
            code = f.code;
            type = "text/plain";
            out = f.getMessage();
        } catch (RuntimeException e) {
            code = 500;
            type = "text/plain";
            out = "服务器错误";
        }
        byte[] b = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static JsonElement answer(String path, Map<String, String> p, String token) {
        JsonObject acc = cat.getAsJsonObject("account");
        long now = now();
        switch (path) {
            case "/ntmoldbaby/app/login": {
                String phone = need(p, "phone", "请输入手机号");
                String password = need(p, "password", "请输入密码");
                if (!phone.equals(str(acc, "phone")) || !password.equals(str(acc, "password"))) {
                    throw new Fail(400, "账号或密码错误");
                }
                String t = hex(16);
                list("sessions").add(t);
                return user(t);
            }
            case "/ntmoldbaby/app/update_user_info":
                st.addProperty("nickName", need(p, "nickName", "昵称不能为空"));
                return user(token == null ? "" : token);
            case "/ntmoldbaby/app/login_out":
                if (token != null) list("sessions").remove(new JsonPrimitive(token));
                return new JsonObject();
            case "/app/user_home_page":
                return o("nickName", st.get("nickName"), "headImg", st.get("headImg"),
                        "whetherRember", member() ? 0 : 1, "trainStatus", trainStatus(),
                        "userMemberInfo", member() ? o("endTime", st.get("endTime")) : null,
                        "remindList", cat.get("reminders"), "bannerList", cat.get("banners"),
                        "teacherList", cat.get("teachers"));
            case "/app/query_game_resource":
                return o("data", cat.get("games"), "startTime", trainStatus() == 0 ? null : st.get("trainStart"),
                        "gameTimes", cat.get("gameTimes"));
            case "/app/start_game_train":
                if (!member()) throw new Fail(403, "您还未开通会员服务");
                if (trainStatus() != 0) throw new Fail(400, "今日训练已开始");
                st.addProperty("trainStart", now);
                st.addProperty("trainEnd", 0L);
                return o("trainStatus", 1, "startTime", now);
            case "/app/end_game_train":
                if (trainStatus() == 0) throw new Fail(400, "今日训练未开始");
                if (trainStatus() == 1) {
                    st.addProperty("trainEnd", now);
                    list("trainings").add(o("classId", "", "time", now));
                }
                return o("trainStatus", 2, "startTime", st.get("trainStart"));
            case "/app/class_over":
            case "/service/app/class_over":
                return add("trainings", o("classId", p.getOrDefault("classId", ""), "time", now));
            case "/service/app/add_leave_word_info":
                return add("messages", o("content", need(p, "content", "留言内容不能为空"), "time", now));
            case "/ntmoldbaby/app/submit_visual_records":
                return add("eyesight", o("CVALeft", vision(p, "CVALeft", "左"), "CVARight", vision(p, "CVARight", "右"),
                        "createTime", String.valueOf(now)));
            case "/ntmoldbaby/app/my_eyesight":
                return o("userEyesightList", list("eyesight"));
            case "/booking/app/create_appointment": {
                String sex = p.get("sex");
                if (!"1".equals(sex) && !"2".equals(sex)) throw new Fail(400, "请选择孩子性别");
                int age = num(need(p, "age", "请选择孩子年龄"), "请选择孩子年龄");
                String time = need(p, "appointmentTime", "请选择预约时间");
                LocalDate day;
                try {
                    day = LocalDate.parse(time);
                } catch (RuntimeException e) {
                    throw new Fail(400, "预约时间格式有误");
                }
                if (day.isBefore(LocalDate.now())) throw new Fail(400, "预约时间不能早于今天");
                return add("appointments", o("sex", sex, "age", age, "appointmentTime", time, "time", now));
            }
            case "/app/matching_eyesight":
                return add("questionnaires", o("name", need(p, "name", "请输入您的姓名"),
                        "age", num(need(p, "age", "请输入您的年龄"), "请输入正确的年龄"),
                        "amblyopia_type", p.get("amblyopia_type"), "isAlike", p.get("isAlike"),
                        "isStrabismus", p.get("isStrabismus"), "notes", p.get("notes"), "time", now));
            case "/app/query_clubcard_info":
                return cat.get("clubCards");
            case "/app/query_order_info_list": {
                JsonArray orders = new JsonArray();
                JsonArray all = list("orders");
                for (int i = all.size() - 1; i >= 0; i--) orders.add(all.get(i));
                return orders;
            }
            case "/appdata/app/curricular_diversification": {
                JsonArray services = new JsonArray();
                for (JsonElement e : cat.getAsJsonArray("services")) services.add(pick(e, "name", "price", "type"));
                JsonArray configs = new JsonArray();
                JsonArray games = cat.getAsJsonArray("games");
                for (int i = 0; i < games.size(); i++) configs.add(o("id", String.valueOf(i + 1), "name", games.get(i).getAsJsonObject().get("name")));
                return o("currentGame", st.get("currentGame"), "curricularDiversificationList", services, "gameConfigList", configs);
            }
            case "/baby/app/shop_order": {
                int begin = p.containsKey("begin") ? num(p.get("begin"), "参数有误") : 0;
                JsonArray items = cat.getAsJsonArray("shopItems");
                JsonArray page = new JsonArray();
                for (int i = begin; i < Math.min(items.size(), begin + cat.get("shopPageSize").getAsInt()); i++) page.add(items.get(i));
                return o("itemList", page);
            }
            case "/service/app/welfare_task": {
                JsonArray tasks = new JsonArray();
                for (JsonElement e : cat.getAsJsonArray("welfareTasks")) {
                    JsonObject t = e.getAsJsonObject();
                    int number = t.get("welfareTaskNumber").getAsInt();
                    tasks.add(o("desc", t.get("desc"), "userNumber", Math.min(progress(t), number),
                            "welfareTaskId", t.get("welfareTaskId"), "welfareTaskNumber", number, "type", t.get("type")));
                }
                return o("isSign", signedToday(), "totalAggregateScore", score(),
                        "welfareTaskBigTypeList", cat.get("welfareTypes"), "welfareTaskList", tasks);
            }
            case "/service/app/sign_in":
                if (signedToday()) throw new Fail(400, "今日已签到");
                list("signs").add(o("time", now, "points", cat.get("signPoints")));
                return o("aggregateScore", score());
            case "/service/app/professional_teacher": {
                JsonArray packages = new JsonArray();
                for (JsonElement e : cat.getAsJsonArray("tutoringPackages")) {
                    packages.add(pick(e, "type", "preferentialPrice", "originalPrice", "status"));
                }
                int shared = list("invites").size();
                String target = str(cat, "appointmentShareNumber");
                return o("appointmentPackageList", packages, "identificationCode", acc.get("code"),
                        "totalShareAndPurchaseNumber", shared, "appointmentShareNumber", target,
                        "appointmentNumber", list("appointments").size(),
                        "shareStatus", shared >= Integer.parseInt(target) ? "1" : null);
            }
            case "/appdata/app/pay_package_list":
                return payPackages(num(need(p, "type", "缺少套餐类型"), "套餐类型有误"), p);
            case "/pay/app/create_order": {
                String name = need(p, "name", "缺少商品名称");
                double value;
                try {
                    value = Double.parseDouble(need(p, "value", "缺少订单金额"));
                } catch (NumberFormatException e) {
                    value = 0;
                }
                if (!(value > 0)) throw new Fail(400, "订单金额有误");
                String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now))
                        + String.format("%04d", list("orders").size() + 1);
                add("orders", o("orderNo", orderNo, "productNameValue", name, "totalPrices", value,
                        "orderStatus", 0, "updateTime", now));
                JsonObject wx = cat.getAsJsonObject("wxPay");
                JsonObject pay = o("appid", wx.get("appid"), "partnerid", wx.get("partnerid"), "prepayid", "wx" + orderNo,
                        "packageName", "Sign=WXPay", "noncestr", hex(16), "timestamp", now / 1000);
                StringBuilder sb = new StringBuilder();
                for (String k : new String[]{"appid", "noncestr", "packageName", "partnerid", "prepayid", "timestamp"}) {
                    sb.append(sb.length() == 0 ? "" : "&").append(k).append('=').append(pay.get(k).getAsString());
                }
                try {
                    byte[] sum = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
                    pay.addProperty("sign", hex(sum).toUpperCase());
                } catch (java.security.NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                }
                return pay;
            }
            default:
                throw new Fail(404, "接口不存在");
        }
    }

    /** Options for a pay type: 0 course packages, 1 tutoring packages (tutoringType), 2 services (serviceType); prices in yuan. */
    private static JsonArray payPackages(int type, Map<String, String> p) {
        String subKey = type == 1 ? "tutoringType" : "serviceType";
        int sub = p.containsKey(subKey) ? num(p.get(subKey), "参数有误") : 0;
        JsonArray out = new JsonArray();
        if (type == 0) return cat.getAsJsonArray("coursePackages");
        if (type != 1 && type != 2) throw new Fail(400, "套餐类型有误");
        for (JsonElement e : cat.getAsJsonArray(type == 1 ? "tutoringPackages" : "services")) {
            JsonObject t = e.getAsJsonObject();
            if (sub != 0 && t.get("type").getAsInt() != sub) continue;
            int fen = t.get(type == 1 ? "preferentialPrice" : "price").getAsInt();
            out.add(o("title", t.get(type == 1 ? "title" : "name"), "content", t.get("content"), "price", fen / 100));
        }
        return out;
    }

    private static JsonObject user(String token) {
        JsonObject acc = cat.getAsJsonObject("account");
        return o("token", token, "phone", acc.get("phone"), "nickName", st.get("nickName"), "headImg", st.get("headImg"));
    }

    private static boolean member() {
        return st.get("whetherRember").getAsInt() == 0 && st.get("endTime").getAsLong() > now();
    }

    /** 0 not started today, 1 training, 2 ended today. */
    private static int trainStatus() {
        long start = st.get("trainStart").getAsLong();
        if (start < since(1)) return 0;
        return st.get("trainEnd").getAsLong() >= start ? 2 : 1;
    }

    private static boolean signedToday() {
        return count("signs", since(1)) > 0;
    }

    /** Entries of a task's list ("count" in the catalogue) within its period (type 1 day, 2 week, 3 month). */
    private static int progress(JsonObject task) {
        return count(str(task, "count"), since(task.get("type").getAsInt()));
    }

    /** This month's sign-in points plus the points of each task done in its period. */
    private static int score() {
        int sum = 0;
        for (JsonElement e : list("signs")) {
            if (time(e) >= since(3)) sum += e.getAsJsonObject().get("points").getAsInt();
        }
        for (JsonElement e : cat.getAsJsonArray("welfareTasks")) {
            JsonObject t = e.getAsJsonObject();
            if (progress(t) >= t.get("welfareTaskNumber").getAsInt()) sum += t.get("points").getAsInt();
        }
        return sum;
    }

    private static int count(String name, long from) {
        int n = 0;
        for (JsonElement e : list(name)) if (time(e) >= from) n++;
        return n;
    }

    private static long time(JsonElement e) {
        JsonObject j = e.getAsJsonObject();
        return j.has("time") ? j.get("time").getAsLong() : Long.parseLong(str(j, "createTime"));
    }

    /** Start of the current day (1), week from Monday (2) or month (3), in epoch ms. */
    private static long since(int period) {
        LocalDate d = LocalDate.now();
        if (period == 2) d = d.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        if (period == 3) d = d.withDayOfMonth(1);
        return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String vision(Map<String, String> p, String key, String eye) {
        String v = need(p, key, "请选择" + eye + "眼戴镜视力");
        if (!v.matches("[0-2](\\.\\d)?") || Double.parseDouble(v) == 0) throw new Fail(400, eye + "眼视力值有误");
        return v;
    }

    private static JsonObject add(String name, JsonObject item) {
        list(name).add(item);
        return item;
    }

    private static JsonArray list(String name) {
        return st.getAsJsonArray(name);
    }

    private static JsonObject pick(JsonElement src, String... keys) {
        JsonObject j = new JsonObject();
        for (String k : keys) j.add(k, src.getAsJsonObject().has(k) ? src.getAsJsonObject().get(k) : JsonNull.INSTANCE);
        return j;
    }

    private static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            j.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return j;
    }

    private static String str(JsonObject j, String key) {
        return j.get(key).getAsString();
    }

    private static String need(Map<String, String> p, String key, String message) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Fail(400, message);
        return v.trim();
    }

    private static int num(String v, String message) {
        try {
            int n = Integer.parseInt(v.trim());
            if (n >= 0) return n;
        } catch (RuntimeException ignored) {
            // reported below
        }
        throw new Fail(400, message);
    }

    /** Query parameters, then the form body or the members of a JSON body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        try (InputStream in = ex.getRequestBody()) {
            for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        }
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ((type != null && type.contains("json")) || body.trim().startsWith("{")) {
            JsonElement json;
            try {
                json = JsonParser.parseString(body);
            } catch (RuntimeException e) {
                throw new Fail(400, "请求格式有误");
            }
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else {
            form(body, p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }
}
