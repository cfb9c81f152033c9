package com.galtetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.app.content.WebPromptHelper;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.host.Host;

import org.junit.Test;

import java.io.File;

/**
 * The member's own profile, lover criteria, contact details and photos, run from
 * the launcher against the backend replacement as the seed member 志明 (no VIP, one photo). The
 * own profile and the photo screen are opened through the links of the server's web prompt
 * ("editprofile", "uploadphoto"), as the member would reach them.
 */
public class ProfileJobsTest extends JobTestBase {

    private static final long WAIT = 20000;

    // A single-choice row, a multi-choice row, the name and the birthday are saved; the
    // profile opened again reads them back from the server.
    @Test
    public void ownProfileFieldsAreSavedAndReadBack() {
        login();
        MemberProfileActivity profile = openOwnProfile();

        pick(profile, R.id.rowIndustry, "金融保險", false);
        assertEquals("金融保險", text(profile, R.id.tvIndustry));
        host.runUntil(() -> "金融保險".equals(AppGlobal.mMember().mIndustry), WAIT);

        profile.findViewById(R.id.rowName).performClick();
        ProfileTextEditActivity name = host.waitFor(ProfileTextEditActivity.class, WAIT);
        ((TextView) name.findViewById(R.id.txtEdit)).setText("阿明");
        shadowOf(name).clickMenuItem(R.id.action_confirm);
        backTo(profile);
        // A new name waits for approval: the old one stays, marked as pending.
        host.runUntil(() -> profile.findViewById(R.id.ivNameIcon).getVisibility() == View.VISIBLE, WAIT);
        assertEquals("志明", text(profile, R.id.tvName));

        profile.findViewById(R.id.rowBirthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) Host.dialog();
        picker.updateDate(1990, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertEquals("1990-01-02", text(profile, R.id.tvBirthday));
        host.runUntil(() -> "1990-01-02".equals(AppGlobal.mMember().mBirthday), WAIT);

        pick(profile, R.id.rowInterest, "電影", true);
        assertEquals("電影, 旅行, 美食", text(profile, R.id.tvInterest));
        // This last save shows nothing more when it is done; its reply ends the update.
        host.runUntil(() -> profileSaved(profile), WAIT);

        // Every required field is filled, so Up leaves.
        shadowOf(profile).clickMenuItem(android.R.id.home);
        host.waitFor(DemoActivity.class, WAIT);
        MemberProfileActivity again = openOwnProfile();
        String shown = texts(again.findViewById(R.id.rowName)) + texts(again.findViewById(R.id.rowBirthday))
                + texts(again.findViewById(R.id.rowIndustry)) + texts(again.findViewById(R.id.rowInterest));
        assertEquals("*暱稱\n阿明\n*生日\n1990-01-02\n行業\n金融保險\n興趣\n電影、旅行、美食\n", shown);
    }

    // The language list refuses an empty choice, and a name the server refuses is shown
    // with its reason and not taken.
    @Test
    public void emptyLanguageAndRefusedNameAreNotSaved() {
        login();
        MemberProfileActivity profile = openOwnProfile();

        profile.findViewById(R.id.rowLanguage).performClick();
        TypeSelectionActivity languages = host.waitFor(TypeSelectionActivity.class, WAIT);
        clickRow(languages, "國語");
        clickRow(languages, "英語");
        shadowOf(languages).clickMenuItem(R.id.action_confirm);
        assertTrue(Host.describe(languages).contains("請填寫語言"));
        assertSame(languages, host.top());
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(languages).clickMenuItem(android.R.id.home);
        backTo(profile);
        assertEquals("國語、英語", text(profile, R.id.tvLanguage));

        profile.findViewById(R.id.rowName).performClick();
        ProfileTextEditActivity name = host.waitFor(ProfileTextEditActivity.class, WAIT);
        ((TextView) name.findViewById(R.id.txtEdit)).setText("一二三四五六七八九十一二三四五六七八九十一");
        shadowOf(name).clickMenuItem(R.id.action_confirm);
        backTo(profile);
        host.runUntil(() -> Host.describe(profile).contains("暱稱最多 20 個字。"), WAIT);
        assertEquals(View.GONE, profile.findViewById(R.id.ivNameIcon).getVisibility());
        assertEquals("志明", text(profile, R.id.tvName));
    }

    // The profile row opens the lover criteria with the member's values; the saved
    // criteria come back into the profile, which hands them on when the row is opened again.
    @Test
    public void loverCriteriaFromProfileRowComeBackToIt() {
        login();
        MemberProfileActivity profile = openOwnProfile();

        profile.findViewById(R.id.rowLoverCriteria).performClick();
        LoverCriteriaActivity criteria = host.waitFor(LoverCriteriaActivity.class, WAIT);
        assertEquals("25歲 35歲 155公分 175公分 真誠、幽默風趣", criteriaShown(criteria));
        criteria.findViewById(R.id.tvOtherLoverCriteria).performClick();
        TypeSelectionActivity others = host.waitFor(TypeSelectionActivity.class, WAIT);
        clickRow(others, "有責任感");
        shadowOf(others).clickMenuItem(R.id.action_confirm);
        backTo(criteria);
        shadowOf(criteria).clickMenuItem(R.id.action_complete);

        backTo(profile);
        assertEquals("真誠, 有責任感, 幽默風趣", text(profile, R.id.tvLoverCriteria));
        profile.findViewById(R.id.rowLoverCriteria).performClick();
        criteria = host.waitFor(LoverCriteriaActivity.class, WAIT);
        assertEquals("25歲 35歲 155公分 175公分 真誠, 有責任感, 幽默風趣", criteriaShown(criteria));
        assertEquals("1|2|3", criteria.getIntent().getStringExtra("loverCriteriaKey"));
    }

    // Contact details are checked, saved and read back; fields left blank stay blank.
    @Test
    public void contactInfoIsCheckedSavedAndReadBack() {
        login();
        MemberProfileActivity profile = openOwnProfile();

        // The saved details (none yet) load into the fields first; the load also sets the member's
        // own, which the test clears to see it come back.
        AppGlobal.mMember().mWhatsApp = null;
        profile.findViewById(R.id.rowContacts).performClick();
        EditContactInfoActivity contacts = host.waitFor(EditContactInfoActivity.class, WAIT);
        host.runUntil(() -> AppGlobal.mMember().mWhatsApp != null, WAIT);
        ((TextView) contacts.findViewById(R.id.etWechat)).setText("ab");
        shadowOf(contacts).clickMenuItem(R.id.action_complete);
        assertNotNull(((TextView) contacts.findViewById(R.id.etWechat)).getError());
        assertSame(contacts, host.top());

        ((TextView) contacts.findViewById(R.id.etWechat)).setText("");
        ((TextView) contacts.findViewById(R.id.etLine)).setText("zhiming.line");
        shadowOf(contacts).clickMenuItem(R.id.action_complete);
        backTo(profile);

        profile.findViewById(R.id.rowContacts).performClick();
        EditContactInfoActivity again = host.waitFor(EditContactInfoActivity.class, WAIT);
        host.runUntil(() -> text(again, R.id.etLine).equals("zhiming.line"), WAIT);
        assertEquals("", text(again, R.id.etWechat));
        assertEquals("", text(again, R.id.etFacebook));
    }

    // A photo picked in the gallery is uploaded; it is made the main photo and cropped,
    // and the old one is deleted.
    @Test
    public void photoUploadedFromGalleryIsMadeMainCroppedAndOldOneDeleted() throws Exception {
        login();
        UploadPhotoActivity upload = openFromPrompt("uploadphoto", UploadPhotoActivity.class);
        RecyclerView grid = upload.findViewById(R.id.member_photo_recycler_view);
        host.runUntil(() -> grid.getChildCount() == 1, WAIT);

        File image = new File(upload.getCacheDir(), "gallery.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", image);
        host.answerOutside(Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(image)));
        upload.findViewById(R.id.upload_button).performClick();
        clickDialogItem("圖片庫");
        host.runUntil(() -> grid.getChildCount() == 2, WAIT);
        assertTrue(texts(grid.getChildAt(0)).contains("主要照片"));

        grid.getChildAt(1).performClick();
        clickDialogItem("設為主要相片");
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(() -> texts(grid.getChildAt(1)).contains("主要照片") && !texts(grid.getChildAt(0)).contains("主要照片"), WAIT);

        grid.getChildAt(1).performClick();
        clickDialogItem("裁剪相片");
        CropPhotoActivity crop = host.waitFor(CropPhotoActivity.class, WAIT);
        host.runUntil(() -> crop.findViewById(R.id.layoutDimView).getVisibility() == View.GONE, WAIT);
        shadowOf(crop).clickMenuItem(R.id.action_crop);
        // The screen closes once the server has taken the crop.
        host.runUntil(crop::isDestroyed, WAIT);
        assertSame(upload, host.top());

        grid.getChildAt(0).performClick();
        clickDialogItem("刪除相片");
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list the server sends back has the new photo alone, as the main one.
        host.runUntil(() -> grid.getChildCount() == 1 && texts(grid.getChildAt(0)).contains("主要照片"), WAIT);
    }

