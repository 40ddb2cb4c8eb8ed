/*
 * Confirmation dialog with a title, main text, optional sub text, a confirm button and a close
 * button, filled in by one of several show variants. Each variant first calls super.show(), which
 * runs onCreate and setContentView, so BaseDialog binds the annotated fields before they are
 * touched. It then sets the texts, hides or renames buttons and stores the listener. Pressing
 * either button notifies the listener, if one was set, and then dismisses. Only showFlower ever
 * makes a view visible again, so reusing an instance can keep views hidden by an earlier call.
 */
package com.cyvavia.kissmiss.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvavia.kissmiss.R;

import ra.genius.query.finder.annotation.Click;
import ra.genius.query.finder.annotation.FindId;

public class DialogTitleCotent extends BaseDialog {

	@FindId(R.id.txtTitle)
	private TextView txtTitle;

	@FindId(R.id.txtContent)
	private TextView txtContent;

	@FindId(R.id.txtSubContent)
	private TextView txtSubContent;

	//확인
	@FindId(R.id.btnUse)
	private Button btnUse;

	//닫기
	@FindId(R.id.btnClose)
	private Button btnClose;

	public interface OnSelectUsingListener {
		void onSelectUsing();
		void onDismiss();
	}

	private OnSelectUsingListener listener;
	private String title;
	private String content;
	private int flower;
	private boolean leakMode;

	public DialogTitleCotent(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// dialog_confirm must contain every id named in the @FindId and @Click annotations.
		setContentView(R.layout.dialog_confirm);
	}

	/**
	 * Leaves the close button as it currently is, so both buttons show on a fresh instance.
	 */
	public void show(String title, String content, OnSelectUsingListener listener){
		super.show();
		this.listener = listener;
		this.title = title;
		this.content = content;
		txtTitle.setText(title);
		txtContent.setText(content);
		init();
	}


	/**
	 * No listener is set here, so one left by an earlier call stays active; with none, the confirm
	 * button just dismisses.
	 */
	public void showValidaiton(String title, String content){
		super.show();
		this.title = title;
		this.content = content;
		txtTitle.setText(title);
		txtContent.setText(content);
		btnClose.setVisibility(View.GONE);
		init();
	}

	public void showValidaiton(String title, String content, OnSelectUsingListener listener){
		super.show();
		this.title = title;
		this.content = content;
		txtTitle.setText(title);
		txtContent.setText(content);
		this.listener = listener;
		btnClose.setVisibility(View.GONE);
		init();
	}

	/**
	 * When state is false the title is hidden; the close button is hidden in every case.
	 */
	public void show(String title, String content, boolean state, OnSelectUsingListener listener){
		super.show();
		this.listener = listener;
		this.title = title;
		this.content = content;
		txtTitle.setText(title);
		txtContent.setText(content);
		if(!state)
			txtTitle.setVisibility(View.GONE);
		btnClose.setVisibility(View.GONE);
		init();
	}

	public void show(String title, String content, String btnWord, boolean state, OnSelectUsingListener listener){
		super.show();
		this.listener = listener;
		this.title = title;
		this.content = content;
		txtTitle.setText(title);
		txtContent.setText(content);
		if(!state)
			txtTitle.setVisibility(View.GONE);
		btnUse.setText(btnWord);
		btnClose.setVisibility(View.GONE);
		init();
	}

	/**
	 * state drives both the title and the close button; when state is true, btnClose is made
	 * visible again even if an earlier call hid it.
	 */
	public void showFlower(String title, String content, String btnWord, String subContent, boolean state, OnSelectUsingListener listener){
		super.show();
		this.listener = listener;
		this.title = title;
		this.content = content;
		txtTitle.setText(title);
		txtContent.setText(content);
		txtSubContent.setVisibility(View.VISIBLE);
		txtSubContent.setText(subContent);
		if(!state) {
			txtTitle.setVisibility(View.GONE);
			btnClose.setVisibility(View.GONE);
		} else {
			btnClose.setVisibility(View.VISIBLE);
		}

		btnUse.setText(btnWord);
		init();
	}

	public void showNotitle(String content, String btnWord, OnSelectUsingListener listener){
		super.show();
		this.listener = listener;
		this.content = content;
		txtTitle.setVisibility(View.GONE);
		txtContent.setText(content);
		btnUse.setText(btnWord);
		init();
	}

	public void showNotitle(String content, String okWord, String closeWord, OnSelectUsingListener listener){
		super.show();
		this.listener = listener;
		this.content = content;
		txtTitle.setVisibility(View.GONE);
		txtContent.setText(content);
		btnUse.setText(okWord);
		btnClose.setText(closeWord);
		init();
	}

	/**
	 * When state is false the close button is hidden; when true it keeps its current visibility.
	 */
	public void showNotitle(String content, String btnWord, boolean state, OnSelectUsingListener listener){
		super.show();
		this.listener = listener;
		this.content = content;
		txtTitle.setVisibility(View.GONE);
		txtContent.setText(content);
		btnUse.setText(btnWord);
		if(!state)
			btnClose.setVisibility(View.GONE);
		init();
	}

	/**
	 * Shows the sub text and lets the caller rename both buttons, which suits a two-choice prompt.
	 */
	public void showNotitleSubContent(String content, String subContent, String okWord, String closeWord, OnSelectUsingListener listener){
		super.show();
		this.listener = listener;
		this.content = content;
		txtTitle.setVisibility(View.GONE);
		txtContent.setText(content);
		txtSubContent.setVisibility(View.VISIBLE);
		txtSubContent.setText(subContent);
		btnUse.setText(okWord);
		btnClose.setText(closeWord);
		init();
	}

	public interface OnSelectUsingDonListener {
		void onSelectUsing();
		void closeDismiss();
	}


	private void init(){

	}

	public void popDismiss(){
		dismiss();
	}


	/**
	 * Wired to btnClose by the annotation; the listener's onDismiss runs before the dialog closes.
	 */
	@Click(R.id.btnClose)
	private void btnClose(View v){
		if(listener != null)
			listener.onDismiss();
		dismiss();
	}

	/**
	 * Wired to btnUse; onSelectUsing runs before dismiss, so the listener sees the dialog while it
	 * is still showing.
	 */
	@Click(R.id.btnUse)
	private void btnUse(View v){
		if(listener != null)
			listener.onSelectUsing();
		dismiss();
	}

}
