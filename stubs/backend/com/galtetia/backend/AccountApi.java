/*
 * Part of the stand-in for the app's own backend (see BackendServer): sign-in, tokens, account
 * maintenance and the start-up/status calls (/api/Login, Account/*, General/*, Device/*,
 * NotificationAccessLog/*), written from the app's request classes.
 */
package com.galtetia.backend;

import com.galtetia.backend.BackendServer.Auth;
import com.galtetia.backend.BackendServer.Call;
import com.galtetia.backend.Json.Dict;
import com.galtetia.backend.Store.Token;
import com.galtetia.backend.Store.User;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.galtetia.backend.BackendServer.fail;
import static com.galtetia.backend.BackendServer.ok;

final class AccountApi {

    private final BackendServer mServer;
    private final Store s;

    AccountApi(BackendServer server) {
        mServer = server;
        s = server.mStore;
    }

    void register() {
        mServer.rawRoute("Login", Auth.NONE, this::login);
        mServer.rawRoute("Account/GetIP", Auth.NONE, c -> new Dict().with("ip", c.remote));
        mServer.route("Account/SignUp", Auth.NONE, this::signUp);
        mServer.route("Account/Login", Auth.REQUIRED, c -> ok().with("memberData", s.memberView(c.me, c.me, true))
                .with("showDailyPromote", (int) dailyPromote(c.me, false).get("showPopUpType") != 0));
        mServer.route("Account/AfterLogin", Auth.REQUIRED, this::afterLogin);
        mServer.route("Account/CheckAutoLogin", Auth.OPTIONAL, c -> {
            saveDeviceToken(c);
            // An app without a token is signed in again, with new tokens, as the member whose
            // login last registered this push token and has not logged off since.
            User device = c.me == null ? byDeviceToken(c.s("deviceToken")) : null;
            Dict check = new Dict().with("hasLogin", c.me != null || device != null);
            if (device != null)
                check.putAll(s.issueTokens(device));
            return ok().with("checkHasLogin", check);
        });
        mServer.route("Account/ExternalLogin", Auth.NONE, this::externalLogin);
        mServer.route("Account/LogOff", Auth.REQUIRED, c -> {
            Token refresh = s.mTokens.get(c.s("refreshToken"));
            if (refresh != null && refresh.pkey.equals(c.me.pkey))
                s.revoke(refresh.value);
            s.mTokens.remove(c.bearer);
            c.me.deviceToken = "";
            return ok();
        });
        mServer.route("Account/ForgotPassword", Auth.NONE, this::forgotPassword);
        mServer.route("Account/ResetPassword", Auth.NONE, this::resetPassword);
        mServer.route("Account/ChangePassword", Auth.REQUIRED, this::changePassword);
        mServer.route("Account/ChangeEmail", Auth.REQUIRED, c -> changeEmail(c.me, c.s("Email"), true));
        mServer.route("Account/ResendEmailConfirmationCode", Auth.REQUIRED, this::resendConfirmation);
        mServer.route("Account/ConfirmEmail", Auth.NONE, this::confirmEmail);
        mServer.route("Account/ValidateUserToken", Auth.REQUIRED, c -> c.s("userKey").equals(c.me.pkey)
                ? withTokens(ok(), c.me) : fail("此連結已失效。"));
        mServer.route("Account/Delete", Auth.REQUIRED, c -> {
            c.me.deleted = true;
            s.revokeAll(c.me);
            return ok("你的帳號已刪除。");
        });

        mServer.route("General/AppStatus", Auth.NONE, c -> appStatus());
        mServer.route("General/GetAppURL", Auth.NONE, c -> ok().with("apiurl", mServer.url())
                .with("webViewURL", mServer.url()).with("appleSignInUrl", mServer.url() + "/Account/AppleSignIn"));
        mServer.route("General/GetCulture", Auth.OPTIONAL, c -> ok().with("culture", culture(c.me, c.s("Culture"))));
        mServer.route("General/GetRegisterPage", Auth.NONE, c -> ok().with("page", s.mRegisterPage));
        mServer.route("General/UseWebViewOrNative", Auth.NONE, c -> ok().with("app", s.mWebViewMode ? "webview" : "native"));
        mServer.route("General/AppTypeList", Auth.OPTIONAL, c -> appTypes(false));
        mServer.route("General/ShowWebview", Auth.OPTIONAL, c -> showWebview(c.me));
        mServer.route("General/ReOpen", Auth.REQUIRED, c -> {
            saveDeviceToken(c);
            return ok().with("appStatus", appStatus()).with("showWebview", showWebview(c.me))
                    .with("updateUserDeviceToken", ok());
        });
        mServer.route("General/UpdateListingViewType", Auth.REQUIRED, c -> {
            c.me.listingViewType = c.s("viewType").equals("list") ? "list" : "grid";
            return ok();
        });
        mServer.route("General/AddExceptionDetails", Auth.OPTIONAL, c -> {
            s.log("exception", c.me, new Dict().with("exData", c.s("exData")));
            return ok();
        });
        mServer.route("NotificationAccessLog/Add", Auth.REQUIRED, c -> {
            s.log("notification", c.me, new Dict().with("notificationType", c.s("notificationType")));
            return ok();
        });
        mServer.route("Device/UpdateUserDeviceToken", Auth.OPTIONAL, c -> {
            saveDeviceToken(c);
            s.log("device", c.me, new Dict().with("deviceToken", c.s("deviceToken")).with("osType", c.s("osType"))
                    .with("versionName", c.s("versionName")).with("referrerv2", c.s("referrerv2"))
                    .with("fbReferrer", c.s("fbReferrer")));
            return ok();
        });
    }

