/*
 * Exercises the blog, like, photo, report and unread-count requests against a JDK HttpServer on a
 * free loopback port, with AppGlobal.Server_Api pointed at it and a bearer token selected in
 * TokenHelper. The server's handler records each request's decoded form body by path and counts
 * hits. It answers with the body set in mReplies for that path, or OK, under the status in
 * mStatus. Each request test starts its call through call(), which idles Robolectric's paused main
 * looper until a delegate callback has stored a flattened, colon-separated string through done().
 * The tests then compare that string and the recorded body, so one assertEquals checks every
 * delegate argument.
 */
package com.galtetia.app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETUrlConnection;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.app.framework.connection.authorization.TokenInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The blog, like, photo, report and unread-count requests against a loopback server that answers
 * the bodies each test sets: which delegate call each reply reaches and with what, as the screens
 * rely on it (paging keys, refused VIP actions, the email popup, undoing a like, badges).
 */
@RunWith(RobolectricTestRunner.class)
public class ContentRequestsTest {

    /**
     * Reply for any path without an entry in mReplies; result "1" is the success value, while "0"
     * turns into a DataReturnZero error, as the tests below show.
     */
    private static final String OK = "{\"resultDict\":{\"result\":\"1\",\"message\":\"\"}}";

    /**
     * Created in setUp on a port the OS picks and stopped in tearDown, so each test gets its own
     * listener.
     */
    private HttpServer mServer;
    // path → reply body; a path without one gets OK. mStatus applies to every reply.
    private final Map<String, String> mReplies = new ConcurrentHashMap<>();
    /**
     * Written on the test thread and read on the server's handler thread, hence volatile; JUnit
     * makes a new instance per test, so the 500 set in the report test does not reach other tests.
     */
    private volatile int mStatus = 200;
    // path → last form body seen, decoded.
    private final Map<String, String> mBodies = new ConcurrentHashMap<>();
    /**
     * Number of requests served; the badge test compares it before and after to show a stopped
     * helper sends nothing.
     */
    private volatile int mHits;

