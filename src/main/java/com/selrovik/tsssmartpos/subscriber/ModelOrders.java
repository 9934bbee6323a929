/*
 * Holds one paid order's number, customer name, date, time, time stamp, user and three amounts as
 * package-visible fields read through getters. Nothing in the class sets them, so values come from
 * same-package code or field mapping.
 */
package com.selrovik.tsssmartpos.subscriber;

/**
 * One paid order as CashierHome writes it under "Data/<account>/<device>" in the cloud database.
 */
public class ModelOrders {

    int orderId;
    String name, date, time, timeStamp, user;
    /**
     * The amounts are doubles, so subtotal, discount and total keep their fractions as stored,
     * unrounded.
     */
    double subtotal, discount, total;

    public ModelOrders() {
    }

    public int getOrderId() {
        return orderId;
    }

    public String getName() {
        return name;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public double getDiscount() {
        return discount;
    }

    public double getTotal() {
        return total;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getUser() {
        return user;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

}
