/*
 * Shows one member's profile, with a photo pager, profile fields and the latest blog entry.
 * Another member's profile adds bookmark, report, like and chat actions, while the signed-in
 * member's own profile gets tappable rows that edit fields. onCreate first renders partial data
 * from a static cache, then sends one grouped profile request whose callback passes server data to
 * initMemberProfile to redraw everything. An edit comes back through onActivityResult, which
 * records it in updatingTypeName/updatingVal/updatingKey and sends it through MemberRequest. The
 * finished or error callback then commits or rolls back the shown value and clears that triple.
 * Bookmark and blog-like state change on screen before their requests and are reverted in the
 * error callbacks.
 */
package com.galtetia.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galtetia.app.content.AccountRequest;
import com.galtetia.app.content.Blog;
import com.galtetia.app.content.BlogLikeRequest;
import com.galtetia.app.content.BlogRequest;
import com.galtetia.app.content.BookMarkRequest;
import com.galtetia.app.content.ButtonDrawable;
import com.galtetia.app.content.DataLoader;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.GroupedApiRequest;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.MemberHelper;
import com.galtetia.app.content.MemberRequest;
import com.galtetia.app.content.Notice;
import com.galtetia.app.content.Photo;
import com.galtetia.app.content.PhotoRequest;
import com.galtetia.app.content.ReportUserRequest;
import com.galtetia.app.content.UserBCChat;
import com.galtetia.app.content.UserBCChatRequest;
import com.galtetia.app.content.YesNoHelper;
import com.galtetia.app.content.YesNoRequest;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Localization.LocalizationHelper;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.ETUrlConnection;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.app.framework.connection.authorization.TokenInfo;
import com.galtetia.app.framework.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

/**
 * Every request object built here gets this activity as its delegate, so its success and error
 * callbacks land in the did... methods below. YesNoHelper and NotificationCenter reach it through
 * their own registration calls.
 */
