/*
 * Stand-in for the game box backend server (www.gamebox.example / m.gamebox.example), which cannot
 * be had. Runs on 127.0.0.1, on the port of the system property gamebox.server (through which the
 * app reaches it; the build reserves a free port for it) or else on a free port: see base(). Speaks the app's three wire formats: form/query in and plain JSON
 * out (NetWork), gzip of util.Encrypt both ways (GetDataImpl), multipart forms (Retrofit). It also
 * serves the pictures (generated PNGs), APK files and web pages the answers point to.
 */
package backend;

import com.eldenix.gamebox.util.Encrypt;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Backend {

    /** One part of a multipart form. */
    public static class Part {
        String name;
        String filename;
        String type;
        byte[] data;
    }

    interface Route {
        Object answer(Store s, Map<String, String> p, List<Part> parts) throws Exception;
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private volatile Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private Backend() throws IOException {
        String setting = System.getProperty("gamebox.server");
        int port = setting == null ? 0 : URI.create(setting).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        store = new Store(this);
        routes();
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
    }

    /** Starts a new server, with fresh state from the seed, on the loopback port it is given. */
    public static Backend start() {
        try {
            Backend b = new Backend();
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The address to put in the system property gamebox.server, e.g. http://127.0.0.1:PORT. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code issued to the phone (null if none). */
    public String lastSmsCode(String phone) {
        Store s = store;
        synchronized (s) {
            return s.lastSms.get(phone);
        }
    }

    /** Publishes a release: the update address then offers this version (tests use it). */
    public void setUpdateVersion(String version) {
        Store s = store;
        synchronized (s) {
            s.s.update.version = version;
        }
    }

    /** Drops every change and starts again from the seed data (the port stays the same). */
    public void reset() {
        store = new Store(this);
    }

    /**
     * The stored state as JSON, for tests that check what the server holds: the seed's lists
     * (users, games, gifts, comments, deals, goods, ...) as they are now, plus rebates, exchanges,
     * orders and pushRegistrations.
     */
    public String state() {
        Store s = store;
        synchronized (s) {
            Map<String, Object> all = new LinkedHashMap<>();
            all.put("seed", s.s);
            all.put("rebates", s.rebates);
            all.put("exchanges", s.exchanges);
            all.put("orders", s.orders);
            all.put("pushRegistrations", s.pushRegistrations);
            return gson.toJson(all);
        }
    }

    public static void main(String[] args) throws Exception {
        Backend b = start();
        System.out.println(b.base());
    }

    private void route(String path, Route r) {
        routes.put(path, r);
    }

    private void routes() {
        final String c = "Cdcloud/";
        route(c + "user/getloading", (s, p, f) -> s.loading(p));
        route(c + "game/allTypeGame", (s, p, f) -> s.allTypeGame(p));
        route(c + "game/newgame", (s, p, f) -> s.newGame(p));
        route(c + "game/hotgame", (s, p, f) -> s.hotGame(p));
        route(c + "game/allGame", (s, p, f) -> s.allTypeGame(p));
        route(c + "game/gamestypes", (s, p, f) -> s.gameTypes(p));
        route(c + "game/gameSlide", (s, p, f) -> s.slides(p));
        route(c + "game/index", (s, p, f) -> s.recommend(p));
        route(c + "game/search", (s, p, f) -> s.allSearch(p));
        route(c + "game/toSearch", (s, p, f) -> s.toSearch(p));
        route(c + "game/gameDetails", (s, p, f) -> s.gameDetails(p));
        route(c + "game/getserver", (s, p, f) -> s.getServer(p));
        route(c + "game/detailserver", (s, p, f) -> s.detailServer(p));
        route(c + "game/gameGift", (s, p, f) -> s.gameGift(p));
        route(c + "game/getInfomation", (s, p, f) -> s.gameNews(p));
        route(c + "one/game", (s, p, f) -> s.downloadNew(p));
        route("channel/one/game", (s, p, f) -> s.channelDownload(p));
        route("game/fanbao", (s, p, f) -> s.fanbao(p));
        route(c + "gift/hotgift", (s, p, f) -> s.giftList("hot", p));
        route(c + "gift/senior", (s, p, f) -> s.giftList("senior", p));
        route(c + "gift/exclusive", (s, p, f) -> s.giftList("exclusive", p));
        route(c + "gift/novice", (s, p, f) -> s.giftList("novice", p));
        route(c + "gift/getCode", (s, p, f) -> s.getCode(p));
        route(c + "user/mygift", (s, p, f) -> s.myGift(p));
        route(c + "Information/news", (s, p, f) -> s.news(1, p));
        route(c + "Information/activitys", (s, p, f) -> s.news(2, p));
        route(c + "Information/raiders", (s, p, f) -> s.news(3, p));
        route(c + "Information/evaluating", (s, p, f) -> s.news(4, p));
        route(c + "Information/page", (s, p, f) -> page(s.newsPage(p)));
        route(c + "Comments/get", (s, p, f) -> s.commentsGet(p));
        route(c + "Comments/listscomments", (s, p, f) -> s.commentsReplies(p));
        route(c + "Comments/good", (s, p, f) -> s.commentLike(p));
        route(c + "Comments/commit", (s, p, f) -> s.commentCommit(p));
        route(c + "user/login", (s, p, f) -> s.login(p));
        route(c + "user/GeneralReg", (s, p, f) -> s.generalReg(p));
        route(c + "user/yzm", (s, p, f) -> s.yzm(p));
        route(c + "user/yzm3", (s, p, f) -> s.yzm3(p));
        route(c + "user/register", (s, p, f) -> s.phoneRegister(p));
        route(c + "user/forgetPassword", (s, p, f) -> s.forgetPassword(p));
        route(c + "user/phoneBinding", (s, p, f) -> s.phoneBinding(p));
        route(c + "user/phoneBangState", (s, p, f) -> s.phoneBangState(p));
        route(c + "user/jieBinding", (s, p, f) -> s.jieBinding(p));
        route(c + "user/is_check", (s, p, f) -> s.isCheck(p));
        route(c + "user/idcheck", (s, p, f) -> s.idCheck(p));
        route(c + "user/setName", (s, p, f) -> s.setName(p));
        route(c + "user/setPass", (s, p, f) -> s.setPass(p));
        route(c + "user/information", (s, p, f) -> page(s.agreement()));
        route(c + "Supermember/getSupermember", (s, p, f) -> s.supermember(p));
        route(c + "file/uploadavart", (s, p, f) -> s.uploadAvatar(p, f));
        route("Sdkapi/Login/bang_handle", (s, p, f) -> s.bangHandle(p));
        route(c + "Invited/getlist", (s, p, f) -> s.invitedList(p));
        route(c + "welcome/about", (s, p, f) -> s.inviteMessage(p));
        route(c + "welcome/index", (s, p, f) -> page(s.invitePage(p)));
        route(c + "Update/versionCode", (s, p, f) -> s.update(p));
        route(c + "user/about", (s, p, f) -> s.customer(p));
        route("Apicloud/Getjpush/start", (s, p, f) -> s.jpush(p));
        route(c + "gm/checkFanli", (s, p, f) -> s.checkFanli(p));
        route(c + "gm/applyFanli", (s, p, f) -> s.applyFanli(p));
        route(c + "gm/listFanli", (s, p, f) -> s.listFanli(p));
        route(c + "Shop/index", (s, p, f) -> s.mallIndex(p));
        route(c + "Shop/gift", (s, p, f) -> s.mallGift(p));
        route(c + "Shop/listgift", (s, p, f) -> s.mallList(p));
        route(c + "Shop/score", (s, p, f) -> s.exchangeRecords(p));
        route(c + "Shop/checkjf", (s, p, f) -> s.checkjf(p));
        route(c + "Shop/dogift", (s, p, f) -> s.dogift(p));
        route(c + "Shop/addaddress", (s, p, f) -> s.addAddress(p));
        route(c + "Shop/signin_log", (s, p, f) -> s.signinLog(p));
        route(c + "Shop/signin", (s, p, f) -> s.signin(p));
        route(c + "Shop/task", (s, p, f) -> s.tasks(p));
        route(c + "Shop/gettask", (s, p, f) -> s.getTask(p));
        route(c + "GoldCoin/getcoin", (s, p, f) -> s.coin(p));
        route(c + "GoldCoin/gamelist", (s, p, f) -> s.coinGames(p));
        route(c + "GoldCoin/exchangedjq", (s, p, f) -> s.exchangeDjq(p));
        route(c + "Pay/index", (s, p, f) -> s.ptbBalance(p));
        route(c + "Pay/ptbRecord", (s, p, f) -> s.payRecords(true, p));
        route(c + "Pay/gameRecord", (s, p, f) -> s.payRecords(false, p));
        route(c + "Jzpay/pay", (s, p, f) -> s.jzpay(p));
        route(c + "Pigpay/buy", (s, p, f) -> s.pigpay(p));
        route(c + "AlipayBuySupermember/alipay", (s, p, f) -> s.alipayVip(p));
        route(c + "WxpayBuySupermember/wxpay", (s, p, f) -> s.wxpayVip(p));
        route(c + "Buyxiaohaoalipay/buy", (s, p, f) -> s.otherPay("deal", p));
        route(c + "Buyxiaohaowx/buy", (s, p, f) -> s.otherPay("deal", p));
        route(c + "Alipay/alipay", (s, p, f) -> s.otherPay("ptb", p));
        route(c + "Wxpay/wxpay", (s, p, f) -> s.otherPay("ptb", p));
        route(c + "pay/page", (s, p, f) -> page(s.payPageHtml(p)));
        route("GoldBox/draw/index", (s, p, f) -> page(s.lottery(p)));
        route(c + "transaction/transactionlists", (s, p, f) -> s.dealList(p));
        route(c + "transaction/searchxiaohaogamelists", (s, p, f) -> s.dealGames(p));
        route(c + "transaction/trades", (s, p, f) -> s.trades(p));
        route(c + "transaction/details", (s, p, f) -> s.dealDetail(p));
        route(c + "transaction/gamelists", (s, p, f) -> s.sellGames(p));
        route(c + "transaction/xiaohaolists", (s, p, f) -> s.sellXiaohao(p));
        route(c + "transaction/off", (s, p, f) -> s.dealOff(p));
        route(c + "transaction/submit", (s, p, f) -> s.submitDeal(p, f));
    }

    /** A web page answer; null (unknown id) becomes a 404. */
    private static Object page(String html) {
        return html == null ? new Raw(404, "text/html; charset=utf-8", "<html><body>not found</body></html>".getBytes(StandardCharsets.UTF_8))
                : new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            Raw out;
            if (path.startsWith("/img/")) {
                out = new Raw(200, "image/png", png(path));
            } else if (path.startsWith("/apk/")) {
                out = new Raw(200, "application/vnd.android.package-archive", apk(path));
            } else if (path.startsWith("/files/")) {
                Store s = store;
                synchronized (s) {
                    byte[] data = s.files.get(path);
                    out = data == null ? new Raw(404, "text/plain", new byte[0]) : new Raw(200, s.fileTypes.get(path), data);
                }
            } else {
                out = call(ex, path.replaceAll("^/+", ""), body);
            }
            ex.getResponseHeaders().set("Content-Type", out.type);
            ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
            OutputStream os = ex.getResponseBody();
            os.write(out.body);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        }
    }

    private Raw call(HttpExchange ex, String path, byte[] body) throws Exception {
        Route route = routes.get(path);
        if (route == null) {
            return new Raw(404, "text/plain", ("no such address: " + path).getBytes(StandardCharsets.UTF_8));
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        List<Part> parts = new ArrayList<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        boolean encrypted = body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b;
        if (encrypted) {
            String json = Encrypt.decode(new String(readAll(new GZIPInputStream(new ByteArrayInputStream(body))), StandardCharsets.UTF_8));
            JsonElement el = JsonParser.parseString(json.trim().isEmpty() ? "{}" : json);
            if (el.isJsonObject()) {
                JsonObject o = el.getAsJsonObject();
                for (String k : o.keySet()) {
                    JsonElement v = o.get(k);
                    params.put(k, v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(type, body, params, parts);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Object answer;
        Store s = store;
        synchronized (s) {
            answer = route.answer(s, params, parts);
        }
        if (answer instanceof Raw) {
            return (Raw) answer;
        }
        String json = gson.toJson(answer);
        boolean plainReply = path.endsWith("Comments/get") || path.endsWith("Comments/listscomments");
        if (encrypted && !plainReply) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(bos);
            gz.write(Encrypt.encode(json).getBytes(StandardCharsets.UTF_8));
            gz.close();
            return new Raw(200, "text/html", bos.toByteArray());
        }
        return new Raw(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> params) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(k, v);
        }
    }

    private static void parseMultipart(String type, byte[] body, Map<String, String> params, List<Part> parts) {
        String boundary = null;
        for (String piece : type.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) {
                boundary = piece.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            Part part = new Part();
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attribute(line, "name");
                    part.filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.type = line.substring(13).trim();
                }
            }
            int dataEnd = next - 2; // CRLF before the boundary
            part.data = new byte[Math.max(0, dataEnd - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, part.data, 0, part.data.length);
            if (part.filename == null) {
                params.put(part.name, new String(part.data, StandardCharsets.UTF_8));
            } else {
                parts.add(part);
            }
            pos = next;
        }
    }

    private static String attribute(String header, String name) {
        for (String piece : header.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(name + "=")) {
                return piece.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A small PNG in a colour derived from its name. */
    static byte[] png(String name) throws IOException {
        int w = 64;
        int h = 64;
        int rgb = name.hashCode();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                boolean band = (x + y) / 8 % 2 == 0;
                raw.write(((rgb >> 16) & 0xff) ^ (band ? 0 : 0x30));
                raw.write(((rgb >> 8) & 0xff) ^ (band ? 0 : 0x30));
                raw.write((rgb & 0xff) ^ (band ? 0 : 0x30));
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", z.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A small zip named like the APK; it is not an installable package. */
    static byte[] apk(String path) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bos);
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.write(("<manifest package=\"" + path.replaceAll(".*/|\\.apk$", "") + "\"/>").getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.putNextEntry(new ZipEntry("assets/data.bin"));
        zip.setLevel(0);
        byte[] filler = new byte[64 * 1024];
        new java.util.Random(path.hashCode()).nextBytes(filler);
        zip.write(filler);
        zip.closeEntry();
        zip.close();
        return bos.toByteArray();
    }
}
