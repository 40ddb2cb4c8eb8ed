/*
 * Base screen for the app's activities. On creation it binds to BaseApplication and rebuilds the
 * application's Api on this activity. Each time content is set it runs GQuery over the content
 * view so the find, view and click helpers work. While resumed it listens for the local
 * "push-receiver" broadcast. It wraps navigation in slide transitions and routes camera and
 * gallery requests through runtime permission checks, then back through onActivityResult into the
 * makePicture and selectPhoto hooks that subclasses override. It also copies stored cookies into
 * the WebView CookieManager.
 */
package com.cyvavia.kissmiss.base;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;

import com.cyvavia.kissmiss.R;
import com.cyvavia.kissmiss.common.Constants;
import com.cyvavia.kissmiss.jutils.UUtils;
import com.cyvavia.kissmiss.util.JSON;
import com.cyvavia.kissmiss.util.SoftKeyboard;
import com.cyvavia.kissmiss.util.TakePicture;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.Cookie;
import org.json.JSONObject;

import ra.genius.query.finder.GQuery;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate, so it is null in field initializers and in anything that runs before
     * onCreate.
     */
    protected BaseApplication app;
    /**
     * Shared by the find, view and click helpers; onContentChanged binds it to the content view,
     * so those helpers only resolve ids after setContentView.
     */
    protected GQuery GQ = new GQuery();
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Output path that TakePicture reports for the current capture; the REQ_CAMERA branch of
     * onActivityResult reads it.
     */
    protected String makeFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (BaseApplication) getApplication();
        // Every activity creation replaces the application-wide Api with a new one built on this
        // activity, so the Api's context is the most recently created activity.
        app.setApi(this);
        // Kept so onResume and onPause use the same manager for the receiver.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    protected void controlButton(SoftKeyboard softKeyboard){
        softKeyboard.setSoftKeyboardCallback(new SoftKeyboard.SoftKeyboardChanged() {
            @Override
            public void onSoftKeyboardHide() {
                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
            }

            @Override
            public void onSoftKeyboardShow() {
                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
            }
        });
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // This runs after each setContentView, so GQuery is bound to the freshly inflated content
        // view before any helper looks up an id.
        GQ.apply(this, this, findViewById(android.R.id.content));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so broadcasts only arrive while this activity is
        // in the foreground.
        localBroadcastManager.registerReceiver(pushReceiver, new IntentFilter("push-receiver"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        localBroadcastManager.unregisterReceiver(pushReceiver);
    }

    /**
     * Held as a field so the same instance is passed to registerReceiver and unregisterReceiver.
     */
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("push-receiver")) {
            }
        }
    };


    /**
     * Only the intent is built from context; the start and the slide animation run on this
     * activity.
     */
    protected void goActivity(Context context, Class classFile) {
        Intent intent = new Intent(context, classFile);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    protected void goActivity(Context context, Class classFile, Bundle bundle) {
        Intent intent = new Intent(context, classFile);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    /**
     * setFlags replaces all flags with FLAG_ACTIVITY_NO_HISTORY, so the started activity is
     * finished as soon as the user leaves it and back never returns to it.
     */
    protected void goClearActivity(Context context, Class classFile, Bundle bundle) {
        Intent intent = new Intent(context, classFile);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    /**
     * overridePendingTransition must follow finish to replace the exit animation; onBackPressed
     * routes here so back and explicit pops share the same reverse slide.
     */
    protected void popActivity() {
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    @Override
    public void onBackPressed() {
        Log.d("BaseActivity", "onBackPressed");
        popActivity();
    }

    /**
     * finishAffinity closes the activities below this one in the task, and killing the process
     * then drops the application and its managers, so the next launch runs
     * BaseApplication.onCreate again.
     */
    public void endApp() {
        finish();
        finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    protected <T> T find(int id) {
        return GQ.find(id);
    }

    protected <T> T find(int id, View holder) {
        return GQ.find(id, holder);
    }

    protected View view(int id) {
        return GQ.view(id);
    }

    protected View view(int id, View holder) {
        return GQ.view(id, holder);
    }

    protected void click(int... id) {
        GQ.click(id);
    }

    protected void click(int id, String handlerName) {
        GQ.click(id, handlerName);
    }

    protected void takeCamera() {
        // REQ_CAMERA is matched in onActivityResult, and REQ_PERMISSION_CAMERA in
        // onRequestPermissionsResult retries this same call.
        takeCamera(Constants.REQ_CAMERA, Constants.REQ_PERMISSION_CAMERA);
    }

    protected void takeGallery() {
        takeGallery(1);
    }

    protected void takeGallery(int count) {
        // Without storage read permission it is asked first with REQ_PERMISSION_GALLERY, whose
        // grant retries the pick in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, Constants.REQ_PERMISSION_GALLERY);
            return;
        }
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // REQ_PHOTO is matched in onActivityResult. The count argument is not used, so only one
        // image comes back.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), Constants.REQ_PHOTO);
    }

    /**
     * TakePicture receives req for the capture and reqPermission for its permission prompt; this
     * class only handles the REQ_CAMERA and REQ_PERMISSION_CAMERA codes that the no-argument
     * overload passes.
     */
    protected void takeCamera(int req, int reqPermission) {
        TakePicture.takeCamera(this, req, reqPermission, new TakePicture.OnOutputFileListener() {
            @Override
            public void makeFile(String path) {
                // The path is kept so the REQ_CAMERA result can find the photo; it is lost if the
                // activity is recreated while the camera is open.
                makeFilePath = path;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case Constants.REQ_PERMISSION_CAMERA:
                // The camera is retried only when every permission TakePicture asked for was
                // granted.
                if (allGranted(grantResults)) {
                    takeCamera();
                }
                break;
            case Constants.REQ_PERMISSION_GALLERY:
                if (allGranted(grantResults)) {
                    // The gallery pick is retried the same way.
                    takeGallery();
                }
                break;
        }
        // super runs after the local handling for every request code, so the framework's own
        // dispatch still receives each result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * True only for a non-empty array where every entry is granted: {GRANTED, GRANTED} gives true,
     * {GRANTED, DENIED} gives false, and the empty array Android delivers when the prompt is
     * cancelled also gives false.
     */
    private static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    /**
     * Hook for subclasses, called with the camera output path only after RESULT_OK and a check
     * that the file exists; empty here.
     */
    protected void makePicture(String path) {

    }

    /**
     * Hook for subclasses, called after a gallery pick with a list of exactly one path; empty
     * here.
     */
    protected void selectPhoto(List<String> selectedPhoto) {

    }

    protected void picture() {

    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Without storage read permission no result is handled here: the permission is asked with
        // request code 0, which matches neither case in onRequestPermissionsResult, so nothing
        // retries the camera or gallery step.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        0);

            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        0);
            }
        } else {
            System.out.println("requestCode : " + requestCode);
            System.out.println("resultCode : " + resultCode);
            switch (requestCode) {
                case Constants.REQ_CAMERA:
                    // A cancelled capture comes back with a code other than RESULT_OK and skips
                    // makePicture.
                    if (resultCode == RESULT_OK) {
                        if (makeFilePath != null) {
                            File file = new File(makeFilePath);
                            if (file.exists()) {
                                makePicture(makeFilePath);
                            }
                        }
                    }
                    break;
                case Constants.REQ_PHOTO:
                    if (resultCode == RESULT_OK) {
                        System.out.println("******************" + "Constants.REQ_PHOTO*************");
                        Uri selectedImageUri = data.getData();
                        List<String> selectedList = new ArrayList<>();
                        // A null path column value for the content URI is passed into the list as
                        // it is.
                        selectedList.add(UUtils.getRealPathFromContentUri(this, selectedImageUri));
                        selectPhoto(selectedList);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Restores saved cookies into the WebView store. The preference string is split on "///" and
     * each piece is parsed as a JSON object with cookieDomain, cookieName, cookiePath and
     * cookieValue, so "{a}///{b}" yields two cookies. The domain also serves as the URL passed to
     * setCookie. Any exception ends the loop at that entry, and cookies set before it stay in
     * place.
     */
    protected void setttingCookie() {
        try {
            String[] strCookies = app.getPrefManager().getCookies().split("///");


            for (int i = 0; i < strCookies.length; i++) {
                JSONObject job = JSON.createObject(strCookies[i]);
                Cookie cookieTemp = new Cookie();
                cookieTemp.setDomain(JSON.getString(job, "cookieDomain"));
                cookieTemp.setName(JSON.getString(job, "cookieName"));
                cookieTemp.setPath(JSON.getString(job, "cookiePath"));
                cookieTemp.setValue(JSON.getString(job, "cookieValue"));

                // With name n, value v and domain d this builds "n=v; Domain=d"; the path is kept
                // on the Cookie object but is not part of the string.
                String cookieString = cookieTemp.getName() + "=" + cookieTemp.getValue() + "; Domain=" + cookieTemp.getDomain();


                CookieManager.getInstance().setCookie(cookieTemp.getDomain(), cookieString);
                Log.d("CookieUrl", cookieTemp.getName() + "; Domain=" + cookieTemp.getDomain() + " ");
            }
        } catch (Exception cs) {
            cs.printStackTrace();
        }

    }

    //키패드 숨기기
    public void hideKeypad(Context context) {
        // Only a focused view supplies the window token the keyboard is hidden from; without focus
        // nothing happens.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Writes a cookie named ck_mb_app holding setValue for a fixed domain. The loop runs once per
     * "///"-separated stored entry and each pass writes the same cookie, so the stored entries
     * only decide how many times it is written. An exception from parsing an entry is only
     * printed.
     */
    protected void setttingCookie2(String setValue) {
        try {
            String[] strCookies = app.getPrefManager().getCookies().split("///");


            for (int i = 0; i < strCookies.length; i++) {
                JSONObject job = JSON.createObject(strCookies[i]);
                Cookie cookieTemp = new Cookie();
                cookieTemp.setDomain("203.0.113.10/hybrid");
                cookieTemp.setName("ck_mb_app");
                cookieTemp.setPath("/");
                cookieTemp.setValue(setValue);
                String cookieString = cookieTemp.getName() + "=" + cookieTemp.getValue() + "; Domain=" + cookieTemp.getDomain();


                CookieManager.getInstance().setCookie(cookieTemp.getDomain(), cookieString);
                Log.d("CookieUrl", cookieTemp.getName() + "; Domain=" + cookieTemp.getDomain() + " ");
            }
        } catch (Exception cs) {
            cs.printStackTrace();
        }
    }
}
