/*
 * Builds the main pager from two fragments, follow then home, keeps all pages alive offscreen and
 * opens on home unless isFollow is true. Launch extras are read after the tabs exist: isPopup
 * sends a local "push-receiver" broadcast and fromIntro is stored. Leaving takes two back presses
 * within two seconds, and MainFragment moves the pager through onMove.
 */
package com.cyvavia.kissmiss.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.cyvavia.kissmiss.R;
import com.cyvavia.kissmiss.base.BaseSlideActivity;
import com.cyvavia.kissmiss.util.Utils;

import java.util.ArrayList;

import ra.genius.query.finder.annotation.FindId;

/**
 * 메인 화면 (팔로우/홈/랭킹/이벤트)
 */
public class MainActivity extends BaseSlideActivity implements MainFragment.OnOccurPageMoveListener {

    /**
     * Page indexes follow the order of the makeMenuTab calls in initTab: follow is 0, home is 1.
     */
    private static final int FOLLOW = 0;
    private static final int HOME = 1;
    private static final int RANKER = 2;
    private static final int EVENT = 3;

    private boolean doubleBackToExitPressedOnce = false;
    @FindId(R.id.menuTab)
    private RecyclerView menuTab;
    public boolean isFollow = false;
    private ArrayList<String> menuArr = new ArrayList<>();
    private boolean isShowTable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Utils.checkPermission(this);

        init();
        initMenu();


    }

    private void initMenu() {

    }

    private void init() {
        initTab();

        // True only when there is an intent carrying fromIntro=true.
        isShowTable = getIntent() != null && getIntent().getBooleanExtra("fromIntro", false);

        if (getIntent() != null) {
            boolean isPopup = getIntent().getBooleanExtra("isPopup", false);
            if (isPopup)
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("push-receiver"));
        }
    }

    @Override
    protected void initTab() {
        super.initTab();
        makeMenuTab(MainFollowFragment.class, null, null);
        makeMenuTab(MainFragment.class, null, null);
        // A limit equal to the page count keeps every page's view alive while swiping.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        viewPager.setCurrentItem(isFollow ? FOLLOW : HOME);
        regEvent();
    }

    private void regEvent() {
        regPagerEvent();
    }


    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(MainActivity.this, R.string.main_should_exit_toast, Toast.LENGTH_SHORT).show();
            // The flag resets after 2000 ms, so only a second press within that window reaches
            // super.onBackPressed.
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2 * 1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public boolean getIsFollow() {
        return isFollow;
    }

    @Override
    public void onMove(int page) {
        // Switches pages without the scroll animation.
        viewPager.setCurrentItem(page, false);
    }
}
