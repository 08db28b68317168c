/*
 * Lists the vouchers passed in the arguments and reports the user's choice to a listener. Each row
 * shows the amount, the minimum order, the title, the expiry and a checked or unchecked icon.
 * Tapping an unchecked row calls onSelected with its code and money. Tapping the checked row calls
 * onCleared. Either tap then closes the dialog.
 */
package com.eltator.gamesdk.proguard;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.com.CommonListAdapter;
import com.eltator.gamesdk.com.ViewHolder;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.utils.TitleBarView;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

public class CouponDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Callers put a serializable List of TWOrder.VoucherBean under this key before showing the
     * dialog.
     */
    public static final String VOUCHER_KEY = "BUNDLE_TWORDER_VOUCHER";
    private ListView couponList;
    private List<TWOrder.VoucherBean> vouchers;
    private CommonListAdapter couponAdapter;
    /**
     * Read at tap time, so it can be set any time before a row is tapped; while it is null, row
     * taps do nothing and the dialog stays open.
     */
    private CouponListener listener;
    private ImageView backView;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_coupon";
    }

    @Override
    public void initView(View rootView) {
        new TitleBarView(rootView).setBackImageVisible(true).setTitle("选择代金券").setTitleVisible(true).setCloseImageVisible(false);
        // Back key and outside taps do not close the dialog; only the back image or a row tap with
        // a listener set does.
        setCancelable(false);
        backView = (ImageView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_include_tittle_bar_img_back"));
        backView.setOnClickListener(this);
        couponList = (ListView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_lv_coupon"));
        initCouponList();
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            dismissAllowingStateLoss();
        }
    }

    private void initCouponList() {
        if (getArguments() != null) {
            // Without arguments vouchers stays null and is handed to setData as is.
            vouchers = (List<TWOrder.VoucherBean>) getArguments().getSerializable(VOUCHER_KEY);
        }
        couponAdapter = new CommonListAdapter<TWOrder.VoucherBean>(mContext, TwUtils.addRInfo(getActivity(), "layout", "eltator_item_coupon")) {
            @Override
            public void convert(ViewHolder holder, final TWOrder.VoucherBean voucher, int position, View convertView) {
                // The int casts drop the fraction; for example, money 9.9 shows "9" and
                // minOrderMoney 100.0 shows "满100可用".
                holder.setText(TwUtils.addRInfo(getActivity(), "id", "tv_coupon_price"), (int) voucher.getMoney() + "");
                holder.setText(TwUtils.addRInfo(getActivity(), "id", "tv_coupon_max_price"), "满" + (int) voucher.getMinOrderMoney() + "可用");
                holder.setText(TwUtils.addRInfo(getActivity(), "id", "tv_title"), voucher.getTitle());
                holder.setText(TwUtils.addRInfo(getActivity(), "id", "tv_date"), "有效期:" + voucher.getExpiredTime());
                if (voucher.isChecked()) {
                    holder.setImageResource(TwUtils.addRInfo(getActivity(), "id", "eltator_item_cb"), TwUtils.addRInfo(getActivity(), "mipmap", "eltator_ic_checkbox_select_round"));
                } else {
                    holder.setImageResource(TwUtils.addRInfo(getActivity(), "id", "eltator_item_cb"), TwUtils.addRInfo(getActivity(), "mipmap", "eltator_ic_checkbox_normal_round"));
                }
                holder.setOnClickListener(TwUtils.addRInfo(getActivity(), "id", "eltator_item_ll"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // A tap on the already-checked voucher clears the selection instead of
                            // selecting it again.
                            if (voucher.isChecked()) {
                                listener.onCleared();
                            } else {
                                listener.onSelected(voucher.getCode(), voucher.getMoney());
                            }
                            dismissAllowingStateLoss();
                        }
                    }
                });
            }
        };
        couponList.setAdapter(couponAdapter);
        couponAdapter.setData(vouchers);
    }

    public void setListener(CouponListener listener) {
        this.listener = listener;
    }

    /**
     * onSelected passes the voucher's code and full float money; onCleared carries nothing.
     */
    public interface CouponListener {
        void onSelected(String code, float money);

        void onCleared();
    }
}
