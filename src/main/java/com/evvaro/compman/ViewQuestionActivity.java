/*
 * Shows one saved question of a taken exam read-only. The row id, topic, position and total arrive
 * as intent extras, and every text comes from a DatabaseHelper lookup by row id and column name.
 * Stored text is URL-decoded before display, and the radio button matching the saved answer is
 * checked. When an answer exists, the option colours mark the correct letter. A counter shows the
 * position, and the exit button or the back key closes the screen.
 */
package com.evvaro.compman;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

// Activity to view a specific question of a taken exam.
public class ViewQuestionActivity extends AppCompatActivity {
    /**
     * These hold the row id in exam_taken_quest_tbl, the topic row id, the one-based position for
     * the counter and the exam's total question count, all set from the launching intent in
     * onCreate.
     */
    Integer exam_taken_quest_id, topic_id, actualCnt, questCnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_question);
        // variables
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rbgroup_View);
        // The group starts with no option checked, so only the saved answer chosen below ends up
        // checked.
        radioGroup.clearCheck();
        exam_taken_quest_id = getIntent().getExtras().getInt("id");
        topic_id = getIntent().getExtras().getInt("topic_id");
        // The caller sends a zero-based position, and adding one gives the counter shown to the
        // user; for example, actual_cnt 0 with quest_cnt 10 displays "1 / 10".
        actualCnt = getIntent().getExtras().getInt("actual_cnt") + 1;
        questCnt = getIntent().getExtras().getInt("quest_cnt");

        // DB Instantiation
        DatabaseHelper db = new DatabaseHelper(this);
        // Accessing database
        Integer textSize = db.selectValueInt(1, "setting_tbl", "text_size");
        // Each column is a separate lookup on the same row. Text columns are URL-decoded only when
        // shown, while correct_answer and selected_answer are compared exactly as stored.
        String quest_text = db.selectValue(exam_taken_quest_id, "exam_taken_quest_tbl", "quest_text");
        String option1 = db.selectValue(exam_taken_quest_id, "exam_taken_quest_tbl", "option1");
        String option2 = db.selectValue(exam_taken_quest_id, "exam_taken_quest_tbl", "option2");
        String option3 = db.selectValue(exam_taken_quest_id, "exam_taken_quest_tbl", "option3");
        String option4 = db.selectValue(exam_taken_quest_id, "exam_taken_quest_tbl", "option4");
        String correct_answer = db.selectValue(exam_taken_quest_id, "exam_taken_quest_tbl", "correct_answer");
        String selected_answer = db.selectValue(exam_taken_quest_id, "exam_taken_quest_tbl", "selected_answer");
        String topic_desc = db.selectValue(topic_id, "topic_tbl", "topic_desc");
        // Displaying information from exam_taken_quest_tbl from examtakenquest_id selected by user
        TextView tv_ViewQuestion = (TextView) findViewById(R.id.tv_ViewQuestion);
        try {
            // URLDecoder turns %XX escapes into UTF-8 characters and '+' into spaces. Every Java
            // platform must support UTF-8, so this catch is not expected to run.
            tv_ViewQuestion.setText(URLDecoder.decode(quest_text, "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The integer setting is widened to float, and TextView treats it as a size in scaled
        // pixels.
        tv_ViewQuestion.setTextSize(textSize);
        tv_ViewQuestion.setTextColor(ContextCompat.getColor(this, R.color.black));

        RadioButton rb_Viewoption1 = (RadioButton) findViewById(R.id.rb_Viewoption1);
        RadioButton rb_Viewoption2 = (RadioButton) findViewById(R.id.rb_Viewoption2);
        RadioButton rb_Viewoption3 = (RadioButton) findViewById(R.id.rb_Viewoption3);
        RadioButton rb_Viewoption4 = (RadioButton) findViewById(R.id.rb_Viewoption4);
        // Changing RadioButton Color based on user's version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Android picks the first state set that matches, so a disabled button (state_enabled
            // negated) gets dark grey and an enabled one gets black. setButtonTintList exists only
            // from Lollipop on, which is why the version check is there; older devices keep the
            // theme colour.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_enabled}, //disabled
                            new int[]{android.R.attr.state_enabled} //enabled
                    },
                    new int[]{
                            Color.DKGRAY //disabled
                            , Color.BLACK //enabled
                    }
            );
            rb_Viewoption1.setButtonTintList(colorStateList);//set the color tint list
            rb_Viewoption1.invalidate();
            rb_Viewoption2.setButtonTintList(colorStateList);//set the color tint list
            rb_Viewoption2.invalidate();
            rb_Viewoption3.setButtonTintList(colorStateList);//set the color tint list
            rb_Viewoption3.invalidate();
            rb_Viewoption4.setButtonTintList(colorStateList);//set the color tint list
            rb_Viewoption4.invalidate();

        }
        // set text for options
        try {
            // The A-D prefixes line up the labels with the letters used in correct_answer and
            // selected_answer.
            rb_Viewoption1.setText("A. " + URLDecoder.decode(option1, "UTF-8"));
            rb_Viewoption2.setText("B. " + URLDecoder.decode(option2, "UTF-8"));
            rb_Viewoption3.setText("C. " + URLDecoder.decode(option3, "UTF-8"));
            rb_Viewoption4.setText("D. " + URLDecoder.decode(option4, "UTF-8"));
            rb_Viewoption1.setTextSize(textSize);
            rb_Viewoption2.setTextSize(textSize);
            rb_Viewoption3.setTextSize(textSize);
            rb_Viewoption4.setTextSize(textSize);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // set selected option
        if (selected_answer.equals(option1)) {
            rb_Viewoption1.setChecked(true);
        } else if (selected_answer.equals("A")) {
            rb_Viewoption1.setChecked(true);
        } else if (selected_answer.equals(option2)) {
            rb_Viewoption2.setChecked(true);
        } else if (selected_answer.equals("B")) {
            rb_Viewoption2.setChecked(true);
        } else if (selected_answer.equals(option3)) {
            rb_Viewoption3.setChecked(true);
        } else if (selected_answer.equals("C")) {
            rb_Viewoption3.setChecked(true);
        } else if (selected_answer.equals(option4)) {
            rb_Viewoption4.setChecked(true);
        } else if (selected_answer.equals("D")) {
            rb_Viewoption4.setChecked(true);
        }
        // change radio button text color based on selected answer
        rb_Viewoption1.setTextColor(ContextCompat.getColor(this, R.color.black));
        rb_Viewoption2.setTextColor(ContextCompat.getColor(this, R.color.black));
        rb_Viewoption3.setTextColor(ContextCompat.getColor(this, R.color.black));
        rb_Viewoption4.setTextColor(ContextCompat.getColor(this, R.color.black));

        // The correct letter gets the passed colour and the other three get the failed colour,
        // whatever was selected. Colouring is skipped for an empty selected_answer, which,
        // together with the blank Correct Answer below, keeps the key hidden for unanswered
        // questions.
        if (correct_answer.equals("A")) {
            if (!selected_answer.isEmpty()) {
                rb_Viewoption1.setTextColor(ContextCompat.getColor(this, R.color.passed));
                rb_Viewoption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_Viewoption3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_Viewoption4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            }
        } else if (correct_answer.equals("B")) {
            if (!selected_answer.isEmpty()) {
                rb_Viewoption1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_Viewoption2.setTextColor(ContextCompat.getColor(this, R.color.passed));
                rb_Viewoption3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_Viewoption4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            }
        } else if (correct_answer.equals("C")) {
            if (!selected_answer.isEmpty()) {
                rb_Viewoption1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_Viewoption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_Viewoption3.setTextColor(ContextCompat.getColor(this, R.color.passed));
                rb_Viewoption4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            }
        } else if (correct_answer.equals("D")) {
            if (!selected_answer.isEmpty()) {
                rb_Viewoption1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_Viewoption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_Viewoption3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_Viewoption4.setTextColor(ContextCompat.getColor(this, R.color.passed));
            }
        }

        // Displaying the rest of information related to exam (correct answer, user selected answer, and topic)
        TextView tv_correct_details = (TextView) findViewById(R.id.View_correct_details);
        // The correct letter is printed only when an answer was saved. An unanswered question
        // shows "Correct Answer : " with nothing after it, followed by an empty Selected Answer.
        tv_correct_details.setText("Correct Answer : " + (selected_answer.isEmpty() ? "" : correct_answer) + "\nSelected Answer : "
                + selected_answer + "\n\nCompetence : " + topic_desc);
        tv_correct_details.setTextSize(textSize);
        tv_correct_details.setTextColor(ContextCompat.getColor(this, R.color.black));
        // Counter illustration
        TextView tv_cnt = (TextView) findViewById(R.id.tv_Viewcnt);
        tv_cnt.setText(actualCnt + " / " + questCnt);
        tv_cnt.setTextSize(textSize);
        //Back Button
        Button btn_exit = (Button) findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    // Pop the fragment back stack if it has entries, otherwise close the activity
    @Override
    public void onBackPressed() {
        // If the fragment back stack has entries, one is popped. Otherwise the default back
        // handling runs and finish() is also called.
        int count = getFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
            finish();
        }
    }


}
