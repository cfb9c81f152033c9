/*
 * Part of the stand-in for the app's own backend (see BackendServer): conversations and the
 * greeting-message setting (Chat/*, UserBCChat/*), written from ChatRequest and UserBCChatRequest.
 */
package com.galtetia.backend;

import com.galtetia.backend.BackendServer.Auth;
import com.galtetia.backend.BackendServer.Call;
import com.galtetia.backend.Json.Dict;
import com.galtetia.backend.Store.Msg;
import com.galtetia.backend.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.galtetia.backend.BackendServer.fail;
import static com.galtetia.backend.BackendServer.ok;

final class ChatApi {

    private final BackendServer mServer;
    private final Store s;

    ChatApi(BackendServer server) {
        mServer = server;
        s = server.mStore;
    }

    void register() {
        mServer.route("Chat/MemberListing", Auth.REQUIRED, this::memberListing);
        mServer.route("Chat/Listing", Auth.REQUIRED, this::listing);
        mServer.route("Chat/LoadPreviousMsg", Auth.REQUIRED, c -> {
            User other = partner(c.me, c.s("randomKey"));
            if (other == null)
                return fail("找不到此會員。");
            long before = Store.parseTime(c.s("lastMsgTime"));
            List<Msg> older = new ArrayList<>();
            for (Msg m : conversation(c.me, other))
                if (m.time < before)
                    older.add(m);
            int from = Math.max(0, older.size() - Store.PAGE_SIZE);
            return ok().with("chatDatas", render(older.subList(from, older.size()), c.me)).with("lastPage", from == 0);
        });
        mServer.route("Chat/Add", Auth.REQUIRED, this::add);
        mServer.route("Chat/RemoveMember", Auth.REQUIRED, c -> {
            User other = partner(c.me, c.s("userKey"));
            if (other != null)
                for (Msg m : conversation(c.me, other))
                    m.removedBy.add(c.me.pkey);
            return ok("對話已刪除。");
        });
        mServer.route("Chat/GetUnreadCount", Auth.REQUIRED, c -> ok().with("totalUnreadCount", s.unreadMessages(c.me)));
        mServer.route("Chat/SaveReceiveChineseMessage", Auth.REQUIRED, c -> {
            c.me.receiveChinese = c.s("option").equals("1");
            return ok();
        });

        mServer.route("UserBCChat/CheckHasRight", Auth.REQUIRED, c -> ok().with("hasRight", true));
        mServer.route("UserBCChat/Get", Auth.REQUIRED, c -> ok().with("userBCChatData", greeting(c.me)));
        mServer.route("UserBCChat/GetTemplates", Auth.REQUIRED, c -> ok().with("templateDatas", s.mTemplates));
        mServer.route("UserBCChat/FillContentPopUp", Auth.REQUIRED, c -> ok().with("userBCChatData", greeting(c.me))
                .with("notShowSelectMessage", !c.me.bcShowSelectMessage)
                .with("showFillContentPopUp", c.me.bcTemplateKey.isEmpty() && c.me.bcCustomMessage.isEmpty()));
        mServer.route("UserBCChat/Edit", Auth.REQUIRED, this::editGreeting);
    }

    /** The member behind a randomKey or pkey, or the system conversation ("0"). */
    private User partner(User me, String key) {
        if (key.equals(Store.SYSTEM_KEY))
            return s.mUsers.get(Store.SYSTEM_KEY);
        User m = s.member(key);
        return m == me ? null : m;
    }

    private List<Msg> conversation(User me, User other) {
        List<Msg> list = new ArrayList<>();
        for (Msg m : s.mMessages)
            if (s.visible(m, me) && (m.from.equals(other.pkey) || m.to.equals(other.pkey)))
                list.add(m);
        return list;
    }

    private List<Object> render(List<Msg> messages, User me) {
        List<Object> list = new ArrayList<>();
        for (Msg m : messages) {
            String date = Store.millis(m.time);
            list.add(new Dict().with("pkey", m.pkey).with("message", m.text).with("sender", m.from.equals(me.pkey) ? 1 : 0)
                    .with("date", date).with("displayDate", date).with("canSent", m.canSent)
                    .with("actionURL", m.actionURL).with("actionText", m.actionText)
                    .with("dateText", date.substring(0, 10)).with("timeText", date.substring(11, 16))
                    .with("isHide", false).with("byUserBC", m.byUserBC).with("type", m.type));
        }
        return list;
    }

