/*
 * Shows the cashier's product grid from four parallel lists (names, prices, images and stock
 * counts) and passes a chosen product to the cashier screen. Tapping a row opens a quantity
 * dialog. A valid quantity goes out through RecyclerViewDataPass3.pass3 with that row's name and
 * price and an empty serial. The Filter narrows rows by a case-insensitive name search over
 * snapshot copies taken in the constructor. It rewrites the caller's four lists in place by index,
 * so each row keeps its own price, image and count.
 */
package com.selrovik.tsssmartpos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CashierProductAdapter extends RecyclerView.Adapter<CashierProductAdapter.MyViewHolder> implements Filterable {
    private final Context context;
   private ArrayList<Integer> arrayProductsCounts;
    ArrayList<Double> arrayProductsPrices;
    ArrayList<String> arrayProductsNames;
    ArrayList<Bitmap> arrayProductsImages;
    // The lists as given, which every query filters, so clearing a query brings all rows back.
    private final ArrayList<String> arrayProductsNamesAll;
    private final ArrayList<Double> arrayProductsPricesAll;
    private final ArrayList<Bitmap> arrayProductsImagesAll;
    private final ArrayList<Integer> arrayProductsCountsAll;
    DataBase db;
    int position;

    RecyclerViewDataPass3 recyclerViewDataPass3;
    Activity activity;

    /**
     * Keeps the caller's lists themselves, not copies, so filtering later clears and refills those
     * same lists. The four snapshots are taken here, once, so they hold the rows as first given,
     * and later changes the caller makes to its lists never reach the filter. All four lists must
     * have the same length and order, since each row reads the same index from every one.
     */
    CashierProductAdapter(Context context, Activity activity,
                          ArrayList arrayProductsNames,
                          ArrayList arrayProductsPrices,
                          ArrayList arrayProductsImages,
                          RecyclerViewDataPass3 recyclerViewDataPass3,
                          ArrayList arrayProductsCounts){
        this.context=context;
        this.activity=activity;
        this.arrayProductsNames=arrayProductsNames;
        this.arrayProductsPrices=arrayProductsPrices;
        this.arrayProductsImages=arrayProductsImages;
        this.recyclerViewDataPass3 = recyclerViewDataPass3;
        this.arrayProductsCounts=arrayProductsCounts;
        arrayProductsNamesAll = new ArrayList<>(this.arrayProductsNames);
        arrayProductsPricesAll = new ArrayList<>(this.arrayProductsPrices);
        arrayProductsImagesAll = new ArrayList<>(this.arrayProductsImages);
        arrayProductsCountsAll = new ArrayList<>(this.arrayProductsCounts);
        db = new DataBase(context);

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_view_cashier_product, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        this.position =position;

        holder.tvName.setText(String.valueOf(arrayProductsNames.get(position)));
        // "%.2f" keeps two decimals, so 12.5 shows as 12.50 and 3.456 as 3.46, with the decimal
        // mark of the device's default locale.
        holder.tvprice.setText(String.format("%.2f", arrayProductsPrices.get(position)));
        // A count below 1, meaning zero or negative stock, paints the name and price red; the row
        // still gets its click listener, so it can be sold.
        if (arrayProductsCounts.get(position)<1){
            holder.tvName.setTextColor(Color.RED);
            holder.tvprice.setTextColor(Color.RED);
        }else{
            // A reused row gets its normal colour back.
            holder.tvName.setTextColor(holder.textColors);
            holder.tvprice.setTextColor(holder.textColors);
        }
        holder.image.setImageBitmap(arrayProductsImages.get(position));

        // The listener captures the position from this bind, and every rebind of the holder
        // replaces it, so a tap refers to the row as last bound.
        holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_prod_click);
                dialog.setTitle("Select Product");
                Button btnDialog = dialog.findViewById(R.id.btnDialog);
                Button btnDialogCancel = dialog.findViewById(R.id.btnDialogCancel);
                final EditText etCashierGetQuantity = dialog.findViewById(R.id.etCashierGetQuantity);

                try {
                    // Closes any open keyboard before the dialog appears; an exception here is
                    // dropped so the dialog still opens.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etCashierGetQuantity.getApplicationWindowToken(), 0);
                }catch (Exception e){}
                btnDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String getQuantity = etCashierGetQuantity.getText().toString();
                        // Empty text shows a toast and leaves the dialog open for another try.
                        if (getQuantity.equals("")){
                            Toast.makeText(context, "Please enter quantity!", Toast.LENGTH_SHORT).show();
                        }else{
                            double quantity;
                            try {
                                // "2.5" gives 2.5, while "." throws and is handled below.
                                quantity = Double.parseDouble(getQuantity);
                            }catch (NumberFormatException e){
                                // A lone decimal point is no quantity.
                                Toast.makeText(context, "Please enter quantity!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Only a parsed quantity reaches the callback. The price is the stored
                            // double, not the formatted text, and the serial is always "" from
                            // this grid.
                            recyclerViewDataPass3.pass3(arrayProductsNames.get(position),quantity,arrayProductsPrices.get(position),"");
                            dialog.dismiss();
                            // Redraws every row from the current lists once the dialog is gone.
                            CashierProductAdapter.this.notifyDataSetChanged();
                        }


                    }
                });
                btnDialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        // The name list sets the row count, so the price, image and count lists must stay the same
        // length; publishResults keeps all four in step.
        return arrayProductsNames.size();
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvprice;
        ColorStateList textColors;
        ImageView image;
        ConstraintLayout constraintLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvAdpProductCashName);
            // Taken from the freshly inflated layout, before any bind can turn the text red, so
            // onBindViewHolder can restore this colour on reused rows.
            textColors = tvName.getTextColors();
            tvprice= itemView.findViewById(R.id.tvAdpProductCashPrice);
            image = itemView.findViewById(R.id.ivAdpProductCashImage);
            constraintLayout = itemView.findViewById(R.id.constProdAdp);

        }
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the main thread, so
     * only publishResults touches the lists the RecyclerView reads.
     */
    Filter filter =new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // The positions of the matching rows in the lists as given.
            List<Integer> matchingPositions = new ArrayList<>();

            if (charSequence.toString().isEmpty()){
                for (int i = 0; i < arrayProductsNamesAll.size(); i++) matchingPositions.add(i);
            }else{
                for (int i = 0; i < arrayProductsNamesAll.size(); i++){
                    // Both sides are lowercased: with snapshot names [Tea, Cola, Coffee], the
                    // query "co" keeps positions [1, 2].
                    if (arrayProductsNamesAll.get(i).toLowerCase().contains(charSequence.toString().toLowerCase())){
                        matchingPositions.add(i);
                    }
                }
            }


            List<String> caseSensitiveMatches = new ArrayList<>();

            if (charSequence.toString().isEmpty()){
                caseSensitiveMatches.addAll(arrayProductsNamesAll);
            }else{
                for (String name : arrayProductsNamesAll){
                    if (name.contains(charSequence.toString())){
                        caseSensitiveMatches.add(name);
                    }
                }
            }


            FilterResults filterResults = new FilterResults();
            filterResults.values = matchingPositions;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Names, prices, images and counts are filtered together, row by row.
            arrayProductsNames.clear();
            arrayProductsPrices.clear();
            arrayProductsImages.clear();
            arrayProductsCounts.clear();
            // Each kept position copies one entry from every snapshot, so positions [1, 2] give
            // names [Cola, Coffee] with their own prices, images and counts.
            for (int i : (List<Integer>) filterResults.values){
                arrayProductsNames.add(arrayProductsNamesAll.get(i));
                arrayProductsPrices.add(arrayProductsPricesAll.get(i));
                arrayProductsImages.add(arrayProductsImagesAll.get(i));
                arrayProductsCounts.add(arrayProductsCountsAll.get(i));
            }
            // Row count and order can both change, so the whole list is redrawn.
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return filter;

    }


    /**
     * Callback to the screen that builds the sale: product name, the quantity the cashier typed,
     * unit price and a serial string.
     */
    public interface RecyclerViewDataPass3{
        void pass3(String getName,double getQty,double getPrice,String serial);
    }

}
