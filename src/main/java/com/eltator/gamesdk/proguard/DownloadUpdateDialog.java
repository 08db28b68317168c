/*
 * A non-cancellable dialog that shows update download progress, driven by DownLoadBean events
 * posted on EventBus. Each event updates the bar, the percent text and a "downloaded/total MB"
 * label. When the status reports success or the progress reaches 100, the progress area is hidden
 * and a confirm button appears that asks DownloadManagerUtils to install the APK. setContent must
 * be called before initView, which copies the hint text once.
 */
package com.eltator.gamesdk.proguard;

import android.app.DownloadManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.versionupdates.DownloadManagerUtils;
import com.eltator.gamesdk.widget.TwLoadingProgress;
import com.eltator.mobile.eventbus.DownLoadBean;
import de.greenrobot.event.EventBus;

public class DownloadUpdateDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView hintView;
    private LinearLayout progressLayout;
    private TwLoadingProgress progressBar;
    private TextView percentView;
    private TextView sizeView;
    private TextView confirmButton;
    /**
     * Copied into hintView only in initView; later calls to setContent do not update a dialog that
     * is already built.
     */
    private String content;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_download_update";
    }

    @Override
    public void initView(View rootView) {
        EventBus.getDefault().register(this);
        progressLayout = rootView.findViewById(TwUtils.addRInfo("id", "eltator_ll_progress"));
        progressBar = rootView.findViewById(TwUtils.addRInfo("id", "eltator_progress"));
        confirmButton = rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_confirm"));
        hintView = rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_hint"));
        percentView = rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_percent"));
        sizeView = rootView.findViewById(TwUtils.addRInfo("id", "eltator_zise"));
        hintView.setText(content);
        confirmButton.setOnClickListener(this);
        setCancelable(false);
    }
    public void onEventMainThread(DownLoadBean downLoadBean) {
        // Events can arrive before initView has found the views, so they are dropped until
        // progressBar is set.
        if (progressBar == null || downLoadBean == null) {
            return;
        }
        progressBar.setProgress(downLoadBean.getUpdateProgress());
        percentView.setText(downLoadBean.getUpdateProgress() + "%");
        // Megabytes with two decimals: the bytes are scaled by 100 and then integer-divided by
        // 1024 twice. For example, 5,767,168 bytes gives 576,716,800, then 563,200, then 550,
        // which becomes 5.5. Because the division is on a long, any further digits are cut off,
        // not rounded.
        long download = downLoadBean.getDownloadBytes() * 100;
        float downloadValue = download / 1024 / 1024;
        float downloadResult = downloadValue / 100;
        // The total is cut to whole MB, so a partial download can show more than the total. For
        // example, 5.5 of a 5.5 MB file would read 5.5 against 5; the clamp below turns that into
        // "5.0M/5M".
        int total = (int) (downLoadBean.getTotalBytes() / 1024 / 1024);
        String size;
        if (downloadResult > total) {
            downloadResult = total;
        }
        size = downloadResult + "M/" + total + "M";
        sizeView.setText(size);
        // Either signal ends the progress view, so a download that reaches 100 percent shows the
        // install button even before the status says it succeeded.
        if (downLoadBean.getStatus() == DownloadManager.STATUS_SUCCESSFUL || downLoadBean.getUpdateProgress() == 100) {
            progressBar.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // Installation is left to DownloadManagerUtils; this dialog stays open and does not
            // dismiss itself afterwards.
            DownloadManagerUtils.getInstance().installApk();
        }
    }
}
