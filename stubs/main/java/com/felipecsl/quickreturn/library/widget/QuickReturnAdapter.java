/*
 * Small replacement for the QuickReturn library's QuickReturnAdapter: it shows the wrapped
 * adapter's rows and passes the wrapped adapter's data changes on to the list.
 */
package com.felipecsl.quickreturn.library.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Forwards only the count, items, ids, views and change notices; view types, stable ids and
 * enabled rows keep BaseAdapter's defaults.
 */
public class QuickReturnAdapter extends BaseAdapter {
    private final ListAdapter wrapped;

    public QuickReturnAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return wrapped.getView(position, convertView, parent);
    }
}
