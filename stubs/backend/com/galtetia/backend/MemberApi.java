/*
 * Part of the stand-in for the app's own backend (see BackendServer): profiles and settings,
 * member listings, browse records, bookmarks, yes/no matching, reports, contact info, FAQ and
 * feedback (Member/*, Manage/*, BrowseRecord/*, BookMark/*, YesNo/*, ReportUser/*, ContactInfo/*,
 * FAQ/*, UserComment/*, AndroidCampaign/*), written from the app's request classes.
 */
package com.galtetia.backend;

import com.galtetia.backend.BackendServer.Auth;
import com.galtetia.backend.BackendServer.Call;
import com.galtetia.backend.Json.Dict;
import com.galtetia.backend.Store.Click;
import com.galtetia.backend.Store.User;
import com.galtetia.backend.Store.Visit;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.galtetia.backend.BackendServer.fail;
import static com.galtetia.backend.BackendServer.ok;

final class MemberApi {

    /** Manage/Edit profile fields and the selection each one's ids come from ("" = free text). */
    private static final String[][] PROFILE_FIELDS = {
            {"name", ""}, {"profile", ""}, {"birthday", ""}, {"gender", ""}, {"location", "location"},
            {"height", "height"}, {"occupation", "occupation"}, {"salary", "salary"},
            {"educationLevel", "educationlevel"}, {"religion", "religion"}, {"smoke", "smoke"},
            {"personality", "personality"}, {"language", "language"}, {"interest", "interest"},
            {"loverCriteria", "lovercriteria"}, {"ageFrom", "agefrom"}, {"ageTo", "ageto"},
            {"heightFrom", "heightfrom"}, {"heightTo", "heightto"}};

    private final BackendServer mServer;
    private final Store s;
    private final AccountApi mAccount;

    MemberApi(BackendServer server, AccountApi account) {
        mServer = server;
        s = server.mStore;
        mAccount = account;
    }

