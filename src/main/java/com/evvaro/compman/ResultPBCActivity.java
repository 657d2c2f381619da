/*
 * Shows the result of one finished exam attempt. onCreate reads the attempt, course and topic ids
 * from the launching intent. It then counts correct answers through DatabaseHelper, turns them
 * into a percentage, compares that with the topic's passing mark and fills the result views.
 * Buttons relaunch QuestionPreboardCompActivity for the same topic, for the next topic by order
 * number, or for any other topic of the course. A summary dialog shows one coloured marker per
 * question, and each marker opens ViewExamQuestActivity. Menu counts are recomputed each time the
 * menu is prepared, and the share button screenshots the window, saves it and sends it.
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
import android.view.MenuInflater;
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

public class ResultPBCActivity extends AppCompatActivity
{
    /**
     * Set from the intent extras in onCreate and read later by the click listeners, the menu
     * queries and onBackPressed.
     */
    Integer exam_taken_id, topic_id, course_id;
    TextView courseDesc, topicDesc, tvscore_pct;
    /**
     * questCnt is the topic's quest_cnt column, not a count of this attempt's rows. score counts
     * the attempt's rows whose selected answer equals the correct one. order_no and max_no decide
     * whether Proceed is shown.
     */
    Integer questCnt, score, score_pct, order_no, max_no;
    ImageButton FAB;
    /**
     * Written by onPrepareOptionsMenu and read by onOptionsItemSelected, so each selection acts on
     * the counts from the last menu preparation.
     */
    int cnt_bm, cnt_correct, cnt_incorrect, cnt_incomplete;
    private Toolbar mToolbar;
    /**
     * Set by saveBitmap and read by shareIt, so shareIt must run after saveBitmap.
     */
    File imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_pbc);

        mToolbar = (Toolbar) findViewById(R.id.nav_action2);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.logo_round);

        // Declared final because the Proceed listener below captures it and queries the next topic
        // on click.
        final DatabaseHelper db = new DatabaseHelper(this);

        Bundle extras = getIntent().getExtras();
        // Bundle.getInt gives 0 for a missing key, so an absent extra becomes id 0 rather than
        // failing here.
        exam_taken_id = extras.getInt("exam_taken_id");
        course_id = extras.getInt("course_id");
        topic_id = extras.getInt("topic_id");

        score = db.GetCount("exam_taken_quest_tbl"," WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = correct_answer");
        questCnt = db.selectValueInt(topic_id,"topic_tbl","quest_cnt");

        // Both values are widened to double so the division is not integer division. For example,
        // 7 correct of 9 gives 77.7, and the cast truncates it to 77. If questCnt is 0, 0/0 is NaN
        // and casts to 0, while a positive score over 0 is Infinity and casts to
        // Integer.MAX_VALUE.
        double score_D = score, questCnt_D = questCnt;
        score_pct = (int) (score_D/questCnt_D * 100);

        final String courseDescription = db.selectValue(course_id,"course_tbl","course_desc");
        final String topicDescription = db.selectValue(topic_id,"topic_tbl","topic_desc");
        Integer passingMark = db.selectValueInt(topic_id,"topic_tbl","passing_mark");


        courseDesc = (TextView) findViewById(R.id.tv_EMresultCourse);
        courseDesc.setText(courseDescription);

        topicDesc = (TextView) findViewById(R.id.tv_EMresultTopic);
        topicDesc.setText("( " + topicDescription + " )");

        tvscore_pct = (TextView) findViewById(R.id.tv_eminationScore);
        tvscore_pct.setText(score_pct + "%");
        
        // The comparison is inclusive, so 75% against a passing mark of 75 is a pass. Pass or Fail
        // is appended to the layout's existing label text.
        if(score_pct >= passingMark)
        {
            tvscore_pct.setTextColor(getResources().getColor(R.color.passed));
            TextView result = (TextView) findViewById(R.id.em_resresult);
            result.setText(result.getText() + " Pass");
        } else {
            tvscore_pct.setTextColor(getResources().getColor(R.color.failed));
            TextView result = (TextView) findViewById(R.id.em_resresult);
            result.setText(result.getText() + " Fail");
        }

        TextView dateTaken = (TextView) findViewById(R.id.em_resdateTaken);
        dateTaken.setText("Date Taken : " + db.selectValue(exam_taken_id,"exam_taken_tbl","date_start"));

        TextView quests = (TextView) findViewById(R.id.em_resquestCnt);
        quests.setText(quests.getText() + "  " + questCnt + "");

        TextView pass = (TextView) findViewById(R.id.em_respassing);

        // The number of questions needed to pass is questCnt times passingMark/100, truncated. For
        // example, 9 questions at 75% gives 6.75, shown as 6 followed by (75%).
        double passMark = passingMark, pass_D = questCnt;
        pass.setText( pass.getText() + "  " + (int) (pass_D * (passMark/100)) + "( " + passingMark + "%)");

        TextView tscore = (TextView) findViewById(R.id.em_resscore);
        tscore.setText(tscore.getText() + "  " + score);

        // max_no is the highest order_no among the course's topics. Proceed is shown only when
        // this topic's order_no is below it.
        order_no = db.selectValueInt(topic_id,"topic_tbl","order_no");
        max_no = db.selectMax("topic_tbl", "order_no"," course_id = " + course_id);

        Button btnRetake = (Button) findViewById(R.id.btn_emretake);
        Button btnProceed = (Button) findViewById(R.id.btn_emproceed);

        // Retake starts the quiz again for the same topic and finishes this screen, so Back from
        // the quiz does not return to this result.
        btnRetake.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent l_Intent = new Intent(ResultPBCActivity.this,QuestionPreboardCompActivity.class);
                l_Intent.putExtra("topic_id", topic_id);
                l_Intent.putExtra("course_id", course_id);
                startActivity(l_Intent);
                finish();
            }
        });
        if(max_no > order_no)
        {
            btnProceed.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {

                    Integer neworder_no = order_no + 1;
                    // The next topic is looked up by exactly order_no + 1 within the same course.
                    Integer newtopic = db.selectValueIntWhere("topic_tbl", "id", " course_id = " + course_id + " and order_no = " + neworder_no);

                    Intent l_Intent = new Intent(ResultPBCActivity.this,QuestionPreboardCompActivity.class);
                    l_Intent.putExtra("topic_id", newtopic);
                    l_Intent.putExtra("course_id", course_id);
                    startActivity(l_Intent);
                    finish();
                }
            });
        } else {
            btnProceed.setVisibility(View.INVISIBLE);
        }
        
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_emOtherTopic);

        // Adds one button for every topic of the course except the current one. Each button's view
        // id is set to its topic id, so the shared listener reads the topic back with v.getId().
        for(Topic topic : db.getAllTopics(course_id))
        {
            if(!topic.getTopicId().equals(topic_id))
            {
                Button btnTag = new Button(this);
                btnTag.setId(topic.getTopicId());
                btnTag.setText(topic.getTopicDesc());
                btnTag.setBackgroundResource(R.drawable.scorebg);
                btnTag.setTextColor(getResources().getColor(R.color.textColorPrimary));

                btnTag.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        Integer newtopic = v.getId();
                        Intent l_Intent = new Intent(ResultPBCActivity.this,QuestionPreboardCompActivity.class);
                        l_Intent.putExtra("topic_id", newtopic);
                        l_Intent.putExtra("course_id", course_id);
                        startActivity(l_Intent);
                        finish();

                    }
                });
                layout.addView(btnTag);
            }
        }

        // Opens a scrollable dialog of numbered markers, one per question found for this attempt,
        // laid out in rows of five.
        FAB = (ImageButton) findViewById(R.id.imageButton);
        FAB.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final DatabaseHelper db = new DatabaseHelper(ResultPBCActivity.this);
                AlertDialog.Builder builder = new AlertDialog.Builder(ResultPBCActivity.this);
                builder.setTitle("SUMMARY");
                builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                ScrollView scrollView = new ScrollView(ResultPBCActivity.this);

                final LinearLayout layout = new LinearLayout(ResultPBCActivity.this);
                layout.setPadding(20,20,10,0);
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setLayoutParams(layoutParams);

                // rows is questCnt/5 truncated, and the outer loop runs rows + 1 times with five
                // slots each. For example, 12 questions give rows 2, so 15 slots with positions 0
                // to 14, and 10 questions also give 15 slots. A slot for which getSpecificQuestion
                // yields nothing adds no marker, but its row is still added.
                Integer actual_cnt=0;
                double rowsD = questCnt;
                rowsD = rowsD/5;
                Integer rows = (int) rowsD;
                String list = "";

                // Rows of five answer markers each
                for (int i = 0; i <= rows; i++) {
                    LinearLayout Hlayout = new LinearLayout(ResultPBCActivity.this);
                    Hlayout.setOrientation(LinearLayout.HORIZONTAL);
                    Hlayout.setGravity(Gravity.CENTER);
                    for (Integer j= 1; j <=5; j++)
                    {
                        list += " " + j + " ";
                        // Adds one marker for each row that getSpecificQuestion returns for this
                        // attempt at position actual_cnt.
                        for(final ExamTakenQuestions cn : db.getSpecificQuestion(exam_taken_id, actual_cnt))
                        {
                            list += (cn.getExamTakenQuestionsSelectedAnswer() + "\n");
                            final RelativeLayout relative = new RelativeLayout(ResultPBCActivity.this);
                            RelativeLayout.LayoutParams params =
                                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                            relative.setLayoutParams(params);
                            relative.setPadding(10,10,10,0);

                            final TextView txt = new TextView(ResultPBCActivity.this);
                            relative.addView(txt);
                            // The question's id becomes the TextView's view id so that the image
                            // can be placed RIGHT_OF it below.
                            txt.setId(cn.getExamTakenQuestionsId());
                            // The cast to RelativeLayout.LayoutParams works only because the view
                            // was already added to the RelativeLayout, which gave it parameters of
                            // that type. Reordering addView after this line would break the cast.
                            RelativeLayout.LayoutParams txtViewL = (RelativeLayout.LayoutParams) txt.getLayoutParams();
                            txt.setLayoutParams(txtViewL);
                            txtViewL.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                            // Pads the one-based number to two digits: positions 0 to 8 show 01.
                            // to 09., and position 9 shows 10.
                            if(actual_cnt<=8) {txt.setText("0" + (actual_cnt + 1) + ". ");} else { txt.setText((actual_cnt + 1) + ". ");}
                            ImageView imgview = new ImageView(ResultPBCActivity.this);
                            relative.addView(imgview);
                            RelativeLayout.LayoutParams imgviewL= (RelativeLayout.LayoutParams) imgview.getLayoutParams();
                            imgview.setLayoutParams(imgviewL);
                            // Copied into a final local so the click listener keeps this slot's
                            // position, since actual_cnt keeps changing.
                            final Integer act = actual_cnt;
                            imgview.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    Intent l_Intent = new Intent(ResultPBCActivity.this,ViewExamQuestActivity.class);
                                    l_Intent.putExtra("id", cn.getExamTakenQuestionsId());
                                    l_Intent.putExtra("actual_cnt", act);
                                    l_Intent.putExtra("quest_cnt", questCnt);
                                    l_Intent.putExtra("topic_id", topic_id);
                                    startActivity(l_Intent);
                                }
                            });

                            imgviewL.addRule(RelativeLayout.RIGHT_OF, txt.getId());

                            // A matching answer is green, an empty selected answer is yellow, and
                            // any other answer is red. The match is tested first, so an empty
                            // selection counts as correct if the correct answer is also empty.
                            if (cn.getExamTakenQuestionsCorrectAnswer().equals(cn.getExamTakenQuestionsSelectedAnswer())){
                                imgview.setImageResource(R.drawable.circlegreen);
                            } else {
                                if (cn.getExamTakenQuestionsSelectedAnswer().equals("")){
                                    imgview.setImageResource(R.drawable.circleyellow);
                                } else {
                                    imgview.setImageResource(R.drawable.circlered);
                                }
                            }

                            Hlayout.addView(relative);
                        }
                        // Advances once per slot whether or not a question was found, so positions
                        // stay in step with the slot grid.
                        actual_cnt++;
                    }
                    layout.addView(Hlayout);
                }
                scrollView.addView(layout);
                builder.setView(scrollView);
                final AlertDialog dialog = builder.create();
                dialog.show();
                // The positive button is fetched after show(), once the dialog has created its
                // buttons.
                Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                pbutton.setTextColor(ContextCompat.getColor(ResultPBCActivity.this, R.color.black));
            }
        });

        ((ImageButton) mToolbar.findViewById(R.id.toolbar_share)).setOnTouchListener(new View.OnTouchListener() {

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Pressing darkens the button's background with a translucent black filter as
                // visual feedback.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ((ImageButton) v).getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    // On release the share runs now when no runtime permission is needed.
                    // Otherwise it runs later from onRequestPermissionsResult.
                    case MotionEvent.ACTION_UP: {
                        Toast.makeText(ResultPBCActivity.this,"SHARE",Toast.LENGTH_SHORT).show();
                        if (shouldAskPermissions())
                        {
                            // The share goes on in onRequestPermissionsResult once it is granted.
                            askPermissions(); }
                        else {
                            Bitmap bitmap = takeScreenshot();
                            saveBitmap(bitmap);
                            shareIt();
                        }
                    }
                    // falls through to clear the pressed state
                    case MotionEvent.ACTION_CANCEL: {
                        ((ImageButton) v).getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                // Returning true consumes every touch event, so the share is driven by the touch
                // handler and not by a click listener.
                return true;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.result_menu, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        DatabaseHelper dbsx = new DatabaseHelper(this);

        // The four counts partition the attempt's rows by answer state. Incorrect excludes empty
        // answers, and incomplete means an empty selected_answer, so correct, incorrect and
        // incomplete do not overlap. The bookmark count is independent of the other three.
        cnt_bm = dbsx.GetCount("exam_taken_quest_tbl"," WHERE exam_taken_tbl_id = " + exam_taken_id + " AND bookmarked = 'Y'");
        cnt_correct = dbsx.GetCount("exam_taken_quest_tbl"," WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = correct_answer");
        cnt_incorrect = dbsx.GetCount("exam_taken_quest_tbl"," WHERE exam_taken_tbl_id = " + exam_taken_id + " AND (selected_answer != correct_answer AND selected_answer != '')");
        cnt_incomplete = dbsx.GetCount("exam_taken_quest_tbl"," WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = ''");

        // The menu titles show these counts each time the menu is prepared.
        menu.findItem(R.id.action_bookmark).setTitle("Bookmarked (" + cnt_bm + ")");
        menu.findItem(R.id.action_correct).setTitle("Correct (" + cnt_correct + ")");
        menu.findItem(R.id.action_incorrect).setTitle("Incorrect (" + cnt_incorrect + ")");
        menu.findItem(R.id.action_incomplete).setTitle("Incomplete (" + cnt_incomplete + ")");

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Intent l_Intent = new Intent(getApplication(), ResultMenuActivity.class);
        l_Intent.putExtra("exam_taken_id", exam_taken_id);
        l_Intent.putExtra("topic_id", topic_id);

        switch (item.getItemId())
        {
            case R.id.action_bookmark: {
                // Opens the list only when the last prepared count is above zero; otherwise a
                // toast explains that it is empty.
                if(cnt_bm > 0) {
                    l_Intent.putExtra("menu_type", "B");
                    startActivity(l_Intent);
                } else {
                    Toast.makeText(this, "No bookmarked question.", Toast.LENGTH_LONG).show();
                }
                return true;
            }

            case R.id.action_correct: {
                if( cnt_correct > 0) {
                    l_Intent.putExtra("menu_type", "C");
                    startActivity(l_Intent);
                } else {
                    Toast.makeText(this, "No correct answer.", Toast.LENGTH_LONG).show();
                }
                return true;
            }
            case R.id.action_incomplete: {
                if( cnt_incomplete > 0) {
                    l_Intent.putExtra("menu_type", "INC");
                    startActivity(l_Intent);
                } else {
                    Toast.makeText(this, "No incomplete question.", Toast.LENGTH_LONG).show();
                }
                return true;
            }

            case R.id.action_incorrect: {
                if( cnt_incorrect > 0) {
                    l_Intent.putExtra("menu_type", "I");
                    startActivity(l_Intent);
                } else {
                    Toast.makeText(this, "No incorrect answer.", Toast.LENGTH_LONG).show();
                }

                return true;
            }

            default:
                // Returning false for other items leaves them to the default handling.
                return false;
        }
    }

    protected boolean shouldAskPermissions()
    {
        // True from API 23 (M) on, where storage permissions are granted at runtime, until they
        // are granted.
        return(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                && checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The request code is not checked. grantResults[0] belongs to READ_EXTERNAL_STORAGE, the first
     * permission asked for in askPermissions, so that grant alone triggers the share.
     */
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
    protected void askPermissions()
    {
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        // Requests both storage permissions at once. The answer arrives in
        // onRequestPermissionsResult.
        requestPermissions(permissions,200);
    }

    public Bitmap takeScreenshot()
    {
        // Captures the whole window's root view, not just the scroll view, so the toolbar is
        // included in the image.
        final View rootView = findViewById(R.id.resultExamScroll).getRootView();
        rootView.setDrawingCacheEnabled(true);

        //Get bitmap
        Bitmap _bitmap;

        // The cache is copied with createBitmap before the cache is disabled, so the returned
        // bitmap stays valid afterwards.
        _bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        return _bitmap;
    }

    public void saveBitmap(Bitmap bitmap)
    {
        Calendar cal = Calendar.getInstance();
        Date currDate = cal.getTime();
        // The file sits at the root of external storage. Its name is a space, then the current
        // Date's toString text, then .jpeg. imagePath is assigned before the write, so it points
        // at the name even if writing fails.
        imagePath = new File(Environment.getExternalStorageDirectory() + "/ " + currDate + ".jpeg");
        try {
            FileOutputStream outputStream = new FileOutputStream(imagePath);
            // Quality 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException io)
        {
            // A file that cannot be opened is logged and shown in a toast. Other IO errors are
            // only logged.
            Log.e("GREC", io.getMessage(), io);
            Toast.makeText(this,io.getMessage(),Toast.LENGTH_SHORT).show();
        } catch (IOException ioe)
        {
            Log.e("GREC", ioe.getMessage(), ioe);
        }
    }

    private void shareIt()
    {
        // FileProvider turns the saved file into a content URI that the receiving app can read.
        // The authority string must match a provider configured for this app.
        Uri uri = FileProvider.getUriForFile(this, "com.evvaro.compman.fileprovider", imagePath);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "My CompMan App Score");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "In CompMan App, My highest score with screen shot");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser lets the user pick the target app each time instead of using a default.
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    @Override
    public void onBackPressed()
    {
        // Pops a fragment from the back stack first, if there is one, and otherwise leaves this
        // screen.
        if (getFragmentManager().getBackStackEntryCount() > 0)
        {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();

            DatabaseHelper dbsx = new DatabaseHelper(this);
            // An empty condition counts every course. With more than one course, Back opens the
            // course list for this course; otherwise it opens MainActivity.
            Integer coursecnt = Integer.valueOf(dbsx.GetCount("course_tbl",""));

            Intent l_Intent = null;

            if(coursecnt>1){
                l_Intent = new Intent(getApplication(), DisplayList.class);
                l_Intent.putExtra("course_id", course_id);
            } else {
                l_Intent = new Intent(getApplication(), MainActivity.class);
            }

            startActivity(l_Intent);
            finish();
        }
    }
}