    // Jobs 40 and 37: hiding the photos is refused without VIP and leads to the plans; once the
    // member has bought VIP at Google Play, hiding is taken and the profile shows when VIP ends.
    @Test
    public void hidingPhotosNeedsVipWhoseEndTheProfileShows() {
        login();
        UploadPhotoActivity upload = openFromPrompt("uploadphoto", UploadPhotoActivity.class);
        CompoundButton hide = upload.findViewById(R.id.scSetHideOrShowPhoto);
        assertFalse(hide.isChecked());
        hide.performClick();
        host.runUntil(() -> Host.describe(upload).contains("隱藏相片只限VIP會員使用。"), WAIT);
        // The app's confirm-only alert has its confirm as the negative button.
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        PaymentPlanActivity plans = host.waitFor(PaymentPlanActivity.class, WAIT);
        assertFalse(hide.isChecked());

        RecyclerView list = plans.findViewById(R.id.payment_plan_recycler_view);
        host.runUntil(() -> list.getAdapter().getItemCount() > 0, WAIT);
        host.server.acceptPurchaseToken("token-1m", "com.galtetia.app.vip.1mth_sub");
        playDelivers(plans, "token-1m", "com.galtetia.app.vip.1mth_sub");
        host.runUntil(() -> Host.dialog() != null, WAIT);
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(plans::isDestroyed, WAIT);
        host.waitFor(DemoActivity.class, WAIT);

        UploadPhotoActivity again = openFromPrompt("uploadphoto", UploadPhotoActivity.class);
        CompoundButton hideAgain = again.findViewById(R.id.scSetHideOrShowPhoto);
        hideAgain.performClick();
        host.runUntil(() -> hideAgain.isClickable(), WAIT);
        assertTrue(hideAgain.isChecked());
        assertFalse(AppGlobal.mMember().mPhotoShowToPublic);
        assertNull(Host.dialog());
        again.finish();
        host.waitFor(DemoActivity.class, WAIT);

        MemberProfileActivity profile = openOwnProfile();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.rowVIPExpireDate).getVisibility());
        assertTrue(text(profile, R.id.tvVIPExpireDate).matches("\\d{4}-\\d{2}-\\d{2} .*"));
    }

    // region helpers

    /**
     * The server posts a web prompt, which shows when the member comes back to the app, and the
     * member taps the link to the page in it.
     */
    private <T extends Activity> T openFromPrompt(String page, Class<T> screen) {
        host.server.setPrompt("最新消息", null);
        host.leaveAndReturn(1000);
        host.runUntil(() -> WebPromptHelper.SharedHelper(host.top()).pw != null
                && WebPromptHelper.SharedHelper(host.top()).pw.isShowing(), WAIT);
        WebView web = WebPromptHelper.SharedHelper(host.top()).pw.getContentView().findViewById(R.id.wvContent);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "action://type=redirect&page=" + page));
        return host.waitFor(screen, WAIT);
    }

    /** The own profile, once the server's answer has made its rows editable. */
    private MemberProfileActivity openOwnProfile() {
        MemberProfileActivity profile = openFromPrompt("editprofile", MemberProfileActivity.class);
        host.runUntil(() -> profile.findViewById(R.id.rowName).hasOnClickListeners(), WAIT);
        return profile;
    }

    /** Back on the screen, with the result of the one that closed delivered to it. */
    private void backTo(Activity screen) {
        host.runUntil(() -> host.top() == screen, WAIT);
        host.run(300);
    }

    /** Opens the row's choice list, taps the option and, for a multiple choice, confirms. */
    private void pick(MemberProfileActivity profile, int row, String option, boolean multiple) {
        profile.findViewById(row).performClick();
        TypeSelectionActivity choices = host.waitFor(TypeSelectionActivity.class, WAIT);
        clickRow(choices, option);
        if (multiple) {
            shadowOf(choices).clickMenuItem(R.id.action_confirm);
        }
        backTo(profile);
    }

    private void clickRow(TypeSelectionActivity choices, String option) {
        RecyclerView list = choices.findViewById(R.id.type_recycler_view);
        host.runUntil(() -> texts(list).contains(option), WAIT);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (("\n" + texts(list.getChildAt(i))).contains("\n" + option + "\n")) {
                list.getChildAt(i).performClick();
                host.run(100);
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    private void clickDialogItem(String item) {
        host.runUntil(() -> Host.dialog() instanceof AlertDialog && ((AlertDialog) Host.dialog()).getListView() != null, WAIT);
        android.widget.ListView items = ((AlertDialog) Host.dialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (String.valueOf(items.getAdapter().getItem(i)).equals(item)) {
                shadowOf(items).performItemClick(i);
                host.run(100);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    private static String criteriaShown(LoverCriteriaActivity criteria) {
        return text(criteria, R.id.tvAgeFrom) + " " + text(criteria, R.id.tvAgeTo) + " " + text(criteria, R.id.tvHeightFrom)
                + " " + text(criteria, R.id.tvHeightTo) + " " + text(criteria, R.id.tvOtherLoverCriteria);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // endregion
}
