/*
 * Shows the result of one topic quiz: course and topic names, start date and question count, all
 * read from the database using the ids passed in the intent extras. From here the user can retake
 * the same topic, go on to the topic with the next order number, or pick any other topic of the
 * course. Each of these starts QuestionLearningActivity and finishes this screen. The options menu
 * shows per-category answer counts for this attempt and opens ResultMenuActivity filtered to one
 * category. The toolbar share button saves a screenshot as a JPEG and shares it. On API 23 and
 * above it may first ask for storage permission, and the share then resumes in
 * onRequestPermissionsResult.
 */
package com.evvaro.compman;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ResultLMActivity extends AppCompatActivity {

    /**
     * The ids, score and question count are read once from the launching intent in onCreate;
     * exam_taken_id and topic_id are later forwarded to ResultMenuActivity.
     */
    Integer course_id, exam_taken_id, topic_id, questCnt, score, score_pct;

    TextView courseDesc, topicDesc;
    private Toolbar mToolbar;
    /**
     * Filled by onPrepareOptionsMenu and read by onOptionsItemSelected, so a menu choice acts on
     * the counts taken when the menu was last prepared.
     */
    int cnt_bm, cnt_correct, cnt_incorrect, cnt_incomplete;
    Integer passing,order_no,max_no;
    /**
     * Set by saveBitmap and read by shareIt, so a screenshot must be saved before it can be
     * shared.
     */
    File imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result_lm);

        mToolbar = findViewById(R.id.nav_action2);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.logo_round);

        exam_taken_id = getIntent().getExtras().getInt("exam_taken_id");
        course_id = getIntent().getExtras().getInt("course_id");
        topic_id = getIntent().getExtras().getInt("topic_id");

        score = getIntent().getExtras().getInt("score");
        questCnt = getIntent().getExtras().getInt("quest_cnt");

        // Casting to double before dividing keeps the fraction: a score of 3 with 4 questions
        // gives 0.75 * 100 = 75, where int division would give 0. With zero questions the division
        // yields NaN or Infinity, and the int cast turns these into 0 or Integer.MAX_VALUE.
        score_pct = (int) (((double) score / questCnt) * 100);

        DatabaseHelper dh = new DatabaseHelper(this);

        String courseName = dh.selectValue(course_id, "course_tbl", "course_desc");
        String topicName = dh.selectValue(topic_id, "topic_tbl", "topic_desc");
        dh.selectValueInt(topic_id, "topic_tbl", "passing_mark");

        courseDesc = findViewById(R.id.tv_LMresultCourse);
        courseDesc.setText(courseName);

        topicDesc = findViewById(R.id.tv_LMresultTopic);
        topicDesc.setText("( " + topicName + " )");

        TextView dateTaken = findViewById(R.id.tv_LMdateTaken);
        String dt = dh.selectValue(exam_taken_id, "exam_taken_tbl", "date_start");
        dateTaken.setText("Date Taken : " + dt);

        TextView questCntTV = findViewById(R.id.tv_LMquestCnt);
        String qTxt = (String) questCntTV.getText();
        // The count is appended to the label text already set in the layout, so the label keeps
        // its prefix.
        qTxt += "  " + questCnt;
        questCntTV.setText(qTxt);

        order_no = dh.selectValueInt(topic_id, "topic_tbl", "order_no");
        // The highest order_no among this course's topics; comparing it with this topic's order_no
        // tells whether a later topic exists.
        max_no = dh.selectMax("topic_tbl","order_no"," course_id = " + course_id);

        Button btnRetake = findViewById(R.id.btn_lmretake);
        Button btnProceed = findViewById(R.id.btn_lmproceed);

        btnRetake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ResultLMActivity.this,QuestionLearningActivity.class);
                intent.putExtra("topic_id", topic_id);
                intent.putExtra("course_id", course_id);

                startActivity(intent);
                finish();
            }
        });

        // Proceed is shown only when some topic of the course has a higher order number. For
        // example, with order_no 2 and max_no 5 it is shown, and with both equal to 5 it is
        // hidden.
        if (max_no > order_no){
            btnProceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer next = order_no + 1;
                    // Looks up the topic whose order_no is exactly one above the current one, in
                    // the same course.
                    Integer nextTopic = dh.selectValueIntWhere("topic_tbl", "id", " course_id = " +
                            course_id + " and order_no = " + next);
                    Intent intent = new Intent(ResultLMActivity.this, QuestionLearningActivity.class);
                    intent.putExtra("topic_id", nextTopic);
                    intent.putExtra("course_id", course_id);

                    startActivity(intent);
                    finish();
                }
            });
        }else {
            btnProceed.setVisibility(View.INVISIBLE);
        }


        LinearLayout myLayout = findViewById(R.id.ll_lmOtherTopic);

        List<Topic> topics = dh.getAllTopics(course_id);

        // Adds one button for every other topic of the course and skips the topic just taken.
        for (Topic t : topics) {
            if (!t.getTopicId().equals(topic_id)) {
                Button btn = new Button(this);
                // The topic id is stored as the view id, so the shared click handler reads the
                // chosen topic back from view.getId() without keeping a separate map.
                btn.setId(t.getTopicId());
                btn.setText(t.getTopicDesc());
                btn.setBackgroundResource(R.drawable.scorebg);
                btn.setTextColor(getResources().getColor(R.color.textColorPrimary));

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Integer lm_topic_id = view.getId();
                        Intent intent = new Intent(ResultLMActivity.this, QuestionLearningActivity.class);
                        intent.putExtra("topic_id", lm_topic_id);
                        intent.putExtra("course_id", course_id);

                        startActivity(intent);
                        finish();
                    }
                });

                myLayout.addView(btn);
            }
        }


        final ImageButton share = mToolbar.findViewById(R.id.toolbar_share);

        // A touch listener is used instead of a click listener so that pressing can tint the
        // button, and the share itself runs on ACTION_UP.
        share.setOnTouchListener(new View.OnTouchListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // Darkens the button with a translucent black filter while the finger is
                        // down; ACTION_UP and ACTION_CANCEL remove it again.
                        v.getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        Toast.makeText(ResultLMActivity.this,"SHARE", Toast.LENGTH_SHORT).show();
                        if (shouldAskPermissions()) {
                            // The share goes on in onRequestPermissionsResult once it is granted.
                            askPermissions();
                        } else {
                            Bitmap image = takeScreenshot();
                            saveBitmap(image);
                            shareIt();

                        }
                        // falls through to clear the pressed highlight
                    case MotionEvent.ACTION_CANCEL:
                        ImageButton v1 = (ImageButton) v;
                        v1.getBackground().clearColorFilter();
                        v1.invalidate();
                        break;
                    default:
                        break;
                }

                // Returning true consumes every touch event, so the button gets no separate click
                // callbacks.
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
        DatabaseHelper dh = new DatabaseHelper(this);

        // The four queries count rows of this attempt in exam_taken_quest_tbl, and a blank answer
        // counts only as incomplete. For example, 10 questions with 6 right, 3 wrong and 1 blank
        // give Correct (6), Incorrect (3) and Incomplete (1). Bookmarks are counted on their own,
        // apart from these three.
        String sqlBM = " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND bookmarked = 'Y'";
        cnt_bm = dh.GetCount("exam_taken_quest_tbl", sqlBM);

        String sqlC = " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = correct_answer";
        cnt_correct = dh.GetCount("exam_taken_quest_tbl", sqlC);

        // The check against '' keeps a blank answer out of this count even though a blank also
        // differs from correct_answer.
        String sqlI = " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND (selected_answer != correct_answer AND selected_answer != '')";
        cnt_incorrect = dh.GetCount("exam_taken_quest_tbl", sqlI);

        String sqlInc = " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = ''";
        cnt_incomplete = dh.GetCount("exam_taken_quest_tbl", sqlInc);

        MenuItem bmItem = menu.findItem(R.id.action_bookmark);
        bmItem.setTitle("Bookmarked (" + cnt_bm + ")");

        MenuItem cItem = menu.findItem(R.id.action_correct);
        cItem.setTitle("Correct (" + cnt_correct + ")");

        MenuItem incItem = menu.findItem(R.id.action_incorrect);
        incItem.setTitle("Incorrect (" + cnt_incorrect + ")");

        MenuItem inComItem = menu.findItem(R.id.action_incomplete);
        inComItem.setTitle("Incomplete (" + cnt_incomplete + ")");


        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // One intent is built for all four items; only the menu_type code (C, I, INC or B) tells
        // ResultMenuActivity which category to list.
        Intent intent = new Intent(getApplication(), ResultMenuActivity.class);
        intent.putExtra("exam_taken_id", exam_taken_id);
        intent.putExtra("topic_id", topic_id);

        switch (item.getItemId()) {
            case R.id.action_correct:
                // A category with no rows shows a toast instead of opening an empty list.
                if (cnt_correct > 0) {
                    intent.putExtra("menu_type", "C");
                    startActivity(intent);

                } else {
                    Toast.makeText(this, "No correct answer.", Toast.LENGTH_LONG).show();

                }
                return true;
            case R.id.action_incorrect:
                if (cnt_incorrect > 0) {
                    intent.putExtra("menu_type", "I");
                    startActivity(intent);

                } else {
                    Toast.makeText(this, "No incorrect answer.", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.action_incomplete:
                if (cnt_incomplete > 0) {
                    intent.putExtra("menu_type", "INC");
                    startActivity(intent);

                } else {
                    Toast.makeText(this, "No incomplete question.", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.action_bookmark:
                if (cnt_bm > 0) {
                    intent.putExtra("menu_type", "B");
                    startActivity(intent);

                } else {
                    Toast.makeText(this, "No bookmarked question.", Toast.LENGTH_LONG).show();
                }
                return true;
            default:
                // Returning false for other items lets the framework go on handling them.
                return false;
        }

    }

    /**
     * API 23 and above ask for storage permissions at run time, until they are granted.
     */
    protected boolean shouldAskPermissions() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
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
        int requestCode = 200;
        // The answer arrives in onRequestPermissionsResult, where the share goes on if it was
        // granted.
        requestPermissions(permissions, requestCode);
    }

    public Bitmap takeScreenshot() {
        // Taking the root view captures the whole window, toolbar included, not just the scroll
        // view.
        View rootView = findViewById(R.id.resultLearningScroll).getRootView();

        rootView.setDrawingCacheEnabled(true);

        // The bitmap is copied before the cache is turned off, because turning it off destroys the
        // cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());

        rootView.setDrawingCacheEnabled(false);

        return bitmap;
    }

    public void saveBitmap(Bitmap bitmap) {
        Date c = Calendar.getInstance().getTime();

        // The file name is a space followed by the Date's text form, so shots taken in different
        // seconds get different names in the external storage root.
        imagePath = new File(Environment.getExternalStorageDirectory() + "/ " + c + ".jpeg");
        FileOutputStream fos;

        try {
            fos = new FileOutputStream(imagePath);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            // If the file cannot be opened, imagePath still names the unwritten file, and shareIt
            // will use that path.
            Log.e("GREC", e.getMessage(), e);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }

    private void shareIt() {

        // Replaces the VM policy with an empty one, so any StrictMode VM checks set before are
        // dropped for the rest of the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        Uri uri;
        // The authority must match a FileProvider declared in the manifest whose paths cover
        // imagePath; otherwise getUriForFile throws IllegalArgumentException.
        uri = FileProvider.getUriForFile(this, "com.evvaro.compman.fileprovider", imagePath);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        String shareBody = "In CompMan App, My highest score with screen shot";
        String shareSub = "My CompMan App Score";

        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    @Override
    public void onBackPressed() {

        // Popping a fragment first keeps this screen open; only with an empty back stack does back
        // leave the activity.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();

        } else {
            super.onBackPressed();

            Intent intent;
            DatabaseHelper dh = new DatabaseHelper(this);
            Integer cnt;
            // An empty where clause counts every course row.
            cnt = Integer.valueOf(dh.GetCount("course_tbl", ""));

            // With more than one course the user returns to the course list for this course; with
            // one or none they go to MainActivity.
            if (cnt > 1) {
                intent = new Intent(getApplication(), DisplayList.class);
                intent.putExtra("course_id", course_id);
            } else
                intent = new Intent(getApplication(), MainActivity.class);

            startActivity(intent);
            finish();
        }
    }
}
