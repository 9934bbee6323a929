/*
 * Binds one row per index of six parallel lists, with arrayId setting the row count, so all six
 * lists must be at least that long. Each bound row gets Accept and Delete listeners that capture
 * the row's position and write to the cloud database. The adapter never changes its own lists, so
 * a row goes away only when the owner refills the lists and notifies the adapter.
 */
package com.selrovik.tsssmartpos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Rows of the pending package requests under "Requests". Accept grants the package under
 * "Subscriptions/<id>" and removes the request; Delete only removes the request. The screen's
 * listener on "Requests" rebuilds the lists after each change.
 */
public class AdpSubscriptionRequest extends RecyclerView.Adapter<AdpSubscriptionRequest.MyViewHolder> {

    private final Context context;
    /**
     * Index i in every list describes one request. arrayContact and arrayDeviceName are not shown
     * in the row, but Accept copies them into the subscription.
     */
    ArrayList<String> arrayName, arrayEmail, arrayContact, arrayId, arrayPack, arrayDeviceName;

    AdpSubscriptionRequest(Context context, ArrayList<String> arrayName, ArrayList<String> arrayEmail, ArrayList<String> arrayContact,
                           ArrayList<String> arrayId, ArrayList<String> arrayPack, ArrayList<String> arrayDeviceName) {
        this.context = context;
        this.arrayName = arrayName;
        this.arrayEmail = arrayEmail;
        this.arrayContact = arrayContact;
        this.arrayId = arrayId;
        this.arrayPack = arrayPack;
        this.arrayDeviceName = arrayDeviceName;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_table, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.tvName.setText(arrayName.get(position));
        holder.tvEmail.setText(arrayEmail.get(position));
        // The device-id column shows arrayId, which is also the node key under both "Requests" and
        // "Subscriptions".
        holder.tvDeviceId.setText(arrayId.get(position));
        holder.tvPack.setText(arrayPack.get(position));

        holder.btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lists are read when the button is tapped, at the position captured at bind
                // time, so they must still line up with the displayed rows.
                String id = arrayId.get(position);
                String pack = arrayPack.get(position);
                // The package is "<months> month(s)"; it runs from today for that many months.
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String date = sdf.format(calendar.getTime());
                // The first word of pack is the month count: "3 months" adds 3 calendar months to
                // today. Calendar clamps the day, so the 31st plus one month lands on the last day
                // of a shorter month. A pack whose first word is not a number throws
                // NumberFormatException, and nothing is written.
                calendar.add(Calendar.MONTH, Integer.parseInt(pack.split(" ")[0]));
                String expiry = sdf.format(calendar.getTime());

                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("name", arrayName.get(position));
                hashMap.put("email", arrayEmail.get(position));
                hashMap.put("pack", pack);
                hashMap.put("id", id);
                hashMap.put("contact", arrayContact.get(position));
                hashMap.put("deviceName", arrayDeviceName.get(position));
                hashMap.put("date", date);
                hashMap.put("expiry", expiry);
                // setValue replaces the whole "Subscriptions/<id>" node, so accepting again for
                // the same device overwrites its earlier date, expiry and details.
                FirebaseDatabase.getInstance().getReference().child("Subscriptions").child(id)
                        .setValue(hashMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                // The request is removed only after the subscription write
                                // succeeds. If that write fails, the request stays and no toast
                                // appears.
                                FirebaseDatabase.getInstance().getReference().child("Requests").child(id).setValue(null);
                                Toast.makeText(context, "Package expires on " + expiry, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete removes the request without waiting for the result, so the toast appears
                // whether or not the removal succeeds.
                FirebaseDatabase.getInstance().getReference().child("Requests").child(arrayId.get(position)).setValue(null);
                Toast.makeText(context, "Request removed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows arrayId only.
        return arrayId.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvEmail, tvDeviceId, tvPack;
        Button btnAccept, btnDelete;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvOwnReqsName);
            tvEmail = itemView.findViewById(R.id.tvOwnReqsEmail);
            tvDeviceId = itemView.findViewById(R.id.tvOwnReqsDeviceId);
            tvPack = itemView.findViewById(R.id.tvOwnReqsPack);
            btnAccept = itemView.findViewById(R.id.btnOwnReqAccept);
            btnDelete = itemView.findViewById(R.id.btnOwnReqDelete);
        }
    }
}
