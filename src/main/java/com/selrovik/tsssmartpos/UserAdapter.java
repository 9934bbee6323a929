/*
 * Lists usernames in a RecyclerView, with delete and edit icons on each row. The two lists are the
 * ones passed in, not copies, and are kept index-aligned. A delete removes the database row and
 * the same index from both lists, then redraws every row; edit opens UpdateUser for that username.
 */
package com.selrovik.tsssmartpos;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.MyViewHolder> {

    private final Context context;
    ArrayList<String> arrayUsername, arrayPassword;
    DataBase db;
    /**
     * Overwritten on each bind, so it holds only the last bound position; the click handlers use
     * the position parameter instead.
     */
    int position;

    UserAdapter(Context context, ArrayList usernames, ArrayList passwords) {
        this.context = context;
        arrayUsername = usernames;
        arrayPassword = passwords;
        db = new DataBase(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_users, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        this.position = position;
        holder.name.setText(String.valueOf(arrayUsername.get(position)));
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when this row was bound; notifyDataSetChanged below
                // rebinds every row, so the captured indexes match the shortened lists again.
                String username = arrayUsername.get(position);
                db.deleteAnUser(username);
                // Both lists must lose the same index to stay aligned; deleting row 2 of 5 shifts
                // rows 3 to 5 down to 2 to 4.
                arrayUsername.remove(position);
                arrayPassword.remove(position);
                notifyDataSetChanged();
                Toast.makeText(context, "User removed successfully", Toast.LENGTH_SHORT).show();
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = arrayUsername.get(position);
                Intent intent = new Intent(context, UpdateUser.class);
                // UpdateUser reads this "user" extra as the key to load and save.
                intent.putExtra("user", username);
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayUsername.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, iconText;
        ImageView delete, edit;


        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvAdpUserName);
            iconText = itemView.findViewById(R.id.tvAdpUserIcontext);
            delete = itemView.findViewById(R.id.ivUserDelete);
            edit = itemView.findViewById(R.id.ivUserEdit);

        }
    }


}
