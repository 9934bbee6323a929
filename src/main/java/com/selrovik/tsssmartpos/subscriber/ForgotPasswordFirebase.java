/*
 * Lets a user request a Firebase Authentication password reset email for the address they type.
 * The button handler trims the input and stops with a toast when it is empty. Otherwise it calls
 * sendPasswordResetEmail. On success the status text is updated and a toast is shown. On failure
 * the exception message appears in both a toast and the status text.
 */
package com.selrovik.tsssmartpos.subscriber;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.selrovik.tsssmartpos.R;

public class ForgotPasswordFirebase extends AppCompatActivity {

    Button btnVerify;
    EditText etEmail;

    TextView tvStatusForgotPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_firebase);

        btnVerify = findViewById(R.id.btnVerifyEmail);
        etEmail = findViewById(R.id.etEmailVerification);
        tvStatusForgotPass = findViewById(R.id.tvStatusForgotPass);

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String getEmail = etEmail.getText().toString().trim();
                if (getEmail.equals("")){
                    Toast.makeText(ForgotPasswordFirebase.this, "Please insert email address!", Toast.LENGTH_SHORT).show();
                }else {
                    // The result arrives asynchronously on the main thread. The complete listener
                    // acts only on success and leaves failures to the failure listener chained
                    // after it.
                    FirebaseAuth.getInstance().sendPasswordResetEmail(getEmail).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                            if (task.isSuccessful()){
                                tvStatusForgotPass.setText("Verification Email sent. \nPlease check email.Thank you");
                                Toast.makeText(ForgotPasswordFirebase.this, "Email sent successfully!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // If the exception has no message, the text reads "Email error null".
                            Toast.makeText(ForgotPasswordFirebase.this, "Email error " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            tvStatusForgotPass.setText("Email error " + e.getMessage());
                        }
                    });
                }
            }
        });
    }
}
