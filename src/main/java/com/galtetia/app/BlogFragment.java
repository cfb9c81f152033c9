/*
 * A fragment that shows a paged, pull-to-refresh list of blog posts, read from a shared DataLoader
 * cache entry chosen by mDataKey: all members, the signed-in member, or one other member.
 * willBeDisplayed registers the fragment as a loader delegate and either shows cached rows or asks
 * for a page; didDataLoadFininsh then calls showMemberData, which copies the cached rows into the
 * adapter list. Report, like and remove actions store the row index in blogPos, send a request,
 * and the request callback reads and resets that slot. Outcomes are broadcast through
 * NotificationCenter, and every open blog list, this one included, updates its own rows from those
 * notifications.
 */
package com.galtetia.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtetia.app.content.AccountRequest;
import com.galtetia.app.content.BadgeReloadHelper;
import com.galtetia.app.content.Blog;
import com.galtetia.app.content.BlogLikeRequest;
import com.galtetia.app.content.BlogRequest;
import com.galtetia.app.content.DataLoader;
import com.galtetia.app.content.DataObject;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.NoticeRequest;
import com.galtetia.app.content.PicassoHelper;
import com.galtetia.app.content.ReportUserRequest;
import com.galtetia.app.content.UnreadCountRequest;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETUrlConnection;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.app.framework.connection.authorization.TokenInfo;
import com.galtetia.app.framework.notification.NotificationCenter;

import java.util.ArrayList;

/**
 * Acts as the delegate for five request and helper types and as a NotificationCenter observer, so
 * most of its public methods are callbacks reached from those objects rather than calls made by
 * other screens.
 */
