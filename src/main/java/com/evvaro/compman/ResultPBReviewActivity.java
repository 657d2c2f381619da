/*
 * Shows a finished exam's questions for one topic one at a time, read-only, with the user's choice
 * checked and each option colored by whether it matches the stored correct answer. onCreate reads
 * the exam and topic ids from the intent extras, loads the topic description, text size and
 * question count, wires the buttons and a swipe detector, then shows the first question. Every
 * navigation path calls PBMShowQuestion with answerCnt, which that method advances after drawing,
 * so after a display it points one past the shown question; going back subtracts two first. The
 * Next button's listener is replaced on each display, so it closes the activity once the last
 * question is reached.
 */
package com.evvaro.compman;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Implements the gesture listener so the activity can be handed to SimpleGestureFilter; the swipe
 * handling that moves between questions is in the anonymous filter built in onCreate.
 */
public class ResultPBReviewActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {

    /**
     * Fed every touch from dispatchTouchEvent so swipes are seen anywhere on screen.
     */
    private SimpleGestureFilter detector;
    private Toolbar mToolbar;

    Integer exam_taken_id;
    Integer topic_id;
    String topicDesc;
    /**
     * Number of stored questions for this exam and topic; bounds forward navigation and is the
     * denominator of the counter label.
     */
    Integer TotalquestCnt;

    TextView tv_reviewPB;
    TextView tv_cnt;
    TextView correct_details;
    RadioButton option1;
    RadioButton option2;
    RadioButton option3;
    RadioButton option4;
    Button btnPrev;
    Button btnNext;

    String temp_option1;
    String temp_option2;
    String temp_option3;
    String temp_option4;
    String correct_answer;
    String selected_answer;

    String exam_mode;

    /**
     * Applied to the question, the four options and the details text on every display.
     */
    Integer textSize;

