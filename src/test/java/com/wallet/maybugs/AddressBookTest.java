/*
 * Drives the address book screen under Robolectric against the server that AppTest starts. One
 * test saves an entry, checks that it is listed and that the name field is cleared, then taps it
 * and feeds the book's result back into the send screen, whose address field must then hold it.
 * The other test checks that each empty field brings its own warning, that declining a long-press
 * delete keeps both entries while accepting it removes the first, and that an entry with no fields
 * set is refused.
 */
package com.wallet.maybugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.wallet.maybugs.coin.activity.AddressBookActivity;
import com.wallet.maybugs.coin.activity.SendActivity;
import com.wallet.maybugs.db.DBHandler;
import com.wallet.maybugs.domain.AddressBook;
import com.wallet.maybugs.start.Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class AddressBookTest extends AppTest {

    /**
     * Saves one entry the way a person would; the submit tap waits for the main thread to go idle.
     */
    private static void save(AddressBookActivity book, String name, String address) {
        type(book, R.id.name, name);
        type(book, R.id.coinWalletAddress, address);
        tap(book, R.id.submit);
    }

    private static ListView list(AddressBookActivity book) {
        ListView list = book.findViewById(R.id.address_book_listview);
        // Robolectric does not lay out list rows by itself; populating them lets getChildAt return
        // row views.
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void aSavedAddressIsListedAndATapReturnsItToSend() {
        signIn("1234", "0000");
        SendActivity send = open(SendActivity.class);
        tap(send, R.id.addressBook);
        // Send opens the book for a result, so the test takes that intent and opens the book
        // itself, keeping the intent to return the result later.
        ShadowActivity.IntentForResult started = shadowOf(send).getNextStartedActivityForResult();
        AddressBookActivity book = Device.open(started.intent);
        save(book, "Alice", "1AliceAddress");
        ListView list = list(book);
        assertEquals(1, list.getCount());
        assertEquals("Alice", ((TextView) list.getChildAt(0).findViewById(R.id.address_name)).getText().toString());
        assertEquals("1AliceAddress", ((TextView) list.getChildAt(0).findViewById(R.id.address_text)).getText().toString());
        assertEquals("", text(book, R.id.name));

        list.performItemClick(list.getChildAt(0), 0, 0);
        // Robolectric does not carry results between activities; this hands the book's result code
        // and intent to send, as onActivityResult would receive them.
        shadowOf(send).receiveResult(started.intent, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        assertEquals("1AliceAddress", text(send, R.id.coinWalletAddress));
    }

    @Test
    public void bothFieldsAreRequiredAndALongPressAsksBeforeDeleting() {
        AddressBookActivity book = Device.open(new Intent(Device.app(), AddressBookActivity.class));
        type(book, R.id.coinWalletAddress, "1Address");
        // With only the address filled, the name warning shows; its single button closes it.
        answer(tapForDialog(book, R.id.submit), string(R.string.required_wallet_target_name), R.id.dialog_ok);
        type(book, R.id.name, "Bob");
        type(book, R.id.coinWalletAddress, "");
        answer(tapForDialog(book, R.id.submit), string(R.string.required_wallet_address), R.id.dialog_ok);
        save(book, "Bob", "1BobAddress");
        save(book, "Carol", "1CarolAddress");

        ListView list = list(book);
        // The long press is sent through the listener directly rather than as a touch.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // The left button declines, so both saved entries remain.
        answer(ShadowDialog.getLatestDialog(), string(R.string.confirm_delete), R.id.dialog_left);
        assertEquals(2, new DBHandler(book).select().size());
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // The right button deletes row 0, Bob, which leaves only Carol.
        answer(ShadowDialog.getLatestDialog(), string(R.string.confirm_delete), R.id.dialog_right);
        assertEquals(1, list(book).getCount());
        AddressBook left = new DBHandler(book).select().get(0);
        assertEquals("Carol", left.getName());
        // An AddressBook with no fields set is refused by the database handler.
        assertFalse(new DBHandler(book).insertAddressBookDevice(new AddressBook()));
    }
}
