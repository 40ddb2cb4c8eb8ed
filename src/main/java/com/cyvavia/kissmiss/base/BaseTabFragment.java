/*
 * Gives a fragment its own ViewPager of child fragment pages, set up in the same order as the
 * activity's tab pager: initTab, then makeMenuTab for each page, then regViewPagerEvent. Pages are
 * created through the child fragment manager, so they live inside this fragment. Each page may
 * receive a tab callback listener and an activity callback listener. Selecting a page first calls
 * onFragmentOnResume on that page's fragment and then marks its indicator; clicking indicator i
 * jumps to page i. The adapter caches one fragment per class and position and reuses it.
 */
package com.cyvavia.kissmiss.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.cyvavia.kissmiss.R;
import com.cyvavia.kissmiss.widget.BaseViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ra.genius.query.finder.annotation.FindId;

public class BaseTabFragment extends BaseFragment {
    @FindId(R.id.viewPager)
    protected BaseViewPager viewPager;
    protected ViewPagerFragmentAdapter pagerAdapter;
    private int tabIndex = 0;
    private List<View> indicatorList = new ArrayList<View>();

    protected void regViewPagerEvent() {
        viewPager.setFlingAble(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                // The page's fragment is resumed before the indicator changes, the reverse of the
                // order the activity pager uses.
                onPageScrollChange(position);
                selectMenu(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Only indicators added through makeMenuTab before this call get click handlers.
        if (indicatorList != null && indicatorList.size() > 0) {
            int icnt = indicatorList.size();
            for (int i = 0; i < icnt; i++) {
                final int index = i;
                indicatorList.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps straight to the page without a smooth scroll.
                        viewPager.setCurrentItem(index, false);
                    }
                });
            }
        }
    }

    /**
     * Selects only the indicator at position; a page beyond the indicator count leaves every
     * indicator deselected.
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

    private void hideKeyBoard(boolean isRunnable) {
        if (isRunnable) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    hideKeyBoard(false);
                }
            });
        } else {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(viewPager.getWindowToken(), 0);
        }
    }

    /**
     * Runs when a page is selected; getItem returns the cached fragment or builds it, and a page
     * class that is not a BaseFragment fails the cast.
     */
    protected void onPageScrollChange(int position) {
        BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(position);
        fragment.onFragmentOnResume();
    }

    protected void initTab() {
        // The adapter takes getActivity() as the context for Fragment.instantiate, so this should
        // run once the fragment is attached and viewPager is bound, and before any makeMenuTab
        // call.
        pagerAdapter = new ViewPagerFragmentAdapter(getActivity());
        viewPager.setAdapter(pagerAdapter);
    }

    protected void makeMenuTab(Class tabClass, Bundle bundle,
                               BaseFragment.OnTabFragmentCallbackListener tabCallbackListener, BaseTabActivity.OnActivityCallbackListener activityCallbackListener) {
        pagerAdapter.addPage(tabClass, bundle, tabCallbackListener, activityCallbackListener);
    }

    protected void makeMenuTab(View indicator, Class tabClass, Bundle bundle,
                               BaseFragment.OnTabFragmentCallbackListener tabCallbackListener, BaseTabActivity.OnActivityCallbackListener activityCallbackListener) {
        makeMenuTab(tabClass, bundle, tabCallbackListener, activityCallbackListener);
        // Appended after its page, so indicator index matches page index.
        indicatorList.add(indicator);
    }

    public class ViewPagerFragmentAdapter extends FragmentStatePagerAdapter {
        private Context context = null;
        /**
         * Keeps fragments after destroyItem, so a page has one instance for the life of the
         * adapter.
         */
        private HashMap<String, Fragment> fragmentMap = new HashMap<String, Fragment>();
        private ArrayList<PageInfo> pageInfoList = new ArrayList<PageInfo>();

        class PageInfo {
            private Class<?> clss;
            private Bundle args;
            private OnTabFragmentCallbackListener callbackListener;
            private BaseTabActivity.OnActivityCallbackListener activityCallbackListener;

            PageInfo(Class<?> clss, Bundle args,
                     OnTabFragmentCallbackListener callbackListener,
                     BaseTabActivity.OnActivityCallbackListener activityCallbackListener) {
                this.clss = clss;
                this.args = args;
                this.callbackListener = callbackListener;
                this.activityCallbackListener = activityCallbackListener;
            }
        }

        public ViewPagerFragmentAdapter(FragmentActivity activity) {
            // The child fragment manager ties the pages to this fragment rather than to the
            // activity.
            super(getChildFragmentManager());
            context = activity;
        }

        /**
         * Shorthand overloads for pages with no args and no activity listener; this one also
         * passes no tab listener.
         */
        public void addPage(Class clss) {
            addPage(clss, null, null, null);
        }

        public void addPage(Class clss,
                            BaseFragment.OnTabFragmentCallbackListener callbackListener) {
            addPage(clss, null, callbackListener, null);
        }

        public void addPage(Class clss, Bundle bundle,
                            BaseFragment.OnTabFragmentCallbackListener callbackListener,
                            BaseTabActivity.OnActivityCallbackListener activityCallbackListener) {
            PageInfo info = new PageInfo(clss, bundle, callbackListener,
                    activityCallbackListener);
            pageInfoList.add(info);
            // getCount grows by one and the pager is told to rebuild.
            notifyDataSetChanged();
        }

        /** The cache key of a page: its class name plus its two-digit position. */
        private String fragmentKey(int position) {
            // Example: class name x.Tab at position 2 gives x.Tab02, and position 12 gives
            // x.Tab12.
            return pageInfoList.get(position).clss.getName() + String.format("%02d", position);
        }

        @Override
        public Fragment getItem(int position) {
            PageInfo info = pageInfoList.get(position);
            String key = fragmentKey(position);
            // A fragment is built only on a cache miss; each non-null listener is attached before
            // caching, so a cached page keeps the listeners it was created with.
            if (fragmentMap.get(key) == null) {
                BaseFragment fragment = (BaseFragment) Fragment.instantiate(context, info.clss.getName(), info.args);
                if (info.callbackListener != null) {
                    fragment.setOnTabFragmentCallbackListener(info.callbackListener);
                }
                if (info.activityCallbackListener != null) {
                    fragment.setOnCallbackListener(info.activityCallbackListener);
                }
                fragmentMap.put(key, fragment);
            }
            // Each call writes the position and the returned fragment to standard output.
            System.out.println("**************getItem*********************");
            System.out.println("position : "+position);
            System.out.println("fragmentMap.get(key): "+ String.valueOf(fragmentMap.get(key)));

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
            // A page the child fragment manager restored after recreation is cached too, so getItem
            // returns the shown instance rather than building a detached copy.
            fragmentMap.put(fragmentKey(position), fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only delegates: unlike the activity's adapter, no per-position registry is kept, and
            // fragmentMap still holds the page afterwards.
            super.destroyItem(container, position, object);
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
