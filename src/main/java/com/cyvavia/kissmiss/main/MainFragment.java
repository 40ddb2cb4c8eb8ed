/*
 * Home tab with two pagers: a banner ViewPager whose page 0 is a local view followed by one page
 * per server image, and a tab pager holding the send and receive date lists. Every resume rebuilds
 * the banner adapter and its indicator and refreshes the tab adapter, while onPageScrollChange
 * records the tab position in lastPosition. onAttach requires the host activity to implement
 * OnOccurPageMoveListener, and the fragment stays on the Otto bus from onCreate until onDestroy.
 */
package com.cyvavia.kissmiss.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvavia.kissmiss.R;
import com.cyvavia.kissmiss.base.BaseTabFragment;
import com.cyvavia.kissmiss.common.ServerConstants;
import com.cyvavia.kissmiss.util.BusProvider;
import com.cyvavia.kissmiss.widget.ViewPagerIndicator;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import ra.genius.query.finder.annotation.FindId;
import ra.genius.work.queue.widget.GImageView;

public class MainFragment extends BaseTabFragment {

    private Handler handler = new Handler();
    private long serverSynchronizationTime = 0;
    @FindId(R.id.btnTap1)
    TextView btnTap1;
    @FindId(R.id.btnTap2)
    TextView btnTap2;

    private ViewAdapter viewAdapter;
    private int id = 0;
    /**
     * Banner image paths and link URLs are paired by index; banner page n uses entry n - 1 of
     * each.
     */
    private ArrayList<String> imgArr = new ArrayList<>();
    private ArrayList<String> urlArr = new ArrayList<>();
    private OnOccurPageMoveListener listener;

    @FindId(R.id.event_vipg)
    ViewPager eventPager;

    @FindId(R.id.event_indi)
    ViewPagerIndicator event_indi;

    private int lastPosition = 0;
    private int evaluateCount = 0;

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once; later calls return the same view.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_main, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        initTab();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds a fresh banner adapter on each resume, so the banner reflects the current imgArr.
        bindData();
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFragmentOnResume() {
        super.onFragmentOnResume();
        // Reuses onResume's refresh, then reports the current tab so that lastPosition matches it.
        onResume();
        onPageScrollChange(viewPager.getCurrentItem());
    }

    private void init() {
    }

    @Override
    protected void onPageScrollChange(int position) {
        super.onPageScrollChange(position);
        lastPosition = position;
        Log.d("lastPos", "position: " + lastPosition);
    }

    private void bindData() {

        // Replacing the adapter makes the pager rebuild all banner pages from the new one.
        viewAdapter = new ViewAdapter(getContext());
        eventPager.setAdapter(viewAdapter);

        // The indicator is attached after setAdapter so that it reads the new pages.
        event_indi.setViewPager(eventPager, 30);
        event_indi.notifyDataSetChanged(R.drawable.custom_ind);

        viewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            listener = (OnOccurPageMoveListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnOccurPageMoveListener");
        }
    }

    @Override
    protected void initTab() {
        super.initTab();
        //생성된 탭에 프래그먼트를 붙인다.
        Bundle args = new Bundle();
        // One Bundle with small=true is shared by both tabs and read back in each date fragment's
        // getSmall.
        args.putBoolean("small", true);

        // Send is added before receive, and selectMenu(0) then selects the first tab.
        makeMenuTab(btnTap1, MainDateSendFragment.class, args, tabFragmentCallbackListener, callbackListener);
        makeMenuTab(btnTap2, MainDateRecvFragment.class, args, tabFragmentCallbackListener, callbackListener);

        regViewPagerEvent();
        selectMenu(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the bus delivers events only during the
        // fragment's lifetime.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Otto routes each posted String to this method by its parameter type.
     */
    @Subscribe
    public void onEvent(String message) {

    }

    private class ViewAdapter extends PagerAdapter {

        Context context;

        public ViewAdapter(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            // One more page than imgArr because page 0 is the local page: no images give 1 page,
            // three give 4.
            return imgArr.size() + 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View view = getView(position);
            // The added view doubles as the page key, which isViewFromObject matches by identity
            // and destroyItem removes.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        private View getView(final int position) {

            // Inflated without a parent; instantiateItem attaches it.
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.viewpager_main_banner, null);

            GImageView imgBanner = rootView.findViewById(R.id.imgBanner);
            RelativeLayout viewClicks = rootView.findViewById(R.id.linearClick);

            LinearLayout layoutLavenTree = rootView.findViewById(R.id.layoutLavenTree);

            LinearLayout img1 = rootView.findViewById(R.id.viewImg1);
            LinearLayout img2 = rootView.findViewById(R.id.viewImg2);

            imgBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Page 0 shows the local layout and both image groups, and it is the only page with no
            // server image.
            if (position == 0) {
                //로컬의 처음에 보여줄 화면
                layoutLavenTree.setVisibility(View.VISIBLE);
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.VISIBLE);
                viewClicks.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                //url로 오는 img파일 (배너 이미지)
                imgBanner.setImageURL(ServerConstants.getServerFilePath(imgArr.get(position - 1)));

                // Image pages hide the local-only groups after loading imgArr[position - 1] from
                // the server path.
                layoutLavenTree.setVisibility(View.GONE);
                img1.setVisibility(View.GONE);
                img2.setVisibility(View.GONE);
                // The listener opens urlArr[position - 1], the link paired with the image shown,
                // in whatever app handles ACTION_VIEW for it.
                viewClicks.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent http = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(urlArr.get(position - 1)));
                        startActivity(http);
                    }
                });
            }

            return rootView;
        }
    }

    /**
     * The host activity implements this; onMove(page) switches the activity's own pager, which
     * MainActivity does without animation.
     */
    public interface OnOccurPageMoveListener {
        public void onMove(int page);
    }

}
