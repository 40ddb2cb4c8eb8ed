package com.cyvavia.kissmiss.jutils;

import android.content.Context;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 회원가입 화면의 입력 확인과 필수 동의 체크박스 묶음
 */
public class URegister {

    public enum type { TEXT, PHONE }

    // 필수 동의 체크박스
    public ArrayList<CheckBox> ckbArr = new ArrayList<CheckBox>();

    public URegister(Context context) {
    }

    /**
     * 목록 순서대로 확인하여 값이 비어있는 첫 항목을 돌려준다. 모두 채워져 있으면 null.
     */
    public static CRegister check(List<CRegister> registers) {
        // List order decides which message the user sees first. An empty list gives null, the same
        // as all filled.
        for (CRegister register : registers) {
            if (register.isEmpty()) {
                return register;
            }
        }
        return null;
    }

    /**
     * An empty ckbArr counts as all checked.
     */
    public boolean isAllCheck() {
        for (CheckBox checkBox : ckbArr) {
            if (!checkBox.isChecked()) {
                return false;
            }
        }
        return true;
    }

    public void checkAll(boolean check) {
        for (CheckBox checkBox : ckbArr) {
            checkBox.setChecked(check);
        }
    }
}
