/*
 * A stand-in for the app's own backend (the hosts in AppGlobal.Server_Api and Server_App), because
 * the real server cannot be had here. One in-memory HTTP server on a free loopback port answers the
 * "/api/..." calls in the envelope the app reads ({"resultDict":{"result":"1","message":"",...}}),
 * the OAuth-style "/api/Login", the photos it keeps, and the few plain web pages the web shells
 * load. State starts from the seed files under /backend/ on the class path and changes with
 * every request.
 *
 * Seed login: demo@dating-app.example / demo1234 (志明, male, e-mail confirmed, one photo, no VIP).
 * Seed member 春嬌 has already liked him, so his like back makes a match; she has also liked his
 * blog post, which left him an unread blog notice. A second login, weilun@dating-app.example /
 * demo1234 (偉倫, male), has not confirmed his e-mail yet. 家豪 has liked 曉慧, so she leads the
 * "hot" member listing ("outstanding", most liked first).
 *
 * Rules kept in the server (see the handlers): tokens live 86400 s; members without VIP get
 * 20 likes (passes are free) and 10 delivered messages a day and see 3 visitors (browse-record
 * code 4, locked, beyond that; code 2 while they have no photo); hiding photos needs VIP; posting a
 * blog, liking one or sending a chat needs a confirmed e-mail (error with showPopUpType 5).
 * Nothing grants VIP except GooglePlay/Add with a purchase token a test registered through
 * acceptPurchaseToken.
 *
 * Test hooks (public methods), for parts no app call can play:
 * setWebViewMode, setRegisterPage, setAppStatus, setAnnouncement, setUseAppBlocked, setPrompt,
 * acceptPurchaseToken, lastMail, sendEdm, sendMessage, removePhotos, log, visit, setConfig,
 * setGiveScoreCampaign, setDailyYesNoLimit, setPageSize.
 */
package com.galtetia.backend;

