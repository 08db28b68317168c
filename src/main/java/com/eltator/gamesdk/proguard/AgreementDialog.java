/*
 * Shows a non-cancelable agreement prompt in which each occurrence of a link string becomes a tap
 * target that opens linkUrl in TwCommonWebActivity. setContent must be called before the view is
 * built, because initView reads the title, message and link fields it stores. Agreeing writes the
 * "INSTALL_TREATY" preference and closes the prompt. Disagreeing closes the prompt and ends the
 * process.
 */
package com.eltator.gamesdk.proguard;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.Arrays;

public class AgreementDialog extends BaseDialogFragment implements View.OnClickListener {


    //title内容
    private String title;
    //message内容
    private String message;
    //需要高亮的子串
    private String linkSeparator;
    //高亮处点击后要跳转的链接
    private String linkUrl;
    //title
    private TextView tvTitle;
    //message
    private TextView tvMessage;
    //取消按钮
    private TextView btnDisagree;
    //确定按钮
    private TextView btnAgree;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_agreement";
    }

    @Override
    public void initView(View view) {
        setCancelable(false);
        tvTitle = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_agreement_tv_title"));
        tvMessage = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_agreement_tv_message"));

        btnDisagree = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_agreement_tv_not_agree"));
        btnDisagree.setOnClickListener(this);

        btnAgree = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_agreement_tv_agree"));
        btnAgree.setOnClickListener(this);

        tvTitle.setText(title);
        tvMessage.setText(linkify(message, linkSeparator, linkUrl));
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * String.split treats linkSeparator as a regular expression, while the span length comes from
     * linkSeparator.length(). The running offset marks the end of each occurrence. Example: "read
     * Terms and Terms" split on "Terms" gives ["read ", " and ", ""]. The first pass sets the
     * offset to 5+5+0=10 and spans 5..10; the second sets it to 5+5+10=20 and spans 15..20.
     */
    private SpannableString linkify(String message, String linkSeparator, final String url) {
        final SpannableString ss = new SpannableString(message);

        try {
            // The limit -1 keeps trailing empty strings, so an occurrence at the very end of the
            // message still gets a span.
            String[] split = message.split(linkSeparator, -1);
            Log.e("eltator", Arrays.toString(split));
            // With a single piece the separator never occurs, and the text is returned with no
            // spans.
            if (split.length > 1) {
                int offset = 0;
                for (int i = 0; i < split.length - 1; i++) {
                    offset = split[i].length() + linkSeparator.length() + offset;
                    ss.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // Every span opens the same url.
                            getActivity().startActivity(new Intent(getActivity(), TwCommonWebActivity.class).putExtra("url", url));
                        }
                    }, offset - linkSeparator.length(), offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            // Any failure while splitting or spanning is printed, and the text is returned with
            // whatever spans were already set.
            e.printStackTrace();
        }
        return ss;
    }

    public void setContent(String title, String msg, String linkStr, String linkUrl) {
        this.title = title;
        this.message = msg;
        this.linkSeparator = linkStr;
        this.linkUrl = linkUrl;
    }

    @Override
    public void onClick(View v) {
        if (v == btnAgree) {
            // Acceptance is stored under "INSTALL_TREATY" before the prompt closes.
            SPUtils.put(getActivity(), "INSTALL_TREATY", "install");
            dismiss();
        } else if (v == btnDisagree) {
            dismiss();
            // Ends the whole app process right after the dismiss is requested.
            System.exit(0);
        }


    }
}
