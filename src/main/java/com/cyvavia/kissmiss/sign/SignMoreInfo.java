/*
 * Sign-up form. Next trims every field and joins the three phone parts into one string. It
 * validates ID, password, password confirmation, name and phone through URegister, then checks
 * that the two passwords match. A passing form is sent to userJoin. On join success, the same ID
 * and password are sent straight to userLogin with the FCM token read before the join, and login
 * success opens SignComplete and finishes this screen. Touches on the viewEdit container hide the
 * keypad.
 */
package com.cyvavia.kissmiss.sign;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavia.kissmiss.R;
import com.cyvavia.kissmiss.base.BaseActivity;
import com.cyvavia.kissmiss.base.BaseApi;
import com.cyvavia.kissmiss.common.WebConstants;
import com.cyvavia.kissmiss.dialog.DialogTitleCotent;
import com.cyvavia.kissmiss.jutils.CRegister;
import com.cyvavia.kissmiss.jutils.URegister;
import com.cyvavia.kissmiss.jutils.UValue;
import com.cyvavia.kissmiss.util.SoftKeyboard;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

import org.json.JSONObject;

import ra.genius.query.finder.annotation.Clicks;
import ra.genius.query.finder.annotation.FindId;

public class SignMoreInfo extends BaseActivity implements View.OnTouchListener{

    /**
     * ActivitySignUp
     * 회원가입화면
     */

    private URegister       uRegister;
    @FindId(R.id.txtTitle)
    private TextView        txtTitle;
    @FindId(R.id.edtID)
    private EditText        edtID;
    @FindId(R.id.edtPW)
    private EditText        edtPW;
    @FindId(R.id.edtPWRE)
    private EditText        edtPWRE;
    @FindId(R.id.edtName)
    private EditText        edtName;
    @FindId(R.id.edtNick)
    private EditText        edtNick;
    @FindId(R.id.edtEmail)
    private EditText        edtEmail;
    @FindId(R.id.edtPhone1)
    private EditText        edtPhone1;
    @FindId(R.id.edtPhone2)
    private EditText        edtPhone2;
    @FindId(R.id.edtPhone3)
    private EditText        edtPhone3;

    private SoftKeyboard softKeyboard;
    private LinearLayout viewEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        uRegister = new URegister(this);

        txtTitle.setText("회원정보입력");

        viewEdit = findViewById(R.id.viewEdit);
        // Only viewEdit gets this listener; the text fields inside it keep their default touch
        // handling.
        viewEdit.setOnTouchListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Clicks(R.id.btnNext) private void clickRegister(View v){

        // Every value is trimmed here, and these trimmed strings are what the server receives.
        final String id     = UValue.trimText(edtID);
        final String pw     = UValue.trimText(edtPW);
        final String pwRe   = UValue.trimText(edtPWRE);
        final String name   = UValue.trimText(edtName);
        final String nick   = UValue.trimText(edtNick);
        final String email  = UValue.trimText(edtEmail);
        // The parts are joined with no separator; for example "010", "1234" and "5678" give
        // "01012345678".
        final String phone  = UValue.trimText(edtPhone1) + UValue.trimText(edtPhone2) + UValue.trimText(edtPhone3);

        DialogTitleCotent dialogTitleCotent = new DialogTitleCotent(this);

        ArrayList<CRegister> arrRegister = new ArrayList<CRegister>();
        // Nickname and email are not in this list, so they may be sent empty.
        arrRegister.add(new CRegister(this).setValue(URegister.type.TEXT, edtID, "아이디를 입력해주세요"));
        arrRegister.add(new CRegister(this).setValue(URegister.type.TEXT, edtPW, "비밀번호를 입력해주세요"));
        arrRegister.add(new CRegister(this).setValue(URegister.type.TEXT, edtPWRE, "비밀번호 재확인을 입력해주세요"));
        arrRegister.add(new CRegister(this).setValue(URegister.type.TEXT, edtName, "이름을 입력해주세요"));
        arrRegister.add(new CRegister(this).setValue(URegister.type.PHONE, phone, "휴대폰을 입력해주세요"));

        // A non-null check result supplies the view to focus and the message; the password match
        // is tested only after this passes.
        if(URegister.check(arrRegister)!=null) {
            // 실패 메세지
            URegister.check(arrRegister).getView().requestFocus();
            dialogTitleCotent.showValidaiton("알림", URegister.check(arrRegister).getValidationText());
        }else if( !edtPW.getText().toString().equals( edtPWRE.getText().toString() ) ){
            // 비밀번호 일치여부
            dialogTitleCotent.showValidaiton("알림", "비밀번호가 같지 않습니다");
        }else{
            /* 회원가입 요청 */
            final String pushKey    = FirebaseInstanceId.getInstance().getToken();
            final BaseApi baseApi = new BaseApi(this, app);
            // STORE_TYPE and "" are fixed values sent in those slots of the join request.
            baseApi.userJoin(id, pw, pwRe, name, nick, email, WebConstants.STORE_TYPE, "", phone, new BaseApi.OnApiListener() {
                @Override
                public void onSuccess(JSONObject objJson) {

                    /* 자동로그인 */
                    baseApi.userLogin(id, pw, WebConstants.STORE_TYPE, pushKey, new BaseApi.OnApiListener() {
                        @Override
                        public void onSuccess(JSONObject objJson) {
                            goActivity(SignMoreInfo.this, SignComplete.class);
                            // finish closes the form once SignComplete is opened.
                            finish();
                        }

                        @Override
                        public void onFail() {

                        }
                    });

                }
                @Override
                public void onFail() {

                }
            });

        }
    }

    /**
     * Pops this form and returns to the agreement screen.
     */
    @Clicks(R.id.btnBack)           private void btnBack(View v){
        popActivity();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The keypad is hidden on ACTION_DOWN, when the finger first touches the container.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeypad(this);
            // Both paths return false, so the touch is never consumed and the view's normal
            // handling continues.
            return false;
        }

        return false;
    }

}
