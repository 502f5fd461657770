/*
 * Feeds a spinner from a fixed array of ItemSpinnable values, with one row per element, and reuses
 * a recycled row view when the spinner passes one in. Each getView call fills the row from
 * scratch, so a reused row carries no old icon, text, colour or subtitle visibility over.
 */
package com.wallet.maybugs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wallet.maybugs.R;

/**
 * Spinner rows showing an item's icon, title and, when not null, subtitle. Position i is items[i].
 */
public class IconSpinnerAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ItemSpinnable[] items;
    private final int textColor;

    public IconSpinnerAdapter(Context context, ItemSpinnable[] items, int textColor) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.textColor = textColor;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index; nothing here changes the array, so an index keeps naming the
        // same item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is given; passing false leaves
        // attaching the row to the spinner.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_spinner, parent, false);
        }
        ItemSpinnable item = items[position];
        ((ImageView) convertView.findViewById(R.id.spinner_icon)).setImageDrawable(item.getIconDrawable());
        TextView title = convertView.findViewById(R.id.spinner_title);
        title.setText(item.getTitle());
        title.setTextColor(textColor);
        TextView subtitle = convertView.findViewById(R.id.spinner_subtitle);
        subtitle.setText(item.getSubtitle());
        subtitle.setTextColor(textColor);
        // Visibility is set on every call rather than only at inflation, so a recycled row that
        // once showed a subtitle hides it for an item whose subtitle is null.
        subtitle.setVisibility(item.getSubtitle() == null ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
