/*
 * Base dialog fragment that ties a view model to the fragment lifecycle and shows one loading
 * dialog on the host activity. onCreate gets the view model from the subclass's provide().
 * onDestroy cancels any loading dialog, marks the controller destroyed, and then calls the model's
 * onDestroyed. Both setLoadingIndicator overloads go through one private show path and one private
 * cancel path, so each controller tracks at most one loading dialog.
 */
package com.eltator.gamesdk.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.statistics.util.ToastUtils;

public abstract class AbsDialogFragmentViewController<T extends AbsViewModel> extends BaseDialogFragment {
    protected T viewModel;
    private boolean isDestroyed;
    private Dialog loadingDialog;

    /**
     *  显示加载窗口
     */
    private void showDialogForLoading(String msg, boolean cancelable){
        // Skipped when detached or when the activity is finishing, because a dialog window needs a
        // live activity.
        if(isAdded() && getActivity() != null && !getActivity().isFinishing()){
            // A dialog that is already showing is kept, so repeated calls never stack dialogs. Its
            // message is not updated.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = provide();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Runs before isDestroyed is set and before super.onDestroy, while getActivity() can still
        // return the host.
        cancelLoadingDialog();
        isDestroyed = true;
        if(viewModel != null){
            viewModel.onDestroyed();
        }

        super.onDestroy();
    }
}
