package com.galtetia.app;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.app.framework.connection.ETKeyValuePairList;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists key/value options that can be picked in any number. A picked row shows its overlay.
 * Taps are only reported to the listener, which decides whether to call toggleSelection; the
 * hosting Activity reads getSelectedItems when the choice is confirmed.
 */
public class MultiSelectRecyclerViewAdapter extends RecyclerView.Adapter<MultiSelectRecyclerViewAdapter.ViewHolder> {
    public ETKeyValuePairList mDataset;
    private ViewHolder.ClickListener mClickListener;
    /**
     * Picked positions. Kept sorted by position, so getSelectedItems returns them in list order.
     */
    private SparseBooleanArray mSelectedItems = new SparseBooleanArray();

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView mTVTypeSelect;
        private View mSelectedOverlay;
        private ClickListener mListener;

        public interface ClickListener {
            void onItemClicked(int position);
            boolean onItemLongClicked(int position);
        }

        public ViewHolder(View v, ClickListener listener) {
            super(v);

            mTVTypeSelect = v.findViewById(R.id.tvTypeSelect);
            mSelectedOverlay = v.findViewById(R.id.selected_overlay);
            mListener = listener;

            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Read at click time, so the position stays current.
            mListener.onItemClicked(getLayoutPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            return mListener.onItemLongClicked(getLayoutPosition());
        }
    }

    /**
     * selectedKeys holds the keys picked before, joined with "|" (the form the result returns),
     * and must be non-null. Keys are matched ignoring case, as TypeAdapter does; empty parts match
     * nothing, so "" starts with no row picked. typeName is not needed here: the Activity puts it
     * in the result itself.
     */
    public MultiSelectRecyclerViewAdapter(Context context, ETKeyValuePairList dataset, String typeName, String selectedKeys, ViewHolder.ClickListener listener) {
        mDataset = dataset;
        mClickListener = listener;

        String[] keys = selectedKeys.split("\\|");
        for (int i = 0; i < mDataset.size(); i++) {
            String key = mDataset.get(i).key.toString();
            for (String selected : keys) {
                if (!selected.isEmpty() && selected.equalsIgnoreCase(key)) {
                    mSelectedItems.put(i, true);
                    break;
                }
            }
        }
    }

    /**
     * Picks the row if it was not picked, and unpicks it otherwise.
     */
    public void toggleSelection(int position) {
        if (mSelectedItems.get(position, false)) {
            mSelectedItems.delete(position);
        } else {
            mSelectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    /**
     * The picked positions in list order.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(mSelectedItems.size());
        for (int i = 0; i < mSelectedItems.size(); i++) {
            items.add(mSelectedItems.keyAt(i));
        }
        return items;
    }

    @Override
    public MultiSelectRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_type_multi_select, parent, false);
        return new MultiSelectRecyclerViewAdapter.ViewHolder(view, mClickListener);
    }

    @Override
    public void onBindViewHolder(MultiSelectRecyclerViewAdapter.ViewHolder holder, int position) {
        holder.mTVTypeSelect.setText(mDataset.get(position).value.toString());
        // Holders are recycled between rows, so the overlay is set both ways.
        holder.mSelectedOverlay.setVisibility(mSelectedItems.get(position, false) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
