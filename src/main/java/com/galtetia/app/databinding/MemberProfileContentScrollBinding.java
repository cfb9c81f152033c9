/*
 * Binds the views of the member_profile_content_scroll layout to typed, final fields so callers
 * can reach each widget without repeated findViewById calls. Callers usually start at one of the
 * two inflate overloads, which inflate the layout and pass its root to bind, or they call bind
 * directly on a root that is already inflated. bind looks up every required child by resource ID
 * in a fixed order, wraps each included divider view in an ItemDividerBinding, and calls the
 * private constructor only once every lookup has succeeded. On the first lookup that returns null
 * it throws a NullPointerException naming that ID. For a successful binding, getRoot returns the
 * NestedScrollView that bind received.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

/**
 * A view binding class for the XML layout {@code R.layout.member_profile_content_scroll}.
 */
public final class MemberProfileContentScrollBinding implements ViewBinding {

    /**
     * The root view for the associated layout.
     */
    @NonNull
    private final NestedScrollView rootView;

    /**
     * Found under the ID btnAddToFav. btnAddToFavOff below is a separate Button with its own ID,
     * so both references are bound at the same time, and this class never relates one to the
     * other.
     */
    public final Button btnAddToFav;

    /**
     * Looked up with the ID btnAddToFav_off, whose underscore spelling differs from this field
     * name. Renaming that ID in the XML means changing the lookup in bind; the field name does not
     * follow it.
     */
    public final Button btnAddToFavOff;

    /**
     * Found under btn_More. The view there must be an AppCompatImageButton or a subclass of it,
     * because bind assigns the lookup result to this type and a view of another class makes that
     * assignment throw ClassCastException.
     */
    public final AppCompatImageButton btnMore;

    public final Button btnReport;

    /**
     * Each divider field holds the ItemDividerBinding that bind built from the view found under
     * the ID of the same name, not the found View itself. Nine such dividers exist, and each is
     * required just like the plain views.
     */
    public final ItemDividerBinding dividerAge;

    public final ItemDividerBinding dividerBirthday;

    public final ItemDividerBinding dividerContacts;

    public final ItemDividerBinding dividerGender;

    public final ItemDividerBinding dividerIntro;

    public final ItemDividerBinding dividerLocation;

    public final ItemDividerBinding dividerLoverCriteria;

    public final ItemDividerBinding dividerStar;

    public final ItemDividerBinding dividerVIPExpireDate;

    /**
     * Found under ibtn_AddBlog. This button and the next two use underscored IDs (ibtn_DelBlog,
     * ibtn_like) that do not match their field names letter for letter, so search the XML by ID
     * rather than by field name.
     */
    public final ImageButton ibtnAddBlog;

    public final ImageButton ibtnDelBlog;

    public final ImageButton ibtnLike;

    public final ImageView ivIntroIcon;

    public final ImageView ivNameIcon;

    /**
     * A LinearLayout found under layProfileAction. bind requires it, so a layout variant that
     * drops this view fails when bind runs, not later when the field is first used.
     */
    public final LinearLayout layProfileAction;

    /**
     * Each lbl field is a TextView found under an ID identical to its name, from lblAge through
     * lblVIPExpireDate. bind requires every one of them, and looks them up in the same
     * alphabetical order in which they are declared here.
     */
    public final TextView lblAge;

    public final TextView lblBirthday;

    public final TextView lblBlog;

    public final TextView lblBlogLikeNum;

    public final TextView lblContacts;

    public final TextView lblEducation;

    public final TextView lblHeight;

    public final TextView lblIndustry;

    public final TextView lblInterest;

    public final TextView lblIntro;

    public final TextView lblLanguage;

    public final TextView lblLocation;

    public final TextView lblLoverCriteria;

    public final TextView lblName;

    public final TextView lblPersonality;

    public final TextView lblReligion;

    public final TextView lblSalary;

    public final TextView lblSex;

    public final TextView lblSmoke;

    public final TextView lblStar;

    public final TextView lblVIPExpireDate;

    /**
     * The row containers are RelativeLayout except rowBlog and rowBlogLikeNum, which are
     * LinearLayout. Changing a row's root tag in the XML needs matching changes to this field
     * type, the constructor parameter and the local variable in bind; otherwise the assignment in
     * bind throws ClassCastException.
     */
    public final RelativeLayout rowAge;

    public final RelativeLayout rowBirthday;

    public final LinearLayout rowBlog;

    public final RelativeLayout rowBlogContent;

    public final LinearLayout rowBlogLikeNum;

    public final RelativeLayout rowContacts;

    public final RelativeLayout rowEducation;

    public final RelativeLayout rowHeight;

