/*
 * Edits the shop profile and a set of PIN-guarded preference switches. onCreate reads the "User"
 * SharedPreferences and restores the switches and the sync time before any listener is attached.
 * It then loads name, contact, address and image from the database through ReadFromStorage and
 * wires the handlers. Every switch writes its flag through one shared editor: turning a switch on
 * stores 1 only after the PIN dialog accepts the entry, while turning it off stores 0 at once. The
 * gallery image is shown in ivProfile, and SaveData later reads it back from that view, shrinks it
 * and stores the profile before closing.
 */
package com.selrovik.tsssmartpos;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class Profile extends AppCompatActivity {
    ImageView ivProfile, ivRemoveImageProfile,ivCopy;
    Button add, cancel;
    EditText etName, etAddress, etContact, etSyncTime;
    String auth;
    Switch switchSendReport,switchEmail,switchUserDiscount,switchSyncOwner;
    DataBase db;
    TextView tvDeviceID;
    /**
     * pin is the code the report, email and sync-owner dialogs compare the trimmed entry against.
     */
    String Url = "", pin = "1978";
    ProgressDialog progressDialog;
    Uri sfile;


    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_format);
        // The one editor created here is shared by every listener below, and each write is
        // followed by apply, which persists in the background.
        SharedPreferences sharedPreferences = getSharedPreferences("User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        auth = sharedPreferences.getString("auth", "");
        int sw = sharedPreferences.getInt("switchrep", 0);
        int switchemail = sharedPreferences.getInt("switchemail", 0);
        int switchuserdiscount = sharedPreferences.getInt("switchuserdiscount", 0);
        // Sync time defaults to 15 when it was never saved, the same value the TextWatcher stores
        // for an empty field.
        int synctime = sharedPreferences.getInt("synctime", 15);
        int switchsyncfirebase = sharedPreferences.getInt("switchsyncfirebase", 0);

        try{
         View root = findViewById(R.id.profileActivity);
         // The root view's tag picks the orientation: "P" locks portrait and any other tag locks
         // landscape. A missing view or tag throws, and the catch only shows a toast, so the
         // screen still loads.
         if(root.getTag().equals("P")){
             setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         } else {
             setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
         }
     }catch (Exception ex){ Toast.makeText(this, "Err - " + ex.getMessage(), Toast.LENGTH_LONG).show(); }

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Saving");
        progressDialog.setMessage("Saving data please wait!");
        ivProfile = findViewById(R.id.ivSlipImage);
        etName = findViewById(R.id.etSlipName);
        etContact = findViewById(R.id.etSlipContact);
        etAddress = findViewById(R.id.etSlipAddress);
        add = findViewById(R.id.btnSlipSave);
        cancel = findViewById(R.id.btnSlipCancel);
        tvDeviceID = findViewById(R.id.ivSettingsDeviceID);
        ivRemoveImageProfile = findViewById(R.id.ivRemoveImageProfile);
        switchSendReport = findViewById(R.id.switchSendReport);
        switchEmail = findViewById(R.id.switchEmailSettings);
        switchUserDiscount = findViewById(R.id.switchUserDiscount);
        switchSyncOwner = findViewById(R.id.switchSyncOwner);
        etSyncTime = findViewById(R.id.etSyncTime);
        db = new DataBase(this);
        ivCopy = findViewById(R.id.ivCopySet);


        // State is restored before the change listeners are registered below, so restoring a
        // checked switch neither opens a PIN dialog nor rewrites the preference.
        if(sw == 1 ){
            switchSendReport.setChecked(true);
        } else { switchSendReport.setChecked(false);}

        // Set before the TextWatcher is added, so restoring the value does not write synctime
        // back.
        etSyncTime.setText(""+synctime);

        if(switchemail == 1 ){
            switchEmail.setChecked(true);
        } else { switchEmail.setChecked(false);}

        // These two have no else branch, so a stored 0 leaves the switch as the layout inflated
        // it.
        if(switchuserdiscount == 1){
            switchUserDiscount.setChecked(true);
        }

        if (switchsyncfirebase == 1){
            switchSyncOwner.setChecked(true);
        }

        // ANDROID_ID is shown so it can be copied; concatenating with "" turns a null result into
        // the text "null".
        String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        tvDeviceID.setText(""+deviceId);


        // Runs after every view is bound, because it fills the text fields, the image and the
        // remove icon.
        ReadFromStorage();

        switchSendReport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking saves nothing yet; the flag is written only once DialogPin accepts the
                // PIN, whereas unchecking stores 0 immediately.
                if (b){
                    DialogPin();
                } else {
                    editor.putInt("switchrep", 0);
                    editor.apply();
                }

            }

            // Each listener carries its own copy of this dialog, differing only in the switch and
            // key it touches. The dialog is not cancelable, so leaving it takes either the correct
            // PIN or the Cancel button.
            private void DialogPin() {
                final Dialog dialog = new Dialog(Profile.this);
                dialog.setContentView(R.layout.dialog_pin_for_sync);
                dialog.setCancelable(false);
                Button btnSyncPin,btnSyncCancel;
                EditText etSyncPin;
                btnSyncPin = dialog.findViewById(R.id.btnSncyPin);
                btnSyncCancel = dialog.findViewById(R.id.btnSyncCancel);
                etSyncPin = dialog.findViewById(R.id.etSncyPin);

                btnSyncCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Unchecking fires this listener again with false, which is what stores 0
                        // for switchrep after a cancel.
                        switchSendReport.setChecked(false);
                    }
                });
                btnSyncPin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String PinIn = etSyncPin.getText().toString().trim();
                        // An empty or wrong entry only shows a toast and keeps the dialog open, so
                        // the user can retry or cancel.
                        if(PinIn.equals("")){
                            Toast.makeText(Profile.this, "Please insert pin", Toast.LENGTH_SHORT).show();
                        } else if (PinIn.equals(pin)){
                            dialog.dismiss();
                            // The switch is already on from the user's tap, so this call does not
                            // fire the listener again; the explicit put below is what stores 1.
                            switchSendReport.setChecked(true);
                            editor.putInt("switchrep", 1);
                            editor.apply();

                        }else {
                            Toast.makeText(Profile.this, "Wrong  pin inserted!", Toast.LENGTH_SHORT).show();

                        }

                    }
                });
                dialog.show();
            }

        });

        switchEmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The apply after the branch also runs when checking, but at that point no new
                // value has been put until the PIN dialog succeeds.
                if (b){
                    DialogPin();
                } else {
                    editor.putInt("switchemail", 0);

                }
                editor.apply();

            }

            // Same flow as the report switch's dialog, bound to switchEmail and the switchemail
            // key; cancel stores 0 through the listener.
            private void DialogPin() {
                final Dialog dialog = new Dialog(Profile.this);
                dialog.setContentView(R.layout.dialog_pin_for_sync);
                dialog.setCancelable(false);
                Button btnSyncPin,btnSyncCancel;
                EditText etSyncPin;
                btnSyncPin = dialog.findViewById(R.id.btnSncyPin);
                btnSyncCancel = dialog.findViewById(R.id.btnSyncCancel);
                etSyncPin = dialog.findViewById(R.id.etSncyPin);

                btnSyncCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        switchEmail.setChecked(false);
                    }
                });
                btnSyncPin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String PinIn = etSyncPin.getText().toString().trim();
                        if(PinIn.equals("")){
                            Toast.makeText(Profile.this, "Please insert pin", Toast.LENGTH_SHORT).show();
                        } else if (PinIn.equals(pin)){
                            dialog.dismiss();
                            switchEmail.setChecked(true);
                            editor.putInt("switchemail", 1);
                            editor.apply();

                        }else {
                            Toast.makeText(Profile.this, "Wrong  pin inserted!", Toast.LENGTH_SHORT).show();

                        }

                    }
                });
                dialog.show();
            }

        });

        switchSyncOwner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){

                    DialogPin();

                } else {
                    editor.putInt("switchsyncfirebase", 0);

                }
                editor.apply();

            }

            // Same flow, bound to switchSyncOwner and the switchsyncfirebase key; cancel stores 0
            // through the listener.
            private void DialogPin() {
                final Dialog dialog = new Dialog(Profile.this);
                dialog.setContentView(R.layout.dialog_pin_for_sync);
                dialog.setCancelable(false);
                Button btnSyncPin,btnSyncCancel;
                EditText etSyncPin;
                btnSyncPin = dialog.findViewById(R.id.btnSncyPin);
                btnSyncCancel = dialog.findViewById(R.id.btnSyncCancel);
                etSyncPin = dialog.findViewById(R.id.etSncyPin);

                btnSyncCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        switchSyncOwner.setChecked(false);
                    }
                });
                btnSyncPin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String PinIn = etSyncPin.getText().toString().trim();
                        if(PinIn.equals("")){
                            Toast.makeText(Profile.this, "Please insert pin", Toast.LENGTH_SHORT).show();
                        } else if (PinIn.equals(pin)){
                            dialog.dismiss();
                            switchSyncOwner.setChecked(true);
                            editor.putInt("switchsyncfirebase", 1);
                            editor.apply();

                        }else {

                            Toast.makeText(Profile.this, "Wrong  pin inserted!", Toast.LENGTH_SHORT).show();


                        }

                    }
                });
                dialog.show();
            }

        });


        switchUserDiscount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    // Checking opens DialogPinForDiscount, and switchuserdiscount stays unsaved
                    // until that dialog accepts the PIN.
                    DialogPinForDiscount();

                } else {
                    editor.putInt("switchuserdiscount", 0);

                }
                editor.apply();
            }

            private void DialogPinForDiscount() {
                final Dialog dialog = new Dialog(Profile.this);
                dialog.setContentView(R.layout.dialog_pin_for_sync);
                dialog.setCancelable(false);
                Button btnSyncPin,btnSyncCancel;
                EditText etSyncPin;
                btnSyncPin = dialog.findViewById(R.id.btnSncyPin);
                btnSyncCancel = dialog.findViewById(R.id.btnSyncCancel);
                etSyncPin = dialog.findViewById(R.id.etSncyPin);

                btnSyncCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        switchUserDiscount.setChecked(false);
                    }
                });
                btnSyncPin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String PinIn = etSyncPin.getText().toString().trim();
                        if(PinIn.equals("")){
                            Toast.makeText(Profile.this, "Please insert pin", Toast.LENGTH_SHORT).show();
                        } else if (PinIn.equals("1978")){
                            dialog.dismiss();
                            switchUserDiscount.setChecked(true);
                            editor.putInt("switchuserdiscount", 1);
                            editor.apply();

                        }else {
                            Toast.makeText(Profile.this, "Wrong  pin inserted!", Toast.LENGTH_SHORT).show();

                        }

                    }
                });
                dialog.show();
            }



            private void DialogPin() {
                final Dialog dialog = new Dialog(Profile.this);
                dialog.setContentView(R.layout.dialog_pin_for_sync);
                dialog.setCancelable(false);
                Button btnSyncPin,btnSyncCancel;
                EditText etSyncPin;
                btnSyncPin = dialog.findViewById(R.id.btnSncyPin);
                btnSyncCancel = dialog.findViewById(R.id.btnSyncCancel);
                etSyncPin = dialog.findViewById(R.id.etSncyPin);

                btnSyncCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        switchEmail.setChecked(false);
                    }
                });
                btnSyncPin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String PinIn = etSyncPin.getText().toString().trim();
                        if(PinIn.equals("")){
                            Toast.makeText(Profile.this, "Please insert pin", Toast.LENGTH_SHORT).show();
                        } else if (PinIn.equals("1978")){
                            dialog.dismiss();
                            switchEmail.setChecked(true);
                            editor.putInt("switchemail", 1);
                            editor.apply();

                        }else {
                            Toast.makeText(Profile.this, "Wrong  pin inserted!", Toast.LENGTH_SHORT).show();

                        }

                    }
                });
                dialog.show();
            }
        });



        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves with an empty image path, and SaveData closes the screen afterwards.
                SaveData("");
            }
        });

        ivRemoveImageProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the view changes here; nothing is stored until Save, which then encodes
                // whatever drawable ivProfile holds.
                Drawable drawable = getResources().getDrawable(R.drawable.emptyimg);
                ivProfile.setImageDrawable(drawable);
            }
        });

        ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked image arrives in onActivityResult, which places it in ivProfile.
                ChoseImageFromGallery();
            }
        });

        String timesunc = etSyncTime.getText().toString();
        if(timesunc.equals("")){
            timesunc = "15";
        }
        int synctimeleft = Integer.parseInt(timesunc);



        etSyncTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A non-empty entry such as "30" stores 30, while clearing the box stores the
                // default 15, so an empty field never persists as empty.
                if(!editable.toString().equals("")){
                    int newSyncTime = Integer.parseInt(String.valueOf(editable));
                    editor.putInt("synctime",newSyncTime);
                    editor.apply();
                }else {
                    editor.putInt("synctime",15);
                    editor.apply();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without saving the text fields or image; switch and sync-time changes
                // were already applied as they happened.
                finish();
            }
        });

        ivCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text;

                text = tvDeviceID.getText().toString();

                // Copies the displayed device ID, not a fresh lookup, under the clip label "text".
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); //set clipboard manager object
                ClipData clip = ClipData.newPlainText("text", text);
                //convert text string to ClipData type
                clipboard.setPrimaryClip(clip);//set this clip to clipboard

                Toast.makeText(getApplicationContext(), "Text Copied", Toast.LENGTH_SHORT).show();//show a toast alert

            }
        });

    }

    private void ReadFromStorage() {
        try {
            // Columns are read by position: 0 is the name, 1 the contact, 2 the address and 3 the
            // image blob.
            Cursor c = db.readProfile();
            if (c.getCount() == 0) {
                Toast.makeText(this, "Profile Data Not Set!", Toast.LENGTH_SHORT).show();
            } else {
                // With several rows, each one overwrites the fields, so the last row's values stay
                // on screen.
                while (c.moveToNext()) {
                    String pName = c.getString(0);
                    String pContact = c.getString(1);
                    String pAddress = c.getString(2);
                    etContact.setText("" + pContact);
                    etAddress.setText("" + pAddress);
                    etName.setText("" + pName);

                    byte[] image = c.getBlob(3);
                    // A null blob leaves the layout's default image and the remove icon in its
                    // initial visibility.
                    if (image != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                        ivProfile.setImageBitmap(bitmap);
                        ivRemoveImageProfile.setVisibility(View.VISIBLE);
                    }


                }
            }
            c.close();

        } catch (Exception ex) {
            // Any exception from the query or the field binding is reported in a toast, and the
            // screen stays open with whatever was filled so far.
            Toast.makeText(this, "History error : "+ex.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The screen closes after saving.
     */
    private void SaveData(String profileImagePath) {

        String Name = etName.getText().toString();
        String Contact = etContact.getText().toString();
        String Address = etAddress.getText().toString();

        Map<String, String> userData = new HashMap<>();
        userData.put("name", Name);
        userData.put("url", profileImagePath);
        userData.put("address", Contact);
        userData.put("contact", Address);
        // The image is taken from the view, not from sfile, so whatever ivProfile shows at save
        // time is what gets stored.
        byte[] img = ConvertImageToByteArray(ivProfile);
        byte[] newimg = imagemTratada(img);
        // Stores the fields with the shrunk image, and finish closes the screen right after the
        // toast.
        db.addProfile(Name,Address,Contact,newimg);
        Toast.makeText(this, "Saved!", Toast.LENGTH_SHORT).show();
        finish();
    }
    private void ChoseImageFromGallery(){
        try {
            Intent mIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // onActivityResult does not check request code 1, and if no app can handle the pick
            // the exception is swallowed with no message.
            startActivityForResult(mIntent, 1);
        } catch (Exception ex){

        }

    }
    private byte[] ConvertImageToByteArray(ImageView imageViewSlip) {
        // The drawable is cast to BitmapDrawable, so any other drawable type throws
        // ClassCastException. The bitmap is encoded as JPEG at quality 100.
        Bitmap bitmap = ((BitmapDrawable) imageViewSlip.getDrawable()).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }
    // Scales the image down by 20% per pass until it is at most 1,500,000 bytes
    private byte[] imagemTratada(byte[] image){
        // A JPEG already within the limit is returned unchanged. Each pass decodes, scales both
        // sides by 0.8 so the pixel count drops to 64%, and re-encodes as PNG; for example
        // 4000×3000 becomes 3200×2400, then 2560×1920, until the bytes fit.
        while (image.length > 1500000){
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.8), (int) (bitmap.getHeight() * 0.8), true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            image = out.toByteArray();
        }
        return image;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // requestCode and resultCode are ignored; a cancelled pick gives null data, and the
            // exception is swallowed so the previous image stays.
            Uri uri = data.getData();
            ivProfile.setImageURI(uri);
            sfile = data.getData();
        } catch (Exception e){

        }
    }
}
