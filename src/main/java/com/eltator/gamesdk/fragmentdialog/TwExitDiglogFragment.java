/*
 * Shows a dialog that asks the player to confirm leaving the game. The confirm button reports
 * event 660, passes code 100001 to the listener given in the constructor, and closes the dialog.
 * The other button reports 650, opens a web page through a VIEW intent, and closes. onStart gives
 * the window a transparent background and a width of 80 percent of one screen side, and the first
 * global layout while the dialog is visible reports 640.
 */
package com.eltator.gamesdk.fragmentdialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.eltator.gamesdk.internal.annotation.Removal;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.utils.TwUtils;

@Deprecated
public class TwExitDiglogFragment extends DialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    private Button mBtnExitSure, mBtnExitCancel;
    private TwExitListener mExitListener;

    /**
     * When the framework recreates the fragment it calls this constructor, so mExitListener stays
     * null and the confirm button skips the callback.
     */
    public TwExitDiglogFragment() {

    }

    public TwExitDiglogFragment(TwExitListener exitListener) {
        mExitListener = exitListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is requested before the dialog receives its content view, because window features
        // cannot be requested after that.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout and ids are looked up by name at runtime through TwUtils.addRInfo, not
        // through R constants.
        View view = inflater.inflate(TwUtils.addRInfo("layout", "eltator_exit_fragment"), container);
        mBtnExitSure = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_exit_sure"));
        mBtnExitSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportUtils.getDefault().onIntervalReport("660");
                if (mExitListener != null) {
                    mExitListener.exitSuccess(100001);
                }
                dismiss();
            }
        });

        // Despite the field name, this button does more than cancel: it opens a web page and then
        // dismisses the dialog.
        mBtnExitCancel = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_exit_cencal"));
        mBtnExitCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转网页
                LogReportUtils.getDefault().onIntervalReport("650");
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://m.gamevendor.example/wap/");
                intent.setData(content_url);
                startActivity(intent);
                dismiss();
            }
        });
        // This registers the fragment so that onGlobalLayout can send the display report once the
        // view has been laid out.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.findViewById(android.R.id.content);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            //横屏显示按屏幕高度计算，竖屏显示按屏幕宽度计算
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (TwUtils.getScreenHeight(getActivity()) * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                getDialog().getWindow().setLayout((int) (TwUtils.getScreenWidth(getActivity()) * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
            }

        }

    }

    @Override
    public void onGlobalLayout() {
        // Layout passes can happen before the fragment is visible. The listener stays registered
        // until a pass happens while the dialog is visible, so 640 is reported once for each view.
        if (isVisible()) {
            LogReportUtils.getDefault().onIntervalReport("640");
            if (getView() != null) {
                getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    /**
     * Declares no members of its own, so an implementation only provides what the parent callback
     * interface declares, including exitSuccess.
     */
    @Removal
    @Keep
    @Deprecated
    public interface TwExitListener extends com.eltator.gamesdk.callback.TwExitListener {

    }

}