    /** Opening a conversation reads the other side's messages; isGetLatest sends only newer ones. */
    private Dict listing(Call c) {
        User other = partner(c.me, c.s("randomKey"));
        if (other == null)
            return fail("找不到此會員。");
        List<Msg> all = conversation(c.me, other);
        for (Msg m : all)
            if (m.to.equals(c.me.pkey))
                m.read = true;
        List<Msg> out;
        int from;
        if (c.flag("isGetLatest")) {
            long after = Store.parseTime(c.s("date"));
            out = new ArrayList<>();
            for (Msg m : all)
                if (m.time > after)
                    out.add(m);
            from = all.size() - out.size();
        } else {
            from = Math.max(0, all.size() - Store.PAGE_SIZE);
            out = all.subList(from, all.size());
        }
        boolean blocked = s.mBlocks.contains(c.me.pkey + ">" + other.pkey);
        return ok().with("chatDatas", render(out, c.me)).with("lastPage", from == 0).with("canUseBlock", !other.system)
                .with("isBlocked", blocked).with("showReceiveChineseMessageBox", false)
                .with("tips", blocked ? "你已封鎖此會員，解除封鎖後才可以傳送訊息。" : "");
    }

    /**
     * showType 3 every conversation (the system one first), 4 matched members, 5 bookmarked
     * members; a randomKey narrows it to that member, conversation or not.
     */
    private Dict memberListing(Call c) {
        Map<String, Msg> latest = new HashMap<>();
        Map<String, Integer> unread = new HashMap<>();
        for (Msg m : s.mMessages)
            if (s.visible(m, c.me)) {
                String other = m.from.equals(c.me.pkey) ? m.to : m.from;
                latest.put(other, m);
                if (m.to.equals(c.me.pkey) && !m.read)
                    unread.merge(other, 1, Integer::sum);
            }
        List<User> partners = new ArrayList<>();
        String type = c.s("showType");
        User only = c.s("randomKey").isEmpty() ? null : partner(c.me, c.s("randomKey"));
        if (only != null) {
            partners.add(only);
        } else if (type.equals("4") || type.equals("5")) {
            for (User m : s.visibleTo(c.me))
                if (type.equals("4") ? s.matched(c.me, m) : s.mBookmarks.contains(c.me.pkey + ">" + m.pkey))
                    partners.add(m);
        } else {
            for (String key : latest.keySet()) {
                User m = partner(c.me, key);
                if (m != null && (m.system || (m.accActive && !s.blocked(c.me, m))))
                    partners.add(m);
            }
        }
        partners.sort(Comparator.comparing((User m) -> !m.system)
                .thenComparingLong(m -> latest.containsKey(m.pkey) ? -latest.get(m.pkey).time : 0)
                .thenComparingLong(m -> -m.lastActive));
        Dict d = s.page(partners, c.s("page"), c.s("firstShowTime"), "memberDatas", m -> {
            Msg last = latest.get(m.pkey);
            String date = last == null ? "" : Store.millis(last.time);
            boolean asked = false;
            for (Msg msg : s.mMessages)
                asked |= msg.from.equals(c.me.pkey) && msg.to.equals(m.pkey) && msg.actionURL.equals("/photo");
            return s.memberView(m, c.me, false).with("message", last == null ? "" : last.text)
                    .with("type", last == null ? "" : last.type).with("isTopMsg", m.system ? "1" : "0")
                    .with("date", date).with("dateText", date.isEmpty() ? "" : date.substring(0, 10))
                    .with("timeText", date.isEmpty() ? "" : date.substring(11, 16))
                    .with("unReadEmail", unread.getOrDefault(m.pkey, 0)).with("isAskedUploadPic", asked);
        });
        d.putAll(ok(partners.isEmpty() ? "還沒有對話。" : ""));
        return d.with("showReceiveChineseMessageBox", asksReceiveChinese(c.me));
    }

