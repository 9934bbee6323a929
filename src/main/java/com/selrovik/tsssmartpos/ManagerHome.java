/*
 * Lets a manager download a report from Firebase Storage and open it in a spreadsheet viewer. The
 * console id is kept under "deviceattached" in the "User" preferences and held in mainconsole.
 * Each of three tiles sets selectedReport and then either calls OpenReport directly or asks for
 * read permission. In the second case onRequestPermissionsResult calls OpenReport once the grant
 * arrives. OpenReport maps the id and tile to the name Reports/<name>, writes that object over one
 * fixed file in Download and hands the file to a viewer. Both logout paths put the literal string
 * "null" into the stored credentials and restart Login in a fresh task.
 */
package com.selrovik.tsssmartpos;

import static android.content.ContentValues.TAG;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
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
import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageException;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.IOException;

public class ManagerHome extends AppCompatActivity {
    private int EXTERNAL_STORAGE_PERMISSION_CODE = 23;
    private int REQUEST_STORAGE_PERMISSION = 24;
    String FolderContentName = "TSS Reports";
    /**
     * Request code 1 is the one onRequestPermissionsResult answers with a download. Any request
     * sent with it, including a write request, can start OpenReport on a grant.
     */
    int REQUEST_CODE_READ_EXTERNAL_STORAGE = 1;
    /**
     * Request code 2 only produces a toast when granted; it never starts a download.
     */
    int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 2;

