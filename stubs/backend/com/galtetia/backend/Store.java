/*
 * Part of the stand-in for the app's own backend (see BackendServer): the in-memory state every
 * handler reads and changes, the seed loading and the JSON shapes of members, photos and blogs,
 * because the real server and its database cannot be had here.
 */
package com.galtetia.backend;

import com.galtetia.backend.Json.Dict;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * All times are kept as epoch milliseconds and written as GMT+8 text, the zone the app's
 * MemberHelper reads server dates in. Every access happens under the lock BackendServer takes on
 * this object.
 */
final class Store {

    static final ZoneOffset ZONE = ZoneOffset.ofHours(8);
    static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZONE);
    static final DateTimeFormatter MILLIS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS").withZone(ZONE);
    static final long DAY = 86_400_000L;
    static final int TOKEN_SECONDS = 86400;
    static final int PAGE_SIZE = 20;
    /** The page size page() uses: PAGE_SIZE unless a test set another for this server. */
    int mPageSize = PAGE_SIZE;
    /** Daily limits for members without VIP. */
    static final int FREE_YES_NO_PER_DAY = 20;
    static final int FREE_MESSAGES_PER_DAY = 10;
    /** Visitors a member without VIP may see; more give browse-record code 4 (locked). */
    static final int FREE_BROWSE_RECORDS = 3;
    static final String SYSTEM_KEY = "0";

    static final class User {
        String pkey, randomKey, email, password = "";
        String name = "", gender = "", birthday = "", location = "", height = "", occupation = "",
                salary = "", educationLevel = "", religion = "", smoke = "", personality = "",
                language = "", interest = "", loverCriteria = "", ageFrom = "", ageTo = "",
                heightFrom = "", heightTo = "", profile = "";
        String facebook = "", whatsApp = "", line = "", weChat = "", weibo = "", instagram = "";
        int receiveEmailNotifyInterval, receiveNotifyMsgInterval, receiveBrowseNotifyInterval,
                receiveYNNotifyInterval, receiveBlogLikeNotifyInterval;
        boolean enableNotificationSound = true, enableNotificationVibrate = true, subscribeEDM = true,
                accActive = true, emailConfirmed, deleted, system, photosHidden, fillContentAsked;
        String displayCulture = "zh-TW", listingViewType = "grid", deviceToken = "";
        Boolean receiveChinese;
        long created, lastActive, vipUntil;
        long lastPromoteDay = -1;
        String emailCode = "", resetCode = "";
        String bcTemplateKey = "", bcCustomMessage = "", bcApproval = "null";
        boolean bcUsedByYesNo, bcUsedByUserBCChat, bcShowSelectMessage = true;

        boolean isVip(long now) {
            return vipUntil > now;
        }

        boolean female() {
            return gender.equals("female");
        }
    }

    static final class Token {
        final String value, pkey, refresh;
        final long expires;

        Token(String value, String pkey, String refresh, long expires) {
            this.value = value;
            this.pkey = pkey;
            this.refresh = refresh;
            this.expires = expires;
        }
    }

    static final class Photo {
        String pkey, owner, ext;
        byte[] bytes;
        long created;
        boolean main;
        String[] crop;
    }

    static final class Msg {
        String pkey, from, to, text, type = "text", actionURL = "", actionText = "";
        long time;
        boolean read, canSent = true, byUserBC;
        final Set<String> removedBy = new HashSet<>();
    }

    static final class Blog {
        String pkey, owner, content;
        long time;
        final Set<String> likers = new LinkedHashSet<>();
    }

    static final class Notice {
        String pkey, owner, liker, blog;
        long time;
        boolean read;
    }

    static final class Visit {
        String visited, visitor;
        long time;
        boolean read;
    }

    static final class Click {
        String from, to;
        boolean yes, seenByTarget, matchSeen;
        long time;
    }

    static final class Payment {
        String pkey, owner, productId, orderId, purchaseToken, currency, amount, refNum;
        int months;
        boolean subscription;
        long created, cancelled;
    }

    // Settings only the test hooks change.
    boolean mWebViewMode;
    /** General/GetRegisterPage's page: Full, Simple, FBOnlyFull or FBOnlySimple. */
    String mRegisterPage = "Full";
    String mForceUpdate = "0";
    boolean mMaintenance;
    String mStatusMessage = "";
    String mStatusImage;
    List<String> mStatusLinks = List.of();
    boolean mCanUseApp = true;
    int mReconnectInterval;
    String mPromptTitle, mPromptUrl;
    final Set<String> mPromptShownTo = new HashSet<>();
    final Map<String, String> mAcceptedPurchases = new HashMap<>();
    /** Browse-record code a locked listing carries instead of 4 ("5" or "6"), or null. */
    String mGiveScoreCampaign;
    int mFreeYesNoPerDay = FREE_YES_NO_PER_DAY;

    // Seed data.
    final Map<String, Map<String, String>> mSelections = new LinkedHashMap<>();
    final Dict mConfig = new Dict();
    final List<Object> mFaq, mPlans, mTemplates;

    // State.
    final Map<String, User> mUsers = new LinkedHashMap<>();
    final Map<String, Token> mTokens = new HashMap<>();
    final Map<String, Photo> mPhotos = new LinkedHashMap<>();
    final List<Msg> mMessages = new ArrayList<>();
    final Map<String, Blog> mBlogs = new LinkedHashMap<>();
    final List<Notice> mNotices = new ArrayList<>();
    final Map<String, Visit> mVisits = new LinkedHashMap<>();
    final Map<String, Click> mClicks = new LinkedHashMap<>();
    final Set<String> mBookmarks = new LinkedHashSet<>();
    final Set<String> mBlocks = new LinkedHashSet<>();
    final Map<String, String> mReports = new LinkedHashMap<>();
    final List<Payment> mPayments = new ArrayList<>();
    final Map<String, String> mPreCheckouts = new HashMap<>();
    final Map<String, String> mExternalLogins = new HashMap<>();
    final Map<String, String> mExternalEmails = new HashMap<>();
    final Map<String, String> mMailbox = new HashMap<>();
    final List<Dict> mLog = new ArrayList<>();

    final String mBaseUrl;
    private final SecureRandom mRandom = new SecureRandom();
    private int mNextKey = 1000;
    private long mLastMsgTime;

    @SuppressWarnings("unchecked")
    Store(String baseUrl) throws IOException {
        mBaseUrl = baseUrl;
        Dict types = (Dict) Json.parse(resource("apptypes.json"));
        for (Map.Entry<String, Object> entry : ((Dict) types.remove("localizedSelection")).entrySet()) {
            Map<String, String> ids = new LinkedHashMap<>();
            ((Map<String, Object>) entry.getValue()).forEach((id, text) -> ids.put(id, String.valueOf(text)));
            mSelections.put(entry.getKey(), ids);
        }
        mConfig.putAll(types);
        mFaq = (List<Object>) Json.parse(resource("faq.json"));
        mPlans = (List<Object>) Json.parse(resource("plans.json"));
        mTemplates = (List<Object>) Json.parse(resource("templates.json"));

        User system = new User();
        system.pkey = SYSTEM_KEY;
        system.randomKey = SYSTEM_KEY;
        system.email = "";
        system.name = "系統訊息";
        system.system = true;
        mUsers.put(SYSTEM_KEY, system);
        seedMembers((List<Object>) Json.parse(resource("members.json")));
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/backend/" + name)) {
            if (in == null)
                throw new IOException("Seed file /backend/" + name + " is not on the class path");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @SuppressWarnings("unchecked")
    private void seedMembers(List<Object> seeds) {
        Map<String, User> byKey = new HashMap<>();
        long now = System.currentTimeMillis();
        int order = 0;
        for (Object item : seeds) {
            Dict seed = (Dict) item;
            String key = str(seed.get("key"));
            String email = seed.containsKey("email") ? str(seed.get("email")) : key + "@seed.dating-app.example";
            User u = createUser(email, str(seed.get("password")), str(seed.get("name")), str(seed.get("gender")), str(seed.get("birthday")));
            for (String field : new String[]{"location", "height", "occupation", "salary", "educationLevel", "religion",
                    "smoke", "personality", "language", "interest", "loverCriteria", "ageFrom", "ageTo", "heightFrom",
                    "heightTo", "profile", "line", "instagram"})
                if (seed.containsKey(field))
                    setField(u, field, str(seed.get(field)));
            u.emailConfirmed = Boolean.TRUE.equals(seed.get("emailConfirmed"));
            u.bcTemplateKey = str(seed.get("bcTemplateKey"));
            if (!u.bcTemplateKey.isEmpty()) {
                u.bcApproval = "true";
                u.bcUsedByYesNo = true;
            }
            // Seeds were last active a few minutes apart, so the "online" listing has an order.
            u.lastActive = now - 60_000L * ++order;
            String color = str(seed.get("color"));
            addPhoto(u, Png.portrait(Integer.parseInt(color.isEmpty() ? (u.female() ? "d96c8a" : "4a7fd9") : color, 16), 160), ".png");
            for (Object text : (List<Object>) seed.getOrDefault("blogs", List.of()))
                addBlog(u, str(text), now - 3_600_000L * order);
            byKey.put(key, u);
        }
        for (Object item : seeds) {
            Dict seed = (Dict) item;
            User from = byKey.get(str(seed.get("key")));
            for (Object to : (List<Object>) seed.getOrDefault("likes", List.of()))
                click(from, byKey.get(str(to)), true, now - DAY / 2);
            // A liked post leaves its owner an unread notice, as BlogLike/Add does.
            for (Object to : (List<Object>) seed.getOrDefault("blogLikes", List.of()))
                for (Blog b : mBlogs.values())
                    if (b.owner.equals(byKey.get(str(to)).pkey) && b.likers.add(from.pkey)) {
                        Notice n = new Notice();
                        n.pkey = nextKey();
                        n.owner = b.owner;
                        n.liker = from.pkey;
                        n.blog = b.pkey;
                        n.time = now - DAY / 2;
                        mNotices.add(n);
                    }
        }
    }

    static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    // region Keys, times, tokens

    String nextKey() {
        return String.valueOf(mNextKey++);
    }

    String secret() {
        byte[] bytes = new byte[18];
        mRandom.nextBytes(bytes);
        StringBuilder out = new StringBuilder();
        for (byte b : bytes)
            out.append(String.format("%02x", b));
        return out.toString();
    }

    static String seconds(long time) {
        return SECONDS.format(Instant.ofEpochMilli(time));
    }

    static String millis(long time) {
        return MILLIS.format(Instant.ofEpochMilli(time));
    }

    /** Reads a date the app echoes back ("yyyy-MM-dd HH:mm:ss[.SSS]"); blank or bad text is 0. */
    static long parseTime(String text) {
        try {
            String t = text.trim();
            DateTimeFormatter f = t.length() > 19 ? MILLIS : SECONDS;
            return LocalDateTime.parse(t, f).toInstant(ZONE).toEpochMilli();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static long day(long time) {
        return (time + 8 * 3_600_000L) / DAY;
    }

    Dict issueTokens(User u) {
        String refresh = secret();
        mTokens.put(refresh, new Token(refresh, u.pkey, null, Long.MAX_VALUE));
        return accessFor(u, refresh);
    }

    Dict accessFor(User u, String refresh) {
        String access = secret();
        mTokens.put(access, new Token(access, u.pkey, refresh, System.currentTimeMillis() + TOKEN_SECONDS * 1000L));
        return new Dict().with("access_token", access).with("token_type", "bearer")
                .with("expires_in", TOKEN_SECONDS).with("refresh_token", refresh);
    }

    /** The member an access token belongs to, or null when it is unknown, revoked or expired. */
    User byAccessToken(String access) {
        Token token = access == null ? null : mTokens.get(access);
        if (token == null || token.refresh == null || token.expires < System.currentTimeMillis())
            return null;
        User u = mUsers.get(token.pkey);
        return u == null || u.deleted ? null : u;
    }

    void revoke(String refresh) {
        mTokens.values().removeIf(t -> t.value.equals(refresh) || refresh.equals(t.refresh));
    }

    void revokeAll(User u) {
        mTokens.values().removeIf(t -> t.pkey.equals(u.pkey));
    }

    // endregion

    // region Members

    User createUser(String email, String password, String name, String gender, String birthday) {
        User u = new User();
        u.pkey = nextKey();
        u.randomKey = secret().substring(0, 16);
        u.email = email;
        u.password = password;
        u.name = name;
        u.gender = gender;
        u.birthday = birthday;
        u.created = u.lastActive = System.currentTimeMillis();
        u.emailCode = secret().substring(0, 8);
        mUsers.put(u.pkey, u);
        systemMessage(u, "歡迎加入！上載相片並填寫個人資料，讓更多人認識你。");
        // The second greeting links to the greeting-message setting (the app's "/userbcchat").
        Msg tip = addMessage(mUsers.get(SYSTEM_KEY), u, "設定打招呼訊息，按讚時就會一併傳送給對方。");
        tip.actionURL = "/userbcchat";
        tip.actionText = "設定打招呼訊息";
        return u;
    }

    /** By pkey or randomKey, as the app sends either; deleted members and the system are not found. */
    User member(String key) {
        if (key == null || key.isEmpty())
            return null;
        User u = mUsers.get(key);
        if (u == null)
            for (User candidate : mUsers.values())
                if (candidate.randomKey.equals(key))
                    u = candidate;
        return u == null || u.deleted || u.system ? null : u;
    }

    User byEmail(String email) {
        for (User u : mUsers.values())
            if (!u.deleted && !u.system && u.email.equalsIgnoreCase(email.trim()))
                return u;
        return null;
    }

    boolean blocked(User a, User b) {
        return mBlocks.contains(a.pkey + ">" + b.pkey) || mBlocks.contains(b.pkey + ">" + a.pkey);
    }

    Click clickOf(User from, User to) {
        return mClicks.get(from.pkey + ">" + to.pkey);
    }

    boolean likes(User from, User to) {
        Click c = clickOf(from, to);
        return c != null && c.yes;
    }

    boolean matched(User a, User b) {
        return likes(a, b) && likes(b, a);
    }

    /** Records a yes/no; returns true when it completes a match (both sides said yes). */
    boolean click(User from, User to, boolean yes, long time) {
        boolean wasMatched = matched(from, to);
        Click c = new Click();
        c.from = from.pkey;
        c.to = to.pkey;
        c.yes = yes;
        c.time = time;
        mClicks.put(c.from + ">" + c.to, c);
        if (!wasMatched && matched(from, to)) {
            systemMessage(from, "你與 " + to.name + " 互相喜歡，配對成功！");
            systemMessage(to, "你與 " + from.name + " 互相喜歡，配對成功！");
            return true;
        }
        return false;
    }

    /**
     * Members another member may see in listings: not himself, not blocked either way, active,
     * with a name and gender filled in, of the other gender.
     */
    List<User> visibleTo(User viewer) {
        List<User> list = new ArrayList<>();
        for (User u : mUsers.values())
            if (!u.system && !u.deleted && u.accActive && u != viewer && !blocked(viewer, u)
                    && !u.name.isEmpty() && !u.gender.isEmpty()
                    && (viewer.gender.isEmpty() || !u.gender.equals(viewer.gender)))
                list.add(u);
        return list;
    }

    void setField(User u, String field, String value) {
        switch (field) {
            case "name": u.name = value; break;
            case "gender": u.gender = value; break;
            case "birthday": u.birthday = value.length() >= 10 ? value.substring(0, 10).replace('/', '-') : value; break;
            case "location": u.location = value; break;
            case "height": u.height = value; break;
            case "occupation": u.occupation = value; break;
            case "salary": u.salary = value; break;
            case "educationLevel": u.educationLevel = value; break;
            case "religion": u.religion = value; break;
            case "smoke": u.smoke = value; break;
            case "personality": u.personality = value; break;
            case "language": u.language = value; break;
            case "interest": u.interest = value; break;
            case "loverCriteria": u.loverCriteria = value; break;
            case "ageFrom": u.ageFrom = value; break;
            case "ageTo": u.ageTo = value; break;
            case "heightFrom": u.heightFrom = value; break;
            case "heightTo": u.heightTo = value; break;
            case "profile": u.profile = value; break;
            case "line": u.line = value; break;
            case "instagram": u.instagram = value; break;
            default: throw new IllegalArgumentException(field);
        }
    }

    /** Selection ids ("1" or "1|3") to their texts, joined with "、". */
    String text(String type, String ids) {
        Map<String, String> selection = mSelections.getOrDefault(type, Map.of());
        StringBuilder out = new StringBuilder();
        for (String id : ids.split("\\|")) {
            String t = selection.get(id);
            if (t != null)
                out.append(out.length() > 0 ? "、" : "").append(t);
        }
        return out.toString();
    }

    static String age(String birthday) {
        try {
            return String.valueOf(ChronoUnit.YEARS.between(LocalDate.parse(birthday), LocalDate.now(ZONE)));
        } catch (RuntimeException e) {
            return "";
        }
    }

    static String horoscope(String birthday) {
        try {
            LocalDate d = LocalDate.parse(birthday);
            int md = d.getMonthValue() * 100 + d.getDayOfMonth();
            int[] starts = {120, 219, 321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222};
            String[] names = {"水瓶座", "雙魚座", "牡羊座", "金牛座", "雙子座", "巨蟹座", "獅子座", "處女座", "天秤座", "天蠍座", "射手座", "摩羯座"};
            String sign = "摩羯座";
            for (int i = 0; i < starts.length; i++)
                if (md >= starts[i])
                    sign = names[i];
            return sign;
        } catch (RuntimeException e) {
            return "";
        }
    }

    boolean hasPhoto(User u) {
        return mainPhoto(u) != null;
    }

    Photo mainPhoto(User u) {
        for (Photo p : mPhotos.values())
            if (p.owner.equals(u.pkey) && p.main)
                return p;
        return null;
    }

    /** The large ("_s1") URL of the main photo, or the no-photo image path the app recognises. */
    String photoOf(User u) {
        if (u.system)
            return "/images/system.png";
        Photo p = mainPhoto(u);
        return p == null ? "/images/nophoto_" + (u.female() ? "f" : "m") + ".png" : photoUrl(p, "_s1");
    }

    String photoUrl(Photo p, String size) {
        return mBaseUrl + "/photos/p" + p.pkey + size + p.ext;
    }

    /**
     * A member as the one-argument Member constructor reads it: display texts. loginForm keeps
     * gender as "male"/"female", which the login record must carry (the app compares it).
     */
    Dict memberView(User m, User viewer, boolean loginForm) {
        boolean self = m == viewer;
        long now = System.currentTimeMillis();
        Dict d = new Dict().with("pkey", m.pkey).with("randomKey", m.randomKey).with("name", m.name)
                .with("gender", loginForm ? m.gender : m.gender.isEmpty() ? "" : m.female() ? "女" : "男")
                .with("age", age(m.birthday)).with("birthday", m.birthday.isEmpty() ? "" : m.birthday + " 00:00:00")
                .with("horoscope", horoscope(m.birthday)).with("displayLocation", text("location", m.location))
                .with("height", text("height", m.height)).with("occupation", text("occupation", m.occupation))
                .with("salary", text("salary", m.salary)).with("educationLevel", text("educationlevel", m.educationLevel))
                .with("personality", text("personality", m.personality)).with("language", text("language", m.language))
                .with("interest", text("interest", m.interest)).with("smoke", text("smoke", m.smoke))
                .with("religion", text("religion", m.religion)).with("loverCriteria", text("lovercriteria", m.loverCriteria))
                .with("ageFrom", text("agefrom", m.ageFrom)).with("ageTo", text("ageto", m.ageTo))
                .with("heightFrom", text("heightfrom", m.heightFrom)).with("heightTo", text("heightto", m.heightTo))
                .with("profile", m.profile).with("photo", photoOf(m))
                .with("vipExpireDate", m.isVip(now) ? seconds(m.vipUntil) : "")
                .with("profileApproved", "True").with("nameApproved", "True").with("tempProfile", "").with("tempName", "")
                .with("photoShowToPublic", !m.photosHidden)
                .with("islikedRecord", viewer != null && !self && likes(viewer, m))
                .with("islikedMe", viewer != null && !self && likes(m, viewer))
                .with("isbothLikeUnread", viewer != null && !self && matched(viewer, m) && !clickOf(viewer, m).matchSeen)
                .with("isBookmarkedRecord", viewer != null && mBookmarks.contains(viewer.pkey + ">" + m.pkey))
                .with("isBlackListedRecord", viewer != null && mBlocks.contains(viewer.pkey + ">" + m.pkey))
                .with("isBlocked", viewer != null && mBlocks.contains(viewer.pkey + ">" + m.pkey))
                .with("country", "tw");
        // Contact details reach only the member himself and members he has matched with.
        if (self || (viewer != null && matched(viewer, m)))
            d.with("facebook", m.facebook).with("whatsApp", m.whatsApp).with("line", m.line)
                    .with("weChat", m.weChat).with("weibo", m.weibo).with("instagram", m.instagram);
        if (self)
            d.with("email", m.email).with("emailConfirmed", m.emailConfirmed).with("subscribeEDM", m.subscribeEDM)
                    .with("accActive", m.accActive).with("displayCulture", m.displayCulture)
                    .with("receiveEmailNotifyInterval", m.receiveEmailNotifyInterval)
                    .with("receiveNotifyMsgInterval", m.receiveNotifyMsgInterval)
                    .with("receiveBrowseNotifyInterval", m.receiveBrowseNotifyInterval)
                    .with("receiveYNNotifyInterval", m.receiveYNNotifyInterval)
                    .with("receiveBlogLikeNotifyInterval", m.receiveBlogLikeNotifyInterval)
                    .with("enableNotificationSound", m.enableNotificationSound)
                    .with("enableNotificationVibrate", m.enableNotificationVibrate)
                    .with("lockInEditProfile", m.gender.isEmpty() || m.birthday.isEmpty() || m.location.isEmpty());
        return d;
    }

    /** A member as Member(JSONObject, true) reads it: selection ids for the edit form. */
    Dict memberEdit(User m) {
        long now = System.currentTimeMillis();
        return new Dict().with("pkey", m.pkey).with("randomKey", m.randomKey).with("name", m.name)
                .with("gender", m.gender).with("age", age(m.birthday))
                .with("birthday", m.birthday.isEmpty() ? "" : m.birthday + " 00:00:00").with("horoscope", horoscope(m.birthday))
                .with("displayLocation", m.location).with("height", m.height).with("occupation", m.occupation)
                .with("salary", m.salary).with("educationLevel", m.educationLevel).with("religion", m.religion)
                .with("smoke", m.smoke).with("personality", m.personality).with("language", m.language)
                .with("interest", m.interest).with("loverCriteria", m.loverCriteria).with("ageFrom", m.ageFrom)
                .with("ageTo", m.ageTo).with("heightFrom", m.heightFrom).with("heightTo", m.heightTo)
                .with("profile", m.profile).with("vipExpireDate", m.isVip(now) ? seconds(m.vipUntil) : "")
                .with("profileApproved", "True").with("nameApproved", "True").with("tempProfile", "").with("tempName", "");
    }

    List<Object> views(List<User> members, User viewer) {
        List<Object> list = new ArrayList<>();
        for (User m : members)
            list.add(memberView(m, viewer, false));
        return list;
    }

    // endregion

    // region Photos, blogs, messages, mail

    Photo addPhoto(User u, byte[] bytes, String ext) {
        Photo p = new Photo();
        p.pkey = nextKey();
        p.owner = u.pkey;
        p.bytes = bytes;
        p.ext = ext;
        p.created = System.currentTimeMillis();
        p.main = !hasPhoto(u);
        mPhotos.put(p.pkey, p);
        return p;
    }

    /** Uploads are not moderated here, so every photo is approved ("1") at once. */
    Dict photoJson(Photo p) {
        return new Dict().with("pkey", p.pkey).with("createdDate", seconds(p.created)).with("photo", photoUrl(p, "_s2"))
                .with("approvalStatus", "1").with("mainPhoto", p.main).with("canCrop", true);
    }

    /** Main photo first; others see only the main photo of a member who hid his photos. */
    List<Object> photoList(User owner, User viewer) {
        List<Object> list = new ArrayList<>();
        Photo main = mainPhoto(owner);
        if (main != null)
            list.add(photoJson(main));
        if (owner == viewer || !owner.photosHidden)
            for (Photo p : mPhotos.values())
                if (p.owner.equals(owner.pkey) && p != main)
                    list.add(photoJson(p));
        return list;
    }

    Blog addBlog(User u, String content, long time) {
        Blog b = new Blog();
        b.pkey = nextKey();
        b.owner = u.pkey;
        b.content = content;
        b.time = time;
        mBlogs.put(b.pkey, b);
        return b;
    }

    /** A member's newest blog as blogData, {} when he has none. */
    Dict latestBlog(User u, User viewer) {
        Blog latest = null;
        for (Blog b : mBlogs.values())
            if (b.owner.equals(u.pkey) && (latest == null || b.time >= latest.time))
                latest = b;
        return latest == null ? new Dict() : blogJson(latest, viewer);
    }

    Dict blogJson(Blog b, User viewer) {
        User o = mUsers.get(b.owner);
        return new Dict().with("pkey", b.pkey).with("userPkey", o.pkey).with("randomKey", o.randomKey)
                .with("name", o.name).with("age", age(o.birthday)).with("gender", o.female() ? "女" : "男")
                .with("photo", photoOf(o)).with("blogContent", b.content).with("likeNum", String.valueOf(b.likers.size()))
                .with("userLiked", viewer != null && b.likers.contains(viewer.pkey) ? "1" : "0")
                .with("createdDate", seconds(b.time));
    }

    /** Message times are kept strictly increasing, so "newer than date" never skips one. */
    Msg addMessage(User from, User to, String text) {
        Msg m = new Msg();
        m.pkey = nextKey();
        m.from = from.pkey;
        m.to = to.pkey;
        m.text = text;
        m.time = mLastMsgTime = Math.max(System.currentTimeMillis(), mLastMsgTime + 1);
        mMessages.add(m);
        return m;
    }

    void systemMessage(User to, String text) {
        addMessage(mUsers.get(SYSTEM_KEY), to, text);
    }

    /** Messages a member sees: his own (also unsent ones) and delivered ones to him. */
    boolean visible(Msg m, User u) {
        return !m.removedBy.contains(u.pkey) && (m.from.equals(u.pkey) || (m.to.equals(u.pkey) && m.canSent));
    }

    int unreadMessages(User u) {
        int n = 0;
        for (Msg m : mMessages)
            if (m.to.equals(u.pkey) && m.canSent && !m.read && !m.removedBy.contains(u.pkey)
                    && !(mUsers.get(m.from).deleted || mBlocks.contains(u.pkey + ">" + m.from)))
                n++;
        return n;
    }

    int unreadNotices(User u) {
        int n = 0;
        for (Notice notice : mNotices)
            if (notice.owner.equals(u.pkey) && !notice.read)
                n++;
        return n;
    }

    int unreadVisits(User u) {
        int n = 0;
        for (Visit v : mVisits.values())
            if (v.visited.equals(u.pkey) && !v.read && member(v.visitor) != null)
                n++;
        return n;
    }

    /** The e-mail the server would send is kept as its link, for the test hook lastMail. */
    void mail(String email, String link) {
        mMailbox.put(email.toLowerCase(), link);
    }

    void log(String kind, User u, Dict data) {
        mLog.add(data.with("kind", kind).with("member", u == null ? "" : u.pkey).with("time", seconds(System.currentTimeMillis())));
    }

    // endregion

    /**
     * One page of a listing: page "" or "1" is the first; firstShowTime is set on the first page
     * and echoed on later ones, as the app sends it back.
     */
    <T> Dict page(List<T> items, String page, String firstShowTime, String key, Function<T, Object> render) {
        int p = 1;
        try {
            p = Math.max(1, Integer.parseInt(page.trim()));
        } catch (NumberFormatException ignored) {
        }
        List<Object> out = new ArrayList<>();
        for (int i = (p - 1) * mPageSize; i < Math.min(items.size(), p * mPageSize); i++)
            out.add(render.apply(items.get(i)));
        return new Dict().with(key, out).with("total", String.valueOf(items.size()))
                .with("firstShowTime", firstShowTime.isEmpty() ? millis(System.currentTimeMillis()) : firstShowTime)
                .with("lastPage", p * mPageSize >= items.size());
    }
}
