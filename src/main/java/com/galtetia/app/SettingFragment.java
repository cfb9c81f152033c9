/*
 * Shows and edits the signed-in member's settings: email, notification intervals, alert switches,
 * account status and display language, with rows for payments and chat that are shown or hidden.
 * Rows are filled from AppGlobal.mMember() and from the selection lists in AppGlobal.mBuildInType.
 * Each change goes to the server through MemberRequest, and the delegate callbacks then either
 * commit the new value to the member and its saved profile or put the screen back as it was. Three
 * pieces of state mark a pending request: updatingObjID for switches, the -999-guarded
 * receive*Interval fields for interval picks, and strDisplayLang for language. They let the
 * success and error callbacks tell which value to commit or restore.
 */
package com.galtetia.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.card.MaterialCardView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galtetia.app.content.DataLoader;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.MemberRequest;
import com.galtetia.app.content.Payment;
import com.galtetia.app.content.PaymentRequest;
import com.galtetia.app.content.UserBCChatRequest;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Localization.LocalizationHelper;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePair;
import com.galtetia.app.framework.connection.ETKeyValuePairList;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Receives the callbacks of four request delegates. Detail updates and display-language calls use
 * separate MemberRequest objects, so each object's callbacks go through its own delegate field.
 */
public class SettingFragment extends BaseFragment implements MemberRequest.UpdateMemberDetailDelegate, MemberRequest.UpdateDisplayLangDelegate, PaymentRequest.GetListDelegate, UserBCChatRequest.CheckHasRightDelegate {
    /**
     * Root view from onCreateView; the delegate callbacks use it to find views by ID.
     */
    private View view;
    /**
     * mMemberRequest handles switch and interval updates; mMemberDisplayLangRequest handles the
     * language check and the language change.
     */
    private MemberRequest mMemberRequest, mMemberDisplayLangRequest;
    private PaymentRequest mPaymentRequest;
    private UserBCChatRequest mUserBCChatRequest;

    /**
     * Labels and switches are kept as fields because the callbacks read them and write to them
     * after initSettingList returns.
     */
    private TextView tvEmail, tvChatNotification, tvOtherNotification, tvBrowseNotifyInterval, tvYNNotifyInterval, tvBlogLikeNotifyInterval, tvChat;
    private SwitchCompat scAlertVibrate, scAlertSound, scSubscribeEDM, scAccStatus;

    private LinearLayout userBCChatLinearLayout, paymentLinearLayout;
    private View dividerPayment;

    private MaterialCardView mcvRemoveAcc;

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to decide which
     * row the returned choice belongs to.
     */
    public static final int CHANGE_EMAIL_REQUEST = 1;
    public static final int CHANGE_CHAT_NOTIFICATION_REQUEST = 2;
    public static final int CHANGE_OTHER_NOTIFICATION_REQUEST = 3;
    public static final int CHANGE_BROWSERECORD_NOTIFICATION_REQUEST = 4;
    public static final int CHANGE_YNNotification_NOTIFICATION_REQUEST = 5;
    public static final int CHANGE_BlogLike_NOTIFICATION_REQUEST = 6;
    public static final int CHANGE_Display_Lang_REQUEST = 7;
    /**
     * -1 means no switch update is pending; otherwise it holds the view ID of the switch whose
     * change is in flight. The callbacks test it with "> -1", which relies on view IDs being
     * non-negative.
     */
    private int updatingObjID = -1;
    /**
     * Label text shown before the pending change. The error callbacks restore it, and it is
     * replaced by the new label once the server accepts the change.
     */
    private String oriEmailNotifyInterval = "", oriOtherNotifyInterval = "", oriBrowseNotifyInterval = "", oriYNNotifyInterval = "", oriBlogLikeNotifyInterval = "", oriDisplayLang = "";
    /**
     * -999 means nothing is pending for that interval. Any other value is the picked key waiting
     * for the server, and at most one of the five is set at a time.
     */
    private int receiveEmailNotifyInterval = -999, receiveNotifyMsgInterval = -999, receiveBrowseNotifyInterval = -999, receiveYNNotifyInterval = -999, receiveBlogLikeNotifyInterval = -999;
    /**
     * Non-empty only while a display-language change is pending, and then holds the chosen culture
     * key; back and home navigation are held off while it is set.
     */
    private String strDisplayLang = "";

    /**
     * Captured in initSettingList and used for SharedPreferences in the update callback.
     */
    private Activity mActivity;

    /** Set in onDestroy; after that the fragment is never attached again. */
    private boolean mDestroyed = false;

