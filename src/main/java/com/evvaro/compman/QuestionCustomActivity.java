/*
 * Runs one custom-mode exam. It reads display and behaviour settings, builds a new exam record and
 * its question set off the main thread, then shows the questions one at a time with four lettered
 * options. An AsyncTask creates the exam row and the questions, then, back on the main thread,
 * starts a countdown and shows the first question. After that, each question display rebinds the
 * Next button, so what Next does depends on the reveal setting and on whether the last question is
 * showing. The shared counter answerCnt holds the index of the next question, and the Previous,
 * Next and reveal paths move it by fixed amounts. Option clicks update the running score and the
 * stored answer, while finishing, timing out or quitting writes the result and opens the result
 * screen.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Keeps all exam state in fields shared by the UI callbacks, the background task and the
 * countdown, so each handler works from whatever the last question display left behind.
 */
public class QuestionCustomActivity extends AppCompatActivity {
    /**
     * Shown from onCreate until the background task's onPostExecute dismisses it.
     */
    ProgressDialog progresRing;
    private Toolbar mToolbar;

    Context context;

    LinearLayout ll_custom_timer;

    TextView tv_cmQuestion;
    TextView tv_count;
    TextView tv_cmcorrect_details;

    /**
     * selected_answer is the letter last found checked by cntSelectedRb and feeds the reveal text.
     * prev_answer records the letter UpdateScore last stored.
     */
    String prev_answer, selected_answer;
    /**
     * Letter A to D of the question now on screen. UpdateScore and the reveal colouring compare
     * against it, and it stays null until the first question is shown.
     */
    String correct_answer;

    Button btnNext;
    Button btn_prev;

    String temp_option1, temp_option2, temp_option3, temp_option4;
    /**
     * Exam settings held as "Y"/"N" strings and compared against those literals throughout.
     */
    String shuffle_quest, shuffle_options, limit_quest_cnt;
    String show_timer;
    String show_correct_ans;
    String allow_btn_back;

    ImageButton imb;

    RadioButton option1;
    RadioButton option2;
    RadioButton option3;
    RadioButton option4;

    /**
     * Countdown length in milliseconds, one minute per question, computed by timer.
     */
    int noOfMinutes;

    /**
     * Running count of correct answers. UpdateScore adds and removes points as choices change, and
     * every path to the result screen passes it along.
     */
    Integer score = 0;
    /**
     * Milliseconds left on the countdown as of its last tick. It stays null until the first tick,
     * is stored as the end time when the timer is shown, and is the starting point when onResume
     * rebuilds the countdown.
     */
    Integer remainingTime;

    /**
     * Static, so the countdown and its label are shared by every instance of this activity. timer,
     * stopCountdown, onPause and onResume test the field for null to know whether a countdown is
     * running.
     */
    private static TextView countdownTimerText;
    private static CountDownTimer countDownTimer;

    /**
     * Only quest_id starts at 0; the others are null until assigned, so answerCnt and
     * Totalquestcnt cannot be used before onPostExecute sets them. answerCnt is the index of the
     * next question to show, and quest_id is the row id of the question on screen, used by
     * UpdateScore and bookmark.
     */
    Integer answerCnt, Totalquestcnt, topic_id, course_id, text_size, exam_taken_id, quest_id = 0;

