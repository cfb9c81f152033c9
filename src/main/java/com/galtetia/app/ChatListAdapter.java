package com.galtetia.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.PicassoHelper;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.databinding.LayoutItemChatMemberBinding;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

/**
 * Rows of the chat list (layout_item_chat_member): the member, the latest message and the unread
 * count. A null entry is the load-more spinner, and an empty list shows one placeholder row.
 */
public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_LOAD = 0;
    private static final int VIEW_ITEM = 1;
    private static final int VIEW_EMPTY = 2;

    /**
     * Ends the text of a message hidden from a non-VIP member, as in the conversation.
     */
    private static final String HideContent = "{##HideContent##}";

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Held by reference: the fragment changes the list and then notifies the adapter.
     */
    public ArrayList<Member> mDataset;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public ChatListAdapter(Context context, ArrayList<Member> dataset) {
        mContext = context;
        mDataset = dataset;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LayoutItemChatMemberBinding binding;

        public ViewHolder(LayoutItemChatMemberBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.pbLoadMore);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public TextView mTVEmpty;

        public EmptyViewHolder(View v) {
            super(v);
            mTVEmpty = (TextView) v.findViewById(R.id.tvEmpty);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mDataset.size() == 0) {
            return VIEW_EMPTY;
        }
        return mDataset.get(position) == null ? VIEW_LOAD : VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_ITEM) {
            return new ViewHolder(LayoutItemChatMemberBinding.inflate(inflater, parent, false));
        } else if (viewType == VIEW_LOAD) {
            return new ProgressViewHolder(inflater.inflate(R.layout.progressbar_on_load_more, parent, false));
        } else {
            return new EmptyViewHolder(inflater.inflate(R.layout.layout_empty, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            return;
        }
        if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).mTVEmpty.setText(mContext.getResources().getString(R.string.chat_list_empty_msg));
            return;
        }

        LayoutItemChatMemberBinding row = ((ViewHolder) holder).binding;
        Member member = mDataset.get(position);

        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, as rows may have moved since this bind.
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }

        row.memberName.setText(member.mName);
        PicassoHelper.load(mContext, holder, AppGlobal.getPhotoUrl(member.mPhoto), row.memberPhoto,
                R.drawable.empty_circle_photo, R.drawable.empty_circle_photo, new CropCircleTransformation());

        // The latest message: a photo or a sticker (its URL is the message) or text.
        String message = member.latestMessage == null ? "" : member.latestMessage;
        boolean isImage = "image".equalsIgnoreCase(member.messageType);
        boolean isSticker = "sticker".equalsIgnoreCase(member.messageType);
        row.llPhoto.setVisibility(isImage ? View.VISIBLE : View.GONE);
        row.llSticker.setVisibility(isSticker ? View.VISIBLE : View.GONE);
        row.lyMessage.setVisibility(isImage || isSticker ? View.GONE : View.VISIBLE);
        if (isSticker) {
            PicassoHelper.load(mContext, holder, message, row.ivStickerMsg, R.drawable.ic_transparent, R.drawable.ic_transparent);
        }
        boolean isHidden = message.trim().endsWith(HideContent);
        row.ivHide.setVisibility(isHidden ? View.VISIBLE : View.GONE);
        row.tvMessage.setText(message.replace(HideContent, ""));

        row.tvDateTime.setText(((member.msgDateText == null ? "" : member.msgDateText) + " "
                + (member.msgTimeText == null ? "" : member.msgTimeText)).trim());

        // The conversation the server pins on top (the system one).
        boolean isTop = "1".equals(member.showAtTop);
        row.ivTopMessage.setVisibility(isTop ? View.VISIBLE : View.GONE);
        row.tvTopMessage.setVisibility(isTop ? View.VISIBLE : View.GONE);

        row.tvUnreadNum.setVisibility(member.unreadEmailNum > 0 ? View.VISIBLE : View.GONE);
        row.tvUnreadNum.setText(String.valueOf(member.unreadEmailNum));

        // A mutual like the member has not seen yet.
        int matchVisibility = member.mIsbothLikeUnread ? View.VISIBLE : View.GONE;
        row.tvNew.setVisibility(matchVisibility);
        row.tvMatchIcon.setVisibility(matchVisibility);
        row.ivBothLike1.setVisibility(matchVisibility);
        row.ivBothLike2.setVisibility(matchVisibility);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // A slow photo must not land in a row that now shows another member.
        Picasso.with(mContext).cancelTag(holder);
    }

    @Override
    public int getItemCount() {
        // An empty list still has the placeholder row.
        return mDataset.size() == 0 ? 1 : mDataset.size();
    }
}
