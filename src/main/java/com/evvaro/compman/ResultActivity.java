/*
 * Shows the outcome of a finished quiz. The raw score and question count come in as intent extras,
 * while the course and topic descriptions and the topic's passing mark are read from the database.
 * A whole-number percentage is derived, each value is appended to the label text already set in
 * the layout, and the result is marked Pass or Fail with a matching colour. Back pops a fragment
 * back-stack entry if there is one; otherwise it closes this screen and opens MainActivity.
 */
package com.evvaro.compman;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

public class ResultActivity extends AppCompatActivity {
    TextView topicDesc, courseDesc, tv_scorePct;
    private Toolbar mToolbar;
    Integer score, course_id, topic_id, questCnt;
    Integer score_pct, passing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        mToolbar = (Toolbar) findViewById(R.id.nav_action);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.logo_round);

        //retrieve data from the intent
        course_id = getIntent().getExtras().getInt("course_id");
        topic_id = getIntent().getExtras().getInt("topic_id");
        score = getIntent().getExtras().getInt("score");
        questCnt = getIntent().getExtras().getInt("quest_cnt");
        // Dividing as doubles avoids integer division, and the cast truncates. For example, a
        // score of 7 out of 9 questions gives 77.77…, which is shown as 77%. A score of 0 with 0
        // questions gives NaN, which the cast turns into 0.
        score_pct = (int) (score.doubleValue() / questCnt.doubleValue() * 100.0);

        //Database connection
        DatabaseHelper db = new DatabaseHelper(this);
        //select course from the database using course id and create variable for the course description
        String course_desc = db.selectValue(course_id, "course_tbl", "course_desc");
        //select topic from the database using topic id and create variable for the topic description
        String topic_desc = db.selectValue(topic_id, "topic_tbl", "topic_desc");
        //select passing score from the database
        Integer passingScore = db.selectValueInt(topic_id, "topic_tbl", "passing_mark");

        //setting values
        courseDesc = (TextView) findViewById(R.id.tv_resultCourse);
        courseDesc.setText(course_desc);
        topicDesc = (TextView)findViewById(R.id.tv_resultTopic);
        topicDesc.setText("( " + topic_desc + " )");
        TextView tv_dateTaken = (TextView) findViewById(R.id.tv_resdateTaken);
        // Each label keeps its layout text as a prefix, and the value is appended after two
        // spaces. The date here is always the literal word Today.
        tv_dateTaken.setText((String) tv_dateTaken.getText() + "  " + "Today");
        TextView tv_questCnt = (TextView) findViewById(R.id.tv_resquestCnt);
        tv_questCnt.setText((String) tv_questCnt.getText() + "  " + String.valueOf(questCnt));
        TextView tv_passing = (TextView) findViewById(R.id.tv_respassing);
        tv_passing.setText((String) tv_passing.getText() + "  " + String.valueOf(passingScore));
        TextView tv_score = (TextView) findViewById(R.id.tv_resscore);
        tv_score.setText((String) tv_score.getText() + "  " + String.valueOf(score));

        tv_scorePct = (TextView) findViewById(R.id.tv_score_pct);
        tv_scorePct.setText(score_pct + "%");
        // The raw score, not the percentage, is compared with passing_mark, so the mark acts as a
        // count of correct answers. For example, a score of 6 with a mark of 6 passes, and a score
        // of 5 fails.
        if (score >= passingScore) {
            tv_scorePct.setTextColor(getResources().getColor(R.color.passed));
            TextView tv_pass = (TextView) findViewById(R.id.tv_resresult);
            tv_pass.setText((String) tv_pass.getText() + " Pass");
        }
        else{
            tv_scorePct.setTextColor(getResources().getColor(R.color.failed));
            TextView tv_pass = (TextView) findViewById(R.id.tv_resresult);
            tv_pass.setText((String) tv_pass.getText() + " Fail");
        }
    }

    /**
     * Finishing before starting MainActivity means this result screen is not kept underneath it.
     */
    @Override
    public void onBackPressed() {
        if(getFragmentManager().getBackStackEntryCount() > 0){
            getFragmentManager().popBackStack();
        } else {
            finish();
            startActivity(new Intent(getApplication(), MainActivity.class));
        }
    }
}
