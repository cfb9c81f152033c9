package com.galtetia.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.app.content.PicassoHelper;
import com.galtetia.app.content.Photo;
import com.galtetia.app.content.global.AppGlobal;

import java.util.ArrayList;

/**
 * Shows a member's own photos as grid cells, marking the main photo. A tap is handed to the
 * delegate with the cell's position; the screen decides what to offer.
 */
public class MemberPhotoAdapter extends RecyclerView.Adapter<MemberPhotoAdapter.ViewHolder> {

    public interface Delegate {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final Context context = itemView.getContext();
        public ImageView mIVPhoto;
        public TextView mTVMainPhoto;

        public ViewHolder(View v) {
            super(v);
            mIVPhoto = (ImageView) v.findViewById(R.id.ivPhoto);
            mTVMainPhoto = (TextView) v.findViewById(R.id.tvMainPhoto);
        }
    }

    private ArrayList<Photo> mDataset;
    private Delegate mDelegate;

    /**
     * The list is held by reference, so the caller refills it and calls notifyDataSetChanged.
     * Images load with each cell's own context, so the context passed here is not kept.
     */
    public MemberPhotoAdapter(Context context, ArrayList<Photo> dataset) {
        mDataset = dataset;
    }

    public void setDelegateListener(Delegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public MemberPhotoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_member_photo, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Photo photo = mDataset.get(position);

        PicassoHelper.load(holder.context, holder, AppGlobal.getPhotoUrl(photo.mPhotoURL),
                holder.mIVPhoto, R.drawable.empty_profile_photo, R.drawable.empty_profile_photo);
        // Set both ways because holders are recycled; the screen re-notifies after a new main
        // photo is chosen.
        holder.mTVMainPhoto.setVisibility(photo.mMainPhoto ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null) {
                    // Read at click time, so the position stays current.
                    mDelegate.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