    /**
     * Index of the next question to load: 0 before the first display, then one past the index on
     * screen.
     */
    Integer answerCnt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result_pbreview);


        mToolbar = (Toolbar) findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.logo_round);

        DatabaseHelper db = new DatabaseHelper(this);

        Bundle bundle = getIntent().getExtras();

        // Bundle.getInt gives 0 for a missing key, so absent extras become id 0 rather than
        // failing here.
        exam_taken_id   = bundle.getInt("exam_taken_id");
        topic_id  = bundle.getInt("topic_id");

        topicDesc = db.selectValue(topic_id, "topic_tbl", "topic_desc");

        textSize  = db.selectValueInt(1, "setting_tbl", "text_size");

        // The same exam and topic filter used by getQuestionByTopic, so the count matches the rows
        // that can be paged through.
        TotalquestCnt = db.GetCount("exam_taken_quest_tbl"," WHERE exam_taken_tbl_id = " + exam_taken_id + " AND topic_tbl_id = " + topic_id);

        detector = new SimpleGestureFilter(this, this) {
            @Override
            public void onSwipe(int direction) {

                switch (direction) {

                    // Treated as "next": answerCnt already holds the next index, so it is passed
                    // unchanged; once it reaches the total a toast is shown instead of querying
                    // past the last question.
                    case 3 : // Handle to move to next question

                        if(answerCnt >= TotalquestCnt) {
                            Toast.makeText(ResultPBReviewActivity.this, "Click Back To Result button to exit.", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                PBMShowQuestion(exam_taken_id, answerCnt, topic_id);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                    // Treated as "previous": allowed only when answerCnt exceeds 1, i.e. a
                    // question precedes the one shown. Subtracting two steps back from the shown
                    // index, e.g. index 3 shown, answerCnt 4 becomes 2, index 2 is shown and
                    // answerCnt ends at 3.
                    case 4 :

                        // Handle to move to previous question

                        if(answerCnt<=1) {
                            Toast.makeText(ResultPBReviewActivity.this, "No previous question to display.", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            try {
                                answerCnt = answerCnt - 2;
                                PBMShowQuestion(exam_taken_id, answerCnt, topic_id);

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                }
            }

            @Override
            public void onDoubleTap() {

            }
        };

        tv_reviewPB = (TextView) findViewById(R.id.tv_reviewPB);
        option1= (RadioButton) findViewById(R.id.rb_PBMoption1);
        option2= (RadioButton) findViewById(R.id.rb_PBMoption2);
        option3= (RadioButton) findViewById(R.id.rb_PBMoption3);
        option4= (RadioButton) findViewById(R.id.rb_PBMoption4);
        correct_details= (TextView) findViewById(R.id.correct_details);
        btnPrev = (Button) findViewById(R.id.btn_prev);
        btnNext = (Button) findViewById(R.id.btn_next);

        // The first question has nothing before it, so Previous starts hidden.
        btnPrev.setVisibility(View.INVISIBLE);

        // Initialize event listener
        btnNext.setOnClickListener(new View.OnClickListener() {
            // PBMShowQuestion replaces this listener on every display, so this one only acts if
            // the first display finds no row.
            @Override
            public void onClick(View v) {
                try {
                    PBMShowQuestion(exam_taken_id, answerCnt, topic_id);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same step back as the swipe: showing index 1 leaves answerCnt 2, which becomes 0
                // and re-shows index 0.
                answerCnt = answerCnt - 2;

                try {
                    PBMShowQuestion(exam_taken_id, answerCnt, topic_id);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        // First display, with answerCnt still 0.
        try {
            PBMShowQuestion(exam_taken_id, answerCnt, topic_id);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the detector inspect the event before normal dispatch; its result is ignored, so
     * buttons still receive their clicks.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }

    /**
     * Loads the question at questionIndex and fills the views from each returned row, then
     * advances answerCnt and sets the Previous and Next buttons for the new position. An empty
     * result only clears the radio group and updates the counter, leaving answerCnt unchanged.
     */
    public void PBMShowQuestion(Integer exam_taken_id, Integer questionIndex, Integer topic_id) throws UnsupportedEncodingException {

        RadioGroup myRadioGroup = (RadioGroup)findViewById(R.id.rbgroup_pb_review);
        // Clears the previous question's check before a new one may be set; an unanswered question
        // would otherwise show the old choice.
        myRadioGroup.clearCheck();

        DatabaseHelper db = new DatabaseHelper(this);

        List<ExamTakenQuestions> questions = db.getQuestionByTopic(exam_taken_id, topic_id, questionIndex);


        tv_cnt = (TextView)findViewById(R.id.tv_cnt);

        // Shown as one-based position, e.g. index 0 of 10 gives "1 / 10".
        tv_cnt.setText((questionIndex+1) +" / "+ TotalquestCnt);

        for (ExamTakenQuestions exam : questions) {

            // Stored texts are URL-encoded, so %XX escapes and plus signs are turned back into
            // characters; UTF-8 is supported on every Java platform, so the checked exception is
            // not expected.
            String decoded = URLDecoder.decode(exam.getExamTakenQuestionsQuestText(), "UTF-8");
            tv_reviewPB.setText(decoded);

            tv_reviewPB.setTextSize(textSize);
            tv_reviewPB.setTextColor(ContextCompat.getColor(this,R.color.black));



            temp_option1 = exam.getExamTakenQuestionsOption1();
            temp_option2 = exam.getExamTakenQuestionsOption2();
            temp_option3 = exam.getExamTakenQuestionsOption3();
            temp_option4 = exam.getExamTakenQuestionsOption4();

            correct_answer = exam.getExamTakenQuestionsCorrectAnswer();
            selected_answer = exam.getExamTakenQuestionsSelectedAnswer();

            // Changing radiobutton color depending on API level
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {



                // setButtonTintList exists from API 21 only. Disabled buttons draw dark gray and
                // enabled ones black, so the single option left enabled below stands out.
                ColorStateList colorStateList = new ColorStateList(

                        new int[][]{

                                new int[]{-android.R.attr.state_enabled}, //disabled
                                new int[]{android.R.attr.state_enabled} //enabled
                        },

                        new int[]{


                                Color.DKGRAY,
                                Color.BLACK //enabled
                        }
                );

                option1.setButtonTintList(colorStateList);//set the color tint list

                option1.invalidate(); //could not be necessary

                option2.setButtonTintList(colorStateList);//set the color tint list

                option2.invalidate(); //could not be necessary

                option3.setButtonTintList(colorStateList);//set the color tint list

                option3.invalidate(); //could not be necessary

                option4.setButtonTintList(colorStateList);//set the color tint list

                option4.invalidate(); //could not be necessary
            }

            option1.setText("A. " + URLDecoder.decode(exam.getExamTakenQuestionsOption1(), "UTF-8"));
            option2.setText("B. " + URLDecoder.decode(exam.getExamTakenQuestionsOption2(), "UTF-8"));
            option3.setText("C. " + URLDecoder.decode(exam.getExamTakenQuestionsOption3(), "UTF-8"));
            option4.setText("D. " + URLDecoder.decode(exam.getExamTakenQuestionsOption4(), "UTF-8"));

            // An answered question checks the chosen option and leaves only it enabled.
            if (!selected_answer.isEmpty()) {

                if (selected_answer.equals("A")) {
                    option1.setChecked(true);

                    option1.setEnabled(true);
                    option2.setEnabled(false);
                    option3.setEnabled(false);
                    option4.setEnabled(false);
                }
                else if (selected_answer.equals("B")) {
                    option2.setChecked(true);

                    option1.setEnabled(false);
                    option2.setEnabled(true);
                    option3.setEnabled(false);
                    option4.setEnabled(false);
                }
                else if (selected_answer.equals("C")) {
                    option3.setChecked(true);

                    option1.setEnabled(false);
                    option2.setEnabled(false);
                    option3.setEnabled(true);
                    option4.setEnabled(false);
                }
                else if (selected_answer.equals("D")) {
                    option4.setChecked(true);

                    option1.setEnabled(false);
                    option2.setEnabled(false);
                    option3.setEnabled(false);
                    option4.setEnabled(true);
                }

                // Coloring follows the correct answer alone: it gets the passed color and the
                // other three get failed, whether or not the user chose it.
                if (correct_answer.equals("A")) {

                    option1.setTextColor(ContextCompat.getColor(this,R.color.passed));
                    option2.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(this,R.color.failed));

                }
                else if (correct_answer.equals("B")) {

                    option1.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(this,R.color.passed));
                    option3.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(this,R.color.failed));
                }
                else if (correct_answer.equals("C")) {

                    option1.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(this,R.color.passed));
                    option4.setTextColor(ContextCompat.getColor(this,R.color.failed));
                }
                else if (correct_answer.equals("D")) {

                    option1.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(this,R.color.passed));
                }
            }
            else {
                // Unanswered: the correct answer is blanked so the details show both answers
                // empty, and every option is disabled and drawn black.
                correct_answer = "";

                option1.setTextColor(ContextCompat.getColor(this,R.color.black));
                option2.setTextColor(ContextCompat.getColor(this,R.color.black));
                option3.setTextColor(ContextCompat.getColor(this,R.color.black));
                option4.setTextColor(ContextCompat.getColor(this,R.color.black));

                option1.setEnabled(false);
                option2.setEnabled(false);
                option3.setEnabled(false);
                option4.setEnabled(false);
            }

            option1.setTextSize(textSize);
            option2.setTextSize(textSize);
            option3.setTextSize(textSize);
            option4.setTextSize(textSize);

            // correct_answer here is the value set above, blank for unanswered questions.
            correct_details.setText("Selected Answer : " + selected_answer + "\n" + "Correct Answer : " + correct_answer + "\n\n" + "Competence : " + topicDesc);
            correct_details.setTextSize(textSize);
            correct_details.setTextColor(ContextCompat.getColor(this,R.color.black));

            // Runs once per returned row; with one row per index this makes answerCnt the shown
            // index plus one.
            answerCnt++;

            // Together with the next check, Previous ends visible only when answerCnt is 2 or
            // more, that is from the second question on.
            if (answerCnt>=1) {
                btnPrev.setVisibility(View.VISIBLE);
            }

            if (answerCnt<=1) {
                btnPrev.setVisibility(View.INVISIBLE);
            }

            // Last question shown: Next now closes the activity instead of loading further.
            if(answerCnt>=TotalquestCnt){
                btnNext.setText("Back to result");

                btnNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            else {
                btnNext.setText("Next");

                // Reads answerCnt when clicked, so it always loads the index after the one then on
                // screen.
                btnNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            PBMShowQuestion(exam_taken_id, answerCnt, topic_id);

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        }

    }

    /**
     * Pops a fragment back-stack entry if there is one; otherwise performs the default back action
     * and also finishes.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {

            getFragmentManager().popBackStack();

        } else {

            super.onBackPressed();
            finish();

        }
    }

    /**
     * Listener methods required by the interface; they do nothing here, as swipe navigation is
     * handled in the filter subclass.
     */
    @Override
    public void onDoubleTap() {

    }

    @Override
    public void onSwipe(int direction) {

    }
}
