/*
 * Lets the user send a message from the app to a remote mail endpoint over HTTP. onCreate fills
 * the sender field from the local user record for this device when one exists. The send button
 * validates the three fields, URL-encodes them into shared fields, checks connectivity and starts
 * ProcessEmail behind a progress dialog. ProcessEmail posts the values as query parameters on a
 * background thread and parses the JSON array reply. Back on the UI thread it reports success or
 * failure, dismisses the dialog and clears the form.
 */
package com.evvaro.compman;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailUsActivity extends AppCompatActivity {

    private Toolbar mToolbar;

    /**
     * Raw reply body, written and parsed by the background task; ResultMessage holds the reply's
     * message field and stays null when sending failed.
     */
    String responseText = "";
    EditText et_senderEmail, et_subject, et_message;
    Button btnSend, btnClear;
    HttpResponse response;
    JSONObject json = null;
    /**
     * senderEmail is the stored user email and decides how much the clear actions wipe.
     * sender_email, Subject and Message are the encoded values, set on the UI thread before the
     * task starts and read by it.
     */
    String senderEmail, sender_email, Subject, Message, ResultMessage;
    ProgressDialog dialog;
    Context context;

    String deviceId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_us);

        mToolbar = (Toolbar) findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.logo_round);

        et_senderEmail = (EditText)findViewById(R.id.et_senderEmail);
        et_subject = (EditText)findViewById(R.id.et_subject);
        et_message = (EditText)findViewById(R.id.et_message);
        btnSend = (Button)findViewById(R.id.btn_email_send);
        btnClear = (Button)findViewById(R.id.btn_email_clear);

        //GET THE DEVICE ID
        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);


        //GET THE DATA FROM LOCAL DATABASE
        DatabaseHelper db = new DatabaseHelper(this);

        //IF THERE IS USER
        Cursor users = db.getAllData();
        // The field is filled only when the user table has at least one row; the email is then
        // looked up by this device's ID.
        if (users.getCount() != 0) {

            //GET THE USER EMAIL
            senderEmail = db.selectUserString("COL_EMAIL", deviceId);

            //SET THE TEXT TO THE USER EMAIL
            et_senderEmail.setText(senderEmail);
            // The filled-in address stays editable.
            et_senderEmail.setEnabled(true);
        }
        // The cursor is used only for its row count and is closed right away.
        users.close();

        //CLEAR BUTTON
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //IF THERE IS USER
                if (senderEmail != null && !senderEmail.isEmpty()) {

                    // With a stored email only the message is emptied, leaving sender and subject
                    // as they were.
                    et_message.setText("");
                }
                else{

                    // Without a stored email, all three fields are emptied.
                    et_senderEmail.setText("");
                    et_subject.setText("");
                    et_message.setText("");
                }
            }
        });


        //SEND BUTTON
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //CHECK VALIDATION
                //CHECK EMAIL INPUT
                if (et_senderEmail.getText().toString().trim().length() == 0) {

                    // Checks run in field order and stop at the first empty field, so only one
                    // toast appears; input that is only whitespace counts as empty.
                    Toast.makeText(EmailUsActivity.this, "Sender Email is required!", Toast.LENGTH_SHORT).show();
                }
                //SUBJECT
                else if (et_subject.getText().toString().trim().length() == 0) {
                    Toast.makeText(EmailUsActivity.this, "Subject is required!", Toast.LENGTH_SHORT).show();
                }
                //MESSAGE
                else if (et_message.getText().toString().trim().length() == 0) {
                    Toast.makeText(EmailUsActivity.this, "Message is required!", Toast.LENGTH_SHORT).show();
                }
                else {

                    // The untrimmed text is what gets sent; trimming above serves only the
                    // emptiness checks.
                    sender_email = et_senderEmail.getText().toString();
                    String subject = et_subject.getText().toString();
                    String message = et_message.getText().toString();

                    //URLEncoder
                    try {

                        // Encoding keeps reserved characters from splitting the query string: a
                        // subject of "Q & A" becomes "Q+%26+A".
                        sender_email = URLEncoder.encode(sender_email, "utf-8");
                        Subject = URLEncoder.encode(subject, "utf-8");
                        String newline = "\n\nDEVICE ID : ";
                        // The device ID is appended after a blank line, so it arrives inside the
                        // message body as well as in its own parameter.
                        Message = URLEncoder.encode(message + newline + deviceId, "utf-8");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // The progress dialog is shown only when a connection exists, and
                    // onPostExecute dismisses it on both outcomes.
                    if (isNetworkAvailable()){

                        dialog = ProgressDialog.show(EmailUsActivity.this, "", "Sending. Please wait...", true);

                        // process the email sending asynchronously
                        new ProcessEmail(context).execute();

                    } else {

                        Toast.makeText(EmailUsActivity.this, "Internet connection can't establish.", Toast.LENGTH_SHORT).show();
                    }
                }

            }

        });

    }


    /* Check the internet connection. */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // No active network gives null, which counts as offline, as does a network that is present
        // but not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /* Async Classs for PHP email invocation. */
    private class ProcessEmail extends AsyncTask<Void, Void, Void> {

        public Context context;

        public ProcessEmail(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A reply left from an earlier send must not count for this one.
            responseText = "";
            ResultMessage = null;

            // The values were encoded before the task started, so they are joined into the query
            // string as they are; the POST carries no body.
            HttpClient httpClient = new DefaultHttpClient();
            // The endpoint is a setting; by default it is the company's mail endpoint.
            HttpPost httpPost = new HttpPost(System.getProperty("compman.mail.url",
                    "https://compman.example/app/CMApi/email.php") + "?" +
                    "deviceId=" + deviceId +
                    "&sender_email=" + sender_email +
                    "&subject=" + Subject +
                    "&message=" + Message);
            try {

                // A ClientProtocolException or IOException is printed and leaves responseText
                // empty.
                response = httpClient.execute(httpPost);

                responseText = EntityUtils.toString(response.getEntity(),"UTF-8");

            } catch (ClientProtocolException e)
            {

                e.printStackTrace();
            } catch (IOException e)
            {

                e.printStackTrace();
            }



            try {
                // An empty or non-array body throws JSONException here and leaves ResultMessage
                // null, which onPostExecute treats as a failed send.
                JSONArray jsonArray = new JSONArray(responseText);
                // looping through all results
                for (int i = 0; i < jsonArray.length(); i++) {
                    json = jsonArray.getJSONObject(i);
                    // Each element overwrites the previous one, so the last element wins: for
                    // [{"message":"a"},{"message":"b"}] ResultMessage is "b". An empty array
                    // leaves it null.
                    ResultMessage = json.getString("message");

                }
            }

            catch (JSONException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            // Without the endpoint's reply message the mail did not go through, and the form is
            // kept.
            if (ResultMessage == null) {
                dialog.dismiss();
                Toast.makeText(EmailUsActivity.this, "Message not sent. Please try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(EmailUsActivity.this, "Message successfully sent.", Toast.LENGTH_SHORT).show();

            dialog.dismiss();


            //GET THE DATA FROM LOCAL DATABASE
            DatabaseHelper db = new DatabaseHelper(EmailUsActivity.this);

            //GET THE USER EMAIL
            senderEmail = db.selectUserString("COL_EMAIL", deviceId);


            //IF THERE IS USER
            if (senderEmail != null && !senderEmail.isEmpty()) {

                // With a stored email the sender stays while subject and message are emptied,
                // unlike Clear, which keeps the subject.
                et_message.setText("");
                et_subject.setText("");

            }
            else{

                et_senderEmail.setText("");
                et_subject.setText("");
                et_message.setText("");
            }

        }

    }

}