import com.galtetia.backend.Json.Dict;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    public static final String SEED_EMAIL = "demo@dating-app.example";
    public static final String SEED_PASSWORD = "demo1234";

    enum Auth { NONE, OPTIONAL, REQUIRED }

    interface Handler {
        Object handle(Call call) throws Exception;
    }

    private static final class Route {
        final Auth auth;
        final boolean raw;
        final Handler handler;

        Route(Auth auth, boolean raw, Handler handler) {
            this.auth = auth;
            this.raw = raw;
            this.handler = handler;
        }
    }

    /**
     * One request: query and body parameters merged (body wins), uploaded files, cookies, and the
     * member its bearer token belongs to. Handlers may set status and add response headers.
     */
    static final class Call {
        final String method, path, remote;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        final Headers responseHeaders;
        String bearer;
        Store.User me;
        int status = 200;

        Call(HttpExchange ex, String path) {
            this.method = ex.getRequestMethod();
            this.path = path;
            this.remote = ex.getRemoteAddress().getAddress().getHostAddress();
            this.responseHeaders = ex.getResponseHeaders();
        }

        /** A parameter, "" when absent or sent as the text "null" (the app may post a null value). */
        String s(String key) {
            String v = params.get(key);
            return v == null || v.equals("null") ? "" : v.trim();
        }

        boolean flag(String key) {
            return s(key).equalsIgnoreCase("true") || s(key).equals("1");
        }
    }

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final String mUrl;
    final Store mStore;
    private final Map<String, Route> mRoutes = new HashMap<>();
    private final Map<String, byte[]> mImages = new HashMap<>();

    private BackendServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
        mStore = new Store(mUrl);
        AccountApi account = new AccountApi(this);
        account.register();
        new MemberApi(this, account).register();
        new ChatApi(this).register();
        new ContentApi(this).register();
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::exchange);
    }

    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer();
        server.mServer.start();
        return server;
    }

    /** "http://127.0.0.1:<port>", also what General/GetAppURL hands out for both hosts. */
    public String url() {
        return mUrl;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    // region Test hooks

    /** General/UseWebViewOrNative answers "webview" instead of "native" while this is on. */
    public void setWebViewMode(boolean webView) {
        synchronized (mStore) {
            mStore.mWebViewMode = webView;
        }
    }

    /** The landing form General/GetRegisterPage names: Full, Simple, FBOnlyFull or FBOnlySimple. */
    public void setRegisterPage(String page) {
        synchronized (mStore) {
            mStore.mRegisterPage = page;
        }
    }

    /** The app status every status reply carries: forceUpdate "0" none, "1" forced, "2" optional. */
    public void setAppStatus(String forceUpdate, boolean maintenance, String message) {
        synchronized (mStore) {
            mStore.mForceUpdate = forceUpdate;
            mStore.mMaintenance = maintenance;
            mStore.mStatusMessage = message;
        }
    }

    /** A promo image the app status carries with the links it opens; a null image clears it. */
    public void setAnnouncement(String image, String... linkUrls) {
        synchronized (mStore) {
            mStore.mStatusImage = image;
            mStore.mStatusLinks = Arrays.asList(linkUrls);
        }
    }

    /** The status's useAppRights: while blocked, the app may not be used for reconnectSeconds. */
    public void setUseAppBlocked(boolean blocked, int reconnectSeconds) {
        synchronized (mStore) {
            mStore.mCanUseApp = !blocked;
            mStore.mReconnectInterval = reconnectSeconds;
        }
    }

    /**
     * What the server logged of one kind, oldest first: "device" (push token registrations),
     * "exception" (uploaded exception logs), "notification" (push taps).
     */
    public List<Map<String, Object>> log(String kind) {
        synchronized (mStore) {
            List<Map<String, Object>> entries = new ArrayList<>();
            for (Dict d : mStore.mLog)
                if (kind.equals(d.get("kind")))
                    entries.add(new LinkedHashMap<>(d));
            return entries;
        }
    }

    /**
     * A web prompt General/ShowWebview shows once to each member (and to anonymous callers while
     * set); a null url means the server's own /Prompt page. A null title clears it.
     */
    public void setPrompt(String title, String url) {
        synchronized (mStore) {
            mStore.mPromptTitle = title;
            mStore.mPromptUrl = url == null ? mUrl + "/Prompt" : url;
            mStore.mPromptShownTo.clear();
        }
    }

    /** Tells the server Google Play verified this purchase token for this product. */
    public void acceptPurchaseToken(String token, String productId) {
        synchronized (mStore) {
            mStore.mAcceptedPurchases.put(token, productId);
        }
    }

    /** The link in the last e-mail sent to this address (confirmation, reset or EDM), or null. */
    public String lastMail(String email) {
        synchronized (mStore) {
            return mStore.mMailbox.get(email.toLowerCase());
        }
    }

    /**
     * A message another member's own app sends (a seed member's address is his members.json key
     * + "@seed.dating-app.example"); type is "text", "image" or "sticker", whose text is then the
     * picture's URL.
     */
    public void sendMessage(String fromEmail, String toEmail, String text, String type) {
        synchronized (mStore) {
            mStore.addMessage(mStore.byEmail(fromEmail), mStore.byEmail(toEmail), text).type = type;
        }
    }

    /** The member removes all his photos, as his own app would. */
    public void removePhotos(String email) {
        synchronized (mStore) {
            String pkey = mStore.byEmail(email).pkey;
            mStore.mPhotos.values().removeIf(p -> p.owner.equals(pkey));
        }
    }

    /** Sends a marketing e-mail (EDM) whose link logs its member in; returns that link. */
    public String sendEdm(String email) {
        synchronized (mStore) {
            Store.User u = mStore.byEmail(email);
            if (u == null)
                return null;
            String link = mUrl + "/account/EmailAccess?type=EDM&userKey=" + u.pkey + "&Token="
                    + mStore.issueTokens(u).get("access_token");
            mStore.mail(u.email, link);
            return link;
        }
    }

    /** Another member's own app opens this member's profile, which records a visit as Member/GetProfile does. */
    public void visit(String visitorEmail, String visitedEmail) {
        synchronized (mStore) {
            Store.User visitor = mStore.byEmail(visitorEmail), visited = mStore.byEmail(visitedEmail);
            Store.Visit v = mStore.mVisits.computeIfAbsent(visited.pkey + ">" + visitor.pkey, k -> new Store.Visit());
            v.visited = visited.pkey;
            v.visitor = visitor.pkey;
            v.time = System.currentTimeMillis();
            v.read = false;
        }
    }

    /** One value of the app configuration handed out at login (a section of apptypes.json). */
    public void setConfig(String section, String key, String value) {
        synchronized (mStore) {
            ((Dict) mStore.mConfig.get(section)).put(key, value);
        }
    }

    /**
     * The give-score campaign a locked browse-record listing offers instead of VIP: "5" unlock by
     * a promo code, "6" by a store comment, null none (code 4).
     */
    public void setGiveScoreCampaign(String resultCode) {
        synchronized (mStore) {
            mStore.mGiveScoreCampaign = resultCode;
        }
    }

    /** Members without VIP get this many likes a day (20 unless set); passes are not counted. */
    public void setDailyYesNoLimit(int clicks) {
        synchronized (mStore) {
            mStore.mFreeYesNoPerDay = clicks;
        }
    }

    /** Paged listings send this many entries a page (20 unless set). */
    public void setPageSize(int size) {
        synchronized (mStore) {
            mStore.mPageSize = size;
        }
    }

    // endregion

    // region Plumbing

    void route(String path, Auth auth, Handler handler) {
        mRoutes.put(path.toLowerCase(), new Route(auth, false, handler));
    }

    /** A route whose reply is written as returned, without the resultDict envelope. */
    void rawRoute(String path, Auth auth, Handler handler) {
        mRoutes.put(path.toLowerCase(), new Route(auth, true, handler));
    }

    /** Runs an API handler for a web page that does the same job (the sign-up form). */
    Dict invoke(String path, Call call) throws Exception {
        return (Dict) mRoutes.get(path.toLowerCase()).handler.handle(call);
    }

    static Dict ok() {
        return ok("");
    }

    static Dict ok(String message) {
        return new Dict().with("result", "1").with("message", message);
    }

    static Dict fail(String message) {
        return new Dict().with("result", "0").with("message", message);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            // The app builds photo URLs as Server_App + "/" + "/images/...", and a target starting
            // with "//" would parse as an authority, so the path is cut from the raw text.
            String target = ex.getRequestURI().toString();
            String path = target.replaceFirst("[?#].*", "").replaceAll("/{2,}", "/");
            Call call = new Call(ex, path);
            readParams(ex, call);
            Object reply;
            String type;
            synchronized (mStore) {
                if (path.startsWith("/api/")) {
                    reply = api(call, path.substring(5));
                    type = "application/json; charset=utf-8";
                } else if (path.startsWith("/photos/") || path.startsWith("/images/")) {
                    reply = image(call, path);
                    type = reply instanceof byte[] ? contentType((byte[]) reply) : "text/plain; charset=utf-8";
                } else {
                    reply = WebPages.serve(this, call);
                    type = "text/html; charset=utf-8";
                }
            }
            byte[] body = reply instanceof byte[] ? (byte[]) reply
                    : (reply instanceof String ? (String) reply : Json.write(reply)).getBytes(StandardCharsets.UTF_8);
            send(ex, call.status, type, body);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    Json.write(new Dict().with("Message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object api(Call call, String name) throws Exception {
        Route route = mRoutes.get(name.toLowerCase());
        if (route == null) {
            call.status = 404;
            return new Dict().with("Message", "No HTTP resource was found that matches the request URI '/api/" + name + "'.");
        }
        if (call.bearer != null)
            call.me = mStore.byAccessToken(call.bearer);
        if (route.auth == Auth.REQUIRED && call.me == null) {
            call.status = 401;
            return new Dict().with("Message", "Authorization has been denied for this request.");
        }
        if (call.me != null)
            call.me.lastActive = System.currentTimeMillis();
        Object reply = route.handler.handle(call);
        if (route.raw)
            return reply;
        Dict dict = (Dict) reply;
        dict.putIfAbsent("message", "");
        dict.putIfAbsent("redirectActionType", 0);
        dict.putIfAbsent("showPopUpType", 0);
        return new Dict().with("resultDict", dict);
    }

    private static final Pattern PHOTO = Pattern.compile("/photos/p(\\d+)_s\\d+\\.\\w+");

    /** Uploaded and seed photos by key (any size suffix), and generated placeholders under /images/. */
    private Object image(Call call, String path) {
        Matcher m = PHOTO.matcher(path);
        if (m.matches()) {
            Store.Photo p = mStore.mPhotos.get(m.group(1));
            if (p != null)
                return p.bytes;
        } else if (path.startsWith("/images/")) {
            String name = path.toLowerCase();
            int rgb = name.contains("nophoto") ? 0xBBBBBB : name.contains("system") ? 0x8E5FB0
                    : name.contains("more") ? 0x999999 : name.contains("/browserecord/f") ? 0xE8B4C4 : 0xB4C8E8;
            return mImages.computeIfAbsent(name, k -> Png.portrait(rgb, 96));
        }
        call.status = 404;
        return "Not found";
    }

    private static String contentType(byte[] b) {
        if (b.length > 3 && b[0] == (byte) 0x89 && b[1] == 'P')
            return "image/png";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F')
            return "image/gif";
        if (b.length > 11 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B')
            return "image/webp";
        return "image/jpeg";
    }

    private static void readParams(HttpExchange ex, Call call) throws IOException {
        Headers h = ex.getRequestHeaders();
        String auth = h.getFirst("Authorization");
        if (auth != null && auth.toLowerCase().startsWith("bearer "))
            call.bearer = auth.substring(7).trim();
        String cookie = h.getFirst("Cookie");
        if (cookie != null)
            for (String pair : cookie.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    call.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        form(ex.getRequestURI().getRawQuery(), call.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = h.getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data"))
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replaceFirst(";.*", "").replace("\"", ""), call);
        else
            form(new String(body, StandardCharsets.UTF_8), call.params);
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty())
            return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty())
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Parts with a filename, and the "uploadfile" image in any case, go to files; others to params. */
    private static void multipart(byte[] body, String boundary, Call call) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headStart);
            if (next < 0 || headStart > body.length)
                break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (name.find()) {
                    if (head.contains("filename=") || name.group(1).equals("uploadfile"))
                        call.files.put(name.group(1), content);
                    else
                        call.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0)
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        ex.close();
    }

    // endregion
}
