/*
 * Builds typed, final references to the views of a chat-lock row layout. inflate creates the
 * layout and hands its root to bind, and bind also accepts a root that was inflated elsewhere.
 * bind finds twelve views by id in a fixed order and throws as soon as one is missing, so a
 * returned binding has no null fields. The root LinearLayout itself is stored as
 * bubbleLayoutParent.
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
public final class LayoutItemChatLockBinding implements ViewBinding {
    /**
     * The root view of this binder.
     */
    @NonNull
    private final LinearLayout rootView;
    /**
     * Each view field is set once from a lookup in bind and refers to the tree as it was at that
     * moment.
     */
    @NonNull
public final LinearLayout alertLayout;
    @NonNull
public final LinearLayout alertLayoutVip;
    @NonNull
public final RelativeLayout bubbleLayout;
    /**
     * Taken from the root view in bind rather than found by id; it is the same object getRoot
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
public final ImageView ivNonSendIcon;
    @NonNull
public final RelativeLayout rlLock;
    @NonNull
public final TextView tvAlertMsg;
    @NonNull
public final TextView tvAlertMsgVip;
    @NonNull
public final TextView tvDate;
    @NonNull
public final TextView tvDateTime;

    /**
     * Reached only from bind, after all twelve lookups have succeeded.
     */
    private LayoutItemChatLockBinding(
        @NonNull LinearLayout rootView,
          @NonNull LinearLayout alertLayout,
           @NonNull LinearLayout alertLayoutVip,
           @NonNull RelativeLayout bubbleLayout,
           @NonNull LinearLayout bubbleLayoutParent,
           @NonNull FrameLayout frameLayoutParent,
           @NonNull ImageView ivAlertIcon,
           @NonNull ImageView ivAlertIconVip,
           @NonNull ImageView ivNonSendIcon,
           @NonNull RelativeLayout rlLock,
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
        this.ivNonSendIcon=ivNonSendIcon;
        this.rlLock=rlLock;
        this.tvAlertMsg=tvAlertMsg;
        this.tvAlertMsgVip=tvAlertMsgVip;
        this.tvDate=tvDate;
        this.tvDateTime=tvDateTime;
    }

    /**
     * Returns the root; bind has already cast it to LinearLayout.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Without a parent, the inflated root carries no container layout params and stays detached.
     */
    @NonNull
    public static LayoutItemChatLockBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutItemChatLockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent only shapes the layout params here; attaching is left to the addView call below.
        View root = inflater.inflate(R.layout.layout_item_chat_lock, parent, false);
        // parent must not be null when this flag is true, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutItemChatLockBinding bind(@NonNull View rootView) {
                // id is reassigned before each search so that, when a break leaves the block, it
                // holds the id that was not found.
                int id = R.id.alert_layout;
                // Breaking out of this block skips the return and reaches the throw. The first
                // missing view in the order wins: if both ivNonSendIcon and rlLock are absent, the
                // message names ivNonSendIcon.
                missingId: {
                // A null result means no view under the root has this id, and it leads straight to
                // the break.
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
                // The root fills this field without a lookup; a root that is not a LinearLayout
                // throws ClassCastException here once the first three lookups pass.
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

                        id = R.id.ivNonSendIcon;
                        ImageView ivNonSendIcon = ViewBindings.findChildViewById(rootView, id);
                        if (ivNonSendIcon == null) {
                            break missingId;
                        }

                        id = R.id.rlLock;
                        RelativeLayout rlLock = ViewBindings.findChildViewById(rootView, id);
                        if (rlLock == null) {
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

                        // The last lookup; getting past it means every required view exists.
                        id = R.id.tvDateTime;
                        TextView tvDateTime = ViewBindings.findChildViewById(rootView, id);
                        if (tvDateTime == null) {
                            break missingId;
                        }

                                            // Every argument is non-null at this point, and this
                                            // is the only normal return from bind.
                                            return new LayoutItemChatLockBinding((LinearLayout) rootView, alertLayout,
                            alertLayoutVip, bubbleLayout, bubbleLayoutParent,  frameLayoutParent, ivAlertIcon,
                                    ivAlertIconVip, ivNonSendIcon, rlLock, tvAlertMsg, tvAlertMsgVip, tvDate,
                                    tvDateTime
        );
                }
                // The message uses the full resource name, for example "Missing required view with
                // ID: com.galtetia.app:id/rlLock".
                String missingId = rootView.getResources().getResourceName(id);
                // Throwing here, rather than returning null, means callers never get a binding
                // with missing views.
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }



}
