/*
 * The caller builds the dialog with an activity and listener, then calls showDialog. initView
 * makes it non-cancelable and draws the first code. Each click is routed by its view. Tapping the
 * image redraws the code, and the close icon dismisses and reports cancel. Confirm compares the
 * input with the current code, then either dismisses and reports success or shows an error and
 * redraws. The listener may be null, in which case results are simply not reported.
 */
package com.eltator.gamesdk.internal.eltator;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.Random;

/**
 * The check before registering (when init asks for it): a drawn 4-character code must be typed
 * back. A match calls onVerified, the close icon onCancelled; a wrong entry draws a new code.
 */
public class VerificationDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String CODE_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private final Random random = new Random();
    private Activity activity;
    private VerificationListener listener;
    /**
     * This is the code currently shown. Each newCode call replaces it, and confirm compares
     * against it.
     */
    private String code;
    private ImageView codeImage;
    private EditText codeInput;
    private View confirmButton;
    private View closeIcon;

    public interface VerificationListener {
        void onVerified();

        void onCancelled();
    }

    /**
     * This constructor leaves the activity and listener null. onClick's null checks cover the
     * listener.
     */
    public VerificationDialog() {
    }

    public VerificationDialog(Activity activity, VerificationListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showDialog() {
        show(activity, "twVerificationDialog");
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_verification";
    }

    @Override
    public void initView(View view) {
        // Not cancelable, so only the close icon or a correct code can dismiss the dialog.
        setCancelable(false);
        codeImage = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_verification_code"));
        codeImage.setOnClickListener(this);
        codeInput = (EditText) view.findViewById(TwUtils.addRInfo("id", "eltator_et_verification_code"));
        confirmButton = view.findViewById(TwUtils.addRInfo("id", "eltator_btn_verification_confirm"));
        confirmButton.setOnClickListener(this);
        closeIcon = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeIcon.setOnClickListener(this);
        // This must come after the image and input are looked up, because newCode writes to both.
        newCode();
    }

    /**
     * Draws a new code with each character tilted and a few lines across it; tapping the image
     * does the same.
     */
    private void newCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        code = sb.toString();
        // The bitmap is 240 by 80 pixels, with a 55-pixel cell per character. Character i starts
        // at x = 15 + 55i, so the fourth starts at 180, on baseline 58.
        Bitmap bitmap = Bitmap.createBitmap(240, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(52);
        for (int i = 0; i < code.length(); i++) {
            // Text colour channels stay below 150, keeping characters darker than the 238 grey
            // background. The noise lines below use channels up to 199.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            canvas.save();
            // The tilt ranges from -20 to 19 degrees about the cell's centre, x = 30 + 55i, y =
            // 40. save and restore confine the tilt to one character.
            canvas.rotate(random.nextInt(40) - 20, 30 + i * 55, 40);
            canvas.drawText(String.valueOf(code.charAt(i)), 15 + i * 55, 58, paint);
            canvas.restore();
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(240), random.nextInt(80), random.nextInt(240), random.nextInt(80), paint);
        }
        codeImage.setImageBitmap(bitmap);
        // The input is cleared so an old entry is never checked against a new code.
        codeInput.setText("");
    }

    @Override
    public void onClick(View v) {
        if (v == codeImage) {
            newCode();
        } else if (v == closeIcon) {
            // The dialog is dismissed before the listener runs, so the callback can open other UI.
            dismiss();
            if (listener != null) {
                listener.onCancelled();
            }
        } else if (v == confirmButton) {
            // The input is trimmed and compared case-insensitively, so ab3k matches AB3K.
            if (code.equalsIgnoreCase(codeInput.getText().toString().trim())) {
                dismiss();
                if (listener != null) {
                    listener.onVerified();
                }
            } else {
                ToastUtils.toastShow(mContext, "验证码错误，请重新输入");
                // A wrong entry replaces the code, so each attempt faces a fresh code.
                newCode();
            }
        }
    }
}
