/*
 * Shows a read-only review of the questions from one taken exam, one at a time, filtered by the
 * menu_type extra: bookmarked ("B"), answered correctly ("C"), answered wrongly ("I") or left
 * unanswered ("INC"). onCreate builds the filtered list of question ids and its row count, then
 * ShowQuestion loads the entry at the cursor answerCnt, URL-decodes its text, marks the stored
 * answer and colours the correct option. The Next and Prev buttons and the left and right swipes
 * all move that shared cursor and call ShowQuestion, which advances it and turns Next into Exit on
 * the last entry. Back asks for confirmation before closing.
 */
package com.evvaro.compman;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the gesture listener so the activity can be passed to SimpleGestureFilter; the swipe
 * handling itself lives in the filter override built in onCreate.
 */
public class ResultMenuActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {

    private SimpleGestureFilter detector;
    /**
     * Cursor into myList that points one past the entry on screen, because ShowQuestion adds one
     * after rendering. Showing index 0 leaves it at 1. Going back therefore subtracts two.
     */
    Integer answerCnt = 0;
    TextView resmenu_learningQuestion, resmenu_cnt;
    RadioButton option1, option2, option3, option4;
    Integer Totalquestcnt;
    String topicDesc;
    Button btnNext, btnPrev;
    Integer exam_taken_id;
    Integer topic_id;
    Context context;
    String correct_answer, selected_answer;
    TextView resmenu_correct_details;
    /**
     * Font size read from row 1 of setting_tbl and applied to the question, the details text and
     * all four options.
     */
    Integer textSize;
    private Toolbar mToolbar;
    ImageButton imb;
    /**
     * Ids of the exam-taken questions that match the filter, in the order the database returned
     * them, indexed by answerCnt.
     */
    ArrayList<Integer> myList;
    Integer score = 0, quest_id = 0;
    Integer course_id;
    /**
     * Selects both the database filter in onCreate and the option colouring in ShowQuestion.
     */
    String menu_type;
    /**
     * Count of rows matching the same condition as myList. It is the total in the counter and the
     * end bound for Next and forward swipes.
     */
    Integer cnt_bm = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_menu);

        mToolbar = (Toolbar) findViewById(R.id.nav_bookmark);
        setSupportActionBar(mToolbar);

        DatabaseHelper db = new DatabaseHelper(this);
        // Row id 1 of setting_tbl holds the user's chosen text size.
        textSize = db.selectValueInt(1, "setting_tbl", "text_size");

        resmenu_learningQuestion = (TextView) findViewById(R.id.resmenu_learningQuestion);
        option1 = (RadioButton) findViewById(R.id.rb_resmenu_LMoption1);
        option2 = (RadioButton) findViewById(R.id.rb_resmenu_LMoption2);
        option3 = (RadioButton) findViewById(R.id.rb_resmenu_LMoption3);
        option4 = (RadioButton) findViewById(R.id.rb_resmenu_LMoption4);
        resmenu_correct_details = (TextView) findViewById(R.id.resmenu_correct_details);
        resmenu_cnt = (TextView) findViewById(R.id.resmenu_cnt);
        btnPrev = (Button) findViewById(R.id.resmenu_btn_prev);
        btnNext = (Button) findViewById(R.id.resmenu_btn_next);
        btnPrev.setVisibility(View.INVISIBLE);

        imb = (ImageButton) mToolbar.findViewById(R.id.toolbar_bm);

        //PASS THE EXAM ID FROM THE PREVIOUS PAGE
        exam_taken_id = getIntent().getExtras().getInt("exam_taken_id");
        // getInt returns 0 when the extra is absent, which is why topic_id is compared with 0
        // below.
        topic_id = getIntent().getExtras().getInt("topic_id");
        menu_type = getIntent().getExtras().getString("menu_type");
        List<ExamTakenQuestions> list = null;


        myList = new ArrayList<>();
        if (topic_id != 0) {
            // This description is only provisional; ShowQuestion reloads it from each question's
            // own topic.
            topicDesc = db.selectValue(topic_id, "topic_tbl", "topic_desc");
        }
        // Each branch uses the same WHERE condition for the list and for the count, so cnt_bm
        // matches the size of myList. "I" excludes empty selections so that unanswered questions
        // count only under "INC".
        if (menu_type.equals("B")) {
            list = db.getExamTakenQuestionsWhere(" exam_taken_tbl_id = " + exam_taken_id + " AND bookmarked = 'Y'");
            cnt_bm = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND bookmarked = 'Y'");
        } else if (menu_type.equals("C")) {
            list = db.getExamTakenQuestionsWhere(" exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = correct_answer");
            cnt_bm = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = correct_answer");
        } else if (menu_type.equals("I")) {
            list = db.getExamTakenQuestionsWhere(" exam_taken_tbl_id = " + exam_taken_id + " AND (selected_answer != correct_answer AND selected_answer != '')");
            cnt_bm = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND (selected_answer != correct_answer AND selected_answer != '')");
        } else if (menu_type.equals("INC")) {
            list = db.getExamTakenQuestionsWhere(" exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = ''");
            cnt_bm = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = ''");
        }

        // Only ids are kept; each question is read from the database again when it is shown.
        for (ExamTakenQuestions cn : list) {
            myList.add(cn.getExamTakenQuestionsId());
        }

        // Closes the screen when there is a single entry, otherwise shows the entry at the cursor.
        // ShowQuestion installs its own Next listener each time it runs, starting with the call at
        // the end of onCreate.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cnt_bm == 1) {
                    finish();
                } else {
                    try {
                        ShowQuestion(myList.get(answerCnt));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back over the entry on screen to the one before it. With three entries and
                // the third shown, answerCnt is 3; it becomes 1, index 1 is shown, and
                // ShowQuestion leaves it at 2.
                answerCnt -= 2;
                try {
                    btnNext.setText("Next");
                    // Restores Next, which may have become Exit while the last entry was on
                    // screen.
                    btnNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if(exam_taken_id != null) {
                                try {
                                    ShowQuestion(myList.get(answerCnt));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            else{
                                Toast.makeText(ResultMenuActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    ShowQuestion(myList.get(answerCnt));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        detector = new SimpleGestureFilter(this, this) {
            @Override
            public void onSwipe(int direction) {
                switch (direction) {

                    // swipe 3 moves forward, swipe 4 moves back
                    case 3:
                        // answerCnt equal to cnt_bm means the last entry is already displayed, so
                        // there is nothing to advance to.
                        if(answerCnt >= cnt_bm){
                            Toast.makeText(ResultMenuActivity.this, "Click Exit.", Toast.LENGTH_SHORT).show();
                        }else {
                            try {
                                ShowQuestion(myList.get(answerCnt));

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 4:
                        // answerCnt of 1 means the first entry is on screen. Otherwise subtracting
                        // two lands on the previous entry: 3 becomes 1 and index 1 is displayed.
                        if(answerCnt <= 1){
                            Toast.makeText(ResultMenuActivity.this, "No previous question to display.", Toast.LENGTH_SHORT).show();
                        }else {
                            try {
                                answerCnt -= 2;
                                ShowQuestion(myList.get(answerCnt));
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
        };

        // Shows the first entry. This needs at least one matching row, because myList.get(0)
        // throws IndexOutOfBoundsException on an empty list.
        try {
            ShowQuestion(myList.get(answerCnt));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {

        // Call onTouchEvent of SimpleGestureFilter class
        this.detector.onTouchEvent(me);
        // The event still goes through normal dispatch, so the buttons keep working alongside the
        // gesture filter.
        return super.dispatchTouchEvent(me);
    }

    /**
     * Left empty: swipes are handled by the onSwipe override on the filter created in onCreate.
     */
    @Override
    public void onSwipe(int direction) {
    }

    @Override
    public void onDoubleTap() {
    }

    /**
     * Renders one exam-taken question by id and then moves the cursor forward. Every row returned
     * for the id is written into the same views, so the last row is what stays on screen.
     * Afterwards it updates Prev visibility and decides whether Next advances or exits.
     */
    public void ShowQuestion(Integer question_id) throws UnsupportedEncodingException {

        RadioGroup rbgroup;
        rbgroup = (RadioGroup) findViewById(R.id.rbgroup_resmenu_learning);
        // Clears the previous question's choice, so an answer that matches no option leaves all
        // four unchecked.
        rbgroup.clearCheck();

        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        List<ExamTakenQuestions> item = db.getSpecificQuestionID(question_id);

        for (ExamTakenQuestions cn : item) {
            String questText = cn.getExamTakenQuestionsQuestText();
            // Text is stored URL-encoded; decoding turns "+" into a space and %XX sequences into
            // UTF-8 characters. UTF-8 is always supported, so the declared exception does not
            // occur in practice.
            String decodedQuest = URLDecoder.decode(questText, "UTF-8");
            resmenu_learningQuestion.setText(decodedQuest);
            resmenu_learningQuestion.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.black));
            resmenu_learningQuestion.setTextSize(textSize);
            // answerCnt has not been advanced yet, so adding one gives the 1-based position: the
            // first entry of three reads "1 / 3".
            resmenu_cnt.setText((answerCnt + 1) + " / " + cnt_bm);
            resmenu_cnt.setTextSize(15);

            quest_id = cn.getExamTakenQuestionsId();

            // A filled star marks a bookmarked question and an outlined star an unbookmarked one.
            if (cn.getExamTakenQuestionsBookmarked().equals("Y")) {
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);

            } else {
                imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
            }

            topic_id = cn.getExamTakenQuestionsTopicTblId();
            topicDesc = db.selectValue(topic_id, "topic_tbl", "topic_desc");
            String encodedOption1 = cn.getExamTakenQuestionsOption1();
            String encodedOption2 = cn.getExamTakenQuestionsOption2();
            String encodedOption3 = cn.getExamTakenQuestionsOption3();
            String encodedOption4 = cn.getExamTakenQuestionsOption4();

            String decodedOption1 = URLDecoder.decode(encodedOption1, "UTF-8");
            String decodedOption2 = URLDecoder.decode(encodedOption2, "UTF-8");
            String decodedOption3 = URLDecoder.decode(encodedOption3, "UTF-8");
            String decodedOption4 = URLDecoder.decode(encodedOption4, "UTF-8");

            correct_answer = cn.getExamTakenQuestionsCorrectAnswer();
            selected_answer = cn.getExamTakenQuestionsSelectedAnswer();

            // Stored answers hold the raw option text, so they are compared with the still-encoded
            // options and turned into a letter. If nothing matches, such as the empty selection of
            // an unanswered question, the stored text is kept and displayed as-is.
            if(selected_answer.equals(cn.getExamTakenQuestionsOption1())){
                selected_answer = "A";
            }else if(selected_answer.equals(cn.getExamTakenQuestionsOption2())){
                selected_answer = "B";
            }else if(selected_answer.equals(cn.getExamTakenQuestionsOption3())){
                selected_answer = "C";
            }else if(selected_answer.equals(cn.getExamTakenQuestionsOption4())){
                selected_answer = "D";
            }

            if(correct_answer.equals(cn.getExamTakenQuestionsOption1())){
                correct_answer = "A";
            }else if(correct_answer.equals(cn.getExamTakenQuestionsOption2())){
                correct_answer = "B";
            }else if(correct_answer.equals(cn.getExamTakenQuestionsOption3())){
                correct_answer = "C";
            }else if(correct_answer.equals(cn.getExamTakenQuestionsOption4())){
                correct_answer = "D";
            }
            // Unanswered entries show no correct answer in the details text, and the check below
            // leaves every option in black.
            if (menu_type.equals("INC")) {
                correct_answer = "";
            }

            resmenu_correct_details.setText("Correct Answer : "+correct_answer + "\nSelected Answer : "+selected_answer+"\n"
                    + "\nCompetence : " + topicDesc);
            resmenu_correct_details.setTextSize(textSize);
            resmenu_correct_details.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.black));
            option1.setText("A. " + decodedOption1);
            option2.setText("B. " + decodedOption2);
            option3.setText("C. " + decodedOption3);
            option4.setText("D. " + decodedOption4);

            // Checks the radio button for the chosen letter. Only one can match, because the
            // letters are mutually exclusive.
            if(selected_answer.equals("A")){
                option1.setChecked(true);
            }else if(selected_answer.equals("B")){
                option2.setChecked(true);
            }else if(selected_answer.equals("C")){
                option3.setChecked(true);
            }else if(selected_answer.equals("D")){
                option4.setChecked(true);
            }

            // The correct option is coloured "passed" and the other three "failed". If the correct
            // answer matched none of the options, the colours from the previous question stay.
            if(menu_type.equals("B")) {
                if (correct_answer.equals("A")) {
                    option1.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.passed));
                    option2.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.failed));
                } else if (correct_answer.equals("B")) {
                    option1.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.passed));
                    option3.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.failed));
                } else if (correct_answer.equals("C")) {
                    option1.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.passed));
                    option4.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.failed));
                } else if (correct_answer.equals("D")) {
                    option1.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.passed));
                }
            }else if(menu_type.equals("C") || menu_type.equals("I")){
                if (correct_answer.equals("A")) {
                    option1.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.passed));
                    option2.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.failed));
                } else if (correct_answer.equals("B")) {
                    option1.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.passed));
                    option3.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.failed));
                } else if (correct_answer.equals("C")) {
                    option1.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.passed));
                    option4.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.failed));
                } else if (correct_answer.equals("D")) {
                    option1.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.passed));
                }
            }else if(menu_type.equals("INC")){
                option1.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.black));
                option2.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.black));
                option3.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.black));
                option4.setTextColor(ContextCompat.getColor(ResultMenuActivity.this, R.color.black));
            }
            option1.setTextSize(textSize);
            option2.setTextSize(textSize);
            option3.setTextSize(textSize);
            option4.setTextSize(textSize);

            // Disabled so the review is read-only and the recorded choice cannot be changed.
            option1.setEnabled(false);
            option2.setEnabled(false);
            option3.setEnabled(false);
            option4.setEnabled(false);
        }
        // Advances the cursor past the entry just shown. Every navigation path depends on this
        // one-past position.
        answerCnt += 1;
        // Prev is shown only from the second entry on: answerCnt of 2 or more means an earlier
        // entry exists.
        if(answerCnt > 1){
            btnPrev.setVisibility(View.VISIBLE);
        }
        if(answerCnt <= 1){
            btnPrev.setVisibility(View.INVISIBLE);
        }
        // On the last entry Next becomes Exit. With cnt_bm of 3, showing index 2 sets answerCnt to
        // 3, so the label changes.
        if(answerCnt >= cnt_bm){
            btnNext.setText("Exit");
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }else{
            btnNext.setText("Next");
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        ShowQuestion(myList.get(answerCnt));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Required override; the activity does not use pointer capture.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Pops a fragment from the back stack if there is one; otherwise it asks for confirmation
     * before finishing.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(ResultMenuActivity.this);
            builder.setMessage("Are you sure you want to quit?");
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    finish();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog alert=builder.create();
            alert.show();
            // AlertDialog only returns its buttons after show(), so the colours are set after the
            // dialog is displayed.
            Button btn = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            btn.setTextColor(ContextCompat.getColor(this, R.color.black));
            Button btn2 = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            btn2.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }

}
