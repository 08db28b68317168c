/*
 * Base popup window that builds its content from a layout named by getLayoutId. initData inflates
 * it with no parent, passes it to initView, and then sets it as the content. The constructor does
 * not call initData, so the popup has content only after initData runs.
 */
package com.eltator.gamesdk.base.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.eltator.gamesdk.utils.TwUtils;

public abstract class BasePopupWindow extends PopupWindow {
    protected Activity activity;
    public BasePopupWindow(Activity activity) {
        this.activity = activity;
    }

    protected void initData() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View root = inflater.inflate(TwUtils.addRInfo("layout",getLayoutId()), null);
        initView(root);
        setContentView(root);
    }

    public abstract void initView(View root);

    public abstract String getLayoutId();
}