    @Override
    public void onDestroy() {
        // Set before super so that the retry loop in didPaymentRequest_Error stops re-posting once
        // the fragment is gone.
        mDestroyed = true;
        super.onDestroy();
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        /*    Use this to display an options menu in your fragment    */
        setHasOptionsMenu(true);
        // setHasOptionsMenu is called first so that the home button reaches onOptionsItemSelected.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_setting_list, container, false);
        // The view field is assigned just above, before initSettingList starts the requests whose
        // callbacks look views up through it.
        initSettingList(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
        // No items are added; the menu is enabled only so the home selection is delivered here.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // Home finishes the host activity only when no language change is pending. It returns true
        // either way, so while strDisplayLang is set the press is consumed and nothing happens.
        switch ( item.getItemId() ) {
            case android.R.id.home:
                if(strDisplayLang.isEmpty()) {getActivity().finish();}
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initSettingList(View view) {
        // Each request object gets this fragment as its delegate before any request is started, so
        // no callback is lost.
        mMemberRequest = new MemberRequest(getContext());
        mMemberRequest.mUpdateDelegate = this;

        mMemberDisplayLangRequest = new MemberRequest(getContext());
        mMemberDisplayLangRequest.mUpdateDisplayLangDelegate = this;

        mPaymentRequest = new PaymentRequest(getContext());
        mPaymentRequest.mGetListDelegate = this;

        mUserBCChatRequest = new UserBCChatRequest(getContext());
        mUserBCChatRequest.mCheckHasRightDelegate = this;

        // Cached for didMemberRequest_UpdateMemberDetailFinished, which writes SharedPreferences
        // through it.
        mActivity = getActivity();

        // These rows only need click listeners, so they stay local and are not kept as fields.
        LinearLayout llEmail = view.findViewById(R.id.llEmail),
                llPassword = view.findViewById(R.id.llPassword),
                llChatNotification = view.findViewById(R.id.llChatNotification),
                llOtherNotification = view.findViewById(R.id.llOtherNotification),
                llBrowseNotifyInterval = view.findViewById(R.id.llBrowseNotifyInterval),
                llYNNotifyInterval = view.findViewById(R.id.llYNNotifyInterval),
                llBlogLikeNotifyInterval = view.findViewById(R.id.llBlogLikeNotifyInterval);

        userBCChatLinearLayout = view.findViewById(R.id.llUserBCChat);

        paymentLinearLayout = view.findViewById(R.id.llPayment);

        tvEmail = (TextView)view.findViewById(R.id.tvEmail);
        tvChatNotification = (TextView)view.findViewById(R.id.tvChatNotification);
        tvOtherNotification = (TextView)view.findViewById(R.id.tvOtherNotification);
        tvBrowseNotifyInterval = (TextView)view.findViewById(R.id.tvBrowseNotifyInterval);
        tvYNNotifyInterval = (TextView)view.findViewById(R.id.tvYNNotifyInterval);
        tvBlogLikeNotifyInterval = (TextView)view.findViewById(R.id.tvBlogLikeNotifyInterval);
        tvChat = (TextView)view.findViewById(R.id.tvChat);

        scAlertVibrate = (SwitchCompat)view.findViewById(R.id.scAlertVibrate);
        scAlertSound = (SwitchCompat)view.findViewById(R.id.scAlertSound);
        scSubscribeEDM = (SwitchCompat)view.findViewById(R.id.scSubscribeEDM);
        scAccStatus = view.findViewById(R.id.scAccStatus);

        dividerPayment = view.findViewById(R.id.dividerPayment);

        mcvRemoveAcc = view.findViewById(R.id.mcvRemoveAcc);

        // The three lookups run asynchronously. Their callbacks show or hide the payment, chat and
        // language rows, using fields that are assigned above.
        mPaymentRequest.getList();
        mUserBCChatRequest.checkHasRight();
        mMemberDisplayLangRequest.checkCanChangeLanguage();

        try {
            // Loads the shared built-in type lazily the first time; if it is still null
            // afterwards, the interval and language labels are left as the layout has them.
            if (AppGlobal.mBuildInType == null)
                AppGlobal.mBuildInType = AppGlobal.getSharedBuildInType(getContext());

            if (AppGlobal.mBuildInType != null) {
                // The single "appnotifymsginterval" list serves all five interval rows. For
                // example, mReceiveEmailNotifyInterval 30 becomes "30", matches the pair with key
                // "30", and that pair's value becomes both the chat label and
                // oriEmailNotifyInterval. If no key matches, the row keeps its layout text and its
                // ori field stays "".
                ETKeyValuePairList pairList = (ETKeyValuePairList)AppGlobal.mBuildInType.mFieldSelection.get("appnotifymsginterval").value;
                // One pass checks all five intervals against each pair, so several rows can match
                // the same pair.
                for (int i = 0; i < pairList.size(); i++) {
                    if (pairList.get(i).key.toString().equals(String.valueOf(AppGlobal.mMember().mReceiveEmailNotifyInterval))) {
                        tvChatNotification.setText(pairList.get(i).value.toString());
                        oriEmailNotifyInterval = pairList.get(i).value.toString();
                    }

                    if (pairList.get(i).key.toString().equals(String.valueOf(AppGlobal.mMember().mReceiveNotifyMsgInterval))) {
                        tvOtherNotification.setText(pairList.get(i).value.toString());
                        oriOtherNotifyInterval = pairList.get(i).value.toString();
                    }

                    if (pairList.get(i).key.toString().equals(String.valueOf(AppGlobal.mMember().mReceiveBrowseNotifyInterval))) {
                        tvBrowseNotifyInterval.setText(pairList.get(i).value.toString());
                        oriBrowseNotifyInterval = pairList.get(i).value.toString();
                    }

                    if (pairList.get(i).key.toString().equals(String.valueOf(AppGlobal.mMember().mReceiveYNNotifyInterval))) {
                        tvYNNotifyInterval.setText(pairList.get(i).value.toString());
                        oriYNNotifyInterval = pairList.get(i).value.toString();
                    }

                    if (pairList.get(i).key.toString().equals(String.valueOf(AppGlobal.mMember().mReceiveBlogLikeNotifyInterval))) {
                        tvBlogLikeNotifyInterval.setText(pairList.get(i).value.toString());
                        oriBlogLikeNotifyInterval = pairList.get(i).value.toString();
                    }
                }

                // The display-culture list is matched the same way. A null mDisplayCulture skips
                // every pair, leaving the language label and oriDisplayLang unset.
                ETKeyValuePairList pairList_lang = (ETKeyValuePairList)AppGlobal.mBuildInType.mFieldSelection.get("displayCulture").value;
                for (int i = 0; i < pairList_lang.size(); i++) {
                    if ((AppGlobal.mMember().mDisplayCulture != null) && (pairList_lang.get(i).key.toString().equals(String.valueOf(AppGlobal.mMember().mDisplayCulture)))) {
                        ((TextView) view.findViewById(R.id.tvDisplayLang)).setText(pairList_lang.get(i).value.toString());
                        oriDisplayLang = pairList_lang.get(i).value.toString();
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON failure is only printed. The labels set before it stay, and the switches and
            // listeners below are still set up.
            e.printStackTrace();
        }

        // Null Boolean fields fall back to defaults: vibrate and sound default to on, EDM and
        // account status to off.
        tvEmail.setText(AppGlobal.mMember().mEmail);
        scAlertVibrate.setChecked(AppGlobal.mMember().mEnableNotificationVibrate != null ? AppGlobal.mMember().mEnableNotificationVibrate : true);
        scAlertSound.setChecked(AppGlobal.mMember().mEnableNotificationSound != null ? AppGlobal.mMember().mEnableNotificationSound : true);
        scSubscribeEDM.setChecked(AppGlobal.mMember().mSubscribeEDM != null ? AppGlobal.mMember().mSubscribeEDM : false);
        scAccStatus.setChecked(AppGlobal.mMember().mAccActive != null ? AppGlobal.mMember().mAccActive : false);

        // One listener serves every row and tells them apart by view ID.
        BtnListener btnListener = new BtnListener();
        llEmail.setOnClickListener(btnListener);
        llPassword.setOnClickListener(btnListener);
        llChatNotification.setOnClickListener(btnListener);
        llOtherNotification.setOnClickListener(btnListener);
        llYNNotifyInterval.setOnClickListener(btnListener);
        llBrowseNotifyInterval.setOnClickListener(btnListener);
        llBlogLikeNotifyInterval.setOnClickListener(btnListener);
        userBCChatLinearLayout.setOnClickListener(btnListener);
        paymentLinearLayout.setOnClickListener(btnListener);
        mcvRemoveAcc.setOnClickListener(btnListener);

        // Listeners are attached only after the setChecked calls above. Otherwise loading the
        // initial values would fire onCheckedChanged and send server updates.
        SwitchCompatListener scListener = new SwitchCompatListener();
        scAlertVibrate.setOnCheckedChangeListener(scListener);
        scAlertSound.setOnCheckedChangeListener(scListener);
        scSubscribeEDM.setOnCheckedChangeListener(scListener);
        scAccStatus.setOnCheckedChangeListener(scListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is taken so the view receives key events. Back is always consumed and finishes the
        // activity only when no language change is pending.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // handle back button's click listener
                    if(strDisplayLang.isEmpty()) {getActivity().finish();}
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void didMemberRequest_UpdateMemberDetailFinished() {
        // A positive updatingObjID means the finished request was a switch update, not an interval
        // update.
        if (updatingObjID > -1) {
            // Logs to Crashlytics whether the fragment is attached and whether getActivity() and
            // mActivity are null, before mActivity is dereferenced below.
            FirebaseCrashlytics.getInstance().log("Checking Null (isAdded):" + (isAdded()));
            FirebaseCrashlytics.getInstance().log("Checking Null (getActivity):" + (this.getActivity() == null));
            FirebaseCrashlytics.getInstance().log("Checking Null (mActivity):" + (this.mActivity == null));

            // Only vibrate and sound are also written to these preferences; EDM and account status
            // go only into the member profile.
            SharedPreferences pref = mActivity.getSharedPreferences("2Date", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            // The switch already shows the new state from the user's toggle, so its current value
            // is what gets committed.
            SwitchCompat sc = (SwitchCompat)view.findViewById(updatingObjID);
            switch (updatingObjID) {
                case R.id.scAlertVibrate:
                    AppGlobal.mMember().mEnableNotificationVibrate = sc.isChecked();
                    editor.putBoolean("EnableNotificationVibrate", AppGlobal.mMember().mEnableNotificationVibrate);
                    editor.apply();
                    break;
                case R.id.scAlertSound:
                    AppGlobal.mMember().mEnableNotificationSound = sc.isChecked();
                    editor.putBoolean("EnableNotificationSound", AppGlobal.mMember().mEnableNotificationSound);
                    editor.apply();
                    break;
                case R.id.scSubscribeEDM:
                    AppGlobal.mMember().mSubscribeEDM = sc.isChecked();
                    break;
                case R.id.scAccStatus:
                    AppGlobal.mMember().mAccActive = sc.isChecked();
                    break;
            }

            // The saved profile is updated for all four switches, including any ID that matches no
            // case.
            Member.SaveProfile(getContext(), AppGlobal.mMember());

            // Clicks are re-enabled and the pending marker cleared, so the listener accepts the
            // next toggle.
            sc.setClickable(true);
            updatingObjID = -1;
        } else {
            // Only the first interval not equal to -999 is committed. onActivityResult starts an
            // interval update only when all five are -999, so at most one is set.
            if (receiveEmailNotifyInterval > -999) {
                AppGlobal.mMember().mReceiveEmailNotifyInterval = receiveEmailNotifyInterval;

                Member.SaveProfile(getContext(), AppGlobal.mMember());

                // The label was already changed in onActivityResult, so its text becomes the new
                // baseline for later rollbacks.
                oriEmailNotifyInterval = tvChatNotification.getText().toString();
                receiveEmailNotifyInterval = -999;
            } else if (receiveNotifyMsgInterval > -999) {
                AppGlobal.mMember().mReceiveNotifyMsgInterval = receiveNotifyMsgInterval;

                Member.SaveProfile(getContext(), AppGlobal.mMember());

                oriOtherNotifyInterval = tvOtherNotification.getText().toString();
                receiveNotifyMsgInterval = -999;
            } else if (receiveBrowseNotifyInterval > -999) {
                AppGlobal.mMember().mReceiveBrowseNotifyInterval = receiveBrowseNotifyInterval;

                Member.SaveProfile(getContext(), AppGlobal.mMember());

                oriBrowseNotifyInterval = tvBrowseNotifyInterval.getText().toString();
                receiveBrowseNotifyInterval = -999;
            } else if (receiveYNNotifyInterval > -999) {
                AppGlobal.mMember().mReceiveYNNotifyInterval = receiveYNNotifyInterval;

                Member.SaveProfile(getContext(), AppGlobal.mMember());

                oriYNNotifyInterval = tvYNNotifyInterval.getText().toString();
                receiveYNNotifyInterval = -999;
            } else if (receiveBlogLikeNotifyInterval > -999) {
                AppGlobal.mMember().mReceiveBlogLikeNotifyInterval = receiveBlogLikeNotifyInterval;

                Member.SaveProfile(getContext(), AppGlobal.mMember());

                oriBlogLikeNotifyInterval = tvBlogLikeNotifyInterval.getText().toString();
                receiveBlogLikeNotifyInterval = -999;
            }
        }
    }

    @Override
    public void didMemberRequest_UpdateMemberDetail_Error(MemberRequest request, int responseType, String msgTitle, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
        // The toggle has already flipped the switch, so the error flips it back. updatingObjID
        // still holds this ID while setChecked fires the listener, so the listener neither sends a
        // request nor reverts again. Clearing the ID before setChecked would start a new update.
        if (updatingObjID > -1) {
            SwitchCompat sc = (SwitchCompat) view.findViewById(updatingObjID);
            sc.setChecked(!sc.isChecked());
            sc.setClickable(true);
            updatingObjID = -1;
        } else {
            // Only the label is rolled back to its ori text; the member object was never changed
            // for a failed interval, and the pending marker is reset.
            if (receiveEmailNotifyInterval > -999) {
                ((TextView) view.findViewById(R.id.tvChatNotification)).setText(oriEmailNotifyInterval);

                receiveEmailNotifyInterval = -999;
            } else if (receiveNotifyMsgInterval > -999) {
                ((TextView) view.findViewById(R.id.tvOtherNotification)).setText(oriOtherNotifyInterval);

                receiveNotifyMsgInterval = -999;
            } else if (receiveBrowseNotifyInterval > -999) {
                ((TextView) view.findViewById(R.id.tvBrowseNotifyInterval)).setText(oriBrowseNotifyInterval);

                receiveBrowseNotifyInterval = -999;
            } else if (receiveYNNotifyInterval > -999) {
                ((TextView) view.findViewById(R.id.tvYNNotifyInterval)).setText(oriYNNotifyInterval);

                receiveYNNotifyInterval = -999;
            } else if (receiveBlogLikeNotifyInterval > -999) {
                ((TextView) view.findViewById(R.id.tvBlogLikeNotifyInterval)).setText(oriBlogLikeNotifyInterval);

                receiveBlogLikeNotifyInterval = -999;
            }
        }

        // The error alert is shown only when isForceReLogin returns false for this error type.
        if (!(GeneralHelper.isForceReLogin(getContext(), errorType))) {
            AppGlobal.showAlertConfirmOnly(getContext(),
                    AppGlobal.showErrorMeesageWithType(getContext(), msgTitle, errorType, this, request, responseType, connectionResponseCode),
                    null);
        }
    }

    @Override
    public void didMemberRequest_ChangeDisplayCultureFinished() {
        // Does nothing unless a language change is pending.
        if (!strDisplayLang.isEmpty()) {
            // "zh-CHS" is mapped to "zh-CN" for LocalizationHelper; every other key is passed on
            // unchanged, while the member stores the original key.
            LocalizationHelper.setLocalization(getContext(), strDisplayLang.equals("zh-CHS") ? "zh-CN" : strDisplayLang);

            AppGlobal.mMember().mDisplayCulture = strDisplayLang;

            Member.SaveProfile(getContext(), AppGlobal.mMember());

            // The label already shows the chosen language, so it becomes the baseline before the
            // pending key is cleared.
            oriDisplayLang = ((TextView) view.findViewById(R.id.tvDisplayLang)).getText().toString();
            strDisplayLang = "";

            // Cached data and delegates in DataLoader are cleared, then the package's launch
            // intent is started with FLAG_ACTIVITY_CLEAR_TOP so the screens are rebuilt in the new
            // locale.
            DataLoader.clearListingType();
            DataLoader.SharedLoader(getContext()).clearAllData();
            DataLoader.SharedLoader(getContext()).clearAllDelegate();

            Intent i = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    @Override
    public void didMemberRequest_CheckCanChangeLanguageFinished(boolean canChangeLang) {
        // The language row gets its click listener only here, so it cannot be opened until the
        // server says a change is allowed.
        if (!canChangeLang) {
            view.findViewById(R.id.dividerDisplayLang).setVisibility(View.GONE);
            ((LinearLayout) view.findViewById(R.id.llDisplayLang)).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.dividerDisplayLang).setVisibility(View.VISIBLE);
            ((LinearLayout) view.findViewById(R.id.llDisplayLang)).setVisibility(View.VISIBLE);
            ((LinearLayout) view.findViewById(R.id.llDisplayLang)).setOnClickListener(new BtnListener());
        }
    }

    @Override
    public void didMemberRequest_UpdateDisplayLang_Error(MemberRequest request, int responseType, String msgTitle, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
        // request type 12: checking whether the language may be changed
        if (responseType == 12) {
            // A failed check hides the row just as a negative answer does. No alert is shown for
            // this type, and the result of isForceReLogin is not used.
            view.findViewById(R.id.dividerDisplayLang).setVisibility(View.GONE);
            ((LinearLayout) view.findViewById(R.id.llDisplayLang)).setVisibility(View.GONE);

            GeneralHelper.isForceReLogin(getContext(), errorType);
        } else {
            // For a failed change, the label goes back to oriDisplayLang and the pending key is
            // cleared, which lets back navigation finish the activity again.
            if (!strDisplayLang.isEmpty()) {
                ((TextView) view.findViewById(R.id.tvDisplayLang)).setText(oriDisplayLang);
                strDisplayLang = "";
            }

            if (!(GeneralHelper.isForceReLogin(getContext(), errorType))) {
                AppGlobal.showAlertConfirmOnly(getContext(),
                        AppGlobal.showErrorMeesageWithType(getContext(), msgTitle, errorType, this, request, responseType, connectionResponseCode),
                        null);
            }
        }
    }

    @Override
    public void didPaymentRequest_GetListFinished(ArrayList<Payment> list, boolean hasRecurring, boolean hasiTunesRecurring, String permiumEndDate) {
        // A null or empty payment list hides both the payment row and its divider.
        if ((list == null) || (list.size() == 0)) {
            paymentLinearLayout.setVisibility(View.GONE);
            dividerPayment.setVisibility(View.GONE);
        } else {
            paymentLinearLayout.setVisibility(View.VISIBLE);
            dividerPayment.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void didPaymentRequest_GetPlanListFinished(ArrayList<Payment> list, int defaultIndex, int bestPricePlanIndex, int popularPlanIndex, String availablePaymentMethods, boolean showBillingAddressField, boolean showCountry, String preferredCurrency, String priceLocale) {

    }

    @Override
    public void didPaymentRequest_CancelRecurringFinished(String strDate) {

    }

    @Override
    public void didPaymentRequest_Error(final PaymentRequest request, final int responseType, final String msgTitle, final ETConnection.ConnectionErrorType errorType, final int connectionResponseCode) {
        if (!isAdded()) {
            // Until the fragment is attached, this handler re-posts itself every 1000 ms and only
            // then touches the views. Once the fragment is destroyed it stops re-posting.
            if (!mDestroyed) new Handler().postDelayed(new Runnable() {
                public void run() {
                    didPaymentRequest_Error(request, responseType, msgTitle, errorType, connectionResponseCode);
                }
            }, 1000);
        } else {
            // Once attached, a payment error hides the payment row and divider, as an empty list
            // does.
            paymentLinearLayout.setVisibility(View.GONE);
            dividerPayment.setVisibility(View.GONE);

            GeneralHelper.isForceReLogin(getContext(), errorType);
        }
    }

    @Override
    public void didUserBCChatRequest_CheckHasRightFinished(boolean hasRight) {
        // The chat header text and its row are shown or hidden together.
        if (!hasRight){
            tvChat.setVisibility(View.GONE);
            userBCChatLinearLayout.setVisibility(View.GONE);
        } else{
            tvChat.setVisibility(View.VISIBLE);
            userBCChatLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void didUserBCChatRequest_Error(UserBCChatRequest request, int responseType, String msgTitle, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
        // Any chat-right error hides the header and row as if the right were denied.
        tvChat.setVisibility(View.GONE);
        userBCChatLinearLayout.setVisibility(View.GONE);

        GeneralHelper.isForceReLogin(getContext(), errorType);
    }

    /*   Class Methods    */

    private Activity getActivity(View v) {
        // Unwraps ContextWrapper layers until an Activity is found, for example a theme wrapper
        // around the activity. It returns null if the chain ends at a context that is not a
        // ContextWrapper.
        Context context = v.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        getActivity(view);
        // Results other than RESULT_OK are ignored, so cancelling a picker leaves the labels and
        // pending state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // Set when a pick arrives while another update is still pending; a single "try later"
            // alert is then shown after the switch.
            boolean concurrency = false;

            switch(requestCode) {
                case CHANGE_EMAIL_REQUEST:
                    // The email is re-read from AppGlobal.mMember(), not from the result data.
                    tvEmail.setText(AppGlobal.mMember().mEmail);

                    // The email screen can return an optional "message", which is shown in a
                    // dialog with one confirm button.
                    if (data.hasExtra("message")) {
                        AlertDialog.Builder alertbox = new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Light_Dialog)
                                .setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title))
                                .setMessage(data.getStringExtra("message"))
                                .setPositiveButton(getContext().getResources().getString(R.string.Confirm), null);
                        alertbox.show();
                    }

                    break;
                case CHANGE_CHAT_NOTIFICATION_REQUEST:
                    // Both extras must be present and non-empty. typeVal is the label and typeKey
                    // the numeric key. For example, typeKey "30" sets the label, makes
                    // receiveEmailNotifyInterval 30 and sends "30". A key that is not numeric
                    // makes Integer.parseInt throw before any request is sent.
                    if ((data.hasExtra("typeVal")) && (data.hasExtra("typeKey")) && (!data.getStringExtra("typeVal").isEmpty()) &&
                            (!data.getStringExtra("typeKey").isEmpty())) {
                        // Any pending interval blocks a new pick, and the label stays unchanged.
                        // This keeps at most one marker set, which the success and error callbacks
                        // rely on.
                        if ((receiveEmailNotifyInterval > -999) || (receiveNotifyMsgInterval > -999) || (receiveBrowseNotifyInterval > -999) ||
                                (receiveYNNotifyInterval > -999) || (receiveBlogLikeNotifyInterval > -999))
                            concurrency = true;
                        else {
                            tvChatNotification.setText(data.getStringExtra("typeVal"));

                            receiveEmailNotifyInterval = Integer.parseInt(data.getStringExtra("typeKey"));
                            mMemberRequest.updateMemberDetail("receiveEmailNotifyInterval", data.getStringExtra("typeKey"));
                        }
                    }
                    break;
                // Same flow as the chat row; the key goes to receiveNotifyMsgInterval and the
                // server field of the same name.
                case CHANGE_OTHER_NOTIFICATION_REQUEST:
                    if ((data.hasExtra("typeVal")) && (data.hasExtra("typeKey")) && (!data.getStringExtra("typeVal").isEmpty()) &&
                            (!data.getStringExtra("typeKey").isEmpty())) {
                        if ((receiveEmailNotifyInterval > -999) || (receiveNotifyMsgInterval > -999) || (receiveBrowseNotifyInterval > -999) ||
                                (receiveYNNotifyInterval > -999) || (receiveBlogLikeNotifyInterval > -999))
                            concurrency = true;
                        else {
                            tvOtherNotification.setText(data.getStringExtra("typeVal"));

                            receiveNotifyMsgInterval = Integer.parseInt(data.getStringExtra("typeKey"));
                            mMemberRequest.updateMemberDetail("receiveNotifyMsgInterval", data.getStringExtra("typeKey"));
                        }
                    }
                    break;
                // Same flow; the key goes to receiveBrowseNotifyInterval.
                case CHANGE_BROWSERECORD_NOTIFICATION_REQUEST:
                    if ((data.hasExtra("typeVal")) && (data.hasExtra("typeKey")) && (!data.getStringExtra("typeVal").isEmpty()) &&
                            (!data.getStringExtra("typeKey").isEmpty())) {
                        if ((receiveEmailNotifyInterval > -999) || (receiveNotifyMsgInterval > -999) || (receiveBrowseNotifyInterval > -999) ||
                                (receiveYNNotifyInterval > -999) || (receiveBlogLikeNotifyInterval > -999))
                            concurrency = true;
                        else {
                            tvBrowseNotifyInterval.setText(data.getStringExtra("typeVal"));

                            receiveBrowseNotifyInterval = Integer.parseInt(data.getStringExtra("typeKey"));
                            mMemberRequest.updateMemberDetail("receiveBrowseNotifyInterval", data.getStringExtra("typeKey"));
                        }
                    }
                    break;
                // Same flow; the key goes to receiveYNNotifyInterval.
                case CHANGE_YNNotification_NOTIFICATION_REQUEST:
                    if ((data.hasExtra("typeVal")) && (data.hasExtra("typeKey")) && (!data.getStringExtra("typeVal").isEmpty()) &&
                            (!data.getStringExtra("typeKey").isEmpty())) {
                        if ((receiveEmailNotifyInterval > -999) || (receiveNotifyMsgInterval > -999) || (receiveBrowseNotifyInterval > -999) ||
                                (receiveYNNotifyInterval > -999) || (receiveBlogLikeNotifyInterval > -999))
                            concurrency = true;
                        else {
                            tvYNNotifyInterval.setText(data.getStringExtra("typeVal"));

                            receiveYNNotifyInterval = Integer.parseInt(data.getStringExtra("typeKey"));
                            mMemberRequest.updateMemberDetail("receiveYNNotifyInterval", data.getStringExtra("typeKey"));
                        }
                    }
                    break;
                // Same flow; the key goes to receiveBlogLikeNotifyInterval.
                case CHANGE_BlogLike_NOTIFICATION_REQUEST:
                    if ((data.hasExtra("typeVal")) && (data.hasExtra("typeKey")) && (!data.getStringExtra("typeVal").isEmpty()) &&
                            (!data.getStringExtra("typeKey").isEmpty())) {
                        if ((receiveEmailNotifyInterval > -999) || (receiveNotifyMsgInterval > -999) || (receiveBrowseNotifyInterval > -999) ||
                                (receiveYNNotifyInterval > -999) || (receiveBlogLikeNotifyInterval > -999))
                            concurrency = true;
                        else {
                            tvBlogLikeNotifyInterval.setText(data.getStringExtra("typeVal"));

                            receiveBlogLikeNotifyInterval = Integer.parseInt(data.getStringExtra("typeKey"));
                            mMemberRequest.updateMemberDetail("receiveBlogLikeNotifyInterval", data.getStringExtra("typeKey"));
                        }
                    }
                    break;
                case CHANGE_Display_Lang_REQUEST:
                    if ((data.hasExtra("typeVal")) && (data.hasExtra("typeKey")) && (!data.getStringExtra("typeVal").isEmpty()) &&
                            (!data.getStringExtra("typeKey").isEmpty())) {
                        // Language changes are tracked apart from intervals, so only another
                        // pending language change blocks this one.
                        if (!strDisplayLang.isEmpty())
                            concurrency = true;
                        else {
                            // Picking the current culture changes nothing and sends no request.
                            // With a null mDisplayCulture the equality fails, so the request is
                            // sent.
                            if (!data.getStringExtra("typeKey").equals(AppGlobal.mMember().mDisplayCulture)) {
                                ((TextView) view.findViewById(R.id.tvDisplayLang)).setText(data.getStringExtra("typeVal"));

                                strDisplayLang = data.getStringExtra("typeKey");
                                mMemberDisplayLangRequest.updateDisplayCulture(data.getStringExtra("typeKey"));
                            }
                        }
                    }
                    break;
            }

            // Any blocked pick ends here, whichever row it came from.
            if (concurrency)
                new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Light_Dialog)
                        .setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title))
                        .setMessage(getResources().getString(R.string.Connection_Fail_Message_TryLater))
                        .setPositiveButton(getResources().getString(R.string.Confirm), null)
                        .show();
        }
    }

    /**
     * Allows only one switch update at a time, keyed by updatingObjID, and reverts toggles on
     * other switches while one is pending.
     */
    class SwitchCompatListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
            // With nothing pending, a toggle starts a server update for that switch.
            if (updatingObjID == -1) {
                switch (buttonView.getId()) {
                    case R.id.scAlertVibrate:
                        // The ID is recorded and the switch disabled before the request, so the
                        // callbacks know which switch to commit or roll back and repeat taps
                        // cannot stack requests.
                        updatingObjID = buttonView.getId();
                        buttonView.setClickable(false);

                        // The new state is sent as the string "true" or "false".
                        mMemberRequest.updateMemberDetail("enableNotificationVibrate", String.valueOf(buttonView.isChecked()));
                        break;
                    case R.id.scAlertSound:
                        updatingObjID = buttonView.getId();
                        buttonView.setClickable(false);

                        mMemberRequest.updateMemberDetail("enableNotificationSound", String.valueOf(buttonView.isChecked()));
                        break;
                    case R.id.scSubscribeEDM:
                        updatingObjID = buttonView.getId();
                        buttonView.setClickable(false);

                        mMemberRequest.updateMemberDetail("subscribeEDM", String.valueOf(buttonView.isChecked()));
                        break;
                    case R.id.scAccStatus:
                        // Turning account status off needs confirmation in a dialog; turning it on
                        // sends the update at once.
                        if (!buttonView.isChecked()) {
                            AlertDialog.Builder alertbox = new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Light_Dialog);
                            alertbox.setTitle(R.string.Setting_Close_Account_TItle);
                            alertbox.setMessage(R.string.Setting_Close_Account_Message);
                            // The negative button is the confirm action here. It marks the switch
                            // pending and sends its current unchecked state.
                            alertbox.setNegativeButton(R.string.Setting_Close_Account_Confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    updatingObjID = buttonView.getId();
                                    buttonView.setClickable(false);

                                    mMemberRequest.updateMemberDetail("accActive", String.valueOf(buttonView.isChecked()));
                                }
                            });
                            // The positive button cancels and sets the switch back to checked.
                            alertbox.setPositiveButton(R.string.Setting_Close_Account_Cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    scAccStatus.setChecked(true);
                                }
                            });
                            alertbox.show();
                        } else {
                            updatingObjID = buttonView.getId();
                            buttonView.setClickable(false);

                            mMemberRequest.updateMemberDetail("accActive", String.valueOf(buttonView.isChecked()));
                        }
                        break;
                }
            } else {
                // A different switch toggled during a pending update is flipped straight back.
                // CompoundButton suppresses the nested broadcast during onCheckedChanged, so the
                // revert does not enter this listener again.
                if (updatingObjID != buttonView.getId())
                    buttonView.setChecked(!buttonView.isChecked());
            }
        }
    }

