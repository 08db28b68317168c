/*
 * Generic BaseAdapter that inflates one layout for each new row, keeps a ViewHolder in the row
 * view's tag and passes every row to the subclass's convert together with its item. Callers
 * replace the whole list through setData or setItems, which triggers a redraw. Count, item and id
 * all come from the current list, and the position doubles as the id.
 */
package com.eltator.gamesdk.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one item layout: each row gets a ViewHolder and the subclass fills it in
 * convert.
 */
public abstract class ListAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final int mLayoutId;
    private List<T> mDatas = new ArrayList<>();

    public ListAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T item, int position, View rootView);

    /**
     * Replaces the rows; null empties the list.
     */
    public void setData(List<T> datas) {
        // The caller's list is stored by reference, so later changes to it show only after another
        // setData or notifyDataSetChanged.
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        setData(items);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so inflation and view lookup
        // happen only for new rows.
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself; parent is passed so
            // the root's layout params apply.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position, convertView);
        return convertView;
    }
}
