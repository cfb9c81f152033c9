/*
 * Gives typed access to the views of R.layout.activity_member_profile: a photo pager with a page
 * indicator, an app bar, a collapsing toolbar layout, a toolbar with its title text, and two
 * floating action buttons. bind looks up eight views by id and uses the root itself as both
 * rootView and rootCoordinator, then passes everything to the private constructor. A missing view
 * makes bind throw a NullPointerException naming that id, so no binding exists with a null field.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galtetia.app.R;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public final class ActivityMemberProfileBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ViewPager VPMemberPhoto;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FloatingActionButton fabChat;

  @NonNull
  public final FloatingActionButton fabLike;

  @NonNull
  public final ScrollingPagerIndicator indicator;

  @NonNull
  public final TextView myToolbarTitle;

  /**
   * Refers to the same object as rootView, the layout's root, which bind takes directly rather
   * than searching for by id.
   */
  @NonNull
  public final CoordinatorLayout rootCoordinator;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  private ActivityMemberProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewPager VPMemberPhoto, @NonNull AppBarLayout appBar,
      @NonNull FloatingActionButton fabChat, @NonNull FloatingActionButton fabLike,
      @NonNull ScrollingPagerIndicator indicator, @NonNull TextView myToolbarTitle,
      @NonNull CoordinatorLayout rootCoordinator, @NonNull Toolbar toolbar,
      @NonNull CollapsingToolbarLayout toolbarLayout) {
    this.rootView = rootView;
    this.VPMemberPhoto = VPMemberPhoto;
    this.appBar = appBar;
    this.fabChat = fabChat;
    this.fabLike = fabLike;
    this.indicator = indicator;
    this.myToolbarTitle = myToolbarTitle;
    this.rootCoordinator = rootCoordinator;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMemberProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMemberProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added by hand; with attachToParent set to true, parent
    // must not be null.
    View root = inflater.inflate(R.layout.activity_member_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMemberProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id follows each lookup so that a break leaves it at the id just missed. If fab_like is
      // absent, id is R.id.fab_like, and indicator and the later views are never searched.
      id = R.id.VPMemberPhoto;
      ViewPager VPMemberPhoto = ViewBindings.findChildViewById(rootView, id);
      if (VPMemberPhoto == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.fab_chat;
      FloatingActionButton fabChat = ViewBindings.findChildViewById(rootView, id);
      if (fabChat == null) {
        break missingId;
      }

      id = R.id.fab_like;
      FloatingActionButton fabLike = ViewBindings.findChildViewById(rootView, id);
      if (fabLike == null) {
        break missingId;
      }

      id = R.id.indicator;
      ScrollingPagerIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      // Cast from rootView instead of looked up; a root of another type throws ClassCastException
      // here, after the six lookups above have succeeded.
      CoordinatorLayout rootCoordinator = (CoordinatorLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The same root is passed twice: once as rootView for getRoot and once as rootCoordinator.
      return new ActivityMemberProfileBinding((CoordinatorLayout) rootView, VPMemberPhoto, appBar,
          fabChat, fabLike, indicator, myToolbarTitle, rootCoordinator, toolbar, toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name from getResources, for example one ending in
    // id/toolbar_layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
