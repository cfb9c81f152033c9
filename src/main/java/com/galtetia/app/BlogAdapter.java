/*
 * Binds a list of blog posts to a RecyclerView. Each position becomes a post row, a load-more
 * spinner (a null entry) or a single empty-state row (when the list is empty). Post rows show the
 * author, age, text, like count and photo. They update the like state locally when tapped and hand
 * the like, delete, "more" and report actions to a Delegate. The "more" popup's entries depend on
 * whether the hosting Activity's intent carries a "memberKey" extra and whether it matches the
 * signed-in member from AppGlobal.
 */
package com.galtetia.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.galtetia.app.content.Blog;
import com.galtetia.app.content.PicassoHelper;
import com.galtetia.app.content.global.AppGlobal;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

/**
 * Row views come from three layouts chosen by getItemViewType, and all holders share the
 * ViewHolder base so one adapter type parameter covers them.
 */
public class BlogAdapter extends RecyclerView.Adapter<BlogAdapter.ViewHolder> {

    /**
     * Backing list read at bind and click time. A null element marks a load-more placeholder row,
     * and an empty list still yields one empty-state row.
     */
    public ArrayList<Blog> mDataset = new ArrayList<>();
    private Delegate mDelegate;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int VIEW_LOAD = 0;
    private final int VIEW_ITEM = 1;
    private final int VIEW_EMPTY = 2;

    public BlogAdapter(Context context, ArrayList<Blog> myDataset) {
        mContext = context;
        mDataset = myDataset;
    }

    /**
     * Leaves mContext unset while mDataset stays the empty list from its initializer.
     */
    public BlogAdapter(){

    }

