package com.melneria.snap.text.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.melneria.snap.text.R;

/**
 * The camera screen's grid gallery: the 14 collage modes in gridMode order, each shown by the
 * overlay the camera screen sets for it (the square frame's mask for the single square shot).
 */
public class GridAdapter extends BaseAdapter {
    private final Context context;
    private final int[] overlayIds = {R.drawable.grid_blank, R.drawable.rect_1_1, R.drawable.rect_2_1,
            R.drawable.rect_3_1, R.drawable.rect_4_1, R.drawable.rect_5_1, R.drawable.rect_6_1,
            R.drawable.mask, R.drawable.sqr_1_1, R.drawable.sqr_2_1, R.drawable.sqr_3_1,
            R.drawable.sqr_4_1, R.drawable.sqr_5_1, R.drawable.sqr_6_1};

    public GridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return overlayIds.length;
    }

    @Override
    public Object getItem(int position) {
        return overlayIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setLayoutParams(new Gallery.LayoutParams(96, 96));
        imageView.setImageResource(overlayIds[position]);
        return imageView;
    }
}
