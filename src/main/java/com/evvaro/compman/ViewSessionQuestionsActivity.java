/*
 * Runs a timed multiple-choice session for one exam_taken_tbl record, showing its questions one at
 * a time and saving each chosen letter and the running score through DatabaseHelper. onCreate
 * loads the stored score, text size, question count and countdown length, opens the first
 * unanswered question and starts the countdown. Every move goes through EMShowQuestion: it first
 * calls UpdateScore for the question still on screen, then loads the question at the given index
 * and advances session_answerCnt, which the buttons, swipes and finishing paths all read. Each way
 * out (View Result, time up, back, declining to continue) writes score, remaining time and a
 * finished flag with UpdateExamTaken and opens ResultEMActivity.
 */
package com.evvaro.compman;

import android.app.AlertDialog;
import android.app.FragmentManager;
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
 * The activity registers itself as the SimpleGestureListener, so onSwipe below gives swipe
 * navigation next to the Next and Prev buttons.
 */
public class ViewSessionQuestionsActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {
    /**
     * Once EMShowQuestion has run, session_answerCnt is one past the index of the question on
     * screen, which is the index the next forward step loads. quest_id is the row of the question
     * on screen, and UpdateScore and bookmark act on it.
     */
    Integer exam_taken_tbl_id, session_score, session_answerCnt, Totalquestcnt, quest_id;
    /**
     * selected_answer is written by cntSelectedRb. correct_answer holds the letter for the
     * question on screen, and UpdateScore compares the checked option against it.
     */
    String selected_answer, topicDesc, exam_mode, correct_answer, temp_option1, temp_option2, temp_option3, temp_option4; //temp values for questions
    TextView tv_sessionQuestion, tv_count;
    RadioButton session_option1, session_option2, session_option3, session_option4; //choices
    Button session_btnNext, session_btnPrev;

    int noOfMinutes;


    private Toolbar mToolbar;
    private SimpleGestureFilter detector;

    RelativeLayout rl_main_container;
    ImageButton imb;

    /**
     * Set in onCreate; both countdown timers write the formatted time and colour to it on every
     * tick.
     */
    private static TextView countdownTimerText;
    private static EditText minutes;
    private static Button startTimer;
    private static Button resetTimer;

