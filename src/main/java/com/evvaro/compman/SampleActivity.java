/*
 * Shows a topic's generated questions one at a time in a read-only study mode, with the correct
 * option pre-selected and coloured. onCreate wires the buttons and starts ProcessData, which
 * creates a new exam-taken record and its questions in the background and then shows the first
 * question. LMShowQuestion renders every question, whether reached by Next, Prev, a swipe or the
 * task. Its shared counter answerCnt holds i+1 after the question at index i is shown. Each call
 * first stores the correct answer of the question on screen as its selected answer. The View
 * Result button stores the last one and opens ResultLMActivity.
 */
package com.evvaro.compman;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Implements SimpleGestureListener itself and is passed to SimpleGestureFilter as the listener, so
 * onSwipe below handles the activity's swipe directions.
 */
public class SampleActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener{

    private Toolbar mToolbar;

    TextView tv_lmQuestion, tv_count, tv_correct_details;
    ImageButton imb;
    ImageView iv_quest_img;
    RadioButton option1, option2, option3, option4;
    Button btnNext, btnPrev;
    /**
     * answerCnt is the index of the next question to load: 0 before the first is shown, then one
     * past the question on screen. Totalquestcnt comes from the rows actually created, and
     * textSize from the settings row.
     */
    Integer exam_taken_id, Totalquestcnt, answerCnt, quest_tbl_id, textSize;
    Integer topic_id;
    Integer score = 0;
    String correct_answer, topicDesc;
    /**
     * quest_id and correct_answer describe the question on screen and are what UpdateScore and
     * bookmark act on; quest_id is 0 until a question has been loaded.
     */
    Integer quest_id=0;
    Context context;
    SQLiteDatabase sdb;
    ProgressDialog progresRing;
    Integer course_id;
    private SimpleGestureFilter detector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);
        mToolbar = findViewById(R.id.nav_bookmark);
        setSupportActionBar(mToolbar);

        tv_lmQuestion = findViewById(R.id.tv_learningQuestion);
        tv_correct_details = findViewById(R.id.correct_details);
        iv_quest_img = findViewById(R.id.iv_quest_img);

        Toast.makeText(this,"Sample", Toast.LENGTH_SHORT).show();

        option1 = (RadioButton) findViewById(R.id.rb_LMoption1);
        option2 = (RadioButton) findViewById(R.id.rb_LMoption2);
        option3 = (RadioButton) findViewById(R.id.rb_LMoption3);
        option4 = (RadioButton) findViewById(R.id.rb_LMoption4);

        btnPrev = (Button)findViewById(R.id.btn_prev);
        btnNext = (Button)findViewById(R.id.btn_next);
        btnPrev.setVisibility(View.INVISIBLE);
        // answerCnt stays null until the background task has created the questions, so this
        // button refuses to load before then.
        btnNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if(answerCnt != null){
                    try {
                        LMShowQuestion(exam_taken_id, answerCnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(SampleActivity.this,"Please wait the process to finish", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnPrev.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Steps back two because answerCnt already points past the shown question. With
                // question 3 (index 2) on screen answerCnt is 3; it becomes 1, index 1 (question
                // 2) is shown, and answerCnt ends at 2.
                answerCnt = answerCnt - 2;
                try {
                    btnNext.setText("Next");
                    // Reinstalls a plain Next handler, since reaching the last question replaced
                    // it with the View Result handler; this handler guards on exam_taken_id rather
                    // than answerCnt.
                    btnNext.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            if(exam_taken_id != null) {
                                try {
                                    LMShowQuestion(exam_taken_id, answerCnt);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                Toast.makeText(SampleActivity.this,"Please wait the process to finish", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    LMShowQuestion(exam_taken_id, answerCnt);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        // Both ids are read from the launching intent's extras. topic_id selects the questions to
        // generate, while course_id is only passed on to the result screen.
        topic_id = getIntent().getExtras().getInt("topic_id");
        course_id = getIntent().getExtras().getInt("course_id");

        // The dialog is shown right after the task starts. onPostExecute runs on the UI thread
        // only after onCreate returns, so the dialog always exists when it is dismissed; being
        // cancelable, it can be closed early, which the Next guard allows for.
        new ProcessData(context).execute();
        progresRing = ProgressDialog.show(this, "Generating Questions", "Loading...", true);
        progresRing.setCancelable(true);

        final SampleActivity sample = this;
        // The activity is handed in as the listener, while this anonymous subclass's own onSwipe
        // and onDoubleTap are left empty.
        detector = new SimpleGestureFilter(this, sample){
            @Override
            public void onSwipe(int direction) {

            }

            @Override
            public void onDoubleTap() {

            }
        };
        imb = (ImageButton) mToolbar.findViewById(R.id.toolbar_bm);
        imb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookmark();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me){
        // Call onTouchEvent of SimpleGestureFilter class
        this.detector.onTouchEvent(me);
        // Gestures are sampled before the views receive the event, so a swipe over the buttons or
        // options still reaches the filter, and normal dispatch carries on afterwards.
        return super.dispatchTouchEvent(me);
    }

    @Override
    public void onSwipe(int direction) {
        // Going back is refused while answerCnt is 1 or less, which means the first question is on
        // screen. Going forward loads index answerCnt directly, and at the end it only points to
        // View Result instead of leaving.
        switch (direction)
        {
            // previous question
            case 4 :
                if(answerCnt <= 1){
                    Toast.makeText(this, "No previous question to display.", Toast.LENGTH_SHORT).show();
                }else{
                    // The same step back as the Prev button, which also turns View Result back
                    // into Next.
                    btnPrev.performClick();
                }
                break;
            // next question
            case 3 :
                if(answerCnt >= Totalquestcnt){
                    Toast.makeText(this, "Click View Result button to exit.", Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        LMShowQuestion(exam_taken_id, answerCnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onDoubleTap(){}

    public void LMShowQuestion(final Integer exam_taken_id, Integer answerIndex) throws UnsupportedEncodingException {

        // Runs before quest_id and correct_answer are overwritten, so it records the question that
        // was on screen until now; on the very first call quest_id is still 0.
        UpdateScore();

        RadioGroup rbGroup = (RadioGroup)findViewById(R.id.rbgroup_learning);
        // Clears the previous check so that only the new correct option ends up marked.
        rbGroup.clearCheck();

        final DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        // Loads the question at position answerIndex of this exam. An empty list leaves the
        // previous text and options in place, while the counter and answerCnt still advance.
        List<ExamTakenQuestions> questionlist = db.getSpecificQuestion(exam_taken_id, answerIndex);

        tv_count = (TextView) findViewById(R.id.tv_democnt);
        // The counter is 1-based: index 0 with 20 questions shows as 1 / 20.
        tv_count.setText(String.valueOf(answerIndex+1)+" / "+String.valueOf(Totalquestcnt));
        String str;
        for(ExamTakenQuestions ex : questionlist){

            str = ex.getExamTakenQuestionsQuestText();
            // Question and option texts are stored URL-encoded and are decoded as UTF-8, which is
            // why this method declares UnsupportedEncodingException.
            str = URLDecoder.decode(str, "UTF-8");

            tv_lmQuestion.setText(str);
            tv_lmQuestion.setTextSize(textSize);
            tv_lmQuestion.setTextColor(ContextCompat.getColor(this, R.color.black));

            //retriving data
            quest_id = ex.getExamTakenQuestionsId();
            quest_tbl_id = ex.getExamTakenQuestionsQuestTblId();
            // The picture is read from the quest_tbl row named by quest_tbl_id. decodeByteArray
            // returns null for bytes it cannot decode, and a null bitmap clears the image view.
            byte[] image = db.SelectBlobImage("quest_img_blob", "quest_tbl", quest_tbl_id);
            Bitmap bitmap = BitmapFactory.decodeByteArray(image,0,image.length);
            iv_quest_img.setImageBitmap(bitmap);
            // The star icon mirrors the stored bookmark flag; only "Y" shows the filled star.
            if(ex.getExamTakenQuestionsBookmarked().equals("Y")){
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            }else{
                imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
            }
            String opt1 = URLDecoder.decode(ex.getExamTakenQuestionsOption1(), "UTF-8");
            String opt2 = URLDecoder.decode(ex.getExamTakenQuestionsOption2(), "UTF-8");
            String opt3 = URLDecoder.decode(ex.getExamTakenQuestionsOption3(), "UTF-8");
            String opt4 = URLDecoder.decode(ex.getExamTakenQuestionsOption4(), "UTF-8");
            correct_answer = ex.getExamTakenQuestionsCorrectAnswer();

            tv_correct_details.setText("Correct Answer : "+correct_answer+"\n\nCompetence : "+topicDesc);
            tv_correct_details.setTextSize(textSize);
            tv_correct_details.setTextColor(ContextCompat.getColor(this, R.color.black));
            option1.setText("A. "+opt1);
            option2.setText("B. "+opt2);
            option3.setText("C. "+opt3);
            option4.setText("D. "+opt4);
            // The correct letter pre-checks its option and gets the passed colour, while the other
            // three get the failed colour. A value other than A to D leaves nothing checked and
            // keeps the previous colours.
            if(correct_answer.equals("A")){
                option1.setChecked(true);
                option1.setTextColor(ContextCompat.getColor(this, R.color.passed));
                option2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            }else if(correct_answer.equals("B")){
                option2.setChecked(true);
                option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option2.setTextColor(ContextCompat.getColor(this, R.color.passed));
                option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            }else if(correct_answer.equals("C")){
                option3.setChecked(true);
                option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option3.setTextColor(ContextCompat.getColor(this, R.color.passed));
                option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            }else if(correct_answer.equals("D")){
                option4.setChecked(true);
                option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option4.setTextColor(ContextCompat.getColor(this, R.color.passed));
            }
            option1.setTextSize(textSize);
            option2.setTextSize(textSize);
            option3.setTextSize(textSize);
            option4.setTextSize(textSize);
            // Disabled so the pre-selected correct answer cannot be changed in this mode.
            option1.setEnabled(false);
            option2.setEnabled(false);
            option3.setEnabled(false);
            option4.setEnabled(false);
        }

        // Increments the field, not answerIndex. Every caller passes answerCnt itself, so after
        // index i is shown answerCnt holds i+1.
        answerCnt = answerCnt+1;
        // Prev is shown from the second question on; with answerCnt 1 the first question is on
        // screen and there is nothing to go back to.
        if(answerCnt > 1){
            btnPrev.setVisibility(View.VISIBLE);
        }
        if(answerCnt<=1){
            btnPrev.setVisibility(View.INVISIBLE);
        }
        // Reaching the last index swaps Next for View Result: with 5 questions this happens once
        // index 4 is shown and answerCnt becomes 5.
        if(answerCnt >= Totalquestcnt){
            btnNext.setText("View Result");
            btnNext.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // The last question is stored as seen, as Next stores the others.
                    UpdateScore();
                    long utcNow = System.currentTimeMillis();
                    // The millisecond clock is cast to int, which keeps only its low 32 bits.
                    int intNow = (int) utcNow;

                    // Passes the full question count and the flag "Y"; ProcessData created this
                    // record with "N".
                    db.UpdateExamTaken(exam_taken_id, Totalquestcnt, intNow, "Y");

                    // Both exits from the screen open ResultLMActivity with the same extras,
                    // except that this one reports the full count as quest_cnt.
                    Intent intent = new Intent(getApplication(), ResultLMActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("score", score);
                    intent.putExtra("quest_cnt", Totalquestcnt);
                    intent.putExtra("exam_taken_id", exam_taken_id);
                    startActivity(intent);
                }
            });
        }
    }

    private void UpdateScore(){
        // Writes correct_answer into the selected_answer column of row quest_id, so each question
        // viewed here is stored with the correct answer as its selection.
        DatabaseHelper db = new DatabaseHelper(this);
        String table = "exam_taken_quest_tbl";
        String field = "selected_answer";
        db.UpdateStringValue(quest_id, table, field, correct_answer);
    }

    public void bookmark(){
        DatabaseHelper db = new DatabaseHelper(this);
        // Reads the stored flag and writes its opposite; any value other than Y counts as not
        // bookmarked and becomes Y.
        String bk = db.selectValue(quest_id, "exam_taken_quest_tbl", "bookmarked");
        if(bk.equals("Y")){
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'N' WHERE id = "+quest_id);
        }else{
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'Y' WHERE id = "+quest_id);
        }

        // Reads the flag again so the icon shows what the database now holds, not what was
        // intended.
        bk = db.selectValue(quest_id, "exam_taken_quest_tbl", "bookmarked");
        if(bk.equals("Y")){
            imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
        }else{
            imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
        }
    }

    @Override
    public void onBackPressed() {

        // Open fragments are popped first; the quit dialog is offered only when the back stack is
        // empty.
        int count = getFragmentManager().getBackStackEntryCount();

        if (count > 0){
            getFragmentManager().popBackStack();
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to quit?");
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    SampleActivity.this.finish();

                    // Quitting finishes this screen and opens the result screen with answerCnt as
                    // quest_cnt, which is the number of questions reached so far, not the total.
                    Intent intent = new Intent(getApplication(), ResultLMActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("score", score);
                    intent.putExtra("quest_cnt", answerCnt);
                    intent.putExtra("exam_taken_id", exam_taken_id);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            final AlertDialog alert = builder.create();
            alert.show();
            // The buttons are looked up after show(), once the dialog has built them.
            Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            pbutton.setTextColor(ContextCompat.getColor(this, R.color.black));
            Button nbutton1 = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            nbutton1.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }

    /**
     * Runs the slow database setup off the UI thread. The outer fields it fills (exam_taken_id,
     * textSize, topicDesc, Totalquestcnt) are read by LMShowQuestion only after onPostExecute.
     */
    public class ProcessData extends AsyncTask<Void, Void, Void> {

        /**
         * Built on the UI thread when the task is constructed, from the activity's application
         * context, and shared by the background and post-execute phases.
         */
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());

        public Context context;

        public ProcessData(Context ctx) {
            context = ctx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The new exam id is one above the current maximum: a highest id of 7 gives 8.
            exam_taken_id = db.selectMax("exam_taken_tbl", "id", "")+1;

            Integer quest_count=db.selectValueInt(topic_id, "topic_tbl", "quest_cnt");
            Integer passing_mark=db.selectValueInt(topic_id, "topic_tbl", "passing_mark");
            // Text size comes from settings row 1 and is applied to every question text, option
            // and detail line.
            textSize=db.selectValueInt(1, "setting_tbl", "text_size");
            topicDesc = db.selectValue(topic_id, "topic_tbl", "topic_desc");

            long utcNow = System.currentTimeMillis();
            int intNow = (int) utcNow;

            // The record is created with the topic's configured count and passing mark, the
            // current score, the flag "N" and the label Scan Mode, before any questions exist.
            db.addExamTaken(exam_taken_id, topic_id,quest_count,passing_mark,score, "N", intNow, 0, "Scan Mode");

            // The device's ANDROID_ID keys the user lookup that supplies the user type and ERP
            // password passed to question creation.
            String deviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String user_type = db.selectUserString("COL_TYPE", deviceId);
            String erp_pass = db.selectUserString("COL_ERP_PASS", deviceId);
            try {
                // A failure here is only printed, and onPostExecute still runs and counts whatever
                // rows exist for this exam.
                db.AutoCreateQuestions(topic_id, exam_taken_id, user_type, erp_pass);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progresRing.dismiss();
            answerCnt = 0;
            // The total is counted from the created rows and written back to the exam record,
            // replacing the configured quest_cnt it was created with.
            Totalquestcnt = db.CountExamTakenQuestion(exam_taken_id);
            db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "quest_cnt", Totalquestcnt);

            try {
                // Shows index 0, leaving answerCnt at 1, which unlocks the Next button's guard.
                LMShowQuestion(exam_taken_id, answerCnt);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
