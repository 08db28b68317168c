/*
 * Lets the player pick a year and month for pay records and hands the choice back over the default
 * EventBus. initView registers the dialog on the bus, fills both labels and payRecordDate with the
 * current year and month, and builds a PayRecordDatePopup once the year selector has been laid
 * out. Tapping either selector sets selectedType and opens that one popup below it, and an
 * EventInt coming back through onEvent updates the matching label and payRecordDate. The confirm
 * button posts payRecordDate as an EventDoubleInt and dismisses, and onDismiss unregisters from
 * the bus.
 */
package com.eltator.gamesdk.proguard;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.EventDoubleInt;
import com.eltator.gamesdk.eventbus.event.EventInt;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class PayRecordDateDialog extends BaseDialogFragment implements View.OnClickListener {

    private RelativeLayout monthLayout;
    private RelativeLayout yearLayout;
    private TextView monthText, yearText;
    private Button confirmButton;
    private PayRecordDatePopup datePopup;
    private EventDoubleInt payRecordDate;
    private ImageView closeButton;
    private TextView topTitle;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_select_payrecord_date";
    }

    /**
     * Sizes the window from the longer screen side in both orientations, so a 1920x1080 screen
     * gives 864x672 pixels whether it is held in landscape or portrait.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (metrics.widthPixels > metrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (metrics.widthPixels * 0.45),
                        (int) (metrics.widthPixels * 0.35));
            } else {
                getDialog().getWindow().setLayout((int) (metrics.heightPixels * 0.45),
                        (int) (metrics.heightPixels * 0.35));
            }
        }
    }

    @Override
    public void initView(View decorView) {
        EventBus.getDefault().register(this);
        closeButton = (ImageView) decorView.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        yearLayout = (RelativeLayout) decorView.findViewById(TwUtils.addRInfo("id", "eltator_rl_select_year"));
        monthLayout = (RelativeLayout) decorView.findViewById(TwUtils.addRInfo("id", "eltator_rl_select_moon"));

        yearText = (TextView) decorView.findViewById(TwUtils.addRInfo("id", "eltator_tv_select_year"));
        yearText.setTextColor(getResources().getColor(TwUtils.addRInfo("color", "eltator_dec_text_black_color")));
        yearText.setText(Calendar.getInstance().get(Calendar.YEAR) + "年");
        monthText = (TextView) decorView.findViewById(TwUtils.addRInfo("id", "eltator_tv_select_moon"));
        monthText.setTextColor(getResources().getColor(TwUtils.addRInfo("color", "eltator_dec_text_black_color")));
        // Calendar.MONTH is zero-based, hence the +1; this label is not zero-padded, so March
        // shows 3月 until a month is picked in onEvent, which pads it to 03月.
        monthText.setText((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月");
        Log.i("eltator", "月 ："+ Calendar.getInstance().get(Calendar.MONTH) +"1");
        confirmButton = (Button) decorView.findViewById(TwUtils.addRInfo("id", "eltator_btn_getselect_payrecord_date"));
        confirmButton.setOnClickListener(this);
        yearLayout.setOnClickListener(this);
        monthLayout.setOnClickListener(this);
        topTitle = (TextView) decorView.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));

        // The blue theme is applied only for channels other than "1" and "68" when the channel is
        // not Eltator.
        if (!TwBaseInfo.gChannelId.equals("1")
                && !TwBaseInfo.gChannelId.equals("68")
                && !ChannelControlManager.isEltator()) {
            topTitle.setBackgroundColor(0xFF3389EC);
            confirmButton.setBackgroundColor(0xFF3389EC);
        }

        // The popup is sized from the year selector once it has been laid out
        yearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Both size arguments take the year selector's width, which is only known after
                // layout; removing the listener keeps later layout passes from building another
                // popup.
                datePopup = new PayRecordDatePopup(getActivity(), yearLayout.getWidth(), yearLayout.getWidth());
                yearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Only filled when null, so a date this instance already holds is kept; if nothing is
        // picked, confirm sends the current year and month.
        if (payRecordDate == null) {
            payRecordDate = new EventDoubleInt();
            payRecordDate.setYear(Calendar.getInstance().get(Calendar.YEAR));
            payRecordDate.setMoon(Calendar.getInstance().get(Calendar.MONTH) + 1);
        }

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        Log.e("eltator", tag);
    }

    public final String MONTH_TAG = "moon";
    public static final String YEAR_TAG = "year";
    /**
     * Set by the last selector tap and read both when opening the popup and when onEvent decides
     * which field a position belongs to.
     */
    private String selectedType = null;

    @Override
    public void onClick(View v) {
        if (v == yearLayout) {
            selectedType = YEAR_TAG;
        } else if (v == monthLayout) {
            selectedType = MONTH_TAG;
        } else if (confirmButton == v) {
            // The return skips the popup code below, which only serves the two selectors.
            EventBus.getDefault().post(payRecordDate);
            dismiss();

            return;
        }
        // The single popup is switched to the tapped picker's type each time and anchored under
        // that selector.
        datePopup.setPickerType(selectedType);
        datePopup.showAsDropDown(selectedType.equals(YEAR_TAG) ? yearLayout : monthLayout);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.getDefault().unregister(this);
    }

    /**
     * For years the position counts back from the current year, so 2 gives two years ago; for
     * months it is a zero-based index, so 8 shows 09月 and stores 9, while 9 shows 10月 and stores
     * 10.
     */
    public void onEvent(EventInt position) {
        if (selectedType.equals(YEAR_TAG)) {
            yearText.setText((Calendar.getInstance().get(Calendar.YEAR) - position.getPosition()) + "年");
            payRecordDate.setYear(Calendar.getInstance().get(Calendar.YEAR) - position.getPosition());
        } else if (selectedType.equals(MONTH_TAG)) {
            monthText.setText((position.getPosition() >= 9 ? position.getPosition() + 1 + "" : "0" + (position.getPosition() + 1))+ "月");
            payRecordDate.setMoon(position.getPosition() + 1);
        }
    }
}
