/*
 * Binds the activity_userbcchat layout into one object with a typed field for each of its
 * twenty-one required views under a CoordinatorLayout root. Two of these fields are nested
 * ItemDividerBinding objects built from included views. The inflate overloads create the tree and
 * defer to bind, which resolves ids one by one in a fixed order. bind either returns a binding
 * with every field set or throws on the first id it cannot find.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

public final class ActivityUserbcchatBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnFreeSend;

  /**
   * Holds a nested binding instead of a plain view, so the divider's own child views are reached
   * through this object's fields rather than directly from this class.
   */
  @NonNull
  public final ItemDividerBinding dividerUsedByBC;

  @NonNull
  public final ItemDividerBinding dividerUsedByYN;

  @NonNull
  public final ImageView ivAdminProfilePic;

  @NonNull
  public final TextView lblReject;

  @NonNull
  public final LinearLayout llUsedByBC;

  @NonNull
  public final LinearLayout llUsedByYN;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final LinearLayout popupBg;

  @NonNull
  public final LinearLayout popupParent;

  @NonNull
  public final SwitchCompat scUsedByBC;

  @NonNull
  public final SwitchCompat scUsedByYN;

  @NonNull
  public final RelativeLayout settingLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvContent1;

  @NonNull
  public final TextView tvContent2;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvPopUpMsg;

  @NonNull
  public final TextView tvPopUpMsgTitle;

  @NonNull
  public final TextView tvPopUpTitle;

  private ActivityUserbcchatBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnClose, @NonNull Button btnFreeSend,
      @NonNull ItemDividerBinding dividerUsedByBC, @NonNull ItemDividerBinding dividerUsedByYN,
      @NonNull ImageView ivAdminProfilePic, @NonNull TextView lblReject,
      @NonNull LinearLayout llUsedByBC, @NonNull LinearLayout llUsedByYN,
      @NonNull TextView myToolbarTitle, @NonNull LinearLayout popupBg,
      @NonNull LinearLayout popupParent, @NonNull SwitchCompat scUsedByBC,
      @NonNull SwitchCompat scUsedByYN, @NonNull RelativeLayout settingLayout,
      @NonNull Toolbar toolbar, @NonNull TextView tvContent1, @NonNull TextView tvContent2,
      @NonNull TextView tvMsg, @NonNull TextView tvPopUpMsg, @NonNull TextView tvPopUpMsgTitle,
      @NonNull TextView tvPopUpTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnFreeSend = btnFreeSend;
    this.dividerUsedByBC = dividerUsedByBC;
    this.dividerUsedByYN = dividerUsedByYN;
    this.ivAdminProfilePic = ivAdminProfilePic;
    this.lblReject = lblReject;
    this.llUsedByBC = llUsedByBC;
    this.llUsedByYN = llUsedByYN;
    this.myToolbarTitle = myToolbarTitle;
    this.popupBg = popupBg;
    this.popupParent = popupParent;
    this.scUsedByBC = scUsedByBC;
    this.scUsedByYN = scUsedByYN;
    this.settingLayout = settingLayout;
    this.toolbar = toolbar;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
    this.tvMsg = tvMsg;
    this.tvPopUpMsg = tvPopUpMsg;
    this.tvPopUpMsgTitle = tvPopUpMsgTitle;
    this.tvPopUpTitle = tvPopUpTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserbcchatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserbcchatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; a requested attach is done by addView afterwards, so a
    // null parent with attachToParent set fails at that call.
    View root = inflater.inflate(R.layout.activity_userbcchat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserbcchatBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every search, so at any break it names the view whose lookup just
    // returned null. Views are checked in the written order, so the message always reports the
    // earliest missing one, even when several are absent.
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnFreeSend;
      Button btnFreeSend = ViewBindings.findChildViewById(rootView, id);
      if (btnFreeSend == null) {
        break missingId;
      }

      id = R.id.dividerUsedByBC;
      // The included view is fetched as a plain View, because it is only handed to
      // ItemDividerBinding.bind, which takes a View.
      View dividerUsedByBC = ViewBindings.findChildViewById(rootView, id);
      if (dividerUsedByBC == null) {
        break missingId;
      }
      // The nested bind runs outside the missingId scheme. Any exception it throws passes straight
      // out of this method and does not produce this class's own "Missing required view" message.
      ItemDividerBinding binddividerUsedByBC = ItemDividerBinding.bind(dividerUsedByBC);

      id = R.id.dividerUsedByYN;
      View dividerUsedByYN = ViewBindings.findChildViewById(rootView, id);
      if (dividerUsedByYN == null) {
        break missingId;
      }
      ItemDividerBinding binddividerUsedByYN = ItemDividerBinding.bind(dividerUsedByYN);

      id = R.id.ivAdminProfilePic;
      ImageView ivAdminProfilePic = ViewBindings.findChildViewById(rootView, id);
      if (ivAdminProfilePic == null) {
        break missingId;
      }

      id = R.id.lblReject;
      TextView lblReject = ViewBindings.findChildViewById(rootView, id);
      if (lblReject == null) {
        break missingId;
      }

      id = R.id.llUsedByBC;
      LinearLayout llUsedByBC = ViewBindings.findChildViewById(rootView, id);
      if (llUsedByBC == null) {
        break missingId;
      }

      id = R.id.llUsedByYN;
      LinearLayout llUsedByYN = ViewBindings.findChildViewById(rootView, id);
      if (llUsedByYN == null) {
        break missingId;
      }

      // Ids such as my_toolbar_title and toolbar are also used by other layouts. Lookup only
      // succeeds because the tree passed in is searched, so a root from a different layout could
      // match these ids and still fail on later ones.
      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.popup_bg;
      LinearLayout popupBg = ViewBindings.findChildViewById(rootView, id);
      if (popupBg == null) {
        break missingId;
      }

      id = R.id.popup_parent;
      LinearLayout popupParent = ViewBindings.findChildViewById(rootView, id);
      if (popupParent == null) {
        break missingId;
      }

      id = R.id.scUsedByBC;
      SwitchCompat scUsedByBC = ViewBindings.findChildViewById(rootView, id);
      if (scUsedByBC == null) {
        break missingId;
      }

      id = R.id.scUsedByYN;
      SwitchCompat scUsedByYN = ViewBindings.findChildViewById(rootView, id);
      if (scUsedByYN == null) {
        break missingId;
      }

      id = R.id.setting_layout;
      RelativeLayout settingLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvContent1;
      TextView tvContent1 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent1 == null) {
        break missingId;
      }

      id = R.id.tvContent2;
      TextView tvContent2 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent2 == null) {
        break missingId;
      }

      id = R.id.tvMsg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tvPopUpMsg;
      TextView tvPopUpMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvPopUpMsg == null) {
        break missingId;
      }

      id = R.id.tvPopUpMsgTitle;
      TextView tvPopUpMsgTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPopUpMsgTitle == null) {
        break missingId;
      }

      id = R.id.tvPopUpTitle;
      TextView tvPopUpTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPopUpTitle == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. There are eight TextView
      // and four LinearLayout parameters, so a swap between two views of the same type would still
      // compile but would wire the wrong views to those fields.
      return new ActivityUserbcchatBinding((CoordinatorLayout) rootView, btnClose, btnFreeSend,
          binddividerUsedByBC, binddividerUsedByYN, ivAdminProfilePic, lblReject, llUsedByBC,
          llUsedByYN, myToolbarTitle, popupBg, popupParent, scUsedByBC, scUsedByYN, settingLayout,
          toolbar, tvContent1, tvContent2, tvMsg, tvPopUpMsg, tvPopUpMsgTitle, tvPopUpTitle);
    }
    // For example, if every view except tvPopUpTitle is found, twenty lookups succeed. The break
    // happens at the last step with id equal to R.id.tvPopUpTitle, and that resource name ends up
    // in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
