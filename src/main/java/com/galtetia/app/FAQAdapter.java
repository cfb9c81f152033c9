/*
 * Turns a flat list of FAQ objects into RecyclerView rows of two kinds: an entry whose mQuestion
 * is null becomes a category header, and any other entry becomes a question row. getItemViewType
 * picks the kind from mQuestion, and onCreateViewHolder inflates the matching layout and holder.
 * onBindViewHolder fills in the text and decides whether the divider shows. Clicks on question
 * rows go to the single OnItemClickListener, which must be set before rows are bound.
 */
package com.galtetia.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.app.content.FAQ;

import java.util.ArrayList;

public class FAQAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Replaced by the list passed to the two-argument constructor, so the adapter shows the
     * caller's own list and reflects the caller's later changes once notifyDataSetChanged is
     * called.
     */
    public ArrayList<FAQ> mDataset = new ArrayList<FAQ>();
    public static final int VIEW_Category = 1;
    public static final int VIEW_Question = 2;

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(FAQAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    // Provide a suitable constructor
    public FAQAdapter() {
        mDataset = new ArrayList<>();
    }

    public FAQAdapter(Context context, ArrayList<FAQ>dataset) {
        mDataset = new ArrayList<FAQ>();
        mContext = context;
        mDataset = dataset;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        public TextView mTVCategory;

        public ViewHolder(View v) {
            super(v);

            context = itemView.getContext();

            mTVCategory = (TextView) v.findViewById(R.id.tvCategory);
        }
    }

    public static class QuestionViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        public LinearLayout mLQuestion;
        public View mVDivider;
        public TextView mTVQuestion;

        public QuestionViewHolder(View v) {
            super(v);

            context = itemView.getContext();

            mLQuestion = (LinearLayout) v.findViewById(R.id.question_layout);
            mVDivider = v.findViewById(R.id.vDivider);
            mTVQuestion = (TextView) v.findViewById(R.id.tvQuestion);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == VIEW_Category){
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

            View view = layoutInflater.inflate(R.layout.layout_item_faq_category, parent, false);
            return new ViewHolder(view);
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

            View view = layoutInflater.inflate(R.layout.layout_item_faq_question, parent, false);
            return new QuestionViewHolder(view);
        }
    }

    public int getItemViewType(final int position){
        // A null mQuestion marks a header row; header rows display mCategory and question rows
        // display mQuestion.
        if(mDataset.get(position).mQuestion==null)
            return VIEW_Category;
        else
            return VIEW_Question;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        if(holder instanceof ViewHolder){
            ((ViewHolder) holder).mTVCategory.setText(mDataset.get(position).mCategory);
        } else {
            ((QuestionViewHolder) holder).mTVQuestion.setText(mDataset.get(position).mQuestion);

            // Hides the divider when the next entry is a category header, so a question section
            // ends without a line before the next header. Example with [Cat A, Q1, Q2, Cat B, Q3]:
            // Q2 at position 2 sees a header at 3 and hides it, Q1 sees Q2 and shows it, and Q3 at
            // position 4 is last, fails position < size - 1, and shows it.
            if(position<mDataset.size()-1 && mDataset.get(position+1).mQuestion==null){
                ((QuestionViewHolder) holder).mVDivider.setVisibility(View.GONE);
            } else {
                ((QuestionViewHolder) holder).mVDivider.setVisibility(View.VISIBLE);
            }

            // The listener is attached only at bind time, so setting it after rows are bound
            // leaves those rows without a click handler until they are bound again.
            if (mOnItemClickListener != null) {
                ((QuestionViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens rather than taken from the
                        // bind parameter, since a recycled holder may now sit at a different
                        // position.
                        int position = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
            }
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
