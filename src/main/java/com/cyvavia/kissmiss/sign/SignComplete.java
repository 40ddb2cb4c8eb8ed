/*
 * Sign-up completion screen. It greets the user by the nickname held in the user manager. The
 * confirm button and the hardware back key both open the web home page in WebviewActivity and then
 * pop this screen, so neither one leads back into the sign-up forms.
 */
package com.cyvavia.kissmiss.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvavia.kissmiss.R;
import com.cyvavia.kissmiss.WebviewActivity;
import com.cyvavia.kissmiss.base.BaseActivity;

import ra.genius.query.finder.annotation.Clicks;
import ra.genius.query.finder.annotation.FindId;

public class SignComplete extends BaseActivity {

    @FindId(R.id.txtNick)   private TextView txtNick;
    /**
     * ActivitySignUpComplete
     * 회원가입 완료 화면
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_complete);

        // The greeting appends "님 반갑습니다." to the stored nickname.
        txtNick.setText(app.getUserManager().getUserNick() + "님 반갑습니다.");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Clicks(R.id.btnConfirm) private void clickConfirm(View v){

        Bundle bundle = new Bundle();
        bundle.putString("webUrl", "https://app-home.example");
        goActivity(this, WebviewActivity.class, bundle);
        // Popping after opening the web view removes this screen from the stack.
        popActivity();
    }

    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putString("webUrl", "https://app-home.example");
        goActivity(this, WebviewActivity.class, bundle);
        // Back behaves exactly like confirm instead of returning to the previous screen.
        popActivity();
    }
}
