/*
 * Shows products held in six parallel lists (name, category, image, price, barcode, count) as
 * RecyclerView rows, where one index across all lists is one product. Tapping a row opens a dialog
 * that adjusts the stock count, saves it through DataBase.updateProductCounts and writes it back
 * into the count list. The delete icon asks for confirmation, removes the product by name and
 * category, then refills every list from readAllProduct before redrawing. The edit icon opens
 * ActAddProduct in update mode with the product's fields as extras and finishes the host activity.
 * The lists are shared with the caller and must stay the same length.
 */
package com.selrovik.tsssmartpos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ProductsListViewAdapter extends RecyclerView.Adapter<ProductsListViewAdapter.MyViewHolder> {
    /**
     * Overwritten on every bind, so it holds whichever index was bound last. The listeners below
     * capture the final method parameter of the same name, not this field.
     */
    int position;
    Activity activity;
    private final Context context;
    DataBase db;
    /**
     * Parallel lists indexed by adapter position: prices and stock counts, which may be
     * fractional.
     */
    ArrayList<Double> arrayProdPrice,arrayProdCount;
    ArrayList<Bitmap> arrayProdImage;
    ArrayList<String> arrayProdNames,arrayProdCatogoryNames,arrayProdBarCode;

    /**
     * Keeps the caller's list objects rather than copies, so the set, clear and add calls made
     * here change the caller's lists too. The raw ArrayList parameters are stored unchecked, so a
     * list holding the wrong element type only fails when an element is read.
     */
    ProductsListViewAdapter(Context context,ArrayList arrayProdNames,ArrayList arrayProdCatogoryNames,ArrayList arrayProdImage, ArrayList arrayProdPrice, ArrayList arrayProdBarCode, ArrayList arrayProdCount, Activity activity){

        this.context = context;
        this.arrayProdNames = arrayProdNames;
        this.arrayProdCatogoryNames = arrayProdCatogoryNames;
        this.arrayProdImage = arrayProdImage;
        this.arrayProdPrice = arrayProdPrice;
        this.arrayProdBarCode = arrayProdBarCode;
        this.arrayProdCount = arrayProdCount;
        this.activity = activity;
        // One DataBase helper per adapter, used by both the count update and the delete.
        db = new DataBase(context);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_view_product_setting,parent,false);
        return new ProductsListViewAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductsListViewAdapter.MyViewHolder holder, final int position) {
        this.position = position;

        holder.name.setText(String.valueOf(arrayProdNames.get(position)));
        holder.cat.setText(String.valueOf(arrayProdCatogoryNames.get(position)));
        holder.image.setImageBitmap(arrayProdImage.get(position));
        holder.price.setText(String.valueOf(arrayProdPrice.get(position)));


        // Captured as final so the dialog opened from this row starts from the count seen at bind
        // time. For example, 0.5 is below 1, so the row is drawn in red.
        final double count = arrayProdCount.get(position);

        // Highlight products that are out of stock; a reused row gets its normal colour back
        if(count < 1)
        {
            holder.tvCountLabel.setTextColor(Color.RED);
            holder.tvCount.setTextColor(Color.RED);
        }
        else
        {
            // Reuses the category text's colour list as the normal colour, undoing the red left by
            // a recycled out-of-stock row.
            holder.tvCountLabel.setTextColor(holder.cat.getTextColors());
            holder.tvCount.setTextColor(holder.cat.getTextColors());
        }

        // Shows three decimals, e.g. 2.0 becomes "2.000". The default locale decides the decimal
        // separator.
        holder.tvCount.setText(""+String.format("%.3f", count));




        // Each tap builds a fresh Dialog bound to this row's captured position.
        holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception while setting up the dialog, such as a view id missing from the
                // layout, is swallowed and no dialog is shown.
                try{
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_add_inventory_items);

                    final Button btnAddItems,btnCancelAddItems;
                    final ImageView ivAdpProdImageAddInv,ivPlusAddInventory,ivMinusAddInventory;
                    final EditText etCount;
                    TextView tvAdptProdNameAddInventory;

                    btnAddItems = dialog.findViewById(R.id.btnAddItemsIventory);
                    btnCancelAddItems = dialog.findViewById(R.id.btnCancelItemsAddIInventory);
                    ivAdpProdImageAddInv = dialog.findViewById(R.id.ivAdpProdImageAddInv);
                    ivPlusAddInventory = dialog.findViewById(R.id.ivPlusAddInventory);
                    ivMinusAddInventory= dialog.findViewById(R.id.ivMinusAddInventory);
                    etCount = dialog.findViewById(R.id.etItemsCountAdditems);
                    tvAdptProdNameAddInventory = dialog.findViewById(R.id.tvAdptProdNameAddInventory);

                    ivAdpProdImageAddInv.setImageBitmap(arrayProdImage.get(position));
                    // String concatenation uses Double.toString, e.g. "3.0", which
                    // Double.parseDouble in the click handlers reads back.
                    etCount.setText(""+count);
                    tvAdptProdNameAddInventory.setText(String.valueOf(arrayProdNames.get(position)));

                    ivPlusAddInventory.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // These clicks run after the surrounding try has finished, so empty or
                            // non-numeric text is caught here and the count stays as it is.
                            double c;
                            try {
                                c = Double.parseDouble(etCount.getText().toString());
                            } catch (NumberFormatException ex) {
                                Toast.makeText(context, "Please enter a valid count!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Steps by exactly one, keeping any fraction: 2.5 becomes 3.5.
                            c++;
                            etCount.setText(""+c);
                        }
                    });


                    ivMinusAddInventory.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            double c;
                            try {
                                c = Double.parseDouble(etCount.getText().toString());
                            } catch (NumberFormatException ex) {
                                Toast.makeText(context, "Please enter a valid count!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            c--;
                            // Floors the result at zero: 0.4 minus one is -0.6, which is shown as
                            // 0.
                            if(c<0)
                            {
                                c = 0;
                            }
                            etCount.setText(""+c);
                        }
                    });

                    btnCancelAddItems.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closes without saving; the database and the count list are left
                            // unchanged.
                            dialog.dismiss();
                        }
                    });

                    btnAddItems.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            double c;
                            try {
                                c = Double.parseDouble(etCount.getText().toString());
                            } catch (NumberFormatException ex) {
                                Toast.makeText(context, "Please enter a valid count!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // A typed negative value is saved as 0.
                            if(c<0)
                                c = 0;
                            // The row is keyed by name and category. The database is written
                            // first, then the same value is placed in the shared list so the
                            // display matches without a re-read.
                            db.updateProductCounts(arrayProdNames.get(position),arrayProdCatogoryNames.get(position),c);
                            arrayProdCount.set(position,c);

                            // Rebinds every row, so the new count text and its red or normal
                            // colour are redrawn.
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                }catch (Exception ex)
                {

                }

            }
        });


        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time from the captured position, for the confirmation message only.
                String name = arrayProdNames.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you want to delete "+name)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Deletes by the name and category currently at the captured
                                // position.
                                db.deleteAProduct(arrayProdNames.get(position),arrayProdCatogoryNames.get(position));
                                Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
                                // The lists are refilled before notifying, so getItemCount and
                                // every index reflect the database after the delete.
                                ReadDBAGAIN();
                                notifyDataSetChanged();
                            }

                            // Clears and refills the name, category, price, barcode, image and
                            // count lists from readAllProduct. The columns used are 1 name, 2 category,
                            // 3 price, 5 image blob, 6 count and 7 barcode. The lists are emptied before
                            // reading, so a failure partway leaves them short or empty.
                            private void ReadDBAGAIN() {
                                try {
                                    arrayProdNames.clear();
                                    arrayProdCatogoryNames.clear();
                                    arrayProdPrice.clear();
                                    arrayProdBarCode.clear();
                                    arrayProdImage.clear();
                                    arrayProdCount.clear();
                                    Cursor c = db.readAllProduct();
                                    if (c.getCount() != 0) {
                                        while (c.moveToNext()) {
                                            arrayProdNames.add(c.getString(1));
                                            arrayProdCatogoryNames.add(c.getString(2));
                                            arrayProdPrice.add(c.getDouble(3));
                                            arrayProdBarCode.add(c.getString(7));
                                            byte[] imagerray = c.getBlob(5);

                                            // A null blob makes imagerray.length throw, which the
                                            // catch below absorbs, leaving the lists short.
                                            Bitmap imgBitmap = BitmapFactory.decodeByteArray(imagerray, 0, imagerray.length);
                                            arrayProdImage.add(imgBitmap);
                                            arrayProdCount.add(c.getDouble(6));
                                        }
                                    }
                                    c.close();
                                } catch (Exception e) {

                                }
                            }
                        }).setNegativeButton("No ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closes the confirmation without deleting anything.
                        dialog.cancel();
                    }
                });
                // Create the AlertDialog object and show it
                builder.create().show();

            }
        });


        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    Intent i = new Intent(context, ActAddProduct.class);
                    // The "update" type tells ActAddProduct to edit an existing product rather
                    // than create one.
                    i.putExtra("type","update");
                    i.putExtra("name",arrayProdNames.get(position));
                    // Both the "status" and the "barcode" extras carry this product's barcode
                    // entry.
                    i.putExtra("status",arrayProdBarCode.get(position));
                    i.putExtra("cat",arrayProdCatogoryNames.get(position));
                    // Price is sent as text, e.g. 12.5 becomes "12.5", so the receiver must parse
                    // it.
                    i.putExtra("price",String.valueOf(arrayProdPrice.get(position)));
                    i.putExtra("barcode",String.valueOf(arrayProdBarCode.get(position)));
                    context.startActivity(i);
                    // Closes the activity passed to the constructor once ActAddProduct has been
                    // started.
                    activity.finish();
                }catch (Exception ex)
                {
                    // Any failure while building or launching the intent is reported only by this
                    // toast.
                    Toast.makeText(context, "Failed to edit this product", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the names list alone, so every other list must be at least as long
        // or binding throws.
        return arrayProdNames.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding only sets their content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvCount,tvCountLabel,price,name,cat;
        ImageView image,delete,edit;
        ConstraintLayout constraintLayout;
        Switch onOff;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.price = itemView.findViewById(R.id.tvAdpCatprice);
            this.name = itemView.findViewById(R.id.tvAdpCatName);
            this.image = itemView.findViewById(R.id.ivAdpCatimage);
            this.cat = itemView.findViewById(R.id.tvAdpCatNameCato);
            // The switch is looked up here but onBindViewHolder neither sets nor reads it.
            this.onOff = itemView.findViewById(R.id.switch1);
            // The row's whole layout, used as the tap target that opens the count dialog.
            this.constraintLayout = itemView.findViewById(R.id.constProductVarient);
            this.delete = itemView.findViewById(R.id.ivAdpProductAllProdDelete);
            this.edit = itemView.findViewById(R.id.ivAdpProductAllProdEdit);
            this.tvCount = itemView.findViewById(R.id.tvAdpCountProducts);
            this.tvCountLabel = itemView.findViewById(R.id.tvAdpCountProdLabel);
        }
    }
}
