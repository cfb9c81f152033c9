/*
 * Adapter that feeds a RecyclerView with the chat messages held in mDataset, choosing one of five
 * row layouts per entry: null entries become a load-more spinner, and the rest are split by
 * message type into text, image, sticker or lock rows. Each bind fills the row's content, then the
 * time, a day header, the top spacing, the bubble side and tint, and any alert strips. The day
 * header and spacing come from comparing the entry with the one before it. Clicks go to the
 * OnItemClickListener, and since holders are recycled, each bind sets every toggled view visible
 * or gone again.
 */
package com.galtetia.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.app.content.Chat;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.PicassoHelper;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChatDetailAdapter extends RecyclerView.Adapter<ChatDetailAdapter.ViewHolder> {

    /**
     * Shared, public list of rows; a null entry marks the load-more spinner slot. The two-argument
     * constructor stores the caller's list itself, so outside edits show up here and the caller
     * must notify the adapter after changing it.
     */
    public ArrayList<Chat> mDataset = new ArrayList<>();
    /**
     * Only read for rows whose sender is not 1, where it switches the left bubble to the system
     * tint.
     */
    public boolean mIsSystemMsg;
    /**
     * Used for image and sticker loading and for dp conversions on media rows; only the
     * two-argument constructor sets it.
     */
    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Row kinds returned by getItemViewType and turned into layouts by onCreateViewHolder;
     * VIEW_TEXT has no branch there and falls into the default text layout.
     */
    private final int VIEW_LOAD= 0;
    private final int VIEW_TEXT = 1;
    private final int VIEW_IMAGE = 2;
    private final int VIEW_STICKER = 3;
    private final int VIEW_LOCK = 4;

    // Provide a suitable constructor (depends on the kind of dataset)
    public ChatDetailAdapter() {

    }

    /**
     * The listener is only wired onto rows during binding, so rows bound before this call get no
     * click handling until they are bound again.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public ChatDetailAdapter(Context mContext, ArrayList<Chat> dataset) {
        this.mContext = mContext;
        mDataset = dataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ChatDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v;
        // Each view type inflates its own layout into a matching holder subclass; all of them
        // extend ViewHolder, so onBindViewHolder can treat every row through the base fields.
        if(viewType == VIEW_LOAD) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar_on_load_more, parent, false);
            ChatDetailAdapter.ProgressViewHolder vh = new ChatDetailAdapter.ProgressViewHolder(v);
            return vh;
        }else if(viewType == VIEW_IMAGE){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_chat_image, parent, false);
            ChatDetailAdapter.ImageViewHolder vh = new ChatDetailAdapter.ImageViewHolder(v);
            return vh;
        }else if(viewType == VIEW_STICKER){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_chat_sticker, parent, false);
            ChatDetailAdapter.StickerViewHolder vh =new ChatDetailAdapter.StickerViewHolder(v);
            return vh;
        }else if(viewType == VIEW_LOCK){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_chat_lock, parent, false);
            ChatDetailAdapter.LockViewHolder vh =new ChatDetailAdapter.LockViewHolder(v);
            return vh;
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_chat_detail, parent, false);
            ChatDetailAdapter.ViewHolder vh = new ChatDetailAdapter.ViewHolder(v);
            return vh;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is checked first so the type lookups below never run on it; any message
        // type other than image, sticker or hidden is shown as text.
        if (mDataset.get(position) == null) return VIEW_LOAD;
        if(mDataset.get(position).getMessageType() == Chat.MESSAGE_TYPE_IMAGE) return VIEW_IMAGE;
        if(mDataset.get(position).getMessageType() == Chat.MESSAGE_TYPE_STICKER) return VIEW_STICKER;
        if(mDataset.get(position).getMessageType() == Chat.MESSAGE_TYPE_HIDDEN) return VIEW_LOCK;
        return VIEW_TEXT;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ChatDetailAdapter.ViewHolder holder, final int position) {
        // ProgressViewHolder is a ViewHolder subclass, so it has to be caught here first; the
        // spinner row skips all message binding below.
        if (holder instanceof ChatDetailAdapter.ProgressViewHolder) {
            ((ChatDetailAdapter.ProgressViewHolder)holder).progressBar.setIndeterminate(true);
        }else {
            //-- Variable
            Chat c = mDataset.get(position);
            // Stays null for the first row and also when the row above is the null load-more
            // entry; both cases then count as having no previous message.
            Chat cPrevious = null;
            int previous = position - 1;
            if (previous >= 0)
                cPrevious = mDataset.get(previous);

            String strDisplayTime = c.getDisplayDate();
            String strMsg = c.mMessage;

            // Positions are read from the holder when the click happens rather than captured from
            // this bind, so a row that has shifted since binding still reports where it is now.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int index = holder.getLayoutPosition();
                        mOnItemClickListener.onItemLongClick(holder.itemView, index);
                        // Returning false leaves the long press unconsumed, so the framework may
                        // still treat it as an ordinary click.
                        return false;
                    }
                });
                holder.mIvNonSentIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnItemClickListener.onResendClick(v, position);
                    }
                });
            }

            // Let the text view select the text
            if (holder.mTVMessage != null) {
                holder.mTVMessage.setTextIsSelectable(true);
            }

            // Hide message
            boolean alertShow = false;
            // The marker is matched after trimming, so trailing spaces after it still count. This
            // branch skips both the normal content setup and the action link below.
            if (strMsg.trim().endsWith("{##HideContent##}")) {
                holder.mIVHide.setVisibility(View.VISIBLE);

                // replace removes every occurrence of the marker, not only the one at the end; the
                // zero padding undoes the right padding a recycled text row may carry.
                holder.mTVMessage.setText(strMsg.replace("{##HideContent##}", ""));
                holder.mTVMessage.setPadding(0, 0, 0, 0);

                // Non VIP alert
                // Set the alert icon/text
                holder.mIVAlertIcon.setImageResource(R.drawable.ic_error_white_24dp);
                holder.mIVAlertIcon.setColorFilter(ContextCompat.getColor(holder.context, R.color.colorAccent));
                holder.mIVAlertIcon.setVisibility(View.VISIBLE);
                holder.mTVAlertMsg.setPaintFlags(holder.mTVAlertMsg.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                holder.mTVAlertMsg.setText(holder.context.getResources().getString(R.string.msg_hide_become_vip));

                // Show the alert
                holder.mAlertLayout.setVisibility(View.VISIBLE);
                // Tells the check near the end of binding not to hide mAlertLayout for this row.
                alertShow = true;
                // Set the event
                holder.mAlertLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), PaymentPlanActivity.class);
                        v.getContext().startActivity(intent);
                    }
                });
            } else {
                // Reset because a recycled holder may have shown the hide icon before; the null
                // check covers layouts without that view.
                if (holder.mIVHide != null)
                    holder.mIVHide.setVisibility(View.GONE);

                // Text, image, sticker or lock message
                if (holder.llText != null) {
                    // A non-null llText marks the text layout, which is why it is tested before
                    // the media subclasses. Ten trailing spaces plus 10dp right padding are set on
                    // every text bind, replacing the zero padding the hidden branch uses.
                    holder.llText.setVisibility(View.VISIBLE);
                    // Pad the text with trailing spaces inside the bubble
                    holder.mTVMessage.setText(strMsg + "          ");
                    // Set a right padding
                    holder.mTVMessage.setPadding(0, 0, GeneralHelper.convertDp2Px(holder.context, 10), 0);
                } else if (holder instanceof ImageViewHolder) {
                    ImageViewHolder ivhImage = (ImageViewHolder)holder;
                    ivhImage.rlImage.setVisibility(View.VISIBLE);

                    // The message text itself is handed to PicassoHelper as the image to load,
                    // with empty_photo passed in both drawable slots.
                    PicassoHelper.load(mContext, "", c.mMessage, ivhImage.ivMsgPhoto, R.drawable.empty_photo, R.drawable.empty_photo);

                    if (mOnItemClickListener != null) {
                        // Unlike the other callbacks this one reports getAdapterPosition, which
                        // RecyclerView gives as NO_POSITION (-1) while an update is pending.
                        ivhImage.rlImage.setOnClickListener(view -> { mOnItemClickListener.onPhotoClick(view, holder.getAdapterPosition());});
                    }
                } else if (holder instanceof StickerViewHolder) {
                    StickerViewHolder svhImage = (StickerViewHolder)holder;
                    svhImage.rlSticker.setVisibility(View.VISIBLE);

                    // Stickers load the same way as photos, but with a transparent drawable in
                    // both slots.
                    PicassoHelper.load(mContext, "", c.mMessage,  svhImage.ivMsgSticker,  R.drawable.ic_transparent, R.drawable.ic_transparent);

                } else if (holder instanceof LockViewHolder) {
                    LockViewHolder lvhLock = (LockViewHolder) holder;

                    // A lock row always opens PaymentPlanActivity when tapped, whether or not a
                    // listener is set.
                    lvhLock.rlLock.setOnClickListener(view -> {
                        Intent intent = new Intent(view.getContext(), PaymentPlanActivity.class);
                        view.getContext().startActivity(intent);
                    });
                    lvhLock.rlLock.setVisibility(View.VISIBLE);
                }

                // Set the event if this message has set the action
                if (c.mActionText != null && !c.mActionText.isEmpty() && c.mActionURL != null && !c.mActionURL.isEmpty()) {
                    // Reached only when both the action text and the action URL are non-empty. The
                    // link reuses the shared alert strip but hides its icon.
                    holder.mIVAlertIcon.setVisibility(View.GONE);
                    holder.mTVAlertMsg.setPaintFlags(holder.mTVAlertMsg.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    holder.mTVAlertMsg.setText(c.mActionText);
                    holder.mAlertLayout.setVisibility(View.VISIBLE);
                    alertShow = true;

                    holder.mAlertLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Lower-casing makes the match case-insensitive, so "/Photo" also
                            // opens the upload screen; a URL matching none of the three cases does
                            // nothing on tap.
                            switch(c.mActionURL.toLowerCase()) {
                                case "/userbcchat":
                                    // Show the member info
                                    Intent intent = new Intent(holder.context, UserBCChatActivity.class);
                                    intent.putExtra("userKey", AppGlobal.mMember().mPkey);
                                    holder.context.startActivity(intent);
                                    break;
                                case "/photo":
                                    // Show the upload photo
                                    intent = new Intent(holder.context, UploadPhotoActivity.class);
                                    holder.context.startActivity(intent);
                                    break;
                                // The current member is passed through a static setter before the
                                // profile screen starts, together with userKey and randomKey
                                // extras.
                                case "/manage/edit":
                                    // Show the member info
                                    MemberProfileActivity.setTempMemberData(AppGlobal.mMember());
                                    intent = new Intent(holder.context, MemberProfileActivity.class);
                                    intent.putExtra("userKey", AppGlobal.mMember().mPkey);
                                    intent.putExtra("randomKey", AppGlobal.mMember().mRandomKey);
                                    holder.context.startActivity(intent);
                                    break;
                            }
                        }
                    });
                }
            }

            // Show the message time only if the date string has the expected format
            if (!strDisplayTime.isEmpty()) {
                // The string is checked against the full millisecond pattern before parsing. Any
                // other shape, like an empty string, clears the time so a recycled row keeps no
                // stale text.
                if (Utils.isValidDateFormat("yyyy-MM-dd HH:mm:ss.SSS", strDisplayTime)) {
                    SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    SimpleDateFormat sTargetFormat = new SimpleDateFormat("HH:mm");
                    try {
                        // For example, a display date ending in 14:05:09.123 is shown as 14:05.
                        Date date = sFormat.parse(strDisplayTime);
                        holder.mTVDateTime.setText(sTargetFormat.format(date));
                    } catch (ParseException e) {
                        holder.mTVDateTime.setText("");
                        e.printStackTrace();
                    }
                } else {
                    // Cleared so a recycled row does not keep the previous message's time.
                    holder.mTVDateTime.setText("");
                }
            } else {
                holder.mTVDateTime.setText("");
            }

            // Show the day header when the day changes from the previous message
            try {
                // Parsing is repeated on its own here; an empty or malformed display date throws
                // ParseException, which the catch below handles by hiding the header.
                SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                Date date = sFormat.parse(strDisplayTime);
                sFormat = new SimpleDateFormat("yyyy-MM-dd");
                boolean prevDayBefore = false;
                if (cPrevious != null) {
                    // Formatting to yyyy-MM-dd and parsing back cuts each date to local midnight,
                    // so only calendar days are compared, not times of day.
                    Date currentDay = sFormat.parse(sFormat.format(date));
                    Date previousDay = sFormat.parse(sFormat.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(cPrevious.getDisplayDate())));
                    prevDayBefore = currentDay.after(previousDay);
                }
                boolean bNeedDisplayDate = true;
                // The header shows on the first row and whenever the day moves forward. A message
                // at 23:59 followed by one at 00:01 the next day gets a header, while two on the
                // same day do not, and neither does one whose day is earlier than the row above.
                if (cPrevious != null && !prevDayBefore) {
                    bNeedDisplayDate = false;
                }
                if (bNeedDisplayDate) {
                    // Today is matched by day-truncated equality with the current time. Yesterday
                    // takes the current time minus 86,400,000 ms (24 × 60 × 60 × 1000, which fits
                    // in an int) and compares that day instead.
                    if (sFormat.parse(sFormat.format(new Date())).equals(sFormat.parse(sFormat.format(date)))) {
                        holder.mTVDate.setText(holder.context.getResources().getString(R.string.today));
                    } else if (sFormat.parse(sFormat.format(new Date().getTime() - 24 * 60 * 60 * 1000)).equals(sFormat.parse(sFormat.format(date)))) {
                        holder.mTVDate.setText(holder.context.getResources().getString(R.string.yesterday));
                    } else {
                        // Older days show only month and day, without the year.
                        sFormat = new SimpleDateFormat("MM-dd");
                        holder.mTVDate.setText(sFormat.format(date));
                    }

                    holder.mTVDate.setVisibility(View.VISIBLE);
                } else {
                    holder.mTVDate.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                // Also reached when the previous message's date fails to parse, so one bad entry
                // hides the header on the row after it too.
                holder.mTVDate.setVisibility(View.GONE);
                e.printStackTrace();
            }

            // Senders are compared as numbers; with no previous row this is false and the small
            // margin applies.
            boolean bDiffSender = cPrevious != null && cPrevious.mSender != c.mSender; // For checking the sender is the same or not
            // The top margin will be 15 if the previous message has a different sender
            if (cPrevious == null || !bDiffSender) {
                // A fresh WRAP_CONTENT params object replaces the frame's layout params on each
                // bind. setMargins takes raw pixels, so the 2 and 15 are not scaled by screen
                // density.
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParam.setMargins(0, 2, 0, 0); // Left, top, right, bottom
                holder.mParentFrameLayout.setLayoutParams(layoutParam);
            } else {
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParam.setMargins(0, 15, 0, 0); // Left, top, right, bottom
                holder.mParentFrameLayout.setLayoutParams(layoutParam);
            }

            // Set the bubble message style
            holder.mAlertLayout_vip.setVisibility(View.GONE);
            // Sender 1 rows are drawn as right-side bubbles and are the only ones that can show
            // the cannot-send alert, the broadcast notice or the resend icon.
            if (c.mSender == 1) {

                // Media rows move the time to the bottom right. The holder's own params object is
                // edited and reapplied, so changes made on earlier binds carry over to the
                // recycled holder.
                if (holder instanceof ImageViewHolder || holder instanceof StickerViewHolder || holder instanceof LockViewHolder) {
                    LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) holder.mTVDateTime.getLayoutParams();
                    // Place the date time at the bottom right of the media
                    if (holder instanceof ImageViewHolder) { // only set on the image
                        layoutParam.setMarginEnd(GeneralHelper.convertDp2Px(mContext, 5));
                    }
                    layoutParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    holder.mTVDateTime.setLayoutParams(layoutParam);
                }

                // MULTIPLY blends the bubble drawable with the right-bubble color; the sticker
                // check at the end can later override this tint.
                holder.mParentFrameLayout.setBackgroundResource(R.drawable.bubble_right);
                // Change to regular color
                holder.mParentFrameLayout.getBackground().setColorFilter(ContextCompat.getColor(holder.context, R.color.color_bubble_right), PorterDuff.Mode.MULTIPLY);
                // Set layout to right
                holder.mParentLayout.setGravity(Gravity.RIGHT);

                // Leave room after the date time for the sent icon
                holder.mTVDateTime.setText(holder.mTVDateTime.getText() + "   ");

                // Member can't sent normal message // Notice this user become vip
                if (!c.mCanSent) {
                    // Set the event
                    holder.mAlertLayout_vip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), PaymentPlanActivity.class);
                            v.getContext().startActivity(intent);
                        }
                    });

                    // The VIP strip joins two strings, with only the second drawn in the link
                    // color. The strip was hidden at the top of this block, so only this case
                    // makes it visible again.
                    holder.mIVAlertIcon_vip.setImageResource(R.drawable.ic_error_white_24dp);
                    holder.mIVAlertIcon_vip.setColorFilter(ContextCompat.getColor(holder.context, R.color.colorAccent));
                    SpannableString s1 = new SpannableString(mContext.getResources().getString(R.string.msg_not_sent_become_vip_1));
                    Spannable s2 = new SpannableString(mContext.getResources().getString(R.string.msg_not_sent_become_vip_2));
                    s2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.linkColor)), 0, s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.mTVAlertMsg_vip.setText(s1);
                    holder.mTVAlertMsg_vip.append(s2);

                    // Show the alert
                    holder.mAlertLayout_vip.setVisibility(View.VISIBLE);
                    alertShow = true;
                }

                // Notice the user that the broadcast was already sent while nobody has replied
                if (c.mByUserBC) {
                    // Walks the whole list on every bind of such a row. The notice shows only if
                    // no non-null entry has sender 0; for senders 1, 1 and a null spinner entry,
                    // bFound stays true.
                    boolean bFound = true;
                    for(int i = 0; i < mDataset.size(); i++){
                        if (mDataset.get(i) != null && mDataset.get(i).mSender == 0) {
                            bFound = false;
                            break;
                        }
                    }

                    if (bFound) {
                        // Set the alert icon/text
                        holder.mIVAlertIcon.setImageResource(R.drawable.ic_info_outline_white_24dp);
                        holder.mIVAlertIcon.setColorFilter(ContextCompat.getColor(holder.context, R.color.colorPrimary));
                        holder.mIVAlertIcon.setVisibility(View.VISIBLE);
                        holder.mTVAlertMsg.setText(holder.context.getResources().getString(R.string.already_sent_userbc));

                        // Show the alert
                        holder.mAlertLayout.setVisibility(View.VISIBLE);
                        alertShow = true;

                        holder.mTVAlertMsg.setTextColor(holder.context.getResources().getColor(R.color.textColorTertiary));
                    }

                }

                // The non sent icon is only shown for a failed message that is not being sent
                holder.mIvNonSentIcon.setVisibility(c.mIsNonSentMessage && !c.mSending ?
                        View.VISIBLE : View.GONE);

                // The icon drawable and its red tint are set on every own-message bind, even when
                // the icon stays hidden.
                holder.mIvNonSentIcon.setImageDrawable(ContextCompat.getDrawable(
                        holder.context, android.R.drawable.ic_dialog_alert));
                holder.mIvNonSentIcon.setColorFilter(Color.RED);

            } else {
                // Set the bubble message style
                holder.mParentFrameLayout.setBackgroundResource(R.drawable.bubble_left);
                // Without the system flag no color filter is applied here, so the left bubble
                // keeps the drawable's own colors.
                if (mIsSystemMsg) {
                    // Change to system color
                    holder.mParentFrameLayout.getBackground().setColorFilter(ContextCompat.getColor(holder.context, R.color.color_bubble_system), PorterDuff.Mode.MULTIPLY);
                }
                // Set layout to left
                holder.mParentLayout.setGravity(Gravity.LEFT);

                // Incoming rows never show the resend icon, which also clears it on holders
                // recycled from own messages.
                holder.mIvNonSentIcon.setVisibility(View.GONE);

                // Incoming media rows move the time to the bottom left, with 7dp start and 10dp
                // end margins.
                if (holder instanceof ImageViewHolder || holder instanceof StickerViewHolder || holder instanceof LockViewHolder) {
                    LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) holder.mTVDateTime.getLayoutParams();

                    layoutParam.setMarginEnd(GeneralHelper.convertDp2Px(mContext, 10));
                    layoutParam.setMarginStart(GeneralHelper.convertDp2Px(mContext, 7));

                    layoutParam.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    holder.mTVDateTime.setLayoutParams(layoutParam);
                }
            }

            // Any branch that filled mAlertLayout set alertShow; otherwise the strip is hidden so
            // a recycled row does not show an old alert.
            if(!alertShow){
                holder.mAlertLayout.setVisibility(View.GONE);
            }

            // Runs after the sender branches on purpose, so multiplying by the transparent color
            // overrides the bubble tint set above.
            if(holder instanceof StickerViewHolder){
                holder.mParentFrameLayout.getBackground().setColorFilter(ContextCompat.getColor(holder.context, R.color.colorTransparent), PorterDuff.Mode.MULTIPLY);
            }
        }
    }



    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The count includes null load-more entries, since each one takes a spinner row.
        return mDataset.size();
    }

    // Load more progress
    public static class ProgressViewHolder extends ViewHolder {
        /**
         * Looked up from the load-more layout; onBindViewHolder only sets it to indeterminate.
         */
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.pbLoadMore);
        }
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Taken from itemView and used for resources and for starting activities; it is separate
         * from the adapter's mContext.
         */
        private final Context context;
        public TextView mTVDate, mTVDateTime, mTVMessage;
        public RelativeLayout mLayout;
        private LinearLayout mParentLayout;
        private FrameLayout mParentFrameLayout;
        private ImageView mIVHide;
        public LinearLayout llText;
        private LinearLayout mAlertLayout;
        private ImageView mIVAlertIcon;
        public TextView mTVAlertMsg;
        public TextView mTVAlertMsg_vip;
        // Non sent msg icon
        public ImageView mIvNonSentIcon;
        // VIP alert
        private LinearLayout mAlertLayout_vip;
        private ImageView mIVAlertIcon_vip;

        /**
         * All subclasses run these lookups on their own layouts. findViewById returns null for ids
         * a layout lacks, which is why binding null-checks mTVMessage, mIVHide and llText.
         */
        public ViewHolder(View v) {
            super(v);
            this.context = itemView.getContext();
            mTVDate = (TextView) v.findViewById(R.id.tvDate);
            mTVDateTime = (TextView) v.findViewById(R.id.tvDateTime);
            mTVMessage = (TextView) v.findViewById(R.id.tvMessage);
            mLayout = (RelativeLayout) v.findViewById(R.id.bubble_layout);
            mParentLayout =  (LinearLayout) v.findViewById(R.id.bubble_layout_parent);
            mParentFrameLayout =  (FrameLayout) v.findViewById(R.id.frame_layout_parent);
            mIVHide= (ImageView) v.findViewById(R.id.ivHide);

            // Text message part
            llText = (LinearLayout) v.findViewById(R.id.llText);

            // Alert layout
            mAlertLayout = (LinearLayout) v.findViewById(R.id.alert_layout);
            mIVAlertIcon = (ImageView) v.findViewById(R.id.ivAlertIcon);
            mTVAlertMsg = (TextView) v.findViewById(R.id.tvAlertMsg);
            mIvNonSentIcon = (ImageView) v.findViewById(R.id.ivNonSendIcon);

            // VIP alert layout
            mAlertLayout_vip = (LinearLayout) v.findViewById(R.id.alert_layout_vip);
            mIVAlertIcon_vip = (ImageView) v.findViewById(R.id.ivAlertIcon_vip);
            mTVAlertMsg_vip = (TextView) v.findViewById(R.id.tvAlertMsg_vip);
        }
    }

    /**
     * Holds the photo container whose visibility and tap handler are set for image rows.
     */
    public static class ImageViewHolder extends ViewHolder {

        public RelativeLayout rlImage;
        public ImageView ivMsgPhoto;

        public ImageViewHolder(View v) {
            super(v);

            rlImage = (RelativeLayout) v.findViewById(R.id.rlImage);
            ivMsgPhoto = (ImageView)v.findViewById(R.id.ivMsgPhoto);
        }
    }
    /**
     * Holds the sticker container and image; sticker rows also get their bubble tint cleared at
     * the end of binding.
     */
    public static class StickerViewHolder extends ViewHolder {

        public RelativeLayout rlSticker;
        public ImageView ivMsgSticker;

        public StickerViewHolder(View v) {
            super(v);

            rlSticker = (RelativeLayout) v.findViewById(R.id.rlSticker);
            ivMsgSticker = (ImageView)v.findViewById(R.id.ivMsgSticker);
        }
    }
    /**
     * Holds only the locked container, which opens PaymentPlanActivity when tapped.
     */
    public static class LockViewHolder extends ViewHolder {
        public RelativeLayout rlLock;

        public LockViewHolder(View v) {
            super(v);

            rlLock = (RelativeLayout) v.findViewById(R.id.rlLock);

        }
    }

    /**
     * Callbacks for row taps, long presses, resend taps on the failed-message icon, and photo
     * taps. They are only attached while a listener is set at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
        void onResendClick(View v, int position);
        void onPhotoClick(View v, int position);
    }
}
