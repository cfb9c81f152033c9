package com.galtetia.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.galtetia.app.content.DataLoader;
import com.galtetia.app.content.DataObject;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.PicassoHelper;
import com.galtetia.app.content.YesNoHelper;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.databinding.ActivityYesNoBinding;
import com.galtetia.app.databinding.YesNoItemBinding;
import com.galtetia.app.tindercard.SwipeFlingAdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The yes/no cards (activity_yes_no): one member per card, swiped right (or the right button) to
 * like and left to pass. The clicks go through YesNoHelper, which checks the daily right and
 * sends them in batches. Cards come from the DataLoader's yes/no listing; the next batch is asked
 * for when the last card is gone. Hosted as a tab of DemoActivity and by YesNoActivity.
 */
public class YesNoFragment extends BaseFragment implements DataLoader.DataLoaderDelegate,
        YesNoHelper.YesNoHelperDelegate {

    private static final String mDataKey = DataLoader.kType_YesNoListing_Default;

    private ActivityYesNoBinding binding;
    private DataObject mDataDict;
    /**
     * The cards still to swipe, the first on top.
     */
    private final ArrayList<Member> mCards = new ArrayList<>();
    private CardAdapter mCardAdapter;
    /**
     * Members swiped here whose click YesNoHelper has not refused, by pkey; a refused one gets
     * its card back.
     */
    private final Map<String, Member> mSwiped = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YesNoHelper.getSharedHelper(getContext()).addDelegate(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YesNoHelper.getSharedHelper(getContext()).removeDelegate(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ActivityYesNoBinding.inflate(inflater, container, false);

        mCardAdapter = new CardAdapter();
        binding.frame.setAdapter(mCardAdapter);
        binding.frame.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                mCards.remove(0);
                mCardAdapter.notifyDataSetChanged();
                updateEmptyView();
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                addYesNo((Member) dataObject, false);
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                addYesNo((Member) dataObject, true);
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                // The next batch is asked for once the last card is swiped (addYesNo), not here:
                // an empty answer would ask again at once.
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                View card = binding.frame.getSelectedView();
                if (card != null) {
                    card.findViewById(R.id.item_swipe_right_indicator).setAlpha(Math.max(0f, scrollProgressPercent));
                    card.findViewById(R.id.item_swipe_left_indicator).setAlpha(Math.max(0f, -scrollProgressPercent));
                }
            }
        });
        binding.frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Member member = mCards.get(position);
                MemberProfileActivity.setTempMemberData(member);
                Intent intent = new Intent(view.getContext(), MemberProfileActivity.class);
                intent.putExtra("userKey", member.mPkey);
                intent.putExtra("randomKey", member.mRandomKey);
                startActivity(intent);
            }
        });
        binding.left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.frame.getTopCardListener().selectLeft();
            }
        });
        binding.right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.frame.getTopCardListener().selectRight();
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DataLoader.SharedLoader(getContext()).removeDelegate(this);
        binding = null;
    }

    @Override
    public void willBeDisplayed() {
        super.willBeDisplayed();
        // onCreateView has not run yet: retry every 100 ms until the view exists.
        if (binding == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    willBeDisplayed();
                }
            }, 100);
            return;
        }

        // The right's dialogs open on this screen; asking for the right now means the first
        // swipe need not wait for it.
        YesNoHelper.getSharedHelper(getContext()).setCurrentActivity(getActivity());
        YesNoHelper.getSharedHelper(getContext()).checkYesNoRight();

        DataLoader.SharedLoader(getContext()).addDelegate(this);
        DataLoader.SharedLoader(getContext()).checkAndClearExpriedData(mDataKey);
        mDataDict = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);
        mDataDict.mIsUsing = true;
        if (mDataDict.mIsRequesting) {
            return;
        }
        if (mDataDict.mIsLoaded) {
            showCards();
            if (!mCards.isEmpty()) {
                return;
            }
        }
        // Nothing loaded yet, or every card of the last batch was swiped.
        DataLoader.SharedLoader(getContext()).requestYesNoListingWithKey(mDataKey);
    }

    @Override
    public void willBeHidden() {
        super.willBeHidden();
        DataLoader.SharedLoader(getContext()).removeDelegate(this);
    }

    @Override
    public void refresh() {
        DataLoader.SharedLoader(getContext()).clearDataWithKey(mDataKey);
        DataLoader.SharedLoader(getContext()).requestYesNoListingWithKey(mDataKey);
    }

    private void addYesNo(Member member, boolean isYes) {
        mSwiped.put(member.mPkey, member);
        YesNoHelper.getSharedHelper(getContext()).addYesNo(member, isYes, true);
        if (mCards.isEmpty()) {
            DataLoader.SharedLoader(getContext()).requestYesNoListingWithKey(mDataKey);
        }
    }

    /**
     * Members already clicked in this session are left out: a batch may not have reached the
     * server yet, which would then list them again.
     */
    private void showCards() {
        mDataDict = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);
        ArrayList<String> added = YesNoHelper.getSharedHelper(getContext()).mAddedMembers;
        mCards.clear();
        for (Object item : mDataDict.mListingData) {
            Member member = (Member) item;
            if (!added.contains(member.mPkey)) {
                mCards.add(member);
            }
        }
        mCardAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    private void updateEmptyView() {
        binding.tvEmpty.setVisibility(mCards.isEmpty() ? View.VISIBLE : View.GONE);
        binding.llButtonYesNo.setVisibility(mCards.isEmpty() ? View.GONE : View.VISIBLE);
    }

    // DataLoader

    @Override
    public void didDataLoadFininsh(String key) {
        if (key.equalsIgnoreCase(mDataKey) && binding != null) {
            showCards();
        }
    }

    @Override
    public void didDataLoadFail(String key) {
    }

    /**
     * New yes/no activity: the loader has dropped the cards, so they are loaded again.
     */
    @Override
    public void didDataLoadRefresh(String key) {
        if (key.equalsIgnoreCase(mDataKey) && binding != null) {
            refresh();
        }
    }

    // YesNoHelper

    @Override
    public void YesNoHelperAddYesNo(String memberKey) {
    }

    @Override
    public void YesNoHelperAddYesNoFinished(Boolean alreadyReceiveChatBefore, String memberKey) {
    }

    /**
     * The click was refused (no right left today, or no photo), so the card comes back on top.
     */
    @Override
    public void YesNoHelperAddYesNoFail(String memberKey) {
        Member member = mSwiped.remove(memberKey);
        if (member == null || binding == null) {
            return;
        }
        mCards.add(0, member);
        mCardAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * A card (yes_no_item): the photo, name and age, and whether the member liked the user.
     */
    private class CardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCards.size();
        }

        @Override
        public Object getItem(int position) {
            return mCards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            YesNoItemBinding card = YesNoItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            Member member = mCards.get(position);
            card.bookText.setText(member.mName + (member.mAge != null && !member.mAge.equals("null") ? ", " + member.mAge : ""));
            card.likedMe.setVisibility(member.mIsLikedMe ? View.VISIBLE : View.GONE);
            card.itemSwipeLeftIndicator.setAlpha(0f);
            card.itemSwipeRightIndicator.setAlpha(0f);
            PicassoHelper.load(parent.getContext(), "", AppGlobal.getPhotoUrl(member.mPhoto), card.cardImage,
                    R.drawable.empty_photo, R.drawable.empty_photo);
            return card.getRoot();
        }
    }
}
