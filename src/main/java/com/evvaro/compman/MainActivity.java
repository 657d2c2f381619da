/*
 * Builds the app's home screen at runtime from the local database, choosing one of several layouts
 * from the device's user row: an expired-license notice, a demo course list, a single course with
 * its topics, a multi-course picker, or a HomeFragment. onCreate reads the user row keyed by the
 * device's Android ID, may show a privacy-policy dialog on top of whichever layout it builds, and
 * then branches on the number of users, the number of courses, the license date window and the
 * stored exam mode. Most buttons ask for a stored password and then start a question activity,
 * passing course_id and often topic_id as extras, and finish this one. A navigation drawer, the
 * back key and an exit dialog share one database helper and reset the activation flags in user_tbl
 * on exit. addSampleData seeds two demo courses when no user row exists yet.
 */
package com.evvaro.compman;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Holds the screen's state in fields so the anonymous click listeners created in onCreate can read
 * it after onCreate returns, notably deviceId, courseId, licenseNo and myDb.
 */
public class MainActivity extends AppCompatActivity {
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    /**
     * Shared layout-param holders that are reassigned for each view built; every button gets a
     * fresh instance before the field is overwritten, so earlier views keep their own params.
     */
    LinearLayout.LayoutParams layoutParams,layoutParamInfo,newlayoutParams;
    private Toolbar mToolbar;
    TextView tv_courseID;
    /**
     * Helper opened once in onCreate and reused by the listeners; the exit and agree handlers open
     * their own helper instead.
     */
    DatabaseHelper myDb;
    /**
     * Registration type read from COL_TYPE; onCreate reads the same column again into a local
     * objType and branches on that.
     */
    String reg_type;
    int count = 0;
    /**
     * Id of the course shown in the single-course layout; set by looping over getAllCourses and
     * then read by the start and topic buttons when they build their intents.
     */
    Integer courseId = 0;
    NavigationView navigationView;
    Context context;
    FragmentTransaction fragmentTransaction;
    /**
     * "Y" when the stored user row is flagged expired; any other value lets onCreate go on to the
     * date checks.
     */
    String expired;
    String exam_mode;
    /**
     * Filled by parsing the stored license start and end dates; if parsing fails they keep their
     * earlier value, which is null on a first build.
     */
    Date dDate1,dDate2,dDate3;
    String date3;
    /**
     * Android ID of the device, used as the key for every per-user lookup and for the expiry
     * update.
     */
    String deviceId;
    /**
     * Shown in the About dialog; onCreate replaces it with the stored license id unless the
     * account is already expired, and an empty stored value is shown as "DEMO VERSION".
     */
    String licenseNo = "Demo Version";
    /**
     * Stored privacy-consent code; an empty value for a "For Student" account means the policy has
     * not been agreed to yet.
     */
    String erp_pass = "";

    /**
     * Runs each time the activity is created, and is also reached after AGREE or Home restarts it,
     * so every decision is read fresh from the database. The API annotation covers
     * View.setBackground, which needs API 16.
     */
    @SuppressLint("HardwareIds")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        myDb = new DatabaseHelper(this);
        // Keys all user lookups by the per-device Android ID; the lint suppression above is for
        // reading this hardware-related identifier.
        deviceId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        mToolbar = (Toolbar) findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Ties the drawer to the toolbar's home icon; syncState must run after the listener is
        // added so the icon matches the drawer's current open or closed state.
        mToggle = new ActionBarDrawerToggle(MainActivity.this, mDrawerLayout,R.string.open,R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.logo_round);
        // Both strings come from the user row matched by deviceId and are read before any branch,
        // because the expired check decides whether anything else is built.
        expired = myDb.selectUserString("COL_EXPIRED",deviceId);
        reg_type = myDb.selectUserString("COL_TYPE",deviceId);

