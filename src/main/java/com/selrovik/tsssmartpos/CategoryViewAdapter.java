/*
 * Lists product categories with their images for the Inventory activity; a tap offers Delete, Edit
 * or Close. Delete removes the category's products and then the category from DataBase. It reloads
 * the shown lists and their full copies from readAllCategories and calls Inventory's
 * onActivityResult so the rest of that screen reloads. Edit opens ActUpdateCategory for a result
 * with request code 1 and the category name. The Filter narrows names and images together by a
 * case-insensitive match over the full copies.
 */
package com.selrovik.tsssmartpos;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CategoryViewAdapter extends RecyclerView.Adapter<CategoryViewAdapter.MyViewHolder> implements Filterable {
    private final Context context;
    private ArrayList<String> arrayName;
    private ArrayList<Bitmap> arrayImage;
    // Copies of all names and images, which the filter reads, so one search never narrows the next
    private ArrayList<String> arrayNameAll;
    private ArrayList<Bitmap> arrayImageAll;
    DataBase db;
    Activity activity;
    private String status;
    int position;

    /**
     * Shows the caller's lists directly and keeps separate full copies for the filter; activity
     * must be an Inventory, since the delete path casts it.
     */
    CategoryViewAdapter(Context context, Activity activity, ArrayList arrayName, ArrayList arrayImage){
        this.context=context;
        this.arrayName=arrayName;
        this.activity=activity;
        this.arrayImage=arrayImage;
        this.arrayNameAll=new ArrayList<>(arrayName);
        this.arrayImageAll=new ArrayList<>(arrayImage);
        db = new DataBase(context);

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_view_catogories, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        this.position =position;

        holder.name.setText(String.valueOf(arrayName.get(position)));
        holder.image.setImageBitmap(arrayImage.get(position));

        // A new listener is set on each bind and captures that bind's position.
        holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is read once, when the dialog opens, and both delete calls and the
                // toast use that value.
                final String getName=arrayName.get(position);

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setCancelable(true);
                alertDialog.setMessage("Are you want to edit/delete " + getName).setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Products go first, then the category, both matched by the category name.
                        db.deleteProductsWithCategory(getName);
                        db.deleteACategory(getName);
                        Toast.makeText(context, getName + " Deleted", Toast.LENGTH_SHORT).show();
                        // Reloads from the database instead of removing one row, so the grid
                        // matches what is stored.
                        ReadDBAGAIN();
                        notifyDataSetChanged();
                        // Inventory reads both lists again, as when a form returns, so the
                        // category's products leave the product list too
                        ((Inventory) activity).onActivityResult(1, Activity.RESULT_OK, null);
                    }

                    // Clears both shown lists, then refills them from column 1 (name) and column 2
                    // (image bytes) of every category row.
                    private void ReadDBAGAIN() {
                        try{
                            arrayImage.clear();
                            arrayName.clear();
                            Cursor cursor = db.readAllCategories();

                            // An empty table leaves both lists empty, so the grid shows no rows.
                            if (cursor.getCount() != 0) {
                                while (cursor.moveToNext()) {
                                    arrayName.add(cursor.getString(1));
                                    byte[] image = cursor.getBlob(2);
                                    // decodeByteArray returns null for bytes it cannot decode, and
                                    // setImageBitmap(null) then shows no image for that row.
                                    arrayImage.add(BitmapFactory.decodeByteArray(image, 0, image.length));

                                }
                            }
                            cursor.close();
                            // New full copies follow the reload, so a later search cannot bring
                            // back the deleted category.
                            arrayNameAll = new ArrayList<>(arrayName);
                            arrayImageAll = new ArrayList<>(arrayImage);
                        }catch (Exception e){

                        }
                    }
                }).setNegativeButton("Close ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing changes nothing.
                        dialog.cancel();
                    }
                })

                        .setNeutralButton("Edit", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                arrayImage.get(position).compress(Bitmap.CompressFormat.PNG, 100, stream);
                                stream.toByteArray();

                                // Request code 1 is the same code the delete path hands to
                                // Inventory.onActivityResult directly.
                                Intent intent = new Intent(context, ActUpdateCategory.class);
                                // ActUpdateCategory gets only the category name, under the key
                                // "name".
                                intent.putExtra("name",arrayName.get(position));
                                activity.startActivityForResult(intent, 1);
                            }
                        });

                AlertDialog alertDialogAndroid = alertDialog.create();
                alertDialogAndroid.show();
            }

        });
    }
    @Override
    public int getItemCount() {
        // Row count follows the shown name list, which the filter and the reload both rewrite.
        return arrayName.size();
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image;
        ConstraintLayout constraintLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvAdpCashierCatName2);
            image = itemView.findViewById(R.id.ivAdpCashierCatImage2);
            constraintLayout = itemView.findViewById(R.id.constCategoryAllProd);

        }
    }

    Filter filter =new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Matches are collected as pairs, so matchingImages.get(k) is the image for
            // matchingNames.get(k).
            List<String> matchingNames = new ArrayList<>();
            List<Bitmap> matchingImages = new ArrayList<>();

            if (charSequence.toString().isEmpty()){
                matchingNames.addAll(arrayNameAll);
                matchingImages.addAll(arrayImageAll);
            }else{
                for (int i = 0; i < arrayNameAll.size(); i++){
                    // Case-insensitive substring match: the query "dri" keeps "Drinks" and "Soft
                    // Drinks".
                    if (arrayNameAll.get(i).toLowerCase().contains(charSequence.toString().toLowerCase())){
                        matchingNames.add(arrayNameAll.get(i));
                        matchingImages.add(arrayImageAll.get(i));
                    }
                }
            }


            List<String> caseSensitiveMatches = new ArrayList<>();

            if (charSequence.toString().isEmpty()){
                caseSensitiveMatches.addAll(arrayName);
            }else{
                for (String name : arrayName){
                    if (name.contains(charSequence.toString())){
                        caseSensitiveMatches.add(name);
                    }
                }
            }


            FilterResults filterResults = new FilterResults();
            // Names and their images go together, so both lists are narrowed alike
            filterResults.values = new List[]{matchingNames, matchingImages};
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Unpacked in the order they were packed: index 0 holds the names and index 1 the
            // images.
            List[] lists = (List[]) filterResults.values;
            arrayName.clear();
            arrayName.addAll((Collection<? extends String>) lists[0]);
            arrayImage.clear();
            arrayImage.addAll((Collection<? extends Bitmap>) lists[1]);
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return filter;


    }
}
