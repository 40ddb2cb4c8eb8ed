/*
 * First step of sign-up, where the user agrees to the terms. The four checkboxes are made
 * non-clickable, so their state changes only through the click handlers here. Only chkService and
 * chkPerson are added to uRegister.ckbArr. The "all" box is recalculated from uRegister.isAllCheck
 * after each single toggle, and it drives uRegister.checkAll when clicked. Next opens SignMoreInfo
 * only when isAllCheck is true; otherwise it shows a dialog.
 */
package com.cyvavia.kissmiss.sign;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.cyvavia.kissmiss.R;
import com.cyvavia.kissmiss.base.BaseActivity;
import com.cyvavia.kissmiss.dialog.DialogTitleCotent;
import com.cyvavia.kissmiss.jutils.URegister;

import ra.genius.query.finder.annotation.Clicks;
import ra.genius.query.finder.annotation.FindId;

public class SignAgreement extends BaseActivity {

    /**
     * ActivitySignAgreement
     * 회원가입 서비스 이용동의
     */

    private URegister uRegister;
    @FindId(R.id.chkService)
    CheckBox chkService;
    @FindId(R.id.chkPerson)
    CheckBox chkPerson;
    @FindId(R.id.chkLocal)
    CheckBox chkLocal;
    @FindId(R.id.chkAll)
    CheckBox chkAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_temp);
        uRegister = new URegister(this);
        
        // With clicking disabled, a box cannot flip itself; the handlers below decide every
        // change.
        chkService.setClickable(false);
        chkPerson.setClickable(false);
        chkLocal.setClickable(false);
        chkAll.setClickable(false);
        
        // Only these two boxes are registered; chkLocal is not placed in ckbArr.
        uRegister.ckbArr.add(chkService);
        uRegister.ckbArr.add(chkPerson);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Clicks({R.id.viewService, R.id.viewPerson, R.id.viewLocal, R.id.chkService, R.id.chkPerson, R.id.chkLocal}) private void checkBox(View v){
        Log.d("checkBox", "!!");
        
        // Only the row ids toggle a box. Ids of the checkboxes themselves match no case, so they
        // change nothing before chkAll is recalculated.
        switch (v.getId()){
            case R.id.viewService : chkService.setChecked(chkService.isChecked()?false:true); break;
            case R.id.viewPerson  : chkPerson.setChecked(chkPerson.isChecked()?false:true);   break;
            case R.id.viewLocal   : chkLocal.setChecked(chkLocal.isChecked()?false:true);     break;
        }

        // Recalculated after every row click, so chkAll follows the registered boxes.
        chkAll.setChecked(uRegister.isAllCheck());
    }
    
    @Clicks({R.id.chkAll, R.id.viewAll}) private void clickCheckAll(View v){

        // The "all" box is flipped first, then its new state is pushed to the registered boxes
        // through checkAll.
        chkAll.setChecked(!chkAll.isChecked());
        uRegister.checkAll(chkAll.isChecked());
    }

    @Clicks(R.id.btnNext) private void clickRegister(View v){

        DialogTitleCotent dialogTitleCotent = new DialogTitleCotent(this);

        // Uses the same isAllCheck result that sets chkAll, so Next proceeds only when that check
        // passes.
        if(!uRegister.isAllCheck()){

            dialogTitleCotent.showValidaiton("알림", "모든 항목에 동의해주세요");

        }else {

            // 회원가입화면 이동
            goActivity(this, SignMoreInfo.class);

        }

    }

    @Clicks(R.id.btnBack)   private void btnBack (View v){
        popActivity();
    }
}
