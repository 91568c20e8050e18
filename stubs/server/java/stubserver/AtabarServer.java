/*
 * Stand-in for the app's backend server, which can't be had here. A small HTTP server (the JDK's
 * com.sun.net.httpserver) with its state in memory, seeded from stubs/server/seed.json. It does
 * the work the app asks of it: checks credentials and issues tokens, records the SMS codes the
 * app sends (no SMS goes out), registers drivers, pages and filters trips, moves trips through
 * their statuses, computes balance and today's figures, and stores positions, messages and
 * support requests. Billing is not rebuilt: the payment page always answers unpaid, and the
 * server holds no gift codes unless a test's own call adds one.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AtabarServer {

    public static class Driver {
        public String id, name, email, phone, password, gender, carType, image, rating;
        public String token = "", deviceToken = "", driverStatus = "free", socketStatus = "0", lat = "", lon = "";
        public boolean active, subscribed;
        public int balance;
    }

    public static class Trip {
        public String id, driverId, userId, status, driverFlag, completed, finalAmount = "";
        public JsonObject fields;
    }

    static final File DATA = new File("stubs/server");

    private final HttpServer http;
    private JsonObject seed;
    public final List<Driver> drivers = new ArrayList<>();
    public final List<Trip> trips = new ArrayList<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<String, Integer> giftCodes = new HashMap<>();
    public final List<Map<String, String>> supportRequests = new ArrayList<>();
    public String terms;
    /** While set, every request fails: the connection closes with no answer. */
    public volatile boolean down;

    public AtabarServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        reset();
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Back to the seeded state. */
    public synchronized void reset() throws IOException {
        seed = new JsonParser().parse(new String(Files.readAllBytes(new File(DATA, "seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        drivers.clear();
        trips.clear();
        smsCodes.clear();
        giftCodes.clear();
        supportRequests.clear();
        down = false;
        terms = seed.get("terms").getAsString();
        for (JsonElement e : seed.getAsJsonArray("drivers")) {
            JsonObject o = e.getAsJsonObject();
            Driver d = new Driver();
            d.id = o.get("id").getAsString();
            d.name = o.get("name").getAsString();
            d.email = o.get("email").getAsString();
            d.phone = o.get("phone").getAsString();
            d.password = o.get("password").getAsString();
            d.gender = o.get("gender").getAsString();
            d.carType = o.get("car_type").getAsString();
            d.image = o.get("image").getAsString();
            d.active = o.get("active").getAsBoolean();
            d.balance = o.get("balance").getAsInt();
            d.rating = o.get("rating").getAsString();
            drivers.add(d);
        }
        for (JsonElement e : seed.getAsJsonArray("trips")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            Trip t = new Trip();
            t.id = o.remove("id").getAsString();
            t.driverId = o.remove("driver_id").getAsString();
            t.userId = o.remove("user_id").getAsString();
            t.status = o.remove("status").getAsString();
            t.driverFlag = o.remove("driver_flag").getAsString();
            if (o.has("completed")) {
                String day = o.remove("completed").getAsString();
                t.completed = day.equals("today") ? LocalDate.now().toString() : day;
                t.finalAmount = o.remove("final_amount").getAsString();
            }
            t.fields = o;
            trips.add(t);
        }
    }

    public synchronized Driver driverByPhone(String phone) {
        for (Driver d : drivers) {
            if (d.phone.equals(phone)) {
                return d;
            }
        }
        return null;
    }

    public synchronized Trip trip(String id) {
        for (Trip t : trips) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** Billing is not rebuilt: only a test's own call puts a gift code here. */
    public synchronized void addGiftCode(String code, int amount) {
        giftCodes.put(code, amount);
    }

    private Driver driverByToken(String token) {
        for (Driver d : drivers) {
            if (!d.token.equals("") && d.token.equals(token)) {
                return d;
            }
        }
        return null;
    }

    private Driver driverById(String id) {
        for (Driver d : drivers) {
            if (d.id.equals(id)) {
                return d;
            }
        }
        return null;
    }

    private Driver signIn(String username, String password) {
        Driver d = driverByPhone(username);
        return d != null && d.password.equals(password) ? d : null;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> p = params(exchange);
            Object answer;
            synchronized (this) {
                answer = route(path, p);
            }
            if (answer == null) {
                // a server that fails: the connection closes with no answer
                exchange.close();
                return;
            }
            byte[] body;
            String type = "application/json; charset=utf-8";
            int code = 200;
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = "image/png";
            } else if (answer instanceof JsonElement) {
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                String text = answer.toString();
                if (text.startsWith("<")) {
                    type = "text/html; charset=utf-8";
                } else if (text.startsWith("404")) {
                    code = 404;
                    type = "text/plain; charset=utf-8";
                } else {
                    type = "text/plain; charset=utf-8";
                }
                body = text.getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    /** Query string and form or multipart body, merged. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), p);
        byte[] raw = readAll(exchange.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : body.split(boundary)) {
                int nameAt = part.indexOf("name=\"");
                int split = part.indexOf("\r\n\r\n");
                if (nameAt < 0 || split < 0) {
                    continue;
                }
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(split + 4);
                p.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        } else {
            decodeForm(body, p);
        }
        return p;
    }

    static void decodeForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static JsonObject json(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    static String get(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value.trim();
    }

    private Object route(String path, Map<String, String> p) throws IOException {
        if (down) {
            return null;
        }
        boolean appCall = get(p, "app_token").equals(seed.get("app_token").getAsString());
        // The bill page is opened in a WebView: its driver comes from the "token" of its address.
        Driver me = driverByToken(get(p, path.equals("billinfo") ? "token" : "app_token"));
        switch (path) {
            case "driver_cartype":
                return carTypes(p, appCall);
            case "driver_login":
                return login(p, appCall);
            case "send_sms":
                if (!appCall || !get(p, "mobile").matches("0\\d{10}") || !get(p, "code").matches("\\d{4}")) {
                    return json("status", "failed", "message", "درخواست نامعتبر");
                }
                smsCodes.put(get(p, "mobile"), get(p, "code"));
                return json("status", "success");
            case "driver_register":
                return register(p, appCall);
            case "change_password": {
                Driver d = driverByPhone(get(p, "mobile"));
                if (!appCall || d == null || get(p, "password").length() < 6) {
                    return json("status", "failed", "message", "تغییر رمز عبور ممکن نشد");
                }
                d.password = get(p, "password");
                return json("status", "success");
            }
            case "mobile_update": {
                Driver d = driverById(get(p, "user_id"));
                if (d == null || !get(p, "mobile").matches("0\\d{10}") || driverByPhone(get(p, "mobile")) != null) {
                    return json("status", "failed", "message", "تغییر شماره ممکن نشد");
                }
                d.phone = get(p, "mobile");
                return json("status", "success");
            }
            case "terms":
                return terms;
            case "payment":
                return "<html><body dir=\"rtl\"><h3>پرداخت</h3><p>سفارش: " + get(p, "orderid") + "</p><p>مبلغ: "
                        + get(p, "amount") + " تومان</p><p>وضعیت: پرداخت نشده</p></body></html>";
            default:
                break;
        }
        if (path.startsWith("uploads/user/")) {
            File image = new File(DATA, "user.png");
            return path.length() > "uploads/user/".length() ? Files.readAllBytes(image.toPath()) : "404";
        }
        if (path.equals("charge_code")) {
            return chargeCode(p);
        }
        if (me == null) {
            return json("status", "failed", "error code", "توکن نامعتبر است", "message", "توکن نامعتبر است");
        }
        switch (path) {
            case "device_token":
                me.deviceToken = get(p, "device_token");
                return json("status", "success");
            case "subscribe":
                me.deviceToken = get(p, "device_token");
                me.subscribed = true;
                return json("status", "success");
            case "user_home":
                return userHome(me);
            case "update_node_status":
                me.socketStatus = get(p, "driver_status");
                me.lat = get(p, "lat");
                me.lon = get(p, "lon");
                return json("status", "success");
            case "set_driver_location": {
                me.lat = get(p, "lat");
                me.lon = get(p, "lon");
                JsonObject o = json("status", "success");
                o.addProperty("newbook", hasNewBooking(me) ? 1 : 0);
                return o;
            }
            case "driver_trips":
            case "driver_filter_trips":
                return tripPage(me, get(p, "filter"), get(p, "off"));
            case "trip_accept":
                return move(me, get(p, "booking_id"), "1", "3", "1");
            case "trip_reject":
                return move(me, get(p, "booking_id"), "1", "6", "2");
            case "trip_arrived":
                return move(me, get(p, "booking_id"), "3", "7", null);
            case "trip_on_trip":
                return move(me, get(p, "booking_id"), "7", "8", null);
            case "trip_completed":
                return complete(me, get(p, "booking_id"), get(p, "final_amount"));
            case "trip_cancel":
                return move(me, get(p, "booking_id"), "4", "4", "2");
            case "billinfo":
                return billInfo(me, get(p, "id"));
            case "messages": {
                JsonArray list = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("messages")) {
                    if (e.getAsJsonObject().get("driver_id").getAsString().equals(me.id)) {
                        list.add(e);
                    }
                }
                JsonObject o = json("status", "success");
                o.add("messages", list);
                return o;
            }
            case "support_add": {
                if (get(p, "support_text").isEmpty() || get(p, "support_cat").isEmpty()) {
                    return json("status", "fail");
                }
                Map<String, String> request = new HashMap<>();
                request.put("user_id", me.id);
                request.put("support_cat", get(p, "support_cat"));
                request.put("support_text", get(p, "support_text"));
                supportRequests.add(request);
                return json("status", "success");
            }
            default:
                return "404 not found";
        }
    }

    private JsonObject withCarTypes(JsonObject o) {
        o.add("Car_Type", seed.getAsJsonArray("car_types"));
        return o;
    }

    private JsonObject carTypes(Map<String, String> p, boolean appCall) {
        if (!appCall) {
            return withCarTypes(json("status", "failed", "message", "درخواست نامعتبر"));
        }
        String shareKey = seed.get("share_key").getAsString();
        if (get(p, "username").isEmpty()) {
            return withCarTypes(json("status", "success", "driver_status", "free", "share_key", shareKey, "AppToken", ""));
        }
        Driver d = signIn(get(p, "username"), get(p, "password"));
        if (d == null || !d.active) {
            return withCarTypes(json("status", "failed", "message", d == null ? "نام کاربری یا رمز عبور اشتباه است" : "حساب شما غیرفعال است"));
        }
        if (d.token.isEmpty()) {
            d.token = UUID.randomUUID().toString();
        }
        return withCarTypes(json("status", "success", "driver_status", d.driverStatus, "share_key", shareKey, "AppToken", d.token));
    }

    private JsonObject login(Map<String, String> p, boolean appCall) {
        Driver d = signIn(get(p, "username"), get(p, "password"));
        if (!appCall || d == null) {
            return json("status", "failed", "error code", "101", "message", "نام کاربری یا رمز عبور اشتباه است");
        }
        if (!d.active) {
            return json("status", "failed", "error code", "102", "message", "حساب شما غیرفعال است");
        }
        d.token = UUID.randomUUID().toString();
        JsonArray detail = new JsonArray();
        detail.add(json("id", d.id, "name", d.name, "user_name", d.phone, "email", d.email, "gender", d.gender, "phone", d.phone,
                "car_type", d.carType, "image", d.image, "status", "1", "AppToken", d.token));
        JsonObject o = json("status", "success", "driver_status", d.driverStatus);
        o.add("Driver_detail", detail);
        return o;
    }

    private JsonObject register(Map<String, String> p, boolean appCall) {
        String phone = get(p, "phone");
        boolean knownCar = false;
        for (JsonElement e : seed.getAsJsonArray("car_types")) {
            knownCar |= e.getAsJsonObject().get("cab_id").getAsString().equals(get(p, "car_type"));
        }
        if (!appCall || get(p, "name").isEmpty() || get(p, "email").isEmpty() || get(p, "password").isEmpty() || !knownCar) {
            return json("status", "failed", "message", "اطلاعات ثبت نام کامل نیست");
        }
        if (!smsCodes.containsKey(phone)) {
            return json("status", "failed", "message", "شماره موبایل تایید نشده است");
        }
        if (driverByPhone(phone) != null) {
            return json("status", "failed", "message", "این شماره قبلا ثبت شده است");
        }
        Driver d = new Driver();
        d.id = String.valueOf(100 + drivers.size());
        d.name = get(p, "name");
        d.email = get(p, "email");
        d.password = get(p, "password");
        d.phone = phone;
        d.carType = get(p, "car_type");
        d.gender = "";
        d.image = "";
        d.rating = "0";
        d.active = true;
        drivers.add(d);
        return json("status", "success", "message", "ثبت نام انجام شد");
    }

    private boolean hasNewBooking(Driver d) {
        for (Trip t : trips) {
            if (t.driverId.equals(d.id) && t.status.equals("1") && t.driverFlag.equals("0")) {
                return true;
            }
        }
        return false;
    }

    private JsonObject userHome(Driver d) {
        int todayIncome = 0, todayTrips = 0;
        for (Trip t : trips) {
            if (t.driverId.equals(d.id) && t.status.equals("9") && LocalDate.now().toString().equals(t.completed)) {
                todayIncome += Integer.parseInt(t.finalAmount);
                todayTrips++;
            }
        }
        JsonObject o = json("status", "success", "balance", String.valueOf(d.balance), "today_balance", String.valueOf(todayIncome),
                "ratting", d.rating, "today_trip", String.valueOf(todayTrips), "socket_status", d.socketStatus,
                "newbook", hasNewBooking(d) ? "1" : "0");
        o.addProperty("amount", d.balance);
        return o;
    }

    /** Filter codes: 0 pending, 1 accepted, 2 driver cancel, 3 completed; none = every trip. */
    static final Map<String, List<String>> FILTER_STATUSES = Map.of(
            "0", Arrays.asList("1"), "1", Arrays.asList("3", "7", "8"), "2", Arrays.asList("6"), "3", Arrays.asList("9"));

    private JsonObject tripPage(Driver d, String filter, String off) {
        if (!d.active) {
            return json("status", "false", "error code", "حساب شما غیرفعال است", "Isactive", "Inactive");
        }
        List<String> statuses = new ArrayList<>();
        for (String code : filter.split(",")) {
            if (FILTER_STATUSES.containsKey(code.trim())) {
                statuses.addAll(FILTER_STATUSES.get(code.trim()));
            }
        }
        List<Trip> mine = new ArrayList<>();
        for (int i = trips.size() - 1; i >= 0; i--) {
            Trip t = trips.get(i);
            if (t.driverId.equals(d.id) && (statuses.isEmpty() || statuses.contains(t.status))) {
                mine.add(t);
            }
        }
        int size = seed.get("page_size").getAsInt();
        int page = off.isEmpty() ? 0 : Integer.parseInt(off);
        JsonArray list = new JsonArray();
        for (int i = page * size; i < Math.min(mine.size(), (page + 1) * size); i++) {
            list.add(tripJson(mine.get(i)));
        }
        if (list.size() == 0) {
            return json("status", "failed", "message", "سفری یافت نشد");
        }
        JsonObject o = json("status", "success");
        o.add("all_trip", list);
        return o;
    }

    private JsonObject tripJson(Trip t) {
        JsonObject o = t.fields.deepCopy();
        o.addProperty("id", t.id);
        o.addProperty("status", t.status);
        o.addProperty("driver_flag", t.driverFlag);
        o.addProperty("car_type", driverById(t.driverId).carType);
        o.addProperty("icon", "");
        o.addProperty("start_time", "");
        o.addProperty("end_time", "");
        o.addProperty("server_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        o.addProperty("approx_time", Integer.parseInt(o.get("km").getAsString()) * 2 + " دقیقه");
        o.addProperty("per_minute_rate", "0");
        o.addProperty("comment", "");
        o.addProperty("payment_type", t.status.equals("9") ? "cash" : "");
        if (t.status.equals("9")) {
            o.addProperty("payment_status", "2");
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(t.userId)) {
                o.addProperty("user_detail", e.toString());
            }
        }
        return o;
    }

    private JsonObject move(Driver d, String bookingId, String from, String to, String driverFlag) {
        Trip t = trip(bookingId);
        if (t == null || !t.driverId.equals(d.id) || !t.status.equals(from)) {
            return json("status", "false", "error code", "وضعیت سفر اجازه این کار را نمی دهد");
        }
        t.status = to;
        if (driverFlag != null) {
            t.driverFlag = driverFlag;
        }
        if (to.equals("3")) {
            d.driverStatus = "busy";
        }
        return json("status", "success");
    }

    private JsonObject complete(Driver d, String bookingId, String finalAmount) {
        Trip t = trip(bookingId);
        if (t == null || !t.driverId.equals(d.id) || !t.status.equals("8")) {
            return json("status", "false", "error code", "وضعیت سفر اجازه این کار را نمی دهد");
        }
        t.status = "9";
        t.driverFlag = "3";
        t.finalAmount = finalAmount.isEmpty() ? t.fields.get("amount").getAsString() : finalAmount;
        t.completed = LocalDate.now().toString();
        d.balance += Integer.parseInt(t.finalAmount);
        d.driverStatus = "free";
        return json("status", "success");
    }

    private String billInfo(Driver d, String bookingId) {
        Trip t = trip(bookingId);
        if (t == null || !t.driverId.equals(d.id)) {
            return "404 not found";
        }
        return "<html><body dir=\"rtl\"><h3>سفر " + t.id + "</h3><p>مبدا: " + t.fields.get("pickup_area").getAsString()
                + "</p><p>مقصد: " + t.fields.get("drop_area").getAsString() + "</p><p>کرایه: "
                + t.fields.get("amount").getAsString() + " تومان</p></body></html>";
    }

    private JsonObject chargeCode(Map<String, String> p) {
        Driver d = driverById(get(p, "id"));
        Integer amount = giftCodes.get(get(p, "code"));
        if (d == null || signIn(get(p, "username"), get(p, "password")) != d || amount == null) {
            return json("status", "false", "message", "کد شما معتبر نمی باشد");
        }
        giftCodes.remove(get(p, "code"));
        d.balance += amount;
        return json("status", "true", "message", "کیف پول شما " + amount + " تومان شارژ شد");
    }
}