    void register() {
        mServer.route("Member/GetProfile", Auth.REQUIRED, this::getProfile);
        mServer.route("Member/Get", Auth.REQUIRED, c -> {
            User m = visible(c.me, c.s("randomKey"));
            if (m == null)
                return fail("找不到此會員。");
            return ok().with("memberData", c.flag("viewmode") ? s.memberView(m, c.me, false) : s.memberEdit(m));
        });
        mServer.route("Member/Listing", Auth.REQUIRED, this::listing);
        mServer.route("Member/ShowDailyPromote", Auth.REQUIRED, c -> mAccount.dailyPromote(c.me, true));
        mServer.route("Manage/Edit", Auth.REQUIRED, this::edit);
        mServer.route("Manage/EditLanguage", Auth.REQUIRED, this::edit);
        mServer.route("Manage/CheckCanChangeLanguage", Auth.REQUIRED, c -> ok().with("hasRight", true));
        mServer.route("Manage/ChangeDisplayCulture", Auth.REQUIRED, c -> {
            if (!s.mSelections.get("displayCulture").containsKey(c.s("displayCulture")))
                return fail("不支援此語言。");
            c.me.displayCulture = c.s("displayCulture");
            return ok();
        });
        mServer.route("ContactInfo/Get", Auth.REQUIRED, c -> ok().with("contactData", new Dict()
                .with("facebook", c.me.facebook).with("whatsApp", c.me.whatsApp).with("line", c.me.line)
                .with("weChat", c.me.weChat).with("weibo", c.me.weibo).with("instagram", c.me.instagram)));
        mServer.route("ContactInfo/Edit", Auth.REQUIRED, c -> {
            // The app sends a blank field as "[EMPTY]", which clears it, as in Manage/Edit.
            java.util.function.Function<String, String> value = k -> c.s(k).equals("[EMPTY]") ? "" : c.s(k);
            c.me.facebook = value.apply("Facebook");
            c.me.whatsApp = value.apply("whatsApp");
            c.me.weChat = value.apply("weChat");
            c.me.line = value.apply("line");
            c.me.weibo = value.apply("weibo");
            c.me.instagram = value.apply("instagram");
            return ok("聯絡資料已更新。");
        });

        mServer.route("BrowseRecord/Listing", Auth.REQUIRED, this::browseRecords);
        mServer.route("BrowseRecord/GetUnreadCount", Auth.REQUIRED, c -> ok().with("totalUnreadCount", s.unreadVisits(c.me)));
        mServer.route("BrowseRecord/UpdateReadFlag", Auth.REQUIRED, c -> {
            for (String key : keys(c.s("pkey"))) {
                Visit v = s.mVisits.get(c.me.pkey + ">" + key);
                if (v != null)
                    v.read = true;
            }
            return ok();
        });

        mServer.route("BookMark/Add", Auth.REQUIRED, c -> {
            User m = visible(c.me, c.s("randomKey"));
            if (m == null || m == c.me)
                return fail("找不到此會員。");
            s.mBookmarks.remove(c.me.pkey + ">" + m.pkey);
            s.mBookmarks.add(c.me.pkey + ">" + m.pkey);
            return ok("已加入我的最愛。");
        });
        mServer.route("BookMark/Remove", Auth.REQUIRED, c -> {
            User m = s.member(c.s("randomKey"));
            if (m != null)
                s.mBookmarks.remove(c.me.pkey + ">" + m.pkey);
            return ok("已從我的最愛移除。");
        });
        mServer.route("BookMark/Listing", Auth.REQUIRED, c -> {
            List<User> list = new ArrayList<>();
            for (User m : s.visibleTo(c.me))
                if (s.mBookmarks.contains(c.me.pkey + ">" + m.pkey))
                    list.add(m);
            List<String> added = new ArrayList<>(s.mBookmarks);
            list.sort(Comparator.comparingInt(m -> -added.indexOf(c.me.pkey + ">" + m.pkey)));
            Dict d = s.page(list, c.s("page"), c.s("firstShowTime"), "memberDatas", m -> s.memberView(m, c.me, false));
            d.putAll(ok(list.isEmpty() ? "你還沒有加入任何會員到我的最愛。" : ""));
            return d.with("listingViewType", c.me.listingViewType);
        });

        mServer.route("YesNo/Get", Auth.REQUIRED, c -> {
            List<User> list = new ArrayList<>();
            for (User m : s.visibleTo(c.me))
                if (s.clickOf(c.me, m) == null)
                    list.add(m);
            list.sort(Comparator.comparingLong(m -> -m.lastActive));
            return ok().with("memberDatas", s.views(list.subList(0, Math.min(list.size(), Store.PAGE_SIZE)), c.me))
                    .with("lastPage", list.size() <= Store.PAGE_SIZE);
        });
        mServer.route("YesNo/CheckYesNoRight", Auth.REQUIRED, c -> {
            if (!s.hasPhoto(c.me))
                return fail("你未有上載相片，請先上載相片。");
            return ok().with("numAlreadyClickToday", clicksToday(c.me))
                    .with("maxDailyLimitClickForNonVIP", c.me.isVip(System.currentTimeMillis()) ? -1 : s.mFreeYesNoPerDay)
                    .with("becomeVIPToUseUnlimitedYesNo", "成為VIP即可無限次使用喜歡／略過。");
        });
        mServer.route("YesNo/ClickYesNo", Auth.REQUIRED, c -> click(c.me, c.s("ClickYes").split(","), c.s("toUser").split(","), true));
        mServer.route("YesNo/ClickYesNoList", Auth.REQUIRED, c -> click(c.me, c.s("ClickYes").split(","), c.s("toUser").split(","), false));
        mServer.route("YesNo/GetUnreadCount", Auth.REQUIRED, this::yesNoUnread);
        mServer.route("YesNo/UpdateBothLikeReadFlag", Auth.REQUIRED, c -> {
            for (String key : keys(c.s("pkey"))) {
                User m = s.member(key);
                if (m != null && s.matched(c.me, m)) {
                    s.clickOf(c.me, m).matchSeen = true;
                    s.clickOf(m, c.me).seenByTarget = true;
                }
            }
            return ok();
        });

        mServer.route("ReportUser/Add", Auth.REQUIRED, c -> {
            User m = s.member(c.s("memberKey"));
            String reason = c.s("reasonKey");
            if (m == null || m == c.me)
                return fail("找不到此會員。");
            if (!reason.equals("0") && !s.mSelections.get("reportuserreason").containsKey(reason))
                return fail("請選擇檢舉原因。");
            s.mBlocks.add(c.me.pkey + ">" + m.pkey);
            if (reason.equals("0"))
                return ok("已封鎖此會員。");
            s.mReports.put(c.me.pkey + ">" + m.pkey, reason);
            return ok("謝謝你的檢舉，我們會盡快處理；此會員已被封鎖。");
        });
        mServer.route("ReportUser/Remove", Auth.REQUIRED, c -> {
            User m = s.member(c.s("memberKey"));
            if (m != null)
                s.mBlocks.remove(c.me.pkey + ">" + m.pkey);
            return ok("已解除封鎖。");
        });

        mServer.route("FAQ/GetQuestion", Auth.REQUIRED, c -> {
            List<Object> categories = new ArrayList<>();
            for (Object item : s.mFaq) {
                Dict category = (Dict) item;
                List<Object> questions = new ArrayList<>();
                for (Object q : (List<?>) category.get("questions"))
                    questions.add(new Dict().with("pkey", ((Dict) q).get("pkey")).with("seq", ((Dict) q).get("seq"))
                            .with("question", ((Dict) q).get("question")));
                categories.add(new Dict().with("categoryID", category.get("categoryID")).with("category", category.get("category"))
                        .with("categorySeq", category.get("categorySeq")).with("questions", questions));
            }
            return ok().with("faqDatas", categories);
        });
        mServer.route("FAQ/GetAnswer", Auth.REQUIRED, c -> {
            for (Object category : s.mFaq)
                for (Object q : (List<?>) ((Dict) category).get("questions"))
                    if (((Dict) q).get("pkey").equals(c.s("questionKey")))
                        return ok().with("answer", ((Dict) q).get("answer"));
            return fail("找不到此問題。");
        });
        mServer.route("UserComment/Add", Auth.REQUIRED, c -> {
            if (c.s("Comment").isEmpty())
                return fail("請輸入意見內容。");
            s.log("comment", c.me, new Dict().with("comment", c.s("Comment")));
            return ok("謝謝你的意見，我們會盡快回覆。");
        });
        mServer.route("AndroidCampaign/GiveScore", Auth.REQUIRED, c -> ok().with("code", "GS" + c.me.pkey)
                .with("comment", "介面簡單好用，很容易認識新朋友！").with("commentPkey", "1"));
        // The submission waits for manual review; nothing is unlocked here.
        mServer.route("AndroidCampaign/SaveGoogleUserName", Auth.REQUIRED, c -> {
            if (c.s("GoogleUsername").isEmpty())
                return fail("請輸入你的 Google Play 名稱。");
            s.log("campaign", c.me, new Dict().with("code", c.s("Code")).with("comment", c.s("Comment"))
                    .with("commentPkey", c.s("CommentPkey")).with("googleUsername", c.s("GoogleUsername")));
            return ok("已收到，我們會在 24 小時內審核。");
        });
    }

