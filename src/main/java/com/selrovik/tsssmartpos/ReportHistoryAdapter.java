/*
 * Shows one row per report in a RecyclerView, reading entry i from each of several parallel lists
 * passed to the constructor. The row count comes from the name list, so every other list that is
 * bound must be at least as long, or binding throws IndexOutOfBoundsException. The view holder
 * looks up the six text views once per inflated row, and onBindViewHolder fills them with
 * formatted values.
 */
package com.selrovik.tsssmartpos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ReportHistoryAdapter extends RecyclerView.Adapter<ReportHistoryAdapter.MyViewHolder>{
    private final Context context;
    ArrayList<String> hisName,hisDate,hisSubmittedBy;
    ArrayList<Double> hisSubTot, hisDis, hisTotal;
    ArrayList<Integer> hisToken;
    String hideLabe = "No";
    int position;



    /**
     * The lists are raw types: tokens must hold Integers, and subtot, disPercent and total must
     * hold Doubles, or binding throws ClassCastException.
     */
    public ReportHistoryAdapter(Context context,ArrayList tokens,ArrayList nameHold,
                                ArrayList subtotHold,ArrayList disPercentHold,ArrayList totalHold,
                                ArrayList dateHold,ArrayList submittedByHold) {
        this.context = context;
        this.hisName = nameHold;
        this.hisToken = tokens;
        this.hisSubTot = subtotHold;
        this.hisDis = disPercentHold;
        this.hisTotal = totalHold;
        this.hisDate = dateHold;
        this.hisSubmittedBy = submittedByHold;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_history_report, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        this.position = position;


        holder.token.setText(""+ String.valueOf(hisToken.get(position)));
        holder.name.setText(String.valueOf(hisName.get(position)));
        // %.0f rounds to whole units in the default locale, so 1234.56 shows as "$ 1235". The
        // discount keeps one decimal, so 12.34 shows as "12.3".
        holder.subtot.setText("$ "+  String.format("%.0f",  hisSubTot.get(position)));
        holder.discount.setText(""+  String.format("%.1f",  hisDis.get(position)));
        holder.total.setText("$ "+  String.format("%.0f",  hisTotal.get(position)));
        holder.date.setText(String.valueOf(hisDate.get(position)));

    }



    @Override
    public int getItemCount() {
        return hisName.size();
    }

    /**
     * Keeps references to the row's TextViews so that recycled rows are rebound without repeating
     * findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView token, name,subtot,discount,total,date;

        public MyViewHolder(View view) {
            super(view);
            token = view.findViewById(R.id.tvAdpToken);
            name = view.findViewById(R.id.tvAdpReportName);
            subtot = view.findViewById(R.id.tvAdpReportSub);
            discount = view.findViewById(R.id.tvAdpReportDis);
            total = view.findViewById(R.id.tvAdpReportTotal);
            date = view.findViewById(R.id.tvAdpReportDate);



        }



    }


}
