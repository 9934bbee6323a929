package com.selrovik.tsssmartpos;

/**
 * One granted subscription as stored under "Subscriptions" in the cloud database, read back with
 * getValue(ModelSubscriptions.class).
 */
public class ModelSubscriptions {

    String id, email, pack, expiry, name, date, deviceName;

    public ModelSubscriptions() {
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getPack() {
        return pack;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getDeviceName() {
        return deviceName;
    }

}
