/*
 * Shows categories as rows of a name and an image, and reports a tapped category's name to the
 * owner through RecyclerViewDataPass, with -1 for the item id and for the bundle status. The name
 * and image lists belong to the caller and run in parallel by index. The constructor copies both
 * so the text filter can rebuild the visible rows from the full set. Filtering is a
 * case-insensitive substring match on names. Publishing rewrites the caller's lists in place, so
 * the caller also sees the filtered contents.
 */
package com.selrovik.tsssmartpos;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CashierCatAdapter extends RecyclerView.Adapter<CashierCatAdapter.MyViewHolder> implements Filterable {
    DataBase db;
    private final Context context;
    private ArrayList<String> arrayName;
    private ArrayList<Bitmap> arrayImage;
    // The lists as given, which every query filters, so clearing a query brings all rows back.
    private final ArrayList<String> arrayNameAll;
    private final ArrayList<Bitmap> arrayImageAll;
    int position;
    RecyclerViewDataPass recyclerViewDataPass;
    Activity activity;
    /**
     * arrayName and arrayImage must have the same length, because each row reads both at one index
     * and filtering copies them by index.
     */
    CashierCatAdapter(Context context, Activity activity, ArrayList arrayName, ArrayList arrayImage,RecyclerViewDataPass lis) {
        this.context = context;
        this.activity = activity;
        this.arrayName = arrayName;
        this.arrayImage = arrayImage;
        arrayNameAll = new ArrayList<>(this.arrayName);
        arrayImageAll = new ArrayList<>(this.arrayImage);
        recyclerViewDataPass = lis;
        // Opened once for this adapter from the given context.
        db = new DataBase(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_view_cashier_cat, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        this.position = position;
        holder.name.setText(String.valueOf(arrayName.get(position)));
        holder.image.setImageBitmap(arrayImage.get(position));
        holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name comes from the list as currently filtered, at the position this row was
                // bound to.
                recyclerViewDataPass.pass(arrayName.get(position),-1,-1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayName.size();
    }
    @Override
    public Filter getFilter() {
        // Always the same Filter instance, working on this adapter's lists.
        return filter;
    }

    Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // The positions of the matching rows in the lists as given.
            List<Integer> filteredList = new ArrayList<>();
            // An empty query keeps every index. Otherwise both sides are lowercased in the default
            // locale: "tea" matches "Green Tea", so that row's index is kept, while a query that
            // matches no name leaves the list empty and the rows disappear.
            if (charSequence.toString().isEmpty()){
                for (int i = 0; i < arrayNameAll.size(); i++) filteredList.add(i);
            }else {
                for (int i = 0; i < arrayNameAll.size(); i++)
                {

                    if (arrayNameAll.get(i).toLowerCase().contains(charSequence.toString().toLowerCase())){
                        filteredList.add(i);
                    }
                }
            }
            List<String> filteredList2 = new ArrayList<>();
            if (charSequence.toString().isEmpty()){
                filteredList2.addAll(arrayNameAll);
            }else {
                for (String s : arrayNameAll)
                {

                    if (s.contains(charSequence.toString())){
                        filteredList2.add(s);
                    }
                }
            }

            FilterResults filterResults = new FilterResults();
            // Only the index list is returned; publishResults maps it back to names and images.
            filterResults.values = filteredList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // The results replace the contents of the caller's arrayName and arrayImage lists,
            // row by row from the lists as given.
            arrayName.clear();
            arrayImage.clear();
            // The indexes come in ascending order, so the rows keep their original order after
            // filtering.
            for (int i : (List<Integer>) filterResults.values)
            {
                arrayName.add(arrayNameAll.get(i));
                arrayImage.add(arrayImageAll.get(i));
            }
            // Redraws every row, since any number of rows may have been added or removed.
            notifyDataSetChanged();
        }
    };


    /**
     * Holds one row's name text, its image and the clickable container.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ConstraintLayout constraintLayout;
        ImageView image;
        public MyViewHolder(View itemView) {
            super(itemView);
            name  = itemView.findViewById(R.id.tvAdpCashierCatName);
            image = itemView.findViewById(R.id.ivAdpCashierCatImage);
            constraintLayout = itemView.findViewById(R.id.const_cashier_cat);
        }
    }
    /**
     * Callback to the owner for a tapped category row.
     */
    public interface RecyclerViewDataPass{
        void pass(String category, int itemid, int bundleStatus);
    }
}
