/*
 * Runs one timed multiple-choice exam session for the exam record whose id arrives in the intent
 * extras, reading and writing its questions, answers, score and bookmarks through DatabaseHelper.
 * onCreate loads the record's settings and stored score, finds the first unanswered question,
 * starts the countdown and shows that question through PMShowQuestion. Each later move (Next,
 * Prev, swipe) goes through PMShowQuestion, which first lets UpdateScore save and score the option
 * checked on the question still on screen, then loads the requested one. session_answerCnt,
 * quest_id and correct_answer are the shared state tying these steps together. The static
 * countDownTimer is cancelled in onPause and rebuilt from remainingTime in onResume. Every exit
 * saves the record and opens ResultPBCActivity, with flag "Y" for View Result or time up and "N"
 * for quitting.
 */
package com.evvaro.compman;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * Also acts as the gesture listener, so swipes reach onSwipe and drive the same navigation as the
 * Next and Prev buttons.
 */
public class ViewSessionPreboardCompActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {

    ImageButton imb;
    RelativeLayout rl_main_container;
    TextView tv_sessionQuestion, tv_count;
    RadioButton session_option1, session_option2, session_option3, session_option4;
    Button session_btnNext, session_btnPrev;
    private static Button startTimer, resetTimer;
    /**
     * session_answerCnt is the 1-based position of the question on screen after PMShowQuestion
     * runs, which is also the 0-based index of the next question; session_score is carried over
     * from the stored record and adjusted by UpdateScore.
     */
    Integer session_score = 0, session_answerCnt = 0, Totalquestcnt, quest_id, textSize;
    private static EditText minutes;
    String temp_option1, temp_option2, temp_option3, temp_option4, correct_answer, selected_answer, exam_mode;
    /**
     * Static, so it is shared by every instance of this activity; timer() starts a new countdown
     * only while it is null, and onPause sets it back to null.
     */
    private static CountDownTimer countDownTimer;
    TextView correct_details;
    /**
     * Static and assigned in onCreate before timer() runs, because every tick writes to it.
     */
    private static TextView countdownTimerText;
    int noOfMinutes;
    private Toolbar mToolbar;
    /**
     * remainingTime holds the milliseconds left as of the last tick and stays null until the first
     * tick; onResume uses that null to decide whether to offer resuming, and every save passes it
     * on.
     */
    Integer topic_id, course_id, end_date_log, exam_taken_tbl_id, remainingTime;
    String topicDesc;
    /**
     * Fed every touch event from dispatchTouchEvent.
     */
    private SimpleGestureFilter detector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_session_preboard_comp);

        mToolbar = (Toolbar) findViewById(R.id.nav_bookmark);
        setSupportActionBar(mToolbar);

        rl_main_container = (RelativeLayout) findViewById(R.id.rl_main_container);
        tv_sessionQuestion = (TextView) findViewById(R.id.tv_sessionQuestion);
        session_option1 = (RadioButton) findViewById(R.id.rb_SMoption1);
        session_option2 = (RadioButton) findViewById(R.id.rb_SMoption2);
        session_option3 = (RadioButton) findViewById(R.id.rb_SMoption3);
        session_option4 = (RadioButton) findViewById(R.id.rb_SMoption4);
        correct_details = (TextView) findViewById(R.id.correct_details);
        // Both constructor arguments are this activity, which implements the listener interface;
        // the two overrides in this anonymous subclass have empty bodies.
        detector=new SimpleGestureFilter(this,this) {
            @Override
            public void onDoubleTap() {

            }

            @Override
            public void onSwipe(int direction) {

            }
        };


        // The bookmark star lives inside the toolbar, so it is found through mToolbar rather than
        // the content view.
        imb = (ImageButton) mToolbar.findViewById(R.id.toolbar_bm);

        imb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookmark();
            }
        });

        session_btnNext = (Button) findViewById(R.id.btn_next_session);
        session_btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving forward requires a checked option; cntSelectedRb also records its letter
                // in selected_answer.
                if (cntSelectedRb() > 0) {

                    // Without a record id there is nothing to load, so the user is asked to wait
                    // instead.
                    if(exam_taken_tbl_id != null) {
                        try {
                            PMShowQuestion(exam_taken_tbl_id, session_answerCnt);

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }else{
                        Toast.makeText(ViewSessionPreboardCompActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                    }


                } else
                    Toast.makeText(ViewSessionPreboardCompActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
            }
        });

        session_btnPrev = (Button) findViewById(R.id.btn_prev_session);
        session_btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Worked example: while question 5 is shown the counter is 5; minus 2 gives index
                // 3, which is question 4, and PMShowQuestion then raises the counter to 4.
                // PMShowQuestion also saves and scores whatever is checked on question 5 before
                // leaving it.
                session_answerCnt = session_answerCnt - 2; //minus 2 para ma kuha nya ang previous question

                try {
                    session_btnNext.setText("Next");

                    session_btnNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(exam_taken_tbl_id != null) {
                                try {
                                    PMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                Toast.makeText(ViewSessionPreboardCompActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    // PMShowQuestion ends by setting the Next listener again, so the listener
                    // installed just above is replaced by that call.
                    PMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });

        // Button tints exist only from Lollipop on; the disabled state gets dark grey because
        // PMShowQuestion disables the options of questions that already have a stored answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_enabled}, //disabled
                            new int[]{android.R.attr.state_enabled} //enabled
                    },
                    new int[]{
                            Color.DKGRAY //disabled
                            , Color.BLACK //enabled

                    }
            );
            session_option1.setButtonTintList(colorStateList);//set the color tint list
            session_option1.invalidate();
            session_option2.setButtonTintList(colorStateList);//set the color tint list
            session_option2.invalidate();
            session_option3.setButtonTintList(colorStateList);//set the color tint list
            session_option3.invalidate();
            session_option4.setButtonTintList(colorStateList);//set the color tint list
            session_option4.invalidate();
        }

        // Bundle.getInt returns 0 when the key is absent, so a missing extra leads to lookups for
        // record id 0.
        exam_taken_tbl_id = getIntent().getExtras().getInt("exam_taken_tbl_id");



        DatabaseHelper db = new DatabaseHelper(this);
        topic_id = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "topic_id");
        course_id = db.selectValueInt(topic_id, "topic_tbl","course_id");
        // The stored end_time_log value becomes the countdown length through timer() below.
        end_date_log = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "end_time_log");
        // The text size is read from row 1 of setting_tbl and applied to the question, options,
        // competence label and timer.
        textSize = db.selectValueInt(1,"setting_tbl","text_size");

        Totalquestcnt = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "quest_cnt");
        // The score goes on from what was stored when the session was left, as in Review Mode.
        session_score = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "score");

        // Resume point: the first question whose stored answer is empty. For stored answers "A",
        // "C", "" the loop stops at index 2, the third question. If every question already has an
        // answer, the loop never breaks and session_answerCnt keeps its value of 0.
        List<ExamTakenQuestions> examTakenQuestions = db.getExamTakenQuestions(exam_taken_tbl_id);
        Integer index = 0;
        for (ExamTakenQuestions sq : examTakenQuestions) {
            String selectedAns = sq.getExamTakenQuestionsSelectedAnswer();

            if (selectedAns.equals("")) {
                session_answerCnt = index;

                break;

            } else
                index++;
        }




        // The timer text view must be assigned before timer() starts ticking, and the timer must
        // start before the question is shown.
        try {
            countdownTimerText = (TextView) findViewById(R.id.countdownText);
            timer(end_date_log);
            PMShowQuestion(exam_taken_tbl_id, session_answerCnt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }
    @Override
    public void onSwipe(int direction) {

        switch (direction) {


            // Direction code 3 follows the Next rules: a checked option is required, and once the
            // counter reaches Totalquestcnt only a toast is shown, because the results screen is
            // reached through the View Result button.
            case 3:
                if (cntSelectedRb() > 0) {
                    if (session_answerCnt >= Totalquestcnt) {
                       Toast.makeText(ViewSessionPreboardCompActivity.this, "Click View Result button to exit.", Toast.LENGTH_LONG).show();

                    } else {
                        try {
                            PMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else
                    Toast.makeText(ViewSessionPreboardCompActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                break;
            // Direction code 4 follows the Prev rules; a counter of 1 or less means the first
            // question is on screen, so there is nothing to go back to.
            case 4:
                if (session_answerCnt <= 1) {
                    Toast.makeText(this, "No previous question to display.", Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        session_answerCnt = session_answerCnt - 2; //minus 2 para ma kuha nya ang previous question
                        PMShowQuestion(exam_taken_tbl_id,  session_answerCnt);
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

    /**
     * Order matters: UpdateScore runs first, while quest_id and correct_answer still describe the
     * question being left, and the loop then overwrites them with the row at question_index. After
     * filling the views, the counter is advanced and the Next button is relabelled and rewired for
     * the new position. The UnsupportedEncodingException comes from the URL decoding of stored
     * texts.
     */
    public void PMShowQuestion(Integer examTakenId, Integer question_index) throws UnsupportedEncodingException {
        UpdateScore();



        final RadioGroup rbg = (RadioGroup) findViewById(R.id.rbgroup_session);
        // Clearing the group leaves the new question unchecked unless its stored answer is
        // restored below.
        rbg.clearCheck();

        final DatabaseHelper db = new DatabaseHelper(getApplicationContext());

        // The loop body runs once for each returned row; with an empty list the views, quest_id
        // and correct_answer keep the previous question while the counter below still advances.
        List<ExamTakenQuestions> examTakenQuestions = db.getSpecificQuestion(examTakenId,question_index);

        tv_count = (TextView) findViewById(R.id.tv_sessioncnt);
        // The label shows the index plus one, so index 0 of 20 reads "1 / 20".
        tv_count.setText((question_index + 1) + " / " + Totalquestcnt);

        for (ExamTakenQuestions sq : examTakenQuestions) {
            String topic_desc = db.selectValue(sq.getExamTakenQuestionsTopicTblId(), "topic_tbl", "topic_desc");
            String current_answer = sq.getExamTakenQuestionsSelectedAnswer();

            // A stored letter A to D re-checks the matching option, so revisited questions show
            // the answer already given.
            if (current_answer.equals("A")) {
                session_option1.setChecked(true);
            } else if (current_answer.equals("B")) {
                session_option2.setChecked(true);
            } else if (current_answer.equals("C")) {
                session_option3.setChecked(true);
            } else if (current_answer.equals("D")) {
                session_option4.setChecked(true);
            }
            // Answered questions are locked, so a stored answer cannot be changed by revisiting
            // it; the locked option stays checked, which also lets the Next check pass on
            // revisits.
            if(!current_answer.equals("")){
                session_option1.setEnabled(false);
                session_option2.setEnabled(false);
                session_option3.setEnabled(false);
                session_option4.setEnabled(false);
            }
            else {
                session_option1.setEnabled(true);
                session_option2.setEnabled(true);
                session_option3.setEnabled(true);
                session_option4.setEnabled(true);
            }

            // Question and option texts are stored URL-encoded and decoded as UTF-8, so "+" and
            // percent escapes turn back into spaces and characters.
            String q = URLDecoder.decode(sq.getExamTakenQuestionsQuestText(), "UTF-8");

            tv_sessionQuestion.setText(q);
            tv_sessionQuestion.setTextColor(ContextCompat.getColor(this, R.color.black));
            tv_sessionQuestion.setTextSize(textSize);

            // The row id of the shown question; UpdateScore and bookmark both write to this row.
            quest_id = sq.getExamTakenQuestionsId();
            if (sq.getExamTakenQuestionsBookmarked().equals("Y"))
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            else
                imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);

            temp_option1 = sq.getExamTakenQuestionsOption1();
            temp_option2 = sq.getExamTakenQuestionsOption2();
            temp_option3 = sq.getExamTakenQuestionsOption3();
            temp_option4 = sq.getExamTakenQuestionsOption4();

            // correct_answer is stored as a letter, so UpdateScore can compare it with the checked
            // letter.
            correct_answer = sq.getExamTakenQuestionsCorrectAnswer();

            // The A to D prefixes match the letters UpdateScore stores and compares with
            // correct_answer.
            session_option1.setText("A. " + URLDecoder.decode(sq.getExamTakenQuestionsOption1(), "UTF-8"));
            session_option2.setText("B. " + URLDecoder.decode(sq.getExamTakenQuestionsOption2(), "UTF-8"));
            session_option3.setText("C. " + URLDecoder.decode(sq.getExamTakenQuestionsOption3(), "UTF-8"));
            session_option4.setText("D. " + URLDecoder.decode(sq.getExamTakenQuestionsOption4(), "UTF-8"));


            session_option1.setTextColor(ContextCompat.getColor(this, R.color.black));
            session_option2.setTextColor(ContextCompat.getColor(this, R.color.black));
            session_option3.setTextColor(ContextCompat.getColor(this, R.color.black));
            session_option4.setTextColor(ContextCompat.getColor(this, R.color.black));

            session_option1.setTextSize(textSize);
            session_option2.setTextSize(textSize);
            session_option3.setTextSize(textSize);
            session_option4.setTextSize(textSize);


            // Shows the topic description looked up from topic_tbl for this question's topic id.
            correct_details.setText("Competence : "+topic_desc);
            correct_details.setTextSize(textSize);
            correct_details.setTextColor(ContextCompat.getColor(this, R.color.black));

        }

        // Worked example: showing index 4 with a counter of 4 leaves the counter at 5, the 1-based
        // number of the question now on screen.
        session_answerCnt = session_answerCnt + 1;

        //disable button prev if first question
        if (session_answerCnt > 1) {
            session_btnPrev.setVisibility(View.VISIBLE);
        }
        if (session_answerCnt <= 1) {
            session_btnPrev.setVisibility(View.INVISIBLE);
        }

        //btn next is view result when question ends
        if (session_answerCnt >= Totalquestcnt) {
            session_btnNext.setText("View Result");
            session_btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The last question's checked answer is saved and scored here, since no
                    // further PMShowQuestion call will do it; unlike Next, no checked option is
                    // required.
                    UpdateScore();

                    // Flag "Y" is the one written on this finish path and on time up; the quit
                    // paths write "N".
                    db.UpdateExamTaken(exam_taken_tbl_id,session_score,remainingTime,"Y");

                    Intent i = new Intent(getApplication(), ResultPBCActivity.class);
                    // Topic and course are read again from the database for the results screen
                    // rather than taken from the fields loaded in onCreate.
                    Integer topic_id_pbc = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "topic_id");
                    Integer course_id_pbc = db.selectValueInt(topic_id_pbc, "topic_tbl","course_id");
                    i.putExtra("course_id", course_id_pbc);
                    i.putExtra("topic_id", topic_id_pbc);
                    i.putExtra("exam_taken_id", exam_taken_tbl_id);
                    i.putExtra("questCnt", Totalquestcnt);
                    startActivity(i);
                    finish();
                }
            });
        } else {
            session_btnNext.setText("Next");

            // On every other question Next again requires a checked option before moving on.
            session_btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cntSelectedRb() > 0) {
                        try {
                            PMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else
                        Toast.makeText(ViewSessionPreboardCompActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    // kwaon ang kapila na radiobutton ang mkuha ang checked
    private Integer cntSelectedRb() {
        // Counts the checked options in order A to D and leaves selected_answer at the letter of
        // the last one checked; when none is checked, selected_answer keeps its earlier value.
        Integer cntChecked = 0;

        if (session_option1.isChecked() == true) {
            cntChecked = cntChecked + 1;
            selected_answer = "A";
        }

        if (session_option2.isChecked() == true) {
            cntChecked = cntChecked + 1;
            selected_answer = "B";
        }

        if (session_option3.isChecked() == true) {
            cntChecked = cntChecked + 1;
            selected_answer = "C";
        }
        if (session_option4.isChecked() == true) {
            cntChecked = cntChecked + 1;
            selected_answer = "D";
        }

        return cntChecked;
    }

    /**
     * Saves the checked letter for quest_id and adjusts session_score so a question never counts
     * twice. If an option is checked and the stored answer already equals correct_answer, one
     * point is removed first and then added back when the checked letter is correct. Example:
     * stored "B", correct "B", checked "B" gives -1 then +1, net 0. An unanswered question with
     * "C" checked and correct "C" gives +1. With nothing checked, nothing is written and the score
     * is unchanged.
     */
    private void UpdateScore() {

        DatabaseHelper db = new DatabaseHelper(this);
        // A question answered before gives back its point before its answer is scored again.
        if (cntSelectedRb() > 0 && correct_answer != null
                && correct_answer.equals(db.selectValue(quest_id, "exam_taken_quest_tbl", "selected_answer"))) {
            session_score = session_score - 1;
        }

        // Every checked option is written in turn, so if more than one were checked the last
        // letter written would remain stored.
        if (session_option1.isChecked() == true) {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "A");
            //session_score increments by 1 if answerClicked is equal to correct_answer
            if ("A".equals(correct_answer)) {
                session_score = session_score + 1;
            }

        }
        if (session_option2.isChecked() == true) {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "B");
            if ("B".equals(correct_answer)) {
                session_score = session_score + 1;
            }

        }
        if (session_option3.isChecked() == true) {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "C");
            if ("C".equals(correct_answer)) {
                session_score = session_score + 1;
            }

        }
        if (session_option4.isChecked() == true) {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "D");
            if ("D".equals(correct_answer)) {
                session_score = session_score + 1;
            }

        }
    }

    /**
     * Starts a countdown only when none is running; when one is, the call stops it instead.
     */
    private void timer(Integer date_str) {
        if (countDownTimer == null) {

            String hourValue = date_str+"";
            if (!(hourValue.equals("")) && hourValue.length() > 0) {
                int noOfMinutesValue = Integer.parseInt(hourValue);
                // noOfMinutes keeps the stored value times 60000, for example 90 gives 5,400,000.
                noOfMinutes = noOfMinutesValue * 60 * 1000;//convert minutes into milliseconds
                // startTimer is given end_date_log unchanged, and CountDownTimer reads its first
                // argument as milliseconds.
                startTimer(end_date_log);
            } else {
                Toast.makeText(this, "Please enter no. of Minutes.", Toast.LENGTH_SHORT).show();
            }
        } else {
            stopCountdown();
        }
    }

    private void stopCountdown() {
        // Clearing the field after cancelling lets a later timer() call start a fresh countdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startTimer(int noOfMinutes) {
        // Ticks every 1000 ms; each tick stores the milliseconds left in remainingTime, which the
        // save paths and onResume rely on.
        countDownTimer = new CountDownTimer(noOfMinutes, 1000) {
            //countDownTimer will tick every second

            public void onTick(long millisUntilFinished) {

                remainingTime = Integer.parseInt(String.valueOf(millisUntilFinished));
                // Formats the remaining time as hh:mm:ss, for example 3,725,000 ms gives 01:02:05.
                String temp_remainingTime = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                //show the timer in the failed color when time is almost up
                if(millisUntilFinished < 50000){
                    // Below 50,000 ms, that is, the last 50 seconds, the text switches to the
                    // failed colour.
                    countdownTimerText.setTextColor(ContextCompat.getColor(ViewSessionPreboardCompActivity.this, R.color.failed));
                }else{
                    countdownTimerText.setTextColor(ContextCompat.getColor(ViewSessionPreboardCompActivity.this, R.color.black));
                }


                countdownTimerText.setText(temp_remainingTime);//display on textView
                countdownTimerText.setTextSize(textSize);//display on textView
            }




            //this function will be called when the countdown finishes
            public void onFinish() {
                countdownTimerText.setText("TIME'S UP!!");
                AlertDialog.Builder builder = new AlertDialog.Builder(ViewSessionPreboardCompActivity.this);
                builder.setMessage("Your time is up!");
                // The dialog cannot be dismissed, so OK is the only way out and the exam is always
                // saved once time is up.
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DatabaseHelper db = new DatabaseHelper(ViewSessionPreboardCompActivity.this);
                        // Time ran out, so the exam is saved with 0 remaining and flag "Y", the
                        // same flag View Result uses.
                        // The answer checked when time ran out is saved and scored too.
                        UpdateScore();
                        // Zero is saved as the time left, with the same "Y" flag that View Result
                        // writes.
                        db.UpdateExamTaken(exam_taken_tbl_id,session_score, 0,"Y");

                        Intent intent = new Intent(getApplication(), ResultPBCActivity.class);

                        intent.putExtra("course_id", course_id);
                        intent.putExtra("topic_id", topic_id);
                        intent.putExtra("exam_taken_id", exam_taken_tbl_id);
                        intent.putExtra("questCnt", Totalquestcnt);
                        startActivity(intent);
                        finish();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(ViewSessionPreboardCompActivity.this, R.color.black));

            }
        }.start();
    }

    //when screen is changed - starts
    @Override
    protected void onStart() {
        super.onStart();
    }


    //when screen is changed - pauses
    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling stops ticks while the screen is hidden; remainingTime keeps the last tick's
        // value so onResume can start again from there, and nulling the static field lets a later
        // timer() call start a new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    //when screen is changed - resumes
    @Override
    protected void onResume() {
        super.onResume();

        // The dialog appears only after at least one tick has stored remainingTime, so it is
        // offered when coming back to a paused session.
        if (remainingTime != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Continue?");
            builder.setCancelable(false);
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {


                    if (remainingTime != null) {
                        // YES rebuilds the countdown from the saved remaining time with the same
                        // tick and time-up behaviour as startTimer; it is stored in the static
                        // field so onPause can cancel it again.
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            //countDownTimer will tick every second

                            public void onTick(long millisUntilFinished) {

                                remainingTime = Integer.parseInt(String.valueOf(millisUntilFinished));
                                String temp_remainingTime = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));


                                //show the timer in the failed color when time is almost up
                                if(millisUntilFinished < 50000){
                                    countdownTimerText.setTextColor(ContextCompat.getColor(ViewSessionPreboardCompActivity.this, R.color.failed));
                                }else{
                                    countdownTimerText.setTextColor(ContextCompat.getColor(ViewSessionPreboardCompActivity.this, R.color.black));
                                }

                                countdownTimerText.setText(temp_remainingTime);//display on textView
                                countdownTimerText.setTextSize(textSize);//display on textView
                            }

                            //this function will be called when the countdown finishes
                            public void onFinish() {
                                countdownTimerText.setText("TIME'S UP!!");
                                AlertDialog.Builder builder = new AlertDialog.Builder(ViewSessionPreboardCompActivity.this);
                                builder.setMessage("Your time is up!");
                                builder.setCancelable(false);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        DatabaseHelper db = new DatabaseHelper(ViewSessionPreboardCompActivity.this);
                                        // The answer checked when time ran out is saved and scored too.
                                        UpdateScore();
                                        // As on the first countdown, time up saves zero time left
                                        // with flag "Y".
                                        db.UpdateExamTaken(exam_taken_tbl_id,session_score, 0,"Y");

                                        Intent intent = new Intent(getApplication(), ResultPBCActivity.class);

                                        intent.putExtra("course_id", course_id);
                                        intent.putExtra("topic_id", topic_id);
                                        intent.putExtra("exam_taken_id", exam_taken_tbl_id);
                                        intent.putExtra("questCnt", Totalquestcnt);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(ViewSessionPreboardCompActivity.this, R.color.black));

                            }
                        }.start();
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    DatabaseHelper db = new DatabaseHelper(ViewSessionPreboardCompActivity.this);
                    // Declining to continue saves the score and the time left with flag "N" and
                    // goes straight to the results screen.
                    db.UpdateExamTaken(exam_taken_tbl_id,session_score, remainingTime,"N");

                    Intent intent = new Intent(getApplication(), ResultPBCActivity.class);

                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("exam_taken_id", exam_taken_tbl_id);
                    intent.putExtra("questCnt", Totalquestcnt);
                    startActivity(intent);
                    finish();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }

    /**
     * Toggles the stored bookmark flag of the shown question: "Y" becomes "N", and any other value
     * becomes "Y". The flag is then read back, so the star icon always matches what the table now
     * holds.
     */
    public void bookmark() {

        DatabaseHelper db = new DatabaseHelper(this);

        //UPDATE BOOKMARK STATUS FROM TABLE
        String bm = db.selectValue(quest_id, "exam_taken_quest_tbl", "bookmarked");
        if (bm.equals("Y"))
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = " + "'N'" + " WHERE id = " + quest_id);
        else
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = " + "'Y'" + " WHERE id = " + quest_id);


        if (db.selectValue(quest_id, "exam_taken_quest_tbl", "bookmarked").equals("Y"))
            imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
        else
            imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);


    }


    @Override
    public void onBackPressed() {
        // Fragment back stack entries are popped first; the quit prompt appears only when there
        // are none.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(ViewSessionPreboardCompActivity.this);
            builder.setMessage("Are you sure you want to quit?");
            builder.setPositiveButton("yes",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    finish();

                    DatabaseHelper db = new DatabaseHelper(ViewSessionPreboardCompActivity.this);
                    // Quitting saves the score and the time left with flag "N", the same flag used
                    // when declining to continue in onResume.
                    db.UpdateExamTaken(exam_taken_tbl_id,session_score, remainingTime,"N");

                    Intent intent = new Intent(getApplication(), ResultPBCActivity.class);

                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("exam_taken_id", exam_taken_tbl_id);
                    intent.putExtra("questCnt", Totalquestcnt);
                    startActivity(intent);
                    finish();
                }
            });
            // Choosing No just closes the dialog and leaves the session and timer running.
            builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.black));


        }
    }
}
