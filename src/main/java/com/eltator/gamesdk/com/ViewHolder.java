package com.eltator.gamesdk.com;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One list row: finds its child views by id once and sets their text, colour, image and clicks.
 */
public class ViewHolder {
    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View convertView) {
        mConvertView = convertView;
    }

    /**
     * Each id is found once and then served from the cache. An id not in this row returns null,
     * and that null is looked up again on every call.
     */
    private View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    /**
     * The id must belong to a TextView in this row, or the cast throws ClassCastException.
     */
    public void setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
    }

    /**
     * @param colorResId a colour resource id, not a colour value
     */
    public void setTextColor(int viewId, int colorResId) {
        ((TextView) getView(viewId)).setTextColor(mConvertView.getResources().getColor(colorResId));
    }

    /**
     * The id must belong to an ImageView in this row, or the cast throws.
     */
    public void setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
