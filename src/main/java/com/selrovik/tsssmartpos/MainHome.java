/*
 * Serves as the home screen of the point-of-sale app. It picks a phone or tablet layout, wires the
 * navigation tiles to other screens, and hides the admin-only tiles unless the stored username is
 * "admin". Use is gated by a subscription kept in the "Subscription" preferences (firsttime, date,
 * pack, expiry, email). The local check in CheckForSubscription reads those keys and shows the
 * package or expired dialog. A realtime database listener on "Subscriptions" rewrites the same
 * keys for this device's ANDROID_ID and then reruns that local check. A clock guard exits when
 * today's date is earlier than the stored "date", and report-upload counters start when the
 * "switchrep" preference is 1.
 */
package com.selrovik.tsssmartpos;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selrovik.tsssmartpos.subscriber.SubScriberLogin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class MainHome extends AppCompatActivity {
    /**
     * Dashboard tiles bound in InitializeAll; the users, report and inventory tiles are made
     * invisible for every user except "admin".
     */
    ConstraintLayout constPOS, constHistory, constUsers,constInventory,constReport;
    /**
     * user comes from the "User" preferences and stays empty if no username was saved; deviceId is
     * the ANDROID_ID used as the key for both subscription records and requests.
     */
    String type = "",user = "",deviceId = "";
    /**
     * tvSubscriptionDetails stays hidden until a subscription check writes either the expiry date
     * or an "Expired" notice into it.
     */
    TextView tvChange,tvSubscriptionDetails;
    /**
     * Kept as fields so later checks can skip building a second copy while one is showing, and so
     * the database listener can dismiss them once a matching subscription record arrives.
     */
    AlertDialog alertDialogPack,alertDialogExpired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: user is read before HideAdminOnlyTiles and the menu use it,
        // views are bound before any listener or visibility change, and deviceId is set before the
        // subscription checks and counters that key on it.
        super.onCreate(savedInstanceState);
        // A smallest width of 600dp or more selects the tablet layout and locks it to landscape;
        // both layouts must hold the same view ids for InitializeAll to bind.
        if (isTabletDevice(this)){
            setContentView(R.layout.activity_main_tab);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setContentView(R.layout.activity_main_home);
        }
        SharedPreferences P = getSharedPreferences("User", Context.MODE_PRIVATE);
        user = P.getString("username", "");

        // Asks for at most one missing Bluetooth permission per launch, so later permissions are
        // only requested on later launches.
        ReadPermisions();

        InitializeAll();

        HideAdminOnlyTiles();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //set navigation bar color
        getWindow().setNavigationBarColor(getResources().getColor(R.color.customcolorprimaray));

        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Only shows dialogs and does not stop the rest of onCreate, so the subscription checks
        // below still run when the clock check fails.
        GetInternetDate();

        // The database callback arrives later and asynchronously, so the local check on the next
        // line first runs on cached preferences; when the callback arrives it overwrites them and
        // reruns that same check.
        CheckForSubscriptionFirebase(deviceId);
        CheckForSubscription(deviceId);

        // The daily full upload runs when the stored switchrepDaily string differs from today's
        // yyyy-MM-dd string and switchrep is 1; the match is plain string equality, so the stored
        // value must use the same format to count as today.
        String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        int switchrep = P.getInt("switchrep",0);
        String switchrepDaily = P.getString("switchrepDaily","2023/04/28");
        if (!switchrepDaily.equals("")){
            if (!todayDate.equals(switchrepDaily)){
                if (switchrep == 1){
                    CounterALLReportsUploads counterALLReportsUploads = new CounterALLReportsUploads(this,this,1000L,1000L, deviceId,2);
                    counterALLReportsUploads.start();
                }
            }
        }

        if (switchrep == 1){
            //start sync counter
            int sync = P.getInt("synctime", 15);
            // The sync preference is scaled by 10 and then by 1000, so the default 15 gives 150
            // and then 150000, which is passed as the recent-upload counter's first length
            // argument.
            int countTime = sync * 10;
            countTime = countTime * 1000;
            CounterRecentReportsUploads counterRecentReportsUploads = new CounterRecentReportsUploads(this,this,countTime,1000L, deviceId,1);
            counterRecentReportsUploads.start();
        }

        P.getInt("printmodel",0);

        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainHome.this, ChangePassword.class));
            }
        });

        // The tile listeners below just open the matching screen; only the history screen receives
        // extra data, the logged-in username.
        constPOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(MainHome.this,CashierHome.class);
                startActivity(it);
            }
        });

        constInventory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(MainHome.this,Inventory.class);
                startActivity(it);
            }
        });

        constHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(MainHome.this, BillHistory.class);
                it.putExtra("user",user);
                startActivity(it);
            }
        });

        constReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(MainHome.this, ReportsAct.class);
                startActivity(it);
            }
        });

        constUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(MainHome.this, UserManagement.class);
                startActivity(it);
            }
        });
        // A long press on the users tile opens the subscriber login; this tile is INVISIBLE for
        // non-admin users.
        constUsers.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent it = new Intent(MainHome.this, SubScriberLogin.class);
                startActivity(it);
                return true;
            }
        });
    }

    /**
     * Runs a single ping as a child process and blocks until it exits; exit code 0 means
     * reachable, and any other code or any exception gives false.
     */
    public boolean internetIsConnected() {
        try {
            Process p = Runtime.getRuntime().exec("ping -c 1 google.com");
            int val = p.waitFor();
            return val == 0;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the system AUTO_TIME setting. A value of 0 shows a dialog that exits the app, 1 goes
     * on to compare the clock with the stored date, and any other value only shows a toast. An
     * exception shows its message as a toast.
     */
    private void GetInternetDate() {
        try {
            int isAutoTimeWork = Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME,0);
            if (isAutoTimeWork == 0){
                //auto not enabled
                DialogAotuDateDisabled();
            }else if (isAutoTimeWork == 1){
                //auto enabled
                CheckInccorectDate();
            }
            else {
                Toast.makeText(MainHome.this, "Please enable auto date set in settings", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(MainHome.this, ""+ e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers only an Exit button, which finishes this activity.
     */
    private void DialogAotuDateDisabled() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("Please set system date to auto!")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        AlertDialog alertEmpty = dialog.create();
        alertEmpty.show();
    }

    /**
     * The stored "date" is written with today's date on the first local check and on every
     * database callback, so it records the most recent day the app saw. If the device clock now
     * reads an earlier day, the clock was set back and the app offers only an exit.
     */
    private void CheckInccorectDate() {
        String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

        SharedPreferences pre = getSharedPreferences("Subscription",Context.MODE_PRIVATE);
        String date = pre.getString("date","");

        if (!date.equals("")){
            //check for correct date
            //init
            Date today = new Date();
            // If a parse fails, the variable keeps this current-instant value instead of a
            // midnight value.
            Date dateSaved = new Date();
            //parce date
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Formatting and then re-parsing drops the time of day, so both sides are midnight
                // values and the comparison works at day level.
                today = sdf.parse(todayDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                dateSaved = sdf2.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            //compare dates
            if (today.compareTo(dateSaved) < 0){
                //saved date is later than today (today is wrong)
                DialogDateError(date);
            }

        }
    }

    /**
     * Shows the stored date in the message; Exit finishes the activity.
     */
    private void DialogDateError(String date) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("System date is not correct! Date should not be less than " + date)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        AlertDialog alertEmpty = dialog.create();
        alertEmpty.show();
    }

    /**
     * Decides from the cached preferences alone. On the first run it stores defaults and asks for
     * a package. Afterwards, pack "no" or an empty expiry asks for a package. Otherwise the label
     * shows the expiry, and the expired dialog opens once today is past it. The listener calls
     * this again after each write, so it must stay side-effect free apart from dialogs and the
     * label.
     */
    private void CheckForSubscription(String id) {

        SharedPreferences dia = getSharedPreferences("Subscription",Context.MODE_PRIVATE);
        String firsttime = dia.getString("firsttime","yes");

        if (firsttime.equals("yes")){

            String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

            SharedPreferences pre= getSharedPreferences("Subscription",Context.MODE_PRIVATE);
            SharedPreferences.Editor edt=pre.edit();
            // Stamps today's date as the baseline that CheckInccorectDate later compares against.
            edt.putString("firsttime","no");
            edt.putString("date",todayDate);
            edt.putString("pack","no");
            edt.putString("expiry","");
            edt.apply();

            DialogSelectPackage();

        }
        else{

            String packagetype = dia.getString("pack","no");

            if (packagetype.equals("no")){
                DialogSelectPackage();
            }

            else{

                String expiryDate = dia.getString("expiry","");
                if (!expiryDate.equals("")){

                    String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                    //check for correct date
                    //init
                    Date today = new Date();
                    Date expiry = new Date();
                    //parce date
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        today = sdf.parse(todayDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        expiry = sdf2.parse(expiryDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    //compare dates
                    if (today.compareTo(expiry) > 0){
                        // package is expired
                        DialogPackageExpired();
                        tvSubscriptionDetails.setVisibility(View.VISIBLE);
                        tvSubscriptionDetails.setText("Expired " + expiryDate);
                    }
                    else {
                        tvSubscriptionDetails.setVisibility(View.VISIBLE);
                        tvSubscriptionDetails.setText("Package expires on " + expiryDate);
                    }

                }
                else {
                    DialogSelectPackage();
                }

            }

        }
    }

    /**
     * Registers a persistent listener on the whole "Subscriptions" node, so onDataChange runs on
     * the first load and again whenever any subscription changes. Each record whose id equals this
     * device's id overwrites the cached subscription, dismisses any open package or expired
     * dialog, and reruns the local check. When no child carries this id, the cache is reset to
     * pack "no", which brings back the package dialog.
     */
    private void CheckForSubscriptionFirebase(String id) {
        FirebaseDatabase.getInstance().getReference().child("Subscriptions")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        try {

                            // Collects every record id so the step after the loop can tell whether
                            // this device appears anywhere in the node.
                            ArrayList<String> subscriIds = new ArrayList<>();
                            for (DataSnapshot snap : snapshot.getChildren()){
                                ModelSubscriptions subscri = snap.getValue(ModelSubscriptions.class);
                                if (subscri !=null){
                                    String idSubs = subscri.getId();
                                    subscriIds.add(idSubs);
                                    String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                                    SharedPreferences pre= getSharedPreferences("Subscription",Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edt=pre.edit();
                                    if (idSubs.equals(id)){
                                        //found record in firebase subscription
                                        edt.putString("firsttime","no");
                                        // Refreshing "date" on each callback also moves forward
                                        // the baseline used by the clock guard.
                                        edt.putString("date",todayDate);
                                        edt.putString("email",subscri.getEmail());
                                        edt.putString("pack",subscri.getPack());
                                        edt.putString("expiry",subscri.getExpiry());
                                        edt.apply();

                                        tvSubscriptionDetails.setVisibility(View.VISIBLE);
                                        tvSubscriptionDetails.setText("Package expires on " + subscri.getExpiry());
                                        // Either dialog field is still null if that dialog was
                                        // never built; the empty catch absorbs that case so the
                                        // check can still run.
                                        try {
                                            alertDialogPack.dismiss();
                                        }catch (Exception e){

                                        }
                                        try {
                                            alertDialogExpired.dismiss();
                                        }catch (Exception e){

                                        }
                                        //check
                                        CheckForSubscription(deviceId);
                                    }
                                }
                                else {
                                    String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                                    SharedPreferences pre= getSharedPreferences("Subscription",Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edt=pre.edit();
                                    edt.putString("firsttime","no");
                                    edt.putString("date",todayDate);
                                    edt.putString("email",subscri.getEmail());
                                    edt.putString("pack","no");
                                    edt.putString("expiry","");
                                    edt.apply();
                                    //check
                                    CheckForSubscription(deviceId);
                                }
                            }

                            // Covers both a removed subscription and a device that never had one:
                            // the pack is reset to "no" and the expiry to empty, so the local
                            // check shows the package dialog.
                            if (!subscriIds.contains(deviceId)){
                                String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                                SharedPreferences pre= getSharedPreferences("Subscription",Context.MODE_PRIVATE);
                                SharedPreferences.Editor edt=pre.edit();
                                edt.putString("firsttime","no");
                                edt.putString("date",todayDate);
                                edt.putString("pack","no");
                                edt.putString("expiry","");
                                edt.apply();
                                //check
                                CheckForSubscription(deviceId);
                            }
                        }catch (Exception e){
                            // Any failure while reading or writing records is shown as a toast
                            // prefixed "Er" instead of stopping the activity.
                            Toast.makeText(MainHome.this, "Er "+ e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });
    }

    /**
     * Returns early while a copy is showing, since the listener and onCreate can both call this.
     * The dialog is not cancelable, so the user must pick exit, packages or logout.
     */
    private void DialogPackageExpired() {
        if (alertDialogExpired != null && alertDialogExpired.isShowing()) return;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Package Expired")
                .setMessage("Your subscription package is expired!. Please contact owner. Thank you.")
                .setCancelable(false)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("Packages", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens the package dialog on top; the expired dialog closes with this
                        // button press.
                        DialogSelectPackage();
                    }
                })
                .setNeutralButton("Logout", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //logout
                        SharedPreferences pre= getSharedPreferences("User",Context.MODE_PRIVATE);
                        SharedPreferences.Editor edt=pre.edit();
                        // Logout stores the literal string "null" instead of removing the keys, so
                        // the next home screen treats the user as non-admin.
                        edt.putString("username","null");
                        edt.putString("password","null");
                        edt.apply();

                        startActivity(new Intent(MainHome.this,Login.class));
                        finish();
                    }
                });
        alertDialogExpired = dialog.create();
        alertDialogExpired.show();
    }

    /**
     * Returns early while a package dialog is already showing. The dialog cannot be cancelled, so
     * it stays until the database listener finds this device's subscription, or the user logs out
     * or leaves.
     */
    private void DialogSelectPackage() {
        if (alertDialogPack != null && alertDialogPack.isShowing()) return;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.dialog_subscription_pack,null);
        dialog.setView(v);
        dialog.setCancelable(false);
        // Stored in the field before show so the duplicate guard and the listener's dismiss both
        // see this instance.
        alertDialogPack = dialog.create();
        alertDialogPack.show();

        ConstraintLayout constSubscripOne = v.findViewById(R.id.constSubscripOne);
        ConstraintLayout constSubscripTwo = v.findViewById(R.id.constSubscripTwo);
        ConstraintLayout constSubscripThree = v.findViewById(R.id.constSubscripThree);
        ConstraintLayout constSubscripFour = v.findViewById(R.id.constSubscripFour);
        ImageView ivPackLogout = v.findViewById(R.id.ivPackLogout);

        ivPackLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //logout
                SharedPreferences pre= getSharedPreferences("User",Context.MODE_PRIVATE);
                SharedPreferences.Editor edt=pre.edit();
                edt.putString("username","null");
                edt.putString("password","null");
                edt.apply();

                startActivity(new Intent(MainHome.this,Login.class));
                finish();
            }
        });

        // Each of the four tiles sends a request with a fixed package label, from "1 month" to "12
        // months".
        constSubscripOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendPackageRequest("1 month",alertDialogPack);
            }
        });
        constSubscripTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendPackageRequest("3 months",alertDialogPack);
            }
        });
        constSubscripThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendPackageRequest("6 months",alertDialogPack);
            }
        });
        constSubscripFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendPackageRequest("12 months",alertDialogPack);
            }
        });

    }

    /**
     * Shows a second, non-cancelable form over the package dialog and stores the request under
     * "Requests/<deviceId>". A later request from the same device therefore replaces the earlier
     * one. The package dialog stays open, because only a matching "Subscriptions" record, seen by
     * the listener, closes it.
     */
    private void SendPackageRequest(String pack,AlertDialog alertDialogPack) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.dialog_subscription_pack_request,null);
        dialog.setView(v);
        dialog.setCancelable(false);
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();

        EditText etNameReq = v.findViewById(R.id.etAdpReqName);
        EditText etDeviceNameReq = v.findViewById(R.id.etAdpReqDeviceName);
        EditText etEmailReq = v.findViewById(R.id.etAdpReqEmail);
        EditText etContactReq = v.findViewById(R.id.etAdpReqContact);
        Button btnSubmit = v.findViewById(R.id.btnAdpReqSubmit);
        TextView tvDeviceId = v.findViewById(R.id.tvAdpReqDeviceId);
        TextView tvPackage = v.findViewById(R.id.tvAdpReqPack);
        ImageView ivCloseReq = v.findViewById(R.id.ivAdpReqClose);

        tvDeviceId.setText("Device ID - " + deviceId);
        tvPackage.setText("Package - " + pack);
        ivCloseReq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name, email and contact are trimmed, but the device name is read untrimmed here
                // and on write.
                String etName = etNameReq.getText().toString().trim();
                String etEmail = etEmailReq.getText().toString().trim();
                String contact = etContactReq.getText().toString().trim();

                // Checks run in order: name, then email present, then email format, then device
                // name. Only the first failing check gives a toast, and contact is not required.
                if (etName.equals("")){
                    Toast.makeText(MainHome.this, "Please enter name!", Toast.LENGTH_SHORT).show();
                }
                else if (etEmail.equals("")){
                    Toast.makeText(MainHome.this, "Please enter email!", Toast.LENGTH_SHORT).show();
                }
                else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail).matches()){
                    Toast.makeText(MainHome.this, "Wrong email format!", Toast.LENGTH_SHORT).show();
                }
                else if (etDeviceNameReq.getText().toString().equals("")){
                    Toast.makeText(MainHome.this, "Please enter device name!", Toast.LENGTH_SHORT).show();
                }
                else {
                    ProgressDialog progressDialog = new ProgressDialog(MainHome.this);
                    progressDialog.setTitle("Please wait!");
                    progressDialog.setMessage("Please wait a while. System is submitting subscription request.");
                    progressDialog.show();

                    HashMap<String , Object> hashMap = new HashMap<>();
                    hashMap.put("name",etName);
                    hashMap.put("email",etEmail);
                    hashMap.put("pack",pack);
                    hashMap.put("id",deviceId);
                    hashMap.put("contact",contact);
                    hashMap.put("deviceName",etDeviceNameReq.getText().toString());

                    FirebaseDatabase.getInstance().getReference().child("Requests")
                            .child(deviceId)
                            .setValue(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    // onComplete runs for both success and failure, so both
                                    // dialogs close either way; the failure listener only closes
                                    // the progress dialog as well.
                                    alertDialog.dismiss();
                                    progressDialog.dismiss();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    progressDialog.dismiss();
                                }
                            });

                }

            }
        });
    }

    /**
     * Checks permissions in a fixed order and requests only the first one missing, with request
     * codes 2 to 5. CONNECT and SCAN are checked only on Android 12 (API level 31) and later.
     */
    private void ReadPermisions() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            //---------------BLUETOOTH PERMISSION IS NOT GRANTED---------------//
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, 2);
        }else if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
            //---------------BLUETOOTH ADMIN PERMISSION IS NOT GRANTED---------------//
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, 3);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            //---------------BLUETOOTH CONNECT PERMISSION IS NOT GRANTED---------------//
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 4);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            //---------------BLUETOOTH SCAN PERMISSION IS NOT GRANTED---------------//
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, 5);
        }

    }

    /**
     * Binds views from whichever layout onCreate set; it must run before any listener or
     * visibility change touches these fields.
     */
    private void InitializeAll() {
        constPOS = findViewById(R.id.constPOSHome);
        constHistory = findViewById(R.id.constHistoryHome);
        constInventory = findViewById(R.id.constInventory);
        constReport = findViewById(R.id.constReportHome);
        constUsers = findViewById(R.id.constUserHome);

        tvChange = findViewById(R.id.tvChangePass2);

        tvSubscriptionDetails = findViewById(R.id.tvSubscriptionDetails);
    }

    private void HideAdminOnlyTiles() {

        // The match is exact and case-sensitive. INVISIBLE keeps each tile's layout space, so the
        // grid keeps its shape.
        if (!user.equals("admin")){
            constUsers.setVisibility(View.INVISIBLE);
            constReport.setVisibility(View.INVISIBLE);
            constInventory.setVisibility(View.INVISIBLE);
            tvChange.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Replaces the default back behaviour with a confirmation; the activity finishes only on
     * "Yes".
     */
    @Override
    public void onBackPressed() {
        //EXIT
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Are you want to exit")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("No ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menu resources must hold at least four items, because the fourth item (index 3) is
        // retitled with the current username.
        if (user.equals("admin")){
            //add the menu items
            getMenuInflater().inflate(R.menu.menu_logout,menu);
            menu.getItem(3).setTitle("admin");
        }
        else if(!user.equals("admin")) {
            getMenuInflater().inflate(R.menu.menu_logout_user,menu);
            menu.getItem(3).setTitle(user);
        }
        else {
            getMenuInflater().inflate(R.menu.menu_logout_user,menu);
            menu.getItem(3).setTitle(user);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The logout, profile and profile-name items all open the logout confirmation. Settings
        // opens the profile screen, print format opens Bluetooth settings, and any other item goes
        // to the superclass.
        switch(item.getItemId()){

            case R.id.btnLogout:
                LogoutDialog();
                return true;

            case R.id.btnProfile:
                LogoutDialog();
                return true;

            case R.id.btnProfileName:
                LogoutDialog();
                return true;

            case R.id.btnSettings:
                Intent intent= new Intent(MainHome.this,Profile.class);
                startActivity(intent);
                return true;

            case R.id.btnPrintFormat:
                Intent print = new Intent(MainHome.this,BluetoothSettings.class);
                startActivity(print);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On "Yes", overwrites the saved credentials with "null" and starts Login with CLEAR_TASK |
     * NEW_TASK. That removes this screen and anything under it from the back stack, so finish is
     * not needed.
     */
    private void LogoutDialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Are you want to Logout")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        SharedPreferences pre= getSharedPreferences("User",Context.MODE_PRIVATE);
                        SharedPreferences.Editor edt=pre.edit();
                        edt.putString("username","null");
                        edt.putString("password","null");
                        edt.apply();

                        Intent intent=new Intent(MainHome.this,Login.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("No ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Uses the smallest screen width, which does not change with rotation, so the result is
     * stable; for example, 600dp gives true and 599dp gives false.
     */
    public boolean isTabletDevice(Context activityContext) {
        //we can say that the android device is a tablet if its screen size is 600dp (Smallest Width Qualifier).
        if (activityContext.getResources().getConfiguration().smallestScreenWidthDp >= 600)
        {
            return true;
        }
        // Smaller screens are not considered Tablets
        return false;
    }

}
