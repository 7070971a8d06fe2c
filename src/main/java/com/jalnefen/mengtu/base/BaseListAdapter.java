/*
 * Holds a list adapter's rows in one list and calls notifyDataSetChanged after each change through
 * it; the item id is simply the position. Subclasses supply getView, inflating with mInflater.
 * getList returns the live list itself, so edits made through it aren't shown until the next
 * notifying call.
 */
package com.jalnefen.mengtu.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context ctx;
    protected LayoutInflater mInflater;
    private List<T> list = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        ctx = context;
        mInflater = LayoutInflater.from(context);
    }

    public List<T> getList() {
        return list;
    }

    public void add(T item) {
        list.add(item);
        notifyDataSetChanged();
    }

    public void addAllToFirst(List<T> items) {
        // Items go in at the front in their own order: a list [c] with items [a, b] becomes [a, b,
        // c].
        list.addAll(0, items);
        notifyDataSetChanged();
    }

    public void removeAll() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
