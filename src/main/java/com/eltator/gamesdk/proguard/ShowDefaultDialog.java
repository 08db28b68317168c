/*
 * Shows a two-button confirm dialog with a title and a message, from one shared instance that
 * callers configure through chained setters and then show. The setters only store values in
 * fields; initView copies them onto the views when the dialog's view is built, so they must be set
 * before show. A button with no listener simply dismisses the dialog, the cancel button can be
 * hidden, and some channels get a blue title background. Because the instance is shared, settings
 * carry over from one use to the next until they are set again.
 */
package com.eltator.gamesdk.proguard;

import android.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;

public class ShowDefaultDialog extends BaseDialogFragment {
    private TextView titleView, contentView, confirmView, cancelView;
    private String title, content;
    private View.OnClickListener confirmListener,cancelListener,titleClickListener;
    private boolean hideCancel = false;
    /**
     * The one instance handed out by getInstance; it is created lazily and never cleared here.
     */
    private static ShowDefaultDialog instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static ShowDefaultDialog getInstance() {
        if (instance == null) {
            synchronized (ShowDefaultDialog.class) {
                if (instance == null) {
                    instance = new ShowDefaultDialog();
                }
            }
        }
        return instance;
    }


    @Override
    public String getLayoutId() {
        return "eltator_dialog_showdefault";
    }

    /**
     * Passes the flag straight to setCancelable but returns this so it can sit in a setter chain.
     */
    public ShowDefaultDialog setCancelableOption(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    public ShowDefaultDialog setHideCancel(boolean hide) {
        hideCancel = hide;
        return this;
    }

    public ShowDefaultDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShowDefaultDialog setContent(String content) {
        this.content = content;

        return this;
    }

    public ShowDefaultDialog setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }
    public ShowDefaultDialog setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public ShowDefaultDialog setTitleClickListener(View.OnClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
        return this;
    }

    @Override
    public void initView(View rootView) {

        titleView = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_title"));
        // A null or empty title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if(titleClickListener!=null){

            titleView.setOnClickListener(titleClickListener);
        }
        contentView = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_content"));
        // Content is set even when null, which shows an empty message.
        contentView.setText(content);
        confirmView = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_lift"));
        confirmView.setText("确定");
        // A caller's confirm listener replaces the default dismiss, so that listener must close
        // the dialog itself if the dialog should close.
        if(confirmListener!= null)
            confirmView.setOnClickListener(confirmListener);
        else
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        cancelView = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_right"));
        cancelView.setText("取消");
        // As with confirm, a caller's cancel listener fully replaces the default dismiss.
        if(cancelListener!= null)
            cancelView.setOnClickListener(cancelListener);
        else
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        // GONE removes the cancel button from the layout so it takes no space, not just hides it.
        if (hideCancel) {
            cancelView.setVisibility(View.GONE);
        }

        // The channel id from manifest metadata is turned into text before comparing. Channels
        // other than "1" and "68", when not a Eltator build, get a blue title background.
        String channelId =TWHttpUtils.getIntFromMateData(getActivity(),"ELTATOR_CHANNELID")+"";
        if (!"1".equals(channelId) && !"68".equals(channelId) && !ChannelControlManager.isEltator() && titleView!=null){
            titleView.setBackgroundColor(0xFF3389EC);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips showing again while already added, since the single shared instance cannot be
        // added twice; a show still waiting in the manager is carried out first so that it counts.
        if (!manager.isDestroyed()) {
            manager.executePendingTransactions();
        }
        if (!isAdded()) {
            super.show(manager, tag);
        }
    }
}
