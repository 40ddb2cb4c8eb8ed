/*
 * Splash screen that starts FCMService, waits two seconds, then picks the next screen. Without the
 * stored "isGuide" flag it opens the guide. With the flag set, a stored nickname leads to the web
 * screen with the home address, and an empty one leads to login. onDestroy drops the pending task
 * so no screen opens after the intro is gone.
 */
package com.cyvavia.kissmiss;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.cyvavia.kissmiss.base.BaseActivity;
import com.cyvavia.kissmiss.push.FCMService;
import com.cyvavia.kissmiss.sign.LoginActivity;
import com.cyvavia.kissmiss.util.NaraePreference;

public class IntroActivity extends BaseActivity {
    private static final int DELAY = 3000;

    /**
     * Kept as a field so onDestroy can remove the delayed startApp task.
     */
    private Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        Intent intent = new Intent(this, FCMService.class);
        startService(intent);

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startApp();
            }
        }, 2000);


    }

    @Override
    protected void onDestroy() {
        // Leaving the intro within its delay (back) must not open the next screen afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startApp() {

        if(!checkGuide()) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        }

        else{
            Log.d("IntroActivity",app.getUserManager().getUserNick());
            // TextUtils.isEmpty treats both null and an empty nickname as signed out, which
            // selects the login branch.
            if(!TextUtils.isEmpty(app.getUserManager().getUserNick())) {
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", "http://app-home.example");
                goActivity(this, WebviewActivity.class, bundle);
                popActivity();
            }

            else{
                startActivity(new Intent(this, LoginActivity.class));
                // The slide animations apply only to the move into login.
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                finish();
            }


        }



    }


    private void settingPush() {

    }

    private void checkVersion() {
    }

    private boolean checkGuide(){

        // A false default means a first launch, with nothing stored yet, shows the guide.
        return NaraePreference.getInstance(this).getValue("isGuide", false);
    }
}
