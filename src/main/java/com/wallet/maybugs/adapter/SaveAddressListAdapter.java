/*
 * Binds saved address-book entries to list rows showing name, address and creation date. getView
 * reuses a recycled row when the list passes one and looks up the three TextViews on each call.
 * List positions double as item ids, and getItem returns the element uncast.
 */
package com.wallet.maybugs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wallet.maybugs.R;
import com.wallet.maybugs.domain.AddressBook;

import java.util.List;

public class SaveAddressListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Raw List: getView casts each element to AddressBook, so any other element type throws
     * ClassCastException when its row is drawn.
     */
    private List data;
    private int layout;
    Context context;


    public SaveAddressListAdapter(Context context, int layout, List data) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
        this.layout = layout;
    }

    @Override
    public int getCount(){
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates from the layout id given to the constructor only when no recycled row exists.
        if (convertView == null){
            convertView = inflater.inflate(layout, parent, false);
        }

        TextView mAddressName = convertView.findViewById(R.id.address_name);
        TextView mAddressText = convertView.findViewById(R.id.address_text);
        TextView mDate = convertView.findViewById(R.id.date);

        AddressBook item = (AddressBook)data.get(position);
        mAddressName.setText(item.getName());
        mAddressText.setText(item.getAddress());
        // Shows the creation date string as stored, with no formatting applied.
        mDate.setText(item.getCreateDate());

        return convertView;
    }

    private static class ViewHolder {}
}
