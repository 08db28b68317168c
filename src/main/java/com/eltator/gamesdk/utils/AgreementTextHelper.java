/*
 * Builds a clickable agreement sentence in a TextView from cached JSON. showAgreementText reads
 * the string stored under a key through SPUtils, parses it into InitBeforeBean and collects a
 * title and url for each keyword entry whose name contains the service or privacy marker. It then
 * passes them to buildLinkedText, which turns each title into a coloured span that opens
 * TwCommonWebActivity with the matching url. Both methods catch and print any exception.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.net.model.InitBeforeBean;

import java.util.ArrayList;
import java.util.List;

public class AgreementTextHelper {

    public static void showAgreementText(final Context context, TextView textView) {
        try {
            // An empty default stands for nothing cached, and in that case the method returns
            // without touching the TextView.
            String initbeforebean = (String) SPUtils.get(context, "initbeforebean数据", "");
            if (!TextUtils.isEmpty(initbeforebean)) {
                InitBeforeBean initBeforeBean = JsonUtils.fromJson(initbeforebean, InitBeforeBean.class);
                if (initBeforeBean != null && initBeforeBean.getData() != null) {
                    final InitBeforeBean.DataDTO.UserOnceDetailDTO userOnceDetail = initBeforeBean.getData().getUserOnceDetail();
                    if (userOnceDetail.getKeyword() != null) {
                        List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keyword = userOnceDetail.getKeyword();
                        List<String> title = new ArrayList<>();
                        List<String> url = new ArrayList<>();
                        // A title and its url are added only for names containing "服务" or "隐私",
                        // so titles and urls pair up by position.
                        for (int i = 0; i < keyword.size(); i++) {
                            // A single keyword whose name contains both markers adds two titles,
                            // each carrying that keyword's url.
                            if (keyword.get(i).getName().contains("服务")) {
                                title.add("用户服务协议");
                                url.add(keyword.get(i).getUrl());
                            }
                            if (keyword.get(i).getName().contains("隐私")) {
                                title.add("隐私政策");
                                url.add(keyword.get(i).getUrl());
                            }
                        }
                        textView.setTextColor(Color.parseColor("#c8c8c8"));
                        // Only the first two titles go into the sentence, in list order: a service
                        // match then a privacy match gives "已同意用户服务协议并阅读隐私政策". With fewer than two
                        // titles, get(1) throws and the catch below handles it, after the colour
                        // on the line above has already been set.
                        String initText = "已同意" + title.get(0) + "并阅读" + title.get(1);
                        textView.setText(buildLinkedText(context, initText, title.toArray(new String[0]), url.toArray(new String[0])));
                        // ClickableSpan.onClick only receives taps when the TextView has
                        // LinkMovementMethod.
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spans the first occurrence of each substring, found with indexOf, over [index, end). For
     * "已同意用户服务协议并阅读隐私政策", "用户服务协议" covers 3 to 9 and "隐私政策" covers 12 to 16. A substring missing
     * from content gives index -1, setSpan throws, and the method returns null.
     */
    private static SpannableString buildLinkedText(final Context context, String content, String[] subStrings, final String[] hrefs) {
        SpannableString spanStr = null;
        try {
            spanStr = new SpannableString(content);
            for (int i = 0; i < subStrings.length; i++) {
                // The anonymous span can only capture effectively final locals, so the loop index
                // is copied to pick the right href on click.
                final int finalI = i;
                int index = content.indexOf(subStrings[finalI]);
                int end = index + subStrings[finalI].length();
                spanStr.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        context.startActivity(new Intent(context, TwCommonWebActivity.class).putExtra("url", hrefs[finalI]));
                    }
                }, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The colour is looked up by resource name through TwUtils.addRInfo, and its
                // string form is then parsed by Color.parseColor.
                int keywordColor = TwUtils.addRInfo("color", "eltator_forget_password");
                spanStr.setSpan(new ForegroundColorSpan(Color.parseColor(context.getResources().getString(keywordColor))),
                        index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            spanStr = null;
        }
        return spanStr;
    }

}
