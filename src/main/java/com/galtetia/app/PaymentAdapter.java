/*
 * Shows a list of payment records followed by one trailing hint row in a RecyclerView.
 * getItemCount reports the dataset size plus one, getItemViewType maps positions inside the
 * dataset to VIEW_ITEM and the last position to VIEW_Other, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder fills record rows from Payment fields and hands the adapter's
 * public flags, cancel date and click spans to the hint row's setData. Those public fields are
 * read only at bind time, so they must be set before the hint row is bound or rebound.
 */
package com.galtetia.app;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.app.content.Payment;
import com.galtetia.app.content.global.AppGlobal;

import java.util.ArrayList;

public class PaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The constructor stores the caller's list reference as-is, so later changes to that list
         * show up at the next bind.
         */
        public ArrayList<Payment> mDataset = new ArrayList<>();
        private Context mContext;
        public static final int VIEW_ITEM = 1;
        public static final int VIEW_Other = 2;
        public  boolean hasRecurring = false;
        public  boolean hasiTunesRecurring = false;
        /**
         * Null or empty means the cancel-date line is left out of the hint row.
         */
        public String cancelRecurringDate="";
        /**
         * Attached over the whole Payment_History_Hint_3_2 text, which is shown only when
         * hasRecurring is true.
         */
        public ClickableSpan cancelClickableSpan;
        /**
         * Attached over the whole support email text, which is always shown.
         */
        public ClickableSpan sendSupportEmailSpan;

        /**
         * Leaves mContext null and the list empty, so only the hint row is displayed.
         */
        public PaymentAdapter(){}

        // Provide a suitable constructor (depends on the kind of dataset)
        public PaymentAdapter(Context context,ArrayList<Payment> myDataset) {
            mContext = context;
            mDataset = myDataset;
        }
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTVInternalRefID;
        public TextView mTVPlatform;
        public TextView mTVSettledDate;
        public TextView mTVAmount;
        private final Context context;

        /**
         * Looks up the four record text views from layout_item_payment_record.
         */
        public ViewHolder(View v) {
            super(v);
            context = itemView.getContext();
            mTVInternalRefID= (TextView)v.findViewById(R.id.tvInternalRefID);
            mTVPlatform = (TextView)v.findViewById(R.id.tvPlatform);
            mTVSettledDate = (TextView)v.findViewById(R.id.tvSettledDate);
            mTVAmount = (TextView)v.findViewById(R.id.tvAmount);
        }
    }

    public static class DetaulViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvOther;
        private final Context context;


        public DetaulViewHolder(View v) {
            super(v);
            context = itemView.getContext();
            mTvOther = (TextView)v.findViewById(R.id.tvOther);
        }
        /**
         * Builds the hint text: it always starts with Hint_1 followed by the support email, and
         * each optional block starts on a new line. For example, with hasRecurring true,
         * hasiTunesRecurring false and an empty date, the text is Hint_1, the email, a newline,
         * Hint_3_1 and Hint_3_2.
         */
        public void  setData(boolean hasRecurring,boolean hasiTunesRecurring,String cancelRecurringDate,ClickableSpan cancelClickableSpan,ClickableSpan sendSupportEmailSpan){


            SpannableString span1 = new SpannableString(context.getResources().getString(R.string.Payment_History_Hint_1));

            Spannable span2 = new SpannableString(AppGlobal.getSupportEmail());

            SpannableString span2_1 = new SpannableString(context.getResources().getString(R.string.Payment_History_Hint_2));

            SpannableString span3_1 = new SpannableString(context.getResources().getString(R.string.Payment_History_Hint_3_1));

            Spannable span3_2 = new SpannableString(context.getResources().getString(R.string.Payment_History_Hint_3_2));

            SpannableString span3_3 = new SpannableString(context.getResources().getString(R.string.Payment_History_Hint_4_1));
            SpannableString span4 = new SpannableString(context.getResources().getString(R.string.Payment_History_Hint_4_2));

            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended next to a linked piece from inheriting
            // its click span.
            span3_2.setSpan(cancelClickableSpan, 0, span3_2.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span2.setSpan(sendSupportEmailSpan, 0, span2.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // setText replaces any earlier content, so rebinding does not keep adding to text
            // already shown.
            mTvOther.setText(span1);
            mTvOther.append(span2);
            if(hasiTunesRecurring) {
                mTvOther.append("\n");
                mTvOther.append(span2_1);
            }
            if(hasRecurring) {
                mTvOther.append("\n");
                mTvOther.append(span3_1);
                mTvOther.append(span3_2);
            }

            // The date sits between Hint_4_1 and Hint_4_2 as plain, unlinked text.
            if(cancelRecurringDate != null && cancelRecurringDate.length()>0) {
                mTvOther.append("\n");
                mTvOther.append(span3_3);
                mTvOther.append(cancelRecurringDate);
                mTvOther.append(span4);
            }

            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
            mTvOther.setMovementMethod(LinkMovementMethod.getInstance());


        }


    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }


    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType ) {
        // Any view type other than VIEW_ITEM gets the single-TextView hint layout.
        if (viewType == VIEW_ITEM) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_payment_record, parent, false);

            ViewHolder holder = new ViewHolder(v);
            return holder;
        }else{
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_textview, parent, false);
            DetaulViewHolder holder = new DetaulViewHolder(v);
            return holder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With three payments, positions 0 to 2 are VIEW_ITEM and position 3, the extra row, is
        // VIEW_Other.
        return (position < mDataset.size())?VIEW_ITEM:VIEW_Other;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        if(holder instanceof  ViewHolder){
            // Only positions below mDataset.size() reach this branch, because only those get a
            // ViewHolder.
            String mInternalRefNum = mDataset.get(position).mInternalRefNum;
            String mPlatform = mDataset.get(position).mPlatform;
            String mSettledDate = mDataset.get(position).mSettledDate;
            String mCurrency = mDataset.get(position).mCurrency;
            String mAmount = mDataset.get(position).mAmount;

            // replace the contents of the view with that element
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.mTVInternalRefID.setText(mInternalRefNum);
            viewHolder.mTVPlatform.setText(mPlatform);
            viewHolder.mTVSettledDate.setText(mSettledDate);
            // A currency of "USD" with amount "9.99" shows "(USD)9.99"; a null or empty currency,
            // or the literal text "null", shows just "9.99".
            viewHolder.mTVAmount.setText((mCurrency!=null &&!mCurrency.isEmpty() && !mCurrency.equals("null") ? "("+mCurrency+")" : "")+mAmount);
        }else{

            ((DetaulViewHolder) holder).setData(hasRecurring,hasiTunesRecurring,cancelRecurringDate,cancelClickableSpan,sendSupportEmailSpan);

        }

    }

    // Size of the dataset plus one trailing hint row (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // An empty list still yields a count of one, so the hint row is always present.
        return mDataset.size() + 1;
    }

}
