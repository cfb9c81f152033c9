/*
 * Builds or adopts the view tree of R.layout.layout_item_member and holds eleven of its
 * descendants as typed, non-null fields beside the LinearLayout root. Both inflate overloads end
 * in bind, and bind is the only place an instance is made. It finds each child by id, stops at the
 * first absent one and throws instead of returning. After that the object only hands back the
 * references it was given and never looks a view up again.
 */
package com.galtetia.app.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

public final class LayoutItemMemberBinding implements ViewBinding {
  /**
   * bind casts the passed view to LinearLayout, so a root of any other type fails there with a
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is set once in the constructor from a lookup that bind checked for
   * null, so callers need no null check.
   */
  @NonNull
  public final AppCompatImageButton itemBtnChat2;

  @NonNull
  public final AppCompatImageButton itemBtnLike2;

  @NonNull
  public final TextView itemMemberAge;

  @NonNull
  public final TextView itemMemberHeightStar;

  @NonNull
  public final TextView itemMemberIntro;

  @NonNull
  public final TextView itemMemberLocationIndustry;

  @NonNull
  public final TextView itemMemberName;

  @NonNull
  public final TableLayout itemMemberNameAge;

  @NonNull
  public final ImageView itemMemberPhoto;

  @NonNull
  public final TextView itemNew;

  @NonNull
  public final CardView memberCardView2;

  /**
   * Private, so bind is the only way to get an instance; the arguments are stored as given.
   */
  private LayoutItemMemberBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton itemBtnChat2, @NonNull AppCompatImageButton itemBtnLike2,
      @NonNull TextView itemMemberAge, @NonNull TextView itemMemberHeightStar,
      @NonNull TextView itemMemberIntro, @NonNull TextView itemMemberLocationIndustry,
      @NonNull TextView itemMemberName, @NonNull TableLayout itemMemberNameAge,
      @NonNull ImageView itemMemberPhoto, @NonNull TextView itemNew,
      @NonNull CardView memberCardView2) {
    this.rootView = rootView;
    this.itemBtnChat2 = itemBtnChat2;
    this.itemBtnLike2 = itemBtnLike2;
    this.itemMemberAge = itemMemberAge;
    this.itemMemberHeightStar = itemMemberHeightStar;
    this.itemMemberIntro = itemMemberIntro;
    this.itemMemberLocationIndustry = itemMemberLocationIndustry;
    this.itemMemberName = itemMemberName;
    this.itemMemberNameAge = itemMemberNameAge;
    this.itemMemberPhoto = itemMemberPhoto;
    this.itemNew = itemNew;
    this.memberCardView2 = memberCardView2;
  }

  /**
   * Narrows the View return type declared by ViewBinding to LinearLayout, so callers get layout
   * methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and the root gets no LayoutParams built from its
    // layout_ attributes.
    return inflate(inflater, null, false);
  }

  @SuppressLint("MissingInflatedId")
  @NonNull
  public static LayoutItemMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies the root's LayoutParams;
    // attaching is left to addView below, which keeps the value passed to bind equal to the
    // inflated root rather than the parent.
    View root = inflater.inflate(R.layout.layout_item_member, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemMemberBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call; id always holds the
    // id of the last lookup tried.
    missingId: {
      id = R.id.item_btn_chat2;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when no descendant has the id.
      AppCompatImageButton itemBtnChat2 = ViewBindings.findChildViewById(rootView, id);
      if (itemBtnChat2 == null) {
        break missingId;
      }

      id = R.id.item_btn_like2;
      AppCompatImageButton itemBtnLike2 = ViewBindings.findChildViewById(rootView, id);
      if (itemBtnLike2 == null) {
        break missingId;
      }

      id = R.id.item_member_age;
      TextView itemMemberAge = ViewBindings.findChildViewById(rootView, id);
      if (itemMemberAge == null) {
        break missingId;
      }

      id = R.id.item_member_height_star;
      TextView itemMemberHeightStar = ViewBindings.findChildViewById(rootView, id);
      if (itemMemberHeightStar == null) {
        break missingId;
      }

      id = R.id.item_member_intro;
      TextView itemMemberIntro = ViewBindings.findChildViewById(rootView, id);
      if (itemMemberIntro == null) {
        break missingId;
      }

      id = R.id.item_member_location_industry;
      TextView itemMemberLocationIndustry = ViewBindings.findChildViewById(rootView, id);
      if (itemMemberLocationIndustry == null) {
        break missingId;
      }

      id = R.id.item_member_name;
      TextView itemMemberName = ViewBindings.findChildViewById(rootView, id);
      if (itemMemberName == null) {
        break missingId;
      }

      id = R.id.item_member_name_age;
      TableLayout itemMemberNameAge = ViewBindings.findChildViewById(rootView, id);
      if (itemMemberNameAge == null) {
        break missingId;
      }

      id = R.id.item_member_photo;
      ImageView itemMemberPhoto = ViewBindings.findChildViewById(rootView, id);
      if (itemMemberPhoto == null) {
        break missingId;
      }

      id = R.id.item_new;
      TextView itemNew = ViewBindings.findChildViewById(rootView, id);
      if (itemNew == null) {
        break missingId;
      }

      id = R.id.member_card_view2;
      CardView memberCardView2 = ViewBindings.findChildViewById(rootView, id);
      if (memberCardView2 == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned a view.
      return new LayoutItemMemberBinding((LinearLayout) rootView, itemBtnChat2, itemBtnLike2,
          itemMemberAge, itemMemberHeightStar, itemMemberIntro, itemMemberLocationIndustry,
          itemMemberName, itemMemberNameAge, itemMemberPhoto, itemNew, memberCardView2);
    }
    // Reached only through a break. The full name, e.g. com.galtetia.app:id/item_btn_chat2, is
    // reported instead of returning a half-filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if item_btn_chat2 and item_btn_like2 are found but item_member_age is not, id is
    // R.id.item_member_age at the break, and the eight later views are never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
