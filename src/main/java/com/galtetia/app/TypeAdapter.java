/*
 * Shows the entries of an ETKeyValuePairList as rows with a value label and a radio button, and
 * returns the chosen entry to the calling screen. A row's radio button is checked when its key
 * equals typeKey, ignoring case. Tapping a row first reports it to the optional
 * OnItemClickListener and then clicks the radio button. The radio button's listener puts typeName
 * and the entry's value and key into a result Intent, sets RESULT_OK and finishes the Activity
 * that owns the row's context.
 */
package com.galtetia.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.app.framework.connection.ETKeyValuePair;
import com.galtetia.app.framework.connection.ETKeyValuePairList;

public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.ViewHolder> {
    public ETKeyValuePairList mDataset;
    private int selectedPosition = 0;
    private Context mContext;
    /**
     * typeName is passed back unchanged as the "typeName" extra; typeKey is the key of the entry
     * shown as checked.
     */
    private String typeName;
    private String typeKey;

    private OnItemClickListener mOnItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
    /**
     * Must be set before rows are bound, because onBindViewHolder attaches the row click handlers
     * only when a listener is present.
     */
    public void setOnItemClickListener(TypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        private TextView mTVTypeSelect;
        private RadioButton mRBSelect;

        public ViewHolder(View v) {
            super(v);
            context = v.getContext();

            mTVTypeSelect = v.findViewById(R.id.tvTypeSelect);
            mRBSelect = v.findViewById(R.id.rbSelect);
        }
    }

    public TypeAdapter() {
        mDataset = new ETKeyValuePairList();
        selectedPosition = 0;
    }

    /**
     * The only constructor that sets mContext and typeKey, both of which onBindViewHolder reads.
     * filedName becomes typeName and selected becomes typeKey, and myDataset replaces the empty
     * list created just before.
     */
    public TypeAdapter(Context context, ETKeyValuePairList myDataset, String filedName, String selected) {
        mDataset = new ETKeyValuePairList();
        selectedPosition = 0;
        mContext = context;
        mDataset = myDataset;
        typeName = filedName;
        typeKey = selected;
    }

    @Override
    public TypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_type_select, parent, false);
        TypeAdapter.ViewHolder viewHolder = new TypeAdapter.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final TypeAdapter.ViewHolder holder, final int position) {
        final String value = mDataset.get(position).value.toString();

        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    // getLayoutPosition is read at click time, so the reported position is the
                    // row's current place rather than the one it had when bound.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                    // Forwarding the click to the radio button makes a tap anywhere on the row run
                    // the same selection and result logic.
                    holder.mRBSelect.performClick();
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override public boolean onLongClick(View v){
                    final int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemLongClick(holder.itemView, pos);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

        holder.mTVTypeSelect.setText(value);

        // A value equal to the dun_custMsg string, ignoring case, is shown in red. Every other
        // value gets textColorSecondary set explicitly, because a recycled holder keeps whatever
        // colour it had before.
        if(value.equalsIgnoreCase(mContext.getResources().getString(R.string.dun_custMsg))) {
            holder.mTVTypeSelect.setTextColor(Color.RED);
        }
        else {
            holder.mTVTypeSelect.setTextColor(mContext.getResources().getColor(R.color.textColorSecondary));
        }

        holder.mRBSelect.setChecked(mDataset.get(position).key.toString().toLowerCase().equals(typeKey.toLowerCase()));

        // The position is stored in the tag so the radio button's click listener can read it back.
        holder.mRBSelect.setTag(position);

        holder.mRBSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = (Integer) view.getTag();
                notifyDataSetChanged();

                // The result describes the tapped entry, with typeVal holding its value and
                // typeKey its key. Casting holder.context to Activity requires the row to have
                // been inflated from an Activity context.
                Intent intent = new Intent();
                intent.putExtra("typeName", typeName);
                // an entry with an empty key returns an empty value
                intent.putExtra("typeVal", mDataset.get(position).key.toString().isEmpty() ? "": mDataset.get(position).value.toString());
                intent.putExtra("typeKey", mDataset.get(position).key.toString());

                ((Activity) holder.context).setResult(Activity.RESULT_OK, intent);
                ((Activity) holder.context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
