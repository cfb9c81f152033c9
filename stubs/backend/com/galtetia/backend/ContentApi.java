/*
 * Part of the stand-in for the app's own backend (see BackendServer): blogs and their likes,
 * photos, payment plans and Google Play purchases (Blog/*, BlogLike/*, photo/*, Payment/*,
 * GooglePlay/*), at the paths the app's request classes call.
 */
package com.galtetia.backend;

import com.galtetia.backend.BackendServer.Auth;
import com.galtetia.backend.BackendServer.Call;
import com.galtetia.backend.Json.Dict;
import com.galtetia.backend.Store.Blog;
import com.galtetia.backend.Store.Notice;
import com.galtetia.backend.Store.Payment;
import com.galtetia.backend.Store.Photo;
import com.galtetia.backend.Store.User;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.galtetia.backend.BackendServer.fail;
import static com.galtetia.backend.BackendServer.ok;

final class ContentApi {

    private static final int MAX_PHOTOS = 12;
    private static final Pattern PRODUCT = Pattern.compile("com\\.galtetia\\.app\\.vip\\.(\\d+)mth_(sub|sub_v2|sub_oneoff)");

    private final BackendServer mServer;
    private final Store s;

    ContentApi(BackendServer server) {
        mServer = server;
        s = server.mStore;
    }

    void register() {
        mServer.route("Blog/Listing", Auth.REQUIRED, this::blogListing);
        mServer.route("Blog/GetLatestBlog", Auth.REQUIRED, c -> {
            User m = s.member(c.s("randomKey"));
            return m == null ? fail("找不到此會員。") : ok().with("blogData", s.latestBlog(m, c.me));
        });
        mServer.route("Blog/Add", Auth.REQUIRED, c -> {
            if (!c.me.emailConfirmed)
                return fail("請先確認你的電子郵件，才可以發佈心情。").with("showPopUpType", 5);
            if (c.s("content").isEmpty())
                return fail("請輸入內容。");
            if (c.s("content").length() > 500)
                return fail("內容最多 500 個字。");
            s.addBlog(c.me, c.s("content"), System.currentTimeMillis());
            return ok("心情已發佈。");
        });
        mServer.route("Blog/Remove", Auth.REQUIRED, c -> {
            Blog b = s.mBlogs.get(c.s("blogPkey"));
            if (b == null || !b.owner.equals(c.me.pkey))
                return fail("找不到此心情。");
            s.mBlogs.remove(b.pkey);
            s.mNotices.removeIf(n -> n.blog.equals(b.pkey));
            return ok("心情已刪除。");
        });
        mServer.route("BlogLike/Add", Auth.REQUIRED, this::like);
        mServer.route("BlogLike/MemberListing", Auth.REQUIRED, c -> {
            Blog b = s.mBlogs.get(c.s("blogPkey"));
            if (b == null)
                return fail("找不到此心情。");
            List<User> likers = new ArrayList<>();
            for (String key : b.likers) {
                User m = s.member(key);
                if (m != null && !s.blocked(c.me, m))
                    likers.add(m);
            }
            Dict d = s.page(likers, c.s("page"), "", "memberDatas", m -> s.memberView(m, c.me, false));
            d.putAll(ok());
            return d;
        });
        mServer.route("Blog/NoticeListing", Auth.REQUIRED, c -> {
            List<Notice> list = new ArrayList<>();
            for (Notice n : s.mNotices)
                if (n.owner.equals(c.me.pkey) && s.member(n.liker) != null)
                    list.add(0, n);
            Dict d = s.page(list, c.s("page"), c.s("firstShowTime"), "blogNoticeDatas", n -> {
                User liker = s.member(n.liker);
                Blog b = s.mBlogs.get(n.blog);
                String excerpt = b.content.length() > 20 ? b.content.substring(0, 20) + "…" : b.content;
                return new Dict().with("pkey", n.pkey).with("readflag", n.read)
                        .with("description", liker.name + " 讚好了你的心情「" + excerpt + "」")
                        .with("createdDate", Store.seconds(n.time)).with("userPkey", liker.pkey).with("name", liker.name)
                        .with("gender", liker.female() ? "女" : "男").with("age", Store.age(liker.birthday))
                        .with("photo", s.photoOf(liker)).with("randomKey", liker.randomKey);
            });
            d.putAll(ok(list.isEmpty() ? "還沒有通知。" : ""));
            return d;
        });
        mServer.route("Blog/GetUnreadCount", Auth.REQUIRED, c -> ok().with("totalUnreadNoticeCount", s.unreadNotices(c.me)));
        mServer.route("BlogLike/UpdateReadFlag", Auth.REQUIRED, c -> {
            List<String> keys = MemberApi.keys(c.s("pkey"));
            for (Notice n : s.mNotices)
                if (n.owner.equals(c.me.pkey) && keys.contains(n.pkey))
                    n.read = true;
            return ok();
        });

        mServer.route("photo/Add", Auth.REQUIRED, this::upload);
        mServer.route("photo/AddWithDegree", Auth.REQUIRED, this::upload);
        mServer.route("photo/Listing", Auth.REQUIRED, c -> {
            User owner = c.s("memberPkey").isEmpty() ? c.me : s.member(c.s("memberPkey"));
            return owner == null ? fail("找不到此會員。") : ok().with("photoDatas", s.photoList(owner, c.me));
        });
        mServer.route("photo/Cropper", Auth.REQUIRED, c -> {
            Photo p = own(c);
            if (p == null)
                return fail("找不到此相片。");
            p.crop = new String[]{c.s("x"), c.s("y"), c.s("width"), c.s("height"), c.s("rotation")};
            return ok("相片已更新。");
        });
        mServer.route("photo/GetCropData", Auth.REQUIRED, c -> {
            Photo p = own(c);
            if (p == null)
                return fail("找不到此相片。");
            String[] crop = p.crop == null ? new String[]{"", "", "", ""} : p.crop;
            return ok().with("x", crop[0]).with("y", crop[1]).with("width", crop[2]).with("height", crop[3]);
        });
        mServer.route("photo/Remove", Auth.REQUIRED, c -> {
            Photo p = own(c);
            if (p == null)
                return fail("找不到此相片。");
            s.mPhotos.remove(p.pkey);
            if (p.main)
                for (Photo other : s.mPhotos.values())
                    if (other.owner.equals(c.me.pkey)) {
                        other.main = true;
                        break;
                    }
            return ok("相片已刪除。");
        });
        mServer.route("photo/SetMainPhoto", Auth.REQUIRED, c -> {
            Photo p = own(c);
            if (p == null)
                return fail("找不到此相片。");
            for (Photo other : s.mPhotos.values())
                if (other.owner.equals(c.me.pkey))
                    other.main = other == p;
            return ok("已設為主要相片。");
        });
        mServer.route("photo/SetHideOrShowPhoto", Auth.REQUIRED, c -> {
            boolean hide = c.flag("hide");
            if (hide && !c.me.isVip(System.currentTimeMillis()))
                return fail("隱藏相片只限VIP會員使用。").with("redirectActionType", 1);
            c.me.photosHidden = hide;
            return ok(hide ? "你的相片已隱藏。" : "你的相片已公開。");
        });

        mServer.route("Payment/PlanListing", Auth.REQUIRED, c -> ok().with("paymentPlanDatas", s.mPlans)
                .with("defaultPlanNum", 1).with("bestPricePlanNum", 3).with("popularPlanNum", 1)
                .with("availablePaymentMethod", "GooglePlay").with("hasResumePurchase", false)
                .with("canUseBrowseRecord", c.me.isVip(System.currentTimeMillis())).with("currency", "NT$")
                .with("promoteDescription", "成為VIP：無限次喜歡、查看所有看過你的會員、隱藏相片、無限傳送訊息。"));
        mServer.route("Payment/Listing", Auth.REQUIRED, this::paymentListing);
        mServer.route("Payment/CancelRecurring", Auth.REQUIRED, c -> {
            Payment recurring = recurring(c.me);
            if (recurring == null)
                return fail("你沒有自動續訂的方案。");
            recurring.cancelled = System.currentTimeMillis();
            return ok("已取消自動續訂，VIP 會保留至到期日。");
        });
        mServer.route("GooglePlay/PreCheckout", Auth.REQUIRED, c -> {
            if (!PRODUCT.matcher(c.s("ProductID")).matches())
                return fail("找不到此方案。");
            s.mPreCheckouts.put(c.me.pkey, c.s("ProductID"));
            return ok();
        });
        mServer.route("GooglePlay/CancelPreCheckout", Auth.REQUIRED, c -> {
            s.mPreCheckouts.remove(c.me.pkey);
            return ok();
        });
        mServer.route("GooglePlay/Add", Auth.REQUIRED, this::verifyPurchase);
    }

