// Local stand-in for the product's API servers (api.gameportal.example, the image host img.gameportal.example and
// the .apk download hosts), which can't be had. It answers every URLConstant.URL endpoint of the newer code line
// (com.nn66173) from the seed data in seed.json, with real state per instance. The app reaches it through the JVM
// proxy settings (http.proxyHost / http.proxyPort), so requests arrive with absolute URIs.
package com.weltatra.market.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.constant.URLConstant.URL;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class LocalApiServer {

    private static final int PAGE_SIZE = 10;
    private static final String API_HOST = URI.create(URL.GAME_LIST).getHost();
    private static final String IMG_HOST = URI.create(URLConstant.APP_IMGS).getHost();
    private static final String AGREEMENT_PATH = URI.create(URL.USER_AGREEMENT).getPath();

    /** One endpoint: request params and the logged-in user (or null) in, JSON answer out. */
    private interface Api {
        JsonObject answer(Map<String, String> p, JsonObject user);
    }

    private final Map<String, Api> routes = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Random random = new Random();
    private final JsonObject seed;
    private int serial = 100000;
    private HttpServer server;
    private ExecutorService executor;

    private LocalApiServer(JsonObject seed) {
        this.seed = seed;
        for (JsonObject g : all("gifts")) {
            if (!g.has("taken")) {
                g.add("taken", new JsonObject());
            }
        }
        routes();
    }

    /** Binds 127.0.0.1 on a free port, loads the seed and starts answering. */
    public static LocalApiServer start() {
        try {
            LocalApiServer s = new LocalApiServer(loadSeed());
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            s.server.createContext("/", s::handle);
            s.executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "local-api-server");
                t.setDaemon(true);
                return t;
            });
            s.server.setExecutor(s.executor);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Makes UPDATE_API answer this type from now on (2 = a forced update; the seed has 1, no update). */
    public synchronized void setUpdateType(int type) {
        seed.getAsJsonObject("update").addProperty("type", type);
    }

    /** The last SMS code sent to this phone number, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return sentCodes.get(mobile);
    }

    private static JsonObject loadSeed() throws IOException {
        InputStream in = LocalApiServer.class.getResourceAsStream("/seed.json");
        if (in == null) {
            in = new FileInputStream("stubs/server/seed.json");
        }
        try (Reader r = new InputStreamReader(in, UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        on(URL.UPDATE_API, (p, u) -> ok("成功", "type", seed.getAsJsonObject("update").get("type").getAsInt(),
                "data", seed.get("update")));
        // 游戏列表
        on(URL.GAME_LIST, (p, u) -> page(p, rows(all("games"), u)));
        on(URL.RESERVATION_LIST, (p, u) -> page(p, rows(filter("games", g -> "1".equals(s(g, "is_appointment"))), u)));
        on(URL.MY_RESERVATION_LIST, need((p, u) -> page(p, rows(games(u.getAsJsonArray("orders")), u))));
        on(URL.NEW_FOUND_LIST, (p, u) -> list(rows(games(seed.getAsJsonArray("found_new")), u)));
        on(URL.NEW_FOUND_LIST_MORE, (p, u) -> page(p, rows(games(seed.getAsJsonArray("found_new")), u)));
        on(URL.RECOMMEND_HOT_TOPIC_LIST, (p, u) -> list(rows(games(seed.getAsJsonArray("hot")), u)));
        on(URL.NN_ALL_GAME_PACK, (p, u) -> list(rows(all("games"), u)));
        on(URL.SEARCH_GAME, (p, u) -> {
            String kw = p.getOrDefault("keywords", "").trim().toLowerCase(Locale.ROOT);
            return list(rows(filter("games", g -> !kw.isEmpty()
                    && s(g, "game_name").toLowerCase(Locale.ROOT).contains(kw)), u));
        });
        // 猜你喜欢、更多游戏：除本游戏外的四款
        Api others = (p, u) -> list(rows(filter("games", g -> !s(g, "id").equals(p.get("game_id")))
                .stream().limit(4).collect(Collectors.toList()), u));
        on(URL.GAME_DETAIL_GUEST_LIKE, others);
        on(URL.RESERVATION_MORE_GAME, others);
        on(URL.CUSTOM_LIST, (p, u) -> page(p, all("custom_lists").stream().map(c -> obj("id", s(c, "id"),
                "title", s(c, "title"), "game_id", array(rows(games(c.getAsJsonArray("games")), u))))
                .collect(Collectors.toList())));
        on(URL.CUSTOM_LIST_MORE, (p, u) -> {
            JsonObject c = find("custom_lists", p.get("id"));
            return c == null ? fail("榜单不存在") : list(rows(games(c.getAsJsonArray("games")), u));
        });
        on(URL.RECOMMEND_TOPIC_LIST, (p, u) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject item : all("recommend")) {
                int type = item.get("type").getAsInt();
                JsonObject src = find(type == 1 ? "topics" : type == 2 ? "articles" : "games", s(item, "id"));
                if (src != null) {
                    JsonObject r = type == 3 ? row(src, u) : obj("id", s(src, "id"),
                            "recommend_img", s(src, "recommend_img"), "is_video", 0, "is_order", 0);
                    r.addProperty("type", type);
                    r.addProperty("name", s(src, type == 3 ? "game_name" : "title"));
                    rows.add(r);
                }
            }
            return page(p, rows);
        });
        on(URL.GAME_BANNER, (p, u) -> list(all("banners").stream()
                .map(b -> copy(find("games", s(b, "game_id")), b.deepCopy(), "game_name", "is_appointment"))
                .collect(Collectors.toList())));
        // 详情
        Api detail = (p, u) -> {
            JsonObject g = find("games", p.get("game_id"));
            return g == null ? fail("游戏不存在") : ok("成功", "data", row(g, u));
        };
        on(URL.GAME_DETAIL, detail);
        on(URL.RESERVATION_DETAIL, detail);
        on(URL.SHARE_LINK, (p, u) -> {
            JsonObject g = find("games", p.get("game_id"));
            return g == null ? fail("游戏不存在") : ok("成功", "data", obj("url", s(g, "down_url"),
                    "game_icon", URLConstant.APP_IMGS + s(g, "game_icon"), "game_name", s(g, "game_name"),
                    "content", s(g, "game_title")));
        });
        on(URL.TOPIC_DETAIL, (p, u) -> {
            JsonObject t = find("topics", p.get("id"));
            return t == null ? fail("专题不存在") : ok("成功", "data", copy(t, obj("intro", t.get("intro"),
                    "games", array(rows(games(t.getAsJsonArray("games")), u))), "title", "sub_title", "recommend_img"));
        });
        on(URL.EDITOR_CHERISH, (p, u) -> {
            JsonObject a = find("articles", p.get("id"));
            if (a == null) {
                return fail("文章不存在");
            }
            a.addProperty("read_num", String.valueOf(num(s(a, "read_num")) + 1));
            JsonObject d = copy(find("games", s(a, "game_id")), a.deepCopy(),
                    "game_name", "game_icon", "down_url", "down_num", "apk_name", "apk_size");
            d.addProperty("like_num", String.valueOf(d.remove("likes").getAsJsonArray().size()));
            return ok("成功", "data", d, "more", array(filter("articles", o -> o != a).stream()
                    .map(o -> copy(o, new JsonObject(), "id", "title", "recommend_img")).collect(Collectors.toList())));
        });
        on(URL.EDITOR_PAGE_IS_LIKE, (p, u) -> {
            JsonObject a = find("articles", p.get("reviews_id"));
            return a == null ? fail("文章不存在") : ok("成功", "data", obj("is_like", likes(a, u),
                    "like_num", String.valueOf(a.getAsJsonArray("likes").size())));
        });
        // 预约（预约与取消共用一个接口）
        on(URL.CANCEL_RESERVATION, need((p, u) -> {
            JsonObject g = find("games", p.get("game_id"));
            if (g == null || !"1".equals(s(g, "is_appointment"))) {
                return fail(g == null ? "游戏不存在" : "该游戏不支持预约");
            }
            boolean ordered = toggle(u.getAsJsonArray("orders"), s(g, "id"));
            g.addProperty("benefits_num", String.valueOf(num(s(g, "benefits_num")) + (ordered ? 1 : -1)));
            return ok(ordered ? "预约成功" : "已取消预约", "data",
                    obj("is_order", ordered ? 1 : 0, "benefits_num", s(g, "benefits_num")));
        }));
        // 评论：每人每个游戏一条，再次发表即替换
        on(URL.POST_COMMENT, need((p, u) -> {
            String gameId = p.getOrDefault("game_id", "");
            int star = num(p.get("star"));
            String content = p.getOrDefault("content", "").trim();
            if (find("games", gameId) == null || star < 1 || star > 5 || content.isEmpty()) {
                return fail(find("games", gameId) == null ? "游戏不存在" : content.isEmpty() ? "请输入评论内容" : "请选择评分");
            }
            removeIf("comments", c -> gameId.equals(s(c, "game_id")) && s(c, "user_id").equals(s(u, "user_id")));
            seed.getAsJsonArray("comments").add(obj("id", String.valueOf(++serial), "game_id", gameId,
                    "user_id", s(u, "user_id"), "star", String.valueOf(star), "content", content, "add_time", now(),
                    "likes", new JsonArray()));
            return ok("评论成功", "data", countChange(gameId));
        }));
        on(URL.DELETE_COMMENT, need((p, u) -> {
            String gameId = p.getOrDefault("game_id", "");
            return removeIf("comments", c -> gameId.equals(s(c, "game_id")) && s(c, "user_id").equals(s(u, "user_id")))
                    ? ok("删除成功", "data", countChange(gameId)) : fail("评论不存在");
        }));
        on(URL.MY_COMMENT, need((p, u) -> ok("成功", "data", comments(p.get("game_id"), "0").stream()
                .filter(c -> s(c, "user_id").equals(s(u, "user_id"))).findFirst()
                .map(c -> (JsonElement) commentRow(c, u)).orElse(JsonNull.INSTANCE))));
        on(URL.OTHER_COMMENT, (p, u) -> {
            JsonObject r = page(p, comments(p.get("game_id"), p.getOrDefault("star", "0")).stream()
                    .filter(c -> u == null || !s(c, "user_id").equals(s(u, "user_id")))
                    .map(c -> commentRow(c, u)).collect(Collectors.toList()));
            if (r.getAsJsonArray("data").size() == 0) {
                r.add("data", JsonNull.INSTANCE);
            }
            return r;
        });
        on(URL.RESERVATION_COMMENT, (p, u) -> page(p, comments(p.get("game_id"), p.getOrDefault("star", "0"))
                .stream().map(c -> commentRow(c, u)).collect(Collectors.toList())));
        // 点赞：type 1 评论，type 2 小编文章
        on(URL.CLICK_LIKE, need((p, u) -> {
            boolean article = "2".equals(p.get("type"));
            JsonObject target = find(article ? "articles" : "comments", p.get("game_id"));
            if (target == null) {
                return fail(article ? "文章不存在" : "评论不存在");
            }
            boolean liked = toggle(target.getAsJsonArray("likes"), s(u, "user_id"));
            return ok(liked ? "点赞成功" : "已取消点赞", "data", obj("is_like", liked ? 1 : 0,
                    "count", String.valueOf(target.getAsJsonArray("likes").size())));
        }));
        // 礼包
        on(URL.GAME_GIFT, (p, u) -> find("games", p.get("game_id")) == null ? fail("游戏不存在")
                : list(filter("gifts", g -> s(g, "game_id").equals(p.get("game_id"))).stream()
                .map(g -> giftRow(g, u)).collect(Collectors.toList())));
        on(URL.RECEIVE_GAME_GIFT, need((p, u) -> {
            JsonObject gift = find("gifts", p.get("id"));
            String code = gift == null ? null : freeCode(gift);
            if (gift == null || gift.getAsJsonObject("taken").has(s(u, "user_id")) || code == null) {
                return fail(gift == null ? "礼包不存在"
                        : gift.getAsJsonObject("taken").has(s(u, "user_id")) ? "您已领取过该礼包" : "礼包已领完");
            }
            gift.getAsJsonObject("taken").addProperty(s(u, "user_id"), code);
            return ok("领取成功", "data", obj("gift_number", code));
        }));
        on(URL.MY_GIFT_LIST, need((p, u) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : all("games")) {
                List<JsonObject> mine = filter("gifts", gift -> s(gift, "game_id").equals(s(g, "id"))
                        && gift.getAsJsonObject("taken").has(s(u, "user_id")));
                if (!mine.isEmpty()) {
                    rows.add(obj("game_name", s(g, "game_name"), "game_icon", s(g, "game_icon"),
                            "gift", array(mine.stream().map(gift -> giftRow(gift, u)).collect(Collectors.toList()))));
                }
            }
            return page(p, rows);
        }));
        // 消息
        on(URL.MY_MESSAGE_LIST, need((p, u) -> page(p, messages(u).stream()
                .map(m -> copy(find("games", s(m, "game_id")), m.deepCopy(), "game_name", "game_icon"))
                .collect(Collectors.toList()))));
        on(URL.UPDATE_MESSAGE_STATUS, need((p, u) -> {
            JsonObject m = messages(u).stream().filter(o -> s(o, "id").equals(p.get("id"))).findFirst().orElse(null);
            if (m == null) {
                return fail("消息不存在");
            }
            m.addProperty("is_read", 0);
            return ok("成功");
        }));
        on(URL.DELETE_ALL_MESSAGE, need((p, u) -> {
            removeIf("messages", m -> s(m, "user_id").equals(s(u, "user_id")));
            return ok("消息已清空");
        }));
        // 用户
        on(URL.USER_INFO, need((p, u) -> redPoints(ok("成功", "data",
                copy(u, new JsonObject(), "user_id", "nick_name", "head_img", "mobile")), u)));
        on(URL.USER_RED_POINT, need((p, u) -> ok("成功", "data", redPoints(new JsonObject(), u))));
        on(URL.UPDATE_USER_NICKNAME, need((p, u) -> {
            String nick = p.getOrDefault("nick_name", "").trim();
            if (nick.isEmpty()) {
                return fail("昵称不能为空");
            }
            u.addProperty("nick_name", nick);
            return ok("修改成功");
        }));
        on(URL.UPDATE_USER_AVATAR, need((p, u) -> {
            String pic = p.getOrDefault("pic", "").trim();
            if (pic.isEmpty()) {
                return fail("请选择头像");
            }
            u.addProperty("head_img", pic);
            return ok("修改成功", "data", obj("head_img", pic));
        }));
        on(URL.USER_GET_VERIFY_CODE, (p, u) -> {
            String mobile = plain(p.get("mobile"));
            if (!mobile.matches("1\\d{10}")) {
                return fail("请输入正确的手机号");
            }
            String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            pendingCodes.put(mobile, code);
            sentCodes.put(mobile, code);
            System.out.println("SMS code for " + mobile + ": " + code);
            return ok("验证码已发送");
        });
        // result 2：手机号未注册
        on(URL.VERIFY_PHONE, (p, u) -> where("users", "mobile", plain(p.get("mobile"))) != null
                ? ok("该手机号已注册") : obj("result", 2, "desc", "该手机号未注册"));
        on(URL.USER_ACCOUNT_REGISTER, (p, u) -> {
            String mobile = plain(p.get("account"));
            String password = plain(p.get("password"));
            String error = !mobile.matches("1\\d{10}") ? "请输入正确的手机号"
                    : where("users", "mobile", mobile) != null ? "该手机号已注册"
                    : password.isEmpty() ? "请输入密码"
                    : !checkCode(mobile, plain(p.get("verifycode"))) ? "验证码错误或已失效" : null;
            if (error != null) {
                return fail(error);
            }
            seed.getAsJsonArray("users").add(obj("user_id", String.valueOf(++serial), "mobile", mobile,
                    "password", password.toLowerCase(Locale.ROOT), "nick_name", "玩家" + mobile.substring(7),
                    "head_img", "", "orders", new JsonArray()));
            return ok("注册成功");
        });
        on(URL.USER_FORGET_PASSWORD_WITH_OLD, (p, u) -> {
            String mobile = plain(p.get("mobile"));
            String password = plain(p.get("password"));
            JsonObject user = where("users", "mobile", mobile);
            String error = user == null ? "该手机号未注册" : password.isEmpty() ? "请输入新密码"
                    : !checkCode(mobile, plain(p.get("verifycode"))) ? "验证码错误或已失效" : null;
            if (error != null) {
                return fail(error);
            }
            user.addProperty("password", password.toLowerCase(Locale.ROOT));
            return ok("密码重置成功");
        });
        // 账号密码登录（verifycode 为空）或手机验证码登录
        on(URL.USER_ACCOUNT_LOGIN, (p, u) -> {
            String mobile = plain(p.get("account"));
            String code = plain(p.get("verifycode"));
            JsonObject user = where("users", "mobile", mobile);
            if (user == null) {
                return fail("该账号未注册");
            }
            if (code.isEmpty() ? !plain(p.get("password")).equalsIgnoreCase(s(user, "password")) : !checkCode(mobile, code)) {
                return fail(code.isEmpty() ? "账号或密码错误" : "验证码错误或已失效");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, s(user, "user_id"));
            return ok("登录成功", "userid", s(user, "user_id"), "usercode", s(user, "user_id"), "userdesc", "",
                    "token", token, "nickname", s(user, "nick_name"), "avatarurl", s(user, "head_img"), "loginkey", "",
                    "logintype", code.isEmpty() ? "1" : "2", "clearPasswordFlg", "0", "verify", "1",
                    "ispwd", s(user, "password").isEmpty() ? "0" : "1", "mobile", mobile, "login_name", mobile,
                    "updatetime", (int) (System.currentTimeMillis() / 1000), "isdelete", "0", "isAutoAssign", "0",
                    "password", "", "flag_updatepassword", "0", "flag_updateemail", "0", "isidverify", "0");
        });
    }

    private void on(String url, Api api) {
        routes.put(URI.create(url).getPath(), api);
    }

    private static Api need(Api api) {
        return (p, u) -> u == null ? fail("请先登录") : api.answer(p, u);
    }

    // ---------------------------------------------------------------- data

    private List<JsonObject> all(String name) {
        List<JsonObject> list = new ArrayList<>();
        seed.getAsJsonArray(name).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private List<JsonObject> filter(String name, Predicate<JsonObject> test) {
        return all(name).stream().filter(test).collect(Collectors.toList());
    }

    private JsonObject where(String name, String key, String value) {
        return all(name).stream().filter(o -> s(o, key).equals(value)).findFirst().orElse(null);
    }

    private JsonObject find(String name, String id) {
        return where(name, "id", id);
    }

    private boolean removeIf(String name, Predicate<JsonObject> test) {
        boolean removed = false;
        for (Iterator<JsonElement> it = seed.getAsJsonArray(name).iterator(); it.hasNext(); ) {
            if (test.test(it.next().getAsJsonObject())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    private List<JsonObject> games(JsonArray ids) {
        List<JsonObject> list = new ArrayList<>();
        ids.forEach(id -> Optional.ofNullable(find("games", id.getAsString())).ifPresent(list::add));
        return list;
    }

    /** A game with the per-user and computed fields that the list and detail entities read. */
    private JsonObject row(JsonObject g, JsonObject u) {
        List<JsonObject> cs = comments(s(g, "id"), "0");
        JsonObject r = g.deepCopy();
        r.addProperty("is_order", u != null && has(u.getAsJsonArray("orders"), s(g, "id")) ? 1 : 0);
        r.addProperty("is_video", s(g, "game_video").isEmpty() ? 0 : 1);
        r.addProperty("count", s(g, "benefits_num"));
        r.addProperty("total", String.valueOf(cs.size()));
        r.addProperty("score", score(cs));
        return r;
    }

    private List<JsonObject> rows(List<JsonObject> games, JsonObject u) {
        return games.stream().map(g -> row(g, u)).collect(Collectors.toList());
    }

    /** Comments of a game, newest first, filtered by star ("0" = all). */
    private List<JsonObject> comments(String gameId, String star) {
        return filter("comments", c -> s(c, "game_id").equals(gameId) && ("0".equals(star) || s(c, "star").equals(star)))
                .stream().sorted((a, b) -> s(b, "add_time").compareTo(s(a, "add_time"))).collect(Collectors.toList());
    }

    /** Average of the stars, one decimal ("0.0" when there are no comments). */
    private static String score(List<JsonObject> cs) {
        return String.format(Locale.ROOT, "%.1f", cs.stream().mapToInt(c -> num(s(c, "star"))).average().orElse(0));
    }

    private JsonObject countChange(String gameId) {
        List<JsonObject> cs = comments(gameId, "0");
        return obj("count", String.valueOf(cs.size()), "score", score(cs));
    }

    private JsonObject commentRow(JsonObject c, JsonObject u) {
        JsonObject author = where("users", "user_id", s(c, "user_id"));
        String likes = String.valueOf(c.getAsJsonArray("likes").size());
        return obj("id", s(c, "id"), "nickname", author != null ? s(author, "nick_name") : s(c, "nickname"),
                "head_img", s(author != null ? author : c, "head_img"), "star", s(c, "star"),
                "add_time", s(c, "add_time"), "content", s(c, "content"), "count", likes, "like_count", likes,
                "is_like", likes(c, u));
    }

    private static int likes(JsonObject target, JsonObject u) {
        return u != null && has(target.getAsJsonArray("likes"), s(u, "user_id")) ? 1 : 0;
    }

    private static String freeCode(JsonObject gift) {
        Collection<JsonElement> used = gift.getAsJsonObject("taken").entrySet().stream()
                .map(Map.Entry::getValue).collect(Collectors.toList());
        for (JsonElement code : gift.getAsJsonArray("codes")) {
            if (!used.contains(code)) {
                return code.getAsString();
            }
        }
        return null;
    }

    /** gift_state: 0 free, 1 claimed by this user (code set), 2 no code left. */
    private JsonObject giftRow(JsonObject gift, JsonObject u) {
        JsonElement code = u == null ? null : gift.getAsJsonObject("taken").get(s(u, "user_id"));
        JsonObject r = copy(find("games", s(gift, "game_id")), gift.deepCopy(),
                "game_name", "game_icon", "apk_size", "down_url", "down_num");
        r.remove("codes");
        r.remove("taken");
        r.add("code", code == null ? JsonNull.INSTANCE : code);
        r.addProperty("gift_state", code != null ? 1 : freeCode(gift) == null ? 2 : 0);
        r.addProperty("remain", gift.getAsJsonArray("codes").size() - gift.getAsJsonObject("taken").size());
        return r;
    }

    private List<JsonObject> messages(JsonObject u) {
        return filter("messages", m -> s(m, "user_id").equals(s(u, "user_id"))).stream()
                .sorted((a, b) -> s(b, "add_time").compareTo(s(a, "add_time"))).collect(Collectors.toList());
    }

    /** is_read: 1 while the user has unread messages; is_gift: 1 while a gift is left that the user has not claimed. */
    private JsonObject redPoints(JsonObject target, JsonObject u) {
        target.addProperty("is_read", messages(u).stream().anyMatch(m -> m.get("is_read").getAsInt() == 1) ? 1 : 0);
        target.addProperty("is_gift", all("gifts").stream().anyMatch(
                g -> !g.getAsJsonObject("taken").has(s(u, "user_id")) && freeCode(g) != null) ? 1 : 0);
        return target;
    }

    /** The logged-in user: the user_id and token params must match a token handed out at login. */
    private JsonObject session(Map<String, String> p) {
        String userId = p.get("user_id");
        return userId != null && userId.equals(tokens.get(p.get("token"))) ? where("users", "user_id", userId) : null;
    }

    /** An SMS code is good once. */
    private boolean checkCode(String mobile, String code) {
        return !code.isEmpty() && pendingCodes.remove(mobile, code);
    }

    // ---------------------------------------------------------------- json helpers

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean has(JsonArray array, String value) {
        return array.contains(new JsonPrimitive(value));
    }

    /** Adds or removes a value; returns true when it is now in the array. */
    private static boolean toggle(JsonArray array, String value) {
        JsonPrimitive v = new JsonPrimitive(value);
        if (array.remove(v)) {
            return false;
        }
        array.add(v);
        return true;
    }

    /** An object from key/value pairs: strings, numbers, JSON elements or null. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    /** Copies the string fields keys of src (missing: "") into target. */
    private static JsonObject copy(JsonObject src, JsonObject target, String... keys) {
        for (String k : keys) {
            target.addProperty(k, s(src, k));
        }
        return target;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static JsonObject ok(String desc, Object... kv) {
        JsonObject r = obj("result", 1, "desc", desc);
        obj(kv).entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
        return r;
    }

    private static JsonObject fail(String desc) {
        return obj("result", 0, "desc", desc);
    }

    private static JsonObject list(List<JsonObject> rows) {
        return ok("成功", "data", array(rows), "is_page", 0);
    }

    /** One page (param "page", 1-based, PAGE_SIZE rows); is_page is 1 while more pages follow. */
    private static JsonObject page(Map<String, String> p, List<JsonObject> rows) {
        int from = Math.min(rows.size(), (Math.max(1, num(p.getOrDefault("page", "1"))) - 1) * PAGE_SIZE);
        int to = Math.min(rows.size(), from + PAGE_SIZE);
        return ok("成功", "data", array(rows.subList(from, to)), "is_page", to < rows.size() ? 1 : 0);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** Undoes TextCodec.encode (Base64 of UTF-8); a value that is not Base64 is taken as it is. */
    private static String plain(String value) {
        if (value == null || value.trim().isEmpty()) {
            return "";
        }
        try {
            String b64 = value.replaceAll("\\s", "").replace('-', '+').replace('_', '/');
            return new String(Base64.getDecoder().decode(b64), UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return value.trim();
        }
    }

    // ---------------------------------------------------------------- http

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                String header = ex.getRequestHeaders().getFirst("Host");
                host = header == null ? "" : header.replaceFirst(":\\d+$", "");
            }
            String path = uri.getPath() == null ? "/" : uri.getPath();
            boolean api = API_HOST.equalsIgnoreCase(host);
            if (api && routes.containsKey(path)) {
                Map<String, String> p = params(ex, uri);
                JsonObject answer;
                synchronized (this) {
                    answer = routes.get(path).answer(p, session(p));
                }
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(UTF_8));
            } else if (api && path.equals(AGREEMENT_PATH)) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>用户协议</title></head><body>"
                        + seed.get("agreement").getAsString() + "</body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
            } else if (IMG_HOST.equalsIgnoreCase(host)) {
                send(ex, 200, "image/png", png(path.hashCode() | 0x404040));
            } else if (path.endsWith(".apk")) {
                apk(ex, path);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Query params merged with the body (x-www-form-urlencoded or multipart/form-data text parts). */
    private static Map<String, String> params(HttpExchange ex, URI uri) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(uri.getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.startsWith("multipart/form-data") && boundary.find()) {
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
                if (name.find() && !part.substring(0, split).contains("filename=")) {
                    String value = part.substring(split + 4).replaceFirst("\r\n$", "");
                    p.put(name.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
                }
            }
        } else {
            form(new String(body, UTF_8), p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            try {
                p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
            } catch (IllegalArgumentException ignored) {
                // not form data
            }
        }
    }

    /** A few KB of bytes fixed by the path, with range support for the downloader. */
    private static void apk(HttpExchange ex, String path) throws IOException {
        byte[] bytes = new byte[4096 + (path.hashCode() & 0xfff)];
        new Random(path.hashCode()).nextBytes(bytes);
        int code = 200;
        int from = 0;
        int to = bytes.length - 1;
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (range.matches() && Integer.parseInt(range.group(1)) < bytes.length) {
            from = Integer.parseInt(range.group(1));
            to = range.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(range.group(2)));
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, code, "application/vnd.android.package-archive", Arrays.copyOfRange(bytes, from, to + 1));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** A 32x32 PNG of one colour. */
    private static byte[] png(int rgb) {
        int size = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(z)) {
            out.write(raw.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(ISO_8859_1));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
