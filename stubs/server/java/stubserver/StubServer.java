// Stand-in for the app's REST backend (TaoService under /v1/), its item-description API (/desc/item) and its image host
// (/images/<name>), plus the coupon and link pages the app opens; loopback only. Every answer is computed from data.json
// and the server's in-memory state (accounts, SMS codes, view counts). SMS codes are logged to stdout, as a gateway sends them.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, String> INBOX = new ConcurrentHashMap<>();
    private static final String[] USER_FIELDS = "id nickname head_img_url phone password regtime create_ip last_login_time last_login_ip agentid parent_id isagent".split(" ");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String root;
    private final File dir;
    private final JsonObject data;
    private final List<JsonObject> goods = new ArrayList<>();
    private final Map<String, JsonObject> goodsById = new HashMap<>();
    private final Map<String, List<String>> members = new HashMap<>();
    private final Map<String, JsonObject> banners = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastUserId;
    private String clientIp;

    /** The failure answer of a request for something that does not exist: HTTP 404 with this body. */
    private static class Missing extends RuntimeException {
        final JsonObject body;
        Missing(JsonObject body) { this.body = body; }
    }

    public static StubServer start(int port) throws IOException { return new StubServer(port); }

    /** The last SMS code sent to this phone (what the user reads on the phone), or null. */
    public static String lastCode(String phone) { return INBOX.get(phone); }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return root + "v1/"; }
    public String descUrl() { return root + "desc/"; }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server: " + s.baseUrl() + " (description API " + s.descUrl() + ")");
        Thread.currentThread().join();
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        root = "http://127.0.0.1:" + port() + "/";
        File file = new File(System.getProperty("stub.data", "stubs/server/data.json")).getAbsoluteFile();
        dir = file.getParentFile();
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(r, JsonObject.class);
        }
        for (JsonElement e : data.getAsJsonArray("banners")) banners.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("goods")) addGoods(e.getAsJsonArray());
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            for (String f : USER_FIELDS) if (!u.has(f)) u.addProperty(f, "");
            users.put(s(u, "phone"), u);
            lastUserId = Math.max(lastUserId, Integer.parseInt(s(u, "id")));
        }
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** One product from its compact row (columns named by goodsFields); the rest is derived from those values. */
    private void addGoods(JsonArray row) {
        JsonArray cols = data.getAsJsonArray("goodsFields");
        JsonObject p = new JsonObject();
        List<String> in = new ArrayList<>();
        for (int i = 0; i < cols.size(); i++) {
            if (row.get(i).isJsonArray()) for (JsonElement t : row.get(i).getAsJsonArray()) in.add(t.getAsString());
            else p.addProperty(cols.get(i).getAsString(), row.get(i).getAsString());
        }
        String id = s(p, "id"), title = s(p, "title");
        String goodsid = String.valueOf(data.get("goodsidBase").getAsLong() + Long.parseLong(id));
        BigDecimal price = new BigDecimal(s(p, "price")), quan = new BigDecimal(s(p, "quan_price"));
        JsonArray pics = data.getAsJsonArray("pics");
        p.addProperty("goodsid", goodsid);
        p.addProperty("d_title", title.split(" ")[0]);
        p.addProperty("introduce", title.contains(" ") ? title.substring(title.indexOf(' ') + 1) : title);
        p.addProperty("org_price", price.add(quan).toPlainString());
        p.addProperty("pic", image(pics.get(Integer.parseInt(id) % pics.size()).getAsString()));
        p.addProperty("url", root + "item/" + goodsid);
        p.addProperty("quan_link", root + "coupon/" + goodsid);
        p.addProperty("quan_info", "满" + price.add(quan).toPlainString() + "元减" + quan.toPlainString() + "元");
        p.addProperty("quan_time", data.get("quan_time").getAsString());
        p.addProperty("tk_value", price.multiply(new BigDecimal(s(p, "tk_rate"))).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toPlainString());
        p.addProperty("sellerid", String.valueOf(100000 + Integer.parseInt(s(p, "cid"))));
        boolean brand = false;
        for (String b : in) brand |= banners.containsKey(b) && "BRAND".equals(s(banners.get(b), "type"));
        p.addProperty("isbrand", brand ? "1" : "0");
        members.put(id, in);
        goods.add(p);
        goodsById.put(id, p);
        goodsById.put(goodsid, p);
    }

    private void handle(HttpExchange x) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String path = x.getRequestURI().getPath();
            Map<String, String> q = form(x.getRequestURI().getRawQuery());
            if ("POST".equals(x.getRequestMethod())) q.putAll(form(new String(readAll(x.getRequestBody()), StandardCharsets.UTF_8)));
            if (path.startsWith("/images/")) {
                File f = new File(dir, "images/" + new File(path).getName());
                if (!f.isFile()) throw new Missing(error("no such image"));
                type = "image/png";
                body = Files.readAllBytes(f.toPath());
            } else if (path.startsWith("/v1/") || path.startsWith("/desc/")) {
                synchronized (this) {
                    clientIp = x.getRemoteAddress().getAddress().getHostAddress();
                    body = GSON.toJson(path.startsWith("/v1/") ? api(x.getRequestMethod(), path.substring(4), q) : desc(q.get("id"))).getBytes(StandardCharsets.UTF_8);
                }
            } else {
                type = "text/html; charset=utf-8";
                body = webPage(path).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Missing m) {
            status = 404;
            body = GSON.toJson(m.body).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            body = GSON.toJson(error("bad request: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length);
        try (OutputStream out = x.getResponseBody()) { out.write(body); }
    }

    private JsonElement api(String method, String path, Map<String, String> q) {
        String[] seg = path.split("/");
        switch (path) {
            case "session": return login(q);
            case "session/authcode": return loginByCode(q);
            case "user": return register(q);
            case "user/password": return resetPassword(q);
            case "sms": return sms(q.get("phone"), q.get("dispatch"));
            case "category": return result(0, "ok", data.get("categories"));
            case "index": return envelope(home());
            case "topic": return topics(q);
            case "topic/goods": return topicGoods(q);
            case "goods": return envelope(list(goods, q, "pf", "pt"));
            case "taoker/goods": return envelope(list(goods, q, "start_price", "end_price"));
        }
        if (seg[0].equals("goods") && seg.length == 2 && method.equals("GET")) return result(0, "ok", details(product(seg[1])));
        if (seg[0].equals("goods") && seg.length == 3 && seg[2].equals("views") && method.equals("POST")) return view(product(seg[1]));
        if (seg[0].equals("latest") && seg.length == 2) {
            JsonObject v = data.getAsJsonObject("versions").getAsJsonObject(seg[1]);
            if (v == null) throw new Missing(result(60000, "版本不存在", null));
            v = v.deepCopy();
            v.addProperty("installUrl", root + s(v, "installUrl"));
            v.addProperty("updateUrl", root + s(v, "updateUrl"));
            return result(0, "ok", v);
        }
        throw new Missing(error("no such endpoint: " + method + " " + path));
    }

    // ---- goods, topics, home

    private JsonObject product(String id) {
        JsonObject p = goodsById.get(id);
        if (p == null) throw new Missing(result(60000, "商品不存在", null));
        return p;
    }

    /** Filters (cid, istop100, isbrand, price range on the price or on the ptype field, keyword), sorts and pages. */
    private JsonObject list(List<JsonObject> from, Map<String, String> q, String lowKey, String highKey) {
        String cid = q.get("cid"), keyword = q.get("keyword"), low = q.get(lowKey), high = q.get(highKey);
        String priceField = blank(q.get("ptype")) || from.isEmpty() || !from.get(0).has(q.get("ptype")) ? "price" : q.get("ptype");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : from) {
            double v = Double.parseDouble(s(p, priceField));
            if (!blank(cid) && !"0".equals(cid) && !cid.equals(s(p, "cid"))) continue;
            if ("1".equals(q.get("istop100")) && !"1".equals(s(p, "istop100"))) continue;
            if ("1".equals(q.get("isbrand")) && !"1".equals(s(p, "isbrand"))) continue;
            if (!blank(low) && v < Double.parseDouble(low) || !blank(high) && v >= Double.parseDouble(high)) continue;
            if (!blank(keyword) && !s(p, "title").toLowerCase().contains(keyword.trim().toLowerCase())) continue;
            hits.add(p);
        }
        String order = q.get("orderby") != null && !from.isEmpty() && from.get(0).has(q.get("orderby")) ? q.get("orderby") : "id";
        int dir = "ASC".equalsIgnoreCase(q.get("sort")) ? 1 : -1;
        hits.sort((a, b) -> {
            int c = compare(a, b, order);
            return c != 0 ? dir * c : compare(a, b, "id");
        });
        return page(hits, q);
    }

    private static int compare(JsonObject a, JsonObject b, String field) {
        try {
            return Double.compare(Double.parseDouble(s(a, field)), Double.parseDouble(s(b, field)));
        } catch (NumberFormatException e) {
            return s(a, field).compareTo(s(b, field));
        }
    }

    private static JsonObject page(List<? extends JsonElement> all, Map<String, String> q) {
        int p = Math.max(1, number(q.get("p"), 1)), size = Math.max(1, number(q.get("pagesize"), 20));
        JsonArray items = new JsonArray();
        for (int i = (p - 1) * size; i < Math.min(all.size(), p * size); i++) items.add(all.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("totalsize", all.size());
        o.addProperty("pagesize", size);
        o.addProperty("totalpage", (all.size() + size - 1) / size);
        o.addProperty("nowpage", p);
        o.add("items", items);
        return o;
    }

    private List<JsonObject> goodsOf(String bannerId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : goods) if (members.get(s(p, "id")).contains(bannerId)) l.add(p);
        return l;
    }

    /** A banner as the app reads it: absolute image and link URLs, its product count and its four cheapest products. */
    private JsonObject banner(JsonObject b) {
        JsonObject o = b.deepCopy();
        List<JsonObject> in = goodsOf(s(b, "id"));
        in.sort((x, y) -> compare(x, y, "price"));
        JsonArray items = new JsonArray();
        for (int i = 0; i < Math.min(4, in.size()); i++) items.add(in.get(i));
        o.addProperty("thumb", image(s(b, "thumb")));
        if (!blank(s(b, "goto"))) o.addProperty("goto", root + s(b, "goto"));
        o.addProperty("total", String.valueOf(in.size()));
        o.add("items", items);
        return o;
    }

    private JsonObject bannerById(String id) {
        JsonObject b = banners.get(id);
        if (b == null) throw new Missing(error("专题不存在"));
        return banner(b);
    }

    private JsonObject topics(Map<String, String> q) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : banners.values()) if (blank(q.get("type")) || s(b, "type").equalsIgnoreCase(q.get("type"))) l.add(banner(b));
        return envelope(page(l, q));
    }

    private JsonObject topicGoods(Map<String, String> q) {
        bannerById(q.get("topicid"));
        return envelope(list(goodsOf(q.get("topicid")), q, "pf", "pt"));
    }

    private JsonObject home() {
        JsonObject h = data.getAsJsonObject("home"), o = new JsonObject();
        JsonArray hdp = new JsonArray(), brands = new JsonArray(), cats = new JsonArray(), top = new JsonArray();
        for (JsonElement e : h.getAsJsonArray("MODULE_HDP")) hdp.add(banner(e.getAsJsonObject()));
        for (JsonElement e : h.getAsJsonArray("MODULE_BRAND")) brands.add(bannerById(e.getAsString()));
        for (JsonElement e : h.getAsJsonArray("MODULE_CATEGORY")) {
            JsonObject c = new JsonObject();
            Map<String, String> q = new HashMap<>();
            q.put("cid", e.getAsString());
            q.put("orderby", "sales_num");
            for (JsonElement k : data.getAsJsonArray("categories"))
                if (k.getAsJsonObject().get("id").getAsString().equals(e.getAsString())) c.add("cname", k.getAsJsonObject().get("title"));
            c.add("cid", e);
            c.add("item", list(goods, q, "", "").getAsJsonArray("items").get(0));
            cats.add(c);
        }
        Map<String, String> q = new HashMap<>();
        q.put("istop100", "1");
        q.put("orderby", "sales_num");
        q.put("pagesize", h.get("MODULE_TOP100").getAsString());
        top.addAll(list(goods, q, "", "").getAsJsonArray("items"));
        o.add("MODULE_HDP", hdp);
        o.add("MODULE_TOPIC_1", bannerById(h.get("MODULE_TOPIC_1").getAsString()));
        o.add("MODULE_TOPIC_2", bannerById(h.get("MODULE_TOPIC_2").getAsString()));
        o.add("MODULE_BANNER_1", banner(h.getAsJsonObject("MODULE_BANNER_1")));
        o.add("MODULE_BANNER_2", banner(h.getAsJsonObject("MODULE_BANNER_2")));
        o.add("MODULE_BRAND", brands);
        o.add("MODULE_CATEGORY", cats);
        o.add("MODULE_TOP100", top);
        return o;
    }

    /** ProductDetails.DataBean: the product with its numeric fields as JSON numbers. */
    private static JsonObject details(JsonObject p) {
        JsonObject d = p.deepCopy();
        for (String f : "id goodsid price org_price tk_rate tk_value sales_num sellerid istmall quan_price".split(" "))
            d.add(f, new JsonPrimitive(new BigDecimal(s(p, f))));
        d.addProperty("is_outsite_goods", 0);
        return d;
    }

    private JsonObject view(JsonObject p) {
        p.addProperty("views", String.valueOf(Integer.parseInt(s(p, "views")) + 1));
        JsonObject d = new JsonObject();
        for (String f : new String[]{"id", "goodsid", "views"}) d.add(f, new JsonPrimitive(Long.parseLong(s(p, f))));
        return result(0, "ok", d);
    }

    /** PicDetails for an item (by goodsid or id): the category's properties from the data, its brand, number and price. */
    private JsonObject desc(String id) {
        JsonObject o = new JsonObject(), d = new JsonObject(), p = goodsById.get(id);
        o.addProperty("api", "desc.item");
        o.addProperty("v", "1.0");
        JsonArray ret = new JsonArray();
        ret.add(p == null ? "FAIL::商品不存在" : "SUCCESS::调用成功");
        o.add("ret", ret);
        if (p == null) throw new Missing(o);
        JsonArray props = new JsonArray();
        for (JsonElement e : data.getAsJsonObject("props").getAsJsonArray(s(p, "cid"))) props.add(property(e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString()));
        String brand = "其他";
        for (String b : members.get(s(p, "id"))) if ("BRAND".equals(s(banners.get(b), "type"))) brand = s(banners.get(b), "title");
        props.add(property("品牌", brand));
        props.add(property("商品编号", s(p, "goodsid")));
        props.add(property("原价", s(p, "org_price") + "元"));
        d.addProperty("sellerId", s(p, "sellerid"));
        d.addProperty("pcDescContent", "<p>" + s(p, "title") + "</p><img src=\"" + s(p, "pic") + "\"/>");
        d.add("anchors", new JsonArray());
        d.add("itemProperties", props);
        o.add("data", d);
        return o;
    }

    private static JsonObject property(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("value", value);
        return o;
    }

    /** The HTML pages behind links: coupon and item pages of a product, and the named pages of data.json. */
    private String webPage(String path) {
        String[] seg = path.substring(1).split("/");
        if (seg.length == 2 && (seg[0].equals("coupon") || seg[0].equals("item"))) {
            JsonObject p = product(seg[1]);
            return html(s(p, "title"), s(p, "pic"), seg[0].equals("coupon") ? s(p, "quan_info") + "，有效期至" + s(p, "quan_time") : "券后价￥" + s(p, "price"));
        }
        JsonObject pages = data.getAsJsonObject("pages");
        if (seg.length == 2 && seg[0].equals("page") && pages.has(seg[1])) {
            JsonObject p = pages.getAsJsonObject(seg[1]);
            return html(s(p, "title"), image(s(p, "img")), s(p, "text"));
        }
        throw new Missing(error("no such page: " + path));
    }

    private static String html(String title, String img, String text) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><img src=\"" + img + "\" width=\"100%\"/><p>" + text + "</p></body></html>";
    }

    // ---- accounts

    private JsonObject sms(String phone, String dispatch) {
        boolean known = users.containsKey(phone);
        if ("verifyPhoneNotExist".equals(dispatch) && known) return codeResult(true, "该手机号已注册");
        if ("verifyPhoneExist".equals(dispatch) && !known) return codeResult(true, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        INBOX.put(phone, code);
        System.out.println("[SMS to " + phone + "] 您的验证码是" + code + "，请勿泄露。");
        return codeResult(false, "验证码已发送");
    }

    private boolean codeOk(Map<String, String> q) {
        return !blank(q.get("code")) && q.get("code").equals(codes.get(q.get("phone")));
    }

    private JsonObject login(Map<String, String> q) {
        JsonObject u = users.get(q.get("phone"));
        if (u == null) return result(60000, "该手机号未注册", null);
        if (blank(s(u, "password")) || !s(u, "password").equals(q.get("password"))) return result(60000, "密码错误", null);
        return welcome(u, "登录成功");
    }

    private JsonObject loginByCode(Map<String, String> q) {
        if (!codeOk(q)) return result(60000, "验证码错误", null);
        JsonObject u = users.get(q.get("phone"));
        String password = q.get("password");
        if ((u == null || blank(s(u, "password"))) && blank(password)) return result(60011, "请设置登录密码", null);
        if (u == null) u = newUser(q.get("phone"));
        if (!blank(password)) u.addProperty("password", password);
        return welcome(u, "登录成功");
    }

    private JsonObject register(Map<String, String> q) {
        if (users.containsKey(q.get("phone"))) return result(60000, "该手机号已注册", null);
        if (!codeOk(q)) return result(60000, "验证码错误", null);
        JsonObject u = newUser(q.get("phone"));
        u.addProperty("password", q.get("password"));
        return result(0, "注册成功", userData(u));
    }

    private JsonObject resetPassword(Map<String, String> q) {
        JsonObject u = users.get(q.get("phone"));
        if (u == null) return result(60000, "该手机号未注册", null);
        if (!codeOk(q)) return result(60000, "验证码错误", null);
        u.addProperty("password", q.get("password"));
        return result(0, "密码已重置", userData(u));
    }

    private JsonObject newUser(String phone) {
        JsonObject u = new JsonObject();
        for (String f : USER_FIELDS) u.addProperty(f, "");
        u.addProperty("id", String.valueOf(++lastUserId));
        u.addProperty("phone", phone);
        u.addProperty("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.addProperty("regtime", now());
        u.addProperty("create_ip", clientIp);
        u.addProperty("agentid", "0");
        u.addProperty("parent_id", "0");
        u.addProperty("isagent", "0");
        users.put(phone, u);
        return u;
    }

    private JsonObject welcome(JsonObject u, String msg) {
        u.addProperty("last_login_time", now());
        u.addProperty("last_login_ip", clientIp);
        return result(0, msg, userData(u));
    }

    private static JsonObject userData(JsonObject u) {
        JsonObject d = u.deepCopy();
        d.remove("password");
        return d;
    }

    // ---- envelopes and small helpers

    /** Result, Category, Version, ProductDetails: error_code (0 = success), msg, status, data. */
    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("msg", msg);
        o.addProperty("status", code == 0 ? 200 : 400);
        if (data != null) o.add("data", data);
        return o;
    }

    /** Home and HttpResult: status, isError, data. */
    private static JsonObject envelope(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("isError", false);
        o.add("data", data);
        return o;
    }

    private static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 404);
        o.addProperty("isError", true);
        o.addProperty("error_code", 60000);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject codeResult(boolean isError, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("isError", isError);
        o.addProperty("msg", msg);
        o.addProperty("status", isError ? 0 : 1);
        o.add("data", new JsonArray());
        return o;
    }

    private String image(String name) { return name.startsWith("http") ? name : root + "images/" + name; }

    private static String s(JsonObject o, String f) { return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : ""; }

    private static boolean blank(String v) { return v == null || v.trim().isEmpty(); }

    private static int number(String v, int dflt) { return blank(v) ? dflt : Integer.parseInt(v.trim()); }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
        return m;
    }

    private static String decode(String v) {
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
