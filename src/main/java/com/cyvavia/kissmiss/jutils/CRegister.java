package com.cyvavia.kissmiss.jutils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * 회원가입 입력 항목 하나: 값(입력창 또는 문자열)과 비어있을 때 보여줄 문구
 */
public class CRegister {

    /**
     * Set once by the constructor. getView casts it to Activity when no EditText was given.
     */
    private Context context;
    private URegister.type type;
    private EditText editText;
    private String value;
    private String validationText;

    public CRegister(Context context) {
        this.context = context;
    }

    public CRegister setValue(URegister.type type, EditText editText, String validationText) {
        this.type = type;
        this.editText = editText;
        this.validationText = validationText;
        return this;
    }

    public CRegister setValue(URegister.type type, String value, String validationText) {
        this.type = type;
        this.value = value;
        this.validationText = validationText;
        return this;
    }

    boolean isEmpty() {
        // Only TEXT reads the input field, trimmed. Every other type reads the stored string. A
        // null text counts as empty, as does "".
        String text = type == URegister.type.TEXT ? UValue.trimText(editText) : value;
        return text == null || text.isEmpty();
    }

    /**
     * 포커스를 줄 입력창. 문자열 값에는 입력창이 없으므로 이 항목을 만든 화면의 내용 뷰를 돌려준다.
     */
    public View getView() {
        // When no EditText was set, context must be an Activity, or this cast throws
        // ClassCastException.
        return editText != null ? editText : ((Activity) context).findViewById(android.R.id.content);
    }

    public String getValidationText() {
        return validationText;
    }
}
