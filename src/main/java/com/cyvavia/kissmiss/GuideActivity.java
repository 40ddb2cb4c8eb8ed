/*
 * Shows a three-page swipeable tutorial and lets the user continue only after the last page has
 * been reached. The pager's adapter builds one image page per drawable in imgArr, and the
 * indicator is bound to the same pager. A page-change listener turns the start button on once the
 * third page is scrolled to. Pressing the button stores the "isGuide" flag, opens the web screen
 * with the home address and calls popActivity. Back must be pressed twice within two seconds to
 * leave.
 */
package com.cyvavia.kissmiss;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.cyvavia.kissmiss.base.BaseActivity;
import com.cyvavia.kissmiss.util.NaraePreference;
import com.cyvavia.kissmiss.widget.ViewPagerIndicator;

import java.util.ArrayList;

import ra.genius.query.finder.annotation.Click;
import ra.genius.query.finder.annotation.FindId;
import ra.genius.work.queue.widget.GImageView;

public class GuideActivity extends BaseActivity {


    @FindId(R.id.event_vipg)
    private ViewPager eventPager;
    @FindId(R.id.event_indi)
    private ViewPagerIndicator event_indi;

    /**
     * Drawable ids, one per page: its size is the adapter's page count and its order is the page
     * order.
     */
    private ArrayList<Integer> imgArr;
    private ViewAdapter viewAdapter;
    /**
     * Set by the first back press and cleared by a delayed handler task, so only a second press
     * inside that window passes the back press on.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @FindId(R.id.btnPass)
    private Button btnPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        /** 첫화면 완료 보기 **/
        btnPass.setEnabled(false);
        // The button starts disabled and grey, so the guide cannot be left before its last page.
        btnPass.setBackgroundColor(Color.parseColor("#494949"));
        btnPass.setText("시작하기");

        imgArr = new ArrayList<>();
        imgArr.add(R.drawable.bg_tutorial1);
        imgArr.add(R.drawable.bg_tutorial2);
        imgArr.add(R.drawable.bg_tutorial3);

        // The adapter reads imgArr from the enclosing activity, so the list must be filled before
        // the pager asks for pages.
        viewAdapter = new ViewAdapter(this);
        eventPager.setAdapter(viewAdapter);

        eventPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // enable the start button once the last guide page is reached
                if (position == 2) {
                    // onPageScrolled reports the first page being displayed, so position 2 means
                    // the third page is showing; nothing disables the button again afterwards.
                    btnPass.setEnabled(true);
                    btnPass.setBackgroundColor(Color.parseColor("#2dad23"));
                    btnPass.setText("시작하기");
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        event_indi.setViewPager(eventPager, 10);
        event_indi.notifyDataSetChanged(R.drawable.custom_ind_guide);

        viewAdapter.notifyDataSetChanged();

    }


    @Click(R.id.btnPass)
    private void btnPass(View v) {
        // IntroActivity's checkGuide reads this flag, so later launches skip the guide.
        NaraePreference.getInstance(this).put("isGuide", true);
        Bundle bundle = new Bundle();
        bundle.putString("webUrl", "http://app-home.example");
        goActivity(this, WebviewActivity.class, bundle);
        popActivity();
    }


    //guide viewpager adapter
    private class ViewAdapter extends PagerAdapter {

        /**
         * Used only to get a LayoutInflater for the page layouts.
         */
        Context context;

        public ViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return imgArr.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is freshly inflated and the view itself is the key object, which is why
            // isViewFromObject compares by identity and destroyItem casts the key back to a View.
            View v = getView(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        private View getView(int position) {
            // Inflated with a null parent because instantiateItem adds the view to the container
            // itself.
            View v = LayoutInflater.from(context).inflate(R.layout.viewpager_guide, null);

            GImageView imgBanner = v.findViewById(R.id.imgBanner);
            // The position indexes imgArr directly; this stays in range because getCount returns
            // the list's size.
            imgBanner.setImageResource(imgArr.get(position));

            return v;
        }

    }

    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.main_should_exit_toast, Toast.LENGTH_SHORT).show();

            // The flag resets after 2000 ms; a second press before then reaches the normal back
            // handling.
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
