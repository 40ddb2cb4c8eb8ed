/*
 * Settings screen with a single push-notification toggle. On creation it calls getUserInfo, and on
 * success marks the button selected unless the user manager's push value is "-1". A click flips
 * the selection and sends the new state to settingPush, using "0" for on and "-1" for off. The
 * server's returnMessage is then shown in a dialog, and confirming it closes the screen.
 */
package com.cyvavia.kissmiss.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvavia.kissmiss.R;
import com.cyvavia.kissmiss.WebviewActivity;
import com.cyvavia.kissmiss.base.BaseActivity;
import com.cyvavia.kissmiss.base.BaseApi;
import com.cyvavia.kissmiss.dialog.DialogTitleCotent;
import com.cyvavia.kissmiss.util.JSON;

import org.json.JSONObject;

import ra.genius.query.finder.annotation.Clicks;
import ra.genius.query.finder.annotation.FindId;

public class SettingActivity extends BaseActivity {

    @FindId(R.id.txtTitle)  private TextView txtTitle;
    @FindId(R.id.btnPush)   private Button btnPush;

    /**
     * ActivitySetting
     * 푸시 설정 화면
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_notification);

        txtTitle.setText("설정");

        BaseApi baseApi = new BaseApi(this, app);
        baseApi.getUserInfo(app.getUserManager().getUserID(), new BaseApi.OnApiListener() {
            @Override
            public void onSuccess(JSONObject objJson) {
                // The state is read from the user manager, not from objJson. Any value other than
                // "-1" shows as on, so "0" selects the button.
                btnPush.setSelected(!app.getUserManager().getUserPush().equals("-1"));

            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Clicks(R.id.btnPush)
    private void clickPush(View v){

        // The selection is flipped before the request, so the value sent reflects the new state.
        btnPush.setSelected(!btnPush.isSelected());

        BaseApi baseApi = new BaseApi(this, app);
        // Example: if the button was off, the click selects it and "0" is sent; clicking again
        // sends "-1".
        baseApi.settingPush(app.getUserManager().getUserID(), btnPush.isSelected()?"0":"-1", new BaseApi.OnApiListener() {
            @Override
            public void onSuccess(JSONObject objJson) {

                DialogTitleCotent dialogTitleCotent = new DialogTitleCotent(SettingActivity.this);
                String returnMassage = JSON.getString(objJson, "returnMessage");
                dialogTitleCotent.showValidaiton("알림", returnMassage, new DialogTitleCotent.OnSelectUsingListener() {
                    @Override
                    public void onSelectUsing() {
                        // Confirming the dialog closes the settings screen.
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
        // The on-screen back button only pops this screen, unlike the hardware back key below.
        popActivity();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key opens the web home page in WebviewActivity and then closes
        // settings, instead of returning to the previous screen.
        Bundle bundle = new Bundle();
        bundle.putString("webUrl", "https://app-home.example");
        goActivity(this, WebviewActivity.class, bundle);
        popActivity();
    }
}
