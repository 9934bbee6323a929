package com.selrovik.tsssmartpos;

/**
 * One package request as MainHome writes it under "Requests/<device id>" in the cloud database.
 */
public class ModelOwnerRequests {

    String name, email, pack, id, contact, deviceName;

    public ModelOwnerRequests() {
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPack() {
        return pack;
    }

    public String getId() {
        return id;
    }

    public String getContact() {
        return contact;
    }

    public String getDeviceName() {
        return deviceName;
    }

}
