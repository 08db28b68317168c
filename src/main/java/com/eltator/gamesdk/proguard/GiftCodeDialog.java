/*
 * Displays one gift code, read back from the fragment arguments. The copy button puts the code on
 * the system clipboard and shows a toast, and every click, copy or close, dismisses the dialog.
 */
package com.eltator.gamesdk.proguard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * Shows one gift code with a button that copies it to the clipboard.
 */
public class GiftCodeDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String ARG_CODE = "gift_code";
    private View copyButton;
    private View closeIcon;

    /**
     * The empty constructor lets the system re-create the fragment, which then reads the code from
     * the restored arguments.
     */
    public GiftCodeDialog() {
    }

    public GiftCodeDialog(String code) {
        // Kept in the arguments so a re-created dialog still has its code.
        Bundle args = new Bundle();
        args.putString(ARG_CODE, code);
        setArguments(args);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_gift_code";
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_gift_code"))).setText(getCode());
        copyButton = view.findViewById(TwUtils.addRInfo("id", "eltator_btn_copy_gift_code"));
        copyButton.setOnClickListener(this);
        closeIcon = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeIcon.setOnClickListener(this);
    }

    private String getCode() {
        // Gives an empty string when there are no arguments or no code, so the text view and the
        // clipboard never receive null.
        return getArguments() == null ? "" : getArguments().getString(ARG_CODE, "");
    }

    @Override
    public void onClick(View v) {
        if (v == copyButton) {
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // "gift_code" is only the clip's label; the code itself is the text that gets pasted.
            clipboard.setPrimaryClip(ClipData.newPlainText("gift_code", getCode()));
            ToastUtils.toastShow(mContext, "礼包码已复制");
        }
        // Outside the if, so the copy button also closes the dialog once the code is copied.
        dismiss();
    }
}