    /** A member the viewer may open: himself, or one active, not deleted and not blocking him. */
    private User visible(User viewer, String key) {
        User m = s.member(key);
        if (m == null || m == viewer)
            return m;
        return !m.accActive || s.mBlocks.contains(m.pkey + ">" + viewer.pkey) ? null : m;
    }

    /** Opening another member's profile records a visit for him and reads his like. */
    private Dict getProfile(Call c) {
        User m = visible(c.me, c.s("randomKey"));
        if (m == null)
            return fail("找不到此會員。");
        if (m != c.me) {
            Visit v = s.mVisits.computeIfAbsent(m.pkey + ">" + c.me.pkey, k -> new Visit());
            v.visited = m.pkey;
            v.visitor = c.me.pkey;
            v.time = System.currentTimeMillis();
            v.read = false;
            Click like = s.clickOf(m, c.me);
            if (like != null)
                like.seenByTarget = true;
        }
        Dict d = ok().with("memberProfileView", ok().with("memberData", s.memberView(m, c.me, false)));
        if (m == c.me)
            d.with("memberProfileEdit", ok().with("memberData", s.memberEdit(m)));
        return d.with("latestBlog", ok().with("blogData", s.latestBlog(m, c.me)))
                .with("photoListing", ok().with("photoDatas", s.photoList(m, c.me)));
    }

