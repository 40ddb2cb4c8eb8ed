/*
 * Wraps each subclass screen in a drawer layout. onCreate inflates a frame holding a content area
 * and an end-side drawer filled with a MenuView, and subclasses then inflate their own layout into
 * the content area with addContentView. The drawer starts locked closed and is closed again on
 * every resume. The menu buttons and the back key open or close it. The class also offers shared
 * navigation for menu entries, logout and a web view page, plus a GPS check that shows a settings
 * dialog when the GPS provider is off.
 */
package com.cyvavia.kissmiss.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.LayoutRes;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvavia.kissmiss.R;
import com.cyvavia.kissmiss.WebviewActivity;
import com.cyvavia.kissmiss.common.WebConstants;
import com.cyvavia.kissmiss.setting.SettingActivity;
import com.cyvavia.kissmiss.sign.LoginActivity;
import com.cyvavia.kissmiss.widget.MenuView;

import java.util.Timer;

import ra.genius.query.finder.annotation.Clicks;
import ra.genius.query.finder.annotation.FindId;

/**
 * 서랍 슬라이드 메뉴
 */
public class BaseSlideActivity extends BaseTabActivity implements WebConstants{
    private Activity activity;
    private FrameLayout contentFrame;
    private FrameLayout drawerFrame;
    private DrawerLayout drawerLayout;
    /**
     * Optional and may stay null; the drawer listener registered in onCreate calls it each time
     * the drawer finishes closing.
     */
    private OnDrawerCloseListener drawerCloseListener;
    protected boolean btBackState = false;
    @FindId(R.id.imgTitle)
    private ImageView imgTitle;
    protected Timer timer = new Timer();
    private LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent so the whole drawer layout becomes the activity's content
        // through setContentView at the end of onCreate; contentFrame must be set here before any
        // addContentView call.
        View v = LayoutInflater.from(this).inflate(R.layout.activity_drawer_base, null);
        contentFrame = v.findViewById(R.id.content_frame);
        drawerFrame = v.findViewById(R.id.content_drawer);
        drawerLayout = v.findViewById(R.id.drawer_layout);
        // Locked closed so a swipe cannot pull the drawer out; the menu buttons open it through
        // openDrawer, and toggleCloseAble can change the lock later.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                if (drawerCloseListener != null) drawerCloseListener.onDrawerClosed(drawerView);
            }
        });
        MenuView menuView = new MenuView(this);
        drawerFrame.addView(menuView);
        setContentView(v);
    }



    /**
     * Subclasses call this after super.onCreate, because contentFrame is only assigned there; the
     * inflated layout is appended as a child of the content area.
     */
    protected void addContentView(@LayoutRes int layoutResID){
        View v = LayoutInflater.from(this).inflate(layoutResID, null);
        contentFrame.addView(v);
        GQ.apply(this, this, findViewById(android.R.id.content));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the activity leaves the drawer closed.
        regEvent();
    }

    /**
     * backkey 이벤트
     */
    @Override
    public void onBackPressed() {
        // An open drawer takes the first back press and closes; only a press with the drawer
        // already closed reaches the default back handling.
        if(isOpened()){
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    protected boolean isOpened(){
        return drawerLayout.isDrawerOpen(GravityCompat.END);
    }

    public void setDrawerCloseListener(OnDrawerCloseListener drawerCloseListener) {
        this.drawerCloseListener = drawerCloseListener;
    }

    /**
     * true locks the drawer closed, as in onCreate; false unlocks it so the user can swipe it open
     * or shut.
     */
    protected  void toggleCloseAble(boolean flag){
        if(flag) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }
    private void regEvent(){
        closeDrawer();
    }

    protected void openDrawer(){
        drawerLayout.openDrawer(GravityCompat.END);
    }

    protected void closeDrawer(){
        // Checked first so an already closed drawer is left untouched.
        if(drawerLayout.isDrawerOpen(GravityCompat.END)){
            drawerLayout.closeDrawer(GravityCompat.END);
        }
    }

    /**
     * Shared by the menu, close and image buttons: each press flips the drawer between open and
     * closed.
     */
    @Clicks({R.id.btnMenu, R.id.btnMenuClose, R.id.img})
    private void btnSideClose(View v) {
        Log.d("BaseSlideActivity", "btnMenu->");
        if(isOpened()){
            closeDrawer();
        } else {
            openDrawer();
        }
    }

    @Clicks(R.id.btnMenuPush)
    private void btnMenuPush(View v) {
        goActivity(this, SettingActivity.class);
    }

    @Clicks(R.id.btnMenuUserInfo)
    private void btnMenuUserInfo(View v) {
    }

    @Clicks(R.id.btnMenuLogout)
    private void btnMenuLogout(View v) {
        // The user is logged out before the login screen is started, and popActivity runs last.
        app.getUserManager().logOut();
        goActivity(BaseSlideActivity.this, LoginActivity.class);
        popActivity();
    }

    public static String getRunActivityClassName(Context context)
    {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads only the top activity of the first running task; an empty task list makes get(0)
        // throw.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        return cn.getClassName();
    }
    /**
     * Starts WebviewActivity with isInvite always true, the url, and position passed on as the
     * pageNum extra in string form.
     */
    public void goWebView(String url, String position) {
        Log.d("goWebView", url);
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("isInvite", true);
        intent.putExtra("url", url);
        intent.putExtra("pageNum", position);
        startActivity(intent);
    }

    public interface OnDrawerCloseListener{
        public void onDrawerClosed(View v);
    }
    /**
     * gps가 켜져있는지 검사합니다.
     * @return 결과 ( gps ON / OFF )
     */
    public boolean showSettingsAlert(){
        // Returns true when the GPS provider is enabled; otherwise it shows the dialog and returns
        // false at once, before the user answers, so callers learn only the state at call time.
        boolean result = true;
        // GPS 프로바이더 사용가능여부
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if( !isGPSEnabled ){
            result = false;
            alertCheckGPS();
        }

        return result;
    }



    /**
     * GPS 정보 설정 다이얼로그 동작
     */
    private void alertCheckGPS(){
        AlertDialog.Builder build = new AlertDialog.Builder(this);

        String msg = "GPS설정을 허용하셔야 사용가능합니다";

        // Not cancelable, so back or an outside touch cannot dismiss it and the user must pick a
        // button: the positive one opens the location settings, the negative one just cancels.
        build.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("사용하기", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        moveConfigGPS();
                    }
                })
                .setNegativeButton("미사용", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = build.create();
        alert.show();
    }


    /**
     * GPS 설정 화면으로 이동
     */
    private void moveConfigGPS(){
        // Opens the system location source settings; the user's change is not reported back here,
        // so callers see the new state only by calling showSettingsAlert again.
        Intent gpsOptionsIntent = new  Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(gpsOptionsIntent);
    }

}
