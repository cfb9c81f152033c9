/*
 * Wraps one inflated chat-detail row layout and exposes its views as typed final fields. Callers
 * either call inflate, which inflates the layout resource and hands the root to bind, or call bind
 * directly on a root view they already have. bind looks up fourteen views by resource id in a
 * fixed order and throws on the first one it cannot find, so a returned binding never holds a null
 * field. The root itself also fills bubbleLayoutParent, so that field and getRoot return the same
 * LinearLayout.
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
public final class LayoutItemChatDetailBinding implements ViewBinding {
    /**
     * The root view of this binder.
     */
    @NonNull
    private final LinearLayout rootView;
    /**
     * Each view field is set once in the constructor from a successful lookup in bind, so it stays
     * tied to the tree that existed at bind time.
     */
    @NonNull
public final LinearLayout alertLayout;
    @NonNull
public final LinearLayout alertLayoutVip;
    @NonNull
public final RelativeLayout bubbleLayout;
    /**
     * Not looked up by id: bind fills it with the root view itself, so it is the same object
     * getRoot returns.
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
public final ImageView ivHide;
    @NonNull
public final ImageView ivNonSendIcon;
    @NonNull
public final LinearLayout llText;
    @NonNull
public final TextView tvAlertMsg;
    @NonNull
public final TextView tvAlertMsgVip;
    @NonNull
public final TextView tvDate;
    @NonNull
public final TextView tvDateTime;
    @NonNull
public final TextView tvMessage;

    /**
     * Called only from bind, after every lookup has returned non-null, which is what makes the
     * NonNull annotations hold.
     */
    private LayoutItemChatDetailBinding(
        @NonNull LinearLayout rootView,
          @NonNull LinearLayout alertLayout,
           @NonNull LinearLayout alertLayoutVip,
           @NonNull RelativeLayout bubbleLayout,
           @NonNull LinearLayout bubbleLayoutParent,
           @NonNull FrameLayout frameLayoutParent,
           @NonNull ImageView ivAlertIcon,
           @NonNull ImageView ivAlertIconVip,
           @NonNull ImageView ivHide,
           @NonNull ImageView ivNonSendIcon,
           @NonNull LinearLayout llText,
           @NonNull TextView tvAlertMsg,
           @NonNull TextView tvAlertMsgVip,
           @NonNull TextView tvDate,
           @NonNull TextView tvDateTime,
           @NonNull TextView tvMessage
    ) {
        this.rootView = rootView;
        this.alertLayout=alertLayout;
        this.alertLayoutVip=alertLayoutVip;
        this.bubbleLayout=bubbleLayout;
        this.bubbleLayoutParent=bubbleLayoutParent;
        this.frameLayoutParent=frameLayoutParent;
        this.ivAlertIcon=ivAlertIcon;
        this.ivAlertIconVip=ivAlertIconVip;
        this.ivHide=ivHide;
        this.ivNonSendIcon=ivNonSendIcon;
        this.llText=llText;
        this.tvAlertMsg=tvAlertMsg;
        this.tvAlertMsgVip=tvAlertMsgVip;
        this.tvDate=tvDate;
        this.tvDateTime=tvDateTime;
        this.tvMessage=tvMessage;
    }

    /**
     * bind casts the root to LinearLayout, so a root of any other type never produces a binding.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the root gets no layout params from a
     * container until the caller adds it somewhere.
     */
    @NonNull
    public static LayoutItemChatDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutItemChatDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent lets the inflater build layout params of the parent's type, while the
        // false flag keeps inflation from attaching; attachment happens below only when asked for.
        View root = inflater.inflate(R.layout.layout_item_chat_detail, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutItemChatDetailBinding bind(@NonNull View rootView) {
                // A plain View alias of rootView, cast to LinearLayout further down to supply
                // bubbleLayoutParent.
                View view = (View) rootView;
                // id is set before each lookup so that, when a break leaves the block, it still
                // holds the id that failed and the message below can name it.
                int id = R.id.alert_layout;
                // Any break jumps past the return at the end of this block straight to the throw.
                // Lookups run in a fixed order, so only the first absent view is reported: if both
                // ivHide and tvDate are missing, the break after ivHide fires and tvDate is never
                // searched.
                missingId: {
                // findChildViewById returns null when no view under the root carries the id; that
                // null, not an exception, is what triggers the break.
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
                // The root takes this field's place instead of an id lookup; once the first three
                // lookups pass, a root that is not a LinearLayout throws ClassCastException here
                // rather than the missing-view error.
                LinearLayout bubbleLayoutParent = (LinearLayout) view;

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

                        id = R.id.ivHide;
                        ImageView ivHide = ViewBindings.findChildViewById(rootView, id);
                        if (ivHide == null) {
                            break missingId;
                        }

                        id = R.id.ivNonSendIcon;
                        ImageView ivNonSendIcon = ViewBindings.findChildViewById(rootView, id);
                        if (ivNonSendIcon == null) {
                            break missingId;
                        }

                        id = R.id.llText;
                        LinearLayout llText = ViewBindings.findChildViewById(rootView, id);
                        if (llText == null) {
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

                        id = R.id.tvDateTime;
                        TextView tvDateTime = ViewBindings.findChildViewById(rootView, id);
                        if (tvDateTime == null) {
                            break missingId;
                        }

                        // tvMessage is the last check; getting past it means all fourteen
                        // looked-up views exist.
                        id = R.id.tvMessage;
                        TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
                        if (tvMessage == null) {
                            break missingId;
                        }

                                            // Every local is non-null here, and this is the only
                                            // way bind returns normally.
                                            return new LayoutItemChatDetailBinding((LinearLayout) rootView, alertLayout,
                            alertLayoutVip, bubbleLayout, bubbleLayoutParent,  frameLayoutParent, ivAlertIcon,
                                    ivAlertIconVip, ivHide, ivNonSendIcon, llText, tvAlertMsg, tvAlertMsgVip, tvDate,
                                    tvDateTime, tvMessage
        );
                }
                // getResourceName gives "package:type/entry". For example, a missing tvDate gives
                // "Missing required view with ID: com.galtetia.app:id/tvDate".
                String missingId = rootView.getResources().getResourceName(id);
                // The failure is thrown rather than returned as null, so callers never receive a
                // partly filled binding.
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }



}