    Integer course_id;
    Integer topic_id;
    /**
     * Static, so a timer left by an earlier instance is still seen here. timer() cancels such a
     * timer instead of starting one, and onPause cancels it and sets the field back to null.
     */
    private static CountDownTimer countDownTimer;
    /**
     * end_date_log is the countdown length read from exam_taken_tbl and handed to CountDownTimer
     * as milliseconds. remainingTime holds the milliseconds left at the latest tick and stays null
     * until the first tick; onResume restarts from it and the exit paths save it.
     */
    Integer end_date_log, remainingTime;
    /**
     * Read from row 1 of setting_tbl and applied to the question, the four options and the timer
     * text.
     */
    Integer textSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_session_questions);
        mToolbar = (Toolbar) findViewById(R.id.nav_bookmark);
        setSupportActionBar(mToolbar);

        rl_main_container = (RelativeLayout) findViewById(R.id.rl_main_container);
        tv_sessionQuestion = (TextView) findViewById(R.id.tv_sessionQuestion);
        session_option1 = (RadioButton) findViewById(R.id.rb_SMoption1);
        session_option2 = (RadioButton) findViewById(R.id.rb_SMoption2);
        session_option3 = (RadioButton) findViewById(R.id.rb_SMoption3);
        session_option4 = (RadioButton) findViewById(R.id.rb_SMoption4);
        session_btnNext = (Button) findViewById(R.id.btn_next_session);
        session_btnPrev = (Button) findViewById(R.id.btn_prev_session);

        // Both start at zero; below, the score is replaced by the stored value and the counter by
        // the position of the first unanswered question.
        session_score = session_answerCnt = 0;

        // The activity is passed in as the SimpleGestureListener; the empty overrides on this
        // anonymous subclass add no behaviour of their own.
        detector = new SimpleGestureFilter(this, this) {
            @Override
            public void onDoubleTap() {
            }

            @Override
            public void onSwipe(int direction) {
            }
        };

        // The star button lives inside the toolbar layout, so it is looked up on mToolbar; each
        // tap flips the bookmark of the question on screen.
        imb = (ImageButton) mToolbar.findViewById(R.id.toolbar_bm);
        imb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmark();
            }
        });

        // setButtonTintList exists only from API 21, so older devices keep the default radio
        // colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The minus sign marks a state as absent, so the first entry matches disabled options
            // (dark grey) and the second enabled ones (black); ColorStateList uses the first entry
            // that matches.
            int states[][] = {{-android.R.attr.state_enabled}, {android.R.attr.state_enabled}};
            int colors[] = {Color.DKGRAY, Color.BLACK};
            ColorStateList myList = new ColorStateList(states, colors);

            session_option1.setButtonTintList(myList);
            session_option1.invalidate();

            session_option2.setButtonTintList(myList);
            session_option2.invalidate();

            session_option3.setButtonTintList(myList);
            session_option3.invalidate();

            session_option4.setButtonTintList(myList);
            session_option4.invalidate();
        }

        // getExtras() is dereferenced directly, so the starting Intent has to carry
        // exam_taken_tbl_id.
        exam_taken_tbl_id = getIntent().getExtras().getInt("exam_taken_tbl_id");
        // Database Handler
        final DatabaseHelper db = new DatabaseHelper(this);
        // Countdown length for startTimer, in the milliseconds that CountDownTimer takes.
        end_date_log = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "end_time_log");
        textSize = db.selectValueInt(1, "setting_tbl", "text_size");
        // Total question count; positions run from 0 to Totalquestcnt - 1, and the counter text
        // shows position + 1 over this value.
        Totalquestcnt = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "quest_cnt");
        // The score goes on from what was stored when the session was left, as in Review Mode.
        session_score = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "score");

        // ctr ends as the index of the first question whose stored answer is empty, counted in the
        // order getExamTakenQuestions returns them. Example: stored answers "B", "A", "" give ctr
        // 2, so the third question opens and the counter reads 3 / total.
        Integer ctr = 0;
        List<ExamTakenQuestions> examtakenQuestions = db.getExamTakenQuestions(exam_taken_tbl_id);
        for (ExamTakenQuestions cn : examtakenQuestions) {

            // equals is called on the stored answer, so an unanswered question has to hold ""
            // rather than null.
            if (cn.getExamTakenQuestionsSelectedAnswer().equals("")) {  //get the first question that has empty answer
                session_answerCnt = ctr;
                break;
            } else {      // if all are selected, bring the first question
                ctr++;
            }
        }

        // This listener is set before the first EMShowQuestion call, which replaces it with View
        // Result when that question is the last one.
        session_btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forward step needs a checked option, because EMShowQuestion saves and scores
                // that choice before it leaves the question.
                if (cntSelectedRb() <= 0) {
                    Toast.makeText(ViewSessionQuestionsActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                } else {
                    if (exam_taken_tbl_id != null) {
                        try {
                            // session_answerCnt already holds the next index, so passing it moves
                            // forward by one.
                            EMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(ViewSessionQuestionsActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        try {
            countdownTimerText = (TextView) findViewById(R.id.countdownText);
            // Starts the countdown before the first question is drawn. countdownTimerText is
            // looked up just before this because every tick writes to it.
            timer(end_date_log);

            // On this first call no option is checked yet and quest_id and correct_answer are
            // still null, so UpdateScore writes nothing.
            EMShowQuestion(exam_taken_tbl_id, session_answerCnt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

            /*
            * Buttons to go back on the previous item
            * */
        session_btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Subtracting 2 undoes the increment that EMShowQuestion made for the question on
                // screen and then steps back one more. Example: with the third question showing,
                // the counter is 3, so index 1 (the second question) is loaded and the counter
                // becomes 2. The button is hidden while the counter is 1 or less, so the index
                // cannot go negative.
                session_answerCnt = (session_answerCnt - 2);
                try {

                    session_btnNext.setText("Next");
                    // The EMShowQuestion call just below sets the Next listener again for the new
                    // position, choosing either Next or View Result.
                    session_btnNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (exam_taken_tbl_id != null) {
                                try {
                                    EMShowQuestion(exam_taken_tbl_id, session_answerCnt);

                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(ViewSessionQuestionsActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    // Going back also runs UpdateScore, so a choice checked on the question being
                    // left is saved and scored even though no selection is required here.
                    EMShowQuestion(exam_taken_tbl_id, session_answerCnt);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Each touch goes to the gesture detector first and then to normal dispatch, so the detector
     * also sees touches that land on child views while buttons and options still receive them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Call onTouchEvent of SimpleGestureFilter class
        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }

    /**
     * Only two direction values are handled: 3 runs the same checks as Next and 4 runs the same
     * step as Prev. Any other value does nothing.
     */
    @Override
    public void onSwipe(int direction) {
        switch (direction) {
            case 3:
                if (cntSelectedRb() <= 0) {
                    Toast.makeText(this, "Please select an answer.", Toast.LENGTH_LONG).show();
                } else {
                    // At or past the last question a forward swipe only shows a hint, so the
                    // session can only end through the View Result button.
                    if (session_answerCnt >= Totalquestcnt) {
                        Toast.makeText(this, "Click View Result button to exit.", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            EMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 4:
                // session_answerCnt already points past the question on screen
                if (session_answerCnt <= 1) {
                    Toast.makeText(this, "No previous question to display.", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // This is the same two-step move back as the Prev button. Example: with
                        // the second question on screen the counter is 2, so index 0 is loaded.
                        session_answerCnt = (session_answerCnt - 2);
                        EMShowQuestion(exam_taken_tbl_id, session_answerCnt);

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

    /*****************************************
     *              Start DB work
     *****************************************/
    public void EMShowQuestion(Integer exam_taken_id, Integer index) throws UnsupportedEncodingException {
        //update score every question
        UpdateScore();

        //clear choice
        RadioGroup rg = (RadioGroup) findViewById(R.id.rbgroup_session);
        // UpdateScore above has to run before this clear and before quest_id and correct_answer
        // are replaced below, because it reads the checked option and those fields for the
        // question being left.
        rg.clearCheck();

        // Database Handler
        final DatabaseHelper db = new DatabaseHelper(getApplicationContext());

        // Loads the row at position index of this session. If no row comes back, the loop is
        // skipped, but the counter text and session_answerCnt still move.
        List<ExamTakenQuestions> specific_questions = db.getSpecificQuestion(exam_taken_id, index);
        tv_count = (TextView) findViewById(R.id.tv_sessioncnt);
        //count now
        tv_count.setText((index + 1) + " / " + Totalquestcnt);


        for (ExamTakenQuestions cn : specific_questions) {
            // restore the previously selected choice, stored as its letter

            if (cn.getExamTakenQuestionsSelectedAnswer().equals("A")) {
                session_option1.setChecked(true);
            } else if (cn.getExamTakenQuestionsSelectedAnswer().equals("B")) {
                session_option2.setChecked(true);
            } else if (cn.getExamTakenQuestionsSelectedAnswer().equals("C")) {
                session_option3.setChecked(true);
            } else if (cn.getExamTakenQuestionsSelectedAnswer().equals("D")) {
                session_option4.setChecked(true);
            }

            // Decode the text for Foreign languages and symbols
            String to_be_decoded = cn.getExamTakenQuestionsQuestText();

            // URLDecoder turns %XX escapes into UTF-8 characters and '+' into a space; a malformed
            // escape throws IllegalArgumentException.
            String decoded_quest = URLDecoder.decode(to_be_decoded, "UTF-8");

            tv_sessionQuestion.setText(decoded_quest);
            tv_sessionQuestion.setTextColor(ContextCompat.getColor(this, R.color.black));
            tv_sessionQuestion.setTextSize(textSize);
            // UpdateScore and bookmark both act on the question on screen through this id.
            quest_id = cn.getExamTakenQuestionsId();
            // The star shows the stored flag: filled for "Y" and an outline for any other value.
            if (cn.getExamTakenQuestionsBookmarked().equals("Y")) {
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            } else {
                imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
            }

            //temp for correctoptions
            temp_option1 = cn.getExamTakenQuestionsOption1();
            temp_option2 = cn.getExamTakenQuestionsOption2();
            temp_option3 = cn.getExamTakenQuestionsOption3();
            temp_option4 = cn.getExamTakenQuestionsOption4();

            // The correct answer is stored as the same letter A-D that UpdateScore writes.
            correct_answer = cn.getExamTakenQuestionsCorrectAnswer();

            /******************************************************************************
             *  UTF-8 Decoder
             ******************************************************************************/
            String decoded_option1 = URLDecoder.decode(cn.getExamTakenQuestionsOption1(), "UTF-8");
            String decoded_option2 = URLDecoder.decode(cn.getExamTakenQuestionsOption2(), "UTF-8");
            String decoded_option3 = URLDecoder.decode(cn.getExamTakenQuestionsOption3(), "UTF-8");
            String decoded_option4 = URLDecoder.decode(cn.getExamTakenQuestionsOption4(), "UTF-8");

            // These letter prefixes match the letters that UpdateScore saves and the block above
            // restores, A to D for options 1 to 4.
            session_option1.setText("A. " + decoded_option1);
            session_option2.setText("B. " + decoded_option2);
            session_option3.setText("C. " + decoded_option3);
            session_option4.setText("D. " + decoded_option4);


            session_option1.setTextColor(ContextCompat.getColor(this, R.color.black));
            session_option2.setTextColor(ContextCompat.getColor(this, R.color.black));
            session_option3.setTextColor(ContextCompat.getColor(this, R.color.black));
            session_option4.setTextColor(ContextCompat.getColor(this, R.color.black));

            session_option1.setTextSize(textSize);
            session_option2.setTextSize(textSize);
            session_option3.setTextSize(textSize);
            session_option4.setTextSize(textSize);


        }
        // After this line session_answerCnt is index + 1, one past the question now shown, which
        // is what the next forward step loads.
        session_answerCnt++;


        // A counter of 1 means the first question is on screen, so Prev is shown only from the
        // second question on.
        if (session_answerCnt > 1) {    //show prev button if question is greater than 1
            session_btnPrev.setVisibility(View.VISIBLE);
        }

        if (session_answerCnt <= 1) {
            session_btnPrev.setVisibility(View.INVISIBLE);
        }

        // Once the last question is shown (counter equal to Totalquestcnt), Next becomes View
        // Result; the forward swipe also stops at this point.
        if (session_answerCnt >= Totalquestcnt) {   //answer = total count, go to result
            //Instead of next, and direct to RESULT activity if answer count equal to total count
            session_btnNext.setText("View Result");
            session_btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //update score and finished & remaining time info
                    UpdateScore();
                    // UpdateScore first saves and scores the choice on the last question. The
                    // session is then stored as finished ("Y") with the milliseconds from the
                    // latest tick.
                    db.UpdateExamTaken(exam_taken_id, session_score, remainingTime, "Y");

                   // course_id is looked up through the session's topic, so ResultEMActivity
                   // receives course, topic, score, question count and session id.
                   Integer topic_id = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "topic_id");
                   Integer course_id = db.selectValueInt(topic_id, "topic_tbl", "course_id");

                    //Go to result activity
                    Intent intent = new Intent(getApplication(), ResultEMActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("score", session_score);
                    intent.putExtra("quest_cnt", Totalquestcnt);
                    intent.putExtra("exam_taken_id", exam_taken_id);
                    startActivity(intent);
                    finish();

                }
            });

        }//if answer count == quest cnt
        else {
            // Sets a plain Next for any position before the last one, for instance after stepping
            // back from the final question.
            session_btnNext.setText("Next");
            session_btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (cntSelectedRb() <= 0) {
                        Toast.makeText(ViewSessionQuestionsActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            EMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });//Buttons to go to next item - end of next button
        }
    }
    /****************************    End DB work    ****************************/

    private Integer cntSelectedRb() {
        // Counts the checked options and leaves selected_answer at the letter of the last checked
        // one in A to D order. With nothing checked it returns 0 and selected_answer keeps its
        // earlier value.
        Integer selected_cnt = 0;   // the counter if sa radio button is selected
        // ------- Count the checked options and remember the selected answer ------------------------ //
        if (session_option1.isChecked()) {
            selected_cnt++;
            selected_answer = "A";
        }
        if (session_option2.isChecked()) {
            selected_cnt++;
            selected_answer = "B";
        }
        if (session_option3.isChecked()) {
            selected_cnt++;
            selected_answer = "C";
        }
        if (session_option4.isChecked()) {
            selected_cnt++;
            selected_answer = "D";
        }


        return selected_cnt;
    }

    /**
     * Changes the score only by the difference between the stored choice and the checked one.
     * Example with correct answer "B": stored "B" and checked "B" gives -1 then +1, so no change;
     * stored "B" and checked "C" gives -1; stored "" and checked "B" gives +1. With nothing
     * checked, neither the score nor the stored letter changes.
     */
    private void UpdateScore() {
        final DatabaseHelper db = new DatabaseHelper(this);
        // A question answered before gives back its point before its answer is scored again.
        if (cntSelectedRb() > 0 && correct_answer != null
                && correct_answer.equals(db.selectValue(quest_id, "exam_taken_quest_tbl", "selected_answer"))) {
            session_score = session_score - 1;
        }

        //update Intented answer
        if (session_option1.isChecked()) {

            // Overwrites the stored letter, so the check at the top compares against this choice
            // the next time the question is left.
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "A");
            if ("A".equals(correct_answer)) {
                session_score++;
            }

        }

        if (session_option2.isChecked()) {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "B");

            if ("B".equals(correct_answer)) {
                session_score++;
            }
        }

        if (session_option3.isChecked()) {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "C");
            if ("C".equals(correct_answer)) {
                session_score++;
            }
        }

        if (session_option4.isChecked()) {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "D");
            if ("D".equals(correct_answer)) {
                session_score++;
            }
        }


    }

    /*
    *
    *       TIMER
    * */
    private void timer(Integer endTime) {
        // Starts a countdown only when the static field holds no timer; when it holds one, that
        // timer is cancelled and no new one starts. The length handed on is end_date_log itself.
        if (countDownTimer == null) {
            String minutes = endTime + "";
            if (minutes.equals("") || minutes.length() <= 0) {
                Toast.makeText(this, "Please enter no. of Minutes.", Toast.LENGTH_SHORT).show();
            } else {
                noOfMinutes = Integer.parseInt(minutes) * 60 * 1000;
                startTimer(end_date_log);
            }

        } else {
            stopCountdown();
        }
    }


    /**
     * Cancels and clears the static timer, so a later timer() call or onResume can create a new
     * one.
     */
    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * The argument is used directly as millisInFuture, with a tick every 1000 ms.
     */
    private void startTimer(int noOfMinutes) {
        countDownTimer = new CountDownTimer(noOfMinutes, 1000) {

            public void onTick(long millisUntilFinished) {
                // Saved on every tick, so onPause, the back path and the No path have the latest
                // remaining milliseconds.
                remainingTime = Integer.parseInt(String.valueOf(millisUntilFinished));
                // Splits the milliseconds into hh:mm:ss. Example: 3,725,000 ms gives 1 hour, 62 -
                // 60 = 2 minutes and 3725 - 3720 = 5 seconds, shown as 01:02:05.
                String sDuration = String.format(
                        "%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                                - TimeUnit.HOURS
                                .toMinutes(TimeUnit.MILLISECONDS
                                        .toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                                - TimeUnit.MINUTES
                                .toSeconds(TimeUnit.MILLISECONDS
                                        .toMinutes(millisUntilFinished)));

                // With less than 50 seconds left, the timer text switches to the failed colour.
                if (millisUntilFinished < 50000) {
                    countdownTimerText.setTextColor(ContextCompat.getColor(ViewSessionQuestionsActivity.this, R.color.failed));
                } else {
                    countdownTimerText.setTextColor(ContextCompat.getColor(ViewSessionQuestionsActivity.this, R.color.black));
                }

                countdownTimerText.setText(sDuration);
                countdownTimerText.setTextSize(textSize);
            }

            public void onFinish() {
                countdownTimerText.setText("TIME'S UP!!");
                AlertDialog.Builder builder = new AlertDialog.Builder(ViewSessionQuestionsActivity.this);
                builder.setMessage("Your time is up!");
                // The dialog cannot be cancelled, so OK is the only way forward from here.
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {


                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                        final DatabaseHelper db = new DatabaseHelper(ViewSessionQuestionsActivity.this);


                        //update score and finished & remaining time info
                        // The answer checked when time ran out is saved and scored too.
                        UpdateScore();
                        // Remaining time is stored as 0 and the finished flag as "Y".
                        db.UpdateExamTaken(exam_taken_tbl_id, session_score, 0, "Y");
                        //bring to result layout
                        Integer topic_id = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "topic_id");
                        Integer course_id = db.selectValueInt(topic_id, "topic_tbl", "course_id");

                        //Go to result activity
                        Intent intent = new Intent(getApplication(), ResultEMActivity.class);
                        intent.putExtra("course_id", course_id);
                        intent.putExtra("topic_id", topic_id);
                        intent.putExtra("score", session_score);
                        intent.putExtra("quest_cnt", Totalquestcnt);
                        intent.putExtra("exam_taken_id", exam_taken_tbl_id);
                        startActivity(intent);
                        finish();

                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // The button is coloured after show(), because getButton returns null until the
                // dialog has been created.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(ViewSessionQuestionsActivity.this, R.color.black));

            }
        }.start();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here stops ticks while the activity is hidden; remainingTime keeps the last
        // tick so onResume can restart from it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //ask to continue
        if (remainingTime != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Continue?");
            builder.setCancelable(false);
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked YES button

                    if (remainingTime != null) {
                        // A new timer runs from the saved milliseconds, with the same display
                        // rules as startTimer.
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {

                            public void onTick(long millisUntilFinished) {
                                remainingTime = Integer.parseInt(String.valueOf(millisUntilFinished));
                                String sDuration = String.format(
                                        "%02d:%02d:%02d",
                                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                                                - TimeUnit.HOURS
                                                .toMinutes(TimeUnit.MILLISECONDS
                                                        .toHours(millisUntilFinished)),
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                                                - TimeUnit.MINUTES
                                                .toSeconds(TimeUnit.MILLISECONDS
                                                        .toMinutes(millisUntilFinished)));

                                if (millisUntilFinished < 50000) {
                                    countdownTimerText.setTextColor(ContextCompat.getColor(ViewSessionQuestionsActivity.this, R.color.failed));
                                } else {
                                    countdownTimerText.setTextColor(ContextCompat.getColor(ViewSessionQuestionsActivity.this, R.color.black));
                                }

                                countdownTimerText.setText(sDuration);
                                countdownTimerText.setTextSize(textSize);
                            }

                            public void onFinish() {
                                countdownTimerText.setText("TIME'S UP!!");
                                AlertDialog.Builder builder = new AlertDialog.Builder(ViewSessionQuestionsActivity.this);
                                builder.setMessage("Your time is up!");
                                builder.setCancelable(false);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {


                                    public void onClick(DialogInterface dialog, int id) {
                                        // finish() only marks the activity to close; the lines
                                        // after it still run, so the score is saved and the result
                                        // screen opens.
                                        finish();

                                        final DatabaseHelper db = new DatabaseHelper(ViewSessionQuestionsActivity.this);

                                        // The answer checked when time ran out is saved and scored too.
                                        UpdateScore();
                                        // These are the same finishing writes as the time-up path
                                        // in startTimer: the choice on screen is scored, then 0 ms
                                        // left and "Y" are stored.
                                        db.UpdateExamTaken(exam_taken_tbl_id, session_score, 0, "Y");
                                        //bring to result layout
                                        Integer topic_id = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "topic_id");
                                        Integer course_id = db.selectValueInt(topic_id, "topic_tbl", "course_id");

                                        //Go to result activity
                                        Intent intent = new Intent(getApplication(), ResultEMActivity.class);
                                        intent.putExtra("course_id", course_id);
                                        intent.putExtra("topic_id", topic_id);
                                        intent.putExtra("score", session_score);
                                        intent.putExtra("quest_cnt", Totalquestcnt);
                                        intent.putExtra("exam_taken_id", exam_taken_tbl_id);
                                        startActivity(intent);
                                        finish();


                                    }
                                });

                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(ViewSessionQuestionsActivity.this, R.color.black));

                            }
                        }.start();


                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog

                    finish();

                    final DatabaseHelper db = new DatabaseHelper(ViewSessionQuestionsActivity.this);

                    // Choosing No stores the session as unfinished ("N") with the remaining
                    // milliseconds, then shows the result screen.
                    db.UpdateExamTaken(exam_taken_tbl_id, session_score, remainingTime, "N");
                    Integer topic_id = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "topic_id");
                    Integer course_id = db.selectValueInt(topic_id, "topic_tbl", "course_id");
                    //bring to result layout
                    //Go to result activity
                    Intent intent = new Intent(getApplication(), ResultEMActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("score", session_score);
                    intent.putExtra("quest_cnt", Totalquestcnt);
                    intent.putExtra("exam_taken_id", exam_taken_tbl_id);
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

    /*
  *
  *       Bookmarking Question button
  * */
    public void bookmark() {
        // Reads the flag, writes the opposite value, then reads it again so the star shows what
        // the table now holds. Any value other than "Y" is flipped to "Y".
        final DatabaseHelper db = new DatabaseHelper(this);
        if (db.selectValue(quest_id, "exam_taken_quest_tbl", "bookmarked").equals("Y")) {
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'N' WHERE id = " + quest_id);
        } else {
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'Y' WHERE id = " + quest_id);
        }
        if (db.selectValue(quest_id, "exam_taken_quest_tbl", "bookmarked").equals("Y")) {
            imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
        } else {
            imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
        }
    }



    /*
*
*       Button Key back
* */
    @Override
    public void onBackPressed() {
        // Fragments on the back stack are popped first; the quit prompt appears only when none are
        // left.
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {

            getFragmentManager().popBackStack();

        } else {

            //no fragment left on the back stack, so ask the user
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to quit?");
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked yes button
                    final DatabaseHelper db = new DatabaseHelper(ViewSessionQuestionsActivity.this);

                    //update score and finished & remaining time info
                    Integer topic_id = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "topic_id");
                    Integer course_id = db.selectValueInt(topic_id, "topic_tbl", "course_id");
                    // Leaving by back stores the session as unfinished ("N") with the remaining
                    // milliseconds. UpdateScore is not called here, so a choice on the question on
                    // screen that has not been moved past is not saved.
                    db.UpdateExamTaken(exam_taken_tbl_id, session_score, remainingTime, "N");
                    //bring to result layout
                    //Go to result activity
                    Intent intent = new Intent(getApplication(), ResultEMActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("score", session_score);
                    intent.putExtra("quest_cnt", Totalquestcnt);
                    intent.putExtra("exam_taken_id", exam_taken_tbl_id);
                    // finish() runs before startActivity here, but because finish() only marks the
                    // activity to close, the result screen still opens.
                    finish();
                    startActivity(intent);


                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            alertDialog.getButton(alertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }

}