    public final RelativeLayout rowIndustry;

    public final RelativeLayout rowInterest;

    public final RelativeLayout rowIntro;

    public final RelativeLayout rowLanguage;

    public final RelativeLayout rowLocation;

    public final RelativeLayout rowLoverCriteria;

    public final RelativeLayout rowName;

    public final RelativeLayout rowPersonality;

    public final RelativeLayout rowReligion;

    public final RelativeLayout rowSalary;

    public final RelativeLayout rowSex;

    public final RelativeLayout rowSmoke;

    public final RelativeLayout rowStar;

    public final RelativeLayout rowVIPExpireDate;

    /**
     * Found under the ID save_button, so searching the XML for saveButton will not find it.
     */
    public final Button saveButton;

    /**
     * Each tv field is a TextView found under an ID equal to its name, except
     * tvFinishProfileBenefit and tvRemindProfile, whose IDs are tvFinish_profile_benefit and
     * tvRemind_profile.
     */
    public final TextView tvAge;

    public final TextView tvBirthday;

    public final TextView tvBlog;

    public final TextView tvContacts;

    public final TextView tvEducation;

    public final TextView tvFinishProfileBenefit;

    public final TextView tvHeight;

    public final TextView tvIndustry;

    public final TextView tvInterest;

    public final TextView tvIntro;

    public final TextView tvLanguage;

    public final TextView tvLocation;

    public final TextView tvLoverCriteria;

    public final TextView tvName;

    public final TextView tvPersonality;

    public final TextView tvReligion;

    public final TextView tvRemindProfile;

    public final TextView tvSalary;

    public final TextView tvSex;

    public final TextView tvSmoke;

    public final TextView tvStar;

    public final TextView tvVIPExpireDate;

