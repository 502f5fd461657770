/*
 * Shows the saved wallet addresses from a local database in a list. The user can add a named
 * address, delete one after a two-button confirmation, or pick one to return to the caller.
 * onCreate loads the rows with DBHandler.select into addressBooks and wraps them in a
 * SaveAddressListAdapter. After each successful insert or delete, the rows are selected again and
 * a new adapter is set. A tap finishes with code 0x14 and the chosen address under
 * "RESULT_STRING", while the toolbar back arrow finishes with 0x13. deleteId carries the row
 * picked by a long press to the dialog's right button.
 */
package com.wallet.maybugs.coin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wallet.maybugs.R;
import com.wallet.maybugs.adapter.SaveAddressListAdapter;
import com.wallet.maybugs.db.DBHandler;
import com.wallet.maybugs.dialog.CustomOneBtnDialog;
import com.wallet.maybugs.dialog.CustomTwoBtnDialog;
import com.wallet.maybugs.domain.AddressBook;
import com.wallet.maybugs.util.DeviceUtils;
import com.wallet.maybugs.util.LocaleHelper;
import com.wallet.maybugs.util.Ti2Log;

import java.util.List;

public class AddressBookActivity extends AppCompatActivity {
    private static final String TAG = AddressBookActivity.class.getSimpleName();
    @BindView(R.id.name)
    public EditText name;
    @BindView(R.id.coinWalletAddress)
    public EditText coinWalletAddress;
    @BindView(R.id.progress_loader)
    ProgressBar bar;
    @BindView(R.id.my_toolbar)
    Toolbar toolbar;

    SaveAddressListAdapter adapter;
    ListView listview;

    private DBHandler dbHandler;
    List<AddressBook> addressBooks;
    public Intent intent;
    public String coinAddress;
    private CustomTwoBtnDialog mCustomDialog;
    private CustomOneBtnDialog mCustomOneDialog;
    /**
     * These private constants hide Activity's RESULT_CANCELED and RESULT_OK inside this class, so
     * a caller reading the result sees 0x13 and 0x14, not the platform values.
     */
    private static final int RESULT_CANCELED = 0x13;
    private static final int RESULT_OK = 0x14;
    /**
     * Id of the row picked by the last long press; rightListener reads it, and it is reset to 0
     * only after a delete that removes a row.
     */
    int deleteId = 0;

    /**
     * Hides the soft keyboard attached to the given field's window; the flag 0 adds no extra hide
     * conditions.
     */
    private void hideKeyBoard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Wraps the incoming context in one set to the language LocaleHelper reports, so this screen's
     * strings load in that locale.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.updateBaseContextLocale(newBase, LocaleHelper.attachBaseContext(newBase).getLanguage()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Ti2Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        ButterKnife.bind(this);
        // Kept in a field because the back arrow returns this same Intent with the cancel code.
        intent = getIntent();
        bar.setVisibility(View.GONE);
        // Tints the back arrow white; SRC_ATOP keeps the icon's shape and replaces only its
        // colour.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED, intent);
                finish();
                overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
            }
        });

        dbHandler = new DBHandler(this);
        // Prefills the address field from the "coinAddress" extra; when the extra is absent the
        // value is null and the field shows empty text.
        coinAddress = intent.getStringExtra("coinAddress");
        coinWalletAddress.setText(coinAddress);

        addressBooks = dbHandler.select();

        for (AddressBook a : addressBooks)
            Ti2Log.e(TAG, "here:" + a);

        //리스트뷰 생성
        listview = findViewById(R.id.address_book_listview);
        adapter = new SaveAddressListAdapter(this, R.layout.save_address_listview, addressBooks);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                AddressBook addressBook = (AddressBook) adapter.getItem(position);

                // Replaces the stored intent, so the result carries only "RESULT_STRING" with the
                // tapped row's address; the SendActivity component is set, but this code never
                // starts it.
                intent = new Intent(getApplicationContext(), SendActivity.class);
                intent.putExtra("RESULT_STRING", addressBook.getAddress());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AddressBook addressBook = (AddressBook) adapter.getItem(position);
                Ti2Log.i(TAG, "onItemClick:" + addressBook.getId());
                // Only the id is kept; the dialog's right button reads it later, by which time the
                // list may have been rebuilt.
                deleteId = addressBook.getId();

                mCustomDialog = new CustomTwoBtnDialog(AddressBookActivity.this, getString(R.string.confirm_delete),
                        leftListener, rightListener);
                mCustomDialog.show();
                // Returning true consumes the long press, so the plain item click does not also
                // fire.
                return true;
            }
        });

    }

    private View.OnClickListener leftListener = new View.OnClickListener() {
        public void onClick(View v) {
            mCustomDialog.dismiss();
        }
    };

    private View.OnClickListener oneBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCustomOneDialog.dismiss();
        }
    };

    private View.OnClickListener rightListener = new View.OnClickListener() {
        public void onClick(View v) {
            // delete returns a count of removed rows, and the list is rebuilt only when it is
            // above 0; otherwise the dialog just closes and deleteId keeps its value.
            if (dbHandler.delete(deleteId) > 0) {
                deleteId = 0;
                // clear empties the list the old adapter holds before addressBooks is pointed at
                // the fresh rows from select.
                addressBooks.clear();
                addressBooks = dbHandler.select();
                adapter = new SaveAddressListAdapter(AddressBookActivity.this, R.layout.save_address_listview, addressBooks);
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            mCustomDialog.dismiss();
        }
    };

    @OnClick(R.id.submit)
    public void onViewClicked(View view) {
        // matches("") is true only for an empty string, so a name made only of spaces passes this
        // check.
        if (name.getText().toString().matches("")) {
            mCustomOneDialog = new CustomOneBtnDialog(this,
                    getString(R.string.required_wallet_target_name),
                    oneBtnListener);
            mCustomOneDialog.show();
            return;
        }

        if (coinWalletAddress.getText().toString().matches("")) {
            mCustomOneDialog = new CustomOneBtnDialog(this,
                    getString(R.string.required_wallet_address),
                    oneBtnListener);
            mCustomOneDialog.show();
            return;
        }


        AddressBook addressBook = new AddressBook();
        addressBook.setName(name.getText().toString());
        addressBook.setAddress(coinWalletAddress.getText().toString());
        addressBook.setCreateDate(DeviceUtils.getCurrentDate());

        // The list refreshes only when insertAddressBookDevice reports success; the fields are
        // cleared and the keyboard hidden either way.
        if(dbHandler.insertAddressBookDevice(addressBook)){
            // The click handler already runs on the UI thread, so runOnUiThread runs this block at
            // once rather than queueing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addressBooks.clear();
                    addressBooks = dbHandler.select();
                    adapter = new SaveAddressListAdapter(AddressBookActivity.this, R.layout.save_address_listview, addressBooks);
                    listview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            });
        }
        name.setText("");
        coinWalletAddress.setText("");
        hideKeyBoard(name);
        hideKeyBoard(coinWalletAddress);
    }
}
