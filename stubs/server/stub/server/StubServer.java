/*
 * Stand-in for the app's HTTP servers: the news portal (mobile.news-portal.example: news lists,
 * articles, comments, tip-offs, live TV and radio, accounts), the app interface host
 * (interface.news-portal.example: start page, home ads, update, payments), the activity host
 * (activity.news-portal.example), the red-packet host (live.city-portal.example), the weather API
 * (www.tianqiapi.com) and the web pages whose addresses the app's code holds. The app's URLs stay as
 * written: the app reaches this server as its HTTP proxy (http.proxyHost/http.proxyPort), so
 * requests arrive as absolute URIs and are routed by host and path (a plain path is routed by its
 * Host header). Every answer is computed from the rows loaded from stubs/server/seed.txt and from
 * what the app has sent since (accounts, comments, tip-offs, likes, sign-ups, withdrawals).
 * Images, media and the apk are served by this server under /stub/ on any host.
 * SMS codes are not sent anywhere: the server prints them on stdout ("[stub-sms] ...").
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer implements HttpHandler {
    /** Host that media and image URLs in answers point at (any host reaches this server). */
    static final String MEDIA = "http://mobile.news-portal.example/";
    static final String JSON = "application/json; charset=utf-8";
    static final String HTML = "text/html; charset=utf-8";

    private final HttpServer http;
    private final Map<String, List<Map<String, String>>> db = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();      // access_token -> member id
    private final Map<String, String> smsCodes = new HashMap<>();    // mobile -> last code issued
    private final Map<String, Integer> likes = new HashMap<>();      // content id -> likes
    private final Set<String> liked = new HashSet<>();               // "user:content id"
    private final Map<String, BigDecimal> money = new HashMap<>();   // member id -> red packet
    private final Map<String, Upload> uploads = new HashMap<>();     // "upload/n/name" -> file
    private final Set<String> usedCodes = new HashSet<>();
    private final Random random = new Random();
    private final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");

    static class Upload {
        String name, type;
        byte[] data;
    }

    static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port; read it with port()). */
    public static StubServer start(int port) throws IOException {
        return start(port, System.getProperty("stub.seed", "stubs/server/seed.txt"));
    }

    public static StubServer start(int port, String seedFile) throws IOException {
        StubServer s = new StubServer(port, seedFile);
        s.http.start();
        return s;
    }

    /** Run with the test class path: java -cp ... stub.server.StubServer PORT [SEED_FILE] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = args.length > 1 ? start(port, args[1]) : start(port);
        System.out.println("[stub] listening on 127.0.0.1:" + s.port()
                + " (use it as HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port() + ")");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private StubServer(int port, String seedFile) throws IOException {
        List<Map<String, String>> rows = null;
        String[] fields = null;
        for (String line : Files.readAllLines(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("@")) {
                String[] head = line.substring(1).split(" ", 2);
                fields = head[1].split("\\|");
                rows = rows(head[0]);
                continue;
            }
            String[] values = line.split("\\|", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < fields.length; i++) row.put(fields[i].trim(), i < values.length ? values[i].trim() : "");
            rows.add(row);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
    }

    // ---------------------------------------------------------------- request handling

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply r;
        String host = "", path = "";
        try {
            URI u = ex.getRequestURI();
            host = u.getHost() != null ? u.getHost()
                    : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            host = host.toLowerCase(Locale.ROOT);
            path = u.getPath() == null || u.getPath().isEmpty() ? "/" : u.getPath();
            Map<String, String> p = new HashMap<>();
            List<Upload> files = new ArrayList<>();
            form(u.getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) multipart(body, type, p, files);
            else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), p);
            synchronized (this) {
                r = route(host, path, p, files);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (r == null) r = new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        System.out.println("[stub] " + ex.getRequestMethod() + " " + host + path + " -> " + r.code);
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        if (r.body.length > 0) ex.getResponseBody().write(r.body);
        ex.close();
    }

    /** Adds "a=1&b=2" to p; a later non-empty value of the same name wins. */
    static void form(String raw, Map<String, String> p) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i)), v = i < 0 ? "" : decode(pair.substring(i + 1));
            if (!v.isEmpty() || !p.containsKey(k)) p.put(k, v);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void multipart(byte[] body, String type, Map<String, String> p, List<Upload> files) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = find(head, ";\\s*name=\"([^\"]*)\""), file = find(head, ";\\s*filename=\"([^\"]*)\"");
            if (file == null) {
                p.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                Upload f = new Upload();
                f.name = new String(file.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                String t = find(head, "(?i)content-type:\\s*([^\\r\\n;]+)");
                f.type = t == null ? "application/octet-stream" : t.trim();
                f.data = data.getBytes(StandardCharsets.ISO_8859_1);
                files.add(f);
            }
        }
    }

    static String find(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- routes

    private Reply route(String host, String path, Map<String, String> p, List<Upload> files) throws Exception {
        Reply file = path.startsWith("/stub/") ? serve(path.substring(6)) : null;
        if (file != null) return file;
        String id = g(p, "id");
        switch (host + path) {
            // ---- news, search, comments
            case "mobile.news-portal.example/nwf/news_list.php":
                return json(newsList(select(p, false)));
            case "mobile.news-portal.example/awf/recommend.php":
                return json(newsList(select(p, true)));
            case "mobile.news-portal.example/app/sy_news.php":
                return json(o("list", newsList(select(p, false))));
            case "mobile.news-portal.example/app/news_slide.php": {
                List<Object> out = new ArrayList<>();
                for (Map<String, String> n : select(p, false))
                    if (!g(n, "pics").isEmpty()) out.add(o("id", n.get("id"), "title", n.get("title"),
                            "is_have_video", video(n) ? "1" : "0", "is_have_content_video", video(n) ? "1" : "0",
                            "indexpic", pic(pics(n).get(0))));
                return json(out);
            }
            case "mobile.news-portal.example/app/search_list.php":
                return json(search(p));
            case "mobile.news-portal.example/app/item.php":
                return item(id);
            case "mobile.news-portal.example/app/related_content.php": {
                return json(newsList(select(p, true)));
            }
            case "mobile.news-portal.example/app/comment.php":
                return json(comments(!g(p, "cmid").isEmpty() ? g(p, "cmid") : g(p, "cid"), p));
            case "mobile.news-portal.example/app/comment_create.php":
                return commentCreate(p);
            case "mobile.news-portal.example/awf/webapp.php":
                return json(l(o("total_score", String.valueOf(likes(id)))));
            case "mobile.news-portal.example/awf/webapp_create.php":
                likes.put(g(p, "content_id"), likes(g(p, "content_id")) + 1);
                return json(l(o("total_score", String.valueOf(likes(g(p, "content_id"))))));
            case "interface.news-portal.example/index.php/App/getCountById":
                return json(o("status", "success", "count", String.valueOf(likes(id))));
            case "interface.news-portal.example/index.php/App/zan":
                return like(p);

            // ---- tip-offs
            case "mobile.news-portal.example/app/contribute_show.php":
                return json(contribList(p, null));
            case "mobile.news-portal.example/app/contribute_show_self.php": {
                Map<String, String> m = member(p);
                return json(contribList(p, m != null ? m.get("id") : g(p, "user_id")));
            }
            case "mobile.news-portal.example/app/contribute_detail.php":
                return contribDetail(id);
            case "mobile.news-portal.example/app/contribute.php":
                return contribute(p, files);
            case "mobile.news-portal.example/app/contribute_count.php": {
                int total = 0;
                for (Map<String, String> c : rows("contribute"))
                    if (c.get("member_id").equals(g(p, "user_id")) && c.get("audit").equals(g(p, "audit"))) total++;
                return json(o("total", String.valueOf(total)));
            }
            case "interface.news-portal.example/index.php/App/getCwCode": {
                String code = g(p, "code");
                if (row("code", "code", code) == null) return json(o("status", "fail", "msg", "邀请码无效"));
                if (usedCodes.contains(code)) return json(o("status", "fail", "msg", "邀请码已使用"));
                return json(o("status", "success", "msg", "邀请码有效"));
            }
            case "interface.news-portal.example/index.php/App/setCode":
                usedCodes.add(g(p, "code"));
                return json(o("status", "success", "msg", "提交成功"));

            // ---- live TV, radio, video
            case "mobile.news-portal.example/app/channel.php": {
                List<Object> out = new ArrayList<>();
                for (Map<String, String> c : rows("channel"))
                    if (g(p, "node_id").isEmpty() || c.get("node_id").equals(g(p, "node_id"))) out.add(channel(c));
                return json(page(out, p, 20));
            }
            case "mobile.news-portal.example/app/program.php":
                return json(programs(row("channel", "id", g(p, "channel_id")), num(g(p, "zone"), 0)));
            case "mobile.news-portal.example/app/column.php": {
                List<Object> out = new ArrayList<>();
                for (Map<String, String> c : rows("column")) {
                    String latest = c.get("update_time");
                    for (Map<String, String> v : rows("vod"))
                        if (c.get("id").equals(v.get("column_id")) && v.get("create_time").compareTo(latest) > 0)
                            latest = v.get("create_time");
                    out.add(o("id", c.get("id"), "name", c.get("name"), "indexpic", pic(img(c.get("pic"))),
                            "content_update_time", String.valueOf(seconds(latest))));
                }
                return json(out);
            }
            case "mobile.news-portal.example/app/vod.php": {
                List<Map<String, String>> vods = new ArrayList<>();
                for (Map<String, String> v : rows("vod"))
                    if (g(p, "column_id").isEmpty() || v.get("column_id").equals(g(p, "column_id"))) vods.add(v);
                newestFirst(vods);
                List<Object> out = new ArrayList<>();
                for (Map<String, String> v : page(vods, p, 15))
                    out.add(o("id", v.get("id"), "column_name", v.get("title"), "title", v.get("title"),
                            "indexpic", pic(img(v.get("pic"))), "create_time", v.get("create_time"),
                            "video", vid(media(v.get("video")))));
                return json(out);
            }
            case "interface.news-portal.example/index.php/App/app_video": {
                List<Object> out = new ArrayList<>();
                for (Map<String, String> v : rows("video"))
                    out.add(o("url", url(media(v.get("url"))), "id", v.get("id"), "name", v.get("name"),
                            "image", rel(img(v.get("image")))));
                return json(out);
            }
            case "interface.news-portal.example/index.php/App/getNewVideo":
                return json(o("zhuanti", o("name", cfg("zhuanti_name"), "url", cfg("zhuanti_url"),
                                "image", rel(img(cfg("zhuanti_image")))),
                        "zhibo", o("image", rel(img(cfg("zhibo_image"))), "video_url", url(media(cfg("zhibo_video"))),
                                "main_title", cfg("zhibo_title"), "little_title", cfg("zhibo_little"))));

            // ---- start-up and home (interface host)
            case "interface.news-portal.example/index.php/App/start": {
                List<Object> out = new ArrayList<>();
                for (Map<String, String> s : rows("start"))
                    out.add(o("is_login", s.get("is_login"), "id", s.get("id"), "image", rel(img(s.get("image"))),
                            "create_time", s.get("create_time"), "url", s.get("url"), "is_dump", s.get("is_dump"),
                            "status", s.get("status"), "start_time", s.get("start_time"), "is_stop", s.get("is_stop"),
                            "stop_url", s.get("stop_url")));
                return json(out);
            }
            case "interface.news-portal.example/index.php/App/getMainList": {
                List<Object> out = new ArrayList<>();
                for (Map<String, String> a : rows("ad")) if (a.get("slot").equals("main")) out.add(ad(a));
                return json(out);
            }
            case "interface.news-portal.example/index.php/App/getBendi": {
                Map<String, String> a = row("ad", "slot", "local");
                return a == null ? new Reply(200, JSON, "null".getBytes(StandardCharsets.UTF_8)) : json(ad(a));
            }
            case "interface.news-portal.example/index.php/App/getCwMain":
                return json(o("top", ad(row("ad", "slot", "cw_top")), "tp", ad(row("ad", "slot", "cw_tp"))));
            case "interface.news-portal.example/index.php/App/getOutlink": {
                List<Object> out = new ArrayList<>();
                for (Map<String, String> u : rows("outlink")) out.add(o("url", u.get("url")));
                return json(out);
            }
            case "interface.news-portal.example/index.php/App/getGong":
                return json(o("url", cfg("gong_url"), "title", cfg("gong_title"), "is_share", cfg("gong_share")));
            case "interface.news-portal.example/index.php/App/appDown":
                return json(o("version", cfg("version"), "description", cfg("version_desc"), "url", "/stub/app.apk",
                        "update_flag", cfg("update_flag"), "type", cfg("update_type")));
            case "interface.news-portal.example/index.php/App/app_desc":
                return json(o("desc", cfg("desc")));
            case "interface.news-portal.example/index.php/App/getWebTest":
                return json(o("url", cfg("webtest_url")));
            case "interface.news-portal.example/index.php/App/jiaofei": {
                List<Object> out = new ArrayList<>();
                for (Map<String, String> j : rows("payment"))
                    out.add(o("column_id", j.get("column_id"), "column_name", j.get("column_name"),
                            "url_type", j.get("url_type"), "title", j.get("title"), "id", j.get("id"),
                            "type", j.get("type"), "item", j.get("item"), "chant", j.get("chant"),
                            "image", rel(img(j.get("image")))));
                return json(out);
            }
            case "mobile.news-portal.example/app/about.php":
                return json(l(o("content", cfg("about"))));

            // ---- weather, activities, red packet
            case "www.tianqiapi.com/api/":
            case "www.tianqiapi.com/api":
                return json(weather(p));
            case "activity.news-portal.example/index.php/Home/App/news":
                return json(activities("huodong", p));
            case "activity.news-portal.example/index.php/Home/App/gongyi":
                return json(activities("gongyi", p));
            case "activity.news-portal.example/index.php/Home/App/content": {
                Map<String, String> a = row("activity", "id", id);
                if (a == null) return json(o("ErrorText", "活动不存在"));
                a.put("views", String.valueOf(num(a.get("views"), 0) + 1));
                Map<String, Object> d = activity(a);
                d.put("content", a.get("content"));
                d.put("thumb", String.join(",", thumbs(a)));
                d.put("end_date", String.valueOf(seconds(a.get("end") + ":00")));
                d.put("start_time", String.valueOf(seconds(a.get("start") + ":00")));
                d.put("end_time", String.valueOf(seconds(a.get("end") + ":00")));
                return json(d);
            }
            case "activity.news-portal.example/index.php/Home/App/getAreaList": {
                List<Object> out = new ArrayList<>();
                for (Map<String, String> a : rows("area")) out.add(o("id", a.get("id"), "name", a.get("name")));
                return json(out);
            }
            case "activity.news-portal.example/index.php/Home/App/baoming":
                return signUp(p);
            case "live.city-portal.example/Home/GetMoney":
                return json(o("Money", balance(g(p, "userID")).stripTrailingZeros().toPlainString()));
            case "live.city-portal.example/Home/GetTicketNum": {
                Map<String, String> m = row("member", "id", g(p, "userID"));
                return json(m == null ? o("state", "error", "msg", "暂无入场券", "title", cfg("ticket_title"))
                        : o("state", "ok", "msg", "入场券编号：No." + (100000 + num(m.get("id"), 0)), "title", cfg("ticket_title")));
            }
            case "live.city-portal.example/Home/ApplyCash":
                return withdraw(p);

            // ---- accounts
            case "mobile.news-portal.example/app/m_sendcode.php":
            case "mobile.news-portal.example/app/m_mobile_sendcode.php": {
                String mobile = g(p, "mobile");
                if (!mobile.matches("1\\d{10}")) return json(o("status", "fail", "msg", "手机号格式不正确"));
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile, code);
                System.out.println("[stub-sms] " + mobile + " 验证码：" + code);
                return json(o("status", "success", "msg", "验证码已发送"));
            }
            case "mobile.news-portal.example/app/m_check_verifycode.php":
                return json(l(o("result", codeOk(g(p, "mobile"), g(p, "verifycode")) ? "1" : "0")));
            case "mobile.news-portal.example/app/m_check_mobile_bind.php":
                return json(l(o("is_bind", byMobile(g(p, "tel")) != null ? "1" : "0")));
            case "mobile.news-portal.example/app/m_register.php":
                return register(p);
            case "mobile.news-portal.example/app/m_login.php":
                return login(p);
            case "mobile.news-portal.example/app/m_member.php": {
                Map<String, String> m = member(p);
                return m == null ? noLogin() : json(l(memberJson(m)));
            }
            case "mobile.news-portal.example/app/m_membersign.php":
                return signIn(p);
            case "mobile.news-portal.example/app/m_credit_log.php": {
                Map<String, String> m = member(p);
                if (m == null) return noLogin();
                List<Object> logs = new ArrayList<>();
                for (Map<String, String> c : rows("credit"))
                    if (c.get("member_id").equals(m.get("id")))
                        logs.add(0, o("title", c.get("title"), "remark", c.get("remark"), "credit1", c.get("credit1"),
                                "dateline", c.get("dateline")));
                List<Object> page = page(logs, p, 20);
                return json(page.isEmpty() ? l() : l(o("lists", page)));
            }
            case "mobile.news-portal.example/app/m_update_baseinfo.php":
                return updateBaseInfo(p);
            case "mobile.news-portal.example/app/m_update_avatar.php": {
                Map<String, String> m = member(p);
                if (m == null) return noLogin();
                if (files.isEmpty()) return err("请选择头像");
                m.put("avatar", save(files.get(0)));
                return json(l(o("member_id", m.get("id"), "avatar", pic(m.get("avatar")))));
            }
            case "mobile.news-portal.example/app/m_bind.php":
                return bind(p);
        }
        Map<String, String> page = row("page", "url", host + path);
        if (page == null) page = row("page", "url", "*" + path);
        return page == null ? null : html(page.get("title"), "<p>" + page.get("body") + "</p>");
    }

    // ---------------------------------------------------------------- news

    /** News rows matching column_id (a comma list; a row's parent column counts), weight and, when
     *  asked, keywords; sorted by sort_field/sort_type (newest first without a field); one page. */
    private List<Map<String, String>> select(Map<String, String> p, boolean byKeywords) {
        List<String> columns = list(g(p, "column_id"));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> n : rows("news")) {
            if (!columns.isEmpty() && !columns.contains(n.get("column_id")) && !columns.contains(n.get("parent"))) continue;
            if (!g(p, "weight").isEmpty() && !g(p, "weight").equals(n.get("weight"))) continue;
            if (n.get("id").equals(g(p, "exclude_id"))) continue;
            if (byKeywords && !matches(n, g(p, "keywords"))) continue;
            out.add(n);
        }
        newestFirst(out);
        final boolean asc = g(p, "sort_type").equalsIgnoreCase("asc");
        if (g(p, "sort_field").equals("weight")) {
            out.sort(Comparator.comparingInt(n -> num(n.get("weight"), 0) * (asc ? 1 : -1)));
        } else if (!g(p, "sort_field").isEmpty() && asc) {
            Collections.reverse(out);
        }
        return page(out, p, 20);
    }

    static boolean matches(Map<String, String> n, String keywords) {
        List<String> words = list(keywords);
        for (String w : words)
            if (n.get("keywords").contains(w) || n.get("title").contains(w) || n.get("brief").contains(w)) return true;
        return words.isEmpty();
    }

    private List<Object> newsList(List<Map<String, String>> rows) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> n : rows) out.add(news(n));
        return out;
    }

    private Map<String, Object> news(Map<String, String> n) {
        List<String> pics = pics(n);
        List<Object> childs = new ArrayList<>();
        if (pics.size() >= 3) for (String s : pics) childs.add(pic(s));
        String v = video(n) ? "1" : "0", id = n.get("id");
        return o("id", id, "title", n.get("title"), "brief", n.get("brief"), "outlink", n.get("outlink"),
                "comment_num", String.valueOf(commentCount(id)),
                "create_time", n.get("create_time"), "publish_time", n.get("create_time"), "click_num", n.get("click_num"),
                "is_have_video", v, "is_have_content_video", v, "is_have_indexpic", pics.isEmpty() ? "0" : "1",
                "indexpic", pics.isEmpty() ? l() : pic(pics.get(0)), "childs_data", childs.isEmpty() ? "" : childs,
                "content_url", MEDIA + "stub/news/" + id + ".html", "content_id", id, "module_id", "news",
                "column_id", n.get("column_id"), "column_name", n.get("column_name"), "weight", n.get("weight"),
                "keywords", n.get("keywords"), "video", video(n) ? vid(media(n.get("video"))) : l());
    }

    private List<Object> search(Map<String, String> p) {
        String text = g(p, "search_text");
        List<Map<String, String>> hits = new ArrayList<>();
        for (Map<String, String> n : rows("news"))
            if (!text.isEmpty() && (n.get("title").contains(text) || n.get("brief").contains(text)
                    || n.get("keywords").contains(text))) hits.add(n);
        newestFirst(hits);
        List<Object> out = new ArrayList<>();
        for (Map<String, String> n : page(hits, p, 20)) {
            List<String> pics = pics(n);
            Map<String, Object> s = o("id", n.get("id"), "title", n.get("title").replace(text, "<em>" + text + "</em>"),
                    "brief", n.get("brief"), "outlink", n.get("outlink"), "create_time", n.get("create_time"),
                    "is_have_video", video(n) ? "1" : "0", "is_have_indexpic", pics.isEmpty() ? "0" : "1",
                    "indexpic", pics.isEmpty() ? l() : pic(pics.get(0)), "click_num", n.get("click_num"),
                    "comment_num", String.valueOf(commentCount(n.get("id"))));
            if (video(n)) s.put("video", vid(media(n.get("video"))));
            out.add(s);
        }
        return out;
    }

    /** An article: its list entry plus body (one image marker per picture), material and video. */
    private Reply item(String id) {
        Map<String, String> n = row("news", "id", id);
        if (n == null) return err("内容不存在");
        n.put("click_num", String.valueOf(num(n.get("click_num"), 0) + 1));
        Map<String, Object> d = news(n);
        StringBuilder content = new StringBuilder("<p>" + n.get("content") + "</p>");
        List<Object> material = new ArrayList<>();
        List<String> pics = pics(n);
        for (int i = 0; i < pics.size(); i++) {
            content.append("<div m2o_mark=\"pic_").append(i).append("\" style=\"display:none\"></div>");
            material.add(o("pic", pic(pics.get(i))));
        }
        d.put("content", content.toString());
        d.put("material", material);
        d.put("create_time_format", n.get("create_time").substring(0, 16));
        d.put("source", n.get("source"));
        d.put("content_fromid", id);
        d.put("rid", id);
        if (!video(n)) d.put("video", "");
        return json(d);
    }

    // ---------------------------------------------------------------- comments and likes

    /** Comments on a news item or tip-off (ids of the two never overlap), newest first. */
    private List<Object> comments(String target, Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> c : rows("comment")) {
            if (!c.get("target").equals(target)) continue;
            Map<String, String> m = row("member", "id", c.get("member_id"));
            String avatar = img(m == null || m.get("avatar").isEmpty() ? "avatar.png" : m.get("avatar"));
            out.add(0, o("username", m == null ? "网友" : m.get("nick_name"), "member_info", o("avatar", pic(avatar)),
                    "pub_time", c.get("time"), "content", c.get("content")));
        }
        return page(out, p, 20);
    }

    private int commentCount(String target) {
        int n = 0;
        for (Map<String, String> c : rows("comment")) if (c.get("target").equals(target)) n++;
        return n;
    }

    private Reply commentCreate(Map<String, String> p) {
        Map<String, String> m = member(p);
        if (m == null) return noLogin();
        if (g(p, "content").trim().isEmpty()) return err("评论内容不能为空");
        String target = "";
        for (String k : new String[]{"cmid", "content_id", "contentid"})
            if (target.isEmpty() && !g(p, k).isEmpty() && !g(p, k).equals("null")) target = g(p, k);
        if (target.isEmpty()) return err("评论对象不存在");
        rows("comment").add(row("target", target, "member_id", m.get("id"), "time", now(), "content", g(p, "content")));
        credit(m, 2, "评论", "发表评论奖励");
        return json(l(o("copywriting", "评论成功", "copywriting_credit", "，积分+2")));
    }

    private int likes(String id) {
        return likes.containsKey(id) ? likes.get(id) : 0;
    }

    private Reply like(Map<String, String> p) {
        String id = g(p, "article_id");
        if (!liked.add(g(p, "access_token") + ":" + id))
            return json(o("status", "fail", "count", String.valueOf(likes(id)), "msg", "您已经点过赞了"));
        likes.put(id, likes(id) + 1);
        return json(o("status", "success", "count", String.valueOf(likes(id)), "msg", "点赞成功"));
    }

    // ---------------------------------------------------------------- tip-offs

    private List<Object> contribList(Map<String, String> p, String memberId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> c : rows("contribute")) {
            if (memberId != null ? !c.get("member_id").equals(memberId)
                    : !c.get("audit").equals("1") || !g(p, "sort_id").isEmpty() && !c.get("sort_id").equals(g(p, "sort_id")))
                continue;
            list.add(c);
        }
        newestFirst(list);
        List<Object> out = new ArrayList<>();
        for (Map<String, String> c : page(list, p, 20)) {
            Map<String, String> m = row("member", "id", c.get("member_id"));
            List<Object> pics = new ArrayList<>();
            for (String s : pics(c)) pics.add(pic(s));
            out.add(o("id", c.get("id"), "title", c.get("title"), "create_time", c.get("create_time"),
                    "avatar", avatar(m, l()), "comm_num", String.valueOf(commentCount(c.get("id"))),
                    "click_num", c.get("click_num"), "user_name", m == null ? "网友" : m.get("nick_name"),
                    "brief", c.get("brief"), "sort_id", c.get("sort_id"), "videolog", video(c) ? "1" : null,
                    "indexpic", pic2(cover(c)), "pics", video(c) || pics.isEmpty() ? null : pics));
        }
        return out;
    }

    private Reply contribDetail(String id) {
        Map<String, String> c = row("contribute", "id", id);
        if (c == null) return err("内容不存在");
        c.put("click_num", String.valueOf(num(c.get("click_num"), 0) + 1));
        Map<String, String> m = row("member", "id", c.get("member_id"));
        List<Object> pics = new ArrayList<>();
        if (!video(c)) for (String s : pics(c)) pics.add(pic2(s));
        return json(l(o("id", id, "title", c.get("title"), "avatar", avatar(m, ""),
                "indexpic", video(c) || !pics(c).isEmpty() ? pic2(cover(c)) : l(), "create_time", c.get("create_time"),
                "user_name", m == null ? "网友" : m.get("nick_name"), "text", c.get("brief"), "brief", c.get("brief"),
                "comm_num", String.valueOf(commentCount(id)), "click_num", c.get("click_num"),
                "content_url", MEDIA + "stub/contribute/" + id + ".html", "addr", c.get("addr"), "pic", pics,
                "video_url", video(c) ? l(o("mp4Url", url(c.get("video")))) : l())));
    }

    private Reply contribute(Map<String, String> p, List<Upload> files) {
        Map<String, String> m = member(p);
        if (m == null) return noLogin();
        String text = g(p, "content").trim();
        if (text.isEmpty()) return err("爆料内容不能为空");
        List<String> pics = new ArrayList<>();
        String video = "";
        for (Upload f : files) {
            if (f.type.startsWith("video/") || f.name.toLowerCase(Locale.ROOT).matches(".*\\.(mp4|3gp|mov|avi|mkv|m4v)")) video = save(f);
            else pics.add(save(f));
        }
        int id = 5000;
        for (Map<String, String> c : rows("contribute")) id = Math.max(id, num(c.get("id"), 0));
        String sort = !g(p, "sort_id").isEmpty() ? g(p, "sort_id") : video.isEmpty() ? "1" : "2";
        rows("contribute").add(row("id", String.valueOf(id + 1), "sort_id", sort, "member_id", m.get("id"),
                "title", text.length() > 20 ? text.substring(0, 20) : text, "brief", text, "create_time", now(),
                "click_num", "0", "pics", String.join(",", pics), "video", video, "audit", "1",
                "tel", g(p, "tel"), "addr", g(p, "addr")));
        credit(m, 5, "爆料", "发布爆料奖励");
        return json(l(o("copywriting", "爆料成功", "copywriting_credit", "，积分+5")));
    }

    private String cover(Map<String, String> c) {
        List<String> pics = pics(c);
        return pics.isEmpty() ? img("cover-" + c.get("id") + ".png") : pics.get(0);
    }

    private String save(Upload f) {
        String path = "upload/" + (uploads.size() + 1) + "/" + f.name.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(path, f);
        return path;
    }

    // ---------------------------------------------------------------- live TV and radio

    private Map<String, Object> channel(Map<String, String> c) {
        List<String[]> progs = programmeList(c);
        int cur = current(progs);
        return o("id", c.get("id"), "name", c.get("name"), "m3u8", live(c),
                "logo", o("square", pic(img(c.get("logo")))),
                "cur_program", o("start_time", progs.get(cur)[0], "program", progs.get(cur)[1]),
                "channel_stream", l(o("name", c.get("stream"))));
    }

    /** A channel's programmes on day today+zone: aired ones play back, the current one is live. */
    private List<Object> programs(Map<String, String> c, int zone) {
        List<Object> out = new ArrayList<>();
        if (c == null) return out;
        List<String[]> progs = programmeList(c);
        int cur = zone == 0 ? current(progs) : zone < 0 ? progs.size() : -1;
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, zone);
        String d = new SimpleDateFormat("yyyyMMdd").format(date.getTime());
        for (int i = 0; i < progs.size(); i++) {
            String m3u8 = zone == 0 && i == cur ? live(c) : i < cur ? url(media("play-" + c.get("id") + "-" + d + "-" + i + ".m3u8")) : "";
            String now = zone == 0 && i == cur ? "1" : "0";
            out.add(o("id", c.get("id") + d + i, "theme", progs.get(i)[1], "start", progs.get(i)[0],
                    "now_play", now, "display", now, "m3u8", m3u8));
        }
        return out;
    }

    static List<String[]> programmeList(Map<String, String> c) {
        List<String[]> out = new ArrayList<>();
        for (String s : c.get("programs").split(";")) out.add(s.trim().split(" ", 2));
        return out;
    }

    static int current(List<String[]> progs) {
        String now = new SimpleDateFormat("HH:mm").format(new java.util.Date());
        int cur = 0;
        for (int i = 0; i < progs.size(); i++) if (progs.get(i)[0].compareTo(now) <= 0) cur = i;
        return cur;
    }

    private String live(Map<String, String> c) {
        return url(media("live-" + c.get("id") + ".m3u8"));
    }

    // ---------------------------------------------------------------- accounts

    private Map<String, String> member(Map<String, String> p) {
        String id = tokens.get(g(p, "access_token"));
        return id == null ? null : row("member", "id", id);
    }

    private Map<String, String> byMobile(String mobile) {
        return mobile.isEmpty() ? null : row("member", "mobile", mobile);
    }

    private boolean codeOk(String mobile, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(mobile));
    }

    private Map<String, String> newMember(String name, String password, String mobile, String nick, String type, String unionid) {
        int id = 0;
        for (Map<String, String> m : rows("member")) id = Math.max(id, num(m.get("id"), 0));
        Map<String, String> m = row("id", String.valueOf(id + 1), "member_name", name, "password", password, "mobile", mobile,
                "nick_name", nick, "email", "", "credit", "0", "avatar", "", "type", type, "unionid", unionid);
        rows("member").add(m);
        return m;
    }

    private Reply login(Map<String, String> p) {
        Map<String, String> m = null;
        String type = g(p, "type"), uid = !g(p, "unionid").isEmpty() ? g(p, "unionid") : g(p, "openid");
        if (!uid.isEmpty()) {
            for (Map<String, String> x : rows("member"))
                if (x.get("type").equals(type) && x.get("unionid").equals(uid)) m = x;
            if (m == null) {
                m = newMember(g(p, "member_name"), "", "", g(p, "nick_name").isEmpty() ? "网友" : g(p, "nick_name"), type, uid);
                m.put("avatar", g(p, "avatar_url"));
            }
        } else {
            String name = g(p, "member_name");
            m = name.isEmpty() ? null : row("member", "member_name", name);
            if (m == null) m = byMobile(name);
            if (m == null) return err("用户不存在");
            if (m.get("password").isEmpty() || !m.get("password").equals(g(p, "password"))) return err("密码错误");
        }
        return json(l(loginJson(m, token(m), "登录成功")));
    }

    private Reply register(Map<String, String> p) {
        String name = g(p, "member_name"), password = g(p, "password"), code = g(p, "mobile_verifycode");
        String type = g(p, "type").isEmpty() ? "shouji" : g(p, "type");
        String mobile = name.matches("1\\d{10}") ? name : g(p, "mobile");
        if (name.isEmpty() || password.isEmpty()) return err("用户名和密码不能为空");
        if (!codeOk(mobile, code)) return err("验证码错误");
        if (row("member", "member_name", name) != null || byMobile(mobile) != null) return err("该用户已注册");
        smsCodes.remove(mobile);
        String nick = "网友" + (mobile.length() > 4 ? mobile.substring(mobile.length() - 4) : name);
        Map<String, String> m = newMember(name, password, mobile, nick, type, "");
        credit(m, 10, "注册", "新用户注册奖励");
        return json(l(loginJson(m, token(m), "注册成功")));
    }

    private Reply bind(Map<String, String> p) {
        Map<String, String> m = member(p);
        if (m == null) return noLogin();
        String mobile = g(p, "platform_id");
        if (!codeOk(mobile, g(p, "mobile_verifycode"))) return err("验证码错误");
        Map<String, String> other = byMobile(mobile);
        if (other != null && other != m) return err("该手机号已绑定其他账号");
        smsCodes.remove(mobile);
        m.put("mobile", mobile);
        return json(l(loginJson(m, g(p, "access_token"), "绑定成功")));
    }

    private Reply signIn(Map<String, String> p) {
        Map<String, String> m = member(p);
        if (m == null) return noLogin();
        String today = day.format(new java.util.Date());
        if (today.equals(m.get("signed"))) return err("今天已经签到过了");
        m.put("signed", today);
        credit(m, 5, "签到", "每日签到奖励");
        return json(o("member_info", o("member_id", m.get("id"), "nick_name", m.get("nick_name"),
                "credit", o("credit1", m.get("credit"))), "copywriting", "签到成功，积分+5"));
    }

    private Reply updateBaseInfo(Map<String, String> p) {
        Map<String, String> m = member(p);
        if (m == null) return noLogin();
        if (!g(p, "password").isEmpty()) {
            if (!m.get("password").equals(g(p, "old_password"))) return err("原密码错误");
            m.put("password", g(p, "password"));
        }
        if (!g(p, "nick_name").isEmpty()) m.put("nick_name", g(p, "nick_name"));
        if (!g(p, "email").isEmpty()) m.put("email", g(p, "email"));
        return json(l(memberJson(m)));
    }

    private String token(Map<String, String> m) {
        String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(t, m.get("id"));
        return t;
    }

    private void credit(Map<String, String> m, int points, String title, String remark) {
        m.put("credit", String.valueOf(num(m.get("credit"), 0) + points));
        rows("credit").add(row("member_id", m.get("id"), "title", title, "remark", remark, "credit1", "+" + points,
                "dateline", now().substring(0, 16)));
    }

    private Map<String, Object> loginJson(Map<String, String> m, String token, String copywriting) {
        return o("is_bind_mobile", m.get("mobile").isEmpty() ? "0" : "1", "access_token", token, "email", m.get("email"),
                "member_name", m.get("member_name"), "member_id", m.get("id"), "nick_name", m.get("nick_name"),
                "platform_id", m.get("unionid").isEmpty() ? m.get("member_name") : m.get("unionid"),
                "copywriting", copywriting, "copywriting_credit", "", "gid", "1", "gradeid", "1",
                "mobile", m.get("mobile"), "type", m.get("type"), "avatar", avatar(m, ""));
    }

    private Map<String, Object> memberJson(Map<String, String> m) {
        return o("member_id", m.get("id"), "member_name", m.get("member_name"), "nick_name", m.get("nick_name"),
                "email", m.get("email"), "mobile", m.get("mobile"), "is_bind_mobile", m.get("mobile").isEmpty() ? "0" : "1",
                "avatar", avatar(m, ""), "credit", o("credit1", m.get("credit")));
    }

    private Object avatar(Map<String, String> m, Object none) {
        return m == null || m.get("avatar").isEmpty() ? none : pic(img(m.get("avatar")));
    }

    private Reply noLogin() {
        return err("登录已失效，请重新登录");
    }

    // ---------------------------------------------------------------- activities, red packet, weather

    private List<Object> activities(String kind, Map<String, String> p) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> a : rows("activity")) if (a.get("kind").equals(kind)) list.add(a);
        list.sort(Comparator.comparing((Map<String, String> a) -> a.get("start")).reversed());
        List<Object> out = new ArrayList<>();
        int from = num(g(p, "firstRow"), 0), to = Math.min(list.size(), from + num(g(p, "listRows"), 10));
        for (int i = from; i < to; i++) out.add(activity(list.get(i)));
        return out;
    }

    private Map<String, Object> activity(Map<String, String> a) {
        int num = num(a.get("num"), 0);
        // num is the places left ("还剩N个名额"): each sign-up takes one
        for (Map<String, String> s : rows("signup")) if (s.get("id").equals(a.get("id"))) num--;
        return o("id", a.get("id"), "thumb", thumbs(a).get(0), "name", a.get("name"), "address", a.get("address"),
                "create_time", a.get("create_time"), "views", a.get("views"),
                "start_date", String.valueOf(seconds(a.get("start") + ":00")), "num", String.valueOf(num));
    }

    /** Image paths of an activity; the detail gives all of them comma-separated, a list entry the first. */
    private List<String> thumbs(Map<String, String> a) {
        List<String> out = new ArrayList<>();
        for (String t : list(a.get("thumb"))) out.add(rel(img(t)));
        return out;
    }

    private Reply signUp(Map<String, String> p) {
        if (row("activity", "id", g(p, "id")) == null) return json(o("msg", "活动不存在"));
        if (g(p, "phone").isEmpty()) return json(o("msg", "请填写联系电话"));
        // the app sends its access token as userId: one member, whatever the token
        String user = g(tokens, g(p, "userId"));
        for (Map<String, String> s : rows("signup"))
            if (s.get("id").equals(g(p, "id")) && (s.get("phone").equals(g(p, "phone"))
                    || !user.isEmpty() && s.get("userId").equals(user)))
                return json(o("msg", "您已报名，请勿重复报名"));
        rows("signup").add(row("id", g(p, "id"), "userId", user, "area", g(p, "area"), "name", g(p, "name"),
                "address", g(p, "address"), "phone", g(p, "phone")));
        return json(o("msg", "报名成功"));
    }

    private BigDecimal balance(String memberId) {
        if (!money.containsKey(memberId))
            money.put(memberId, row("member", "id", memberId) == null ? BigDecimal.ZERO : new BigDecimal(cfg("hongbao")));
        return money.get(memberId);
    }

    private Reply withdraw(Map<String, String> p) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(g(p, "money"));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (g(p, "account").isEmpty()) return json(o("state", "error", "msg", "账号不能为空"));
        BigDecimal have = balance(g(p, "userID"));
        if (amount.signum() <= 0 || amount.compareTo(have) > 0) return json(o("state", "error", "msg", "余额不足"));
        money.put(g(p, "userID"), have.subtract(amount));
        rows("withdraw").add(row("userID", g(p, "userID"), "method", g(p, "method"), "account", g(p, "account"),
                "money", amount.toPlainString(), "time", now()));
        return json(o("state", "ok", "msg", "提现申请已提交，请等待审核"));
    }

    /** Seven days from today, one seed row per day; the hourly curve runs between the day's low and high. */
    private Map<String, Object> weather(Map<String, String> p) {
        String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar c = Calendar.getInstance();
        List<Object> days = new ArrayList<>();
        for (Map<String, String> w : rows("weather")) {
            int hi = num(w.get("tem1"), 20), lo = num(w.get("tem2"), 10);
            List<Object> hours = new ArrayList<>();
            for (int h = 8; h < 32; h += 3)
                hours.add(o("hours", String.format("%02d时", h % 24), "tem", String.valueOf(lo + Math.round((hi - lo) * Math.max(0, 1 - Math.abs(h - 14) / 12f)))));
            days.add(o("date", day.format(c.getTime()), "week", weeks[c.get(Calendar.DAY_OF_WEEK) - 1], "wea", w.get("wea"),
                    "tem", String.valueOf((hi + lo) / 2), "tem1", String.valueOf(hi), "tem2", String.valueOf(lo),
                    "humidity", w.get("humidity"), "index", l(o("title", "穿衣指数", "desc", w.get("tip"))), "hours", hours));
            c.add(Calendar.DATE, 1);
        }
        Map<String, String> city = row("city", "id", g(p, "cityid"));
        return o("cityid", g(p, "cityid"), "city", city == null ? "" : city.get("name"), "data", days);
    }

    // ---------------------------------------------------------------- files and pages under /stub/

    private Reply serve(String path) throws IOException {
        if (uploads.containsKey(path)) return new Reply(200, uploads.get(path).type, uploads.get(path).data);
        if (path.equals("app.apk")) return new Reply(200, "application/vnd.android.package-archive", "PK\u0003\u0004stub-apk".getBytes(StandardCharsets.ISO_8859_1));
        if (path.startsWith("img/")) {
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            int rgb = path.hashCode() & 0xFFFFFF | 0x404040;
            for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, rgb);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new Reply(200, "image/png", png.toByteArray());
        }
        if (path.startsWith("media/") && path.endsWith(".m3u8"))
            return new Reply(200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg0.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
        if (path.startsWith("media/")) return new Reply(200, path.endsWith(".mp3") ? "audio/mpeg" : "video/mp4", new byte[64]);
        Matcher m = Pattern.compile("(news|contribute)/(\\d+)\\.html").matcher(path);
        if (m.matches()) {
            Map<String, String> r = row(m.group(1), "id", m.group(2));
            return r == null ? null : html(r.get("title"), "<p>" + (r.containsKey("content") ? r.get("content") : r.get("brief")) + "</p>");
        }
        return null;
    }

    static Reply html(String title, String body) {
        return new Reply(200, HTML, ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- small helpers

    private List<Map<String, String>> rows(String section) {
        return db.computeIfAbsent(section, k -> new ArrayList<>());
    }

    private Map<String, String> row(String section, String field, String value) {
        for (Map<String, String> r : rows(section)) if (value.equals(r.get(field))) return r;
        return null;
    }

    static Map<String, String> row(String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        return r;
    }

    private String cfg(String key) {
        Map<String, String> r = row("config", "key", key);
        return r == null ? "" : r.get("value");
    }

    private Map<String, Object> ad(Map<String, String> a) {
        return a == null ? o() : o("is_share", a.get("is_share"), "id", a.get("id"), "title", a.get("title"),
                "image", rel(img(a.get("image"))), "http_url", a.get("http_url"), "location", a.get("location"),
                "is_login", a.get("is_login"));
    }

    private void newestFirst(List<Map<String, String>> list) {
        list.sort(Comparator.comparing((Map<String, String> r) -> r.get("create_time"))
                .thenComparingInt(r -> num(r.get("id"), 0)).reversed());
    }

    static <T> List<T> page(List<T> list, Map<String, String> p, int count) {
        int from = Math.min(list.size(), Math.max(0, num(g(p, "offset"), 0)));
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + num(g(p, "count"), count))));
    }

    private long seconds(String t) {
        try {
            return time.parse(t).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    private String now() {
        return time.format(new java.util.Date());
    }

    static String g(Map<String, String> m, String k) {
        String v = m.get(k);
        return v == null ? "" : v;
    }

    static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static List<String> list(String commaList) {
        List<String> out = new ArrayList<>();
        for (String s : commaList.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    static boolean video(Map<String, String> r) {
        return !g(r, "video").isEmpty();
    }

    /** Picture paths of a row: a bare name is under img/, an upload keeps its own path. */
    static List<String> pics(Map<String, String> r) {
        List<String> out = new ArrayList<>();
        for (String s : list(g(r, "pics"))) out.add(img(s));
        return out;
    }

    static String img(String name) {
        return name.contains("/") ? name : "img/" + name;
    }

    static String media(String name) {
        return name.contains("/") ? name : "media/" + name;
    }

    /** Full URL of a file under /stub/. */
    static String url(String path) {
        return path.startsWith("http") ? path : MEDIA + "stub/" + media(path);
    }

    /** Path under /stub/ for answers whose callers put a host in front. */
    static String rel(String path) {
        return "/stub/" + path;
    }

    /** PIC: host + dir + filepath + filename is the URL. */
    static Map<String, Object> pic(String path) {
        if (path.startsWith("http")) return o("host", path, "dir", "", "filepath", "", "filename", "");
        int i = path.lastIndexOf('/');
        return o("host", MEDIA, "dir", "stub/" + path.substring(0, i + 1), "filepath", "", "filename", path.substring(i + 1));
    }

    /** PIC with the keys file_path and file_name. */
    static Map<String, Object> pic2(String path) {
        int i = path.lastIndexOf('/');
        return o("host", MEDIA, "dir", "stub/" + path.substring(0, i + 1), "file_path", "", "file_name", path.substring(i + 1));
    }

    /** VID: host + "/" + filepath + filename is the URL. */
    static Map<String, Object> vid(String path) {
        int i = path.lastIndexOf('/');
        return o("host", MEDIA.substring(0, MEDIA.length() - 1), "filepath", "stub/" + path.substring(0, i + 1),
                "filename", path.substring(i + 1));
    }

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static List<Object> l(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    static Reply err(String text) {
        return json(o("ErrorText", text));
    }

    static Reply json(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return new Reply(200, JSON, sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (sb.charAt(sb.length() - 1) != '{') sb.append(',');
                write(sb, e.getKey());
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            for (Object item : (Collection<?>) v) {
                if (sb.charAt(sb.length() - 1) != '[') sb.append(',');
                write(sb, item);
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }
}
