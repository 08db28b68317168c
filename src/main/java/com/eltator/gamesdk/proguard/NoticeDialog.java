/*
 * Shows a web page in a dialog, with the page address passed as the fragment tag to show(). Links
 * to that same address reload in place, and any other link opens TwCommonWebActivity. onStart
 * sizes the window from the "aspect_ratio" float argument. If the arguments are missing, the
 * resulting exception is printed and the window keeps its default size.
 */
package com.eltator.gamesdk.proguard;

import android.app.FragmentManager;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 公告页面
 */
public class NoticeDialog extends BaseDialogFragment {
    private ImageView ivClose;
    private WebView webView;
    private TextView tvTopTitle;

    private String url;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_activity";
    }

    @Override
    public void initView(View view) {
        // The tag is the page URL (see show()); it is kept when the system recreates the fragment.
        url = getTag();
        webView = (WebView) view.findViewById(TwUtils.addRInfo("id", "eltator_webview_notice"));
        ivClose = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Always returns true, so the WebView never navigates by itself. The same address
                // is loaded explicitly, other addresses go to TwCommonWebActivity, and nothing
                // happens once the activity is gone.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (!url.equals(NoticeDialog.this.url)) {
                        getActivity().startActivity(new Intent(getActivity(), TwCommonWebActivity.class).putExtra("url", url));
                    } else {
                        view.loadUrl(url);
                    }
                }
                return true;
            }
        });

        tvTopTitle = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        // Same channel rule as the other dialogs: channels other than "1" and "68" and the
        // isEltator case get the flat title color.
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            tvTopTitle.setBackgroundColor(0xFF3389EC);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // The tag is also stored right away, so url holds the address as soon as show() returns.
        this.url = tag;
        Log.e("eltator", url);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Log.i("eltator", "news dialog dismiss");
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // In landscape the height is 90% of the screen and the width is the height times the
            // ratio. In portrait the width is 90% and the height is the width times the ratio.
            // Example with ratio 1.5: landscape 1920x1080 gives 1458x972, and portrait 1080x1920
            // gives 972x1458.
            double ratio = getArguments().getFloat("aspect_ratio");
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (getDialog() != null && getDialog().getWindow() != null) {
                int w;
                int h;
                if (dm.widthPixels > dm.heightPixels) {
                    h = (int) (dm.heightPixels * 0.9);
                    w = (int) (h * ratio);
                } else {
                    w = (int) (dm.widthPixels * 0.9);
                    h = (int) (w * ratio);
                }
                getDialog().getWindow().setLayout(w, h);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
