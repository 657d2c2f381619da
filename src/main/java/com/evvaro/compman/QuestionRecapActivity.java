/*
 * Lists the recap questions of one topic as bordered cards, each holding the question text and
 * four lettered options. onCreate reads the topic description and text size directly. ProcessData
 * then fetches the question list off the main thread and builds the cards in onPostExecute. Back
 * returns to MainActivity.
 */
package com.evvaro.compman;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class QuestionRecapActivity extends AppCompatActivity {
    Context context;
    TextView tv_topic_desc;
    String topicDesc;
    /**
     * topic_id selects the questions; text_size comes from setting row 1 and applies to the
     * heading and every card line.
     */
    Integer  topic_id,text_size,course_id,i;
    TableLayout tlayout;
    TableRow row;
    LinearLayout linear_table;
    ProgressDialog progresRing;
    /**
     * Filled by ProcessData in the background and read only in onPostExecute, after the task has
     * ended.
     */
    List<RecapQuestionsList> questionsLists;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_recap);

        mToolbar = (Toolbar) findViewById(R.id.nav_action);

        setSupportActionBar(mToolbar);

        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.logo_round);


        topic_id = getIntent().getExtras().getInt("topic_id");
        course_id = getIntent().getExtras().getInt("course_id");

        // These reads run on the main thread before the task starts, so the heading shows at once.
        DatabaseHelper db = new DatabaseHelper(this);
        topicDesc = db.selectValue(topic_id,"topic_tbl","topic_desc");
        text_size = db.selectValueInt(1,"setting_tbl","text_size");

        tv_topic_desc = (TextView) findViewById(R.id.tv_topic_desc);
        tv_topic_desc.setText(topicDesc);
        tv_topic_desc.setTextSize(text_size);

        linear_table = (LinearLayout) findViewById(R.id.linear_table);

        // onPostExecute runs on the main thread after onCreate returns, so progresRing, created
        // below, exists when it is dismissed.
        new ProcessData(context).execute();

        progresRing = ProgressDialog.show(QuestionRecapActivity.this, "Generating Questions" , "Loading...", true);
        progresRing.setCancelable(true);

    }

    public class ProcessData extends AsyncTask<Void, Void, Void> {
        public Context context;
        /**
         * Created when the task is built in onCreate, so the application context is already
         * available.
         */
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        public ProcessData(Context context){
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            questionsLists = db.getRecapQuestionsList(topic_id);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progresRing.dismiss();
            // One card per list entry; an empty list adds nothing and leaves only the heading.
            for (RecapQuestionsList r : questionsLists) {

                String question = null, option1 = null, option2 = null, option3 = null, option4 = null;

                // Texts are stored URL-encoded and are decoded as UTF-8; if the caught exception
                // is thrown, the remaining strings stay null.
                try {
                    question = URLDecoder.decode(r.getRecapQuest_text(), "UTF-8");
                    option1 = URLDecoder.decode(r.getRecapOption1(), "UTF-8");
                    option2 = URLDecoder.decode(r.getRecapOption2(), "UTF-8");
                    option3 = URLDecoder.decode(r.getRecapOption3(), "UTF-8");
                    option4 = URLDecoder.decode(r.getRecapOption4(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                // Each card is a full-width vertical LinearLayout with a border drawable, as tall
                // as its content.
                LinearLayout linear = new LinearLayout(QuestionRecapActivity.this);
                linear.setOrientation(LinearLayout.VERTICAL);
                linear.setPadding(5,5,5,5);
                linear.setBackgroundResource(R.drawable.border);
                linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                TextView tv = new TextView(QuestionRecapActivity.this);
                tv.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tv.setText(question);
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(text_size);
                tv.setPadding(0,0,0,10);
                linear.addView(tv);

                TextView tv2 = new TextView(QuestionRecapActivity.this);
                tv2.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tv2.setText("A. " + option1);
                tv2.setTextColor(Color.BLACK);
                tv2.setTextSize(text_size);
                // Only option A gets the yellow background; B to D stay plain.
                tv2.setBackgroundResource(R.color.yellow);
                linear.addView(tv2);

                TextView tv3 = new TextView(QuestionRecapActivity.this);
                tv3.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tv3.setText("B. "+ option2);
                tv3.setTextColor(Color.BLACK);
                tv3.setTextSize(text_size);
                linear.addView(tv3);

                TextView tv4 = new TextView(QuestionRecapActivity.this);
                tv4.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tv4.setText("C. "+ option3);
                tv4.setTextColor(Color.BLACK);
                tv4.setTextSize(text_size);
                linear.addView(tv4);

                TextView tv5 = new TextView(QuestionRecapActivity.this);
                tv5.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tv5.setText("D. "+ option4);
                tv5.setTextColor(Color.BLACK);
                tv5.setTextSize(text_size);
                linear.addView(tv5);

                // Cards are appended in list order after any already in linear_table.
                linear_table.addView(linear);

            }

        }
    }

    @Override
    public void onBackPressed() {
        // Fragments on the back stack are popped first; only with none left does back leave this
        // screen.
        int count = getFragmentManager().getBackStackEntryCount();

        if (count > 0) {
            getFragmentManager().popBackStack();
        } else {
            // Finishes this screen and starts MainActivity anew instead of only returning to the
            // previous screen.
            finish();
            Intent intent = new Intent(getApplication(), MainActivity.class);
            startActivity(intent);
        }

    }

}
