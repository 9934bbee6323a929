/*
 * Opens a camera barcode scanner and hands the first decoded text back to the caller. The "act"
 * extra decides how: 1 returns it with result code 10 in the extra "MyData", 2 writes it straight
 * into ActAddProduct.etBarCode, and 0 means the extra was missing and nothing is passed on.
 * SetCamera configures the scanner for the current cameraId and asks for camera permission.
 * Tapping the switch icon toggles cameraId between 0 and 1 and runs SetCamera again. Each decode
 * beeps and leaves through onBackPressed, which frees the camera.
 */
package com.selrovik.tsssmartpos;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public class ScanBarCode extends AppCompatActivity {


    private CodeScanner mCodeScanner;
    CodeScannerView scannerView;
    ImageView ivChange;
    int cameraId = 0;
    String barCode = "";
    int act = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_bar_code);

        scannerView = findViewById(R.id.scanner_view);
        mCodeScanner = new CodeScanner(this, scannerView);
        ivChange = findViewById(R.id.ivChangeCamera);
        // Callers must pass act; 0 is the default and only triggers the toast below.
        act = getIntent().getIntExtra("act", 0);

        if (act == 0){
            Toast.makeText(this, "failed to get intent val", Toast.LENGTH_SHORT).show();
        }

        ivChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cameraId == 0){
                    cameraId = 1;
                    SetCamera();
                } else {
                    cameraId = 0;
                    SetCamera();
                }
            }
        });

        SetCamera();
    }

    private void SetCamera() {

            // Frees the current camera before setCamera, so a switch starts from a released
            // scanner.
            mCodeScanner.releaseResources();
            mCodeScanner.setCamera(cameraId);
            mCodeScanner.setDecodeCallback(new DecodeCallback() {

                @Override
                public void onDecoded(final Result result) {

                    // View updates and navigation are posted to the UI thread, because the decode
                    // callback is not guaranteed to arrive on it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MediaPlayer beep = MediaPlayer.create(ScanBarCode.this, R.raw.beep_sound);
                            beep.start();
                            barCode = result.getText();
                            if(act == 2) {
                                ActAddProduct.etBarCode.setText(barCode);
                            }
                            // Leaving through onBackPressed reuses its release and result-setting
                            // path instead of duplicating it.
                            onBackPressed();
                        }
                    });
                }
            });
            scannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the view restarts the preview, for example after it has stopped.
                    mCodeScanner.startPreview();
                    mCodeScanner.isAutoFocusEnabled();
                }
            });


        // Permission is checked on every SetCamera call; the preview starts only once CAMERA is
        // granted, and a denial leaves it stopped.
        Dexter.withContext(getApplicationContext())
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        mCodeScanner.startPreview();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                        // Goes straight on to the system prompt without showing a rationale.
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }



    @Override
    public void onBackPressed() {
        mCodeScanner.releaseResources();
        // With act 1 the result is set even on a plain Back press, and in that case it carries an
        // empty barCode.
        if(act == 1) {
            Intent intent = new Intent();
            intent.putExtra("MyData", barCode);
            // setResult must run before super.onBackPressed finishes the activity, or the caller
            // receives no data.
            setResult(10, intent);
        }
        super.onBackPressed();
    }
}
