/*
 * Shows the result of one finished training attempt and offers ways to go on from it. onCreate
 * reads the attempt, course and topic ids from the intent, counts the correct answers in the
 * database, and compares the whole-number percentage with the topic's passing mark. It then wires
 * buttons that restart the topic, open the next topic by order number, or jump to any other topic
 * in the course. The image button opens a grid dialog with one status icon per question. The
 * options menu counts the question categories and opens a filtered list. The toolbar share button
 * captures the window, writes a JPEG and sends it through a FileProvider, asking for storage
 * permission first where needed.
 */
package com.evvaro.compman;

import android.app.AlertDialog;
import android.content.Context;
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
import java.util.List;

public class ResultTMActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    /**
     * course_id, topic_id and exam_taken_id are set once in onCreate from intent extras. The click
     * listeners, the menu and onBackPressed read them later.
     */
    Integer course_id;
    Integer order_no;
    /**
     * max_no is the highest order_no among the course's topics. Together with order_no it decides
     * whether the proceed button works.
     */
    Integer max_no;
    Integer topic_id;
    Integer exam_taken_id;
    /**
     * Number of answer rows for this attempt whose selected_answer equals correct_answer, counted
     * in the database.
     */
    Integer score;
    TextView tvscore_pct;
    /**
     * Percentage truncated to a whole number; it is compared directly against the topic's
     * passing_mark.
     */
    Integer score_pct;
    /**
     * Total questions, taken from the "quest_cnt" extra rather than counted from the database, so
     * it must match the rows stored for the attempt.
     */
    Integer questCnt;

    TextView courseDesc;
    TextView topicDesc;
    ImageButton FAB;
    Context context;
    /**
     * These four counts are refreshed in onPrepareOptionsMenu. onOptionsItemSelected reads them to
     * decide between opening the filtered list and showing a toast.
     */
    int cnt_bm;
    int cnt_correct;
    int cnt_incorrect;
    int cnt_incomplete;

    /**
     * Set by saveBitmap and read by shareIt, so a share must always save before it sends.
     */
    File imagePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_tm);

        mToolbar = (Toolbar) findViewById(R.id.nav_action2);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.logo_round);

        final DatabaseHelper db = new DatabaseHelper(this);

        // getExtras() must not be null here. A missing int key yields 0 rather than an exception.
        exam_taken_id = getIntent().getExtras().getInt("exam_taken_id");
        course_id = getIntent().getExtras().getInt("course_id");
        topic_id = getIntent().getExtras().getInt("topic_id");
        score = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = correct_answer");
        questCnt = getIntent().getExtras().getInt("quest_cnt");
        // Doubles keep the fraction until the final cast, e.g. 7 of 9 correct gives 0.777… × 100 =
        // 77.7, shown as 77. A questCnt of 0 with no correct answers gives NaN, which the cast
        // turns into 0.
        score_pct = (int) (((double) score / (double) questCnt) * 100);

        String courseDescVal = db.selectValue(course_id, "course_tbl", "course_desc");
        String topicDescVal = db.selectValue(topic_id, "topic_tbl", "topic_desc");
        Integer passMark = db.selectValueInt(topic_id,"topic_tbl", "passing_mark");

        courseDesc = (TextView) findViewById(R.id.tv_TMresultCourse);
        courseDesc.setText(courseDescVal);

        topicDesc = (TextView) findViewById(R.id.tv_TMresultTopic);
        topicDesc.setText("( " + topicDescVal + " )");

        tvscore_pct = (TextView) findViewById(R.id.tv_trainingScore);
        tvscore_pct.setText(score_pct + "%");

        // A percentage equal to the pass mark counts as a pass, e.g. 75 against 75. The labels
        // below append to their layout text. The passing count is questCnt times passMark/100,
        // truncated, e.g. 9 questions at 75% gives 6.75, shown as "6( 75%)".
        if (score_pct >= passMark) {
            tvscore_pct.setTextColor(getResources().getColor(R.color.passed));
            ((TextView) findViewById(R.id.tm_resresult)).setText((((TextView) findViewById(R.id.tm_resresult)).getText()+ " Pass" ));
        } else {
            tvscore_pct.setTextColor(getResources().getColor(R.color.failed));
            ((TextView) findViewById(R.id.tm_resresult)).setText((((TextView) findViewById(R.id.tm_resresult)).getText()+ " Fail" ));
        }

        ((TextView) findViewById(R.id.tm_resdateTaken)).setText("Date Taken : " +
                db.selectValue(exam_taken_id,"exam_taken_tbl", "date_start" ));

        ((TextView) findViewById(R.id.tm_resquestCnt)).setText(
                (((TextView) findViewById(R.id.tm_resquestCnt)).getText()) + "  " + questCnt) ;

        ((TextView) findViewById(R.id.tm_respassing)).setText(
                (((TextView) findViewById(R.id.tm_respassing)).getText()) + "  " + (int) ((double) questCnt * ((double) passMark/ (double) 100 )) + "" +
                        "( " + passMark + "%)") ;

        ((TextView) findViewById(R.id.tm_resscore)).setText(
                (((TextView) findViewById(R.id.tm_resscore)).getText()) + "  " + score) ;


        Button retake = (Button)findViewById(R.id.btn_tmretake);
        Button proceed = (Button)findViewById(R.id.btn_tmproceed);

        // order_no is this topic's position within its course. The next topic is found from it.
        order_no = db.selectValueInt(topic_id, "topic_tbl" ,"order_no");
        max_no = db.selectMax("topic_tbl", "order_no", " course_id = " + course_id);

        // Retake opens the same topic and course again. finish() keeps this result screen out of
        // the back stack.
        retake.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent intent;
                intent = new Intent(ResultTMActivity.this, QuestionTrainingActivity.class);
                intent.putExtra("topic_id", topic_id);
                intent.putExtra("course_id", course_id);

                startActivity(intent);
                finish();

            }
        });

        // The proceed listener is attached only when a later order number exists. For the last
        // topic the button is hidden, and INVISIBLE still keeps its space in the layout.
        if (max_no > order_no) {
            proceed.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    Intent intent;

                    // Looks up exactly order_no + 1 within the same course, e.g. from order 3 it
                    // looks for the topic with order 4.
                    Integer newTopicOrder = order_no + 1;
                    Integer newTopicId = db.selectValueIntWhere("topic_tbl", "id", " course_id = " + course_id + " and order_no = " +
                            newTopicOrder );

                    intent = new Intent(ResultTMActivity.this, QuestionTrainingActivity.class);
                    intent.putExtra("topic_id", newTopicId);
                    intent.putExtra("course_id", course_id);

                    startActivity(intent);
                    finish();

                }
            });
        } else {
            proceed.setVisibility(View.INVISIBLE);
        }


        /**************************************************************************************************************************************
         *
         LOAD LIST OF TOPIC LIST BASE ON COURSE ID
         *
         ***************************************************************************************************************************************/
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_tmOtherTopic);

        // One button is added for every topic of the course except the one just taken.
        List<Topic> topics = db.getAllTopics(course_id);

        for (Topic topic : topics){
            if (!topic.getTopicId().equals(topic_id)) {

                Button btn = new Button(this);
                // The view id carries the topic id, so the shared click handler can read it back
                // from the clicked view.
                btn.setId(topic.getTopicId());
                btn.setText(topic.getTopicDesc());
                btn.setBackgroundResource(R.drawable.scorebg);
                btn.setTextColor(getResources().getColor(R.color.textColorPrimary));
                btn.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // This local topic_id shadows the field and holds the clicked button's
                        // topic.
                        Integer topic_id = v.getId() ;

                        Intent intent;
                        intent = new Intent(ResultTMActivity.this, QuestionTrainingActivity.class);
                        intent.putExtra("topic_id", topic_id);
                        intent.putExtra("course_id", course_id);

                        startActivity(intent);
                        finish();
                    } });
                linearLayout.addView(btn);
            }

        }

        FAB = (ImageButton) findViewById(R.id.imageButton);
        // Each tap rebuilds the whole summary dialog from the database, so it reflects the current
        // rows.
        FAB.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // This local helper shadows the one from onCreate and is used only while the
                // dialog is built.
                final DatabaseHelper db = new DatabaseHelper(ResultTMActivity.this);
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ResultTMActivity.this);

                dialogBuilder.setTitle("SUMMARY");
                // The dialog is not cancelable, so back or an outside tap does not close it; only
                // OK does.
                dialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                ScrollView scroller = new ScrollView(ResultTMActivity.this);

                /********************************************************************************************************************
                 DYNAMIC LAYOUT CREATION
                 ********************************************************************************************************************/
                final LinearLayout ll_examInfo = new LinearLayout(ResultTMActivity.this );
                ll_examInfo.setPadding(20, 20, 10, 0);

                LinearLayout.LayoutParams summParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                ll_examInfo.setOrientation(LinearLayout.VERTICAL);
                ll_examInfo.setLayoutParams(summParams);

                /********************************************************************************************************************
                 DETERMINE THE NO OF ROWS OF EXAM SUMMARY
                 ********************************************************************************************************************/
                Integer actual_cnt = 0;
                // Rows run from 0 to questCnt/5 truncated, inclusive, e.g. 12 questions gives 2.4
                // → 2, so three rows of five slots. Each slot adds one column per row that
                // getSpecificQuestion returns for its position.
                for (Integer i = 0; i <= (int)((double) questCnt /(double) 5); i++) {
                    /********************************************************************************************************************
                     DYNAMIC CREATION OF ROW
                     ********************************************************************************************************************/
                    final LinearLayout ll_row = new LinearLayout(ResultTMActivity.this);
                    ll_row.setOrientation(LinearLayout.HORIZONTAL);
                    /********************************************************************************************************************
                     DISPLAY 5 COLUMN PER ROW
                     ********************************************************************************************************************/
                    for (Integer c = 1; c <= 5; c++) {

                        // Fetches the question at zero-based position actual_cnt within this
                        // attempt.
                        List<ExamTakenQuestions> exmQuest =db.getSpecificQuestion(exam_taken_id,actual_cnt);

                        for (final ExamTakenQuestions examQuestion : exmQuest) {
                        /********************************************************************************************************************
                         DYNAMIC CREATION OF COLUMN
                         ********************************************************************************************************************/
                        final RelativeLayout rl_column = new RelativeLayout(ResultTMActivity.this);
                        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

                        rl_column.setLayoutParams(params1);
                        rl_column.setPadding(10, 10, 10, 0);
                        /********************************************************************************************************************
                         DYNAMIC CREATION OF QUESTION NUMBER
                         ********************************************************************************************************************/
                         final TextView tvQuestNo = new TextView(ResultTMActivity.this);

                         rl_column.addView(tvQuestNo);
                         // The question row id becomes the view id, so the status icon can be
                         // placed RIGHT_OF this label below.
                         tvQuestNo.setId(examQuestion.getExamTakenQuestionsId());

                         // getLayoutParams is read after addView, which gives the child
                         // RelativeLayout params; the cast relies on that order.
                         RelativeLayout.LayoutParams nameparams = (RelativeLayout.LayoutParams)tvQuestNo.getLayoutParams();
                         tvQuestNo.setLayoutParams(nameparams);
                         nameparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                            // Positions 0 to 8 are padded, giving "01. " to "09. ". Position 9 and
                            // above print as "10. " onward.
                            if (actual_cnt <= 8) {
                                tvQuestNo.setText("0" + (actual_cnt + 1) + ". ");
                            } else {
                                tvQuestNo.setText((actual_cnt + 1) + ". ");
                            }
                        /********************************************************************************************************************
                         DYNAMIC CREATION OF ANSWER STATUS ICON
                         ********************************************************************************************************************/
                        final ImageView ansStatus = new ImageView(ResultTMActivity.this);

                        rl_column.addView(ansStatus);

                        // Takes a final copy of the loop's running position, because actual_cnt
                        // keeps changing after this listener is created.
                        final Integer actualCnt = actual_cnt;

                        // Tapping an icon opens that question with its position and the total.
                        // There is no finish(), so back returns to this screen.
                        ansStatus.setOnClickListener( new View.OnClickListener() {

                            public void onClick(View v) {

                                Intent intent;
                                    intent = new Intent(ResultTMActivity.this, ViewQuestionActivity.class);
                                    intent.putExtra("id", examQuestion.getExamTakenQuestionsId());
                                    intent.putExtra("actual_cnt", actualCnt);
                                    intent.putExtra("quest_cnt", questCnt);
                                    intent.putExtra("topic_id", topic_id);

                                    startActivity(intent);
                                }
                        } );

                        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams)ansStatus.getLayoutParams();
                        ansStatus.setLayoutParams(iconParams);
                        // Places the icon to the right of the number label, using the id given to
                        // the label above.
                        iconParams.addRule(RelativeLayout.RIGHT_OF, tvQuestNo.getId());

                        // Correct is checked first, so only unmatched answers reach the blank
                        // test. Blank means incomplete (yellow); anything else is wrong (red).
                        if (examQuestion.getExamTakenQuestionsCorrectAnswer().equals(examQuestion.getExamTakenQuestionsSelectedAnswer())) {
                            ansStatus.setImageResource(R.drawable.circlegreen);
                        } else if (examQuestion.getExamTakenQuestionsSelectedAnswer().equals("")) {
                            ansStatus.setImageResource(R.drawable.circleyellow);
                        } else {
                            ansStatus.setImageResource(R.drawable.circlered);
                        }
                            ll_row.addView(rl_column);
                        }
                        // The position advances once per slot, whether or not a question was found
                        // for it.
                        actual_cnt = actual_cnt + 1;
                    }
                    ll_examInfo.addView(ll_row);

                }
                scroller.addView(ll_examInfo);

                dialogBuilder.setView(scroller);

                final AlertDialog alert = dialogBuilder.create();
                alert.show();

                // The dialog's buttons exist only after show(), so the OK button is fetched and
                // recoloured after it.
                final Button okBT = alert.getButton(DialogInterface.BUTTON_POSITIVE);

                okBT.setTextColor(ContextCompat.getColor(ResultTMActivity.this,R.color.black));

            }
        });

        /********************************************************************************************************************************
         Toolbar share button - CAPTURE THE SCREEN AND SHARE IT
         **********************************************************************************************************************************/
        final ImageButton share = (ImageButton) mToolbar.findViewById(R.id.toolbar_share);

        // A touch listener is used so that the button can be tinted while pressed and the share
        // run on release.
        share.setOnTouchListener(new View.OnTouchListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        ImageButton view = (ImageButton) v;
                        // Tints the background while the finger is down. ACTION_CANCEL, and
                        // ACTION_UP through it, removes the tint.
                        view.getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        Toast.makeText(ResultTMActivity.this, "SHARE", Toast.LENGTH_SHORT).show();

                        //ask for permission if android version is m or greater
                        if( shouldAskPermissions()){
                            // The share goes on in onRequestPermissionsResult once it is granted.
                            askPermissions();
                        } else {
                            // The order matters: the capture is written to a file, which sets
                            // imagePath, before shareIt builds the Uri.
                            Bitmap bitmap = takeScreenshot();
                            saveBitmap(bitmap);

                            shareIt();
                        }

                    // ACTION_UP has no break, so it falls into this case and clears the tint after
                    // sharing.
                    case MotionEvent.ACTION_CANCEL: {
                        ImageButton view = (ImageButton) v;
                        view.getBackground().clearColorFilter();
                        view.invalidate();
                        break;
                    }
                }

                // Returning true consumes the down event, which is needed to receive the later up
                // or cancel event.
                return true;
            }
        });



    }

    /********************************************************************************************************************************
     OPTION MENU - FILTER QUESTIONS BY BOOKMARKED, CORRECT, INCORRECT OR INCOMPLETE
     *******************************************************************************************************************************/
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.result_menu, menu);
        return true;
    }


    /**
     * Runs before the menu is shown, so the counts and titles are redone each time. The three
     * answer counts split the rows by blank, matching or differing answers, e.g. 10 rows as 6
     * correct, 3 incorrect, 1 incomplete. Bookmarks are counted separately and can overlap with
     * them.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final DatabaseHelper db = new DatabaseHelper(this);
        cnt_bm      = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " +  exam_taken_id + " AND bookmarked = 'Y'");
        cnt_correct = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " +  exam_taken_id + " AND selected_answer = correct_answer");
        // Rows with an empty selection are excluded here, so they are counted only as incomplete.
        cnt_incorrect = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " +  exam_taken_id + " AND (selected_answer != correct_answer AND selected_answer != '')");
        cnt_incomplete = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " +  exam_taken_id + " AND selected_answer = ''");

        menu.findItem(R.id.action_bookmark).setTitle("Bookmarked" + " (" + cnt_bm + ")");
        menu.findItem(R.id.action_correct).setTitle("Correct" + " (" + cnt_correct + ")");
        menu.findItem(R.id.action_incorrect).setTitle("Incorrect" + " (" + cnt_incorrect + ")");
        menu.findItem(R.id.action_incomplete).setTitle("Incomplete" + " (" + cnt_incomplete + ")");

        return super.onPrepareOptionsMenu(menu);
    }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // One intent serves all four items; only the menu_type extra ("B", "C", "I" or "INC")
            // differs.
            Intent intent = new Intent(getApplication(), ResultMenuActivity.class);
            intent.putExtra("exam_taken_id", exam_taken_id);
            intent.putExtra("topic_id", topic_id);

            switch (item.getItemId()) {
                case R.id.action_bookmark:
                    // Uses the count from the last onPrepareOptionsMenu, so an empty category
                    // shows a toast instead of opening an empty list.
                    if (cnt_bm > 0){
                        intent.putExtra("menu_type", "B");
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "No bookmarked question.", Toast.LENGTH_LONG).show();
                    }
                    return true;
                case R.id.action_correct:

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
                // Returning false leaves unhandled items to other handlers.
                default:
                    return false;
            }

        }


    /********************************************************************************************************************************
     IF ANDROID VERSION IS VERSION 6.0 OR GREATER NEED TO ASK FOR PERMISSION ON SDCARD AND MEDIA
     *******************************************************************************************************************************/
    protected boolean shouldAskPermissions() {
        // Above LOLLIPOP_MR1 means API 23 (6.0) or later, where storage permissions are requested
        // at run time, until they are granted.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                && checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, which matches the first entry of the array sent
        // by askPermissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A share that waited for the storage permission goes on once it is granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Bitmap bitmap = takeScreenshot();
            saveBitmap(bitmap);
            shareIt();
        }
    }

    @RequiresApi(api = 23)
    protected void askPermissions() {
        // Both storage permissions are requested together. The answer arrives in
        // onRequestPermissionsResult, which then carries out the share.
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        int requestCode = 200;
        requestPermissions(permissions, requestCode);
    }

    public Bitmap takeScreenshot() {

        // Takes the root of the window that contains the result scroll view, so the image covers
        // the whole window, toolbar included.
        View rootView = findViewById(R.id.resultTrainingScroll).getRootView();
        rootView.setDrawingCacheEnabled(true);

        // The cache bitmap is copied before the cache is turned off, because turning it off
        // releases the cache.
        Bitmap bm = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        return bm;
    }

    public void saveBitmap(Bitmap bitmap) {
        // The app's own pictures folder on external storage. The fixed name means each share
        // overwrites the last screenshot.
        File picturesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        imagePath = new File(picturesDir, "/screenshot" + ".jpeg");

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            // Quality 100 is the highest JPEG setting. The stream is flushed and closed only when
            // compress returns without an exception.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            // Only a file that cannot be opened is reported to the user; other I/O errors are only
            // logged.
            Log.e("GREC", e.getMessage(), e);
            Toast.makeText(ResultTMActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }


    }
    private void shareIt() {
        // The authority string must match a FileProvider declared in the manifest, and its paths
        // must cover the pictures folder used by saveBitmap.
        Uri uri = FileProvider.getUriForFile(this, "com.evvaro.compman.fileprovider", imagePath);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        // The wildcard image type lets any app that accepts images appear in the chooser.
        sharingIntent.setType("image/*");
        String shareBody = "In CompMan App, My highest score with screen shot";
        String shareSub = "My CompMan App Score";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser asks every time rather than using a default app.
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /********************************************************************************************************************************
     Back button functonality, if there is only one course go back to MainActivity
     else go back to course list
     **********************************************************************************************************************************/
    @Override
    public void onBackPressed() {

        // Pending fragment transactions are undone first. The activity changes only when the
        // fragment back stack is empty.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            // super finishes this screen. The target then depends on the total course count, since
            // the empty filter counts every row.
            super.onBackPressed();

            Intent intent;
            DatabaseHelper db = new DatabaseHelper(this);
            Integer cntCourse = Integer.valueOf(db.GetCount("course_tbl", ""));
            if (cntCourse > 1) {
                intent = new Intent(getApplication(), DisplayList.class);
                // The list screen gets the course id of the finished topic.
                intent.putExtra("course_id", course_id);
            } else {
                intent = new Intent(getApplication(), MainActivity.class);
            }

            startActivity(intent);
            finish();
        }
    }
}
