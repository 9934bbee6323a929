/*
 * Binds product inventory rows from five parallel lists that are indexed by row position: name,
 * category, price, barcode and count. The row count comes from the names list, so each list read
 * during binding must be at least as long. The count is formatted to three decimals and coloured
 * by value.
 */
package com.selrovik.tsssmartpos.subscriber;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrovik.tsssmartpos.R;

import java.util.ArrayList;

public class AdapterSubProdInventory extends RecyclerView.Adapter<AdapterSubProdInventory.MyViewHolder> {

    int position;

    private final Context context;
    ArrayList<String> arrayProdNames;
    ArrayList<String> arrayProdCatogoryNames;
    ArrayList<Double> arrayProdPrice;
    ArrayList<String> arrayProdBarCode;
    ArrayList<Double> arrayProdCount;

    /**
     * Keeps references to the caller's lists rather than copies, so changes appear once the caller
     * notifies the adapter.
     */
    AdapterSubProdInventory(Context context, ArrayList arrayProdNames, ArrayList arrayProdCatogoryNames,
                            ArrayList arrayProdPrice, ArrayList arrayProdBarCode,ArrayList arrayProdCount){
        this.context = context;
        this.arrayProdNames = arrayProdNames;
        this.arrayProdCatogoryNames = arrayProdCatogoryNames;
        this.arrayProdPrice = arrayProdPrice;
        this.arrayProdBarCode = arrayProdBarCode;
        this.arrayProdCount = arrayProdCount;
    }


    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_products_subinventory,parent,false);

        return new MyViewHolder(view);
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        this.position=position;
        holder.name.setText(String.valueOf(arrayProdNames.get(position)));
        holder.cat.setText(String.valueOf(arrayProdCatogoryNames.get(position)));
        // Price uses Double's default text form, so 3.0 shows as 3.0 and 12.25 shows as 12.25,
        // unlike the fixed-decimal count.
        holder.price.setText(String.valueOf(arrayProdPrice.get(position)));
        // Unboxes the Double, so a null count throws NullPointerException.
        double count = arrayProdCount.get(position);
        // Counts below 1, including zero and negative counts, are shown in red; a reused row gets
        // its normal colour back.
        if (count < 1){
            holder.tvCount.setTextColor(Color.RED);
        } else {
            holder.tvCount.setTextColor(holder.cat.getTextColors());
        }
        // Formats with the default locale, so 2.5 shows as 2.500, or as 2,500 where the decimal
        // separator is a comma.
        holder.tvCount.setText(""+String.format("%.3f",count));
    }

    @Override
    public int getItemCount() {
        // The names list alone sets the row count.
        return arrayProdNames.size();
    }



    /**
     * Finds the four text views once per inflated row for reuse on later binds.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name,cat,price,tvCount;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            price=itemView.findViewById(R.id.tvAdpSubProdPrice);
            name=itemView.findViewById(R.id.tvAdpSubProdName);
            cat=itemView.findViewById(R.id.tvAdpSubProdCat);
            tvCount=itemView.findViewById(R.id.tvAdpSubProdQty);

        }
    }

}