    public void setDelegateListener(Delegate delegateListener) {
        mDelegate = delegateListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public BlogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BlogAdapter.ViewHolder viewHolder = null;

        // Item rows return directly; the spinner and empty holders share the assignment below. Any
        // type other than item or load falls through to the empty layout.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_blog, parent, false);
            BlogAdapter.ViewHolder vh = new BlogAdapter.ViewHolder(v);
            return vh;
        } else if (viewType == VIEW_LOAD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_on_load_more, parent, false);
            viewHolder = new ProgressViewHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_empty, parent, false);
            viewHolder = new EmptyViewHolder(view);

        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first because getItemCount reports 1 for an empty list, so position 0 must not
        // index into mDataset.
        if (mDataset.size() == 0) {
            return VIEW_EMPTY;
        } else {
            return mDataset.get(position) == null ? VIEW_LOAD : VIEW_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(final BlogAdapter.ViewHolder hold, final int position) {
        // ProgressViewHolder and EmptyViewHolder are tested before the fall-through because both
        // extend ViewHolder. Only a plain holder reaches the post-binding branch.
        if (hold instanceof ProgressViewHolder) {
            ((ProgressViewHolder) hold).progressBar.setIndeterminate(true);
        } else if (hold instanceof EmptyViewHolder) {
            ((EmptyViewHolder) hold).mTVEmpty.setText(hold.context.getResources().getString(R.string.empty_blog_msg));
        } else {
            final String mName = mDataset.get(position).mName;
            final String mAge = mDataset.get(position).mAge;
            String mBlogContent = mDataset.get(position).mBlogContent;
            final String mLikeNum = mDataset.get(position).mLikeNum;


            // The listeners are attached only if a listener was registered before binding, so
            // setting one later affects rows only when they are rebound.
            if(mOnItemClickListener != null){
                hold.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not captured at bind time,
                        // so the callback follows rows that moved after binding.
                        int pos = hold.getLayoutPosition();
                        mOnItemClickListener.onItemClick(hold.itemView, pos);
                    }
                });

                hold.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = hold.getLayoutPosition();
                        mOnItemClickListener.onItemLongClick(hold.itemView, pos);
                        // Returning false reports the long press as not consumed to the view
                        // system.
                        return false;
                    }
                });
            }

            hold.mTVMemberName.setText(mName);
            // The ",  " separator appears only when both name and age are non-blank and not the
            // literal "null". A non-null age other than "null" is always shown. For example, a
            // name with age "25" gives ",  25", while a missing name with age "25" gives just
            // "25".
            hold.mTVMemberAge.setText((mName != null && !mName.trim().isEmpty() && !mName.equals("null") && mAge != null && !mAge.trim().isEmpty() && !mAge.equals("null") ? ",  " : "") + (mAge != null && !mAge.equals("null") ? mAge : ""));
            hold.mTVLikeNum.setText(mLikeNum + hold.context.getResources().getString(R.string.blog_like_num_msg));

            // The like count opens the list of members who liked the post only when the signed-in
            // member wrote the post and the count is not "0". Otherwise any listener left from an
            // earlier binding of this recycled view is cleared.
            if(AppGlobal.mMember().mPkey.equals(mDataset.get(position).mUserPKey) && !mLikeNum.trim().equals("0")){
                hold.mTVLikeNum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(view.getContext(), BlogLikeMemberListActivity.class);
                        intent.putExtra("blogPkey", mDataset.get(hold.getLayoutPosition()).mPkey);
                        view.getContext().startActivity(intent);
                    }
                });
            }else{
                hold.mTVLikeNum.setOnClickListener(null);
            }

            // Content that is null, empty or the literal "null" is shown as blank text, which also
            // clears text from a recycled row.
            if (mBlogContent != null && !mBlogContent.isEmpty() && !mBlogContent.equals("null")) {
                hold.mTVBlogContent.setText(mBlogContent);
            } else {
                hold.mTVBlogContent.setText("");
            }

            // A mUserLiked of "1" tints the button with the accent colour and disables it. Any
            // other value, including null, shows the off colour and allows a like.
            if (mDataset.get(position).mUserLiked != null && mDataset.get(position).mUserLiked.equals("1")) {
                hold.mIBtnLike.setColorFilter(ContextCompat.getColor(hold.context, R.color.colorAccent));
                hold.mIBtnLike.setEnabled(false);
            } else {
                hold.mIBtnLike.setColorFilter(ContextCompat.getColor(hold.context, R.color.toggle_off));
                hold.mIBtnLike.setEnabled(true);
                if (mDelegate != null) {
                    hold.mIBtnLike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Updates the row and the backing Blog before telling the delegate, so
                            // the screen reflects the like at once. parseInt needs mLikeNum to be
                            // a decimal integer string: "3" becomes "4".
                            hold.mIBtnLike.setColorFilter(ContextCompat.getColor(hold.context, R.color.colorAccent));
                            hold.mIBtnLike.setEnabled(false);
                            final int pos = hold.getLayoutPosition();
                            mDataset.get(pos).mUserLiked = "1";
                            mDataset.get(pos).mLikeNum = String.valueOf(Integer.parseInt(mDataset.get(pos).mLikeNum) + 1);
                            hold.mTVLikeNum.setText(mDataset.get(pos).mLikeNum + hold.context.getResources().getString(R.string.blog_like_num_msg));


                            // Repeats the like-count rule from binding, because the new count may
                            // have just left "0". Unlike the bind-time listener, this one reuses
                            // the position captured at click time.
                            if(AppGlobal.mMember().mPkey.equals(mDataset.get(pos).mUserPKey) && !mDataset.get(pos).mLikeNum.trim().equals("0")){
                                hold.mTVLikeNum.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(v.getContext(), BlogLikeMemberListActivity.class);
                                        intent.putExtra("blogPkey", mDataset.get(pos).mPkey);
                                        v.getContext().startActivity(intent);
                                    }
                                });
                            }else{
                                hold.mTVLikeNum.setOnClickListener(null);
                            }

                            // Called last, after the local state is changed. The delegate gets the
                            // current layout position.
                            mDelegate.onImageButtonLikeClick(view, hold.getLayoutPosition());
                        }
                    });
                }
            }

            // The holder's context is cast to Activity, so the adapter must be hosted by an
            // Activity. Its launch intent decides how the "more" button behaves.
            Activity activity = (Activity) hold.context;
            Intent intent = activity.getIntent();
            // Each branch makes the "more" button visible and opens showPopup with the row's
            // current position. Which menu entries remain is decided inside showPopup from the
            // same intent check.
            if(intent.hasExtra("memberKey") && intent.getStringExtra("memberKey") != null){
                if(intent.hasExtra("memberKey") && intent.getStringExtra("memberKey") != null && AppGlobal.mMember().mPkey.equals(intent.getStringExtra("memberKey"))){
                    hold.mIBMore.setVisibility(View.VISIBLE);
                    hold.mIBMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopup(hold, v, mDataset.get(hold.getLayoutPosition()).mUserPKey, mDataset.get(hold.getLayoutPosition()).mRandomKey, hold.getLayoutPosition());
                        }
                    });
                }else{
                    hold.mIBMore.setVisibility(View.VISIBLE);
                    hold.mIBMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopup(hold, v, mDataset.get(hold.getLayoutPosition()).mUserPKey, mDataset.get(hold.getLayoutPosition()).mRandomKey, hold.getLayoutPosition());
                        }
                    });
                }
            }else{
                hold.mIBMore.setVisibility(View.VISIBLE);
                hold.mIBMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopup(hold, v, mDataset.get(hold.getLayoutPosition()).mUserPKey, mDataset.get(hold.getLayoutPosition()).mRandomKey, hold.getLayoutPosition());
                    }
                });
            }

            // The photo URL comes from AppGlobal.getPhotoUrl. A circular placeholder is used both
            // while loading and on error, and the result is cropped to a circle.
            PicassoHelper.load(hold.context, hold, AppGlobal.getPhotoUrl(mDataset.get(position).mPhoto), hold.mIVMemberPhoto, R.drawable.empty_circle_photo, R.drawable.empty_circle_photo, new CropCircleTransformation());
        }
    }

    /**
     * Cancels Picasso requests tagged with this holder, so a slow photo load for an earlier row
     * does not land in the reused view. It uses mContext, which only the two-argument constructor
     * sets.
     */
    @Override
    public void onViewRecycled(BlogAdapter.ViewHolder holder) {
        Picasso.with(mContext).cancelTag(holder);
    }

    /**
     * Inflates the full action menu and then removes entries. If memberKey matches the signed-in
     * member, "more" and "report" go and "delete" stays. If memberKey is present but different,
     * "more" and "delete" go. With no memberKey, only "delete" goes.
     */
    private void showPopup(final BlogAdapter.ViewHolder holder, final View v, final String memberKey, final String randomKey, final int position) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Delete, more and report are forwarded to the delegate if one is set. Block is
                // consumed with no action, and unknown ids return false.
                switch (item.getItemId()) {
                    case R.id.action_delete:
                        if(mDelegate != null){
                            // The position passed here is the layout position captured when the
                            // "more" button was tapped, not when this menu item is chosen.
                            mDelegate.removeBlog(v, position);
                        }
                        return true;
                    case R.id.action_more:
                        if(mDelegate != null){
                            mDelegate.moreBlog(v, position);
                        }
                        return true;
                    case R.id.action_report:
                        if(mDelegate != null){
                            mDelegate.reportBlog(v, position);
                        }
                        return true;
                    case R.id.action_block:
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
        popup.getMenuInflater().inflate(R.menu.menu_blog_action, popup.getMenu());
        Activity activity = (Activity) holder.context;
        Intent intent = activity.getIntent();
        if(intent.hasExtra("memberKey") && intent.getStringExtra("memberKey") != null){
            if(intent.hasExtra("memberKey") && intent.getStringExtra("memberKey") != null && AppGlobal.mMember().mPkey.equals(intent.getStringExtra("memberKey"))){
                popup.getMenu().removeItem(R.id.action_more);
                popup.getMenu().removeItem(R.id.action_report);
            }else{
                popup.getMenu().removeItem(R.id.action_more);
                popup.getMenu().removeItem(R.id.action_delete);
            }
        }else{
            popup.getMenu().removeItem(R.id.action_delete);
        }
        popup.show();
    }

    @Override
    public int getItemCount() {
        // Reports one row when the list is empty, so the empty-state layout is shown. Otherwise
        // one row per element, including null placeholders.
        return mDataset.size() == 0 ? 1 : mDataset.size();
    }


    /**
     * Base holder for all three row kinds. It looks up the post-row views by id, and context
     * caches the item view's context for resource and colour lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final Context context = itemView.getContext();
        public TextView mTVMoreBlog, mTVMemberName, mTVMemberAge, mTVBlogContent, mTVLikeNum;
        private AppCompatImageButton mIBMore;
        public ImageButton mIBtnLike;
        public ImageView mIVMemberPhoto;
        public ViewHolder(View v) {
            super(v);
            mTVMemberName = (TextView) v.findViewById(R.id.member_name);
            mTVMemberAge = (TextView) v.findViewById(R.id.member_age);
            mTVBlogContent = (TextView) v.findViewById(R.id.blog_content);
            mTVLikeNum = (TextView) v.findViewById(R.id.like_number);
            mIBMore = (AppCompatImageButton) v.findViewById(R.id.btn_More);
            mIBtnLike = (ImageButton)v.findViewById(R.id.ibtn_like);
            mIVMemberPhoto = (ImageView) v.findViewById(R.id.member_photo);
        }

    }

    /**
     * Callbacks for row actions the adapter cannot finish itself. Positions are layout positions
     * from the time of the tap.
     */
    public interface Delegate {
        void onImageButtonLikeClick(View view, int position);

        void removeBlog(View view, int position);

        void moreBlog(View view, int position);

        void reportBlog(View view, int position);
    }

    /**
     * Holder for the load-more row. Its spinner is set indeterminate on every bind.
     */
    public static class ProgressViewHolder extends ViewHolder {
        public ProgressBar progressBar;
        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.pbLoadMore);

        }
    }

    /**
     * Holder for the single empty-state row. Its message text is set from resources on bind.
     */
    public static class EmptyViewHolder extends ViewHolder {
        public TextView mTVEmpty;
        private final Context context = itemView.getContext();

        public EmptyViewHolder(View v) {
            super(v);
            mTVEmpty = (TextView)v.findViewById(R.id.tvEmpty);

        }
    }

    /**
     * Row-level tap and long-press callbacks. They are attached only to post rows, not to spinner
     * or empty rows.
     */
    public interface OnItemClickListener{
        void onItemClick(View view, int pos);
        void onItemLongClick(View view, int pos);
    }
}
