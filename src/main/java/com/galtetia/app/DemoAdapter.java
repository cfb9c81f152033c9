package com.galtetia.app;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.app.databinding.LayoutItemDemoBinding;

import java.util.ArrayList;

/**
 * Lists titles as cards (layout_item_demo). No screen shows it; the member lists use
 * DemoAdapter2.
 */
public class DemoAdapter extends RecyclerView.Adapter<DemoAdapter.ViewHolder> {
    private ArrayList<String> mDataset;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LayoutItemDemoBinding binding;

        public ViewHolder(LayoutItemDemoBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public DemoAdapter(ArrayList<String> dataset) {
        mDataset = dataset;
    }

    @Override
    public DemoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutItemDemoBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(DemoAdapter.ViewHolder holder, int position) {
        holder.binding.layoutItemDemoTitle.setText(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
