/*
 * Turns an inflated chat-image row into a set of typed, final view references. inflate creates the
 * layout and passes its root to bind, and bind can also be used on its own with a root that
 * already exists. bind resolves thirteen views by id in a set order and throws on the first it
 * cannot find, so no returned binding has a null field. bubbleLayoutParent is not searched for; it
 * is the root LinearLayout itself.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

/**
 * The private constructor means an instance can only come from inflate or bind.
 */
public final class LayoutItemChatImageBinding implements ViewBinding {
    /**
     * The root view of this binder.
     */
    @NonNull
    private final LinearLayout rootView;
    /**
     * Every view field below is assigned once from a lookup that succeeded in bind, so each
     * reference belongs to the view tree present when bind ran.
     */
    @NonNull
public final LinearLayout alertLayout;
    @NonNull
public final LinearLayout alertLayoutVip;
    @NonNull
public final RelativeLayout bubbleLayout;
    /**
     * Filled with the root view in bind rather than found by id, so it is the same object getRoot
     * returns.
     */
    @NonNull
public final LinearLayout bubbleLayoutParent;
    @NonNull
public final FrameLayout frameLayoutParent;
    @NonNull
public final ImageView ivAlertIcon;
    @NonNull
public final ImageView ivAlertIconVip;
    @NonNull
public final ImageView ivMsgPhoto;
    @NonNull
public final ImageView ivNonSendIcon;
    @NonNull
public final RelativeLayout rlImage;
    @NonNull
public final TextView tvAlertMsg;
    @NonNull
public final TextView tvAlertMsgVip;
    @NonNull
public final TextView tvDate;
    @NonNull
public final TextView tvDateTime;

    /**
     * Only bind calls this, and only after all thirteen lookups have returned non-null.
     */
    private LayoutItemChatImageBinding(
        @NonNull LinearLayout rootView,
          @NonNull LinearLayout alertLayout,
           @NonNull LinearLayout alertLayoutVip,
           @NonNull RelativeLayout bubbleLayout,
           @NonNull LinearLayout bubbleLayoutParent,
           @NonNull FrameLayout frameLayoutParent,
           @NonNull ImageView ivAlertIcon,
           @NonNull ImageView ivAlertIconVip,
           @NonNull ImageView ivMsgPhoto,
           @NonNull ImageView ivNonSendIcon,
           @NonNull RelativeLayout rlImage,
           @NonNull TextView tvAlertMsg,
           @NonNull TextView tvAlertMsgVip,
           @NonNull TextView tvDate,
           @NonNull TextView tvDateTime
    ) {
        this.rootView = rootView;
        this.alertLayout=alertLayout;
        this.alertLayoutVip=alertLayoutVip;
        this.bubbleLayout=bubbleLayout;
        this.bubbleLayoutParent=bubbleLayoutParent;
        this.frameLayoutParent=frameLayoutParent;
        this.ivAlertIcon=ivAlertIcon;
        this.ivAlertIconVip=ivAlertIconVip;
        this.ivMsgPhoto=ivMsgPhoto;
        this.ivNonSendIcon=ivNonSendIcon;
        this.rlImage=rlImage;
        this.tvAlertMsg=tvAlertMsg;
        this.tvAlertMsgVip=tvAlertMsgVip;
        this.tvDate=tvDate;
        this.tvDateTime=tvDateTime;
    }