public class BlogFragment extends BaseFragment implements
		ReportUserRequest.Delegate,
		BlogRequest.Delegate,
		BlogLikeRequest.Delegate,
		AccountRequest.Delegate, NoticeRequest.UnreadCountDelegate,
		DataLoader.DataLoaderDelegate, BadgeReloadHelper.BadgeReloadHelperDelegate,
		NotificationCenter.Notifiable
{
	private View view;
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;
	private RecyclerView.LayoutManager layoutManager;
	private BlogAdapter mBlogAdapter;
	/**
	 * Rows shown by the adapter; a null entry at the end stands for the load-more footer, added by
	 * onLoadMore and removed by dismissLoadMoreProgressBar.
	 */
	private ArrayList<Blog> mDataset = new ArrayList<Blog>();
	/**
	 * Cache entry for mDataKey; it is null until willBeDisplayed fetches it, and row removals are
	 * applied to its mListingData as well so a later showMemberData does not bring them back.
	 */
	private DataObject mDataDict;
	private RecyclerViewScrollListener mRecyclerViewScrollListener;
	private AlertDialog.Builder dialog;
	private PopupWindow pw;
	/**
	 * Starts as the memberKey intent extra, but reportBlog overwrites it with the reported row's
	 * author key, which onActivityResult then sends with the report.
	 */
	private String mMemberKey = null;
	private String mRandomKey = null;
	private String mtype = null;
	/**
	 * Request code for the profile and per-member listing screens started from a row.
	 */
	int more_blog = 12;
	/**
	 * Index of the row whose report, like or remove request is in flight, or -1 when none is.
	 * There is one slot, so a second action started before the first answers replaces it.
	 */
	private int blogPos = -1;
	private String mReportMemberKey;
	private ReportUserRequest mReportUserRequest;
	private BlogRequest mBlogRequest;
	private BlogLikeRequest mBlogLikeRequest;
	private NoticeRequest mNoticeRequest;
	private RelativeLayout notifyCountLayout;
	private AccountRequest mAccountRequest;
	/**
	 * Address typed into the email-confirmation popup, held until the resend request answers so
	 * the success callback can store it on the member.
	 */
	private String newEmail = "";
	/**
	 * Request code for the report-reason picker started by reportBlog.
	 */
	int update_block = 5;
	/**
	 * Set by addBlogFinish so the next finished load can announce BLOG_ADDED.
	 */
	private boolean isAddedBlog;
	private String mDataKey = "kType_BlogListing_AllMember";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// When the host is BlogActivity, no toolbar menu is added, so the bell badge only exists
		// when the list is embedded in another activity. The flag is set before super.onCreate.
		boolean isStandalone = BlogActivity.class.isInstance(getActivity());
		setHasOptionsMenu(!isStandalone);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The index argument is only read by goToTop.
	 */
	public static BlogFragment newInstance(int index) {
		BlogFragment f = new BlogFragment();
		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initBlogList must run first: it creates the request objects, the list and the scroll
		// listener that later callbacks use.
		view = inflater.inflate(R.layout.fragment_demo_list, container, false);
		initBlogList(view);

		// Observers are added once per created view and removed all together in onDestroyView.
		NotificationCenter.singleton().addObserver(NotificationCenter.NotificationID.MEMBER_REPORT, this);
		NotificationCenter.singleton().addObserver(NotificationCenter.NotificationID.BLOG_LIKE_ADDED, this);
		NotificationCenter.singleton().addObserver(NotificationCenter.NotificationID.BLOG_REMOVED, this);
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_blog_toolbar, menu);
		MenuItem bellMenuItem = menu.findItem(R.id.action_notification);
		// The bell item uses a custom action view with a badge, so clicks arrive on its inner
		// layout and not through onOptionsItemSelected.
		MenuItemCompat.setActionView(bellMenuItem, R.layout.menu_item_bell_badge);
		notifyCountLayout = (RelativeLayout)MenuItemCompat.getActionView(bellMenuItem);
		notifyCountLayout.findViewById(R.id.notifcation_badge_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the list for the signed-in member's own key and random key; initBlogList
				// in that screen maps that pair to the self listing key.
				Intent i = new Intent(getActivity(), BlogActivity.class);
				i.putExtra("memberKey", AppGlobal.mMember().mPkey);
				i.putExtra("randomKey", AppGlobal.mMember().mRandomKey);
				getActivity().startActivity(i);
			}
		});

		//update badge text when the menu is created
		didBadgeReloaded(2);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Consumes the bell item's own menu event; navigation happens in the action view's click
		// listener.
		if (item.getItemId() == R.id.action_notification) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the list screen and chooses mDataKey; it does not load data, which waits for
	 * willBeDisplayed.
	 */
	private void initBlogList(View view) {
		view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
		recyclerView = (RecyclerView) view.findViewById(R.id.fragment_demo_recycler_view);
		recyclerView.setHasFixedSize(false);

		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		mBlogRequest = new BlogRequest(getContext());
		mBlogRequest.mDelegate = this;
		mReportUserRequest = new ReportUserRequest(getContext());
		mReportUserRequest.mDelegate = this;
		mBlogLikeRequest = new BlogLikeRequest(getContext());
		mBlogLikeRequest.mDelegate = this;
		mAccountRequest = new AccountRequest(getContext());
		mAccountRequest.mDelegate = this;
		mNoticeRequest = new NoticeRequest(getContext());
		mNoticeRequest.mUnreadDelegate = this;

		//getIntent
		Intent intent = getActivity().getIntent();
		// Extras are read from the host activity's intent, not from the fragment arguments, and a
		// present but null extra leaves the field at null.
		if(intent.hasExtra("memberKey") && intent.getStringExtra("memberKey") != null)
			mMemberKey = intent.getStringExtra("memberKey");
		if(intent.hasExtra("randomKey") && intent.getStringExtra("randomKey") != null)
			mRandomKey = intent.getStringExtra("randomKey");
		if(intent.hasExtra("mtype") && intent.getStringExtra("mtype") != null)
			mtype = intent.getStringExtra("mtype");

		//init data key
		if(mRandomKey != null)
		{
			// Key choice, traced: with a random key and a member key that equals the signed-in
			// pkey (case-insensitive) the self listing is used; with a different member key the
			// key is derived from the random key; if either extra is missing, the all-member
			// listing is used.
			if(mMemberKey != null)
			{
				if(mMemberKey.equalsIgnoreCase(AppGlobal.mMember().mPkey))
				{
					mDataKey = "kType_BlogListing_MySelf";
				}
				else
				{
					mDataKey = DataLoader.getBlogMemberListingKeyWithMemberPkey(mRandomKey);
				}
			}
			else
			{
				mDataKey = "kType_BlogListing_AllMember";
			}
		}
		else
		{
			mDataKey = "kType_BlogListing_AllMember";
		}
		// Paging and image preloading are driven by this listener; showMemberData copies the
		// cache's first-show time and last-page flag into it.
		mRecyclerViewScrollListener = new RecyclerViewScrollListener(getContext()){
			@Override
			public void onLoadMore(int currentPage, String firstShowTime) {

				// Skips when the loader is already fetching for this entry, so a fast scroll
				// cannot add a second footer or a duplicate page request.
				if(mDataDict.mIsRequesting)
				{
					return;
				}
				// Adds the footer placeholder as a null row; the finished load rebuilds the list
				// through showMemberData, which removes it.
				mDataset.add(null);
				mBlogAdapter.notifyItemInserted(mDataset.size() - 1);

				DataLoader.SharedLoader(getContext()).requestBlogMemberListingWithKey(mDataKey);
			}

			@Override
			public void onPreloadLoadMore(int visibleTopStartPos, int visibleTopEndPos, int visibleBottomStartPos, int visibleBottomEndPos) {
				// Cancels earlier preloads first, then preloads photos for two inclusive index
				// ranges; indices past the end of the list and the null footer are skipped.
				PicassoHelper.cancelPreloadImage(getContext());
				if(mDataset == null) return;
				for(int i = visibleTopStartPos; i <= visibleTopEndPos; i++)
				{
					if(i < mDataset.size() && mDataset.get(i) != null)
					{
						String url = AppGlobal.getPhotoUrl(mDataset.get(i).mPhoto);
						if(getContext() != null) PicassoHelper.preloadImage(getContext(),url);
					}
				}

				for(int i = visibleBottomStartPos; i <= visibleBottomEndPos; i++)
				{
					if(i < mDataset.size() && mDataset.get(i) != null)
					{
						String url = AppGlobal.getPhotoUrl(mDataset.get(i).mPhoto);
						if(getContext() != null) PicassoHelper.preloadImage(getContext(),url);
					}
				}
			}
		};
		recyclerView.addOnScrollListener(mRecyclerViewScrollListener);

		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sl);
		swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// A refresh only starts when the loader allows it for this key; otherwise the
				// spinner is stopped here, because no load will finish and stop it.
				if(DataLoader.SharedLoader(getContext()).canRefresh(mDataKey)) {
					// Called before refresh(), which clears the cache entry.
					DataLoader.SharedLoader(getContext()).keepOldDataForErrorUse(mDataKey);
					refresh();
				}
				else{
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});


	}

	@Override
	public void willBeDisplayed() {
		super.willBeDisplayed();
		// The host may call this before onCreateView has run; in that case it retries every 100 ms
		// until the view exists.
		if(view == null)
		{
			int delayTime = 100;
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				public void run() {
					willBeDisplayed();
				}
			};
			handler.postDelayed(runnable, delayTime);
		}
		else {
			// Delegates are added on each display and removed in willBeHidden, so load results are
			// only delivered while the list is shown.
			BadgeReloadHelper.SharedHelper(getContext()).addDelegate(this);
			DataLoader.SharedLoader(getContext()).addDelegate(this);
			DataLoader.SharedLoader(getContext()).checkAndClearExpriedData(mDataKey);
			// Marks the entry as in use after expired data has been cleared, so the entry read
			// here is what the three cases below look at.
			mDataDict = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);
			mDataDict.mIsUsing = true;
			// Three cases: a request already running just shows the spinner and waits for its
			// callback; an entry that is neither loaded nor at its last page starts a request;
			// anything else is shown straight from the cache.
			if(mDataDict.mIsRequesting)
			{
				view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
			}
			else if(mDataDict.mIsLoaded == false && mDataDict.mIsLastPage == false)
			{
				view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
				DataLoader.SharedLoader(getContext()).requestBlogMemberListingWithKey(mDataKey);
			}
			else {
				view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
				showMemberData();
			}
		}
	}

	@Override
	public void willBeHidden() {
		super.willBeHidden();
		// Both delegates are released here; onDestroyView also removes the loader delegate,
		// covering a view destroyed without a hide.
		BadgeReloadHelper.SharedHelper(getContext()).removeDelegate(this);
		DataLoader.SharedLoader(getContext()).removeDelegate(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes this fragment from all NotificationCenter IDs at once.
		DataLoader.SharedLoader(getContext()).removeDelegate(this);
		NotificationCenter.singleton().removeObserver(this);
	}

	@Override
	public void refresh() {
		// Clears the cached entry before requesting, so the next load starts from an empty entry
		// instead of adding a page to the old rows.
		DataLoader.SharedLoader(getContext()).clearDataWithKey(mDataKey);
		DataLoader.SharedLoader(getContext()).requestBlogMemberListingWithKey(mDataKey);
	}


	@Override
	public void goToTop()
	{
		// Any non-negative index, or 0 when the argument is absent, scrolls to the first row; a
		// negative index does nothing.
		int i = getArguments().getInt("index", 0);
		if(i >= 0) {

			if(recyclerView != null)
			{
				LinearLayoutManager llm = (LinearLayoutManager)recyclerView.getLayoutManager();
				llm.scrollToPositionWithOffset(0, 0);
			}
		}
	}

	@Override
	public void didReportUserRequest_AddFinished(String message) {
		//alert
		String title = getResources().getString(R.string.Activity_Msg_Alert_Title);

		// A blank or null server message is replaced by the local success text.
		if (message == null || message.trim().isEmpty()) {
			message = getResources().getString(R.string.report_user_success_msg);
		}

		dialog = new AlertDialog.Builder(view.getContext(), R.style.Theme_AppCompat_Light_Dialog)
				.setTitle(title).setMessage(message)
				.setPositiveButton(getResources().getString(R.string.Confirm), null);
		// Dismissing the confirmation posts FINISH_ACTIVITY, so whichever screens observe it close
		// once the user acknowledges the report.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				NotificationCenter.singleton().postNotification(null, NotificationCenter.NotificationID.FINISH_ACTIVITY, null);
			}
		});
		dialog.show();
		blogPos = -1;
	}


	@Override
	public void didReportUserRequest_RemoveFinished(String message) {
		///Not use
	}

	@Override
	public void didReportUserRequest_Error(ReportUserRequest request, int API_Num, String errorMessage, ETConnection.ConnectionErrorType connectionErrorType, int connectionResponseCode) {

		// A forced re-login ends the handler with no alert; every other error is formatted by
		// AppGlobal and shown with a single confirm button. The other error handlers follow the
		// same order.
		if(GeneralHelper.isForceReLogin(view.getContext(), connectionErrorType))
		{
			return;
		}

		errorMessage = AppGlobal.showErrorMeesageWithType(view.getContext(), errorMessage, connectionErrorType, this, request, API_Num, connectionResponseCode);

		AppGlobal.showAlertConfirmOnly(view.getContext(), errorMessage, null);
	}


	public void addBlogFinish(String blogContent)
	{
		// Setting the flag before refresh() lets didDataLoadFininsh post BLOG_ADDED once the
		// reload finishes.
		isAddedBlog = true;
		refresh();

	}

	private void dismissLoadMoreProgressBar(){
		if(mDataset == null || mBlogAdapter == null) return;
		// Only a trailing null is treated as the footer. Example: 11 items with null at index 10;
		// after removal the size is 10, which is the position reported as removed.
		if(mDataset.size() > 0 && mDataset.get(mDataset.size() - 1 ) == null){
			mDataset.remove(mDataset.size() - 1);
			mBlogAdapter.notifyItemRemoved(mDataset.size());
		}
	}

	@Override
	public void didBlogRequest_AddBlogFinished(String mediaKey) {

	}

	@Override
	public void didBlogRequest_RemoveBlogFinished(String noticeKey) {
		if (blogPos > -1) {

			// The row goes here by position first, so this fragment's BLOG_REMOVED handler finds
			// it no more; the other blog lists drop it by its key.
			String removedKey = mDataset.get(blogPos).mPkey;

			// showMemberData fills mDataset from mListingData in the same order, so the same index
			// names the same post in both lists.
			mDataset.remove(blogPos);
			mDataDict.mListingData.remove(blogPos);
			mBlogAdapter.notifyDataSetChanged();
			blogPos = -1;

			NotificationCenter.singleton().postNotification(null, NotificationCenter.NotificationID.BLOG_REMOVED, removedKey);
		}
	}

	@Override
	public void didBlogRequest_Error(BlogRequest request, final int API_Num, String errorMessage, int connectionCode, int errorSubType, ETConnection.ConnectionErrorType connectionErrorType, int connectionResponseCode) {
		// For API number 4 the pending row slot is cleared so a later action starts fresh; other
		// request failures leave blogPos as it is.
		if (API_Num == 4) {
			if(blogPos >-1) {
				blogPos = -1;
			}
		}

		if(GeneralHelper.isForceReLogin(getContext(), connectionErrorType))
		{
			return;
		}

		errorMessage = AppGlobal.showErrorMeesageWithType(getContext(), errorMessage, connectionErrorType, this, request, API_Num, connectionResponseCode);

		AppGlobal.showAlertConfirmOnly(getContext(), errorMessage, null);

	}

	@Override
	public void didBlogRequest_GetListFinished(BlogRequest request, final ArrayList<Blog> list, final String firstShowTime, final boolean nomore) {

	}

	@Override
	public void didBlogRequest_GetLatestBlogFinished(final Blog blog)
	{

	}

	@Override
	public void didBlogLikeRequest_AddFinished(String noticeKey) {
		// The like count is not changed here: the broadcast reaches this fragment's own
		// onNotification, which bumps the count and marks the row liked, and other lists do the
		// same by key.
		if (blogPos > -1) {
			NotificationCenter.singleton().postNotification(null, NotificationCenter.NotificationID.BLOG_LIKE_ADDED, mDataset.get(blogPos).mPkey);
			blogPos = -1;
		}
	}

	@Override
	public void didBlogLikeRequest_GetMemberListFinished(ArrayList<Member> memberList) {

	}

	@Override
	public void didBlogLikeRequest_Error(BlogLikeRequest request, ETUrlConnection con, int API_Num, String errorMessage, int connectionCode, int errorSubType, ETConnection.ConnectionErrorType connectionErrorType, int connectionResponseCode) {
		// API 2 with sub-type 5 opens the email-confirmation popup; a non-null pw means one is
		// already open, so a repeat failure does not stack another. Every close path below sets pw
		// back to null.
		if (API_Num == 2 && errorSubType == 5) {
			if (pw == null) {
				LayoutInflater inflater = (LayoutInflater)
						getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View popupView = inflater.inflate(R.layout.email_confirm_reminder_popup,null,false);

				// create the popup window
				int width = LinearLayout.LayoutParams.MATCH_PARENT;
				int height = LinearLayout.LayoutParams.MATCH_PARENT;
				boolean focusable = true;
				// Full-screen and focusable, so the popup takes touches and key events until it is
				// dismissed.
				pw = new PopupWindow(popupView, width, height, focusable);

				// show the popup window
				pw.showAtLocation(popupView, Gravity.CENTER, 0, 0);

				((TextView)popupView.findViewById(R.id.txtEmail)).setText(AppGlobal.mMember().mEmail);

				final Button resend = (Button)popupView.findViewById(R.id.btnResend);
				resend.setFocusable(true);
				resend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The resend button disables itself until an answer arrives;
						// didAccountRequest_Error re-enables it for API 7.
						pw.getContentView().findViewById(R.id.btnResend).setEnabled(false);
						// The address sent is whatever the txtEmail view holds, which starts as
						// the member's saved email.
						newEmail = ((TextView)pw.getContentView().findViewById(R.id.txtEmail)).getText().toString();
						mAccountRequest.doResendEmailConfirmation(newEmail);
					}
				});

				popupView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pw.dismiss();
						pw = null;
					}
				});

				// Tapping the dimmed background closes the popup.
				popupView.findViewById(R.id.popup_bg).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						pw.dismiss();
						pw = null;
					}
				});

				// Setting a click listener, even null, makes the view clickable, so taps on the
				// popup body are consumed instead of reaching popup_bg and closing the popup.
				popupView.findViewById(R.id.popup_parent).setOnClickListener(null);

				String s = getResources().getString(R.string.email_confirm_popup_qa);
				String ss = getResources().getString(R.string.email_confirm_popup_qa_push);
				// The link text must occur inside the full sentence; if it does not, indexOf
				// returns -1 and setSpan rejects the range.
				int startIndex = s.indexOf(ss);

				SpannableString spannableString = new SpannableString(s);

				ClickableSpan clickableSpan = new ClickableSpan() {

					@Override
					public void onClick(View textView) {

						// The span can be tapped after the fragment has left its activity, so the
						// FAQ screen only starts while the fragment is attached.
						if (isAdded()) {
							Intent intent = new Intent(getContext(), FAQAnsActivity.class);
							// The second argument of each lookup is the value used when the FAQ
							// entry has no setting.
							intent.putExtra("question", AppGlobal.getEmailConfirmFAQ("question", "Question"));
							intent.putExtra("questionKey", AppGlobal.getEmailConfirmFAQ("questionKey", "7"));
							getActivity().startActivity(intent);
						}
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);

					}
				};
				// The clickable, colour and underline spans cover the same characters, and
				// LinkMovementMethod is needed for the clickable span to receive taps.
				spannableString.setSpan(clickableSpan, startIndex, startIndex + ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
				spannableString.setSpan(foregroundColorSpan, startIndex, startIndex + ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				UnderlineSpan underlineSpan = new UnderlineSpan ();
				spannableString.setSpan(underlineSpan, startIndex, startIndex + ss.length(), 0);
				((TextView)popupView.findViewById(R.id.tvConfirmQA)).setText(spannableString);
				((TextView)popupView.findViewById(R.id.tvConfirmQA)).setMovementMethod(LinkMovementMethod.getInstance());

				//detecting press back button
				pw.getContentView().setFocusableInTouchMode(true);
				// Every key is consumed while the popup has focus; only BACK also closes it.
				pw.getContentView().setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							pw.dismiss();
							pw = null;
							return true;
						} else {
							return true;
						}
					}
				});
			}
		}

		// For any like failure whose request carried a blogPkey, that row is set back to not liked
		// and its count lowered by one, for example "5" becomes "4", before any error is shown.
		if(con.keyPairValues.contains("blogPkey"))
		{
			int pos = getPositionWithPkey(con.keyPairValues.get("blogPkey").value.toString());

			mBlogAdapter.mDataset.get(pos).mUserLiked = "0";
			mBlogAdapter.mDataset.get(pos).mLikeNum = String.valueOf(Integer.parseInt(mBlogAdapter.mDataset.get(pos).mLikeNum) -1 );

			mBlogAdapter.notifyDataSetChanged();
		}

		if(GeneralHelper.isForceReLogin(getContext(), connectionErrorType))
		{
			return;
		}

		// The popup already explains this failure, so no alert is added.
		if(API_Num == 2 && errorSubType == 5)
		{
			return;
		}

		errorMessage = AppGlobal.showErrorMeesageWithType(getContext(), errorMessage, connectionErrorType, this, request, API_Num, connectionResponseCode);

		AppGlobal.showAlertConfirmOnly(getContext(), errorMessage, null);
	}

	@Override
	public void didAccountRequest_LoginFinished(TokenInfo mTokenInfo) {

	}

	@Override
	public void didAccountRequest_UpdateLoginRecordFinished(final Member mMember, String noticeKey, boolean firstTimeOpenApp) {

	}

	@Override
	public void didAccountRequest_SignUpFinished(String noticeKey) {
	}

	@Override
	public void didAccountRequest_ResendEmailConfirmationFinished(String noticeKey, TokenInfo mTokenInfo2) {

		// noticeKey is shown to the user as the result text.
		Toast.makeText(getContext(), noticeKey, Toast.LENGTH_SHORT).show();

		// Only a response with a non-empty access token saves the new email and token as the
		// member's profile; without one only the toast and the popup closing happen.
		if (mTokenInfo2 != null && !mTokenInfo2.mAccessToken.isEmpty())
		{
			AppGlobal.mMember().mEmail = newEmail;

			AppGlobal.mMember().mTokenInfo = mTokenInfo2;
			TokenHelper.Selected_TokenInfo = mTokenInfo2;
			TokenHelper.SaveSelectedToken(getContext());
			Member.SaveProfile(getContext(), AppGlobal.mMember());

			//clear
			newEmail = "";
		}

		// The popup closes whether or not a new token arrived.
		if (pw != null) {
			pw.dismiss();
			pw = null;
		}
	}

	@Override
	public void didAccountRequest_ChangePasswordFinished(String message) {

	}

	@Override
	public void didAccountRequest_ChangeEmailFinished(String message, TokenInfo mTokenInfo2) {

	}

	@Override
	public void didAccountRequest_ForgetPasswordFinished(String noticeKey) {

	}

	@Override
	public void didAccountRequest_ResetPasswordFinished(String message, TokenInfo mTokenInfo2) {

	}

	@Override
	public void didAccountRequest_Error(AccountRequest request, int API_Num, String errorMessage, ETConnection.ConnectionErrorType connectionErrorType, int connectionResponseCode) {
		// API 7 lets the user try the resend again and drops the address typed for the failed
		// attempt.
		if (API_Num == 7) {
			if(pw!= null && pw.isShowing())
				((Button)pw.getContentView().findViewById(R.id.btnResend)).setEnabled(true);
			newEmail = "";
		}

		if(GeneralHelper.isForceReLogin(getContext(), connectionErrorType))
		{
			return;
		}

		errorMessage = AppGlobal.showErrorMeesageWithType(getContext(), errorMessage, connectionErrorType, this, request, API_Num, connectionResponseCode);

		AppGlobal.showAlertConfirmOnly(getContext(), errorMessage, null);
	}

	@Override
	public void didNoticeRequest_UnreadCountFinished(int unreadCount)
	{
		// Unread counts from the notice request and from BadgeReloadHelper end up in the same
		// badge view.
		updateMenuItemBadge(unreadCount);
	}


	@Override
	public void didNoticeRequest_Error(NoticeRequest request, int API_Num, String errorMessage, ETConnection.ConnectionErrorType connectionErrorType, int connectionResponseCode) {

	}


	public void updateMenuItemBadge(int noticeCount)
	{
		// Before the options menu is built there is no badge view and the call does nothing.
		if (notifyCountLayout != null)
		{
			TextView notifyCountTextView;

			// A zero or negative count hides the badge instead of showing a number.
			if (noticeCount > 0)
			{
				notifyCountTextView = ((TextView)notifyCountLayout.findViewById(R.id.tvNotifcationBadge));
				notifyCountTextView.setText(String.valueOf(noticeCount));
				notifyCountTextView.setVisibility(View.VISIBLE);
			}
			else
			{
				notifyCountTextView = ((TextView) notifyCountLayout.findViewById(R.id.tvNotifcationBadge));
				notifyCountTextView.setVisibility(View.GONE);
			}
		}
	}


	@Override
	public void didReceiveNewMessage() {

	}

	@Override
	public void didReceiveNewYESNO() {

	}

	@Override
	public void didReceiveNewBrowseRecord()
	{

	}

	@Override
	public void didReceiveNewBlogNotice() {

	}


	public int getPositionWithPkey(String pkey){

		// Matching is case-insensitive and skips the null footer; the first match wins and -1
		// means no row.
		if(mDataset != null){

			for(Blog b : mDataset){
				if(b != null && b.mPkey.equalsIgnoreCase(pkey)){
					return mDataset.indexOf(b);
				}
			}
		}
		return -1;
	}

	public RecyclerView.ViewHolder getViewHolderWithPosition(int pos){
		// Also returns null when the row at that position is not laid out on screen.
		if(pos == -1) return null;
		return recyclerView.findViewHolderForAdapterPosition(pos);
	}

	public void showMemberData(){

		// Always rereads the entry for this fragment's key, so it shows the current cache however
		// it was reached.
		mDataDict = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);

		mRecyclerViewScrollListener.firstShowTime = mDataDict.mFirstShowTime;
		mRecyclerViewScrollListener.isLastPage = mDataDict.mIsLastPage;

		// The list object is refilled in place instead of being replaced, because the adapter was
		// created with this same object.
		mDataset.clear();
		mDataset.addAll(mDataDict.mListingData);

		//scroll back to the top when showing the first page
		if(mDataDict.mCurrentPage == 1)
		{
			// Page 1 means a fresh load, so the list is scrolled back to its first row.
			LinearLayoutManager llm = (LinearLayoutManager)recyclerView.getLayoutManager();
			llm.scrollToPositionWithOffset(0, 0);
		}

		// Runs after the refill, so a footer carried over from the cache is also removed.
		dismissLoadMoreProgressBar();

		// The adapter and its listeners are created once; later calls only notify it of the
		// changed rows.
		if(mBlogAdapter == null)
		{
			mBlogAdapter = new BlogAdapter(getContext(), mDataset);
			mBlogAdapter.setOnItemClickListener(new BlogAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
				// Tapping one's own post does not open a profile.
				if (mBlogAdapter.mDataset.get(position).mUserPKey.equalsIgnoreCase(AppGlobal.mMember().mPkey))
					return;

				// The tapped post is handed over through a static slot besides the extras.
				MemberProfileActivity.setTempMemberData(mBlogAdapter.mDataset.get(position));
				Intent i = new Intent(view.getContext(), MemberProfileActivity.class);
				i.putExtra("userKey", mBlogAdapter.mDataset.get(position).mUserPKey);
				i.putExtra("randomKey", mBlogAdapter.mDataset.get(position).mRandomKey);
				i.putExtra("position", position);
				startActivityForResult(i, more_blog);
				}

				@Override
				public void onItemLongClick(View view, int position) {

				}
			});

			mBlogAdapter.setDelegateListener(new BlogAdapter.Delegate() {
				@Override
				public void reportBlog(View v, int position) {
					// The row and its author are kept in fields because the chosen reason comes
					// back later through onActivityResult.
					blogPos = position;
					mMemberKey = mDataset.get(blogPos).mUserPKey;

					String title = getResources().getString(R.string.action_report_user);
					Intent intent = new Intent(v.getContext(), TypeSelectionActivity.class);
					intent.putExtra("typeName", "reportuserreason");
					intent.putExtra("typeTitle", title);
					startActivityForResult(intent, update_block);

				}

				@Override
				public void onImageButtonLikeClick(View view, int position) {
					blogPos = position;
					mBlogLikeRequest.addBlogLike(1,mBlogAdapter.mDataset.get(position).mPkey);
				}

				@Override
				public void removeBlog(View view, final int position) {

					// blogPos is set only when the user confirms, so cancelling leaves any pending
					// action untouched.
					new AlertDialog.Builder(view.getContext(), R.style.Theme_AppCompat_Light_Dialog).setTitle(getResources().getString(R.string.remove_blog_title)).setMessage(getResources().getString(R.string.remove_blog_content)).setPositiveButton(getContext().getResources().getString(R.string.Confirm), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							blogPos = position;
							mBlogRequest.removeBlog(mBlogAdapter.mDataset.get(position).mPkey);
						}
					}).setNegativeButton(getContext().getResources().getString(R.string.Cancel),null).show();
				}

					@Override
				public void moreBlog(View v, int position) {

					Intent i = new Intent(v.getContext(), BlogActivity.class);
					i.putExtra("memberKey", mBlogAdapter.mDataset.get(position).mUserPKey);
					i.putExtra("randomKey", mBlogAdapter.mDataset.get(position).mRandomKey);
					i.putExtra("mtype", "own");
					startActivityForResult(i, more_blog);
				}
			});
			recyclerView.setAdapter(mBlogAdapter);
		}
		else
		{
			mBlogAdapter.notifyDataSetChanged();
		}



		// Tells the scroll listener the page has arrived, so the next scroll near the end may ask
		// for another.
		if(mRecyclerViewScrollListener != null) mRecyclerViewScrollListener.setLoaded();

		swipeRefreshLayout.setRefreshing(false);
		view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		String typeName = "";
		String typeVal = "";
		String key = "";
		// This local shadows the field of the same name: the local holds the mReportMemberKey
		// extra from the result, while this.mMemberKey, set by reportBlog, is what the report
		// sends.
		String mMemberKey = "";
		// Results other than RESULT_OK change nothing.
		if (resultCode == Activity.RESULT_OK) {
			if(data.hasExtra("typeName"))
			{
				typeName = data.getStringExtra("typeName");
			}
			if(data.hasExtra("typeVal"))
			{
				typeVal = data.getStringExtra("typeVal");
			}
			if(data.hasExtra("typeKey"))
			{
				key = data.getStringExtra("typeKey");
			}
			if(data.hasExtra("mReportMemberKey"))
			{
				mMemberKey = data.getStringExtra("mReportMemberKey");
			}
			mReportMemberKey = mMemberKey;
			if (requestCode == update_block) {
				// An empty typeKey means no reason was chosen, and nothing is reported.
				if(!key.isEmpty()){
					// The notification goes out before the request, so that author's post leaves
					// this and the other blog lists at once, without waiting for the server's
					// answer.
					NotificationCenter.singleton().postNotification(null, NotificationCenter.NotificationID.MEMBER_REPORT, this.mMemberKey);
					mReportUserRequest.addReportUser(this.mMemberKey, key);
				}

			}else if(requestCode == more_blog)
			{
				// For the profile and per-member listing screens, a non-empty reported-member key
				// in the result leads to removeAfterReport.
				if(mMemberKey.isEmpty())
				{
				}
				else {
					removeAfterReport();
				}

			}
		}
	}

	public void removeAfterReport(){
	}

	@Override
	public void didDataLoadFininsh(String type) {
		if(type == "kType_BlogListing_MySelf" && isAddedBlog)
		{
			NotificationCenter.singleton().postNotification(null, NotificationCenter.NotificationID.BLOG_ADDED, null);
		}
		// The flag is cleared after every finished load, so BLOG_ADDED goes out at most once per
		// addBlogFinish.
		isAddedBlog = false;
		// The type argument does not choose what is shown; showMemberData reads this fragment's
		// own key.
		showMemberData();
		// Preloads photos for rows 13 through 13 + preloadImageSize, plus row 0 through the second
		// range of 0 to 0.
		mRecyclerViewScrollListener.onPreloadLoadMore(13,13 + RecyclerViewScrollListener.preloadImageSize, 0, 0);
	}

	@Override
	public void didDataLoadFail(String type) {

	}

	@Override
	public void didDataLoadRefresh(String type) {
		// A detached fragment has no activity to post to, so the call is ignored.
		if(!isAdded()) return;

		if(type.equalsIgnoreCase(mDataKey)){
			// The view changes are posted to the UI thread, while refresh() runs on the calling
			// thread.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((TextView)view.findViewById(R.id.tvLoadingMsg)).setText(getResources().getString(R.string.receiving_chat));
					view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
				}
			});
			refresh();
		}
	}

	@Override
	public void didBadgeReloaded(int type) {

		// Only the blog-notice type changes this badge; other badge types are ignored.
		if(type == UnreadCountRequest.UnreadCountRequestType_BlogNotice)
		{
			updateMenuItemBadge(BadgeReloadHelper.SharedHelper(getContext()).mBlogNoticeUnreadCount);
		}
	}


	@Override
	public void onNotification(NotificationCenter.Notification note) {

		// Each case finds a matching row, removes or updates it in both mDataset and the cache,
		// refreshes the adapter and stops looping, so the list is never changed during a later
		// step of the loop.
		if(note.getId() == NotificationCenter.NotificationID.MEMBER_REPORT){
			String key = (String)note.getInfo();
			for (int i = 0; i < mDataset.size(); i++) {

				Blog blog = mDataset.get(i);

				// The author key comes from reportBlog through onActivityResult and is compared
				// case-insensitively.
				if (blog != null && blog.mUserPKey.equalsIgnoreCase(key)) {
					if (mDataset.contains(blog))
						mDataset.remove(blog);
					if (mDataDict.mListingData.contains(blog))
						mDataDict.mListingData.remove(blog);
					mBlogAdapter.notifyDataSetChanged();
					break;
				}

			}

		}
		else if(note.getId() == NotificationCenter.NotificationID.BLOG_LIKE_ADDED){
			String key = (String)note.getInfo();
			for (int i = 0; i < mDataset.size(); i++) {

				Blog blog = mDataset.get(i);

				if (blog != null && blog.mPkey.equalsIgnoreCase(key)) {
					try {
						// A row already marked liked keeps its count, so the same notification
						// arriving twice adds only one like.
						if(!blog.mUserLiked.equalsIgnoreCase("1")) {
							int liked = Integer.parseInt(blog.mLikeNum);
							liked += 1;
							blog.mLikeNum = String.valueOf(liked);
							blog.mUserLiked = "1";
						}
						// A like count that is not a number is caught here, leaving the row
						// unchanged.
						mBlogAdapter.notifyDataSetChanged();
					}catch (Exception e){
						e.printStackTrace();
					}
					break;
				}

			}

		}
		else if(note.getId() == NotificationCenter.NotificationID.BLOG_REMOVED) {
			// Reached for removals made in other blog lists, since the list that made the removal
			// has already dropped the row by position.
			String key = (String) note.getInfo();
			for (int i = 0; i < mDataset.size(); i++) {

				Blog blog = mDataset.get(i);

				if (blog != null && blog.mPkey.equalsIgnoreCase(key)) {
					mDataset.remove(blog);
					if (mDataDict.mListingData.contains(blog))
						mDataDict.mListingData.remove(blog);
					mBlogAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
}