    // region Sign-in

    private Object login(Call c) {
        if (c.s("grant_type").equals("password")) {
            User u = s.byEmail(c.s("username"));
            String password = c.params.get("password");
            if (u == null || u.password.isEmpty() || !u.password.equals(password)) {
                c.status = 400;
                return new Dict().with("error", "invalid_grant").with("error_description", "電子郵件或密碼不正確。");
            }
            return s.issueTokens(u);
        }
        if (c.s("grant_type").equals("refresh_token")) {
            Token refresh = s.mTokens.get(c.s("refresh_token"));
            User u = refresh == null || refresh.refresh != null ? null : s.mUsers.get(refresh.pkey);
            if (u == null || u.deleted) {
                c.status = 400;
                return new Dict().with("error", "invalid_grant").with("error_description", "登入已失效，請重新登入。");
            }
            return s.accessFor(u, refresh.value);
        }
        c.status = 400;
        return new Dict().with("error", "unsupported_grant_type").with("error_description", "grant_type 不正確。");
    }

    private Dict signUp(Call c) {
        String email = c.s("email");
        String password = c.params.getOrDefault("password", "");
        String gender = c.s("gender");
        if (!validEmail(email))
            return fail("請輸入正確的電子郵件。");
        if (s.byEmail(email) != null)
            return fail("此電子郵件已被註冊。");
        if (password.length() < 6)
            return fail("密碼最少需要 6 個字元。");
        if (c.s("displayName").isEmpty())
            return fail("請輸入暱稱。");
        if (!gender.equals("male") && !gender.equals("female"))
            return fail("請選擇性別。");
        String birthday = c.s("birthday").replace('/', '-');
        try {
            birthday = birthday.substring(0, Math.min(10, birthday.length()));
            if (ChronoUnit.YEARS.between(LocalDate.parse(birthday), LocalDate.now(Store.ZONE)) < 18)
                return fail("必須年滿 18 歲才可註冊。");
        } catch (RuntimeException e) {
            return fail("請輸入正確的生日。");
        }
        User u = s.createUser(email, password, c.s("displayName"), gender, birthday);
        if (s.mSelections.get("location").containsKey(c.s("Location")))
            u.location = c.s("Location");
        mailConfirmation(u);
        // The app logs in with the same credentials only when the message is empty.
        return ok("");
    }

    private Dict afterLogin(Call c) {
        saveDeviceToken(c);
        Dict promote = dailyPromote(c.me, true);
        return ok().with("appStatus", appStatus())
                .with("getCulture", ok().with("culture", culture(c.me, "")))
                .with("appTypeList", appTypes(true))
                .with("loginResult", ok().with("memberData", s.memberView(c.me, c.me, true))
                        .with("showDailyPromote", (int) promote.get("showPopUpType") != 0))
                .with("showWebview", showWebview(c.me))
                .with("showDailyPromote", promote)
                .with("getUnreadCount", unreadCounts(c.me))
                .with("updateUserDeviceToken", ok());
    }

