/*
 * Binds a list of CoinHistory records to rows showing the amount, a receive/send label, a state
 * and a date. getView reuses a recycled row when one is passed and looks up its four TextViews on
 * each call. It derives the state from the category and confirmation count, and the label and
 * colour from the sign of the amount. Item ids are simply list positions.
 */
package com.wallet.maybugs.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wallet.maybugs.R;
import com.wallet.maybugs.common.SharedPrefManager;
import com.wallet.maybugs.domain.CoinHistory;
import com.wallet.maybugs.util.MathUtils;

import java.util.List;

public class HistoryListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CoinHistory> data;
    private int layout;
    private final Resources mResource;
    private String coinNm;
    static String TAG = HistoryListAdapter.class.getSimpleName();
    String mUniqId;

    /**
     * Calls getInstance with the context before reading the id through the static getId.
     */
    public HistoryListAdapter(Context context, int layout, List<CoinHistory> data) {
        mResource = context.getResources();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
        this.layout = layout;
        SharedPrefManager.getInstance(context);
        mUniqId = SharedPrefManager.getId("bugs");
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

    @SuppressWarnings("ConstantConditions")
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a new row only when the list has none to recycle.
        if (convertView == null){
            convertView = inflater.inflate(layout, parent, false);
        }

        TextView mCoinName = convertView.findViewById(R.id.balance);
        TextView mAction = convertView.findViewById(R.id.action);
        TextView mState = convertView.findViewById(R.id.state);
        TextView mDate = convertView.findViewById(R.id.date);

        CoinHistory item = data.get(position);

        // For receive or send, more than 2 confirmations is complete: "3" shows complete, "2"
        // shows processing. Confirmations must be a numeric string for parseInt. A move is always
        // complete, and any other category shows blank.
        if (item.getCategory().matches("receive") || item.getCategory().matches("send")) {
            if(Integer.parseInt(item.getConfirmations()) > 2){
                mState.setText(mResource.getString(R.string.history_complete));
            }else {
                mState.setText(mResource.getString(R.string.history_processing));
            }
        } else if (item.getCategory().matches("move")) {
            mState.setText(mResource.getString(R.string.history_complete));
        } else {
            mState.setText("");
        }
        mState.setTextColor(Color.GRAY);

        // A positive amount is labelled receive in dark red; zero or negative is labelled send in
        // dark gray, so "-0.5" shows send.
        if (Double.parseDouble(item.getAmount()) > 0) {
            mAction.setText(mResource.getString(R.string.history_receive));
            //set color.
            mAction.setTextColor(mResource.getColor(R.color.text_dark_red));
        } else {
            mAction.setText(mResource.getString(R.string.history_send));
            mAction.setTextColor(mResource.getColor(R.color.text_dark_gray));
        }

        // Shows the amount string as stored, sign included.
        mCoinName.setText(item.getAmount());
        // Formats the raw time value through MathUtils.
        mDate.setText(MathUtils.converteLongToDate(item.getTime()));
        mDate.setTextColor(Color.GRAY);

        return convertView;
    }

    private static class ViewHolder {}

}