        // An expired account only gets the notice panel; no counts, dates, policy dialog or course
        // buttons are read or built in that case.
        if(expired.equals("Y")) {
            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_container);
            LinearLayout mainv = new LinearLayout(this);
            mainv.setOrientation(LinearLayout.VERTICAL);
            mainv.setBackground(ContextCompat.getDrawable(this, R.drawable.linearborder));

            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(50, 50, 50, 0);
            tv_courseID = new TextView(this);
            mainv.setLayoutParams(layoutParams);
            tv_courseID.setText("YOUR LICENSE HAS EXPIRED\n ***\n Contact your provider to extend your license.");
            tv_courseID.setTextColor(ContextCompat.getColor(this,R.color.failed));
            tv_courseID.setTextSize(20);
            tv_courseID.setGravity(Gravity.CENTER_HORIZONTAL);
            mainv.addView(tv_courseID);
            mainLayout.addView(mainv);
        }else{
            // Counts every row in user_tbl (empty filter); 0, 1 and more than 1 each lead to a
            // different layout further down.
            int count_user = myDb.GetCount("user_tbl","");
            // Read before the About dialog can be opened, so the dialog shows the stored license
            // id instead of the field's default text.
            licenseNo = myDb.selectUserString("COL_LICENSEID",deviceId);
            String objType = myDb.selectUserString("COL_TYPE",deviceId);
            erp_pass = myDb.selectUserString("COL_ERP_PASS",deviceId);

            // Shows the privacy dialog only for student accounts that have no stored consent code.
            // The dialog is modal over the layout built below and does not stop onCreate from
            // building it.
            if(objType.equals("For Student")&&erp_pass.equals("")){
                // Generates the code that is shown in the expanded policy and saved to
                // COL_ERP_PASS when the user agrees; a new one is made on each build until consent
                // is stored.
                String conf = myDb.randomPw();
                // The policy text is long, so all of it sits in one vertical layout wrapped in a
                // ScrollView that becomes the dialog's custom view.
                ScrollView scrollView = new ScrollView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                scrollView.setPadding(20,20,20,20);
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setLayoutParams(params);
                layout.setPadding(10, 10, 10, 10);

                //POLICY
                TextView tv_pol = new TextView(this);
                // Title line, always visible; the Introduction heading and body added next are
                // also shown from the start, and every block after READ MORE starts GONE.
                tv_pol.setTextSize(15);
                tv_pol.setTextColor(Color.parseColor("#000000"));
                tv_pol.setText("EXAMPLE MARITIME REVIEW CORP. (EMRC) DATA PROTECTION POLICY");
                layout.addView(tv_pol);

                TextView tv_pol3 = new TextView(this);
                tv_pol3.setText("\nIntroduction");
                tv_pol3.setTextSize(15);
                tv_pol3.setTextColor(Color.parseColor("#000000"));
                tv_pol3.setTypeface(null, Typeface.BOLD);
                layout.addView(tv_pol3);

                // Views touched inside the READ MORE and SHOW LESS listeners are declared final so
                // the anonymous classes can capture them.
                final TextView tv_pol4 = new TextView(this);
                tv_pol4.setTextSize(15);
                tv_pol4.setTextColor(Color.parseColor("#000000"));
                tv_pol4.setText("\nGreetings from EXAMPLE MARITIME REVIEW CORP. (EMRC). This policy statement provides you with information on how EMRC deal with the personal data that we collect from you. \n\nWe acknowledge the right of individuals to privacy and compliance to Data Privacy Act of 2012 (DPA). With regards to the National Privacy Commission (NPC), EMRC shall balance the free flow of information with personal privacy in pursuing its objectives.");
                layout.addView(tv_pol4);

                TextView tv_pol2 = new TextView(this);
                tv_pol2.setText("\nREAD MORE >>");
                tv_pol2.setTextSize(15);
                tv_pol2.setTextColor(Color.parseColor("#0CC94E"));
                // Acts as a link: its click listener below expands the whole policy and hides this
                // label.
                layout.addView(tv_pol2);

                final TextView tv_pol5 = new TextView(this);
                tv_pol5.setTextSize(15);
                tv_pol5.setTextColor(Color.parseColor("#000000"));
                tv_pol5.setText("\nPersonal Data \n");
                tv_pol5.setTypeface(null, Typeface.BOLD);
                // GONE rather than INVISIBLE so hidden sections take no space and the collapsed
                // dialog stays short.
                tv_pol5.setVisibility(View.GONE);
                layout.addView(tv_pol5);

                final TextView tv_pol6 = new TextView(this);
                tv_pol6.setTextSize(15);
                tv_pol6.setTextColor(Color.parseColor("#000000"));
                tv_pol6.setText("a. personal information: information that makes you readily identifiable\n" +
                        "b. sensitive personal information: information that leads towards identifying a person, from the data or other information in the possession of or likely to come into possession\n" +
                        "c. privileged information: information with legal considerations that constitute privileged communication\n");
                tv_pol6.setVisibility(View.GONE);
                layout.addView(tv_pol6);

                final TextView tv_pol9 = new TextView(this);
                tv_pol9.setTextSize(15);
                tv_pol9.setTextColor(Color.parseColor("#000000"));
                tv_pol9.setText("\nCollected and acquired Information\n\n");
                tv_pol9.setTypeface(null, Typeface.BOLD);
                tv_pol9.setVisibility(View.GONE);
                layout.addView(tv_pol9);

                final TextView tv_pol10 = new TextView(this);
                tv_pol10.setTextSize(15);
                tv_pol10.setTextColor(Color.parseColor("#000000"));
                tv_pol10.setText("EMRC collect, acquire, or process your personal information in many forms; written, scanned and photographic images, they may also consist of video and digital material;\n" +
                        "1. Application or enrollment information you filled up on the application form and various forms online or offline as well as submitted photo, scanned images and other documents. (a) name home and temporary addresses, contact numbers and email addresses, (b) your family and next of kin, (c) education background, academic performance, disciplinary records, (d) employment and medical records, (f) information collected during the conduct of background check from the list of personal references you provide.\n" +
                        "2. Qualifying exam results, interview information and our assessment/evaluation of your general and professional knowledge, understanding as well as your emotional awareness.\n" +
                        "3. General Information we collect or processed after being admitted to the review program and while you are undergoing your review whether onboard ship or ashore. \n" +
                        "4. Information related to your performance and behavior during your review, including the reports from Ship Management, Assessors and/or Shipboard Training Officers.\n" +
                        "5. Unsolicited information gathered as reported by your colleagues or other parties proven or not, after an investigation or inquiry conducted by us, we will determine if we will legitimately keep such information. If you supply us with names and contact numbers of other persons we should notify in case of emergency, we will ask if you have obtained their consent.\n" +
                        "6. Any incidents or accidents that you may be involved in, the results of inquiry and assessments including disciplinary actions.\n" +
                        "7. Official or unofficial documentation of activities and other recordings from closed-circuit security television cameras. \n" +
                        "8. Your general, professional and competence information collected, gathered and processed during your entire engagement with the EMRC as a reviewer.\n");
                tv_pol10.setVisibility(View.GONE);
                layout.addView(tv_pol10);

                final TextView tv_pol11 = new TextView(this);
                tv_pol11.setTextSize(15);
                tv_pol11.setTextColor(Color.parseColor("#000000"));
                tv_pol11.setText("\nUse of Information\n\n");
                tv_pol11.setTypeface(null, Typeface.BOLD);
                tv_pol11.setVisibility(View.GONE);
                layout.addView(tv_pol11);

                final TextView tv_pol12 = new TextView(this);
                tv_pol12.setTextSize(15);
                tv_pol12.setTextColor(Color.parseColor("#000000"));
                tv_pol12.setText("EMRC have objectives to attain and up to the extent provided by law, your data shall be utilized in a legitimate manner by EMRC as a review center to different entities concerned. Your data will also be used on competence assessment and improvement, administrative records, research and historical data, statistical purposes and in continuously improving quality management system of EMRC.\n" +
                        "1. evaluating applications for enrollment to the review program;\n" +
                        "2. recording, generating, and maintaining reviewer records of competence, review performance, and extracurricular activities;\n" +
                        "3. recording, storing, and evaluating of data related to review performance\n"+
                        "4. recording, generating, and maintaining records, whether manually on paper or electronically of assessment records, attendance and participation in classroom instructions\n" +
                        "5. investigating incidents that relate to reviewer behavior and implementing disciplinary measures;\n" +
                        "6. providing orientation, counseling, assistance or any other services related to health, finance, insurance, information technology, recreation, transportation, mobility, safety and security;\n" +
                        "7. Your information shall be shared to persons and institutions in reference to below." +
                        "We will process your personal data for the purposes necessary for the performance of EMRC obligations in reference to the agreement with you, your school, shipping and manning agencies, training centers, charitable institutions health care organization and insurance companies. It will also be shared with authorities if necessary for our compliance with a legal obligation, to protect your interests, including your life and health, for the performance of review we carry out in the public interest (peace, order and safety), or for the pursuit of the legitimate interests of EMRC, and concerned government bodies. We understand that the DPA put stricter rules for the processing of sensitive and privileged information, and we are fully committed to abiding by those rules. If we require your consent for any specific use of your personal data, we will approach you at the appropriate time.\n");
                tv_pol12.setVisibility(View.GONE);
                layout.addView(tv_pol12);

                final TextView tv_pol13 = new TextView(this);
                tv_pol13.setTextSize(15);
                tv_pol13.setTextColor(Color.parseColor("#000000"));
                tv_pol13.setText("\nSharing, Disclosing, or Transfer of Information\n\n ");
                tv_pol13.setTypeface(null, Typeface.BOLD);
                tv_pol13.setVisibility(View.GONE);
                layout.addView(tv_pol13);

                final TextView tv_pol14 = new TextView(this);
                tv_pol14.setTextSize(15);
                tv_pol14.setTextColor(Color.parseColor("#000000"));
                tv_pol14.setText("EMRC may also share, disclose, or transfer your personal data to other persons or organizations in order to uphold your interests and/or pursue our legitimate interests as a Review center as follows;\n" +
                        "1. posting of passers to the MARINA theoretical board examination and awarding of free or discounted review fees in EMRC, bulletin boards, social media or other places within the premises of EMRC;\n" +
                        "2. sharing of your personal data with your parents, guardians, or next of kin, as required by law, or on a need-to-know basis, as determined by EMRC in order to promote your best interests, or to protect your health, safety, and security, or that of others;\n" +
                        "3. sharing of some information to donors, funders, or benefactors for purposes of free or discounted review fees or training and other forms of assistance;\n" +
                        "4. when required by law; reporting and/or disclosure of information to government bodies or agencies (e.g., MARINA, Commission on Higher Education, Department of Education, Bureau of Immigration, Department of Foreign Affairs, Bureau of Internal Revenue, Professional Regulation Commission, Legal Education Board, Supreme Court, etc.);\n"+
                        "5. sharing of information with maritime entities or organizations (e.g. maritime schools, training centers, alumni associations, seafarers\u2019 group, maritime assessment centers, health care and wellness, insurance companies, charitable institutions, donors, financial institutions.\n"+
                        "6. posting of information regarding your review achievements, passing the licensure examination and other accomplishments and success including awards that can inspire students, reviewers and seafarers in website, social media sites and publications. \n"+
                        "7. complying with court orders, subpoenas and/or other legal obligations;\n"+
                        "8. conducting internal research or surveys for purposes of institutional development;\n"+
                        "9. use of photos, videos, and other information in order to promote EMRC including its activities and events, through marketing or advertising materials, such as brochures, newsletter, website posts, newspaper advertisements, physical and electronic bulletin boards, and other media;\n"+
                        "10. live streaming of EMRC events;\n"+
                        "11. publication of communications with journalistic content, such as news information in EMRC Newsletter and social media sites;\n");
                tv_pol14.setVisibility(View.GONE);
                layout.addView(tv_pol14);

                final TextView tv_pol15 = new TextView(this);
                tv_pol15.setTextSize(15);
                tv_pol15.setTextColor(Color.parseColor("#000000"));
                tv_pol15.setText("\nStoring and Retaining Information\n\n");
                tv_pol15.setTypeface(null, Typeface.BOLD);
                tv_pol15.setVisibility(View.GONE);
                layout.addView(tv_pol15);

                final TextView tv_pol16 = new TextView(this);
                tv_pol16.setTextSize(15);
                tv_pol16.setTextColor(Color.parseColor("#000000"));
                tv_pol16.setText("Personal data is kept and handed securely in various format either in hard and/or soft copies including databases that are shared within the EMRC. Access to your personal data is limited to EMRC personnel who have a legitimate interest in them for the purpose of carrying out their duties and obligations. A system administrator is assigned for EMRC and he define who can access your personal data. Each responsible personnel are given a Login ID and Password, rest assured that our use of your personal data will not be excessive.\n"+
                        "Unless otherwise provided by law or by appropriate school policies, we will retain your relevant personal data indefinitely for historical, statistical purposes. Where a retention period is provided by law and/or a school policy, all affected records will be securely disposed of after such period.\n");
                tv_pol16.setVisibility(View.GONE);
                layout.addView(tv_pol16);

                final TextView tv_pol17 = new TextView(this);
                tv_pol17.setTextSize(15);
                tv_pol17.setTextColor(Color.parseColor("#000000"));
                tv_pol17.setText("\nRights to Your Personal Data\n\n");
                tv_pol17.setTypeface(null, Typeface.BOLD);
                tv_pol17.setVisibility(View.GONE);
                layout.addView(tv_pol17);

                final TextView tv_pol18 = new TextView(this);
                tv_pol18.setTextSize(15);
                tv_pol18.setTextColor(Color.parseColor("#000000"));
                tv_pol18.setText("We recognize your rights with respect to your personal data, as provided by the DPA. If you wish to exercise any of your rights, or should you have any concern or question regarding them, this Notice, or any matter involving EMRC and data privacy, you may contact the EMRC President or Data Protection Officer (DPO).\n");
                tv_pol18.setVisibility(View.GONE);
                layout.addView(tv_pol18);

                final TextView tv_pol19 = new TextView(this);
                tv_pol19.setTextSize(15);
                tv_pol19.setTextColor(Color.parseColor("#000000"));
                tv_pol19.setText("\nPolicy Revision\n\n");
                tv_pol19.setTypeface(null, Typeface.BOLD);
                tv_pol19.setVisibility(View.GONE);
                layout.addView(tv_pol19);

                final TextView tv_pol20 = new TextView(this);
                tv_pol20.setTextSize(15);
                tv_pol20.setTextColor(Color.parseColor("#000000"));
                tv_pol20.setText("We may, from time to time, make changes to this Policy with approval from your school. On such occasions, we will let you know through our website and bulletin boards. Any modification is effective immediately upon posting.\n");
                tv_pol20.setVisibility(View.GONE);
                layout.addView(tv_pol20);

                final TextView tv_pol21 = new TextView(this);
                tv_pol21.setTextSize(15);
                tv_pol21.setTextColor(Color.parseColor("#000000"));
                tv_pol21.setText("\nOther Policies\n\n");
                tv_pol21.setTypeface(null, Typeface.BOLD);
                tv_pol21.setVisibility(View.GONE);
                layout.addView(tv_pol21);

                final TextView tv_pol22 = new TextView(this);
                tv_pol22.setTextSize(15);
                tv_pol22.setTextColor(Color.parseColor("#000000"));
                tv_pol22.setText("Other policies of EMRC which are not inconsistent with this one, will continue to apply. If any provision of this Policy is found to be unenforceable or invalid by any court having competent jurisdiction, the invalidity of such provision will not affect the validity of the other provisions, which shall remain in full force and effect.\n");
                tv_pol22.setVisibility(View.GONE);
                layout.addView(tv_pol22);

                final TextView tv_pol23 = new TextView(this);
                tv_pol23.setTextSize(15);
                tv_pol23.setTextColor(Color.parseColor("#000000"));
                tv_pol23.setText("\n EMRC CORP.\n");
                tv_pol23.setTypeface(null, Typeface.BOLD);
                tv_pol23.setVisibility(View.GONE);
                layout.addView(tv_pol23);


                final TextView tv_pol7 = new TextView(this);
                // The generated code appears only in the expanded view, after the policy text, so
                // the user has to open READ MORE to see it.
                tv_pol7.setText(" YOUR PERSONAL ACTIVATION CODE IS :"+conf);
                tv_pol7.setTextSize(20);
                tv_pol7.setVisibility(View.GONE);
                tv_pol7.setBackgroundColor(Color.parseColor("#b4b9c2"));
                // setBackgroundResource replaces the colour set just before, so the border
                // drawable is the background that shows.
                tv_pol7.setBackgroundResource(R.drawable.border);
                tv_pol7.setTextColor(Color.parseColor("#000000"));
                tv_pol7.setGravity(Gravity.CENTER_HORIZONTAL);
                layout.addView(tv_pol7);
                tv_pol7.setVisibility(View.GONE);

                final TextView tv_pol8 = new TextView(this);
                // Collapse link, hidden until the policy is expanded and then placed last, under
                // the activation code.
                tv_pol8.setText("\n << SHOW LESS");
                tv_pol8.setTextSize(15);
                tv_pol8.setTextColor(Color.parseColor("#0CC94E"));
                tv_pol8.setVisibility(View.GONE);
                layout.addView(tv_pol8);

                // Expands the policy: makes every hidden section, the code and SHOW LESS visible,
                // then removes READ MORE so only one toggle shows at a time.
                tv_pol2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_pol3.setVisibility(View.VISIBLE);
                        tv_pol4.setVisibility(View.VISIBLE);
                        tv_pol5.setVisibility(View.VISIBLE);
                        tv_pol6.setVisibility(View.VISIBLE);
                        tv_pol7.setVisibility(View.VISIBLE);
                        tv_pol8.setVisibility(View.VISIBLE);
                        tv_pol9.setVisibility(View.VISIBLE);
                        tv_pol10.setVisibility(View.VISIBLE);
                        tv_pol11.setVisibility(View.VISIBLE);
                        tv_pol12.setVisibility(View.VISIBLE);
                        tv_pol13.setVisibility(View.VISIBLE);
                        tv_pol14.setVisibility(View.VISIBLE);
                        tv_pol15.setVisibility(View.VISIBLE);
                        tv_pol16.setVisibility(View.VISIBLE);
                        tv_pol17.setVisibility(View.VISIBLE);
                        tv_pol18.setVisibility(View.VISIBLE);
                        tv_pol19.setVisibility(View.VISIBLE);
                        tv_pol20.setVisibility(View.VISIBLE);
                        tv_pol21.setVisibility(View.VISIBLE);
                        tv_pol22.setVisibility(View.VISIBLE);
                        tv_pol23.setVisibility(View.VISIBLE);
                        tv_pol2.setVisibility(View.GONE);
                    }
                });

                // Collapses back to the first state: title, Introduction heading and body plus
                // READ MORE; every other section, the code and this link return to GONE.
                tv_pol8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_pol2.setVisibility(View.VISIBLE);
                        tv_pol3.setVisibility(View.VISIBLE);
                        tv_pol4.setVisibility(View.VISIBLE);
                        tv_pol5.setVisibility(View.GONE);
                        tv_pol6.setVisibility(View.GONE);
                        tv_pol7.setVisibility(View.GONE);
                        tv_pol8.setVisibility(View.GONE);
                        tv_pol9.setVisibility(View.GONE);
                        tv_pol10.setVisibility(View.GONE);
                        tv_pol11.setVisibility(View.GONE);
                        tv_pol12.setVisibility(View.GONE);
                        tv_pol13.setVisibility(View.GONE);
                        tv_pol14.setVisibility(View.GONE);
                        tv_pol15.setVisibility(View.GONE);
                        tv_pol16.setVisibility(View.GONE);
                        tv_pol17.setVisibility(View.GONE);
                        tv_pol18.setVisibility(View.GONE);
                        tv_pol19.setVisibility(View.GONE);
                        tv_pol20.setVisibility(View.GONE);
                        tv_pol21.setVisibility(View.GONE);
                        tv_pol22.setVisibility(View.GONE);
                        tv_pol23.setVisibility(View.GONE);
                    }
                });

                // The layout must be inside the ScrollView before the view is handed to the
                // builder.
                scrollView.addView(layout);
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("PRIVACY POLICY");
                builder.setIcon(R.drawable.ic_error_black_24dp);
                builder.setView(scrollView);

                // Agreeing stores consent and then restarts this activity, so the next onCreate
                // sees a non-empty COL_ERP_PASS and skips the dialog and the "unlock" notices.
                builder.setPositiveButton("AGREE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DatabaseHelper db = new DatabaseHelper(MainActivity.this);
                        // SQLite's strftime('%s','now') gives the current Unix time and
                        // datetime(..., 'unixepoch', 'localtime') turns it into local date-time
                        // text. The statement has no WHERE clause, so it sets COL_CONFIRM and
                        // COL_ERP_PASS on every row of user_tbl.
                        db.execQuery("UPDATE user_tbl SET COL_CONFIRM = datetime(strftime('%s','now'), 'unixepoch', 'localtime'), COL_ERP_PASS = '"+conf+"'");

                        // Starts a fresh copy of this screen and finishes the current one, so the
                        // new build reads the updated row.
                        Intent intent = new Intent(MainActivity.this,MainActivity.class);
                        startActivity(intent);
                        finish();
                        Toast.makeText(MainActivity.this,"THANK YOU FOR AGREEING TO OUR DATA PRIVACY POLICY!",Toast.LENGTH_LONG).show();
                    }
                });

                // DECLINE stores nothing, so the dialog is built again on the next launch while
                // COL_ERP_PASS stays empty.
                builder.setNegativeButton("DECLINE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                final AlertDialog dialog = builder.create();
                dialog.show();
                // getButton returns the buttons only after show() has created them, so the colour
                // is set after show.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this,R.color.black));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this,R.color.black));
            }

            // Reads exam_mode from the setting_tbl row with id 1. This local hides the field of
            // the same name, and every listener below captures this local.
            String exam_mode = myDb.selectValue(1,"setting_tbl","exam_mode");

            // Exactly one user row selects the licensed layouts; zero seeds demo data further
            // down, and any other count shows HomeFragment.
            if(count_user == 1){
                // Counts only the courses saved for this device. Zero means the user is registered
                // but has no course yet, so a demo list is shown.
                Integer count_course = myDb.GetCount("course_tbl", " WHERE device_id ='"+deviceId+"'");
                if(count_course == 0){
                    //no course yet
                    LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_container);
                    LinearLayout mainv = new LinearLayout(this);
                    mainv.setOrientation(LinearLayout.VERTICAL);
                    mainv.setBackground(ContextCompat.getDrawable(this, R.drawable.linearborder));
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(35, 50, 35, 0);
                    TextView tv_courseID = new TextView(this);
                    mainv.setLayoutParams(layoutParams);
                    tv_courseID.setText("This is a DEMO Version");
                    tv_courseID.setTextSize(20);
                    tv_courseID.setGravity(Gravity.CENTER_HORIZONTAL);
                    tv_courseID.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    mainv.addView(tv_courseID);
                    mainLayout.addView(mainv);
                    // Lists whatever getAllCourses returns, with one button per course; the course
                    // id becomes the button's view id so the shared click logic can recover it.
                    List<Course> arrayList = myDb.getAllCourses();

                    for(Course course : arrayList){
                        LinearLayout linearLayout = new LinearLayout(this);
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        layoutParams.setMargins(35, 10, 35, 10);
                        Button b = new Button(this);
                        b.setLayoutParams(layoutParams);
                        b.setId(course.getCourseId());
                        b.setText(course.getCourseDesc());
                        b.setBackgroundResource(R.drawable.btnstyle);
                        b.setTextColor(getResources().getColor(R.color.textColorPrimary));
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the course id back from the clicked view's id and opens
                                // the demo question screen; finishing removes this screen from the
                                // back stack.
                                Integer id = v.getId();
                                Intent intent = new Intent(MainActivity.this,QuestionDemoActivity.class);
                                intent.putExtra("course_id",id);
                                startActivity(intent);
                                finish();
                            }
                        });
                        linearLayout.addView(b);
                        mainLayout.addView(linearLayout);
                    }
                }else{
                    // One course: check the license dates first, then show the course with its
                    // start button and topic list.
                    if(count_course == 1){
                        //show only one course
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // The second call replaces the first, so both dates and today are handled
                        // as Asia/Manila calendar days.
                        dateFormat.setTimeZone(TimeZone.getDefault());
                        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Manila"));

                        Date current_date = new Date();
                        String date1 = myDb.selectUserString("COL_DATE_FROM",deviceId);
                        String date2 = myDb.selectUserString("COL_DATE_TO",deviceId);

                        // A parse failure is only printed; dDate1 and dDate2 then keep their
                        // previous values and are read straight after.
                        try {
                            this.dDate1 = dateFormat.parse(date1);
                            this.dDate2 = dateFormat.parse(date2);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // date3 is the formatted current day; the checks below compare epoch
                        // milliseconds instead.
                        this.date3   =  dateFormat.format(current_date);

                        // Parsed dates are midnight at the start of that day. Today's millisecond
                        // value is compared to them, so the license runs from the first instant of
                        // COL_DATE_FROM and counts as expired once midnight of COL_DATE_TO has
                        // passed, which includes the whole COL_DATE_TO day itself.
                        long startDate = dDate1.getTime();
                        long endDate = dDate2.getTime();

                        final long dateToday = current_date.getTime();
                        List<Course> arrayList = myDb.getAllCourses();
                        // After the loop courseId holds the id of the last course returned; with
                        // one course for the device that is the course the buttons below open.
                        for(Course course : arrayList){
                            this.courseId = course.getCourseId();

                        }

                        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_container);
                        LinearLayout mainv = new LinearLayout(this);
                        mainv.setOrientation(LinearLayout.VERTICAL);
                        mainv.setBackground(ContextCompat.getDrawable(this, R.drawable.linearborder));

                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(50, 50, 50, 0);
                        tv_courseID = new TextView(this);
                        mainv.setLayoutParams(layoutParams);
                        // Course name used as the panel's heading when the license is active.
                        String course = myDb.getCourse(courseId);

                        // Example: if endDate is midnight of the last day and the clock is 10:00
                        // on that day, dateToday is 36,000,000 ms larger, so this branch runs and
                        // the license is marked expired.
                        if (dateToday > endDate) {
                            myDb.selectUserString("ID",deviceId);
                            // Saves the expiry for this device so later launches take the short
                            // expired branch at the top without parsing dates.
                            myDb.execQuery("UPDATE user_tbl SET COL_EXPIRED = 'Y' WHERE COL_DEVICEID = '" + deviceId +"'");

                            tv_courseID.setText("YOUR LICENSE HAS EXPIRED\n ***\n Contact your provider to extend your license.");
                            tv_courseID.setTextColor(ContextCompat.getColor(this,R.color.failed));
                            tv_courseID.setTextSize(20);
                            tv_courseID.setGravity(Gravity.CENTER_HORIZONTAL);
                            mainv.addView(tv_courseID);
                            mainLayout.addView(mainv);
                        } else if (startDate > dateToday) {
                            tv_courseID.setText("YOUR LICENSE IS NOT YET ACTIVATED\n ***");
                            tv_courseID.setTextColor(ContextCompat.getColor(this,R.color.failed));
                            tv_courseID.setTextSize(20);
                            tv_courseID.setGravity(Gravity.CENTER_HORIZONTAL);
                            mainv.addView(tv_courseID);
                            mainLayout.addView(mainv);
                        } else {
                            //course name and course nav
                            if(erp_pass.equals("")&&objType.equals("For Student")){
                                // A student without stored consent still gets the course screen,
                                // with a line asking them to agree to the policy.
                                tv_courseID.setText(course+"\n*** Agree to Data Privacy Policy to unlock the full feature ***");
                            }else tv_courseID.setText(course);

                            tv_courseID.setTextSize(20);
                            tv_courseID.setGravity(Gravity.CENTER_HORIZONTAL);
                            tv_courseID.setTextColor(ContextCompat.getColor(this, R.color.black));
                            mainv.addView(tv_courseID);
                            mainLayout.addView(mainv);

                            // The start button is centred by wrapping it in its own horizontal
                            // layout with centre gravity.
                            Button buttonbegin = new Button(this);
                            LinearLayout vl = new LinearLayout(this);
                            vl.setGravity(Gravity.CENTER_HORIZONTAL);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            // Pre-Board Mode gets one large round button that opens the pre-board
                            // screen for the whole course, and the topic list below is skipped for
                            // this mode.
                            if(exam_mode.equals("Pre-Board Mode")){
                                params.setMargins(0, 60, 0, 0);
                                buttonbegin.setLayoutParams(params);
                                buttonbegin.setBackgroundResource(R.drawable.round_button);
                                buttonbegin.setText("Start \n Your Pre-Board \n Here");
                                buttonbegin.setGravity(Gravity.CENTER_HORIZONTAL);
                                buttonbegin.setTextColor(ContextCompat.getColor(this,R.color.white));
                                buttonbegin.setTextSize(25);
                                buttonbegin.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The stored login password is read when the button is
                                        // pressed, so a password changed after the screen was
                                        // built is still matched.
                                        final String passcode= myDb.selectUserString("COL_LOGIN_PASS", deviceId);
                                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                        final EditText edittext = new EditText(MainActivity.this);
                                        edittext.setPadding(50,30,30,20);
                                        edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                        builder.setTitle("Enter Your Password");

                                        builder.setView(edittext);

                                        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                String pass = edittext.getText().toString();
                                                // String equality on the typed text; a wrong entry
                                                // only shows a toast and leaves the user on this
                                                // screen.
                                                if(passcode.equals(pass)){
                                                    Intent intent = new Intent(MainActivity.this, QuestionPreboardActivity.class);
                                                    intent.putExtra("course_id", courseId);
                                                    startActivity(intent);
                                                    finish();
                                                }else{
                                                    Toast.makeText(MainActivity.this, "You entered an invalid password.", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        AlertDialog dialog = builder.create();
                                        dialog.show();
                                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(MainActivity.this,R.color.black));
                                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(MainActivity.this,R.color.black));
                                    }
                                });
                                vl.addView(buttonbegin);
                                mainLayout.addView(vl);
                            }else if(exam_mode.equals("Recap Mode")){

                            }else{
                                // Any mode other than the two named above gets a "Take All" button
                                // that starts at the course's first topic.
                                params.setMargins(20, 20, 20, 0); //left, top, right, bottom
                                buttonbegin.setLayoutParams(params);
                                buttonbegin.setWidth(100);
                                buttonbegin.setText("Take All");
                                buttonbegin.setGravity(Gravity.CENTER_HORIZONTAL);
                                buttonbegin.setBackgroundColor(ContextCompat.getColor(this,R.color.black));
                                buttonbegin.setTextColor(ContextCompat.getColor(this,R.color.textColorPrimary));
                                // Same password gate as the pre-board button; on success the
                                // target screen is chosen from exam_mode at click time.
                                buttonbegin.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final String passcode= myDb.selectUserString("COL_LOGIN_PASS", deviceId);
                                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                        final EditText edittext = new EditText(MainActivity.this);
                                        edittext.setPadding(50,30,30,20);
                                        edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                        builder.setTitle("Enter Your Password");

                                        builder.setView(edittext);

                                        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                String pass = edittext.getText().toString();
                                                if(passcode.equals(pass)){
                                                    // Looks up the id of the topic whose order_no is 1
                                                    // in this course and sends it as topic_id, so "Take
                                                    // All" starts from the first topic.
                                                    Integer course1 = myDb.selectValueIntWhere("topic_tbl","id"," order_no = 1 AND course_id = "+ courseId);
                                                    Intent intent = null;
                                                    // Maps each mode name to its question screen; a mode
                                                    // that matches none of these names falls back to the
                                                    // demo screen.
                                                    if(exam_mode.equals("Scan Mode")){
                                                        intent = new Intent(MainActivity.this, SampleActivity.class);
                                                    }else if(exam_mode.equals("Review Mode")){
                                                        intent = new Intent(MainActivity.this, QuestionTrainingActivity.class);
                                                    }
                                                    else if(exam_mode.equals("Per Competence Exam Mode")){
                                                        intent = new Intent(MainActivity.this, QuestionExaminationActivity.class);
                                                    }
                                                    else if(exam_mode.equals("Preboard Mode")){
                                                        intent = new Intent(MainActivity.this, QuestionCustomActivity.class);
                                                    }
                                                    else if(exam_mode.equals("Pre-Board Per Competence Mode")){
                                                        intent = new Intent(MainActivity.this, QuestionPreboardCompActivity.class);
                                                    }
                                                    else{
                                                        intent = new Intent(MainActivity.this, QuestionDemoActivity.class);
                                                    }
                                                    // Each target screen gets the starting topic id and
                                                    // the course id as extras.
                                                    intent.putExtra("topic_id", course1);
                                                    intent.putExtra("course_id", courseId);
                                                    startActivity(intent);
                                                    finish();
                                                }else{
                                                    Toast.makeText(MainActivity.this, "You entered an invalid password.", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        AlertDialog dialog = builder.create();
                                        dialog.show();
                                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(MainActivity.this,R.color.black));
                                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(MainActivity.this,R.color.black));
                                    }
                                });
                                vl.addView(buttonbegin);
                                mainLayout.addView(vl);
                            }

                            // Every mode except Pre-Board Mode, Recap Mode included, gets a
                            // scrollable list of the course's topics under the start area.
                            if(!exam_mode.equals("Pre-Board Mode")){
                                ScrollView scrollView = new ScrollView(this);
                                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params1.setMargins(35, 20, 35, 15); //left, top, right, bottom
                                params1.gravity = Gravity.CENTER;
                                scrollView.setLayoutParams(params1);
                                LinearLayout linearLayout = new LinearLayout(this);

                                // Loads the topics of the course picked above; one button is added
                                // per topic in the order returned.
                                List<Topic> arrayList2 = myDb.getAllTopics(this.courseId);
                                for(Topic topic : arrayList2){
                                    // Buttons use MATCH_PARENT width so they stack as full-width
                                    // rows in the vertical layout.
                                    newlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                                    newlayoutParams.setMargins(10, 0, 10, 10);
                                    newlayoutParams.gravity = Gravity.CENTER;
                                    Button b = new Button(this);
                                    b.setLayoutParams(newlayoutParams);
                                    // The topic id is stored as the view id and read back on click
                                    // to become the topic_id extra.
                                    b.setId(topic.getTopicId());
                                    b.setText(topic.getTopicDesc());
                                    b.setBackgroundResource(R.drawable.topicbtnstyle);
                                    b.setTextColor(getResources().getColor(R.color.textColorPrimary));
                                    b.setGravity(Gravity.CENTER_HORIZONTAL);

                                    b.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Each topic button asks for the login password before
                                            // opening its topic.
                                            final String passcode= myDb.selectUserString("COL_LOGIN_PASS", deviceId);
                                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                            final EditText edittext = new EditText(MainActivity.this);
                                            edittext.setPadding(50,30,30,20);
                                            edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                            builder.setTitle("Enter Your Password");
                                            builder.setView(edittext);
                                            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    String pass = edittext.getText().toString();
                                                    if(passcode.equals(pass)){
                                                        //check examination mode here
                                                        Integer id = v.getId();
                                                        // Here Scan Mode opens QuestionLearningActivity,
                                                        // where "Take All" opens SampleActivity, and Recap
                                                        // Mode has its own screen; unknown names fall back
                                                        // to the demo screen.
                                                        Intent intent = null;
                                                        if(exam_mode.equals("Scan Mode")){
                                                            intent = new Intent(MainActivity.this,QuestionLearningActivity.class);
                                                        }else if(exam_mode.equals("Review Mode")){
                                                            intent = new Intent(MainActivity.this, QuestionTrainingActivity.class);
                                                        }
                                                        else if(exam_mode.equals("Per Competence Exam Mode")){
                                                            intent = new Intent(MainActivity.this, QuestionExaminationActivity.class);
                                                        }
                                                        else if(exam_mode.equals("Pre-Board Mode")){
                                                            intent = new Intent(MainActivity.this, QuestionCustomActivity.class);
                                                        }
                                                        else if(exam_mode.equals("Pre-Board Per Competence Mode")){
                                                            intent = new Intent(MainActivity.this, QuestionPreboardCompActivity.class);
                                                        }
                                                        else if(exam_mode.equals("Recap Mode")){
                                                            intent = new Intent(MainActivity.this, QuestionRecapActivity.class);
                                                        }
                                                        else{
                                                            intent = new Intent(MainActivity.this, QuestionDemoActivity.class);
                                                        }
                                                        // Sends the clicked topic's id rather than the first
                                                        // topic's, so the chosen screen starts at that
                                                        // topic.
                                                        intent.putExtra("topic_id",id);
                                                        intent.putExtra("course_id", courseId);
                                                        startActivity(intent);
                                                        finish();
                                                    }else{
                                                        Toast.makeText(MainActivity.this, "You entered an invalid password.", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                            AlertDialog dialog = builder.create();
                                            dialog.show();
                                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(MainActivity.this,R.color.black));
                                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(MainActivity.this,R.color.black));
                                        }
                                    });
                                    linearLayout.addView(b);
                                }//end of for loop
                                scrollView.addView(linearLayout);
                                mainLayout.addView(scrollView);
                            }
                        }
                    }else{
                        //if course is more than one
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // More than one course: the same license window check as the single-course
                        // case, followed by a course picker.
                        dateFormat.setTimeZone(TimeZone.getDefault());
                        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Manila"));

                        Date current_date = new Date();
                        String date1 = myDb.selectUserString("COL_DATE_FROM",deviceId);
                        String date2 = myDb.selectUserString("COL_DATE_TO",deviceId);

                        try {
                            // On a parse error the stack trace is printed and the stale or null
                            // dates are used below.
                            this.dDate1 = dateFormat.parse(date1);
                            this.dDate2 = dateFormat.parse(date2);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        this.date3   =  dateFormat.format(current_date);

                        // Same rule as above: valid from midnight of COL_DATE_FROM, and expired as
                        // soon as the current time passes midnight of COL_DATE_TO.
                        long startDate = dDate1.getTime();
                        long endDate = dDate2.getTime();
                        final long dateToday = current_date.getTime();

                        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_container);
                        LinearLayout mainv = new LinearLayout(this);
                        mainv.setOrientation(LinearLayout.VERTICAL);
                        mainv.setBackground(ContextCompat.getDrawable(this, R.drawable.linearborder));

                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(35, 30, 35, 0);
                        TextView tv_courseID = new TextView(this);
                        mainv.setLayoutParams(layoutParams);

                        if (dateToday > endDate) {
                            myDb.selectUserString("ID",deviceId);
                            // Marks only this device's row expired, so the next launch goes
                            // straight to the expired notice.
                            myDb.execQuery("UPDATE user_tbl SET COL_EXPIRED = 'Y' WHERE COL_DEVICEID = '" + deviceId +"'");
                            tv_courseID.setText("YOUR LICENSE HAS EXPIRED\n ***\n Contact your provider to extend your license.");
                            tv_courseID.setTextColor(ContextCompat.getColor(this,R.color.failed));
                            tv_courseID.setTextSize(20);
                            tv_courseID.setGravity(Gravity.CENTER_HORIZONTAL);
                            mainv.addView(tv_courseID);
                            mainLayout.addView(mainv);
                        } else if (startDate > dateToday) {
                            tv_courseID.setText("YOUR LICENSE IS NOT YET ACTIVATED\n ***");
                            tv_courseID.setTextColor(ContextCompat.getColor(this,R.color.failed));
                            tv_courseID.setTextSize(20);
                            tv_courseID.setGravity(Gravity.CENTER_HORIZONTAL);
                            mainv.addView(tv_courseID);
                            mainLayout.addView(mainv);
                        } else {
                            //course name and course nav
                            if(erp_pass.equals("")&&objType.equals("For Student"))tv_courseID.setText("SELECT COURSE \n *** Agree to Data Privacy Policy to unlock the full feature ***");
                            else{
                                // Without the consent notice the heading just asks the user to
                                // choose one of the buttons below.
                                tv_courseID.setText("SELECT COURSE");
                            }
                            tv_courseID.setTextSize(20);
                            tv_courseID.setGravity(Gravity.CENTER_HORIZONTAL);
                            tv_courseID.setTextColor(getResources().getColor(R.color.black));
                            mainv.addView(tv_courseID);
                            mainLayout.addView(mainv);

                            // One full-width button per course; the view id carries the course id
                            // into the click handler.
                            List<Course> arrayList = myDb.getAllCourses();
                            for(Course course : arrayList){
                                LinearLayout linearLayout = new LinearLayout(this);
                                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                linearLayout.setOrientation(LinearLayout.VERTICAL);
                                layoutParams.setMargins(35, 10, 35, 10);
                                Button b = new Button(this);
                                b.setLayoutParams(layoutParams);
                                b.setId(course.getCourseId());
                                b.setText(course.getCourseDesc());
                                b.setBackgroundResource(R.drawable.btnstyle);
                                b.setTextColor(getResources().getColor(R.color.textColorPrimary));
                                b.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Integer id = v.getId();

                                        // Every course opens DisplayList with its id; the GOC
                                        // Review course first has to pass its own passcode.
                                        Intent intent = new Intent(MainActivity.this,DisplayList.class);
                                        // Looks up the description of the clicked course by id,
                                        // and the match against "GOC Review" is exact and
                                        // case-sensitive.
                                        String exam = myDb.selectValue(id,"course_tbl", "course_desc");
                                        if(exam.equals("GOC Review")){
                                            // This course uses the GOC_PASSCODE column instead of
                                            // the login password used on the single-course screen.
                                            final String passcode= myDb.selectUserString("GOC_PASSCODE", deviceId);
                                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                            final EditText edittext = new EditText(MainActivity.this);
                                            edittext.setPadding(50,30,30,20);
                                            edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                            builder.setTitle("Enter Your Password");

                                            builder.setView(edittext);

                                            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    String pass = edittext.getText().toString();
                                                    // On a match the intent built earlier is completed
                                                    // with the course id and this screen finishes; a
                                                    // mismatch only shows a toast.
                                                    if(passcode.equals(pass)){
                                                        intent.putExtra("course_id", id);
                                                        startActivity(intent);
                                                        finish();
                                                    }else{
                                                        Toast.makeText(MainActivity.this, "You entered an invalid password.", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                            AlertDialog dialog = builder.create();
                                            dialog.show();
                                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(MainActivity.this,R.color.black));
                                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(MainActivity.this,R.color.black));
                                        }
                                        else{
                                            // Other courses skip the password prompt and open the
                                            // list directly.
                                            intent.putExtra("course_id", id);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                });
                                linearLayout.addView(b);
                                mainLayout.addView(linearLayout);
                            }
                        }
                    }
                }
            }else if(count_user == 0){
                //add sample
                addSampleData();
                // With no user rows, demo courses are inserted first so the course list built next
                // is not empty.
                LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_container);
                LinearLayout mainv = new LinearLayout(this);
                mainv.setOrientation(LinearLayout.VERTICAL);
                mainv.setBackgroundResource (R.drawable.linearborder);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(35, 50, 35, 0);
                TextView tv_courseID = new TextView(this);
                mainv.setLayoutParams(layoutParams);
                tv_courseID.setText("This is a DEMO Version");
                tv_courseID.setTextSize(20);
                tv_courseID.setGravity(Gravity.CENTER_HORIZONTAL);
                tv_courseID.setTextColor(ContextCompat.getColor(this,R.color.failed));
                mainv.addView(tv_courseID);
                mainLayout.addView(mainv);
                // Demo buttons open QuestionDemoActivity with the clicked course's id, the same as
                // the registered-but-no-course case.
                List<Course> arrayList = myDb.getAllCourses();
                for(Course course : arrayList){
                    LinearLayout linearLayout = new LinearLayout(this);
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    layoutParams.setMargins(35, 15, 35, 10);
                    Button b = new Button(this);
                    b.setLayoutParams(layoutParams);
                    b.setId(course.getCourseId());
                    b.setText(course.getCourseDesc());
                    b.setBackgroundResource(R.drawable.btnstyle);
                    b.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    b.setPadding(0,15,0,0);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Integer id = v.getId();
                            Intent intent = new Intent(MainActivity.this,QuestionDemoActivity.class);
                            intent.putExtra("course_id",id);
                            startActivity(intent);
                            finish();
                        }
                    });
                    linearLayout.addView(b);
                    mainLayout.addView(linearLayout);
                }
            }else{
                // More than one user row: the screen shows HomeFragment in main_container instead
                // of the built layouts.
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                HomeFragment fragment = new HomeFragment();
                fragmentTransaction.add(R.id.main_container,fragment);
                fragmentTransaction.commit();
            }
        }

        //----Navigation Drawer----//
        //-----------------------------------------------------------------------------------
        navigationView = (NavigationView)findViewById(R.id.navigation_view);
        // Registered on every path, including the expired one, so the drawer always works.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // Cases that call finish() replace this screen; email, register and info leave it
                // in place under the new screen or dialog.
                switch (item.getItemId()){

                    case R.id.nav_history:
                        Intent intent = new Intent(MainActivity.this.getApplication(),HistoryActivity.class);
                        // tabIndex is passed as false to HistoryActivity.
                        intent.putExtra("tabIndex",false);
                        startActivity(intent);
                        finish();
                        item.setChecked(true);
                        mDrawerLayout.closeDrawers();
                        break;

                    case R.id.nav_email:
                        startActivity(new Intent(MainActivity.this.getApplication(),EmailUsActivity.class));
                        break;

                    case R.id.nav_register:
                        // Uses the platform fragment manager rather than the support one, so
                        // MyDialogFragment is shown as a platform dialog fragment.
                        MyDialogFragment myFragment = new MyDialogFragment();
                        myFragment.show(getFragmentManager(), "Registration Form");
                        mDrawerLayout.closeDrawers();
                        break;

                    case R.id.nav_import:
                        // Import finishes this screen, so after importing a new MainActivity has
                        // to be started to rebuild with the new data.
                        startActivity(new Intent(MainActivity.this.getApplication(),ParseJSONActivity.class));
                        finish();
                        break;

                    case R.id.nav_logout:
                        // Exit asks first; only the Yes handler changes stored state.
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage("Are you sure you want to exit?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DatabaseHelper myDb = new DatabaseHelper(MainActivity.this);
                                String exam_mode = myDb.selectValue(1,"setting_tbl","exam_mode");
                                // These three modes are switched back to Scan Mode on exit, so the
                                // next launch starts in Scan Mode.
                                if (exam_mode.equals("Recap Mode")||exam_mode.equals("Pre-Board Mode")||exam_mode.equals("Pre-Board Per Competence Mode")) {
                                    // Clears all three activation flags on every user row,
                                    // whatever the mode.
                                    myDb.execQuery("UPDATE user_tbl SET COL_PB_ACTIVATED = 'N', COL_PBC_ACTIVATED = 'N', COL_RECAP_ACTIVATED = 'N'");
                                    myDb.execQuery("UPDATE setting_tbl SET exam_mode ='Scan Mode'");
                                } else
                                    myDb.execQuery("UPDATE user_tbl SET COL_PB_ACTIVATED = 'N', COL_PBC_ACTIVATED = 'N', COL_RECAP_ACTIVATED = 'N'");
                                // Closes this screen only; other activities in the task are not
                                // affected by this call.
                                finish();
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog dialog1 = builder.create();
                        dialog1.show();
                        dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(MainActivity.this,R.color.black));
                        dialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(MainActivity.this,R.color.black));

                        break;

                    // Settings replaces this screen; the settings screen has to start MainActivity
                    // again for a new build.
                    case R.id.nav_setting:
                        startActivity(new Intent(MainActivity.this.getApplication(),SettingsActivity.class));
                        mDrawerLayout.closeDrawers();
                        finish();
                        break;

                    case R.id.nav_info:
                        AlertDialog.Builder alb = new AlertDialog.Builder(MainActivity.this);
                        alb.setTitle("About EMRC Maritime Review App");
                        final LinearLayout layout1 = new LinearLayout(MainActivity.this);
                        // Layout for the About dialog body, padded on the left so the text lines
                        // up with the title.
                        layoutParamInfo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        layout1.setPadding(50, 10, 10, 10);
                        layout1.setLayoutParams(layoutParamInfo);
                        TextView msg = new TextView(MainActivity.this);
                        // An empty stored license id is shown as the demo label in upper case; the
                        // field keeps the new value for later openings.
                        if(licenseNo.isEmpty())licenseNo = "DEMO VERSION";
                        msg.setText("App Version : 19.2.8\n" +
                                "OS Version :" + System.getProperty("os.version") + "\n"+
                                "Req. Min. OS Ver. : KitKat (4.4)\n" +
                                "Device :" + Build.DEVICE + "\n"+
                                "Model : "+ Build.MODEL+ "\n"+
                                "License No : " + licenseNo);
                        msg.setTextColor(ContextCompat.getColor(MainActivity.this,R.color.black));
                        layout1.addView(msg);
                        alb.setView(layout1);
                        alb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = alb.create();
                        alertDialog.show();
                        // Called after show(), once the dialog's views exist.
                        alertDialog.setInverseBackgroundForced(true);
                        Button btn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        // The cast requires the positive button's parent to be a LinearLayout;
                        // setting gravity on those params centres the OK button.
                        LinearLayout.LayoutParams positiveButtonLL = (LinearLayout.LayoutParams) btn.getLayoutParams();
                        positiveButtonLL.gravity = Gravity.CENTER;
                        btn.setLayoutParams(positiveButtonLL);
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(MainActivity.this,R.color.black));
                        mDrawerLayout.closeDrawers();

                        break;

                    case R.id.nav_home:
                        // Home starts a fresh MainActivity and finishes this one, which rebuilds
                        // the whole screen from the database.
                        startActivity(new Intent(MainActivity.this.getApplication(),MainActivity.class));
                        item.setChecked(true);
                        mDrawerLayout.closeDrawers();
                        finish();
                        break;

                }
                // Returning false leaves NavigationView's own selection highlight alone; the
                // history and home cases mark their item checked themselves.
                return false;
            }
        });
        //----------------------------------------------------------------------------------
    }

    //----Navigation Drawer----//
    //-----------------------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle handles the toolbar's home icon, opening or closing the drawer; any
        // other item goes to the default handling.
        if(mToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //-----------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // Checks the platform fragment manager's back stack; when it is empty, back shows the exit
        // dialog instead of closing at once.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DatabaseHelper myDb = new DatabaseHelper(MainActivity.this);
                    String exam_mode = myDb.selectValue(1,"setting_tbl","exam_mode");
                    // Unlike the drawer's exit, this resets only COL_PB_ACTIVATED and
                    // COL_RECAP_ACTIVATED, and switches to Scan Mode only from Recap or Pre-Board
                    // Mode.
                    if (exam_mode.equals("Recap Mode")||exam_mode.equals("Pre-Board Mode")) {
                        myDb.execQuery("UPDATE user_tbl SET COL_PB_ACTIVATED = 'N', COL_RECAP_ACTIVATED = 'N'");
                        myDb.execQuery("UPDATE setting_tbl SET exam_mode ='Scan Mode'");
                    } else
                        myDb.execQuery("UPDATE user_tbl SET COL_PB_ACTIVATED = 'N', COL_RECAP_ACTIVATED = 'N'");
                    finish();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this,R.color.black));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this,R.color.black));
        }
    }

    /**
     * Inserts a fixed demo set through its own helper: two courses, one topic for each, ten
     * questions and four answers per question. It runs only on the path where user_tbl has no
     * rows.
     */
    public void addSampleData() {
        DatabaseHelper myDb = new DatabaseHelper(this);

        // Fixed ids so the demo topics and questions can refer to the courses by number.
        int courseID1 = 1;
        int courseID2 = 2;

        // Creates the two demo courses with ids 1 and 2 and an empty third argument.
        myDb.addNewCourse(courseID1,"DECK OPERATIONAL SAMPLE","");
        myDb.addNewCourse(courseID2,"ENGINE OPERATIONAL SAMPLE","");

        // One topic per course, linked by the course id passed as the first argument.
        myDb.addTopic(courseID1,"C1 - Plan and conduct a passage and determine position",5,4,1,1,"","Y");
        myDb.addTopic(courseID2,"C1 - Maintain a safe engineering watch",5,4,1,2,"","Y");

        // Questions take ids 1 to 10. The first five pass the literal 1 as the fourth argument,
        // which equals courseID1.
        myDb.addQuestion( 1,"","A vessel may use any sound or light signals to attract the attention of another vessel as long as __________.",1,"A","");
        myDb.addQuestion( 2,"","Which vessel would NOT sound a fog signal of one prolonged and two short blasts?",1,"A","");
        myDb.addQuestion( 3,"","Which signal may be sounded ONLY by vessels in restricted visibility?",1,"A","");
        myDb.addQuestion( 4,"","You are underway on the high seas in restricted visibility. You hear a fog signal of one prolonged and two short blasts. It could be any of the following EXCEPT a vessel __________.",1,"A","");
        myDb.addQuestion( 5,"","Your vessel is backing out of a slip in a harbor. Visibility is restricted. You should sound __________.",1,"A","");
        // Questions 6 to 10 pass courseID2 (2) in the same place, grouping them with the engine
        // sample.
        myDb.addQuestion( 6,"","Oil discharge in large quantities form ______ which will affect birds at sea and may strand on beaches if these do not disperse into the water as water droplets before reaching shore:",courseID2,"A","");
        myDb.addQuestion( 7,"","Which of the following statements concerning immersion suits is correct?",courseID2,"A","");
        myDb.addQuestion( 8,"","The external floatation bladder on an immersion suit should be inflated ____________.",courseID2,"A","");
        myDb.addQuestion( 9,"","Which of the following statements is TRUE concerning lifejackets?",courseID2,"A","");
        myDb.addQuestion( 10,"","Topping lifts and runners supporting flexible cargo hoses should be made fast to the ____________.",courseID2,"A","");

        // Answer ids run from 1 to 40 and the second argument names the question, so each question
        // gets four answers; the first of each four is flagged "Y" and the rest "N".
        myDb.addAnswer(1,1,"the signal cannot be mistaken for a signal authorized by the Rules","Y");
        myDb.addAnswer(2,1,"red and green lights are not used","N");
        myDb.addAnswer(3,1,"the vessel signals such intentions over the radiotelephone","N");
        myDb.addAnswer(4,1,"it is one of those listed under Annex IV of the Collision Regulations","N");
        myDb.addAnswer(5,2,"A vessel being towed","Y");
        myDb.addAnswer(6,2,"A vessel not under command","N");
        myDb.addAnswer(7,2,"A vessel constrained by her draft","N");
        myDb.addAnswer(8,2,"A vessel sailing","N");
        myDb.addAnswer(9,3,"Four short blasts","Y");
        myDb.addAnswer(10,3,"One prolonged, one short, one prolonged, and one short blast, in that order","N");
        myDb.addAnswer(11,3,"At least five short and rapid blasts","N");
        myDb.addAnswer(12,3,"Two short blasts","N");
        myDb.addAnswer(13,4,"being towed","Y");
        myDb.addAnswer(14,4,"minesweeping","N");
        myDb.addAnswer(15,4,"engaged in fishing","N");
        myDb.addAnswer(16,4,"constrained by her draft","N");
        myDb.addAnswer(17,5,"one prolonged blast only","Y");
        myDb.addAnswer(18,5,"one long blast only","N");
        myDb.addAnswer(19,5,"one prolonged blast followed by three short blasts when leaving the slip","N");
        myDb.addAnswer(20,5,"the danger signal","N");
        myDb.addAnswer(21,6,"slicks","Y");
        myDb.addAnswer(22,6,"patches","N");
        myDb.addAnswer(23,6,"spills","N");
        myDb.addAnswer(24,6,"emulsions","N");
        myDb.addAnswer(25,7,"The suits provide for limited body movement such as walking, climbing a ladder, and picking up small objects like a pencil.","Y");
        myDb.addAnswer(26,7,"All models will automatically turn an unconscious person faceup in the water.","N");
        myDb.addAnswer(27,7,"The immersion suit seals in all body heat and provides protection against hypothermia for weeks.","N");
        myDb.addAnswer(28,7,"The suit is flameproof and provides protection to the wearer while swimming through burning oil.","N");
        myDb.addAnswer(29,8,"after you enter the water","Y");
        myDb.addAnswer(30,8,"before you enter the water","N");
        myDb.addAnswer(31,8,"after one hour in the water","N");
        myDb.addAnswer(32,8,"after you notice that your suit is losing buoyancy","N");
        myDb.addAnswer(33,9,"Kapok lifejackets must have plastic-covered pad inserts.","Y");
        myDb.addAnswer(34,9,"Buoyant vests may be substituted for lifejackets.","N");
        myDb.addAnswer(35,9,"Lifejackets must always be worn with the same side facing outwards.","N");
        myDb.addAnswer(36,9,"Lifejackets are not designed to turn a persons face clear of the water when unconscious.","N");
        myDb.addAnswer(37,10,"cleats","Y");
        myDb.addAnswer(38,10,"capstan","N");
        myDb.addAnswer(39,10,"gypsy head","N");
        myDb.addAnswer(40,10,"manifold riser","N");

    }
}
