/*
 * Stand-in for the game box backend's data and business rules (the real server cannot be had).
 * All state lives in memory, seeded from /seed.json; every answer is computed from that state and
 * the request. Payments create orders that stay unpaid: nothing here marks an order paid.
 */
package backend;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Store {

    static final int PAGE = 10;

    // ---- seeded and stored records (Gson fills them from seed.json) ----

    static class Category { String id; String name; }

    static class Game {
        String id; String gamename; String category; String gametype; String welfare; String box_discount;
        List<String> fuli = new ArrayList<>(); String excerpt; String content; String fanli; String apkname;
        String gamesize; String otherpay; int addday; int downloads; boolean recommend; boolean slide;
        boolean packaged = true; int pictures = 3;
    }

    static class Gift {
        String id; String gid; String name; String kind; String excerpt; List<String> codes = new ArrayList<>();
        Map<String, String> claimed = new LinkedHashMap<>(); // uid -> code
    }

    static class Server { String sid; String gid; String servername; int day; int hour; String welfare; String content; }

    static class News { String id; int type; String gid; String post_title; String post_keywords; String body; }

    static class Comment {
        String id; String gid; String pid = "0"; String uid; String content; long time; int daysAgo;
        Set<String> likes = new LinkedHashSet<>();
    }

    static class Goods {
        String gid; String name; String type; String price; int quantity; String details;
        List<String> codes = new ArrayList<>();
    }

    static class Task { String tid; String name; String price; String content; int vip; String task_label; String cond; }

    static class Xiaohao { String xiaohao_id; String gid; String nickname; int daysAgo; String hint; }

    static class Recharge { String gid; String amount; int daysAgo; }

    static class User {
        String id; String username; String password; String phone = ""; String nickname = ""; String avatar = "";
        String realname = ""; String id_card = ""; int score; int coin; int money; String ptb = "0";
        String supermember = "0"; String openid = ""; String inviter = "";
        int vipDays; String membership_expiry_time = ""; // a seeded VIP's days left; the date they end
        List<Xiaohao> xiaohao = new ArrayList<>(); List<Recharge> recharges = new ArrayList<>();
        Set<String> signins = new LinkedHashSet<>(); Set<String> claimedTasks = new LinkedHashSet<>();
        Set<String> claimedTasksToday = new LinkedHashSet<>();
        List<String[]> gifts = new ArrayList<>(); // {giftId, code, time}
    }

    static class Deal {
        String id; String uid; String gid; String xiaohao_id; String deviceType = "安卓"; String prices; String gathering;
        String title; String describe; String secondary_code = ""; String server; int status = 1; String remark = "";
        List<String> pics = new ArrayList<>(); int pictures; int daysAgo; long time; String buyer = "";
        Xiaohao account; // a sold deal's account, no longer among the seller's
    }

    static class Rebate { String username; String gid; String time; String servername; String roleid; String rolename; String ext; String state = "0"; String addtime; }

    static class Exchange { String lid; String uid; String gid; String code = ""; String orderid; String time; String realname = ""; String tel = ""; String address = ""; String status; }

    static class Order { String orderid; String kind; String uid; String username; String amount; String subject; String payway; String time; String state = "未支付"; Map<String, String> params; String game; }

    static class Update { String version; String text; }

    static class Seed {
        List<Category> categories; List<Game> games; List<Gift> gifts; List<Server> servers; List<News> news;
        List<Comment> comments; List<Goods> goods; List<Task> tasks; List<User> users; List<Deal> deals;
        Update update; String loadingGid; Map<String, String> invite; Map<String, String> customer;
    }

    final Backend web;
    final Seed s;
    final Map<String, byte[]> files = new HashMap<>();     // uploaded bytes by path
    final Map<String, String> fileTypes = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();   // phone -> code still valid
    final Map<String, String> lastSms = new HashMap<>();    // phone -> last issued code
    final List<Rebate> rebates = new ArrayList<>();
    final List<Exchange> exchanges = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<String> pushRegistrations = new ArrayList<>();
    final Map<String, Integer> vouchers = new HashMap<>();
    final Random random = new Random();
    int seq = 1000;

    Store(Backend web) {
        this.web = web;
        Reader r = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8);
        s = new Gson().fromJson(r, Seed.class);
        long now = System.currentTimeMillis();
        for (Comment c : s.comments) {
            c.time = now - c.daysAgo * 86400000L - Long.parseLong(c.id) * 60000L;
        }
        for (User u : s.users) {
            u.membership_expiry_time = u.vipDays > 0 ? day(u.vipDays) : "";
        }
        for (Deal d : s.deals) {
            d.time = now - d.daysAgo * 86400000L;
            for (int i = 1; i <= d.pictures; i++) {
                d.pics.add(web.base() + "/img/deal" + d.id + "_" + i + ".png");
            }
        }
    }

    // ---- helpers ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static Map<String, Object> abc(String a, String b, Object c) {
        return m("a", a, "b", b, "c", c);
    }

    static boolean empty(String v) {
        return v == null || v.trim().equals("");
    }

    static String fmt(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return fmt(c.getTimeInMillis(), "yyyy-MM-dd");
    }

    static String now() {
        return fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
    }

    static int toInt(String v, int def) {
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static int page(Map<String, String> p) {
        String v = p.containsKey("pagecode") ? p.get("pagecode") : p.get("page");
        return Math.max(1, toInt(v == null ? "1" : v, 1));
    }

    static int totalPages(int size) {
        return Math.max(1, (size + PAGE - 1) / PAGE);
    }

    static <T> List<T> slice(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    String img(String key) {
        return web.base() + "/img/" + key + ".png";
    }

    String apk(Game g) {
        return web.base() + "/apk/" + g.apkname + ".apk";
    }

    String next() {
        return String.valueOf(++seq);
    }

    User user(String id) {
        if (empty(id)) {
            return null;
        }
        for (User u : s.users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    User userByName(String name) {
        if (empty(name)) {
            return null;
        }
        for (User u : s.users) {
            if (u.username.equals(name) || (!empty(u.phone) && u.phone.equals(name))) {
                return u;
            }
        }
        return null;
    }

    Game game(String id) {
        for (Game g : s.games) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    Deal deal(String id) {
        for (Deal d : s.deals) {
            if (d.id.equals(id)) {
                return d;
            }
        }
        return null;
    }

    String avatar(User u) {
        return empty(u.avatar) ? img("avatar" + u.id) : u.avatar;
    }

    String nick(User u) {
        return empty(u.nickname) ? u.username : u.nickname;
    }

    /** Issues a new code for the phone; it can be used once. */
    String issueSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        lastSms.put(phone, code);
        return code;
    }

    boolean checkSms(String phone, String code) {
        if (empty(phone) || empty(code) || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    static boolean isPhone(String v) {
        return v != null && v.matches("1\\d{10}");
    }

    // ---- games ----

    Map<String, Object> gameItem(Game g, String lastid) {
        return m("id", g.id, "gamename", g.gamename, "pic1", img("game" + g.id), "box_discount", g.box_discount,
                "lastid", lastid, "fuli", g.fuli);
    }

    Map<String, Object> gameList(List<Game> games, Map<String, String> p) {
        int page = page(p);
        String lastid = games.isEmpty() ? "" : games.get(games.size() - 1).id;
        List<Object> lists = new ArrayList<>();
        for (Game g : slice(games, page)) {
            lists.add(gameItem(g, lastid));
        }
        return m("now_page", page, "total_page", totalPages(games.size()), "lists", lists);
    }

    Object allTypeGame(Map<String, String> p) {
        String type = p.get("gametype");
        List<Game> list = new ArrayList<>();
        for (Game g : s.games) {
            if (empty(type) || type.equals("0") || type.equals(g.category)) {
                list.add(g);
            }
        }
        return gameList(list, p);
    }

    Object newGame(Map<String, String> p) {
        List<Game> list = new ArrayList<>(s.games);
        Collections.sort(list, new Comparator<Game>() {
            public int compare(Game a, Game b) {
                return a.addday - b.addday;
            }
        });
        return gameList(list, p);
    }

    Object hotGame(Map<String, String> p) {
        List<Game> list = new ArrayList<>(s.games);
        Collections.sort(list, new Comparator<Game>() {
            public int compare(Game a, Game b) {
                return b.downloads - a.downloads;
            }
        });
        return gameList(list, p);
    }

    Object gameTypes(Map<String, String> p) {
        List<Object> c = new ArrayList<>();
        c.add(m("id", "0", "name", "全部"));
        for (Category cat : s.categories) {
            c.add(m("id", cat.id, "name", cat.name));
        }
        return m("a", 1, "b", "", "c", c);
    }

    Object slides(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Game g : s.games) {
            if (g.slide) {
                list.add(m("gid", g.id, "slide_pic", img("slide" + g.id)));
            }
        }
        return list;
    }

    Object recommend(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Game g : s.games) {
            if (g.recommend) {
                list.add(m("id", g.id, "gamename", g.gamename, "pic1", img("game" + g.id), "welfare", g.welfare,
                        "box_discount", g.box_discount, "fuli", g.fuli));
            }
        }
        return list;
    }

    Object allSearch(Map<String, String> p) {
        List<Game> list = new ArrayList<>(s.games);
        Collections.sort(list, new Comparator<Game>() {
            public int compare(Game a, Game b) {
                return b.downloads - a.downloads;
            }
        });
        List<Object> out = new ArrayList<>();
        for (Game g : list) {
            out.add(m("id", g.id, "gamename", g.gamename, "pic1", img("game" + g.id)));
        }
        return out;
    }

    /** A search without a match answers JSON null, which the search screen shows as not found. */
    Object toSearch(Map<String, String> p) {
        String val = p.get("val");
        List<Object> out = new ArrayList<>();
        if (!empty(val)) {
            for (Game g : s.games) {
                if (g.gamename.toLowerCase().contains(val.trim().toLowerCase())) {
                    out.add(m("id", g.id, "gamename", g.gamename, "pic1", img("game" + g.id)));
                }
            }
        }
        return out.isEmpty() ? null : out;
    }

    Object gameDetails(Map<String, String> p) {
        Game g = game(p.get("gid"));
        if (g == null) {
            return m("a", "0", "b", "游戏不存在", "c", m("id", "", "gamename", "", "pic1", "", "apkname", "",
                    "excerpt", "", "content", "", "fanli", "", "photo", new ArrayList<>()));
        }
        List<Object> photo = new ArrayList<>();
        for (int i = 1; i <= g.pictures; i++) {
            photo.add(m("url", img("shot" + g.id + "_" + i)));
        }
        return m("a", "1", "b", "", "c", m("id", g.id, "gamename", g.gamename, "pic1", img("game" + g.id),
                "apkname", g.apkname, "excerpt", g.excerpt, "content", g.content, "fanli", g.fanli, "photo", photo));
    }

    /** one/game: a = "1", b = APK address, c = file name; an unknown game answers a = "-1" with the reason in b. */
    Object downloadNew(Map<String, String> p) {
        Game g = game(p.get("gid"));
        if (g == null) {
            return m("a", "-1", "b", "游戏不存在", "c", "");
        }
        g.downloads++;
        return m("a", "1", "b", apk(g), "c", g.gamename);
    }

    /** channel/one/game: a channel package exists only after game/fanbao built it; -9 means not built yet. */
    Object channelDownload(Map<String, String> p) {
        Game g = game(p.get("game"));
        if (g == null) {
            return m("a", 0, "b", "游戏不存在", "c", m("android_url", "", "gamename", ""));
        }
        if (!g.packaged) {
            return m("a", -9, "b", "正在分包", "c", m("android_url", "", "gamename", g.gamename));
        }
        g.downloads++;
        return m("a", 1, "b", "", "c", m("android_url", apk(g), "gamename", g.gamename));
    }

    Object fanbao(Map<String, String> p) {
        Game g = game(p.get("id"));
        if (g == null) {
            return m("a", "0", "b", "游戏不存在", "c", m("money", "0", "goldcoin", "0", "score", "0"));
        }
        g.packaged = true;
        return m("a", "1", "b", "分包成功", "c", m("money", "0", "goldcoin", "0", "score", "0"));
    }

    // ---- servers ----

    long serverTime(Server sv) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, sv.day);
        c.set(Calendar.HOUR_OF_DAY, sv.hour);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    List<Server> sortedServers() {
        List<Server> list = new ArrayList<>(s.servers);
        Collections.sort(list, new Comparator<Server>() {
            public int compare(Server a, Server b) {
                return Long.compare(serverTime(b), serverTime(a));
            }
        });
        return list;
    }

    /** time 3 = today, 2 = yesterday, 4 = earlier (history). */
    Object getServer(Map<String, String> p) {
        String time = p.get("time");
        List<Server> list = new ArrayList<>();
        for (Server sv : sortedServers()) {
            boolean keep = "2".equals(time) ? sv.day == -1 : "4".equals(time) ? sv.day < -1 : sv.day == 0;
            if (keep) {
                list.add(sv);
            }
        }
        int page = page(p);
        String lastid = list.isEmpty() ? "" : list.get(list.size() - 1).sid;
        List<Object> out = new ArrayList<>();
        for (Server sv : slice(list, page)) {
            Game g = game(sv.gid);
            out.add(m("sid", sv.sid, "servername", sv.servername, "start_time", fmt(serverTime(sv), "MM-dd HH:mm"),
                    "gid", g.id, "gamename", g.gamename, "pic", img("game" + g.id), "lastid", lastid));
        }
        return m("now_page", page, "total_page", totalPages(list.size()), "server", out);
    }

    Object detailServer(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Server sv : sortedServers()) {
            if (!sv.gid.equals(p.get("gid"))) {
                continue;
            }
            Game g = game(sv.gid);
            out.add(m("sid", sv.sid, "servername", sv.servername, "content", sv.content,
                    "start_time", fmt(serverTime(sv), "MM-dd HH:mm"), "servestop", serverTime(sv) > now ? "未开服" : "已开服",
                    "gid", g.id, "gametype", g.gametype, "gamename", g.gamename, "android_url", apk(g),
                    "pic", img("game" + g.id), "gamesize", g.gamesize, "welfare", sv.welfare, "apkname", g.apkname));
        }
        return out;
    }

    // ---- gifts ----

    int giftStatus(Gift gf, String uid) {
        return !empty(uid) && gf.claimed.containsKey(uid) ? 1 : 0;
    }

    Object giftList(String kind, Map<String, String> p) {
        List<Gift> list = new ArrayList<>();
        for (Gift gf : s.gifts) {
            if (kind.equals(gf.kind)) {
                list.add(gf);
            }
        }
        int page = page(p);
        String lastid = list.isEmpty() ? "" : list.get(list.size() - 1).id;
        List<Object> out = new ArrayList<>();
        for (Gift gf : slice(list, page)) {
            out.add(m("id", gf.id, "name", game(gf.gid).gamename + gf.name, "card_image", img("game" + gf.gid),
                    "excerpt", gf.excerpt, "remain_num", String.valueOf(gf.codes.size()),
                    "status", giftStatus(gf, p.get("uid")), "lastid", lastid));
        }
        return m("now_page", page, "total_page", totalPages(list.size()), "lists", out);
    }

    Object gameGift(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (Gift gf : s.gifts) {
            if (gf.gid.equals(p.get("gid"))) {
                out.add(m("id", gf.id, "card_image", img("game" + gf.gid), "name", gf.name,
                        "remain_num", String.valueOf(gf.codes.size()), "excerpt", gf.excerpt,
                        "status", String.valueOf(giftStatus(gf, p.get("uid")))));
            }
        }
        return m("a", "1", "b", "", "c", m("lists", out));
    }

    /** A code leaves the pool once per user; asking again shows the same code. */
    Object getCode(Map<String, String> p) {
        User u = user(p.get("uid"));
        if (u == null) {
            return m("a", 0, "b", "请先登录", "c", m("code", ""));
        }
        Gift gf = null;
        for (Gift g : s.gifts) {
            if (g.id.equals(p.get("cid"))) {
                gf = g;
            }
        }
        if (gf == null) {
            return m("a", 0, "b", "礼包不存在", "c", m("code", ""));
        }
        if (gf.claimed.containsKey(u.id)) {
            return m("a", 1, "b", "您已领取过该礼包", "c", m("code", gf.claimed.get(u.id)));
        }
        if (gf.codes.isEmpty()) {
            return m("a", 0, "b", "礼包已领完", "c", m("code", ""));
        }
        String code = gf.codes.remove(0);
        gf.claimed.put(u.id, code);
        u.gifts.add(new String[]{gf.id, code, now()});
        return m("a", 1, "b", "领取成功", "c", m("code", code));
    }

    Object myGift(Map<String, String> p) {
        User u = user(p.get("uid"));
        if (u == null) {
            return abc("0", "请先登录", m("now_page", 1, "total_page", 1, "lists", new ArrayList<>()));
        }
        if (u.gifts.isEmpty()) {
            return abc("0", "您还没有领取礼包", m("now_page", 1, "total_page", 1, "lists", new ArrayList<>()));
        }
        List<String[]> mine = new ArrayList<>(u.gifts);
        Collections.reverse(mine);
        int page = page(p);
        List<Object> out = new ArrayList<>();
        for (String[] g : slice(mine, page)) {
            Gift gf = null;
            for (Gift x : s.gifts) {
                if (x.id.equals(g[0])) {
                    gf = x;
                }
            }
            out.add(m("name", game(gf.gid).gamename + gf.name, "card_image", img("game" + gf.gid), "card_info", g[1], "time", g[2]));
        }
        return abc("1", "", m("now_page", page, "total_page", totalPages(mine.size()), "lists", out));
    }

    // ---- news ----

    Map<String, Object> newsList(List<News> list, Map<String, String> p) {
        int page = page(p);
        String lastid = list.isEmpty() ? "" : list.get(list.size() - 1).id;
        List<Object> out = new ArrayList<>();
        for (News n : slice(list, page)) {
            out.add(m("id", n.id, "post_title", n.post_title, "post_keywords", n.post_keywords, "pic1", img("news" + n.id),
                    "openurl", web.base() + "/Cdcloud/Information/page?id=" + n.id, "lastid", lastid));
        }
        return m("now_page", page, "total_page", totalPages(list.size()), "lists", out);
    }

    Object news(int type, Map<String, String> p) {
        List<News> list = new ArrayList<>();
        for (News n : s.news) {
            if (n.type == type) {
                list.add(n);
            }
        }
        return newsList(list, p);
    }

    Object gameNews(Map<String, String> p) {
        List<News> list = new ArrayList<>();
        for (News n : s.news) {
            if (n.gid != null && n.gid.equals(p.get("gid"))) {
                list.add(n);
            }
        }
        return newsList(list, p);
    }

    String newsPage(Map<String, String> p) {
        for (News n : s.news) {
            if (n.id.equals(p.get("id"))) {
                return html(n.post_title, "<p>" + n.body + "</p>");
            }
        }
        return null;
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    // ---- comments ----

    Map<String, Object> commentItem(Comment c) {
        User u = user(c.uid);
        int replies = 0;
        for (Comment r : s.comments) {
            if (r.pid.equals(c.id)) {
                replies++;
            }
        }
        return m("id", c.id, "full_name", u == null ? "游客" : nick(u), "content", c.content,
                "good", String.valueOf(c.likes.size()), "number_reply", String.valueOf(replies),
                "createtime", fmt(c.time, "yyyy-MM-dd HH:mm"), "avatar", u == null ? img("avatar0") : avatar(u),
                "coin", "0", "super", u != null && u.supermember.equals("1") ? 1 : 0,
                "dataflag", m("th", 0, "pl", 0, "qd", u != null && !u.signins.isEmpty() ? 1 : 0, "fz", 0));
    }

    Object comments(String gid, String pid) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : s.comments) {
            if (c.gid.equals(gid) && c.pid.equals(pid)) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<Comment>() {
            public int compare(Comment a, Comment b) {
                return Long.compare(b.time, a.time);
            }
        });
        List<Object> out = new ArrayList<>();
        for (Comment c : list) {
            out.add(commentItem(c));
        }
        return m("a", "1", "b", "", "c", m("now_page", 1, "total_page", 1, "lists", out));
    }

    Object commentsGet(Map<String, String> p) {
        return comments(p.get("gid"), "0");
    }

    Object commentsReplies(Map<String, String> p) {
        return comments(p.get("gid"), p.get("comments_id"));
    }

    Object commentLike(Map<String, String> p) {
        User u = user(p.get("uid"));
        if (u == null) {
            return m("b", "请先登录");
        }
        for (Comment c : s.comments) {
            if (c.id.equals(p.get("comments_id"))) {
                if (!c.likes.add(u.id)) {
                    return m("b", "您已经点过赞了");
                }
                return m("b", "点赞成功");
            }
        }
        return m("b", "评论不存在");
    }

    Object commentCommit(Map<String, String> p) {
        User u = user(p.get("uid"));
        if (u == null) {
            return m("b", "请先登录");
        }
        if (empty(p.get("content"))) {
            return m("b", "评论内容不能为空");
        }
        if (game(p.get("gid")) == null) {
            return m("b", "游戏不存在");
        }
        String pid = empty(p.get("pid")) ? "0" : p.get("pid");
        Comment c = new Comment();
        c.id = next();
        c.gid = p.get("gid");
        c.pid = pid;
        c.uid = u.id;
        c.content = p.get("content").trim();
        c.time = System.currentTimeMillis();
        s.comments.add(c);
        return m("b", "评论成功");
    }

    // ---- accounts ----

    Object login(Map<String, String> p) {
        User u = userByName(p.get("username"));
        if (empty(p.get("username")) || empty(p.get("password"))) {
            return abc("0", "用户名或密码不能为空", m("id", "", "username", "", "nicename", "", "avatar", ""));
        }
        if (u == null) {
            return abc("-1", "用户不存在", m("id", "", "username", "", "nicename", "", "avatar", ""));
        }
        if (!u.password.equals(p.get("password"))) {
            return abc("-2", "密码错误", m("id", "", "username", "", "nicename", "", "avatar", ""));
        }
        return abc("1", "登录成功", m("id", u.id, "username", u.username, "nicename", nick(u), "avatar", avatar(u)));
    }

    User newUser(String username, String password) {
        User u = new User();
        u.id = next();
        u.username = username;
        u.password = password;
        s.users.add(u);
        return u;
    }

    Object generalReg(Map<String, String> p) {
        String name = p.get("user_login");
        String pwd = p.get("password");
        if (empty(name) || empty(pwd)) {
            return m("a", 0, "b", "用户名或密码不能为空");
        }
        if (!name.matches("[A-Za-z0-9_]{4,16}")) {
            return m("a", 0, "b", "用户名为4-16位字母、数字或下划线");
        }
        if (pwd.length() < 6) {
            return m("a", 0, "b", "密码至少6位");
        }
        if (userByName(name) != null) {
            return m("a", 0, "b", "该用户名已被注册");
        }
        newUser(name, pwd);
        return m("a", 1, "b", "注册成功");
    }

    Object yzm(Map<String, String> p) {
        String type = p.get("type");
        if ("7".equals(type)) {
            User u = user(p.get("uid"));
            if (u == null) {
                return m("a", "0", "b", "请先登录");
            }
            if (empty(u.phone)) {
                return m("a", "0", "b", "您还没有绑定手机");
            }
            issueSms(u.phone);
            return m("a", "1", "b", "验证码已发送");
        }
        String phone = p.get("val");
        if (!isPhone(phone)) {
            return m("a", "0", "b", "请输入正确的手机号");
        }
        User owner = userByName(phone);
        if ("4".equals(type) && owner != null) {
            return m("a", "0", "b", "该手机号已注册");
        }
        if ("5".equals(type) && owner == null) {
            return m("a", "0", "b", "该手机号未注册");
        }
        if ("1".equals(type) && owner != null) {
            return m("a", "0", "b", "该手机号已被绑定");
        }
        issueSms(phone);
        return m("a", "1", "b", "验证码已发送");
    }

    /** user/yzm3: a code to the seller's bound phone; "error" when there is none. */
    Object yzm3(Map<String, String> p) {
        User u = user(p.get("val"));
        if (u == null) {
            return abc("error", "请先登录", "");
        }
        if (empty(u.phone)) {
            return abc("error", "请先绑定手机", "");
        }
        issueSms(u.phone);
        return abc("1", "验证码已发送", "");
    }

    Object phoneRegister(Map<String, String> p) {
        String phone = p.get("phone");
        String pwd = p.get("password");
        if (!isPhone(phone) || empty(pwd) || empty(p.get("yzm"))) {
            return m("a", "0", "b", "请填写完整的注册信息");
        }
        if (pwd.length() < 6) {
            return m("a", "0", "b", "密码至少6位");
        }
        if (userByName(phone) != null) {
            return m("a", "0", "b", "该手机号已注册");
        }
        if (!checkSms(phone, p.get("yzm"))) {
            return m("a", "0", "b", "验证码错误");
        }
        User u = newUser(phone, pwd);
        u.phone = phone;
        return m("a", "1", "b", "注册成功");
    }

    Object forgetPassword(Map<String, String> p) {
        String phone = p.get("phone");
        if (empty(phone) || empty(p.get("password")) || empty(p.get("yzm"))) {
            return m("a", "0", "b", "请填写完整的信息");
        }
        if (!p.get("password").equals(p.get("repassword"))) {
            return m("a", "0", "b", "两次输入的密码不一致");
        }
        User u = null;
        for (User x : s.users) {
            if (phone.equals(x.phone)) {
                u = x;
            }
        }
        if (u == null) {
            return m("a", "0", "b", "该手机号未注册");
        }
        if (!checkSms(phone, p.get("yzm"))) {
            return m("a", "0", "b", "验证码错误");
        }
        u.password = p.get("password");
        return m("a", "1", "b", "密码修改成功");
    }

    Object phoneBinding(Map<String, String> p) {
        User u = user(p.get("uid"));
        if (u == null) {
            return m("a", 0, "b", "请先登录");
        }
        String phone = p.get("phone");
        if (!isPhone(phone) || empty(p.get("yzm"))) {
            return m("a", 0, "b", "请输入手机号和验证码");
        }
        if (userByName(phone) != null && userByName(phone) != u) {
            return m("a", 0, "b", "该手机号已被绑定");
        }
        if (!checkSms(phone, p.get("yzm"))) {
            return m("a", 0, "b", "验证码错误");
        }
        u.phone = phone;
        return m("a", 1, "b", "绑定成功");
    }

    Object phoneBangState(Map<String, String> p) {
        User u = user(p.get("uid"));
        if (u == null) {
            return m("a", "0", "c", m("state", 0, "phoneNumber", ""));
        }
        return m("a", "1", "c", m("state", empty(u.phone) ? 0 : 1, "phoneNumber", u.phone));
    }

    Object jieBinding(Map<String, String> p) {
        User u = user(p.get("uid"));
        if (u == null) {
            return m("b", "请先登录");
        }
        if (empty(u.phone)) {
            return m("b", "您还没有绑定手机");
        }
        if (!checkSms(u.phone, p.get("yzm"))) {
            return m("b", "验证码错误");
        }
        u.phone = "";
        return m("b", "解绑成功");
    }

    Object isCheck(Map<String, String> p) {
        User u = user(p.get("uid"));
        if (u == null || empty(u.id_card)) {
            return abc("0", u == null ? "请先登录" : "未实名认证", m("realname", "", "id_card", ""));
        }
        return abc("1", "已实名认证", m("realname", u.realname, "id_card", u.id_card));
    }

    Object idCheck(Map<String, String> p) {
        User u = user(p.get("i"));
        String id = p.get("id");
        String name = p.get("r");
        if (u == null) {
            return abc("0", "请先登录", m("realname", "", "id_card", ""));
        }
        if (!empty(u.id_card)) {
            return abc("0", "您已经实名认证过了", m("realname", u.realname, "id_card", u.id_card));
        }
        if (empty(name) || empty(id)) {
            return abc("0", "姓名和身份证号不能为空", m("realname", "", "id_card", ""));
        }
        if (!id.matches("\\d{17}[\\dXx]")) {
            return abc("0", "身份证号格式不正确", m("realname", "", "id_card", ""));
        }
        u.realname = name.trim();
        u.id_card = id.toUpperCase();
        return abc("1", "认证成功", m("realname", u.realname, "id_card", u.id_card));
    }

    Object setName(Map<String, String> p) {
        User u = user(p.get("uid"));
        if (u == null) {
            return m("a", "0", "b", "请先登录");
        }
        if (empty(p.get("name"))) {
            return m("a", "0", "b", "昵称不能为空");
        }
        u.nickname = p.get("name").trim();
        return m("a", "1", "b", "修改成功");
    }

    Object setPass(Map<String, String> p) {
        User u = user(p.get("uid"));
        if (u == null) {
            return m("a", "0", "b", "请先登录");
        }
        if (empty(p.get("oldPass")) || empty(p.get("newPass"))) {
            return m("a", "0", "b", "密码不能为空");
        }
        if (!u.password.equals(p.get("oldPass"))) {
            return m("a", "0", "b", "原密码错误");
        }
        if (p.get("newPass").length() < 6) {
            return m("a", "0", "b", "新密码至少6位");
        }
        u.password = p.get("newPass");
        return m("a", "1", "b", "密码修改成功");
    }

    Object supermember(Map<String, String> p) {
        User u = user(p.get("uid"));
        if (u == null) {
            return m("a", "0", "c", m("supermember", "0", "membership_expiry_time", ""));
        }
        return m("a", "1", "c", m("supermember", u.supermember, "membership_expiry_time", u.membership_expiry_time));
    }

    /** Third-party sign-in: one account per openid, created on first use. */
    Object bangHandle(Map<String, String> p) {
        String openid = p.get("g");
        if (empty(openid)) {
            return m("z", "0", "b", "授权失败", "r", "", "uu", "");
        }
        User u = null;
        for (User x : s.users) {
            if (openid.equals(x.openid)) {
                u = x;
            }
        }
        if (u == null) {
            u = newUser(("qq".equals(p.get("l")) ? "qq" : "wx") + (seq + 1), openid);
            u.openid = openid;
            u.nickname = empty(p.get("j")) ? u.username : p.get("j");
            u.avatar = empty(p.get("k")) ? "" : p.get("k");
        }
        return m("z", "1", "b", u.username, "r", nick(u), "uu", u.id);
    }

    Object uploadAvatar(Map<String, String> p, List<Backend.Part> parts) {
        User u = user(p.get("uid"));
        Backend.Part file = null;
        for (Backend.Part part : parts) {
            if (part.filename != null && part.data.length > 0) {
                file = part;
            }
        }
        if (u == null) {
            return abc("0", "请先登录", "");
        }
        if (file == null) {
            return abc("0", "请选择图片", "");
        }
        u.avatar = saveFile("avatar" + u.id, file);
        return abc("1", "上传成功", u.avatar);
    }

    String saveFile(String name, Backend.Part part) {
        String path = "/files/" + name + "_" + next() + ".jpg";
        files.put(path, part.data);
        fileTypes.put(path, part.type == null ? "image/jpeg" : part.type);
        return web.base() + path;
    }

    Object invitedList(Map<String, String> p) {
        User u = user(p.get("uid"));
        int n = 0;
        if (u != null) {
            for (User x : s.users) {
                if (u.id.equals(x.inviter)) {
                    n++;
                }
            }
        }
        return m("a", "1", "c", m("number", String.valueOf(n), "money", String.valueOf(n * 5), "bigword", s.invite.get("bigword")));
    }

    /** welcome/index: the shared invite address, a registration page; who registers there counts as uid's invite. */
    String invitePage(Map<String, String> p) {
        User inviter = user(p.get("uid"));
        if (inviter == null) {
            return null;
        }
        String said = "";
        if (p.containsKey("user_login")) {
            Map<?, ?> r = (Map<?, ?>) generalReg(p);
            if (Integer.valueOf(1).equals(r.get("a"))) {
                userByName(p.get("user_login")).inviter = inviter.id;
                return html("注册成功", "<p>" + nick(inviter) + "邀请的账号" + p.get("user_login") + "已注册，请在游戏盒子中登录</p>");
            }
            said = "<p>" + r.get("b") + "</p>";
        }
        return html("注册", "<p>" + nick(inviter) + "邀请你加入游戏盒子</p>" + said
                + "<form method=\"post\" action=\"index?uid=" + inviter.id + "\"><p>用户名 <input name=\"user_login\"></p>"
                + "<p>密码 <input name=\"password\" type=\"password\"></p><p><input type=\"submit\" value=\"注册\"></p></form>");
    }

    Object inviteMessage(Map<String, String> p) {
        return m("a", 1, "c", m("title", s.invite.get("title"), "excerpt", s.invite.get("excerpt"), "img", img("invite")));
    }

    Object loading(Map<String, String> p) {
        return abc("1", img("loading"), s.loadingGid);
    }

    Object update(Map<String, String> p) {
        return abc("1", "", m("version", s.update.version, "text", s.update.text,
                "download_url", web.base() + "/apk/gamebox" + s.update.version + ".apk"));
    }

    /** user/about: the customer service contact. */
    Object customer(Map<String, String> p) {
        return m("a", 1, "b", "", "c", m("qq", s.customer.get("qq"), "tel", s.customer.get("tel")));
    }

    Object jpush(Map<String, String> p) {
        if (empty(p.get("registration_id"))) {
            return m("a", "0", "b", "registration_id为空");
        }
        if (!pushRegistrations.contains(p.get("registration_id"))) {
            pushRegistrations.add(p.get("registration_id"));
        }
        return m("a", "1", "b", "ok");
    }

    String agreement() {
        return html("用户协议", "<p>本协议是您与游戏盒子之间关于使用本服务的约定。注册即表示您同意遵守本协议。</p>");
    }

    String lottery(Map<String, String> p) {
        User u = userByName(p.get("username"));
        if (u == null) {
            return html("抽奖", "<p>请先登录</p>");
        }
        return html("抽奖", "<p>" + nick(u) + "，您当前积分：" + u.score + "</p><p>每次抽奖消耗10积分</p>");
    }

    // ---- rebates ----

    Object checkFanli(Map<String, String> p) {
        User u = userByName(p.get("username"));
        List<Object> out = new ArrayList<>();
        if (u != null) {
            for (Recharge r : u.recharges) {
                Game g = game(r.gid);
                out.add(m("gid", g.id, "gamename", g.gamename, "date", day(-r.daysAgo), "user_amount", r.amount, "addition", g.fanli));
            }
        }
        // none: no c at all, which the apply list reads as empty
        return m("a", out.isEmpty() ? "-1" : "1", "c", out.isEmpty() ? null : out);
    }

    Object applyFanli(Map<String, String> p) {
        // the role id is optional: the app asks for it only for some rebates
        for (String k : new String[]{"username", "gid", "time", "servername", "rolename"}) {
            if (empty(p.get(k))) {
                return abc("0", "请填写完整的返利信息", "");
            }
        }
        if (userByName(p.get("username")) == null || game(p.get("gid")) == null) {
            return abc("0", "用户或游戏不存在", "");
        }
        Rebate failed = null;
        for (Rebate r : rebates) {
            if (r.username.equals(p.get("username")) && r.gid.equals(p.get("gid")) && r.time.equals(p.get("time"))) {
                if (!"-1".equals(r.state)) {
                    return abc("0", "该笔充值已申请过返利", "");
                }
                failed = r;
            }
        }
        // a failed application may be made again; it takes the failed one's place
        rebates.remove(failed);
        Rebate r = new Rebate();
        r.username = p.get("username");
        r.gid = p.get("gid");
        r.time = p.get("time");
        r.servername = p.get("servername");
        r.roleid = p.get("roleid");
        r.rolename = p.get("rolename");
        r.ext = p.get("ext") == null ? "" : p.get("ext");
        r.addtime = now();
        // the review: an application naming no server of that game fails
        r.state = "-1";
        for (Server sv : s.servers) {
            if (sv.gid.equals(r.gid) && sv.servername.equals(r.servername)) {
                r.state = "0";
            }
        }
        rebates.add(r);
        return abc("1", "申请已提交，请等待审核", "");
    }

    Object listFanli(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (Rebate r : rebates) {
            if (r.username.equals(p.get("username"))) {
                out.add(m("gid", r.gid, "time", r.time, "state", r.state, "addition", game(r.gid).fanli));
            }
        }
        return m("a", out.isEmpty() ? "-1" : "1", "c", out);
    }

    // ---- mall, points, coins ----

    Goods goods(String gid) {
        for (Goods g : s.goods) {
            if (g.gid.equals(gid)) {
                return g;
            }
        }
        return null;
    }

    Map<String, Object> goodsItem(Goods g) {
        return m("gid", g.gid, "name", g.name, "image", img("goods" + g.gid), "price", g.price, "quantity", String.valueOf(g.quantity));
    }

    Object mallIndex(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (Goods g : s.goods) {
            out.add(goodsItem(g));
        }
        return m("a", "1", "c", out);
    }

    Object mallGift(Map<String, String> p) {
        Goods g = goods(p.get("gid"));
        if (g == null) {
            List<Object> none = new ArrayList<>();
            none.add(m("image", "", "name", "", "quantity", "0", "price", "0", "details", ""));
            return m("a", "0", "c", none);
        }
        List<Object> c = new ArrayList<>();
        c.add(m("image", img("goods" + g.gid), "name", g.name, "quantity", String.valueOf(g.quantity), "price", g.price, "details", g.details));
        return m("a", "1", "c", c);
    }

    Object mallList(Map<String, String> p) {
        String type = p.get("type");
        List<Goods> list = new ArrayList<>();
        for (Goods g : s.goods) {
            if (empty(type) || type.equals(g.type)) {
                list.add(g);
            }
        }
        int page = page(p);
        String lastid = list.isEmpty() ? "" : list.get(list.size() - 1).gid;
        List<Object> out = new ArrayList<>();
        for (Goods g : slice(list, page)) {
            Map<String, Object> item = goodsItem(g);
            item.put("lastid", lastid);
            out.add(item);
        }
        return abc("1", "", m("now_page", page, "total_page", totalPages(list.size()), "lists", out));
    }

    Object checkjf(Map<String, String> p) {
        User u = user(p.get("uid"));
        if (u == null) {
            return abc("0", "请先登录", "0");
        }
        return abc("1", "", String.valueOf(u.score));
    }

    /** Exchanging goods costs its price in points and one unit of stock; a virtual good gives a code. */
    Object dogift(Map<String, String> p) {
        User u = user(p.get("uid"));
        Goods g = goods(p.get("gid"));
        if (u == null) {
            return abc("0", "请先登录", "");
        }
        if (g == null) {
            return abc("0", "商品不存在", "");
        }
        if (g.quantity <= 0) {
            return abc("0", "商品已兑完", "");
        }
        int price = toInt(g.price, 0);
        if (u.score < price) {
            return abc("0", "积分不足", String.valueOf(u.score));
        }
        u.score -= price;
        g.quantity--;
        Exchange e = new Exchange();
        e.lid = next();
        e.uid = u.id;
        e.gid = g.gid;
        e.orderid = "DH" + System.currentTimeMillis() + e.lid;
        e.time = now();
        if ("1".equals(g.type)) {
            e.code = g.codes.isEmpty() ? "" : g.codes.remove(0);
            e.status = "已发放";
        } else {
            e.status = "待填写地址";
        }
        exchanges.add(e);
        return abc("1", "兑换成功", String.valueOf(u.score));
    }

    Object exchangeRecords(Map<String, String> p) {
        User u = user(p.get("uid"));
        List<Exchange> mine = new ArrayList<>();
        for (Exchange e : exchanges) {
            if (u != null && e.uid.equals(u.id)) {
                mine.add(0, e);
            }
        }
        int page = page(p);
        List<Object> out = new ArrayList<>();
        for (Exchange e : slice(mine, page)) {
            Goods g = goods(e.gid);
            out.add(m("lid", e.lid, "integral_number", e.code, "image", img("goods" + g.gid), "name", g.name, "price", g.price,
                    "orderid", e.orderid, "receive_time", e.time, "type", g.type, "address", e.address, "status", e.status,
                    "realname", e.realname, "tel", e.tel));
        }
        return abc(u == null ? "0" : "1", u == null ? "请先登录" : "", m("now_page", String.valueOf(page),
                "total_page", String.valueOf(totalPages(mine.size())), "lists", out));
    }

    Object addAddress(Map<String, String> p) {
        User u = user(p.get("uid"));
        if (u == null) {
            return abc("0", "请先登录", "");
        }
        if (empty(p.get("realname")) || empty(p.get("tel")) || empty(p.get("address"))) {
            return abc("0", "请填写完整的收货信息", "");
        }
        for (Exchange e : exchanges) {
            if (e.lid.equals(p.get("lid")) && e.uid.equals(u.id)) {
                e.realname = p.get("realname");
                e.tel = p.get("tel");
                e.address = p.get("address");
                e.status = "待发货";
                return abc("1", "提交成功", "");
            }
        }
        return abc("0", "兑换记录不存在", "");
    }

    Object signinLog(Map<String, String> p) {
        User u = user(p.get("uid"));
        return m("a", u == null ? "0" : "1", "c", m("is_check", u != null && u.signins.contains(day(0)) ? "1" : "0"));
    }

    Object signin(Map<String, String> p) {
        User u = user(p.get("uid"));
        if (u == null) {
            return abc("0", "请先登录", "0");
        }
        if (!u.signins.add(day(0))) {
            return abc("0", "今日已签到", String.valueOf(u.score));
        }
        int days = 0;
        while (u.signins.contains(day(-days))) {
            days++;
        }
        int points = Math.min(days, 7) * 5;
        u.score += points;
        u.coin += 10;
        return abc("1", "签到成功，获得" + points + "积分", String.valueOf(u.score));
    }

    boolean taskDone(User u, Task t) {
        if ("signin".equals(t.cond)) {
            return u.signins.contains(day(0));
        } else if ("phone".equals(t.cond)) {
            return !empty(u.phone);
        } else if ("realname".equals(t.cond)) {
            return !empty(u.id_card);
        } else if ("avatar".equals(t.cond)) {
            return !empty(u.avatar);
        } else if ("comment".equals(t.cond)) {
            for (Comment c : s.comments) {
                if (u.id.equals(c.uid)) {
                    return true;
                }
            }
        } else if ("gift".equals(t.cond)) {
            return !u.gifts.isEmpty();
        } else if ("vip".equals(t.cond)) {
            return u.supermember.equals("1");
        }
        return false;
    }

    boolean taskClaimed(User u, Task t) {
        return "dailytask".equals(t.task_label) ? u.claimedTasksToday.contains(day(0) + "/" + t.tid) : u.claimedTasks.contains(t.tid);
    }

    Object tasks(Map<String, String> p) {
        User u = user(p.get("uid"));
        List<Object> out = new ArrayList<>();
        for (Task t : s.tasks) {
            int st = u == null ? 0 : taskClaimed(u, t) ? 1 : taskDone(u, t) ? 2 : 3;
            out.add(m("tid", t.tid, "name", t.name, "image", img("task" + t.tid), "price", t.price, "content", t.content,
                    "vip", t.vip, "st", st, "task_label", t.task_label));
        }
        return m("a", "1", "c", out);
    }

    Object getTask(Map<String, String> p) {
        User u = user(p.get("uid"));
        if (u == null) {
            return abc("0", "请先登录", "0");
        }
        for (Task t : s.tasks) {
            if (t.tid.equals(p.get("tid"))) {
                if (taskClaimed(u, t)) {
                    return abc("0", "奖励已领取", String.valueOf(u.score));
                }
                if (!taskDone(u, t)) {
                    return abc("0", "任务尚未完成", String.valueOf(u.score));
                }
                if ("dailytask".equals(t.task_label)) {
                    u.claimedTasksToday.add(day(0) + "/" + t.tid);
                } else {
                    u.claimedTasks.add(t.tid);
                }
                u.score += toInt(t.price, 0);
                return abc("1", "领取成功", String.valueOf(u.score));
            }
        }
        return abc("0", "任务不存在", String.valueOf(u.score));
    }

    Object coin(Map<String, String> p) {
        User u = user(p.get("uid"));
        if (u == null) {
            return abc("0", "请先登录", m("money", "0", "goldcoin", "0", "score", "0"));
        }
        Integer v = vouchers.get(u.id);
        return abc("1", "", m("money", String.valueOf(v == null ? 0 : v), "goldcoin", String.valueOf(u.coin), "score", String.valueOf(u.score)));
    }

    Object coinGames(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (Game g : s.games) {
            out.add(m("id", g.id, "gamename", g.gamename));
        }
        return m("a", "1", "c", out);
    }

    /** 100 gold coins buy a voucher worth 1 for the chosen game. */
    Object exchangeDjq(Map<String, String> p) {
        User u = user(p.get("uid"));
        if (u == null) {
            return abc("0", "请先登录", "");
        }
        int number = toInt(p.get("number"), 0);
        int djq = toInt(p.get("djq"), 0);
        if (djq <= 0 || number <= 0) {
            return abc("0", "请输入兑换数量", "");
        }
        if (number < djq * 100) {
            return abc("0", "金币数量不正确", "");
        }
        if (game(p.get("gid")) == null) {
            return abc("0", "游戏不存在", "");
        }
        if (u.coin < number) {
            return abc("0", "你的金币不足", "");
        }
        u.coin -= number;
        Integer v = vouchers.get(u.id);
        vouchers.put(u.id, (v == null ? 0 : v) + djq);
        return abc("1", "兑换成功", String.valueOf(u.coin));
    }

    // ---- payments: orders are created and stay unpaid ----

    Order order(String kind, Map<String, String> p, String username, String amount, String subject) {
        Order o = new Order();
        o.orderid = empty(p.get("x")) ? "SV" + System.currentTimeMillis() + next() : p.get("x");
        o.kind = kind;
        User u = userByName(username);
        o.uid = u == null ? "" : u.id;
        o.username = username;
        o.amount = amount;
        o.subject = subject;
        o.payway = "wx".equals(p.get("z")) ? "微信" : "支付宝";
        Deal d = deal(p.get("tt"));
        o.game = d != null ? game(d.gid).gamename : "vip".equals(kind) ? "超级会员" : "";
        o.time = now();
        o.params = new LinkedHashMap<>(p);
        orders.add(o);
        return o;
    }

    String payPage(Order o) {
        return web.base() + "/Cdcloud/pay/page?orderid=" + o.orderid;
    }

    String payPageHtml(Map<String, String> p) {
        for (Order o : orders) {
            if (o.orderid.equals(p.get("orderid"))) {
                return html("收银台", "<p>订单号：" + o.orderid + "</p><p>商品：" + o.subject + "</p><p>金额：" + o.amount
                        + "元</p><p>支付方式：" + o.payway + "</p><p>状态：" + o.state + "</p>");
            }
        }
        return null;
    }

    String keyMaterial(Order o) throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        String key = Base64.getEncoder().encodeToString(gen.generateKeyPair().getPrivate().getEncoded());
        Map<String, Object> c = m("PRIVATE", key, "DEFAULT_PARTNER", "2088000000000000", "DEFAULT_SELLER", "pay@gamebox.example",
                "URL_NOTIFY_URL", web.base() + "/Cdcloud/pay/notify?orderid=" + o.orderid);
        return new Gson().toJson(c);
    }

    boolean payable(Map<String, String> p, String amountKey) {
        try {
            return userByName(p.get("c")) != null && Double.parseDouble(p.get(amountKey).trim()) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    Object jzpay(Map<String, String> p) {
        if (!payable(p, "b")) {
            return m("z", "0", "b", empty(p.get("c")) ? "请先登录" : "订单信息不完整", "c", "");
        }
        Order o = order("ptb", p, p.get("c"), p.get("b"), empty(p.get("l")) ? "平台币" : p.get("l"));
        return m("z", "1", "b", "下单成功", "c", payPage(o));
    }

    Object pigpay(Map<String, String> p) {
        Deal d = deal(p.get("tt") == null ? "" : p.get("tt"));
        if (!payable(p, "b") || d == null || d.status != 1) {
            return m("z", "0", "b", d == null || d.status != 1 ? "该商品已下架或不存在" : "订单信息不完整", "c", "");
        }
        if (userByName(p.get("c")).id.equals(d.uid)) {
            return m("z", "0", "b", "不能购买自己的商品", "c", "");
        }
        Order o = order("deal", p, p.get("c"), d.prices, d.title);
        return m("z", "1", "b", "下单成功", "c", payPage(o));
    }

    Object alipayVip(Map<String, String> p) throws Exception {
        if (!payable(p, "b")) {
            return m("z", "0", "b", "订单信息不完整", "c", "");
        }
        Order o = order("vip", p, p.get("c"), p.get("b"), "超级会员" + p.get("pr"));
        return m("z", "1", "b", "下单成功", "c", keyMaterial(o));
    }

    Object wxpayVip(Map<String, String> p) {
        if (!payable(p, "b")) {
            return m("code", "0", "msg", "订单信息不完整", "data", "");
        }
        Order o = order("vip", p, p.get("c"), p.get("b"), "超级会员" + p.get("pr"));
        if (!"wx".equals(p.get("z"))) {
            return m("code", "1", "msg", "下单成功", "data", payPage(o));
        }
        Map<String, Object> req = m("appid", "", "partnerid", "1900000000", "prepayid", "wx" + o.orderid,
                "noncestr", Long.toHexString(random.nextLong()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "package", "Sign=WXPay", "sign", Integer.toHexString(o.orderid.hashCode()));
        return m("code", "1", "msg", "下单成功", "data", new Gson().toJson(req));
    }

    /** Other pay addresses defined by the app (account purchase, plain recharge): an unpaid order. */
    Object otherPay(String kind, Map<String, String> p) {
        if (!payable(p, "b")) {
            return m("z", "0", "code", "0", "b", "订单信息不完整", "msg", "订单信息不完整", "c", "", "data", "");
        }
        Order o = order(kind, p, p.get("c"), p.get("b"), kind);
        return m("z", "1", "code", "1", "b", "下单成功", "msg", "下单成功", "c", payPage(o), "data", payPage(o));
    }

    Object ptbBalance(Map<String, String> p) {
        User u = user(p.get("d"));
        return m("data", u == null ? "0" : u.ptb);
    }

    Object payRecords(boolean ptb, Map<String, String> p) {
        User u = user(p.get("d"));
        List<Order> mine = new ArrayList<>();
        for (Order o : orders) {
            if (u != null && u.id.equals(o.uid) && (ptb ? o.kind.equals("ptb") : !o.kind.equals("ptb"))) {
                mine.add(0, o);
            }
        }
        int page = page(p);
        String lastid = mine.isEmpty() ? "" : mine.get(mine.size() - 1).orderid;
        List<Object> out = new ArrayList<>();
        for (Order o : slice(mine, page)) {
            out.add(m("id", o.orderid, "time", o.time, "money", o.amount, "other", ptb ? o.payway : o.game, "state", o.state, "lastid", lastid));
        }
        // none: no lists, which the records screen reads as empty
        return m("data", m("now_page", page, "total_page", totalPages(mine.size()), "lists", mine.isEmpty() ? null : out));
    }

    // ---- account trading ----

    static final String[] STATUS = {"-2", "已下架", "-1", "审核未通过", "0", "审核中", "1", "出售中", "2", "交易中", "3", "已出售"};

    static String statusText(int status) {
        for (int i = 0; i < STATUS.length; i += 2) {
            if (STATUS[i].equals(String.valueOf(status))) {
                return STATUS[i + 1];
            }
        }
        return "";
    }

    Xiaohao xiaohao(User u, String id) {
        for (Xiaohao x : u.xiaohao) {
            if (x.xiaohao_id.equals(id)) {
                return x;
            }
        }
        return null;
    }

    Object dealList(Map<String, String> p) {
        String name = p.get("gamename");
        boolean sold = "1".equals(p.get("sell"));
        List<Deal> list = new ArrayList<>();
        for (Deal d : s.deals) {
            boolean state = sold ? d.status == 3 : d.status == 1;
            if (state && (empty(name) || game(d.gid).gamename.contains(name.trim()))) {
                list.add(d);
            }
        }
        final String order = p.get("order");
        Collections.sort(list, new Comparator<Deal>() {
            public int compare(Deal a, Deal b) {
                if ("1".equals(order)) {
                    return toInt(b.prices, 0) - toInt(a.prices, 0);
                } else if ("2".equals(order)) {
                    return toInt(a.prices, 0) - toInt(b.prices, 0);
                }
                return Long.compare(b.time, a.time);
            }
        });
        int page = page(p);
        List<Object> out = new ArrayList<>();
        for (Deal d : slice(list, page)) {
            out.add(m("id", d.id, "title", d.title, "gamename", game(d.gid).gamename, "pic", d.pics.isEmpty() ? img("game" + d.gid) : d.pics.get(0), "prices", d.prices));
        }
        return abc("1", "", m("now_page", page, "total_page", totalPages(list.size()), "lists", out));
    }

    Object dealGames(Map<String, String> p) {
        String name = p.get("gamename");
        List<Object> out = new ArrayList<>();
        for (Game g : s.games) {
            int n = 0;
            for (Deal d : s.deals) {
                if (d.gid.equals(g.id) && d.status == 1) {
                    n++;
                }
            }
            if (n > 0 && (empty(name) || g.gamename.contains(name.trim()))) {
                out.add(m("gamename", g.gamename, "otherpay", g.otherpay, "flag", n + "个在售", "pic", img("game" + g.id)));
            }
        }
        return m("a", out.isEmpty() ? "0" : "1", "b", out.isEmpty() ? "没有找到相关游戏" : "", "c", out);
    }

    Object trades(Map<String, String> p) {
        User u = user(p.get("uid"));
        String model = p.get("model");
        List<Deal> list = new ArrayList<>();
        if (u != null) {
            for (Deal d : s.deals) {
                boolean keep;
                if ("1".equals(model)) {
                    keep = u.id.equals(d.buyer);
                } else if ("2".equals(model)) {
                    keep = u.id.equals(d.uid) && d.status >= -1 && d.status <= 2;
                } else if ("3".equals(model)) {
                    keep = u.id.equals(d.uid) && d.status == 3;
                } else {
                    keep = u.id.equals(d.uid) || u.id.equals(d.buyer);
                }
                if (keep) {
                    list.add(0, d);
                }
            }
        }
        int page = page(p);
        List<Object> out = new ArrayList<>();
        for (Deal d : slice(list, page)) {
            // the app reads a record's status as its user sees it: 2 sold (to the seller), 3 bought
            String status = u.id.equals(d.buyer) ? "3" : d.status == 3 ? "2" : String.valueOf(d.status);
            String text = u.id.equals(d.buyer) ? "已购买" : statusText(d.status);
            out.add(m("id", d.id, "status", status, "status_str", text, "auditing_remark", d.remark,
                    "pic", d.pics.isEmpty() ? img("game" + d.gid) : d.pics.get(0), "title", d.title, "gamename", game(d.gid).gamename, "prices", d.prices));
        }
        // none: total_page 0, which the records page reads as empty
        return abc(u == null ? "0" : "1", u == null ? "请先登录" : "", m("now_page", page, "total_page", list.isEmpty() ? 0 : totalPages(list.size()), "lists", out));
    }

    Object dealDetail(Map<String, String> p) {
        Deal d = deal(p.get("transaction_id") == null ? "" : p.get("transaction_id"));
        if (d == null) {
            return m("a", "0", "b", "商品不存在", "c", m("flag", "0",
                    "gameinfo", m("id", "", "gamename", "", "pic1", "", "gamesize", "", "gametype", "", "device_type2", ""),
                    "transaction_info", m("id", "", "xiaohao_id", "", "nickname", "", "server", "", "prices", "0", "gathering", "0",
                            "title", "", "describe", "", "secondary_code", "", "time", "", "day", "0", "hint", "0", "pic", Collections.singletonList(img("deal0")))));
        }
        Game g = game(d.gid);
        User seller = user(d.uid);
        Xiaohao x = d.account != null ? d.account : seller == null ? null : xiaohao(seller, d.xiaohao_id);
        boolean own = d.uid.equals(p.get("uid"));
        List<String> pics = d.pics.isEmpty() ? Collections.singletonList(img("game" + d.gid)) : d.pics;
        return m("a", "1", "b", "", "c", m("flag", d.status == 1 && !own ? "1" : "0",
                "gameinfo", m("id", g.id, "gamename", g.gamename, "pic1", img("game" + g.id), "gamesize", g.gamesize,
                        "gametype", g.gametype, "device_type2", d.deviceType),
                "transaction_info", m("id", d.id, "xiaohao_id", d.xiaohao_id, "nickname", x == null ? "" : x.nickname, "server", d.server,
                        "prices", d.prices, "gathering", d.gathering, "title", d.title, "describe", d.describe,
                        "secondary_code", own ? d.secondary_code : "", "time", fmt(d.time, "yyyy-MM-dd HH:mm"),
                        "day", String.valueOf(x == null ? 0 : x.daysAgo), "hint", x == null ? "0" : x.hint, "pic", pics)));
    }

    Object sellGames(Map<String, String> p) {
        User u = user(p.get("uid"));
        List<Object> out = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        if (u != null) {
            for (Xiaohao x : u.xiaohao) {
                if (seen.add(x.gid)) {
                    Game g = game(x.gid);
                    out.add(m("gid", g.id, "gamename", g.gamename, "pic", img("game" + g.id)));
                }
            }
        }
        return m("a", u == null ? "0" : "1", "c", out);
    }

    Object sellXiaohao(Map<String, String> p) {
        User u = user(p.get("uid"));
        List<Object> out = new ArrayList<>();
        if (u != null) {
            for (Xiaohao x : u.xiaohao) {
                if (x.gid.equals(p.get("gid"))) {
                    out.add(m("xiaohao_id", x.xiaohao_id, "nickname", x.nickname, "hint", x.hint));
                }
            }
        }
        return m("a", u == null ? "0" : "1", "c", out);
    }

    /** transaction/submit: a new listing, or (with id) an edit of the seller's listing. */
    Object submitDeal(Map<String, String> p, List<Backend.Part> parts) {
        User u = user(p.get("uid"));
        if (u == null) {
            return abc("0", "请先登录", "");
        }
        for (String k : new String[]{"gid", "xiaohao_id", "prices", "title", "describe", "server", "yzm"}) {
            if (empty(p.get(k))) {
                return abc("0", "请填写完整的出售信息", "");
            }
        }
        if (toInt(p.get("prices"), 0) < 6) {
            return abc("0", "售价不能低于6元", "");
        }
        Xiaohao x = xiaohao(u, p.get("xiaohao_id"));
        if (x == null || !x.gid.equals(p.get("gid"))) {
            return abc("0", "小号不存在", "");
        }
        List<Backend.Part> pics = new ArrayList<>();
        for (Backend.Part part : parts) {
            if (part.filename != null && part.data.length > 0) {
                pics.add(part);
            }
        }
        Deal d;
        if (!empty(p.get("id"))) {
            d = deal(p.get("id"));
            if (d == null || !d.uid.equals(u.id)) {
                return abc("0", "商品不存在", "");
            }
            if (d.status == 3 || d.status == 2) {
                return abc("0", "该商品已售出，不能修改", "");
            }
        } else {
            for (Deal other : s.deals) {
                if (other.xiaohao_id.equals(x.xiaohao_id) && other.status >= 0 && other.status <= 2) {
                    return abc("0", "该小号已在出售中", "");
                }
            }
            if (pics.isEmpty()) {
                return abc("0", "请至少上传一张截图", "");
            }
            d = new Deal();
            d.id = next();
            d.uid = u.id;
        }
        if (empty(u.phone) || !checkSms(u.phone, p.get("yzm"))) {
            return abc("0", "验证码错误", "");
        }
        d.gid = p.get("gid");
        d.xiaohao_id = x.xiaohao_id;
        d.deviceType = empty(p.get("deviceType")) ? "安卓" : p.get("deviceType");
        d.prices = String.valueOf(toInt(p.get("prices"), 0));
        d.gathering = String.valueOf(toInt(p.get("gathering"), toInt(d.prices, 0) * 95 / 10));
        d.title = p.get("title");
        d.describe = p.get("describe");
        d.secondary_code = p.get("secondary_code") == null ? "" : p.get("secondary_code");
        d.server = p.get("server");
        d.status = 1;
        d.remark = "";
        d.time = System.currentTimeMillis();
        if (!pics.isEmpty()) {
            d.pics.clear();
            for (Backend.Part part : pics) {
                d.pics.add(saveFile("deal" + d.id, part));
            }
        }
        if (!s.deals.contains(d)) {
            s.deals.add(d);
            return abc("1", "提交成功", d.id);
        }
        return abc("1", "修改成功", d.id);
    }

    Object dealOff(Map<String, String> p) {
        User u = user(p.get("uid"));
        Deal d = deal(p.get("transaction_id") == null ? "" : p.get("transaction_id"));
        if (u == null) {
            return abc("-1", "请先登录", "");
        }
        if (d == null || !d.uid.equals(u.id)) {
            return abc("-1", "商品不存在", "");
        }
        if (d.status == 2 || d.status == 3) {
            return abc("-1", "交易中或已售出的商品不能下架", "");
        }
        if (d.status == -2) {
            return abc("-1", "商品已下架", "");
        }
        d.status = -2;
        return abc("1", "下架成功", d.id);
    }
}
