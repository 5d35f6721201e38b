// Local stand-in for the product's API servers (api.gameportal.example, the image host img.gameportal.example and
// the .apk download hosts), which can't be had. It answers every URLConstant.URL endpoint of the newer code line
// (com.nn66173) and every ApiConfig.Urls endpoint of the older line (com.org: sdk./ins./app.gameportal.example, images
// on cdn.gameportal.example, its own protocol) from the seed data in seed.json, with real state per instance. The app
// reaches it through the JVM proxy settings (http.proxyHost / http.proxyPort), so requests arrive with absolute URIs.
package com.weltatra.market.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.constant.URLConstant.URL;
import com.org.app.core.ApiConfig.Urls;
import com.org.app.util.AesUtil;
import com.org.app.util.Md5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class LocalApiServer {

    private static final int PAGE_SIZE = 10;
    private static final String API_HOST = URI.create(URL.GAME_LIST).getHost();
    private static final String IMG_HOST = URI.create(URLConstant.APP_IMGS).getHost();
    private static final String AGREEMENT_PATH = URI.create(URL.USER_AGREEMENT).getPath();
    /** The older line's image host (its entities prefix image paths with it). */
    private static final String CDN_HOST = "cdn.gameportal.example";
    /** The older line's article page; gameArticleUrl answers it as article_url, a path on the same host. */
    private static final String ARTICLE_URL = Urls.gameArticleUrl.replace("act=game_article", "act=article");
    private static final String CONFIG_XML = "src/main/res/values/config.xml";
    private static final int ENTRY_SIZE = 4;

    /** One endpoint: request params and the logged-in user (or null) in, JSON answer out. */
    private interface Api {
        JsonObject answer(Map<String, String> p, JsonObject user);
    }

    private final Map<String, Api> routes = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, OldApi> oldRoutes = new HashMap<>();
    private final Map<String, Function<Map<String, String>, String>> pages = new HashMap<>();
    private final Set<String> verifiedMobiles = new HashSet<>();
    private final String appToken = appToken();
    private String lastOrderId;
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
        olderRoutes();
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

    /** Makes the older line's versionUrl answer this type from now on (2 = an update is offered; the seed has 1). */
    public synchronized void setVersionType(int type) {
        seed.getAsJsonObject("version").addProperty("type", String.valueOf(type));
    }

    /** Makes the older line's qbRateUrl answer this Q币 rate (yuan per 10 Q币) and price Q币 orders by it. */
    public synchronized void setQbRate(String rate) {
        seed.addProperty("qb_rate", rate);
    }

    /** The id of the last pay order created (older line), or null. */
    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** A field of the last pay order created (older line), as stored. */
    public synchronized String lastOrder(String field) {
        return s(where("pay_orders", "order_id", lastOrderId), field);
    }

    /**
     * Marks an unpaid pay order paid, as the payment platform's notice does: an NN币 order becomes "1" and credits
     * the user's balance, a Q币 order becomes "2". False when there is no such unpaid order.
     */
    public synchronized boolean payOrder(String orderId) {
        JsonObject o = where("pay_orders", "order_id", orderId);
        if (o == null || !"0".equals(s(o, "status"))) {
            return false;
        }
        boolean nnb = "nnb".equals(s(o, "kind"));
        o.addProperty("status", nnb ? "1" : "2");
        o.addProperty("pay_time", now());
        if (nnb) {
            JsonObject u = where("users", "user_id", s(o, "user_id"));
            u.addProperty("nnb", amount(s(u, "nnb")).add(amount(s(o, "nnb_num"))).toPlainString());
        }
        return true;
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
        on(URL.RECEIVE_GAME_GIFT, need((p, u) -> receive(p.get("id"), u)));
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
        on(URL.USER_GET_VERIFY_CODE, (p, u) -> sendCode(plain(p.get("mobile"))));
        // result 2：手机号未注册
        on(URL.VERIFY_PHONE, (p, u) -> where("users", "mobile", plain(p.get("mobile"))) != null
                ? ok("该手机号已注册") : obj("result", 2, "desc", "该手机号未注册"));
        on(URL.USER_ACCOUNT_REGISTER, (p, u) -> {
            String mobile = plain(p.get("account"));
            String error = registerError(mobile, plain(p.get("password")), plain(p.get("verifycode")));
            if (error != null) {
                return fail(error);
            }
            addUser(mobile, plain(p.get("password")));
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
        on(URL.USER_ACCOUNT_LOGIN, (p, u) -> login(plain(p.get("account")), plain(p.get("password")),
                plain(p.get("verifycode"))));
    }

    private void on(String url, Api api) {
        routes.put(URI.create(url).getPath(), api);
    }

    private static Api need(Api api) {
        return (p, u) -> u == null ? fail("请先登录") : api.answer(p, u);
    }

    // ---------------------------------------------------------------- older line (com.org ApiConfig.Urls)

    private void olderRoutes() {
        // 账号：敏感参数以应用 token 为密钥 AES 加密（CodecUtil.signRequest），密码为 md5
        old(Urls.phoneCheckUrl, (p, h, u) -> where("users", "mobile", dec(p, "mobile")) != null
                ? ok("该手机号已注册") : obj("result", 2, "desc", "该手机号未注册"));
        old(Urls.phoneCodeUrl, (p, h, u) -> sendCode(dec(p, "mobile")));
        old(Urls.verifyPhoneUrl, (p, h, u) -> {
            String mobile = dec(p, "mobile");
            if (!checkCode(mobile, dec(p, "verifycode"))) {
                return fail("验证码错误或已失效");
            }
            verifiedMobiles.add(mobile);
            return ok("验证成功");
        });
        // 重设密码：只对刚通过短信验证的手机号
        old(Urls.repwdUrl, (p, h, u) -> {
            String mobile = dec(p, "mobile");
            String password = dec(p, "password");
            JsonObject user = where("users", "mobile", mobile);
            String error = user == null ? "该手机号未注册" : !verifiedMobiles.contains(mobile) ? "请先验证手机号"
                    : password.isEmpty() ? "请输入新密码" : null;
            if (error != null) {
                return fail(error);
            }
            verifiedMobiles.remove(mobile);
            user.addProperty("password", password.toLowerCase(Locale.ROOT));
            return ok("密码重置成功");
        });
        old(Urls.loginUrl, (p, h, u) -> login(dec(p, "account"), dec(p, "password"), dec(p, "verifycode")));
        old(Urls.registerUrl, (p, h, u) -> {
            String mobile = dec(p, "account");
            String error = registerError(mobile, dec(p, "password"), dec(p, "verifycode"));
            return error != null ? loginFail(error) : signIn(addUser(mobile, dec(p, "password")), "1", "注册成功");
        });
        // 自动登录：password 为 md5(user_id)
        old(Urls.idLoginUrl, (p, h, u) -> {
            JsonObject user = where("users", "user_id", dec(p, "user_id"));
            return user != null && dec(p, "password").equalsIgnoreCase(Md5Util.md5(s(user, "user_id")))
                    ? signIn(user, "1", "登录成功") : loginFail("登录已失效，请重新登录");
        });
        old(Urls.userLogoutUrl, (p, h, u) -> {
            if (u != null) {
                tokens.remove(h.get("usertoken"));
            }
            return ok("已退出登录");
        });
        old(Urls.editPwdUrl, needOld((p, h, u) -> {
            String password = dec(p, "newpassword");
            if (!dec(p, "oldpassword").equalsIgnoreCase(s(u, "password")) || password.isEmpty()) {
                return fail(password.isEmpty() ? "请输入新密码" : "原密码错误");
            }
            u.addProperty("password", password.toLowerCase(Locale.ROOT));
            return ok("密码修改成功");
        }));
        old(Urls.versionUrl, (p, h, u) -> {
            JsonObject v = seed.getAsJsonObject("version");
            return ok("成功", "type", s(v, "type"), "is_notice", s(v, "is_notice"), "data", v.get("data"));
        });
        OldApi rate = (p, h, u) -> ok("成功", "rate", s(seed, "qb_rate"));
        old(Urls.qbRateUrl, rate);
        old(Urls.deviceUrl, rate);
        old(Urls.nnbNumUrl, needOld((p, h, u) -> ok("成功", "count", amount(s(u, "nnb")).toPlainString())));
        // 首页与发现页
        OldApi banners = (p, h, u) -> ok("成功", "data", seed.get("featured").deepCopy());
        old(Urls.topBannerUrl, banners);
        old(Urls.discTopBannerUrl, banners);
        old(Urls.fineGameUrl, (p, h, u) -> entry(games(seed.getAsJsonArray("fine"))));
        old(Urls.txGameUrl, (p, h, u) -> entry(games(seed.getAsJsonArray("tx"))));
        old(Urls.newGameUrl, (p, h, u) -> entry(games(seed.getAsJsonArray("found_new"))));
        old(Urls.fineListUrl, (p, h, u) -> oldPage(p, oldGames(games(seed.getAsJsonArray("fine")))));
        old(Urls.txListUrl, (p, h, u) -> oldPage(p, oldGames(games(seed.getAsJsonArray("tx")))));
        old(Urls.allListUrl, (p, h, u) -> oldPage(p, oldGames(all("games"))));
        old(Urls.gameDetailUrl, (p, h, u) -> {
            JsonObject g = find("games", p.get("id"));
            return g == null ? fail("游戏不存在") : ok("成功", "data", oldGame(g));
        });
        old(Urls.gameArticleUrl, (p, h, u) -> {
            JsonObject g = find("games", p.get("gameid"));
            return g == null ? fail("游戏不存在") : ok("成功", "data", oldGame(g));
        });
        // 发现文章：小编文章，每篇一款游戏
        old(Urls.gameFindUrl, (p, h, u) -> ok("成功", "data", array(all("articles").stream().map(a -> {
            JsonObject r = oldGame(find("games", s(a, "game_id")));
            r.addProperty("id", s(a, "id"));
            r.addProperty("title", s(a, "title"));
            r.addProperty("picture", s(a, "recommend_img"));
            r.addProperty("game_banner", s(a, "recommend_img"));
            r.addProperty("game_img1", s(a, "recommend_img"));
            return r;
        }).collect(Collectors.toList()))));
        // 专题（与新版共用 topics）；isEntry=true 为发现页入口，只取前几条
        old(Urls.themeUrl, (p, h, u) -> entryOrPage(p, all("topics").stream().map(t -> obj("id", s(t, "id"),
                "theme_id", s(t, "id"), "theme_title", s(t, "title"), "theme_subtitle", s(t, "sub_title"),
                "theme_desc", s(t, "sub_title"), "theme_picture", s(t, "recommend_img"))).collect(Collectors.toList())));
        old(Urls.gameThemeUrl, (p, h, u) -> {
            JsonObject t = find("topics", p.get("themeid"));
            if (t == null) {
                return fail("专题不存在");
            }
            List<JsonObject> rows = oldGames(games(t.getAsJsonArray("games")));
            for (int i = 0; i < rows.size() && i < t.getAsJsonArray("intro").size(); i++) {
                rows.get(i).addProperty("game_subtitle", text(t.getAsJsonArray("intro").get(i).getAsString()));
            }
            JsonObject r = oldPage(p, rows);
            r.addProperty("theme_title", s(t, "title"));
            r.addProperty("theme_desc", s(t, "sub_title"));
            r.addProperty("theme_picture", s(t, "recommend_img"));
            return r;
        });
        old(Urls.gameRecommendUrl, (p, h, u) -> entryOrPage(p, all("find_recommend").stream().map(r -> {
            JsonObject g = oldGame(find("games", s(r, "game_id")));
            g.addProperty("game_label", s(r, "game_label"));
            return g;
        }).collect(Collectors.toList())));
        old(Urls.activityCenterUrl, (p, h, u) -> {
            long now = System.currentTimeMillis() / 1000;
            return oldPage(p, all("activities").stream().map(a -> {
                JsonObject r = a.deepCopy();
                r.addProperty("start_time", unix(s(a, "start_time")));
                r.addProperty("end_time", unix(s(a, "end_time")));
                r.addProperty("add_time", unix(s(a, "add_time")));
                r.addProperty("is_del", "0");
                r.addProperty("status", now < Long.parseLong(s(r, "start_time")) ? "1"
                        : now <= Long.parseLong(s(r, "end_time")) ? "2" : "3");
                return r;
            }).collect(Collectors.toList()));
        });
        // 礼包（与新版共用 gifts 及其激活码）
        old(Urls.gameGiftUrl, (p, h, u) -> {
            String gameId = p.getOrDefault("gameid", p.get("id"));
            return find("games", gameId) == null ? fail("游戏不存在") : oldPage(p, filter("gifts",
                    g -> s(g, "game_id").equals(gameId)).stream().map(g -> oldGift(g, u)).collect(Collectors.toList()));
        });
        old(Urls.receiveGiftUrl, needOld((p, h, u) -> receive(p.getOrDefault("gift_id", p.get("id")), u)));
        old(Urls.myGiftUrl, needOld((p, h, u) -> {
            JsonObject r = oldPage(p, filter("gifts", g -> g.getAsJsonObject("taken").has(s(u, "user_id")))
                    .stream().map(g -> oldGift(g, u)).collect(Collectors.toList()));
            r.addProperty("gift_number", s(r, "count"));
            return r;
        }));
        // 充值：订单建为未付款（status 0），由支付平台的通知（payOrder）置为已付款
        old(Urls.nnbPayUrl, (p, h, u) -> pay(p, h, u, "nnb"));
        old(Urls.qbPayUrl, (p, h, u) -> pay(p, h, u, "qb"));
        old(Urls.nnbOrderUrl, needOld((p, h, u) -> orders(p, u, "nnb")));
        old(Urls.qbOrderUrl, needOld((p, h, u) -> orders(p, u, "qb")));
        // 网页
        webPage(Urls.nnAgreementUrl, p -> html("用户协议", seed.get("agreement").getAsString()));
        webPage(Urls.usageRulesUrl, p -> html("使用规则", seed.get("usage_rules").getAsString()));
        webPage(ARTICLE_URL, p -> {
            JsonObject g = find("games", p.get("gameid"));
            JsonObject a = where("articles", "game_id", p.get("gameid"));
            return g == null ? null : a == null ? html(s(g, "game_name"), "<p>" + s(g, "game_desc") + "</p>")
                    : html(s(a, "title"), s(a, "intro"));
        });
    }

    /** One endpoint of the older line: params, the User-Agent1 header's fields and the logged-in user (or null). */
    private interface OldApi {
        JsonObject answer(Map<String, String> p, Map<String, String> h, JsonObject user);
    }

    private void old(String url, OldApi api) {
        URI uri = URI.create(url);
        oldRoutes.put(key(uri.getHost(), uri.getPath(), uri.getRawQuery()), api);
    }

    private void webPage(String url, Function<Map<String, String>, String> page) {
        URI uri = URI.create(url);
        pages.put(key(uri.getHost(), uri.getPath(), uri.getRawQuery()), page);
    }

    private static OldApi needOld(OldApi api) {
        return (p, h, u) -> u == null ? fail("请先登录") : api.answer(p, h, u);
    }

    /** host + path (repeated slashes as one) + the act param: the older line names endpoints by act. */
    private static String key(String host, String path, String rawQuery) {
        Map<String, String> q = new HashMap<>();
        form(rawQuery, q);
        return host.toLowerCase(Locale.ROOT) + path.replaceAll("/+", "/") + (q.containsKey("act") ? "?act=" + q.get("act") : "");
    }

    /** The older line's logged-in user: the header's user_id and usertoken must match a token handed out at login. */
    private JsonObject oldSession(Map<String, String> h) {
        String userId = h.get("user_id");
        return userId != null && userId.equals(tokens.get(h.get("usertoken"))) ? where("users", "user_id", userId) : null;
    }

    /** The User-Agent1 header: "0" + Base64 of a raw query string (RequestParams.buildParams). */
    private static Map<String, String> header(HttpExchange ex) {
        Map<String, String> h = new HashMap<>();
        String value = ex.getRequestHeaders().getFirst("User-Agent1");
        if (value != null && value.startsWith("0")) {
            try {
                for (String pair : new String(Base64.getMimeDecoder().decode(value.substring(1)), UTF_8).split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) {
                        h.put(pair.substring(0, i), pair.substring(i + 1));
                    }
                }
            } catch (IllegalArgumentException ignored) {
                // no header fields
            }
        }
        return h;
    }

    /**
     * Undoes CodecUtil.signRequest: URL-decodes (when still encoded), Base64-decodes and AES/CBC-decrypts with the
     * app token and AesUtil's IV, then drops the zero padding. A value that does not decrypt reads as "".
     */
    private String dec(Map<String, String> p, String key) {
        String value = p.getOrDefault(key, "").trim();
        if (value.isEmpty()) {
            return "";
        }
        try {
            if (value.contains("%")) {
                value = URLDecoder.decode(value, UTF_8);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(appToken.getBytes(UTF_8), "AES"),
                    new IvParameterSpec(aesIv()));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), UTF_8).replace("\0", "").trim();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    /** AesUtil's fixed IV (the app encrypts with it; the app has no decrypt of its own). */
    private static byte[] aesIv() {
        try {
            Field iv = AesUtil.class.getDeclaredField("IV");
            iv.setAccessible(true);
            return ((String) iv.get(null)).getBytes(UTF_8);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The older line's AES key: app_token in res/values/config.xml, which the app passes to AppUtil.initConfig. */
    private static String appToken() {
        try {
            Matcher m = Pattern.compile("<string name=\"app_token\"[^>]*>([^<]*)</string>")
                    .matcher(new String(Files.readAllBytes(Paths.get(CONFIG_XML)), UTF_8));
            if (!m.find()) {
                throw new IllegalStateException("no app_token in " + CONFIG_XML);
            }
            return m.group(1).trim();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A game as the older line's GameDetailEntity and GameFindDetailEntity read it (dates as unix seconds). */
    private JsonObject oldGame(JsonObject g) {
        JsonObject r = copy(g, new JsonObject(), "id", "game_name", "game_icon", "game_title", "version", "down_url",
                "apk_name", "apk_size", "down_num", "system", "game_desc");
        r.addProperty("game_id", s(g, "id"));
        r.addProperty("game_subtitle", s(g, "game_title"));
        r.addProperty("game_url", s(g, "down_url"));
        r.addProperty("game_packname", s(g, "apk_name"));
        r.addProperty("game_banner", s(g, "disc_img"));
        r.addProperty("picture", s(g, "recommend_img"));
        r.addProperty("tag", s(g, "tags"));
        r.addProperty("update_time", unix(s(g, "update_time")));
        r.addProperty("language", "中文".equals(s(g, "language")) ? "0" : "1");
        r.addProperty("is_gift", filter("gifts", gift -> s(gift, "game_id").equals(s(g, "id"))).isEmpty() ? "0" : "1");
        r.addProperty("is_del", "0");
        r.addProperty("article_url", ARTICLE_URL.substring(ARTICLE_URL.indexOf('/', 7)) + "&gameid=" + s(g, "id"));
        JsonArray shots = g.getAsJsonArray("disc_rec_img");
        for (int i = 1; i <= 4; i++) {
            String img = i <= shots.size() ? shots.get(i - 1).getAsString() : "";
            r.addProperty("img" + i, img);
            if (i < 4) {
                r.addProperty("game_img" + i, img);
            }
        }
        return r;
    }

    private List<JsonObject> oldGames(List<JsonObject> games) {
        return games.stream().map(this::oldGame).collect(Collectors.toList());
    }

    /** A gift as the older line's GiftEntry reads it: gift_state 1 and the code once this user holds one. */
    private JsonObject oldGift(JsonObject gift, JsonObject u) {
        JsonObject g = find("games", s(gift, "game_id"));
        JsonElement code = u == null ? null : gift.getAsJsonObject("taken").get(s(u, "user_id"));
        int num = gift.getAsJsonArray("codes").size();
        return obj("id", s(gift, "id"), "gift_id", s(gift, "id"), "batch_id", s(gift, "id"),
                "gift_name", s(gift, "title"), "title", s(g, "game_name") + " " + s(gift, "title"),
                "content", text(s(gift, "content")), "end_time", unix(s(gift, "end_time")), "get_way", s(gift, "get_way"),
                "num", String.valueOf(num), "remain", String.valueOf(num - gift.getAsJsonObject("taken").size()),
                "gift_state", code == null ? "0" : "1", "code", code == null ? "" : code.getAsString(),
                "game_name", s(g, "game_name"), "game_icon", s(g, "game_icon"));
    }

    /** A home-page section: the first ENTRY_SIZE games. */
    private JsonObject entry(List<JsonObject> games) {
        List<JsonObject> rows = oldGames(games.subList(0, Math.min(ENTRY_SIZE, games.size())));
        return ok("成功", "count", String.valueOf(rows.size()), "data", array(rows));
    }

    private static JsonObject entryOrPage(Map<String, String> p, List<JsonObject> rows) {
        return "true".equals(p.get("isEntry")) ? ok("成功", "count", String.valueOf(Math.min(ENTRY_SIZE, rows.size())),
                "data", array(rows.subList(0, Math.min(ENTRY_SIZE, rows.size())))) : oldPage(p, rows);
    }

    /** One page (param "page", 1-based) with count = all rows, as the older lists stop on it. */
    private static JsonObject oldPage(Map<String, String> p, List<JsonObject> rows) {
        JsonObject r = page(p, rows);
        r.remove("is_page");
        r.addProperty("count", String.valueOf(rows.size()));
        return r;
    }

    /** Creates an unpaid order; the answer carries the sign the client checks and the WeChat request fields. */
    private JsonObject pay(Map<String, String> p, Map<String, String> h, JsonObject u, String kind) {
        boolean qb = "qb".equals(kind);
        String payType = p.getOrDefault("paytype", "");
        BigDecimal amount = amount(p.get("amount"));
        String qq = p.getOrDefault("charge_qq", "").trim();
        String error = u == null ? "请先登录" : !payType.matches("[12]") ? "请选择支付方式"
                : amount.signum() <= 0 ? "请选择充值数量" : qb && !qq.matches("[1-9]\\d{4,10}") ? "请输入正确的QQ号" : null;
        if (error != null) {
            return obj("result", 0, "desc", error, "errcode", "1", "msg", error);
        }
        String fee = (qb ? amount.multiply(amount(s(seed, "qb_rate"))).divide(BigDecimal.TEN) : amount)
                .setScale(2, RoundingMode.HALF_UP).toPlainString();
        String orderId = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + (++serial);
        String name = amount.toPlainString() + (qb ? "Q币" : "NN币");
        seed.getAsJsonArray("pay_orders").add(obj("order_id", orderId, "user_id", s(u, "user_id"), "kind", kind,
                "title", name, "nnb_num", amount.toPlainString(), "pay_money", fee, "pay_channel", payType,
                "buy_time", now(), "pay_time", "", "status", "0", "charge_qq", qq,
                "unit_price", p.getOrDefault("unit_price", "")));
        lastOrderId = orderId;
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject pay = seed.getAsJsonObject("pay");
        // The prepay id here is made from the order id, whereas WeChat Pay issues prepay ids from
        // its own order API, so these request fields cannot start a real WeChat payment.
        String wx = "noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + s(pay, "wx_partner_id")
                + "&prepayid=wx" + orderId + "&timestamp=" + time;
        return ok("下单成功", "errcode", "0", "msg", "", "orderid", orderId, "goodsid", kind, "goodsname", name,
                "goodsdesc", (qb ? "QQ " + qq + " 充值" : s(u, "mobile") + " 充值") + name, "goodsfee", fee,
                "notifyurl", s(pay, "notify_url"),
                "sign", Md5Util.md5(h.get("app_id") + orderId + fee + s(u, "user_id") + h.get("usertoken") + appToken)
                        .toLowerCase(Locale.ROOT),
                "req_partnerid", s(pay, "wx_partner_id"), "req_prepayid", "wx" + orderId, "req_package", "Sign=WXPay",
                "req_noncestr", nonce, "req_timestamp", time,
                "req_sign", Md5Util.md5(wx + "&key=" + appToken).toUpperCase(Locale.ROOT));
    }

    /** The user's orders of one kind, newest first; times as unix seconds. */
    private JsonObject orders(Map<String, String> p, JsonObject u, String kind) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : filter("pay_orders", o -> s(o, "user_id").equals(s(u, "user_id")) && s(o, "kind").equals(kind))) {
            JsonObject r = o.deepCopy();
            r.addProperty("buy_time", unix(s(o, "buy_time")));
            r.addProperty("pay_time", unix(s(o, "pay_time")));
            rows.add(0, r);
        }
        return oldPage(p, rows);
    }

    private static BigDecimal amount(String value) {
        try {
            return new BigDecimal(value.trim()).stripTrailingZeros();
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" as unix seconds ("" stays ""). */
    private static String unix(String datetime) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(datetime).getTime() / 1000);
        } catch (ParseException e) {
            return "";
        }
    }

    /** HTML as plain text. */
    private static String text(String html) {
        return html.replaceAll("<[^>]*>", "").trim();
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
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

    /** Sends (prints) a new six-digit SMS code to the number. */
    private JsonObject sendCode(String mobile) {
        if (!mobile.matches("1\\d{10}")) {
            return fail("请输入正确的手机号");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        pendingCodes.put(mobile, code);
        sentCodes.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return ok("验证码已发送");
    }

    /** Login by password (md5, code empty) or by SMS code; both lines answer with this UserInfo shape. */
    private JsonObject login(String mobile, String password, String code) {
        JsonObject user = where("users", "mobile", mobile);
        if (user == null) {
            return loginFail("该账号未注册");
        }
        if (code.isEmpty() ? !password.equalsIgnoreCase(s(user, "password")) : !checkCode(mobile, code)) {
            return loginFail(code.isEmpty() ? "账号或密码错误" : "验证码错误或已失效");
        }
        return signIn(user, code.isEmpty() ? "1" : "2", "登录成功");
    }

    /** Hands out a session token for the user. */
    private JsonObject signIn(JsonObject user, String loginType, String desc) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(user, "user_id"));
        return ok(desc, "userid", s(user, "user_id"), "usercode", s(user, "user_id"), "userdesc", "",
                "token", token, "nickname", s(user, "nick_name"), "avatarurl", s(user, "head_img"), "loginkey", "",
                "logintype", loginType, "clearPasswordFlg", "0", "verify", "1",
                "ispwd", s(user, "password").isEmpty() ? "0" : "1", "mobile", s(user, "mobile"),
                "login_name", s(user, "mobile"), "updatetime", (int) (System.currentTimeMillis() / 1000),
                "isdelete", "0", "isAutoAssign", "0", "password", "", "flag_updatepassword", "0",
                "flag_updateemail", "0", "isidverify", "0");
    }

    /** The older line's login dialog shows userdesc on failure. */
    private static JsonObject loginFail(String desc) {
        JsonObject r = fail(desc);
        r.addProperty("userdesc", desc);
        return r;
    }

    private String registerError(String mobile, String password, String code) {
        return !mobile.matches("1\\d{10}") ? "请输入正确的手机号"
                : where("users", "mobile", mobile) != null ? "该手机号已注册"
                : password.isEmpty() ? "请输入密码"
                : !checkCode(mobile, code) ? "验证码错误或已失效" : null;
    }

    private JsonObject addUser(String mobile, String password) {
        JsonObject user = obj("user_id", String.valueOf(++serial), "mobile", mobile,
                "password", password.toLowerCase(Locale.ROOT), "nick_name", "玩家" + mobile.substring(7),
                "head_img", "", "orders", new JsonArray(), "nnb", "0");
        seed.getAsJsonArray("users").add(user);
        return user;
    }

    /** Gives the user one free code of the gift, once. */
    private JsonObject receive(String giftId, JsonObject u) {
        JsonObject gift = find("gifts", giftId);
        String code = gift == null ? null : freeCode(gift);
        if (gift == null || gift.getAsJsonObject("taken").has(s(u, "user_id")) || code == null) {
            return fail(gift == null ? "礼包不存在"
                    : gift.getAsJsonObject("taken").has(s(u, "user_id")) ? "您已领取过该礼包" : "礼包已领完");
        }
        gift.getAsJsonObject("taken").addProperty(s(u, "user_id"), code);
        return ok("领取成功", "code", code, "data", obj("gift_number", code, "code", code));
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
            String old = key(host, path, uri.getRawQuery());
            if (api && routes.containsKey(path)) {
                Map<String, String> p = params(ex, uri);
                JsonObject answer;
                synchronized (this) {
                    answer = routes.get(path).answer(p, session(p));
                }
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(UTF_8));
            } else if (oldRoutes.containsKey(old)) {
                // 旧版协议：应答为 "0" + Base64(JSON)（HttpClient.decodeResponse）
                Map<String, String> p = params(ex, uri);
                Map<String, String> h = header(ex);
                JsonObject answer;
                synchronized (this) {
                    answer = oldRoutes.get(old).answer(p, h, oldSession(h));
                }
                String body = "0" + Base64.getEncoder().encodeToString(answer.toString().getBytes(UTF_8));
                send(ex, 200, "text/plain; charset=utf-8", body.getBytes(UTF_8));
            } else if (pages.containsKey(old)) {
                String html;
                Map<String, String> p = params(ex, uri);
                synchronized (this) {
                    html = pages.get(old).apply(p);
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "Not Found" : html).getBytes(UTF_8));
            } else if (api && path.equals(AGREEMENT_PATH)) {
                send(ex, 200, "text/html; charset=utf-8", html("用户协议", seed.get("agreement").getAsString()).getBytes(UTF_8));
            } else if (IMG_HOST.equalsIgnoreCase(host) || CDN_HOST.equalsIgnoreCase(host)) {
                // Each image URL gets a 32x32 PNG of one flat colour derived from its path's hash,
                // never the picture the image hosts would serve; the OR with 0x404040 keeps every
                // colour channel at 0x40 or above.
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
        // The body is 4096 to 8191 pseudo-random bytes seeded by the path's hash, the same on
        // every request for that path. It is not an Android package, so the package installer
        // cannot parse a file downloaded from here.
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