    /**
     * A member who reads the site in another language is asked, until he answers, whether he takes
     * Chinese messages: in the chat list and the conversation's header reply (the conversation
     * itself does not ask, or the app would ask twice).
     */
    private static boolean asksReceiveChinese(User me) {
        return me.receiveChinese == null && !me.displayCulture.startsWith("zh");
    }

    /**
     * Needs a confirmed e-mail (else showPopUpType 5). Without VIP, messages beyond
     * FREE_MESSAGES_PER_DAY a day to unmatched members are kept but not delivered (canSent
     * false) and showVIPAlert is set.
     */
    private Dict add(Call c) {
        User other = partner(c.me, c.s("randomKey"));
        if (other == null || other.system || s.mBlocks.contains(other.pkey + ">" + c.me.pkey))
            return fail("無法傳送訊息給此會員。");
        if (!c.me.emailConfirmed)
            return fail("請先確認你的電子郵件，才可以傳送訊息。").with("showPopUpType", 5);
        if (s.mBlocks.contains(c.me.pkey + ">" + other.pkey))
            return fail("你已封鎖此會員，請先解除封鎖。");
        long now = System.currentTimeMillis();
        int sentToday = 0;
        for (Msg m : s.mMessages)
            if (m.from.equals(c.me.pkey) && m.canSent && !m.byUserBC && Store.day(m.time) == Store.day(now))
                sentToday++;
        Msg m;
        if (c.s("SystemMsg").equals("AskUploadPic")) {
            m = s.addMessage(c.me, other, c.me.name + " 邀請你上載相片，讓大家更認識你！");
            m.actionURL = "/photo";
            m.actionText = "上載相片";
        } else {
            String text = c.s("message");
            if (text.isEmpty())
                return fail("請輸入訊息。");
            m = s.addMessage(c.me, other, text);
            if (text.matches("(?i)https?://\\S+\\.(png|jpe?g|gif|webp)"))
                m.type = text.toLowerCase().contains("sticker") ? "sticker" : "image";
        }
        boolean overLimit = !c.me.isVip(now) && !s.matched(c.me, other) && sentToday >= Store.FREE_MESSAGES_PER_DAY;
        m.canSent = !overLimit;
        return ok().with("showVIPAlert", overLimit).with("cannotSentExcessMax", overLimit);
    }

    private Dict greeting(User u) {
        return new Dict().with("customMessage", u.bcCustomMessage).with("templateKey", u.bcTemplateKey)
                .with("approvalStatus", u.bcApproval)
                .with("autoSelectFirstMsg", u.bcTemplateKey.isEmpty() && u.bcCustomMessage.isEmpty())
                .with("usedByYesNo", u.bcUsedByYesNo).with("usedByUserBCChat", u.bcUsedByUserBCChat);
    }

    /**
     * A template or an own message; an empty TemplateKey clears it. An own message is approved at
     * once unless it gives contact details (a phone number, LINE, a link or an e-mail address),
     * which the app shows as rejected.
     */
    private Dict editGreeting(Call c) {
        User u = c.me;
        String template = c.s("TemplateKey");
        String message = c.s("Message");
        if (!template.isEmpty()) {
            if (s.mTemplates.stream().noneMatch(t -> ((Dict) t).get("pkey").equals(template)))
                return fail("找不到此訊息範本。");
            u.bcTemplateKey = template;
            u.bcCustomMessage = "";
            u.bcApproval = "true";
        } else if (!message.isEmpty()) {
            if (message.length() > 200)
                return fail("訊息最多 200 個字。");
            u.bcCustomMessage = message;
            u.bcTemplateKey = "";
            u.bcApproval = String.valueOf(!message.matches("(?is).*(\\d{8}|line|http|@).*"));
        } else if (c.params.containsKey("TemplateKey")) {
            u.bcTemplateKey = "";
            u.bcCustomMessage = "";
            u.bcApproval = "null";
        }
        if (c.params.containsKey("UsedByYesNo"))
            u.bcUsedByYesNo = c.flag("UsedByYesNo");
        if (c.params.containsKey("UsedByUserBCChat"))
            u.bcUsedByUserBCChat = c.flag("UsedByUserBCChat");
        if (c.params.containsKey("ShowSelectMessage"))
            u.bcShowSelectMessage = c.flag("ShowSelectMessage");
        return ok("設定已儲存。");
    }
}
