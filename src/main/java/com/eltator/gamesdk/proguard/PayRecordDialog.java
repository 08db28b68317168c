/*
 * Lists the player's pay records with a total: first for all dates, then for whatever month
 * arrives on the default EventBus. The fragment registers on the bus in onAttach and unregisters
 * in onDestroy, and each EventDoubleInt it receives calls loadPayRecords with a year-month text.
 * initView sets up the list adapter before the first load, because the request's success callback
 * writes to both moneyText and the adapter. The select icon opens a PayRecordDateDialog, and the
 * close icon dismisses the dialog.
 */
package com.eltator.gamesdk.proguard;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.com.ListAdapter;
import com.eltator.gamesdk.com.ViewHolder;
import com.eltator.gamesdk.eventbus.event.EventDoubleInt;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.PayRecord;
import com.eltator.gamesdk.net.model.PayRecordResult;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.LoadingDialog;
import de.greenrobot.event.EventBus;

public class PayRecordDialog extends BaseDialogFragment {

    private TextView dateText;
    private TextView moneyText;
    private ListView recordList;
    private ImageView selectIcon;
    private ImageView closeIcon;
    /**
     * Raw-typed. initView fills it with a PayRecord row binder, and each successful load replaces
     * its data.
     */
    protected ListAdapter adapter;

    private RelativeLayout container;
    private TextView titleText;

    @Override
    public void onAttach(Activity activity) {
        // Registering here and unregistering in onDestroy keeps onEvent receiving events from
        // attach until destroy.
        EventBus.getDefault().register(this);
        super.onAttach(activity);
    }

    /**
     * Shows the same fixed "querying" message (closed by the answer) and asks for the records of
     * the month in text ("2023-5"); an empty text asks for all of them.
     */
    private void loadPayRecords(String text) {
        LoadingDialog.show(mContext, "正在查询...", false);
        // The label shows the all-dates text for an empty value and the month text otherwise. The
        // same raw text is sent as the date parameter.
        dateText.setText(TextUtils.isEmpty(text) ? "全部" : text);
        TwHttpUtils.getInstance().postBASE_PAY_URL().addDo("pay_record")
                .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
                .addParams("date", text)
                .build().execute(new Callback<PayRecordResult>(PayRecordResult.class) {
            @Override
            protected void onNext(PayRecordResult result) {
                // The server's total is shown exactly as returned, between a total label and a
                // currency unit.
                moneyText.setText("合计 " + result.getTotal() + " 元");
                adapter.setData(result.getData());
            }

            @Override
            protected void onError(int code, String msg) {
                ToastUtils.toastShow(mContext, msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_pay_record";
    }

    @Override
    public void initView(View view) {
        dateText = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_pay_record_date"));
        container = (RelativeLayout) view.findViewById(TwUtils.addRInfo("id", "eltator_rl_payrecord"));
        titleText = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        // Channels other than "1" and "68", when not isEltator, get a blue title.
        // setBackgroundResource(0) drops the layout background on every API level, and a title
        // view that is not found skips this step.
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && titleText != null && !ChannelControlManager.isEltator()) {
                titleText.setBackgroundResource(0);
                titleText.setBackgroundColor(0xFF3389EC);
        }
        moneyText = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_pay_record_money"));
        // moneyText is dereferenced without a null check, so the layout must contain
        // eltator_pay_record_money.
        moneyText.setTextColor(getResources().getColor(TwUtils.addRInfo("color", "eltator_main_text_hint")));
        recordList = (ListView) view.findViewById(TwUtils.addRInfo("id", "eltator_lv_pay_record"));
        selectIcon = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_img_select"));
        selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayRecordDateDialog payRecordDateDialog = new PayRecordDateDialog();
                payRecordDateDialog.show(getFragmentManager(), "TwSelectPayRecordDialog");
            }
        });
        closeIcon = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Each row puts the record's time, money and state strings into the three text views of
        // the item layout.
        adapter = new ListAdapter<PayRecord>(mContext, TwUtils.addRInfo("layout", "eltator_item_pay_record")) {
            @Override
            public void convert(ViewHolder holder, PayRecord record, int position, View rootView) {
                holder.setText(TwUtils.addRInfo("id", "eltator_tv_pay_record_time"), record.getTime());
                holder.setText(TwUtils.addRInfo("id", "eltator_tv_pay_record_money"), record.getMoney());
                holder.setText(TwUtils.addRInfo("id", "eltator_tv_pay_record_state"), record.getState());
            }
        };
        recordList.setAdapter(adapter);
        // The adapter is attached just above, so the first result has a list to fill. Until a
        // month is picked, the date label shows the all-dates text.
        loadPayRecords("");
        addViewInflateFinishReport(view, "180");
    }

    /**
     * EventBus calls this by its method name for each posted EventDoubleInt. Year 2023 with month
     * 5 loads "2023-5", and the month is not zero-padded.
     */
    public void onEvent(EventDoubleInt event) {
        loadPayRecords(event.getYear() + "-" + event.getMoon());
    }
}
