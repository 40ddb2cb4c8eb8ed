/*
 * Password-recovery screen. The Next button trims the text in editTitle and passes it to
 * findPassowrd without any local check, so an empty field is still sent. On success, the server's
 * returnMessage is shown in a dialog, and confirming the dialog closes the screen. The failure
 * callback is empty, so a failed request leaves the screen unchanged and shows no message.
 */
package com.cyvavia.kissmiss.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvavia.kissmiss.R;
import com.cyvavia.kissmiss.base.BaseActivity;
import com.cyvavia.kissmiss.base.BaseApi;
import com.cyvavia.kissmiss.dialog.DialogTitleCotent;
import com.cyvavia.kissmiss.jutils.URegister;
import com.cyvavia.kissmiss.jutils.UValue;
import com.cyvavia.kissmiss.util.JSON;

import org.json.JSONObject;

import ra.genius.query.finder.annotation.Clicks;
import ra.genius.query.finder.annotation.FindId;

public class FindUserPassword extends BaseActivity {

    @FindId(R.id.txtTitle)          private TextView txtTitle;
    @FindId(R.id.editTitle)         private EditText editTitle;

    /**
     * ActivityFindPassword
     * 비밀번호 찾기 화면
     */

    private URegister uRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_password);
        uRegister = new URegister(this);

        txtTitle.setText("비밀번호 찾기");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Clicks(R.id.btnNext)
    private void clickFind(View v){

        BaseApi baseApi = new BaseApi(this, app);
        // UValue.trimText reads the field's current text at click time.
        baseApi.findPassowrd(UValue.trimText(editTitle), new BaseApi.OnApiListener() {
            @Override
            public void onSuccess(JSONObject objJson) {

                DialogTitleCotent dialogTitleCotent = new DialogTitleCotent(FindUserPassword.this);
                // The dialog text comes entirely from the response's "returnMessage" key.
                String returnMassage = JSON.getString(objJson, "returnMessage");
                dialogTitleCotent.showValidaiton("알림", returnMassage, new DialogTitleCotent.OnSelectUsingListener() {
                    @Override
                    public void onSelectUsing() {
                        // Confirming the dialog pops this screen and returns to the one that
                        // opened it.
                        popActivity();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });

            }
            @Override
            public void onFail() {

            }
        });

    }

    @Clicks(R.id.btnBack2)
    private void btnBack(View v){
        // The back button only pops the screen and sends no request.
        popActivity();
    }
}
