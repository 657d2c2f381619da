/*
 * Runs a generated exam for the course named in the launching intent, one question at a time. The
 * ProcessData task creates a new exam-taken record and has DatabaseHelper generate its questions
 * in the background. When it finishes, it counts them and shows the first. Each Next press scores
 * the answer on screen against the stored correct letter before loading the next question. After
 * the last question the button becomes View Result, which stores the score with flag "Y" and opens
 * ResultActivity. Quitting through Back stores it with flag "N" and opens the same screen.
 */
package com.evvaro.compman;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class QuestionDemoActivity extends AppCompatActivity {

    TextView tv_demoQuestion, tv_count, tv_lmscoreCnt;
    AlertDialog alertDialog;
    RadioButton option1, option2, option3, option4;
    Button btnPrev, btnNext;
    String correct_answer, next_answer, prev_answer;
    Context context;
    Integer exam_taken_id;
    /**
     * answerCnt is the index of the next question to load and so also the count shown so far;
     * Totalquestcnt is the number generated for this exam.
     */
    Integer Totalquestcnt, answerCnt;
    /**
     * score is added to once per question, for a correct answer, by UpdateScore.
     */
    Integer score = 0;
    Integer course_id;
    ProgressDialog progresRing;
    private Toolbar mToolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_demo);

        mToolbar = (Toolbar) findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.logo_round);

        tv_demoQuestion = (TextView) findViewById(R.id.tv_demoQuestion);
        tv_lmscoreCnt = (TextView) findViewById(R.id.tv_lmscoreCnt);
        option1 = (RadioButton) findViewById(R.id.rb_DEMOoption1);
        option2 = (RadioButton) findViewById(R.id.rb_DEMOoption2);
        option3 = (RadioButton) findViewById(R.id.rb_DEMOoption3);
        option4 = (RadioButton) findViewById(R.id.rb_DEMOoption4);
        btnPrev = (Button) findViewById(R.id.btn_prev);
        btnNext = (Button) findViewById(R.id.btn_next);

        btnPrev.setVisibility(View.INVISIBLE);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // At least one option must be checked before moving on.
                if (cntSelectedRb() <= 0) {
                    Toast.makeText(QuestionDemoActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                } else {
                    // answerCnt stays null until the background task has generated the questions
                    // and onPostExecute has set the counters.
                    if (answerCnt != null) {
                        ShowQuestion(exam_taken_id, answerCnt);
                    } else {
                        Toast.makeText(QuestionDemoActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // getExtras is read without a check, so the activity must be started with a course_id
        // extra.
        course_id = getIntent().getExtras().getInt("course_id");

        // The task is started before progresRing is assigned; onPostExecute still finds it set,
        // because it runs on the UI thread, which is busy in this method until it returns.
        ProcessData pData = new ProcessData(this.context);
        pData.execute();
        progresRing = ProgressDialog.show(this, "Generating Questions", "Loading...", true);
        progresRing.setCancelable(true);


    }

    /**
     * Scores the answer still checked for the previous question before clearing the group and
     * replacing correct_answer; reversing that order would score against the wrong question. The
     * parameter selects and labels the question, while the field moves on by one: with 5 questions
     * the first call shows index 0 as "1 / 5" and leaves the field at 1.
     */
    public void ShowQuestion(Integer exam_taken_id, Integer answerCnt) {
        UpdateScore();
        final DatabaseHelper db;
        db = new DatabaseHelper(getApplicationContext());
        ((RadioGroup) findViewById(R.id.rbgroup_demo)).clearCheck();

        // Each returned row overwrites the views, so only the last row stays on screen; with no
        // rows the previous texts remain.
        List<ExamTakenQuestions> questions = db.getSpecificQuestion(exam_taken_id, answerCnt);

        tv_count = (TextView) findViewById(R.id.tv_democnt);
        tv_count.setText((answerCnt + 1) + " / " + Totalquestcnt);
        for (ExamTakenQuestions cn : questions) {
            tv_demoQuestion.setText(cn.getExamTakenQuestionsQuestText());
            tv_demoQuestion.setTextSize(30);
            tv_demoQuestion.setTextColor(Color.BLACK);
            option1.setText(cn.getExamTakenQuestionsOption1());
            option2.setText(cn.getExamTakenQuestionsOption2());
            option3.setText(cn.getExamTakenQuestionsOption3());
            option4.setText(cn.getExamTakenQuestionsOption4());
            correct_answer = cn.getExamTakenQuestionsCorrectAnswer();

            option1.setTextSize(30);
            option1.setTextColor(Color.BLACK);
            option2.setTextSize(30);
            option2.setTextColor(Color.BLACK);
            option3.setTextSize(30);
            option3.setTextColor(Color.BLACK);
            option4.setTextSize(30);
            option4.setTextColor(Color.BLACK);
        }
        this.answerCnt = this.answerCnt + 1;

        if (this.answerCnt <= 1) {
            btnPrev.setVisibility(View.INVISIBLE);
        }

        // Once the field reaches the total, e.g. 5 after the fifth question, the Next listener is
        // replaced, so ShowQuestion is not called again.
        if (this.answerCnt >= Totalquestcnt) {

            btnNext.setText("View Result");
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The last question has no later ShowQuestion to score it, so it is scored
                    // here before the total is stored.
                    UpdateScore();
                    db.UpdateExamTaken(exam_taken_id, score, 0, "Y");

                    Intent intent = new Intent(getApplication(), ResultActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", course_id);
                    intent.putExtra("score", score);
                    intent.putExtra("quest_cnt", Totalquestcnt);
                    startActivity(intent);
                    finish();


                }
            });


        }

    }

    /**
     * Counts the checked options; callers only test whether the count is above zero.
     */
    private Integer cntSelectedRb() {

        Integer scoreCnt = 0;

        if (option1.isChecked()) {
            scoreCnt += 1;
        }
        if (option2.isChecked()) {
            scoreCnt += 1;
        }
        if (option3.isChecked()) {
            scoreCnt += 1;
        }
        if (option4.isChecked()) {
            scoreCnt += 1;
        }

        return scoreCnt;
    }

    /**
     * Adds one to score when the checked option's letter, A to D for options 1 to 4, equals
     * correct_answer; with nothing checked the score stays the same. Each call can add again, so
     * it must run once per question.
     */
    private void UpdateScore() {
        if (option1.isChecked()) {
            prev_answer = "A";
            if ("A".equals(correct_answer)) {
                score = score + 1;
            }
        }
        if (option2.isChecked()) {
            prev_answer = "B";
            if ("B".equals(correct_answer)) {
                score = score + 1;
            }
        }
        if (option3.isChecked()) {
            prev_answer = "C";
            if ("C".equals(correct_answer)) {
                score = score + 1;
            }
        }
        if (option4.isChecked()) {
            prev_answer = "D";
            if ("D".equals(correct_answer)) {
                score = score + 1;
            }
        }
        tv_lmscoreCnt.setText("" + score);
    }

    @Override
    public void onBackPressed() {
        android.app.FragmentManager fm = getFragmentManager();
        // Back first pops any fragment back stack entry, and only offers to quit when none is
        // left.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            final DatabaseHelper db = new DatabaseHelper(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to quit?");
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Quitting scores the question on screen and passes answerCnt, the number of
                    // questions shown, as quest_cnt in place of the total.
                    UpdateScore();

                    db.UpdateExamTaken(exam_taken_id, score, 0, "N");


                    Intent intent = new Intent(getApplication(), ResultActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", course_id);
                    intent.putExtra("score", score);
                    intent.putExtra("quest_cnt", answerCnt);
                    startActivity(intent);
                    finish();

                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * An inner class, so the task can set the activity's exam_taken_id and counters directly.
     */
    public class ProcessData extends AsyncTask<Void, Void, Void> {
        public Context context;
        /**
         * Built from the activity's application context when the task object is created.
         */
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());

        public ProcessData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            //;Set Exam
            exam_taken_id = (db.CountExamTaken() + 1);
            // The new exam id is one more than the current number of exam records, e.g. 7 existing
            // gives 8; it is set before this insert so the record and its generated questions
            // share it.
            db.addExamTaken(exam_taken_id, course_id, 5, 4, 0, "Y", 0, 0, "Examination Mode");

            // Question generation is given the ERP password stored for this device's ANDROID_ID.
            final String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            db.selectUserString("COL_TYPE", android_id);
            String cp = db.selectUserString("COL_ERP_PASS", android_id);
            try {
                // A failure during generation is only logged; onPostExecute still runs, and the
                // count it reads may then be zero.
                db.AutoCreateQuestions(course_id, exam_taken_id, "For Student", cp);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, so it can touch views and show the first question; setting
            // answerCnt here is what lets the Next button proceed.
            progresRing.dismiss();  // after process is done, remove the process dialog
            answerCnt = 0;
            Totalquestcnt = db.CountExamTakenQuestion(exam_taken_id);
            ShowQuestion(exam_taken_id, answerCnt);

        }
    }

}
