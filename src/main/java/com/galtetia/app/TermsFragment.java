/*
 * Renders either the service terms or the privacy text as a stack of TextViews created in code
 * inside the layout's rlContext RelativeLayout. newInstance stores the chosen type in the
 * arguments, and onCreateView inflates the layout and calls initTerms. initTerms loads string
 * resources, colours the section headings and adds one row per paragraph. The two addTextView
 * overloads share one chaining contract: each returns the id of the text view it added, and the
 * caller passes that id back as parentId so the next row is placed below it. A parentId of 0 marks
 * the first row, which gets no BELOW rule.
 */
package com.galtetia.app;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galtetia.app.framework.ui.id.ViewIDGenerater;

public class TermsFragment extends BaseFragment {

    /**
     * Values stored under the "type" argument; initTerms compares only against TermsType_Service
     * and treats any other value, including TermsType_Privacy, as the privacy text.
     */
    public static final String TermsType_Service = "0";
    public static final String TermsType_Privacy = "1";

    /**
     * Root of the inflated layout, assigned in onCreateView and returned to the framework.
     */
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Factory that puts termsType into the arguments under "type", which is where initTerms reads
     * it, so the fragment relies on being built here to have arguments at all.
     */
    public static TermsFragment newInstance(String termsType){
        TermsFragment fragment = new TermsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", termsType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to container itself.
        view = inflater.inflate(R.layout.fragment_terms, container, false);
        initTerms(view);

        return view;
    }

    private void initTerms(View view) {
        // The progress overlay is made visible before any row is built and is hidden again at the
        // end of this same method.
        view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);

        RelativeLayout rlContext = view.findViewById(R.id.rlContext);

