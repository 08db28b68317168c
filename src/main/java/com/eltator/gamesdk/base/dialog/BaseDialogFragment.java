/*
 * Base dialog fragment that inflates a layout resource chosen by name, styles its dialog window as
 * a transparent full-screen overlay, and sizes it from the screen's shorter side. Subclasses
 * supply getLayoutId and initView. onCreateView resolves the layout through TwUtils.addRInfo,
 * using the activity stored in onAttach, and hands the inflated view to initView. show and dismiss
 * check whether the fragment manager has saved its state, and switch to state-loss-tolerant calls
 * when it has. Global-layout listeners report layout-finished actions to LogReportUtils once the
 * fragment is visible.
 */
package com.eltator.gamesdk.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.lang.reflect.Field;

import org.json.JSONObject;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Set in onAttach and used for resource lookups. It is null before attach.
     */
    public Activity mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built on the current activity with the fragment's theme.
        return new WeakDialog(getActivity(),getTheme());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Window setup happens before inflation. With no dialog, as when the fragment is shown as
        // a plain fragment, this setup is skipped.
        if (getDialog() != null){
            Window wm = getDialog().getWindow();
            if (wm != null){
                // On Android 10 and later, custom window animations are resolved by name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    wm.setWindowAnimations(TwUtils.addRInfo(mContext,"style","eltator_sec_dialog_animations"));
                }
                wm.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // hide status statusBar
                wm.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // On Android 10 and later, the window may extend into display cutout areas on the
                // short edges.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    wm.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    WindowManager.LayoutParams attr = wm.getAttributes();
                    attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    wm.setAttributes(attr);
                }
            }
            // The title feature must be requested before the dialog gets its content, which
            // DialogFragment sets later.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // The layout is found by the name that getLayoutId returns. initView sees the view before
        // it is returned.
        View view = inflater.inflate(TwUtils.addRInfo(mContext,"layout",getLayoutId()),container);
        initView(view);
        return view;
    }

    /**
     * Without a dialog, show as a plain fragment; exceptions while restoring are swallowed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Clearing showsDialog keeps the superclass from placing the view into a dialog that does
        // not exist.
        if (getDialog() == null){
            setShowsDialog(false);
        }
        try {
            super.onActivityCreated(savedInstanceState);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * After setting the width and height, add the size you want to modify
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        // Both sizes come from the shorter screen side. For a 1920x1080 landscape screen the
        // window is 972x756 (0.9 and 0.7 of 1080), and a 1080x1920 portrait screen gives the same
        // 972x756.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null){
            if (dm.widthPixels > dm.heightPixels){
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.9),(int) (dm.heightPixels * 0.7));
            }else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9),(int) (dm.widthPixels * 0.7));
            }
        }
    }

    public abstract void initView(View view);

    public abstract String getLayoutId();

    /**
     * show only while the activity is not finishing
     */
    public void show(Activity manager, String tag) {
        if (!manager.isFinishing()) {
            show(manager.getFragmentManager(), tag);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A fragment already added under this tag blocks the show, so repeated calls never add a
        // second copy.
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null || !fragment.isAdded()) {
            // Once state is saved, super.show would throw. Instead the fragment is added by a
            // transaction committed allowing state loss.
            if (isStateSaved(manager)) {
                manager.beginTransaction().add(BaseDialogFragment.this, tag).commitAllowingStateLoss();
            }else {
                super.show(manager, tag);
            }
        }
    }

    /**
     * dismiss allowing state loss once the state has been saved
     */
    @Override
    public void dismiss() {
        // Uses the same check as show, so a null fragment manager counts as saved.
        if (isStateSaved(getFragmentManager())) {
            super.dismissAllowingStateLoss();
        }else {
            super.dismiss();
        }
    }

    public void dismiss(boolean allowingStateLoss){
        // With the flag set, dismisses allowing state loss; otherwise the plain dismiss path.
        if (allowingStateLoss) {
            super.dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }

    /**
     * avoids "Can not perform this action after onSaveInstanceState"
     */
    private boolean isStateSaved(FragmentManager fragmentManager){
        // Starts as true, so a null manager or a failed lookup sends callers to the state-loss
        // paths.
        boolean isStateSaved = true;
        if (fragmentManager != null){
            // API 26 and later expose isStateSaved directly. Earlier versions read the field named
            // mStateSaved, declared on the manager's runtime class, by reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                isStateSaved = fragmentManager.isStateSaved();
            }else {
                isStateSaved = true;
                try {
                    Class fragmentManagerImpClass = fragmentManager.getClass();
                    Field mStateSaved = fragmentManagerImpClass.getDeclaredField("mStateSaved");
                    mStateSaved.setAccessible(true);
                    isStateSaved = mStateSaved.getBoolean(fragmentManager);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return isStateSaved;
    }

    /**
     * This and the next overload send actions with no parameters. This one always uses
     * onIntervalReport, while the other chooses by isReportNow.
     */
    protected void addViewInflateFinishReport(final View view,final String ...action){
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewGlobalLayoutListener(view,action));
    }

    protected void addViewInflateFinishReport(final View view,final boolean isReportNow,final String ...action){
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewGlobalLayoutListener(view,isReportNow,action));
    }

    /**
     * These overloads report a single action with a JSON parameter object, through
     * ViewGlobalLayoutListenerWithExt.
     */
    protected void addViewInflateFinishReport(final View view,final String action,JSONObject paramsJsObj){
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewGlobalLayoutListenerWithExt(view,action,paramsJsObj));
    }

    protected void addViewInflateFinishReport(final View view,final boolean isReportNow,final String action,JSONObject paramsJsObj){
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewGlobalLayoutListenerWithExt(view,isReportNow,action,paramsJsObj));
    }

    /**
     * 高效率的方法获取布局加载完成时间
     */
    private class ViewGlobalLayoutListenerWithExt implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Follows the same reporting rules as ViewGlobalLayoutListener, but for one action
         * carrying mParamsJsObj.
         */
        View mView;
        JSONObject mParamsJsObj;
        String  mAction;
        boolean mIsReport;
        boolean mReportNow=false;

        public ViewGlobalLayoutListenerWithExt(View view,String action,JSONObject paramsJsObj) {
            mView = view;
            mAction = action;
            mParamsJsObj=paramsJsObj;
        }
        public ViewGlobalLayoutListenerWithExt(View view,boolean isReportNow,String action,JSONObject paramsJsObj) {
            mView = view;
            mReportNow=isReportNow;
            mAction = action;
            mParamsJsObj=paramsJsObj;
        }

        @Override
        public void onGlobalLayout() {
            // Hidden layout passes report nothing and keep the listener, so reporting waits for
            // the first visible pass.
            if(BaseDialogFragment.this.isVisible()){
                // From API 16 the listener removes itself after one report. Below that it stays
                // registered and mIsReport blocks later reports.
                if(Build.VERSION.SDK_INT>=16){
                    if(mReportNow){
                        LogReportUtils.getDefault().onReport(mAction, mParamsJsObj);
                    }else {
                        LogReportUtils.getDefault().onIntervalReport(mAction, mParamsJsObj);
                    }
                    if(mView!=null)
                        mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }else if(!mIsReport){
                    if(mReportNow){
                        LogReportUtils.getDefault().onReport(mAction, mParamsJsObj);
                    }else {
                        LogReportUtils.getDefault().onIntervalReport(mAction, mParamsJsObj);
                    }
                }
                mIsReport=true;
            }

        }
    }



    /**
     * 高效率的方法获取布局加载完成时间
     */
    private class ViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        View mView;
        String[] mAction;
        boolean mIsReport;
        boolean mReportNow=false;

        ViewGlobalLayoutListener(View view,boolean isReportNow,String ...action) {
            mView = view;
            mAction = action;
            mReportNow=isReportNow;
        }

        ViewGlobalLayoutListener(View view,String ...action) {
            mView = view;
            mAction = action;
        }

        @Override
        public void onGlobalLayout() {
            // Each action in mAction is reported on the first visible layout pass. An empty array
            // reports nothing, but on API 16 and later the listener still detaches.
            if(BaseDialogFragment.this.isVisible()){
                if(Build.VERSION.SDK_INT>=16){
                    for (String act : mAction) {
                        if(mReportNow){
                            LogReportUtils.getDefault().onReport(act, null);
                        }else {
                            LogReportUtils.getDefault().onIntervalReport(act);
                        }
                    }
                    if(mView!=null)
                        mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }else if(!mIsReport){
                    for (String act : mAction) {
                        if(mReportNow){
                            LogReportUtils.getDefault().onReport(act, null);
                        }else {
                            LogReportUtils.getDefault().onIntervalReport(act);
                        }
                    }
                }
                mIsReport=true;

            }

        }
    }

}
