/*
 * Binds a list of Member records to RecyclerView rows and picks one of four row kinds for each
 * position: a loading spinner, a member row, a hidden-record row, or one placeholder shown when
 * the list is empty. getItemViewType decides the kind, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills the row by checking the holder's class. For member rows,
 * listType chooses between the list and grid layouts, and both methods read it. Changing listType
 * after holders exist means they must be created again, or the cast to the other holder class
 * fails. The Delegate fills the empty and hidden rows and receives like taps, and the
 * OnItemClickListener receives taps and long presses on member rows.
 */
package com.galtetia.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.PicassoHelper;
import com.galtetia.app.content.global.AppGlobal;

import java.util.ArrayList;

public class DemoAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any code
     * other than 0, 1 and 3 gets the empty layout.
     */
    public static final int VIEW_LOAD = 0;
    public static final int VIEW_ITEM = 1;
    public static final int VIEW_EMPTY = 2;
    public static final int VIEW_HIDE = 3;

    /**
     * A Member whose mPkey equals this value is drawn as a hidden-record row instead of a member
     * row.
     */
    public static final String hideMemberPkey = "-999";


    // Define RecyclerView
    public ArrayList<Member> mDataset;


    // Define Context
    private Context mContext;


    // Define Delegate
    private Delegate mDelegate;


    // Define OnItemClickListener
    private OnItemClickListener mOnItemClickListener;


    // Variable: ListType ==> 0 = List, 1 = Grid
    public int listType = 0;


    // Define: Constructor
    public DemoAdapter2(Context context, ArrayList<Member> myDataset) {
        this.mContext = context;
        // The list is kept by reference and also exposed as the public mDataset, so changes made
        // by callers show on the next bind; a null entry stands for the load-more spinner.
        this.mDataset = myDataset;
    }


    public void setDelegateListener(Delegate delegate) {
        // Optional: when null, empty and hidden rows keep their layout defaults and the like
        // button gets no click listener.
        this.mDelegate = delegate;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Optional: when null, member rows get no click or long-click listener from this adapter.
        this.mOnItemClickListener = onItemClickListener;
    }


    // Define: Create New Views (Invoked By The Layout Manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For VIEW_ITEM, listType 0 gives a ListViewHolder and any other value gives a
        // GridViewHolder, which must match the cast in onBindViewHolder.
        RecyclerView.ViewHolder vh;

        if (viewType == VIEW_ITEM) {
            if (listType == 0) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_item_member, parent, false);
                vh = new ListViewHolder(v);
            } else { // 1 = Grid
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_grid_item_member, parent, false);
                vh = new GridViewHolder(v);
            }
        } else if (viewType == VIEW_LOAD){
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar_on_load_more, parent, false);
            vh = new ProgressViewHolder(v);
        } else if (viewType == VIEW_HIDE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_browse_record_hide, parent, false);
            vh = new HideViewHolder(v);
        } else { // View type = VIEW_EMPTY
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_empty, parent, false);
            vh = new EmptyViewHolder(v);
        }

        return vh;
    }


    // Define: ViewHolder For The Load More Progress Bar
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set indeterminate on every bind, since no progress value is known.
         */
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            this.progressBar = (ProgressBar) v.findViewById(R.id.pbLoadMore);
        }
    }


    // Define: ViewHolder For Grid
    public static class GridViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(v) has set itemView, so this context is available; it
         * is used for colors, dp conversion and photo loading.
         */
        private final Context context = itemView.getContext();
        public TextView mTextView;
        public ImageView mImageViewPhoto;
        public TextView mTextViewNew;

        public GridViewHolder(View v) {
            super(v);
            this.mTextView = (TextView) v.findViewById(R.id.item_member_name);
            this.mImageViewPhoto = (ImageView) v.findViewById(R.id.item_member_photo);
            this.mTextViewNew = (TextView) v.findViewById(R.id.item_new);
        }
    }


    // Define: ViewHolder For List
    public static class ListViewHolder extends RecyclerView.ViewHolder {
        private final Context context = itemView.getContext();
        public TextView mTextViewName;
        public TextView mTextViewAge;
        public TextView mTextViewLocationIndustry;
        public TextView mTextViewHeightStar;
        public TextView mTextViewIntro;
        public ImageButton mImageButtonLike;
        public ImageButton mImageButtonChat;
        public ImageView mImageViewPhoto;
        public TextView mTextViewNew;

        public ListViewHolder(View v) {
            super(v);
            this.mTextViewName = (TextView) v.findViewById(R.id.item_member_name);
            this.mTextViewAge = (TextView) v.findViewById(R.id.item_member_age);
            this.mTextViewLocationIndustry = (TextView) v.findViewById(R.id.item_member_location_industry);
            this.mTextViewHeightStar = (TextView) v.findViewById(R.id.item_member_height_star);
            this.mTextViewIntro = (TextView) v.findViewById(R.id.item_member_intro);
            this.mImageButtonLike = (ImageButton) v.findViewById(R.id.item_btn_like2);
            this.mImageButtonChat = (ImageButton) v.findViewById(R.id.item_btn_chat2);
            this.mImageViewPhoto = (ImageView) v.findViewById(R.id.item_member_photo);
            this.mTextViewNew = (TextView) v.findViewById(R.id.item_new);
        }
    }


    // Define VH for Empty View
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        private final Context context = itemView.getContext();
        public TextView mTVEmpty;
        public Button mBtnAction;

        public EmptyViewHolder(View v) {
            super(v);
            this.mTVEmpty = (TextView) v.findViewById(R.id.tvEmpty);
            this.mBtnAction = (Button) v.findViewById(R.id.btnAction);
        }
    }


    // Define VH for Hide View
    public static class HideViewHolder extends RecyclerView.ViewHolder {
        /**
         * The whole holder is passed to Delegate.setHideViewContent, which fills these views.
         */
        public TextView mTVBrowseRocordNum;
        public TextView mTVBrowseRocordName;
        public Button mBtnAction;

        public HideViewHolder(View v) {
            super(v);
            this.mTVBrowseRocordNum = (TextView) v.findViewById(R.id.tvBrowseRocordNum);
            this.mTVBrowseRocordName = (TextView) v.findViewById(R.id.tvBrowseRocordName);
            this.mBtnAction = (Button) v.findViewById(R.id.btnAction);
        }
    }


    @Override
    public int getItemViewType(final int position) {
        // Non-null entries must have a non-null mPkey, because equals is called on it. For
        // example: an empty list gives VIEW_EMPTY at position 0, a null entry gives VIEW_LOAD, an
        // mPkey of "-999" gives VIEW_HIDE, and anything else gives VIEW_ITEM.
        return mDataset.size() == 0 ? VIEW_EMPTY : (mDataset.get(position) == null ? VIEW_LOAD : (mDataset.get(position).mPkey.equals(hideMemberPkey) ? VIEW_HIDE : VIEW_ITEM));
    }

    // Replace The Content Of Each Item
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The branch is chosen by holder class rather than by view type, so the final else handles
        // both list and grid member holders.
        if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        } else if (holder instanceof EmptyViewHolder) {
            if (mDelegate != null) {
                EmptyViewHolder vh = (EmptyViewHolder) holder;
                mDelegate.setEmptyViewContent(vh.mTVEmpty, vh.mBtnAction);
            }
        } else if (holder instanceof HideViewHolder) {
            if (mDelegate != null) {
                HideViewHolder vh = (HideViewHolder) holder;
                mDelegate.setHideViewContent(vh);
            }
        } else {
            // Get Element From Dataset At This Position
            final String _name = mDataset.get(position).mName;

            // Set On Click Listener
            if (mOnItemClickListener != null) {
                // The position is read when the click happens, not captured at bind time, so it
                // stays correct after items are inserted or removed without a rebind.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickListener.onItemLongClick(holder.itemView, pos);
                        // Returning false reports the long press as not consumed to the view
                        // system.
                        return false;
                    }
                });
            }

            if (listType == 1) { // Grid
                // This cast only holds if listType was 1 when the holder was created.
                GridViewHolder vh = (GridViewHolder) holder;
                vh.mTextView.setText(_name);

                // Set Photo
                PicassoHelper.load(vh.context, holder, AppGlobal.getPhotoUrl(mDataset.get(position).mPhoto), vh.mImageViewPhoto, R.drawable.empty_profile_photo, R.drawable.empty_profile_photo);

                // mIsUnreadRecord is a Boolean that may be null, and null counts as not unread;
                // visibility is set in both branches because holders are reused.
                if (mDataset.get(position).mIsUnreadRecord != null && mDataset.get(position).mIsUnreadRecord) {
                    vh.mTextViewNew.setVisibility(View.VISIBLE);
                } else {
                    vh.mTextViewNew.setVisibility(View.GONE);
                }
            } else { // List
                // Get Other Element From Dataset At This Position
                final String _pkey = mDataset.get(position).mPkey;
                final String _photo = mDataset.get(position).mPhoto;
                final String _age = mDataset.get(position).mAge;
                String _location = mDataset.get(position).mLocation;
                String _industry = mDataset.get(position).mIndustry;
                String _height = mDataset.get(position).mHeight;
                String _star = mDataset.get(position).mStar;
                String _info = mDataset.get(position).mInfo;
                final String _randomKey = mDataset.get(position).mRandomKey;

                // A text value counts as present only when it is non-null, non-empty and not the
                // literal string "null"; name and age are also checked after trimming. Example:
                // name "Ann" and age "30" give "Ann" and ", 30"; a blank name with age "30" gives
                // "" and "30".
                final ListViewHolder vh = (ListViewHolder) holder;

                // Set Photo
                PicassoHelper.load(vh.context, holder, AppGlobal.getPhotoUrl(mDataset.get(position).mPhoto), vh.mImageViewPhoto, R.drawable.empty_profile_photo, R.drawable.empty_profile_photo);

                if (mDataset.get(position).mIsUnreadRecord != null && mDataset.get(position).mIsUnreadRecord) {
                    vh.mTextViewNew.setVisibility(View.VISIBLE);
                } else {
                    vh.mTextViewNew.setVisibility(View.GONE);
                }

                // Set Name
                vh.mTextViewName.setText(_name != null && !_name.trim().isEmpty() && !_name.equals("null") ? _name.trim() : "");

                // Set Age (Part)
                vh.mTextViewAge.setText((_name != null && !_name.trim().isEmpty() && !_name.equals("null") && _age != null && !_age.trim().isEmpty() && !_age.equals("null") ? ", " : "") +
                        (_age != null && !_age.trim().isEmpty() && !_age.equals("null") ? _age : ""));

                // Set Location & Industry
                vh.mTextViewLocationIndustry.setText((_location != null && !_location.isEmpty() && !_location.equals("null") ? _location : "") + ((_industry != null && !_industry.isEmpty() && !_industry.equals("null") && _location != null && !_location.isEmpty() && !_location.equals("null") ? ", " : "") + (_industry != null && !_industry.isEmpty() && !_industry.equals("null") ? _industry : "")));

                // Location and industry are joined with ", " only when both are present: "A" and
                // "B" give "A, B", and industry "B" alone gives "B". The row is hidden when both
                // are absent.
                if ((_industry != null && !_industry.isEmpty() && !_industry.equals("null")) || (_location != null && !_location.isEmpty() && !_location.equals("null"))) {
                    vh.mTextViewLocationIndustry.setVisibility(View.VISIBLE);
                } else
                    vh.mTextViewLocationIndustry.setVisibility(View.GONE);

                // Set Height & Star
                vh.mTextViewHeightStar.setText((_height != null && !_height.isEmpty() && !_height.equals("null") ? _height : "") + (_star == null || _star.isEmpty() || _star.equals("null") || _height == null || _height.isEmpty() || _height.equals("null") ? "" : ", ") + (_star != null && !_star.isEmpty() && !_star.equals("null") ? _star : ""));

                // Height and star are joined the same way. When the location row is visible, only
                // 4dp of bottom padding is set. Otherwise 95dp of right padding is added as well.
                // The padding is set on every bind so a reused holder does not keep the other
                // case's values.
                if (((_star != null && !_star.isEmpty() && !_star.equals("null")) || _height != null && !_height.isEmpty() && !_height.equals("null"))) {
                    if (vh.mTextViewLocationIndustry.getVisibility() == View.VISIBLE)
                        vh.mTextViewHeightStar.setPadding(0, 0, 0, GeneralHelper.convertDp2Px(vh.context, 4.0));
                    else {
                        vh.mTextViewHeightStar.setPadding(0, 0, GeneralHelper.convertDp2Px(vh.context, 95.0), GeneralHelper.convertDp2Px(vh.context, 4.0));
                    }
                    vh.mTextViewHeightStar.setVisibility(View.VISIBLE);
                } else
                    vh.mTextViewHeightStar.setVisibility(View.GONE);

                // Set The Intro, If It Is Not Empty
                if (_info != null && !_info.isEmpty() && !_info.equals("null")) {
                    // The text is cleared when the intro is absent, so a reused holder cannot show
                    // the previous member's intro.
                    vh.mTextViewIntro.setText(_info);
                    vh.mTextViewIntro.setVisibility(View.VISIBLE);
                } else {
                    vh.mTextViewIntro.setText("");
                    vh.mTextViewIntro.setVisibility(View.GONE);
                }

                // Set Like and Chat Button Set Background
                if (AppGlobal.mMember().mPkey.equals(mDataset.get(position).mPkey) || _pkey.startsWith("-")) {
                    // Both buttons are disabled and drawn in toggle_off with a 3dp stroke when the
                    // row is the current member's own profile or its pkey starts with "-". A
                    // disabled view does not fire a click listener left from an earlier bind.
                    vh.mImageButtonLike.setColorFilter(ContextCompat.getColor(vh.context, R.color.toggle_off));
                    // The button background must be a GradientDrawable, or this cast throws.
                    GradientDrawable drawable = (GradientDrawable) vh.mImageButtonLike.getBackground();
                    drawable.setStroke(GeneralHelper.convertDp2Px(vh.context, 3.0), ContextCompat.getColor(vh.context, R.color.toggle_off));
                    vh.mImageButtonLike.setEnabled(false);

                    vh.mImageButtonChat.setColorFilter(ContextCompat.getColor(vh.context, R.color.toggle_off));
                    GradientDrawable drawable2 = (GradientDrawable) vh.mImageButtonChat.getBackground();
                    drawable2.setStroke(GeneralHelper.convertDp2Px(vh.context, 3.0), ContextCompat.getColor(vh.context, R.color.toggle_off));
                    vh.mImageButtonChat.setEnabled(false);
                } else {
                    // An already liked member gets a disabled like button; a null mIsLiked counts
                    // as not liked.
                    if (mDataset.get(position).mIsLiked != null && mDataset.get(position).mIsLiked) {
                        vh.mImageButtonLike.setColorFilter(ContextCompat.getColor(vh.context, R.color.toggle_off));
                        GradientDrawable drawable = (GradientDrawable) vh.mImageButtonLike.getBackground();
                        drawable.setStroke(GeneralHelper.convertDp2Px(vh.context, 3.0), ContextCompat.getColor(vh.context, R.color.toggle_off));
                        vh.mImageButtonLike.setEnabled(false);
                    } else {
                        vh.mImageButtonLike.setColorFilter(ContextCompat.getColor(vh.context, R.color.colorAccent));
                        GradientDrawable drawable = (GradientDrawable) vh.mImageButtonLike.getBackground();
                        drawable.setStroke(GeneralHelper.convertDp2Px(vh.context, 3.0), ContextCompat.getColor(vh.context, R.color.colorAccent));
                        vh.mImageButtonLike.setEnabled(true);
                        if (mDelegate != null) {
                            // The listener is only attached when a delegate exists at bind time.
                            vh.mImageButtonLike.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The button is disabled and grayed before the delegate is
                                    // called, so repeated taps cannot report the same like twice;
                                    // the delegate gets the layout position at tap time.
                                    vh.mImageButtonLike.setColorFilter(ContextCompat.getColor(vh.context, R.color.toggle_off));
                                    GradientDrawable drawable = (GradientDrawable) vh.mImageButtonLike.getBackground();
                                    drawable.setStroke(GeneralHelper.convertDp2Px(((ListViewHolder) holder).context, 3.0), ContextCompat.getColor(vh.context, R.color.toggle_off));
                                    vh.mImageButtonLike.setEnabled(false);
                                    mDelegate.onImageButtonLikeClick(v, holder.getLayoutPosition());
                                }
                            });
                        }
                    }
                    // For other members the chat button is always enabled, whatever the like
                    // state.
                    vh.mImageButtonChat.setColorFilter(ContextCompat.getColor(vh.context, R.color.colorPrimaryLight));
                    GradientDrawable drawable2 = (GradientDrawable) vh.mImageButtonChat.getBackground();
                    drawable2.setStroke(GeneralHelper.convertDp2Px(vh.context, 3.0), ContextCompat.getColor(vh.context, R.color.colorPrimaryLight));
                    vh.mImageButtonChat.setEnabled(true);
                    vh.mImageButtonChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The extras come from final locals captured at bind time, so they
                            // reflect the member as it was when the row was bound.
                            Intent intent = new Intent(v.getContext(), ChatDetailActivity.class);
                            intent.putExtra("memberKey", _pkey);
                            intent.putExtra("memberPhoto", _photo);
                            intent.putExtra("memberName", _name);
                            intent.putExtra("memberAge", _age);
                            intent.putExtra("randomKey", _randomKey);
                            v.getContext().startActivity(intent);
                        }
                    });
                }
            }
        }
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Pending Picasso requests tagged with this holder, which is passed to PicassoHelper.load,
        // are cancelled so a late image does not land in a row reused for another member.
        Picasso.with(mContext).cancelTag(holder);
    }


    // Return The Size Of The Dataset (Invoked By The Layout Manager)
    @Override
    public int getItemCount() {
        // Example: an empty list gives a count of 1 for the placeholder, and five entries
        // including a trailing null give 5.
        return mDataset.size() == 0 ? 1 : mDataset.size(); // One item for the empty view
    }


    // Methods: OnItemClick Listener
    public interface OnItemClickListener {

        /**
         * The position is the holder's layout position at the moment of the tap.
         */
        void onItemClick(View view, int position);

        /**
         * Called before the long press is reported as not consumed.
         */
        void onItemLongClick(View view, int position);
    }


    // Methods: Delegates
    public interface Delegate {

        /**
         * Receives the empty-row text view and action button so the caller can set their text and
         * behavior.
         */
        void setEmptyViewContent(View mTVEmpty, View mBtnAction);

        /**
         * Called on each bind of a hidden-record row.
         */
        void setHideViewContent(HideViewHolder hideViewHolder);

        /**
         * Called after the like button has been disabled; the position is the holder's layout
         * position at tap time.
         */
        void onImageButtonLikeClick(View view, int position);

    }
}
