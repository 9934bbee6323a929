/*
 * Lists held orders by title in a dialog and turns a tapped hold back into the current bill. The
 * three bill lists are held by reference and filled here, and the attached billing adapter is
 * notified afterwards so the bill on screen updates. Tapping a row loads that hold's lines,
 * refreshes the billing adapter, reports the title through RecyclerViewDataPassHold, deletes the
 * hold and closes the dialog. The delete icon only removes the hold and reloads the title list.
 */
package com.selrovik.tsssmartpos;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class AdapterHold extends RecyclerView.Adapter<AdapterHold.MyViewHolder> {

    private final Context context;
    /**
     * One entry per hold title; a title can cover several stored rows, which the reload below
     * collapses into one entry.
     */
    ArrayList<String> arrayTitles;
    /**
     * Filled in parallel by index, so entry i of the name, quantity and price lists together
     * describe one bill line.
     */
    private ArrayList<String> arrayBillName;
    private ArrayList<Double> arrayBillQuantity;
    private ArrayList<Double> arrayBillPrice;
    CashierBillingAdapter adapter;
    Dialog dialog;
    DataBase db;
    RecyclerViewDataPassHold recyclerViewDataPassHold;
    /**
     * Overwritten on every bind; the click listeners use the bind-time parameter instead, which
     * shadows this field.
     */
    int position;


    AdapterHold(Context con, ArrayList<String> _arrayTitle,
                ArrayList<String> arrBillName, ArrayList<Double> arrBillQuantity, ArrayList<Double> arrBillPrice,
                CashierBillingAdapter adapterCashierBilling, Dialog dialogCashierBilling, RecyclerViewDataPassHold _recyclerViewDataPassHold){

        context = con;
        arrayTitles = _arrayTitle;
        arrayBillName = arrBillName;
        arrayBillQuantity = arrBillQuantity;
        arrayBillPrice = arrBillPrice;
        adapter = adapterCashierBilling;
        dialog = dialogCashierBilling;
        db = new DataBase(con);


        //To pass data back to the parent class
        recyclerViewDataPassHold = _recyclerViewDataPassHold;


    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_hold_view, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        this.position = position;
        holder.name.setText(String.valueOf(arrayTitles.get(position)));

        //Setting action listener on the delete button
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes by the title captured when this row was bound.
                db.deleteASingleHOldOrder(arrayTitles.get(position));

                //Reload the remaining hold titles and refresh the list
                ReadDBagain();

                Toast.makeText(context, "Holded order deleted", Toast.LENGTH_SHORT).show();

            }

            private void ReadDBagain() {
                try{
                    Cursor cursor = db.readAllHoldTitles();
                    // With no rows left the list is still cleared before the refresh, so the last
                    // deleted title disappears from the dialog.
                    if (cursor.getCount() == 0){arrayTitles.clear(); Toast.makeText(context, "No order on hold!", Toast.LENGTH_SHORT).show();}
                    else{

                        arrayTitles.clear();

                        while (cursor.moveToNext()){

                            String title = cursor.getString(1);
                            // The title column repeats for each held line, so contains() keeps one
                            // entry per title, in the order the titles are first read.
                            if (!arrayTitles.contains(title)){
                                arrayTitles.add(title);
                            }
                        }

                    }
                    cursor.close();

                    // Refreshes the whole list, since a reload can change any number of rows.
                    notifyDataSetChanged();

                }catch (Exception e){ Toast.makeText(context, "Error read : "+e.getMessage(), Toast.LENGTH_LONG).show();}
            }
        });

        // The order of steps matters: the hold's lines must be read before the hold is deleted,
        // and the billing adapter is notified only after the lists are filled.
        holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Setting the values on the billing datasets which are then passed to attached adapter and later updated


                ReadDatabaseUsingTitle(arrayTitles.get(position));

                //Updating the attached billing adapter
                adapter.notifyDataSetChanged();


                //passing data back to the parent class using an interface
                recyclerViewDataPassHold.passHold(arrayTitles.get(position));


                //Delete the Data on hold once it is attached to original dataset for billing
                db.deleteASingleHOldOrder(arrayTitles.get(position));


                //Dismissing the dialog
                dialog.dismiss();
            }

            private void ReadDatabaseUsingTitle(String titleName) {

                try {

                    Cursor cursors = db.readHoldDataAgainstTitle(titleName);
                    // When the title has no rows the bill lists are left untouched, so the current
                    // bill survives; the later steps of the click still run.
                    if(cursors.getCount() == 0) { Toast.makeText(context, "No data!", Toast.LENGTH_SHORT).show();}
                    else { arrayBillName.clear(); arrayBillPrice.clear(); arrayBillQuantity.clear();
                        // Existing bill lines are replaced, not merged; all three lists were
                        // cleared together just before, which keeps their lengths equal.
                        while (cursors.moveToNext()){
                            // Columns 2, 3 and 4 hold name, quantity and price.
                            String name = cursors.getString(2);
                            double quantity = cursors.getDouble(3);
                            double price = cursors.getDouble(4);

                            arrayBillName.add(name); arrayBillQuantity.add(quantity); arrayBillPrice.add(price);

                        } }
                    cursors.close();

                }catch (Exception e){ Toast.makeText(context, "Error read : "+e.getMessage(), Toast.LENGTH_LONG).show();}
            }

        });

    }

    @Override
    public int getItemCount() {
        return arrayTitles.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView  name;
        ImageView delete;
        ConstraintLayout constraintLayout;

        public MyViewHolder( View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvAdpHoldTitle);
            delete = itemView.findViewById(R.id.ivAdpHoldDel);
            constraintLayout = itemView.findViewById(R.id.constHold);
        }
    }

    //Creating an inteface to enable passing the data from the adapter class back to the main activity class
    public interface RecyclerViewDataPassHold{
        /**
         * Implemented by the host screen; it receives the restored hold's title after the bill
         * lists are filled and before the hold is deleted.
         */
        void passHold(String title);

    }

}
