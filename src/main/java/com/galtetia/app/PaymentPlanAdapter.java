/*
 * Shows a list of Payment plans as selectable cards in a RecyclerView, one card per plan. The
 * owner sets selectedPlan, bestPricePlanNum, popularPlanNum and currency directly as public
 * fields. These fields are read only during binding, so a change shows only after the cards are
 * rebound. Each bind styles the radio icon and shows or hides the period, promo sentence, amounts,
 * HTML description and exclusive-function list. It then pads that list so that the two cards of a
 * pair have the same line count. Taps go to the Delegate with the holder's current layout
 * position.
 */
package com.galtetia.app;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.Payment;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Localization.LocalizationHelper;
import com.galtetia.app.framework.plugin.AutoResizeTextView;

import java.util.ArrayList;

import org.json.JSONException;

public class PaymentPlanAdapter extends RecyclerView.Adapter<PaymentPlanAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Public and held by reference: the two-argument constructor stores the caller's list itself.
     * The no-argument constructor leaves this empty list, so getItemCount returns 0.
     */
    public ArrayList<Payment> mDataset = new ArrayList<Payment>();
    private Delegate mDelegate;
    /**
     * Position whose radio icon and border get the "on" color; the default 0 selects the first
     * card.
     */
    public int selectedPlan = 0;
    /**
     * Both promo indices default to 0, so the first card shows a promo sentence unless they are
     * changed.
     */
    public int bestPricePlanNum = 0;
    public int popularPlanNum = 0;
    /**
     * Prefixed to amounts with no space, for example "$" and "9.99" give "$9.99".
     */
    public String currency = "$";





    // Provide a suitable constructor (depends on the kind of dataset)
    public PaymentPlanAdapter() {

    }
    /**
     * The stored context is not used for binding; each holder supplies its own context for
     * resources and colors.
     */
    public PaymentPlanAdapter(Context context, ArrayList<Payment> planList) {
        mContext = context;
        mDataset = planList;
    }

    /**
     * The click listener is attached only to cards bound while a delegate is set, so set it before
     * the list is shown.
     */
    public void setDelegateListener(Delegate delegate) {
        mDelegate = delegate;
    }
    // Create new views (invoked by the layout manager)
    @Override
    public PaymentPlanAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_payment_plan, parent, false);
        final ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        boolean checkSGD69Promotion = false;
        if (AppGlobal.mMember().mCountry!= null && !AppGlobal.mMember().mCountry.equals("null")) {
            if (AppGlobal.mMember().mCountry.trim().toLowerCase().equals("tw")) {
                checkSGD69Promotion = true;
            }
        }
        // Radio button (checked / unchecked)
        if (selectedPlan == position) {
            // Assumes the ivSelect background is a GradientDrawable; the 3dp border and the icon
            // tint use the same color so they match.
            holder.mImageViewSelect.setColorFilter(ContextCompat.getColor(holder.context, R.color.payment_plan_check_icon_on));// VectorDrawable
            ((GradientDrawable)holder.mImageViewSelect.getBackground()).setStroke(GeneralHelper.convertDp2Px(holder.context, 3), ContextCompat.getColor(holder.context,R.color.payment_plan_check_icon_on)); // Layer-rec


        } else {
            // Holders are recycled, so an unselected card must be reset here or it would keep a
            // previous card's "on" colors.
            holder.mImageViewSelect.setColorFilter(ContextCompat.getColor(holder.context,R.color.toggle_off));// VectorDrawable
            ((GradientDrawable)holder.mImageViewSelect.getBackground()).setStroke(GeneralHelper.convertDp2Px(holder.context, 3), ContextCompat.getColor(holder.context,R.color.toggle_off)); // Layer-rec

        }

        // Period (1 / 2 / 3 / ...)
        holder.mTVMonth.setText(mDataset.get(position).mPeriod + holder.context.getResources().getString(R.string.payment_plan_month));

        // Promotion Sentence
        if (bestPricePlanNum == position || popularPlanNum == position) {
            // When both indices name the same card, the best-price message wins.
            if (bestPricePlanNum == position) {
                holder.mTVPromoSentence.setText(holder.context.getResources().getString(R.string.best_price_plan_msg));
            } else {
                holder.mTVPromoSentence.setText(holder.context.getResources().getString(R.string.popular_plan_msg));
            }
            holder.mTVPromoSentence.setVisibility(View.VISIBLE);

        } else {
            // Hidden explicitly so a recycled holder does not keep another plan's promo sentence.
            holder.mTVPromoSentence.setVisibility(View.GONE);
        }

        // AmtPerMth
        String monthlyAmount = mDataset.get(position).mMonthlyAmount;
        // Null, empty and the exact string "0" hide the per-month row; any other text, such as
        // "0.00", is shown.
        if (monthlyAmount != null && monthlyAmount.length() > 0 && !monthlyAmount.equals("0")) {
            holder.mLlPerMth.setVisibility(View.VISIBLE);
            holder.mTVAmtPerMth.setTypeface(null, Typeface.BOLD);
            holder.mTVAmtPerMth.setText(currency + monthlyAmount );
        } else {
            holder.mLlPerMth.setVisibility(View.GONE);
        }

        //TotalAmt
        String totalAmount = mDataset.get(position).mAmount;
        if (totalAmount != null && totalAmount.length() > 0 && !totalAmount.equals("0")) {
            // Built as label, then currency, then amount, for example the total_amt text followed
            // by "$29.97".
            holder.mTVTotalAmt.setText(holder.context.getResources().getString(R.string.total_amt) + currency + totalAmount);
            holder.mTVTotalAmt.setVisibility(View.VISIBLE);
        } else {
            holder.mTVTotalAmt.setVisibility(View.GONE);
        }

        //ExtraPromoteDesc
        if (mDataset.get(position).mExtraPromoteDesc!= null && !mDataset.get(position).mExtraPromoteDesc.trim().isEmpty() && !mDataset.get(position).mExtraPromoteDesc.trim().equals("null")) {
            // Rendered through Html.fromHtml; null, blank or the literal text "null" hides the
            // view.
            holder.mTVExtraPromoteDesc.setText(Html.fromHtml(mDataset.get(position).mExtraPromoteDesc));
            holder.mTVExtraPromoteDesc.setVisibility(View.VISIBLE);
        } else {
            // Text is cleared as well as hidden so a recycled holder carries no stale description.
            holder.mTVExtraPromoteDesc.setText("");
            holder.mTVExtraPromoteDesc.setVisibility(View.GONE);
        }

        // Joins the non-blank JSON array entries as "- item" lines separated by newlines, for
        // example ["A", " ", "B"] gives "- A\n- B".
        String exclusiveFunctions = "";
        if (mDataset.get(position).mExclusiveFunction != null && mDataset.get(position).mExclusiveFunction.length() > 0) {
            for (int i=0; i<mDataset.get(position).mExclusiveFunction.length();i++) {
                try {
                    if (!mDataset.get(position).mExclusiveFunction.get(i).toString().trim().isEmpty()) {
                        exclusiveFunctions = exclusiveFunctions + (exclusiveFunctions.isEmpty() ? "" : "\n") + "- " + mDataset.get(position).mExclusiveFunction.get(i).toString().trim();
                    }

                } catch (JSONException e) {
                    // An entry that cannot be read is skipped and the loop goes on.
                    e.printStackTrace();
                }
            }
        }


        // fix the height of function text when it is not exclusive function plan and promotion exist
        int lastStickPosition = (position % 2 == 0 && mDataset.size() > position + 1) ? position + 1 : (position > 0 ? position - 1 : position);
        // Cards are paired: an even position pairs with the next one, an odd one with the
        // previous, and a final even position with no partner uses position - 1, or itself when it
        // is the only card. In a list of 5,
        // position 2 pairs with 3, 3 with 2, and 4 with 3.
        int functionCount = mDataset.get(position).mExclusiveFunction == null ? 0 : mDataset.get(position).mExclusiveFunction.length();
        // Both counts use the raw array length, including blank entries that produced no line.
        int lastStickPositionCount = mDataset.get(lastStickPosition).mExclusiveFunction == null ? 0 : mDataset.get(lastStickPosition).mExclusiveFunction.length();

        // Reset because a recycled holder may have been made transparent by an earlier bind.
        holder.mTVExclusiveFunctions.setAlpha(1);
        // Example: this card has 1 entry and its partner has 3, so 2 blank lines are added and
        // both text views get the same height.
        if (functionCount < lastStickPositionCount) {
            // append invisible text to exclusive function list to make the height fit. (hack, but work)
            if (mDataset.get(position).mExclusiveFunction == null || mDataset.get(position).mExclusiveFunction.length() == 0) {
                // A card with no entries of its own shows only padding, so it is made transparent;
                // it still takes up the space.
                holder.mTVExclusiveFunctions.setAlpha(0);
            }
            // Runs once per entry by which the partner's array is longer than this card's.
            for (int i=0; i < (mDataset.get(lastStickPosition).mExclusiveFunction == null ? 0 : mDataset.get(lastStickPosition).mExclusiveFunction.length()) - (mDataset.get(position).mExclusiveFunction == null ? 0 : mDataset.get(position).mExclusiveFunction.length());i++) {
                exclusiveFunctions = exclusiveFunctions + (exclusiveFunctions.isEmpty() ? "" : "\n") + " ";
            }
        }

        if (!exclusiveFunctions.isEmpty()) {
            // Header text from vip_enjoy_functions, formatted with the plan period, or with an
            // empty string when the locale is en_us.
            Spannable wordtoSpan = new SpannableString(holder.context.getResources().getString(R.string.vip_enjoy_functions, LocalizationHelper.CurrentAppLocale.toString().toLowerCase().equals("en_us") ? "" : mDataset.get(position).mPeriod));
            Spannable wordtoSpan2 = new SpannableString(exclusiveFunctions);
            wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.context, R.color.payment_plan_other_header_text)), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpan2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.context, R.color.payment_plan_other_content_text_hot)), 0, wordtoSpan2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Header and list are added separately so that each keeps its own color span, with a
            // newline between them.
            holder.mTVExclusiveFunctions.setText(wordtoSpan);
            holder.mTVExclusiveFunctions.append("\n");
            holder.mTVExclusiveFunctions.append(wordtoSpan2);
            holder.mTVExclusiveFunctions.setVisibility(View.VISIBLE);

        } else {
            // Gone only when there are no entries and no padding lines.
            holder.mTVExclusiveFunctions.setVisibility(View.GONE);
        }


        if (mDelegate != null) {
            // A new listener is set on every bind; the position is read from the holder at click
            // time, so it follows the item if it moves.
            holder.mLayoutPaymentPlan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDelegate.onItemClick(view, holder.getLayoutPosition());
                }
            });

        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Taken from the item view and used for every resource and color lookup during binding.
         */
        private final Context context;

        public LinearLayout mLayoutPaymentPlan;
        public TextView mTVMonth;
        public TextView mTVPromoSentence;
        public TextView mTVAmtPerMth;
        public LinearLayout mLlPerMth;
        public TextView mTVTotalAmt;
        public AutoResizeTextView mTVExtraPromoteDesc;
        public TextView mTVExclusiveFunctions;
        public ImageView mImageViewSelect;


        public ViewHolder(View view) {
            super(view);
            context = itemView.getContext();
            mLayoutPaymentPlan = (LinearLayout) view.findViewById(R.id.payment_plan_layout);
            mTVMonth = (TextView) view.findViewById(R.id.tvMonth);
            mTVPromoSentence = (TextView) view.findViewById(R.id.tvPromoSentence);
            mTVAmtPerMth = (TextView) view.findViewById(R.id.tvAmtPerMth);
            mLlPerMth = (LinearLayout) view.findViewById(R.id.llPerMth);
            mTVTotalAmt = (TextView) view.findViewById(R.id.tvTotalAmt);
            mTVExtraPromoteDesc = (AutoResizeTextView) view.findViewById(R.id.tvExtraPromoteDesc);
            mTVExtraPromoteDesc.setMaxLines(99);
            mTVExclusiveFunctions = (TextView) view.findViewById(R.id.tvExclusiveFunctions);
            mImageViewSelect = (ImageView) view.findViewById(R.id.ivSelect);
        }
    }

    /**
     * Receives the clicked card view and its layout position.
     */
    public interface Delegate {
        void onItemClick(View view, int position);
    }
}
