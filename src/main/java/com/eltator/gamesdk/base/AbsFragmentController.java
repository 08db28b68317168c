/*
 * Base fragment that wires a view model into the lifecycle, shows one loading dialog on the host
 * activity, and reports layout-finished events. The view model comes from the subclass's provide()
 * in onCreate. In onDestroy the loading dialog is cancelled and isDestroyed is set, and then the
 * model is told onDestroyed. addViewInflateFinishReport registers a global-layout listener that
 * sends each given action to LogReportUtils. It sends them at once via onReport or through
 * onIntervalReport, the first time a layout pass happens while the fragment is visible.
 */
package com.eltator.gamesdk.base;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;

import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;

public abstract class AbsFragmentController<T extends AbsViewModel> extends Fragment {
    public static final String ARGUMENTS_JUMP = "jump";

    protected T viewModel;
    private boolean isDestroyed;
    private Dialog loadingDialog;

    /**
     *  显示加载窗口
     */
    private void showDialogForLoading(String msg, boolean cancelable){
        if(isAdded() && getActivity() != null && !getActivity().isFinishing()){
            // Only one dialog is tracked. A call made while one is showing keeps that dialog and
            // ignores the new message.
            if(loadingDialog == null || !loadingDialog.isShowing()){
                loadingDialog = TwLoadingDialog.showDialogForLoading(getActivity(), msg, cancelable);
            }
        }
    }

    private void cancelLoadingDialog(){
        // Cancelled while the activity is finishing too, so its window does not outlive it.
        if(loadingDialog != null && loadingDialog.isShowing() && getActivity() != null){
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    /**
     * 显示加载视图
     * @param active is show view
     */
    public void setLoadingIndicator(final boolean active) {
        if(active){
            showDialogForLoading("", true);
        }else{
            cancelLoadingDialog();
        }
    }

    /**
     * 布局加载完成后上报
     */
    protected void addViewInflateFinishReport(final View view,final String ...action){
        // Reporting waits for a layout pass of this view's tree, not for this call. This overload
        // leaves mReportNow false, so every action goes through onIntervalReport.
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewGlobalLayoutListener(view,action));
    }

    /**
     * 布局加载完成后上报
     */
    protected void addViewInflateFinishReport(final View view,final boolean isReportNow,final String ...action){
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewGlobalLayoutListener(view,isReportNow,action));
    }


    /**
     * show loading dialog with a message
     */
    public void setLoadingIndicator(final boolean active, final String msg) {
        if(active){
            showDialogForLoading(msg, true);
        }else{
            cancelLoadingDialog();
        }
    }

    /**
     * show toast
     */
    public void showToast(String text) {
        ToastUtils.toastShow(getActivity(), text);
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    abstract protected T provide();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // provide() runs in onCreate, so viewModel stays null until then and any earlier access
        // sees null.
        viewModel = provide();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The dialog is cancelled first, while getActivity() can still return the host. The model
        // is then notified before super.onDestroy.
        cancelLoadingDialog();
        isDestroyed = true;
        if(viewModel != null){
            viewModel.onDestroyed();
        }
        super.onDestroy();
    }




    /**
     * 高效率的方法获取布局加载完成时间
     */
    private class ViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        View mView;
        String[] mAction;
        /**
         * mIsReport stops repeat reports on devices where the listener cannot be removed.
         */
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
            // Layout passes while the fragment is hidden report nothing and leave the listener in
            // place, so the first visible pass is the one that reports.
            if(AbsFragmentController.this.isVisible()){
                // removeOnGlobalLayoutListener exists from API 16, so on those versions the
                // listener detaches after one report. Below API 16 it stays attached and mIsReport
                // guards against repeats instead.
                if(Build.VERSION.SDK_INT>=16){
                    for (String action : mAction) {
                        if(mReportNow){
                            LogReportUtils.getDefault().onReport(action, null);
                        }else {
                            LogReportUtils.getDefault().onIntervalReport(action);
                        }
                    }
                    if(mView!=null)
                        mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }else if(!mIsReport){
                    for (String action : mAction) {
                        if(mReportNow){
                            LogReportUtils.getDefault().onReport(action, null);
                        }else {
                            LogReportUtils.getDefault().onIntervalReport(action);
                        }
                    }
                }
                mIsReport=true;

            }

        }
    }

}
