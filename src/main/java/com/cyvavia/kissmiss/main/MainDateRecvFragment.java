/*
 * Receive-side date list: uses the receive row layout and type code 1, reads the small flag from
 * its arguments, and stores list type 2 once its view is created so later resumes reload that
 * type.
 */
package com.cyvavia.kissmiss.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cyvavia.kissmiss.R;

public class MainDateRecvFragment extends MainDateCommonFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getData(2);
    }

    @Override
    protected boolean getSmall() {
        return getArguments().getBoolean("small", false);
    }

    @Override
    protected int getResouceLayoutId() {
        return R.layout.fragment_main_date_recv_item;
    }

    @Override
    protected int getType() {
        return 1;
    }
}
