/*
 * Shows the ways a player can reach customer service (phone, chat, group, public account, web
 * chat) and acts on the one tapped. The contact config comes from the dialog arguments, or from a
 * getGameCss request if the arguments carry none. Either way it ends up in cssBean and
 * refreshContactViews shows each option only when its config value is non-empty and not "0". The
 * click handlers read cssBean at tap time. openQqService falls back to openOnlineService when no
 * chat id is set or the chat intent throws.
 */
package com.eltator.gamesdk.proguard;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.eventbus.event.LiveChatEvent;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.GetGameCssBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

public class ContactCustomerDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView closeView;
    private TextView callPhoneView;
    private TextView addQqView;
    private View onlineView;
    private TextView openQqChat;
    private LinearLayout contactLayout;
    private ImageView contactIcon;
    private TextView contactText;
    private AnimationDrawable loadingAnim;
    private TextView newMsgView;
    private TextView titleView;
    private TextView wxGzhView;

    /**
     * Contact config from the arguments or the getGameCss response; every click path null-checks
     * it because taps can arrive before the response.
     */
    private GetGameCssBean cssBean;
    /**
     * Read from the optional "auto_open_online" argument; 1 makes refreshContactViews open
     * customer service and close this dialog at once, and the default 0 leaves it open.
     */
    private int autoOpenOnline;

    /**
     * cssBean may be null, in which case initView shows the loading panel and fetches the config;
     * only the bean is put in the arguments here, so auto-open stays off for dialogs shown this
     * way.
     */
    public static void showContactCustomer(Activity activity, GetGameCssBean cssBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("GETGAMECSSBEAN", cssBean);
        ContactCustomerDialog dialog = new ContactCustomerDialog();
        dialog.setArguments(bundle);
        dialog.show(activity.getFragmentManager(), "twContactCustomerServicesDialog");
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_contact_customer";
    }

    @Override
    public void initView(View rootView) {
        closeView = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeView.setOnClickListener(this);
        callPhoneView = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_call_phone"));
        callPhoneView.setOnClickListener(this);
        addQqView = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_add_qq"));
        addQqView.setOnClickListener(this);
        onlineView = rootView.findViewById(TwUtils.addRInfo("id", "eltator_tvcontact_online"));
        onlineView.setOnClickListener(this);
        openQqChat = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_add_qq_group"));
        openQqChat.setOnClickListener(this);
        contactLayout = (LinearLayout) rootView.findViewById(TwUtils.addRInfo("id", "eltator_ll_contact_customer")); //客服正在启动界面
        // The loading panel starts visible and stays so until refreshContactViews hides it or
        // onError writes the failure message into it.
        contactLayout.setVisibility(View.VISIBLE);
        contactIcon = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_iv_contact_customer"));
        contactText = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_contact_customer"));

        titleView = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        wxGzhView = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_add_wx_gzh"));
        wxGzhView.setOnClickListener(this);

        // Channels other than "1", "68" and eltator get a flat blue title bar in place of the
        // layout's background.
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            // 处理标题栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // setBackground exists only from API 16, hence the guard; on older devices
                // setBackgroundColor alone replaces the background.
                titleView.setBackground(null);
            }
            titleView.setBackgroundColor(0xFF3389EC);
        }
        // The animation is attached to the loading icon in both branches but only started when a
        // network fetch is needed.
        loadingAnim = (AnimationDrawable) getResources().getDrawable(TwUtils.addRInfo("drawable", "eltator_pay_wait_anim"));
        contactIcon.setImageDrawable(loadingAnim);
        // Reads the key written by showContactCustomer.
        cssBean = (GetGameCssBean) getArguments().get("GETGAMECSSBEAN");
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("auto_open_online")) {
            autoOpenOnline = bundle.getInt("auto_open_online");
        }
        if (cssBean != null) {
            refreshContactViews();
        } else {
            loadingAnim.start();
            requestGameCss();
        }
        // Looked up after the request is issued, so handleCssBean checks it for null; the unread
        // badge is only updated on the network path.
        newMsgView = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "tvNewMesg"));
        // Reports code 540 once the view is inflated.
        addViewInflateFinishReport(rootView, "540");
    }

    /**
     * Posts getGameCss with the current session id and uid from TwBaseInfo.gSessionObj; the
     * callback either fills the options or shows the error in the loading panel.
     */
    private void requestGameCss() {
        TwHttpUtils.getInstance().postBASE_URL().addDo("getGameCss")
                .addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
                .addParams("uid", TwBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback(GetGameCssBean.class) {
                    @Override
                    protected void onNext(BaseData obj) {
                        handleCssBean((GetGameCssBean) obj);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // The message goes both to a toast and to the loading panel, which is left
                        // visible so the dialog still shows why nothing loaded.
                        ToastUtils.toastShow(getActivity(), msg);
                        loadingAnim.stop();
                        contactText.setText(msg);
                        contactLayout.setVisibility(View.VISIBLE);
                    }

                    // An unread flag of exactly 1 shows the new-message badge; any other value
                    // hides it.
                    protected void handleCssBean(GetGameCssBean bean) {
                        loadingAnim.stop();
                        cssBean = bean;
                        refreshContactViews(); //加载控件显示逻辑
                        cssBean = bean;
                        if (newMsgView != null) {
                            if (bean.getData().getOnkf_unread() == 1) {
                                newMsgView.setVisibility(View.VISIBLE);
                            } else {
                                newMsgView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * 加载时显示控件，打开直接联系客服
     */
    private void refreshContactViews() {
        // Any exception here, such as getData() returning null, is only logged, so the views keep
        // whatever visibility they had reached.
        try {
            contactLayout.setVisibility(View.GONE);
            // Rule for each option: hidden when empty or "0". For example, pyq "" or "0" hides the
            // group entry and pyq "12345" shows it.
            if (TextUtils.isEmpty(cssBean.getData().getPyq()) || cssBean.getData().getPyq().equals("0")) {
                openQqChat.setVisibility(View.GONE);
            } else {
                openQqChat.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(cssBean.getData().getGzh()) || cssBean.getData().getGzh().equals("0")) {
                wxGzhView.setVisibility(View.GONE);
            } else {
                wxGzhView.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(cssBean.getData().getKft()) || cssBean.getData().getKft().equals("0")) {
                callPhoneView.setVisibility(View.GONE);
            } else {
                callPhoneView.setVisibility(View.VISIBLE);
            }
            // The online entry needs either value. For example, onkf "0" with kfq "888" still
            // shows it, and a tap goes through openQqService to the kfq chat.
            if ((!TextUtils.isEmpty(cssBean.getData().getOnkf())
                    && !cssBean.getData().getOnkf().equals("0"))
                    || (!TextUtils.isEmpty(cssBean.getData().getKfq())
                    && !cssBean.getData().getKfq().equals("0"))) {
                onlineView.setVisibility(View.VISIBLE);
            } else {
                onlineView.setVisibility(View.GONE);
            }

            // Opens service before dismissing, because openQqService needs getActivity() to be
            // non-null.
            if (autoOpenOnline == 1) {
                openQqService();
                dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            Log.e("eltator", e.getMessage() + "");
        }
    }

    @Override
    public void onClick(View v) {
        // ACTION_DIAL only opens the dialer with the number filled in. Code 550 is reported on
        // every tap, and 560 only when at least one activity resolves the intent. If startActivity
        // throws, the 560 check is skipped and the no-phone toast is shown.
        if (v == callPhoneView) {
            LogReportUtils.getDefault().onIntervalReport("550");
            try {
                if (getActivity() != null && cssBean != null && cssBean.getData() != null && !TextUtils.isEmpty(cssBean.getData().getKft())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + cssBean.getData().getKft()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    List<ResolveInfo> resolveInfoList =
                            getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
                    if (resolveInfoList != null && resolveInfoList.size() > 0) {
                        LogReportUtils.getDefault().onIntervalReport("560");
                    }
                } else {
                    ToastUtils.toastShow(getActivity(), "数据异常");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("eltator", "Intent.ACTION_DIAL:  " + e.getMessage());
                ToastUtils.toastShow(getActivity(), "该设备暂不支持电话功能");
            }
        } else if (v == addQqView) {
            // The add entry and the online entry take the same path.
            openQqService();
        } else if (v == onlineView) {
            openQqService();
        } else if (v == openQqChat) {
            LogReportUtils.getDefault().onIntervalReport("590");
            openQqGroup();
        } else if (v == wxGzhView) {
            copyWxGzh();
        } else if (v == closeView) {
            dismiss();
        }
    }

    /**
     * 打开在线客服
     */
    private void openOnlineService() {
        // Reports 610 and opens the kit's web activity on the onkf URL, tagging it with action
        // "620". It is reached only from openQqService, either as a fallback or when kfq is unset.
        LogReportUtils.getDefault().onIntervalReport("610");
        if (cssBean != null && cssBean.getData() != null && !TextUtils.isEmpty(cssBean.getData().getOnkf())) {
            mContext.startActivity(new Intent(mContext, TwCommonWebActivity.class)
                    .putExtra("url", cssBean.getData().getOnkf()).putExtra("action", "620"));
        } else {
            ToastUtils.toastShow(getActivity(), "数据异常");
        }
    }

    /**
     * 打开qq客服
     */
    private void openQqService() {
        LogReportUtils.getDefault().onIntervalReport("570");
        try {
            if (getActivity() != null && cssBean != null && cssBean.getData() != null) {
                // A kfq that is empty or "0" means no chat id, so the web page is used instead.
                if (TextUtils.isEmpty(cssBean.getData().getKfq()) || "0".equals(cssBean.getData().getKfq())) {
                    openOnlineService();
                } else {
                    String url = "mqqwpa://im/chat?chat_type=crm&uin=" + cssBean.getData().getKfq() + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    // Code 580 is reported only when some activity can handle the chat URI. If
                    // startActivity throws first, the catch opens the web page instead.
                    List<ResolveInfo> resolveInfoList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
                    if (resolveInfoList != null && resolveInfoList.size() > 0) {
                        LogReportUtils.getDefault().onIntervalReport("580");
                    }
                }
            } else {
                ToastUtils.toastShow(getActivity(), "数据异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
            openOnlineService();
        }
    }

    /**
     * 添加复制公众号，并跳转
     */
    private void copyWxGzh() {
        try {
            // Copies gzh under the label "gzh" and then shows the shared TwCommomDialog prompt; an
            // exception anywhere in this setup ends in the not-installed toast.
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("gzh", cssBean.getData().getGzh()));
            TwCommomDialog.getDefault()
                    .setContent("微信公众号已复制到剪切板，请打开微信添加好友，点击“公众号”粘贴搜索")
                    .setDiaCancelable(false)
                    .setLiftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Returning here leaves the non-cancelable prompt on screen; only a
                            // successful launch dismisses it.
                            if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
                                ToastUtils.toastShow(getActivity(), "您的手机没有安装微信");
                                return;
                            }
                            Intent intent = new Intent();
                            // Launches the messaging app's launcher activity explicitly by
                            // component, in a new task, so the user can paste the copied account.
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.addCategory("android.intent.category.LAUNCHER");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            startActivity(intent);
                            TwCommomDialog.getDefault().dismissAllowingStateLoss();
                        }
                    }).show(getActivity().getFragmentManager(), "gzh");
        } catch (Exception e) {
            ToastUtils.toastShow(mContext, "未安装微信或安装的版本不支持");
        }
    }

    /**
     * 启动手机qq
     */
    private void openQqGroup() {
        // The intent has only a data URI and no action; pyq is appended unencoded to the end. A
        // failed launch only shows a toast, with no fallback.
        if (cssBean != null && cssBean.getData() != null && getActivity() != null) {
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + cssBean.getData().getPyq()));
                startActivity(intent);
            } catch (Exception e) {
                ToastUtils.toastShow(getActivity(), "未安装手Q或安装的版本不支持");
            }
        } else {
            ToastUtils.toastShow(getActivity(), "数据异常");
        }
    }

    /**
     * Hides the unread badge whenever a LiveChatEvent arrives; the event's content is not read.
     */
    public void onEventMainThread(LiveChatEvent event) {
        newMsgView.setVisibility(View.GONE);
    }
}
