/*
 * Runs a training session over the questions stored for one exam_taken_tbl record, switching for
 * each question between a question view, where the user picks one of four options, and a
 * correction view that saves the choice, adjusts the score and colours the right option.
 * session_answerCnt is the shared question index: onCreate points it at the first unanswered
 * question, the correction view moves it on by one, and the Prev button and swipe direction 4 move
 * it back. The status field records which view a forward step shows next, so Next, swipes and Prev
 * all route through TMShowQuestion and TMShowQuestionCorrect. The running score lives in
 * session_score and is written back with a finished or unfinished flag when the user views results
 * or quits.
 */
package com.evvaro.compman;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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

public class ViewSessionTrainingActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener{

    Button session_btnNext, session_btnPrev;
    TextView tv_VStrainingQuestion, VSTcorrect_details, tv_VSTcnt;
    RadioButton rb_VSTMoption1, rb_VSTMoption2;
    RadioButton rb_VSTMoption3, rb_VSTMoption4;
    /**
     * status names the view the next forward step shows: TMShowQuestion sets "C" so the correction
     * comes next, and TMShowQuestionCorrect sets "Q" so a question comes next. selected_answer is
     * the letter cntSelectedRb last found checked, and correct_answer belongs to the question on
     * screen.
     */
    String status, selected_answer, correct_answer;
    int noOfMinutes;
    /**
     * session_answerCnt is the zero-based position of the question in the session and starts at 0.
     * quest_id is the row id of the question on screen, which UpdateScore and bookmark write to.
     * session_score starts from the stored score, so a resumed session keeps its earlier points.
     */
    Integer quest_id, session_answerCnt = 0, exam_taken_tbl_id, session_score = 0, topic_id, Totalquestcnt, course_id;
    String temp_option1, temp_option2, temp_option3, temp_option4, topicDesc, exam_mode;
    /**
     * Text size in the sp units that setTextSize takes by default, applied to the question, the
     * options and the details text.
     */
    Integer textSize;
    private SimpleGestureFilter detector;
    ImageButton imb;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_session_training);

        mToolbar=(Toolbar)findViewById(R.id.nav_bookmark);
        setSupportActionBar(mToolbar);

        tv_VStrainingQuestion = findViewById(R.id.tv_VStrainingQuestion);
        rb_VSTMoption1 = findViewById(R.id.rb_VSTMoption1);
        rb_VSTMoption2 = findViewById(R.id.rb_VSTMoption2);
        rb_VSTMoption3 = findViewById(R.id.rb_VSTMoption3);
        rb_VSTMoption4 = findViewById(R.id.rb_VSTMoption4);
        session_btnNext = findViewById(R.id.VSTbtn_next);
        session_btnPrev = findViewById(R.id.VSTbtn_prev);
        VSTcorrect_details = findViewById(R.id.VSTcorrect_details);
        tv_VSTcnt = findViewById(R.id.tv_VSTcnt);

        // The activity is passed both as context and as listener; touches reach this filter
        // through dispatchTouchEvent.
        detector = new SimpleGestureFilter(this,this) {
            @Override
            public void onDoubleTap() {

            }

            @Override
            public void onSwipe(int direction) {

            }
        };

        // The bookmark button sits inside the toolbar, so it is looked up there; its star is
        // redrawn by each show method and by bookmark.
        imb = (ImageButton) mToolbar.findViewById(R.id.toolbar_bm);
        imb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookmark();
            }
        });

        Bundle extras = getIntent().getExtras();
        // getInt yields 0 when the key is absent. Every other lookup in onCreate keys off this id,
        // through topic_id to course_id.
        exam_taken_tbl_id = extras.getInt("exam_taken_tbl_id");

        final DatabaseHelper db = new DatabaseHelper(this);
        // Score, topic and question count come from the same exam_taken_tbl row, and course_id and
        // topicDesc come from the topic_tbl row that topic_id points at, so topic_id has to be
        // read before those two lookups.
        session_score = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "score");
        // Text size is a single setting stored in row 1 of setting_tbl.
        textSize = db.selectValueInt(1, "setting_tbl", "text_size");
        topic_id = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "topic_id");
        course_id = db.selectValueInt(topic_id, "topic_tbl", "course_id");
        topicDesc = db.selectValue(topic_id, "topic_tbl","topic_desc");
        Totalquestcnt =db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "quest_cnt");

        // Resume at the first question that has not been answered yet
        List<ExamTakenQuestions> questions = db.getExamTakenQuestions(exam_taken_tbl_id);
        // Example: stored answers "A", "", "B" stop the loop at cnt 1, so the session opens on the
        // second question. If every question already has an answer, the loop never breaks and
        // session_answerCnt keeps its initial 0.
        Integer cnt = 0;
        for (ExamTakenQuestions qNum : questions) {
            if(qNum.getExamTakenQuestionsSelectedAnswer().equals(""))
            {
                session_answerCnt = cnt;
                break;
            }
            cnt++;
        }

        try {
            // Opens in the question view, which also binds the Next button for this index.
            TMShowQuestion(exam_taken_tbl_id,session_answerCnt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        session_btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Steps back one index and reopens the question view there. The visibility rules
                // in both show methods keep this button hidden at the start of the session.
                session_answerCnt = session_answerCnt - 1;
                try {
                    TMShowQuestion(exam_taken_tbl_id,session_answerCnt);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

        });


        // Tint the radio buttons on Lollipop and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Disabled options, meaning ones already answered or under correction, get a dark gray
            // button and enabled ones get black.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{

                            new int[]{-android.R.attr.state_enabled}, //disabled
                            new int[]{android.R.attr.state_enabled} //enabled
                    },
                    new int[] {

                            Color.DKGRAY//disabled
                            ,Color.BLACK //enabled

                    }
            );

            rb_VSTMoption1.setButtonTintList(colorStateList);//set the color tint list
            rb_VSTMoption1.invalidate();

            rb_VSTMoption2.setButtonTintList(colorStateList);//set the color tint list
            rb_VSTMoption2.invalidate();

            rb_VSTMoption3.setButtonTintList(colorStateList);//set the color tint list
            rb_VSTMoption3.invalidate();

            rb_VSTMoption4.setButtonTintList(colorStateList);//set the color tint list
            rb_VSTMoption4.invalidate();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me){
        // Call onTouchEvent of SimpleGestureFilter class
        this.detector.onTouchEvent(me);
        // Every touch goes to the gesture filter before normal dispatch, so a swipe is seen even
        // when it starts on a child view such as a radio button. The filter's result is ignored
        // and the event is still delivered as usual.
        return super.dispatchTouchEvent(me);
    }

    @Override
    public void onSwipe(int direction) {

        // Only directions 3 and 4 are acted on; any other value falls through the switch and does
        // nothing.
        switch(direction){

            case 3 :

                // A forward step needs a checked option. On the correction view this check still
                // passes, because its options stay checked while disabled.
                if(cntSelectedRb()<=0)
                {
                    Toast.makeText(this,"Please select an answer.", Toast.LENGTH_LONG).show();
                }
                else {
                    // Once the index has reached the question count, forward swipes only point the
                    // user to the View Result button.
                    if (session_answerCnt >= Totalquestcnt) {
                        Toast.makeText(this, "Click View Result button to exit.", Toast.LENGTH_LONG).show();
                    } else {

                        try {
                            // "Q" means the correction view is on screen and the next question
                            // follows. Any other value means the current question is submitted and
                            // corrected at the same index, as the Next button does.
                            if (status.equals("Q")) {
                                TMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                            } else {
                                TMShowQuestionCorrect(exam_taken_tbl_id, session_answerCnt);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }
                }

                break;

            case 4 :

                // At index 0 there is no earlier question, so only a toast shows.
                if(session_answerCnt == 0)
                {
                    Toast.makeText(this, "No previous question to display.", Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        // From the correction view the index has already moved past the corrected
                        // question, so one step back reopens that same question as a question
                        // view. From the question view, this decrement plus the correction view's
                        // own increment lands back on the current index. Example: on index 4, a
                        // swipe corrects index 3 and leaves the index at 4.
                        session_answerCnt = session_answerCnt - 1;
                        if (status.equals("Q")) {
                            TMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                        } else {
                            // The choice not yet submitted on the question view is dropped, not
                            // saved and scored.
                            ((RadioGroup) findViewById(R.id.rbgroup_VStraining)).clearCheck();
                            TMShowQuestionCorrect(exam_taken_tbl_id, session_answerCnt);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                break;

        }
    }

    /**
     * Double taps are part of the listener interface and do nothing on this screen.
     */
    @Override
    public void onDoubleTap() {

    }


    /**
     * Question view for pos_question: it resets the options, loads the stored question and, if the
     * question already has a stored answer, shows that answer with the options locked. It then
     * rebinds Next for this index. The checked UnsupportedEncodingException comes from
     * URLDecoder.decode with a named charset.
     */
    public void TMShowQuestion(Integer exam_taken_id, Integer pos_question) throws UnsupportedEncodingException {
        // Marks that the next forward step is the correction of this question.
        status = "C";
        final RadioGroup rb_VStraining = findViewById(R.id.rbgroup_VStraining);
        // Clearing first matters because the stored answer below only checks an option when one
        // exists, so an unanswered question must open with nothing selected.
        rb_VStraining.clearCheck();
        rb_VSTMoption1.setEnabled(true);
        rb_VSTMoption2.setEnabled(true);
        rb_VSTMoption3.setEnabled(true);
        rb_VSTMoption4.setEnabled(true);
        VSTcorrect_details.setVisibility(View.INVISIBLE);

        final DatabaseHelper db = new DatabaseHelper(getApplicationContext());

        List<ExamTakenQuestions> questions = db.getSpecificQuestion(exam_taken_id, pos_question);

        // The position is zero-based, so index 0 of 10 shows "1 / 10".
        tv_VSTcnt.setText(pos_question + 1 +" / " + Totalquestcnt);

        // Every row returned for this position is applied in turn, so with several rows the last
        // one decides what is shown. With no rows the widgets keep the previous question's
        // content.
        for (ExamTakenQuestions qNum : questions) {
            //Set Question
            String s_quest = URLDecoder.decode(qNum.getExamTakenQuestionsQuestText(), "UTF-8");
            // Question and option texts are stored URL-encoded; decoding turns "+" into a space
            // and %-escapes into UTF-8 characters.
            tv_VStrainingQuestion.setText(s_quest);
            tv_VStrainingQuestion.setText(s_quest);

            tv_VStrainingQuestion.setTextSize(textSize);
            tv_VStrainingQuestion.setTextColor(ContextCompat.getColor(this, R.color.black));

            // quest_id now names this question's row, which bookmark and a later UpdateScore write
            // to.
            quest_id = qNum.getExamTakenQuestionsId();

            // Only "Y" counts as bookmarked; any other stored value shows the empty star.
            if (qNum.getExamTakenQuestionsBookmarked().equals("Y")) {
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            } else {
                imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
            }

            String selected_ans = qNum.getExamTakenQuestionsSelectedAnswer();

            // The stored letter checks the matching option; an empty or unknown value checks none.
            if(selected_ans.equals("A"))
            {
                rb_VSTMoption1.setChecked(true);
            }
            else if(selected_ans.equals("B"))
            {
                rb_VSTMoption2.setChecked(true);
            }
            else if(selected_ans.equals("C"))
            {
                rb_VSTMoption3.setChecked(true);
            }
            else if(selected_ans.equals("D"))
            {
                rb_VSTMoption4.setChecked(true);
            }

            // Any stored answer, even one outside A to D, locks all four options so it cannot be
            // changed from this view.
            if(!selected_ans.isEmpty())
            {
                rb_VSTMoption1.setEnabled(false);
                rb_VSTMoption2.setEnabled(false);
                rb_VSTMoption3.setEnabled(false);
                rb_VSTMoption4.setEnabled(false);
            }

            //Set Answers
            String s_ans1 = URLDecoder.decode(qNum.getExamTakenQuestionsOption1(), "UTF-8");
            String s_ans2 = URLDecoder.decode(qNum.getExamTakenQuestionsOption2(), "UTF-8");
            String s_ans3 = URLDecoder.decode(qNum.getExamTakenQuestionsOption3(), "UTF-8");
            String s_ans4 = URLDecoder.decode(qNum.getExamTakenQuestionsOption4(), "UTF-8");

            // The correct letter is kept in the field so UpdateScore can compare against it. The
            // details text is filled now but stays invisible until the correction view.
            correct_answer = qNum.getExamTakenQuestionsCorrectAnswer();
            VSTcorrect_details.setText("Correct Answer : " + correct_answer + "\n\n" +
                    "Competence : " + topicDesc);
            VSTcorrect_details.setTextSize(textSize);
            VSTcorrect_details.setTextColor(ContextCompat.getColor(this, R.color.black));

            rb_VSTMoption1.setText("A. " + s_ans1);
            rb_VSTMoption2.setText("B. " + s_ans2);
            rb_VSTMoption3.setText("C. " + s_ans3);
            rb_VSTMoption4.setText("D. " + s_ans4);

            rb_VSTMoption1.setTextColor(ContextCompat.getColor(this, R.color.black));
            rb_VSTMoption2.setTextColor(ContextCompat.getColor(this, R.color.black));
            rb_VSTMoption3.setTextColor(ContextCompat.getColor(this, R.color.black));
            rb_VSTMoption4.setTextColor(ContextCompat.getColor(this, R.color.black));

            rb_VSTMoption1.setTextSize(textSize);
            rb_VSTMoption2.setTextSize(textSize);
            rb_VSTMoption3.setTextSize(textSize);
            rb_VSTMoption4.setTextSize(textSize);

        }


        // These checks read the session index rather than pos_question, and every caller passes
        // the same value.
        if (session_answerCnt > 0) {
            session_btnNext.setVisibility(View.VISIBLE);
        }
        if (session_answerCnt == 0) {
            session_btnPrev.setVisibility(View.INVISIBLE);
        }

        // When the index is at or beyond the question count, Next becomes View Result. It saves
        // the session through UpdateExamTaken with the flag "Y", hands course, topic, score and
        // count to ResultTMActivity and closes this screen.
        if (session_answerCnt  >= Totalquestcnt) {
            session_btnNext.setText("View Result");
            session_btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long millis = System.currentTimeMillis();

                    db.UpdateExamTaken(exam_taken_tbl_id, Totalquestcnt, (int) millis, "Y");

                    Intent intent = new Intent(getApplication(), ResultTMActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("score", session_score);
                    intent.putExtra("quest_cnt", Totalquestcnt);
                    finish();
                    startActivity(intent);
                }
            });
        } else {
            // Otherwise Next submits the current choice. Without a checked option it only warns;
            // with one it moves to the correction of the same index.
            session_btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (cntSelectedRb() <= 0) {
                        Toast.makeText(ViewSessionTrainingActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                    } else {
                        if (exam_taken_tbl_id != null) {
                            try {
                                TMShowQuestionCorrect(exam_taken_tbl_id, session_answerCnt);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(ViewSessionTrainingActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                        }
                    }

                }
            });
        }


    }

    /**
     * Correction view. UpdateScore must run first: it saves the answer against quest_id and
     * correct_answer, and those still belong to the question just answered. The loop below
     * overwrites both with the question at pos_question.
     */
    public void TMShowQuestionCorrect(Integer exam_taken_id, Integer pos_question) throws UnsupportedEncodingException {

        // Marks that the next forward step shows a question view.
        status = "Q";
        UpdateScore();

        // Options are locked for the whole correction view, but whatever is checked stays checked,
        // which lets cntSelectedRb see a choice when Next is pressed here.
        rb_VSTMoption1.setEnabled(false);
        rb_VSTMoption2.setEnabled(false);
        rb_VSTMoption3.setEnabled(false);
        rb_VSTMoption4.setEnabled(false);
        VSTcorrect_details.setVisibility(View.VISIBLE);

        final DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        List<ExamTakenQuestions> questions = db.getSpecificQuestion(exam_taken_id, pos_question);

        tv_VSTcnt.setText(pos_question + 1 +" / " + Totalquestcnt);

        for (ExamTakenQuestions qNum : questions) {
            String s_quest = URLDecoder.decode(qNum.getExamTakenQuestionsQuestText(), "UTF-8");
            tv_VStrainingQuestion.setText(s_quest);
            tv_VStrainingQuestion.setText(s_quest);

            tv_VStrainingQuestion.setTextSize(textSize);
            tv_VStrainingQuestion.setTextColor(ContextCompat.getColor(this, R.color.black));

            quest_id = qNum.getExamTakenQuestionsId();

            if (qNum.getExamTakenQuestionsBookmarked().equals("Y")) {
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            } else {
                imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
            }

            String selected_ans = qNum.getExamTakenQuestionsSelectedAnswer();

            // Restores the stored answer. After a submission, UpdateScore has just written it for
            // this same question, so the user's choice stays checked.
            if(selected_ans.equals("A"))
            {
                rb_VSTMoption1.setChecked(true);
            }
            else if(selected_ans.equals("B"))
            {
                rb_VSTMoption2.setChecked(true);
            }
            else if(selected_ans.equals("C"))
            {
                rb_VSTMoption3.setChecked(true);
            }
            else if(selected_ans.equals("D"))
            {
                rb_VSTMoption4.setChecked(true);
            }
            //Set Answers

            temp_option1 = qNum.getExamTakenQuestionsOption1();
            temp_option2 = qNum.getExamTakenQuestionsOption2();
            temp_option3 = qNum.getExamTakenQuestionsOption3();
            temp_option4 = qNum.getExamTakenQuestionsOption4();

            correct_answer = qNum.getExamTakenQuestionsCorrectAnswer();
            // The selected letter comes from the field that cntSelectedRb sets, while the correct
            // letter comes from this question's row.
            VSTcorrect_details.setText("Selected Answer : " + selected_answer + "\n" +
                    "Correct Answer : " + correct_answer + "\n\n" +
                    "Competence : " + topicDesc);
            VSTcorrect_details.setTextSize(textSize);

            String s_ans1 = URLDecoder.decode(qNum.getExamTakenQuestionsOption1(), "UTF-8");
            String s_ans2 = URLDecoder.decode(qNum.getExamTakenQuestionsOption2(), "UTF-8");
            String s_ans3 = URLDecoder.decode(qNum.getExamTakenQuestionsOption3(), "UTF-8");
            String s_ans4 = URLDecoder.decode(qNum.getExamTakenQuestionsOption4(), "UTF-8");

            rb_VSTMoption1.setText("A. " + s_ans1);
            rb_VSTMoption2.setText("B. " + s_ans2);
            rb_VSTMoption3.setText("C. " + s_ans3);
            rb_VSTMoption4.setText("D. " + s_ans4);

            // The correct option is coloured with passed and the other three with failed, whatever
            // the user chose. A correct letter outside A to D leaves the earlier colours in place.
            if(correct_answer.equals("A"))
            {
                rb_VSTMoption1.setTextColor(ContextCompat.getColor(this, R.color.passed));
                rb_VSTMoption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSTMoption3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSTMoption4.setTextColor(ContextCompat.getColor(this, R.color.failed));

            }
            else if(correct_answer.equals("B"))
            {
                rb_VSTMoption1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSTMoption2.setTextColor(ContextCompat.getColor(this, R.color.passed));
                rb_VSTMoption3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSTMoption4.setTextColor(ContextCompat.getColor(this, R.color.failed));

            }
            else if(correct_answer.equals("C"))
            {
                rb_VSTMoption1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSTMoption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSTMoption3.setTextColor(ContextCompat.getColor(this, R.color.passed));
                rb_VSTMoption4.setTextColor(ContextCompat.getColor(this, R.color.failed));

            }
            else if(correct_answer.equals("D"))
            {
                rb_VSTMoption1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSTMoption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSTMoption3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSTMoption4.setTextColor(ContextCompat.getColor(this, R.color.passed));
            }

            rb_VSTMoption1.setTextSize(textSize);
            rb_VSTMoption2.setTextSize(textSize);
            rb_VSTMoption3.setTextSize(textSize);
            rb_VSTMoption4.setTextSize(textSize);

        }

        // This increment is what moves the session on: after correcting index 0 the index is 1, so
        // the next question view opens index 1.
        session_answerCnt = session_answerCnt + 1;

        // Taken together, these two checks show Prev only when the index is 2 or more; right after
        // correcting the first question the index is 1 and Prev stays hidden.
        if (session_answerCnt  >= 1) {
            session_btnPrev.setVisibility(View.VISIBLE);
        }
        if (session_answerCnt  <= 1) {
            session_btnPrev.setVisibility(View.INVISIBLE);
        }

        // Past the last question, Next becomes View Result. It saves session_score with the flag
        // "Y" and also passes exam_taken_id to ResultTMActivity.
        if (session_answerCnt  >= Totalquestcnt) {
            session_btnNext.setText("View Result");
            session_btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long millis = System.currentTimeMillis();

                    db.UpdateExamTaken(exam_taken_tbl_id, session_score, (int) millis, "Y");

                    Intent intent = new Intent(getApplication(), ResultTMActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("score", session_score);
                    intent.putExtra("quest_cnt", Totalquestcnt);
                    intent.putExtra("exam_taken_id", exam_taken_tbl_id);
                    startActivity(intent);
                    finish();
                }
            });
        } else {

            // Otherwise Next opens the question at the advanced index. The selection check passes
            // here because the corrected option is still checked.
            session_btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cntSelectedRb() <= 0) {
                        Toast.makeText(ViewSessionTrainingActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                    } else {
                        if (exam_taken_tbl_id != null) {
                            try {
                                TMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(ViewSessionTrainingActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }

    }

    /**
     * Counts the checked options and, as a side effect, sets selected_answer to the checked
     * letter. If several were checked, the last in A to D order wins; with none checked,
     * selected_answer keeps its previous value. Callers only test whether the count is above zero.
     */
    private Integer cntSelectedRb() {
        Integer nSelected = 0;

        if (rb_VSTMoption1.isChecked()) {
            nSelected++;
            selected_answer = "A";
        }
        if (rb_VSTMoption2.isChecked()){
            nSelected++;
            selected_answer = "B";
        }
        if (rb_VSTMoption3.isChecked()) {
            nSelected++;
            selected_answer = "C";

        }
        if (rb_VSTMoption4.isChecked()) {
            nSelected++;
            selected_answer = "D";
        }
        return nSelected;

    }

    /**
     * Writes the checked letter for quest_id and keeps session_score in step. With nothing checked
     * it writes nothing and leaves the score alone.
     */
    private void UpdateScore()
    {
        DatabaseHelper db = new DatabaseHelper(this);
        // A question answered before gives back its point before its answer is scored again.
        if (cntSelectedRb() > 0 && correct_answer != null
                && correct_answer.equals(db.selectValue(quest_id, "exam_taken_quest_tbl", "selected_answer"))) {
            // Example: the row already holds "B", the correct answer is "B" and the score is 3.
            // This step makes it 2, and the "B" branch below brings it back to 3, so correcting
            // the same question again never counts a point twice. A stored wrong answer takes
            // nothing away.
            session_score = session_score - 1;
        }

        // Each checked option stores its letter and earns a point only when it matches
        // correct_answer; the constant goes first in equals, so a null correct_answer gives false.
        if(rb_VSTMoption1.isChecked())
        {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "A");

            if("A".equals(correct_answer))
            {
                session_score = session_score + 1;
            }
        }
        if(rb_VSTMoption2.isChecked())
        {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "B");
            if("B".equals(correct_answer))
            {
                session_score = session_score + 1;
            }
        }
        if(rb_VSTMoption3.isChecked())
        {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "C");

            if("C".equals(correct_answer))
            {
                session_score = session_score + 1;
            }
        }
        if(rb_VSTMoption4.isChecked())
        {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "D");

            if("D".equals(correct_answer))
            {
                session_score = session_score + 1;
            }
        }
    }

    /**
     * Toggles the bookmarked column of the row that quest_id names between "Y" and "N", then reads
     * it back to pick the star icon, so the icon follows what the table holds. Any value other
     * than "Y" is flipped to "Y".
     */
    public void bookmark() {
        DatabaseHelper db = new DatabaseHelper(this);
        if(db.selectValue(quest_id, "exam_taken_quest_tbl", "bookmarked").equals("Y"))
        {
            db.execQuery(("UPDATE " + "exam_taken_quest_tbl" + " SET bookmarked = 'N' WHERE id = " + quest_id));

        }
        else
        {
            db.execQuery(("UPDATE " + "exam_taken_quest_tbl" + " SET bookmarked = 'Y' WHERE id = " + quest_id));
        }

        if(db.selectValue(quest_id, "exam_taken_quest_tbl", "bookmarked").equals("Y"))
        {
            imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
        }
        else
        {
            imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
        }
    }

    @Override
    public void onBackPressed() {
        // Pops a fragment back stack entry if there is one; otherwise the user is asked before
        // leaving.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to quit?");

            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Confirming quits unfinished: the session is saved with the current score and
                    // the flag "N", and the result screen opens with the same extras as the
                    // finished path.
                    DatabaseHelper db = new DatabaseHelper(ViewSessionTrainingActivity.this);
                    long millis = System.currentTimeMillis();

                    db.UpdateExamTaken(exam_taken_tbl_id, session_score, (int) millis, "N");

                    Intent intent = new Intent(getApplication(), ResultTMActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("score", session_score);
                    intent.putExtra("quest_cnt", Totalquestcnt);
                    intent.putExtra("exam_taken_id", exam_taken_tbl_id);
                    startActivity(intent);
                    finish();
                }
            });

            // No just dismisses the dialog, and the session carries on where it was.
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
            // The buttons are looked up after show(), once the dialog has built its views; before
            // that, getButton can return null.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }

}
