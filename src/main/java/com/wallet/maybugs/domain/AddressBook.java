/*
 * Plain holder for one saved address book entry: a numeric id, the name and the coin wallet
 * address a person typed, and a creation date kept as text. AddressBookTest saves entries through
 * the screen and reads them back with DBHandler.select.
 */
package com.wallet.maybugs.domain;

public class AddressBook {
    private int id;
    private String name;
    private String address;
    private String createDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