    private MemberProfileContentScrollBinding(@NonNull NestedScrollView rootView,
            @NonNull Button btnAddToFav, @NonNull Button btnAddToFavOff,
            @NonNull AppCompatImageButton btnMore, @NonNull Button btnReport,
            @NonNull ItemDividerBinding dividerAge, @NonNull ItemDividerBinding dividerBirthday,
            @NonNull ItemDividerBinding dividerContacts, @NonNull ItemDividerBinding dividerGender,
            @NonNull ItemDividerBinding dividerIntro, @NonNull ItemDividerBinding dividerLocation,
            @NonNull ItemDividerBinding dividerLoverCriteria,
            @NonNull ItemDividerBinding dividerStar, @NonNull ItemDividerBinding dividerVIPExpireDate,
            @NonNull ImageButton ibtnAddBlog, @NonNull ImageButton ibtnDelBlog,
            @NonNull ImageButton ibtnLike, @NonNull ImageView ivIntroIcon,
            @NonNull ImageView ivNameIcon, @NonNull LinearLayout layProfileAction,
            @NonNull TextView lblAge, @NonNull TextView lblBirthday, @NonNull TextView lblBlog,
            @NonNull TextView lblBlogLikeNum, @NonNull TextView lblContacts,
            @NonNull TextView lblEducation, @NonNull TextView lblHeight,
            @NonNull TextView lblIndustry, @NonNull TextView lblInterest,
            @NonNull TextView lblIntro, @NonNull TextView lblLanguage,
            @NonNull TextView lblLocation, @NonNull TextView lblLoverCriteria,
            @NonNull TextView lblName, @NonNull TextView lblPersonality,
            @NonNull TextView lblReligion, @NonNull TextView lblSalary, @NonNull TextView lblSex,
            @NonNull TextView lblSmoke, @NonNull TextView lblStar,
            @NonNull TextView lblVIPExpireDate, @NonNull RelativeLayout rowAge,
            @NonNull RelativeLayout rowBirthday, @NonNull LinearLayout rowBlog,
            @NonNull RelativeLayout rowBlogContent, @NonNull LinearLayout rowBlogLikeNum,
            @NonNull RelativeLayout rowContacts, @NonNull RelativeLayout rowEducation,
            @NonNull RelativeLayout rowHeight, @NonNull RelativeLayout rowIndustry,
            @NonNull RelativeLayout rowInterest, @NonNull RelativeLayout rowIntro,
            @NonNull RelativeLayout rowLanguage, @NonNull RelativeLayout rowLocation,
            @NonNull RelativeLayout rowLoverCriteria, @NonNull RelativeLayout rowName,
            @NonNull RelativeLayout rowPersonality, @NonNull RelativeLayout rowReligion,
            @NonNull RelativeLayout rowSalary, @NonNull RelativeLayout rowSex,
            @NonNull RelativeLayout rowSmoke, @NonNull RelativeLayout rowStar,
            @NonNull RelativeLayout rowVIPExpireDate, @NonNull Button saveButton,
            @NonNull TextView tvAge, @NonNull TextView tvBirthday, @NonNull TextView tvBlog,
            @NonNull TextView tvContacts, @NonNull TextView tvEducation,
            @NonNull TextView tvFinishProfileBenefit, @NonNull TextView tvHeight,
            @NonNull TextView tvIndustry, @NonNull TextView tvInterest, @NonNull TextView tvIntro,
            @NonNull TextView tvLanguage, @NonNull TextView tvLocation,
            @NonNull TextView tvLoverCriteria, @NonNull TextView tvName,
            @NonNull TextView tvPersonality, @NonNull TextView tvReligion,
            @NonNull TextView tvRemindProfile, @NonNull TextView tvSalary, @NonNull TextView tvSex,
            @NonNull TextView tvSmoke, @NonNull TextView tvStar,
            @NonNull TextView tvVIPExpireDate) {
        // Kept apart from the named children because getRoot returns it. It is the same object
        // bind received, already cast to NestedScrollView. Every field is final, so each reference
        // is fixed at bind time, and later changes to the view tree do not update it.
        this.rootView = rootView;
        this.btnAddToFav = btnAddToFav;
        this.btnAddToFavOff = btnAddToFavOff;
        this.btnMore = btnMore;
        this.btnReport = btnReport;
        this.dividerAge = dividerAge;
        this.dividerBirthday = dividerBirthday;
        this.dividerContacts = dividerContacts;
        this.dividerGender = dividerGender;
        this.dividerIntro = dividerIntro;
        this.dividerLocation = dividerLocation;
        this.dividerLoverCriteria = dividerLoverCriteria;
        this.dividerStar = dividerStar;
        this.dividerVIPExpireDate = dividerVIPExpireDate;
        this.ibtnAddBlog = ibtnAddBlog;
        this.ibtnDelBlog = ibtnDelBlog;
        this.ibtnLike = ibtnLike;
        this.ivIntroIcon = ivIntroIcon;
        this.ivNameIcon = ivNameIcon;
        this.layProfileAction = layProfileAction;
        this.lblAge = lblAge;
        this.lblBirthday = lblBirthday;
        this.lblBlog = lblBlog;
        this.lblBlogLikeNum = lblBlogLikeNum;
        this.lblContacts = lblContacts;
        this.lblEducation = lblEducation;
        this.lblHeight = lblHeight;
        this.lblIndustry = lblIndustry;
        this.lblInterest = lblInterest;
        this.lblIntro = lblIntro;
        this.lblLanguage = lblLanguage;
        this.lblLocation = lblLocation;
        this.lblLoverCriteria = lblLoverCriteria;
        this.lblName = lblName;
        this.lblPersonality = lblPersonality;
        this.lblReligion = lblReligion;
        this.lblSalary = lblSalary;
        this.lblSex = lblSex;
        this.lblSmoke = lblSmoke;
        this.lblStar = lblStar;
        this.lblVIPExpireDate = lblVIPExpireDate;
        this.rowAge = rowAge;
        this.rowBirthday = rowBirthday;
        this.rowBlog = rowBlog;
        this.rowBlogContent = rowBlogContent;
        this.rowBlogLikeNum = rowBlogLikeNum;
        this.rowContacts = rowContacts;
        this.rowEducation = rowEducation;
        this.rowHeight = rowHeight;
        this.rowIndustry = rowIndustry;
        this.rowInterest = rowInterest;
        this.rowIntro = rowIntro;
        this.rowLanguage = rowLanguage;
        this.rowLocation = rowLocation;
        this.rowLoverCriteria = rowLoverCriteria;
        this.rowName = rowName;
        this.rowPersonality = rowPersonality;
        this.rowReligion = rowReligion;
        this.rowSalary = rowSalary;
        this.rowSex = rowSex;
        this.rowSmoke = rowSmoke;
        this.rowStar = rowStar;
        this.rowVIPExpireDate = rowVIPExpireDate;
        this.saveButton = saveButton;
        this.tvAge = tvAge;
        this.tvBirthday = tvBirthday;
        this.tvBlog = tvBlog;
        this.tvContacts = tvContacts;
        this.tvEducation = tvEducation;
        this.tvFinishProfileBenefit = tvFinishProfileBenefit;
        this.tvHeight = tvHeight;
        this.tvIndustry = tvIndustry;
        this.tvInterest = tvInterest;
        this.tvIntro = tvIntro;
        this.tvLanguage = tvLanguage;
        this.tvLocation = tvLocation;
        this.tvLoverCriteria = tvLoverCriteria;
        this.tvName = tvName;
        this.tvPersonality = tvPersonality;
        this.tvReligion = tvReligion;
        this.tvRemindProfile = tvRemindProfile;
        this.tvSalary = tvSalary;
        this.tvSex = tvSex;
        this.tvSmoke = tvSmoke;
        this.tvStar = tvStar;
        this.tvVIPExpireDate = tvVIPExpireDate;
    }

