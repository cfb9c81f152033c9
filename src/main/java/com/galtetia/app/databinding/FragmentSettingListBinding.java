/*
 * Holds typed references to the views of the fragment_setting_list layout, so callers can reach
 * them without repeated id lookups. Either inflate overload builds the view tree and hands its
 * root to bind. bind looks up each required child by id in a fixed order and stops at the first
 * one absent. Only when all are found does it call the private constructor. Every field is final
 * and set once, and getRoot returns the NestedScrollView the whole tree hangs from.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.galtetia.app.R;

/**
 * Code written against the ViewBinding interface sees only getRoot; the child views are reached
 * through the public fields below.
 */
public final class FragmentSettingListBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as NestedScrollView so callers need no
   * cast.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Holds the ItemDividerBinding built from the view with id dividerDisplayLang, not that view
   * itself; the same holds for dividerPayment.
   */
  @NonNull
  public final ItemDividerBinding dividerDisplayLang;

  @NonNull
  public final ItemDividerBinding dividerPayment;

  /**
   * The only field whose name differs from its id: bind finds it as R.id.email_layout, while every
   * other field matches its id name exactly.
   */
  @NonNull
  public final LinearLayout emailLayout;

  @NonNull
  public final LinearLayout llBlogLikeNotifyInterval;

  @NonNull
  public final LinearLayout llBrowseNotifyInterval;

  @NonNull
  public final LinearLayout llChatNotification;

  @NonNull
  public final LinearLayout llDisplayLang;

  @NonNull
  public final LinearLayout llEmail;

  @NonNull
  public final LinearLayout llOtherNotification;

  @NonNull
  public final LinearLayout llPassword;

  @NonNull
  public final LinearLayout llPayment;

  @NonNull
  public final LinearLayout llUserBCChat;

  @NonNull
  public final LinearLayout llYNNotifyInterval;

  /**
   * bind assigns this from findChildViewById with no explicit cast, so a view with this id but
   * another type fails at that assignment with ClassCastException.
   */
  @NonNull
  public final MaterialCardView mcvRemoveAcc;

  /**
   * The four SwitchCompat fields have no checked state set here, so they show whatever the layout
   * declares until caller code changes them.
   */
  @NonNull
  public final SwitchCompat scAccStatus;

  @NonNull
  public final SwitchCompat scAlertSound;

  @NonNull
  public final SwitchCompat scAlertVibrate;

  @NonNull
  public final SwitchCompat scSubscribeEDM;

  @NonNull
  public final TextView tvAccStatus;

  @NonNull
  public final TextView tvBlogLikeNotifyInterval;

  @NonNull
  public final TextView tvBrowseNotifyInterval;

  @NonNull
  public final TextView tvChat;

  @NonNull
  public final TextView tvChatNotification;

  @NonNull
  public final TextView tvDisplayLang;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvOtherNotification;

  @NonNull
  public final TextView tvYNNotifyInterval;

  /**
   * Private, so instances come only from bind, which passes only views it has found; the
   * constructor itself checks nothing and only stores.
   */
  private FragmentSettingListBinding(@NonNull NestedScrollView rootView,
      @NonNull ItemDividerBinding dividerDisplayLang, @NonNull ItemDividerBinding dividerPayment,
      @NonNull LinearLayout emailLayout, @NonNull LinearLayout llBlogLikeNotifyInterval,
      @NonNull LinearLayout llBrowseNotifyInterval, @NonNull LinearLayout llChatNotification,
      @NonNull LinearLayout llDisplayLang, @NonNull LinearLayout llEmail,
      @NonNull LinearLayout llOtherNotification, @NonNull LinearLayout llPassword,
      @NonNull LinearLayout llPayment, @NonNull LinearLayout llUserBCChat,
      @NonNull LinearLayout llYNNotifyInterval, @NonNull MaterialCardView mcvRemoveAcc,
      @NonNull SwitchCompat scAccStatus, @NonNull SwitchCompat scAlertSound,
      @NonNull SwitchCompat scAlertVibrate, @NonNull SwitchCompat scSubscribeEDM,
      @NonNull TextView tvAccStatus, @NonNull TextView tvBlogLikeNotifyInterval,
      @NonNull TextView tvBrowseNotifyInterval, @NonNull TextView tvChat,
      @NonNull TextView tvChatNotification, @NonNull TextView tvDisplayLang,
      @NonNull TextView tvEmail, @NonNull TextView tvOtherNotification,
      @NonNull TextView tvYNNotifyInterval) {
    this.rootView = rootView;
    this.dividerDisplayLang = dividerDisplayLang;
    this.dividerPayment = dividerPayment;
    this.emailLayout = emailLayout;
    this.llBlogLikeNotifyInterval = llBlogLikeNotifyInterval;
    this.llBrowseNotifyInterval = llBrowseNotifyInterval;
    this.llChatNotification = llChatNotification;
    this.llDisplayLang = llDisplayLang;
    this.llEmail = llEmail;
    this.llOtherNotification = llOtherNotification;
    this.llPassword = llPassword;
    this.llPayment = llPayment;
    this.llUserBCChat = llUserBCChat;
    this.llYNNotifyInterval = llYNNotifyInterval;
    this.mcvRemoveAcc = mcvRemoveAcc;
    this.scAccStatus = scAccStatus;
    this.scAlertSound = scAlertSound;
    this.scAlertVibrate = scAlertVibrate;
    this.scSubscribeEDM = scSubscribeEDM;
    this.tvAccStatus = tvAccStatus;
    this.tvBlogLikeNotifyInterval = tvBlogLikeNotifyInterval;
    this.tvBrowseNotifyInterval = tvBrowseNotifyInterval;
    this.tvChat = tvChat;
    this.tvChatNotification = tvChatNotification;
    this.tvDisplayLang = tvDisplayLang;
    this.tvEmail = tvEmail;
    this.tvOtherNotification = tvOtherNotification;
    this.tvYNNotifyInterval = tvYNNotifyInterval;
  }

  /**
   * Returns the same instance on each call: the view bind received, cast to NestedScrollView.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater ignores the layout attributes on the root, and the caller must
   * add the view to a container itself.
   */
  @NonNull
  public static FragmentSettingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because parent.addView is called on it directly;
   * a parent with false only supplies layout params.
   */
  @NonNull
  public static FragmentSettingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached even when attaching, because LayoutInflater returns the parent rather
    // than the new root when it attaches; adding the view afterwards keeps root pointing at the
    // layout's own top view, which bind needs.
    View root = inflater.inflate(R.layout.fragment_setting_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing id throws with the view already attached to parent.
    return bind(root);
  }

  /**
   * Works on any tree whose root is a NestedScrollView holding all the required ids, so it also
   * serves views inflated elsewhere. Lookups run in the order below, so when several ids are
   * absent the exception names the earliest: with both tvChat and tvEmail absent it reports
   * tvChat.
   */
  @NonNull
  public static FragmentSettingListBinding bind(@NonNull View rootView) {
    // Breaking out of missingId reports the id of the first view not found.
    int id;
    // Each step stores its id before searching, so after a break id still holds the one that
    // failed; the normal exit is the return inside the block, so the code after it runs only on
    // failure.
    missingId: {
      id = R.id.dividerDisplayLang;
      View dividerDisplayLang = ViewBindings.findChildViewById(rootView, id);
      if (dividerDisplayLang == null) {
        break missingId;
      }
      // Wrapped as soon as it is found, so any exception from ItemDividerBinding.bind surfaces
      // before later ids are looked up.
      ItemDividerBinding binding_dividerDisplayLang = ItemDividerBinding.bind(dividerDisplayLang);

      id = R.id.dividerPayment;
      View dividerPayment = ViewBindings.findChildViewById(rootView, id);
      if (dividerPayment == null) {
        break missingId;
      }
      ItemDividerBinding binding_dividerPayment = ItemDividerBinding.bind(dividerPayment);

      id = R.id.email_layout;
      LinearLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.llBlogLikeNotifyInterval;
      LinearLayout llBlogLikeNotifyInterval = ViewBindings.findChildViewById(rootView, id);
      if (llBlogLikeNotifyInterval == null) {
        break missingId;
      }

      id = R.id.llBrowseNotifyInterval;
      LinearLayout llBrowseNotifyInterval = ViewBindings.findChildViewById(rootView, id);
      if (llBrowseNotifyInterval == null) {
        break missingId;
      }

      id = R.id.llChatNotification;
      LinearLayout llChatNotification = ViewBindings.findChildViewById(rootView, id);
      if (llChatNotification == null) {
        break missingId;
      }

      id = R.id.llDisplayLang;
      LinearLayout llDisplayLang = ViewBindings.findChildViewById(rootView, id);
      if (llDisplayLang == null) {
        break missingId;
      }

      id = R.id.llEmail;
      LinearLayout llEmail = ViewBindings.findChildViewById(rootView, id);
      if (llEmail == null) {
        break missingId;
      }

      id = R.id.llOtherNotification;
      LinearLayout llOtherNotification = ViewBindings.findChildViewById(rootView, id);
      if (llOtherNotification == null) {
        break missingId;
      }

      id = R.id.llPassword;
      LinearLayout llPassword = ViewBindings.findChildViewById(rootView, id);
      if (llPassword == null) {
        break missingId;
      }

      id = R.id.llPayment;
      LinearLayout llPayment = ViewBindings.findChildViewById(rootView, id);
      if (llPayment == null) {
        break missingId;
      }

      id = R.id.llUserBCChat;
      LinearLayout llUserBCChat = ViewBindings.findChildViewById(rootView, id);
      if (llUserBCChat == null) {
        break missingId;
      }

      id = R.id.llYNNotifyInterval;
      LinearLayout llYNNotifyInterval = ViewBindings.findChildViewById(rootView, id);
      if (llYNNotifyInterval == null) {
        break missingId;
      }

      id = R.id.mcvRemoveAcc;
      MaterialCardView mcvRemoveAcc = ViewBindings.findChildViewById(rootView, id);
      if (mcvRemoveAcc == null) {
        break missingId;
      }

      id = R.id.scAccStatus;
      SwitchCompat scAccStatus = ViewBindings.findChildViewById(rootView, id);
      if (scAccStatus == null) {
        break missingId;
      }

      id = R.id.scAlertSound;
      SwitchCompat scAlertSound = ViewBindings.findChildViewById(rootView, id);
      if (scAlertSound == null) {
        break missingId;
      }

      id = R.id.scAlertVibrate;
      SwitchCompat scAlertVibrate = ViewBindings.findChildViewById(rootView, id);
      if (scAlertVibrate == null) {
        break missingId;
      }

      id = R.id.scSubscribeEDM;
      SwitchCompat scSubscribeEDM = ViewBindings.findChildViewById(rootView, id);
      if (scSubscribeEDM == null) {
        break missingId;
      }

      id = R.id.tvAccStatus;
      TextView tvAccStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAccStatus == null) {
        break missingId;
      }

      id = R.id.tvBlogLikeNotifyInterval;
      TextView tvBlogLikeNotifyInterval = ViewBindings.findChildViewById(rootView, id);
      if (tvBlogLikeNotifyInterval == null) {
        break missingId;
      }

      id = R.id.tvBrowseNotifyInterval;
      TextView tvBrowseNotifyInterval = ViewBindings.findChildViewById(rootView, id);
      if (tvBrowseNotifyInterval == null) {
        break missingId;
      }

      id = R.id.tvChat;
      TextView tvChat = ViewBindings.findChildViewById(rootView, id);
      if (tvChat == null) {
        break missingId;
      }

      id = R.id.tvChatNotification;
      TextView tvChatNotification = ViewBindings.findChildViewById(rootView, id);
      if (tvChatNotification == null) {
        break missingId;
      }

      id = R.id.tvDisplayLang;
      TextView tvDisplayLang = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplayLang == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvOtherNotification;
      TextView tvOtherNotification = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherNotification == null) {
        break missingId;
      }

      id = R.id.tvYNNotifyInterval;
      TextView tvYNNotifyInterval = ViewBindings.findChildViewById(rootView, id);
      if (tvYNNotifyInterval == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is not a NestedScrollView
      // fails with ClassCastException, not the missing-id exception.
      return new FragmentSettingListBinding((NestedScrollView) rootView, binding_dividerDisplayLang,
          binding_dividerPayment, emailLayout, llBlogLikeNotifyInterval, llBrowseNotifyInterval,
          llChatNotification, llDisplayLang, llEmail, llOtherNotification, llPassword, llPayment,
          llUserBCChat, llYNNotifyInterval, mcvRemoveAcc, scAccStatus, scAlertSound, scAlertVibrate,
          scSubscribeEDM, tvAccStatus, tvBlogLikeNotifyInterval, tvBrowseNotifyInterval, tvChat,
          tvChatNotification, tvDisplayLang, tvEmail, tvOtherNotification, tvYNNotifyInterval);
    }
    // getResourceName returns the full package:type/entry form, for example
    // com.galtetia.app:id/tvEmail, which becomes the end of the message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so neither bind nor the inflate methods that call it
    // declare an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
