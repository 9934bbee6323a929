/*
 * Binds one row per index of seven parallel string lists, with arrayId setting the row count, and
 * gives each row a delete icon that removes that device's subscription node. The adapter only
 * displays what the owner passes in, including the status text, and never changes its lists
 * itself.
 */
package com.selrovik.tsssmartpos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

/**
 * Rows of the granted subscriptions under "Subscriptions", with the status the owner screen
 * computed. Delete removes "Subscriptions/<id>"; the screen's listener rebuilds the lists.
 */
public class AdpSubscriptions extends RecyclerView.Adapter<AdpSubscriptions.MyViewHolder> {

    private final Context context;
    /**
     * Index i in every list is one subscription. arrayStatus is computed by the caller and only
     * displayed here.
     */
    ArrayList<String> arrayName, arrayEmail, arrayId, arrayPack, arrayDate, arrayExpiry, arrayStatus;

    AdpSubscriptions(Context context, ArrayList<String> arrayName, ArrayList<String> arrayEmail, ArrayList<String> arrayId,
                     ArrayList<String> arrayPack, ArrayList<String> arrayDate, ArrayList<String> arrayExpiry, ArrayList<String> arrayStatus) {
        this.context = context;
        this.arrayName = arrayName;
        this.arrayEmail = arrayEmail;
        this.arrayId = arrayId;
        this.arrayPack = arrayPack;
        this.arrayDate = arrayDate;
        this.arrayExpiry = arrayExpiry;
        this.arrayStatus = arrayStatus;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_subscriptions, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.tvName.setText(arrayName.get(position));
        holder.tvEmail.setText(arrayEmail.get(position));
        // arrayId is the device id shown in the row and also the node key that delete removes.
        holder.tvDeviceId.setText(arrayId.get(position));
        holder.tvPack.setText(arrayPack.get(position));
        holder.tvDate.setText(arrayDate.get(position));
        holder.tvExpiry.setText(arrayExpiry.get(position));
        holder.tvStatus.setText(arrayStatus.get(position));

        // The listener captures the bind-time position, so the lists must still match the
        // displayed rows when the icon is tapped.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting null deletes the node. The toast appears at once whatever the outcome,
                // and the row stays until the owner reloads the lists.
                FirebaseDatabase.getInstance().getReference().child("Subscriptions").child(arrayId.get(position)).setValue(null);
                Toast.makeText(context, "Subscription removed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows arrayId, so every other list must be at least this long.
        return arrayId.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvEmail, tvDeviceId, tvPack, tvDate, tvExpiry, tvStatus;
        ImageView ivDelete;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // This layout uses ids ending in "2", separate from those in adapter_table used by the
            // request rows.
            tvName = itemView.findViewById(R.id.tvOwnReqsName2);
            tvEmail = itemView.findViewById(R.id.tvOwnReqsEmail2);
            tvDeviceId = itemView.findViewById(R.id.tvOwnReqsDeviceId2);
            tvPack = itemView.findViewById(R.id.tvOwnReqsPack2);
            tvDate = itemView.findViewById(R.id.tvOwnSubscriptionDate);
            tvExpiry = itemView.findViewById(R.id.tvOwnSubscriptionExpiry);
            tvStatus = itemView.findViewById(R.id.tvOwnSubscriptionStatus);
            ivDelete = itemView.findViewById(R.id.ivSubscriptionDelete);
        }
    }
}