    /**
     * Meets the ViewBinding contract with a covariant return type, so callers get the
     * NestedScrollView without casting. Pass this view to setContentView or add it to a container
     * to show the bound layout.
     */
    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * A shortcut for the three-argument overload with no parent and no attaching. The inflated
     * root therefore gets no layout params from any container, and the caller must add it to a
     * view hierarchy itself, for example through setContentView(binding.getRoot()).
     */
    @NonNull
    public static MemberProfileContentScrollBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing false together with the null parent keeps the three-argument overload from
        // calling addView on null.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates member_profile_content_scroll, attaches the root to parent when asked, and returns
     * the binding built by bind. parent may be null only when attachToParent is false, because the
     * attach step below calls a method on parent without checking it.
     */
    @NonNull
    public static MemberProfileContentScrollBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false, even when attachToParent is true. A non-null
        // parent still lets LayoutInflater build layout params for the root from the parent, and
        // LayoutInflater then returns the inflated root itself rather than the parent. bind needs
        // that root, since it casts the view it receives to NestedScrollView.
        View root = inflater.inflate(R.layout.member_profile_content_scroll, parent, false);
        // When attachToParent is true, parent must be non-null, or the next line throws a
        // NullPointerException before any binding is made.
        if (attachToParent) {
            // The root is attached before bind runs. If bind then throws because a child is
            // missing, the root stays added to parent even though no binding is returned.
            parent.addView(root);
        }
        // bind searches only below root, so attaching it to parent first has no effect on which
        // views it finds.
        return bind(root);
    }

    /**
     * Builds a binding from a root view that already contains the member_profile_content_scroll
     * hierarchy. The root must be a NestedScrollView and must contain every required child with
     * the expected class. A missing child gives a NullPointerException naming the first missing
     * ID, a child of the wrong class gives ClassCastException, and a wrong root type gives
     * ClassCastException only after all children have been found.
     */
    @NonNull
    public static MemberProfileContentScrollBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        // The labeled block acts as a forward goto: each break missingId jumps past the return to
        // the error code below. At that point id still holds the ID that failed, because id is set
        // just before each lookup. If the block completes, the method returns from inside it and
        // the throw is never reached.
        missingId: {
            // First required lookup. As an example, if btnReport were the only missing view, the
            // first three lookups succeed, id becomes R.id.btnReport, the null check breaks out of
            // the block, and the exception names btnReport. When several views are missing, only
            // the earliest in this order is reported, so fixing one can reveal the next.
            id = R.id.btnAddToFav;
            // findChildViewById searches the descendants of rootView, not rootView itself, and
            // returns null when rootView is not a ViewGroup. Its generic result is cast to the
            // declared local type here, so a view found under the right ID but of the wrong class
            // throws ClassCastException at this assignment rather than taking the null path.
            Button btnAddToFav = ViewBindings.findChildViewById(rootView, id);
            if (btnAddToFav == null) {
                break missingId;
            }

            // The ID is spelled btnAddToFav_off, with an underscore, so this lookup and the field
            // btnAddToFavOff differ in spelling.
            id = R.id.btnAddToFav_off;
            Button btnAddToFavOff = ViewBindings.findChildViewById(rootView, id);
            if (btnAddToFavOff == null) {
                break missingId;
            }

            id = R.id.btn_More;
            AppCompatImageButton btnMore = ViewBindings.findChildViewById(rootView, id);
            if (btnMore == null) {
                break missingId;
            }

            id = R.id.btnReport;
            Button btnReport = ViewBindings.findChildViewById(rootView, id);
            if (btnReport == null) {
                break missingId;
            }

            // Divider lookups first fetch a plain View, because the child under this ID is handed
            // to ItemDividerBinding rather than used directly. The null check comes before the
            // wrapping, so a missing divider is reported by its ID like any other view.
            id = R.id.dividerAge;
            View dividerAge = ViewBindings.findChildViewById(rootView, id);
            if (dividerAge == null) {
                break missingId;
            }
            // The divider is wrapped right after its lookup, before later lookups run. No try or
            // catch surrounds this call, so any exception thrown by ItemDividerBinding.bind leaves
            // this method unchanged; only null lookup results are turned into the missing-ID
            // message.
            ItemDividerBinding binding_dividerAge = ItemDividerBinding.bind(dividerAge);

            id = R.id.dividerBirthday;
            View dividerBirthday = ViewBindings.findChildViewById(rootView, id);
            if (dividerBirthday == null) {
                break missingId;
            }
            ItemDividerBinding binding_dividerBirthday = ItemDividerBinding.bind(dividerBirthday);

            id = R.id.dividerContacts;
            View dividerContacts = ViewBindings.findChildViewById(rootView, id);
            if (dividerContacts == null) {
                break missingId;
            }
            ItemDividerBinding binding_dividerContacts = ItemDividerBinding.bind(dividerContacts);

            id = R.id.dividerGender;
            View dividerGender = ViewBindings.findChildViewById(rootView, id);
            if (dividerGender == null) {
                break missingId;
            }
            ItemDividerBinding binding_dividerGender = ItemDividerBinding.bind(dividerGender);

            id = R.id.dividerIntro;
            View dividerIntro = ViewBindings.findChildViewById(rootView, id);
            if (dividerIntro == null) {
                break missingId;
            }
            ItemDividerBinding binding_dividerIntro = ItemDividerBinding.bind(dividerIntro);

            id = R.id.dividerLocation;
            View dividerLocation = ViewBindings.findChildViewById(rootView, id);
            if (dividerLocation == null) {
                break missingId;
            }
            ItemDividerBinding binding_dividerLocation = ItemDividerBinding.bind(dividerLocation);

            id = R.id.dividerLoverCriteria;
            View dividerLoverCriteria = ViewBindings.findChildViewById(rootView, id);
            if (dividerLoverCriteria == null) {
                break missingId;
            }
            ItemDividerBinding binding_dividerLoverCriteria = ItemDividerBinding.bind(dividerLoverCriteria);

            id = R.id.dividerStar;
            View dividerStar = ViewBindings.findChildViewById(rootView, id);
            if (dividerStar == null) {
                break missingId;
            }
            ItemDividerBinding binding_dividerStar = ItemDividerBinding.bind(dividerStar);

            id = R.id.dividerVIPExpireDate;
            View dividerVIPExpireDate = ViewBindings.findChildViewById(rootView, id);
            if (dividerVIPExpireDate == null) {
                break missingId;
            }
            ItemDividerBinding binding_dividerVIPExpireDate = ItemDividerBinding.bind(dividerVIPExpireDate);

            // The next three lookups use the underscored IDs ibtn_AddBlog, ibtn_DelBlog and
            // ibtn_like, while the local variables and fields drop the underscores.
            id = R.id.ibtn_AddBlog;
            ImageButton ibtnAddBlog = ViewBindings.findChildViewById(rootView, id);
            if (ibtnAddBlog == null) {
                break missingId;
            }

            id = R.id.ibtn_DelBlog;
            ImageButton ibtnDelBlog = ViewBindings.findChildViewById(rootView, id);
            if (ibtnDelBlog == null) {
                break missingId;
            }

            id = R.id.ibtn_like;
            ImageButton ibtnLike = ViewBindings.findChildViewById(rootView, id);
            if (ibtnLike == null) {
                break missingId;
            }

            id = R.id.ivIntroIcon;
            ImageView ivIntroIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIntroIcon == null) {
                break missingId;
            }

            id = R.id.ivNameIcon;
            ImageView ivNameIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivNameIcon == null) {
                break missingId;
            }

            // layProfileAction is a LinearLayout here. A different container class under this ID
            // throws ClassCastException at this assignment, not the missing-ID exception.
            id = R.id.layProfileAction;
            LinearLayout layProfileAction = ViewBindings.findChildViewById(rootView, id);
            if (layProfileAction == null) {
                break missingId;
            }

            // The lbl lookups follow one by one in alphabetical order. Adding a new one means
            // adding a matching field, a constructor parameter and an argument in the final call,
            // each at the same position.
            id = R.id.lblAge;
            TextView lblAge = ViewBindings.findChildViewById(rootView, id);
            if (lblAge == null) {
                break missingId;
            }

            id = R.id.lblBirthday;
            TextView lblBirthday = ViewBindings.findChildViewById(rootView, id);
            if (lblBirthday == null) {
                break missingId;
            }

            id = R.id.lblBlog;
            TextView lblBlog = ViewBindings.findChildViewById(rootView, id);
            if (lblBlog == null) {
                break missingId;
            }

            id = R.id.lblBlogLikeNum;
            TextView lblBlogLikeNum = ViewBindings.findChildViewById(rootView, id);
            if (lblBlogLikeNum == null) {
                break missingId;
            }

            id = R.id.lblContacts;
            TextView lblContacts = ViewBindings.findChildViewById(rootView, id);
            if (lblContacts == null) {
                break missingId;
            }

            id = R.id.lblEducation;
            TextView lblEducation = ViewBindings.findChildViewById(rootView, id);
            if (lblEducation == null) {
                break missingId;
            }

            id = R.id.lblHeight;
            TextView lblHeight = ViewBindings.findChildViewById(rootView, id);
            if (lblHeight == null) {
                break missingId;
            }

            id = R.id.lblIndustry;
            TextView lblIndustry = ViewBindings.findChildViewById(rootView, id);
            if (lblIndustry == null) {
                break missingId;
            }

            id = R.id.lblInterest;
            TextView lblInterest = ViewBindings.findChildViewById(rootView, id);
            if (lblInterest == null) {
                break missingId;
            }

            id = R.id.lblIntro;
            TextView lblIntro = ViewBindings.findChildViewById(rootView, id);
            if (lblIntro == null) {
                break missingId;
            }

            id = R.id.lblLanguage;
            TextView lblLanguage = ViewBindings.findChildViewById(rootView, id);
            if (lblLanguage == null) {
                break missingId;
            }

            id = R.id.lblLocation;
            TextView lblLocation = ViewBindings.findChildViewById(rootView, id);
            if (lblLocation == null) {
                break missingId;
            }

            id = R.id.lblLoverCriteria;
            TextView lblLoverCriteria = ViewBindings.findChildViewById(rootView, id);
            if (lblLoverCriteria == null) {
                break missingId;
            }

            id = R.id.lblName;
            TextView lblName = ViewBindings.findChildViewById(rootView, id);
            if (lblName == null) {
                break missingId;
            }

            id = R.id.lblPersonality;
            TextView lblPersonality = ViewBindings.findChildViewById(rootView, id);
            if (lblPersonality == null) {
                break missingId;
            }

            id = R.id.lblReligion;
            TextView lblReligion = ViewBindings.findChildViewById(rootView, id);
            if (lblReligion == null) {
                break missingId;
            }

            id = R.id.lblSalary;
            TextView lblSalary = ViewBindings.findChildViewById(rootView, id);
            if (lblSalary == null) {
                break missingId;
            }

            id = R.id.lblSex;
            TextView lblSex = ViewBindings.findChildViewById(rootView, id);
            if (lblSex == null) {
                break missingId;
            }

            id = R.id.lblSmoke;
            TextView lblSmoke = ViewBindings.findChildViewById(rootView, id);
            if (lblSmoke == null) {
                break missingId;
            }

            id = R.id.lblStar;
            TextView lblStar = ViewBindings.findChildViewById(rootView, id);
            if (lblStar == null) {
                break missingId;
            }

            id = R.id.lblVIPExpireDate;
            TextView lblVIPExpireDate = ViewBindings.findChildViewById(rootView, id);
            if (lblVIPExpireDate == null) {
                break missingId;
            }

            // Most row lookups expect RelativeLayout. The local types must match the XML classes
            // exactly as the fields do, because the generic cast happens at each assignment.
            id = R.id.rowAge;
            RelativeLayout rowAge = ViewBindings.findChildViewById(rootView, id);
            if (rowAge == null) {
                break missingId;
            }

            id = R.id.rowBirthday;
            RelativeLayout rowBirthday = ViewBindings.findChildViewById(rootView, id);
            if (rowBirthday == null) {
                break missingId;
            }

            // rowBlog is one of the two rows typed LinearLayout; the other is rowBlogLikeNum, a
            // few lookups below.
            id = R.id.rowBlog;
            LinearLayout rowBlog = ViewBindings.findChildViewById(rootView, id);
            if (rowBlog == null) {
                break missingId;
            }

            id = R.id.rowBlogContent;
            RelativeLayout rowBlogContent = ViewBindings.findChildViewById(rootView, id);
            if (rowBlogContent == null) {
                break missingId;
            }

            id = R.id.rowBlogLikeNum;
            LinearLayout rowBlogLikeNum = ViewBindings.findChildViewById(rootView, id);
            if (rowBlogLikeNum == null) {
                break missingId;
            }

            id = R.id.rowContacts;
            RelativeLayout rowContacts = ViewBindings.findChildViewById(rootView, id);
            if (rowContacts == null) {
                break missingId;
            }

            id = R.id.rowEducation;
            RelativeLayout rowEducation = ViewBindings.findChildViewById(rootView, id);
            if (rowEducation == null) {
                break missingId;
            }

            id = R.id.rowHeight;
            RelativeLayout rowHeight = ViewBindings.findChildViewById(rootView, id);
            if (rowHeight == null) {
                break missingId;
            }

            id = R.id.rowIndustry;
            RelativeLayout rowIndustry = ViewBindings.findChildViewById(rootView, id);
            if (rowIndustry == null) {
                break missingId;
            }

            id = R.id.rowInterest;
            RelativeLayout rowInterest = ViewBindings.findChildViewById(rootView, id);
            if (rowInterest == null) {
                break missingId;
            }

            id = R.id.rowIntro;
            RelativeLayout rowIntro = ViewBindings.findChildViewById(rootView, id);
            if (rowIntro == null) {
                break missingId;
            }

            id = R.id.rowLanguage;
            RelativeLayout rowLanguage = ViewBindings.findChildViewById(rootView, id);
            if (rowLanguage == null) {
                break missingId;
            }

            id = R.id.rowLocation;
            RelativeLayout rowLocation = ViewBindings.findChildViewById(rootView, id);
            if (rowLocation == null) {
                break missingId;
            }

            id = R.id.rowLoverCriteria;
            RelativeLayout rowLoverCriteria = ViewBindings.findChildViewById(rootView, id);
            if (rowLoverCriteria == null) {
                break missingId;
            }

            id = R.id.rowName;
            RelativeLayout rowName = ViewBindings.findChildViewById(rootView, id);
            if (rowName == null) {
                break missingId;
            }

            id = R.id.rowPersonality;
            RelativeLayout rowPersonality = ViewBindings.findChildViewById(rootView, id);
            if (rowPersonality == null) {
                break missingId;
            }

            id = R.id.rowReligion;
            RelativeLayout rowReligion = ViewBindings.findChildViewById(rootView, id);
            if (rowReligion == null) {
                break missingId;
            }

            id = R.id.rowSalary;
            RelativeLayout rowSalary = ViewBindings.findChildViewById(rootView, id);
            if (rowSalary == null) {
                break missingId;
            }

            id = R.id.rowSex;
            RelativeLayout rowSex = ViewBindings.findChildViewById(rootView, id);
            if (rowSex == null) {
                break missingId;
            }

            id = R.id.rowSmoke;
            RelativeLayout rowSmoke = ViewBindings.findChildViewById(rootView, id);
            if (rowSmoke == null) {
                break missingId;
            }

            id = R.id.rowStar;
            RelativeLayout rowStar = ViewBindings.findChildViewById(rootView, id);
            if (rowStar == null) {
                break missingId;
            }

            id = R.id.rowVIPExpireDate;
            RelativeLayout rowVIPExpireDate = ViewBindings.findChildViewById(rootView, id);
            if (rowVIPExpireDate == null) {
                break missingId;
            }

            // The ID save_button uses snake case, unlike the local variable saveButton, so the XML
            // must keep that exact spelling for this lookup to succeed.
            id = R.id.save_button;
            Button saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.tvAge;
            TextView tvAge = ViewBindings.findChildViewById(rootView, id);
            if (tvAge == null) {
                break missingId;
            }

            id = R.id.tvBirthday;
            TextView tvBirthday = ViewBindings.findChildViewById(rootView, id);
            if (tvBirthday == null) {
                break missingId;
            }

            id = R.id.tvBlog;
            TextView tvBlog = ViewBindings.findChildViewById(rootView, id);
            if (tvBlog == null) {
                break missingId;
            }

            id = R.id.tvContacts;
            TextView tvContacts = ViewBindings.findChildViewById(rootView, id);
            if (tvContacts == null) {
                break missingId;
            }

            id = R.id.tvEducation;
            TextView tvEducation = ViewBindings.findChildViewById(rootView, id);
            if (tvEducation == null) {
                break missingId;
            }

            // The ID tvFinish_profile_benefit mixes camel case and underscores. The field
            // tvFinishProfileBenefit drops them, so renaming either side does not rename the
            // other.
            id = R.id.tvFinish_profile_benefit;
            TextView tvFinishProfileBenefit = ViewBindings.findChildViewById(rootView, id);
            if (tvFinishProfileBenefit == null) {
                break missingId;
            }

            id = R.id.tvHeight;
            TextView tvHeight = ViewBindings.findChildViewById(rootView, id);
            if (tvHeight == null) {
                break missingId;
            }

            id = R.id.tvIndustry;
            TextView tvIndustry = ViewBindings.findChildViewById(rootView, id);
            if (tvIndustry == null) {
                break missingId;
            }

            id = R.id.tvInterest;
            TextView tvInterest = ViewBindings.findChildViewById(rootView, id);
            if (tvInterest == null) {
                break missingId;
            }

            id = R.id.tvIntro;
            TextView tvIntro = ViewBindings.findChildViewById(rootView, id);
            if (tvIntro == null) {
                break missingId;
            }

            id = R.id.tvLanguage;
            TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
            if (tvLanguage == null) {
                break missingId;
            }

            id = R.id.tvLocation;
            TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
            if (tvLocation == null) {
                break missingId;
            }

            id = R.id.tvLoverCriteria;
            TextView tvLoverCriteria = ViewBindings.findChildViewById(rootView, id);
            if (tvLoverCriteria == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvPersonality;
            TextView tvPersonality = ViewBindings.findChildViewById(rootView, id);
            if (tvPersonality == null) {
                break missingId;
            }

            id = R.id.tvReligion;
            TextView tvReligion = ViewBindings.findChildViewById(rootView, id);
            if (tvReligion == null) {
                break missingId;
            }

            // The ID is tvRemind_profile, bound to the field tvRemindProfile. Only this lookup
            // ties the two names together.
            id = R.id.tvRemind_profile;
            TextView tvRemindProfile = ViewBindings.findChildViewById(rootView, id);
            if (tvRemindProfile == null) {
                break missingId;
            }

            id = R.id.tvSalary;
            TextView tvSalary = ViewBindings.findChildViewById(rootView, id);
            if (tvSalary == null) {
                break missingId;
            }

            id = R.id.tvSex;
            TextView tvSex = ViewBindings.findChildViewById(rootView, id);
            if (tvSex == null) {
                break missingId;
            }

            id = R.id.tvSmoke;
            TextView tvSmoke = ViewBindings.findChildViewById(rootView, id);
            if (tvSmoke == null) {
                break missingId;
            }

            id = R.id.tvStar;
            TextView tvStar = ViewBindings.findChildViewById(rootView, id);
            if (tvStar == null) {
                break missingId;
            }

            // Last required lookup. After it succeeds, every local below is known to be non-null,
            // which is what lets the constructor skip its own checks.
            id = R.id.tvVIPExpireDate;
            TextView tvVIPExpireDate = ViewBindings.findChildViewById(rootView, id);
            if (tvVIPExpireDate == null) {
                break missingId;
            }

            // The cast to NestedScrollView happens only here, after every child has been found. So
            // a root of another class that still contains all the children throws
            // ClassCastException at this line, while a root missing children fails earlier with
            // the missing-ID message. The argument order must match the constructor's parameter
            // order exactly.
            return new MemberProfileContentScrollBinding((NestedScrollView) rootView, btnAddToFav,
                    btnAddToFavOff, btnMore, btnReport, binding_dividerAge, binding_dividerBirthday,
                    binding_dividerContacts, binding_dividerGender, binding_dividerIntro,
                    binding_dividerLocation, binding_dividerLoverCriteria, binding_dividerStar,
                    binding_dividerVIPExpireDate, ibtnAddBlog, ibtnDelBlog, ibtnLike, ivIntroIcon,
                    ivNameIcon, layProfileAction, lblAge, lblBirthday, lblBlog, lblBlogLikeNum,
                    lblContacts, lblEducation, lblHeight, lblIndustry, lblInterest, lblIntro,
                    lblLanguage, lblLocation, lblLoverCriteria, lblName, lblPersonality,
                    lblReligion, lblSalary, lblSex, lblSmoke, lblStar, lblVIPExpireDate, rowAge,
                    rowBirthday, rowBlog, rowBlogContent, rowBlogLikeNum, rowContacts, rowEducation,
                    rowHeight, rowIndustry, rowInterest, rowIntro, rowLanguage, rowLocation,
                    rowLoverCriteria, rowName, rowPersonality, rowReligion, rowSalary, rowSex,
                    rowSmoke, rowStar, rowVIPExpireDate, saveButton, tvAge, tvBirthday, tvBlog,
                    tvContacts, tvEducation, tvFinishProfileBenefit, tvHeight, tvIndustry,
                    tvInterest, tvIntro, tvLanguage, tvLocation, tvLoverCriteria, tvName,
                    tvPersonality, tvReligion, tvRemindProfile, tvSalary, tvSex, tvSmoke, tvStar,
                    tvVIPExpireDate);
        }
        // Reached only through a break, with id holding the lookup that returned null.
        // getResourceName turns that number into a readable name of the form package:id/entry, for
        // example ending in id/btnReport, so the message names the view instead of a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is reported as a NullPointerException carrying the resolved name, for
        // example Missing required view with ID: followed by the package:id/btnReport name.
        // Callers that want to handle a layout that does not match this class must catch
        // NullPointerException, and also ClassCastException for wrong view types.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
