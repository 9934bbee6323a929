/*
 * Shows one row per product in a history report: name, quantity, single price and total, with both
 * prices to two decimals and a " $" suffix. The four lists are read at the same index, so each
 * must be at least as long as the name list, which sets the row count.
 */
package com.selrovik.tsssmartpos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class AdapterProductHistoryReports extends RecyclerView.Adapter<AdapterProductHistoryReports.MyViewHolder> {

    Context context;
    int position;
    ArrayList<String> arrayHistProdName;
    ArrayList<Double> arrayHistProdQuantity;
    ArrayList<Double> arrayHistProdSinglePrice;
    ArrayList<Double> arrayHistProdTotalDayPrice;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvProdHis1, tvProdHis2, tvProdHis3, tvProdHis7;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvProdHis1 = itemView.findViewById(R.id.tvProdHis1);
            tvProdHis2 = itemView.findViewById(R.id.tvProdHis2);
            tvProdHis3 = itemView.findViewById(R.id.tvProdHis3);
            tvProdHis7 = itemView.findViewById(R.id.tvProdHis7);
        }
    }

    /**
     * Quantity comes before name in the parameter order, unlike the field order; swapping them at
     * a call site would not compile because the element types differ.
     */
    public AdapterProductHistoryReports(Context con, ArrayList<Double> arrayProdHistQuantity, ArrayList<String> arrayProdHistName, ArrayList<Double> arrayProdHistSinglePrice, ArrayList<Double> arrayProdHistDaysTotal) {
        context = con;
        arrayHistProdQuantity = arrayProdHistQuantity;
        arrayHistProdName = arrayProdHistName;
        arrayHistProdSinglePrice = arrayProdHistSinglePrice;
        arrayHistProdTotalDayPrice = arrayProdHistDaysTotal;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.adapter_product_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        this.position = position;

        holder.tvProdHis1.setText(""+arrayHistProdName.get(position));
        // Concatenating with "" shows the Double's default text, so a quantity of 2 appears as
        // "2.0".
        holder.tvProdHis2.setText(""+arrayHistProdQuantity.get(position));

        double totalPrice = arrayHistProdTotalDayPrice.get(position);
        // String.format uses the default locale, so 3.456 shows as "3.46 $", or with a comma as
        // the decimal separator in locales that use one.
        holder.tvProdHis3.setText(String.format("%.2f", arrayHistProdSinglePrice.get(position)) + " $");
        holder.tvProdHis7.setText(String.format("%.2f", totalPrice) + " $");

    }

    @Override
    public int getItemCount() {
        return arrayHistProdName.size();
    }

}
