/*
 * Login screen. Each creation logs the user manager out and resets its cookies, so the screen
 * starts with no session. On every resume, touch listeners are placed across the view tree so that
 * touching outside a text field hides the keyboard. Login checks both fields through URegister,
 * then sends the ID, password, STORE_TYPE and current FCM token to userLogin. Success opens the
 * web home page and removes this screen. Leaving the app with the back key needs two presses
 * within two seconds.
 */
package com.cyvavia.kissmiss.sign;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvavia.kissmiss.R;
import com.cyvavia.kissmiss.WebviewActivity;
import com.cyvavia.kissmiss.base.BaseActivity;
import com.cyvavia.kissmiss.base.BaseApi;
import com.cyvavia.kissmiss.common.WebConstants;
import com.cyvavia.kissmiss.dialog.DialogTitleCotent;
import com.cyvavia.kissmiss.jutils.CRegister;
import com.cyvavia.kissmiss.jutils.URegister;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

import org.json.JSONObject;

import ra.genius.query.finder.annotation.Click;
import ra.genius.query.finder.annotation.Clicks;
import ra.genius.query.finder.annotation.FindId;

public class LoginActivity extends BaseActivity {

    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later.
     */
    private boolean doubleBackToExitPressedOnce = false;
    @FindId(R.id.edtID) private EditText edtID;
    @FindId(R.id.edtPW) private EditText edtPW;
    /**
     * ActivityLogin
     * 로그인
     */

    private URegister uRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        uRegister = new URegister(this);

        // Logout and cookie reset run on every onCreate, so returning here through a new instance
        // drops the existing session.
        app.getUserManager().logOut();
        app.getUserManager().initCookie();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on each resume, so the same listeners are set again each time the screen returns.
        setupUI(findViewById(R.id.viewParent));
    }

    /**
     * The window token comes from the focused view, so nothing is hidden when no view has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Walks the tree depth-first. Every view that is not an EditText gets a listener that hides
     * the keyboard, and containers recurse into their children. Text fields are left alone so that
     * touching one can still bring up the keyboard.
     */
    public void setupUI(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(LoginActivity.this);
                    // Returning false leaves the touch unconsumed, so clicks and scrolling on the
                    // view still work.
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    @Clicks(R.id.btnLogin)
    private void btnLogin(View v){

        DialogTitleCotent dialogTitleCotent = new DialogTitleCotent(this);

        ArrayList<CRegister> arrRegister = new ArrayList<CRegister>();
        arrRegister.add(new CRegister(this).setValue(URegister.type.TEXT, edtID, "아이디를 확인해주세요"));
        arrRegister.add(new CRegister(this).setValue(URegister.type.TEXT, edtPW, "비밀번호를 확인해주세요"));

        // A non-null result from URegister.check carries the view to focus and the message to
        // show; null means both fields passed.
        if(URegister.check(arrRegister)!=null) {
            // 실패 메세지
            URegister.check(arrRegister).getView().requestFocus();
            dialogTitleCotent.showValidaiton("알림", URegister.check(arrRegister).getValidationText());
        }else{

            final String userID     = edtID.getText().toString();
            final String userPW     = edtPW.getText().toString();
            // The token is read at click time and sent as the push key with the login.
            final String pushKey    = FirebaseInstanceId.getInstance().getToken();

            BaseApi baseApi = new BaseApi(this, app);
            // STORE_TYPE is sent with every login, the same one used by the auto-login after
            // sign-up.
            baseApi.userLogin(userID, userPW, WebConstants.STORE_TYPE, pushKey, new BaseApi.OnApiListener() {
                @Override
                public void onSuccess(JSONObject objJson) {

                    Bundle bundle = new Bundle();
                    bundle.putString("webUrl", "https://app-home.example");
                    goActivity(LoginActivity.this, WebviewActivity.class, bundle);
                    // Popping after navigation takes the login screen off the stack, so back from
                    // the web home does not return here.
                    popActivity();

                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    @Click(R.id.btnSignUp)
    private void btnSignUp(View v){
        // Sign-up starts at the terms-agreement screen.
        goActivity(this, SignAgreement.class);
    }

    @Clicks(R.id.btnFindPass)
    private void btnFindPass(View v){
        goActivity(this, FindUserPassword.class);
    }

    @Override
    public void onBackPressed() {

            // Example: a press at 0 s shows the toast, and a second press at 1.5 s ends the app. A
            // press at 2.5 s finds the flag already cleared and only shows the toast again.
            if (doubleBackToExitPressedOnce) {
                endApp();
            } else {
                doubleBackToExitPressedOnce = true;

                Toast.makeText(this, R.string.main_should_exit_toast, Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
            }
    }
}
