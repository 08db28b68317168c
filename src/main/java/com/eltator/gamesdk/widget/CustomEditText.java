/*
 * The clear icon occupies the right compound-drawable slot and is recomputed from focus and text
 * on every text or focus change. A touch release inside the icon's area is handled here instead of
 * being passed to EditText.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Input with a clear icon at its right end, shown while it has focus and text; tapping the icon
 * empties the field and tells the DeleteTextListener.
 */
public class CustomEditText extends EditText {
    private Drawable clearIcon;
    private DeleteTextListener deleteTextListener;

    public interface DeleteTextListener {
        void onDeleteText();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        // setCompoundDrawables draws with the drawable's own bounds, so the icon is set to a
        // square of the text size, for example 42×42 px for a 42 px text size; with no bounds set
        // it would draw at zero size.
        clearIcon.setBounds(0, 0, size, size);
        updateClearIcon();
    }

    public void setDeleteTextListern(DeleteTextListener listener) {
        deleteTextListener = listener;
    }

    private void updateClearIcon() {
        // Runs from the super constructor too, before the icon exists.
        if (clearIcon == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isFocused() && !TextUtils.isEmpty(getText());
        // The left, top and bottom drawables are passed back unchanged, so only the right slot
        // toggles.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearIcon : null, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area runs from the view width minus the right padding minus the icon width (for
        // example 600 - 20 - 42 = 538 px) to the right edge. It counts only while the icon is
        // shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            // Clearing the text fires onTextChanged, which hides the icon again.
            setText("");
            if (deleteTextListener != null) {
                deleteTextListener.onDeleteText();
            }
            // Returning true consumes the release, so EditText's own touch handling does not also
            // run for it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