public class MemberProfileActivity extends AppCompatActivity
		implements  MemberRequest.MemberEditDelegate,
				    PhotoRequest.Delegate,
					BlogRequest.Delegate,
					BlogLikeRequest.Delegate,
					MemberRequest.UpdateMemberDetailDelegate,
					BookMarkRequest.UpdateDelegate,
					ReportUserRequest.Delegate,
					YesNoRequest.Delegate,
					UserBCChatRequest.Delegate,
				    AccountRequest.Delegate,
				    YesNoHelper.YesNoHelperDelegate,
                    GroupedApiRequest.Delegate,
					NotificationCenter.Notifiable {

	//AppBarLayout
	private AppBarLayout mAppBarLayout;
	/**
	 * Passed as the parent to the AppBarLayout behavior in setAppBarOffset.
	 */
	private CoordinatorLayout mCoordinatorLayout;
	//Images
	private ArrayList<Photo> arPhotos;
	/**
	 * Stays null until initMemberPhoto runs, which is why onResume checks it before notifying.
	 */
	private ImagePagerAdapter mAdapter;
	/**
	 * Found and wired in initMemberPhoto, and only when the photo list reaches the pager setup.
	 */
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mOnPageChangeListener;
	/**
	 * Shown and attached to the pager only when more than one photo page exists.
	 */
	private ScrollingPagerIndicator mIndicator;
	//Member Info
	private String mMemberKey;
	/**
	 * The server-side key used by the profile, bookmark and blog requests. mMemberKey is the key
	 * used for the temp cache, reports and the chat and blog intents. Both must arrive as intent
	 * extras, or onCreate creates no requests at all.
	 */
	private String mRandomKey;
	private PhotoRequest mPhotoRequest;
	/**
	 * Working copy of the shown member. setProfileInfo merges server data into it, edits update it
	 * on success, and the error callback restores text views from it because it still holds the
	 * old values.
	 */
	private Member mMember;

	//Data
	private static Map<String, Member> tmpData = new LinkedHashMap<>();

	//Action Bar
	private MenuItem mMenuActionChat;
	/**
	 * Both items are assigned in onCreateOptionsMenu, so they are null until the menu is built.
	 * Every use before that point is null-checked.
	 */
	private MenuItem mMenuActionLike;
	//Button BookMark
	private Button btnAddToBookMark;
	/**
	 * Two stacked buttons for the two bookmark states. SetBookMarkIcon shows exactly one of them,
	 * chosen by isBookMarked.
	 */
	private Button btnAddToBookMark_off;
	private Button btnReportUser;

    private Menu mMenu;

	/**
	 * Flipped before the bookmark request is sent. didBookMarkRequest_Error flips it back when the
	 * server rejects the change.
	 */
	private boolean isBookMarked = false;
	private boolean isBlocked = false;
	private BookMarkRequest mBookMarkRequest;
	private ReportUserRequest mReportUserRequest;
	private YesNoRequest mYesNoRequest;
	private UserBCChatRequest mUserBCChatRequest;
    private AccountRequest mAccountRequest;
    private GroupedApiRequest mGroupedApiRequest;
	/**
	 * True only when the signed-in member's pkey equals the userKey extra. It decides editable
	 * rows versus the like, chat and bookmark actions throughout.
	 */
	private boolean isMyProfile = false;
	private BlogRequest mBlogRequest;
	private BlogLikeRequest mBlogLikeRequest;

	//for Update Info
	private AlertDialog.Builder dialog;
	private MemberRequest mUpdateMemberRequest;
	/**
	 * Request codes for startActivityForResult; onActivityResult dispatches on them.
	 * update_profile is the fallback for every selection row that has no code of its own.
	 */
	int update_profile = 1;
	int update_birthday = 2;
	int update_name = 3;
	int update_intro = 4;
	int update_block = 5;
	int update_blog = 6;
	int update_lover_criteria = 7;
	int update_contacts = 8;
	/**
	 * Used when opening BlogActivity. An OK result with this code returns mMemberKey to the caller
	 * and closes this screen.
	 */
	int more_blog = 12;
	/**
	 * Created only for the own profile. RowItemListener passes this listener into each
	 * DatePickerDialog it builds.
	 */
	private DatePickerDialog.OnDateSetListener datePickerDialog;
	/**
	 * Describes the field update currently in flight. A non-empty updatingTypeName blocks further
	 * edits in onActivityResult until a finished or error callback resets all three to empty.
	 */
	private String updatingTypeName = "";
	private String updatingVal = "";
	private String updatingKey = "";
	/**
	 * Starts as the loading placeholder and is switched to the final not-disclosed text once the
	 * grouped profile arrives. hasInvalidField compares it with the loading text to tell whether
	 * the profile has loaded.
	 */
	private String strNotDisclosed = "";
	private String strPlsFillIn = "";

	/**
	 * When true, the next unread-count callback shows the chat-recommend popup once and resets the
	 * flag.
	 */
	private boolean showChatRecommendPopup = false;
    /**
     * Email-confirmation popup built in didBlogLikeRequest_Error. The resend success and error
     * callbacks dismiss it or re-enable its button.
     */
    private PopupWindow pw;
    private Blog latestBlog;
    /**
     * Holds the pkey of the blog entry on screen. It stays "-1" until a blog with non-empty
     * content is rendered, and the like, delete and like-list actions send this value.
     */
    private String latestBlogPkey = "-1";
    /**
     * Email typed into the popup, held between the resend click and its callback. It is stored on
     * the global member only after a successful resend that returns a token.
     */
    private String newEmail = "";
    private boolean _canExitApp = false;


    /**
     * Set to mMemberKey when a bookmark is removed and emptied when one is added. When it is
     * non-empty on leaving, a REMOVE_BOOKMARK notification carries it so other screens can drop
     * this member.
     */
    private String bookmarkMemberKey;

	//floatingactionbutton
	private FloatingActionButton fab_chat;
	/**
	 * The FAB pair mirrors the toolbar like and chat items. The app-bar offset listener shows the
	 * menu items only while the chat FAB is not visible.
	 */
	private FloatingActionButton fab_like;

	/**
	 * True when the screen is opened as a signup step. It shrinks the header, hides the blog and
	 * the criteria and contacts rows, and adds validation before moving on.
	 */
	private boolean isSignup = false;

	/**
	 * Copies the summary fields of a notice into a new Member and caches it by user pkey. The
	 * profile screen can then draw the name, age and photo before the network data arrives.
	 */
	public static void setTempMemberData(Notice tempMember) {

		Member m = new Member();

		m.mPkey = tempMember.mUserPKey;
		m.mName = tempMember.mName;
		m.mAge = tempMember.mAge;
		m.mPhoto = tempMember.mPhoto;
		m.mGender = tempMember.mGender;
        m.mRandomKey = tempMember.mRandomKey;

		setTempMemberData(m);

	};

    /**
     * Same as the Notice overload, but the summary fields come from a blog entry's author.
     */
    public static void setTempMemberData(Blog tempMember) {

        Member m = new Member();

        m.mPkey = tempMember.mUserPKey;
        m.mName = tempMember.mName;
        m.mAge = tempMember.mAge;
        m.mPhoto = tempMember.mPhoto;
        m.mGender = tempMember.mGender;
        m.mRandomKey = tempMember.mRandomKey;

        setTempMemberData(m);

    };

	/**
	 * The map is static, so the entry outlives the activity instance. A second call with the same
	 * pkey replaces the earlier entry.
	 */
	public static void setTempMemberData(Member tempMember) {
		tmpData.put(tempMember.mPkey, tempMember);
	}

	/**
	 * A missing key yields a fresh empty Member instead of null. Callers can therefore read its
	 * fields without a lookup check.
	 */
	public static Member getTempMemberData(String pkey) {
		if(tmpData.containsKey(pkey)) {
			return tmpData.get(pkey);
		} else {
			return new Member();
		}
	}

	/**
	 * Called from onDestroy, so each cache entry lives only as long as one profile screen.
	 */
	public static void removeTempMemberData(String pkey) {
		if(tmpData.containsKey(pkey)) tmpData.remove(pkey);
	}

	public static void clearTempMemberData() {
		tmpData.clear();
	}

	/**
	 * Inflates the layout and registers observers and listeners. It reads the signup, userKey and
	 * randomKey extras, builds the request objects and starts the grouped profile load. It ends by
	 * rendering the cached summary as placeholder content.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_member_profile);

		mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.root_coordinator);
		mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

        // Each of the four registrations is undone by the single removeObserver(this) call in
        // onDestroy.
        NotificationCenter.singleton().addObserver(NotificationCenter.NotificationID.BLOG_LIKE_ADDED, this);
		NotificationCenter.singleton().addObserver(NotificationCenter.NotificationID.FINISH_ACTIVITY, this);
		NotificationCenter.singleton().addObserver(NotificationCenter.NotificationID.BLOG_REMOVED, this);
		NotificationCenter.singleton().addObserver(NotificationCenter.NotificationID.BLOG_ADDED, this);

		// On every collapse or expand step the listener posts a check that runs 250 ms later and
		// reads the chat FAB's visibility at that time. It hides the toolbar like and chat items
		// while the FAB is visible and shows them otherwise, so only one set of these controls is
		// visible.
		mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

				if (fab_chat != null)
					fab_chat.postDelayed(new Runnable() {
						@Override
						public void run() {

							// The own profile keeps both menu items hidden whatever the app bar
							// does.
							if(isMyProfile)
								return;

							if (fab_chat.getVisibility() == View.VISIBLE)
							{
								if (mMenuActionChat != null && mMenuActionChat.isVisible()) mMenuActionChat.setVisible(false);
								if (mMenuActionLike != null && mMenuActionLike.isVisible()) mMenuActionLike.setVisible(false);
							}
							else {
								if (mMenuActionChat != null && !mMenuActionChat.isVisible()) mMenuActionChat.setVisible(true);
								if (mMenuActionLike != null && !mMenuActionLike.isVisible()) mMenuActionLike.setVisible(true);
							}
						}
					}, 250);
			}
		});

		// Both bookmark buttons share one handler. onBookmarkClicked chooses add or remove from
		// isBookMarked, not from the button that was tapped.
		btnAddToBookMark = (Button) findViewById(R.id.btnAddToFav);
		btnAddToBookMark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                onBookmarkClicked();
			}
		});

		btnAddToBookMark_off = (Button) findViewById(R.id.btnAddToFav_off);
		btnAddToBookMark_off.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                onBookmarkClicked();
			}
		});

		// Opens the reason list. The chosen reason returns under update_block, where a non-empty
		// typeKey sends the report.
		btnReportUser = (Button) findViewById(R.id.btnReport);
		btnReportUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(MemberProfileActivity.this, TypeSelectionActivity.class);
				i.putExtra("typeName", "reportuserreason");
				i.putExtra("typeTitle", getResources().getString(R.string.action_report_user));
				startActivityForResult(i, update_block);

			}
		});


		fab_chat = (FloatingActionButton)findViewById(R.id.fab_chat);
		fab_like = (FloatingActionButton)findViewById(R.id.fab_like);

		Display display = getWindowManager().getDefaultDisplay();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Registers with the shared YesNoHelper so like results reach the YesNoHelperAddYesNo...
		// callbacks. The matching removeDelegate is in onDestroy.
		YesNoHelper.getSharedHelper(this).addDelegate(this);

		Intent intent = getIntent();

		// Signup mode needs both the extra to exist and its value to be true.
		isSignup = intent.hasExtra("signup") && intent.getBooleanExtra("signup",false);

		ActionBar actionBar = getSupportActionBar();

		// Outside signup, this adds the up arrow and hides the two signup hint texts.
		if(!isSignup) {
			actionBar.setDisplayHomeAsUpEnabled(true);


			TextView tvFinish = (TextView) findViewById(R.id.tvFinish_profile_benefit);
			tvFinish.setVisibility(View.GONE);

			TextView tvRemind = (TextView) findViewById(R.id.tvRemind_profile);
			tvRemind.setVisibility(View.GONE);

		}

        // A signup screen starts collapsed and not activated; a normal view starts expanded.
        mAppBarLayout.setExpanded(isSignup == false);
		mAppBarLayout.setActivated(isSignup == false);

		if (isSignup) {
			final TypedArray styledAttributes = getWindow().getContext().getTheme().obtainStyledAttributes(
					new int[]{android.R.attr.actionBarSize});

			int actionBarSize = (int) styledAttributes.getDimension(0, 0);
			styledAttributes.recycle();
			int heights = getStatusBarHeight();

		}

		// Posted so it runs after the first layout pass, when the behavior can scroll the app bar.
		// The 2000 px offset is more than the scroll range, so the bar ends fully collapsed.
		mAppBarLayout.post(new Runnable() {
			@Override
			public void run() {

				if (isSignup) {

					setAppBarOffset(2000);
				}
			}
		});


		// Until the server responds, empty fields show the loading text.
		// didGroupedApiRequestGetMemberProfileFinished swaps in the final text.
		strNotDisclosed = getResources().getString(R.string.not_disclosed_loading);
		strPlsFillIn = getResources().getString(R.string.please_fill_in);

		isMyProfile = false;
		// Both keys are cleared first. Requests, mMember and the own-profile check are set up only
		// when both extras arrived.
		mRandomKey = mMemberKey = null;
		if(intent.hasExtra("userKey")) mMemberKey = intent.getStringExtra("userKey");
		if(intent.hasExtra("randomKey")) mRandomKey = intent.getStringExtra("randomKey");

		if(mMemberKey !=null && mRandomKey != null) {

			// Own profile means the signed-in member's pkey equals the userKey extra. Only then is
			// a birthday listener created.
			Member tempMember1 = AppGlobal.mMember();
			if(tempMember1 != null) {
				Intent intent1 = getIntent();
				if(tempMember1.mPkey.equals(intent1.getStringExtra("userKey"))) {
					isMyProfile = true;
					// DatePicker months are zero-based, so the month is incremented before
					// formatting as yyyy-MM-dd with zero padding. For example, year 1995,
					// monthOfYear 2 and day 7 give "1995-03-07". The text view shows the value at
					// once, and the update request follows.
					datePickerDialog = new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

							monthOfYear++;
							TextView tvBirthday = (TextView) findViewById(R.id.tvBirthday);
							updatingTypeName = "birthday";
							updatingVal = String.valueOf(year) + "-" + (monthOfYear < 10 ? "0" : "") + String.valueOf(monthOfYear) + "-" + (dayOfMonth < 10 ? "0" : "") + String.valueOf(dayOfMonth);
							tvBirthday.setText(updatingVal);
							mUpdateMemberRequest.updateMemberDetail("birthday", updatingVal);

						}
					};
				}
			}
			// An empty Member that the later profile callbacks merge server data into.
			mMember = new Member();

            // This one MemberRequest sends every field edit on this screen, and its callbacks go
            // to the didMemberRequest_UpdateMemberDetail... methods.
            mUpdateMemberRequest = new MemberRequest(this);
            mUpdateMemberRequest.mUpdateDelegate = this;

            mGroupedApiRequest = new GroupedApiRequest(this);
            mGroupedApiRequest.mDelegate = this;

            // One grouped call returns member detail, criteria options, latest blog and photo
            // list, and the result is delivered to didGroupedApiRequestGetMemberProfileFinished.
            mGroupedApiRequest.doGetMemberProfile(mRandomKey, isSignup);


            mBookMarkRequest = new BookMarkRequest(this);
			mBookMarkRequest.mUpdateDelegate = this;

			mReportUserRequest = new ReportUserRequest(this);
			mReportUserRequest.mDelegate = this;

			mYesNoRequest = new YesNoRequest(this);
			mYesNoRequest.mDelegate = this;

			mUserBCChatRequest = new UserBCChatRequest(this);
			mUserBCChatRequest.mDelegate = this;

			mAccountRequest = new AccountRequest(this);
			mAccountRequest.mDelegate = this;

			LinearLayout profileLayout = (LinearLayout) findViewById(R.id.layProfileAction);

			// The own profile hides the like and chat FABs and the bookmark and report row.
			// Another member's profile shows them and sets the button icons.
			if(isMyProfile) {

				fab_like.setVisibility(View.GONE);

				fab_chat.setVisibility(View.GONE);

				profileLayout.setVisibility(View.GONE);

			}else {

				fab_like.setVisibility(View.VISIBLE);
				fab_chat.setVisibility(View.VISIBLE);
				profileLayout.setVisibility(View.VISIBLE);

				ButtonDrawable.setDrawableStart(btnAddToBookMark, getResources().getDrawable(R.drawable.bookmark_profile));
				ButtonDrawable.setDrawableStart(btnAddToBookMark_off, getResources().getDrawable(R.drawable.bookmark_profile));
				Drawable img = getResources().getDrawable(R.drawable.ic_report_problem_white_24dp);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					img.setTint(ContextCompat.getColor(this, R.color.white_color));
				} else {
					img.mutate().setColorFilter(ContextCompat.getColor(this, R.color.white_color), PorterDuff.Mode.SRC_IN);
				}
				ButtonDrawable.setDrawableStart(btnReportUser, getResources().getDrawable(R.drawable.ic_report_problem_white_24dp));

			}
			TextView mTitle = (TextView) findViewById(R.id.my_toolbar_title);


			// The save button exists only for signup, where it runs validation and moves on to
			// contact details. Elsewhere it and the title are hidden.
			Button btnSave =  (Button) findViewById(R.id.save_button);
			if(isSignup) {
				btnSave.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {


                        nextStep();
					}
				});
				mTitle.setVisibility(View.VISIBLE);

			}else {
				btnSave.setVisibility(View.GONE);
				mTitle.setVisibility(View.GONE);

			}

			// The blog row is hidden during signup.
			LinearLayout block = (LinearLayout) findViewById(R.id.rowBlog);
			block.setVisibility(!isSignup?View.VISIBLE:View.GONE);

		}

		actionBar.setDisplayShowTitleEnabled(false);


		// Builds a one-photo list from the cached summary, replacing "_s1." with "_s2." in its
		// URL. For example, ".../p_s1.jpg" becomes ".../p_s2.jpg". initMemberPhoto applies the
		// reverse swap when it stores the own main photo.
		ArrayList<Photo> tempPhotoList = new ArrayList<Photo>();


		// Always returns a Member object, either the cached summary or an empty one.
		Member tmp = getTempMemberData(mMemberKey);
		Photo mPhoto = new Photo();
		mPhoto.mPkey = "0";
		mPhoto.mPhotoURL = tmp.mPhoto.replace("_s1.","_s2.");
		mPhoto.mApprovalStatus = "1";
		mPhoto.mMainPhoto = true;
		mPhoto.mCreatedDate = null;
		tempPhotoList.add(mPhoto);


			if(tmp != null) {
            ArrayList<String> arPhoto = new ArrayList<String>();
				arPhoto.add(tmp.mPhoto);

                // This local shadows the mMember field. The cached summary is passed straight to
                // initMemberProfile with an empty Blog and no criteria options, so the screen has
                // content before the grouped response redraws it.
                Member mMember = tmp;
                Blog mLatestBlog = new Blog();

                initMemberProfile(mMember, null, mLatestBlog, tempPhotoList);
        }

	}

    /**
     * Runs validation first. Only when every required field is filled does it open contact editing
     * with the signup flag, leaving this screen on the back stack.
     */
    private void nextStep() {


        if(!hasInvalidField()) {
            Intent intent = new Intent(getApplicationContext(), EditContactInfoActivity.class);
            intent.putExtra("signup", true);
            startActivity(intent);
        }

    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when the
     * identifier is not found.
     */
    public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Feeds a synthetic nested pre-scroll of offsetPx to the app bar's CoordinatorLayout behavior.
	 * The behavior clamps the result to the bar's scroll range. This needs the layout params to
	 * carry an AppBarLayout.Behavior.
	 */
	private void setAppBarOffset(int offsetPx) {
		CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
		AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
		behavior.onNestedPreScroll(mCoordinatorLayout, mAppBarLayout, null, 0, offsetPx, new int[]{0, 0});
	}

	/**
	 * Index 0 is taken as the like item and index 1 as the chat item, following the menu
	 * resource's order. Both start hidden, and the app-bar offset listener reveals them later.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_member_profile, menu);
		mMenuActionChat = menu.getItem(1);
		mMenuActionLike = menu.getItem(0);
        mMenu = menu;

		mMenuActionChat.setVisible(false);
		mMenuActionLike.setVisible(false);

		return true;
	}

	/**
	 * When a bookmark was removed here, this tells other screens before closing.
	 */
	@Override
    public void onBackPressed() {

		if(!TextUtils.isEmpty(bookmarkMemberKey)){
			NotificationCenter.singleton().postNotification(null, NotificationCenter.NotificationID.REMOVE_BOOKMARK, bookmarkMemberKey);

		}
        super.onBackPressed();
    }

	/**
	 * Handles the toolbar actions, and the FAB clicks are routed here as well. Home is blocked
	 * while a required field is empty. Like is sent only while the member is not yet liked. Chat
	 * opens the conversation with the member's key, photo, name, age and random key.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		final int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				if(!hasInvalidField()){

					if(!TextUtils.isEmpty(bookmarkMemberKey)){
						NotificationCenter.singleton().postNotification(null, NotificationCenter.NotificationID.REMOVE_BOOKMARK, bookmarkMemberKey);

					}
					finish();

				    }
				return true;

			case R.id.action_like:

				if(mMember != null && !mMember.mIsLiked)
					YesNoHelper.getSharedHelper(MemberProfileActivity.this).addYesNo(mMember, true, false);

				return true;

			case R.id.action_chat:


				Intent intent = new Intent(this, ChatDetailActivity.class);

				intent.putExtra("memberKey", mMember.mPkey);
				intent.putExtra("memberPhoto", mMember.mPhoto);
				intent.putExtra("memberName", mMember.mName);
				intent.putExtra("memberAge", mMember.mAge);
				intent.putExtra("randomKey", mMember.mRandomKey);

				startActivity(intent);

				return true;



		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Adding a bookmark updates the icon at once and clears bookmarkMemberKey before the request.
	 * Removing asks for confirmation first, then records the member key for the exit notification.
	 * In both cases an error callback reverses the change.
	 */
	public void onBookmarkClicked(){

        if ( !isBookMarked ) {

			isBookMarked = true;
			bookmarkMemberKey = "";
            SetBookMarkIcon();

			mBookMarkRequest.addBookMark(mRandomKey);

            SetBookMarkIcon();
        }
        else {

            new AlertDialog.Builder(MemberProfileActivity.this, R.style.Theme_AppCompat_Light_Dialog)
                    .setTitle(getResources().getString(R.string.remove_bookmark_title))
                    .setMessage(getResources().getString(R.string.remove_bookmark_content))
                    .setPositiveButton(getResources().getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

							bookmarkMemberKey = mMemberKey;
                            isBookMarked = false;
                            SetBookMarkIcon();

                            mBookMarkRequest.removeBookMark(mRandomKey);

                            SetBookMarkIcon();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.Cancel), null)
                    .show();
        }

    }

	/**
	 * Makes this activity the current one for YesNoHelper. It also refreshes the photo adapter
	 * when one exists so its pages are rebuilt.
	 */
	@Override
	public void onResume() {
		super.onResume();

		AppPixel.setScreenName(this, "MemberProfileActivity");
		YesNoHelper.getSharedHelper(this).setCurrentActivity(this);

		if(mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Unregisters from YesNoHelper and NotificationCenter and drops this member's cache entry, so
	 * a later visit starts from fresh data.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		YesNoHelper.getSharedHelper(this).removeDelegate(this);
		NotificationCenter.singleton().removeObserver(this);

		removeTempMemberData(mMemberKey);
	}

	/**
	 * One listener serves every editable profile row. The birthday row opens a date picker in
	 * place. Every other row starts an edit activity whose request code tells onActivityResult
	 * which field came back.
	 */
	class RowItemListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			if(v.getId() == R.id.rowBirthday) {

				final Calendar c = Calendar.getInstance();
				
				// An empty birthday, or one starting with "1900", counts as unset, matching
				// hasInvalidField, and the picker opens 18 years before today. Otherwise the
				// yyyy-MM-dd parts are parsed, with the month reduced by one for Calendar. For
				// example, "1990-07-15" becomes YEAR 1990, MONTH 6, DATE 15.
				if(mMember.mBirthday == null || mMember.mBirthday.trim().isEmpty() || mMember.mBirthday.trim().startsWith("1900")){
					c.add(Calendar.YEAR, -18);//Default
				} else {
					String[] t1 = mMember.mBirthday.split(Pattern.quote("-"));
					c.set(Calendar.YEAR, Integer.parseInt(t1[0]));
					c.set(Calendar.MONTH, Integer.parseInt(t1[1])-1);
					c.set(Calendar.DATE, Integer.parseInt(t1[2]));
				}

				// The activity's listener field is passed in, so the chosen date goes through
				// onDateSet in onCreate, not through this local.
				DatePickerDialog datePickerDialog = new DatePickerDialog(MemberProfileActivity.this, R.style.DatePickerDialogTheme, MemberProfileActivity.this.datePickerDialog, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

				// The latest selectable date is today minus 18 years, so a birthday under 18
				// cannot be chosen.
				Calendar mCalendar = Calendar.getInstance();
				mCalendar.add(Calendar.YEAR, -18);

				c.set(Calendar.HOUR_OF_DAY, c.getMaximum(Calendar.HOUR_OF_DAY));
				c.set(Calendar.MINUTE, c.getMaximum(Calendar.MINUTE));
				c.set(Calendar.SECOND, c.getMaximum(Calendar.SECOND));
				c.set(Calendar.MILLISECOND, c.getMaximum(Calendar.MILLISECOND));

				datePickerDialog.getDatePicker().setMaxDate(mCalendar.getTimeInMillis());

				// The earliest selectable date is today minus 71 years plus one day, at the start
				// of that day. A person turning 71 today is therefore out of range, and the oldest
				// choice is 70.
				Calendar mCalendar1 = Calendar.getInstance();
				mCalendar1.add(Calendar.YEAR, -71);
				mCalendar1.add(Calendar.DAY_OF_MONTH, 1);

				mCalendar1.set(Calendar.HOUR_OF_DAY, mCalendar1.getMinimum(Calendar.HOUR_OF_DAY));
				mCalendar1.set(Calendar.MINUTE, mCalendar1.getMinimum(Calendar.MINUTE));
				mCalendar1.set(Calendar.SECOND, mCalendar1.getMinimum(Calendar.SECOND));
				mCalendar1.set(Calendar.MILLISECOND, mCalendar1.getMinimum(Calendar.MILLISECOND));
				datePickerDialog.getDatePicker().setMinDate(mCalendar1.getTimeInMillis());

				datePickerDialog.show();


			} else {
				// The target activity depends on the row. Name and intro use the text editor,
				// criteria and contacts have their own screens, and every other row falls through
				// to the selection list.
				Intent intent;

				if(v.getId() == R.id.rowName) {
					intent = new Intent(v.getContext(), ProfileTextEditActivity.class);

				} else if(v.getId() == R.id.rowIntro) {
					intent = new Intent(v.getContext(), ProfileTextEditActivity.class);

				}else if(v.getId() == R.id.rowLoverCriteria) {

					intent = new Intent(v.getContext(), LoverCriteriaActivity.class);

				}else if(v.getId() == R.id.rowContacts) {

					intent = new Intent(v.getContext(), EditContactInfoActivity.class);
				}
				else if(v.getId() == R.id.rowBirthday) {
					intent = new Intent(v.getContext(), CalendarActivity.class);

				} else {

					intent = new Intent(v.getContext(), TypeSelectionActivity.class);
				}

				// Name and intro pass the current text, sent empty when it is the not-disclosed
				// text, plus the pending unapproved value and its approval flag. Selection rows
				// pass typeName, the current key and a title. Industry, salary, education, height
				// and religion also allow an empty choice labelled with dun_display.
				switch (v.getId()) {
					case R.id.rowName:
						intent.putExtra("valName", "name");
						intent.putExtra("displayVal", !mMember.mName.equals(strNotDisclosed) ? mMember.mName : "");
						intent.putExtra("tempVal", mMember.mTempName);
						intent.putExtra("valApproved", mMember.mNameApproved);
						break;
					case R.id.rowBirthday:
						intent.putExtra("typeName", "birthday");
						intent.putExtra("typeVal", mMember.mBirthday);
						intent.putExtra("typeTitle", getResources().getString(R.string.birthday));
						break;
					case R.id.rowSex:
						intent.putExtra("typeName", "gender");
						intent.putExtra("typeKey", mMember.mGender);
						intent.putExtra("typeTitle", getResources().getString(R.string.gender));
						break;
					case R.id.rowIndustry:
						intent.putExtra("typeName", "occupation");
						intent.putExtra("emptySelectionVal", getResources().getString(R.string.dun_display));
						intent.putExtra("typeKey", mMember.mIndustryKey);
						intent.putExtra("typeTitle", getResources().getString(R.string.industry));
						break;
					case R.id.rowSalary:
						intent.putExtra("emptySelectionVal", getResources().getString(R.string.dun_display));
						intent.putExtra("typeName", "salary");
						intent.putExtra("typeKey", mMember.mSalaryKey);
						intent.putExtra("typeTitle", getResources().getString(R.string.salary));
						break;
					case R.id.rowEducation:
						intent.putExtra("typeName", "educationlevel");
						intent.putExtra("emptySelectionVal", getResources().getString(R.string.dun_display));
						intent.putExtra("typeKey", mMember.mEducationLevelKey);
						intent.putExtra("typeTitle", getResources().getString(R.string.educationlv));
						break;
					case R.id.rowLocation:
						intent.putExtra("typeName", "location");
						intent.putExtra("typeKey", mMember.mLocationKey);
						intent.putExtra("typeTitle", getResources().getString(R.string.location));
						break;
					case R.id.rowHeight:
						intent.putExtra("emptySelectionVal", getResources().getString(R.string.dun_display));
						intent.putExtra("typeName", "height");
						intent.putExtra("typeKey", mMember.mHeightKey);
						intent.putExtra("typeTitle", getResources().getString(R.string.height));
						break;
					case R.id.rowPersonality:
						intent.putExtra("typeName", "personality");
						intent.putExtra("typeKey", mMember.mPersonalityKey);
						intent.putExtra("typeTitle", getResources().getString(R.string.personality));
						break;
					case R.id.rowLanguage:
						intent.putExtra("typeName", "language");
						intent.putExtra("typeKey", mMember.mLanguageKey);
						intent.putExtra("typeTitle", getResources().getString(R.string.language));
						break;
					case R.id.rowInterest:
						intent.putExtra("typeName", "interest");
						intent.putExtra("typeKey", mMember.mInterestKey);
						intent.putExtra("typeTitle", getResources().getString(R.string.interest));
						break;
					case R.id.rowSmoke:
						intent.putExtra("typeName", "smoke");
						intent.putExtra("typeKey", mMember.mSmokeKey);
						intent.putExtra("typeTitle", getResources().getString(R.string.smoke));
						break;
					case R.id.rowReligion:
						intent.putExtra("emptySelectionVal", getResources().getString(R.string.dun_display));
						intent.putExtra("typeName", "religion");
						intent.putExtra("typeKey", mMember.mReligionKey);
						intent.putExtra("typeTitle", getResources().getString(R.string.religion));
						break;
					case R.id.rowIntro:
						intent.putExtra("valName", "intro");
						intent.putExtra("displayVal", !mMember.mInfo.equals(strNotDisclosed) ? mMember.mInfo : "");
						intent.putExtra("tempVal", mMember.mTempProfile);
						intent.putExtra("valApproved", mMember.mProfileApproved);
						break;
					case R.id.rowLoverCriteria:
						intent.putExtra("ageFrom", mMember.mAgeFrom);
						intent.putExtra("ageFromKey", mMember.mAgeFromKey);
						intent.putExtra("ageTo", mMember.mAgeTo);
						intent.putExtra("ageToKey", mMember.mAgeToKey);
						intent.putExtra("heightFrom", mMember.mHeightFrom);
						intent.putExtra("heightFromKey", mMember.mHeightFromKey);
						intent.putExtra("heightTo", mMember.mHeightTo);
						intent.putExtra("heightToKey", mMember.mHeightToKey);
						intent.putExtra("loverCriteria", mMember.mLoverCriteria);
						intent.putExtra("loverCriteriaKey", mMember.mLoverCriteriaKey);
						break;
				}

				// getActivity unwraps the view's context to find the activity that receives the
				// result. Rows without their own code use update_profile. For example, the salary
				// row returns under update_profile and reaches the "salary" case in
				// onActivityResult.
				getActivity(v).startActivityForResult(intent, v.getId() == R.id.rowBirthday ? update_birthday :
						v.getId() == R.id.rowName ? update_name :
								v.getId() == R.id.rowIntro ? update_intro :
										v.getId() == R.id.rowContacts ? update_contacts :
										v.getId() == R.id.rowLoverCriteria ? update_lover_criteria : update_profile);
			}
		}
	}

	/**
	 * Runs when the server accepts the update recorded in the pending triple. The text view
	 * already shows the new value, so this only commits it to mMember. For gender, height,
	 * industry, location and birthday it also commits to the saved global member. It ends by
	 * clearing the triple so the next edit is accepted.
	 */
	@Override
	public void didMemberRequest_UpdateMemberDetailFinished() {

		if (!updatingTypeName.isEmpty()) {
			// When the submitted name equals the current name nothing is pending, so the icon is
			// hidden and the name is marked approved. Otherwise the value waits as mTempName with
			// an info icon. During signup the global member takes the new name directly.
			if (updatingTypeName.equals("name")) {

				if (mMember.mName.equals(updatingVal)) {
					ImageView ivNameIcon = (ImageView) findViewById(R.id.ivNameIcon);
					ivNameIcon.setVisibility(View.GONE);

					mMember.mTempName = "";
					mMember.mNameApproved = "True";
				} else {
					mMember.mTempName = updatingVal;
					mMember.mNameApproved = "";

					ImageView ivNameIcon = (ImageView) findViewById(R.id.ivNameIcon);
					ivNameIcon.setVisibility(View.VISIBLE);
					ivNameIcon.setImageResource(R.drawable.ic_info_outline_white_24dp);
					ivNameIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
				}

                if(isSignup)
                {
                    AppGlobal.mMember().mName = updatingVal;

                    Member.SaveProfile(this, AppGlobal.mMember());
                }

			} else if (updatingTypeName.equals("gender")) {
				TextView tvSex = (TextView) findViewById(R.id.tvSex);
				mMember.mGender = updatingKey;

                // The global copy keeps only a real key and stores "" for an empty key, for "null"
                // or for the not-disclosed text.
                AppGlobal.mMember().mGender =
                        updatingKey != null && !updatingKey.isEmpty() && !updatingKey.equals("null") &&
                                !updatingKey.equals(strNotDisclosed) ?
                                updatingKey : "";

                Member.SaveProfile(this, AppGlobal.mMember());

			} else if (updatingTypeName.equals("intro")) {
				// An empty or unchanged intro leaves nothing pending. An empty one is shown and
				// stored as the not-disclosed text, and a changed one waits as mTempProfile with
				// an info icon.
				if(updatingVal.trim().isEmpty() || mMember.mInfo.equals(updatingVal))
				{
					ImageView ivIntroIcon = (ImageView) findViewById(R.id.ivIntroIcon);
					ivIntroIcon.setVisibility(View.GONE);

					mMember.mTempProfile = "";
					mMember.mProfileApproved = "True";

                    if(updatingVal.trim().isEmpty()) {
                        mMember.mInfo = strNotDisclosed;
                        TextView tvIntro = (TextView) findViewById(R.id.tvIntro);
                        tvIntro.setText(strNotDisclosed);
                    }

                } else {
					mMember.mTempProfile = updatingVal;
					mMember.mProfileApproved = "";

					ImageView ivIntroIcon = (ImageView) findViewById(R.id.ivIntroIcon);
					ivIntroIcon.setVisibility(View.VISIBLE);
					ivIntroIcon.setImageResource(R.drawable.ic_info_outline_white_24dp);
					ivIntroIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
				}
			} else if (updatingTypeName.equals("height")) {
				TextView tvHeight = (TextView) findViewById(R.id.tvHeight);
				mMember.mHeight = updatingVal;
				mMember.mHeightKey = updatingKey;

                // Same normalisation as gender. The saved global height holds "" instead of a
                // placeholder or the literal "null".
                AppGlobal.mMember().mHeight =
                        updatingVal != null && !updatingVal.isEmpty() && !updatingVal.equals("null") &&
                                !updatingVal.equals(strNotDisclosed) ?
                                updatingVal : "";
                Member.SaveProfile(this, AppGlobal.mMember());

			} else if (updatingTypeName.equals("smoke")) {
				TextView tvSmoke = (TextView) findViewById(R.id.tvSmoke);
				mMember.mSmoke = updatingVal;
				mMember.mSmokeKey = updatingKey;
			} else if (updatingTypeName.equals("occupation")) {
				TextView tvIndustry = (TextView) findViewById(R.id.tvIndustry);
				mMember.mIndustry = updatingVal;
				mMember.mIndustryKey = updatingKey;

                AppGlobal.mMember().mIndustry =
                        updatingVal != null && !updatingVal.isEmpty() && !updatingVal.equals("null") &&
                                !updatingVal.equals(strNotDisclosed) ?
                                updatingVal : "";
                Member.SaveProfile(this, AppGlobal.mMember());

			} else if (updatingTypeName.equals("educationlevel")) {
				TextView tvEducation = (TextView) findViewById(R.id.tvEducation);
				mMember.mEducationLevel = updatingVal;
				mMember.mEducationLevelKey = updatingKey;
			} else if (updatingTypeName.equals("location")) {
				TextView tvLocation = (TextView) findViewById(R.id.tvLocation);
				mMember.mLocation = updatingVal;
				mMember.mLocationKey = updatingKey;

                AppGlobal.mMember().mLocation =
                        updatingVal != null && !updatingVal.isEmpty() && !updatingVal.equals("null") &&
                                !updatingVal.equals(strNotDisclosed) ?
                                updatingVal : "";
                Member.SaveProfile(this, AppGlobal.mMember());

                // Location is part of the header title, so the title is rebuilt as "name (age)
                // location".
                CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);

                collapsingToolbarLayout.setTitle(mMember.mName + " (" + mMember.mAge + ") " + mMember.mLocation);
			} else if (updatingTypeName.equals("personality")) {
				TextView tvPersonality = (TextView) findViewById(R.id.tvPersonality);
				mMember.mPersonality = updatingVal;
				mMember.mPersonalityKey = updatingKey;
			} else if (updatingTypeName.equals("religion")) {
				TextView tvReligion = (TextView) findViewById(R.id.tvReligion);
				mMember.mReligion = updatingVal;
				mMember.mReligionKey = updatingKey;
			} else if (updatingTypeName.equals("salary")) {
				TextView tvSalary = (TextView) findViewById(R.id.tvSalary);
				mMember.mSalary = updatingVal;
				mMember.mSalaryKey = updatingKey;
			} else if (updatingTypeName.equals("language")) {
				TextView tvLanguage = (TextView) findViewById(R.id.tvLanguage);
				mMember.mLanguage = updatingVal;
				mMember.mLanguageKey = updatingKey;

				// Changing language clears the DataLoader's listing type and cached data and flags
				// the current page to reload.
				DataLoader.clearListingType();
				DataLoader.SharedLoader(this).clearAllData();
				AppGlobal.isReloadCurrentPage = true;
			} else if (updatingTypeName.equals("interest")) {
				TextView tvInterest = (TextView) findViewById(R.id.tvInterest);
				mMember.mInterest = updatingVal;
				mMember.mInterestKey = updatingKey;
			} else if (updatingTypeName.equals("birthday")) {
				TextView tvBirthday = (TextView) findViewById(R.id.tvBirthday);
				Calendar c = Calendar.getInstance();

				String[] t1 = updatingVal.split(Pattern.quote("-"));

				c.set(Calendar.YEAR, Integer.parseInt(t1[0]));
				c.set(Calendar.MONTH, Integer.parseInt(t1[1])-1);
				c.set(Calendar.DATE, Integer.parseInt(t1[2]));

				Calendar d = Calendar.getInstance();
				int age = d.get(Calendar.YEAR) - c.get(Calendar.YEAR);
				if (d.get(Calendar.DAY_OF_YEAR) < c.get(Calendar.DAY_OF_YEAR)) {
					age--;
				}

				mMember.mBirthday = updatingVal;
				mMember.mAge = String.valueOf(age);

                AppGlobal.mMember().mBirthday = updatingVal;
                AppGlobal.mMember().mAge = String.valueOf(age);

                Member.SaveProfile(this, AppGlobal.mMember());


				CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
				collapsingToolbarLayout.setTitle(mMember.mName + " (" + mMember.mAge + ") " + mMember.mLocation);
			}

			// Clearing the triple lets onActivityResult accept the next edit.
			updatingTypeName = "";
			updatingVal = "";
			updatingKey = "";
		}
	}

	/**
	 * On failure, each selection field's text view is reset from mMember, which still holds the
	 * old value because the finished callback did not run. Name and intro have no branch because
	 * their text views were not changed beforehand. The pending triple is then cleared.
	 */
	@Override
	public void didMemberRequest_UpdateMemberDetail_Error(MemberRequest request,int requestType ,String message,
														  ETConnection.ConnectionErrorType errorType,int connectionResponseCode) {

		if (!updatingTypeName.isEmpty()) {
			if (updatingTypeName.equals("gender")) {
				TextView tvSex = (TextView) findViewById(R.id.tvSex);
                // Gender is shown as the localized female or male label for a stored key, or as
                // the not-disclosed text when nothing is stored.
                tvSex.setText(mMember.mGender != null && !mMember.mGender.trim().isEmpty() && !mMember.mGender.trim().equals(strNotDisclosed) ?
                        (mMember.mGender.toLowerCase().trim().equals("female") ? getResources().getString(R.string.female) : getResources().getString(R.string.male)) : strNotDisclosed);
			} else if (updatingTypeName.equals("height")) {
				TextView tvHeight = (TextView) findViewById(R.id.tvHeight);
				tvHeight.setText(mMember.mHeight);
			} else if (updatingTypeName.equals("smoke")) {
				TextView tvSmoke = (TextView) findViewById(R.id.tvSmoke);
				tvSmoke.setText(mMember.mSmoke);
			} else if (updatingTypeName.equals("occupation")) {
				TextView tvIndustry = (TextView) findViewById(R.id.tvIndustry);
				tvIndustry.setText(mMember.mIndustry);
			} else if (updatingTypeName.equals("educationlevel")) {
				TextView tvEducation = (TextView) findViewById(R.id.tvEducation);
				tvEducation.setText(mMember.mEducationLevel);
			} else if (updatingTypeName.equals("location")) {
				TextView tvLocation = (TextView) findViewById(R.id.tvLocation);
				tvLocation.setText(mMember.mLocation);
			} else if (updatingTypeName.equals("personality")) {
				TextView tvPersonality = (TextView) findViewById(R.id.tvPersonality);
				tvPersonality.setText(mMember.mPersonality);
			} else if (updatingTypeName.equals("religion")) {
				TextView tvReligion = (TextView) findViewById(R.id.tvReligion);
				tvReligion.setText(mMember.mReligion);
			} else if (updatingTypeName.equals("salary")) {
				TextView tvSalary = (TextView) findViewById(R.id.tvSalary);
				tvSalary.setText(mMember.mSalary);
			} else if (updatingTypeName.equals("language")) {
				TextView tvLanguage = (TextView) findViewById(R.id.tvLanguage);
				tvLanguage.setText(mMember.mLanguage);
			} else if (updatingTypeName.equals("interest")) {
				TextView tvInterest = (TextView) findViewById(R.id.tvInterest);
				tvInterest.setText(mMember.mInterest);
			} else if (updatingTypeName.equals("birthday")) {
				TextView tvBirthday = (TextView) findViewById(R.id.tvBirthday);
				tvBirthday.setText(mMember.mBirthday);
			}

			updatingTypeName = "";
			updatingVal = "";
			updatingKey = "";
		}

		// When GeneralHelper.isForceReLogin returns true, no error dialog is shown here.
		if(!GeneralHelper.isForceReLogin(this, errorType)) {

			String showMsg =
					AppGlobal.showErrorMeesageWithType(MemberProfileActivity.this,
							message, errorType, MemberProfileActivity.this,request,requestType,connectionResponseCode );


			AppGlobal.showAlertConfirmOnly(MemberProfileActivity.this,
                    showMsg, null);

		}
	}

	/**
	 * The server confirmed the add, so the state set before the request is re-applied.
	 */
	@Override
	public void didBookMarkRequest_AddFinished(String message) {

		isBookMarked = true;
		SetBookMarkIcon();
	}

	@Override
	public void didBookMarkRequest_RemoveFinished(String message) {

		isBookMarked = false;
		SetBookMarkIcon();
	}

	/**
	 * Restores the state from before the tap. A failed removal turns back into a bookmark, so
	 * bookmarkMemberKey is cleared and no REMOVE_BOOKMARK is sent on exit. For example, remove →
	 * isBookMarked false and key set → error → true and key "".
	 */
	@Override
	public void didBookMarkRequest_Error(BookMarkRequest request,int requestType ,String message,
										 ETConnection.ConnectionErrorType errorType,int connectionResponseCode) {

		isBookMarked = !isBookMarked;
		if(isBookMarked) bookmarkMemberKey = "";
		SetBookMarkIcon();

		if(!GeneralHelper.isForceReLogin(this, errorType)) {

			String showMsg =
					AppGlobal.showErrorMeesageWithType(MemberProfileActivity.this,
							message, errorType, MemberProfileActivity.this,request,requestType,connectionResponseCode );


			AppGlobal.showAlertConfirmOnly(MemberProfileActivity.this,
                    showMsg, null);

		}
	}

	/**
	 * INVISIBLE keeps the hidden button's space in the layout, so the visible one does not move
	 * when the state changes.
	 */
	private void SetBookMarkIcon()
	{
		btnAddToBookMark.setVisibility(isBookMarked ? View.INVISIBLE : View.VISIBLE);
        btnAddToBookMark_off.setVisibility(isBookMarked ? View.VISIBLE : View.INVISIBLE);

		int version = android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * A missing server message is replaced with the stock success text. Closing the dialog
	 * broadcasts FINISH_ACTIVITY and finishes this screen. This activity observes that same
	 * notification as well.
	 */
	@Override
	public void didReportUserRequest_AddFinished(String message) {
		isBlocked = true;
		int version = android.os.Build.VERSION.SDK_INT;
		if (message == null || message.trim().isEmpty()) {
			message = getResources().getString(R.string.report_user_success_msg);
		}

		dialog = new AlertDialog.Builder(MemberProfileActivity.this, R.style.Theme_AppCompat_Light_Dialog)
				.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title))
				.setMessage(message)
				.setPositiveButton(getResources().getString(R.string.Confirm), null)
		;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				NotificationCenter.singleton().postNotification(null, NotificationCenter.NotificationID.FINISH_ACTIVITY, null);
				MemberProfileActivity.this.finish();
			}
		});

		dialog.show();


	}

	@Override
	public void didReportUserRequest_Error(ReportUserRequest request,int requestType ,String message,
										   ETConnection.ConnectionErrorType errorType,int connectionResponseCode) {

		if(!GeneralHelper.isForceReLogin(this, errorType)) {

			String showMsg =
    AppGlobal.showErrorMeesageWithType(MemberProfileActivity.this,
							message, errorType, MemberProfileActivity.this,request,requestType,connectionResponseCode );


AppGlobal.showAlertConfirmOnly(MemberProfileActivity.this,
                    showMsg, null);

        }
    }

	@Override
	public void didYesNoRequest_ClickYesNoListFinished(boolean alreadyReceiveChatBefore, int showPopUpType) {

	}

	/**
	 * A click request with popup type 3 shows the upload-photo reminder in place of the error
	 * text.
	 */
	@Override
	public void didYesNoRequest_Error(YesNoRequest request,int requestType ,String message, int redirectActionType,int showPopUpType,
									  ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {

		if(!GeneralHelper.isForceReLogin(this, errorType)) {

			if(requestType == YesNoRequest.YesNoRequestType_Click && showPopUpType == 3){
				GeneralHelper.showUploadPhotoReminderPopUp(MemberProfileActivity.this, getWindow().getDecorView());
			}
			else{

				String showMsg =
						AppGlobal.showErrorMeesageWithType(MemberProfileActivity.this, message, errorType, MemberProfileActivity.this,request,requestType,connectionResponseCode );

				AppGlobal.showAlertConfirmOnly(MemberProfileActivity.this,
						showMsg, null);

			}

		}

	}

	/**
	 * Opens the chat-content screen only when the server asks for it. Every extra is a string, or
	 * a boolean for autoSelectFirstMsg. A missing setting or a literal "null" becomes "" for
	 * message and template, while approval status falls back to the string "null".
	 */
	@Override
	public void didUserBCChatRequest_FillContentPopUpFinished(UserBCChat setting, boolean notShowSelectMessage, boolean showFillContentPopUp){


		if(showFillContentPopUp){
			Intent intent = new Intent(MemberProfileActivity.this, UserBCChatActivity.class);

			intent.putExtra("comeFrom", String.valueOf(0));
			intent.putExtra("notShowSelectMessage", String.valueOf(notShowSelectMessage));
			intent.putExtra("customMessage",
					(setting != null && setting.mCustomMessage != null && !setting.mCustomMessage.equals("null")) ?
					setting.mCustomMessage : "");
			intent.putExtra("templateKey",
					(setting != null && setting.mTemplateKey != null && !setting.mTemplateKey.equals("null")) ?
					setting.mTemplateKey : "");
			intent.putExtra("approvalStatus",
					(setting != null && setting.mApprovalStatus != null) ? setting.mApprovalStatus : "null");

			intent.putExtra("autoSelectFirstMsg", setting != null ? setting.mAutoSelectFirstMsg : false);
			startActivity(intent);
		}

	}

	@Override
	public void didUserBCChatRequest_Error(UserBCChatRequest request,int requestType ,String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {

		if(!GeneralHelper.isForceReLogin(this, errorType)) {

			String showMsg =
    AppGlobal.showErrorMeesageWithType(MemberProfileActivity.this,
							message, errorType, MemberProfileActivity.this,request,requestType,connectionResponseCode );


AppGlobal.showAlertConfirmOnly(MemberProfileActivity.this,
                    showMsg, null);

        }
    }

        @Override
	public void didBlogRequest_GetListFinished(BlogRequest request, ArrayList<Blog> arBlog, String txtLastPkey, boolean hasMore) {

	}

	/**
	 * Broadcasts the like with the blog's pkey. This activity also receives it in onNotification,
	 * which commits the like to latestBlog and redraws the row.
	 */
	@Override
	public void didBlogLikeRequest_AddFinished(String message) {

        NotificationCenter.singleton().postNotification(null, NotificationCenter.NotificationID.BLOG_LIKE_ADDED, latestBlogPkey);
    }

	@Override
	public void didBlogLikeRequest_GetMemberListFinished(ArrayList<Member> mList) {

	}

	/**
	 * An add-like request with popup type 5 shows the email-confirmation popup in place of an
	 * error dialog. Any add-like failure then undoes the screen's earlier change by re-enabling
	 * the button and lowering the shown count by one.
	 */
	@Override
	public void didBlogLikeRequest_Error(BlogLikeRequest request, ETUrlConnection connection, int requestType,String message, int redirectActionType, int showPopUpType,
										 ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {

		if(requestType == BlogLikeRequest.BlogLikeRequestType_AddBlogLike && showPopUpType == 5){

			LayoutInflater layoutInflater
					= (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			final View popupView = layoutInflater.inflate(R.layout.email_confirm_reminder_popup, null, false);
			final TextView tvEmail = (TextView) popupView.findViewById(R.id.txtEmail);
			Button btnResend = (Button)popupView.findViewById(R.id.btnResend);
			ImageButton btnClose = (ImageButton)popupView.findViewById(R.id.btnClose);

            // A focusable popup covering the whole window. It is shown only if the activity is not
            // finishing, but its listeners are still wired either way.
            pw = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    true);

            if (!isFinishing()) {
                pw.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            } else
            {
                Log.d("PopupWindow", "Activity is destroyed. Not showing...");
            }

			tvEmail.setText(AppGlobal.mMember().mEmail);
			btnResend.setFocusable(true);
			// Disables the button and sends the email currently typed in the popup. The success or
			// error callback re-enables the button or closes the popup.
			btnResend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					((Button)pw.getContentView().findViewById(R.id.btnResend)).setEnabled(false);
					newEmail = ((TextView) pw.getContentView().findViewById(R.id.txtEmail)).getText().toString();
					mAccountRequest.doResendEmailConfirmation(newEmail);

				}

			});

			btnClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					pw.dismiss();
				}

			});

			// Tapping the dimmed background dismisses the popup. The inner card gets a null click
			// listener, which still makes it clickable, so taps on the card are consumed and do
			// not dismiss the popup.
			LinearLayout ll = (LinearLayout) popupView.findViewById(R.id.popup_bg);
			ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					pw.dismiss();
				}

			});

			LinearLayout ll1 = (LinearLayout) popupView.findViewById(R.id.popup_parent);
			ll1.setOnClickListener(null);

			// The clickable span, accent colour and underline cover the first occurrence of the
			// push phrase inside the full question text.
			String txtQA = getResources().getString(R.string.email_confirm_popup_qa);
			String txtQA1 = getResources().getString(R.string.email_confirm_popup_qa_push);

			int ind1 = txtQA.indexOf(txtQA1);

			SpannableString ss1=  new SpannableString(txtQA);
			ClickableSpan ts = new ClickableSpan() {

				@Override

				public void onClick(View widget) {					//open the email confirmation FAQ answer

					Intent i = new Intent(MemberProfileActivity.this, FAQAnsActivity.class);
					i.putExtra("question", AppGlobal.getEmailConfirmFAQ("question", "Question"));
					i.putExtra("questionKey", AppGlobal.getEmailConfirmFAQ("questionKey", "7"));
					startActivity(i);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);

				}
			};
			ss1.setSpan(ts, ind1, ind1+txtQA1.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), ind1, ind1+txtQA1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss1.setSpan(new UnderlineSpan(), ind1, ind1+txtQA1.length(),0);
			((TextView) popupView.findViewById(R.id.tvConfirmQA)).setText(ss1);
			((TextView) popupView.findViewById(R.id.tvConfirmQA)).setMovementMethod(LinkMovementMethod.getInstance());

			// Returns true for every key, so the popup consumes all key events, and back also
			// dismisses it.
			pw.getContentView().setFocusableInTouchMode(true);
			pw.getContentView().setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					if(keyCode == KeyEvent.KEYCODE_BACK){
						pw.dismiss();
					}
					return true;
				}
			});

		}

		// The count is parsed from the label by removing the suffix text. For example, "6" plus
		// the suffix becomes 5 plus the suffix.
		if(requestType == BlogLikeRequest.BlogLikeRequestType_AddBlogLike) {
			//revert the change
			((ImageButton) findViewById(R.id.ibtn_like)).setEnabled(true);
			((ImageButton) findViewById(R.id.ibtn_like)).setColorFilter(ContextCompat.getColor(this, R.color.toggle_off));
			((TextView) findViewById(R.id.lblBlogLikeNum)).setText((Integer.parseInt(((TextView) findViewById(R.id.lblBlogLikeNum)).getText().toString().replace(getResources().getString(R.string.blog_like_num_msg), "").trim()) - 1) + getResources().getString(R.string.blog_like_num_msg));

			// The like-list link stays only on the own profile and only while the corrected count
			// is above zero.
			if (isMyProfile && (Integer.parseInt(((TextView) findViewById(R.id.lblBlogLikeNum)).getText().toString().replace(getResources().getString(R.string.blog_like_num_msg), "").trim()) > 0)) {
				((TextView) findViewById(R.id.lblBlogLikeNum)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(v.getContext(), BlogLikeMemberListActivity.class);
						i.putExtra("blogPkey", latestBlogPkey);
						v.getContext().startActivity(i);
					}
				});
			} else {
				((TextView) findViewById(R.id.lblBlogLikeNum)).setOnClickListener(null);
			}
		}

		if(!GeneralHelper.isForceReLogin(this, errorType)) {

			if(!(requestType == BlogLikeRequest.BlogLikeRequestType_AddBlogLike && showPopUpType == 5)) {
			String showMsg =
    AppGlobal.showErrorMeesageWithType(MemberProfileActivity.this,
								message, errorType, MemberProfileActivity.this,request,requestType,connectionResponseCode );

AppGlobal.showAlertConfirmOnly(MemberProfileActivity.this,
									showMsg, null);
			}
        }
    }

	@Override
	public void didAccountRequest_LoginFinished(TokenInfo token) {

	}

	@Override
	public void didAccountRequest_SignUpFinished(String accessToken) {

	}

    @Override
    public void didAccountRequest_ChangeEmailFinished(String message, TokenInfo newAccessToken) {

    }

    /**
     * When a non-empty access token comes back, the typed email and the token become the member's
     * and are saved as the selected token and profile. The popup closes on every successful
     * callback.
     */
    @Override
    public void didAccountRequest_ResendEmailConfirmationFinished(String message, TokenInfo newAccessToken) {

        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

        if(newAccessToken != null && !newAccessToken.mAccessToken.isEmpty()) {


            AppGlobal.mMember().mEmail = newEmail;
            AppGlobal.mMember().mTokenInfo = newAccessToken;
            TokenHelper.Selected_TokenInfo = newAccessToken;
            TokenHelper.SaveSelectedToken(getApplicationContext());

            Member.SaveProfile(getApplicationContext(), AppGlobal.mMember());


            newEmail = "";

        }

        pw.dismiss();

    }

    @Override
    public void didAccountRequest_ForgetPasswordFinished(String message) {

    }

    @Override
    public void didAccountRequest_ResetPasswordFinished(String message, TokenInfo newTokenInfo) {

    }

    @Override
    public void didAccountRequest_ChangePasswordFinished(String message) {

    }

    @Override
    public void didAccountRequest_UpdateLoginRecordFinished(Member currentMember, String message, boolean showDailyPromote) {


    }

    /**
     * A failed resend re-enables the popup's button when it is still showing and drops the typed
     * email, so nothing unconfirmed is saved.
     */
    @Override
    public void didAccountRequest_Error(AccountRequest request,int requestType ,String message,
                                        ETConnection.ConnectionErrorType errorType,int connectionResponseCode) {


        if(requestType == AccountRequest.AccountRequestType_ResendEmailConfirmation)
        {
            if(pw != null && pw.isShowing())
                ((Button)pw.getContentView().findViewById(R.id.btnResend)).setEnabled(true);

			newEmail = "";
        }


        if(!GeneralHelper.isForceReLogin(this, errorType)) {

            String showMsg =
    AppGlobal.showErrorMeesageWithType(MemberProfileActivity.this,
                            message, errorType, MemberProfileActivity.this,request,requestType,connectionResponseCode );


AppGlobal.showAlertConfirmOnly(MemberProfileActivity.this,
										showMsg, null);
        }

    }

	/**
	 * Walks the ContextWrapper chain until it reaches an Activity. It returns null when the chain
	 * ends first.
	 */
	private Activity getActivity(View view) {
		for (Context context = view.getContext(); context instanceof ContextWrapper;
											context = ((ContextWrapper)context).getBaseContext()) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
		}
        return null;
    }

	/**
	 * Only RESULT_OK results are handled, so cancelled edits change nothing. Blog, more-blog and
	 * lover-criteria results are handled first. Every other code reads typeName, typeVal and
	 * typeKey, each defaulting to "".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode ==  RESULT_OK) {

			if(requestCode == update_contacts){

				return;
			}else
			if(requestCode == update_blog){
				// A blog was added, so the latest entry is fetched again.
				mBlogRequest.getLatestBlog(mRandomKey);
			}else
			if(requestCode == more_blog){

				// Returns the member key to this screen's caller as mReportMemberKey and closes.
				Intent intent = new Intent();
				intent.putExtra("mReportMemberKey", mMemberKey);
				setResult(RESULT_OK, intent);
				finish();
			} else if (requestCode == update_lover_criteria) {

				// Lover criteria are stored locally with no request. Missing or empty display
				// values become the not-disclosed text, and missing keys become "".
				mMember.mAgeFrom = data.hasExtra("ageFrom") && !data.getStringExtra("ageFrom").isEmpty() ? data.getStringExtra("ageFrom") : strNotDisclosed;
				mMember.mAgeFromKey = data.hasExtra("ageFromKey") ? data.getStringExtra("ageFromKey") : "";
				mMember.mAgeTo = data.hasExtra("ageTo") && !data.getStringExtra("ageTo").isEmpty() ? data.getStringExtra("ageTo") : strNotDisclosed;
				mMember.mAgeToKey = data.hasExtra("ageToKey") ? data.getStringExtra("ageToKey") : "";
				mMember.mHeightFrom = data.hasExtra("heightFrom") && !data.getStringExtra("heightFrom").isEmpty() ? data.getStringExtra("heightFrom") : strNotDisclosed;
				mMember.mHeightFromKey = data.hasExtra("heightFromKey") ? data.getStringExtra("heightFromKey") : "";
				mMember.mHeightTo = data.hasExtra("heightTo") && !data.getStringExtra("heightTo").isEmpty() ? data.getStringExtra("heightTo") : strNotDisclosed;
				mMember.mHeightToKey = data.hasExtra("heightToKey") ? data.getStringExtra("heightToKey") : "";

				TextView tvLoverCriteria = (TextView) findViewById(R.id.tvLoverCriteria);

				String loverCriteria = (data.hasExtra("loverCriteria")
						&& !data.getStringExtra("loverCriteria").isEmpty()) ?
						data.getStringExtra("loverCriteria") : strNotDisclosed;

				tvLoverCriteria.setText(loverCriteria);

				mMember.mLoverCriteria = loverCriteria;
				mMember.mLoverCriteriaKey = data.hasExtra("loverCriteriaKey")
						? data.getStringExtra("loverCriteriaKey") : "";


			} else {

				String typeName = (data.hasExtra("typeName")) ? data.getStringExtra("typeName") : "";
				String typeVal = (data.hasExtra("typeVal")) ? data.getStringExtra("typeVal") : "";
				String typeKey = (data.hasExtra("typeKey")) ? data.getStringExtra("typeKey") : "";


				// A report is sent only when a reason key was chosen. MEMBER_REPORT is broadcast
				// before the request.
				if (requestCode == update_block) {
					if (!typeKey.isEmpty()) {

						NotificationCenter.singleton().postNotification(null, NotificationCenter.NotificationID.MEMBER_REPORT, mMemberKey);
						mReportUserRequest.addReportUser(mMemberKey, typeKey);
					}
				} else if (!updatingTypeName.isEmpty()) {

					// another update is still in progress
					new AlertDialog.Builder(MemberProfileActivity.this, R.style.Theme_AppCompat_Light_Dialog)
							.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title))
							.setMessage(getResources().getString(R.string.Connection_Fail_Message_TryLater))
							.setPositiveButton(getResources().getString(R.string.Confirm), null)
							.show()
					;

				} else if (requestCode == update_profile) {
					// Needs all three extras and a non-empty typeName. An empty value, or a smoke
					// value equal to no_disclosed, is shown as the not-disclosed text. The key,
					// not the display text, is sent to the server, and educationlevel goes out as
					// "educationLevel".
					if (data.hasExtra("typeName") && data.hasExtra("typeVal") && data.hasExtra("typeKey") && !data.getStringExtra("typeName").isEmpty()) {
						updatingTypeName = typeName;
						updatingVal = typeVal.isEmpty() || (typeName.equals("smoke") && typeVal.equals(getResources().getString(R.string.no_disclosed))) ? strNotDisclosed : typeVal;
						updatingKey = typeKey;
						switch (typeName) {
							case "gender":
								if (!typeVal.isEmpty()) {
									TextView tvSex = (TextView) findViewById(R.id.tvSex);
									tvSex.setText(updatingVal);
									// Gender, smoke and location with an empty value cancel the
									// update by clearing updatingTypeName, so no request is sent.
									mUpdateMemberRequest.updateMemberDetail("gender", typeKey);
								} else updatingTypeName = "";
								break;
							case "occupation":
								TextView tvIndustry = (TextView) findViewById(R.id.tvIndustry);
								tvIndustry.setText(updatingVal);
								mUpdateMemberRequest.updateMemberDetail("occupation", typeKey);

								break;
							case "height":
								TextView tvHeight = (TextView) findViewById(R.id.tvHeight);
								tvHeight.setText(updatingVal);
								mUpdateMemberRequest.updateMemberDetail("height", typeKey);

								break;

							case "smoke":
								if (!typeVal.isEmpty()) {
									TextView tvSmoke = (TextView) findViewById(R.id.tvSmoke);
									tvSmoke.setText(updatingVal);
									mUpdateMemberRequest.updateMemberDetail("smoke", typeKey);
								} else updatingTypeName = "";
								break;
							case "interest":
								TextView tvInterest = (TextView) findViewById(R.id.tvInterest);
								tvInterest.setText(updatingVal);
								mUpdateMemberRequest.updateMemberDetail("interest", typeKey);

								break;
							case "educationlevel":
								TextView tvEducation = (TextView) findViewById(R.id.tvEducation);
								tvEducation.setText(updatingVal);
								mUpdateMemberRequest.updateMemberDetail("educationLevel", typeKey);

								break;
							case "location":
								if (!typeVal.isEmpty()) {
									TextView tvLocation = (TextView) findViewById(R.id.tvLocation);
									tvLocation.setText(updatingVal);
									mUpdateMemberRequest.updateMemberDetail("location", typeKey);
								} else updatingTypeName = "";
								break;
							case "personality":
								TextView tvPersonality = (TextView) findViewById(R.id.tvPersonality);
								tvPersonality.setText(updatingVal);
								mUpdateMemberRequest.updateMemberDetail("personality", typeKey);

								break;
							case "language":
								TextView tvLanguage = (TextView) findViewById(R.id.tvLanguage);
								tvLanguage.setText(updatingVal);
								mUpdateMemberRequest.updateMemberDetail("language", typeKey);

								break;
							case "religion":
								TextView tvReligion = (TextView) findViewById(R.id.tvReligion);
								tvReligion.setText(updatingVal);
								mUpdateMemberRequest.updateMemberDetail("religion", typeKey);

								break;
							case "salary":
								TextView tvSalary = (TextView) findViewById(R.id.tvSalary);
								tvSalary.setText(updatingVal);
								mUpdateMemberRequest.updateMemberDetail("salary", typeKey);

								break;
						}
					}
				} else if (requestCode == update_birthday) {
					// An empty date sends nothing; otherwise the text is updated first and then
					// sent.
					if (!typeVal.isEmpty()) {
						TextView tvBirthday = (TextView) findViewById(R.id.tvBirthday);

						updatingTypeName = "birthday";
						updatingVal = typeVal;
						tvBirthday.setText(typeVal);
						mUpdateMemberRequest.updateMemberDetail("birthday", typeVal);

					}

				} else if (requestCode == update_name) {

					// Nothing is sent for an empty name or for one equal to the pending temp name.
					// For example, a pending "X" resubmitted as "X" is ignored. The name text view
					// changes only during signup and otherwise keeps the approved name.
					if(!typeVal.trim().isEmpty() &&
							(mMember.mTempName == null || mMember.mTempName.isEmpty() ||
							!typeVal.equals(mMember.mTempName))){

						TextView tvName = (TextView) findViewById(R.id.tvName);

						updatingTypeName = "name";
						updatingVal = typeVal;

						mUpdateMemberRequest.updateMemberDetail("name", typeVal);

						if(isSignup)
							tvName.setText(typeVal);
					}

				} else {

					// Every other OK result code reaches this branch, which in the shown calls
					// means update_intro. The intro goes to the server under the field name
					// "profile" unless it equals the pending temp intro.
					if(mMember.mTempProfile == null ||
						mMember.mTempProfile.isEmpty() ||
							!typeVal.equals(mMember.mTempProfile)) {
						updatingTypeName = "intro";
						updatingVal = typeVal;

						mUpdateMemberRequest.updateMemberDetail("profile", typeVal);
					}
				}

			}
		}
	}

	/**
	 * The parameter shadows the field, so this.mMember is the screen's copy and mMember is the
	 * server's. A detail response redraws every field and starts the photo and blog requests. An
	 * edit response sets pending-approval icons and wires the row listeners.
	 */
	@Override
    public void didMemberRequest_GetMemberDetailFinished(final Member mMember, int requestType) {

        // For the own profile, display fields are mirrored into the saved global member, with
        // placeholders and "null" stored as "". setProfileInfo then applies the view or edit
        // action that matches the request type.
        if(this.isMyProfile && AppGlobal.mMember() != null) {

            if(requestType == MemberRequest.MemberRequestType_GetMemberDetail){

                AppGlobal.mMember().mIndustry =
                        mMember.mIndustry != null && !mMember.mIndustry.isEmpty() && !mMember.mIndustry.equals("null") &&
                                !mMember.mIndustry.equals(strNotDisclosed) ?
                        mMember.mIndustry : "";

                AppGlobal.mMember().mLocation =
                        mMember.mLocation != null && !mMember.mLocation.isEmpty() && !mMember.mLocation.equals("null") &&
                                !mMember.mLocation.equals(strNotDisclosed) ?
                        mMember.mLocation : "";

                AppGlobal.mMember().mHeight =
                     mMember.mHeight != null && !mMember.mHeight.isEmpty() && !mMember.mHeight.equals("null") &&
				              !mMember.mHeight.equals(strNotDisclosed) ?
                     mMember.mHeight : "";

                AppGlobal.mMember().mInfo =
                        mMember.mInfo != null && !mMember.mInfo.isEmpty() && !mMember.mInfo.equals("null") &&
                                !mMember.mInfo.equals(strNotDisclosed) ?
                        mMember.mInfo : "";

                AppGlobal.mMember().mAge = mMember.mAge;

                Member.SaveProfile(this, AppGlobal.mMember());
            }

            AppGlobal.mMember().setProfileInfo(mMember, requestType == MemberRequest.MemberRequestType_GetMemberDetail ? Member.SET_PROFILE_ACTION_VIEW_PROFILE : Member.SET_PROFILE_ACTION_EDIT_PROFILE);
        }

		this.mMember.setProfileInfo(mMember, requestType == MemberRequest.MemberRequestType_GetMemberDetail ? Member.SET_PROFILE_ACTION_VIEW_PROFILE : Member.SET_PROFILE_ACTION_EDIT_PROFILE);

		// Outside signup the header height equals the screen width, giving a square photo area. In
		// signup it is action-bar height plus status-bar height, leaving only the toolbar.
		if (requestType == MemberRequest.MemberRequestType_GetMemberDetail) {

			CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);


			if(!isSignup) {

				Display display = getWindowManager().getDefaultDisplay();
				Point point = new Point();
				display.getSize(point);
				int width = point.x;
				int height = point.y;
				AppBarLayout.LayoutParams bkparams = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();

				AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, width);

				params.setScrollFlags(bkparams.getScrollFlags());
				collapsingToolbarLayout.setLayoutParams(params);
			} else {
				final TypedArray styledAttributes = getWindow().getContext().getTheme().obtainStyledAttributes(
						new int[] { android.R.attr.actionBarSize });
				int actionBarSize = (int) styledAttributes.getDimension(0, 0);
				styledAttributes.recycle();



				AppBarLayout.LayoutParams bkparams = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
				AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, actionBarSize + getStatusBarHeight());

				params.setScrollFlags(bkparams.getScrollFlags());
				collapsingToolbarLayout.setLayoutParams(params);

			}

			TextView tvIntro = (TextView) findViewById(R.id.tvIntro);

			// Uses contains, not equals, so any intro that includes the not-disclosed text keeps
			// the current text view content.
			if(mMember.mInfo != null && !mMember.mInfo.trim().isEmpty() && !mMember.mInfo.trim().contains(strNotDisclosed))
				tvIntro.setText(mMember.mInfo.trim());

			if(isMyProfile) {

				// Mandatory labels get a red "*" span prepended before the label text, and the
				// same span object is reused for all six.
				Spannable mandatory = new SpannableString("*");
				SpannableString name = new SpannableString(getResources().getString(R.string.name));
				SpannableString birthday = new SpannableString(getResources().getString(R.string.birthday));
				SpannableString age = new SpannableString(getResources().getString(R.string.age));
				SpannableString gender = new SpannableString(getResources().getString(R.string.gender));
				SpannableString location = new SpannableString(getResources().getString(R.string.location));
				SpannableString language = new SpannableString(getResources().getString(R.string.language));

				mandatory.setSpan(new ForegroundColorSpan(Color.RED), 0, mandatory.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set color

				TextView tvName = (TextView) findViewById(R.id.lblName);
				tvName.setText(mandatory);
				tvName.append(name);

				TextView tvBirthday = (TextView) findViewById(R.id.lblBirthday);
				tvBirthday.setText(mandatory);
				tvBirthday.append(birthday);

				TextView tvAge = (TextView) findViewById(R.id.lblAge);
				tvAge.setText(mandatory);
				tvAge.append(age);

				TextView tvGender = (TextView) findViewById(R.id.lblSex);
				tvGender.setText(mandatory);
				tvGender.append(gender);

				TextView tvLocation = (TextView) findViewById(R.id.lblLocation);
				tvLocation.setText(mandatory);
				tvLocation.append(location);

				TextView tvLanguage = (TextView) findViewById(R.id.lblLanguage);
				tvLanguage.setText(mandatory);
				tvLanguage.append(language);

				((RelativeLayout) findViewById(R.id.rowAge)).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.rowStar)).setVisibility(View.GONE);
				findViewById(R.id.dividerAge).setVisibility(View.GONE);
				findViewById(R.id.dividerStar).setVisibility(View.GONE);

				findViewById(R.id.dividerBirthday).setVisibility(View.VISIBLE);
				((RelativeLayout) findViewById(R.id.rowBirthday)).setVisibility(View.VISIBLE);

				if(!isSignup) {
					findViewById(R.id.dividerLoverCriteria).setVisibility(View.VISIBLE);
					((RelativeLayout) findViewById(R.id.rowLoverCriteria)).setVisibility(View.VISIBLE);

					findViewById(R.id.dividerContacts).setVisibility(View.VISIBLE);
					((RelativeLayout) findViewById(R.id.rowContacts)).setVisibility(View.VISIBLE);

				} else {
					findViewById(R.id.dividerLoverCriteria).setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.rowLoverCriteria)).setVisibility(View.GONE);

					findViewById(R.id.dividerContacts).setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.rowContacts)).setVisibility(View.GONE);
				}

				((TextView) findViewById(R.id.tvBirthday)).setText(mMember.mBirthday != null && !mMember.mBirthday.trim().isEmpty() && !mMember.mBirthday.trim().equals(strNotDisclosed) ? mMember.mBirthday.trim() : isSignup ? strPlsFillIn : strNotDisclosed);
				// The VIP expiry row appears only while MemberHelper reports the stored expiry as
				// VIP. The date is converted to the current time zone for display.
				boolean isVIP = MemberHelper.isVIP(mMember.mVipExpireDate);

				if (isVIP) {

					findViewById(R.id.dividerVIPExpireDate).setVisibility(View.VISIBLE);
					((RelativeLayout) findViewById(R.id.rowVIPExpireDate)).setVisibility(View.VISIBLE);

					((TextView) findViewById(R.id.tvVIPExpireDate)).setText(MemberHelper.toCurrentTimeZoneDate(mMember.mVipExpireDate.trim()));
				}

				if (!isVIP) {

					findViewById(R.id.dividerVIPExpireDate).setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.rowVIPExpireDate)).setVisibility(View.GONE);

				}

			} else {
				((RelativeLayout) findViewById(R.id.rowAge)).setVisibility(View.VISIBLE);
				((RelativeLayout) findViewById(R.id.rowStar)).setVisibility(View.VISIBLE);
				findViewById(R.id.dividerAge).setVisibility(View.VISIBLE);
				findViewById(R.id.dividerStar).setVisibility(View.VISIBLE);

				findViewById(R.id.dividerBirthday).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.rowBirthday)).setVisibility(View.GONE);

				findViewById(R.id.dividerLoverCriteria).setVisibility(View.VISIBLE);
				((RelativeLayout) findViewById(R.id.rowLoverCriteria)).setVisibility(View.VISIBLE);

				findViewById(R.id.dividerContacts).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.rowContacts)).setVisibility(View.GONE);

				findViewById(R.id.dividerVIPExpireDate).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.rowVIPExpireDate)).setVisibility(View.GONE);

				((TextView) findViewById(R.id.tvAge)).setText(mMember.mAge != null && !mMember.mAge.trim().isEmpty() && !mMember.mAge.trim().equals(strNotDisclosed) ? mMember.mAge.trim() : isSignup ? strPlsFillIn : strNotDisclosed);
				((TextView) findViewById(R.id.tvStar)).setText(mMember.mStar != null && !mMember.mStar.trim().isEmpty() && !mMember.mStar.trim().equals(strNotDisclosed) ? mMember.mStar.trim() : isSignup ? strPlsFillIn : strNotDisclosed);

			}

			// Another member's empty location hides the row. On the own profile the row is hidden
			// when the location option list is missing or empty, since there is nothing to choose.
			if (!isMyProfile && (mMember.mLocation == null || mMember.mLocation.trim().isEmpty() || mMember.mLocation.trim().equals(strNotDisclosed))) {
				findViewById(R.id.dividerLocation).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.rowLocation)).setVisibility(View.GONE);
			} else if(isMyProfile && (!AppGlobal.mBuildInType.mFieldSelection.contains("location") || ((ETKeyValuePairList) AppGlobal.mBuildInType.mFieldSelection.get("location").value).size() ==0)){
				findViewById(R.id.dividerLocation).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.rowLocation)).setVisibility(View.GONE);
			} else {
				((TextView) findViewById(R.id.tvLocation)).setText(mMember.mLocation != null && !mMember.mLocation.trim().isEmpty() && !mMember.mLocation.trim().equals(strNotDisclosed) ? mMember.mLocation.trim() : isSignup ? strPlsFillIn : strNotDisclosed);
			}

			if (!isMyProfile && (mMember.mInfo == null || mMember.mInfo.trim().isEmpty() || mMember.mInfo.trim().equals(strNotDisclosed))) {
				findViewById(R.id.dividerIntro).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.rowIntro)).setVisibility(View.GONE);
			} else {
				findViewById(R.id.dividerIntro).setVisibility(View.VISIBLE);
				((RelativeLayout) findViewById(R.id.rowIntro)).setVisibility(View.VISIBLE);
			}

			((TextView) findViewById(R.id.tvName)).setText(mMember.mName != null && !mMember.mName.trim().isEmpty() && !mMember.mName.trim().equals(strNotDisclosed) ? mMember.mName.trim() : isSignup ? strPlsFillIn : strNotDisclosed);
			((TextView) findViewById(R.id.tvSex)).setText(mMember.mGender != null && !mMember.mGender.trim().isEmpty() && !mMember.mGender.trim().equals(strNotDisclosed) ? mMember.mGender.trim() : isSignup ? strPlsFillIn : strNotDisclosed);

			((TextView) findViewById(R.id.tvIndustry)).setText(mMember.mIndustry != null && !mMember.mIndustry.trim().isEmpty() && !mMember.mIndustry.trim().equals(strNotDisclosed) ? mMember.mIndustry.trim() : isSignup ? strPlsFillIn : strNotDisclosed);
			((TextView) findViewById(R.id.tvSalary)).setText(mMember.mSalary != null && !mMember.mSalary.trim().isEmpty() && !mMember.mSalary.trim().equals(strNotDisclosed) ? mMember.mSalary.trim() : isSignup ? strPlsFillIn : strNotDisclosed);
			((TextView) findViewById(R.id.tvEducation)).setText(mMember.mEducationLevel != null && !mMember.mEducationLevel.trim().isEmpty() && !mMember.mEducationLevel.trim().equals(strNotDisclosed) ? mMember.mEducationLevel.trim() : isSignup ? strPlsFillIn : strNotDisclosed);
			((TextView) findViewById(R.id.tvHeight)).setText(mMember.mHeight != null && !mMember.mHeight.trim().isEmpty() && !mMember.mHeight.trim().equals(strNotDisclosed) ? mMember.mHeight.trim() : isSignup ? strPlsFillIn : strNotDisclosed);
			((TextView) findViewById(R.id.tvPersonality)).setText(mMember.mPersonality != null && !mMember.mPersonality.trim().isEmpty() && !mMember.mPersonality.trim().equals(strNotDisclosed) ? mMember.mPersonality.trim() : isSignup ? strPlsFillIn : strNotDisclosed);
			((TextView) findViewById(R.id.tvLanguage)).setText(mMember.mLanguage != null && !mMember.mLanguage.trim().isEmpty() && !mMember.mLanguage.trim().equals(strNotDisclosed) ? mMember.mLanguage.trim() : isSignup ? strPlsFillIn : strNotDisclosed);
			((TextView) findViewById(R.id.tvInterest)).setText(mMember.mInterest != null && !mMember.mInterest.trim().isEmpty() && !mMember.mInterest.trim().equals(strNotDisclosed) ? mMember.mInterest.trim() : isSignup ? strPlsFillIn : strNotDisclosed);
			((TextView) findViewById(R.id.tvSmoke)).setText(mMember.mSmoke != null && !mMember.mSmoke.trim().isEmpty() && !mMember.mSmoke.trim().equals(strNotDisclosed) ? mMember.mSmoke.trim() : isSignup ? strPlsFillIn : strNotDisclosed);
			((TextView) findViewById(R.id.tvReligion)).setText(mMember.mReligion != null && !mMember.mReligion.trim().isEmpty() && !mMember.mReligion.trim().equals(strNotDisclosed) ? mMember.mReligion.trim() : isSignup ? strPlsFillIn : strNotDisclosed);

			((TextView) findViewById(R.id.tvLoverCriteria)).setText(mMember.mLoverCriteria != null && !mMember.mLoverCriteria.trim().isEmpty() && !mMember.mLoverCriteria.trim().equals(strNotDisclosed) ? mMember.mLoverCriteria.trim() : isSignup ? strPlsFillIn : strNotDisclosed);


			// Another member's gender is normalised to "female" or "male", accepting either the
			// localized label or the raw value.
			if (!isMyProfile) {
				if (mMember.mGender.equals(getResources().getString(R.string.female)) || mMember.mGender.trim().toLowerCase().equals("female"))
					this.mMember.mGender = "female";
				else
					this.mMember.mGender = "male";

                setMenuItemLiked(mMember.mIsLiked);

                btnAddToBookMark.setText(R.string.Profile_AddToBookmark);
                ButtonDrawable.setDrawableStart(btnAddToBookMark, getResources().getDrawable(R.drawable.bookmark_profile));
                btnAddToBookMark_off.setText(R.string.Profile_AddedToBookmark);
                ButtonDrawable.setDrawableStart(btnAddToBookMark_off, getResources().getDrawable(R.drawable.bookmark_profile));
				isBookMarked = mMember.mIsBookmarked;
				isBlocked = mMember.mIsBlackListed;

                SetBookMarkIcon();
            }

			// Photos load only outside signup. Blog-like and blog requests are created here before
			// the latest blog is fetched by random key.
			mPhotoRequest = new PhotoRequest(this);
			mPhotoRequest.mDelegate = this;

			if (!isSignup)
                mPhotoRequest.getPhotoList(mMember.mPkey);

			mBlogLikeRequest = new BlogLikeRequest(this);
			mBlogLikeRequest.mDelegate = this;


			mBlogRequest = new BlogRequest(this);
			mBlogRequest.mDelegate = this;

            mBlogRequest.getLatestBlog(mMember.mRandomKey);


		} else if (requestType == MemberRequest.MemberRequestType_GetMemberEdit) {

			// A pending name shows an icon: an error icon in the accent colour when an approval
			// value is present, otherwise an info icon in the primary colour.
			if (mMember.mTempName != null && !mMember.mTempName.trim().isEmpty()) {

				ImageView ivNameIcon = (ImageView) findViewById(R.id.ivNameIcon);
				ivNameIcon.setVisibility(View.VISIBLE);

				if(mMember.mNameApproved != null && !mMember.mNameApproved.trim().isEmpty()) {
					ivNameIcon.setImageResource(R.drawable.ic_error_white_24dp);
					ivNameIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
				} else {
					ivNameIcon.setImageResource(R.drawable.ic_info_outline_white_24dp);
					ivNameIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
				}

			} else {

				ImageView ivNameIcon = (ImageView) findViewById(R.id.ivNameIcon);
				ivNameIcon.setVisibility(View.GONE);

			}

			if (mMember.mTempProfile != null && !mMember.mTempProfile.trim().isEmpty()) {

				ImageView ivIntroIcon = (ImageView) findViewById(R.id.ivIntroIcon);
				ivIntroIcon.setVisibility(View.VISIBLE);
				if(mMember.mProfileApproved != null && !mMember.mProfileApproved.trim().isEmpty()) {
					ivIntroIcon.setImageResource(R.drawable.ic_error_white_24dp);
					ivIntroIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
				} else {
					ivIntroIcon.setImageResource(R.drawable.ic_info_outline_white_24dp);
					ivIntroIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));

				}

			} else {

				ImageView ivIntroIcon = (ImageView) findViewById(R.id.ivIntroIcon);
				ivIntroIcon.setVisibility(View.GONE);

			}

			// setOnClickListener makes a view clickable, so setClickable(isMyProfile) must follow
			// it. That order leaves rows inert on other members' profiles.
			RowItemListener mRowItemListener = new RowItemListener();
			((RelativeLayout) findViewById(R.id.rowLocation)).setOnClickListener(mRowItemListener);
			((RelativeLayout) findViewById(R.id.rowLocation)).setClickable(isMyProfile);
			((RelativeLayout) findViewById(R.id.rowName)).setOnClickListener(mRowItemListener);
			((RelativeLayout) findViewById(R.id.rowName)).setClickable(isMyProfile);
			((RelativeLayout) findViewById(R.id.rowBirthday)).setOnClickListener(mRowItemListener);
			((RelativeLayout) findViewById(R.id.rowBirthday)).setClickable(isMyProfile);
			((RelativeLayout) findViewById(R.id.rowIndustry)).setOnClickListener(mRowItemListener);
			((RelativeLayout) findViewById(R.id.rowIndustry)).setClickable(isMyProfile);
			((RelativeLayout) findViewById(R.id.rowSalary)).setOnClickListener(mRowItemListener);
			((RelativeLayout) findViewById(R.id.rowSalary)).setClickable(isMyProfile);
			((RelativeLayout) findViewById(R.id.rowEducation)).setOnClickListener(mRowItemListener);
			((RelativeLayout) findViewById(R.id.rowEducation)).setClickable(isMyProfile);
			((RelativeLayout) findViewById(R.id.rowHeight)).setOnClickListener(mRowItemListener);
			((RelativeLayout) findViewById(R.id.rowHeight)).setClickable(isMyProfile);
			((RelativeLayout) findViewById(R.id.rowPersonality)).setOnClickListener(mRowItemListener);
			((RelativeLayout) findViewById(R.id.rowPersonality)).setClickable(isMyProfile);
			((RelativeLayout) findViewById(R.id.rowLanguage)).setOnClickListener(mRowItemListener);
			((RelativeLayout) findViewById(R.id.rowLanguage)).setClickable(isMyProfile);
			((RelativeLayout) findViewById(R.id.rowInterest)).setOnClickListener(mRowItemListener);
			((RelativeLayout) findViewById(R.id.rowInterest)).setClickable(isMyProfile);
			((RelativeLayout) findViewById(R.id.rowSmoke)).setOnClickListener(mRowItemListener);
			((RelativeLayout) findViewById(R.id.rowSmoke)).setClickable(isMyProfile);
			((RelativeLayout) findViewById(R.id.rowReligion)).setOnClickListener(mRowItemListener);
			((RelativeLayout) findViewById(R.id.rowReligion)).setClickable(isMyProfile);
			((RelativeLayout) findViewById(R.id.rowIntro)).setOnClickListener(mRowItemListener);
			((RelativeLayout) findViewById(R.id.rowIntro)).setClickable(isMyProfile);

			// Criteria and contacts rows become editable only outside signup.
			if(!isSignup) {
				((RelativeLayout) findViewById(R.id.rowLoverCriteria)).setOnClickListener(mRowItemListener);
				((RelativeLayout) findViewById(R.id.rowLoverCriteria)).setClickable(isMyProfile);
				((RelativeLayout) findViewById(R.id.rowContacts)).setOnClickListener(mRowItemListener);
				((RelativeLayout) findViewById(R.id.rowContacts)).setClickable(isMyProfile);
			}

			// Gender stays editable only while it has not been filled in
            	if(mMember.mGender == null || mMember.mGender.trim().isEmpty() ||
						mMember.mGender.trim().equals(strNotDisclosed) ||
						mMember.mGender.trim().equals(strPlsFillIn) ||
						mMember.mGender.trim().equals("null")) {

					((RelativeLayout) findViewById(R.id.rowSex)).setOnClickListener(mRowItemListener);
					((RelativeLayout) findViewById(R.id.rowSex)).setClickable(isMyProfile);

				}


		}

	}

	/**
	 * Any member-request failure closes the screen once its message is confirmed.
	 */
	@Override
	public void didMemberRequest_Error(MemberRequest request,int requestType ,String message,
									   ETConnection.ConnectionErrorType errorType,int connectionResponseCode) {

		if(!GeneralHelper.isForceReLogin(this, errorType)) {

			String showMsg =
    AppGlobal.showErrorMeesageWithType(MemberProfileActivity.this,
							message, errorType, MemberProfileActivity.this,request,requestType,connectionResponseCode );


AppGlobal.showAlertConfirmOnly(MemberProfileActivity.this,
                    showMsg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            MemberProfileActivity.this.finish();

                        }
                    });

        }
    }

	/**
	 * Builds the photo pager. An empty list gets one fixed placeholder photo. Photos with approval
	 * status "0" are dropped, and a placeholder is added again if that empties the list. Finally
	 * the member's shown photo and, for the own profile, the saved main photo are set.
	 */
	private void initMemberPhoto(ArrayList<Photo> photoList) {


		if(photoList.size() == 0) {
            ArrayList<Photo> list = photoList;
            if(list == null) list = new ArrayList<>();
            Photo mPhoto = new Photo();

            mPhoto.mPkey = "11526";
            mPhoto.mPhotoURL = "/MemberImages/Profile/965000/964448/8a183171-4e1f-4fb0-91a8-8e89f.jpg";

            mPhoto.mApprovalStatus = "1";
            mPhoto.mMainPhoto = false;
            mPhoto.mCreatedDate = null;
            list.add(mPhoto);
            photoList = list;

        }

		// arPhotos is set to the raw list first and replaced just below by the filtered list.
		this.arPhotos = photoList;


		if (photoList != null && photoList.size() > 0) {

			ArrayList<Photo> list = new ArrayList<>();
			for(int i=0;i<photoList.size();i++) {
				// Keeps photos whose status is null or anything other than "0".
				if(photoList.get(i).mApprovalStatus == null ||
                        !photoList.get(i).mApprovalStatus.equals("0"))				//Pending Approval
				{
					list.add(photoList.get(i));
				}

			 }

            this.arPhotos = list;


            // arPhotos and list are the same object here, so the placeholder also raises
            // list.size(). For example, two photos both with status "0" give an empty list, then
            // one placeholder and one page.
            if(list.size() == 0) {

                Photo mPhoto = new Photo();

                mPhoto.mPkey = "11526";
                mPhoto.mPhotoURL = "/MemberImages/Profile/965000/964448/8a183171-4e1f-4fb0-91a8-8e89f.jpg";

                mPhoto.mApprovalStatus = "1";
                mPhoto.mMainPhoto = false;
                mPhoto.mCreatedDate = null;
                 this.arPhotos.add(mPhoto);

            }

			// The page count is fixed at creation. getItem reads arPhotos by position, so the list
			// must not shrink while this adapter is in use.
			mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), list.size());

			mPager = (ViewPager) findViewById(R.id.VPMemberPhoto);
			mPager.setAdapter(mAdapter);
			// Keeps two pages on each side of the current one alive, and the pager is drawn at 90%
			// opacity.
			mPager.setOffscreenPageLimit(2);
			mPager.setAlpha(0.9f);



			mIndicator = (ScrollingPagerIndicator) findViewById(R.id.indicator);

			// The dot indicator appears only for more than one photo. The colours are full-opacity
			// ARGB values.
			if (list.size() > 1) {
				mIndicator.setVisibility(View.VISIBLE);
				mIndicator.attachToPager(mPager);

				final float density = getResources().getDisplayMetrics().density;

				mIndicator.setDotColor(0xFF0094FF);
				mIndicator.setSelectedDotColor(0xFF979595);

					mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

						@Override
						public void onPageSelected(int position)
						{
							// When a page is selected, its fragment is fetched from the adapter
							// and asked to reload its image.
							MemberPhotoFragment fragmentToShow = (MemberPhotoFragment)mAdapter.instantiateItem(null, position);
							fragmentToShow.reloadImage();
						}

						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {

						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}

					}
					);


			} else
				{
					mIndicator.setVisibility(View.GONE);
				}
			}

		// The first shown photo becomes the member's photo, which is "" when the list is empty.
		if(arPhotos.size() > 0) {
			mMember.mPhoto = arPhotos.get(0).mPhotoURL;
		}else {
			mMember.mPhoto = "";
		}

		// For the own profile the first photo flagged as main in the unfiltered list is saved,
		// with "_s2." turned back into "_s1.". If none is flagged, the saved photo becomes "".
		if (isMyProfile) {
            boolean setMainPhoto = false;
            for (int i = 0; i < photoList.size(); i++) {
                if (photoList.get(i).mMainPhoto) //Main Photo exists
                {
                    AppGlobal.mMember().mPhoto = photoList.get(i).mPhotoURL.replace("_s2.", "_s1.");
                    Member.SaveProfile(this, AppGlobal.mMember());
                    setMainPhoto = true;

                    break;
                }
            }

            if (!setMainPhoto) {
                AppGlobal.mMember().mPhoto ="";
                Member.SaveProfile(this, AppGlobal.mMember());
            }

        }
		else {
			// On another member's profile the FABs go through onOptionsItemSelected, so they
			// behave like the toolbar like and chat items.
			fab_chat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onOptionsItemSelected(mMenuActionChat);

				}
			});

			fab_like.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onOptionsItemSelected(mMenuActionLike);
				}
			});

		}


	}

	/**
	 * The photo list callback feeds straight into initMemberPhoto.
	 */
	@Override
	public void didPhotoRequest_GetListFinished(final ArrayList<Photo> mPhoto) {
        initMemberPhoto(mPhoto);

    }

	@Override
	public void didPhotoRequest_GetCropDataFinished(String xOffset, String yOffset, String width, String height) {

	}

	@Override
	public void didPhotoRequest_CropperFinished(String message) {

	}

	@Override
	public void didPhotoRequest_RemoveFinished(String message) {

	}

	@Override
	public void didPhotoRequest_SetHideOrShowPhotoFinished(String message) {

	}

	@Override
    public void didPhotoRequest_SetMainPhotoFinished(String message) {

    }

    /**
     * After the error message is confirmed, the photo list is requested again by member key.
     */
    @Override
    public void didPhotoRequest_Error(PhotoRequest request,int requestType ,String message,
                                      int redirectActionType,
                                      int showPopUpType,ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {

        if(!GeneralHelper.isForceReLogin(this, errorType)) {

            String showMsg =
    AppGlobal.showErrorMeesageWithType(MemberProfileActivity.this,
                            message, errorType, MemberProfileActivity.this,request,requestType,connectionResponseCode );


AppGlobal.showAlertConfirmOnly(MemberProfileActivity.this, showMsg,
                    new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mPhotoRequest.getPhotoList(mMemberKey);
						}
					});

        }

    }

    @Override
    public void didYesNoRequest_GetListFinished(YesNoRequest request,ArrayList<Member> memberList) {

    }

    @Override
    public void didYesNoRequest_ClickYesNoFinished(boolean showPopUpPhotoUploadReminder, int showPopupType) {


    }

    /**
     * Shows the chat-recommend popup once per raised flag, passing the total matched count plus
     * the unread matched count.
     */
    @Override
    public void didYesNoRequest_UnreadCountFinished(int totalMatchedCount, int unreadLikeMeCount, int unreadMatchedCount, int totalUnreadCount) {

        if(showChatRecommendPopup) {
            showChatRecommendPopup = false;

            GeneralHelper.showChatRecommendPopUp(MemberProfileActivity.this, getWindow().getDecorView(), totalMatchedCount + unreadMatchedCount);
        }

    }

    @Override
    public void didYesNoRequest_CheckYesNoRight(int todayGiveYesNoNum, int dailyLimitForYesNo, String becomeVipToMatchForever) {

    }


	/**
	 * A liked member gets the like_on icon and a disabled menu item, so the like cannot be sent
	 * again. The like FAB is recoloured to match, and both views are null-checked.
	 */
	public void setMenuItemLiked(boolean isLiked) {

		if(isLiked) {

			if(mMenuActionLike != null) {
				mMenuActionLike.setIcon(getResources().getDrawable(R.drawable.like_on));
				mMenuActionLike.setEnabled(false);
			}

			if(fab_like != null)
			{
				fab_like.setImageDrawable(getResources().getDrawable(R.drawable.like_on));
				fab_like.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.action_like_on)));
			}
		} else {
			if(mMenuActionLike != null) {
				mMenuActionLike.setIcon(getResources().getDrawable(R.drawable.like));
				mMenuActionLike.setEnabled(true);
			}

			if(fab_like != null)
			{
				fab_like.setImageDrawable(getResources().getDrawable(R.drawable.like));
				fab_like.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.action_like)));
			}
		}
	}


	/**
	 * Keeps the entry so onNotification can update its like state and redraw it later.
	 */
	@Override
	public void didBlogRequest_GetLatestBlogFinished(final Blog mBlog){

        this.latestBlog = mBlog;
        initMemberLatestBlog(mBlog);
	}

	@Override
	public void didBlogRequest_AddBlogFinished(String message) {

	}

	/**
	 * Broadcasts the removed entry's pkey and fetches the next latest entry. This activity also
	 * observes BLOG_REMOVED, which reloads the whole profile.
	 */
	@Override
	public void didBlogRequest_RemoveBlogFinished(String message) {
        if(latestBlog != null) {
            NotificationCenter.singleton().postNotification(null, NotificationCenter.NotificationID.BLOG_REMOVED, latestBlog.mPkey);
        }
        mBlogRequest.getLatestBlog(mRandomKey);
    }

    /**
     * After the error message is confirmed, the latest blog is requested again.
     */
    @Override
    public void didBlogRequest_Error(BlogRequest request,int requestType ,String message,
                                     int redirectActionType,
                                     int showPopUpType, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {

        if(!GeneralHelper.isForceReLogin(this, errorType)) {
            Runnable done = new Runnable() {
                public void run() {
                    mBlogRequest.getLatestBlog(mRandomKey);
                }
            };
            String showMsg =
    AppGlobal.showErrorMeesageWithType(MemberProfileActivity.this,
                            message, errorType, MemberProfileActivity.this,request,requestType,connectionResponseCode );


AppGlobal.showAlertConfirmOnly(MemberProfileActivity.this,
                    showMsg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            done.run();

                        }
                    });
        }


    }

	/**
	 * State-saving fragment adapter with one MemberPhotoFragment per entry of arPhotos. The count
	 * is fixed by the size given at construction.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		private final int mSize;

		public ImagePagerAdapter(FragmentManager fm, int size) {
			super(fm);
			mSize = size;

		}

		@Override
		public int getCount() {
			return mSize;
		}

		@Override
		public Fragment getItem(int position) {
			Photo pphoto = arPhotos.get(position);

            return MemberPhotoFragment.newInstance(position, pphoto);
		}


		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	/**
	 * Draws the blog row. Content present: text, like state and count, and add and delete buttons
	 * only on the own profile. No content: the own profile gets a hint that opens the blog editor,
	 * and other profiles hide the row.
	 */
	private void initMemberLatestBlog(Blog mBlog) {

        LinearLayout llLatestBlog = (LinearLayout)findViewById(R.id.rowBlog);
        TextView tvLatestBlog = (TextView) findViewById(R.id.tvBlog);

        AppCompatImageButton btnMore = (AppCompatImageButton)findViewById(R.id.btn_More);

        // latestBlogPkey changes only when there is content, so an empty entry keeps the previous
        // pkey.
        if (mBlog.mBlogContent != null && !mBlog.mBlogContent.trim().isEmpty()) {

            latestBlogPkey = mBlog.mPkey;

            llLatestBlog.setVisibility(isSignup ? View.GONE : View.VISIBLE);

            tvLatestBlog.setText(mBlog.mBlogContent.trim());
            tvLatestBlog.setTextColor(getResources().getColor(R.color.memberProfileContent_textColor));

            if (isMyProfile) {

                ((ImageButton) findViewById(R.id.ibtn_AddBlog)).setVisibility(View.VISIBLE);
                ((ImageButton) findViewById(R.id.ibtn_DelBlog)).setVisibility(View.VISIBLE);
            } else{

                ((ImageButton) findViewById(R.id.ibtn_AddBlog)).setVisibility(View.GONE);
                ((ImageButton) findViewById(R.id.ibtn_DelBlog)).setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.ibtn_like).getLayoutParams();
                lp.setMargins(0,0,0,0);
                findViewById(R.id.ibtn_DelBlog).setLayoutParams(lp);

            }
            ((LinearLayout) findViewById(R.id.rowBlogLikeNum)).setVisibility(View.VISIBLE);
            // A user-liked value of "1" means already liked, which shows a disabled
            // accent-coloured button. Any other value leaves it enabled in the off colour.
            if (mBlog.mUserLiked.equals("1")) {
                ((ImageButton) findViewById(R.id.ibtn_like)).setEnabled(false);
                ((ImageButton) findViewById(R.id.ibtn_like)).setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                ((ImageButton) findViewById(R.id.ibtn_like)).setEnabled(true);
                ((ImageButton) findViewById(R.id.ibtn_like)).setColorFilter(ContextCompat.getColor(this, R.color.toggle_off));
            }
            ((TextView) findViewById(R.id.lblBlogLikeNum)).setText(mBlog.mLikeNum + getResources().getString(R.string.blog_like_num_msg));

            // The count opens the list of likers only on the own profile and only when the count
            // text is not "0".
            if (isMyProfile && !mBlog.mLikeNum.trim().equals("0")) {
                ((TextView) findViewById(R.id.lblBlogLikeNum)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(v.getContext(), BlogLikeMemberListActivity.class);
                        i.putExtra("blogPkey", latestBlogPkey);
                        v.getContext().startActivity(i);
                    }
                });
            } else {
                ((TextView) findViewById(R.id.lblBlogLikeNum)).setOnClickListener(null);
            }
            ((RelativeLayout) findViewById(R.id.rowBlogContent)).setOnClickListener(null);

            // Opens the full blog list. An OK result under more_blog closes this screen.
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(v.getContext(), BlogActivity.class);
                    i.putExtra("memberKey", mMemberKey);
                    i.putExtra("randomKey", mRandomKey);
                    startActivityForResult(i, more_blog);

                }
            });

            findViewById(R.id.ibtn_AddBlog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(v.getContext(), BlogAddActivity.class);
                    startActivityForResult(i, update_blog);

                }
            });

            // Deletion needs confirmation. didBlogRequest_RemoveBlogFinished then reloads the
            // entry.
            findViewById(R.id.ibtn_DelBlog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(v.getContext(), R.style.Theme_AppCompat_Light_Dialog)
                            .setTitle(getResources().getString(R.string.remove_blog_title))
                            .setMessage(getResources().getString(R.string.remove_blog_content))
                            .setPositiveButton(getResources().getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    mBlogRequest.removeBlog(latestBlogPkey);
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.Cancel), null)
                            .show();

                }
            });

            // Sends the like, then disables the button and raises the shown count by one before
            // any reply. For example, "3" plus the suffix becomes "4" plus the suffix.
            // didBlogLikeRequest_Error undoes this on failure.
            findViewById(R.id.ibtn_like).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    mBlogLikeRequest.addBlogLike(1, latestBlogPkey);
                    ((ImageButton) findViewById(R.id.ibtn_like)).setEnabled(false);
                    ((ImageButton) findViewById(R.id.ibtn_like)).setColorFilter(ContextCompat.getColor(v.getContext(), R.color.colorAccent));
                    ((TextView) findViewById(R.id.lblBlogLikeNum)).setText((Integer.parseInt(((TextView) findViewById(R.id.lblBlogLikeNum)).getText().toString().replace(getResources().getString(R.string.blog_like_num_msg), "").trim()) + 1) + getResources().getString(R.string.blog_like_num_msg));
                    if (isMyProfile && (Integer.parseInt(((TextView) findViewById(R.id.lblBlogLikeNum)).getText().toString().replace(getResources().getString(R.string.blog_like_num_msg), "").trim()) > 0)) {
                        ((TextView) findViewById(R.id.lblBlogLikeNum)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(v.getContext(), BlogLikeMemberListActivity.class);
                                i.putExtra("blogPkey", latestBlogPkey);
                                v.getContext().startActivity(i);
                            }
                        });
                    } else {
                        ((TextView) findViewById(R.id.lblBlogLikeNum)).setOnClickListener(null);
                    }


                }
            });
        }
        else
        {
            if (isMyProfile) {
                llLatestBlog.setVisibility(isSignup ? View.GONE : View.VISIBLE);
                tvLatestBlog.setText(getResources().getString(R.string.add_blog_hint));
                tvLatestBlog.setTextColor(getResources().getColor(R.color.textColorLight));
                ((LinearLayout)findViewById(R.id.rowBlogLikeNum)).setVisibility(View.GONE);

                ((RelativeLayout) findViewById(R.id.rowBlogContent)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(v.getContext(), BlogAddActivity.class);
                        startActivityForResult(i, update_blog);
                    }
                });

                btnMore.setOnClickListener(null);

            } else
            {
                llLatestBlog.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Collects one message line per missing required field and shows them together in one dialog.
     * It returns true when any line exists. Only the own profile is checked, so another member's
     * profile returns false.
     */
    private boolean hasInvalidField() {

        // Makes sure the build-in type data is available, because the location rule below reads
        // its field options.
        AppGlobal.checkBuildInType(this);
        String showMessage = "";

        if(isMyProfile && mMember != null)
        {
            // The name is missing only when both the name and the pending temp name are empty,
            // "null" or a placeholder, so a name awaiting approval counts as filled.
            if((mMember.mName == null || mMember.mName.trim().isEmpty() ||
                mMember.mName.trim().equals("null") ||
                mMember.mName.trim().equals(strNotDisclosed) ||
                    mMember.mName.trim().equals(strPlsFillIn)) &&
                    (mMember.mTempName == null || mMember.mTempName.trim().isEmpty() ||
                            mMember.mTempName.trim().equals("null") ||
                            mMember.mTempName.trim().equals(strNotDisclosed) ||
                            mMember.mTempName.trim().equals(strPlsFillIn))) {

                showMessage +=  getResources().getString(R.string.error_field_required_dynamic,
                        getResources().getString(R.string.name));

            }

			// A birthday starting with "1900" is treated as unset, matching the picker's default
			// rule.
			if(mMember.mBirthday == null || mMember.mBirthday.trim().isEmpty() ||
					mMember.mBirthday.trim().equals("null") ||
					mMember.mBirthday.trim().equals(strNotDisclosed) ||
					mMember.mBirthday.trim().equals(strPlsFillIn) ||
					mMember.mBirthday.trim().startsWith("1900")) {

				showMessage +=  (showMessage.isEmpty() ? "" : "\n") + getResources().getString(R.string.error_field_required_dynamic,
						getResources().getString(R.string.birthday));

			}

			if(mMember.mGender == null || mMember.mGender.trim().isEmpty() ||
					mMember.mGender.trim().equals("null") ||
					mMember.mGender.trim().equals(strNotDisclosed) ||
					mMember.mGender.trim().equals(strPlsFillIn)) {

				showMessage +=  (showMessage.isEmpty() ? "" : "\n") + getResources().getString(R.string.error_field_required_dynamic,
						getResources().getString(R.string.gender));

			}

			// Location is required only when the build-in type lists at least one location option.
			if((mMember.mLocation == null || mMember.mLocation.trim().isEmpty() ||
					mMember.mLocation.trim().equals("null") ||
					mMember.mLocation.trim().equals(strNotDisclosed) ||
					mMember.mLocation.trim().equals(strPlsFillIn)) &&
					AppGlobal.mBuildInType.mFieldSelection.contains("location") &&
					(ETKeyValuePairList) AppGlobal.mBuildInType.mFieldSelection.get("location").value != null &&
					((ETKeyValuePairList) AppGlobal.mBuildInType.mFieldSelection.get("location").value).size() > 0) {

				showMessage +=  (showMessage.isEmpty() ? "" : "\n") + getResources().getString(R.string.error_field_required_dynamic,
						getResources().getString(R.string.location));

			}

			// Outside signup, language is not checked while strNotDisclosed still holds the
			// loading text, that is, before the profile has loaded. During signup it is always
			// checked.
			if(!(!isSignup && strNotDisclosed.equalsIgnoreCase(getResources().getString(R.string.not_disclosed_loading))) &&
					(mMember.mLanguage == null || mMember.mLanguage.trim().isEmpty() ||
					mMember.mLanguage.trim().equals("null") ||
					mMember.mLanguage.trim().equals(strNotDisclosed) ||
						mMember.mLanguage.trim().equals(strPlsFillIn))) {

				showMessage +=  (showMessage.isEmpty() ? "" : "\n") + getResources().getString(R.string.error_field_required_dynamic,
						getResources().getString(R.string.language));

			}
        }

        if(!showMessage.isEmpty()) {
            new AlertDialog.Builder(MemberProfileActivity.this, R.style.Theme_AppCompat_Light_Dialog)
                    .setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title))
                    .setMessage(showMessage)
                    .setPositiveButton(getResources().getString(R.string.Confirm), null)
                    .show();

            return true;
        }

        return false;
    }

	/**
	 * A missing required field blocks every key, not only back. During signup, back asks whether
	 * to close the app instead of leaving.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		if(hasInvalidField())
			return false;

		if(this.isSignup && keyCode == KeyEvent.KEYCODE_BACK) {

			AppGlobal.showConfirmAlertCloasApp(this);

			return false;
		}

		return super.onKeyDown(keyCode,event);
	}

	@Override
	public void YesNoHelperAddYesNo(String mMember) {

	}

	/**
	 * Ignores results for other members by comparing keys without case. When chat was already
	 * received, the member is marked not liked; otherwise liked. The menu and FAB are updated to
	 * match.
	 */
	@Override
	public void YesNoHelperAddYesNoFinished(Boolean alreadyReceiveChatBefore, String mMember) {

		if(!mMember.equalsIgnoreCase(this.mMember.mPkey))
			return;

		if(alreadyReceiveChatBefore)
			this.mMember.mIsLiked = false;
		else
			this.mMember.mIsLiked = true;

		setMenuItemLiked(this.mMember.mIsLiked);

	}

	/**
	 * A failed like marks the member not liked again, which re-enables the like controls.
	 */
	@Override
	public void YesNoHelperAddYesNoFail(String mMember) {
		this.mMember.mIsLiked = false;
		setMenuItemLiked(this.mMember.mIsLiked);
	}

	/**
	 * Forces the font scale to 1 every time resources are requested, so text on this screen
	 * ignores the system font-size setting.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration cfg = res.getConfiguration();
		if(cfg.fontScale != 1) {
			cfg.fontScale = (float) 1;
			res.updateConfiguration(cfg, res.getDisplayMetrics());
		}
		return res;
	}

	/**
	 * Handles the four notifications registered in onCreate.
	 */
	@Override
	public void onNotification(NotificationCenter.Notification notify) {

        // Commits a like to the stored entry once, raising its count by one. A count that does not
        // parse is left as it is. The row is then redrawn from latestBlog.
        if(notify.getId() == NotificationCenter.NotificationID.BLOG_LIKE_ADDED) {

            if(latestBlog != null ) {
                if(latestBlog.mUserLiked != null &&
                        !latestBlog.mUserLiked.equalsIgnoreCase("1")) {		//Not yet liked
                    latestBlog.mUserLiked = "1";

                    try {
                        latestBlog.mLikeNum = String.valueOf(Integer.parseInt(latestBlog.mLikeNum) +1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                initMemberLatestBlog(latestBlog);
            }
        }
		else if(notify.getId() == NotificationCenter.NotificationID.FINISH_ACTIVITY) {

			finish();
		} else if (notify.getId() == NotificationCenter.NotificationID.BLOG_REMOVED ||
				notify.getId() == NotificationCenter.NotificationID.BLOG_ADDED) {

            // An added or removed blog reloads the whole profile through the grouped request.
            mGroupedApiRequest.doGetMemberProfile(mRandomKey, isSignup);
		}
	}

    @Override
    public void didGroupedApiRequestReopenFinished(boolean success, String message, JSONObject data) {

    }

    @Override
    public void didGroupedApiRequestCheckAutoLogin(String message, TokenInfo newTokenInfo) {

    }

    /**
     * Detail is required, and the own profile also needs criteria options. When either is missing,
     * the server message is shown and the screen closes.
     */
    @Override
    public void didGroupedApiRequestGetMemberProfileFinished(String message, Member memberDetail, Member memberCriteriaOption, Blog latestBlog, ArrayList<Photo> photoList) {

        if(memberDetail == null || (isMyProfile && memberCriteriaOption == null)) {

            AppGlobal.showAlertConfirmOnly(MemberProfileActivity.this,
                    message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            MemberProfileActivity.this.finish();

                        }
                    });
            return;
        }

        // Switching to the final not-disclosed text before rendering replaces the loading
        // placeholder. It also enables the language check in hasInvalidField from now on.
        strNotDisclosed = getResources().getString(R.string.not_disclosed);
        initMemberProfile(memberDetail, memberCriteriaOption, latestBlog, photoList);

    }

    @Override
    public void didGroupedApiRequestAfterLoginFinished(boolean success, String message, JSONObject data) {

    }

    /**
     * Only a failed profile load shows an error and closes the screen. Other grouped request types
     * fail quietly here.
     */
    @Override
    public void didGroupedApiRequestError(GroupedApiRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {

        if(!GeneralHelper.isForceReLogin(this, errorType)) {

            if (requestType == GroupedApiRequest.GroupedApiRequestType_GetMemberProfile) {
                String showMsg =
                        AppGlobal.showErrorMeesageWithType(MemberProfileActivity.this,
                                message, errorType, MemberProfileActivity.this, request, requestType, connectionResponseCode);


                AppGlobal.showAlertConfirmOnly(MemberProfileActivity.this,
                        showMsg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                MemberProfileActivity.this.finish();
                            }
                        });

            }
        }
    }

    /**
     * Main renderer. onCreate calls it with the cached summary and no criteria options, and the
     * grouped profile callback calls it again with full data, so each call must fully overwrite
     * what the previous one drew.
     */
    private void initMemberProfile(Member memberDetail, Member memberCriteriaOption, Blog latestBlog, final ArrayList<Photo> photoList) {

        // Stops when the fragment manager is already destroyed, since the photo pager needs it for
        // fragments.
        if(getSupportFragmentManager().isDestroyed())
        {
            return;
        }

        AppGlobal.checkBuildInType(this);

        // The en_us locale widens the VIP and criteria labels and gives the criteria value a 100
        // dp left margin. Other locales use wrap-content labels and a 76 dp margin.
        if(LocalizationHelper.CurrentAppLocale.toString().toLowerCase().equals("en_us")) {
            ((TextView)findViewById(R.id.lblVIPExpireDate)).getLayoutParams().width = GeneralHelper.convertDp2Px(this, 110.0);

            ((TextView)findViewById(R.id.lblLoverCriteria)).getLayoutParams().width = GeneralHelper.convertDp2Px(this, 90.0);


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(GeneralHelper.convertDp2Px(this, 100.0), 0, 0, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            ((TextView)findViewById(R.id.tvLoverCriteria)).setLayoutParams(params);


        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((TextView)findViewById(R.id.lblVIPExpireDate)).setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((TextView)findViewById(R.id.lblLoverCriteria)).setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(GeneralHelper.convertDp2Px(this, 76.0), 0, 0, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            ((TextView)findViewById(R.id.tvLoverCriteria)).setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }

        // For the own profile the display fields are mirrored into the saved global member, stored
        // as "" for placeholders or "null". The detail and, when present, the criteria options are
        // then merged in.
        if(this.isMyProfile && AppGlobal.mMember() != null) {

            AppGlobal.mMember().mIndustry =
                    memberDetail.mIndustry != null && !memberDetail.mIndustry.isEmpty() && !memberDetail.mIndustry.equals("null") &&
                            !memberDetail.mIndustry.equals(strNotDisclosed) ?
                            memberDetail.mIndustry : "";

            AppGlobal.mMember().mLocation =
                    memberDetail.mLocation != null && !memberDetail.mLocation.isEmpty() && !memberDetail.mLocation.equals("null")&&
                            !memberDetail.mLocation.equals(strNotDisclosed) ?
                            memberDetail.mLocation : "";

            AppGlobal.mMember().mHeight =
                    memberDetail.mHeight != null && !memberDetail.mHeight.isEmpty() && !memberDetail.mHeight.equals("null") &&
                            !memberDetail.mHeight.equals(strNotDisclosed) ?
                            memberDetail.mHeight : "";

            AppGlobal.mMember().mInfo =
                    memberDetail.mInfo != null && !memberDetail.mInfo.isEmpty() && !memberDetail.mInfo.equals("null") &&
                            !memberDetail.mInfo.equals(strNotDisclosed) ?
                            memberDetail.mInfo : "";

            AppGlobal.mMember().mAge = memberDetail.mAge;

            Member.SaveProfile(this, AppGlobal.mMember());

            AppGlobal.mMember().setProfileInfo(memberDetail, Member.SET_PROFILE_ACTION_VIEW_PROFILE);

            if(memberCriteriaOption != null)
                AppGlobal.mMember().setProfileInfo(memberCriteriaOption, Member.SET_PROFILE_ACTION_EDIT_PROFILE);

        }

        // The view data is merged first and the edit data second, so criteria values overwrite any
        // overlap on the own profile.
        this.mMember.setProfileInfo(memberDetail, Member.SET_PROFILE_ACTION_VIEW_PROFILE);

        if (this.isMyProfile && memberCriteriaOption != null)
            this.mMember.setProfileInfo(memberCriteriaOption, Member.SET_PROFILE_ACTION_EDIT_PROFILE);


        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);



        // Same header sizing as the detail callback: square outside signup, toolbar height only in
        // signup.
        if(!isSignup) {

            Display display = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;
            AppBarLayout.LayoutParams bkparams = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();

            AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, width);

            params.setScrollFlags(bkparams.getScrollFlags());
            collapsingToolbarLayout.setLayoutParams(params);
        } else {
            final TypedArray styledAttributes = getWindow().getContext().getTheme().obtainStyledAttributes(
                    new int[] { android.R.attr.actionBarSize });
            int actionBarSize = (int) styledAttributes.getDimension(0, 0);
            styledAttributes.recycle();



            AppBarLayout.LayoutParams bkparams = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
            AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, actionBarSize + getStatusBarHeight());

            params.setScrollFlags(bkparams.getScrollFlags());
            collapsingToolbarLayout.setLayoutParams(params);

        }

        // Null parts are skipped when building the title. For example, name X, age 30 and location
        // Y give "X (30) Y".
        if(!isSignup) {
            String collapsingHeaderTitle = "";
            if(memberDetail.mName != null)
                collapsingHeaderTitle = collapsingHeaderTitle + memberDetail.mName;

            if(memberDetail.mAge != null)
                collapsingHeaderTitle = collapsingHeaderTitle + " (" + memberDetail.mAge + ")";

            if(memberDetail.mLocation != null)
                collapsingHeaderTitle = collapsingHeaderTitle + " " + memberDetail.mLocation;

            collapsingToolbarLayout.setTitle(collapsingHeaderTitle);
        }

            TextView tvIntro = (TextView) findViewById(R.id.tvIntro);

            // An intro that contains the not-disclosed text, or is empty, shows the not-disclosed
            // text.
            if(memberDetail.mInfo != null && !memberDetail.mInfo.trim().isEmpty() && !memberDetail.mInfo.trim().contains(strNotDisclosed))
                tvIntro.setText(memberDetail.mInfo.trim());
            else
                tvIntro.setText(strNotDisclosed);

            // The own profile marks mandatory labels, swaps age and star for birthday, and shows
            // criteria and contacts outside signup. The VIP row depends on the expiry date.
            if(isMyProfile) {

                Spannable mandatory = new SpannableString("*");
                SpannableString name = new SpannableString(getResources().getString(R.string.name));
                SpannableString birthday = new SpannableString(getResources().getString(R.string.birthday));
                SpannableString age = new SpannableString(getResources().getString(R.string.age));
                SpannableString gender = new SpannableString(getResources().getString(R.string.gender));
                SpannableString location = new SpannableString(getResources().getString(R.string.location));
                SpannableString language = new SpannableString(getResources().getString(R.string.language));

                mandatory.setSpan(new ForegroundColorSpan(Color.RED), 0, mandatory.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set color

                TextView tvName = (TextView) findViewById(R.id.lblName);
                tvName.setText(mandatory);
                tvName.append(name);

                TextView tvBirthday = (TextView) findViewById(R.id.lblBirthday);
                tvBirthday.setText(mandatory);
                tvBirthday.append(birthday);

                TextView tvAge = (TextView) findViewById(R.id.lblAge);
                tvAge.setText(mandatory);
                tvAge.append(age);

                TextView tvGender = (TextView) findViewById(R.id.lblSex);
                tvGender.setText(mandatory);
                tvGender.append(gender);

                TextView tvLocation = (TextView) findViewById(R.id.lblLocation);
                tvLocation.setText(mandatory);
                tvLocation.append(location);

                TextView tvLanguage = (TextView) findViewById(R.id.lblLanguage);
                tvLanguage.setText(mandatory);
                tvLanguage.append(language);

                ((RelativeLayout) findViewById(R.id.rowAge)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.rowStar)).setVisibility(View.GONE);
                findViewById(R.id.dividerAge).setVisibility(View.GONE);
                findViewById(R.id.dividerStar).setVisibility(View.GONE);

                findViewById(R.id.dividerBirthday).setVisibility(View.VISIBLE);
                ((RelativeLayout) findViewById(R.id.rowBirthday)).setVisibility(View.VISIBLE);

                if (!isSignup) {
                    findViewById(R.id.dividerLoverCriteria).setVisibility(View.VISIBLE);
                    ((RelativeLayout) findViewById(R.id.rowLoverCriteria)).setVisibility(View.VISIBLE);

                    findViewById(R.id.dividerContacts).setVisibility(View.VISIBLE);
                    ((RelativeLayout) findViewById(R.id.rowContacts)).setVisibility(View.VISIBLE);
                } else
                {
                    findViewById(R.id.dividerLoverCriteria).setVisibility(View.GONE);
                    ((RelativeLayout) findViewById(R.id.rowLoverCriteria)).setVisibility(View.GONE);

                    findViewById(R.id.dividerContacts).setVisibility(View.GONE);
                    ((RelativeLayout) findViewById(R.id.rowContacts)).setVisibility(View.GONE);
                }

                ((TextView) findViewById(R.id.tvBirthday)).setText(memberDetail.mBirthday != null && !memberDetail.mBirthday.trim().isEmpty() && !memberDetail.mBirthday.trim().equals(strNotDisclosed) ? memberDetail.mBirthday.trim() :isSignup ? strPlsFillIn : strNotDisclosed);
                boolean isVIP = MemberHelper.isVIP(memberDetail.mVipExpireDate);

                if (isVIP) {

                    findViewById(R.id.dividerVIPExpireDate).setVisibility(View.VISIBLE);
                    ((RelativeLayout) findViewById(R.id.rowVIPExpireDate)).setVisibility(View.VISIBLE);

                    ((TextView) findViewById(R.id.tvVIPExpireDate)).setText(MemberHelper.toCurrentTimeZoneDate(memberDetail.mVipExpireDate.trim()));
                }

                if (!isVIP) {

                    findViewById(R.id.dividerVIPExpireDate).setVisibility(View.GONE);
                    ((RelativeLayout) findViewById(R.id.rowVIPExpireDate)).setVisibility(View.GONE);

                }

            } else {
                ((RelativeLayout) findViewById(R.id.rowAge)).setVisibility(View.VISIBLE);
                ((RelativeLayout) findViewById(R.id.rowStar)).setVisibility(View.VISIBLE);
                findViewById(R.id.dividerAge).setVisibility(View.VISIBLE);
                findViewById(R.id.dividerStar).setVisibility(View.VISIBLE);

                findViewById(R.id.dividerBirthday).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.rowBirthday)).setVisibility(View.GONE);

                findViewById(R.id.dividerLoverCriteria).setVisibility(View.VISIBLE);
                ((RelativeLayout) findViewById(R.id.rowLoverCriteria)).setVisibility(View.VISIBLE);

                findViewById(R.id.dividerContacts).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.rowContacts)).setVisibility(View.GONE);

                findViewById(R.id.dividerVIPExpireDate).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.rowVIPExpireDate)).setVisibility(View.GONE);

                ((TextView) findViewById(R.id.tvAge)).setText(memberDetail.mAge != null && !memberDetail.mAge.trim().isEmpty() && !memberDetail.mAge.trim().equals(strNotDisclosed) ? memberDetail.mAge.trim() : isSignup ? strPlsFillIn : strNotDisclosed);
                ((TextView) findViewById(R.id.tvStar)).setText(memberDetail.mStar != null && !memberDetail.mStar.trim().isEmpty() && !memberDetail.mStar.trim().equals(strNotDisclosed) ? memberDetail.mStar.trim() : isSignup ? strPlsFillIn : strNotDisclosed);

            }


            // Location row rules match the detail callback: hidden for another member's empty
            // location, or on the own profile when there are no location options.
            if (!isMyProfile && (memberDetail.mLocation == null || memberDetail.mLocation.trim().isEmpty() || memberDetail.mLocation.trim().equals(strNotDisclosed))) {

                findViewById(R.id.dividerLocation).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.rowLocation)).setVisibility(View.GONE);

            } else if(isMyProfile && (!AppGlobal.mBuildInType.mFieldSelection.contains("location") || ((ETKeyValuePairList) AppGlobal.mBuildInType.mFieldSelection.get("location").value).size() ==0)){
                findViewById(R.id.dividerLocation).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.rowLocation)).setVisibility(View.GONE);
            } else
            {
                ((TextView) findViewById(R.id.tvLocation)).setText(memberDetail.mLocation != null && !memberDetail.mLocation.trim().isEmpty() && !memberDetail.mLocation.trim().equals(strNotDisclosed) ? memberDetail.mLocation.trim() : isSignup ? strPlsFillIn : strNotDisclosed);
            }

            if (!isMyProfile && (memberDetail.mInfo == null || memberDetail.mInfo.trim().isEmpty() || memberDetail.mInfo.trim().equals(strNotDisclosed))) {
                findViewById(R.id.dividerIntro).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.rowIntro)).setVisibility(View.GONE);
            } else {
                findViewById(R.id.dividerIntro).setVisibility(View.VISIBLE);
                ((RelativeLayout) findViewById(R.id.rowIntro)).setVisibility(View.VISIBLE);

            }

            ((TextView) findViewById(R.id.tvName)).setText(memberDetail.mName != null && !memberDetail.mName.trim().isEmpty() && !memberDetail.mName.trim().equals(strNotDisclosed) ? memberDetail.mName.trim() : isSignup ? strPlsFillIn : strNotDisclosed);

            // On the own profile a gender that is already set hides the gender row and its
            // divider, so it cannot be changed here.
            if (isMyProfile && memberDetail.mGender != null && !memberDetail.mGender.trim().isEmpty()) {

                findViewById(R.id.rowSex).setVisibility(View.GONE);
                findViewById(R.id.dividerGender).setVisibility(View.GONE);

            } else {
                findViewById(R.id.rowSex).setVisibility(View.VISIBLE);
                findViewById(R.id.dividerGender).setVisibility(View.VISIBLE);

                ((TextView) findViewById(R.id.tvSex)).setText(memberDetail.mGender != null && !memberDetail.mGender.trim().isEmpty() && !memberDetail.mGender.trim().equals(strNotDisclosed) ?
                        memberDetail.mGender.trim()
                        : isSignup ? strPlsFillIn : strNotDisclosed);
            }

            ((TextView) findViewById(R.id.tvIndustry)).setText(memberDetail.mIndustry != null && !memberDetail.mIndustry.trim().isEmpty() && !memberDetail.mIndustry.trim().equals(strNotDisclosed) ? memberDetail.mIndustry.trim() : isSignup ? strPlsFillIn : strNotDisclosed);
            ((TextView) findViewById(R.id.tvSalary)).setText(memberDetail.mSalary != null && !memberDetail.mSalary.trim().isEmpty() && !memberDetail.mSalary.trim().equals(strNotDisclosed) ? memberDetail.mSalary.trim() : isSignup ? strPlsFillIn : strNotDisclosed);
            ((TextView) findViewById(R.id.tvEducation)).setText(memberDetail.mEducationLevel != null && !memberDetail.mEducationLevel.trim().isEmpty() && !memberDetail.mEducationLevel.trim().equals(strNotDisclosed) ? memberDetail.mEducationLevel.trim() : isSignup ? strPlsFillIn : strNotDisclosed);
            ((TextView) findViewById(R.id.tvHeight)).setText(memberDetail.mHeight != null && !memberDetail.mHeight.trim().isEmpty() && !memberDetail.mHeight.trim().equals(strNotDisclosed) ? memberDetail.mHeight.trim() : isSignup ? strPlsFillIn : strNotDisclosed);
            ((TextView) findViewById(R.id.tvPersonality)).setText(memberDetail.mPersonality != null && !memberDetail.mPersonality.trim().isEmpty() && !memberDetail.mPersonality.trim().equals(strNotDisclosed) ? memberDetail.mPersonality.trim() : isSignup ? strPlsFillIn : strNotDisclosed);
            ((TextView) findViewById(R.id.tvLanguage)).setText(memberDetail.mLanguage != null && !memberDetail.mLanguage.trim().isEmpty() && !memberDetail.mLanguage.trim().equals(strNotDisclosed) ? memberDetail.mLanguage.trim() : isSignup ? strPlsFillIn : strNotDisclosed);
            ((TextView) findViewById(R.id.tvInterest)).setText(memberDetail.mInterest != null && !memberDetail.mInterest.trim().isEmpty() && !memberDetail.mInterest.trim().equals(strNotDisclosed) ? memberDetail.mInterest.trim() : isSignup ? strPlsFillIn : strNotDisclosed);
            ((TextView) findViewById(R.id.tvSmoke)).setText(memberDetail.mSmoke != null && !memberDetail.mSmoke.trim().isEmpty() && !memberDetail.mSmoke.trim().equals(strNotDisclosed) ? memberDetail.mSmoke.trim() : isSignup ? strPlsFillIn : strNotDisclosed);
            ((TextView) findViewById(R.id.tvReligion)).setText(memberDetail.mReligion != null && !memberDetail.mReligion.trim().isEmpty() && !memberDetail.mReligion.trim().equals(strNotDisclosed) ? memberDetail.mReligion.trim() : isSignup ? strPlsFillIn : strNotDisclosed);

            ((TextView) findViewById(R.id.tvLoverCriteria)).setText(memberDetail.mLoverCriteria != null && !memberDetail.mLoverCriteria.trim().isEmpty() && !memberDetail.mLoverCriteria.trim().equals(strNotDisclosed) ? memberDetail.mLoverCriteria.trim() : isSignup ? strPlsFillIn : strNotDisclosed);


            // Gender is normalised to "female" or "male" only when the server sent a value.
            if (memberDetail.mGender != null && !memberDetail.mGender.isEmpty()) {
                if (memberDetail.mGender.equals(getResources().getString(R.string.female)) || memberDetail.mGender.trim().toLowerCase().equals("female"))
                    this.mMember.mGender = "female";
                else
                    this.mMember.mGender = "male";
            }

            // For another member, the like controls and both bookmark buttons are set from the
            // server's flags.
            if (!isMyProfile) {
                setMenuItemLiked(memberDetail.mIsLiked);

                btnAddToBookMark.setText(R.string.Profile_AddToBookmark);
                ButtonDrawable.setDrawableStart(btnAddToBookMark, getResources().getDrawable(R.drawable.bookmark_profile));
                btnAddToBookMark_off.setText(R.string.Profile_AddedToBookmark);
                ButtonDrawable.setDrawableStart(btnAddToBookMark_off, getResources().getDrawable(R.drawable.bookmark_profile));
                isBookMarked = memberDetail.mIsBookmarked;
                isBlocked = memberDetail.mIsBlackListed;

                SetBookMarkIcon();
            }


            // New request objects are built on every render, replacing any made by an earlier
            // call.
            mBlogLikeRequest = new BlogLikeRequest(this);
            mBlogLikeRequest.mDelegate = this;

            mBlogRequest = new BlogRequest(this);
            mBlogRequest.mDelegate = this;

        // No photos are shown in signup. The blog row is redrawn from the given entry either way.
        if(!isSignup)
            initMemberPhoto(photoList);

        this.latestBlog = latestBlog;
        initMemberLatestBlog(latestBlog);


        // Pending-approval icons and row listeners are set only for the own profile with criteria
        // options. The first, cache-based render therefore leaves all rows inert.
        if(isMyProfile && memberCriteriaOption != null) {
        if (memberCriteriaOption.mTempName != null && !memberCriteriaOption.mTempName.trim().isEmpty()) {

            ImageView ivNameIcon = (ImageView) findViewById(R.id.ivNameIcon);
            ivNameIcon.setVisibility(View.VISIBLE);
            if(memberCriteriaOption.mNameApproved != null && !memberCriteriaOption.mNameApproved.trim().isEmpty()) {
                ivNameIcon.setImageResource(R.drawable.ic_error_white_24dp);
                ivNameIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                ivNameIcon.setImageResource(R.drawable.ic_info_outline_white_24dp);
                ivNameIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
            }

        } else {

            ImageView ivNameIcon = (ImageView) findViewById(R.id.ivNameIcon);
            ivNameIcon.setVisibility(View.GONE);

        }

        if (memberCriteriaOption.mTempProfile != null && !memberCriteriaOption.mTempProfile.trim().isEmpty()) {

            ImageView ivIntroIcon = (ImageView) findViewById(R.id.ivIntroIcon);
            ivIntroIcon.setVisibility(View.VISIBLE);
            if(memberCriteriaOption.mProfileApproved != null && !memberCriteriaOption.mProfileApproved.trim().isEmpty()) {
                ivIntroIcon.setImageResource(R.drawable.ic_error_white_24dp);
                ivIntroIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                ivIntroIcon.setImageResource(R.drawable.ic_info_outline_white_24dp);
                ivIntroIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));

            }

        } else {

            ImageView ivIntroIcon = (ImageView) findViewById(R.id.ivIntroIcon);
            ivIntroIcon.setVisibility(View.GONE);

        }

            // Every row here becomes clickable, since this block runs only when isMyProfile is
            // true.
            RowItemListener mRowItemListener = new RowItemListener();
            ((RelativeLayout) findViewById(R.id.rowLocation)).setOnClickListener(mRowItemListener);
            ((RelativeLayout) findViewById(R.id.rowLocation)).setClickable(isMyProfile);
            ((RelativeLayout) findViewById(R.id.rowName)).setOnClickListener(mRowItemListener);
            ((RelativeLayout) findViewById(R.id.rowName)).setClickable(isMyProfile);
            ((RelativeLayout) findViewById(R.id.rowBirthday)).setOnClickListener(mRowItemListener);
            ((RelativeLayout) findViewById(R.id.rowBirthday)).setClickable(isMyProfile);
            ((RelativeLayout) findViewById(R.id.rowIndustry)).setOnClickListener(mRowItemListener);
            ((RelativeLayout) findViewById(R.id.rowIndustry)).setClickable(isMyProfile);
            ((RelativeLayout) findViewById(R.id.rowSalary)).setOnClickListener(mRowItemListener);
            ((RelativeLayout) findViewById(R.id.rowSalary)).setClickable(isMyProfile);
            ((RelativeLayout) findViewById(R.id.rowEducation)).setOnClickListener(mRowItemListener);
            ((RelativeLayout) findViewById(R.id.rowEducation)).setClickable(isMyProfile);
            ((RelativeLayout) findViewById(R.id.rowHeight)).setOnClickListener(mRowItemListener);
            ((RelativeLayout) findViewById(R.id.rowHeight)).setClickable(isMyProfile);
            ((RelativeLayout) findViewById(R.id.rowPersonality)).setOnClickListener(mRowItemListener);
            ((RelativeLayout) findViewById(R.id.rowPersonality)).setClickable(isMyProfile);
            ((RelativeLayout) findViewById(R.id.rowLanguage)).setOnClickListener(mRowItemListener);
            ((RelativeLayout) findViewById(R.id.rowLanguage)).setClickable(isMyProfile);
            ((RelativeLayout) findViewById(R.id.rowInterest)).setOnClickListener(mRowItemListener);
            ((RelativeLayout) findViewById(R.id.rowInterest)).setClickable(isMyProfile);
            ((RelativeLayout) findViewById(R.id.rowSmoke)).setOnClickListener(mRowItemListener);
            ((RelativeLayout) findViewById(R.id.rowSmoke)).setClickable(isMyProfile);
            ((RelativeLayout) findViewById(R.id.rowReligion)).setOnClickListener(mRowItemListener);
            ((RelativeLayout) findViewById(R.id.rowReligion)).setClickable(isMyProfile);
            ((RelativeLayout) findViewById(R.id.rowIntro)).setOnClickListener(mRowItemListener);
            ((RelativeLayout) findViewById(R.id.rowIntro)).setClickable(isMyProfile);


            // Outside signup the criteria and contacts rows are wired. In signup the gender row is
            // wired instead.
            if(!isSignup) {
                ((RelativeLayout) findViewById(R.id.rowLoverCriteria)).setOnClickListener(mRowItemListener);
                ((RelativeLayout) findViewById(R.id.rowLoverCriteria)).setClickable(isMyProfile);
                ((RelativeLayout) findViewById(R.id.rowContacts)).setOnClickListener(mRowItemListener);
                ((RelativeLayout) findViewById(R.id.rowContacts)).setClickable(isMyProfile);
            } else {
                ((RelativeLayout) findViewById(R.id.rowSex)).setOnClickListener(mRowItemListener);
                ((RelativeLayout) findViewById(R.id.rowSex)).setClickable(isMyProfile);
            }

        }

        }

}
