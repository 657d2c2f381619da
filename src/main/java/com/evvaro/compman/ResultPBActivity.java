/*
 * Shows the result of one taken exam: the overall percentage, a COMPLETE or INCOMPLETE status
 * measured against the average passing mark of the course's topics, the date, counts, and one row
 * per topic with its own percentage and a review button. The options menu counts bookmarked,
 * correct, incorrect and incomplete answers and opens ResultMenuActivity with a type code for the
 * chosen group. The toolbar share button takes a screenshot, writes it as a JPEG to external
 * storage and sends it through a FileProvider URI; on API 23 and later it may first ask for
 * storage permission and resume in onRequestPermissionsResult. saveBitmap stores the file in the
 * imagePath field that shareIt reads, so saveBitmap must run first. Back navigation goes to the
 * course list or the main screen depending on how many courses exist.
 */
package com.evvaro.compman;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ResultPBActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    String s_date_taken,s_courseDesc;
    /**
     * course_id and Totalquestcnt start as intent extras but are replaced from the database when
     * no course id was passed; score and score_pct are computed once in onCreate.
     */
    Integer topic_id,course_id,exam_taken_id,Totalquestcnt,score,score_pct;
    /**
     * Each topic row builds fresh params, so these fields only hold the ones made for the last
     * row.
     */
    LinearLayout.LayoutParams LayoutParamsTVDesc, LayoutParamsTVPass,LayoutParamsTVScore,LayoutParamsIBReview,LayoutParams;
    /**
     * Set by saveBitmap and read by shareIt; it stays null until a screenshot has been saved.
     */
    File imagePath;
    /**
     * Filled in onPrepareOptionsMenu and read in onOptionsItemSelected to choose between opening a
     * list and showing a toast.
     */
    int cnt_bm,cnt_correct,cnt_incorrect,cnt_incomplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_pb);
        mToolbar = findViewById(R.id.nav_action2);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.logo_round);
        DatabaseHelper mydb = new DatabaseHelper(this);
        // Bundle.getInt returns 0 for a missing key, so a caller that omits course_id lands in the
        // fallback branch below.
        exam_taken_id = getIntent().getExtras().getInt("exam_taken_id");
        course_id = getIntent().getExtras().getInt("course_id");
        Totalquestcnt = getIntent().getExtras().getInt("questCnt");
        // Counts this exam's question rows whose selected answer equals the correct answer.
        score = mydb.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = correct_answer");
        if (course_id==0) {
            // no course given: derive course and question count from the taken exam
            this.topic_id = mydb.selectValueIntWhere("exam_taken_quest_tbl", "topic_tbl_id", " exam_taken_tbl_id =" + exam_taken_id + " LIMIT 1");
            this.course_id = mydb.selectValueInt(this.topic_id, "topic_tbl", "course_id");
            this.Totalquestcnt = mydb.selectValueInt(exam_taken_id,"exam_taken_tbl","quest_cnt");
        }
        // Integer percentage, truncated toward zero: 7 of 9 correct gives 77. A zero question
        // count gives NaN for 0/0, which casts to 0, and Infinity for n/0 with n above 0, which
        // casts to Integer.MAX_VALUE. This uses the question count after the fallback above.
        score_pct =  (int) ((score.intValue()/(double)Totalquestcnt.intValue())*100);
        s_courseDesc = mydb.selectValue(this.course_id,"course_tbl","course_desc");
        TextView tv_courseDesc = findViewById(R.id.tv_PBresultCourse);
        tv_courseDesc.setText(s_courseDesc);

        TextView tv_Score = findViewById(R.id.tv_pbScore);
        tv_Score.setText(score_pct + "%");

        TextView tv_Status = findViewById(R.id.tv_pbStatus);
        // The overall passing mark is the mean of the topic passing marks, truncated: marks 70 and
        // 75 give 72.5, shown as 72; marks 70, 75 and 80 give 75.
        Integer sumPassingMark = mydb.GetSum("topic_tbl", " WHERE course_id =" + course_id, "passing_mark");
        Integer courseTopicCnt = mydb.GetCount("topic_tbl", " WHERE course_id = " + course_id);
        Integer overAllPassingMark = (int)(sumPassingMark/(double)courseTopicCnt);
        TextView tv_Result = findViewById(R.id.pb_resresult);

        // The comparison is inclusive, so a score equal to the mark counts as COMPLETE.
        if (score_pct >= overAllPassingMark){
            tv_Score.setTextColor(getResources().getColor(R.color.passed));
            tv_Status.setText("COMPLETE");
            tv_Status.setTextColor(ContextCompat.getColor(this, R.color.passed));
            tv_Result.setText("Result: COMPLETE");
        }else{
            tv_Score.setTextColor(getResources().getColor(R.color.failed));
            tv_Status.setText("INCOMPLETE");
            tv_Status.setTextColor(ContextCompat.getColor(this, R.color.failed));
            tv_Result.setText("Result: INCOMPLETE");
        }

        // The stored start date is shown as the raw text from the table.
        s_date_taken = mydb.selectValue(exam_taken_id, "exam_taken_tbl", "date_start");
        TextView dateTaken = findViewById(R.id.pb_resdateTaken);
        dateTaken.setText("Date Taken: " + s_date_taken);

        TextView quest_cnt = findViewById(R.id.pb_resquestCnt);
        quest_cnt.setText("No. of Questions: " + Totalquestcnt);

        TextView scoreCount = findViewById(R.id.pb_resscore);
        scoreCount.setText("Score Count: " + score);

        LinearLayout ll = (LinearLayout) findViewById(R.id.linear_pb_topics);
        // One bordered row is added per topic of the course, in the order getAllTopics returns
        // them.
        List<Topic> t = mydb.getAllTopics(course_id);
        for(Topic topic : t) {
            // This local shadows the topic_id field; being effectively final, it is captured by
            // the row's click listener, so each review button carries its own topic.
            Integer topic_id = topic.getTopicId();
            String topic_name = topic.getTopicDesc();
            Integer topic_pass_mark = topic.getTopicPassingMark();
            Integer topic_quest_cnt = topic.getTopicQuestCnt();
            Integer topic_score = 0;
            // Correct answers of this exam that belong to this topic only.
            topic_score = mydb.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = correct_answer AND topic_tbl_id=" + topic_id);
            // The percentage uses the topic's configured question count, not the rows found: 3
            // correct with a count of 4 gives 75. A zero count casts the same way as the overall
            // percentage above.
            Integer topic_score_pct =  (int) ((topic_score/(double)topic_quest_cnt)*100);

            LinearLayout horiLayout = new LinearLayout(this);
            horiLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            horiLayout.setBackgroundResource(R.drawable.linearborder);
            ll.addView(horiLayout);

            TextView tv_tname = new TextView(this);
            // A new LinearLayout is horizontal by default; with zero widths and weights 0.5, 0.15,
            // 0.15 and 0.1 summing to 0.9, the name takes 5/9 of the row and the button 1/9.
            tv_tname.setLayoutParams(LayoutParamsTVDesc = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
            tv_tname.setText(topic_name);
            horiLayout.addView(tv_tname);

            TextView tv_tpassing = new TextView(this);
            tv_tpassing.setLayoutParams(LayoutParamsTVPass = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.15f));
            tv_tpassing.setText(topic_pass_mark + "%");
            horiLayout.addView(tv_tpassing);

            TextView tv_tscore = new TextView(this);
            tv_tscore.setLayoutParams(LayoutParamsTVScore = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.15f));
            tv_tscore.setText(topic_score_pct + "%");
            horiLayout.addView(tv_tscore);

            // Text colour is decided per topic against that topic's own passing mark, not the
            // overall one.
            if (topic_score_pct >= topic_pass_mark){
                tv_tname.setTextColor(Color.GREEN);
                tv_tpassing.setTextColor(Color.GREEN);
                tv_tscore.setTextColor(Color.GREEN);
            }else {
                tv_tname.setTextColor(Color.RED);
                tv_tpassing.setTextColor(Color.RED);
                tv_tscore.setTextColor(Color.RED);
            }

            ImageButton imageButton = new ImageButton(this);
            imageButton.setLayoutParams(LayoutParamsIBReview = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f));
            imageButton.setImageResource(R.mipmap.ic_replay_black_24dp);
            // Resource 0 removes the default button background so only the icon is drawn.
            imageButton.setBackgroundResource(0);
            imageButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The review screen gets the topic and exam ids and nothing else.
                    Intent myIntent = new Intent(ResultPBActivity.this,ResultPBReviewActivity.class);
                    myIntent.putExtra("topic_id",topic_id);
                    myIntent.putExtra("exam_taken_id",exam_taken_id);
                    startActivity(myIntent);
                }
            });

            horiLayout.addView(imageButton);

            // setOnTouchListener keeps only the last listener given, so the share button ends with
            // one listener; it is only attached when the course has at least one topic.
            ImageButton ib_toolbar_share = mToolbar.findViewById(R.id.toolbar_share);

            ib_toolbar_share.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.M)
                public boolean onTouch(View v, MotionEvent event) {

                    // Pressing darkens the button, release shares and restores it, and cancel only
                    // restores it.
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:{
                            ImageButton view = (ImageButton) v;
                            // A translucent dark filter over the background marks the pressed
                            // state until ACTION_UP or ACTION_CANCEL clears it.
                            view.getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                            v.invalidate();
                            break;
                        }
                        case MotionEvent.ACTION_UP:{
                            Toast.makeText(ResultPBActivity.this, "SHARE", Toast.LENGTH_SHORT).show();
                            // askPermissions needs API 23; shouldAskPermissions returns true only
                            // on such versions, which keeps the call within range.
                            if(shouldAskPermissions()){
                                // The share goes on in onRequestPermissionsResult once it is granted.
                                askPermissions();
                            }else{
                                Bitmap bitmap;
                                bitmap = takeScreenshot();
                                saveBitmap(bitmap);
                                shareIt();
                            }

                            ImageButton view = (ImageButton) v;
                            view.getBackground().clearColorFilter();
                            view.invalidate();
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL:{
                            ImageButton view = (ImageButton) v;
                            view.getBackground().clearColorFilter();
                            view.invalidate();
                            break;
                        }
                    }
                    // Returning true consumes every event, so the button also receives the later
                    // ACTION_UP and ACTION_CANCEL of the gesture.
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        // The inflated items get their count titles in onPrepareOptionsMenu.
        inflater.inflate(R.menu.result_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        DatabaseHelper mydb = new DatabaseHelper(this);

        // The counts are re-queried each time the menu is prepared, so the titles follow the
        // current table contents.
        cnt_bm = mydb.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND bookmarked = 'Y'");
        cnt_correct = mydb.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = correct_answer");
        // An empty selected answer is left out here and counted as incomplete on the next line
        // instead.
        cnt_incorrect = mydb.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND (selected_answer != correct_answer AND selected_answer != '')");
        cnt_incomplete = mydb.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = ''");

        menu.findItem(R.id.action_bookmark).setTitle("Bookmarked (" + cnt_bm + ")");
        menu.findItem(R.id.action_correct).setTitle("Correct (" + cnt_correct + ")");
        menu.findItem(R.id.action_incorrect).setTitle("Incorrect (" + cnt_incorrect + ")");
        menu.findItem(R.id.action_incomplete).setTitle("Incomplete (" + cnt_incomplete + ")");

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent myIntent = new Intent(getApplication(), ResultMenuActivity.class);
        myIntent.putExtra("exam_taken_id",exam_taken_id);
        myIntent.putExtra("topic_id", 0);

        switch (item.getItemId()) {
            case R.id.action_bookmark:{
                // Uses the count from the last onPrepareOptionsMenu, so an empty group shows a
                // toast instead of an empty list.
                if (cnt_bm>0) {
                    myIntent.putExtra("menu_type", "B");
                    startActivity(myIntent);
                }else{
                    Toast.makeText(ResultPBActivity.this, "No bookmarked question.", Toast.LENGTH_LONG).show();
                }
                return true;
            }
            case R.id.action_correct:
                if (cnt_correct>0) {
                    myIntent.putExtra("menu_type", "C");
                    startActivity(myIntent);
                }else{
                    Toast.makeText(ResultPBActivity.this, "No correct answer.", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.action_incorrect:
                if (cnt_incorrect>0) {
                    myIntent.putExtra("menu_type", "I");
                    startActivity(myIntent);
                }else{
                    Toast.makeText(ResultPBActivity.this, "No incorrect answer.", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.action_incomplete:
                if (cnt_incomplete>0) {
                    myIntent.putExtra("menu_type", "INC");
                    startActivity(myIntent);
                }else{
                    Toast.makeText(ResultPBActivity.this, "No incomplete question.", Toast.LENGTH_LONG).show();
                }
                return true;
            // Unhandled items return false so other handlers may process them.
            default:
                return false;
        }
    }

    protected boolean shouldAskPermissions() {
        // Above LOLLIPOP_MR1 means API 23 or later, where storage permissions are granted at
        // runtime, until they are granted.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                && checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A share that waited for the storage permission goes on once it is granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Bitmap bitmap = takeScreenshot();
            saveBitmap(bitmap);
            shareIt();
        }
    }

    @RequiresApi(api = 23)
    protected void askPermissions() {
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        // The code 200 comes back to onRequestPermissionsResult.
        int requestCode = 200;
        requestPermissions(permissions, requestCode);
    }

    public Bitmap takeScreenshot() {
        // The root of the window containing the scroll view is captured, so the toolbar is in the
        // image too.
        View rootView = findViewById(R.id.resultPBScroll).getRootView();
        rootView.setDrawingCacheEnabled(true);
        // createBitmap copies the cache, so the bitmap stays usable after the cache is turned off
        // on the next line.
        Bitmap b = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        return b;
    }

    public void saveBitmap(Bitmap bitmap) {
        Date date = Calendar.getInstance().getTime();
        // The file name comes from Date.toString at the root of external storage, and each save
        // replaces imagePath.
        imagePath = new File(Environment.getExternalStorageDirectory() + "/ " + date + ".jpeg");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            // Quality 100 is the least lossy JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        }catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
            Toast.makeText(this, e.getMessage(),Toast.LENGTH_SHORT).show();
        }catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }

    private void shareIt() {
        // FileProvider needs this authority to match a provider declared for the app, and turns
        // the file into a content URI that other apps can open.
        Uri uri = FileProvider.getUriForFile(this, "com.evvaro.compman.fileprovider", imagePath);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        // The wildcard image type lets any app that accepts images appear in the chooser.
        sharingIntent.setType("image/*");
        String shareBody = "In CompMan App, My highest score with screen shot";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "My CompMan App Score");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser asks the user which app receives the image and text.
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    @Override
    public void onBackPressed() {
        // Popped fragments are handled before the activity itself is left.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            // After the default back handling, a new screen is started and this activity is
            // finished.
            super.onBackPressed();
            Intent myI;
            DatabaseHelper myDB = new DatabaseHelper(this);
            // An empty where clause counts every course.
            Integer course_cnt = Integer.valueOf(myDB.GetCount("course_tbl","") );
            if(course_cnt > 1) {
                // more than one course - go to course list
                myI = new Intent(getApplication(), DisplayList.class);
                myI.putExtra("course_id",course_id);
            } else {
                // otherwise go to main activity
                myI = new Intent(getApplication(), MainActivity.class);
            }
            startActivity(myI);
            finish();
        }
    }
}
