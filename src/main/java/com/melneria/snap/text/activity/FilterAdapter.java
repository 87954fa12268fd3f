/*
 * Lists FILTER_NAMES by position, showing each as a padded TextView with its name. The item is the
 * name and the id is the position, so a tapped position matches createFilter's case of the same
 * number.
 */
package com.melneria.snap.text.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melneria.snap.text.FilterEffects;

/**
 * The filter galleries' adapter: the catalogue's filters in position order, each shown as its
 * name.
 */
public class FilterAdapter extends BaseAdapter {
    private final Context context;

    public FilterAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return FilterEffects.FILTER_NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        return FilterEffects.FILTER_NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is a TextView; otherwise it makes a new one.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Padding is in pixels, 16 on each side.
        textView.setPadding(16, 16, 16, 16);
        textView.setText(FilterEffects.FILTER_NAMES[position]);
        return textView;
    }
}
