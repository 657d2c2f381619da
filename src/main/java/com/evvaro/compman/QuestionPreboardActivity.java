/*
 * Runs a timed pre-board exam screen. A background task creates a new exam record and its
 * questions, then the screen shows them one at a time while a countdown runs at one minute per
 * question. PMShowQuestion is the hub: it first saves and scores the answer checked for the
 * question on screen through UpdateScore, then loads the question at the given index and rewires
 * the Next button. Next, Prev, swipes, the time-up dialog and the resume dialog all act through
 * fields shared by every handler: answerCnt, quest_id, correct_answer, score and remainingTime.
 * Each of the four exits (time up, View Result, declining to continue, quitting) writes the score
 * and remaining time to the exam row with a flag of Y or N and opens ResultPBActivity.
 */
package com.evvaro.compman;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the SimpleGestureListener, whose onSwipe below moves between questions.
 */
public class QuestionPreboardActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener  {
    /**
     * selected_answer is overwritten by cntSelectedRb; correct_answer holds the right letter for
     * the question on screen and is compared in UpdateScore.
     */
    String prev_answer,selected_answer,is_correct_answer,correct_answer,topicDesc;
    /**
     * score is the running count of stored answers that match the correct letter; remainingTime is
     * the milliseconds left as of the last tick, and null until the first tick.
     */
    Integer remainingTime,score=0,topic_id=0;
    TextView tv_pmQuestion,correct_details,tv_count;
    /**
     * answerCnt is the 1-based position of the shown question, and so the 0-based index of the
     * next one; it stays null until onPostExecute. Totalquestcnt is the number of questions
     * generated for this exam.
     */
    Integer quest_id = 0, exam_taken_id,textSize,course_id,questCnt,Totalquestcnt,answerCnt;
    int noOfMinutes;
    private Toolbar mToolbar;
    private SimpleGestureFilter detector;
    ImageButton imb;
    Context context;
    ProgressDialog progresRing;
    String temp_option1, temp_option2,temp_option3, temp_option4;
    RelativeLayout rl_main_container;
    RadioButton option1, option2, option3, option4;
    Button btnNext,btnPrev;
    /**
     * Both are static, so they are shared across instances of this activity; onPause cancels and
     * clears the timer.
     */
    private static TextView countdownTimerText;
    private static CountDownTimer countDownTimer;
    /**
     * Binds the views and buttons, then starts ProcessData; nothing can be navigated until its
     * onPostExecute sets answerCnt, Totalquestcnt and exam_taken_id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_preboard);
        mToolbar = (Toolbar)findViewById(R.id.nav_bookmark);
        setSupportActionBar(mToolbar);
        rl_main_container   = (RelativeLayout) findViewById(R.id.rl_main_container);
        tv_pmQuestion       = (TextView) findViewById(R.id.tv_preboardQuestion);
        option1             = (RadioButton) findViewById(R.id.rb_PMoption1);
        option2             = (RadioButton) findViewById(R.id.rb_PMoption2);
        option3             = (RadioButton) findViewById(R.id.rb_PMoption3);
        option4             = (RadioButton) findViewById(R.id.rb_PMoption4);
        correct_details     = (TextView) findViewById(R.id.correct_details);
        btnNext             = (Button) findViewById(R.id.btn_next);
        // This first Next listener only lasts until the first question is shown, because
        // PMShowQuestion replaces the Next listener at its end on every call.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cntSelectedRb() <= 0) {
                    Toast.makeText(QuestionPreboardActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                } else {
                    // answerCnt is only set in ProcessData.onPostExecute, so null here means the
                    // questions have not been generated yet.
                    if (answerCnt != null) {
                        try {
                            PMShowQuestion(exam_taken_id, answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(QuestionPreboardActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        btnPrev = (Button) findViewById(R.id.btn_prev);

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // answerCnt is one past the index on screen, so minus 2 is the previous index.
                // With question 3 shown (answerCnt 3, index 2), this gives index 1, and
                // PMShowQuestion raises answerCnt back to 2. The button is only visible while
                // answerCnt is above 1.
                answerCnt = answerCnt -2;
                try {
                    // The label is reset because reaching the last question turns Next into View
                    // Result. The listener set here asks for no answer, and PMShowQuestion below
                    // installs its own Next listener again when it returns.
                    btnNext.setText("Next");
                    btnNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (exam_taken_id != null) {
                                try {
                                    PMShowQuestion(exam_taken_id, answerCnt);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(QuestionPreboardActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                    PMShowQuestion(exam_taken_id, answerCnt);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        // course_id must be in the launching intent; it is passed to AutoCreateQuestionsPreboard
        // and on to the result screen.
        Bundle extras = getIntent().getExtras();
        course_id = extras.getInt("course_id");
        new ProcessData(context).execute();
        // The loading dialog is dismissed in onPostExecute. Because it can be cancelled, Next may
        // be tapped before any question exists, which the answerCnt check on Next covers.
        progresRing = ProgressDialog.show(QuestionPreboardActivity.this, "Generating Questions", "Loading...", true);
        progresRing.setCancelable(true);
        // IMPORTANT CODE FOR SWIPE LISTENER
        detector = new SimpleGestureFilter(this, this) {
            @Override
            public void onSwipe(int direction) {
            }
            @Override
            public void onDoubleTap() {
            }
        };

        /*
         * Bookmarking
         */
        imb = (ImageButton) mToolbar.findViewById(R.id.toolbar_bm);