        // A missing "type" falls back to TermsType_Service, so only an explicit non-service value
        // selects the privacy branch.
        if(getArguments().getString("type", TermsType_Service).equals(TermsType_Service)) {
            // Resource names are offset by one from variable names: terms_1_0 is held in ss2_0 and
            // terms_7_2 in ss8_2, so adding a section means adding both the resources and a
            // matching run of addTextView calls below.
            SpannableString ssTitle = new SpannableString(getResources().getString(R.string.terms_0_0));
            SpannableString ss1_0 = new SpannableString(getResources().getString(R.string.terms_0_1));

            SpannableString ss2_0 = new SpannableString(getResources().getString(R.string.terms_1_0));
            SpannableString ss2_1 = new SpannableString(getResources().getString(R.string.terms_1_1));
            SpannableString ss2_2 = new SpannableString(getResources().getString(R.string.terms_1_2));
            SpannableString ss2_3 = new SpannableString(getResources().getString(R.string.terms_1_3));
            SpannableString ss2_4 = new SpannableString(getResources().getString(R.string.terms_1_4));
            SpannableString ss2_5 = new SpannableString(getResources().getString(R.string.terms_1_5));

            SpannableString ss3_0 = new SpannableString(getResources().getString(R.string.terms_2_0));
            SpannableString ss3_1 = new SpannableString(getResources().getString(R.string.terms_2_1));
            SpannableString ss3_2 = new SpannableString(getResources().getString(R.string.terms_2_2));
            SpannableString ss3_3 = new SpannableString(getResources().getString(R.string.terms_2_3));

            SpannableString ss4_0 = new SpannableString(getResources().getString(R.string.terms_3_0));
            SpannableString ss4_1 = new SpannableString(getResources().getString(R.string.terms_3_1));
            SpannableString ss4_2 = new SpannableString(getResources().getString(R.string.terms_3_2));
            SpannableString ss4_3 = new SpannableString(getResources().getString(R.string.terms_3_3));
            SpannableString ss4_4 = new SpannableString(getResources().getString(R.string.terms_3_4));
            SpannableString ss4_5 = new SpannableString(getResources().getString(R.string.terms_3_5));
            SpannableString ss4_6 = new SpannableString(getResources().getString(R.string.terms_3_6));
            SpannableString ss4_7 = new SpannableString(getResources().getString(R.string.terms_3_7));
            SpannableString ss4_8 = new SpannableString(getResources().getString(R.string.terms_3_8));
            SpannableString ss4_9 = new SpannableString(getResources().getString(R.string.terms_3_9));

            SpannableString ss5_0 = new SpannableString(getResources().getString(R.string.terms_4_0));
            SpannableString ss5_1 = new SpannableString(getResources().getString(R.string.terms_4_1));
            SpannableString ss5_2 = new SpannableString(getResources().getString(R.string.terms_4_2));
            SpannableString ss5_3 = new SpannableString(getResources().getString(R.string.terms_4_3));
            SpannableString ss5_4 = new SpannableString(getResources().getString(R.string.terms_4_4));
            SpannableString ss5_5 = new SpannableString(getResources().getString(R.string.terms_4_5));
            SpannableString ss5_6 = new SpannableString(getResources().getString(R.string.terms_4_6));

            SpannableString ss6_0 = new SpannableString(getResources().getString(R.string.terms_5_0));
            SpannableString ss6_1 = new SpannableString(getResources().getString(R.string.terms_5_1));

            SpannableString ss7_0 = new SpannableString(getResources().getString(R.string.terms_6_0));
            SpannableString ss7_1 = new SpannableString(getResources().getString(R.string.terms_6_1));

            SpannableString ss8_0 = new SpannableString(getResources().getString(R.string.terms_7_0));
            SpannableString ss8_1 = new SpannableString(getResources().getString(R.string.terms_7_1));
            SpannableString ss8_2 = new SpannableString(getResources().getString(R.string.terms_7_2));

            // In each section the string at index 0 is the heading; the span runs from 0 to
            // length, so the whole heading is drawn in color_tab_4, while the title, ss1_0 and the
            // numbered items keep the default text colour.
            int textColor = ContextCompat.getColor(getContext(), R.color.color_tab_4);
            ss2_0.setSpan(new ForegroundColorSpan(textColor), 0, ss2_0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss3_0.setSpan(new ForegroundColorSpan(textColor), 0, ss3_0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss4_0.setSpan(new ForegroundColorSpan(textColor), 0, ss4_0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss5_0.setSpan(new ForegroundColorSpan(textColor), 0, ss5_0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss6_0.setSpan(new ForegroundColorSpan(textColor), 0, ss6_0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss7_0.setSpan(new ForegroundColorSpan(textColor), 0, ss7_0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss8_0.setSpan(new ForegroundColorSpan(textColor), 0, ss8_0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Rows are chained in order. The title gets parentId 0, so it has no BELOW rule, and a
            // top margin of 10 pixels, because setMargins takes pixels rather than dp. Each later
            // call receives the id returned by the call before it. Headings use the unnumbered
            // overload and items use the numbered one, whose numbers restart at 1 in each section.
            int parentId = 0;
            parentId = addTextView(ssTitle, rlContext, 0, 10);
            parentId = addTextView(ss1_0, rlContext, parentId, 0);

            parentId = addTextView(ss2_0, rlContext, parentId, 0);
            parentId = addTextView(1, ss2_1, rlContext, parentId, 0);
            parentId = addTextView(2, ss2_2, rlContext, parentId, 0);
            parentId = addTextView(3, ss2_3, rlContext, parentId, 0);
            parentId = addTextView(4, ss2_4, rlContext, parentId, 0);
            parentId = addTextView(5, ss2_5, rlContext, parentId, 0);

            parentId = addTextView(ss3_0, rlContext, parentId, 0);
            parentId = addTextView(1, ss3_1, rlContext, parentId, 0);
            parentId = addTextView(2, ss3_2, rlContext, parentId, 0);
            parentId = addTextView(3, ss3_3, rlContext, parentId, 0);

            parentId = addTextView(ss4_0, rlContext, parentId, 0);
            parentId = addTextView(1, ss4_1, rlContext, parentId, 0);
            parentId = addTextView(2, ss4_2, rlContext, parentId, 0);
            parentId = addTextView(3, ss4_3, rlContext, parentId, 0);
            parentId = addTextView(4, ss4_4, rlContext, parentId, 0);
            parentId = addTextView(5, ss4_5, rlContext, parentId, 0);
            parentId = addTextView(6, ss4_6, rlContext, parentId, 0);
            parentId = addTextView(7, ss4_7, rlContext, parentId, 0);
            parentId = addTextView(8, ss4_8, rlContext, parentId, 0);
            parentId = addTextView(9, ss4_9, rlContext, parentId, 0);

            parentId = addTextView(ss5_0, rlContext, parentId, 0);
            parentId = addTextView(1, ss5_1, rlContext, parentId, 0);
            parentId = addTextView(2, ss5_2, rlContext, parentId, 0);
            parentId = addTextView(3, ss5_3, rlContext, parentId, 0);
            parentId = addTextView(4, ss5_4, rlContext, parentId, 0);
            parentId = addTextView(5, ss5_5, rlContext, parentId, 0);
            parentId = addTextView(6, ss5_6, rlContext, parentId, 0);

            parentId = addTextView(ss6_0, rlContext, parentId, 0);
            parentId = addTextView(1, ss6_1, rlContext, parentId, 0);

            parentId = addTextView(ss7_0, rlContext, parentId, 0);
            parentId = addTextView(1, ss7_1, rlContext, parentId, 0);

            parentId = addTextView(ss8_0, rlContext, parentId, 0);
            parentId = addTextView(1, ss8_1, rlContext, parentId, 0);
            parentId = addTextView(2, ss8_2, rlContext, parentId, 0);
        }
        else {
            // The privacy branch has no title, no headings and no coloured spans: it is nine
            // numbered items, and the first of them takes parentId 0 and the 10 pixel top margin
            // that the service branch gives to its title.
            SpannableString ss0_1 = new SpannableString(getResources().getString(R.string.privacy_0_1));
            SpannableString ss0_2 = new SpannableString(getResources().getString(R.string.privacy_0_2));

            SpannableString ss0_3 = new SpannableString(getResources().getString(R.string.privacy_0_3));
            SpannableString ss0_4 = new SpannableString(getResources().getString(R.string.privacy_0_4));
            SpannableString ss0_5 = new SpannableString(getResources().getString(R.string.privacy_0_5));
            SpannableString ss0_6 = new SpannableString(getResources().getString(R.string.privacy_0_6));
            SpannableString ss0_7 = new SpannableString(getResources().getString(R.string.privacy_0_7));
            SpannableString ss0_8 = new SpannableString(getResources().getString(R.string.privacy_0_8));
            SpannableString ss0_9 = new SpannableString(getResources().getString(R.string.privacy_0_9));

            int parentId = 0;
            parentId = addTextView(1, ss0_1, rlContext, 0, 10);
            parentId = addTextView(2, ss0_2, rlContext, parentId, 0);
            parentId = addTextView(3, ss0_3, rlContext, parentId, 0);
            parentId = addTextView(4, ss0_4, rlContext, parentId, 0);
            parentId = addTextView(5, ss0_5, rlContext, parentId, 0);
            parentId = addTextView(6, ss0_6, rlContext, parentId, 0);
            parentId = addTextView(7, ss0_7, rlContext, parentId, 0);
            parentId = addTextView(8, ss0_8, rlContext, parentId, 0);
            parentId = addTextView(9, ss0_9, rlContext, parentId, 0);
        }

        // Hidden only after every row has been added to rlContext.
        view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
    }

    /**
     * Adds an unnumbered row and returns its id for use as the next call's parentId. The layout
     * params are RelativeLayout ones, so view is expected to be a RelativeLayout. The left and
     * right margins are R.dimen.Value_10dp converted to pixels by getDimension and truncated by
     * the int cast; the bottom margin is 0.
     */
    public int addTextView(Spannable text, ViewGroup view, int parentId, int topMargin){
        TextView textView = new TextView(getContext());
        // The id has to be set before it is returned, because the BELOW rules of later rows refer
        // to it; ViewIDGenerater supplies the value.
        textView.setId(ViewIDGenerater.generateViewId());
        textView.setText(text);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins((int) getContext().getResources().getDimension(R.dimen.Value_10dp), topMargin, (int) getContext().getResources().getDimension(R.dimen.Value_10dp),0);

        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // When parentId is 0 no BELOW rule is added, so the row sits at the top of the container.
        if(parentId > 0) lp.addRule(RelativeLayout.BELOW, parentId);

        view.addView(textView, lp);

        return textView.getId();
    }

    /**
     * Adds a numbered row made of two TextViews: a label such as "3. " aligned to the left edge,
     * and the text placed to its right. Both are put below parentId with the same topMargin, so
     * they start on the same line. Example: addTextView(3, ss, rl, 57, 0) adds "3. " below view
     * 57, adds ss to the right of that label and below view 57, and returns the id of the view
     * holding ss.
     */
    public int addTextView(int index, Spannable text, ViewGroup view, int parentId, int topMargin){
        TextView tvIndex = new TextView(getContext());
        tvIndex.setId(ViewIDGenerater.generateViewId());
        tvIndex.setText(index + ". ");

        RelativeLayout.LayoutParams lpIndex = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The label carries the left margin and the text carries the right margin, so together the
        // pair keeps the same 10dp insets as an unnumbered row.
        lpIndex.setMargins((int) getContext().getResources().getDimension(R.dimen.Value_10dp), topMargin, 0,0);

        lpIndex.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if(parentId > 0) lpIndex.addRule(RelativeLayout.BELOW, parentId);

        view.addView(tvIndex, lpIndex);

        TextView textView = new TextView(getContext());
        textView.setId(ViewIDGenerater.generateViewId());
        textView.setText(text);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, topMargin, (int) getContext().getResources().getDimension(R.dimen.Value_10dp),0);

        // RIGHT_OF needs the label's id, so the label's id is set and the label is added before
        // this rule is built.
        lp.addRule(RelativeLayout.RIGHT_OF, tvIndex.getId());
        if(parentId > 0) lp.addRule(RelativeLayout.BELOW, parentId);

        view.addView(textView, lp);

        // The text view's id is returned, not the label's. A wrapped paragraph can be taller than
        // its "N. " label, and placing the next row below the text keeps rows from overlapping.
        return textView.getId();
    }
}