    /** "online": most recently active first; "outstanding": most liked first. No paging is sent. */
    private Dict listing(Call c) {
        List<User> list = s.visibleTo(c.me);
        if (c.s("Type").equals("outstanding"))
            list.sort(Comparator.comparingInt((User m) -> -likesReceived(m)).thenComparingLong(m -> -m.lastActive));
        else
            list.sort(Comparator.comparingLong(m -> -m.lastActive));
        return ok(list.isEmpty() ? "目前沒有符合的會員。" : "").with("memberDatas", s.views(list, c.me))
                .with("total", String.valueOf(list.size())).with("firstShowTime", Store.millis(System.currentTimeMillis()))
                .with("lastPage", true).with("listingViewType", c.me.listingViewType);
    }

    private int likesReceived(User m) {
        int n = 0;
        for (Click click : s.mClicks.values())
            if (click.yes && click.to.equals(m.pkey))
                n++;
        return n;
    }

    /**
     * Result codes the app reads: 1 all visitors; 2 the viewer has no photo (nothing shown);
     * 4 locked: no VIP and more than FREE_BROWSE_RECORDS visitors, only the newest few shown
     * and total counting all; 5 or 6 instead of 4 while a give-score campaign is set (unlock by
     * a promo code or a store comment). Code 3 is not produced.
     */
    private Dict browseRecords(Call c) {
        List<Visit> visits = new ArrayList<>();
        for (Visit v : s.mVisits.values()) {
            User visitor = s.member(v.visitor);
            if (v.visited.equals(c.me.pkey) && visitor != null && !s.blocked(c.me, visitor))
                visits.add(v);
        }
        visits.sort(Comparator.comparingLong(v -> -v.time));
        String code = "1";
        String message = visits.isEmpty() ? "還沒有人看過你的資料。" : "";
        List<Visit> shown = visits;
        if (!s.hasPhoto(c.me)) {
            code = "2";
            message = "上載相片後即可看到誰看過你。";
            shown = List.of();
        } else if (!c.me.isVip(System.currentTimeMillis()) && visits.size() > Store.FREE_BROWSE_RECORDS) {
            code = s.mGiveScoreCampaign != null ? s.mGiveScoreCampaign : "4";
            message = "成為VIP即可看到所有看過你的會員。";
            shown = visits.subList(0, Store.FREE_BROWSE_RECORDS);
        }
        Dict d = s.page(shown, c.s("page"), c.s("firstShowTime"), "memberDatas", v -> s.memberView(s.member(v.visitor), c.me, false)
                .with("isUnreadRecord", !v.read).with("dateText", Store.seconds(v.time).substring(0, 10))
                .with("timeText", Store.seconds(v.time).substring(11, 16)));
        return d.with("result", code).with("message", message).with("total", String.valueOf(visits.size()))
                .with("listingViewType", c.me.listingViewType);
    }

