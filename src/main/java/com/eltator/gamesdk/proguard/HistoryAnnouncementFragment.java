/*
 * A fragment that lists announcement history as plain text rows. It inflates its layout once and
 * reuses it on later onCreateView calls. Each time the view is created, it builds a new adapter
 * and posts a request; a successful reply replaces the rows, and an error shows the server message
 * as a toast. The context saved in onAttach is used by both the adapter and the toast.
 */
package com.eltator.gamesdk.proguard;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.gamesdk.com.ListAdapter;
import com.eltator.gamesdk.com.ViewHolder;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.HistoryResult;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;

public class HistoryAnnouncementFragment extends Fragment {
    /**
     * Set in onAttach, which runs before onCreateView, so initList always has a context for the
     * adapter.
     */
    private Context context;
    private View rootView;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached for the life of the fragment instance, so a second onCreateView
        // reuses the same view tree.
        if (rootView == null) {
            rootView = inflater.inflate(TwUtils.addRInfo("layout", "eltator_fragment_history_announce"), null);
        }

        // A reused root may still be attached to the container of an earlier view, and a view can
        // have only one parent, so it is detached before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // The adapter is rebuilt on every onCreateView and filled from the announcement history.
        initList();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    private void initList() {
        listView = rootView.findViewById(TwUtils.addRInfo("id", "eltator_lv_history_announcement"));
        final ListAdapter<String> listAdapter = new ListAdapter<String>(context, TwUtils.addRInfo("layout", "eltator_item_history_announcement")) {
            @Override
            public void convert(ViewHolder holder, String s, int position, View view) {
                ((TextView) view).setText(s);
            }
        };
        listView.setAdapter(listAdapter);
        TwHttpUtils.getInstance().postV2().url("https://sdkapi.sdkhost.example/v2022/announcement_history").build()
                .execute(new BaseCallback<HistoryResult>(HistoryResult.class) {
                    @Override
                    protected void onNext(HistoryResult result) {
                        // Replaces the adapter contents with the response data list.
                        listAdapter.setData(result.getData());
                    }

                    @Override
                    protected void onError(int code, String msg, String url, String params) {
                        // Only the message is shown; the list keeps whatever it showed before,
                        // which is empty on a fresh adapter.
                        ToastUtils.toastShow(context, msg);
                    }
                });
    }

}
