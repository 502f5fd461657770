/*
 * Reads and writes address_book rows through one database handle opened in the constructor, and
 * maps each row to an AddressBook. Lookups that find no row return an empty AddressBook rather
 * than null. The positional reads assume the column order _id, name, address, create_date that
 * DBHelper creates. Writes report success as a boolean, taken from the affected row count or the
 * inserted row id.
 */
package com.wallet.maybugs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wallet.maybugs.domain.AddressBook;
import com.wallet.maybugs.util.Ti2Log;

import java.util.ArrayList;
import java.util.List;

public class DBHandler {

    private static final String TAG = DBHandler.class.getSimpleName();

    private DBHelper dbHelper;
    private SQLiteDatabase db;

    public static final String TABLE_NAME = "address_book";

    public DBHandler(Context context) {
        dbHelper = new DBHelper(context);
        // Opened once here and shared by every method; select replaces it with the readable
        // handle.
        db = dbHelper.getWritableDatabase();
    }

    public int allDelete() {
        // A null where clause removes every row; the return is how many rows were removed.
        return db.delete(TABLE_NAME, null,  null);
    }

    public AddressBook currentAddressBook() {
        // create_date is TEXT, so DESC compares the stored strings.
        String sql = "SELECT * FROM " + TABLE_NAME + " ORDER BY create_date DESC limit 1";
        Cursor cursor = db.rawQuery(sql, null);

        AddressBook addressBook = new AddressBook();

        // With no rows the loop never runs, and an AddressBook with default fields is returned.
        while (cursor.moveToNext()) {
            addressBook.setId(cursor.getInt(0));
            addressBook.setName(cursor.getString(1));
            addressBook.setAddress(cursor.getString(2));
            addressBook.setCreateDate(cursor.getString(3));
        }
        cursor.close();

        return addressBook;
    }

    public int delete(Integer id) {
        // Integer.toString unboxes id, so it must not be null; returns the count removed, which is
        // 0 when no row has that id.
        return db.delete(TABLE_NAME, "_id = ?", new String[] {Integer.toString(id)});
    }

    public boolean insertAddressBookDevice(AddressBook addressBook) {
        ContentValues values = new ContentValues();

        values.put("name", addressBook.getName());
        values.put("address", addressBook.getAddress());
        values.put("create_date", addressBook.getCreateDate());

        // insert yields the new row id, or -1 when it fails, for example when a NOT NULL column
        // gets null, so that case returns false.
        return db.insert(TABLE_NAME, null, values) > 0;
    }

    public List<AddressBook> select() {
        ArrayList<AddressBook> list = new ArrayList<>();

        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);

        while(cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String create_date = cursor.getString(cursor.getColumnIndex("create_date"));

            Ti2Log.e(TAG, "id:" + id + ", name:" + name + ", addr:" + address + ", date:" + create_date);

            AddressBook addressBook = new AddressBook();
            addressBook.setId(id);
            addressBook.setName(name);
            addressBook.setAddress(address);
            addressBook.setCreateDate(create_date);
            list.add(addressBook);
        }
        cursor.close();

        return list;
    }

    public AddressBook selectAddressBook(String address) {

        // Bound parameter; String.valueOf keeps a null address matching the text "null"
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE address = ?";
        Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(address)});

        AddressBook addressBook = new AddressBook();
        // Each matching row overwrites the fields, so with duplicate addresses the last row read
        // is returned.
        while (cursor.moveToNext()) {
            addressBook.setId(cursor.getInt(0));
            addressBook.setName(cursor.getString(1));
            addressBook.setAddress(cursor.getString(2));
            addressBook.setCreateDate(cursor.getString(3));
        }
        cursor.close();

        return addressBook;
    }

    public boolean updateAddressBookDevice(AddressBook addressBook) {
        ContentValues values = new ContentValues();
        String name = addressBook.getName();
        String address = addressBook.getAddress();
        String create_date = addressBook.getCreateDate();

        values.put("name", name);
        values.put("address", address);
        values.put("create_date", create_date);

        // Rows are matched by the object's own address, so the address written back is unchanged,
        // and true means at least one row matched.
        return db.update(TABLE_NAME, values, "address = ?", new String[] {addressBook.getAddress()}) > 0;
    }

    public boolean updateDisconnected() {
        ContentValues values = new ContentValues();

        values.put("connected", 0);

        return db.update("AddressBook_device", values, null, null) > 0;
    }

}