    /**
     * Picks the target activity by view ID, adds selection extras for picker rows, and launches
     * for a result only the rows that onActivityResult handles.
     */
    class BtnListener implements View.OnClickListener {

        public void onClick(View view) {
            Intent intent = null;
            int requestCode = 0;

            // Any ID not listed here, meaning the five interval rows and the language row, opens
            // TypeSelectionActivity.
            if (view.getId() == R.id.llEmail) intent = new Intent(view.getContext(), ChangeEmailActivity.class);
            else if (view.getId() == R.id.llPassword) intent = new Intent(view.getContext(), ChangePasswordActivity.class);
            else if (view.getId() == R.id.llPayment) intent = new Intent(view.getContext(), PaymentRecordListActivity.class);
            else if (view.getId() == R.id.llUserBCChat) intent = new Intent(view.getContext(), UserBCChatActivity.class);
            else if (view.getId() == R.id.mcvRemoveAcc) intent = new Intent(view.getContext(), RemoveAccActivity.class);
            else intent = new Intent(view.getContext(), TypeSelectionActivity.class);

            // Picker rows pass the selection list name, the member's current key and a title. The
            // returned typeKey and typeVal come back to onActivityResult under the matching
            // request code.
            switch (view.getId()) {
                case R.id.llEmail:
                    requestCode = CHANGE_EMAIL_REQUEST;
                    break;
                case R.id.llChatNotification:
                    requestCode = CHANGE_CHAT_NOTIFICATION_REQUEST;

                    intent.putExtra("typeName", "appnotifymsginterval");
                    intent.putExtra("typeKey", String.valueOf(AppGlobal.mMember().mReceiveEmailNotifyInterval));
                    intent.putExtra("typeTitle", getResources().getString(R.string.pref_chat_notification));
                    break;
                case R.id.llOtherNotification:
                    requestCode = CHANGE_OTHER_NOTIFICATION_REQUEST;

                    intent.putExtra("typeName", "appnotifymsginterval");
                    intent.putExtra("typeKey", String.valueOf(AppGlobal.mMember().mReceiveNotifyMsgInterval));
                    intent.putExtra("typeTitle", getResources().getString(R.string.pref_other_notification));
                    break;
                case R.id.llBrowseNotifyInterval:
                    requestCode = CHANGE_BROWSERECORD_NOTIFICATION_REQUEST;

                    intent.putExtra("typeName", "appnotifymsginterval");
                    intent.putExtra("typeKey", String.valueOf(AppGlobal.mMember().mReceiveBrowseNotifyInterval));
                    intent.putExtra("typeTitle", getResources().getString(R.string.pref_browse_record_notification));
                    break;
                case R.id.llYNNotifyInterval:
                    requestCode = CHANGE_YNNotification_NOTIFICATION_REQUEST;

                    intent.putExtra("typeName", "appnotifymsginterval");
                    intent.putExtra("typeKey", String.valueOf(AppGlobal.mMember().mReceiveYNNotifyInterval));
                    intent.putExtra("typeTitle", getResources().getString(R.string.pref_yn_notification));
                    break;
                case R.id.llBlogLikeNotifyInterval:
                    requestCode = CHANGE_BlogLike_NOTIFICATION_REQUEST;

                    intent.putExtra("typeName", "appnotifymsginterval");
                    intent.putExtra("typeKey", String.valueOf(AppGlobal.mMember().mReceiveBlogLikeNotifyInterval));
                    intent.putExtra("typeTitle", getResources().getString(R.string.pref_bloglike_notification));
                    break;
                case R.id.llDisplayLang:
                    requestCode = CHANGE_Display_Lang_REQUEST;

                    intent.putExtra("typeName", "displayCulture");
                    // A null culture is passed as "" instead of the string "null".
                    intent.putExtra("typeKey", (AppGlobal.mMember().mDisplayCulture == null) ? "" : String.valueOf(AppGlobal.mMember().mDisplayCulture));
                    intent.putExtra("typeTitle", getResources().getString(R.string.pref_display_lang));
                    break;
                case R.id.llPayment:
                    break;
                case R.id.llUserBCChat:
                    // The chat screen gets "-1" as its comeFrom extra.
                    intent.putExtra("comeFrom", String.valueOf(-1));
                    break;
                case R.id.mcvRemoveAcc:
                    break;
            }

            // Password, payment, chat and remove-account rows are started without a result; every
            // other row is started for a result with the code set above.
            if ((view.getId() == R.id.llPassword) || (view.getId() == R.id.llPayment) || (view.getId() == R.id.llUserBCChat) || (view.getId() == R.id.mcvRemoveAcc))
                startActivity(intent);
            else
                startActivityForResult(intent, requestCode);
        }
    }
}