        // Toggles the bookmark flag of the question currently on screen, identified by quest_id.
        imb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bookmark();
            }
        });

    }
    /**
     * Every touch goes to the gesture filter first and then on to normal dispatch, so swipes are
     * seen anywhere on the screen while buttons and radios still get their taps.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Call onTouchEvent of SimpleGestureFilter class
        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }
    /**
     * Direction 3 moves forward like Next and direction 4 moves back like Prev; any other value
     * does nothing.
     */
    @Override
    public void onSwipe(int direction) {

        switch (direction) {

            case 3:
                if (cntSelectedRb() <= 0) {
                    Toast.makeText(this, "Please select an answer.", Toast.LENGTH_LONG).show();
                } else {
                    // answerCnt equals the 1-based number of the question on screen, so once it
                    // reaches Totalquestcnt there is no next index to load; with 20 questions,
                    // showing 20 of 20 stops here.
                    if (answerCnt >= Totalquestcnt) {
                        Toast.makeText(this, "Click View Result button to exit.", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            PMShowQuestion(exam_taken_id, answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // Direction 4 steps back like Prev, using the same minus-2 rule. answerCnt 1 means the
            // first question is on screen.
            case 4:
                if(answerCnt <= 1){
                    Toast.makeText(this, "No previous question to display.", Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        answerCnt = answerCnt -2;
                        PMShowQuestion(exam_taken_id,answerCnt);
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
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
    /**
     * Shows the row at the 0-based question_index for the exam, raises answerCnt to
     * question_index+1 and decides what Next does from there. Callers pass answerCnt or a value
     * derived from it, which keeps answerCnt one ahead of the shown index.
     */
    public void PMShowQuestion(final Integer exam_taken_id, Integer question_index) throws UnsupportedEncodingException {
        // This must run before clearCheck. It reads the radios and the quest_id and correct_answer
        // of the question still on screen; after clearing there would be nothing to save or score.
        UpdateScore();
        RadioGroup rg = (RadioGroup) findViewById(R.id.rbgroup_preboard);
        rg.clearCheck();
        final DatabaseHelper db= new DatabaseHelper(getApplicationContext());
        // Expected to hold one row. An empty list leaves the previous texts on screen but still
        // advances answerCnt.
        List<ExamTakenQuestions> questions = db.getSpecificQuestion(exam_taken_id,question_index);

        tv_count = (TextView) findViewById(R.id.tv_preboardcnt);
        // Shows a 1-based position, so index 4 of 20 becomes 5 / 20.
        tv_count.setText((question_index+1)+" / "+Totalquestcnt);
        for (ExamTakenQuestions q: questions)
        {
            String topicDesc = db.selectValue(q.getExamTakenQuestionsTopicTblId(),"topic_tbl","topic_desc");
            String selected_answer = q.getExamTakenQuestionsSelectedAnswer();
            // Restores the letter saved earlier by UpdateScore, so a question revisited with Prev
            // shows its earlier choice. Any other stored value leaves all four options unchecked
            // after clearCheck.
            if(selected_answer.equals("A")){
                option1.setChecked(true);
            }else if(selected_answer.equals("B")){
                option2.setChecked(true);
            }else if(selected_answer.equals("C")){
                option3.setChecked(true);
            }else if(selected_answer.equals("D")){
                option4.setChecked(true);
            }
                // Texts are stored URL-encoded and are decoded as UTF-8, so a stored plus sign
                // shows as a space.
                tv_pmQuestion.setText(URLDecoder.decode(q.getExamTakenQuestionsQuestText(),"UTF-8"));
                tv_pmQuestion.setTextSize(textSize);
                tv_pmQuestion.setTextColor(ContextCompat.getColor(this, R.color.black));
                // quest_id now points at this row, and UpdateScore and bookmark write to it until
                // the next question is shown.
                quest_id = q.getExamTakenQuestionsId();

                // The star icon mirrors the bookmarked column, with Y showing the filled star.
                if(q.getExamTakenQuestionsBookmarked().equals("Y")){
                    imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
                }else{
                    imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
                }
                temp_option1 = q.getExamTakenQuestionsOption1();
                temp_option2 = q.getExamTakenQuestionsOption2();
                temp_option3 = q.getExamTakenQuestionsOption3();
                temp_option4 = q.getExamTakenQuestionsOption4();
                is_correct_answer = q.getExamTakenQuestionsCorrectAnswer();

                // The correct answer is stored as the letter A-D of the right option.
                correct_answer = is_correct_answer;


                option1.setText("A. "+ URLDecoder.decode(q.getExamTakenQuestionsOption1(),"UTF-8"));
                option2.setText("B. "+ URLDecoder.decode(q.getExamTakenQuestionsOption2(),"UTF-8"));
                option3.setText("C. "+ URLDecoder.decode(q.getExamTakenQuestionsOption3(),"UTF-8"));
                option4.setText("D. "+ URLDecoder.decode(q.getExamTakenQuestionsOption4(),"UTF-8"));

                /*
                 * Radio selectedButton color
                 */

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ColorStateList colorStateList = new ColorStateList(
                            new int[][]{
                                    new int[]{-android.R.attr.state_enabled},
                                    new int[]{android.R.attr.state_enabled} // enabled
                            },
                            new int[]{
                                    Color.DKGRAY, //disabled
                                    Color.BLACK // enabled
                            }
                    );
                    option1.setButtonTintList(colorStateList);
                    option1.invalidate();
                    option2.setButtonTintList(colorStateList);
                    option2.invalidate();
                    option3.setButtonTintList(colorStateList);
                    option3.invalidate();
                    option4.setButtonTintList(colorStateList);
                    option4.invalidate();
                }

                option1.setTextColor(ContextCompat.getColor(this, R.color.black));
                option2.setTextColor(ContextCompat.getColor(this, R.color.black));
                option3.setTextColor(ContextCompat.getColor(this, R.color.black));
                option4.setTextColor(ContextCompat.getColor(this, R.color.black));


                option1.setTextSize(textSize);
                option2.setTextSize(textSize);
                option3.setTextSize(textSize);
                option4.setTextSize(textSize);

                // The topic description comes from topic_tbl, looked up by the row's topic id.
                correct_details.setText("Competence : "+topicDesc);
                correct_details.setTextSize(textSize);
                correct_details.setTextColor(ContextCompat.getColor(this, R.color.black));
            }

        // After this, answerCnt is the 1-based number of the question just shown. Index 0 gives 1,
        // which hides Prev; index 1 gives 2, which shows it.
        answerCnt = answerCnt +1;
        if(answerCnt > 1){
            btnPrev.setVisibility(View.VISIBLE);
        }
        if(answerCnt <= 1){
            btnPrev.setVisibility(View.INVISIBLE);
        }
        // On the last question, for example index 19 of 20 giving answerCnt 20, Next becomes View
        // Result and ends the exam. Otherwise Next requires an answer and loads index answerCnt.
        if(answerCnt >= Totalquestcnt){
            btnNext.setText("View Result");
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Scores the final question before the exam row is marked Y with the remaining
                    // milliseconds. View Result does not require an answer to be checked.
                    UpdateScore();
                    db.UpdateExamTaken(exam_taken_id,score,remainingTime,"Y");
                    Intent intent = new Intent(getApplication(), ResultPBActivity.class);

                    intent.putExtra("course_id", course_id);
                    intent.putExtra("exam_taken_id", exam_taken_id);
                    intent.putExtra("questCnt", Totalquestcnt);
                    startActivity(intent);

                    finish();
                }
            });
        }else{
            // This listener is reinstalled on every call, so it replaces whichever Next listener
            // was set before, including the ones from onCreate and Prev.
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (cntSelectedRb() <= 0) {
                        Toast.makeText(QuestionPreboardActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            PMShowQuestion(exam_taken_id, answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }

    }

    /**
     * Returns how many options are checked, and as a side effect stores the letter of the last
     * checked one in selected_answer; 0 means nothing is chosen.
     */
    private Integer cntSelectedRb(){
        Integer cntSelectedRb = 0;



        if (option1.isChecked()) {
            cntSelectedRb = cntSelectedRb +1;
            selected_answer = "A";
        }
        if (option2.isChecked()) {
            cntSelectedRb = cntSelectedRb +1;
            selected_answer = "B";
        }
        if (option3.isChecked()) {
            cntSelectedRb = cntSelectedRb +1;
            selected_answer = "C";
        }
        if (option4.isChecked()) {
            cntSelectedRb = cntSelectedRb +1;
            selected_answer = "D";
        }


        return cntSelectedRb;
    }
    /**
     * Writes the checked letter for quest_id into selected_answer and adjusts score. Take a
     * question whose correct letter is B: choosing B adds 1. Coming back and keeping B subtracts 1
     * then adds 1, for a net 0. Switching to C subtracts 1 and adds nothing. With nothing checked,
     * nothing is written and score is unchanged.
     */
    private void UpdateScore() {
        DatabaseHelper db = new DatabaseHelper(QuestionPreboardActivity.this);
        // A question answered before gives back its point before its answer is scored again.
        if (cntSelectedRb() > 0 && correct_answer != null
                && correct_answer.equals(db.selectValue(quest_id, "exam_taken_quest_tbl", "selected_answer"))) {
            score = score - 1;
        }

            // Each checked option writes its letter. correct_answer is null before the first
            // question is shown, and the letter-first equals turns that case into no point.
            if (option1.isChecked()) {
                db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "A");
                prev_answer = "A";
                if("A".equals(correct_answer)){
                    score = score +1;
                }
            }
            if (option2.isChecked()) {
                db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "B");
                prev_answer = "B";
                if("B".equals(correct_answer)){
                    score = score +1;
                }
            }
            if (option3.isChecked()) {
                db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "C");
                prev_answer = "C";
                if("C".equals(correct_answer)){
                    score = score +1;
                }
            }
            if (option4.isChecked()) {
                db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "D");
                prev_answer = "D";
                if("D".equals(correct_answer)){
                    score = score +1;
                }
            }

    }

    /**
     * Starts the exam countdown at one minute per question, or stops a running one if the field is
     * already set. For example, 20 questions give 20*60*1000 = 1,200,000 ms, a 20-minute
     * countdown.
     */
    private void timer(Integer quest_cnt){

        if (countDownTimer == null) {

            // The count is turned into text and parsed back as the number of minutes.
            String userInput = "" + quest_cnt;

            if (userInput.equals("") || userInput.length() <= 0)

            {
                Toast.makeText(QuestionPreboardActivity.this, "Please enter no. of Minutes.", Toast.LENGTH_SHORT).show();

            } else {

                    noOfMinutes = Integer.parseInt(userInput)*60 * 1000;//Convert minutes into milliseconds
                    startTimer(noOfMinutes);

            }
        }
        else
        {
            stopCountdown();
        }
    }

    /**
     * Nulling the field lets timer() start a fresh countdown the next time it is called.
     */
    private void stopCountdown() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;

        }
    }

    /**
     * noOfMinutes is a duration in milliseconds, passed straight to CountDownTimer with a 1000 ms
     * tick.
     */
    private void startTimer(int noOfMinutes) {

        countDownTimer = new CountDownTimer(noOfMinutes, 1000) {

            public void onTick(long millisUntilFinished) {
                // remainingTime keeps the last tick's milliseconds, so onResume can restart from
                // it and the exit paths can save it.
                remainingTime = Integer.parseInt(String.valueOf(millisUntilFinished));
                // Splits the milliseconds into hh:mm:ss by subtracting the whole hours and minutes
                // already counted. For example, 1,234,000 ms gives 0 h, 20 min and 34 s, shown as
                // 00:20:34.
                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                // Below 50,000 ms, the last 50 seconds, the text switches to the failed color.
                if(millisUntilFinished < 50000){
                    countdownTimerText.setTextColor(ContextCompat.getColor(QuestionPreboardActivity.this, R.color.failed));
                }else{
                    countdownTimerText.setTextColor(ContextCompat.getColor(QuestionPreboardActivity.this, R.color.black));
                }

                countdownTimerText.setText(hms);//set text
                countdownTimerText.setTextSize(textSize);

            }
            // Time up ends the exam through a dialog that cannot be dismissed except with OK.
            public void onFinish() {

                countdownTimerText.setText("TIME'S UP!!");//On finish change timer text
                AlertDialog.Builder builder = new AlertDialog.Builder(QuestionPreboardActivity.this);
                builder.setMessage("Your time is up!");
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DatabaseHelper db = new DatabaseHelper(QuestionPreboardActivity.this);
                        // The answer checked when time ran out is saved and scored too.
                        UpdateScore();
                        // The remaining time is saved as 0 and the exam is marked Y.
                        db.UpdateExamTaken(exam_taken_id,score,0,"Y");
                        Intent intent = new Intent(getApplication(), ResultPBActivity.class);

                        intent.putExtra("course_id",course_id);
                        intent.putExtra("exam_taken_id",exam_taken_id);
                        intent.putExtra("questCnt",Totalquestcnt);
                        startActivity(intent);

                        finish();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                Button pbutton = alert.getButton(alert.BUTTON_POSITIVE);
                pbutton.setTextColor(ContextCompat.getColor(QuestionPreboardActivity.this, R.color.black));
            }
        }.start();

    }
    @Override
    protected void onStart() {
        super.onStart();

    }
    /**
     * Cancelling and nulling the timer on every pause leaves onResume to decide whether to
     * continue; remainingTime keeps its last tick value in the meantime.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        countDownTimer = null;// set CountDownTimer to null
    }
    @Override
    protected void onResume() {
        super.onResume();
        // remainingTime is null until the first tick, so the first resume after onCreate asks
        // nothing.
        // A countdown that onPostExecute started while the screen was away keeps running.
        if(remainingTime != null && countDownTimer == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(QuestionPreboardActivity.this);
            builder.setMessage("Continue?");
            builder.setCancelable(false);
            // YES rebuilds a countdown from the saved remainingTime, with the same tick and
            // time-up behavior as startTimer.
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (remainingTime != null) {
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            public void onTick(long millisUntilFinished) {
                                remainingTime = Integer.parseInt(String.valueOf(millisUntilFinished));
                                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                                if(millisUntilFinished < 50000){
                                    countdownTimerText.setTextColor(ContextCompat.getColor(QuestionPreboardActivity.this, R.color.failed));
                                }else{
                                    countdownTimerText.setTextColor(ContextCompat.getColor(QuestionPreboardActivity.this, R.color.black));
                                }

                                countdownTimerText.setText(hms);//set text
                                countdownTimerText.setTextSize(textSize);

                            }

                            public void onFinish() {
                                countdownTimerText.setText("TIME'S UP!!");//On finish change timer text
                                AlertDialog.Builder builder = new AlertDialog.Builder(QuestionPreboardActivity.this);
                                builder.setMessage("Your time is up!");
                                builder.setCancelable(false);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        DatabaseHelper db = new DatabaseHelper(QuestionPreboardActivity.this);
                                        // The answer checked when time ran out is saved and scored too.
                                        UpdateScore();
                                        db.UpdateExamTaken(exam_taken_id, score, 0, "Y");
                                        Intent intent = new Intent(getApplication(), ResultPBActivity.class);

                                        intent.putExtra("course_id", course_id);
                                        intent.putExtra("exam_taken_id", exam_taken_id);
                                        intent.putExtra("questCnt", Totalquestcnt);
                                        startActivity(intent);

                                        finish();
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                                Button pbutton = alert.getButton(alert.BUTTON_POSITIVE);
                                pbutton.setTextColor(ContextCompat.getColor(QuestionPreboardActivity.this, R.color.black));
                            }
                        }.start();
                    }
                }
            });

            // No ends the exam marked N, keeping the remaining time, and goes to the results.
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    DatabaseHelper db = new DatabaseHelper(QuestionPreboardActivity.this);
                    db.UpdateExamTaken(exam_taken_id, score, remainingTime, "N");
                    Intent intent = new Intent(getApplication(), ResultPBActivity.class);

                    intent.putExtra("course_id", course_id);
                    intent.putExtra("exam_taken_id", exam_taken_id);
                    intent.putExtra("questCnt", Totalquestcnt);
                    startActivity(intent);

                    finish();

                }
            });

            AlertDialog alert = builder.create();
            alert.show();
            Button pbutton = alert.getButton(alert.BUTTON_POSITIVE);
            Button nbutton = alert.getButton(alert.BUTTON_NEGATIVE);
            pbutton.setTextColor(ContextCompat.getColor(this, R.color.black));
            nbutton.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }
    /**
     * Toggles the Y/N bookmarked column of the row on screen, then reads it back so the icon shows
     * what is stored rather than what was intended.
     */
    public void bookmark(){
        DatabaseHelper db = new DatabaseHelper(QuestionPreboardActivity.this);
        String bm_result = db.selectValue(quest_id,"exam_taken_quest_tbl","bookmarked");
        // Any value other than Y, including N, is treated as not bookmarked and becomes Y.
        if(bm_result.equals("Y")){
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'N' WHERE id = "+quest_id);
        }else{
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'Y' WHERE id = "+quest_id);
        }
        bm_result = db.selectValue(quest_id,"exam_taken_quest_tbl","bookmarked");

        if(bm_result.equals("Y")){
            imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
        }else{
            imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
        }
    }
    /**
     * Pops a fragment back-stack entry if there is one; otherwise asks before quitting.
     */
    @Override
    public void onBackPressed() {
        if(getFragmentManager().getBackStackEntryCount()>0){
            getFragmentManager().popBackStack();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(QuestionPreboardActivity.this);
            builder.setMessage("Are you sure you want to quit?");
            // Quitting saves the current score and remaining time with N, then opens the results.
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    QuestionPreboardActivity.this.finish();

                    DatabaseHelper db = new DatabaseHelper(QuestionPreboardActivity.this);
                    db.UpdateExamTaken(exam_taken_id,score,remainingTime,"N");
                    Intent intent = new Intent(getApplication(), ResultPBActivity.class);

                    intent.putExtra("course_id", course_id);
                    intent.putExtra("exam_taken_id", exam_taken_id);
                    intent.putExtra("questCnt", Totalquestcnt);
                    startActivity(intent);

                    finish();
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });

            AlertDialog alert = builder.create();
            alert.show();
            Button pbutton = alert.getButton(alert.BUTTON_POSITIVE);
            Button nbutton = alert.getButton(alert.BUTTON_NEGATIVE);
            pbutton.setTextColor(ContextCompat.getColor(this, R.color.black));
            nbutton.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }
    /**
     * Creates the exam in the background, then on the UI thread sizes the timer and shows the
     * first question. The order matters because PMShowQuestion and the timer need exam_taken_id,
     * textSize and Totalquestcnt to be set first.
     */
    public class ProcessData extends AsyncTask<Void, Void, Void> {

                /**
                 * Created with the application context when the task is constructed, and shared by
                 * both phases.
                 */
                DatabaseHelper db =new DatabaseHelper(getApplicationContext());
        public Context context;
        public ProcessData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {


            // The new exam id is one above the highest existing id in exam_taken_tbl.
            exam_taken_id = db.selectMax("exam_taken_tbl","id","")+1;

            // The text size for the question, the options and the timer comes from row 1 of
            // setting_tbl.
            textSize= db.selectValueInt(1,"setting_tbl","text_size");

            // The exam row is created before any questions are generated for it, with the flag N
            // and the label Pre-Board Mode.
            db.addExamTaken(exam_taken_id,topic_id,questCnt,0,0,"N",0,0,"Pre-Board Mode");

                try {
                    // A failure here is only printed; onPostExecute then counts whatever questions
                    // exist for the id.
                    db.AutoCreateQuestionsPreboard(exam_taken_id,course_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }



            return null;

        }

        @Override
        protected void onPostExecute(Void result) {

            progresRing.dismiss();

            // answerCnt 0 both tells Next that loading is done and selects index 0 as the first
            // question.
            answerCnt = 0;

            Totalquestcnt = db.CountExamTakenQuestion(exam_taken_id);
            // start_time_log gets the full duration in milliseconds at one minute per question,
            // the same figure timer() computes.
            Integer startTimeLog = Totalquestcnt*60 * 1000;
            db.UpdateSIntValue(exam_taken_id,"exam_taken_tbl","start_time_log",startTimeLog);
            db.UpdateSIntValue(exam_taken_id,"exam_taken_tbl","quest_cnt",Totalquestcnt);
            try {
                // The timer view must be bound before timer() starts ticking, because onTick
                // writes to it.
                countdownTimerText = (TextView)findViewById(R.id.countdownText);
                timer(Totalquestcnt);
                PMShowQuestion(exam_taken_id, answerCnt);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

    }
}
