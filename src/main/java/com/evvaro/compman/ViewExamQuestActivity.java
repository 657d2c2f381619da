/*
 * Shows one already-answered exam question in read-only form. It takes a row id, topic id and
 * position from the launching intent, then loads the question, its four options, the correct
 * answer and the selected answer from exam_taken_quest_tbl, the competence text from topic_tbl,
 * and the text size from setting_tbl. Question and option texts are URL-decoded for display. The
 * stored selected answer, matched either to raw option text or to a letter, decides which radio
 * button is checked. The correct answer decides which option gets the "passed" colour and which
 * get the "failed" colour. A details line and a position counter follow, and both the exit button
 * and back finish the activity.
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

public class ViewExamQuestActivity extends AppCompatActivity
{
    /**
     * Row id in exam_taken_quest_tbl whose question is shown. It is read from the "id" extra in
     * onCreate.
     */
    Integer exam_taken_quest_id;
    Integer topic_id;
    /**
     * Arrives zero-based in the "actual_cnt" extra and is raised by one for display.
     */
    Integer actualCnt;
    Integer questCnt;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_exam_quest);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rbgroup_View);
        // Clears any checked state so that only the stored answer, applied further down, ends up
        // checked.
        radioGroup.clearCheck();

        // getExtras() must return a Bundle for these calls to work. getInt returns 0 for a missing
        // key, so a launch without "id" queries row 0.
        exam_taken_quest_id = getIntent().getExtras().getInt("id");
        topic_id = getIntent().getExtras().getInt("topic_id");
        actualCnt = getIntent().getExtras().getInt("actual_cnt");
        // Turns a zero-based position into a human count. For example, actual_cnt 0 with quest_cnt
        // 10 later shows "1 / 10".
        actualCnt = actualCnt + 1;

        questCnt = getIntent().getExtras().getInt("quest_cnt");

        DatabaseHelper dbHelper = new DatabaseHelper(ViewExamQuestActivity.this);

        // The size stored in row 1 of setting_tbl is applied to the question, options, details and
        // counter. setTextSize(float) treats the value as scaled pixels.
        Integer textSize = dbHelper.selectValueInt(1,"setting_tbl","text_size");

        // Each column comes from its own selectValue query against the same row id.
        String s_quest_tmp = dbHelper.selectValue(exam_taken_quest_id,"exam_taken_quest_tbl","quest_text");
        String s_option1 = dbHelper.selectValue(exam_taken_quest_id,"exam_taken_quest_tbl","option1");
        String s_option2 = dbHelper.selectValue(exam_taken_quest_id,"exam_taken_quest_tbl","option2");
        String s_option3 = dbHelper.selectValue(exam_taken_quest_id,"exam_taken_quest_tbl","option3");
        String s_option4 = dbHelper.selectValue(exam_taken_quest_id,"exam_taken_quest_tbl","option4");
        String s_correct_answer = dbHelper.selectValue(exam_taken_quest_id,"exam_taken_quest_tbl","correct_answer");

        // The stored selection may hold either a full option text or a letter "A"–"D". The cascade
        // below checks both forms.
        String s_selected_answer = dbHelper.selectValue(exam_taken_quest_id,"exam_taken_quest_tbl","selected_answer");

        String s_topic_desc = dbHelper.selectValue(topic_id,"topic_tbl","topic_desc");

        TextView tv_ViewQuestion = (TextView) findViewById(R.id.tv_ViewQuestion);

        try {
            // URLDecoder turns '+' into a space and %xx sequences into UTF-8 bytes. If decoding
            // throws, the question text is left unset, but the size on the next line is still
            // applied.
            String s_quest = java.net.URLDecoder.decode(s_quest_tmp, "UTF-8");
            tv_ViewQuestion.setText(s_quest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        tv_ViewQuestion.setTextSize(textSize);

        RadioButton rb_Viewoption1 = (RadioButton) findViewById(R.id.rb_Viewoption1);
        RadioButton rb_Viewoption2 = (RadioButton) findViewById(R.id.rb_Viewoption2);
        RadioButton rb_Viewoption3 = (RadioButton) findViewById(R.id.rb_Viewoption3);
        RadioButton rb_Viewoption4 = (RadioButton) findViewById(R.id.rb_Viewoption4);

        // Sets every option to black first. The correctness colouring below overrides this only
        // when an answer was selected.
        rb_Viewoption1.setTextColor(ContextCompat.getColor(this, R.color.black));
        rb_Viewoption2.setTextColor(ContextCompat.getColor(this, R.color.black));
        rb_Viewoption3.setTextColor(ContextCompat.getColor(this, R.color.black));
        rb_Viewoption4.setTextColor(ContextCompat.getColor(this, R.color.black));

        // setButtonTintList exists only from API 21, so older devices keep the theme's default
        // radio tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

        // A negated attribute matches views without that state. ColorStateList uses the first
        // matching row, so disabled buttons get DKGRAY and enabled ones get BLACK.
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_enabled}, // disabled
                new int[] { android.R.attr.state_enabled} // enabled
        };

        int[] colors = new int[] {
                Color.DKGRAY,
                Color.BLACK
        };

            ColorStateList colorStateList = new ColorStateList(states,colors);

            // invalidate() forces a redraw so the new tint appears at once.
            rb_Viewoption1.setButtonTintList(colorStateList);
            rb_Viewoption1.invalidate();

            rb_Viewoption2.setButtonTintList(colorStateList);
            rb_Viewoption2.invalidate();

            rb_Viewoption3.setButtonTintList(colorStateList);
            rb_Viewoption3.invalidate();

            rb_Viewoption4.setButtonTintList(colorStateList);
            rb_Viewoption4.invalidate();

        }

        try {
            // All four decodes run before any setText. If one throws, none of the option texts or
            // sizes are set, and the radio buttons keep their layout text.
            String s_option1_tmp = java.net.URLDecoder.decode(s_option1, "UTF-8");
            String s_option2_tmp = java.net.URLDecoder.decode(s_option2, "UTF-8");
            String s_option3_tmp = java.net.URLDecoder.decode(s_option3, "UTF-8");
            String s_option4_tmp = java.net.URLDecoder.decode(s_option4, "UTF-8");

            // The letter prefixes match the letters reported in the details line, so the user can
            // map "Correct Answer : C" to the third option.
            rb_Viewoption1.setText("A ." + s_option1_tmp);
            rb_Viewoption2.setText("B ." + s_option2_tmp);
            rb_Viewoption3.setText("C ." + s_option3_tmp);
            rb_Viewoption4.setText("D ." + s_option4_tmp);

            rb_Viewoption1.setTextSize(textSize);
            rb_Viewoption2.setTextSize(textSize);
            rb_Viewoption3.setTextSize(textSize);
            rb_Viewoption4.setTextSize(textSize);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Starts as "A", but every branch of the correct-answer cascade below assigns it, so this
        // default is never what gets displayed.
        String s_correct_dec = "A";
        String s_selected_ans = "";

        // Compares the stored selection with the raw, still-encoded option strings first, then
        // with the letters. Order matters: if the stored value is "B" and option 1's raw text is
        // also "B", option 1 is checked. If nothing matches, no button is checked and
        // s_selected_ans stays "".
        if (s_selected_answer.equals(s_option1)) {
            rb_Viewoption1.setChecked(true);
            s_selected_ans = "A";
        }
        else
        {
            if (s_selected_answer.equals(s_option2)) {
                rb_Viewoption2.setChecked(true);
                s_selected_ans = "B";
            }
            else
            {
                if (s_selected_answer.equals(s_option3)) {
                    rb_Viewoption3.setChecked(true);
                    s_selected_ans = "C";
                }
                else
                {
                     if (s_selected_answer.equals(s_option4)) {
                         rb_Viewoption4.setChecked(true);
                         s_selected_ans = "D";
                    }
                    else
                    {
                        if (s_selected_answer.equals("A")) {
                            rb_Viewoption1.setChecked(true);
                            s_selected_ans = "A";
                        }
                        else
                        {
                            if (s_selected_answer.equals("B")) {
                                rb_Viewoption2.setChecked(true);
                                s_selected_ans = "B";
                            }
                            else
                            {
                                if (s_selected_answer.equals("C")) {
                                    rb_Viewoption3.setChecked(true);
                                    s_selected_ans = "C";
                                }
                                else
                                {
                                    if (s_selected_answer.equals("D")) {
                                        rb_Viewoption4.setChecked(true);
                                        s_selected_ans = "D";
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        // Resolves the correct answer with the same text-then-letter order. When an answer was
        // selected, the correct option gets the passed colour and the other three get the failed
        // colour, whether or not the user picked the right one. If nothing matches, the letter
        // becomes "" and the colours stay black.
        if (s_correct_answer.equals(s_option1)) {
            s_correct_dec = "A";
            if (!s_selected_answer.isEmpty())
            {
                rb_Viewoption1.setTextColor(ContextCompat.getColor(this, R.color.passed));
                rb_Viewoption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_Viewoption3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_Viewoption4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            }
        }
        else
        {
            if (s_correct_answer.equals(s_option2)) {
                s_correct_dec = "B";
                if (!s_selected_answer.isEmpty())
                {
                    rb_Viewoption1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    rb_Viewoption2.setTextColor(ContextCompat.getColor(this, R.color.passed));
                    rb_Viewoption3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    rb_Viewoption4.setTextColor(ContextCompat.getColor(this, R.color.failed));
                }
            }
            else
            {
                if (s_correct_answer.equals(s_option3)) {
                    s_correct_dec = "C";
                    if (!s_selected_answer.isEmpty())
                    {
                        rb_Viewoption1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                        rb_Viewoption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                        rb_Viewoption3.setTextColor(ContextCompat.getColor(this, R.color.passed));
                        rb_Viewoption4.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    }
                }
                else
                {
                    if (s_correct_answer.equals(s_option4)) {
                        s_correct_dec = "D";
                        if (!s_selected_answer.isEmpty())
                        {
                            rb_Viewoption1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                            rb_Viewoption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                            rb_Viewoption3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                            rb_Viewoption4.setTextColor(ContextCompat.getColor(this, R.color.passed));
                        }
                    }
                    else
                    {
                        if (s_correct_answer.equals("A")) {
                            s_correct_dec = "A";
                            if (!s_selected_answer.isEmpty())
                            {
                                rb_Viewoption1.setTextColor(ContextCompat.getColor(this, R.color.passed));
                                rb_Viewoption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                                rb_Viewoption3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                                rb_Viewoption4.setTextColor(ContextCompat.getColor(this, R.color.failed));
                            }
                        }
                        else
                        {
                            if (s_correct_answer.equals("B")) {
                                s_correct_dec = "B";
                                if (!s_selected_answer.isEmpty())
                                {
                                    rb_Viewoption1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                                    rb_Viewoption2.setTextColor(ContextCompat.getColor(this, R.color.passed));
                                    rb_Viewoption3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                                    rb_Viewoption4.setTextColor(ContextCompat.getColor(this, R.color.failed));
                                }
                            }
                            else
                            {
                                if (s_correct_answer.equals("C")) {
                                    s_correct_dec = "C";
                                    if (!s_selected_answer.isEmpty())
                                    {
                                        rb_Viewoption1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                                        rb_Viewoption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                                        rb_Viewoption3.setTextColor(ContextCompat.getColor(this, R.color.passed));
                                        rb_Viewoption4.setTextColor(ContextCompat.getColor(this, R.color.failed));
                                    }
                                }
                                else
                                {
                                    if (s_correct_answer.equals("D")) {
                                        s_correct_dec = "D";
                                        if (!s_selected_answer.isEmpty())
                                        {
                                            rb_Viewoption1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                                            rb_Viewoption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                                            rb_Viewoption3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                                            rb_Viewoption4.setTextColor(ContextCompat.getColor(this, R.color.passed));
                                        }
                                    }
                                    else
                                    {
                                        s_correct_dec = "";
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // For an unanswered question, the correct letter is blanked as well, so the details show
        // empty Correct and Selected lines while every option stays black.
        if (s_selected_answer.isEmpty())
        {
            s_correct_dec = "";
        }


        TextView View_correct_details = (TextView) findViewById(R.id.View_correct_details);

        // For example, correct "C", selected "A" and a topic description T produce "Correct Answer
        // : C", "Selected Answer : A", a blank line, then "Competence : T".
        View_correct_details.setText("Correct Answer : " +
                s_correct_dec + "\nSelected Answer : " +
                s_selected_ans +
                "\n\nCompetence : " +
                s_topic_desc);

        View_correct_details.setTextSize(textSize);
        View_correct_details.setTextColor(ContextCompat.getColor(this, R.color.black));

        TextView tv_Viewcnt = (TextView) findViewById(R.id.tv_Viewcnt);
        // Shows the one-based position against the total, for example "3 / 20".
        tv_Viewcnt.setText(actualCnt + " / " + questCnt);
        tv_Viewcnt.setTextSize(textSize);

        Button btn_exit  = (Button) findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Closes only this screen and returns to the activity that launched it.
                ViewExamQuestActivity.this.finish();
            }
        });

    }

    @Override
    public void onBackPressed()
    {
        // Checks the framework FragmentManager, not the support one. Any fragment on its back
        // stack is popped before the activity itself is closed.
        int count = getFragmentManager().getBackStackEntryCount();

        if (count > 0)
        {
            getFragmentManager().popBackStack();
        }
        else
        {
            // The default handling closes the activity when no fragment is stacked, and the
            // finish() call that follows also ends it.
            super.onBackPressed();
            ViewExamQuestActivity.this.finish();
        }

    }
}
