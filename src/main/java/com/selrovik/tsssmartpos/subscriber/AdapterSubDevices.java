/*
 * Shows one row per device in a RecyclerView, taking each row's title and id from two parallel
 * lists at the same index. Tapping a row opens SubscriberReports with that row's id and an
 * allreports value of 1. The adapter keeps references to the caller's lists. SubscriberDashboard
 * clears and refills those same lists and then calls notifyDataSetChanged.
 */
package com.selrovik.tsssmartpos.subscriber;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selrovik.tsssmartpos.R;

import java.util.ArrayList;

public class AdapterSubDevices extends RecyclerView.Adapter<AdapterSubDevices.MyViewHolder> {

    int position;

    private final Context context;
    ArrayList<String> arrayTitles;

    private ArrayList<String> arrayIds;

    AdapterSubDevices(Context context, ArrayList arrayTitles, ArrayList arrayIds){
        this.context = context;

        this.arrayTitles = arrayTitles;
        this.arrayIds = arrayIds;

    }


    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_sub_devices,parent,false);

        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Holds only the position bound most recently, not a selected row.
        this.position=position;
        holder.tvTitle.setText(String.valueOf(arrayTitles.get(position)));
        holder.tvId.setText(String.valueOf(arrayIds.get(position)));

        holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SubscriberReports.class);
                // Uses the position captured when the row was bound, so the id sent is the one
                // shown at that bind.
                intent.putExtra("deviceId",arrayIds.get(position));
                intent.putExtra("allreports",1);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts from the titles list only, so every title needs an id at the same index, or
        // binding throws IndexOutOfBoundsException.
        return arrayTitles.size();
    }


    public interface RecyclerViewDataPassHold {
        void passHold(String strdata);
    }


    /**
     * Looks up the three views once per inflated row, so that rebinding a reused row only sets
     * text and the click listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvId,tvTitle;
        ConstraintLayout constraintLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvId=itemView.findViewById(R.id.tvAdpSubDevId);
            tvTitle=itemView.findViewById(R.id.tvAdpSubName);
            constraintLayout=itemView.findViewById(R.id.constAdpSub);

        }
    }

}
