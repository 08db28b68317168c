/*
 * Gives chainable access to the views of a shared title bar layout inside a given root view. Every
 * setter looks up its child by resource entry name through TwUtils.addRInfo on each call, changes
 * text, image, visibility or click listener, and returns this. The root view is the only state
 * held. Only the two listener setters skip silently when the child is not found.
 */
package com.eltator.gamesdk.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitleBarView {

    /**
     * These are resource entry names rather than numeric ids. They are resolved at run time under
     * the "id" type, so renaming a layout id means changing the string here.
     */
    public static final String TITLE_TEXT_ID = "eltator_include_tittle_tv";
    public static final String TITLE_IMAGE_ID = "eltator_include_tittle_img";
    public static final String TITLE_BACK_IMAGE_ID = "eltator_include_tittle_bar_img_back";
    public static final String INCLUDE_LAYOUT_ID = "eltator_inclue_rl";
    public static final String TITLE_CLOSE_IMAGE_ID = "eltator_include_tittle_bar_img_close";

    /**
     * Every lookup is scoped to this subtree, so it must be the view that includes the title bar
     * layout.
     */
    private View rootView;

    public TitleBarView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * 设置标题是否显示
     */
    public TitleBarView setTitleVisible(boolean status) {
        TextView textView = rootView.findViewById(TwUtils.addRInfo(rootView.getContext(), "id", TITLE_TEXT_ID));
        // GONE rather than INVISIBLE, so a hidden title also gives up its layout space; the other
        // visibility setters follow the same rule.
        textView.setVisibility(status ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 设置标题
     */
    public TitleBarView setTitle(String title) {
        TextView textView = rootView.findViewById(TwUtils.addRInfo(rootView.getContext(), "id", TITLE_TEXT_ID));
        textView.setText(title);
        return this;
    }

    /**
     * 设置标题栏的图片
     */
    public TitleBarView setTitleImage(int resId) {
        ImageView titleImageView = rootView.findViewById(TwUtils.addRInfo(rootView.getContext(), "id", TITLE_IMAGE_ID));
        // resId is a drawable resource id that is applied directly, with no name lookup.
        titleImageView.setImageResource(resId);
        return this;
    }

    /**
     * 设置标题栏图片是否显示
     */
    public TitleBarView setTitleImageVisible(boolean status) {
        ImageView imageView = rootView.findViewById(TwUtils.addRInfo(rootView.getContext(), "id", TITLE_IMAGE_ID));
        imageView.setVisibility(status ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 设置回退按钮Image是否显示
     */
    public TitleBarView setBackImageVisible(boolean status) {
        ImageView imageView = rootView.findViewById(TwUtils.addRInfo(rootView.getContext(), "id", TITLE_BACK_IMAGE_ID));
        imageView.setVisibility(status ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 设置标题容器是否显示
     */
    public TitleBarView setIncludeLayoutVisible(boolean status) {
        // Hiding this container hides the whole title bar, whatever the visibility of its
        // children.
        RelativeLayout relativeLayout = rootView.findViewById(TwUtils.addRInfo(rootView.getContext(), "id", INCLUDE_LAYOUT_ID));
        relativeLayout.setVisibility(status ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 给titleImageView设置点击事件
     */
    public TitleBarView setTitleImageClickListener(View.OnClickListener listener) {
        ImageView imageView = rootView.findViewById(TwUtils.addRInfo(rootView.getContext(), "id", TITLE_IMAGE_ID));
        // The null check lets layouts without a title image still call this in a chain.
        if (imageView != null) {
            imageView.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 设置关闭图标的显示与隐藏
     */
    public TitleBarView setCloseImageVisible(boolean status) {
        ImageView imageView = rootView.findViewById(TwUtils.addRInfo(rootView.getContext(), "id", TITLE_CLOSE_IMAGE_ID));
        imageView.setVisibility(status ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 给关闭图标设置点击事件
     */
    public TitleBarView setCloseImageClickListener(View.OnClickListener listener) {
        ImageView imageView = rootView.findViewById(TwUtils.addRInfo(rootView.getContext(), "id", TITLE_CLOSE_IMAGE_ID));
        if (imageView != null) {
            imageView.setOnClickListener(listener);
        }
        return this;
    }


}