    private Dict blogListing(Call c) {
        String memberKey = c.s("memberKey");
        User owner = memberKey.isEmpty() ? null : s.member(memberKey);
        if (!memberKey.isEmpty() && owner == null)
            return fail("找不到此會員。");
        long cutoff = Store.parseTime(c.s("firstShowTime"));
        List<Blog> list = new ArrayList<>();
        for (Blog b : s.mBlogs.values()) {
            User o = s.mUsers.get(b.owner);
            boolean shown = owner != null ? o == owner : (o == c.me || (!o.deleted && o.accActive && !s.blocked(c.me, o)));
            if (shown && (cutoff == 0 || b.time <= cutoff))
                list.add(b);
        }
        list.sort(Comparator.comparingLong(b -> -b.time));
        Dict d = s.page(list, c.s("page"), c.s("firstShowTime"), "blogDatas", b -> s.blogJson(b, c.me));
        d.putAll(ok(list.isEmpty() ? "還沒有心情分享。" : ""));
        return d;
    }

    /** likeType 1 likes (once; a second like is refused), any other value takes the like back. */
    private Dict like(Call c) {
        if (!c.me.emailConfirmed)
            return fail("請先確認你的電子郵件，才可以讚好心情。").with("showPopUpType", 5);
        Blog b = s.mBlogs.get(c.s("blogPkey"));
        if (b == null)
            return fail("找不到此心情。");
        if (!c.s("likeType").equals("1")) {
            b.likers.remove(c.me.pkey);
            return ok();
        }
        if (!b.likers.add(c.me.pkey))
            return fail("你已經讚好了這則心情。");
        if (!b.owner.equals(c.me.pkey)) {
            Notice n = new Notice();
            n.pkey = s.nextKey();
            n.owner = b.owner;
            n.liker = c.me.pkey;
            n.blog = b.pkey;
            n.time = System.currentTimeMillis();
            s.mNotices.add(n);
        }
        return ok();
    }