    /**
     * Any non-empty Facebook or Apple token stands for one outside identity. A new identity needs
     * an e-mail: a new address makes a new account (reg true), a registered one needs its password.
     * The English messages are the ones the app branches on.
     */
    private Dict externalLogin(Call c) {
        String token = c.s("ExternalAccessToken");
        String provider = c.s("Provider");
        if (token.isEmpty() || !(provider.equals("Facebook") || provider.equals("Apple")))
            return fail("Invalid Provider or External Access Token");
        String key = provider + ":" + token;
        User u = s.member(s.mExternalLogins.get(key));
        boolean reg = false;
        if (u == null) {
            // The password step of the web shells sends the token again without the e-mail.
            String email = c.s("email").isEmpty() ? s.mExternalEmails.getOrDefault(key, "") : c.s("email");
            if (!validEmail(email))
                return fail("Invalid email address");
            u = s.byEmail(email);
            if (u != null) {
                s.mExternalEmails.put(key, email);
                String password = c.params.get("password");
                if (password == null || password.isEmpty())
                    return fail("").with("error", "Email is already registered");
                if (!u.password.equals(password))
                    return fail("Invalid password");
            } else {
                u = s.createUser(email, "", "", "", "");
                u.emailConfirmed = true;
                reg = true;
            }
            s.mExternalLogins.put(key, u.pkey);
        }
        return withTokens(ok().with("pkey", u.pkey).with("reg", reg), u);
    }

    // endregion

    // region Password and e-mail

    private Dict forgotPassword(Call c) {
        User u = s.byEmail(c.s("email"));
        if (u == null)
            return fail("找不到此電子郵件的帳戶。");
        u.resetCode = s.secret().substring(0, 8);
        s.mail(u.email, mServer.url() + "/account/EmailAccess?type=ResetPassword&userId=" + u.email + "&code=" + u.resetCode);
        return ok("重設密碼的連結已寄到你的電子郵件信箱。");
    }

    private Dict resetPassword(Call c) {
        User u = s.byEmail(c.s("Email"));
        String password = c.params.getOrDefault("Password", "");
        if (u == null || u.resetCode.isEmpty() || !u.resetCode.equals(c.s("code")))
            return fail("重設密碼的連結無效或已使用。");
        if (password.length() < 6)
            return fail("密碼最少需要 6 個字元。");
        u.password = password;
        u.resetCode = "";
        return withTokens(ok("密碼已重設。"), u);
    }

    private Dict changePassword(Call c) {
        String newPassword = c.params.getOrDefault("newPassword", "");
        if (c.me.password.isEmpty() || !c.me.password.equals(c.params.get("oldPassword")))
            return fail("舊密碼不正確。");
        if (newPassword.length() < 6)
            return fail("密碼最少需要 6 個字元。");
        c.me.password = newPassword;
        return ok("密碼已更新。");
    }

    /** A new address is unconfirmed until its link is used; the reply carries fresh tokens. */
    private Dict changeEmail(User u, String email, boolean requireChange) {
        if (!validEmail(email))
            return fail("請輸入正確的電子郵件。");
        User owner = s.byEmail(email);
        if (owner == u && requireChange)
            return fail("新的電子郵件與目前的相同。");
        if (owner != null && owner != u)
            return fail("此電子郵件已被註冊。");
        u.email = email;
        u.emailConfirmed = false;
        u.emailCode = s.secret().substring(0, 8);
        mailConfirmation(u);
        return withTokens(ok("確認信已寄到 " + email + "，請按信中的連結確認。"), u);
    }

    private Dict resendConfirmation(Call c) {
        String email = c.s("Email");
        if (!email.isEmpty() && !email.equalsIgnoreCase(c.me.email))
            return changeEmail(c.me, email, false);
        if (c.me.emailConfirmed)
            return fail("你的電子郵件已經確認。");
        if (c.me.emailCode.isEmpty())
            c.me.emailCode = s.secret().substring(0, 8);
        mailConfirmation(c.me);
        return ok("確認信已寄到 " + c.me.email + "，請按信中的連結確認。");
    }

    private Dict confirmEmail(Call c) {
        User u = s.byEmail(c.s("Email"));
        if (u == null || u.emailCode.isEmpty() || !u.emailCode.equals(c.s("code")))
            return fail("確認連結無效或已使用。");
        u.emailConfirmed = true;
        u.emailCode = "";
        return withTokens(ok("你的電子郵件已確認。"), u);
    }

    private void mailConfirmation(User u) {
        s.mail(u.email, mServer.url() + "/account/EmailAccess?type=ConfirmEmail&userId=" + u.email + "&code=" + u.emailCode);
    }

    // endregion

    // region Shared sections

    private Dict withTokens(Dict reply, User u) {
        reply.putAll(s.issueTokens(u));
        return reply;
    }

