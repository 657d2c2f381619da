/*
 * Shows a finished exam's questions one at a time, read-only, with each option coloured by whether
 * it is the correct answer. onCreate loads the exam's mode, topic, question count and text size
 * from DatabaseHelper and then shows the first question. The Next and Prev buttons and left or
 * right swipes all route through HMShowQuestion. HMShowQuestion renders the question at a given
 * index and then advances the shared counter answerCnt, so every move backwards first subtracts 2
 * from it. The Back to history button and the back key both close this screen and open
 * HistoryActivity.
 */
package com.evvaro.compman;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Receives swipe callbacks through SimpleGestureFilter.SimpleGestureListener; onSwipe is the
 * handler that moves between questions.
 */
public class ViewHistoryQuestionsActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener{
    RadioButton option1, option2,option3,option4;
    /**
     * Totalquestcnt, textSize, topic_id and exam_taken_tbl_id are loaded once in onCreate and then
     * read by every HMShowQuestion call.
     */
    Integer quest_id,exam_taken_tbl_id, Totalquestcnt, topic_id,textSize;
    TextView tv_historyQuestion,correct_details, tv_count;
    /**
     * exam_mode picks the rendering branch in HMShowQuestion; topicDesc is the competence shown
     * for every mode except the two Pre-Board modes, which look up each question's own topic.
     */
    String exam_mode,temp_option1,temp_option2,temp_option3,temp_option4,correct_answer,topicDesc,selected_answer;
    Button btnPrev,btnNext;
    RelativeLayout rl_main_container;
    private Toolbar mToolbar;
    /**
     * Always one past the index of the question on screen. Showing index 2 leaves it at 3, so Next
     * shows index 3 and Prev must subtract 2 to reach index 1.
     */
    Integer answerCnt = 0;
    /**
     * Fed every touch by dispatchTouchEvent.
     */
    private SimpleGestureFilter detector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_history_questions);


        mToolbar = (Toolbar) findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.logo_round);

        // The activity itself is passed as the listener; the empty overrides in this anonymous
        // subclass do no work.
        detector = new SimpleGestureFilter(this,this) {
            @Override
            public void onDoubleTap() {
            }

            @Override
            public void onSwipe(int direction) {
            }
        };
        rl_main_container = (RelativeLayout) findViewById(R.id.rl_main_container);

        tv_historyQuestion = (TextView) findViewById(R.id.tv_historyQuestion);
        option1 = (RadioButton) findViewById(R.id.rb_HMoption1);
        option2 = (RadioButton) findViewById(R.id.rb_HMoption2);
        option3 = (RadioButton) findViewById(R.id.rb_HMoption3);
        option4 = (RadioButton) findViewById(R.id.rb_HMoption4);
        correct_details = (TextView) findViewById(R.id.correct_details);

        // getExtras() must be non-null, so the caller has to put exam_taken_tbl_id into the
        // Intent.
        exam_taken_tbl_id = getIntent().getExtras().getInt("exam_taken_tbl_id");
        DatabaseHelper db = new DatabaseHelper(this);

        // These lookups must finish before the first HMShowQuestion call at the end of onCreate,
        // because it reads exam_mode, topicDesc, Totalquestcnt and textSize. The text size is read
        // from row 1 of setting_tbl.
        topic_id = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "topic_id");
        topicDesc = db.selectValue(topic_id, "topic_tbl", "topic_desc");
        exam_mode = db.selectValue(exam_taken_tbl_id, "exam_taken_tbl", "exam_mode");
        Totalquestcnt = db.CountExamTakenQuestion(exam_taken_tbl_id);
        textSize = db.selectValueInt(1, "setting_tbl", "text_size");

        btnPrev = (Button) findViewById(R.id.btn_prev);
        btnNext = (Button) findViewById(R.id.btn_next);
        // Hidden at start because the first question has no predecessor; HMShowQuestion sets the
        // same state again after it renders.
        btnPrev.setVisibility(View.INVISIBLE);

        // HMShowQuestion replaces this listener on every call, so it only handles the first Next
        // tap. The replacement does the same job until the last question, when it becomes the exit
        // action.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // answerCnt already points at the next index, so no adjustment is needed here.
                    HMShowQuestion(exam_taken_tbl_id, answerCnt);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subtracting 2 is needed because the render adds 1 back. From answerCnt 4 (index
                // 3 showing), this gives 2, index 2 is shown, and answerCnt ends at 3. No bound
                // check is done here; the button is invisible whenever answerCnt is 1 or less.
                answerCnt = answerCnt - 2;

                try {
                    HMShowQuestion(exam_taken_tbl_id, answerCnt);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        });
        try {
            HMShowQuestion(exam_taken_tbl_id, answerCnt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent me){
        // Call onTouchEvent of SimpleGestureFilter class
        this.detector.onTouchEvent(me);
        // The detector sees the event before normal dispatch, so swipes are caught anywhere while
        // the buttons and radio buttons still get their touches.
        return super.dispatchTouchEvent(me);
    }

    @Override
    public void onSwipe(int direction) {
        // Per the case comments, code 4 moves to the previous question and code 3 to the next;
        // other codes are ignored.
        switch (direction) {

            // show the previous question
            case 4 :
                // answerCnt of 1 or less means index 0 is on screen. Otherwise, the same minus-2
                // step used by the Prev button applies.
                if(answerCnt <= 1){

                    Toast.makeText(this, "No previous question to display.", Toast.LENGTH_SHORT).show();
                }
                else{
                    try {
                        answerCnt = answerCnt - 2;
                        HMShowQuestion(exam_taken_tbl_id, answerCnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // show the next question
            case 3 :

                // When answerCnt reaches Totalquestcnt, the last question is on screen. With 10
                // questions, index 9 leaves answerCnt at 10, so this toast appears instead of a
                // render.
                if(answerCnt >= Totalquestcnt){
                    Toast.makeText(this, "Click Back to History button to exit.", Toast.LENGTH_LONG).show();
                }else {
                        try {
                            HMShowQuestion(exam_taken_tbl_id, answerCnt);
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
     * Renders the question at index for examTakenId, then advances answerCnt and sets up the
     * buttons for the new position. The index passed in is expected to equal answerCnt, which
     * every caller arranges. UnsupportedEncodingException comes from the UTF-8 decoding, which is
     * why each caller wraps the call.
     */
    public void HMShowQuestion(Integer examTakenId, Integer index) throws UnsupportedEncodingException {

        //clear radio button
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rbgroup_history);
        // Clears the check left by the previous question so that only this question's answer ends
        // up checked.
        radioGroup.clearCheck();
        correct_details.setVisibility(View.VISIBLE);

        final DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        // A new DatabaseHelper on the application context is made for each render.
        List<ExamTakenQuestions> questions = db.getSpecificQuestion(examTakenId,index);
        tv_count = (TextView) findViewById(R.id.tv_cnt);
        // The index is zero-based, so index 0 of 10 shows as "1 / 10".
        tv_count.setText((index+1)+" / "+Totalquestcnt);

        // Each returned row overwrites the views, so the last row wins. If the list is empty, the
        // old question stays visible, but the counter text and answerCnt still advance.
        for (ExamTakenQuestions q : questions) {
            String quest = q.getExamTakenQuestionsQuestText();
            // Question and option texts are stored URL-encoded; decoding turns %XX escapes and '+'
            // back into text.
            quest = URLDecoder.decode(quest, "UTF-8");

            tv_historyQuestion.setText(quest);

            tv_historyQuestion.setText(quest);
            tv_historyQuestion.setTextSize(textSize);
            tv_historyQuestion.setTextColor(ContextCompat.getColor(this, R.color.black));

            quest_id = q.getExamTakenQuestionsId();
            temp_option1 = q.getExamTakenQuestionsOption1();
            temp_option2 = q.getExamTakenQuestionsOption2();
            temp_option3 = q.getExamTakenQuestionsOption3();
            temp_option4 = q.getExamTakenQuestionsOption4();
                   // correct_answer and selected_answer are letter codes compared against "A" to
                   // "D" in the mode branches below.
                   correct_answer = q.getExamTakenQuestionsCorrectAnswer();
            selected_answer = q.getExamTakenQuestionsSelectedAnswer();

            // setButtonTintList exists only on API 21 and up. Enabled buttons are tinted black and
            // disabled ones dark gray, so the answer left enabled below stands out.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{

                                new int[]{-android.R.attr.state_enabled}, //disabled
                                new int[]{android.R.attr.state_enabled} //enabled
                        },
                        new int[] {

                                Color.DKGRAY //disabled
                                ,Color.BLACK //enabled

                        }
                );

                //set radio button color
                option1.setButtonTintList(colorStateList);
                option1.invalidate();
                option2.setButtonTintList(colorStateList);
                option2.invalidate();
                option3.setButtonTintList(colorStateList);
                option3.invalidate();
                option4.setButtonTintList(colorStateList);
                option4.invalidate();

            }

            // The A to D prefixes match the letter codes held in correct_answer and
            // selected_answer.
            option1.setText("A. " + URLDecoder.decode(q.getExamTakenQuestionsOption1(), "UTF-8"));
            option2.setText("B. " + URLDecoder.decode(q.getExamTakenQuestionsOption2(), "UTF-8"));
            option3.setText("C. " + URLDecoder.decode(q.getExamTakenQuestionsOption3(), "UTF-8"));
            option4.setText("D. " + URLDecoder.decode(q.getExamTakenQuestionsOption4(), "UTF-8"));

            // The four branches differ mainly in the details text: Review Mode blanks an unknown
            // selected answer, the Pre-Board modes use each question's own topic, and Scan Mode
            // checks the correct answer instead of the selected one.
            if (exam_mode.equals("Per Competence Exam Mode")) {
                // The selected option is checked and left enabled, and the other three are
                // disabled. Because of this, the user's choice keeps the enabled tint.
                if (selected_answer.equals("A")) {
                    option1.setChecked(true);
                    option1.setEnabled(true);
                    option2.setEnabled(false);
                    option3.setEnabled(false);
                    option4.setEnabled(false);

                }else if(selected_answer.equals("B")){
                    option2.setChecked(true);
                    option2.setEnabled(true);
                    option1.setEnabled(false);
                    option3.setEnabled(false);
                    option4.setEnabled(false);
                }else if(selected_answer.equals("C")){
                    option3.setChecked(true);
                    option3.setEnabled(true);
                    option2.setEnabled(false);
                    option1.setEnabled(false);
                    option4.setEnabled(false);
                }else if(selected_answer.equals("D")){
                    option4.setChecked(true);
                    option4.setEnabled(true);
                    option2.setEnabled(false);
                    option3.setEnabled(false);
                    option1.setEnabled(false);}

                // The correct option gets the passed colour and the other three get the failed
                // colour, whichever option was selected.
                if(correct_answer.equals("A"))
                {
                    option1.setTextColor(ContextCompat.getColor(this, R.color.passed));
                    option2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
                }else if(correct_answer.equals("B"))
                {
                    option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(this, R.color.passed));
                    option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
                }else if(correct_answer.equals("C"))
                {
                    option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(this, R.color.passed));
                    option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
                }else if(correct_answer.equals("D"))
                {
                    option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(this, R.color.passed));
                }
                // topicDesc is the single topic of the whole exam, loaded once in onCreate.
                correct_details.setText("Selected Answer : "+selected_answer+ "\nCorrect Answer : "+correct_answer+"\n\nCompetence"+" : "+topicDesc);
                correct_details.setTextSize(textSize);
                correct_details.setTextColor(ContextCompat.getColor(this, R.color.black));
            }else if (exam_mode.equals("Review Mode")) {
                // Holds the selected answer to display, or an empty string when selected_answer is
                // none of A to D, so the details line then reads "Selected Answer : ".
                String shown_answer;
                if (selected_answer.equals("A")) {
                    option1.setChecked(true);
                    option1.setEnabled(true);
                    option2.setEnabled(false);
                    option3.setEnabled(false);
                    option4.setEnabled(false);
                    shown_answer = "A";

                }else if(selected_answer.equals("B")){
                    option2.setChecked(true);
                    option2.setEnabled(true);
                    option1.setEnabled(false);
                    option3.setEnabled(false);
                    option4.setEnabled(false);
                    shown_answer = "B";
                }else if(selected_answer.equals("C")){
                    option3.setChecked(true);
                    option3.setEnabled(true);
                    option2.setEnabled(false);
                    option1.setEnabled(false);
                    option4.setEnabled(false);
                    shown_answer = "C";
                }else if(selected_answer.equals("D")){
                    option4.setChecked(true);
                    option4.setEnabled(true);
                    option2.setEnabled(false);
                    option3.setEnabled(false);
                    option1.setEnabled(false);
                    shown_answer = "D";
                }else{
                    shown_answer = "";
                }
                    if(correct_answer.equals("A"))
                    {
                        option1.setTextColor(ContextCompat.getColor(this, R.color.passed));
                        option2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                        option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                        option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    }else if(correct_answer.equals("B"))
                    {
                        option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                        option2.setTextColor(ContextCompat.getColor(this, R.color.passed));
                        option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                        option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    }else if(correct_answer.equals("C"))
                    {
                        option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                        option2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                        option3.setTextColor(ContextCompat.getColor(this, R.color.passed));
                        option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    }else if(correct_answer.equals("D"))
                    {
                        option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                        option2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                        option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                        option4.setTextColor(ContextCompat.getColor(this, R.color.passed));
                    }
                    correct_details.setText("Selected Answer : "+shown_answer+ "\nCorrect Answer : "+correct_answer+"\n\nCompetence"+" : "+topicDesc);
                    correct_details.setTextSize(textSize);
                    correct_details.setTextColor(ContextCompat.getColor(this, R.color.black));

            }else if (exam_mode.equals("Pre-Board Mode") || exam_mode.equals("Pre-Board Per Competence Mode")) {
                 // Both Pre-Board modes report each question's own topic, read through its topic
                 // table id, instead of the exam-wide topicDesc.
                 String per_competence = db.selectValue(q.getExamTakenQuestionsTopicTblId(), "topic_tbl", "topic_desc");
                if (selected_answer.equals("A")) {

                    option1.setChecked(true);
                    option1.setEnabled(true);
                    option2.setEnabled(false);
                    option3.setEnabled(false);
                    option4.setEnabled(false);

                }else if(selected_answer.equals("B")){
                    option2.setChecked(true);
                    option2.setEnabled(true);
                    option1.setEnabled(false);
                    option3.setEnabled(false);
                    option4.setEnabled(false);
                }else if(selected_answer.equals("C")){
                    option3.setChecked(true);
                    option3.setEnabled(true);
                    option2.setEnabled(false);
                    option1.setEnabled(false);
                    option4.setEnabled(false);
                }else if(selected_answer.equals("D")){
                    option4.setChecked(true);
                    option4.setEnabled(true);
                    option2.setEnabled(false);
                    option3.setEnabled(false);
                    option1.setEnabled(false);
                }

                if(correct_answer.equals("A"))
                {
                    option1.setTextColor(ContextCompat.getColor(this, R.color.passed));
                    option2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
                }else if(correct_answer.equals("B"))
                {
                    option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(this, R.color.passed));
                    option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
                }else if(correct_answer.equals("C"))
                {
                    option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(this, R.color.passed));
                    option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
                }else if(correct_answer.equals("D"))
                {
                    option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(this, R.color.passed));
                }
                correct_details.setText("Selected Answer : "+selected_answer+ "\nCorrect Answer : "+correct_answer+"\n\nCompetence"+" : "+per_competence);
                correct_details.setTextSize(textSize);
                correct_details.setTextColor(ContextCompat.getColor(this, R.color.black));
            }else if (exam_mode.equals("Scan Mode")) {
                // The correct option is checked, enabled and in the passed colour; the others are
                // disabled and in the failed colour.
                RadioButton[] options = {option1, option2, option3, option4};
                for (int i = 0; i < options.length; i++) {
                    // "ABCD".substring(i, i + 1) maps option index to letter, for example i = 2
                    // gives "C". If correct_answer is none of these letters, every option ends up
                    // unchecked, disabled and in the failed colour.
                    boolean correct = correct_answer.equals("ABCD".substring(i, i + 1));
                    options[i].setChecked(correct);
                    options[i].setEnabled(correct);
                    options[i].setTextColor(ContextCompat.getColor(this, correct ? R.color.passed : R.color.failed));
                }
                // Unlike the other modes, no selected answer is shown.
                correct_details.setText("Correct Answer : "+correct_answer+"\n\nCompetence"+" : "+topicDesc);
                correct_details.setTextSize(textSize);
                correct_details.setTextColor(ContextCompat.getColor(this, R.color.black));
            }

            // Applied after the branches, so options get the stored size in every mode, including
            // a mode matching none of the branches.
            option1.setTextSize(textSize);
            option2.setTextSize(textSize);
            option3.setTextSize(textSize);
            option4.setTextSize(textSize);

        }

        // This step is what keeps answerCnt one past the displayed index; the swipe bounds and the
        // minus-2 step rely on it.
        answerCnt = answerCnt + 1;
        //enable button prev
        if(answerCnt >= 1) {
            btnPrev.setVisibility(View.VISIBLE);
        }

        //disable button prev
        if(answerCnt <= 1) {
            btnPrev.setVisibility(View.INVISIBLE);
        }

        // With 5 questions, showing index 4 makes answerCnt 5, and Next turns into the exit
        // button.
        if(answerCnt >= Totalquestcnt) {
            btnNext.setText("Back to history");
            // The listener is swapped rather than checked inside a single handler. Moving back
            // with Prev later re-renders with answerCnt below the total, which restores the Next
            // text and listener.
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    Intent intent = new Intent(getApplication(), HistoryActivity.class);
                    // The same extra is sent by onBackPressed, so both exits open HistoryActivity
                    // the same way.
                    intent.putExtra("tabIndex", false);
                    startActivity(intent);
                }
            });

        }else{
            btnNext.setText("Next");

            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        HMShowQuestion(exam_taken_tbl_id, answerCnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }
    @Override
    public void onBackPressed() {
        // Fragment back-stack entries are popped first. Only when there are none does the back key
        // leave for HistoryActivity, matching the Back to history button.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            finish();
            Intent intent=new Intent(getApplication(),HistoryActivity.class);
            intent.putExtra("tabIndex",false);
            startActivity(intent);
        }
    }


}
