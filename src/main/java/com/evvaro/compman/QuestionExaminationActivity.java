/*
 * Runs a timed multiple-choice exam for one topic. A background task creates a new exam record and
 * its question rows in the local database, then the screen shows one question at a time with four
 * lettered options. Next, Previous and swipe directions 3 and 4 all go through EMShowQuestion. It
 * first saves and scores the option checked for the question being left (UpdateScore), then loads
 * the question at index answerCnt, after which answerCnt holds the 1-based number of the question
 * on screen. The score, the current question id and its correct letter are shared fields, so
 * UpdateScore must run before they are replaced. A countdown of one minute per question starts
 * once the questions exist; it is cancelled on pause and offered again from the last remaining
 * time on resume, and finishing, timing out, quitting or declining to continue writes the exam row
 * and opens ResultEMActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class QuestionExaminationActivity extends  AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener  {
    TextView tv_emQuestion = null, tv_count = null;

    /**
     * Static, so this view reference belongs to the class rather than to one activity instance;
     * onPostExecute looks it up before the first tick writes to it.
     */
    private static TextView countdownTimerText = null;
    DatabaseHelper db;
    /**
     * quest_id is the database id of the question on screen (0 until the first one loads) and is
     * the row UpdateScore and bookmark write; answerCnt stays null until onPostExecute sets it to
     * 0, and after each EMShowQuestion call equals the number of the displayed question.
     */
    Integer topic_id, quest_id = 0, questCnt, textSize, course_id, remainingTime;
    /**
     * score is a running count of correct answers kept in memory and written to exam_taken_tbl
     * only when the exam ends or is left; exam_taken_id and Totalquestcnt are filled by the
     * background task and onPostExecute.
     */
    Integer score = 0, exam_taken_id, Totalquestcnt, answerCnt;
    String topicDesc;
    ImageButton imb;
    RadioButton option1, option2, option3, option4;
    RelativeLayout rl_main_container;
    Button btnNext, btnPrev;
    /**
     * correct_answer holds the letter of the right option for the question on screen and stays
     * null until the first question loads; selected_answer is set as a side effect of
     * cntSelectedRb.
     */
    String selected_answer,correct_answer, prev_answer,temp_option1, temp_option2, temp_option3, temp_option4, is_correct_answer;
    ProgressDialog progresRing;
    Context context;
    /**
     * One countdown reference for the whole class; stopCountdown and onPause set it back to null
     * after cancelling, and onResume takes null as the sign that the countdown must be offered
     * again.
     */
    private static CountDownTimer countDownTimer;
    private Toolbar mToolbar;

    private SimpleGestureFilter detector;

    String deviceId;
    /**
     * Read once here; EMShowQuestion checks it to decide on the privacy notice, and the background
     * task passes it to question generation.
     */
    String erp_pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_examination);

        mToolbar = (Toolbar)findViewById(R.id.nav_bookmark);
        // The toolbar becomes the action bar and also carries the bookmark button looked up
        // further down.
        setSupportActionBar(mToolbar);

        db = new DatabaseHelper(this);

        // The device's ANDROID_ID is the key for the user row in the local database, both here and
        // in the background task.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        erp_pass = db.selectUserString("COL_ERP_PASS", deviceId);

        rl_main_container = (RelativeLayout)findViewById(R.id.rl_main_container);

        tv_emQuestion = (TextView)findViewById(R.id.tv_examinationQuestion);
        option1 = (RadioButton)findViewById(R.id.rb_EMoption1);
        option2 = (RadioButton)findViewById(R.id.rb_EMoption2);
        option3 = (RadioButton)findViewById(R.id.rb_EMoption3);
        option4 = (RadioButton)findViewById(R.id.rb_EMoption4);

        btnNext = (Button)findViewById(R.id.btn_next);

        // This first handler only matters before the questions exist: answerCnt is null until
        // onPostExecute runs, so a tap then shows the wait message, and every EMShowQuestion call
        // replaces this listener.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // cntSelectedRb also records the chosen letter in selected_answer; a count of zero
                // means no option is checked.
                if (cntSelectedRb() <= 0) {
                    Toast.makeText(QuestionExaminationActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                } else {
                    // do something on the remaining tasks
                    if (answerCnt != null) {
                        try {
                            EMShowQuestion(exam_taken_id, answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(QuestionExaminationActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        // Previous Button -- Subtract 2 from the current task no. (to offset the increment in EMShowQuestion) and show the previous question.
        btnPrev = (Button)findViewById(R.id.btn_prev);

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: on question 3, answerCnt is 3; it becomes 1, EMShowQuestion shows index
                // 1 as "2 / N" and raises answerCnt back to 2.
                answerCnt = answerCnt - 2;

                try {
                    // change next button to before in order to return to the normal text 'Next' after going back in 1st ques. if the 'next' button was already updated to 'view result' for the last question.
                    btnNext.setText("Next");
                    // The text and listener set here are replaced straight away by the
                    // EMShowQuestion call that follows, which sets the Next button to match the
                    // question it shows.
                    btnNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // do something on the remaining tasks
                            if (exam_taken_id != null) {
                                try {
                                    EMShowQuestion(exam_taken_id, answerCnt);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(QuestionExaminationActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    EMShowQuestion(exam_taken_id, answerCnt);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });
        // Both ids come from the launching intent and are needed by the background task and by
        // every route to ResultEMActivity.
        topic_id = getIntent().getExtras().getInt("topic_id");
        course_id = getIntent().getExtras().getInt("course_id");

        // generate the questions in the background
        ProcessData p = new ProcessData(context);
        // The task reads and writes activity fields such as exam_taken_id and Totalquestcnt, and
        // its onPostExecute is where the screen first gets a question.
        p.execute();

        // Created after execute but before onCreate returns; onPostExecute runs on the main thread
        // only after that, so it finds progresRing assigned.
        progresRing = ProgressDialog.show(this, "Generating Questions", "Loading...", true);
        progresRing.setCancelable(true);

        // The filter's own onDoubleTap and onSwipe are emptied here; the activity is also passed
        // to it as its listener.
        detector = new SimpleGestureFilter(this, this) {
            @Override
            public void onDoubleTap() {
            }

            @Override
            public void onSwipe(int direction) {
            }
        };

        // The bookmark button is part of the toolbar layout, so it is found through mToolbar.
        imb = (ImageButton) mToolbar.findViewById(R.id.toolbar_bm);

        imb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmark();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Every touch reaches the activity window before any child view, so the detector sees
        // touches that land on buttons and options too; the event then goes on to normal dispatch.
        this.detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onSwipe(int direction) {
        // Direction 3 takes the same path as Next and direction 4 the same as Previous, each with
        // its own bounds check.
        switch (direction) {

            case 3:

                if (cntSelectedRb() <= 0) {
                    Toast.makeText(QuestionExaminationActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();

                } else {

                    // answerCnt equals the number of the question on screen, so reaching
                    // Totalquestcnt means the last question is showing and forward swipes stop
                    // there; View Result is then the way out.
                    if (answerCnt >= Totalquestcnt) {

                        Toast.makeText(QuestionExaminationActivity.this, "Click View Result button to exit.", Toast.LENGTH_LONG).show();

                    } else {

                        // do something on the remaining tasks
                        try {
                            EMShowQuestion(exam_taken_id, answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }

                break;

            case 4:

                // An answerCnt of 1 means the first question is on screen; going back from it
                // would ask for index -1.
                if (answerCnt <= 1) {
                    Toast.makeText(QuestionExaminationActivity.this, "No previous question to display.", Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        // minus 2 to disregard the increment in EMShowQuestion
                        answerCnt = answerCnt - 2;
                        EMShowQuestion(exam_taken_id, answerCnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
                break;
        }


    }

    /**
     * Callers pass the field answerCnt as answerCounter, the 0-based index of the question to
     * load; the method then increments the field itself.
     */
    public void EMShowQuestion(Integer exam_taken_id, Integer answerCounter) throws UnsupportedEncodingException {

        // Must come first: it saves and scores the checked option against quest_id and
        // correct_answer, which still describe the question being left, and it reads the radio
        // buttons before clearCheck empties them.
        UpdateScore();

        RadioGroup grp = (RadioGroup) findViewById(R.id.rbgroup_examination);
        grp.clearCheck();
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());

        // The loop below writes each returned row into the same views, so if several rows come
        // back the last one is what shows.
        List<ExamTakenQuestions> exam_questions = db.getSpecificQuestion(exam_taken_id, answerCounter);

        //for question counting
        tv_count = (TextView)findViewById(R.id.tv_examinationcnt);
        // Example: index 0 with 10 questions shows "1 / 10".
        tv_count.setText((answerCounter + 1) + " / " + Totalquestcnt);

        for (ExamTakenQuestions question : exam_questions) {

            String selectedAnswer = question.getExamTakenQuestionsSelectedAnswer();

            // Re-checks the letter stored for this question so that returning to it shows the
            // earlier choice; any other stored value leaves all four unchecked after clearCheck.
            if (selectedAnswer.equals("A")){
                option1.setChecked(true);
            } else if (selectedAnswer.equals("B")){
                option2.setChecked(true);
            } else if (selectedAnswer.equals("C")){
                option3.setChecked(true);
            } else if (selectedAnswer.equals("D")){
                option4.setChecked(true);
            }

            String questText = question.getExamTakenQuestionsQuestText();
            // URLDecoder turns '+' into a space and %XX escapes into UTF-8 characters; the options
            // below are decoded the same way.
            questText = URLDecoder.decode(questText, "UTF-8");

            //if not subscribe input this message for data privacy
            if(erp_pass.equals("")) {
                tv_emQuestion.setText(questText + "\n\n ** Agree to Data Privacy Policy to unlock the full feature **");
            } else {
                tv_emQuestion.setText(questText);
            }
            // textSize is read from setting_tbl by the background task, so this method relies on
            // that task having finished; onPostExecute is its first caller.
            tv_emQuestion.setTextSize(textSize);
            tv_emQuestion.setTextColor(ContextCompat.getColor(this,R.color.black));

            // Replaced only now, after UpdateScore has used the old id; bookmark and the next
            // UpdateScore act on this question.
            quest_id = question.getExamTakenQuestionsId(); // for bookmark

            String book_mark = question.getExamTakenQuestionsBookmarked();
            // Only "Y" counts as bookmarked; any other value shows the empty star.
            if(book_mark.equals("Y")) {
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            } else {
                imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
            }


            temp_option1 = question.getExamTakenQuestionsOption1();
            temp_option2 = question.getExamTakenQuestionsOption2();
            temp_option3 = question.getExamTakenQuestionsOption3();
            temp_option4 = question.getExamTakenQuestionsOption4();
            // The correct answer is stored as the letter A-D of the right option.
            is_correct_answer = question.getExamTakenQuestionsCorrectAnswer();
            // This letter is what UpdateScore compares the checked option against when this
            // question is left.
            correct_answer = is_correct_answer;
            option1.setText("A. "+URLDecoder.decode(question.getExamTakenQuestionsOption1(), "UTF-8")); //in order to output symbol in android
            option2.setText("B. "+URLDecoder.decode(question.getExamTakenQuestionsOption2(), "UTF-8"));
            option3.setText("C. "+URLDecoder.decode(question.getExamTakenQuestionsOption3(), "UTF-8"));
            option4.setText("D. "+URLDecoder.decode(question.getExamTakenQuestionsOption4(), "UTF-8"));
            // CHANGES THE COLOR OF THE BUTTONS (OPTIONS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // A state spec with a negative attribute matches when that state is absent, so the
                // first row colors disabled buttons dark gray and the second colors enabled ones
                // black; setButtonTintList needs API 21, hence the version check.
                ColorStateList colorStateList = new ColorStateList(new int[][]{
                        new int[]{-android.R.attr.state_enabled}, //disabled
                        new int[]{android.R.attr.state_enabled} //enabled
                }, new int[]{
                        Color.DKGRAY //disabled
                        , Color.BLACK //enabled

                });

                option1.setButtonTintList(colorStateList);//set the color tint list
                option1.invalidate(); //could not be necessary

                option2.setButtonTintList(colorStateList);//set the color tint list
                option2.invalidate(); //could not be necessary

                option3.setButtonTintList(colorStateList);//set the color tint list
                option3.invalidate(); //could not be necessary

                option4.setButtonTintList(colorStateList);//set the color tint list
                option4.invalidate(); //could not be necessary

            }
            option1.setTextColor(ContextCompat.getColor(this,R.color.black));
            option2.setTextColor(ContextCompat.getColor(this,R.color.black));
            option3.setTextColor(ContextCompat.getColor(this,R.color.black));
            option4.setTextColor(ContextCompat.getColor(this,R.color.black));

            option1.setTextSize(textSize);
            option2.setTextSize(textSize);
            option3.setTextSize(textSize);
            option4.setTextSize(textSize);

        }
        // The field, not the parameter, is raised, so answerCnt becomes the 1-based number of the
        // question on screen and Next or a forward swipe passes it straight back as the index of
        // the following question.
        answerCnt++;

        // Example: after the first question answerCnt is 1 and Previous is hidden; from the second
        // question on it shows.
        if (answerCnt > 1) {
            btnPrev.setVisibility(View.VISIBLE);
        }
        if (answerCnt <= 1) {
            btnPrev.setVisibility(View.INVISIBLE);
        }

        // Example: with 10 questions, showing index 9 makes answerCnt 10, so the button becomes
        // View Result; going back below that restores the Next handler in the else branch.
        if (answerCnt >= Totalquestcnt) {
            btnNext.setText("View Result");

            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Saves and scores the answer on the last question, which no later
                    // EMShowQuestion call would do, before the total is written.
                    UpdateScore();

                    // "Y" marks the exam finished; remainingTime is the milliseconds left at the
                    // last tick.
                    db.UpdateExamTaken(exam_taken_id,score,remainingTime,"Y");
                    // if no more question to show, proceed with results.

                    Intent intent = new Intent(QuestionExaminationActivity.this.getApplication(), ResultEMActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("score",score);
                    intent.putExtra("quest_cnt",Totalquestcnt);
                    intent.putExtra("exam_taken_id",exam_taken_id);

                    startActivity(intent);
                    finish();

                }
            });
        } else {
            btnNext.setText("Next");

            // This handler refuses to move on without a checked option and reads answerCnt when
            // tapped, so it always asks for the question after the one on screen.
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (cntSelectedRb() <= 0) {
                        Toast.makeText(QuestionExaminationActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                    } else {
                        // do something on the remaining tasks
                        try {
                            EMShowQuestion(exam_taken_id, answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }
    }

    /**
     * Counts the checked options and leaves in selected_answer the letter of the last checked one
     * in A to D order; with none checked it returns 0 and selected_answer keeps its old value.
     */
    private Integer cntSelectedRb() {

        Integer cntRB = 0;

        if (option1.isChecked()) {
            cntRB++;
            selected_answer = "A";
        }
        if (option2.isChecked()) {
            cntRB++;
            selected_answer = "B";
        }
        if (option3.isChecked()) {
            cntRB++;
            selected_answer = "C";
        }

        if (option4.isChecked()) {
            cntRB++;
            selected_answer = "D";
        }

        return cntRB;
    }

    /**
     * Saves the checked letter for quest_id and keeps score in step with it. A question can be
     * shown again, so a point already earned there is taken back first and granted again only if
     * the new choice is right. Example with correct letter B: picking B the first time gives +1,
     * leaving again with B gives -1 then +1, switching to C gives -1 only.
     */
    private void UpdateScore() {

        DatabaseHelper db = new DatabaseHelper(this);
        // A question answered before gives back its point before its answer is scored again.
        if (cntSelectedRb() > 0 && correct_answer != null
                && correct_answer.equals(db.selectValue(quest_id, "exam_taken_quest_tbl", "selected_answer"))) {
            // The take-back needs a checked option and a loaded question; correct_answer is null
            // before the first question, and with nothing checked no letter is written below
            // either, so the stored letter and its point stay as they were.
            score = score - 1;
        }

        // The letter is written to exam_taken_quest_tbl under quest_id, which is why this must run
        // before quest_id moves to the next question.
        if (option1.isChecked()) {
            db.UpdateStringValue(quest_id,"exam_taken_quest_tbl", "selected_answer", "A");
            // Update previous answer so user can compare his/her previous selected answer
            prev_answer = "A";
            // count only the correct answers
            if ("A".equals(correct_answer)) {
                score++;
            }
        }


        if (option2.isChecked()) {
            db.UpdateStringValue(quest_id,"exam_taken_quest_tbl", "selected_answer", "B");
            prev_answer = "B";
            if ("B".equals(correct_answer)) {
                score++;
            }
        }


        if (option3.isChecked()) {
            db.UpdateStringValue(quest_id,"exam_taken_quest_tbl", "selected_answer", "C");
            prev_answer = "C";
            if ("C".equals(correct_answer)) {
                score++;
            }
        }



        if (option4.isChecked()) {
            db.UpdateStringValue(quest_id,"exam_taken_quest_tbl", "selected_answer", "D");
            prev_answer = "D";
            if ("D".equals(correct_answer)) {
                score++;
            }
        }

    }

    /**
     * Works as a toggle: with no countdown it starts one of the given minutes, otherwise it stops
     * the running one. Example: 10 minutes become 10 × 60 × 1000 = 600000 ms.
     */
    private void timer(Integer minutes){

        if(countDownTimer == null){
            String user_time = ""+minutes;

            if (user_time.equals("") || user_time.length() <= 0){
                Toast.makeText(this, "Please enter no. of Minutes.", Toast.LENGTH_SHORT).show();
            }else{
                noOfMinutes = Integer.parseInt(user_time) * 60 * 1000;
                startTimer(noOfMinutes);
            }
        } else {
            stopCountdown();
        }

    }

    /**
     * Holds milliseconds, the duration timer computes and hands to startTimer.
     */
    int noOfMinutes;
    /**
     * Cancels and clears the shared countdown; with none running it does nothing.
     */
    private void stopCountdown(){
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startTimer(int noOfMinutes){
        // The first argument is the total duration in milliseconds and the second makes onTick
        // fire every 1000 ms.
        countDownTimer = new CountDownTimer(noOfMinutes,1000) {
            @Override
            public void onTick(long l) {

                //remaining time in millisecond
                remainingTime = Integer.parseInt(String.valueOf(l));

                // Example: l = 125000 gives 0 hours, 2 minutes and 125 − 120 = 5 seconds, shown as
                // "00:02:05".
                String time = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(l),
                        TimeUnit.MILLISECONDS.toMinutes(l) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(l)),
                        TimeUnit.MILLISECONDS.toSeconds(l) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l)));

                // change text color if less than 50 seconds remain
                if (l < 50000) {
                    countdownTimerText.setTextColor(ContextCompat.getColor(QuestionExaminationActivity.this,R.color.failed));
                } else {
                    countdownTimerText.setTextColor(ContextCompat.getColor(QuestionExaminationActivity.this,R.color.black));
                }

                countdownTimerText.setText(time);
                countdownTimerText.setTextSize(textSize);
            }

            @Override
            public void onFinish() {

                countdownTimerText.setText("TIME'S UP!!");

                // Not cancelable, so OK is the only way out of this dialog and a time-out always
                // leads to the results screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(QuestionExaminationActivity.this);
                builder.setMessage("Your time is up!");
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // finish only schedules the close; the saving and the results launch below
                        // still run in this handler.
                        finish();

                        DatabaseHelper db = new DatabaseHelper(QuestionExaminationActivity.this);
                        // Time ran out, so zero remaining time is stored and the exam is marked
                        // finished.
                        // The answer checked when time ran out is saved and scored too.
                        UpdateScore();
                        db.UpdateExamTaken(exam_taken_id,score,0,"Y");

                        Intent intent = new Intent(QuestionExaminationActivity.this.getApplication(), ResultEMActivity.class);

                        intent.putExtra("course_id", course_id);
                        intent.putExtra("topic_id", topic_id);
                        intent.putExtra("score",score);
                        intent.putExtra("quest_cnt",Totalquestcnt);
                        intent.putExtra("exam_taken_id",exam_taken_id);

                        startActivity(intent);
                        finish();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

                Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                // The dialog's buttons exist only after show, so their color is set afterwards.
                pbutton.setTextColor(ContextCompat.getColor(QuestionExaminationActivity.this,R.color.black));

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
        // The countdown is dropped while the screen is away; remainingTime keeps the last tick's
        // value for onResume to resume from.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // remainingTime stays null until the first tick, so the onResume that runs during start-up
        // shows no dialog.
        // A countdown that onPostExecute started while the screen was away keeps running.
        if (remainingTime != null && countDownTimer == null) {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this);
            // Not cancelable, so the user must choose: YES resumes the countdown, No leaves the
            // exam.
            builder.setMessage("Continue?");
            builder.setCancelable(false);
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (remainingTime != null) {
                        // A new countdown starts from the milliseconds saved at the last tick, so
                        // time spent paused is not counted; its tick and finish code mirror
                        // startTimer.
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {

                            public void onTick(long millisUntilFinished) {
                                remainingTime = Integer.parseInt(String.valueOf(millisUntilFinished));
                                String time = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                                // change text color if less than 50 seconds remain
                                if (millisUntilFinished < 50000) {
                                    countdownTimerText.setTextColor(ContextCompat.getColor(QuestionExaminationActivity.this, R.color.failed));
                                } else {
                                    countdownTimerText.setTextColor(ContextCompat.getColor(QuestionExaminationActivity.this, R.color.black));
                                }

                                countdownTimerText.setText(time);
                                countdownTimerText.setTextSize(textSize);
                            }

                            public void onFinish() {
                                countdownTimerText.setText("TIME'S UP!!");

                                AlertDialog.Builder builder = new AlertDialog.Builder(QuestionExaminationActivity.this);
                                builder.setMessage("Your time is up!");
                                builder.setCancelable(false);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        finish();
                                        DatabaseHelper db = new DatabaseHelper(QuestionExaminationActivity.this);
                                        // The answer checked when time ran out is saved and scored too.
                                        UpdateScore();
                                        db.UpdateExamTaken(exam_taken_id, score, 0, "Y");

                                        Intent intent = new Intent(QuestionExaminationActivity.this.getApplication(), ResultEMActivity.class);
                                        intent.putExtra("course_id", course_id);
                                        intent.putExtra("exam_taken_id", exam_taken_id);
                                        intent.putExtra("topic_id", topic_id);
                                        intent.putExtra("quest_cnt", Totalquestcnt);

                                        startActivity(intent);
                                        finish();

                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                                Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                                pbutton.setTextColor(ContextCompat.getColor(QuestionExaminationActivity.this, R.color.black));
                            }
                        }.start();
                    }
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    DatabaseHelper db = new DatabaseHelper(QuestionExaminationActivity.this);
                    // Declining stores the score and time left with "N", the same unfinished mark
                    // the exam row is created with.
                    db.UpdateExamTaken(exam_taken_id, score, remainingTime, "N");

                    Intent intent = new Intent(QuestionExaminationActivity.this.getApplication(), ResultEMActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("exam_taken_id", exam_taken_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("quest_cnt", Totalquestcnt);

                    startActivity(intent);
                    finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            pbutton.setTextColor(ContextCompat.getColor(this, R.color.black));
            Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            nbutton.setTextColor(ContextCompat.getColor(this, R.color.black));

        }

    }

    /**
     * Flips the bookmarked column between 'Y' and 'N' for the question on screen, treating any
     * value other than 'Y' as not bookmarked, then reads it back so the icon shows what was
     * stored.
     */
    public void bookmark() {
        DatabaseHelper db = new DatabaseHelper(QuestionExaminationActivity.this);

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
    public void onBackPressed()
    {


        // Fragments on the back stack are popped first; only when there are none does Back ask
        // about quitting.
        if (getFragmentManager().getBackStackEntryCount() > 0) {

            getFragmentManager().popBackStack();

        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(QuestionExaminationActivity.this);

            builder.setMessage("Are you sure you want to quit?");
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    finish();

                    DatabaseHelper db = new DatabaseHelper(QuestionExaminationActivity.this);
                    // Quitting stores the exam as unfinished ("N") with the score so far and the
                    // milliseconds left at the last tick.
                    db.UpdateExamTaken(exam_taken_id,score,remainingTime,"N");

                    Intent intent = new Intent(QuestionExaminationActivity.this.getApplication(), ResultEMActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("score", score);
                    intent.putExtra("quest_cnt", Totalquestcnt);
                    intent.putExtra("exam_taken_id", exam_taken_id);

                    startActivity(intent);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // DO NOTHING
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            pbutton.setTextColor(ContextCompat.getColor(this,R.color.black));
            Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            nbutton.setTextColor(ContextCompat.getColor(this,R.color.black));


        }

    }

    @Override
    public void onDoubleTap() {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Builds the exam off the main thread and then starts it on the main thread: doInBackground
     * fills exam_taken_id, questCnt, textSize and topicDesc, and AsyncTask makes those writes
     * visible to onPostExecute, which sets up the count, the timer and the first question.
     */
    public class ProcessData extends AsyncTask<Void, Void, Void> {

        public Context context;
        DatabaseHelper db ;

        public ProcessData(Context context) {
            this.context = context;
            db = new DatabaseHelper(QuestionExaminationActivity.this.getApplicationContext());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The new exam's id is one above the highest id already in exam_taken_tbl; example: a
            // highest id of 41 gives 42.
            exam_taken_id = db.selectMax("exam_taken_tbl", "id", "");
            exam_taken_id = exam_taken_id + 1;
            questCnt = db.selectValueInt(topic_id, "topic_tbl", "quest_cnt");
            Integer passingMark = db.selectValueInt(topic_id, "topic_tbl", "passing_mark");
            // Text size comes from row 1 of setting_tbl and is applied to the question, the
            // options and the timer text.
            textSize = db.selectValueInt(1, "setting_tbl", "text_size");
            topicDesc = db.selectValue(topic_id, "topic_tbl", "topic_desc");

            // The row starts as "N"; only View Result or a time-out later writes "Y".
            db.addExamTaken(exam_taken_id, topic_id, questCnt, passingMark, 0, "N",0,0,"Per Competence Exam Mode");

            String userType = db.selectUserString("COL_TYPE", deviceId);

            //GET ALL QUESTION IN THE TOPIC
            try {
                // Question rows are generated for this exam id; any exception is printed and not
                // rethrown, so onPostExecute still runs and counts whatever rows exist.
                db.AutoCreateCustomQuestions(topic_id, exam_taken_id, "N", Totalquestcnt,"Y","Y", userType, erp_pass);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            progresRing.dismiss();

            //initialize first question only after the progress dialog.
            answerCnt = 0;

            // The count comes from the rows actually created rather than from topic_tbl's
            // quest_cnt, and it is written back to the exam row below.
            Totalquestcnt = db.CountExamTakenQuestion(exam_taken_id);

            //timer: one minute per question, in milliseconds
            Integer mins = Totalquestcnt * 60;
            // Example: 20 questions give 20 × 60 = 1200 and 1200 × 1000 = 1200000 ms, which is
            // stored as start_time_log.
            Integer timer = mins * 1000;

            db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "start_time_log", timer);
            db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "quest_cnt", Totalquestcnt);

            try {
                // Looked up before the countdown starts because every tick writes to this view.
                countdownTimerText = (TextView)findViewById(R.id.countdownText);

                // The question count is passed as the number of minutes, giving the same total as
                // the value stored above; if a countdown is still held in the static field, this
                // call stops it instead of starting one.
                timer(Totalquestcnt);

                // Shows index 0; UpdateScore at its start finds correct_answer still null, so no
                // point is taken back.
                EMShowQuestion(exam_taken_id, answerCnt);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

} //end of class
