package com.selrovik.tsssmartpos.subscriber;

/**
 * One sold item as CashierHome writes it under "Sales/<account>/<device>" in the cloud database.
 */
public class ModelSales {

    String name;
    double price, quantity;

    public ModelSales() {
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public double getQuantity() {
        return quantity;
    }

}
