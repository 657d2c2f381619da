/*
 * Walks through a newly generated set of questions for one topic in a read-only study mode. Each
 * question appears with its correct option already checked and coloured. onCreate wires the
 * controls, then ProcessData creates a new exam_taken_tbl row and its questions off the main
 * thread, and shows the first question once that work ends. LMShowQuestion renders one question
 * and advances the shared answerCnt, which Next, Prev, the swipe handler and the quit dialog all
 * read, while UpdateScore and bookmark act on whichever question quest_id points at. When
 * answerCnt reaches Totalquestcnt, Next is rebound to close the exam row and open
 * ResultLMActivity.
 */
package com.evvaro.compman;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class QuestionLearningActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {
    Context context;

    Button btnNext,btnPrev;
    ImageButton  imb;
    RadioButton option1,option2,option3,option4;
    DatabaseHelper db;
    /**
     * quest_id is the exam_taken_quest_tbl id of the question on screen. Totalquestcnt is the
     * number of questions actually created, set in onPostExecute.
     */
    Integer quest_id=0,topic_id,course_id,Totalquestcnt;
    /**
     * Index of the next question to show, one past the displayed one: after the first question is
     * shown it is 1. It stays null until onPostExecute.
     */
    Integer answerCnt;
    TextView tv_lmQuestion,tv_count,tv_correct_details;
    /**
     * exam_taken_id is the session row created by ProcessData. score starts at 0, is not changed
     * in this class and is only forwarded to ResultLMActivity.
     */
    Integer exam_taken_id,score=0, textSize;
    ProgressDialog progresRing;
    /**
     * Letter of the displayed question's correct option; UpdateScore stores it as that question's
     * selected answer.
     */
    String correct_answer;
    String deviceId;
    /**
     * Read once in onCreate; an empty value adds a privacy-policy notice under each answer.
     */
    String erp_pass;
    String topicDesc;

    private Toolbar mToolbar;
    private SimpleGestureFilter detector;//for swipe

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_learning);
        mToolbar = (Toolbar) findViewById(R.id.nav_bookmark);

        setSupportActionBar(mToolbar);


        tv_lmQuestion = (TextView) findViewById(R.id.tv_learningQuestion);
        tv_correct_details = (TextView) findViewById(R.id.correct_details);

        db = new DatabaseHelper(getApplicationContext());

        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        erp_pass = db.selectUserString("COL_ERP_PASS",deviceId);
        option1   = (RadioButton) findViewById(R.id.rb_LMoption1);
        option2   = (RadioButton)  findViewById(R.id.rb_LMoption2);
        option3   = (RadioButton) findViewById(R.id.rb_LMoption3);
        option4   = (RadioButton) findViewById(R.id.rb_LMoption4);

        btnPrev   = (Button) findViewById(R.id.btn_prev);
        btnNext   = (Button) findViewById(R.id.btn_next);

        // Hidden while the first question is on screen; LMShowQuestion toggles it from then on.
        btnPrev.setVisibility(View.INVISIBLE);

        // answerCnt stays null until ProcessData's onPostExecute sets it. Until then a tap only
        // shows a toast.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answerCnt != null) {

                    try {
                        LMShowQuestion(exam_taken_id,answerCnt);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(QuestionLearningActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // answerCnt points one past the shown question, so stepping back one question
                // subtracts 2. Showing index 2 leaves answerCnt at 3, which becomes 1;
                // LMShowQuestion then shows index 1 and raises it to 2.
                answerCnt = answerCnt-2;
                try {
                    // Stepping back means the last question is no longer on screen, so a View
                    // Result binding set by LMShowQuestion is replaced with a plain Next handler.
                    // LMShowQuestion rebinds View Result when the end is reached again.
                    btnNext.setText("Next");
                    btnNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (exam_taken_id != null) {

                                try {
                                    LMShowQuestion(exam_taken_id,answerCnt);

                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                Toast.makeText(QuestionLearningActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    LMShowQuestion(exam_taken_id,answerCnt);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        // topic_id selects the questions and texts read in ProcessData; both ids are passed on to
        // ResultLMActivity.
        topic_id = getIntent().getExtras().getInt("topic_id");


        course_id = getIntent().getExtras().getInt("course_id");


        // onPostExecute runs on the main thread, so it cannot run before onCreate returns, and
        // progresRing, assigned just below, is set by the time it is dismissed.
        new ProcessData(context).execute();

        progresRing = ProgressDialog.show(QuestionLearningActivity.this, "Generating Questions" , "Loading...", true);
        // Cancelling the dialog only hides the spinner; Next keeps showing a toast until loading
        // ends.
        progresRing.setCancelable(true);

        detector = new SimpleGestureFilter(this,this) {
            @Override
            public void onDoubleTap() {
            }

            @Override
            public void onSwipe(int direction) {
            }
        };

        // The bookmark star sits inside the toolbar layout, so it is looked up there;
        // LMShowQuestion and bookmark set its icon.
        imb=(ImageButton)mToolbar.findViewById(R.id.toolbar_bm);
        imb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bookmark();
            }
        });

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent me){
        // Every touch reaches the gesture detector before normal dispatch, so swipes are seen even
        // when they start over a button or an option. Returning the super result keeps taps
        // working.
        detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }


    @Override
    public void onSwipe(int direction) {
        // Bounds follow answerCnt: with 10 questions and the fifth shown, answerCnt is 5, so a
        // previous swipe steps back and a next swipe shows index 5.
        switch (direction) {
            case 4: //Show previous

                // answerCnt of 1 or less means the first question is on screen.
                if (answerCnt <= 1){
                    Toast.makeText(this,"No previous question to display.",Toast.LENGTH_SHORT).show();
                }
                else{
                    // The same -2 step as btnPrev, which also turns View Result back into Next.
                    btnPrev.performClick();
                }
             break;
            case 3: //Show next
                // Matches the point where Next becomes View Result; a swipe never finishes the
                // exam.
                if (answerCnt >= Totalquestcnt){
                    Toast.makeText(this,"Click View Result button to exit.",Toast.LENGTH_SHORT).show();
                }
                else{
                    try {
                        // Same step as a Next tap before the end, passing answerCnt as the index
                        // to show.
                        LMShowQuestion(exam_taken_id,answerCnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onDoubleTap() {
    }

    public class ProcessData extends AsyncTask<Void, Void, Void> {
        public Context context;
        public ProcessData(Context context){
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The new session id is one above the largest existing id in exam_taken_tbl.
            exam_taken_id = db.selectMax("exam_taken_tbl","id","")+1;

            Integer quest_cnt = db.selectValueInt(topic_id, "topic_tbl", "quest_cnt");
            Integer passing_mark = db.selectValueInt(topic_id, "topic_tbl", "passing_mark");
            // Setting row 1 holds the text size applied to every question, option and answer line.
            textSize = db.selectValueInt(1,"setting_tbl","text_size");
            topicDesc = db.selectValue(topic_id,"topic_tbl","topic_desc");
            long l = System.currentTimeMillis();

            // Opens the session row with the topic's configured question count, completion flag N
            // and the start time; onPostExecute later replaces the count.
            db.addExamTaken(exam_taken_id, topic_id, quest_cnt, passing_mark, 0, "N", (int) (l),0,"Scan Mode");

            String user_type = db.selectUserString("COL_TYPE",deviceId);
            String erppass = db.selectUserString("COL_ERP_PASS",deviceId);
            // Any failure while creating questions is printed and swallowed, so onPostExecute
            // still runs and works with however many rows exist.
            try {
                db.AutoCreateQuestions(topic_id, exam_taken_id, user_type, erppass);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            progresRing.dismiss();
            // Starts at index 0; LMShowQuestion raises it to 1.
            answerCnt =0;
            // The count of rows actually created replaces the topic's configured count, both here
            // and in the session row, so the end check matches what exists. With no rows it is 0,
            // and the first call already turns Next into View Result.
            Totalquestcnt = db.CountExamTakenQuestion(exam_taken_id);
            db.UpdateSIntValue(exam_taken_id,"exam_taken_tbl","quest_cnt",Totalquestcnt);
            try {
                LMShowQuestion(exam_taken_id,answerCnt);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders question questionNo (0-based) of the session, then advances answerCnt. The index
     * shown comes from questionNo, but the increment applies to the field, so every caller passes
     * answerCnt itself to keep the two aligned.
     */
    public void LMShowQuestion(final Integer exam_taken_id, Integer questionNo) throws UnsupportedEncodingException {

        // Runs before quest_id and correct_answer are replaced, so it records the question that
        // was on screen until now as seen.
        UpdateScore();
        RadioGroup rbg = (RadioGroup) findViewById(R.id.rbgroup_learning);
        // Clearing first leaves no option checked if the loaded letter is not A to D.
        rbg.clearCheck();

        List<ExamTakenQuestions> questions = db.getSpecificQuestion(exam_taken_id,questionNo);
        tv_count = (TextView) findViewById(R.id.tv_democnt);
        // Shown 1-based: questionNo 0 with 10 questions reads 1 / 10.
        tv_count.setText((questionNo + 1) + " / " + Totalquestcnt);

        for (ExamTakenQuestions et : questions) {

            // Question and option texts are stored URL-encoded and are decoded as UTF-8 before
            // display.
            String question = URLDecoder.decode(et.getExamTakenQuestionsQuestText(), "UTF-8");

            tv_lmQuestion.setText(question);
            tv_lmQuestion.setText(question);
            tv_lmQuestion.setTextSize(textSize);
            tv_lmQuestion.setTextColor(ContextCompat.getColor(QuestionLearningActivity.this,R.color.black));

            // Remembered for UpdateScore and bookmark, which act on the displayed question.
            quest_id = et.getExamTakenQuestionsId();

            // The star reflects the stored bookmark flag of this question.
            if (et.getExamTakenQuestionsBookmarked().equals("Y")){
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            }else {
                imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
            }
            String option1_model = URLDecoder.decode(et.getExamTakenQuestionsOption1(), "UTF-8");
            String option2_model = URLDecoder.decode(et.getExamTakenQuestionsOption2(), "UTF-8");
            String option3_model = URLDecoder.decode(et.getExamTakenQuestionsOption3(), "UTF-8");
            String option4_model = URLDecoder.decode(et.getExamTakenQuestionsOption4(), "UTF-8");
            correct_answer = et.getExamTakenQuestionsCorrectAnswer();

            // Without an ERP password, the answer panel also carries the privacy-policy notice.
            if (erp_pass.equals("")){
                tv_correct_details.setText("Correct Answer : " + correct_answer + "\n\nCompetence : " + topicDesc + "\n\n ** Agree to Data Privacy Policy to unlock the full feature **");

            }else {
                tv_correct_details.setText("Correct Answer : " + correct_answer + "\n\nCompetence : " + topicDesc);
            }
            tv_correct_details.setTextSize(textSize);
            tv_correct_details.setTextColor(ContextCompat.getColor(QuestionLearningActivity.this,R.color.black));

            option1.setText("A. " + option1_model);
            option2.setText("B. " + option2_model);
            option3.setText("C. " + option3_model);
            option4.setText("D. " + option4_model);

            // The correct option is checked and coloured passed and the rest failed; a letter
            // outside A to D leaves the colours from the previous question.
            if (correct_answer.equals("A")) {
                option1.setChecked(true);
                option1.setTextColor(ContextCompat.getColor(QuestionLearningActivity.this, R.color.passed));
                option2.setTextColor(ContextCompat.getColor(QuestionLearningActivity.this, R.color.failed));
                option3.setTextColor(ContextCompat.getColor(QuestionLearningActivity.this, R.color.failed));
                option4.setTextColor(ContextCompat.getColor(QuestionLearningActivity.this, R.color.failed));
            } else if (correct_answer.equals("B")) {
                option2.setChecked(true);
                option1.setTextColor(ContextCompat.getColor(QuestionLearningActivity.this, R.color.failed));
                option2.setTextColor(ContextCompat.getColor(QuestionLearningActivity.this, R.color.passed));
                option3.setTextColor(ContextCompat.getColor(QuestionLearningActivity.this, R.color.failed));
                option4.setTextColor(ContextCompat.getColor(QuestionLearningActivity.this, R.color.failed));
            } else if (correct_answer.equals("C")) {
                option3.setChecked(true);
                option1.setTextColor(ContextCompat.getColor(QuestionLearningActivity.this, R.color.failed));
                option2.setTextColor(ContextCompat.getColor(QuestionLearningActivity.this, R.color.failed));
                option3.setTextColor(ContextCompat.getColor(QuestionLearningActivity.this, R.color.passed));
                option4.setTextColor(ContextCompat.getColor(QuestionLearningActivity.this, R.color.failed));
            } else if (correct_answer.equals("D")) {
                option4.setChecked(true);
                option1.setTextColor(ContextCompat.getColor(QuestionLearningActivity.this, R.color.failed));
                option2.setTextColor(ContextCompat.getColor(QuestionLearningActivity.this, R.color.failed));
                option3.setTextColor(ContextCompat.getColor(QuestionLearningActivity.this, R.color.failed));
                option4.setTextColor(ContextCompat.getColor(QuestionLearningActivity.this, R.color.passed));
            }

            option1.setTextSize(textSize);
            option2.setTextSize(textSize);
            option3.setTextSize(textSize);
            option4.setTextSize(textSize);

            // Disabled so the checked answer cannot be changed in this mode.
            option1.setEnabled(false);
            option2.setEnabled(false);
            option3.setEnabled(false);
            option4.setEnabled(false);
        }
        // increment question answerCnt. Final answerCnt = questionCount && show results button
        answerCnt = answerCnt + 1;
        // Prev shows from the second question on, when answerCnt is 2 or more.
        if (answerCnt > 1){
            btnPrev.setVisibility(View.VISIBLE);
        }
        if (answerCnt <= 1){
            btnPrev.setVisibility(View.INVISIBLE);
        }

        // Reached when the last question is shown: with 10 questions, showing index 9 makes
        // answerCnt 10. This listener replaces Next until Prev rebinds it.
        if (answerCnt >= Totalquestcnt) {
            btnNext.setText("View Result");
            btnNext.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The last question is stored as seen, as Next stores the others.
                    UpdateScore();

                    long f = System.currentTimeMillis();
                    // Closes the session row with the final count, end time and flag Y before
                    // leaving.
                    db.UpdateExamTaken(exam_taken_id, Totalquestcnt,(int) (f),"Y");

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

    /**
     * Opens its own DatabaseHelper and stores correct_answer as the selected answer of quest_id,
     * so each question passed through counts as answered correctly.
     */
    private void UpdateScore(){
        DatabaseHelper db = new DatabaseHelper(this);
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer",correct_answer);


    }
    /**
     * Flips the bookmarked flag of the displayed question; any stored value other than Y becomes
     * Y.
     */
    public void bookmark(){
        DatabaseHelper db = new DatabaseHelper(this);
        if (db.selectValue(quest_id,"exam_taken_quest_tbl","bookmarked").equals("Y")){
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'N' WHERE id = " + quest_id);
        }else{
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'Y' WHERE id = " + quest_id);
        }
        // The icon is set from the value read back, not from the intended flip, so it shows what
        // is stored.
        if (db.selectValue(quest_id,"exam_taken_quest_tbl","bookmarked").equals("Y")){
            imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
        }else{
            imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Fragments on the back stack are popped first; back asks to quit only when none are left.
        int count = getFragmentManager().getBackStackEntryCount();

        if(count > 0) {
            getFragmentManager().popBackStack();
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(QuestionLearningActivity.this);
            builder.setMessage("Are you sure you want to quit?");
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                @SuppressWarnings("deprecation")
                public void onClick(final DialogInterface dialog, int id) {

                    // Opens the result screen without marking the session done. quest_cnt here is
                    // answerCnt, the number of questions reached (3 after the third is shown), not
                    // Totalquestcnt.
                    finish();

                    // Launch ResultLMActivity
                    Intent intent = new Intent(getApplication(), ResultLMActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("score", score);
                    intent.putExtra("quest_cnt", answerCnt);
                    intent.putExtra("exam_taken_id", exam_taken_id);
                    startActivity(intent);
                }
            });
            // No only dismisses the dialog and leaves the current question on screen.
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @SuppressWarnings("deprecation")
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });

            final AlertDialog alertDialog = builder.create();
            alertDialog.show();

            // AlertDialog buttons exist only once the dialog is shown, so the lookup comes after
            // show().
            final Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            final Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);


            positiveButton.setTextColor(ContextCompat.getColor(QuestionLearningActivity.this,R.color.black));
            negativeButton.setTextColor(ContextCompat.getColor(QuestionLearningActivity.this,R.color.black));
        }
    }
}