    /**
     * Returns the root as passed to bind; bind's cast guarantees it is a LinearLayout.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the inflated root has no layout params from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static LayoutItemChatImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutItemChatImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the inflater can create matching layout params; the false
        // flag defers attaching to the explicit addView below.
        View root = inflater.inflate(R.layout.layout_item_chat_image, parent, false);
        // A true flag requires a non-null parent, because addView is invoked on it without a
        // check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutItemChatImageBinding bind(@NonNull View rootView) {
                // id always names the view being searched, so after a break it identifies the
                // missing one for the message below.
                int id = R.id.alert_layout;
                // A break from anywhere in this labeled block skips the return and falls through
                // to the throw. Because lookups are ordered, only the first missing view is named:
                // with both ivMsgPhoto and rlImage absent, the message names ivMsgPhoto, since it
                // is searched first.
                missingId: {
                // findChildViewById yields null rather than throwing when no descendant of the
                // root has this id.
                LinearLayout alertLayout = ViewBindings.findChildViewById(rootView, id);
                if (alertLayout == null) {
                    break missingId;
                }
                id = R.id.alert_layout_vip;
                LinearLayout alertLayoutVip = ViewBindings.findChildViewById(rootView, id);
                if (alertLayoutVip == null) {
                    break missingId;
                }
                id = R.id.bubble_layout;
                RelativeLayout bubbleLayout = ViewBindings.findChildViewById(rootView, id);
                if (bubbleLayout == null) {
                    break missingId;
                }
                // The root serves as this field directly; if the first three lookups succeed but
                // the root is not a LinearLayout, this cast throws ClassCastException instead of
                // the missing-view error.
                LinearLayout bubbleLayoutParent = (LinearLayout) rootView;

                        id = R.id.frame_layout_parent;
                        FrameLayout frameLayoutParent = ViewBindings.findChildViewById(rootView, id);
                        if (frameLayoutParent == null) {
                            break missingId;
                        }

                        id = R.id.ivAlertIcon;
                        ImageView ivAlertIcon = ViewBindings.findChildViewById(rootView, id);
                        if (ivAlertIcon == null) {
                            break missingId;
                        }

                        id = R.id.ivAlertIcon_vip;
                        ImageView ivAlertIconVip = ViewBindings.findChildViewById(rootView, id);
                        if (ivAlertIconVip == null) {
                            break missingId;
                        }

                        id = R.id.ivMsgPhoto;
                        ImageView ivMsgPhoto = ViewBindings.findChildViewById(rootView, id);
                        if (ivMsgPhoto == null) {
                            break missingId;
                        }

                        id = R.id.ivNonSendIcon;
                        ImageView ivNonSendIcon = ViewBindings.findChildViewById(rootView, id);
                        if (ivNonSendIcon == null) {
                            break missingId;
                        }

                        id = R.id.rlImage;
                        RelativeLayout rlImage = ViewBindings.findChildViewById(rootView, id);
                        if (rlImage == null) {
                            break missingId;
                        }

                        id = R.id.tvAlertMsg;
                        TextView tvAlertMsg = ViewBindings.findChildViewById(rootView, id);
                        if (tvAlertMsg == null) {
                            break missingId;
                        }

                        id = R.id.tvAlertMsg_vip;
                        TextView tvAlertMsgVip = ViewBindings.findChildViewById(rootView, id);
                        if (tvAlertMsgVip == null) {
                            break missingId;
                        }

                        id = R.id.tvDate;
                        TextView tvDate = ViewBindings.findChildViewById(rootView, id);
                        if (tvDate == null) {
                            break missingId;
                        }

                        // tvDateTime is the final lookup, so passing it means all thirteen
                        // id-based views were found.
                        id = R.id.tvDateTime;
                        TextView tvDateTime = ViewBindings.findChildViewById(rootView, id);
                        if (tvDateTime == null) {
                            break missingId;
                        }

                                            // The only normal exit from bind; every local passed
                                            // here is non-null.
                                            return new LayoutItemChatImageBinding((LinearLayout) rootView, alertLayout,
                            alertLayoutVip, bubbleLayout, bubbleLayoutParent,  frameLayoutParent, ivAlertIcon,
                                    ivAlertIconVip, ivMsgPhoto, ivNonSendIcon, rlImage, tvAlertMsg, tvAlertMsgVip,
                                    tvDate, tvDateTime
        );
                }
                // For example, a missing rlImage gives "Missing required view with ID:
                // com.galtetia.app:id/rlImage".
                String missingId = rootView.getResources().getResourceName(id);
                // Failing with an exception instead of returning null keeps every field of a
                // returned binding usable.
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }



}