    private int clicksToday(User u) {
        long today = Store.day(System.currentTimeMillis());
        int n = 0;
        for (Click click : s.mClicks.values())
            if (click.from.equals(u.pkey) && click.yes && Store.day(click.time) == today)
                n++;
        return n;
    }

    /**
     * showPopUpType: 7 when a like completes a match, 6 (once) when the member likes without a
     * greeting message set, else 0. A like sends the member's approved greeting as a broadcast
     * message when he chose to use it for likes.
     */
    private Dict click(User me, String[] yes, String[] toUsers, boolean single) {
        if (!s.hasPhoto(me))
            return fail("你未有上載相片，請先上載相片。").with("showPopUpType", 3);
        List<User> targets = new ArrayList<>();
        for (String key : toUsers) {
            User m = visible(me, key.trim());
            if (m == null || m == me)
                return fail("找不到此會員。");
            targets.add(m);
        }
        long now = System.currentTimeMillis();
        int likes = 0;
        for (String y : yes)
            if (y.trim().equalsIgnoreCase("true"))
                likes++;
        if (!me.isVip(now) && clicksToday(me) + likes > s.mFreeYesNoPerDay)
            return fail("今日的免費次數已用完，成為VIP即可無限次使用。").with("redirectActionType", 1);
        boolean match = false, liked = false, chattedBefore = false;
        for (int i = 0; i < targets.size(); i++) {
            User m = targets.get(i);
            boolean isYes = i < yes.length && yes[i].trim().equalsIgnoreCase("true");
            match |= s.click(me, m, isYes, now);
            if (!isYes)
                continue;
            liked = true;
            for (Store.Msg msg : s.mMessages)
                if (msg.from.equals(m.pkey) && msg.to.equals(me.pkey) && msg.canSent)
                    chattedBefore = true;
            greet(me, m);
        }
        boolean hasGreeting = !me.bcTemplateKey.isEmpty() || !me.bcCustomMessage.isEmpty();
        int popUp = match ? 7 : liked && !hasGreeting && !me.fillContentAsked ? 6 : 0;
        if (popUp == 6)
            me.fillContentAsked = true;
        return ok().with("alreadyReceiveChatBefore", String.valueOf(single && chattedBefore)).with("showPopUpType", popUp);
    }

    private void greet(User me, User to) {
        if (!me.bcUsedByYesNo || !me.bcApproval.equals("true"))
            return;
        for (Store.Msg msg : s.mMessages)
            if (msg.from.equals(me.pkey) && msg.to.equals(to.pkey))
                return;
        String text = me.bcCustomMessage;
        for (Object t : s.mTemplates)
            if (((Dict) t).get("pkey").equals(me.bcTemplateKey))
                text = String.valueOf(((Dict) t).get("message"));
        if (!text.isEmpty())
            s.addMessage(me, to, text).byUserBC = true;
    }

    private Dict yesNoUnread(Call c) {
        int matched = 0, unreadMatched = 0, unreadLikeMe = 0;
        for (User m : s.visibleTo(c.me)) {
            if (s.matched(c.me, m)) {
                // The app adds the two for the total, so the first leaves out the unread ones.
                if (!s.clickOf(c.me, m).matchSeen)
                    unreadMatched++;
                else
                    matched++;
            } else if (s.likes(m, c.me) && !s.clickOf(m, c.me).seenByTarget) {
                unreadLikeMe++;
            }
        }
        return ok().with("totalMatchedCount", matched).with("unreadLikeMeCount", unreadLikeMe)
                .with("unreadMatchedCount", unreadMatched).with("totalUnreadCount", unreadLikeMe + unreadMatched);
    }

