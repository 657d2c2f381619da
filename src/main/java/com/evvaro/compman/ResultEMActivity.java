/*
 * Shows the result of one finished examination on a topic. It reads the exam id, course, topic and
 * question count from the launching intent, counts correct answers in the database, and shows the
 * score, percentage, pass or fail against the topic's passing mark, and the date taken. Buttons
 * start QuestionExaminationActivity again for the same topic, the next topic by order number, or
 * any other topic of the course. A summary dialog draws one colored dot per question, each opening
 * that question in ViewExamQuestActivity. The options menu opens category lists in
 * ResultMenuActivity, and a toolbar button saves a screenshot as JPEG and shares it. The ids read
 * in onCreate are kept in fields that the menu, dialog, share and back-button code later reuse.
 */
package com.evvaro.compman;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class ResultEMActivity extends AppCompatActivity {
    /**
     * Id of the taken exam, used as exam_taken_tbl_id in every count and question query here and
     * passed on to ResultMenuActivity.
     */
    Integer exam_taken_id;
    Integer course_id;
    Integer topic_id;
    /**
     * Number of this exam's question rows whose selected_answer equals correct_answer.
     */
    Integer score;
    /**
     * Whole-number percentage of score over questCnt, truncated rather than rounded.
     */
    Integer score_pct;
    /**
     * Taken from the "quest_cnt" extra, not counted from the database, and it drives the summary
     * grid size.
     */
    Integer questCnt;
    TextView courseDesc,topicDesc,tvscore_pct;
    /**
     * Position of the current topic in its course and the highest position in that course; they
     * decide whether a next topic can be offered.
     */
    Integer order_no,max_no;
    /**
     * Filled by onPrepareOptionsMenu each time the menu is prepared and read by
     * onOptionsItemSelected to decide between opening a list and showing a toast.
     */
    int cnt_correct,cnt_incorrect,cnt_incomplete,cnt_bm;
    private Toolbar mToolbar;
    ImageButton FAB;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_em);
        mToolbar                        = (Toolbar) findViewById(R.id.nav_action2);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.logo_round);



        final DatabaseHelper    db              = new DatabaseHelper(this);
        // Bundle.getInt yields 0 for a key that is absent, so a missing id gives 0 instead of
        // failing here.
        exam_taken_id                           = getIntent().getExtras().getInt("exam_taken_id");
        course_id                               = getIntent().getExtras().getInt("course_id");
        topic_id                                = getIntent().getExtras().getInt("topic_id");

        // The condition compares two columns of the same row, so unanswered questions count as
        // correct only if their stored correct answer is also equal to the selected value.
        score                                   = db.GetCount("exam_taken_quest_tbl"
                                                    , " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = correct_answer");
        questCnt                                = getIntent().getExtras().getInt("quest_cnt");
        // The double cast avoids integer division: score 7 of questCnt 12 gives 0.5833 × 100 =
        // 58.33, cast to 58.
        score_pct                               = (int)((score/ (double)questCnt)*100);


        String coursename                    = db.selectValue(course_id, "course_tbl", "course_desc");
        String topicname                    = db.selectValue(topic_id, "topic_tbl", "topic_desc");
        Integer passing_mark                   = db.selectValueInt(topic_id,"topic_tbl", "passing_mark");

        courseDesc                              = (TextView) findViewById(R.id.tv_EMresultCourse);
        courseDesc.setText(coursename);
        topicDesc                               = (TextView) findViewById(R.id.tv_EMresultTopic);
        topicDesc.setText("( "+topicname+" )");


        tvscore_pct                             = (TextView) findViewById(R.id.tv_eminationScore);
        tvscore_pct.setText(score_pct+"%");
        // Pass or fail is decided on the truncated percentage, so 59.9% against a passing mark of
        // 60 counts as a fail.
        if (score_pct >= passing_mark){
            tvscore_pct.setTextColor(getResources().getColor(R.color.passed));
            TextView    tvresult                = (TextView) findViewById(R.id.em_resresult);
            // The word is appended to whatever text the layout already holds in this view.
            tvresult.setText(tvresult.getText()+ " Pass");
        }else{
            tvscore_pct.setTextColor(getResources().getColor(R.color.failed));
            TextView    tvresult                    = (TextView) findViewById(R.id.em_resresult);
            tvresult.setText(tvresult.getText()+ " Fail");
        }



        String dbDate                       = db.selectValue(exam_taken_id, "exam_taken_tbl", "date_start");


        TextView    tvdate              = (TextView) findViewById(R.id.em_resdateTaken);
        tvdate.setText("Date Taken : "+dbDate);


        TextView    tvquest             = (TextView) findViewById(R.id.em_resquestCnt);
        tvquest.setText(tvquest.getText()+ "  "+ questCnt);


        TextView    tvpasscore          = (TextView) findViewById(R.id.em_respassing);
        // Shown only as information: 12 questions at a passing mark of 60 give 12 × 0.6 = 7.2,
        // truncated to 7.
        Integer     passScore           =  (int)(questCnt *((double)passing_mark/100));
        tvpasscore.setText(tvpasscore.getText()+ "  "+ passScore +"( "+passing_mark+"%)");



        TextView    tvscore             = (TextView) findViewById(R.id.em_resscore);
        tvscore.setText(tvscore.getText()+"  "+score);


        order_no                        = db.selectValueInt(topic_id,"topic_tbl", "order_no");
        // Highest order_no among the topics of this course, compared against order_no to decide
        // whether a next topic is offered.
        max_no                          = db.selectMax("topic_tbl" ,"order_no" , " course_id = "+course_id  );

        Button btn_retake               = (Button)findViewById(R.id.btn_emretake);
        Button btn_proceed              = (Button)findViewById(R.id.btn_emproceed);


        btn_retake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent           = new Intent(ResultEMActivity.this, QuestionExaminationActivity.class );
                intent.putExtra("topic_id", topic_id);
                intent.putExtra("course_id", course_id);
                startActivity(intent);
                // Finishing keeps this result screen off the back stack once a new exam starts.
                finish();
            }
        });

        // Both values are unboxed here, so a null from either lookup would throw.
        if (max_no>order_no){
            btn_proceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer next_order              = order_no+1;
                    // Looks up the topic whose order_no is exactly one more than the current one
                    // in the same course, so the proceed target depends on consecutive numbering.
                    Integer proceed_topic_id        = db.selectValueIntWhere("topic_tbl","id"," course_id = "+course_id +" and order_no = "+next_order);
                    Intent intent           = new Intent(ResultEMActivity.this, QuestionExaminationActivity.class );
                    intent.putExtra("topic_id", proceed_topic_id);
                    intent.putExtra("course_id", course_id);
                    startActivity(intent);
                    finish();
                }
            });

        }else{
            // INVISIBLE keeps the button's space in the layout, so the screen does not shift on
            // the last topic.
            btn_proceed.setVisibility(View.INVISIBLE);
        }


        LinearLayout ll_otherTopic      = (LinearLayout)findViewById(R.id.ll_emOtherTopic);

        //get all topic
        for (final Topic topic  : db.getAllTopics(course_id)) {
            // Integer.equals compares values, so the current topic is left out of the list of
            // other topics.
            if (!topic.getTopicId().equals(topic_id)){
                Button btn              = new Button(this);
                // The topic id is stored as the view id so the shared-style listener can read it
                // back through v.getId().
                btn.setId(topic.getTopicId());
                btn.setText(topic.getTopicDesc());
                btn.setBackgroundResource(R.drawable.scorebg);
                btn.setTextColor(getResources().getColor(R.color.textColorPrimary));
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This local shadows the topic_id field and holds the clicked topic
                        // instead of the current one.
                        Integer topic_id        = v.getId();
                        Intent intent           = new Intent(ResultEMActivity.this, QuestionExaminationActivity.class );
                        intent.putExtra("topic_id", topic_id);
                        intent.putExtra("course_id", course_id);
                        startActivity(intent);
                        finish();
                    }
                });
                ll_otherTopic.addView(btn);
            }
        }


        FAB                             = (ImageButton)findViewById(R.id.imageButton);
        FAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatabaseHelper db   = new DatabaseHelper(ResultEMActivity.this);
                AlertDialog.Builder builder = new AlertDialog.Builder(ResultEMActivity.this);
                builder.setTitle("SUMMARY");
                // The dialog cannot be cancelled by back or an outside tap, so the empty OK
                // handler is the only way to close it.
                builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                //create a Scrollview
                ScrollView scrollView   = new ScrollView(ResultEMActivity.this);
                //create linear layout
                LinearLayout linLayout  = new LinearLayout(ResultEMActivity.this);
                linLayout.setPadding(20,20,10,0);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                linLayout.setOrientation(LinearLayout.VERTICAL);
                linLayout.setLayoutParams(lp);
                //create 5 column per row
                Integer cnt         = 0;
                //get precise division
                double toPrecise    = questCnt;
                // Rows are filled five slots at a time. For 12 questions, quot is 2, so rows 0 to
                // 2 are built, giving 15 slots with cnt running 0 to 14.
                Integer quot        = (int)(toPrecise/5);
                String quest_array  = "";
                for (Integer i = 0; i<= quot ; i++){
                    LinearLayout lhl = new LinearLayout(ResultEMActivity.this);
                    lhl.setOrientation(LinearLayout.HORIZONTAL);
                    lhl.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);

                    for (Integer q = 1; q<= 5 ; q++){
                        quest_array  = quest_array+" "+q+" ";
                        // Each slot asks for the question at position cnt. Only what this query
                        // returns adds a view, so a slot past the end of the exam leaves the row
                        // shorter.
                        for (final ExamTakenQuestions examTakenQuestions  : db.getSpecificQuestion(exam_taken_id,cnt)) {
                            quest_array  = quest_array+examTakenQuestions.getExamTakenQuestionsSelectedAnswer()+"\n";
                            RelativeLayout rl = new RelativeLayout(ResultEMActivity.this);
                            RelativeLayout.LayoutParams rlayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                            rlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                            rl.setLayoutParams(rlayoutParams);
                            rl.setPadding( 10, 10, 10, 0);

                            TextView qNo = new TextView(ResultEMActivity.this);
                            // The view is added before its layout params are read, so the
                            // RelativeLayout has already given it RelativeLayout.LayoutParams and
                            // the cast below works.
                            rl.addView( qNo );
                            // The question id becomes the view id, so the dot's RIGHT_OF rule can
                            // anchor to this label.
                            qNo.setId(examTakenQuestions.getExamTakenQuestionsId());
                            RelativeLayout.LayoutParams rplayout = (RelativeLayout.LayoutParams) qNo.getLayoutParams();
                            qNo.setLayoutParams(rplayout);
                            rplayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                            // Numbers 1 to 9 get a leading zero: cnt 0 shows "01. " and cnt 9
                            // shows "10. ".
                            if (cnt<=8){
                                qNo.setText("0"+(cnt+1)+". ");
                            }else{
                                qNo.setText((cnt+1)+". ");
                            }

                            ImageView iv = new ImageView(ResultEMActivity.this);
                            rl.addView( iv );
                            rplayout = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                            iv.setLayoutParams(rplayout);
                            // cnt is an Integer that is reassigned by cnt++, so the listener needs
                            // this separate, never-changed copy of the position.
                            final Integer finalCnt = cnt;
                            iv.setOnClickListener(new View.OnClickListener() {
                                private Integer q_cnt = finalCnt;
                                @Override
                                public void onClick(View view) {

                                    Intent intent           = new Intent(ResultEMActivity.this, ViewExamQuestActivity.class );
                                    intent.putExtra("id", examTakenQuestions.getExamTakenQuestionsId());
                                    intent.putExtra("actual_cnt", q_cnt);
                                    intent.putExtra("quest_cnt",  questCnt);
                                    intent.putExtra("topic_id", topic_id);
                                    startActivity(intent);

                                }
                            });
                            //set layout
                            rplayout.addRule(RelativeLayout.RIGHT_OF, qNo.getId());

                            // Green marks a selected answer equal to the correct one, yellow an
                            // empty selection, and red any other selection, matching the counts in
                            // onPrepareOptionsMenu.
                            if (examTakenQuestions.getExamTakenQuestionsCorrectAnswer().equals(examTakenQuestions.getExamTakenQuestionsSelectedAnswer())) {
                                iv.setImageResource(R.drawable.circlegreen);
                            }else{
                                if (examTakenQuestions.getExamTakenQuestionsSelectedAnswer().equals("")){
                                    iv.setImageResource(R.drawable.circleyellow);
                                }else{
                                    iv.setImageResource(R.drawable.circlered);
                                }
                            }
                            lhl.addView( rl );

                        }
                        // cnt advances once per slot, even when the query returned nothing, so it
                        // stays equal to the slot's position in the grid.
                        cnt++;

                    }
                    linLayout.addView(lhl);
                }
                scrollView.addView(linLayout);
                builder.setView(scrollView);
                AlertDialog dialog =  builder.create();
                dialog.show();
                //the button exists only once the dialog is shown
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setTextColor(ContextCompat.getColor(ResultEMActivity.this, R.color.black));
            }
        });


        //SHARE SCREENSHOT
        ImageButton shareBtn = (ImageButton)mToolbar.findViewById(R.id.toolbar_share);
        // A touch listener, not a click listener, is used here so the button can be darkened while
        // pressed and the share can run on release.
        shareBtn.setOnTouchListener(new View.OnTouchListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN: {
                        ImageButton in_v = (ImageButton) view;
                        // The 0x77000000 filter is a semi-transparent black laid over the
                        // background to show the pressed state until ACTION_UP or ACTION_CANCEL
                        // clears it.
                        in_v.getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        in_v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {// release indicate click
                        // Release does the share and then shares the clearing code of the cancel
                        // case.
                        Toast.makeText(ResultEMActivity.this, "SHARE", Toast.LENGTH_SHORT).show();
                        if (shouldAskPermissions()) {
                            // The share goes on in onRequestPermissionsResult once it is granted.
                            askPermissions();
                        } else {
                            // When no permission request is needed, the screenshot is taken,
                            // written to imagePath and shared in that order, since shareIt reads
                            // the path set by saveBitmap.
                            Bitmap bitmap;
                            bitmap = takeScreenshot();
                            saveBitmap(bitmap);
                            shareIt();
                        }
                    }
                    // falls through to clear the pressed state
                    case MotionEvent.ACTION_CANCEL: {
                        ImageButton v = (ImageButton) view;
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }

                // Returning true consumes every touch, so the button gets no separate click
                // handling.
                return true;
            }

        });

    }
    //RIGHT CORNER MENU
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.result_menu, menu);
        return true;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final DatabaseHelper    db          = new DatabaseHelper(this);
        // The four counts are recomputed each time the menu is prepared, so the titles reflect the
        // current rows. Incorrect requires a non-empty selection that differs from the correct
        // answer, and incomplete is an empty selection, so these two never overlap.
        cnt_bm          = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND bookmarked = 'Y'");
        cnt_correct          = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = correct_answer");
        cnt_incorrect        = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND (selected_answer != correct_answer AND selected_answer != '')");
        cnt_incomplete        = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = ''");
        menu.findItem(R.id.action_bookmark).setTitle("Bookmarked ("+cnt_bm+")");
        menu.findItem(R.id.action_correct).setTitle("Correct ("+cnt_correct+")");
        menu.findItem(R.id.action_incorrect).setTitle("Incorrect ("+cnt_incorrect+")");
        menu.findItem(R.id.action_incomplete).setTitle("Incomplete ("+cnt_incomplete+")");
        // The counts are also stored in fields so that onOptionsItemSelected can check them
        // without another query.
        return super.onPrepareOptionsMenu(menu);
    }
    //PROCESS MENU SELECTED

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent go                   = new Intent(getApplication(), ResultMenuActivity.class);
        go.putExtra("exam_taken_id", exam_taken_id);
        go.putExtra("topic_id", topic_id);

        switch(item.getItemId()) {
            case R.id.action_bookmark:
                if (cnt_bm>0){
                    go.putExtra("menu_type", "B");
                    startActivity(go);
                }else{
                    Toast.makeText(ResultEMActivity.this, "No bookmarked question.", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.action_correct:
                if (cnt_correct>0){
                    go.putExtra("menu_type", "C");
                    startActivity(go);
                }else{
                    Toast.makeText(ResultEMActivity.this, "No correct answer.", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.action_incomplete:
                if (cnt_incomplete>0){
                    go.putExtra("menu_type", "INC");
                    startActivity(go);
                }else{
                    Toast.makeText(ResultEMActivity.this, "No incomplete question.", Toast.LENGTH_LONG).show();
                }

                return true;
            case R.id.action_incorrect:
                if (cnt_incorrect>0){
                    go.putExtra("menu_type", "I");
                    startActivity(go);
                }else{
                    Toast.makeText(ResultEMActivity.this, "No incorrect answer.", Toast.LENGTH_LONG).show();
                }
                return true;

        }
        // Returning false leaves any other item, such as one not in result_menu, to default
        // handling.
        return false;
    }
    //BITMAP SAVE

    public void saveBitmap(Bitmap bitmap) {
        java.util.Date picDate = Calendar.getInstance().getTime();
        // The name is built from Date.toString and placed in the root of external storage behind a
        // slash and a space, so each save creates a new file.
        imagePath = new File(Environment.getExternalStorageDirectory() + "/ "+picDate+".jpeg");
        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(imagePath);
            // JPEG at quality 100. The stream is closed only on the success path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100,fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }


    /**
     * Set by saveBitmap even if writing fails, then read by shareIt to build the content URI.
     */
    File imagePath;


    protected boolean shouldAskPermissions() {
        // True above API 22, that is from API 23 up, where storage permissions are granted at run
        // time, and only while the storage permission is not granted. This matches the
        // @RequiresApi(23) on askPermissions.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                && checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked, and only the first grant result is read. In
        // askPermissions' order that is READ_EXTERNAL_STORAGE.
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
        // The result comes back in onRequestPermissionsResult, which then takes, saves and shares
        // the screenshot.
        int requestCode = 200;
        requestPermissions(permissions, requestCode);
    }


    //SCREENSHOOT
    public Bitmap takeScreenshot() {
        // The root view of the window holding resultExamScroll is used, so the capture covers the
        // whole window, not just the scroll view.
        View rootView = findViewById(R.id.resultExamScroll).getRootView();
        rootView.setDrawingCacheEnabled(true);
        // The cache is copied with createBitmap before the cache is disabled, because disabling it
        // destroys the cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    private void shareIt() {
        // FileProvider throws unless this authority matches a provider that covers imagePath's
        // directory.
        Uri uri = FileProvider.getUriForFile(ResultEMActivity.this,"com.evvaro.compman.fileprovider",imagePath);

        android.content.Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "My CompMan App Score");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "In CompMan App, My highest score with screen shot");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser lets the user pick the target app, and the stream URI points to the file
        // just saved.
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    @Override
    public void onBackPressed() {
        // Fragments on the back stack are popped first; only with an empty stack does back leave
        // this screen.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            // super.onBackPressed finishes the activity, and a new screen is then started so back
            // leads to a course list instead of the exam.
            super.onBackPressed();
            Intent go;
            DatabaseHelper db           = new DatabaseHelper(this);
            Integer course_cnt          = Integer.valueOf(db.GetCount("course_tbl", ""));
            // With more than one course, the course list is opened on the current course;
            // otherwise the app goes to MainActivity.
            if (course_cnt>1){
                go   = new Intent(getApplication(), DisplayList.class);
                go.putExtra("course_id", course_id);
            }else{
                go   = new Intent(getApplication(), MainActivity.class);
            }
            startActivity(go);
            finish();
        }
    }

}
