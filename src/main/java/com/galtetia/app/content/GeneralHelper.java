/*
 * Static helpers shared across screens handle forced re-login on token errors, full-screen
 * reminder popups, a Chinese-message preference dialog, a full-photo screen launcher, and
 * app-status alerts that gate app use. Each popup method inflates a layout into a focusable
 * full-screen PopupWindow and registers it in a static list through addPopupView. Every close path
 * goes through dismissPopupView, so dismissAllPopUp can later close whatever is still open.
 * App-status state lives in static fields: isAppStatusAlertShown stops a second alert from
 * stacking, and forceUpdateIgroneTime lets a skipped optional update stay quiet for a day.
 * canUseApp calls isPassAppStatusChecking with status 5 while a stored block window is still
 * running, and since these methods touch views, calls belong on the main thread.
 */
package com.galtetia.app.content;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.galtetia.app.DemoActivity;
import com.galtetia.app.FullPhotoDialogActivity;
import com.galtetia.app.MemberProfileActivity;
import com.galtetia.app.MyApplication;
import com.galtetia.app.PaymentPlanActivity;
import com.galtetia.app.R;
import com.galtetia.app.SplashActivity;
import com.galtetia.app.UploadPhotoActivity;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ETConnection;

import java.util.ArrayList;
import java.util.Calendar;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralHelper {
    /**
     * Length in seconds that a skipped status-2 alert stays suppressed; 86400 s is 24 hours, added
     * to the current time in the Skip handler.
     */
    private static final int Force_Update_Igrone_Second = 86400;//24 hours
    /**
     * Instant before which status 2 passes without an alert; it is null until Skip is first
     * pressed and is moved forward only by a later Skip.
     */
    private static Calendar forceUpdateIgroneTime;
    /**
     * Single slot for the callback run when the user skips an optional update; setListener
     * overwrites any earlier one.
     */
    private static AppStatusAlertListener appStatusAlertListener;

    /**
     * Shorthand for the three-argument form with isLogout false, so only the error type decides.
     */
    public static boolean isForceReLogin(Context context, ETConnection.ConnectionErrorType type) {
        return isForceReLogin(context, type, false);
    }

    /**
     * Returns true and logs the user out, after a long toast asking them to sign in again, when
     * isLogout is set or the error is TokenMissing or TokenRefreshError. A null type with isLogout
     * false returns false with no side effects.
     */
    public static boolean isForceReLogin(Context context, ETConnection.ConnectionErrorType type, boolean isLogout) {
        if (isLogout || (type != null && (type == ETConnection.ConnectionErrorType.TokenMissing || type == ETConnection.ConnectionErrorType.TokenRefreshError))) {
            Toast.makeText(context, context.getResources().getString(R.string.Connection_Fail_Message_ReLogin), Toast.LENGTH_LONG).show();
            AccountHelper.SharedHelper(context).doLogout();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Implemented by a screen that wants to know when the user chose Skip on a status-2 update
     * alert.
     */
    public interface AppStatusAlertListener {
        void didAppStatusAlertCancel();
    }

    /**
     * When true, the upload-photo, pending-message, fill-in-profile and photo popups return
     * without showing; dismissAllPopUp sets it back to false.
     */
    public static boolean isDisablePromptView = false;
    /**
     * Set once an app-status alert is on screen, so repeat checks return false instead of stacking
     * dialogs; in this file only the Skip button clears it.
     */
    public static boolean isAppStatusAlertShown = false;
    /**
     * Only cleared in this file, by the dismiss listener of showReceiveChineseMsgDialog.
     */
    public static boolean isReceiveChineseMsgPopUpShown = false;

    // Use this variable to dismiss pop up view
    public static ArrayList<PopupWindow> mPopUpWindows;
    /**
     * Both lists are created lazily by addPopupView, and entries stay until dismissPopupView or
     * dismissAllPopUp removes them.
     */
    public static ArrayList<AlertDialog> mAlertDialogs;

    /**
     * Shows a full-screen prompt whose main button opens UploadPhotoActivity. v is the anchor for
     * showAtLocation; when it is null, the popup's own view is used as the anchor instead.
     */
    public static void showUploadPhotoReminderPopUp(final Context context, View v) {
        if(isDisablePromptView) {
            return;
        }

        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popUpView = layoutInflater.inflate(R.layout.upload_photo_reminder_popup, null, false);
        // Full-screen and focusable, so the popup takes touches and key events away from the
        // screen underneath.
        final PopupWindow pw = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pw.showAtLocation(v == null ? popUpView : v, Gravity.CENTER, 0, 0);
        // Registering right after showing lets dismissAllPopUp close this window even if none of
        // its buttons is pressed.
        addPopupView(pw);

        Button btnUploadPhoto = (Button)popUpView.findViewById(R.id.btnUploadPhoto);
        btnUploadPhoto.setFocusable(true);
        btnUploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), UploadPhotoActivity.class);
                // NEW_TASK lets the start succeed even when the view's context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                // The activity is started before the popup closes; dismissPopupView also drops pw
                // from the tracked list.
                dismissPopupView(pw);
            }
        });

        // Close button
        ImageButton btnClose = (ImageButton)popUpView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupView(pw);
            }
        });

        // Taps on the dimmed backdrop close the popup.
        LinearLayout layoutPopUpBg = popUpView.findViewById(R.id.popup_bg);
        layoutPopUpBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupView(pw);
            }
        });

        LinearLayout layoutPopUpDiagView = popUpView.findViewById(R.id.popup_parent);
        // Setting any click listener, even null, makes the inner panel clickable. Taps on the
        // panel are then consumed there and do not fall through to the backdrop that closes the
        // popup.
        layoutPopUpDiagView.setOnClickListener(null);

        // Press Back button to dismiss reminder popup
        pw.getContentView().setFocusableInTouchMode(true);
        // The content view must be focusable in touch mode to receive key events at all. The
        // listener returns true for every key, so only Back acts and all other keys are swallowed
        // while the popup is up.
        pw.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissPopupView(pw);
                }

                return true;
            }
        });
    }

    /**
     * Unlike the other reminders, this one ignores isDisablePromptView; it only bails out when
     * totalCount is zero or negative.
     */
    public static void showChatRecommendPopUp(final Context context, View v, int totalCount) {
        if(totalCount <= 0) {
            return;
        }

        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popUpView = layoutInflater.inflate(R.layout.chat_recommend_popup, null, false);
        final PopupWindow pw = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Crashlytics breadcrumbs recording whether the inflated view and the window were null
        // right before showAtLocation.
        FirebaseCrashlytics.getInstance().log("Checking Null (layout):" + String.valueOf(popUpView == null));
        FirebaseCrashlytics.getInstance().log("Checking Null (pw):" + String.valueOf(pw == null));
        pw.showAtLocation(v == null ? popUpView : v, Gravity.CENTER, 0, 0);
        addPopupView(pw);

        // Show matched message detail
        TextView tvMatchedNum = (TextView)popUpView.findViewById(R.id.tvMatchedNum);
        // Picks the wording from the signed-in member's gender and the count. A female member sees
        // the boys string for more than one match and he for one; anyone else, including a null
        // gender, sees girls or she. For example, totalCount 3 with gender " Female " is trimmed
        // and lowercased to female, giving "3" and the boys string.
        tvMatchedNum.setText(context.getResources().getString(R.string.chat_recommend_popup_content2, String.valueOf(totalCount),
                AppGlobal.mMember().mGender != null && AppGlobal.mMember().mGender.trim().toLowerCase().equals("female") ? (totalCount > 1 ? context.getResources().getString(R.string.boys) : context.getResources().getString(R.string.he)) :
                        (totalCount > 1 ? context.getResources().getString(R.string.girls) : context.getResources().getString(R.string.she))));

        // To chat button
        Button btnChat = (Button) popUpView.findViewById(R.id.btnChat);
        btnChat.setFocusable(true);
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss popup view
                dismissPopupView(pw);

                // Static fields on DemoActivity select the chat tab and sub-page before it is
                // brought forward; DemoActivity.bottomNavigation is dereferenced, so it must be
                // non-null here.
                DemoActivity.chat_fragment_pos = 1;
                DemoActivity.bottomNavigation.setCurrentItem(2);
                Intent intent = new Intent(view.getContext(), DemoActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing DemoActivity in the task instead of
                // stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                view.getContext().startActivity(intent);
            }
        });

        // Close button
        ImageButton btnClose = (ImageButton)popUpView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupView(pw);
            }
        });

        LinearLayout layoutPopUpBg = popUpView.findViewById(R.id.popup_bg);
        layoutPopUpBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupView(pw);
            }
        });

        LinearLayout layoutPopUpDiagView = popUpView.findViewById(R.id.popup_parent);
        layoutPopUpDiagView.setOnClickListener(null);

        // Press Back button to dismiss reminder popup
        pw.getContentView().setFocusableInTouchMode(true);
        pw.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissPopupView(pw);
                }
                return true;
            }
        });
    }

    /**
     * Fills up to four circular avatars from the first four entries of members and offers a VIP
     * upgrade. members must be non-null, and an empty list leaves all avatar slots as the layout
     * defines them.
     */
    public static void showPendingChatMsgReminderPopUp(final Context context, View v, ArrayList<Member> members) {
        if(isDisablePromptView) {
            return;
        }

        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popUpView = layoutInflater.inflate(R.layout.pending_chat_message_reminder_popup, null, false);
        final PopupWindow pw = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pw.showAtLocation(v == null ? popUpView : v, Gravity.CENTER, 0, 0);
        addPopupView(pw);

        // Show pending chat message member detail
        TextView tvContent = (TextView)popUpView.findViewById(R.id.tvContent);
        // The text gets he for a female member and she otherwise, using the same
        // trim-and-lowercase gender test as the chat recommendation popup.
        tvContent.setText(context.getResources().getString(R.string.pending_msg_popup_content1, AppGlobal.mMember().mGender != null && AppGlobal.mMember().mGender.trim().toLowerCase().equals("female") ? context.getResources().getString(R.string.he) : context.getResources().getString(R.string.she)));

        // Index i maps to avatar slot i+1, and each filled slot is made visible.
        for(int i=0; i<members.size(); i++) {
            if(i == 0) {
                // tag(context) groups Picasso requests so they can be paused or cancelled per
                // context; failed loads fall back to the empty circle drawable.
                Picasso.with(context)
                        .load(AppGlobal.getPhotoUrl(members.get(i).mPhoto))
                        .transform(new CropCircleTransformation())
                        .placeholder(R.drawable.empty_circle_photo)
                        .error(R.drawable.empty_circle_photo)
                        .tag(context)
                        .into((ImageView) popUpView.findViewById(R.id.ivUserProfilePic1));
                ((ImageView) popUpView.findViewById(R.id.ivUserProfilePic1)).setVisibility(View.VISIBLE);
            } else if(i == 1) {
                Picasso.with(context)
                        .load(AppGlobal.getPhotoUrl(members.get(i).mPhoto))
                        .transform(new CropCircleTransformation())
                        .placeholder(R.drawable.empty_circle_photo)
                        .error(R.drawable.empty_circle_photo)
                        .tag(context)
                        .into((ImageView) popUpView.findViewById(R.id.ivUserProfilePic2));
                ((ImageView) popUpView.findViewById(R.id.ivUserProfilePic2)).setVisibility(View.VISIBLE);
            } else if(i == 2) {
                Picasso.with(context)
                        .load(AppGlobal.getPhotoUrl(members.get(i).mPhoto))
                        .transform(new CropCircleTransformation())
                        .placeholder(R.drawable.empty_circle_photo)
                        .error(R.drawable.empty_circle_photo)
                        .tag(context)
                        .into((ImageView) popUpView.findViewById(R.id.ivUserProfilePic3));
                ((ImageView) popUpView.findViewById(R.id.ivUserProfilePic3)).setVisibility(View.VISIBLE);
            } else if(i == 3) {
                Picasso.with(context)
                        .load(AppGlobal.getPhotoUrl(members.get(i).mPhoto))
                        .transform(new CropCircleTransformation())
                        .placeholder(R.drawable.empty_circle_photo)
                        .error(R.drawable.empty_circle_photo)
                        .tag(context)
                        .into((ImageView) popUpView.findViewById(R.id.ivUserProfilePic4));
                ((ImageView) popUpView.findViewById(R.id.ivUserProfilePic4)).setVisibility(View.VISIBLE);
                // Stops after the fourth slot, so a list of six members shows the first four and
                // ignores the rest.
                break;
            }
        }

        // Bacome VIP button
        Button btnBecomeVIP = (Button)popUpView.findViewById(R.id.btnBecomeVIP);
        btnBecomeVIP.setFocusable(true);
        btnBecomeVIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the payment plan screen, then closes the popup.
                Intent intent = new Intent(view.getContext(), PaymentPlanActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                dismissPopupView(pw);
            }
        });

        // Close button
        ImageButton btnClose = (ImageButton)popUpView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupView(pw);
            }
        });

        LinearLayout layoutPopUpBg = popUpView.findViewById(R.id.popup_bg);
        layoutPopUpBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupView(pw);
            }
        });

        LinearLayout layoutPopUpDiagView = popUpView.findViewById(R.id.popup_parent);
        layoutPopUpDiagView.setOnClickListener(null);

        // Press Back button to dismiss reminder popup
        pw.getContentView().setFocusableInTouchMode(true);
        pw.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissPopupView(pw);
                }
                return true;
            }
        });
    }

    /**
     * Prompts the member to complete their profile; its button opens MemberProfileActivity for the
     * signed-in member.
     */
    public static void showFillinProfileReminderPopUp(final Context context, View v) {
        if(isDisablePromptView) {
            return;
        }

        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popUpView = layoutInflater.inflate(R.layout.fill_in_profile_reminder_popup, null, false);
        final PopupWindow pw = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pw.showAtLocation(v == null ? popUpView : v, Gravity.CENTER, 0, 0);
        addPopupView(pw);

        Button btnEnterInformation = (Button)popUpView.findViewById(R.id.btnEnterInformation);
        btnEnterInformation.setFocusable(true);
        btnEnterInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The member object is handed over through a static setter, while the key and
                // random key go as extras. All three are read from AppGlobal.mMember(), which must
                // be non-null here.
                MemberProfileActivity.setTempMemberData(AppGlobal.mMember());
                Intent intent = new Intent(view.getContext(), MemberProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("userKey", AppGlobal.mMember().mPkey);
                intent.putExtra("randomKey", AppGlobal.mMember().mRandomKey);
                view.getContext().startActivity(intent);

                dismissPopupView(pw);
            }
        });

        // Close button
        ImageButton btnClose = (ImageButton)popUpView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupView(pw);
            }
        });

        LinearLayout layoutPopUpBg = popUpView.findViewById(R.id.popup_bg);
        layoutPopUpBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupView(pw);
            }
        });

        LinearLayout layoutPopUpDiagView = popUpView.findViewById(R.id.popup_parent);
        layoutPopUpDiagView.setOnClickListener(null);

        // Press Back button to dismiss reminder popup
        pw.getContentView().setFocusableInTouchMode(true);
        pw.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissPopupView(pw);
                }
                return true;
            }
        });
    }

    /**
     * Shows one image full screen with no buttons; a tap on the backdrop or the Back key closes
     * it.
     */
    public static void showPhotoPopUp(final Context context, View v, String image) {
        if(isDisablePromptView) {
            return;
        }

        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popUpView = layoutInflater.inflate(R.layout.photo_popup, null, false);
        final PopupWindow pw = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pw.showAtLocation(v == null ? popUpView : v, Gravity.CENTER, 0, 0);
        addPopupView(pw);

        // Loads with the plain empty-photo placeholder and no circle crop, unlike the avatar
        // loads.
        Picasso.with(context)
                .load(AppGlobal.getPhotoUrl(image))
                .placeholder(R.drawable.empty_photo)
                .error(R.drawable.empty_photo)
                .tag(context)
                .into((ImageView) popUpView.findViewById(R.id.ivImage));

        LinearLayout layoutPopUpBg = popUpView.findViewById(R.id.popup_bg);
        layoutPopUpBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupView(pw);
            }
        });

        // Press Back button to dismiss popup view
        pw.getContentView().setFocusableInTouchMode(true);
        pw.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissPopupView(pw);
                }
                return true;
            }
        });
    }

    /**
     * Asks whether the member wants to receive Chinese messages. Neither Back nor an outside tap
     * closes it, so one of the two buttons must be pressed.
     */
    public static void showReceiveChineseMsgDialog(final Context context, final ChatRequest.Delegate listener){
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.popup_receive_chinese_message);

        Button btnNo = (Button)dialog.findViewById(R.id.btnNo);
        btnNo.setFocusable(true);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new ChatRequest to send the choice; the caller's listener,
                // if any, becomes its delegate to receive the result.
                ChatRequest chatRequest = new ChatRequest(context);
                if (listener != null) {
                    chatRequest.mDelegate = listener;
                }
                chatRequest.updateChineseReceivePreference(false);

                dialog.dismiss();
            }
        });

        Button btnYes = (Button)dialog.findViewById(R.id.btnYes);
        btnYes.setFocusable(true);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatRequest chatRequest = new ChatRequest(context);
                if (listener != null) {
                    chatRequest.mDelegate = listener;
                }
                chatRequest.updateChineseReceivePreference(true);

                dialog.dismiss();
            }
        });

        // Clears the shown flag however the dialog closes; this method never sets the flag to
        // true.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isReceiveChineseMsgPopUpShown = false;
            }
        });

        dialog.show();
    }

    /**
     * Converts density-independent pixels to pixels, rounding half up for positive input. At
     * density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, which is cast to 21.
     */
    public static int convertDp2Px(Context context, double dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
    }

    /**
     * Opens FullPhotoDialogActivity only if the activity is still alive and resultDict has a
     * non-empty image plus a linkUrls array with at least one entry; resultDict must be non-null.
     */
    public static void showFullPhotoDialogActivity(Activity activity,JSONObject resultDict){

        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            String photo = resultDict.optString("image", "");
            String forceUpdate = resultDict.optString("forceUpdate", "");

            final ArrayList<String> linkUrls = new ArrayList<String>();
            try {
                // A missing or non-array linkUrls throws JSONException, which is caught. linkUrls
                // then stays empty, so nothing is started.
                JSONArray jsonArray = resultDict.getJSONArray("linkUrls");
                for(int i=0;i<jsonArray.length();i++){
                    linkUrls.add(jsonArray.getString(i));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (photo != null && photo.length() > 0 && linkUrls.size() > 0) {

                Intent intent = new Intent(activity, FullPhotoDialogActivity.class);
                intent.putExtra("photo", photo);
                intent.putExtra("links", linkUrls);

                // forceUpdate is passed only when present and non-empty, so the receiver sees no
                // extra rather than an empty string.
                if(!TextUtils.isEmpty(forceUpdate)){
                    intent.putExtra("forceUpdate",forceUpdate);
                }

                activity.startActivity(intent);
            }
        }
    }

    /**
     * Replaces the single stored callback; passing null stops Skip notifications.
     */
    public static void setListener(AppStatusAlertListener listener) {
        appStatusAlertListener = listener;
    }

    /**
     * Returns false while a stored block window is still active, after raising the status-5 busy
     * alert. Once the window has run out, the stored start time is cleared and use is allowed
     * again.
     */
    public static boolean canUseApp(final Context context) {
        if (!AppGlobal.getSharedAppStatus(context, AppGlobal.AppStatus_StartBlockUseTime).isEmpty()) {
            String reConnectInterval = AppGlobal.getSharedAppStatus(context, AppGlobal.AppStatus_ReConnectInterval);
            String blockTime = AppGlobal.getSharedAppStatus(context, AppGlobal.AppStatus_StartBlockUseTime);
            // The window lasts reConnectInterval seconds after the stored start time, with an
            // empty interval treated as 0. For example, a start 30 s ago with interval 60 gives
            // -30 > -60, so the app stays blocked; at 61 s ago, -61 > -60 fails and the block is
            // cleared. Both stored values must parse as numbers.
            if ((Long.parseLong(blockTime) - System.currentTimeMillis()) / 1000 > -Integer.parseInt(reConnectInterval.isEmpty()?"0":reConnectInterval)) {
                GeneralHelper.isPassAppStatusChecking(context, 5, "");
                return false;
            } else {
                AppGlobal.setSharedAppStatus(context, AppGlobal.AppStatus_StartBlockUseTime, "");
            }
        }
        return true;
    }

    /**
     * Returns true when the app may continue and false when an alert is shown or already showing.
     * Status 0 always passes, and a repeat call while an alert is up fails without showing a
     * second one. Status 2 also passes silently during the 24-hour skip window.
     */
    public static boolean isPassAppStatusChecking(final Context context, final int appStatus, String message) {
        if (appStatus == 0) {
            return true;
        } else if (isAppStatusAlertShown) {
            return false;
        }

        Activity currentActivity;
        // Prefers the activity MyApplication tracks as current; otherwise context must itself be
        // an Activity for the cast to succeed.
        if (MyApplication.getApplication().mCurrentActivity == null)
            currentActivity = (Activity) context;
        else
            currentActivity = MyApplication.getApplication().mCurrentActivity;

        final Activity mActivity = currentActivity;

        if (appStatus == 2 && forceUpdateIgroneTime != null && forceUpdateIgroneTime.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
            return true;
        }

        String positiveBtnTitle = context.getResources().getString(R.string.Confirm);
        String negativeBtnTitle = context.getResources().getString(R.string.Skip);
        // Status 1 and 2 get an upgrade button. Status 3 and 5 get a Close button, plus a default
        // maintenance or busy message when message is empty. Any other nonzero status keeps
        // Confirm with the given message.
        if (appStatus == 1 || appStatus == 2) {
            positiveBtnTitle = context.getResources().getString(R.string.upgradeImmediately);
        } else if (appStatus == 3) {
            positiveBtnTitle = context.getResources().getString(R.string.Close);
            if (message == null || message.length() == 0) {
                message = mActivity.getResources().getString(R.string.Alert_Message_Maintenance);
            }

        } else if (appStatus == 5) {
            positiveBtnTitle = context.getResources().getString(R.string.Close);
            if (message == null || message.length() == 0) {
                message = context.getResources().getString(R.string.DataLoader_Retry_Busy);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.Theme_AppCompat_Light_Dialog)
                .setTitle("2Date")
                .setMessage(message)
                .setCancelable(false);

        // The positive button is declared with no listener so that it exists; its real handler is
        // attached in onShow.
        builder.setPositiveButton(positiveBtnTitle, null);
        // Only status 2 offers Skip. Skip starts the suppression window, clears the shown flag and
        // notifies the listener.
        if (appStatus == 2)
            builder.setNegativeButton(negativeBtnTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isAppStatusAlertShown = false;

                    // If Skip is pressed at 10:00, suppression runs until 10:00 the next day, and
                    // any status-2 check before then returns true.
                    forceUpdateIgroneTime = Calendar.getInstance();
                    forceUpdateIgroneTime.add(Calendar.SECOND, Force_Update_Igrone_Second);

                    if (appStatusAlertListener != null) {
                        appStatusAlertListener.didAppStatusAlertCancel();
                    }
                }
            });

        builder.setIcon(R.mipmap.ic_launcher);

        final AlertDialog dialog = builder.create();
        // Replacing the button's own click listener after show keeps the dialog open when the
        // positive button is pressed, since a builder listener would dismiss it automatically.
        // Together with setCancelable(false), this means the alert closes only through Skip.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (appStatus == 1 || appStatus == 2) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + mActivity.getPackageName()));
                            mActivity.startActivity(intent);
                        } else {
                            System.exit(1);

                            Intent intent = new Intent(mActivity, SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("isQuitApp", "true");
                            mActivity.startActivity(intent);
                        }
                    }
                });
            }
        });
        dialog.show();

        // Marks the alert as up, so later calls return false until Skip clears the flag.
        isAppStatusAlertShown = true;

        return false;
    }

    /**
     * Lazily creates the list and ignores a window that is already tracked, so repeated
     * registration stores it once.
     */
    public static void addPopupView(PopupWindow pw) {
        if(mPopUpWindows == null) {
            mPopUpWindows = new ArrayList<>();
        }

        if(!mPopUpWindows.contains(pw)) {
            mPopUpWindows.add(pw);
        }
    }

    /**
     * Same tracking for AlertDialogs; nothing in this file registers one.
     */
    public static void addPopupView(AlertDialog alert) {
        if(mAlertDialogs == null) {
            mAlertDialogs = new ArrayList<>();
        }

        if(!mAlertDialogs.contains(alert)) {
            mAlertDialogs.add(alert);
        }
    }

    /**
     * Untracks pw if present and dismisses it either way; pw must be non-null.
     */
    public static void dismissPopupView(PopupWindow pw) {
        if(mPopUpWindows != null && mPopUpWindows.contains(pw)) {
            mPopUpWindows.remove(pw);
        }
        pw.dismiss();
    }

    /**
     * Only removes alert from mAlertDialogs, so dismissAllPopUp will skip it; it does not call
     * dismiss on the dialog.
     */
    public static void dismissPopupView(AlertDialog alert) {
        if(mAlertDialogs != null && mAlertDialogs.contains(alert)) {
            mAlertDialogs.remove(alert);
        }
    }

    /**
     * Closes every tracked popup window and dialog, then empties both lists. It also re-enables
     * prompts by clearing isDisablePromptView.
     */
    public static void dismissAllPopUp() {
        isDisablePromptView = false;

        if(mPopUpWindows != null) {
            for(PopupWindow pw : mPopUpWindows) {
                pw.dismiss();
            }

            mPopUpWindows.clear();
        }

        if(mAlertDialogs != null) {
            for(AlertDialog alert : mAlertDialogs) {
                alert.dismiss();
            }

            mAlertDialogs.clear();
        }
    }
}