    /**
     * Last delegate call as a string; null means no callback yet, which is what call() waits on.
     */
    private volatile String mOutcome;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS choose a free port, and backlog 0 takes the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single root context catches every API path, so replies are chosen by path inside the
        // handler.
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The body is read and decoded before the reply goes out, so it is recorded by the
            // time the delegate fires; decoding lets assertions compare values such as content=第一篇
            // directly.
            mBodies.put(path, URLDecoder.decode(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), "UTF-8"));
            mHits++;
            // Looked up on each request, so a test can change a path's reply between calls.
            byte[] reply = mReplies.getOrDefault(path, OK).getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, since the Chinese
            // messages take several bytes per character.
            exchange.sendResponseHeaders(mStatus, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        mServer.start();
        // Requests build their URLs from this base, so they reach the loopback server.
        AppGlobal.Server_Api = "http://127.0.0.1:" + mServer.getAddress().getPort();

        // Requests in these tests run with this token selected; tearDown sets the selection back
        // to null.
        TokenInfo token = new TokenInfo();
        token.mTokenType = "bearer";
        token.mAccessToken = "abc";
        token.mRefreshToken = "r";
        token.mAccessToken_expires = "86400";
        TokenHelper.Selected_TokenInfo = token;
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once instead of waiting for open exchanges.
        mServer.stop(0);
        TokenHelper.Selected_TokenInfo = null;
    }

    @Test
    public void blogListingLatestAndRefusedAdd() {
        // Only the first entry's fields are printed by the list callback; the second one exists to
        // be dropped.
        mReplies.put("/api/Blog/Listing", "{\"resultDict\":{\"result\":\"1\",\"message\":\"\",\"firstShowTime\":\"2024-05-01 10:00\",\"lastPage\":true,"
                + "\"blogDatas\":[{\"pkey\":\"b1\",\"userPkey\":\"u1\",\"randomKey\":\"r1\",\"name\":\"小美\",\"age\":\"25\",\"gender\":\"F\",\"photo\":\"p.jpg\","
                + "\"blogContent\":\"你好\",\"likeNum\":3,\"userLiked\":\"1\"},{\"userPkey\":\"u2\",\"blogContent\":\"沒有 pkey\"}]}}");
        BlogRequest request = blogRequest();

        // The entry without a pkey is dropped; firstShowTime and lastPage drive the next page.
        assertEquals("list:1:2024-05-01 10:00:true:b1/u1/r1/小美/25/你好/3/1", call(() -> request.getList("", "1", "")));
        // Empty firstShowTime and memberKey are still posted as empty fields, and the field order
        // is part of the check.
        assertEquals("firstShowTime=&page=1&memberKey=", mBodies.get("/api/Blog/Listing"));

        // A member without posts still yields a Blog, whose null content the profile reads as "none".
        mReplies.put("/api/Blog/GetLatestBlog", "{\"resultDict\":{\"result\":\"1\",\"message\":\"\",\"blogData\":{}}}");
        assertEquals("latest:null", call(() -> request.getLatestBlog("r1")));
        // GetLatestBlog posts the random key, not the user pkey.
        assertEquals("randomKey=r1", mBodies.get("/api/Blog/GetLatestBlog"));

        // BlogAddActivity opens the email popup on type 3 with popup 5, and the plans on redirect 1.
        mReplies.put("/api/Blog/Add", "{\"resultDict\":{\"result\":\"0\",\"message\":\"請先驗證信箱\",\"redirectActionType\":1,\"showPopUpType\":5}}");
        // Reads as requestType 3, the server's message, redirectActionType 1, showPopUpType 5, and
        // DataReturnZero for result "0".
        assertEquals("error:3:請先驗證信箱:1:5:DataReturnZero", call(() -> request.addBlog("第一篇")));
        assertEquals("content=第一篇", mBodies.get("/api/Blog/Add"));
    }

    @Test
    public void photoHideRefusedForNonVipAndListParsed() {
        PhotoRequest request = photoRequest();

        // UploadPhotoActivity reverts the switch on type 6 and offers the plans on redirect 1.
        mReplies.put("/api/photo/SetHideOrShowPhoto", "{\"resultDict\":{\"result\":\"0\",\"message\":\"VIP 才能隱藏照片\",\"redirectActionType\":1}}");
        // No showPopUpType in the reply, so the error reports 0 for it.
        assertEquals("error:6:VIP 才能隱藏照片:1:0:DataReturnZero", call(() -> request.setHideOrShowPhoto(false)));
        // setHideOrShowPhoto(false) posts hide=true: the flag is inverted on the wire.
        assertEquals("hide=true", mBodies.get("/api/photo/SetHideOrShowPhoto"));

        // The second photo has a blank URL and is left out, so the list callback reports a size of
        // 1.
        mReplies.put("/api/photo/Listing", "{\"resultDict\":{\"result\":\"1\",\"message\":\"\",\"photoDatas\":["
                + "{\"pkey\":\"p1\",\"photo\":\"http://h/p1_s2.jpg\",\"approvalStatus\":\"1\",\"mainPhoto\":true,\"canCrop\":true},"
                + "{\"pkey\":\"p2\",\"photo\":\" \"}]}}");
        assertEquals("list:1:p1:true", call(() -> request.getPhotoList("u1")));
        assertEquals("memberPkey=u1", mBodies.get("/api/photo/Listing"));

        mReplies.put("/api/photo/GetCropData", "{\"resultDict\":{\"result\":\"1\",\"message\":\"\",\"x\":10,\"y\":\"20\",\"width\":\"30\",\"height\":\"40\"}}");
        // x arrives as a JSON number and the others as strings, yet all four reach the callback as
        // the same plain text.
        assertEquals("crop:10,20,30,40", call(() -> request.getCropData("p1")));
    }

    @Test
    public void refusedBlogLikeCarriesPopupAndPostedBlogKey() {
        // Only showPopUpType is given; the expected string shows requestType 2 for the like Add.
        mReplies.put("/api/BlogLike/Add", "{\"resultDict\":{\"result\":\"0\",\"message\":\"請先驗證信箱\",\"showPopUpType\":5}}");
        BlogLikeRequest request = new BlogLikeRequest(null);
        request.mDelegate = new BlogLikeRequest.Delegate() {
            @Override
            public void didBlogLikeRequest_AddFinished(String message) {
                done("added");
            }

            @Override
            public void didBlogLikeRequest_GetMemberListFinished(ArrayList<Member> members) {
                done("members:" + members.size());
            }

            @Override
            public void didBlogLikeRequest_Error(BlogLikeRequest r, ETUrlConnection connection, int requestType, String message,
                                                 int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int code) {
                // BlogFragment undoes the like of the row whose blogPkey it reads back here.
                done("error:" + requestType + ":" + showPopUpType + ":" + connection.keyPairValues.get("blogPkey").value + ":" + errorType);
            }
        };

        // b7 is read back from the failed connection's keyPairValues, which shows the request's
        // own parameters come back with the error.
        assertEquals("error:2:5:b7:DataReturnZero", call(() -> request.addBlogLike(1, "b7")));
        // likeType precedes blogPkey in the posted form.
        assertEquals("likeType=1&blogPkey=b7", mBodies.get("/api/BlogLike/Add"));
    }

    @Test
    public void reportUserErrorsKeepTheirType() {
        ReportUserRequest request = new ReportUserRequest(null);
        // Only Add and Error: Remove has a default, as MemberProfileActivity relies on.
        request.mDelegate = new ReportUserRequest.Delegate() {
            @Override
            public void didReportUserRequest_AddFinished(String message) {
                done("added:" + message);
            }

            @Override
            public void didReportUserRequest_Error(ReportUserRequest r, int requestType, String message, ETConnection.ConnectionErrorType errorType, int code) {
                done("error:" + requestType + ":" + message + ":" + errorType + ":" + code);
            }
        };

        mReplies.put("/api/ReportUser/Add", "{\"resultDict\":{\"result\":\"0\",\"message\":\"已封鎖過\"}}");
        // Code 200 because the HTTP exchange worked; the error comes only from result "0".
        assertEquals("error:1:已封鎖過:DataReturnZero:200", call(() -> request.addReportUser("u9", "0")));
        assertEquals("memberKey=u9&reasonKey=0", mBodies.get("/api/ReportUser/Add"));

        // A transport failure keeps the connection's own type and shows the local text.
        mStatus = 500;
        // The HTML body is not JSON; with status 500 the error is ErrorResponse, carrying the
        // status code and the fixed local text instead of anything from the body.
        mReplies.put("/api/ReportUser/Remove", "<html>oops</html>");
        // requestType 2 is Remove; its error still reaches didReportUserRequest_Error even though
        // Remove's own callback is not overridden.
        assertEquals("error:2:連線失敗, 請稍後再試.:ErrorResponse:500", call(() -> request.removeReportUser("u9")));
    }

    @Test
    public void badgesReloadAndTellWhatGrew() {
        // Collects delegate calls; the assertions check membership, not order.
        List<String> events = new ArrayList<>();
        BadgeReloadHelper.BadgeReloadHelperDelegate delegate = new BadgeReloadHelper.BadgeReloadHelperDelegate() {
            public void didReceiveNewMessage() { events.add("newMessage"); }
            public void didReceiveNewYESNO() { events.add("newYesNo"); }
            public void didReceiveNewBrowseRecord() { events.add("newBrowseRecord"); }
            public void didReceiveNewBlogNotice() { events.add("newBlogNotice"); }
            public void didBadgeReloaded(int type) { events.add("reloaded:" + type); }
        };
        // SharedHelper gives a shared instance, so the delegate is removed in finally to keep it
        // from hearing later tests.
        BadgeReloadHelper helper = BadgeReloadHelper.SharedHelper(RuntimeEnvironment.getApplication());
        helper.addDelegate(delegate);
        // Cleared first so a flag left set elsewhere cannot block the reloads.
        BadgeReloadHelper.sStopReloadBadge = false;
        try {
            // Baseline counts: this first reload sets the values later counts are compared with.
            setCounts(1, 2, 3, 4);
            reloadAndWait(events);
            // Only the blog notice count is read back; the other counts are checked through the
            // events.
            assertEquals(4, helper.mBlogNoticeUnreadCount);

            // Chat and blog notices grew; yes/no fell and browse records stayed.
            events.clear();
            setCounts(2, 1, 3, 6);
            reloadAndWait(events);
            assertEquals(6, helper.mBlogNoticeUnreadCount);
            // Each count is compared with the previous reload's: chat 1→2 and blog notice 4→6
            // grew, yes/no 2→1 fell, browse records 3→3 stayed.
            assertTrue(events.toString(), events.contains("newMessage") && events.contains("newBlogNotice"));
            assertTrue(events.toString(), !events.contains("newYesNo") && !events.contains("newBrowseRecord"));

            // Stopped (app in the background): nothing is asked.
            BadgeReloadHelper.sStopReloadBadge = true;
            // Snapshot of served requests; an unchanged count after idling shows setReloadNow sent
            // nothing.
            int hits = mHits;
            helper.setReloadNow();
            // Runs any main-looper work queued by setReloadNow before the counts are compared.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(hits, mHits);
        } finally {
            // Reset in finally so the static flag cannot stop reloads in later tests.
            BadgeReloadHelper.sStopReloadBadge = false;
            helper.removeDelegate(delegate);
        }
    }

    //--------------------------------------------------------------------------------
    // Helpers
    //--------------------------------------------------------------------------------
    private BlogRequest blogRequest() {
        // Each callback flattens its arguments into one string for assertEquals, so the expected
        // string covers every argument at once.
        BlogRequest request = new BlogRequest(null);
        request.mDelegate = new BlogRequest.Delegate() {
            @Override
            public void didBlogRequest_GetListFinished(BlogRequest r, ArrayList<Blog> blogs, String firstShowTime, boolean isLastPage) {
                // An empty list would throw here and leave mOutcome null, so call() would return
                // null after its timeout.
                Blog b = blogs.get(0);
                done("list:" + blogs.size() + ":" + firstShowTime + ":" + isLastPage + ":" + b.mPkey + "/" + b.mUserPKey + "/" + b.mRandomKey
                        + "/" + b.mName + "/" + b.mAge + "/" + b.mBlogContent + "/" + b.mLikeNum + "/" + b.mUserLiked);
            }

            @Override
            public void didBlogRequest_GetLatestBlogFinished(Blog blog) {
                done("latest:" + blog.mBlogContent);
            }

            @Override
            public void didBlogRequest_AddBlogFinished(String message) {
                done("added:" + message);
            }

            @Override
            public void didBlogRequest_RemoveBlogFinished(String message) {
                done("removed:" + message);
            }

            @Override
            public void didBlogRequest_Error(BlogRequest r, int requestType, String message, int redirectActionType, int showPopUpType,
                                             ETConnection.ConnectionErrorType errorType, int code) {
                // The code argument is not printed here, unlike in the report test.
                done("error:" + requestType + ":" + message + ":" + redirectActionType + ":" + showPopUpType + ":" + errorType);
            }
        };
        return request;
    }

    private PhotoRequest photoRequest() {
        PhotoRequest request = new PhotoRequest(null);
        request.mDelegate = new PhotoRequest.Delegate() {
            @Override
            public void didPhotoRequest_GetListFinished(ArrayList<Photo> photos) {
                // Only the first photo's key and main flag are printed, next to the list size.
                done("list:" + photos.size() + ":" + photos.get(0).mPkey + ":" + photos.get(0).mMainPhoto);
            }

            @Override
            public void didPhotoRequest_GetCropDataFinished(String x, String y, String width, String height) {
                done("crop:" + x + "," + y + "," + width + "," + height);
            }

            @Override
            public void didPhotoRequest_CropperFinished(String message) {
                done("cropped");
            }

            @Override
            public void didPhotoRequest_RemoveFinished(String message) {
                done("removed");
            }

            @Override
            public void didPhotoRequest_SetMainPhotoFinished(String message) {
                done("main");
            }

            @Override
            public void didPhotoRequest_SetHideOrShowPhotoFinished(String message) {
                done("hidden");
            }

            @Override
            public void didPhotoRequest_Error(PhotoRequest r, int requestType, String message, int redirectActionType, int showPopUpType,
                                              ETConnection.ConnectionErrorType errorType, int code) {
                done("error:" + requestType + ":" + message + ":" + redirectActionType + ":" + showPopUpType + ":" + errorType);
            }
        };
        return request;
    }

    private void setCounts(int chat, int yesNo, int browseRecord, int blogNotice) {
        // Chat, YesNo and BrowseRecord answer with totalUnreadCount; the blog reply uses
        // totalUnreadNoticeCount.
        mReplies.put("/api/Chat/GetUnreadCount", "{\"resultDict\":{\"result\":\"1\",\"totalUnreadCount\":" + chat + "}}");
        mReplies.put("/api/YesNo/GetUnreadCount", "{\"resultDict\":{\"result\":\"1\",\"totalUnreadCount\":" + yesNo + "}}");
        mReplies.put("/api/BrowseRecord/GetUnreadCount", "{\"resultDict\":{\"result\":\"1\",\"totalUnreadCount\":" + browseRecord + "}}");
        mReplies.put("/api/Blog/GetUnreadCount", "{\"resultDict\":{\"result\":\"1\",\"totalUnreadNoticeCount\":" + blogNotice + "}}");
    }

    /**
     * Reloads now and runs the main looper until all four counts were reported.
     */
    private void reloadAndWait(List<String> events) {
        // SharedHelper returns the same instance the badge test registered its delegate on.
        BadgeReloadHelper.SharedHelper(RuntimeEnvironment.getApplication()).setReloadNow();
        // Waits for four reloaded events, one per count; the next check makes sure they are types
        // 1 to 4, not one type repeated.
        loopUntil(() -> events.stream().filter(e -> e.startsWith("reloaded:")).count() >= 4);
        assertTrue(events.toString(), events.containsAll(List.of("reloaded:1", "reloaded:2", "reloaded:3", "reloaded:4")));
    }

    /**
     * Records a delegate call, marked when it did not come on the main thread.
     */
    private void done(String outcome) {
        // A call off the main looper gets the prefix, so the exact expected strings in the tests
        // fail for it.
        mOutcome = (Looper.myLooper() == Looper.getMainLooper() ? "" : "OFF-MAIN ") + outcome;
    }

    /**
     * Starts a request and runs the paused main looper until the delegate was called.
     */
    private String call(Runnable request) {
        // Cleared before starting so a result from the previous call cannot end the wait.
        mOutcome = null;
        request.run();
        // After 10 s without a callback this returns null, so the assertion fails instead of
        // hanging.
        loopUntil(() -> mOutcome != null);
        return mOutcome;
    }

    /**
     * Idles the paused main looper with short sleeps until the condition holds (10 s at most).
     */
    private static void loopUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each idle; the sleep gives background request work time
        // to finish before the next idle.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and the caller then sees whatever state the
                // condition has.
                break;
            }
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until the end of the stream, 8 KB at a time.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
