/*
 * Fills the app's local database with license, course, topic, question and answer records, either
 * by downloading them or by running SQL lines from a file on external storage. The download path
 * chains five AsyncTasks (GetTextViewData, GetCourseData, GetTopicData, GetQuestionData,
 * GetAnswerData): each one's onPostExecute updates the status views and starts the next. The
 * import button runs exactly one file task, chosen by the first of three device-named files that
 * exists. The tasks pass data through shared activity fields such as cnt, responseBody, response,
 * json and err_message. A reset button wipes the data through DatabaseHelper and reinserts a small
 * built-in sample set.
 */
package com.evvaro.compman;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJSONActivity extends AppCompatActivity {
    Button button, btnReset, btnImport, buttonBatch;
    /**
     * Value of Settings.Secure.ANDROID_ID, used both as the base name of the three import files
     * and as the androidID query parameter of every download request.
     */
    String androidID;
    ProgressBar progressbar;
    TextView textview;
    Context context;
    String id;
    String name;
    /**
     * Holds the JSON element currently being parsed; each download task overwrites it on every
     * pass of its loop.
     */
    JSONObject json = null;
    /**
     * Carries the response text from the HTTP call to the JSON parse in the same task. If the very
     * first request throws, it stays empty, new JSONArray("") throws a JSONException, and the
     * catch block swallows it.
     */
    String responseBody ="";
    String x = "";
    String deck_man;
    String deck_op;
    String eng_man;
    String eng_op;
    /**
     * Shared counter with several meanings. onCreate and each download task load it from the row
     * count of db.getAllData(). GetTextViewData sets it to 1 for each parsed user, and its
     * onPostExecute branches on it. ProcessData and ProcessDataExtend add one per executed file
     * line.
     */
    Integer cnt = 0;
    ImageView check1, check2, check3, check4;
    private Toolbar mToolbar;
    ProgressDialog dialog;
    HttpResponse response;
    /**
     * The three possible import files in the external storage root: "<androidID>.elo" for a full
     * import, "<androidID>-ext.elo" for extending validity, and "<androidID>-batch.elo" for a
     * batch import.
     */
    File myExternalFile, ExtendFile, BatchFile;
    private String filename = "";
    private String filepath = "MyFileStorage";
    String myData = "";
    /**
     * Set only by the user download when its HTTP call throws. An empty value lets onPostExecute
     * tell an unreachable server apart from a server that returned no matching record.
     */
    String err_message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parse_json);
        // keep the screen on while this activity is visible
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mToolbar = findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.logo_round);

        // The device ID is read before the File objects below are built, because their names
        // depend on it.
        androidID = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        DatabaseHelper db = new DatabaseHelper(this);
        // This row count decides whether the reset button is shown. It also seeds cnt before any
        // task runs.
        cnt = db.getAllData().getCount();
        button = (Button) findViewById(R.id.button1);
        // The download button starts out hidden. GetAnswerData later relabels it and gives it a
        // new listener.
        button.setVisibility(View.INVISIBLE);

        btnImport = (Button) findViewById(R.id.btnImport);
        myExternalFile = new File(Environment.getExternalStorageDirectory() + "/" + androidID + ".elo");
        ExtendFile = new File(Environment.getExternalStorageDirectory() + "/" + androidID + "-ext.elo");
        BatchFile = new File(Environment.getExternalStorageDirectory() + "/" + androidID + "-batch.elo");

        // The reset button is shown only when the database already has rows, so there is nothing
        // to reset on an empty install.
        if(cnt !=0){
            btnReset = (Button) findViewById(R.id.buttonReset);
            btnReset.setVisibility(View.VISIBLE);
        }
        else{
            btnReset = (Button) findViewById(R.id.buttonReset);
            btnReset.setVisibility(View.INVISIBLE);
        }

        progressbar = (ProgressBar) findViewById(R.id.progressBar1);
        textview = (TextView) findViewById(R.id.textView1);
        check1 = (ImageView) findViewById(R.id.imgCheck1);
        check2 = (ImageView) findViewById(R.id.imgCheck2);
        check3 = (ImageView) findViewById(R.id.imgCheck3);
        check4 = (ImageView) findViewById(R.id.imgCheck4);

        check1.setVisibility(View.INVISIBLE);
        check2.setVisibility(View.INVISIBLE);
        check3.setVisibility(View.INVISIBLE);
        check4.setVisibility(View.INVISIBLE);
        progressbar.setVisibility(View.INVISIBLE);

        // The download chain starts only when isNetworkAvailable reports a connected network.
        // Otherwise a message is shown and no task runs.
        button.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                if (isNetworkAvailable()){
                    progressbar.setVisibility(View.VISIBLE);
                    new GetTextViewData(context).execute();
                }else {
                    textview.setText("Internet connection can't establish.");
                }
            }
        });

        // API 22 and API 21 each get their own listener that imports straight away, with no
        // runtime permission request. The checks run in a fixed order, so a full .elo file hides
        // an -ext or -batch file that sits beside it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1){
            btnImport.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (myExternalFile.exists())
                    {
                        textview.setText("Importing from storage! \n Please wait......");
                        textview.setTextColor(Color.BLACK);
                        progressbar.setVisibility(View.VISIBLE);
                        new ProcessData(context).execute();
                    }else if(ExtendFile.exists()){
                        textview.setText("Looking file to extend validity! \n Please wait......");
                        textview.setTextColor(Color.BLACK);
                        progressbar.setVisibility(View.VISIBLE);
                        new ProcessDataExtend(context).execute();
                    }else if(BatchFile.exists()){
                        textview.setText("Looking file to import by batch! \n Please wait......");
                        textview.setTextColor(Color.BLACK);
                        progressbar.setVisibility(View.VISIBLE);
                        new ProcessDataBatch(context).execute();
                    }else {
                        Toast.makeText(ParseJSONActivity.this, "File Not Found. Make sure the file is located on device's storage.", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
        }else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP){
            // Same file selection as the API 22 branch, kept separate for API 21.
            btnImport.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (myExternalFile.exists())
                    {
                        textview.setText("Importing from storage! \n Please wait......");
                        textview.setTextColor(Color.BLACK);
                        progressbar.setVisibility(View.VISIBLE);
                        new ProcessData(context).execute();
                    }else if(ExtendFile.exists()){
                        textview.setText("Looking file to extend validity! \n Please wait......");
                        textview.setTextColor(Color.BLACK);
                        progressbar.setVisibility(View.VISIBLE);
                        new ProcessDataExtend(context).execute();
                    }else if(BatchFile.exists()){
                        textview.setText("Looking file to import by batch! \n Please wait......");
                        textview.setTextColor(Color.BLACK);
                        progressbar.setVisibility(View.VISIBLE);
                        new ProcessDataBatch(context).execute();
                    }else {
                        Toast.makeText(ParseJSONActivity.this, "File Not Found. Make sure the file is located on device's storage.", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
        }else {
            // Every other API level goes through shouldAskPermissions. Above KITKAT it always
            // returns true, so on those versions a click only requests permissions, and the import
            // itself starts from onRequestPermissionsResult.
            btnImport.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    //check permission of this version into the app.
                    if(shouldAskPermissions()){
                        askPermissions();
                    }else{
                        // This direct path is reached only at KITKAT or below, where
                        // shouldAskPermissions returns false.
                        if (myExternalFile.exists()) {
                            textview.setText("Importing from storage! \n Please wait......");
                            textview.setTextColor(Color.BLACK);
                            progressbar.setVisibility(View.VISIBLE);
                            new ProcessData(context).execute();
                        }else if(ExtendFile.exists()){
                            textview.setText("Looking file to extend validity! \n Please wait......");
                            textview.setTextColor(Color.BLACK);
                            progressbar.setVisibility(View.VISIBLE);
                            new ProcessDataExtend(context).execute();
                        }else if(BatchFile.exists()){
                            textview.setText("Looking file to import by batch! \n Please wait......");
                            textview.setTextColor(Color.BLACK);
                            progressbar.setVisibility(View.VISIBLE);
                            new ProcessDataBatch(context).execute();
                        }else {
                            Toast.makeText(ParseJSONActivity.this, "File Not Found. Make sure the file is located on device's storage.", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
            });

        }

        // Reset work runs off the UI thread in ResetData. The progress bar shows until its
        // onPostExecute hides it.
        btnReset.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                progressbar.setVisibility(View.VISIBLE);
                new ResetData(context).execute();
            }
        });
    }

    /**
     * Returns true only when there is an active network and it reports connected. A null
     * NetworkInfo, meaning no active network, gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    // Return to the home screen when there is nothing left on the back stack
    @Override
    public void onBackPressed() {
        // Pops a fragment back-stack entry when one exists. Otherwise the default back handling
        // runs and MainActivity is started explicitly before this activity finishes, so back
        // always lands on the home screen.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
            Intent i = new Intent(getApplication(), MainActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Inserts a fixed sample set with hard-coded IDs: 2 courses, 2 topics, 10 questions and 40
     * answers. It is called from ResetData.doInBackground, so it runs on a worker thread with its
     * own DatabaseHelper.
     */
    public void addSampleData() {
        DatabaseHelper db = new DatabaseHelper(this);

        // Course IDs 1 and 2. The empty third argument takes the place of device_id in the
        // downloaded rows.
        db.addNewCourse(1, "DECK OPERATIONAL SAMPLE", "");
        db.addNewCourse(2, "ENGINE OPERATIONAL SAMPLE", "");

        // Arguments follow GetTopicData: id, description, quest_cnt 5, passing_mark 4, order 1,
        // course_id. Topic 1 therefore belongs to course 1 and topic 2 to course 2, with 5
        // questions each and a passing mark of 4.
        db.addTopic(1, "C1 - Plan and conduct a passage and determine position", 5, 4, 1, 1, "", "Y");
        db.addTopic(2, "C1 - Maintain a safe engineering watch", 5, 4, 1, 2, "", "Y");

        // Arguments follow GetQuestionData: id, device_id, text, topic_id, quest_set, image.
        // Questions 1–5 use topic 1, questions 6–10 use topic 2, and all ten are in set "A" with
        // no image.
        db.addQuestion(1, "", "A vessel may use any sound or light signals to attract the attention of another vessel as long as __________.", 1, "A", "");
        db.addQuestion(2, "", "Which vessel would NOT sound a fog signal of one prolonged and two short blasts?", 1, "A", "");
        db.addQuestion(3, "", "Which signal may be sounded ONLY by vessels in restricted visibility?", 1, "A", "");
        db.addQuestion(4, "", "You are underway on the high seas in restricted visibility. You hear a fog signal of one prolonged and two short blasts. It could be any of the following EXCEPT a vessel __________.", 1, "A", "");
        db.addQuestion(5, "", "Your vessel is backing out of a slip in a harbor. Visibility is restricted. You should sound __________.", 1, "A", "");

        db.addQuestion(6, "", "Oil discharge in large quantities form ______ which will affect birds at sea and may strand on beaches if these do not disperse into the water as water droplets before reaching shore:", 2, "A", "");
        db.addQuestion(7, "", "Which of the following statements concerning immersion suits is correct?", 2, "A", "");
        db.addQuestion(8, "", "The external floatation bladder on an immersion suit should be inflated ____________.", 2, "A", "");
        db.addQuestion(9, "", "Which of the following statements is TRUE concerning lifejackets?", 2, "A", "");
        db.addQuestion(10, "", "Topping lifts and runners supporting flexible cargo hoses should be made fast to the ____________.", 2, "A", "");

        // Arguments follow GetAnswerData: answer id, question id, text, key. Each question gets
        // four consecutive answer IDs with the first keyed "Y". For example, question 3 gets
        // answers 9–12, and 9 is the "Y" one.
        db.addAnswer(1, 1, "the signal cannot be mistaken for a signal authorized by the Rules", "Y");
        db.addAnswer(2, 1, "red and green lights are not used", "N");
        db.addAnswer(3, 1, "the vessel signals such intentions over the radiotelephone", "N");
        db.addAnswer(4, 1, "it is one of those listed under Annex IV of the Collision Regulations", "N");

        db.addAnswer(5, 2, "A vessel being towed", "Y");
        db.addAnswer(6, 2, "A vessel not under command", "N");
        db.addAnswer(7, 2, "A vessel constrained by her draft", "N");
        db.addAnswer(8, 2, "A vessel sailing", "N");

        db.addAnswer(9, 3, "Four short blasts", "Y");
        db.addAnswer(10, 3, "One prolonged, one short, one prolonged, and one short blast, in that order", "N");
        db.addAnswer(11, 3, "At least five short and rapid blasts", "N");
        db.addAnswer(12, 3, "Two short blasts", "N");

        db.addAnswer(13, 4, "being towed", "Y");
        db.addAnswer(14, 4, "minesweeping", "N");
        db.addAnswer(15, 4, "engaged in fishing", "N");
        db.addAnswer(16, 4, "constrained by her draft", "N");

        db.addAnswer(17, 5, "one prolonged blast only", "Y");
        db.addAnswer(18, 5, "one long blast only", "N");
        db.addAnswer(19, 5, "one prolonged blast followed by three short blasts when leaving the slip", "N");
        db.addAnswer(20, 5, "the danger signal", "N");

        db.addAnswer(21, 6, "slicks", "Y");
        db.addAnswer(22, 6, "patches", "N");
        db.addAnswer(23, 6, "spills", "N");
        db.addAnswer(24, 6, "emulsions", "N");

        db.addAnswer(25, 7, "The suits provide for limited body movement such as walking, climbing a ladder, and picking up small objects like a pencil.", "Y");
        db.addAnswer(26, 7, "All models will automatically turn an unconscious person faceup in the water.", "N");
        db.addAnswer(27, 7, "The immersion suit seals in all body heat and provides protection against hypothermia for weeks.", "N");
        db.addAnswer(28, 7, "The suit is flameproof and provides protection to the wearer while swimming through burning oil.", "N");

        db.addAnswer(29, 8, "after you enter the water", "Y");
        db.addAnswer(30, 8, "before you enter the water", "N");
        db.addAnswer(31, 8, "after one hour in the water", "N");
        db.addAnswer(32, 8, "after you notice that your suit is losing buoyancy", "N");

        db.addAnswer(33, 9, "Kapok lifejackets must have plastic-covered pad inserts.", "Y");
        db.addAnswer(34, 9, "Buoyant vests may be substituted for lifejackets.", "N");
        db.addAnswer(35, 9, "Lifejackets must always be worn with the same side facing outwards.", "N");
        db.addAnswer(36, 9, "Lifejackets are not designed to turn a persons face clear of the water when unconscious.", "N");

        db.addAnswer(37, 10, "cleats", "Y");
        db.addAnswer(38, 10, "capstan", "N");
        db.addAnswer(39, 10, "gypsy head", "N");
        db.addAnswer(40, 10, "manifold riser", "N");

    }

    /**
     * Any API level above KITKAT counts as needing the storage permission request. It is consulted
     * only on the version branch that excludes API 21 and 22.
     */
    protected boolean shouldAskPermissions() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT);
    }

    /**
     * Requests read and write external storage together under request code 200. The outcome
     * arrives in onRequestPermissionsResult.
     */
    @TargetApi(23)
    protected void askPermissions() {
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        // The request code is not checked in onRequestPermissionsResult, so any permission result
        // on this activity triggers the import logic.
        int requestCode = 200;
        requestPermissions(permissions, requestCode);
    }

    /**
     * Starts the import once storage access is granted, using the same file order as the click
     * handlers.
     */
    @TargetApi(19)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked, and it belongs to READ_EXTERNAL_STORAGE, the
        // first entry of the requested array. An empty result array, as when the request is
        // interrupted, counts as not granted.
        boolean readfiles = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // When access is not granted, nothing happens here and no message is shown.
        if(readfiles){
            if (myExternalFile.exists())
            {
                textview.setText("Importing from storage! \n Please wait......");
                textview.setTextColor(Color.BLACK);
                progressbar.setVisibility(View.VISIBLE);
                new ProcessData(context).execute();
            }else if(ExtendFile.exists()){
                textview.setText("Looking file to extend validity! \n Please wait......");
                textview.setTextColor(Color.BLACK);
                progressbar.setVisibility(View.VISIBLE);
                new ProcessDataExtend(context).execute();
            }else if(BatchFile.exists()){
                textview.setText("Looking file to import by batch! \n Please wait......");
                textview.setTextColor(Color.BLACK);
                progressbar.setVisibility(View.VISIBLE);
                new ProcessDataBatch(context).execute();
            }else {
                Toast.makeText(ParseJSONActivity.this, "File Not Found. Make sure the file is located on device's storage.", Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

    // START CONNECTING TO WEBSERVER THROUGH ASYNC TASK
    private class GetTextViewData extends AsyncTask<Void, Void, Void> {

        public Context context;

        public GetTextViewData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * First step of the download chain: fetches this device's user records and stores them as
         * User rows.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            final DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            HttpClient httpclient = new DefaultHttpClient();
            // The request is a POST with no body. The record type and device ID go in the query
            // string.
            HttpPost httppost = new HttpPost("http://203.0.113.72/compman-android/CMApi/send-data.php?type=user&androidID="+androidID);
            try
            {
                // The response is kept in the shared field, and its entity is read fully as UTF-8
                // text into responseBody.
                response = httpclient.execute(httppost);
                responseBody = EntityUtils.toString(response.getEntity(), "UTF-8");

            } catch (ClientProtocolException e)
            {
                // shown when the server can't be reached
                err_message = "Cannot connect to server.";
                e.printStackTrace();
            } catch (IOException e)
            {
                // shown when the server can't be reached
                e.printStackTrace();
                err_message = "Cannot connect to server.";
            }

            // Existing rows are removed with deleteAll before the response is parsed, so the new
            // user rows replace the old ones rather than adding to them.
            try {
                cnt = db.getAllData().getCount();

                if(cnt > 0){
                    db.deleteAll();
                }

                // The response must be a JSON array of user objects. Anything else throws a
                // JSONException and skips the whole loop.
                JSONArray jarray = new JSONArray(responseBody);

                // Each element becomes one User. Every listed key must exist, or getString/getInt
                // throws, which ends the loop, but users already added stay stored.
                for(int i=0; i < jarray.length(); i++)
                {
                    json = jarray.getJSONObject(i);
                    // Marks that a record was read. onPostExecute treats cnt > 0 as the cue to
                    // continue the chain.
                    cnt = 1;
                    // id, deck_man, deck_op, eng_man and eng_op are written to activity fields
                    // rather than locals. The User built below also gets four fixed "N" values
                    // that do not come from the response.
                    id = json.getString("id");
                    String name = json.getString("name");
                    String contact_nos = json.getString("contact_nos");
                    String device_id = json.getString("device_id");
                    String license_id = json.getString("license_id");
                    String date_reg = json.getString("date_reg");
                    String date_from = json.getString("date_from");
                    String date_to = json.getString("date_to");
                    String login_name = json.getString("login_name");
                    String login_pass = json.getString("login_pass");
                    deck_man = json.getString("deck_management");
                    deck_op = json.getString("deck_operational");
                    eng_man = json.getString("engine_management");
                    eng_op = json.getString("engine_operational");
                    String email = json.getString("email");
                    String reg_type = json.getString("reg_type");
                    String pb_passcode = json.getString("pb_passcode");
                    String recap_passcode = json.getString("recap_passcode");
                    String pay_mode = json.getString("pay_mode");
                    // org.json getInt also accepts numeric strings, so "1500" and 1500 both parse.
                    // A non-numeric value throws and ends the loop.
                    Integer amount = json.getInt("amount");
                    String enr_no = json.getString("enr_no");
                    String or_no = json.getString("or_no");
                    Integer pay_balance = json.getInt("pay_balance");
                    Integer reg_amount = json.getInt("reg_amount");
                    String goc_passcode = json.getString("goc_passcode");
                    String pbc_passcode = json.getString("pbc_passcode");

                    // SAVING JSON RESULTs TO LOCAL DATABASE
                    db.addUser(new User(id, name, contact_nos, device_id, license_id, date_reg, date_from, date_to, login_name, login_pass, deck_man, deck_op, eng_man, eng_op, email, "N", reg_type, "N", "N", "N", pb_passcode, recap_passcode, goc_passcode, pbc_passcode,pay_mode,amount,enr_no,or_no,pay_balance, reg_amount));

                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground returns. It either continues with the course
         * download or reports why it stopped.
         */
        @Override
        protected void onPostExecute(Void result) {

            // On success it ticks check1 and starts GetCourseData. For example, with an empty
            // table and a server reply of "[]", cnt stays 0 and err_message stays empty, so the
            // device-not-recognized text is shown.
            if (cnt > 0){
                // this will be displayed when import was successful
                textview.setText("License Details Saved!");
                progressbar.setVisibility(View.INVISIBLE);
                check1.setVisibility(View.VISIBLE);
                // The bar is hidden and then shown again, and the last call wins, so it stays
                // visible while courses download.
                progressbar.setVisibility(View.VISIBLE);
                textview.setTextColor(ContextCompat.getColor(ParseJSONActivity.this, R.color.black));
                new GetCourseData(context).execute();
            }else
            {
                // this will be displayed when android ID could not be found
                if(err_message.isEmpty()){
                    // err_message is empty here only when the request itself did not throw.
                    textview.setText("Device ID not recognized! \n Please register or contact your license provider");
                }else {
                    textview.setText(err_message);
                }
                textview.setTextColor(ContextCompat.getColor(ParseJSONActivity.this, R.color.failed));
                progressbar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Second step of the chain: downloads the courses for this device, with per-task fields
     * holding the values of the element being parsed.
     */
    private class GetCourseData extends AsyncTask<Void, Void, Void> {
        public Context context;
        int courseid;
        String coursedesc;
        String coursedeviceid;

        public GetCourseData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            final DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("http://203.0.113.72/compman-android/CMApi/send-data.php?type=courses&androidID="
                    + androidID);
            try
            {
                response = httpclient.execute(httppost);
                responseBody = EntityUtils.toString(response.getEntity(), "UTF-8");

            } catch (ClientProtocolException e)
            {
                    e.printStackTrace();
            } catch (IOException e)
            {
                    e.printStackTrace();
            }

            try {
                cnt = db.getAllData().getCount();

                // The course table is cleared only when the row count is exactly 1. With 0 or 2+
                // rows, old courses stay and downloaded ones are added after them.
                if(cnt==1){
                    db.deleteAllCourse();
                }

                // If this request failed, responseBody still holds the text read by the user step,
                // because it is not reset between tasks.
                JSONArray jarray = new JSONArray(responseBody);

                // Each element supplies id, course_desc and device_id, passed to addNewCourse in
                // that order.
                for(int i=0; i < jarray.length(); i++)
                {
                    json = jarray.getJSONObject(i);
                    courseid = json.getInt("id");
                    coursedesc = json.getString("course_desc");
                    coursedeviceid = json.getString("device_id");
                    db.addNewCourse(courseid, coursedesc, coursedeviceid);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Always continues to the topic download, whether or not the course parse succeeded,
         * because the exceptions were swallowed in doInBackground.
         */
        @Override
        protected void onPostExecute(Void result) {
            // Ticks check2 to mark the course step. The status text already announces the next
            // stage.
            textview.setText("Importing Competences....");
            textview.setTextColor(ContextCompat.getColor(ParseJSONActivity.this, R.color.black));
            progressbar.setVisibility(View.INVISIBLE);
            check2.setVisibility(View.VISIBLE);
            new GetTopicData(context).execute();
        }
    }

    //  TOPIC ASYNC TASK//////////////////////

    private class GetTopicData extends AsyncTask<Void, Void, Void> {

        public Context context;
        public GetTopicData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Third step: replaces the topic rows with those returned for this device.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            final DatabaseHelper db = new DatabaseHelper(getApplicationContext());

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("http://203.0.113.72/compman-android/CMApi/send-data.php?type=topics&androidID="+androidID);

            try
            {
                response = httpclient.execute(httppost);
                responseBody = EntityUtils.toString(response.getEntity(), "UTF-8");

            } catch (ClientProtocolException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            }

            try {
                cnt = db.getAllData().getCount();

                // Topics are cleared when the row count is above zero, then refilled from the
                // response.
                if(cnt>0){
                    db.deleteAllTopic();
                }

                JSONArray jarray = new JSONArray(responseBody);

                // The JSON key "order_no" is stored through the order_by argument of addTopic. All
                // eight keys must be present.
                for(int i=0; i < jarray.length(); i++)
                {
                    json = jarray.getJSONObject(i);
                    int id = json.getInt("id");
                    String topic_desc = json.getString("topic_desc");
                    int quest_cnt = json.getInt("quest_cnt");
                    int passing_mark = json.getInt("passing_mark");
                    int order_by = json.getInt("order_no");
                    int course_id = json.getInt("course_id");
                    String device_id = json.getString("device_id");
                    String active = json.getString("active");
                    db.addTopic(id, topic_desc, quest_cnt, passing_mark, order_by, course_id, device_id, active);
                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Ticks check3 and keeps the bar visible (last call wins) while questions download.
         */
        @Override
        protected void onPostExecute(Void result) {
            textview.setText("Importing Questions....");
            textview.setTextColor(ContextCompat.getColor(ParseJSONActivity.this, R.color.black));
            progressbar.setVisibility(View.INVISIBLE);
            check3.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.VISIBLE);
            new GetQuestionData(context).execute();
        }

    }
    //  QUESTION ASYNC TASK////////////////////////////

    private class GetQuestionData extends AsyncTask<Void, Void, Void> {

        public Context context;
        public GetQuestionData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Fourth step: replaces the question rows with those returned for this device.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            final DatabaseHelper db = new DatabaseHelper(getApplicationContext());

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("http://203.0.113.72/compman-android/CMApi/send-data.php?type=questions&androidID="+androidID);

            try
            {
                response = httpclient.execute(httppost);
                responseBody = EntityUtils.toString(response.getEntity(), "UTF-8");

            } catch (ClientProtocolException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            }

            try {
                cnt = db.getAllData().getCount();

                // Questions are cleared when the row count is above zero, before the parse, so a
                // failed parse leaves the question table as it is after this delete.
                if(cnt>0){
                    db.deleteAllQuestion();
                }

                JSONArray jarray = new JSONArray(responseBody);

                for(int i=0; i < jarray.length(); i++)
                {
                    json = jarray.getJSONObject(i);
                    int id = json.getInt("id");
                    String device_id = json.getString("device_id");
                    String descriptions = json.getString("quest_text");
                    int topic_id = json.getInt("topic_id");
                    String qset = json.getString("quest_set");
                    String imgname = json.getString("quest_img");
                    // quest_text is stored as the description, quest_set as the set and quest_img
                    // as the image name. topic_id links each question to a topic from the previous
                    // step.
                    db.addQuestion(id, device_id, descriptions, topic_id, qset, imgname);
                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * No check image is shown for this step. check4 is shown only after answers finish.
         */
        @Override
        protected void onPostExecute(Void result) {
            // The status text stays the same as in the previous step, so the user sees a single
            // question-import stage before the final message.
            textview.setText("Importing Questions....");
            textview.setTextColor(ContextCompat.getColor(ParseJSONActivity.this, R.color.black));
            progressbar.setVisibility(View.INVISIBLE);
            progressbar.setVisibility(View.VISIBLE);
            new ParseJSONActivity.GetAnswerData(context).execute();
        }

    }
    //  ANSWER ASYNC TASK////

    private class GetAnswerData extends AsyncTask<Void, Void, Void> {
        /**
         * Last step of the chain: downloads answers, then turns the download button into a
         * home-screen link.
         */
        public Context context;

        public GetAnswerData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            final DatabaseHelper db = new DatabaseHelper(getApplicationContext());

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("http://203.0.113.72/compman-android/CMApi/send-data.php?type=answers&androidID="+androidID);

            try
            {
                response = httpclient.execute(httppost);
                responseBody = EntityUtils.toString(response.getEntity(), "UTF-8");

            } catch (ClientProtocolException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            }

            try {
                // Answers are cleared when the row count is above zero, then refilled from the
                // response.
                cnt = db.getAllData().getCount();

                if(cnt>0){
                    db.deleteAllAnswer();
                }

                JSONArray jarray = new JSONArray(responseBody);

                for(int i=0; i < jarray.length(); i++)
                {
                    json = jarray.getJSONObject(i);
                    int id = json.getInt("id");
                    // Each answer refers to its question through android_quest_id. The answer key
                    // string is stored exactly as received.
                    int questionid = json.getInt("android_quest_id");
                    String description = json.getString("answer_text");
                    String key = json.getString("answer");
                    db.addAnswer(id, questionid, description, key);
                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Reports success unconditionally, since doInBackground does not signal a parse failure.
         */
        @Override
        protected void onPostExecute(Void result) {

            // this will be displayed when import was successful
            textview.setText("Imported Successfully!");
            textview.setTextSize(24);
            textview.setTextColor(Color.GREEN);
            check4.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.INVISIBLE);
            // The download button keeps its place but gets a new label and listener, so later
            // clicks go home instead of downloading again.
            button.setText("GO BACK TO HOMESCREEN");

            button.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    // create homepage
                    Intent i = new Intent(getApplication(), MainActivity.class);
                    startActivity(i);
                    finish();

                }
            });
        }

    }


    // READ eLO FILE SECTION
    private class ProcessData extends AsyncTask<Void, Void, Void> {
        /**
         * Full import from "<androidID>.elo": clears the five tables, runs every line of the file
         * as SQL, then resets per-user confirmation fields.
         */
        public Context context;

        public ProcessData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so these five
            // deleteFromTable calls finish before the first line of the file is executed.
            final DatabaseHelper db = new DatabaseHelper(ParseJSONActivity.this);
            // Truncate data
            db.deleteFromTable("user_tbl","");
            db.deleteFromTable("course_tbl","");
            db.deleteFromTable("topic_tbl","");
            db.deleteFromTable("quest_tbl","");
            db.deleteFromTable("quest_ans_tbl","");
        }

        /**
         * Limited to KITKAT and above because try-with-resources and StandardCharsets require API
         * 19.
         */
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected Void doInBackground(Void... arg0) {
            final DatabaseHelper db = new DatabaseHelper(ParseJSONActivity.this);
            // A failed open is only printed. The stream then stays null when the Scanner below is
            // built.
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(myExternalFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // each line of the file is an SQL statement
            try(Scanner scanner = new Scanner(inputStream, StandardCharsets.UTF_8.name())) {
                // Each line is passed whole to execQuery, so the file must hold one complete SQL
                // statement per line. Closing the Scanner at the end of the try block also closes
                // the stream.
                while(scanner.hasNextLine()) {
                    // Counts executed lines in the shared counter. Nothing in this task reads the
                    // total.
                    cnt +=1;
                    db.execQuery(scanner.nextLine());
                }

            }
            return null;
        }

        /**
         * Runs after every line has executed, so the UPDATE below sees the imported rows.
         */
        @Override
        protected void onPostExecute(Void result) {
            final DatabaseHelper db = new DatabaseHelper(ParseJSONActivity.this);
            // Blanks COL_CONFIRM and COL_ERP_PASS on every user row and sets LAST_UPDATE to the
            // current time. strftime('%s','now') gives epoch seconds, which 'unixepoch' reads back
            // and 'localtime' converts to device-local text.
            db.execQuery("UPDATE user_tbl SET COL_CONFIRM = '', COL_ERP_PASS = '', LAST_UPDATE = datetime(strftime('%s','now'), 'unixepoch', 'localtime')");
            // this will be displayed when import was successful
            textview.setText("Imported Successfully!");
            textview.setTextSize(24);
            textview.setTextColor(Color.GREEN);
            check1.setVisibility(View.VISIBLE);
            check2.setVisibility(View.VISIBLE);
            check3.setVisibility(View.VISIBLE);
            check4.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
            // The download button is removed and the import button becomes the home-screen link.
            // Its listener is replaced, so a second click cannot start another import.
            btnImport.setText("GO BACK TO HOMESCREEN");

            btnImport.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    // create homepage
                    Intent i = new Intent(getApplication(), MainActivity.class);
                    startActivity(i);
                    finish();

                }
            });
        }
    }

    // READ eLO EXTENDED FILE SECTION
    private class ProcessDataExtend extends AsyncTask<Void, Void, Void> {
        /**
         * Extension import from "<androidID>-ext.elo": runs the file's SQL lines over the existing
         * data without clearing any table first.
         */
        public Context context;

        public ProcessDataExtend(Context context) {
            this.context = context;
        }

        /**
         * Unlike ProcessData, nothing is truncated here, so the file's statements act on the rows
         * already stored.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Same line-by-line execution and API 19 requirement as ProcessData, reading ExtendFile
         * instead.
         */
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected Void doInBackground(Void... arg0) {
            final DatabaseHelper db = new DatabaseHelper(ParseJSONActivity.this);
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(ExtendFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Each line is one statement. A line that execQuery rejects is not caught inside this
            // loop.
            try(Scanner scanner = new Scanner(inputStream, StandardCharsets.UTF_8.name())) {
                while(scanner.hasNextLine()) {
                    cnt +=1;
                    db.execQuery(scanner.nextLine());
                }

            }
            return null;
        }

        /**
         * Afterwards only LAST_UPDATE is refreshed. COL_CONFIRM and COL_ERP_PASS keep their
         * values, unlike after a full or batch import.
         */
        @Override
        protected void onPostExecute(Void result) {
            final DatabaseHelper db = new DatabaseHelper(ParseJSONActivity.this);
            // Same local-time stamp as ProcessData, applied to every user row.
            db.execQuery("UPDATE user_tbl SET LAST_UPDATE = datetime(strftime('%s','now'), 'unixepoch', 'localtime')");
            // this will be displayed when import was successful
            textview.setText("Validity Extended Successfully!");
            textview.setTextSize(24);
            textview.setTextColor(Color.GREEN);
            // Only check1 is shown, and the other three marks are hidden, to signal a partial
            // update rather than a full import.
            check1.setVisibility(View.VISIBLE);
            check2.setVisibility(View.INVISIBLE);
            check3.setVisibility(View.INVISIBLE);
            check4.setVisibility(View.INVISIBLE);
            progressbar.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
            btnImport.setText("GO BACK TO HOMESCREEN");

            btnImport.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    // create homepage
                    Intent i = new Intent(getApplication(), MainActivity.class);
                    startActivity(i);
                    finish();

                }
            });
        }
    }


    // READ eLO BATCH FILE SECTION
    private class ProcessDataBatch extends AsyncTask<Void, Void, Void> {
        /**
         * Batch import from "<androidID>-batch.elo": runs the file's SQL lines without clearing
         * tables, then resets the same user fields as a full import.
         */
        public Context context;

        public ProcessDataBatch(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Reads BatchFile line by line, like the other file tasks, under the same API 19
         * requirement.
         */
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected Void doInBackground(Void... arg0) {
            final DatabaseHelper db = new DatabaseHelper(ParseJSONActivity.this);
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(BatchFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try(Scanner scanner = new Scanner(inputStream, StandardCharsets.UTF_8.name())) {
                while(scanner.hasNextLine()) {
                    // Unlike the other two file tasks, this loop does not touch cnt.
                    db.execQuery(scanner.nextLine());
                }

            }
            return null;
        }

        /**
         * Blanks COL_CONFIRM and COL_ERP_PASS and stamps LAST_UPDATE, as ProcessData does. It
         * shows only check1, as ProcessDataExtend does.
         */
        @Override
        protected void onPostExecute(Void result) {
            final DatabaseHelper db = new DatabaseHelper(ParseJSONActivity.this);
            // Applies to every row of user_tbl, including rows that were there before the batch
            // file ran.
            db.execQuery("UPDATE user_tbl SET COL_CONFIRM = '', COL_ERP_PASS = '', LAST_UPDATE = datetime(strftime('%s','now'), 'unixepoch', 'localtime')");
            // this will be displayed when import was successful
            textview.setText("File (By Batch) Imported Successfully!");
            textview.setTextSize(24);
            textview.setTextColor(Color.GREEN);
            check1.setVisibility(View.VISIBLE);
            check2.setVisibility(View.INVISIBLE);
            check3.setVisibility(View.INVISIBLE);
            check4.setVisibility(View.INVISIBLE);
            progressbar.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
            btnImport.setText("GO BACK TO HOMESCREEN");

            btnImport.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    // create homepage
                    Intent i = new Intent(getApplication(), MainActivity.class);
                    startActivity(i);
                    finish();

                }
            });
        }
    }

    /**
     * Wipes the database and reloads the built-in sample set, then clears the progress marks.
     */
    private class ResetData extends AsyncTask<Void, Void, Void> {
        public Context context;
        public ResetData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Both database calls run on the worker thread. The sample inserts depend on ResetData
         * running first, because addSampleData uses fixed IDs.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            // TRUNCATE TABLE
            final DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            // DatabaseHelper.ResetData runs before the sample insert, so the sample rows are the
            // only data left afterwards.
            db.ResetData();
            // Reinserts 2 courses, 2 topics, 10 questions and 40 answers. No user row is added.
            addSampleData();
            return null;
        }

        /**
         * Runs on the UI thread once both reset steps return.
         */
        @Override
        protected void onPostExecute(Void result) {
            textview.setText("Data Reseted Successfully!");
            textview.setTextSize(24);
            textview.setTextColor(Color.GREEN);
            progressbar.setVisibility(View.GONE);
            final DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            // The reset button is hidden after use, and the four check marks are cleared so no
            // earlier import state stays shown.
            btnReset.setVisibility(View.INVISIBLE);
            check1.setVisibility(View.INVISIBLE);
            check2.setVisibility(View.INVISIBLE);
            check3.setVisibility(View.INVISIBLE);
            check4.setVisibility(View.INVISIBLE);
            progressbar.setVisibility(View.INVISIBLE);
        }
    }
}
