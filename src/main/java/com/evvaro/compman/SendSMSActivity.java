/*
 * Sends a message typed by the user to a typed number through the default SmsManager.
 * sendSMSMessage saves both fields into sms_mess and sms_no, then either sends at once when
 * SEND_SMS is granted or requests the permission. onRequestPermissionsResult then sends from those
 * saved fields, so they still hold the values from the click that triggered the request.
 */
package com.evvaro.compman;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class SendSMSActivity extends AppCompatActivity {

    /**
     * Request code that links the permission result back to this screen's send.
     */
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS =1;
    EditText sms_message, sms_number;
    Button btn_send;
    String sms_mess, sms_no;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_sms);

        sms_message = (EditText) findViewById(R.id.sms_message);
        sms_number = (EditText) findViewById(R.id.sms_number);

        btn_send = (Button) findViewById(R.id.btn_send);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSMSMessage();
            }
        });
    }

    protected void sendSMSMessage() {

        sms_mess = sms_message.getText().toString();
        sms_no = sms_number.getText().toString();
        // SmsManager refuses an empty number or text.
        if (sms_no.isEmpty() || sms_mess.isEmpty()) {
            Toast.makeText(getApplicationContext(), "SMS faild, please try again.", Toast.LENGTH_LONG).show();
            return;
        }
        // Without the permission nothing is sent here; after a grant, the send happens in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.SEND_SMS)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.SEND_SMS)) {

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.SEND_SMS},
                        MY_PERMISSIONS_REQUEST_SEND_SMS);
            }
        } else {
            SmsManager smsManager = SmsManager.getDefault();
            // divideMessage splits text longer than one SMS into parts sent as one multipart
            // message. With null intents there is no sent or delivered callback, so the toast only
            // means the message was handed to SmsManager.
            smsManager.sendMultipartTextMessage(sms_no, null, smsManager.divideMessage(sms_mess), null, null);
            Toast.makeText(getApplicationContext(), "SMS sent.",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_SEND_SMS: {
                // An empty result array means the request was interrupted, and it is treated like
                // a refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendMultipartTextMessage(sms_no, null, smsManager.divideMessage(sms_mess), null, null);
                    Toast.makeText(getApplicationContext(), "SMS sent.",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "SMS faild, please try again.", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }

    }
}
