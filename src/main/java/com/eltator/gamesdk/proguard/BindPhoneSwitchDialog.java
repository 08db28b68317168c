/*
 * A non-cancellable dialog that offers to open the phone-binding dialog. It closes itself when the
 * binding dialog reports any result, when the close icon is tapped, or when a LogoutEvent arrives.
 * It registers with EventBus in initView and unregisters in onDestroy, so those two calls must
 * stay paired. setMode has to be called before the view is built, because initView reads mode only
 * once.
 */
package com.eltator.gamesdk.proguard;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.LogoutEvent;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

/**
 * 绑定手机选择界面
 */
public class BindPhoneSwitchDialog extends BaseDialogFragment {

    private ImageView closeView;
    private TextView bindPhoneButton;
    private TextView titleView;
    /**
     * Read only in initView: the value 2 hides the close icon so the user cannot skip binding, and
     * any other value leaves it shown.
     */
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_bind_phone_switch";
    }

    @Override
    public void initView(View rootView) {
        setCancelable(false);
        // Subscribes this instance so onEventMainThread receives LogoutEvent; onDestroy removes
        // the subscription.
        EventBus.getDefault().register(this);
        bindPhoneButton = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_bind_phone"));
        bindPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBindPhoneDialog();
            }
        });

        closeView = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_close_dia"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // With the close icon gone, the dialog can only close through a binding result or a
        // logout, since setCancelable(false) also blocks the back key.
        if (mode == 2) {
            closeView.setVisibility(View.GONE);
        }
        titleView = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_title"));
        // Channels other than empty, "1" and "68", and not a Eltator build, get the blue title and
        // button background.
        if (!TextUtils.isEmpty(TwBaseInfo.gChannelId) && !TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            if (titleView != null) {
                titleView.setBackgroundColor(0xFF3389EC);
            }
            if (bindPhoneButton != null) {
                bindPhoneButton.setBackgroundColor(0xFF3389EC);
            }
        }

        // Reports this view with code "140" once it has been inflated.
        addViewInflateFinishReport(rootView, "140");
    }

    private void showBindPhoneDialog() {
        BindPhoneDialog phoneDialog = new BindPhoneDialog();
        phoneDialog.setListener(new BindPhoneDialog.BindResultListener() {
            @Override
            public void onResult(int ret, String msg) {
                // Any result, success or failure, also closes this selector; ret and msg are not
                // inspected.
                dismissAllowingStateLoss();
            }
        });
        phoneDialog.setCancelable(false);
        if (!phoneDialog.isAdded() && !phoneDialog.isVisible() && !phoneDialog.isRemoving()) {
            getActivity().getFragmentManager().beginTransaction().add(phoneDialog, "twBindingPhoneDialog").commitAllowingStateLoss();
        }
    }

    /**
     * greenrobot EventBus delivers on the main thread to methods with this name, so the dismissal
     * can touch the UI directly.
     */
    public void onEventMainThread(LogoutEvent event) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
