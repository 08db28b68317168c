/*
 * A popup listing years or months for the pay-record filter. The constructor prepares both lists:
 * months "01月" to "12月", and years from the current year back to 2015. The picker type chooses
 * which list initView shows. A tap posts the tapped index as an EventInt on EventBus and closes
 * the popup, so subscribers must map the index back to the list that was shown.
 */
package com.eltator.gamesdk.proguard;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltator.gamesdk.base.dialog.BasePopupWindow;
import com.eltator.gamesdk.com.ListAdapter;
import com.eltator.gamesdk.com.ViewHolder;
import com.eltator.gamesdk.eventbus.event.EventInt;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PayRecordDatePopup extends BasePopupWindow {
    private final int popupWidth;
    private final int popupHeight;
    private String pickerType;
    private ListView listView;
    private ListAdapter<String> adapter;
    private List<String> yearList;
    private List<String> monthList;

    public PayRecordDatePopup(Activity activity, int width,int height) {
        super(activity);
        popupWidth=width;
        popupHeight=height;
        Log.i("eltator","pop width : "+width);
        Log.i("eltator","pop height : "+height);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Both lists are fixed when the popup is built and do not change with the current year
        // afterwards.
        loadDates(year);
    }

    public void setPickerType(String type) {
        pickerType = type;
        initData();
    }

    private void loadDates(int year) {
        yearList = new ArrayList<>();
        monthList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            // Months below 10 are zero-padded, so the entries run "01月" to "12月".
            monthList.add((i < 10 ? "0" + i : "" + i) + "月");
        }
        // Newest first, ending at 2015. This gives year - 2015 + 1 entries, so in 2015 the list
        // holds a single entry.
        for (int i = 0; i <= year - 2015; i++) {
            yearList.add((year - i) + "年");
        }
    }

    @Override
    public String getLayoutId() {
        return "eltator_pop_select_payrecord_date";
    }

    @Override
    public void initView(View rootView) {
        listView = rootView.findViewById(TwUtils.addRInfo("id", "eltator_ls_select_payrecord_data"));
        adapter = new ListAdapter<String>(activity, TwUtils.addRInfo("layout", "eltator_item_select_payrecord_date")) {
            @Override
            public void convert(ViewHolder holder, String date, int position, View rootView) {
                holder.setText(TwUtils.addRInfo("id", "eltator_tv_select_payrecord_data"), date);
                holder.setTextColor(TwUtils.addRInfo("id", "eltator_tv_select_payrecord_data"), TwUtils.addRInfo("color", "eltator_dec_text_black_color"));

            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is posted. Index 0 means the current year in year mode and
                // "01月" in month mode.
                EventBus.getDefault().post(new EventInt(position));
                dismiss();
            }
        });
        // "year" selects the year list and any other value selects months; pickerType must be
        // non-null by now, or equals throws.
        adapter.setItems(pickerType.equals("year") ? yearList : monthList);
        setWidth(popupWidth);
        setHeight(popupHeight);
        // The popup takes the width and height passed to the constructor, an opaque white
        // background, and focus.
        ColorDrawable dw = new ColorDrawable(0xffffffff);

        setFocusable(true);

        setBackgroundDrawable(dw);
    }
}
