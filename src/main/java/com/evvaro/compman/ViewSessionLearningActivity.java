/*
 * Runs Learning Mode over one taken exam: each question is shown with its correct option already
 * checked, coloured and locked. Moving on writes that correct letter into the previous question's
 * selected_answer. session_answerCnt drives navigation: LMShowQuestion shows the question at the
 * given index and then leaves the counter one past it. As a result, Next passes the counter
 * unchanged, Previous subtracts two, and swipes reuse the same rules through onSwipe. Once the
 * last question appears, Next becomes View Result, which stores the final answer, marks the exam
 * taken and opens ResultLMActivity.
 */
package com.evvaro.compman;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

// This is the activity used to view question during Learning Mode
public class ViewSessionLearningActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {
    /**
     * correct_answer holds the letter of the question on screen and is the value UpdateScore
     * saves. topicDesc is shown under every question.
     */
    String correct_answer, selected_answer,topicDesc,exam_mode;
    RadioButton rb_VSLMoption1, rb_VSLMoption2, rb_VSLMoption3, rb_VSLMoption4;
    TextView tv_sessionQuestion, tv_count,VScorrect_details;
    /**
     * quest_id is the row id of the question on screen, starting at 0 before the first one loads.
     * session_answerCnt is the index of the next question to show; after index 2 is displayed it
     * is 3. Totalquestcnt is the exam's quest_cnt.
     */
    Integer exam_taken_tbl_id,course_id, quest_id = 0,topic_id,textSize,session_answerCnt = 0,Totalquestcnt;
    Button session_btnNext, session_btnPrev;
    RelativeLayout rl_main_container;
    private Toolbar mToolbar;
    private SimpleGestureFilter detector;
    ImageButton imb;
    String temp_option1, temp_option2, temp_option3, temp_option4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_session_learning);
        mToolbar = (Toolbar) findViewById(R.id.nav_bookmark);
        setSupportActionBar(mToolbar);

        VScorrect_details = (TextView) findViewById(R.id.VScorrect_details);
        tv_sessionQuestion = (TextView) findViewById(R.id.tv_VSlearningQuestion);

        rb_VSLMoption1 = (RadioButton) findViewById(R.id.rb_VSLMoption1);
        rb_VSLMoption2 = (RadioButton) findViewById(R.id.rb_VSLMoption2);
        rb_VSLMoption3 = (RadioButton) findViewById(R.id.rb_VSLMoption3);
        rb_VSLMoption4 = (RadioButton) findViewById(R.id.rb_VSLMoption4);

        // Getting Extras from calling activity
        exam_taken_tbl_id = getIntent().getExtras().getInt("exam_taken_tbl_id");
        DatabaseHelper db = new DatabaseHelper(this);
        // The exam row leads to its topic, and the topic leads to its course. Both ids are
        // forwarded to ResultLMActivity.
        topic_id = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "topic_id");
        course_id = db.selectValueInt(topic_id, "topic_tbl", "course_id");
        topicDesc = db.selectValue(topic_id, "topic_tbl", "topic_desc");
        // The toolbar star toggles the bookmark of whichever question quest_id points to at the
        // moment of the tap.
        imb = (ImageButton) mToolbar.findViewById(R.id.toolbar_bm);
        imb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmark();
            }
        });

        textSize = db.selectValueInt(1, "setting_tbl", "text_size");
        Totalquestcnt = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "quest_cnt");
        session_btnPrev = (Button) findViewById(R.id.VSbtn_prev);
        session_btnNext = (Button) findViewById(R.id.VSbtn_next);
        // Previous starts hidden, and LMShowQuestion makes it visible from the second question on.
        session_btnPrev.setVisibility(View.INVISIBLE);

        // NEXT button
        final View.OnClickListener next = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This shows the question whose index session_answerCnt already holds, which is
                // the one after the current question.
                if (exam_taken_tbl_id != null) {
                    try {
                        LMShowQuestion(exam_taken_tbl_id,session_answerCnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(ViewSessionLearningActivity.this,"Please wait the process to finish", Toast.LENGTH_LONG).show();
                }

            }
        };
        session_btnNext.setOnClickListener(next);
        //PREVIOUS button
        session_btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subtracting two undoes the advance made by the last display and then steps back
                // one. For example, showing index 2 leaves the counter at 3; it drops to 1, and
                // index 1 is shown. The button is visible only while the counter exceeds 1, so the
                // index never goes negative.
                session_answerCnt--;
                session_answerCnt--;
                try {
                    // Stepping back from the last question turns View Result back into Next.
                    session_btnNext.setText("Next");
                    session_btnNext.setOnClickListener(next);
                    LMShowQuestion(exam_taken_tbl_id,session_answerCnt);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        //This step is used to identify which question to display first if the user take the test twice.
        List<ExamTakenQuestions> examTakenQuestions = db.getExamTakenQuestions(exam_taken_tbl_id);
        Integer incr = 0;
        for (ExamTakenQuestions qu : examTakenQuestions) {
            String selected_answer = qu.getExamTakenQuestionsSelectedAnswer();
            if (selected_answer.equals("")) {
                session_answerCnt = incr;
                break;
            }
            incr++;
        }
        //this method will display the first question when activity is initialized. It also update score.
        try {
            LMShowQuestion(exam_taken_tbl_id,session_answerCnt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The filter receives this activity as its listener. The overrides in this anonymous
        // subclass have empty bodies.
        detector = new SimpleGestureFilter(ViewSessionLearningActivity.this, this) {
            @Override
            public void onDoubleTap() {
            }

            @Override
            public void onSwipe(int direction) {
            }
        };

    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Call onTouchEvent of SimpleGestureFilter class
        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }
    @Override
    public void onSwipe(int direction) {

        // Directions 4 and 3 are handled as previous and next, as their case comments say. Any
        // other value does nothing.
        switch (direction) {
            case 4: // previous question
                // A counter of 1 means index 0 is on screen. A counter at Totalquestcnt means the
                // last question is shown and Next already reads View Result, so swiping back is
                // refused there. Otherwise the same minus-two step as the Previous button is used.
                if(session_answerCnt<=1){
                    Toast.makeText(this, "No previous question to display.",Toast.LENGTH_SHORT).show();
                }else if(session_answerCnt >= Totalquestcnt){
                    Toast.makeText(this, "Click View Result button to exit.",Toast.LENGTH_LONG).show();
                }else{
                    try {
                        session_answerCnt = session_answerCnt-2;
                        LMShowQuestion(exam_taken_tbl_id,session_answerCnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3: // next question
                // As with Next, a counter at the total means there is no further question, only
                // the View Result button.
                if(session_answerCnt >= Totalquestcnt){
                    Toast.makeText(this, "Click View Result button to exit.", Toast.LENGTH_LONG).show();
                }else{
                    try {
                        LMShowQuestion(exam_taken_tbl_id,session_answerCnt);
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

    // Methods for Learn more and Next and Extract next question in database
    public void LMShowQuestion(final Integer exam_taken_id, Integer incrementCnt) throws UnsupportedEncodingException {

        // This runs before quest_id and correct_answer are replaced, so it stores the correct
        // letter for the question being left, not the one about to appear.
        UpdateScore();
        RadioGroup radiogroup = (RadioGroup) findViewById(R.id.rbgroup_VSlearning);
        // Clearing the earlier check leaves only the new correct option checked.
        radiogroup.clearCheck();

        final DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        // Fetches the question at position incrementCnt of this exam. If the list comes back
        // empty, the views keep their old content while the counter below still advances.
        List<ExamTakenQuestions> list = db.getSpecificQuestion(exam_taken_id, incrementCnt);
        tv_count = (TextView) findViewById(R.id.tv_VScnt);
        // Evaluated left to right, the two numbers are added before the string is joined, so index
        // 4 with 20 questions shows "5 / 20".
        tv_count.setText(incrementCnt + 1 + " / " + Totalquestcnt);

        for (ExamTakenQuestions q : list) {
            String decodedString = URLDecoder.decode(q.getExamTakenQuestionsQuestText(), "UTF-8");
            tv_sessionQuestion.setText(decodedString);
            tv_sessionQuestion.setTextSize(textSize);
            tv_sessionQuestion.setTextColor(ContextCompat.getColor(this, R.color.black));


            quest_id = q.getExamTakenQuestionsId();
            // The star icon follows the row's bookmarked flag, and "Y" gives the filled star.
            if(q.getExamTakenQuestionsBookmarked().equals("Y")){
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);

            }else{
                imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);}

            String option1 = URLDecoder.decode(q.getExamTakenQuestionsOption1(), "UTF-8");
            String option2 = URLDecoder.decode(q.getExamTakenQuestionsOption2(), "UTF-8");
            String option3 = URLDecoder.decode(q.getExamTakenQuestionsOption3(), "UTF-8");
            String option4 = URLDecoder.decode(q.getExamTakenQuestionsOption4(), "UTF-8");
            correct_answer = q.getExamTakenQuestionsCorrectAnswer();
            VScorrect_details.setText("Correct Answer : " + correct_answer + "\n\nCompetence : " + topicDesc);
            VScorrect_details.setTextSize(textSize);
            VScorrect_details.setTextColor(ContextCompat.getColor(this, R.color.black));

            rb_VSLMoption1.setText("A. " + option1);
            rb_VSLMoption2.setText("B. " + option2);
            rb_VSLMoption3.setText("C. " + option3);
            rb_VSLMoption4.setText("D. " + option4);

            // The correct option is checked and gets the passed colour, while the others get the
            // failed colour. A letter outside A-D leaves nothing checked and the colours
            // unchanged.
            if (correct_answer.equals("A")) {
                rb_VSLMoption1.setChecked(true);
                rb_VSLMoption1.setTextColor(ContextCompat.getColor(this, R.color.passed));
                rb_VSLMoption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSLMoption3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSLMoption4.setTextColor(ContextCompat.getColor(this, R.color.failed));

            } else if (correct_answer.equals("B")) {
                rb_VSLMoption2.setChecked(true);
                rb_VSLMoption1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSLMoption2.setTextColor(ContextCompat.getColor(this, R.color.passed));
                rb_VSLMoption3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSLMoption4.setTextColor(ContextCompat.getColor(this, R.color.failed));

            } else if (correct_answer.equals("C")) {
                rb_VSLMoption3.setChecked(true);
                rb_VSLMoption1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSLMoption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSLMoption3.setTextColor(ContextCompat.getColor(this, R.color.passed));
                rb_VSLMoption4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            } else if (correct_answer.equals("D")) {
                rb_VSLMoption4.setChecked(true);
                rb_VSLMoption1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSLMoption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSLMoption3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSLMoption4.setTextColor(ContextCompat.getColor(this, R.color.passed));
            }

            rb_VSLMoption1.setTextSize(textSize);
            rb_VSLMoption2.setTextSize(textSize);
            rb_VSLMoption3.setTextSize(textSize);
            rb_VSLMoption4.setTextSize(textSize);
            // The options are disabled so the pre-checked correct answer cannot be changed.
            rb_VSLMoption1.setEnabled(false);
            rb_VSLMoption2.setEnabled(false);
            rb_VSLMoption3.setEnabled(false);
            rb_VSLMoption4.setEnabled(false);
        }
        // This moves the counter one past the index just shown. The checks below then show
        // Previous only when an earlier question exists.
        session_answerCnt++;
        if (session_answerCnt > 1) {
            session_btnPrev.setVisibility(View.VISIBLE);
        }
        if (session_answerCnt <= 1) {
            session_btnPrev.setVisibility(View.INVISIBLE);
        }

        // This branch is reached when the last question is on screen; for example, index 19 of 20
        // leaves the counter at 20. Next is relabelled and its listener replaced, and the Previous
        // button later restores the plain Next listener.
        if (session_answerCnt>= Totalquestcnt) {
            session_btnNext.setText("View Result");
            session_btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last question is stored as seen, as Next stores the others.
                    UpdateScore();
                    long unixTime = System.currentTimeMillis();
                    // Passes the question count, the current time taken as an int, and the flag
                    // "Y" to UpdateExamTaken before leaving for the results screen.
                    db.UpdateExamTaken(exam_taken_id,Totalquestcnt,(int)unixTime,"Y");
                    Intent intent = new Intent(getApplication(), ResultLMActivity.class);
                    intent.putExtra("exam_taken_id",exam_taken_tbl_id);
                    intent.putExtra("course_id",course_id);
                    intent.putExtra("topic_id",topic_id);
                    // The score is sent as 0, the same value the back-key exit sends.
                    intent.putExtra("score",0);
                    intent.putExtra("quest_cnt",Totalquestcnt);
                    startActivity(intent);
                    finish();

                }

            });
        }

    }

    //Method to update Score
    private void UpdateScore() {

        DatabaseHelper db = new DatabaseHelper(this);
        String table = "exam_taken_quest_tbl";
        String field = "selected_answer";
        //Saving the selected_answer
        db.UpdateStringValue(quest_id, table, field, correct_answer);

    }

    //Method for book mark question
    public void bookmark(){
        DatabaseHelper db = new DatabaseHelper(this);

        // The flag is flipped through raw SQL on row quest_id, and any value other than "Y",
        // including "N", becomes "Y".
        if(db.selectValue(quest_id, "exam_taken_quest_tbl", "bookmarked").equals("Y")){
            //if bookmarked is yes then set it to no
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'N' WHERE id = " + quest_id );
        }else{
            //otherwise set it to yes
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'Y' WHERE id = " + quest_id );

        }
        // The icon follows the value read back from the database, not the value just written.
        if(db.selectValue(quest_id, "exam_taken_quest_tbl", "bookmarked").equals("Y")){
            //bookmarked: show filled star
            imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);

        }else{
            //not bookmarked: show star border
            imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
        }
    }


    @Override
    public void onBackPressed() {
        // Fragment entries are popped first, and back asks for confirmation only when none are
        // left.
        int count = getFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            getFragmentManager().popBackStack();
        } else {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage("Are you sure you want to quit?");
            alertDialog.setPositiveButton("yes", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming closes this screen and opens the result screen with the same
                    // extras as View Result, but without the final UpdateScore or UpdateExamTaken
                    // call.
                    finish();
                    Intent intent = new Intent(getApplication(), ResultLMActivity.class);
                    intent.putExtra("exam_taken_id",exam_taken_tbl_id);
                    intent.putExtra("course_id",course_id);
                    intent.putExtra("topic_id",topic_id);
                    intent.putExtra("score",0);
                    intent.putExtra("quest_cnt",Totalquestcnt);
                    startActivity(intent);
                }
            });
            alertDialog.setNegativeButton("No", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog dialog = alertDialog.create();
            dialog.show();
            // AlertDialog creates its buttons only once it is shown, so their text colour can only
            // be set after show().
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }

}
