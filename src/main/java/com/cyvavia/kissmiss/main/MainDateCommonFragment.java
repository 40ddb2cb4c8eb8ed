/*
 * Base list screen for the date tabs: it inflates its root once, wires a vertical RecyclerView
 * over dataList and shows either the list or an empty-data container. Subclasses supply the row
 * layout, a type code and the small flag, and call getData with their list type; each resume calls
 * getData again with the stored type. The date helpers reduce a Date to an int for one formatted
 * field and compare two dates on it.
 */
package com.cyvavia.kissmiss.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavia.kissmiss.R;
import com.cyvavia.kissmiss.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ra.genius.query.finder.GQuery;
import ra.genius.query.finder.annotation.FindId;
import ra.genius.work.queue.widget.GImageView;

public class MainDateCommonFragment extends BaseFragment {

    public static final String RECEIVE_NEW_DATE_REFRESH = "receiveRefreshNeeded";

    @FindId(R.id.recyclerView)
    private RecyclerView recyclerView;
    private ListAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    @FindId(R.id.containerNoData)
    private LinearLayout containerNoData;

    /**
     * Source of the adapter's item count; bindData shows the empty container whenever it has no
     * entries.
     */
    private List<String> dataList = new ArrayList<>();
    /**
     * Last value given to getData: 1 from the send subclass, 2 from the receive one, and 0 until
     * one of them calls it.
     */
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once; later calls return the same view.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_main_date_common, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs getData with the stored type, so the list type set in onViewCreated survives
        // each resume.
        getData(type);
    }

    @Override
    public void onFragmentOnResume() {
        super.onFragmentOnResume();
        getData(type);
    }

    protected void getData(int type) {
        this.type = type;
    }

    private void bindData() {

        // Exactly one of the two is visible: the empty container at zero items, the list
        // otherwise.
        containerNoData.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(dataList.size() == 0 ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    private void init() {
        adapter = new ListAdapter();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // Shows the state of the (still empty) list at once; nothing else calls bindData, so the
        // layout's list and empty-state view would otherwise both stay visible.
        bindData();
    }

    /**
     * Subclasses return their row layout; onCreateViewHolder inflates whatever is returned.
     */
    protected int getResouceLayoutId() {
        return 0;
    }

    /**
     * Overridden as 0 for send and 1 for receive, separate from the value passed to getData.
     */
    protected int getType() {
        return 0;
    }

    protected boolean getSmall() {
        return false;
    }

    private class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

        @Override
        public ListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With no getItemViewType override, RecyclerView passes viewType 0 here, and it goes
            // to the holder unchanged.
            View view = LayoutInflater.from(parent.getContext()).inflate(getResouceLayoutId(), parent, false);
            return new ViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(ListAdapter.ViewHolder holder, final int position) {

        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private GImageView imgProfile;
            private TextView name;
            private TextView info;
            private TextView txtDate;
            private ImageView imgStatus;
            private LinearLayout viewDateEnd;


            public ViewHolder(View itemView, int viewType) {
                super(itemView);
                GQuery.create();
            }
        }
    }

    /**
     * Compares one field named by str, each date reduced to an int by getDateValue. For "dd" the
     * result is false when finalDate's day is at most one past date's: 26 against 25 gives false,
     * 27 against 25 gives true. For other fields it is false only when finalDate's value is
     * smaller.
     */
    private boolean dateCompare(Date finalDate, Date date, String str) {

        boolean bRet = true;
        SimpleDateFormat strFourmat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        int finalDateInt = 0;
        int dateInt = 0;

        finalDateInt = getDateValue(finalDate, str);
        dateInt = getDateValue(date, str);

        Log.d("dateCompare", str + "/" + strFourmat.format(finalDate) + "/" + strFourmat.format(date));
        Log.d("dateCompareValue:", finalDateInt + "/" + dateInt);


        if (str.equals("dd")) {
            if ((finalDateInt) <= (dateInt + 1)) {
                bRet = false;
            }
        } else {
            if (finalDateInt < dateInt) {
                bRet = false;
            }
        }

        return bRet;
    }

    private int getDateValue(Date date, String strFormat) {
        // Formats one field and parses the digits, so "dd" on the 5th gives 5; a pattern that
        // yields non-digit text makes parseInt throw.
        return Integer.parseInt((String) DateFormat.format(strFormat, date));
    }

    /**
     * Day of month, 1 to 31; getMonth gives 1 to 12 and getYear the year as written by "yyyy".
     */
    private int getDay(Date date) {
        return Integer.parseInt((String) DateFormat.format("dd", date));
    }

    private int getMonth(Date date) {
        return Integer.parseInt((String) DateFormat.format("MM", date));
    }

    private int getYear(Date date) {
        return Integer.parseInt((String) DateFormat.format("yyyy", date));
    }
}
