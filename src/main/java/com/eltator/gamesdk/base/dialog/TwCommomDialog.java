/*
 * Configurable confirm/cancel dialog with a title, scrollable content, and up to two buttons.
 * Setters store values in fields and return this, so calls can be chained. initView reads those
 * fields when the view is created, so they must be set before the dialog is shown. getDefault
 * hands out one shared instance whose settings persist between uses, because nothing resets them.
 * onStart sizes the window by orientation and display type, and dismiss always allows state loss.
 */
package com.eltator.gamesdk.base.dialog;

import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * 常用dialog例如，退出游戏、账号注销
 */
public class TwCommomDialog extends BaseCustomDialogFragment {

    /**
     * mType value that makes a landscape window use the screen width instead of the height.
     */
    public static final int LANDSCAPE_BIG=1;

    //Avoid repeated query View, to promote this
    private TextView eltator_tv_dialog_title;
    private TextView eltator_tv_dialog_content;
    private TextView eltator_tv_dialog_lift;
    private TextView eltator_tv_dialog_right;

    private String title;
    private String content;
    private String leftBtnText;
    private String rightBtnText;
    /**
     * -1 keeps the layout's text size. Any other value is applied in dp.
     */
    private int  mContentSize = -1;
    private boolean isShowOneBtn = false;
    private boolean isHiddenAllBtn = false;
    private int mType=0;

    private View.OnClickListener rightClickListener;
    private View.OnClickListener liftClickListener;
    private View.OnClickListener eltator_Click_titleListern;

    /**
     * Shared instance returned by getDefault. Fields set on it carry over into its next showing.
     */
    private static TwCommomDialog defaultInstance;

    public TwCommomDialog() {
    }

    public static TwCommomDialog getDefault(){
        // Created on the first call and reused afterwards, with the creation check repeated under
        // a class lock.
        if (defaultInstance == null) {
            synchronized (TwCommomDialog.class) {
                if (defaultInstance == null) {
                    defaultInstance = new TwCommomDialog();
                }
            }
        }
        return defaultInstance;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Landscape 1920x1080: LANDSCAPE_BIG gives 1440x756 (0.75 of width, 0.7 of height),
            // and any other type gives 810x756, taken from the height. Portrait 1080x1920 gives
            // 810x756, taken from the width.
            if (dm.widthPixels > dm.heightPixels) {
                if(mType == LANDSCAPE_BIG){//横屏大-->横屏-->竖屏-->屏幕占比
                    getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.75), (int) (dm.heightPixels * 0.7));
                }else{
                    getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.75), (int) (dm.heightPixels * 0.7));
                }

            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.75), (int) (dm.widthPixels * 0.7));
            }
        }
    }

    /**
     * @param type mType(1=横屏版全屏大)
     */
    public TwCommomDialog setDisplayType(int type) {
        this.mType=type;
        return this;
    }

    /** BACK 是否允许取消dialog */
    public TwCommomDialog setDiaCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    /**just show the left btn*/
    public TwCommomDialog setShowOneBtn(boolean showOneBtn) {
        isShowOneBtn = showOneBtn;
        return this;
    }

    public TwCommomDialog setHiddenAllBtn(boolean hiddenAllBtn) {
        isHiddenAllBtn = hiddenAllBtn;
        return this;
    }

    /**
     * Only stored here. A title set after the view exists is not shown until the view is created
     * again.
     */
    public TwCommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TwCommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    /** set needed size in DP */
    public TwCommomDialog setContentTextSize(int size) {
        mContentSize = size;
        return this;
    }

    public TwCommomDialog setLiftClickListener(View.OnClickListener clickListener) {
        liftClickListener = clickListener;
        return this;
    }

    public TwCommomDialog setRightClickListener(View.OnClickListener clickListener) {
        rightClickListener = clickListener;
        return this;
    }

    public TwCommomDialog setLeftBtnText(String leftBtnText) {
        this.leftBtnText = leftBtnText;
        return this;
    }

    public TwCommomDialog setRightBtnText(String rightBtnText) {
        this.rightBtnText = rightBtnText;
        return this;
    }


    @Override
    public String getLayoutId() {
        return "eltator_dialog_commom";
    }

    public TwCommomDialog setClickTitleListern(View.OnClickListener eltator_Click_titleListern) {
        this.eltator_Click_titleListern = eltator_Click_titleListern;
        return this;
    }

    @Override
    public void initView(View view) {
        // The defaults are written back into the fields, so a reused instance keeps them.
        if (TextUtils.isEmpty(leftBtnText)) {
            leftBtnText = "确定";
        }
        if (TextUtils.isEmpty(rightBtnText)) {
            rightBtnText = "取消";
        }

        eltator_tv_dialog_title = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_tv_dialog_title"));
        // An empty title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(title)) {
            eltator_tv_dialog_title.setText(title);
        }
        if (eltator_Click_titleListern!=null){
            eltator_tv_dialog_title.setOnClickListener(eltator_Click_titleListern);
        }

        eltator_tv_dialog_content = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_tv_dialog_content"));
        if (mContentSize != -1) {
            eltator_tv_dialog_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mContentSize);
        }
        // Content is set every time, and scrolling lets long text fit inside the fixed window
        // height.
        eltator_tv_dialog_content.setText(content);
        eltator_tv_dialog_content.setMovementMethod(ScrollingMovementMethod.getInstance());

        eltator_tv_dialog_lift = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_tv_dialog_lift"));
        eltator_tv_dialog_lift.setText(leftBtnText);
        // Without a listener, each button just dismisses the dialog. A supplied listener replaces
        // that behavior, so it has to dismiss the dialog itself if needed.
        if (liftClickListener != null) {
            eltator_tv_dialog_lift.setOnClickListener(liftClickListener);
        }else {
            eltator_tv_dialog_lift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        eltator_tv_dialog_right = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_tv_dialog_right"));
        eltator_tv_dialog_right.setText(rightBtnText);
        if (rightClickListener != null) {
            eltator_tv_dialog_right.setOnClickListener(rightClickListener);
        } else {
            eltator_tv_dialog_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // Hiding the right button leaves only the left one. isHiddenAllBtn is checked afterwards
        // and hides both regardless.
        if (isShowOneBtn) {
            eltator_tv_dialog_right.setVisibility(View.GONE);
        }

        if (isHiddenAllBtn) {
            eltator_tv_dialog_lift.setVisibility(View.GONE);
            eltator_tv_dialog_right.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // Always allows state loss, so dismissing after the activity has saved its state does not
        // throw.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
