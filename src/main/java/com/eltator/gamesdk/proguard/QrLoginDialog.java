/*
 * Confirms a QR-code scan login for a token, then polls the server until the scan reaches a final
 * status. The caller passes the token in the arguments bundle under ARG_QR_TOKEN. initView reads
 * it and starts a 60-second expiry, after which the button only closes the dialog. Pressing
 * confirm sends the affirm step once, and each wait status sends the poll step again on the shared
 * handler. onDismiss clears that handler, which ends both the expiry timer and any pending poll.
 */
package com.eltator.gamesdk.proguard;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.base.dialog.WeakDialog;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.QRLoginBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

public class QrLoginDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Step values sent to the server: affirm for the first confirm request, and poll for every
     * follow-up.
     */
    public static final String STEP_AFFIRM = "affirm";
    public static final String STEP_POLL = "poll";
    public static final String ARG_QR_TOKEN = "qr_token";

    private TextView messageText;
    private ImageView closeIcon;
    private Button confirmButton;
    /**
     * Created in initView and set to null in onDismiss. It carries both the expiry runnable and
     * each delayed poll, so clearing it stops both.
     */
    private Handler handler;
    private String token;
    private WeakDialog loadingDialog;
    private ScanLoginListener listener;

    private boolean expired; // 过期后，点击按钮直接关闭弹窗


    public interface ScanLoginListener {
        void onLoginConfirmed();
    }

    public QrLoginDialog() {
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_qr_login";
    }

    @Override
    public void initView(View view) {
        // getArguments() must be non-null, so the dialog has to be created with a bundle. If the
        // key is missing, token is simply null and the log below records false.
        token = getArguments().getString(ARG_QR_TOKEN);
        // Only whether a token exists is logged, never its value.
        Log.i("eltator", "token received: " + (token != null));
        messageText = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_top_content"));
        confirmButton = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_qr_login"));
        confirmButton.setOnClickListener(this);
        closeIcon = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_close_dia"));
        closeIcon.setOnClickListener(this);
        handler = new Handler();
        // After 60000 ms, the dialog switches to the expired message and the button text becomes
        // the confirm label. onDismiss removes all handler callbacks, so a dialog closed before
        // then never runs this.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        expired = true;
                        messageText.setText("二维码已过期，请重新扫码登录");
                        confirmButton.setText("确定");
                    }
                });

            }
        }, 60000);
    }

    private void checkScanStatus(String step) {

        // Posts the token and step with the v2 request builder, and the reply is parsed as
        // QRLoginBean.
        TwHttpUtils.getInstance()
                .postV2()
                .url("https://sdkapi.sdkhost.example/v2022/scan_qr_login")
                .addParams("token", token)
                .addParams("step", step)
                .build()
                .execute(new BaseCallback(QRLoginBean.class) {
                    @Override
                    protected void onNext(BaseDataV2 data) {
                        QRLoginBean info = (QRLoginBean) data;
                        handleLoginResult(info);
                    }

                    @Override
                    protected void onError(int code, String msg, String url, String params) {
                        dismissLoadingDialog();
                        dismiss();
                        ToastUtils.toastShow(getActivity(), "错误信息：" + code +"   "+ msg);
                    }

                    protected void handleLoginResult(QRLoginBean result) {
                        //0 成功，其他为失败
                        if (result.getErrorCode() != 0) {
                            dismissLoadingDialog();
                            dismiss();
                            ToastUtils.toastShow(getActivity(), "错误信息：" + result.getErrorMessage());
                            return;
                        }
                        // 扫码状态 100 确认成功，101/102 继续等待，其余为失败
                        int status = result.getData().getScanStatus();
                        Log.i("eltator", "qr scanStatus:" + status);
                        if (status == 100) {
                            Log.i("eltator", "qr login success");
                            // Every final branch closes the loading dialog as well as this one.
                            dismissLoadingDialog();
                            dismiss();
                            if (listener != null) {
                                listener.onLoginConfirmed();
                            }
                            // TwBaseInfo.gContext must be an Activity here, because it is cast to
                            // one for the long toast.
                            ToastUtils.toastLongShow((Activity) TwBaseInfo.gContext, "扫码登录成功，本机账号已退出登录");
                        } else if (status == 101 || status == 102) {
                            Log.i("eltator", "qr login wait, request");
                            // Each wait status polls again 2 s later on the handler, which
                            // onDismiss clears, so the chain ends with the dialog, or when the
                            // server returns a non-wait status or an error.
                            if (handler != null) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkScanStatus(STEP_POLL);
                                    }
                                }, 2000);
                            }
                        } else {
                            Log.i("eltator", "qr login fail");
                            dismissLoadingDialog();
                            dismiss();
                            ToastUtils.toastShow(TwBaseInfo.gContext, result.getErrorMessage());
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // Disabled on the first tap, and nothing in this class enables it again, so each
            // dialog sends the affirm step at most once.
            confirmButton.setEnabled(false);
            if (expired) {
                dismiss();
            } else {
                showLoadingDialog();
                checkScanStatus(STEP_AFFIRM);
                Log.i("eltator", "qr login");
            }
        } else if (v == closeIcon) {
            dismiss();
        }

    }

    private void showLoadingDialog() {

        // Inflated against TwBaseInfo.gContext instead of this fragment, so it is a separate
        // window that only dismissLoadingDialog closes.
        View view = LayoutInflater.from(TwBaseInfo.gContext).inflate(TwUtils.addRInfo(TwBaseInfo.gContext, "layout", "eltator_dialog_loading"), null);
        TextView message = view.findViewById(TwUtils.addRInfo(TwBaseInfo.gContext, "id", "tv_loadview_msg"));
        message.setText("正在登录，请稍候...");
        loadingDialog = new WeakDialog(TwBaseInfo.gContext, TwUtils.addRInfo(TwBaseInfo.gContext, "style", "tw_CustomDialog"));
        // A back press cancels it, but an outside tap does not.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            // Setting the field to null makes repeat calls do nothing. Error, success and failure
            // branches all call this method.
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    public void setListener(ScanLoginListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the pending expiry callback and the next poll.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (handler != null) {
            // Passing null removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
