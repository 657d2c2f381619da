/*
 * Runs a timed multiple-choice exam session kept in the database. onCreate loads the
 * exam_taken_tbl row named by the exam_taken_tbl_id extra, resumes at the first unanswered
 * question and starts a countdown from that row's end_time_log value. Next, Prev and swipes all go
 * through PMShowQuestion, which first calls UpdateScore to save and score the option checked on
 * the question still on screen, then loads the question at the given index and advances
 * session_answerCnt. Finishing, running out of time, quitting, or declining to continue after a
 * pause all write the score and remaining time through UpdateExamTaken and open ResultPBActivity.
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
 * Also receives swipe and double-tap callbacks as a SimpleGestureFilter.SimpleGestureListener;
 * onSwipe moves between questions and onDoubleTap does nothing.
 */
public class ViewSessionPreBoardActivity extends AppCompatActivity implements
        SimpleGestureFilter.SimpleGestureListener {
    RadioButton session_option1, session_option2, session_option3,
            session_option4;
    Button session_btnNext, session_btnPrev;
    String correct_answer, selected_answer, temp_option1, temp_option2, temp_option3, temp_option4,exam_mode;
    /**
     * session_answerCnt is the index of the next question to load: after PMShowQuestion shows
     * index k, it holds k+1. session_score counts correct answers. remainingTime holds the
     * milliseconds left and is null until the countdown first ticks.
     */
    Integer Totalquestcnt, session_answerCnt, session_score, quest_id, exam_taken_tbl_id, topic_id, course_id, end_date_log, remainingTime,textSize;
    /**
     * These static fields are shared by every instance of this activity, so a countdown started by
     * one instance is seen by the next; timer() starts a countdown only when countDownTimer is
     * null.
     */
    private static TextView countdownText;
    private static EditText minutes;
    private static Button start, stop;
    private static CountDownTimer countDownTimer;
    TextView tv_sessionQuestion, correct_details, tv_count;
    RelativeLayout rl_main_container;
    ImageButton imb;
    /**
     * Receives every touch through dispatchTouchEvent.
     */
    private SimpleGestureFilter detector;
    private Toolbar mToolbar;

    /**
     * Set by timer() to the end_time_log value multiplied by 60 * 1000.
     */
    int noOfMinutes;
    String topicDesc;

    /**
     * Both counters start at zero; onCreate then replaces the score with the stored one and the
     * counter with the resume index.
     */
    public ViewSessionPreBoardActivity() {
        session_score =  session_answerCnt = 0;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_session_pre_board);

        mToolbar = (Toolbar) findViewById(R.id.nav_bookmark);

        setSupportActionBar(mToolbar);

        rl_main_container = (RelativeLayout) findViewById(R.id.rl_main_container);
        tv_sessionQuestion = (TextView) findViewById(R.id.tv_sessionQuestion);
        session_option1 = (RadioButton) findViewById(R.id.rb_SMoption1);
        session_option2 = (RadioButton) findViewById(R.id.rb_SMoption2);
        session_option3 = (RadioButton) findViewById(R.id.rb_SMoption3);
        session_option4 = (RadioButton) findViewById(R.id.rb_SMoption4);

        correct_details = (TextView) findViewById(R.id.correct_details);

        detector = new SimpleGestureFilter(this, this) {
            @Override
            public void onSwipe(int direction) {
            }
            @Override
            public void onDoubleTap() {
            }
        };
        imb = (ImageButton) mToolbar.findViewById(R.id.toolbar_bm);

        imb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                bookmark();
            }
        });
        session_btnNext = (Button) findViewById(R.id.btn_next_session);
        session_btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // cntSelectedRb also records the checked letter in selected_answer as a side
                // effect.
                if (cntSelectedRb() <= 0) {
                    Toast.makeText(ViewSessionPreBoardActivity.this,
                            "Please select an answer.", Toast.LENGTH_LONG).show();
                } else {
                    // exam_taken_tbl_id is filled from the intent extras in onCreate; until then
                    // Next only shows a toast.
                    if (exam_taken_tbl_id != null){
                        try {
                            PMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(ViewSessionPreBoardActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        session_btnPrev = (Button) findViewById(R.id.btn_prev_session);
        session_btnPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The counter is one past the question on screen, so it steps back by two. From 3
                // (index 2 shown) it becomes 1, PMShowQuestion shows index 1, and the counter ends
                // at 2.
                session_answerCnt = (session_answerCnt - 2);


                try {
                    session_btnNext.setText("Next");
                    // Next is reset here without the selection check; PMShowQuestion below then
                    // sets Next's final label and listener for the question it shows.
                    session_btnNext.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            if (exam_taken_tbl_id != null){
                                try {
                                    PMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(ViewSessionPreBoardActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    PMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        // Enabled options draw their button black and disabled (locked) ones dark gray.
        // setButtonTintList exists only from API 21, so older devices keep the default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{

                            new int[]{-android.R.attr.state_enabled}, //disabled
                            new int[]{android.R.attr.state_enabled} //enabled
                    },
                    new int[] {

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

        //database
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent, so exam_taken_tbl_id is not null after
        // this line.
        exam_taken_tbl_id = extras.getInt("exam_taken_tbl_id");

        DatabaseHelper db = new DatabaseHelper(this);

        topic_id =  db.selectValueInt(exam_taken_tbl_id,"exam_taken_tbl","topic_id");
        course_id =  db.selectValueInt(topic_id,"topic_tbl","course_id");

        end_date_log =  db.selectValueInt( exam_taken_tbl_id,"exam_taken_tbl","end_time_log");

        // The text size comes from row 1 of setting_tbl and is passed to setTextSize, which reads
        // it as scaled pixels.
        textSize =  db.selectValueInt(1,"setting_tbl","text_size");
        Totalquestcnt = db.selectValueInt(exam_taken_tbl_id,"exam_taken_tbl","quest_cnt");
        // The score goes on from what was stored when the session was left, as in Review Mode.
        session_score = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "score");

        List<ExamTakenQuestions> list =  db.getExamTakenQuestions(exam_taken_tbl_id);
        // Walks the stored questions in list order to find where to resume. With answers "A", "C",
        // "", "" the loop stops at count 2, so the third question is shown. If every question is
        // answered, the counter stays at 0 from the constructor and the session opens on the first
        // question.
        Integer count = 0;

        // resume at the first unanswered question
        for (ExamTakenQuestions i : list) {
            if (i.getExamTakenQuestionsSelectedAnswer().equals("")){
                session_answerCnt = count;
                break;
            }

            count++;
        }


        try {
            // get the references from layout file
            countdownText = (TextView) findViewById(R.id.countdownText);

            // The countdown starts from end_date_log before the first question is shown. The
            // question shown is the one at the resume index found above.
            timer(end_date_log);

            PMShowQuestion(exam_taken_tbl_id ,session_answerCnt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Each touch reaches the gesture detector first, and normal dispatch still follows, so
        // buttons and options keep working.
        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }
    @Override
    public void onSwipe(int direction) {
        // Direction codes 3 and 4 are the constants SimpleGestureFilter passes; other codes are
        // ignored.
        switch (direction) {
            case 3:
                // go to the next question
                    if(cntSelectedRb() <= 0){
                        Toast.makeText(this, "Please select an answer.",
                                Toast.LENGTH_LONG).show();
                    } else {
                        // A counter at or past the total means the last question is already on
                        // screen.
                        if (session_answerCnt >= Totalquestcnt) {
                            Toast.makeText(this, "Click View Result button to exit.",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                PMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                break;
            case 4:
                // go back to the previous question
                if (session_answerCnt <= 1){
                    Toast.makeText(this, "No previous question to display.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        session_answerCnt = (session_answerCnt - 2);
                        PMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
    public void PMShowQuestion(Integer exam_taken_tbl_id, Integer cnt)
            throws UnsupportedEncodingException {

        // This runs before the new question is loaded, so it scores the question still shown,
        // using the old quest_id and correct_answer. With no option checked, it changes nothing.
        UpdateScore();

        RadioGroup radioGroup = (RadioGroup)findViewById(R.id.rbgroup_session);
        // The previous question's choice must not carry over; the stored answer is rechecked
        // below.
        radioGroup.clearCheck();

        DatabaseHelper db = new DatabaseHelper(getApplicationContext());

        // A single row is expected. If the list is empty, the views keep the previous question's
        // content, but the counter below still advances.
        List<ExamTakenQuestions> list =  db.getSpecificQuestion(exam_taken_tbl_id, cnt);
        tv_count = (TextView) findViewById(R.id.tv_sessioncnt);
        // The display is one-based: index 2 of a ten-question exam shows "3 / 10".
        tv_count.setText((cnt + 1) + " / " + Totalquestcnt);

        for (ExamTakenQuestions i : list) {
            String topic_tbl_desc = db.selectValue(i.getExamTakenQuestionsTopicTblId(),"topic_tbl","topic_desc");
            String selected_ans = i.getExamTakenQuestionsSelectedAnswer();

            // Rechecks the stored letter; an empty answer leaves all four options clear.
            if (selected_ans.equals("A")){
                session_option1.setChecked(true);
            }else if (selected_ans.equals("B")){
                session_option2.setChecked(true);
            }else if (selected_ans.equals("C")) {
                session_option3.setChecked(true);
            }else if (selected_ans.equals("D")){
                session_option4.setChecked(true);
            }
            // answered questions are locked
            if (!selected_ans.equals("")){
                // Disabled options keep their checked state, so cntSelectedRb still sees the
                // stored letter and Next's selection check passes on a locked question.
                session_option1.setEnabled(false);
                session_option2.setEnabled(false);
                session_option3.setEnabled(false);
                session_option4.setEnabled(false);
            } else {
                session_option1.setEnabled(true);
                session_option2.setEnabled(true);
                session_option3.setEnabled(true);
                session_option4.setEnabled(true);
            }

            // Stored texts are URL-encoded: %xx sequences are decoded and "+" becomes a space, so
            // "a+b%3F" shows as "a b?".
            String str_question = URLDecoder.decode(i.getExamTakenQuestionsQuestText(),"UTF-8");

            tv_sessionQuestion.setText(str_question);
            tv_sessionQuestion.setTextColor(ContextCompat.getColor(ViewSessionPreBoardActivity.this, R.color.black));

            tv_sessionQuestion.setTextSize(textSize);

            // From here on, quest_id and correct_answer identify this question for UpdateScore and
            // bookmark, until the next question is loaded.
            quest_id = i.getExamTakenQuestionsId();
            if (i.getExamTakenQuestionsBookmarked().equals("Y")){
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            } else {
                imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
            }

            temp_option1 = i.getExamTakenQuestionsOption1();
            temp_option2 = i.getExamTakenQuestionsOption2();
            temp_option3 = i.getExamTakenQuestionsOption3();
            temp_option4 = i.getExamTakenQuestionsOption4();

            String correct_ans = i.getExamTakenQuestionsCorrectAnswer();
            // The correct answer is stored as the letter A-D of the right option.
            correct_answer = correct_ans;
            session_option1.setText("A. " + URLDecoder.decode(i.getExamTakenQuestionsOption1(),"UTF-8"));
            session_option2.setText("B. " + URLDecoder.decode(i.getExamTakenQuestionsOption2(),"UTF-8"));
            session_option3.setText("C. " + URLDecoder.decode(i.getExamTakenQuestionsOption3(),"UTF-8"));
            session_option4.setText("D. " + URLDecoder.decode(i.getExamTakenQuestionsOption4(),"UTF-8"));
            session_option1.setTextColor(ContextCompat.getColor(ViewSessionPreBoardActivity.this, R.color.black));
            session_option2.setTextColor(ContextCompat.getColor(ViewSessionPreBoardActivity.this, R.color.black));
            session_option3.setTextColor(ContextCompat.getColor(ViewSessionPreBoardActivity.this, R.color.black));
            session_option4.setTextColor(ContextCompat.getColor(ViewSessionPreBoardActivity.this, R.color.black));

            session_option1.setTextSize(textSize);
            session_option2.setTextSize(textSize);
            session_option3.setTextSize(textSize);
            session_option4.setTextSize(textSize);

            // Shows the topic_desc of the question's topic, looked up in topic_tbl above.
            correct_details.setText("Competence : " + topic_tbl_desc);
            correct_details.setTextSize(textSize);
            correct_details.setTextColor(ContextCompat.getColor(ViewSessionPreBoardActivity.this, R.color.black));

        }
        // The counter advances by one whatever cnt was, so it lands one past the shown index
        // because every caller passes session_answerCnt itself.
        session_answerCnt++;

        // Prev is visible from the second question on and hidden on the first.
        if ( session_answerCnt > 1 ) {
            session_btnPrev.setVisibility(View.VISIBLE);
        }
        if ( session_answerCnt <= 1 ) {
            session_btnPrev.setVisibility(View.INVISIBLE);
        }

        // With 10 questions, showing index 9 leaves the counter at 10, so Next turns into View
        // Result.
        if (session_answerCnt >= Totalquestcnt){
            session_btnNext.setText("View Result");
            // View Result does not require a selection. UpdateScore saves and scores whatever is
            // checked, the exam is stored as "Y" with the time left, and the topic and course ids
            // are read again from the database for the extras.
            session_btnNext.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    UpdateScore();
                    db.UpdateExamTaken(ViewSessionPreBoardActivity.this.exam_taken_tbl_id, ViewSessionPreBoardActivity.this.session_score, remainingTime, "Y");
                    Intent i = new Intent(getApplication(), ResultPBActivity.class);

                    Integer topic_id = db.selectValueInt(ViewSessionPreBoardActivity.this.exam_taken_tbl_id,
                            "exam_taken_tbl", "topic_id");
                    i.putExtra("course_id", db.selectValueInt(topic_id,
                            "topic_tbl", "course_id"));

                    i.putExtra("topic_id", topic_id);
                    i.putExtra("exam_taken_id", ViewSessionPreBoardActivity.this.exam_taken_tbl_id);
                    i.putExtra("questCnt", Totalquestcnt);
                    startActivity(i);
                    finish();
                }
            });
        } else {
            session_btnNext.setText("Next");
            // On any earlier question, Next requires a checked option before moving on.
            session_btnNext.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (cntSelectedRb() <= 0) {
                        Toast.makeText(ViewSessionPreBoardActivity.this,
                                "Please select an answer.", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            PMShowQuestion(ViewSessionPreBoardActivity.this.exam_taken_tbl_id, session_answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
    /**
     * Returns how many of the four options are checked, where 0 means none. selected_answer keeps
     * the letter of the last checked option in A to D order and is left unchanged when none is
     * checked.
     */
    private Integer cntSelectedRb(){
        Integer cnt = 0;
        if (session_option1.isChecked()){
            cnt++;
            selected_answer = "A";
        }
        if (session_option2.isChecked()){
            cnt++;
            selected_answer = "B";
        }
        if (session_option3.isChecked()){
            cnt++;
            selected_answer = "C";
        }
        if (session_option4.isChecked()){
            cnt++;
            selected_answer = "D";
        }
        return cnt;
    }
    /**
     * Saves the checked letter for quest_id and adds a point when it matches correct_answer. A
     * question answered correctly before first loses its point, so revisiting does not count it
     * twice. For example, with score 3 and a stored and checked "B" that is correct, the score
     * drops to 2 and then returns to 3. A first correct answer to a question whose stored answer
     * is "" adds 1.
     */
    private void UpdateScore(){
        DatabaseHelper db = new DatabaseHelper(this);
        // A question answered before gives back its point before its answer is scored again.
        if (cntSelectedRb() > 0 && correct_answer != null
                && correct_answer.equals(db.selectValue(quest_id, "exam_taken_quest_tbl", "selected_answer"))) {
            session_score = session_score - 1;
        }
        // Each checked option writes its own letter, so the stored answer matches the radio button
        // on screen.
        if (session_option1.isChecked()){
            db.UpdateStringValue(quest_id,"exam_taken_quest_tbl","selected_answer","A");
            if ("A".equals(correct_answer)){
                session_score++;
            }
        }

        if (session_option2.isChecked()){
            db.UpdateStringValue(quest_id,"exam_taken_quest_tbl","selected_answer","B");
            if ("B".equals(correct_answer)){
                session_score++;
            }
        }

        if (session_option3.isChecked()){
            db.UpdateStringValue(quest_id,"exam_taken_quest_tbl","selected_answer","C");
            if ("C".equals(correct_answer)){
                session_score++;
            }
        }

        if (session_option4.isChecked()){
            db.UpdateStringValue(quest_id,"exam_taken_quest_tbl","selected_answer","D");
            if ("D".equals(correct_answer)){
                session_score++;
            }
        }
    }
    //countdown
    private void timer(Integer dateEX) {
        // Because the timer is static, a second call while a countdown runs stops it instead of
        // starting another.
        if (countDownTimer == null) {
            // Concatenating an Integer gives its digits, or "null" when it is null.
            String milliSec = dateEX+"";
            if (milliSec.equals("") || milliSec.length() <= 0) {
                Toast.makeText(this,
                        "Please enter no. of Minutes.", Toast.LENGTH_SHORT)
                        .show();
            } else {
                noOfMinutes = (Integer
                        .parseInt(milliSec) * 60 * 1000);
                // The length passed on is end_date_log itself, which CountDownTimer reads as
                // milliseconds.
                startTimer(end_date_log);
            }
        } else {
            stopCountdown();
        }

    }
    //timer start function
    private void startTimer(int noOfMinutes) {
        // Ticks every 1000 ms, and each tick refreshes remainingTime and the display.
        countDownTimer = new CountDownTimer(noOfMinutes, 1000) {
            public void onTick(long millisUntilFinished) {

                // The countdown starts from an int, so millisUntilFinished always fits in an int
                // here.
                remainingTime = Integer.parseInt(String.valueOf(millisUntilFinished));

                // Formats the time as hours, then minutes and seconds left over after the larger
                // units: 3,723,000 ms gives 1 h, 62 - 60 = 2 min and 3723 - 3720 = 3 s, shown as
                // "01:02:03".
                String hms = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                                - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                // Below 50,000 ms (50 seconds), the countdown turns to the failed color.
                if(millisUntilFinished < 50000){
                    countdownText.setTextColor(ContextCompat.getColor(ViewSessionPreBoardActivity.this, R.color.failed));
                } else {
                    countdownText.setTextColor(ContextCompat.getColor(ViewSessionPreBoardActivity.this, R.color.black));
                }

                countdownText.setText(hms);//set text
                countdownText.setTextSize(textSize);
            }
            // The dialog cannot be cancelled, so the only way out is OK, which saves the session
            // and opens the results.
            public void onFinish() {
                countdownText.setText("TIME'S UP!!");//On finish change timer text

                AlertDialog.Builder builder = new AlertDialog.Builder(ViewSessionPreBoardActivity.this);
                builder.setMessage("Your time is up!");
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DatabaseHelper db = new DatabaseHelper(ViewSessionPreBoardActivity.this);
                        // Time ran out, so zero remaining time is stored and the exam is marked
                        // "Y".
                        // The answer checked when time ran out is saved and scored too.
                        UpdateScore();
                        db.UpdateExamTaken(exam_taken_tbl_id,session_score,0,"Y");
                        Intent intent = new Intent(getApplication(), ResultPBActivity.class);
                        intent.putExtra("course_id",ViewSessionPreBoardActivity.this.course_id);
                        intent.putExtra("topic_id", topic_id);
                        intent.putExtra("exam_taken_id", exam_taken_tbl_id);
                        intent.putExtra("questCnt", Totalquestcnt);
                        startActivity(intent);

                        finish();
                        return;
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                alertDialog.getButton(alertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(ViewSessionPreBoardActivity.this, R.color.black));
            }
        }.start();
    }
    //countdown stop
    private void stopCountdown() {
        // Clearing the field lets the next timer() call start a fresh countdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    // start activity
    protected void onStart() {
        super.onStart();




    }
    // pause activity
    protected void onPause() {
        super.onPause();
        // remainingTime keeps its value from the last tick, so onResume can restart the countdown
        // from there.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }
    // resume activity
    protected void onResume() {
        super.onResume();

        // remainingTime stays null until the first tick, so no dialog appears before the countdown
        // has ticked.
        if (remainingTime != null){
            AlertDialog.Builder builder = new AlertDialog.Builder(ViewSessionPreBoardActivity.this);
            builder.setMessage("Continue?");
            builder.setCancelable(false);
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    if (remainingTime != null) {
                        // Starts a new countdown from the milliseconds left, with the same display
                        // and time-up handling as startTimer.
                        countDownTimer = new CountDownTimer(ViewSessionPreBoardActivity.this.remainingTime, 1000) {
                            public void onTick(long millisUntilFinished) {

                                ViewSessionPreBoardActivity.this.remainingTime = Integer.parseInt(String.valueOf(millisUntilFinished));

                                String hms = String.format("%02d:%02d:%02d",
                                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                                                - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                                if (millisUntilFinished < 50000) {
                                    countdownText.setTextColor(ContextCompat.getColor(ViewSessionPreBoardActivity.this, R.color.failed));
                                } else {
                                    countdownText.setTextColor(ContextCompat.getColor(ViewSessionPreBoardActivity.this, R.color.black));
                                }

                                countdownText.setText(hms);//set text
                                countdownText.setTextSize(textSize);
                            }

                            public void onFinish() {
                                countdownText.setText("TIME'S UP!!");//On finish change timer text

                                AlertDialog.Builder builder = new AlertDialog.Builder(ViewSessionPreBoardActivity.this);
                                builder.setMessage("Your time is up!");
                                builder.setCancelable(false);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        DatabaseHelper db = new DatabaseHelper(ViewSessionPreBoardActivity.this);
                                        // The answer checked when time ran out is saved and scored too.
                                        UpdateScore();
                                        db.UpdateExamTaken(exam_taken_tbl_id, session_score, 0, "Y");
                                        Intent intent = new Intent(getApplication(), ResultPBActivity.class);
                                        intent.putExtra("course_id", ViewSessionPreBoardActivity.this.course_id);
                                        intent.putExtra("topic_id", topic_id);
                                        intent.putExtra("exam_taken_id", exam_taken_tbl_id);
                                        intent.putExtra("questCnt", Totalquestcnt);
                                        startActivity(intent);

                                        finish();
                                        return;
                                    }
                                });

                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                                alertDialog.getButton(alertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(ViewSessionPreBoardActivity.this, R.color.black));
                            }
                        }.start();
                    }

                }
            });

            // Declining ends the session unfinished: it is stored as "N" with the current score
            // and the time left.
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    DatabaseHelper db = new DatabaseHelper(ViewSessionPreBoardActivity.this);
                    db.UpdateExamTaken(exam_taken_tbl_id, session_score, remainingTime, "N");
                    Intent ii = new Intent(getApplication(), ResultPBActivity.class);

                    ii.putExtra("course_id",course_id);

                    ii.putExtra("exam_taken_id", exam_taken_tbl_id);
                    ii.putExtra("questCnt", Totalquestcnt);
                    startActivity(ii);
                    finish();
                    return;
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            alertDialog.getButton(alertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(ViewSessionPreBoardActivity.this, R.color.black));
            alertDialog.getButton(alertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(ViewSessionPreBoardActivity.this, R.color.black));
        }


    }

    /**
     * Flips the stored bookmark flag of the question on screen, then reads the flag again so the
     * star icon shows what the database now holds.
     */
    public void bookmark(){
        DatabaseHelper db = new DatabaseHelper(this);

        // Any value other than "Y" counts as not bookmarked, so it is set to "Y".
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

    @Override
    public void onBackPressed(){
        // Fragments on the back stack are popped first; the quit dialog appears only when none are
        // left.
        int stackCount = getFragmentManager().getBackStackEntryCount();
        if(stackCount > 0){
            getFragmentManager().popBackStack();
        } else{
            AlertDialog.Builder builder = new AlertDialog.Builder(ViewSessionPreBoardActivity.this);
            builder.setMessage("Are you sure you want to quit?");
            // Quitting stores the session as "N" with the current score and time left, then opens
            // the results.
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    finish();
                    DatabaseHelper db = new DatabaseHelper(ViewSessionPreBoardActivity.this);
                    db.UpdateExamTaken(exam_taken_tbl_id, session_score, remainingTime, "N");
                    Intent intent = new Intent(getApplication(), ResultPBActivity.class);
                    intent.putExtra("course_id",ViewSessionPreBoardActivity.this.course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("exam_taken_id", exam_taken_tbl_id);
                    intent.putExtra("questCnt", Totalquestcnt);
                    startActivity(intent);
                    finish();

                    return;
                }
            });

            builder.setNegativeButton("No" ,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Closes the dialog and leaves the session running.
                    return;
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();

            alertDialog.getButton(alertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(ViewSessionPreBoardActivity.this, R.color.black));
            alertDialog.getButton(alertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(ViewSessionPreBoardActivity.this, R.color.black));


        }
    }

    /**
     * Required by the listener interface; a double tap does nothing here.
     */
    @Override
    public void onDoubleTap() {
    }
}
