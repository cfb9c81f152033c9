/*
 * Binds a list of Notice objects to RecyclerView rows of three kinds: a notice row, a loading row
 * for each null entry, and a single empty row when the list has no entries. getItemViewType picks
 * the kind, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills
 * the holder by testing its class. The list is held by reference, so the code that passed it in
 * can add or remove entries and then call the notify methods. Photos are loaded through
 * PicassoHelper with the holder passed along, and onViewRecycled cancels Picasso work tagged with
 * that holder.
 */
package com.galtetia.app;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.galtetia.app.content.Notice;
import com.galtetia.app.content.PicassoHelper;
import com.galtetia.app.content.global.AppGlobal;

import java.util.ArrayList;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ViewHolder> {

    /**
     * Holds the child views of a notice row. The loading and empty holders subclass it, so
     * onCreateViewHolder can return all three kinds under one type.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Read from itemView, which the superclass constructor has already set by the time field
         * initializers run.
         */
        private final Context context = itemView.getContext();
        public TextView mTVMemberName;
        public TextView mTVDateTime;
        public TextView mTVNoticeContent;
        public TextView mTVNew;
        public ImageView mIVMemberPhoto;

        public ViewHolder(View v) {
            super(v);
            mTVMemberName = (TextView) v.findViewById(R.id.member_name);
            mTVDateTime = (TextView) v.findViewById(R.id.tvDateTime);
            mTVNoticeContent = (TextView) v.findViewById(R.id.notice_content);
            mIVMemberPhoto = (ImageView) v.findViewById(R.id.member_photo);
            mTVNew = (TextView) v.findViewById(R.id.item_new);
        }
    }

    public NoticeAdapter() {
        mDataset = new ArrayList<>();
    }
    /**
     * The list is stored as given, so changes the caller makes to it appear here after a notify
     * call. The Context is used for string resources during binding and by onViewRecycled.
     */
    public NoticeAdapter(Context context, ArrayList<Notice> dataset) {
        mContext = context;
        mDataset = dataset;
    }

    private Context mContext;
    public ArrayList<Notice> mDataset;

    /**
     * Row kinds returned by getItemViewType: a null entry gives VIEW_LOAD, a non-null entry gives
     * VIEW_ITEM, and an empty list gives VIEW_EMPTY.
     */
    private final int VIEW_LOAD = 0;
    private final int VIEW_ITEM = 1;
    private final int VIEW_EMPTY = 2;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
        public void onItemLongClick(View view, int position);
    }
    private NoticeAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final NoticeAdapter.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }


    @Override
    public NoticeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        if (viewType == VIEW_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_notice, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        } else if (viewType == VIEW_LOAD) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_on_load_more, parent, false);
            ProgressViewHolder vh = new ProgressViewHolder(v);
            return vh;
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_empty, parent, false);
            EmptyViewHolder vh = new EmptyViewHolder(v);
            return vh;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list, getItemCount still reports 1, so position 0 is asked for here and
        // must not reach mDataset.get.
        if (mDataset.size() == 0) {
            return VIEW_EMPTY;
        } else {
            return mDataset.get(position) == null ? VIEW_LOAD : VIEW_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The subclass holders are tested first, because every holder is also a ViewHolder and the
        // last branch treats it as a notice row.
        if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        } else if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).mTVEmpty.setText(((EmptyViewHolder) holder).context.getResources().getString(R.string.empty_blog_msg));
        } else {

            String mName = mDataset.get(position).mName;
            String mDescription = mDataset.get(position).mDescription;
            String mCreatedDate = mDataset.get(position).mCreatedDate;

            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The position is read when the click happens, not taken from the bound
                        // position, because rows can move after binding, for example when a load
                        // placeholder is removed.
                        int position = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View arg0) {
                        int position = holder.getLayoutPosition();
                        mOnItemClickListener.onItemLongClick(holder.itemView, position);
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            }

            holder.mTVMemberName.setText(mName + mContext.getResources().getString(R.string.liked_blog_title));
            holder.mTVDateTime.setText(mCreatedDate);
            // The literal string "null" is treated like a missing description, so such rows show
            // empty content.
            if (mDescription != null && !mDescription.isEmpty() && !mDescription.equals("null")) {
                // Line breaks become spaces, carriage returns are dropped, and the length test
                // uses the cleaned text. A 40-character description shows its first 25 characters plus
                // " ... "; 25 or fewer are shown whole.
                mDescription = (mDescription.replace("\n", " ")).replace("\r", "");
                mDescription = mDescription.length() > 25 ? mDescription.substring(0, 25) + " ... " : mDescription;
                holder.mTVNoticeContent.setText(mDescription + mContext.getResources().getString(R.string.like_blog));
            } else {
                holder.mTVNoticeContent.setText("");
            }

            // For unread notices the name line is rebuilt: a red "New  " prefix replaces the text
            // set above, and the name and title are then appended in the default colour.
            if (mDataset.get(position).mIsRead) {
                holder.mTVNew.setVisibility(View.GONE);
            } else {
                holder.mTVNew.setVisibility(View.GONE);

                Spannable wordNew = new SpannableString("New  ");
                Spannable wordLikeTitle = new SpannableString(mName + mContext.getResources().getString(R.string.liked_blog_title));
                wordNew.setSpan(new ForegroundColorSpan(Color.RED), 0, wordNew.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mTVMemberName.setText(wordNew);
                holder.mTVMemberName.append(wordLikeTitle);
            }

            PicassoHelper.load(holder.context, holder, AppGlobal.getPhotoUrl(mDataset.get(position).mPhoto),
                    holder.mIVMemberPhoto, R.drawable.empty_circle_photo, R.drawable.empty_circle_photo);
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // Cancels any Picasso request tagged with this holder; the holder is passed to
        // PicassoHelper.load during binding.
        Picasso.with(mContext).cancelTag(holder);
    }

    @Override
    public int getItemCount() {
        // An empty list gives one row, the empty message; otherwise there is one row per entry,
        // placeholders included. For example, 10 notices plus a trailing null give 11 rows.
        return mDataset.size() == 0 ? 1 : mDataset.size();
    }

    /**
     * Shown for null entries; binding only sets its bar to indeterminate.
     */
    public static class ProgressViewHolder extends ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.pbLoadMore);
        }
    }

    /**
     * Shown as the only row of an empty list; binding fills its text from the empty_blog_msg
     * string.
     */
    public static class EmptyViewHolder extends ViewHolder {
        private final Context context = itemView.getContext();
        public TextView mTVEmpty;

        public EmptyViewHolder(View v) {
            super(v);
            mTVEmpty = (TextView) v.findViewById(R.id.tvEmpty);
        }
    }
}
