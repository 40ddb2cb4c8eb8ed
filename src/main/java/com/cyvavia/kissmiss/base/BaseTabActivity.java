/*
 * Hosts a ViewPager of fragment pages for subclasses, with optional indicator views that act as
 * tabs. A subclass calls initTab once viewPager is bound, then makeMenuTab for each page, then
 * regPagerEvent. regPagerEvent attaches click handlers only to indicators added before it runs.
 * Selecting a page marks the matching indicator, hides the soft keyboard and calls
 * onFragmentOnResume on that page's fragment. The adapter keeps one fragment per class and
 * position, creating it on first request and reusing it afterwards, so every page class must
 * extend BaseFragment.
 */
package com.cyvavia.kissmiss.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.cyvavia.kissmiss.R;
import com.cyvavia.kissmiss.widget.BaseViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ra.genius.query.finder.annotation.FindId;

public class BaseTabActivity extends BaseActivity {
    @FindId(R.id.viewPager)
    protected BaseViewPager viewPager;
    protected ViewPagerFragmentAdapter pagerAdapter;
    /**
     * Indexed in step with the pages: indicator i selects page i, so indicators and pages must be
     * added in the same order.
     */
    private List<View> indicatorList = new ArrayList<>();

    protected void regPagerEvent() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Posted rather than immediate; this callback fires for each scroll frame, so a
                // drag queues several hides.
                hideKeyBoard(true);
            }

            @Override
            public void onPageSelected(int position) {
                selectMenu(position);
                hideKeyBoard(false);
                pageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                hideKeyBoard(true);
            }
        });

        if (indicatorList != null && indicatorList.size() > 0) {
            int icnt = indicatorList.size();
            for (int i = 0; i < icnt; i++) {
                final int index = i;
                indicatorList.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // false jumps straight to the page without a smooth scroll.
                        viewPager.setCurrentItem(index, false);
                    }
                });
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void refresh() {
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Goes through getItem, so it gets the cached fragment for the page, or a new one if none is
     * cached; a page class that is not a BaseFragment fails the cast here.
     */
    protected void pageChanged(int position) {

        BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(position);
        fragment.onFragmentOnResume();
    }

    private void hideKeyBoard(boolean isRunnable) {
        if (isRunnable) {
            // true defers the hide to the pager's message queue so it runs after the current event
            // work; false hides the keyboard now using the pager's window token.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    hideKeyBoard(false);
                }
            });
        } else {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(viewPager.getWindowToken(), 0);
        }
    }

    /**
     * When position is below the indicator count exactly one indicator ends up selected; for a
     * page without an indicator, all of them are deselected.
     */
    protected void selectMenu(int position) {
        int icnt = indicatorList.size();
        for (int i = 0; i < icnt; i++) {
            if (i == position) {
                indicatorList.get(i).setSelected(true);
            } else {
                indicatorList.get(i).setSelected(false);
            }
        }
    }

    protected void initTab() {
        // Must run after viewPager is bound and before any makeMenuTab call, since pagerAdapter is
        // null until this line.
        pagerAdapter = new ViewPagerFragmentAdapter(this);
        viewPager.setAdapter(pagerAdapter);
    }

    protected void makeMenuTab(Class tabClass, Bundle bundle,
                               OnActivityCallbackListener activityCallbackListener) {
        pagerAdapter.addPage(tabClass, bundle, activityCallbackListener);
    }

    /**
     * The indicator is appended after its page, keeping indicator index equal to page index.
     */
    protected void makeMenuTab(View indicator, Class tabClass, Bundle bundle,
                               OnActivityCallbackListener activityCallbackListener) {
        makeMenuTab(tabClass, bundle, activityCallbackListener);
        indicatorList.add(indicator);
    }

    public interface OnActivityCallbackListener {
        public void callback();
    }

    public class ViewPagerFragmentAdapter extends FragmentStatePagerAdapter {
        private Context context = null;
        /**
         * Outlives destroyItem: fragments stay here after the pager releases them, so a page keeps
         * one instance across swipes.
         */
        private HashMap<String, Fragment> fragmentMap = new HashMap<String, Fragment>();
        private ArrayList<PageInfo> pageInfoList = new ArrayList<PageInfo>();
        class PageInfo {
            private Class<?> clss;
            private Bundle args;
            private OnActivityCallbackListener activityCallbackListener;

            PageInfo(Class<?> clss, Bundle args,
                     OnActivityCallbackListener activityCallbackListener) {
                this.clss = clss;
                this.args = args;
                this.activityCallbackListener = activityCallbackListener;
            }
        }
        /**
         * Holds only the fragments the pager currently has instantiated, by position; destroyItem
         * removes them again.
         */
        private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

        public ViewPagerFragmentAdapter(FragmentActivity activity) {
            // Uses the activity's support fragment manager, so the pages belong to the activity.
            super(getSupportFragmentManager());
            context = activity;
        }

        public void clearMap(){

            fragmentMap.clear();
            pageInfoList.clear();
            // Notifies through the outer pagerAdapter field, which is this same adapter when it
            // was created by initTab.
            pagerAdapter.notifyDataSetChanged();
        }

        public void addPage(Class clss, Bundle bundle,
                            OnActivityCallbackListener activityCallbackListener) {
            PageInfo info = new PageInfo(clss, bundle, activityCallbackListener);
            pageInfoList.add(info);
            // getCount grows by one and the pager is told to rebuild.
            notifyDataSetChanged();
        }

        /** The cache key of a page: its class name plus its two-digit position. */
        private String fragmentKey(int position) {
            // Example: a class named x.Home at position 3 gets the key x.Home03; position 12 gives
            // x.Home12, and positions of 100 or more print in full, as x.Home123.
            return pageInfoList.get(position).clss.getName() + String.format("%02d", position);
        }

        @Override
        public Fragment getItem(int position) {
            PageInfo info = pageInfoList.get(position);
            String key = fragmentKey(position);
            // A fragment is built only on a cache miss: Fragment.instantiate creates it from the
            // class name with the page's args, and the listener is attached before it is cached.
            if (fragmentMap.get(key) == null) {
                BaseFragment fragment = (BaseFragment) Fragment.instantiate(context, info.clss.getName(), info.args);
                if (info.activityCallbackListener != null) {
                    fragment.setOnCallbackListener(info.activityCallbackListener);
                }
                fragmentMap.put(key, fragment);
            }

            return fragmentMap.get(key);
        }

        @Override
        public int getCount() {
            return pageInfoList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass reuses a fragment it already tracks for this position, or calls
            // getItem for a new one.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            // A page the fragment manager restored after recreation is cached too, so getItem
            // returns the shown instance rather than building a detached copy.
            fragmentMap.put(fragmentKey(position), fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }

        @Override
        public Parcelable saveState() {
            Parcelable parcelable = null;

            try {
                parcelable = super.saveState();
            } catch (Exception e) {
                // 상태 저장 실패는 무시함
            }

            return parcelable;
        }


    }

}
