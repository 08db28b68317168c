/*
 * Lists the gift codes the user already has. They are fetched from the server with the session's
 * user name, session id and user id. onCreateView inflates or reuses the root view, builds the
 * adapter and starts the first load, and every later GiftDatas event on EventBus reloads the list.
 * Tapping a row opens GiftCodeDialog with that row's code. The first global layout while the
 * fragment is visible sends report code "450".
 */
package com.eltator.gamesdk.proguard;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.eltator.gamesdk.com.ListAdapter;
import com.eltator.gamesdk.com.ViewHolder;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.GiftDatas;
import com.eltator.gamesdk.net.model.GiftFragmentJBean;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

public class GiftCodeFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {
    private View rootView;
    /**
     * Set in onAttach and used by the adapter and, cast to Activity, by the progress option in
     * loadGifts. The fragment must therefore be attached before onCreateView runs.
     */
    private Context context;
    private ListView listView;
    protected ListAdapter<GiftDatas> adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // rootView is kept across view recreations. Removing it from any previous parent lets the
        // same view be returned again as this fragment's view.
        if (rootView == null) {
            rootView = inflater.inflate(TwUtils.addRInfo("layout", "eltator_fragment_number_case"), null);
        }
        ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
        if (null != mViewGroup) {
            mViewGroup.removeView(rootView);
        }

        setupList();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        return rootView;
    }

    private void setupList() {
        listView = (ListView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_lv_number_case"));
        // convert fills the row's name, end date, content and code text views from each GiftDatas
        // entry.
        adapter = new ListAdapter<GiftDatas>(context, TwUtils.addRInfo("layout", "eltator_item_number_case")) {
            @Override
            public void convert(ViewHolder helper, GiftDatas bean, int position, View view) {
                helper.setText(TwUtils.addRInfo("id", "eltator_tv_gift_name"), bean.getName());
                helper.setText(TwUtils.addRInfo("id", "eltator_tv_end_time"), bean.getE_date());
                helper.setText(TwUtils.addRInfo("id", "eltator_tv_gift_content"), bean.getContent());
                helper.setText(TwUtils.addRInfo("id", "eltator_tv_gift_code"), bean.getCode());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entry is read back from the adapter by its position.
                GiftDatas bean = (GiftDatas) parent.getAdapter().getItem(position);
                new GiftCodeDialog(bean.getCode()).show(getFragmentManager(),"twGetGiftCodeDialog");
            }
        });
        loadGifts();
    }

    /**
     * Any GiftDatas posted on EventBus triggers a full reload. The event's own contents are not
     * used.
     */
    public void onEventMainThread(GiftDatas event) {
        loadGifts();
    }

    private void loadGifts() {
        TwHttpUtils.getInstance()
                .postDATAS_URL().addDo("gamecode").addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .isShowprogressDia(false, (Activity) context)
                .addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
                .addParams("from", "u8")
                .addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext()))
                .addParams("userid", TwBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback(GiftFragmentJBean.class) {
                    @Override
                    protected void onNext(BaseData response) {
                        handleGifts((GiftFragmentJBean) response);
                    }

                    @Override
                    protected void onError(final int code, final String msg) {
                        // The error toast appears only while the hosting activity is still alive.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    protected void handleGifts(GiftFragmentJBean bean) {
                        // The loop walks backward, so removing an index does not shift entries
                        // that are still to be checked. Only entries whose getHad() equals 1
                        // remain; for example, had values [1,0,1] keep the first and third.
                        for (int i = bean.getData().size() - 1; i >= 0; i--) {
                            if (bean.getData().get(i).getHad() != 1) {
                                bean.getData().remove(i);
                            }
                        }
                        adapter.setData(bean.getData());
                    }

                });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onGlobalLayout() {
        // The listener stays attached until a layout happens while the fragment is visible, so the
        // report is sent once per registration. removeOnGlobalLayoutListener needs API 16, hence
        // the annotation.
        if (isVisible()) {
            LogReportUtils.getDefault().onIntervalReport("450");
            if (rootView != null) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}
