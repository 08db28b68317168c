package com.eltator.gamesdk.proguard;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eltator.gamesdk.com.ListAdapter;
import com.eltator.gamesdk.com.ViewHolder;
import com.eltator.gamesdk.utils.TwUtils;

public class HistoryAnnouncementFragment extends Fragment {
    private Context context;
    private View rootView;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so it must be detached from its old
        // parent before being returned again.
        if (rootView == null) {
            rootView = inflater.inflate(TwUtils.addRInfo("layout", "eltator_fragment_history_announce"), null);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // The adapter is rebuilt on every onCreateView; its convert binds nothing, so rows show
        // the bare item layout.
        initList();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Context comes from onAttach, which runs before onCreateView, so initList sees it set.
        this.context = activity;
    }

    private void initList() {
        listView = rootView.findViewById(TwUtils.addRInfo("id", "eltator_lv_history_announcement"));
        ListAdapter<String> listAdapter = new ListAdapter<String>(context, TwUtils.addRInfo("layout", "eltator_item_history_announcement")) {
            @Override
            public void convert(ViewHolder holder, String s, int position, View view) {

            }
        };
        listView.setAdapter(listAdapter);
    }

}
