/*
 * Inflates the follow layout only on the first onCreateView and keeps it in the inherited
 * rootView, so later calls return the same view tree.
 */
package com.cyvavia.kissmiss.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvavia.kissmiss.R;
import com.cyvavia.kissmiss.base.BaseFragment;

/**
 * 메인 팔로우 화면
 */
public class MainFollowFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_main_follow, container, false);
        return rootView;
    }
}