    /**
     * Manage/Edit and Manage/EditLanguage: every field is checked before any is stored, so a bad
     * value changes nothing. "[EMPTY]" clears a field.
     */
    private Dict edit(Call c) {
        User u = c.me;
        List<Runnable> changes = new ArrayList<>();
        for (String[] field : PROFILE_FIELDS) {
            if (!c.params.containsKey(field[0]))
                continue;
            String value = c.s(field[0]).equals("[EMPTY]") ? "" : c.s(field[0]);
            String error = check(u, field[0], field[1], value);
            if (error != null)
                return fail(error);
            changes.add(() -> s.setField(u, field[0], value));
        }
        for (String field : new String[]{"receiveEmailNotifyInterval", "receiveNotifyMsgInterval",
                "receiveBrowseNotifyInterval", "receiveYNNotifyInterval", "receiveBlogLikeNotifyInterval"}) {
            if (!c.params.containsKey(field))
                continue;
            if (!s.mSelections.get("appnotifymsginterval").containsKey(c.s(field)))
                return fail("通知設定不正確。");
            int value = Integer.parseInt(c.s(field));
            changes.add(() -> setInterval(u, field, value));
        }
        for (String field : new String[]{"enableNotificationVibrate", "enableNotificationSound", "subscribeEDM", "accActive"}) {
            if (!c.params.containsKey(field))
                continue;
            boolean value = c.s(field).equalsIgnoreCase("true");
            changes.add(() -> {
                switch (field) {
                    case "enableNotificationVibrate": u.enableNotificationVibrate = value; break;
                    case "enableNotificationSound": u.enableNotificationSound = value; break;
                    case "subscribeEDM": u.subscribeEDM = value; break;
                    default: u.accActive = value;
                }
            });
        }
        changes.forEach(Runnable::run);
        return ok();
    }

    private String check(User u, String field, String selection, String value) {
        if (!selection.isEmpty()) {
            Map<String, String> ids = s.mSelections.get(selection);
            for (String id : value.split("\\|"))
                if (!value.isEmpty() && !ids.containsKey(id))
                    return "資料不正確，請重新選擇。";
            return null;
        }
        switch (field) {
            case "name":
                return value.isEmpty() ? "暱稱不能空白。" : value.length() > 20 ? "暱稱最多 20 個字。" : null;
            case "profile":
                return value.length() > 500 ? "自我介紹最多 500 個字。" : null;
            case "gender":
                if (!value.equals("male") && !value.equals("female"))
                    return "請選擇性別。";
                return !u.gender.isEmpty() && !u.gender.equals(value) ? "性別設定後不能更改。" : null;
            default:
                try {
                    LocalDate birthday = LocalDate.parse(value.substring(0, Math.min(10, value.length())).replace('/', '-'));
                    return ChronoUnit.YEARS.between(birthday, LocalDate.now(Store.ZONE)) < 18 ? "必須年滿 18 歲。" : null;
                } catch (RuntimeException e) {
                    return "請輸入正確的生日。";
                }
        }
    }

    private static void setInterval(User u, String field, int value) {
        switch (field) {
            case "receiveEmailNotifyInterval": u.receiveEmailNotifyInterval = value; break;
            case "receiveNotifyMsgInterval": u.receiveNotifyMsgInterval = value; break;
            case "receiveBrowseNotifyInterval": u.receiveBrowseNotifyInterval = value; break;
            case "receiveYNNotifyInterval": u.receiveYNNotifyInterval = value; break;
            default: u.receiveBlogLikeNotifyInterval = value;
        }
    }

    private static final Pattern KEY = Pattern.compile("pkey['\"]?\\s*:\\s*['\"]?([^'\",}\\]\\s]+)");

    /** Keys from the app's pseudo-JSON "[{'pkey':'12'},{'pkey':'34'}]", or a plain "12,34". */
    static List<String> keys(String text) {
        List<String> keys = new ArrayList<>();
        Matcher m = KEY.matcher(text);
        while (m.find())
            keys.add(m.group(1));
        if (keys.isEmpty())
            for (String key : text.split(","))
                if (!key.trim().isEmpty())
                    keys.add(key.trim());
        return keys;
    }
}