    /**
     * Holds the console id that names the storage object. The empty string stands for "not set
     * yet" and blocks downloads after a permission grant. It is filled in onCreate and replaced by
     * the save button of the id dialog.
     */
    String mainconsole;
    /**
     * The dialog is built once in onCreate and reused for every download. OpenReport shows it, and
     * the success, failure and exception paths each dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * Shows the last download or open error as text, so the manager sees the cause after the toast
     * has gone.
     */
    TextView tvStatusManager;
    ImageView ivEdit , ivLogout;
    ConstraintLayout constDailyReport,constRecentReport,constInventory;
    /**
     * Selects the report for OpenReport and stays set after a tap. A later read-permission grant
     * therefore downloads the last chosen report, or report 1 if no tile was tapped yet.
     */
    int selectedReport=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_home);
        // Because getString defaults to "", mainconsole is never null, and the equals("") check
        // below is enough to detect a first launch.
        SharedPreferences preferences =  getSharedPreferences("User",MODE_PRIVATE);
        mainconsole = preferences.getString("deviceattached","");
        if (mainconsole.equals("")){
            // The first-run dialog is not cancelable and keeps the layout's default close and
            // logout views, so the user has to save an id or log out.
            DialogEnterMainConsoleId(false);
        }

        constRecentReport    = findViewById(R.id.constRecentReport);
        constDailyReport     = findViewById(R.id.constDailyReport);
        constInventory       = findViewById(R.id.constInventoryManager);
        ivEdit      = findViewById(R.id.ivEditDeviceMang);
        ivLogout      = findViewById(R.id.ivLogoutDeviceMang);
        tvStatusManager      = findViewById(R.id.tvStatusManager);


        // The dialog is created before the tile listeners are set, so OpenReport can always show
        // it.
        progressDialog = new ProgressDialog(ManagerHome.this);
        progressDialog.setTitle("Fetching records");
        progressDialog.setMessage("Please wait. Reports are downloading!");

        // Runs before the tiles are wired up. A read grant from this launch-time request reaches
        // onRequestPermissionsResult with selectedReport still 1. If an id is already stored, that
        // downloads the recent report.
        ReadOneTimePermissons();
        constRecentReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // The write request does not wait for an answer; on a grant its result handler
                    // only shows a toast.
                    if (ActivityCompat.checkSelfPermission(ManagerHome.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ManagerHome.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
                    }
                    // On API 33 and above the read check is skipped and the download starts
                    // directly. The write request above does not wait for an answer, so it never
                    // blocks the download. The report is chosen first, so a read grant fetches it.
                    selectedReport = 1;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU  && ActivityCompat.checkSelfPermission(ManagerHome.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ManagerHome.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_EXTERNAL_STORAGE);
                    }else {

                        OpenReport();
                    }

                } catch (IOException e) {
                    // The message is shown and the dialog closed before the exception is rethrown
                    // unchecked, so it propagates out of the click handler. The catch is required
                    // because OpenReport declares IOException.
                    tvStatusManager.setText(""+e.getMessage());
                    progressDialog.dismiss();
                    throw new RuntimeException(e);
                }

            }
        });
        // The daily tile sets selectedReport to 2, so OpenReport reads Reports/<id>-1.
        constDailyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    if (ActivityCompat.checkSelfPermission(ManagerHome.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ManagerHome.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
                    }
                    // As on the other two tiles, the read check is skipped on API 33 and above.
                    selectedReport = 2;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(ManagerHome.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ManagerHome.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_EXTERNAL_STORAGE);
                    }else {
                        OpenReport();
                    }

                } catch (IOException e) {
                    // Unlike the other two tiles, this handler sets no status text before it
                    // rethrows.
                    progressDialog.dismiss();
                    throw new RuntimeException(e);
                }

            }
        });
        // The inventory tile reads Reports/<id>-2. Unlike the other two tiles, it also skips the
        // write request on API 33 and above.
        constInventory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(ManagerHome.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ManagerHome.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
                    }
                    selectedReport = 3;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(ManagerHome.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ManagerHome.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_EXTERNAL_STORAGE);
                    }else {
                        OpenReport();
                    }

                } catch (IOException e) {
                    tvStatusManager.setText("4"+e.getMessage());
                    progressDialog.dismiss();
                    throw new RuntimeException(e);
                }

            }
        });
        // Reopens the id dialog in update mode: the current id is prefilled, the close icon is
        // shown and the logout button hidden.
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogEnterMainConsoleId(true);
            }
        });

        // Asks for confirmation before the stored credentials are overwritten.
        ivLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogoutDialog();
            }
        });
    }

    /**
     * Asks for both storage permissions once at launch. These are requests 1 and 2, and a read
     * grant here also triggers a download once a device id is set. On API 30 and above, an app
     * without all-files access is also offered the settings screen.
     */
    private void ReadOneTimePermissons() {
        // Unlike the tile handlers, this read check is not limited to versions below API 33, so
        // the request is also sent on newer versions.
        if (ActivityCompat.checkSelfPermission(ManagerHome.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ManagerHome.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(ManagerHome.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ManagerHome.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
        }
        // Environment.isExternalStorageManager exists only from API 30, which is why the all-files
        // access check sits behind this version test.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Storage Permission required");
                // below line is setting message for our dialog box.
                builder.setMessage("App storage permission is required. App needs to open setting.")
                        // on the below line we are setting click listener
                        // for our positive button
                        .setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // on below line we are redirecting our user from our app to the
                                // settings page of our app using intent.
                                try {
                                    // First tries the settings screen for this package, built from
                                    // a "package:<name>" URI.
                                    Intent intent1 = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                    intent1.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent1.setData(Uri.parse(String.format("package:%s",getApplicationContext().getPackageName())));
                                    // Request code 101 is passed on, but onActivityResult only
                                    // calls super, so returning from settings starts nothing and
                                    // the dialog does not check again.
                                    startActivityIfNeeded(intent1, 101);
                                } catch (Exception e) {
                                    // If the package-specific screen cannot be started, this
                                    // generic all-files access screen is opened instead.
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                    startActivityIfNeeded(intent, 101);
                                }
                            }
                        })
                        // this method is called on click on negative button
                        // and the dialog is dismissed.
                        .setNegativeButton("Ignore ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // this method is called on click on negative button of dialog.
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                // Since this method runs on every onCreate, the prompt comes back on each launch
                // until all-files access is granted.
                alertDialog.show();
            }

        }


    }

    /**
     * Downloads the report picked by selectedReport into one fixed local file, then opens it. The
     * read check is repeated here because onRequestPermissionsResult calls this method as well as
     * the tiles. On older versions without the grant it only sends a request and returns, and a
     * later grant calls it again.
     */
    private void OpenReport() throws IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(ManagerHome.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ManagerHome.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_EXTERNAL_STORAGE);
        }else {

            // The progress dialog is shown before any file work, so every early exit below has to
            // dismiss it.
            progressDialog.show();
            // The path is built by string concatenation on the public storage root: with a root of
            // /storage/emulated/0 the file is /storage/emulated/0/Download/ReportDownloaded.xls.
            String externalDir = Environment.getExternalStorageDirectory().getPath();
            // Each download overwrites this single fixed file, the path the success handler opens.
            String FullPath =externalDir+"/Download/ReportDownloaded.xls";
            File file = new File(FullPath);
            try {
                // Creates an empty file when none exists yet. An IOException here dismisses the
                // dialog and is rethrown unchecked.
                if (!file.exists()){

                    file.createNewFile();
                }
            } catch (IOException e) {
                progressDialog.dismiss();
                throw new RuntimeException(e);
            }

            // Daily and inventory reports are stored under the console id with a suffix
            String path=mainconsole;
            // The tile choice maps to a storage name. With console id "ABC", selectedReport 1 reads
            // Reports/ABC, 2 reads Reports/ABC-1 and 3 reads Reports/ABC-2. Any other value falls
            // back to the plain id.
            if (selectedReport ==2){
                path = mainconsole+"-1";
            }else if (selectedReport ==3){
                path = mainconsole+"-2";
            }


            // Uses the default bucket of the default Firebase app; the object lives under the
            // Reports folder.
            StorageReference ref= FirebaseStorage.getInstance().getReference().child("Reports").child(path);


            // getFile runs asynchronously and writes into the local file. Without an executor
            // argument, both listeners run on the main thread, which is why they can touch views
            // directly.
            ref.getFile(file)
                    .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(@NonNull FileDownloadTask.TaskSnapshot taskSnapshot) {

                            // The dialog is dismissed before the open attempt, so it is gone even
                            // if no viewer exists.
                            progressDialog.dismiss();
                            Toast.makeText(ManagerHome.this, "Success Downloaded! Please check downloads folder.", Toast.LENGTH_SHORT).show();
                            // Local file has been written
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(ManagerHome.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // Read permission is required to retrieve files
                                Toast.makeText(ManagerHome.this, "Read Permission required", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                                ActivityCompat.requestPermissions(ManagerHome.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_EXTERNAL_STORAGE);
                            } else {
                                // Read permission is granted, handle file retrieval
                                File file = new File(FullPath);
                                // The authority must match a provider declared in the manifest.
                                // FileProvider throws IllegalArgumentException if the file lies
                                // outside the paths that provider is set up to share.
                                Uri fileUri = FileProvider.getUriForFile(ManagerHome.this, "com.selrovik.tsssmartpos.provider", file);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The MIME type for the legacy .xls format, which picks the
                                // viewers that are offered.
                                intent.setDataAndType(fileUri, "application/vnd.ms-excel");
                                // Without this flag the receiving app could not read the content
                                // URI.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                try {
                                    // startActivity throws ActivityNotFoundException when no
                                    // installed app handles this type, which leads to the chooser
                                    // branch.
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    progressDialog.dismiss();
                                    Intent selectIntent = Intent.createChooser(intent, "Open with...");
                                    // The chooser is started only when the original intent
                                    // resolves to some activity; otherwise the user gets both a
                                    // toast and the status text.
                                    if (intent.resolveActivity(getPackageManager()) != null) {
                                        startActivity(selectIntent);
                                    } else {
                                        Toast.makeText(ManagerHome.this, "No app found to open file!", Toast.LENGTH_LONG).show();
                                        tvStatusManager.setText("No app found to open file!");
                                    }
                                }
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            // Every failure first produces a general toast and status line; for a
                            // StorageException the switch below overwrites the status text with a
                            // code-specific label.
                            Toast.makeText(ManagerHome.this, "Downloaded error "+exception.getMessage(), Toast.LENGTH_SHORT).show();
                            tvStatusManager.setText("FirebASE eR "+exception.getMessage());
                            progressDialog.dismiss();
                            // Handle any errors
                            if (exception instanceof StorageException) {
                                // getErrorCode returns one of the StorageException constants, such
                                // as object-not-found when nothing is stored under the mapped
                                // name.
                                int errorCode = ((StorageException) exception).getErrorCode();

                                switch (errorCode) {
                                    case StorageException.ERROR_BUCKET_NOT_FOUND:
                                        tvStatusManager.setText("ERROR_BUCKET_NOT_FOUND eR "+exception.getMessage());
                                        // Handle error: bucket not found
                                        break;
                                    case StorageException.ERROR_OBJECT_NOT_FOUND:
                                        tvStatusManager.setText("ERROR_OBJECT_NOT_FOUND eR "+exception.getMessage());

                                        // Handle error: object not found
                                        break;
                                    case StorageException.ERROR_NOT_AUTHORIZED:
                                        tvStatusManager.setText("ERROR_NOT_AUTHORIZED eR "+exception.getMessage());

                                        // Handle error: Not authorized to perform this operation
                                        break;
                                    default:
                                        tvStatusManager.setText("default eR "+exception.getMessage());

                                        // Handle generic error
                                }

                                // StorageException failures are logged with the numeric code; any
                                // other exception is logged with its message.
                                Log.e(TAG, "Error: " + errorCode, exception);
                            } else {
                                Log.e(TAG, "Error: " + exception.getMessage(), exception);
                            }
                        }
                    });
        }

    }

    /**
     * The dialog's views are looked up only after show(), since its inflated layout is attached to
     * the window on showing. isUpdate is unboxed in the if, so the callers pass true or false.
     */
    private void DialogEnterMainConsoleId(Boolean isUpdate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ManagerHome.this);
        View view = this.getLayoutInflater().inflate(R.layout.dialog_manager_device_con,null);

        builder.setView(view);
        // With cancelable off, back and outside taps do nothing; the dialog closes only through
        // save, or through the close icon if it is visible.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button btnSave = alertDialog.findViewById(R.id.btnAdpOnwerSave);
        EditText etDevID = alertDialog.findViewById(R.id.etAdpOnwerDeviceId);
        ImageView ivClose = alertDialog.findViewById(R.id.ivAdpOnwerClose);
         Button btnLogout = alertDialog.findViewById(R.id.btnLogoutManager);
        // In update mode the field starts with the current id, and the save button is relabelled.
        if (isUpdate){
            etDevID.setText(""+mainconsole);
            btnSave.setText("Update");
            ivClose.setVisibility(View.VISIBLE);
            btnLogout.setVisibility(View.INVISIBLE);
        }


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String deviceId = etDevID.getText().toString().trim();
                // Input is trimmed first, so an id of only spaces is rejected and the dialog stays
                // open.
                if (deviceId.trim().equals("")){
                    Toast.makeText(ManagerHome.this, "Please enter device ID", Toast.LENGTH_SHORT).show();
                }else {

                    SharedPreferences preferences = getSharedPreferences("User",MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("deviceattached",deviceId);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background.
                    editor.apply();
                    // mainconsole is updated too, so the next OpenReport uses the new id without a
                    // restart; saving does not start a download.
                    mainconsole = deviceId;
                    alertDialog.dismiss();
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // This logout works like LogoutDialog's but skips the confirmation. The stored device id
        // is kept.
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences loginpref = getSharedPreferences("User", MODE_PRIVATE);
                SharedPreferences.Editor logineditor = loginpref.edit();
                // The credentials are overwritten with the literal text "null" rather than
                // removed.
                logineditor.putString("username","null");
                logineditor.putString("password","null");
                logineditor.apply();
                Intent i = new Intent(ManagerHome.this,Login.class);
                // NEW_TASK together with CLEAR_TASK removes this activity from the back stack, so
                // back from Login does not return here.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);

            }
        });
    }
    /**
     * Only the Yes button changes any state; it runs the same credential reset and restart as the
     * logout button in the id dialog.
     */
    private void LogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ManagerHome.this);

        builder.setMessage("Are you want to Logout")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences loginpref = getSharedPreferences("User", MODE_PRIVATE);
                        SharedPreferences.Editor logineditor = loginpref.edit();
                        logineditor.putString("username","null");
                        logineditor.putString("password","null");
                        logineditor.apply();
                        Intent i = new Intent(ManagerHome.this,Login.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                })
                .setNegativeButton("No ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // this method is called on click on negative button of dialog.
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Both requests use code 1, so either grant reaches the read branch of
     * onRequestPermissionsResult and starts OpenReport.
     */
    private void ReadPermisionsStorage() {
        if (ActivityCompat.checkSelfPermission(ManagerHome.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ManagerHome.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_READ_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(ManagerHome.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ManagerHome.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_EXTERNAL_STORAGE);
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Check the request code to ensure it's the expected one
        if (requestCode == REQUEST_CODE_READ_EXTERNAL_STORAGE) {
            // Check if the permission was granted or not
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && !mainconsole.equals("")) {
                try {
                    // A read grant resumes the download with whatever selectedReport was last set,
                    // including grants from the launch-time request in ReadOneTimePermissons,
                    // once a device id is set (a report is stored under it).
                    OpenReport();
                } catch (IOException e) {
                    // A failure from OpenReport is rethrown unchecked from the permission
                    // callback.
                    throw new RuntimeException(e);
                }
            }
        }
        else if (requestCode == REQUEST_CODE_WRITE_EXTERNAL_STORAGE) {
            // Check if the permission was granted or not
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A write grant only shows a toast; no download is started.
                Toast.makeText(this, "Write permission storage granted", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results, including the one for request code 101 from the settings screen, are only
        // passed to super.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
