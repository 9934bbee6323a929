/*
 * Shows the bill as rows, each with a name, a quantity and a line total of unit price times
 * quantity shown to two decimals. The three lists belong to the caller and are read by index, so
 * they must keep the same length and order. The plus, minus and delete buttons edit these lists in
 * place. They then report the change through RecyclerViewDataPass2 with the item name and "plus",
 * "minus" or "delete".
 */
package com.selrovik.tsssmartpos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CashierBillingAdapter  extends RecyclerView.Adapter<CashierBillingAdapter.MyViewHolder> {
    private final Context context;
    private ArrayList<String> arrayBillName;
    private ArrayList<Double> arrayBillQuantity;
    private ArrayList<Double> arrayBillPrice;
    int position;
    RecyclerViewDataPass2 recyclerViewDataPass2;


    /**
     * The lists themselves are kept, not copies, so edits made here are visible to the caller and
     * the other way round.
     */
    CashierBillingAdapter(Context context, ArrayList arrayBillName, ArrayList arrayBillQuantity, ArrayList arrayBillPrice, RecyclerViewDataPass2 lis) {
        this.context = context;
        this.arrayBillName = arrayBillName;
        this.arrayBillQuantity = arrayBillQuantity;
        this.arrayBillPrice = arrayBillPrice;
        recyclerViewDataPass2 = lis;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_view_cashier_billing, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        this.position = position;
        holder.name.setText(String.valueOf(arrayBillName.get(position)));
        holder.quantity.setText(String.valueOf(arrayBillQuantity.get(position)));
        // For example, price 12.5 and quantity 3 give 37.5, shown as "37.50". %.2f uses the
        // default locale, so some locales show a comma as the decimal mark.
        double d = arrayBillPrice.get(position)*arrayBillQuantity.get(position);
        holder.price.setText(String.format("%.2f",d));

        holder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new quantity is read back from the row's text, not the list, and one is
                // added: "2.0" becomes 3.0, and with price 12.5 the row shows 37.50.
                double v = Double.parseDouble(holder.quantity.getText().toString())+1;
                arrayBillQuantity.set(position,v);
                holder.quantity.setText(""+v);
                double lineTotal = v*arrayBillPrice.get(position);
                holder.price.setText(""+String.format("%.2f",lineTotal));
                recyclerViewDataPass2.pass2(arrayBillName.get(position),"plus");
            }
        });
        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity stops at 0 rather than going negative, and the row stays in the
                // list; the listener is still told "minus" at zero.
                double v = Double.parseDouble(holder.quantity.getText().toString())-1;
                if (v < 0){
                    v =0;
                }

                double lineTotal = v*arrayBillPrice.get(position);
                arrayBillQuantity.set(position,v);
                holder.quantity.setText(""+v);

                holder.price.setText(""+String.format("%.2f",lineTotal));
                recyclerViewDataPass2.pass2(arrayBillName.get(position),"minus");
            }
        });
        holder.deleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the row from all three lists at the position captured when this row was
                // bound, then redraws every row. The listener gets an empty name because the item
                // is gone. Any exception skips the callback without notice.
                try{
                    arrayBillName.remove(position);
                    arrayBillPrice.remove(position);
                    arrayBillQuantity.remove(position);
                    notifyDataSetChanged();
                    recyclerViewDataPass2.pass2("","delete");
                }catch (Exception e){

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayBillName.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name,quantity,price;
        ImageView plus,minus,deleteItem;

        public MyViewHolder(View itemView) {
            super(itemView);
            name  = itemView.findViewById(R.id.tvAdpBillName);
            quantity  = itemView.findViewById(R.id.tvAdpBillQuantity);
            price = itemView.findViewById(R.id.tvAdpBillPrice);
            plus = itemView.findViewById(R.id.ivPlus);
            minus = itemView.findViewById(R.id.ivMinus);
            deleteItem = itemView.findViewById(R.id.ivDeleteAnItem);
        }
    }
    /**
     * Callback to the owning screen; operation is one of "plus", "minus" or "delete".
     */
    public interface RecyclerViewDataPass2{
        void pass2(String itemName, String operation);    }
}