    Dict appStatus() {
        Dict status = ok(s.mStatusMessage).with("forceUpdate", s.mForceUpdate).with("maintenance", s.mMaintenance)
                .with("useAppRights", new Dict().with("canUseApp", s.mCanUseApp)
                        .with("reConnectInterval", String.valueOf(s.mReconnectInterval)));
        if (s.mStatusImage != null)
            status.with("image", s.mStatusImage).with("linkUrls", new ArrayList<Object>(s.mStatusLinks));
        return status;
    }

    /** The member's display culture, else the device's ("zh_TW" → "zh-TW"); zh-CHS is zh-CN. */
    private String culture(User u, String deviceCulture) {
        String c = u != null ? u.displayCulture : deviceCulture.replace('_', '-');
        if (c.equalsIgnoreCase("zh-CHS") || c.equalsIgnoreCase("zh-CN"))
            return "zh-CN";
        return c.toLowerCase().startsWith("en") ? "en-US" : "zh-TW";
    }

    /** flat: the [{type,id,description}] form AfterLogin carries; else [{type:{id:text}}]. */
    private Dict appTypes(boolean flat) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> type : s.mSelections.entrySet()) {
            if (flat)
                type.getValue().forEach((id, text) -> list.add(new Dict().with("type", type.getKey()).with("id", id).with("description", text)));
            else {
                Dict ids = new Dict();
                ids.putAll(type.getValue());
                list.add(new Dict().with(type.getKey(), ids));
            }
        }
        Dict d = ok().with("localizedSelection", list);
        d.putAll(s.mConfig);
        return d;
    }

    /** Result "1" shows the prompt; each member sees a prompt once. */
    private Dict showWebview(User u) {
        if (s.mPromptTitle == null || (u != null && s.mPromptShownTo.contains(u.pkey)))
            return fail("").with("webViewTitle", "").with("webViewURL", "");
        if (u != null)
            s.mPromptShownTo.add(u.pkey);
        return ok().with("webViewTitle", s.mPromptTitle).with("webViewURL", s.mPromptUrl);
    }

    /**
     * The daily reminder, at most one a day, first that applies: 3 no photo, 4 profile
     * incomplete, 5 e-mail unconfirmed, 8 no language, 2 unread messages waiting (no VIP).
     */
    Dict dailyPromote(User u, boolean consume) {
        long now = System.currentTimeMillis();
        int type = 0;
        List<Object> members = new ArrayList<>();
        if (u.lastPromoteDay != Store.day(now)) {
            if (!s.hasPhoto(u))
                type = 3;
            else if (u.location.isEmpty() || u.height.isEmpty() || u.occupation.isEmpty())
                type = 4;
            else if (!u.emailConfirmed)
                type = 5;
            else if (u.language.isEmpty()) {
                type = 8;
                members.add(new Dict().with("name", u.name).with("age", Store.age(u.birthday)).with("language", u.language));
            } else if (!u.isVip(now)) {
                for (Store.Msg m : s.mMessages) {
                    User from = s.member(m.from);
                    if (from != null && m.to.equals(u.pkey) && m.canSent && !m.read && members.size() < 3
                            && members.stream().noneMatch(d -> ((Dict) d).get("pkey").equals(from.pkey)))
                        members.add(s.memberView(from, u, false));
                }
                type = members.isEmpty() ? 0 : 2;
            }
        }
        if (type != 0 && consume)
            u.lastPromoteDay = Store.day(now);
        return ok().with("showPopUpType", type).with("memberDatas", members);
    }

    Dict unreadCounts(User u) {
        return ok().with("totalUnreadCount", s.unreadMessages(u)).with("totalUnreadNoticeCount", s.unreadNotices(u))
                .with("browseRecordUnreadCount", s.unreadVisits(u));
    }

    /** A push token belongs to the one device, so only the member who sent it last keeps it. */
    private void saveDeviceToken(Call c) {
        if (c.me != null && !c.s("deviceToken").isEmpty()) {
            for (User u : s.mUsers.values())
                if (u.deviceToken.equals(c.s("deviceToken")))
                    u.deviceToken = "";
            c.me.deviceToken = c.s("deviceToken");
        }
    }

    private User byDeviceToken(String deviceToken) {
        for (User u : s.mUsers.values())
            if (!deviceToken.isEmpty() && !u.deleted && deviceToken.equals(u.deviceToken))
                return u;
        return null;
    }

    static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    // endregion
}
