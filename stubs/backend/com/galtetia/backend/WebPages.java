/*
 * Part of the stand-in for the app's own backend (see BackendServer): the plain web pages the
 * web shells load from Server_App, because the real web site cannot be had here. The login
 * hands over to the app through the cookies userKey, AT, RT and EI.
 */
package com.galtetia.backend;

import com.galtetia.backend.BackendServer.Call;
import com.galtetia.backend.Json.Dict;
import com.galtetia.backend.Store.Msg;
import com.galtetia.backend.Store.Token;
import com.galtetia.backend.Store.User;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class WebPages {

    private static final String[] LOGIN_COOKIES = {"userKey", "AT", "RT", "EI"};

    private WebPages() {
    }

    static String serve(BackendServer server, Call c) throws Exception {
        Store s = server.mStore;
        String path = c.path.toLowerCase();
        boolean post = c.method.equalsIgnoreCase("POST");
        User me = s.byAccessToken(c.cookies.get("AT"));
        switch (path) {
            case "/":
                return redirect(c, me == null ? "/Account/Login" : "/Member/Listing");
            case "/account/login":
                if (post) {
                    User u = s.byEmail(c.s("email"));
                    if (u != null && !u.password.isEmpty() && u.password.equals(c.params.get("password")))
                        return logIn(c, u, s.issueTokens(u), "/Member/Listing");
                }
                return page("登入", (post ? "<p>電子郵件或密碼不正確。</p>" : "")
                        + "<form method='post' action='/Account/Login'><p>電子郵件 <input name='email' type='email'></p>"
                        + "<p>密碼 <input name='password' type='password'></p><p><button type='submit'>登入</button></p></form>"
                        + link("/Account/Register", "註冊新帳號"));
            case "/account/register":
                if (post) {
                    Dict reply = server.invoke("Account/SignUp", c);
                    User u = s.byEmail(c.s("email"));
                    if (reply.get("result").equals("1") && u != null)
                        return logIn(c, u, s.issueTokens(u), "/Photo?Reg=True");
                    return page("註冊", "<p>" + esc(String.valueOf(reply.get("message"))) + "</p>" + link("/Account/Register", "重新填寫"));
                }
                return page("註冊", "<form method='post' action='/Account/Register'>"
                        + "<p>電子郵件 <input name='email' type='email'></p><p>密碼 <input name='password' type='password'></p>"
                        + "<p>暱稱 <input name='displayName'></p><p>性別 <select name='gender'><option value='male'>男</option>"
                        + "<option value='female'>女</option></select></p><p>生日 <input name='birthday' type='date'></p>"
                        + "<p><button type='submit'>註冊</button></p></form>" + link("/Account/Login", "已有帳號？登入"));
            case "/account/autologin":
                return autoLogin(c, s);
            case "/account/logoff":
                if (c.cookies.containsKey("RT"))
                    s.revoke(c.cookies.get("RT"));
                for (String name : LOGIN_COOKIES)
                    c.responseHeaders.add("Set-Cookie", name + "=; Path=/; Max-Age=0; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
                return page("已登出", "<p>你已登出。</p>" + link("/Account/Login", "重新登入"));
            case "/account/applesignin":
                // The Apple ID is taken from this form alone, with no password, and the callback
                // builds the identity token from it, unlike Sign in with Apple, where the user
                // signs in on Apple's own pages and Apple issues a signed identity token.
                return page("使用 Apple 登入", "<form method='get' action='/Account/AppleSignIn/Callback'>"
                        + "<p>Apple ID <input name='email' type='email'></p><p><button type='submit'>繼續</button></p></form>");
            case "/account/applesignin/callback": {
                // The identity token stands for the Apple ID, so the same ID maps to the same account.
                String token = "apple." + hex(c.s("email").toLowerCase());
                return redirect(c, "/Account/AppleSignIn/Done?code=code." + s.secret().substring(0, 8) + "&token=" + token);
            }
            case "/account/applesignin/done":
                return page("Apple 登入完成", "<p>請回到 App 繼續。</p>");
            case "/account/emailaccess":
                return page("請用 App 開啟", "<p>請在手機上用 App 開啟此連結。</p>");
            case "/prompt":
                return page("最新消息", link("action://type=redirect&page=editprofile", "完善個人資料")
                        + link("action://type=redirect&page=uploadphoto", "上載相片")
                        + link("action://type=redirect&page=becomevip&close=true", "成為VIP")
                        + link("action://type=redirect&page=aboutus", "關於我們"));
            case "/payment/success":
                return page("購買成功", "<p>參考編號：" + esc(c.s("internalRefNum")) + "</p>" + link("/Member/Listing", "返回"));
            default:
        }
        if (!path.equals("/member/listing") && !path.equals("/manage/edit") && !path.equals("/photo") && !path.equals("/chat")) {
            c.status = 404;
            return page("找不到網頁", link("/", "回到首頁"));
        }
        if (me == null)
            return redirect(c, "/Account/Login");
        String menu = link("/Member/Listing", "會員") + link("/Chat?showType=3", "聊天") + link("/Manage/Edit", "個人資料")
                + link("/Photo", "我的相片") + link("/Account/LogOff", "登出");
        StringBuilder body = new StringBuilder();
        switch (path) {
            case "/member/listing":
                for (User m : s.visibleTo(me))
                    body.append("<p><img src='").append(url(s, s.photoOf(m))).append("' width='48' height='48'> ")
                            .append(esc(m.name)).append(" ").append(Store.age(m.birthday)).append("歲 ")
                            .append(esc(s.text("location", m.location))).append("</p>");
                return page("會員列表", body + menu);
            case "/manage/edit":
                if (c.flag("Reg"))
                    body.append("<p>註冊完成！請填寫你的個人資料。</p>");
                body.append("<p>暱稱：").append(esc(me.name)).append("</p><p>性別：").append(me.female() ? "女" : "男")
                        .append("</p><p>生日：").append(esc(me.birthday)).append("</p><p>地區：")
                        .append(esc(s.text("location", me.location))).append("</p>");
                return page("編輯個人資料", body + menu);
            case "/photo":
                for (Object p : s.photoList(me, me))
                    body.append("<p><img src='").append(((Dict) p).get("photo")).append("' width='96' height='96'></p>");
                body.append(link((c.flag("Reg") ? "register_photoUpload" : "photoupload") + "://4.4", "上載相片"));
                return page("我的相片", body + menu);
            default:
                Map<String, Msg> latest = new LinkedHashMap<>();
                for (Msg m : s.mMessages)
                    if (s.visible(m, me))
                        latest.put(m.from.equals(me.pkey) ? m.to : m.from, m);
                for (Map.Entry<String, Msg> e : latest.entrySet())
                    body.append("<p>").append(esc(s.mUsers.get(e.getKey()).name)).append("：").append(esc(e.getValue().text)).append("</p>");
                return page("聊天", body + menu);
        }
    }

    /** Checks that the token is this member's, then hands the login over through the cookies. */
    private static String autoLogin(Call c, Store s) {
        User u = s.byAccessToken(c.s("token"));
        Token access = s.mTokens.get(c.s("token"));
        if (u == null || !u.pkey.equals(c.s("userKey")))
            return redirect(c, "/Account/Login");
        Dict tokens = new Dict().with("access_token", access.value).with("refresh_token", access.refresh)
                .with("expires_in", (access.expires - System.currentTimeMillis()) / 1000);
        return logIn(c, u, tokens, c.flag("Reg") ? "/Photo?Reg=True" : "/Member/Listing");
    }

    private static String logIn(Call c, User u, Dict tokens, String next) {
        String[] values = {u.pkey, String.valueOf(tokens.get("access_token")), String.valueOf(tokens.get("refresh_token")),
                String.valueOf(tokens.get("expires_in"))};
        for (int i = 0; i < LOGIN_COOKIES.length; i++)
            c.responseHeaders.add("Set-Cookie", LOGIN_COOKIES[i] + "=" + values[i] + "; Path=/");
        return redirect(c, next);
    }

    private static String redirect(Call c, String location) {
        c.status = 302;
        c.responseHeaders.set("Location", location);
        return "";
    }

    private static String url(Store s, String photo) {
        return photo.contains("://") ? photo : s.mBaseUrl + photo;
    }

    private static String link(String href, String text) {
        return "<p><a href='" + esc(href) + "'>" + esc(text) + "</a></p>";
    }

    /** InitLazyLoad and RefreshStatusBar exist because the web shells call them on every page. */
    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                + "<title>" + esc(title) + "</title><script>function InitLazyLoad(){}function RefreshStatusBar(c){}</script>"
                + "</head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    private static String hex(String text) {
        StringBuilder out = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8))
            out.append(String.format("%02x", b));
        return out.toString();
    }
}