    String topicDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_custom);

        mToolbar = findViewById(R.id.nav_bookmark);
        setSupportActionBar(mToolbar);

        DatabaseHelper db = new DatabaseHelper(this);

        // Every setting is read from row 1 of setting_tbl. They must be loaded before the
        // background task starts below, because doInBackground reads limit_quest_cnt and both
        // shuffle flags.
        shuffle_quest = db.selectValue(1,"setting_tbl","shuffle_quest");
        shuffle_options = db.selectValue(1,"setting_tbl","shuffle_options");
        limit_quest_cnt = db.selectValue(1,"setting_tbl","limit_quest_cnt");
        show_timer = db.selectValue(1,"setting_tbl","show_timer");
        show_correct_ans = db.selectValue(1,"setting_tbl","show_correct_ans");
        allow_btn_back = db.selectValue(1,"setting_tbl","allow_btn_back");
        // text_size goes to setTextSize on the question, options, reveal text and timer label, so
        // it is read as scaled pixels.
        text_size = db.selectValueInt(1,"setting_tbl","text_size");

        ll_custom_timer = (LinearLayout) findViewById(R.id.ll_custom_timer);

        // Only the value "N" hides the timer row; any other value shows it. The countdown itself
        // still runs when hidden, but its onFinish acts only when show_timer is "Y".
        if (show_timer.equals("N")){
            ll_custom_timer.setVisibility(View.GONE);
        } else {
            ll_custom_timer.setVisibility(View.VISIBLE);
        }

        tv_cmQuestion = (TextView) findViewById(R.id.tv_customQuestion);
        option1 = (RadioButton)findViewById(R.id.rb_CMoption1);
        option2 = (RadioButton)findViewById(R.id.rb_CMoption2);
        option3 = (RadioButton)findViewById(R.id.rb_CMoption3);
        option4 = (RadioButton)findViewById(R.id.rb_CMoption4);

        // All four options share one handler. Each click rescores the current question from
        // whichever option is now checked, so switching answers moves the point rather than adding
        // another.
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateScore();
            }
        });

        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateScore();
            }
        });

        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateScore();
            }
        });

        option4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateScore();
            }
        });

        btnNext = (Button)findViewById(R.id.btn_next);
        btn_prev = (Button)findViewById(R.id.btn_prev);
        tv_cmcorrect_details = (TextView) findViewById(R.id.tv_cmcorrect_details);

        // The reveal text and Previous button start hidden. CMShowQuestion and
        // CMShowQuestionCorrect set their visibility again on every display.
        tv_cmcorrect_details.setVisibility(View.GONE);
        btn_prev.setVisibility(View.GONE);

        // The activity must be started with extras present. A missing topic_id or course_id key
        // yields 0 from getInt.
        topic_id = getIntent().getExtras().getInt("topic_id");
        course_id = getIntent().getExtras().getInt("course_id");

        // The task reads the settings and topic_id assigned above, so it has to be started after
        // them.
        new CMProcessData(context).execute();

        // The dialog is created after execute, yet onPostExecute is delivered on the main thread
        // only after onCreate returns, so progresRing is always set before the task dismisses it.
        // Being cancelable lets the user close the dialog early without stopping the task.
        progresRing = ProgressDialog.show(this, "Generating Questions", "Loading...", true);
        progresRing.setCancelable(true);

        // The bookmark button sits inside the toolbar layout, so it is looked up through mToolbar.
        imb = (ImageButton) mToolbar.findViewById(R.id.toolbar_bm);
        imb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmark();
            }
        });
    }

    /**
     * Shows the question at questionIndex with enabled, unchecked options, then advances answerCnt
     * by one and rebinds Next and Previous for the new position. Every caller passes answerCnt
     * itself, so afterwards answerCnt is questionIndex + 1. For example, showing index 2 of 5
     * leaves answerCnt at 3, and Next will then ask for index 3.
     */
    public void CMShowQuestion(final Integer exam_taken_id, Integer questionIndex) throws UnsupportedEncodingException {
        // Options are re-enabled here because CMShowQuestionCorrect disables them. Clearing the
        // group drops the previous question's choice, which also makes cntSelectedRb report zero
        // until the user picks again.
        option1.setEnabled(true);
        option2.setEnabled(true);
        option3.setEnabled(true);
        option4.setEnabled(true);

        RadioGroup radioGroup = findViewById(R.id.rbgroup_custom);
        radioGroup.clearCheck();

        final DatabaseHelper db = new DatabaseHelper(getApplicationContext());

        // The loop below applies every row returned for this index. With several rows the last one
        // wins, and with none the screen keeps the previous question while answerCnt still moves
        // on.
        List<ExamTakenQuestions> questions = db.getSpecificQuestion(exam_taken_id, questionIndex);

        tv_count = findViewById(R.id.tv_customcnt);
        // The count is one-based: index 0 of 10 questions shows "1 / 10".
        tv_count.setText(questionIndex+1+" / "+Totalquestcnt);

        // At this point answerCnt still equals the index being shown, so when backing is allowed,
        // Previous appears only past the first question.
        if(allow_btn_back.equals("N")){
            btn_prev.setVisibility(View.GONE);
        }

        if(allow_btn_back.equals("Y")){
            if(answerCnt > 0){
                btn_prev.setVisibility(View.VISIBLE);
            } else {
                btn_prev.setVisibility(View.GONE);
            }
        }

        for (ExamTakenQuestions q : questions) {
            // Question and option texts are stored URL-encoded and decoded as UTF-8 here, so a '+'
            // in stored text appears as a space.
            String question = URLDecoder.decode(q.getExamTakenQuestionsQuestText(), "UTF-8");
            tv_cmQuestion.setText(question);
            tv_cmQuestion.setTextSize(text_size);
            tv_cmQuestion.setTextColor(ContextCompat.getColor(this, R.color.black));
            // quest_id now points at this question's row, so later option clicks and bookmark taps
            // act on it.
            quest_id = q.getExamTakenQuestionsId();

            // The star icon mirrors the stored bookmark flag; only "Y" shows the filled star.
            String bookmarked = q.getExamTakenQuestionsBookmarked();
            if(bookmarked.equals("Y")){
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            } else {
                imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
            }


            temp_option1 = q.getExamTakenQuestionsOption1();
            temp_option2 = q.getExamTakenQuestionsOption2();
            temp_option3 = q.getExamTakenQuestionsOption3();
            temp_option4 = q.getExamTakenQuestionsOption4();

            // correct_answer must be set before the user can click an option, since UpdateScore
            // compares the checked letter with it.
            correct_answer = q.getExamTakenQuestionsCorrectAnswer();

            // setButtonTintList on radio buttons exists only from API 21, so older devices keep
            // the default circle colours. Disabled circles are tinted dark grey and enabled ones
            // black, so they dim while CMShowQuestionCorrect has the options locked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int[][] states = new int[][]{
                        new int[]{-android.R.attr.state_enabled}, // disabled
                        new int[]{android.R.attr.state_enabled} // enabled
                                };

                int[] colors = new int[]{
                        Color.DKGRAY, // disabled
                        Color.BLACK // enabled
                        };


                ColorStateList myColorStateList = new ColorStateList(states, colors);
                option1.setButtonTintList(myColorStateList);
                option1.invalidate();

                option2.setButtonTintList(myColorStateList);
                option2.invalidate();

                option3.setButtonTintList(myColorStateList);
                option3.invalidate();

                option4.setButtonTintList(myColorStateList);
                option4.invalidate();
            }

            // The letters A to D prefixed here match the letters UpdateScore stores and
            // correct_answer uses.
            option1.setText("A. " + URLDecoder.decode(q.getExamTakenQuestionsOption1(), "UTF-8"));
            option2.setText("B. " + URLDecoder.decode(q.getExamTakenQuestionsOption2(), "UTF-8"));
            option3.setText("C. " + URLDecoder.decode(q.getExamTakenQuestionsOption3(), "UTF-8"));
            option4.setText("D. " + URLDecoder.decode(q.getExamTakenQuestionsOption4(), "UTF-8"));

            // The text is reset to black because CMShowQuestionCorrect recolours the options with
            // the passed and failed colours.
            option1.setTextColor(ContextCompat.getColor(this, R.color.black));
            option2.setTextColor(ContextCompat.getColor(this, R.color.black));
            option3.setTextColor(ContextCompat.getColor(this, R.color.black));
            option4.setTextColor(ContextCompat.getColor(this, R.color.black));

            option1.setTextSize(text_size);
            option2.setTextSize(text_size);
            option3.setTextSize(text_size);
            option4.setTextSize(text_size);
        }

        // answerCnt now names the next index. Once it reaches Totalquestcnt, the question shown is
        // the last and Next becomes View Result; with 5 questions that happens when index 4 is
        // shown.
        answerCnt = answerCnt + 1;
        if(answerCnt == 0){
            btn_prev.setVisibility(View.GONE);
        }

        // With reveal on, Next first reveals the answer to the current question. It steps
        // answerCnt back by one and calls CMShowQuestionCorrect on the same index, which steps it
        // forward again. On the last question View Result is bound directly, so that question gets
        // no reveal step.
        if(show_correct_ans.equals("Y")){
            if (answerCnt >= Totalquestcnt) {
                btnNext.setText("View Result");
                // This handler needs no selection. It stores score and remaining time with flag
                // "Y", records the end time and replaces this screen with the result screen.
                btnNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        db.UpdateExamTaken(exam_taken_id, score, remainingTime, "Y");
                        // With the timer shown, the end log is the milliseconds left. Otherwise it
                        // is System.currentTimeMillis() cast to int, which keeps only the low 32
                        // bits and matches how onPostExecute wrote start_time_log.
                        if(show_timer.equals("Y")){
                            db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "end_time_log", remainingTime);
                        } else {
                            long millis = System.currentTimeMillis();
                            int secs = (int) millis;
                            db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "end_time_log", secs);
                        }
                        Intent intent = new Intent(getApplication(), ResultCMActivity.class);
                        intent.putExtra("course_id", course_id);
                        intent.putExtra("topic_id", topic_id);
                        intent.putExtra("score", score);
                        intent.putExtra("quest_cnt", Totalquestcnt);
                        intent.putExtra("exam_taken_id", exam_taken_id);
                        startActivity(intent);
                        finish();
                    }
                });
            } else {
                // Next requires a checked option. cntSelectedRb also records its letter in
                // selected_answer for the reveal text. The exam_taken_id tested here is this
                // method's final parameter, captured by the listener.
                btnNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cntSelectedRb() <= 0) {
                            Toast.makeText(QuestionCustomActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                        } else {
                            if (exam_taken_id != null) {
                                answerCnt = answerCnt - 1;
                                try {
                                    CMShowQuestionCorrect(exam_taken_id, answerCnt);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(QuestionCustomActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                            }

                        }

                    }

                });
            }
        } else {
            // Without reveal, View Result behaves as above. Next simply shows the question at
            // answerCnt, which already names the next index.
            if (answerCnt >= Totalquestcnt) {
                btnNext.setText("View Result");
                btnNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        db.UpdateExamTaken(exam_taken_id, score, remainingTime, "Y");
                        if(show_timer.equals("Y")){
                            db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "end_time_log", remainingTime);
                        } else {
                            long millis = System.currentTimeMillis();
                            int secs = (int) millis;
                            db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "end_time_log", secs);
                        }
                        Intent intent = new Intent(getApplication(), ResultCMActivity.class);
                        intent.putExtra("course_id", course_id);
                        intent.putExtra("topic_id", topic_id);
                        intent.putExtra("score", score);
                        intent.putExtra("quest_cnt", Totalquestcnt);
                        intent.putExtra("exam_taken_id", exam_taken_id);
                        startActivity(intent);
                        finish();
                    }
                });
            } else {
                btnNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (cntSelectedRb() <= 0) {
                            Toast.makeText(QuestionCustomActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                        } else {
                            if (exam_taken_id != null) {
                                try {
                                    CMShowQuestion(exam_taken_id, answerCnt);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(QuestionCustomActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                });
            }
        }

        // Previous subtracts two because answerCnt is one past the question shown. Showing index 3
        // leaves answerCnt at 4, and 4 - 2 = 2 is the question before; CMShowQuestion then moves
        // answerCnt back to 3.
        btn_prev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                answerCnt = answerCnt - 2;
                tv_cmcorrect_details.setVisibility(View.GONE);

                try {
                    // Resetting the text matters because CMShowQuestion only ever sets "View
                    // Result" and never restores "Next". The listener set here is replaced by the
                    // one CMShowQuestion binds in the next step.
                    btnNext.setText("Next");
                    btnNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (exam_taken_id != null) {
                                try {
                                    CMShowQuestion(exam_taken_id, answerCnt);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(QuestionCustomActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    CMShowQuestion(exam_taken_id, answerCnt);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }



            }
        });
    }

    /**
     * Redisplays the question at questionIndex with the options locked and the user's choice still
     * checked. The correct option gets the passed colour and the rest the failed colour, and a
     * text block shows both letters and the topic description. Like CMShowQuestion, it advances
     * answerCnt by one and rebinds Next.
     */
    public void CMShowQuestionCorrect(Integer exam_taken_id, Integer questionIndex) throws UnsupportedEncodingException {
        // Disabled options fire no clicks, so the score cannot change while the answer is shown.
        // The radio group is not cleared here, so the chosen option stays visible.
        option1.setEnabled(false);
        option2.setEnabled(false);
        option3.setEnabled(false);
        option4.setEnabled(false);

        tv_cmcorrect_details.setVisibility(View.VISIBLE);

        // The Next handler has just stepped answerCnt back, so it equals questionIndex here, and
        // Previous appears only past the first question.
        if(allow_btn_back.equals("N")){
            btn_prev.setVisibility(View.GONE);
        }

        if(allow_btn_back.equals("Y")){
            if(answerCnt > 0){
                btn_prev.setVisibility(View.VISIBLE);
            } else {
                btn_prev.setVisibility(View.GONE);
            }
        }

        final DatabaseHelper db = new DatabaseHelper(getApplicationContext());

        List<ExamTakenQuestions> questions = db.getSpecificQuestion(exam_taken_id, questionIndex);

        // Same one-based count as in CMShowQuestion.
        tv_count = findViewById(R.id.tv_customcnt);
        tv_count.setText(questionIndex+1+" / "+Totalquestcnt);

        for (ExamTakenQuestions q : questions) {
            String question = URLDecoder.decode(q.getExamTakenQuestionsQuestText(), "UTF-8");
            tv_cmQuestion.setText(question);
            tv_cmQuestion.setTextSize(text_size);
            tv_cmQuestion.setTextColor(ContextCompat.getColor(this, R.color.black));
            quest_id = q.getExamTakenQuestionsId();

            String bookmarked = q.getExamTakenQuestionsBookmarked();
            if(bookmarked.equals("Y")){
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            } else {
                imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
            }


            temp_option1 = q.getExamTakenQuestionsOption1();
            temp_option2 = q.getExamTakenQuestionsOption2();
            temp_option3 = q.getExamTakenQuestionsOption3();
            temp_option4 = q.getExamTakenQuestionsOption4();

            correct_answer = q.getExamTakenQuestionsCorrectAnswer();

            // selected_answer comes from the cntSelectedRb call the Next handler made just before
            // this method. topicDesc was loaded by the background task.
            tv_cmcorrect_details.setText("Selected Answer : " + selected_answer + "\n" + "Correct Answer : " + correct_answer + "\n\n" + "Competence : " + topicDesc);
            tv_cmcorrect_details.setTextSize(text_size);
            tv_cmcorrect_details.setTextColor(ContextCompat.getColor(this, R.color.black));

            option1.setText("A. " + URLDecoder.decode(q.getExamTakenQuestionsOption1(), "UTF-8"));
            option2.setText("B. " + URLDecoder.decode(q.getExamTakenQuestionsOption2(), "UTF-8"));
            option3.setText("C. " + URLDecoder.decode(q.getExamTakenQuestionsOption3(), "UTF-8"));
            option4.setText("D. " + URLDecoder.decode(q.getExamTakenQuestionsOption4(), "UTF-8"));

            // A correct_answer other than A to D leaves the option colours as they were.
            if(correct_answer.equals("A")){
                option1.setTextColor(ContextCompat.getColor(this, R.color.passed));
                option2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            } else if (correct_answer.equals("B")){
                option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option2.setTextColor(ContextCompat.getColor(this, R.color.passed));
                option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            } else if (correct_answer.equals("C")){
                option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option3.setTextColor(ContextCompat.getColor(this, R.color.passed));
                option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            } else if (correct_answer.equals("D")){
                option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option4.setTextColor(ContextCompat.getColor(this, R.color.passed));
            }

            option1.setTextSize(text_size);
            option2.setTextSize(text_size);
            option3.setTextSize(text_size);
            option4.setTextSize(text_size);
        }

        // Same step as in CMShowQuestion: with 5 questions, revealing index 4 leaves answerCnt at
        // 5 and binds View Result.
        answerCnt = answerCnt + 1;
        if (answerCnt >= Totalquestcnt) {
            tv_cmcorrect_details.setVisibility(View.VISIBLE);
            btnNext.setText("View Result");
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(show_timer.equals("Y")){
                        db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "end_time_log", remainingTime);
                    } else {
                        long millis = System.currentTimeMillis();
                        int secs = (int) millis;
                        db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "end_time_log", secs);
                    }
                    db.UpdateExamTaken(exam_taken_id, Totalquestcnt, 0, "Y");


                    Intent intent = new Intent(getApplication(), ResultCMActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("score", score);
                    intent.putExtra("quest_cnt", Totalquestcnt);
                    intent.putExtra("exam_taken_id", exam_taken_id);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            // The option checked before the reveal is still checked, so this test passes. The
            // handler then hides the reveal text and shows the question at answerCnt.
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (cntSelectedRb() <= 0) {
                        Toast.makeText(QuestionCustomActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                    } else {
                        tv_cmcorrect_details.setVisibility(View.GONE);

                        if (exam_taken_id != null) {
                            try {
                                CMShowQuestion(exam_taken_id, answerCnt);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(QuestionCustomActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                        }
                    }

                }
            });
        }

    }

    /**
     * Runs on each option click. It writes the newly checked letter into the current row's
     * selected_answer and adds a point when that letter equals correct_answer. Example: correct
     * answer B, stored answer B, user switches to C. The check below takes the point back, C earns
     * nothing, and the row now holds C.
     */
    private void UpdateScore() {
        DatabaseHelper db = new DatabaseHelper(this);
        // A question answered before gives back its point before its answer is scored again.
        if (cntSelectedRb() > 0 && correct_answer != null
                && correct_answer.equals(db.selectValue(quest_id, "exam_taken_quest_tbl", "selected_answer"))) {
            score = score - 1;
        }

        if (this.option1.isChecked()) {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "A");
            prev_answer = "A";
            if ("A".equals(correct_answer)) {
                score = score + 1;
            }
        }

        if (this.option2.isChecked()) {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "B");
            prev_answer = "B";
            if ("B".equals(correct_answer)) {
                score = score + 1;
            }
        }

        if (this.option3.isChecked()) {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "C");
            prev_answer = "C";
            if ("C".equals(correct_answer)) {
                score = score + 1;
            }
        }

        if (this.option4.isChecked()) {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "D");
            prev_answer = "D";
            if ("D".equals(correct_answer)) {
                score = score + 1;
            }
        }
    }

    /**
     * Creates the exam record and its question set on a background thread. Then, on the main
     * thread, it records the start, starts the countdown and shows the first question. It writes
     * exam_taken_id, Totalquestcnt and topicDesc, which the UI first reads in onPostExecute.
     */
    public class CMProcessData extends AsyncTask<Void, Void, Void> {
        public Context context;
        /**
         * Built from the outer activity's application context when the task is constructed, and
         * reused in onPostExecute.
         */
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());

        public CMProcessData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids){
            // The new exam id is one more than the highest id in exam_taken_tbl; a highest id of
            // 41 gives 42.
            exam_taken_id = db.selectMax("exam_taken_tbl", "id", "");
            exam_taken_id = exam_taken_id + 1;

            Integer passing_mark = db.selectValueInt(topic_id, "topic_tbl", "passing_mark");
            topicDesc = db.selectValue(topic_id, "topic_tbl", "topic_desc");

            // With limit "Y" the count is the topic's configured quest_cnt. Otherwise it is the
            // number of question rows for the topic, counted with a WHERE clause built from
            // topic_id.
            if (limit_quest_cnt.equals("Y")) {
                Totalquestcnt = db.selectValueInt(topic_id, "topic_tbl", "quest_cnt");
            } else {
                Totalquestcnt = db.GetCount("quest_tbl", " WHERE topic_id = " + topic_id);
            }

            // The exam row is inserted before question generation, so the generated questions can
            // carry its id.
            db.addExamTaken(exam_taken_id, topic_id, Totalquestcnt, passing_mark, 0, "N", 0, 0,"Custom Mode");

            // ANDROID_ID is the key used to look up the user's type and COL_ERP_PASS values that are
            // passed to question generation.
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String type = db.selectUserString("COL_TYPE", android_id);
            String erp_pass = db.selectUserString("COL_ERP_PASS", android_id);

            // The settings read in onCreate decide whether the count is limited and whether
            // questions and options are shuffled.
            db.AutoCreateCustomQuestions(topic_id, exam_taken_id, limit_quest_cnt, Totalquestcnt, shuffle_quest, shuffle_options, type, erp_pass);

            return null;
        }

        @Override
        protected void onPostExecute(Void result){
            progresRing.dismiss();

            // answerCnt starts at 0 so the first question shown is index 0.
            answerCnt = 0;

            // With the timer shown, start_time_log holds the full allowance in milliseconds: 10
            // questions give 10 * 60 * 1000 = 600000. Otherwise it holds the clock value narrowed
            // to int, the same form the finish paths use for end_time_log.
            if(show_timer.equals("Y")){
                Integer startTimeLog = Totalquestcnt * 60 * 1000;
                db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "start_time_log", startTimeLog);
            } else {
                long millis = System.currentTimeMillis();
                int secs = (int) millis;
                db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "start_time_log", secs);
            }

            // quest_cnt is written again after generation with the count computed in
            // doInBackground.
            db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "quest_cnt", Totalquestcnt);

            try {
                // The label must be found before the countdown starts, because onTick writes to
                // it.
                countdownTimerText = (TextView)findViewById(R.id.countdownText);
                // The countdown starts even when show_timer is "N". Its label is then hidden and
                // onFinish does nothing.
                timer(Totalquestcnt);
                CMShowQuestion(exam_taken_id, answerCnt);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts the checked options and, as a side effect, sets selected_answer to the letter of the
     * last checked one in A-to-D order. With none checked it returns 0 and leaves selected_answer
     * unchanged. Callers test for a result of 0 or less to block Next until an answer is picked.
     */
    private Integer cntSelectedRb() {
        Integer cnt = 0;

        if (this.option1.isChecked()) {
            cnt = cnt + 1;
            selected_answer = "A";
        }

        if (this.option2.isChecked()) {
            cnt = cnt + 1;
            selected_answer = "B";
        }

        if (this.option3.isChecked()) {
            cnt = cnt + 1;
            selected_answer = "C";
        }

        if (this.option4.isChecked()) {
            cnt = cnt + 1;
            selected_answer = "D";
        }

        return cnt;
    }

    /*****************TIMER*************/
    private void timer(Integer nooftimerInputs) {
        // Starts a countdown of one minute per question, unless one is already held in the shared
        // static field, in which case this call stops it instead. For example, 10 questions give
        // 600000 ms, shown as 00:10:00.
        if (countDownTimer == null) {
            String sTimerInput1 = nooftimerInputs + "";
            if (!sTimerInput1.equals("") && sTimerInput1.length() > 0) {
                noOfMinutes = (Integer.parseInt(sTimerInput1) * 60) * 1000;
                startTimer(noOfMinutes);
            } else {
                Toast.makeText(this, "Please enter no. of Minutes.", Toast.LENGTH_SHORT).show();
            }
        } else {
            stopCountdown();
        }
    }

    /**
     * Cancelling and clearing the field lets timer and onResume treat the countdown as not
     * running.
     */
    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    // countdowntimer is an abstract class, so extend it and fill in methods
    private void startTimer(int noOfMinutes) {
        // Ticks once per second. Each tick saves the milliseconds left in remainingTime, shows
        // them as HH:MM:SS, and switches the label to the failed colour below one minute. Example:
        // 754000 ms is 754 seconds, 12 whole minutes plus 34, so it shows 00:12:34.
        countDownTimer = new CountDownTimer(noOfMinutes, 1000) {

            public void onTick(long millisUntilFinished) {
                // The value fits an Integer because the countdown starts from an int number of
                // milliseconds.
                remainingTime = Integer.parseInt(String.valueOf(millisUntilFinished));

                // format the textview to show the easily readable format
                String timerText = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                                - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));


                if (millisUntilFinished < 60000) {
                    countdownTimerText.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.failed));
                } else {
                    countdownTimerText.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.black));
                }

                countdownTimerText.setText(timerText);
                countdownTimerText.setTextSize(text_size);
            }

            // When time runs out with the timer shown, a dialog that cannot be cancelled leaves OK
            // as the only way on. OK stores the score with flag "Y" and opens the result screen.
            public void onFinish() {
                if(show_timer.equals("Y")){
                    countdownTimerText.setText("TIME\'S UP!!");

                    AlertDialog.Builder builder = new AlertDialog.Builder(QuestionCustomActivity.this);
                    builder.setMessage("Your time is up!");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                            DatabaseHelper db = new DatabaseHelper(QuestionCustomActivity.this);
                            db.UpdateExamTaken(exam_taken_id, score, remainingTime, "Y");

                            Intent intent = new Intent(getApplication(), ResultCMActivity.class);
                            intent.putExtra("course_id", course_id);
                            intent.putExtra("topic_id", topic_id);
                            intent.putExtra("score", score);
                            intent.putExtra("quest_cnt", Totalquestcnt);
                            intent.putExtra("exam_taken_id", exam_taken_id);
                            startActivity(intent);
                            finish();
                        }
                    });
                    AlertDialog ad = builder.create();
                    ad.show();
                    ad.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.black));

                }
            }
        }.start();
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling stops the ticks while the activity is not in front, and clearing the field is
        // what lets onResume rebuild the countdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    @Override
    protected void onResume(){
        super.onResume();

        // remainingTime stays null until the first tick, so the resume right after onCreate starts
        // nothing; onPostExecute starts the first countdown instead. Later resumes continue from
        // the last tick, so time spent off screen is not counted.
        // A countdown that onPostExecute started while the screen was away keeps running.
        if(remainingTime != null && countDownTimer == null){
            // Same tick and finish handling as startTimer, except the label switches to the failed
            // colour below 50 seconds instead of 60.
            countDownTimer = new CountDownTimer(remainingTime, 1000) {

                public void onTick(long millisUntilFinished) {
                    remainingTime = Integer.parseInt(String.valueOf(millisUntilFinished));

                    // format the textview to show the easily readable format
                    String timerText = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                                    - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                                    - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));


                    if (millisUntilFinished < 50000) {
                        countdownTimerText.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.failed));
                    } else {
                        countdownTimerText.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.black));
                    }

                    countdownTimerText.setText(timerText);
                    countdownTimerText.setTextSize(text_size);
                }

                public void onFinish() {
                    if(show_timer.equals("Y")){
                        countdownTimerText.setText("TIME\'S UP!!");

                        AlertDialog.Builder builder = new AlertDialog.Builder(QuestionCustomActivity.this);
                        builder.setMessage("Your time is up!");
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                                DatabaseHelper db = new DatabaseHelper(QuestionCustomActivity.this);
                                db.UpdateExamTaken(exam_taken_id, score, remainingTime, "Y");

                                Intent intent = new Intent(getApplication(), ResultCMActivity.class);
                                intent.putExtra("course_id", course_id);
                                intent.putExtra("topic_id", topic_id);
                                intent.putExtra("score", score);
                                intent.putExtra("quest_cnt", Totalquestcnt);
                                intent.putExtra("exam_taken_id", exam_taken_id);
                                startActivity(intent);
                                finish();
                            }
                        });
                        AlertDialog ad = builder.create();
                        ad.show();
                        ad.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.black));

                    }
                }
            }.start();
        }
    }

    /**
     * Toggles the bookmarked flag of the question on screen, then reads it back so the star shows
     * what was actually stored. Only "Y" counts as bookmarked, and any other stored value becomes
     * "Y" on the next tap. quest_id is numeric and goes straight into the UPDATE text.
     */
    public void bookmark(){
        DatabaseHelper db = new DatabaseHelper(this);

        String currentBM = db.selectValue(quest_id, "exam_taken_quest_tbl", "bookmarked");

        if(currentBM.equals("Y")){
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'N' WHERE id = " + quest_id);
        } else {
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'Y' WHERE id = " + quest_id);
        }

        String newBM = db.selectValue(quest_id, "exam_taken_quest_tbl", "bookmarked");
        if(newBM.equals("Y")){
            imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
        } else {
            imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
        }
    }

    @Override
    public void onBackPressed() {
        // A fragment back-stack entry is popped first; only with an empty stack does the quit
        // prompt appear.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(QuestionCustomActivity.this);
            builder.setMessage("Are you sure you want to quit?");
            // Yes finishes this screen, stores the score with flag "N" where the finish paths pass
            // "Y", and opens the result screen. With the timer shown it stores remainingTime;
            // otherwise it stores the clock value narrowed to int.
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                    DatabaseHelper db = new DatabaseHelper(QuestionCustomActivity.this);
                    if(show_timer.equals("Y")){
                        db.UpdateExamTaken(exam_taken_id, score, remainingTime, "N");
                    } else {
                        long millis = System.currentTimeMillis();
                        int secs = (int) millis;
                        db.UpdateExamTaken(exam_taken_id, score, secs, "N");
                    }

                    Intent intent = new Intent(getApplication(), ResultCMActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("score", score);
                    intent.putExtra("quest_cnt", Totalquestcnt);
                    intent.putExtra("exam_taken_id", exam_taken_id);
                    startActivity(intent);
                }
            });
            // No only closes the dialog, leaving the exam and its countdown running.
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog ad = builder.create();
            ad.show();
            ad.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
            ad.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.black));

        }
    }


}
