/*
 * Shows the result of one stored exam attempt, identified by exam_taken_id. The score is counted
 * from the attempt's answer rows, turned into a percentage and judged against the topic's passing
 * percentage. From here the user can retake the topic, go on to the topic with the next order_no,
 * or jump to any other topic of the course. They can also open a dialog grid that colours each
 * question by outcome and opens it for review, review a category through the options menu, or
 * share a screenshot. Sharing may first wait for the storage permission before saving the image
 * and handing it to a share chooser.
 */
package com.evvaro.compman;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ResultCMActivity extends AppCompatActivity{
    TextView  topicDesc, courseDesc, tvscore_pct;
    ImageButton FAB;
    private Toolbar mToolbar;
    /**
     * These are set in onCreate from the intent and the database. The click listeners created
     * there read them later, so they hold this attempt's state for the life of the screen.
     */
    Integer course_id, topic_id, exam_taken_id, questCnt, score, score_pct, order_no, max_no;
    /**
     * These are filled by onPrepareOptionsMenu each time the menu is prepared.
     * onOptionsItemSelected reads them to decide whether a category has anything to open.
     */
    int cnt_correct, cnt_incorrect, cnt_incomplete, cnt_bm;
    /**
     * This is set by saveBitmap and read by shareIt, so an image must be saved before shareIt
     * runs.
     */
    File imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_cm);

        mToolbar = (Toolbar) findViewById(R.id.nav_action2);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.logo_round);

        //Database connection
        final DatabaseHelper db = new DatabaseHelper(this);

        //retrieve data from the intent
        exam_taken_id = getIntent().getExtras().getInt("exam_taken_id");
        course_id = getIntent().getExtras().getInt("course_id");
        topic_id = getIntent().getExtras().getInt("topic_id");
        // The score is counted from the stored rows of this attempt rather than read from the
        // intent. It counts the rows whose selected_answer equals correct_answer.
        score = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = correct_answer");
        questCnt = getIntent().getExtras().getInt("quest_cnt");
        // The percentage truncates. For example, 7 correct out of 9 is 77.77…, shown as 77%.
        score_pct = (int) (score.doubleValue() / questCnt.doubleValue() * 100.0);

        //select course from the database using course id and create variable for the course description
        String course_desc = db.selectValue(course_id, "course_tbl", "course_desc");
        //select topic from the database using topic id and create variable for the topic description
        String topic_desc = db.selectValue(topic_id, "topic_tbl", "topic_desc");
        //select passing score from the database
        Integer passingScore = db.selectValueInt(topic_id, "topic_tbl", "passing_mark");

        //setting values
        courseDesc = (TextView) findViewById(R.id.tv_CMresultCourse);
        courseDesc.setText(course_desc);
        topicDesc = (TextView)findViewById(R.id.tv_CMresultTopic);
        topicDesc.setText("( " + topic_desc + " )");
        tvscore_pct = (TextView) findViewById(R.id.tv_cmScore);
        tvscore_pct.setText(score_pct + "%");
        // Here passing_mark is compared with the percentage, so it acts as a percent. For example,
        // 77% against a mark of 75 passes, and 74% fails.
        if (score_pct >= passingScore){
            tvscore_pct.setTextColor(getResources().getColor(R.color.passed));
            TextView tv_pass = (TextView) findViewById(R.id.cm_resresult);
            tv_pass.setText((String) tv_pass.getText() + " Pass");
        }
        else{
            tvscore_pct.setTextColor(getResources().getColor(R.color.failed));
            TextView tv_pass = (TextView) findViewById(R.id.cm_resresult);
            tv_pass.setText((String) tv_pass.getText() + " Fail");
        }

        TextView tv_dateTaken = (TextView) findViewById(R.id.cm_resdateTaken);
        // The date label is replaced outright with the stored date_start of this attempt, unlike
        // the other labels, which append to their layout text.
        tv_dateTaken.setText("Date Taken : " + db.selectValue(exam_taken_id, "exam_taken_tbl", "date_start"));
        TextView tv_questCnt = (TextView) findViewById(R.id.cm_resquestCnt);
        tv_questCnt.setText((String) tv_questCnt.getText() + "  " + String.valueOf(questCnt));
        TextView tv_passing = (TextView) findViewById(R.id.cm_respassing);
        // The passing percentage is converted to a question count for display, truncating. For
        // example, 9 questions at 75 gives 6.75, so the label ends with "6( 75%)".
        Integer ps = (int) (questCnt * (Double.valueOf(passingScore) / 100));
        tv_passing.setText((String) tv_passing.getText() + "  " + ps + "( " + passingScore + "%)");

        TextView tv_score = (TextView) findViewById(R.id.cm_resscore);
        tv_score.setText((String) tv_score.getText() + "  " + String.valueOf(score));

        // order_no is this topic's position in the course, and max_no is the highest position
        // among the course's topics. Comparing them decides whether a next topic exists.
        order_no = db.selectValueInt(topic_id, "topic_tbl", "order_no");
        max_no = db.selectMax("topic_tbl", "order_no", " course_id = " + course_id);

        //Setting buttons
        Button retake = (Button) findViewById(R.id.btn_cmretake);
        Button proceed = (Button) findViewById(R.id.btn_cmproceed);
        // Retake starts a new run of the same topic and course, then finishes this screen so back
        // does not return to the old result.
        retake.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ResultCMActivity.this, QuestionCustomActivity.class);
                intent.putExtra("topic_id", ResultCMActivity.this.topic_id);
                intent.putExtra("course_id", ResultCMActivity.this.course_id);
                startActivity(intent);
                finish();
            }
        });
        // Proceed works only when a later topic exists. On the last topic, INVISIBLE hides the
        // button but keeps its space in the layout.
        if(max_no > order_no) {
            proceed.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Integer o_no = order_no + 1;
                    // Only order_no + 1 is looked up, so the next topic is found only when order
                    // numbers in a course step by one.
                    Integer t_id = db.selectValueIntWhere("topic_tbl", "id", " course_id = " + course_id + " and order_no = " + o_no);
                    Intent intent = new Intent(ResultCMActivity.this, QuestionCustomActivity.class);
                    intent.putExtra("topic_id", t_id);
                    intent.putExtra("course_id", course_id);
                    startActivity(intent);
                    finish();
                }
            });
        }
        else{
            proceed.setVisibility(View.INVISIBLE);
        }

        //Create buttons for the other topics
        LinearLayout myLayout = (LinearLayout)findViewById(R.id.ll_cmOtherTopic);
        List<Topic> topiclist = db.getAllTopics(course_id);
        // Every topic of the course except the current one gets a button. Its view id is set to
        // the topic id, so the click handler recovers the topic from v.getId().
        for (Topic topic : topiclist) {
            if(topic.getTopicId() != topic_id) {
                Button btn = new Button(this);
                btn.setId(topic.getTopicId());
                btn.setText(topic.getTopicDesc());
                btn.setBackgroundResource(R.drawable.scorebg);
                btn.setTextColor(getResources().getColor(R.color.textColorPrimary));
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Integer tid = v.getId();
                        Intent intent = new Intent(ResultCMActivity.this, QuestionCustomActivity.class);
                        intent.putExtra("topic_id", tid);
                        intent.putExtra("course_id", course_id);
                        startActivity(intent);
                        finish();
                    }
                });
                myLayout.addView(btn);
            }
        }

        //Create grid of number to review answers
        FAB = (ImageButton) findViewById(R.id.imageButton);
        // The summary dialog is rebuilt from the database on each click, so it reflects the stored
        // answers at that moment.
        FAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatabaseHelper helper = new DatabaseHelper(ResultCMActivity.this);
                final AlertDialog.Builder builder = new AlertDialog.Builder(ResultCMActivity.this);
                builder.setTitle("SUMMARY");
                builder.setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                ScrollView scroll = new ScrollView(ResultCMActivity.this);

                final LinearLayout base = new LinearLayout(ResultCMActivity.this);
                base.setPadding(20, 20, 10, 00);
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                base.setOrientation(LinearLayout.VERTICAL);
                base.setLayoutParams(lp);
                Integer cq = 0;
                // The grid is laid out in rows of five. lpCnt is questCnt divided by 5 with
                // integer division, and the outer loop runs lpCnt + 1 times. For example, 12
                // questions give lpCnt 2 and three rows, which ask for question indices 0 to 14.
                // When questCnt is a multiple of five, the last row asks only for indices at or
                // past questCnt.
                Integer lpCnt = (int)(questCnt / 5);
                for(int i = 0; i <= lpCnt; i++){
                    LinearLayout ll = new LinearLayout(ResultCMActivity.this);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    ll.setGravity(Gravity.CENTER);
                    for(Integer row = 1; row <= 5; row++) {
                        // cq counts up from 0 across all rows, and a cell is added only for each
                        // question that getSpecificQuestion returns for that index.
                        List<ExamTakenQuestions> qlist = helper.getSpecificQuestion(exam_taken_id, cq);
                        for (final ExamTakenQuestions q : qlist) {
                            RelativeLayout rl = new RelativeLayout(ResultCMActivity.this);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                            rl.setLayoutParams(params);
                            rl.setPadding(10, 10, 10, 0);

                            TextView tvnum = new TextView(ResultCMActivity.this);
                            rl.addView(tvnum);
                            // The question id doubles as the number's view id, so the circle can
                            // be placed RIGHT_OF it.
                            tvnum.setId(q.getExamTakenQuestionsId());
                            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) tvnum.getLayoutParams();
                            tvnum.setLayoutParams(relativeParams);
                            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                            // Numbers below 10 are zero-padded. cq values 0 to 8 show 01. to 09.,
                            // and cq 9 shows 10.
                            if(cq <= 8) {
                                tvnum.setText("0" + (cq + 1) + ". ");
                            }
                            else{
                                tvnum.setText((cq + 1) + ". ");
                            }

                            ImageView btn = new ImageView(ResultCMActivity.this);
                            rl.addView(btn);
                            RelativeLayout.LayoutParams relativeParams1 = (RelativeLayout.LayoutParams) btn.getLayoutParams();
                            btn.setLayoutParams(relativeParams1);
                            // cq keeps changing, and an anonymous class can capture only a final
                            // local. Its current value is therefore copied here for the click
                            // handler.
                            final Integer actualCnt = cq;
                            btn.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    Intent intent = new Intent(ResultCMActivity.this, ViewQuestionActivity.class);
                                    intent.putExtra("id", q.getExamTakenQuestionsId());
                                    intent.putExtra("actual_cnt", actualCnt);
                                    intent.putExtra("quest_cnt", questCnt);
                                    intent.putExtra("topic_id", topic_id);
                                    startActivity(intent);
                                }
                            });
                            relativeParams1.addRule(RelativeLayout.RIGHT_OF, tvnum.getId());

                            // The circle is green when the selected answer equals the correct one,
                            // yellow when nothing was selected, and red otherwise. The match is
                            // tested first, so it decides before the empty check.
                            if (q.getExamTakenQuestionsCorrectAnswer().equals(q.getExamTakenQuestionsSelectedAnswer())) {
                                btn.setImageResource(R.drawable.circlegreen);
                            } else if (q.getExamTakenQuestionsSelectedAnswer().equals("")) {
                                btn.setImageResource(R.drawable.circleyellow);
                            } else {
                                btn.setImageResource(R.drawable.circlered);
                            }
                            ll.addView(rl);
                        }
                        cq++;
                    }
                    base.addView(ll);
                }
                scroll.addView(base);
                builder.setView(scroll);
                final AlertDialog dialog = builder.create();
                dialog.show();
                // The positive button exists only after show(), so its colour can be set only
                // afterwards.
                Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                pbutton.setTextColor(ContextCompat.getColor(ResultCMActivity.this, R.color.black));
            }
        });

        ImageButton shareIt = (ImageButton)mToolbar.findViewById(R.id.toolbar_share);
        // A touch listener, rather than a click listener, lets the button darken on press and
        // clear on release or cancel.
        shareIt.setOnTouchListener(new View.OnTouchListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageButton view = (ImageButton) v;
                        //overlay is black with transparency of 0x77 (119)
                        view.getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:{
                        Toast.makeText(ResultCMActivity.this, "SHARE", Toast.LENGTH_SHORT).show();
                        if (shouldAskPermissions()) {
                            // The share goes on in onRequestPermissionsResult once it is granted.
                            askPermissions();
                        } else {
                            Bitmap b = takeScreenshot();
                            saveBitmap(b);
                            shareIt();
                        }
                    }
                    // falls through to clear the overlay
                    case MotionEvent.ACTION_CANCEL:{
                        ImageButton view = (ImageButton) v;
                        view.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                // Returning true consumes every touch event on this button.
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.result_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //Initialize helper
        DatabaseHelper helper = new DatabaseHelper(ResultCMActivity.this);
        // The four counts are recomputed whenever the menu is prepared. Correct, incorrect and
        // incomplete split the rows by selected_answer: equal to correct_answer, different and
        // non-empty, or an empty string.
        cnt_bm = helper.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND bookmarked = 'Y'");
        cnt_correct = helper.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = correct_answer");
        cnt_incorrect = helper.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND (selected_answer != correct_answer AND selected_answer != '')");
        cnt_incomplete = helper.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = ''");

        MenuItem m_bookmark = menu.findItem(R.id.action_bookmark);
        m_bookmark.setTitle("Bookmarked (" + cnt_bm + ")");
        MenuItem m_correct = menu.findItem(R.id.action_correct);
        m_correct.setTitle("Correct (" + cnt_correct + ")");
        MenuItem m_incorrect = menu.findItem(R.id.action_incorrect);
        m_incorrect.setTitle("Incorrect (" + cnt_incorrect + ")");
        MenuItem m_incomplete = menu.findItem(R.id.action_incomplete);
        m_incomplete.setTitle("Incomplete (" + cnt_incomplete + ")");
        // Each item title shows its current count. For example, 3 bookmarked rows give "Bookmarked
        // (3)".
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Go to the ResultMenuActivity to review the selected group of questions
        Intent intent = new Intent(getApplication(), ResultMenuActivity.class);
        intent.putExtra("exam_taken_id", exam_taken_id);
        intent.putExtra("topic_id", topic_id);
        switch (item.getItemId()) {
            case R.id.action_bookmark:
                // An empty category shows a toast instead of opening the review screen. Each case
                // returns true either way, as the item was handled.
                if (cnt_bm > 0){
                    intent.putExtra("menu_type", "B");
                    startActivity(intent);
                }
                else{
                    Toast.makeText(ResultCMActivity.this,
                            "No bookmarked question.", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.action_correct:
                if (cnt_correct > 0){
                    intent.putExtra("menu_type", "C");
                    startActivity(intent);
                }
                else{
                    Toast.makeText(ResultCMActivity.this,
                            "No correct answer.", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.action_incomplete:
                if (cnt_incomplete > 0){
                    intent.putExtra("menu_type", "INC");
                    startActivity(intent);
                }
                else{
                    Toast.makeText(ResultCMActivity.this,
                            "No incomplete question.", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.action_incorrect:
                if (cnt_incorrect > 0){
                    intent.putExtra("menu_type", "I");
                    startActivity(intent);
                }
                else{
                    Toast.makeText(ResultCMActivity.this,
                            "No incorrect answer.", Toast.LENGTH_LONG).show();
                }
                return true;
            default:
                // Items not listed return false, leaving them to other handlers.
                return false;
        }
    }

    /**
     * The share touch handler uses this to choose between asking for the permission and sharing at
     * once.
     */
    protected boolean shouldAskPermissions() {
        // Above 22 means API 23 and up, where storage permissions are granted at run time; once
        // granted there is nothing to ask.
        return(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                && checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A share that waited for the storage permission goes on once it is granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Bitmap bitmap = takeScreenshot();
            saveBitmap(bitmap);
            shareIt();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void askPermissions() {
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        // The request code is handed back unchanged to onRequestPermissionsResult.
        int requestCode = 200;
        requestPermissions(permissions, requestCode);
    }

    public Bitmap takeScreenshot() {
        // The whole window's root view is captured, not just the scroll view. Its drawing cache is
        // copied into a bitmap before caching is turned off again.
        View rootView = findViewById(R.id.resultCustomScroll).getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public void saveBitmap(Bitmap bitmap) {
        Date curr = Calendar.getInstance().getTime();
        // The file goes in the external storage root, named with a space followed by the current
        // Date's toString and .jpeg. Each save creates a new name and replaces imagePath.
        imagePath = new File(Environment.getExternalStorageDirectory() + "/ "+ curr +".jpeg");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            // The image is saved at JPEG quality 100. Failures are logged and not rethrown, so
            // both callers still go on to shareIt.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }

    private void shareIt() {
        // getUriForFile throws unless this authority matches a FileProvider declared for the app
        // and imagePath lies under one of its configured paths.
        Uri uri = FileProvider.getUriForFile(this, "com.evvaro.compman.fileprovider", imagePath);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        String shareBody = "In CompMan App, My highest score with screen shot";
        String shareSub = "My CompMan App Score";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser lets the user pick a target app. The image travels as EXTRA_STREAM, with a
        // fixed subject and text.
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    @Override
    public void onBackPressed() {
        // Back pops a fragment back-stack entry if there is one. Otherwise the default handling
        // runs, MainActivity is started, and this screen is finished.
        if(getFragmentManager().getBackStackEntryCount() > 0){
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
            startActivity(new Intent(getApplication(), MainActivity.class));
            finish();
        }
    }
}
