/*
 * Offers a fixed 28 stickers, each drawn by a 64 by 64 ImageView whose drawable is found by name
 * at run time. Both the item and the id are the plain position, so a tap's position indexes the
 * stickers directly.
 */
package com.melneria.snap.text.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * The text dialog's sticker gallery: stickers_1 to stickers_28, in the order of the screens'
 * stickerIds, which a tap's position indexes.
 */
public class StickerAdapter extends BaseAdapter {
    private static final int STICKER_COUNT = 28;
    private final Context context;

    public StickerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return STICKER_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setLayoutParams(new Gallery.LayoutParams(64, 64));
        // Position 0 looks up stickers_1 and 27 looks up stickers_28. The name is resolved through
        // Resources.getIdentifier, which returns 0 when no drawable has that name.
        imageView.setImageResource(context.getResources().getIdentifier(
                "stickers_" + (position + 1), "drawable", context.getPackageName()));
        return imageView;
    }
}