    private Photo own(Call c) {
        Photo p = s.mPhotos.get(c.s("photoKey"));
        return p != null && p.owner.equals(c.me.pkey) ? p : null;
    }

    private Dict upload(Call c) {
        byte[] image = c.files.get("uploadfile");
        if (image == null || image.length == 0)
            return fail("請選擇相片。");
        if (s.photoList(c.me, c.me).size() >= MAX_PHOTOS)
            return fail("最多只可上載 " + MAX_PHOTOS + " 張相片。");
        String ext = image[0] == (byte) 0x89 ? ".png" : image[0] == 'G' ? ".gif" : image.length > 11 && image[8] == 'W' ? ".webp" : ".jpg";
        s.addPhoto(c.me, image, ext);
        return ok("相片已上載。");
    }

    private Payment recurring(User u) {
        long now = System.currentTimeMillis();
        for (Payment p : s.mPayments)
            if (p.owner.equals(u.pkey) && p.subscription && p.cancelled == 0 && u.isVip(now))
                return p;
        return null;
    }

    private Dict paymentListing(Call c) {
        List<Object> list = new ArrayList<>();
        long cancelled = 0;
        for (Payment p : s.mPayments)
            if (p.owner.equals(c.me.pkey)) {
                String date = Store.seconds(p.created);
                list.add(0, new Dict().with("pkey", p.pkey).with("platform", "Google Play").with("internalRefNum", p.refNum)
                        .with("transactionID", p.orderId).with("currency", p.currency).with("amount", p.amount)
                        .with("filePath", "").with("transferDate", date).with("settledDate", date).with("createdDate", date)
                        .with("period", String.valueOf(p.months)).with("extraPeriod", "0").with("productID", p.productId));
                cancelled = Math.max(cancelled, p.subscription ? p.cancelled : 0);
            }
        return ok().with("paymentDatas", list).with("hasRecurring", recurring(c.me) != null).with("hasiTunesRecurring", false)
                .with("cancelledRecurringDate", cancelled == 0 ? "" : Store.seconds(cancelled));
    }

    /**
     * The only way to VIP: a purchase token the test registered as verified for this product.
     * A token is used once; asking again (a retry, or IsCheck) returns the same record. An empty
     * token is the app's billing error report, only logged.
     */
    private Dict verifyPurchase(Call c) {
        String token = c.s("PurchaseToken");
        String product = c.s("ProductID");
        if (token.isEmpty()) {
            s.log("billingError", c.me, new Dict().with("message", c.s("ErrorMeesage")));
            return ok();
        }
        for (Payment p : s.mPayments)
            if (p.purchaseToken.equals(token))
                return p.owner.equals(c.me.pkey) ? purchased(p) : fail("此購買已用於其他帳戶。").with("showServerErrMsg", true);
        Matcher m = PRODUCT.matcher(product);
        if (!product.equals(s.mAcceptedPurchases.get(token)) || !m.matches())
            return fail("無法驗證此購買，請聯絡客服。").with("showServerErrMsg", true);
        long now = System.currentTimeMillis();
        Payment p = new Payment();
        p.pkey = s.nextKey();
        p.owner = c.me.pkey;
        p.productId = product;
        p.orderId = c.s("OrderID");
        p.purchaseToken = token;
        p.months = Integer.parseInt(m.group(1));
        p.subscription = !m.group(2).endsWith("oneoff");
        p.created = now;
        p.refNum = "GP" + Store.seconds(now).replaceAll("\\D", "").substring(0, 8) + p.pkey;
        p.currency = c.s("Currency").isEmpty() ? "NT$" : c.s("Currency");
        p.amount = "";
        for (Object plan : s.mPlans)
            if (((Dict) plan).get("productID").equals(product))
                p.amount = String.valueOf(((Dict) plan).get("amount"));
        if (p.amount.isEmpty() && !c.s("Amount").isEmpty())
            p.amount = String.valueOf(Long.parseLong(c.s("Amount")) / 1_000_000L);
        s.mPayments.add(p);
        long base = Math.max(now, c.me.vipUntil);
        c.me.vipUntil = Instant.ofEpochMilli(base).atZone(Store.ZONE).plusMonths(p.months).toInstant().toEpochMilli();
        s.mPreCheckouts.remove(c.me.pkey);
        return purchased(p);
    }

    private Dict purchased(Payment p) {
        return ok("購買成功，你已成為VIP會員。").with("showServerErrMsg", false)
                .with("redirectURL", mServer.url() + "/Payment/Success?internalRefNum=" + p.refNum);
    }
}
