/*
 * The form is built with newInstance, whose source and canClose are read later by initView.
 * initView wires the inputs and applies canClose to the close icon and to cancelability. A submit
 * click validates both fields locally before any request is made. Only a server success closes the
 * form and notifies the game. An error leaves the form open with the typed values kept for another
 * try.
 */
package com.eltator.gamesdk.internal.eltator;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.AntiOauthEvent;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.RealNameResult;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

/**
 * 实名认证: the logged-in account's real name and ID number go to the server ("realname"). On
 * success the game gets onRealNameSuccess(state, age) and an AntiOauthEvent closes the
 * anti-addiction notice.
 */
public class AuthenticationDialog extends BaseDialogFragment implements View.OnClickListener {
    private EditText nameInput;
    private EditText idNumberInput;
    private View submitButton;
    private View closeIcon;
    /**
     * Report action sent once the form is shown; empty sends none.
     */
    private String source = "";
    /**
     * Defaults to closable, so a dialog built without newInstance shows the close icon and can be
     * cancelled.
     */
    private boolean canClose = true;

    public AuthenticationDialog() {
    }

    /**
     * Both fields are set before the dialog is shown, because initView reads them when the view is
     * built.
     */
    public static AuthenticationDialog newInstance(String source, boolean canClose) {
        AuthenticationDialog dialog = new AuthenticationDialog();
        dialog.setSource(source);
        dialog.canClose = canClose;
        return dialog;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_authentication";
    }

    @Override
    public void initView(View view) {
        nameInput = (EditText) view.findViewById(TwUtils.addRInfo("id", "eltator_et_real_name"));
        idNumberInput = (EditText) view.findViewById(TwUtils.addRInfo("id", "eltator_et_id_number"));
        submitButton = view.findViewById(TwUtils.addRInfo("id", "eltator_btn_authenticate_submit"));
        submitButton.setOnClickListener(this);
        closeIcon = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeIcon.setOnClickListener(this);
        // Without canClose the form stays until authentication succeeds.
        closeIcon.setVisibility(canClose ? View.VISIBLE : View.GONE);
        // With false, the back key and taps outside no longer dismiss the form, matching the
        // hidden close icon.
        setCancelable(canClose);
        if (!TextUtils.isEmpty(source)) {
            addViewInflateFinishReport(view, source);
        }
    }

    @Override
    public void onClick(View v) {
        // Closing skips validation and sends nothing.
        if (v == closeIcon) {
            dismiss();
            return;
        }
        // Both values are trimmed, so surrounding spaces neither fail the checks nor reach the
        // server.
        String name = nameInput.getText().toString().trim();
        String idNumber = idNumberInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.toastShow(mContext, "请输入真实姓名");
        } else if (!idNumber.matches("\\d{17}[\\dXx]")) {
            ToastUtils.toastShow(mContext, "请输入正确的身份证号码");
        } else {
            // Upper-casing makes a typed lowercase x go to the server as X.
            submit(name, idNumber.toUpperCase());
        }
    }

    private void submit(String name, String idNumber) {
        // The account name and session id come from the current session, so this expects a login
        // to have set gSessionObj.
        TwHttpUtils.getInstance().postBASE_URL().addDo("realname")
                .isShowprogressDia(true, mContext, "正在认证...")
                .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .addParams("truename", name)
                .addParams("idcard", idNumber)
                .addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
                .build().execute(new Callback<RealNameResult>(RealNameResult.class) {
            @Override
            protected void onNext(RealNameResult result) {
                // On success the steps run in order: toast, close the form, report state and age
                // to the game, then post AntiOauthEvent(true).
                ToastUtils.toastShow(mContext, "实名认证成功");
                dismiss();
                SDKPlugin.getInstance().getPluginResultListener().onRealNameSuccess(result.getState(), result.getAge());
                EventBus.getDefault().post(new AntiOauthEvent(true));
            }

            @Override
            protected void onError(int code, String msg) {
                // The form stays open with its inputs intact, so the player can correct them and
                // submit again.
                ToastUtils.toastShow(mContext, msg);
            }
        });
    }
}
