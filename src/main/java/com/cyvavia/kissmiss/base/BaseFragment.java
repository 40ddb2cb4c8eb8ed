/*
 * Base fragment that takes the BaseApplication from the context on attach and binds GQuery once
 * the view exists, so the find, view and click helpers work against rootView. onResume forwards to
 * onFragmentResume for subclasses. Tab hosts can hand in callback listeners, which subclasses then
 * call.
 */
package com.cyvavia.kissmiss.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvavia.kissmiss.R;

import ra.genius.query.finder.GQuery;
import ra.genius.query.finder.annotation.FindId;

public class BaseFragment extends Fragment {

    protected BaseApplication app;
    protected GQuery GQ = new GQuery();
    protected BaseTabActivity.OnActivityCallbackListener callbackListener;
    protected View rootView;
    protected OnTabFragmentCallbackListener tabFragmentCallbackListener;
    @FindId(R.id.menuView)
    protected MenuView menuView;
    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // GQuery is applied to rootView rather than to the view argument, so a subclass must have
        // assigned rootView in onCreateView by this point.
        GQ.apply(getActivity(), this, rootView);
    }

    @Override
    public void onDestroyView() {
        // A view can have only one parent, so rootView is detached here to let a later
        // onCreateView return the same view again.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    public void onFragmentOnResume(){
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails unless the app's Application object is a BaseApplication.
        this.app = (BaseApplication) context.getApplicationContext();
    }

    public void setOnCallbackListener(BaseTabActivity.OnActivityCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * Hook run from every onResume; empty here.
     */
    public void onFragmentResume() {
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

    public interface OnTabFragmentCallbackListener {
        void call();
    }

    public void setOnTabFragmentCallbackListener(OnTabFragmentCallbackListener callbackListener) {
        this.tabFragmentCallbackListener = callbackListener;
    }
}
