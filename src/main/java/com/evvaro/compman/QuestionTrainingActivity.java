/*
 * Runs a review-mode quiz over one topic. A background task creates a new exam record and its
 * questions. The screen then alternates between an answerable view of each question and a revealed
 * view that marks the right option and scores the choice. The Next and Prev buttons and swipes all
 * go through TMShowQuestion and TMShowQuestionCorrect, which load the question at position
 * answerCnt from the database and rewire the Next button for the following step. The shared fields
 * answerCnt, status, quest_id, correct_answer, selected_answer and score must stay in step;
 * answers and bookmarks are written straight to the question table.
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
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class QuestionTrainingActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {

    RadioButton option1, option2, option3, option4;
    Context context;
    Button btnPrev, btnNext;
    /**
     * answerCnt stays null until onPostExecute sets it. In the question view it holds the position
     * of the question on screen; in the revealed view it holds one past it. quest_id and score
     * start at 0 and change as questions are shown and scored.
     */
    Integer exam_taken_id, answerCnt, Totalquestcnt, topic_id, course_id, quest_id = 0, textSize, score = 0;
    ImageButton imb;
    TextView tv_count, tv_lmQuestion, tv_correct_details;
    private SimpleGestureFilter detector;
    ProgressDialog progresRing;
    /**
     * status is "C" while the question view is up and "Q" while the revealed view is up, so it
     * names the view onSwipe should show next. selected_answer is the letter cntSelectedRb last
     * found checked, and correct_answer belongs to the question loaded most recently.
     */
    String correct_answer, selected_answer, status, prev_answer, topicDesc;
    String temp_option1, temp_option2, temp_option3, temp_option4, deviceId, erp_pass;
    DatabaseHelper db;
    private android.support.v7.widget.Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_question_training);
        mToolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.nav_bookmark);
        setSupportActionBar(mToolbar);

        tv_lmQuestion = (TextView) findViewById(R.id.tv_trainingQuestion);
        tv_correct_details = (TextView) findViewById(R.id.correct_details);

        tv_correct_details.setVisibility(View.INVISIBLE);

        // The device's Android ID keys the user row. The erp_pass read from that row decides
        // whether the answer details carry the privacy-policy notice.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        db = new DatabaseHelper(this);
        erp_pass = db.selectUserString("COL_ERP_PASS", deviceId);

        option1 = (RadioButton) findViewById(R.id.rb_TMoption1);
        option2 = (RadioButton) findViewById(R.id.rb_TMoption2);
        option3 = (RadioButton) findViewById(R.id.rb_TMoption3);
        option4 = (RadioButton) findViewById(R.id.rb_TMoption4);

        btnPrev = (Button) findViewById(R.id.btn_prev);
        btnNext = (Button) findViewById(R.id.btn_next);

        // Hidden at first because the first question has nothing before it. TMShowQuestion and
        // TMShowQuestionCorrect change its visibility later.
        btnPrev.setVisibility(View.INVISIBLE);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // cntSelectedRb also stores the checked letter in selected_answer, so this check
                // refreshes that field before any view change.
                if(cntSelectedRb() <= 0){
                    Toast.makeText(QuestionTrainingActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                }
                else{
                    // answerCnt is set only in onPostExecute, so null here means the questions are
                    // not loaded yet.
                    if(answerCnt != null){
                        try {
                            TMShowQuestion(exam_taken_id, answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        Toast.makeText(QuestionTrainingActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        //OnclickListener for sliding the question to previous direction
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Steps back one position without scoring. From the question view of question 3 it
                // shows question 2 as a question. From the revealed view of question 2 (answerCnt
                // 3) it shows question 2 again as a question.
                answerCnt = answerCnt - 1;
                try {
                    // The label is reset because the revealed view of the last question may have
                    // changed it to View Result. TMShowQuestion then installs its own Next
                    // listener, which replaces the one set just below.
                    btnNext.setText("Next");
                    btnNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if(exam_taken_id != null){
                                try {
                                    TMShowQuestion(exam_taken_id, answerCnt);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            else{
                                Toast.makeText(QuestionTrainingActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    TMShowQuestion(exam_taken_id, answerCnt);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });

        Bundle bundle = getIntent().getExtras();

        // Bundle.getInt returns 0 for a missing key, so an absent topic or course reads as 0.
        topic_id = bundle.getInt("topic_id");
        course_id = bundle.getInt("course_id");

        // The task fills exam_taken_id, textSize and topicDesc on a background thread.
        // TMShowQuestion reads them only from onPostExecute, after that work has finished.
        new ProcessData(context).execute();
        // The dialog is cancellable, so the screen can be touched before onPostExecute runs. The
        // first Next handler therefore waits until answerCnt is set.
        progresRing = ProgressDialog.show(QuestionTrainingActivity.this, "Generating Questions", "Loading...", true);
        progresRing.setCancelable(true);

        // The activity itself is passed as the gesture listener; the anonymous subclass's own
        // onDoubleTap and onSwipe bodies are left empty.
        detector = new SimpleGestureFilter(QuestionTrainingActivity.this, this){
            @Override
            public void onDoubleTap() {

            }

            @Override
            public void onSwipe(int direction) {

            }
        };

        imb = (ImageButton) mToolbar.findViewById(R.id.toolbar_bm);

        // The bookmark applies to whichever question quest_id currently names, which is the one
        // last loaded into the screen.
        imb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmark();
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Every touch goes to the gesture detector first, so a swipe over any child view is seen.
        // Normal dispatch follows, so the buttons and options still get their clicks.
        detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }


    @Override
    public void onSwipe(int direction)
    {
        switch (direction) {
            // swipe to the previous question
            case 4:
                // answerCnt is 0 only in the question view of the first question, because the
                // revealed view always leaves it at 1 or more.
                if (answerCnt == 0) {
                    Toast.makeText(QuestionTrainingActivity.this, "No previous question to display.", Toast.LENGTH_SHORT).show();

                } else {
                    try {
                        answerCnt = answerCnt - 1;

                        // In the revealed view, stepping back redisplays the same question as a
                        // question (answerCnt 3 becomes 2 and shows question 2). In the question
                        // view it reveals the previous question instead: answerCnt 2 becomes 1,
                        // and TMShowQuestionCorrect(1) reveals question 1 and raises answerCnt
                        // back to 2.
                        if (status.equals("Q")){
                            TMShowQuestion(exam_taken_id, answerCnt);
                        }else{
                            // The choice not yet submitted on the question view is dropped, not
                            // saved and scored.
                            ((RadioGroup) findViewById(R.id.rbgroup_training)).clearCheck();
                            // With nothing checked, the UpdateScore call inside leaves the score
                            // and the saved answers unchanged. The previous question's stored
                            // choice is then checked for display.
                            TMShowQuestionCorrect(exam_taken_id, answerCnt);
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // swipe to the next question
            case 3:
                // The revealed view restores the saved answer as checked, so this check normally
                // passes there and mainly guards the question view.
                if(cntSelectedRb() <= 0){
                    Toast.makeText(QuestionTrainingActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                }
                else{
                    // In the revealed view of the last question, answerCnt equals Totalquestcnt
                    // (for example 10 of 10). The swipe stops there, and only the View Result
                    // button finishes the review.
                    if (answerCnt >= Totalquestcnt) {
                        Toast.makeText(QuestionTrainingActivity.this, "Click View Result button to exit.", Toast.LENGTH_LONG).show();

                    } else {
                        try {

                            // Uses the same order as the Next button: a question view is followed
                            // by its reveal, and a reveal by the next question.
                            if (status.equals("Q")){
                                TMShowQuestion(exam_taken_id, answerCnt);
                            }else{
                                TMShowQuestionCorrect(exam_taken_id, answerCnt);
                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onDoubleTap() {

    }


    //Question view manager for questions without answer key declared.
    public void TMShowQuestion (Integer exam_taken_id, Integer answerCount) throws UnsupportedEncodingException {

        // Marks that the revealed view comes next. Later tests read the field answerCnt rather
        // than the argument, and every caller passes that field, so both hold the same value.
        status = "C";

        RadioGroup rg;
        rg = (RadioGroup) findViewById(R.id.rbgroup_training);
        // Clearing first means a question with no saved letter shows no choice, instead of keeping
        // the checked option of the question shown before.
        rg.clearCheck();

        // Re-enabled because the revealed view disables the options.
        option1.setEnabled(true);
        option2.setEnabled(true);
        option3.setEnabled(true);
        option4.setEnabled(true);

        tv_correct_details.setVisibility(View.INVISIBLE);

        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        // An empty result skips the loop, leaving the previous question's texts on screen while
        // the counter and buttons still update.
        List<ExamTakenQuestions> questions = db.getSpecificQuestion(exam_taken_id, answerCount);

        tv_count = (TextView) findViewById(R.id.tv_democnt);
        // The addition runs before the string concatenation. For example, answerCount 2 with 10
        // questions shows "3 / 10".
        tv_count.setText(answerCount + 1 + " / " + Totalquestcnt);

        for(ExamTakenQuestions q: questions){

            String selANS = q.getExamTakenQuestionsSelectedAnswer();

            // Restores a choice saved by an earlier reveal. Any value other than A to D leaves
            // every option unchecked.
            if (selANS.equals("A")) {
                option1.setChecked(true);
            } else if (selANS.equals("B")){
                option2.setChecked(true);
            }
            else if (selANS.equals("C")){
                option3.setChecked(true);
            }
            else if (selANS.equals("D")){
                option4.setChecked(true);
            }

            String question = q.getExamTakenQuestionsQuestText();
            // URLDecoder turns %XX sequences into UTF-8 characters and '+' into spaces, so the
            // stored text is kept in that encoded form.
            question = java.net.URLDecoder.decode(question, "UTF-8");

            tv_lmQuestion.setText(question);
            tv_lmQuestion.setText(question);
            tv_lmQuestion.setTextSize(textSize);
            tv_lmQuestion.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.black));

            // quest_id is the row that UpdateScore and bookmark later write to, so it must belong
            // to the question on screen.
            quest_id = q.getExamTakenQuestionsId();

            // this if-else statement in the bookmark is for setting the icon of the bookmark
            if (q.getExamTakenQuestionsBookmarked().equals("Y")){
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            }
            else{
                imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
            }

            String options1 = q.getExamTakenQuestionsOption1();
            options1 = java.net.URLDecoder.decode(options1, "UTF-8");
            String options2 = q.getExamTakenQuestionsOption2();
            options2 = java.net.URLDecoder.decode(options2, "UTF-8");
            String options3 = q.getExamTakenQuestionsOption3();
            options3 = java.net.URLDecoder.decode(options3,"UTF-8");
            String options4 = q.getExamTakenQuestionsOption4();
            options4 = java.net.URLDecoder.decode(options4, "UTF-8");
            // Loaded now so that the UpdateScore call at the start of the next reveal compares the
            // choice against this question's key.
            correct_answer = q.getExamTakenQuestionsCorrectAnswer();

            // An empty erp_pass adds the privacy-policy notice to the details. The details stay
            // invisible in this view.
            if(erp_pass.equals("")){
                tv_correct_details.setText("Correct Answer : "+correct_answer+"\n\nCompetence : "+topicDesc+"\n\n ** Agree to Data Privacy Policy to unlock the full feature **");
            }
            else{
                tv_correct_details.setText("Correct Answer : "+correct_answer+"\n\nCompetence : "+topicDesc);
            }
            tv_correct_details.setTextSize(textSize);
            tv_correct_details.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.black));

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Disabled options are tinted dark grey and enabled ones black. setButtonTintList
                // exists only from API 21, hence the version check.
                ColorStateList colorStateListBlack = new ColorStateList(
                        new int[][]{
                                new int[]{-android.R.attr.state_enabled},
                                new int[]{android.R.attr.state_enabled}
                        },
                        new int[]{Color.DKGRAY, Color.BLACK});
                option1.setButtonTintList(colorStateListBlack);
                option1.invalidate();
                option2.setButtonTintList(colorStateListBlack);
                option2.invalidate();
                option3.setButtonTintList(colorStateListBlack);
                option3.invalidate();
                option4.setButtonTintList(colorStateListBlack);
                option4.invalidate();
            }

            option1.setText("A. " + options1);
            option2.setText("B. " + options2);
            option3.setText("C. " + options3);
            option4.setText("D. " + options4);

            option1.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.black));
            option2.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.black));
            option3.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.black));
            option4.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.black));

            option1.setTextSize(textSize);
            option2.setTextSize(textSize);
            option3.setTextSize(textSize);
            option4.setTextSize(textSize);

        }

        // Prev is shown from the second question on and hidden on the first.
        if(answerCnt > 0){
            btnPrev.setVisibility(View.VISIBLE);
        }
        if(answerCnt == 0){
            btnPrev.setVisibility(View.INVISIBLE);
        }

        //Shows the View Result button once the last question is reached.
        if(answerCnt >= Totalquestcnt){
            // In the question view answerCnt reaches Totalquestcnt only when no question remains
            // at that position, for example 0 questions with answerCnt 0.
            btnNext.setText("View Result");
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    long dateTime = System.currentTimeMillis();

                    db.UpdateExamTaken(exam_taken_id, Totalquestcnt, (int) dateTime, "Y");
                    Intent intent = new Intent(getApplication(), ResultTMActivity.class);

                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("score", score);
                    intent.putExtra("quest_cnt", Totalquestcnt);

                    startActivity(intent);

                }
            });
        }else{
            // The next step reveals this same question, which scores and saves the choice.
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(cntSelectedRb() <= 0){
                        Toast.makeText(QuestionTrainingActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                    }
                    else{
                        // exam_taken_id is set in doInBackground, so null means the exam record
                        // has not been created yet.
                        if(exam_taken_id != null){
                            try {
                                TMShowQuestionCorrect(exam_taken_id, answerCnt);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        else{
                            Toast.makeText(QuestionTrainingActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                        }
                    }

                }
            });
        }

    }

    //Question view manager for correct answer question key displaying mode.
    public void TMShowQuestionCorrect (final Integer exam_taken_id, final Integer answerCount) throws UnsupportedEncodingException {

        // Marks that the question view comes next.
        status = "Q";

        // This must run before the loop below reloads quest_id and correct_answer, because it
        // scores and saves the option checked for the question already on screen. A question
        // revealed again is scored once.
        UpdateScore();

        // Disabled so the choice that was just scored cannot be changed in the revealed view.
        option1.setEnabled(false);
        option2.setEnabled(false);
        option3.setEnabled(false);
        option4.setEnabled(false);

        tv_correct_details.setVisibility(View.VISIBLE);

        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        List<ExamTakenQuestions> questions = db.getSpecificQuestion(exam_taken_id, answerCount);

        tv_count = (TextView) findViewById(R.id.tv_democnt);
        tv_count.setText(answerCount + 1 + " / " + Totalquestcnt);

        for(ExamTakenQuestions q: questions){

            String selANS = q.getExamTakenQuestionsSelectedAnswer();

            // UpdateScore has just saved the checked letter for this row, so the scored choice is
            // checked again here.
            if (selANS.equals("A")) {
                option1.setChecked(true);
            } else if (selANS.equals("B")){
                option2.setChecked(true);
            }
            else if (selANS.equals("C")){
                option3.setChecked(true);
            }
            else if (selANS.equals("D")){
                option4.setChecked(true);
            }

            String question = q.getExamTakenQuestionsQuestText();
            question = java.net.URLDecoder.decode(question, "UTF-8");

            tv_lmQuestion.setText(question);
            tv_lmQuestion.setText(question);
            tv_lmQuestion.setTextSize(textSize);

            quest_id = q.getExamTakenQuestionsId();

            // this if-else statement in the bookmark is for setting the icon of the bookmark
            if (q.getExamTakenQuestionsBookmarked().equals("Y")){
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            }
            else{
                imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
            }

            // Holds the raw, still-encoded option texts of the question just revealed.
            temp_option1 = q.getExamTakenQuestionsOption1();
            temp_option2 = q.getExamTakenQuestionsOption2();
            temp_option3 = q.getExamTakenQuestionsOption3();
            temp_option4 = q.getExamTakenQuestionsOption4();
            correct_answer = q.getExamTakenQuestionsCorrectAnswer();

            // selected_answer comes from the last cntSelectedRb call, made by the Next handler or
            // by UpdateScore just above.
            if(erp_pass.equals("")){
                tv_correct_details.setText("Selected Answer : "+selected_answer+"\nCorrect Answer : "+correct_answer+"\n\nCompetence : "+topicDesc+"\n\n ** Agree to Data Privacy Policy to unlock the full feature **");
            }
            else{
                tv_correct_details.setText("Selected Answer : "+selected_answer+"\nCorrect Answer : "+correct_answer+"\n\nCompetence : "+topicDesc);
            }
            tv_correct_details.setTextSize(textSize);

            option1.setText("A. "+java.net.URLDecoder.decode(q.getExamTakenQuestionsOption1(), "UTF-8"));
            option2.setText("B. "+java.net.URLDecoder.decode(q.getExamTakenQuestionsOption2(), "UTF-8"));
            option3.setText("C. "+java.net.URLDecoder.decode(q.getExamTakenQuestionsOption3(), "UTF-8"));
            option4.setText("D. "+java.net.URLDecoder.decode(q.getExamTakenQuestionsOption4(), "UTF-8"));

            // The correct option gets the passed colour and the rest get the failed colour. A key
            // other than A to D leaves the colours from the previous view.
            if (correct_answer.equals("A")){

                option1.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.passed));
                option2.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.failed));
                option3.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.failed));
                option4.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.failed));
            }
            else if (correct_answer.equals("B")){
                option1.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.failed));
                option2.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.passed));
                option3.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.failed));
                option4.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.failed));
            }
            else if (correct_answer.equals("C")){
                option1.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.failed));
                option2.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.failed));
                option3.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.passed));
                option4.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.failed));
            }
            else if (correct_answer.equals("D")){
                option1.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.failed));
                option2.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.failed));
                option3.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.failed));
                option4.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.passed));
            }

            option1.setTextSize(textSize);
            option2.setTextSize(textSize);
            option3.setTextSize(textSize);
            option4.setTextSize(textSize);



        }

        // Advancing here, and not in TMShowQuestion, makes answerCnt point at the next question.
        // Revealing question 4 sets it to 5, so Next then shows question 5.
        answerCnt = answerCnt + 1;

        // Together these two tests show Prev only when answerCnt is 2 or more. Revealing question
        // 0 hides it, and revealing question 1 shows it.
        if(answerCnt >= 1){
            btnPrev.setVisibility(View.VISIBLE);
        }
        if(answerCnt <= 1){
            btnPrev.setVisibility(View.INVISIBLE);
        }

        //Shows the View Result button once the last question has been answered.
        if(answerCnt >= Totalquestcnt){
            // For example, with 10 questions, revealing question 9 makes answerCnt 10 and turns
            // Next into View Result.
            btnNext.setText("View Result");
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    long dateTime = System.currentTimeMillis();

                    // The "Y" flag records a finished review. finish() below closes this screen,
                    // so going back from the result does not return here.
                    db.UpdateExamTaken(exam_taken_id, score, (int) dateTime, "Y");
                    Intent intent = new Intent(getApplication(), ResultTMActivity.class);

                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("score", score);
                    intent.putExtra("quest_cnt", Totalquestcnt);
                    intent.putExtra("exam_taken_id", exam_taken_id);

                    startActivity(intent);
                    finish();

                }
            });
        }else{
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(cntSelectedRb() <= 0){
                        Toast.makeText(QuestionTrainingActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                    }
                    else{
                        if(exam_taken_id != null){
                            try {
                                // answerCnt already points one past the revealed question, so this
                                // loads the next question in the question view.
                                TMShowQuestion(exam_taken_id, answerCnt);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        else{
                            Toast.makeText(QuestionTrainingActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                        }
                    }

                }
            });
        }

    }

    /**
     * Counts the checked options. As a side effect it stores the letter of the last checked one in
     * selected_answer. When nothing is checked the count is 0 and selected_answer keeps its old
     * value.
     */
    private Integer cntSelectedRb (){

        Integer x = 0;

        if (option1.isChecked()){
            x = x + 1;
            selected_answer = "A";
        }
        if (option2.isChecked()){
            x = x + 1;
            selected_answer = "B";
        }
        if (option3.isChecked()){
            x = x + 1;
            selected_answer = "C";
        }
        if (option4.isChecked()){
            x = x + 1;
            selected_answer = "D";
        }

        return x;
    }

    private void UpdateScore () {

        DatabaseHelper db = new DatabaseHelper(this);
        // A question answered before gives back its point before its answer is scored again.
        if (cntSelectedRb() > 0 && correct_answer != null
                && correct_answer.equals(db.selectValue(quest_id, "exam_taken_quest_tbl", "selected_answer"))) {
            // Example with key B: on the first reveal with B checked and no B saved, the score
            // rises by 1. Revealing again with B still checked subtracts 1 and then adds 1, so it
            // stays at 1. Revealing with C after B was saved subtracts 1 and adds nothing.
            score = score - 1;
        }
        String COL_selected_ans = "selected_answer";
        String tbl_name = "exam_taken_quest_tbl";

        // Each checked letter is saved to quest_id's row before scoring. Writing
        // "A".equals(correct_answer) treats a null key as a wrong answer instead of failing.
        if (option1.isChecked()){
            prev_answer = "A";
            db.UpdateStringValue(quest_id, tbl_name, COL_selected_ans, "A");
            if("A".equals(correct_answer)){
                score = score + 1;
            }
        }
        if (option2.isChecked()){
            prev_answer = "B";
            db.UpdateStringValue(quest_id, tbl_name, COL_selected_ans, "B");
            if("B".equals(correct_answer)){
                score = score + 1;
            }

        }
        if (option3.isChecked()){
            prev_answer = "C";
            db.UpdateStringValue(quest_id, tbl_name, COL_selected_ans, "C");
            if("C".equals(correct_answer)){
                score = score + 1;
            }
        }
        if (option4.isChecked()){
            prev_answer = "D";
            db.UpdateStringValue(quest_id, tbl_name, COL_selected_ans, "D");
            if("D".equals(correct_answer)){
                score = score + 1;
            }
        }
    }

    /**
     * Toggles the bookmarked column of quest_id's row: "Y" becomes "N" and any other value becomes
     * "Y". The icon then follows the re-read stored value rather than the value it was expected to
     * become.
     */
    public void bookmark (){
        DatabaseHelper db = new DatabaseHelper(this);

        String tbl_name = "exam_taken_quest_tbl";
        String columnname = "bookmarked";
        String bookmarkCheck = db.selectValue(quest_id, tbl_name, columnname);

        if (bookmarkCheck.equals("Y")){
            db.execQuery("UPDATE "+tbl_name+" SET "+columnname+" = 'N' WHERE id = "+quest_id);
        }
        else{
            db.execQuery("UPDATE "+tbl_name+" SET "+columnname+" = 'Y' WHERE id = "+quest_id);
        }

        String bookmarkUpdate = db.selectValue(quest_id, tbl_name, columnname);

        if (bookmarkUpdate.equals("Y")){
            imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
        }
        else{
            imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
        }
    }

    //AsyncTask class to handle background processing.
    public class ProcessData extends AsyncTask<Void, Void, Void>
    {

        /**
         * The task uses its own DatabaseHelper; onPostExecute also uses it to count the questions
         * and store that count.
         */
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        public Context context;

        public ProcessData (Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            //Preparing auto-generated ids for creating tuple
            exam_taken_id = db.selectMax("exam_taken_tbl", "id","")+1;
            Integer passing_mark = db.selectValueInt(topic_id, "topic_tbl", "passing_mark");
            // The text size for both views comes from row 1 of setting_tbl.
            textSize = db.selectValueInt(1, "setting_tbl", "text_size");

            // topicDesc is shown as the competence line in the answer details.
            topicDesc = db.selectValue(topic_id, "topic_tbl", "topic_desc");
            long dateTime = System.currentTimeMillis();

            //Executes SQL insertion of created id's and other variables
            db.addExamTaken(exam_taken_id, topic_id, 0, passing_mark, 0, "N", (int) dateTime, 0, "Review Mode");

            // Errors during question creation are printed and swallowed, so onPostExecute still
            // runs and counts whatever rows were made.
            try {
                String user_type = db.selectUserString("COL_TYPE", deviceId);

                db.AutoCreateCustomQuestions(topic_id, exam_taken_id, "N", Totalquestcnt, "Y", "Y", user_type, erp_pass);

            }catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void mDeleteSuccess) {

            //Re-calculates the count of question after the background process
            progresRing.dismiss();
            // Setting answerCnt is what ends the wait the first Next handler reports.
            answerCnt = 0;

            // The count comes from the rows actually created and is written back to quest_cnt. The
            // counter, the last-question tests and the result screen all read this value.
            Totalquestcnt = db.CountExamTakenQuestion(exam_taken_id);
            db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "quest_cnt", Totalquestcnt);

            try {
                // Shows the first question in the question view, which also installs the Next
                // listener for the first reveal.
                TMShowQuestion(exam_taken_id, answerCnt);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Any fragment on the back stack is popped first. Only an empty stack asks whether to
        // quit.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to quit?");
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {


                    DatabaseHelper db =new DatabaseHelper(QuestionTrainingActivity.this);

                    long dateTime = System.currentTimeMillis();
                    // The "N" flag records that the review was left before the end, along with the
                    // score so far.
                    db.UpdateExamTaken(exam_taken_id, score, (int) dateTime, "N" );

                    // finish() only marks this screen for closing, so it can still start the
                    // result screen just below.
                    finish();

                    Intent intent = new Intent(getApplication(), ResultTMActivity.class);

                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("score", score);
                    intent.putExtra("quest_cnt", Totalquestcnt);
                    intent.putExtra("exam_taken_id", exam_taken_id);

                    startActivity(intent);
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                }
            });

            AlertDialog alert11 = builder.create();
            alert11.show();
            // AlertDialog.getButton returns the buttons only once the dialog is shown, so the
            // colours are set after show().
            alert11.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.black));
            alert11.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.black));
        }
    }
}
