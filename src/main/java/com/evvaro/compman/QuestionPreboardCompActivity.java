/*
 * Runs a timed, per-competence pre-board exam for one course topic and saves how it went. onCreate
 * reads course_id and topic_id from the launching intent and starts ProcessData. ProcessData adds
 * a new exam-taken row and fills its question set in the background. Back on the UI thread it
 * counts the questions, starts a countdown of one minute per question and shows the first one.
 * Next, Prev and swipes all go through PMShowQuestion, which first scores the option checked for
 * the question on screen via UpdateScore and then loads another by index, with answerCnt as the
 * shared cursor. View Result, the timer running out, the back-key dialog and the "Continue?"
 * dialog after a pause each write score and time to the exam-taken row and open a result screen.
 */
package com.evvaro.compman;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import java.util.concurrent.TimeUnit;

public class QuestionPreboardCompActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {

    RadioButton option1, option2, option3, option4;
    TextView correct_details,tv_count;

    String selected_answer, correct_answer, prev_answer, temp_option1, temp_option2,
            temp_option3, temp_option4, is_correct_answer, topicDesc;

    /**
     * Totalquestcnt is null until ProcessData.onPostExecute counts the stored questions. quest_id
     * holds the row id of the question on screen, which UpdateScore and bookmark write to; it
     * starts at 0 before any question is shown.
     */
    Integer Totalquestcnt, quest_id = 0;
    Button btnNext, btnPrev;
    /**
     * score is the running count of correct answers, kept in memory and written to the exam-taken
     * row by the paths that end the exam. answerCnt is the index of the next question to show, one
     * past the question on screen.
     */
    Integer score = 0, answerCnt;

    Context context;
    int noOfMinutes;
    /**
     * Static like countDownTimer; it is assigned in onPostExecute just before the first countdown
     * starts, and every tick writes to it.
     */
    private static TextView countdownTimerText;
    ProgressDialog progresRing;
    /**
     * Static, so one timer slot is shared by all instances of this activity; timer() starts a
     * countdown only when it is null, and onPause and stopCountdown set it back to null after
     * cancelling.
     */
    private static CountDownTimer countDownTimer;
    /**
     * Milliseconds left, copied on every tick and kept after onPause cancels the timer, so
     * onResume can restart from it and the quit and No paths can save it.
     */
    Integer remainingTime;

    Integer course_id, topic_id;
    private Toolbar mToolbar;
    ImageButton imb;

    private SimpleGestureFilter detector;
    /**
     * Read from row 1 of setting_tbl in the background task and applied to the question, option,
     * details and timer texts.
     */
    Integer textSize;
    /**
     * One more than the highest id in exam_taken_tbl, set in doInBackground; null until then.
     */
    Integer exam_taken_id;
    Integer questCnt;
    RelativeLayout rl_main_container;
    TextView tv_pmQuestion;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_preboard_comp);

        //Setup of Toolbar
        mToolbar = (Toolbar) findViewById(R.id.nav_bookmark);
        setSupportActionBar(mToolbar);


        //InstaceID
        rl_main_container = (RelativeLayout)findViewById(R.id.rl_main_container);
        tv_pmQuestion = (TextView) findViewById(R.id.tv_preboardQuestion);
        option1 = (RadioButton) findViewById(R.id.rb_PMoption1);
        option2 = (RadioButton) findViewById(R.id.rb_PMoption2);
        option3 = (RadioButton) findViewById(R.id.rb_PMoption3);
        option4 = (RadioButton) findViewById(R.id.rb_PMoption4);
        correct_details = (TextView) findViewById(R.id.correct_details);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //prove if there is selected answer
                Integer numAns = cntSelectedRb();
                // cntSelectedRb also records the checked letter in selected_answer; with no option
                // checked the user stays on this question.
                if(numAns>0){
                    // answerCnt stays null until the background task has finished, so this guards
                    // taps made while questions are still being generated.
                    if(answerCnt != null){
                        try {
                            // answerCnt already points one past the question on screen, so passing
                            // it shows the next question.
                            PMShowQuestion(exam_taken_id, answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }else {
                        Toast.makeText(QuestionPreboardCompActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(QuestionPreboardCompActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnPrev = (Button) findViewById(R.id.btn_prev);
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // answerCnt is one past the question on screen, so going back one question takes
                // 2: with index 4 shown answerCnt is 5, 5 - 2 = 3 loads index 3, and
                // PMShowQuestion then leaves answerCnt at 4.
                answerCnt = answerCnt-2;

                try {
                    // Going back from the last question must undo the View Result label;
                    // PMShowQuestion below sets the Next listener again from the new answerCnt.
                    btnNext.setText("Next");
                    btnNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(exam_taken_id != null){
                                try {
                                    PMShowQuestion(exam_taken_id, answerCnt);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                Toast.makeText(QuestionPreboardCompActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    PMShowQuestion(exam_taken_id, answerCnt);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 when a key is absent, so a missing id becomes course or topic 0
        // here.
        course_id = extras.getInt("course_id");
        topic_id = extras.getInt("topic_id");

        //turn database value to a variable
        new ProcessData(context).execute();
        // onPostExecute runs on the main thread, so it cannot run before onCreate returns;
        // progresRing, assigned here after execute, is therefore set by the time onPostExecute
        // dismisses it.
        progresRing = ProgressDialog.show(QuestionPreboardCompActivity.this, "Generating Questions", "Loading...", true);

        // Cancelling only hides the dialog: the task keeps running and answerCnt stays null until
        // it ends.
        progresRing.setCancelable(true);
        detector = new SimpleGestureFilter(this, this) {
            @Override
            public void onSwipe(int direction) {
            }
            @Override
            public void onDoubleTap() {
            }
        };

        //setting up bookmark button
        imb = (ImageButton) mToolbar.findViewById(R.id.toolbar_bm);
        imb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookmark();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Every touch goes to the gesture filter first and is then dispatched as usual, so buttons
        // and radio buttons still receive it.
        detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }

    @Override
    public void onSwipe(int direction) {
        switch (direction) {
            // Direction 3 moves forward, with the same answer check as Next; answerCnt is the
            // index to load.
            case 3:
                //Show next question
                Integer numAns = cntSelectedRb();
                if(numAns>0){
                    // On the last question answerCnt equals Totalquestcnt, so a forward swipe
                    // there shows a hint instead of ending the exam.
                    if(answerCnt>=Totalquestcnt){
                        Toast.makeText(this, "Click View Result button to exit.", Toast.LENGTH_LONG).show();
                    }else{
                        try {
                            PMShowQuestion(exam_taken_id, answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    Toast.makeText(this, "Please select an answer.", Toast.LENGTH_LONG).show();
                }
                break;
            // Direction 4 moves back. An answerCnt of 1 or less means index 0 is on screen;
            // otherwise it steps back by 2 just as btnPrev does.
            case 4:
                //Show previous question
                if(answerCnt<=1){
                    Toast.makeText(this, "No previous question to display.", Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        answerCnt = answerCnt-2;
                        PMShowQuestion(exam_taken_id, answerCnt);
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

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Shows the question at zero-based index question_index and then advances answerCnt by one, so
     * afterwards answerCnt always points at the next question. Example: showing index 2 leaves
     * answerCnt at 3.
     */
    public void PMShowQuestion(final Integer exam_taken_id, Integer question_index) throws UnsupportedEncodingException {
        // UpdateScore must run before clearCheck below: it reads which option is checked and
        // scores it with correct_answer and quest_id, which still belong to the question being
        // left.
        UpdateScore();

        //clear radio button when showing new set of question
        RadioGroup radio_group = (RadioGroup) findViewById(R.id.rbgroup_preboard);
        radio_group.clearCheck();

        //SQLite
        final DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        // If this list is empty, none of the views change but answerCnt still advances below.
        List<ExamTakenQuestions> questions = db.getSpecificQuestion(exam_taken_id, question_index);

        tv_count = (TextView) findViewById(R.id.tv_preboardcnt);
        // Shown one-based: index 0 of 10 questions reads "1 / 10".
        tv_count.setText((question_index+1) +" / " + Totalquestcnt);

        for(ExamTakenQuestions question: questions){
            String topic_desc = db.selectValue(question.getExamTakenQuestionsTopicTblId(), "topic_tbl", "topic_desc");
            // The letter saved earlier for this question re-checks its option; a value other than
            // A to D leaves every option unchecked after clearCheck.
            final String selected_answer = question.getExamTakenQuestionsSelectedAnswer();

            //identify which option button will be clicked when viewing the question
            if(selected_answer.equals("A")){
                option1.setChecked(true);
            }else if(selected_answer.equals("B")){
                option2.setChecked(true);
            }else if(selected_answer.equals("C")){
                option3.setChecked(true);
            }else if(selected_answer.equals("D")){
                option4.setChecked(true);
            }

            // Question and option texts are URL-decoded as UTF-8 here, so a "+" in the stored text
            // becomes a space.
            String quest_text = URLDecoder.decode(question.getExamTakenQuestionsQuestText(), "UTF-8");
            tv_pmQuestion.setText(quest_text);
            tv_pmQuestion.setTextSize(textSize);
            tv_pmQuestion.setTextColor(ContextCompat.getColor(QuestionPreboardCompActivity.this, R.color.black));

            // From here on UpdateScore and bookmark act on this question's row.
            quest_id = question.getExamTakenQuestionsId();

            //proof of bookmarked value
            if(question.getExamTakenQuestionsBookmarked().equals("Y")){
                // Only "Y" shows the filled star; any other value shows the outline.
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            }else {
                imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
            }

            //used to get the Correct answer is in which option 1,2,3 or 4
            temp_option1 = question.getExamTakenQuestionsOption1();
            temp_option2 = question.getExamTakenQuestionsOption2();
            temp_option3 = question.getExamTakenQuestionsOption3();
            temp_option4 = question.getExamTakenQuestionsOption4();
            is_correct_answer = question.getExamTakenQuestionsCorrectAnswer();
            // The correct answer is stored as the letter A-D of the right option.
            correct_answer = is_correct_answer;

            //decode value in bracket
            option1.setText("A. "+URLDecoder.decode(question.getExamTakenQuestionsOption1(), "UTF-8"));
            option2.setText("B. "+URLDecoder.decode(question.getExamTakenQuestionsOption2(), "UTF-8"));
            option3.setText("C. "+URLDecoder.decode(question.getExamTakenQuestionsOption3(), "UTF-8"));
            option4.setText("D. "+URLDecoder.decode(question.getExamTakenQuestionsOption4(), "UTF-8"));

            // setButtonTintList exists only from API 21 (Lollipop), so older devices keep the
            // default button colours.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{

                                new int[]{-android.R.attr.state_enabled}, //disabled
                                new int[]{android.R.attr.state_enabled} //enabled
                        },
                        new int[] {

                                Color.DKGRAY //disabled
                                ,Color.BLACK //enabled
                        }
                );

                option1.setButtonTintList(colorStateList);//set the color tint list
                option1.invalidate();
                option2.setButtonTintList(colorStateList);//set the color tint list
                option2.invalidate();
                option3.setButtonTintList(colorStateList);//set the color tint list
                option3.invalidate();
                option4.setButtonTintList(colorStateList);//set the color tint list
                option4.invalidate();
            }
            option1.setTextColor(ContextCompat.getColor(QuestionPreboardCompActivity.this, R.color.black));
            option2.setTextColor(ContextCompat.getColor(QuestionPreboardCompActivity.this, R.color.black));
            option3.setTextColor(ContextCompat.getColor(QuestionPreboardCompActivity.this, R.color.black));
            option4.setTextColor(ContextCompat.getColor(QuestionPreboardCompActivity.this, R.color.black));
            option1.setTextSize(textSize);
            option2.setTextSize(textSize);
            option3.setTextSize(textSize);
            option4.setTextSize(textSize);

            // The topic description comes from topic_tbl by the question's topic id.
            correct_details.setText("Competence : " + topic_desc);
            correct_details.setTextSize(textSize);
            correct_details.setTextColor(ContextCompat.getColor(QuestionPreboardCompActivity.this, R.color.black));

        }
        //keep track of question count
        answerCnt++;

        //enable/disable button visibility
        if(answerCnt>1){
            // After index 0 answerCnt is 1 and Prev is hidden; from index 1 on it is 2 or more and
            // Prev shows.
            btnPrev.setVisibility(View.VISIBLE);
        }
        if(answerCnt<=1){
            btnPrev.setVisibility(View.INVISIBLE);
        }
        // With 10 questions, showing index 9 leaves answerCnt at 10, so Next turns into View
        // Result.
        if(answerCnt>=Totalquestcnt){
            btnNext.setText("View Result");
            //show final score, create function
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Scores the last question, which no later PMShowQuestion call would save, so
                    // an unanswered last question adds nothing. The exam row then gets the score,
                    // the milliseconds still on the clock and flag "Y".
                    UpdateScore();
                    //call the update exam taken table
                    db.UpdateExamTaken(exam_taken_id, score, remainingTime, "Y");
                    Intent intent = new Intent(getApplication(), ResultPBCActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("score", score);
                    intent.putExtra("quest_cnt", Totalquestcnt);
                    intent.putExtra("exam_taken_id", exam_taken_id);
                    startActivity(intent);
                    finish();
                }
            });
        }else{
            // Replaces whatever listener Next had, including the first one from onCreate and the
            // one btnPrev installs.
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //prove if there is selected answer
                    Integer numAns = cntSelectedRb();
                    if(numAns>0){
                        try {
                            PMShowQuestion(exam_taken_id, answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }else{
                        Toast.makeText(QuestionPreboardCompActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    //identify if what radio button is clicked
    private Integer cntSelectedRb() {
        // Counts checked options and leaves the letter of the last checked one in selected_answer;
        // with none checked, selected_answer keeps its previous value.
        Integer numAns=0;
        if(option1.isChecked())
        {
            numAns++;
            selected_answer = "A";
        }
        if(option2.isChecked())
        {
            numAns++;
            selected_answer = "B";
        }
        if(option3.isChecked())
        {
            numAns++;
            selected_answer = "C";
        }
        if(option4.isChecked())
        {
            numAns++;
            selected_answer = "D";
        }
        return numAns;
    }

    //score increment
    private void UpdateScore(){
        // Example with correct answer B and a stored letter other than B: checking B writes B and
        // gives score 1. Coming back later and checking C finds the stored B equal to the correct
        // answer, so the point is taken back to 0, C is written and nothing is added. Leaving with
        // nothing checked skips both steps, so the stored letter and the score stay as they were.
        DatabaseHelper db = new DatabaseHelper(this);
        // A question answered before gives back its point before its answer is scored again.
        if (cntSelectedRb() > 0 && correct_answer != null
                && correct_answer.equals(db.selectValue(quest_id, "exam_taken_quest_tbl", "selected_answer"))) {
            score = score - 1;
        }
        // Each checked option saves its letter to this question's row and adds a point when it
        // matches correct_answer.
        if(option1.isChecked())
        {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "A");
            prev_answer = "A";
            if("A".equals(correct_answer)){
                score++;
            }
        }
        if(option2.isChecked())
        {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "B");
            prev_answer = "B";
            if("B".equals(correct_answer)){
                score++;
            }
        }
        if(option3.isChecked())
        {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "C");
            prev_answer = "C";
            if("C".equals(correct_answer)){
                score++;
            }
        }
        if(option4.isChecked())
        {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "D");
            prev_answer = "D";
            if("D".equals(correct_answer)){
                score++;
            }
        }
    }




    /**
     * Builds the exam in doInBackground, then in onPostExecute on the main thread counts its
     * questions, starts the timer and shows index 0.
     */
    public class ProcessData extends AsyncTask<Void, Void, Void> {
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        public Context context;
        public ProcessData(Context context){
            this.context=context;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            //create exam taken table
            exam_taken_id = db.selectMax("exam_taken_tbl","id","")+1;
            textSize = db.selectValueInt(1,"setting_tbl","text_size");
            db.addExamTaken(exam_taken_id, topic_id, questCnt, 0, 0, "N", 0, 0,"Pre-Board Per Competence Mode");
            //create and autofill super question set
            try {
                // A failure here is only printed; onPostExecute still runs and counts whatever
                // question rows exist for this id.
                db.AutoCreateQuestionsPreboardComp(exam_taken_id, course_id, topic_id);
            }catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result){
            progresRing.dismiss();
            // Setting answerCnt to 0 lets taps on Next through and makes index 0 the first
            // question shown.
            answerCnt = 0;
            Totalquestcnt = db.CountExamTakenQuestion(exam_taken_id);

            // One minute per question, in milliseconds: 20 questions give 20 * 60 * 1000 =
            // 1,200,000.
            Integer startTimeLog = Totalquestcnt * 60 * 1000;
            db.UpdateSIntValue(exam_taken_id,"exam_taken_tbl","start_time_log", startTimeLog);
            db.UpdateSIntValue(exam_taken_id,"exam_taken_tbl","quest_cnt", Totalquestcnt);
            try {
                countdownTimerText = (TextView) findViewById(R.id.countdownText);
                // The timer view must be found before timer() starts ticking, since every tick
                // writes to it.
                timer(Totalquestcnt);
                PMShowQuestion(exam_taken_id, answerCnt);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    //timer countdown
    private void timer(final Integer quest_cnt) {
        // Because countDownTimer is static, if a timer is already held, this call only cancels it
        // and starts none.
        if (countDownTimer == null) {
            String minuteToRun = quest_cnt+"";
            if (!minuteToRun.equals("") && minuteToRun.length() > 0) {
                // quest_cnt is taken as minutes and turned into milliseconds: 15 gives 15 * 60 *
                // 1000 = 900,000.
                noOfMinutes = Integer.parseInt(minuteToRun) * 60 * 1000;
                startTimer(noOfMinutes);//start countdown
            } else {
                Toast.makeText(this, "Please enter no. of Minutes.", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            stopCountdown();// stop countdown
        }
    }
    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    ///***CountDowntimer***//
    //method for start count down
    private void startTimer(int noOfMinutes) {
        // Counts down from the given milliseconds with a tick every 1000 ms, held in the static
        // field so onPause can cancel it.
        countDownTimer = new CountDownTimer(noOfMinutes, 1000) {
            public void onTick(long millisUntilFinished) {
                remainingTime = Integer.parseInt(String.valueOf(millisUntilFinished));
                // Splits the remainder into hours, minutes and seconds: 3,725,000 ms is 1 h, 62 -
                // 60 = 2 min and 3725 - 3720 = 5 s, shown as "01:02:05".
                String hms = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                );

                // Below 50,000 ms, the last 50 seconds, the clock turns to the failed colour.
                if(millisUntilFinished<50000){
                    countdownTimerText.setTextColor(ContextCompat.getColor(QuestionPreboardCompActivity.this, R.color.failed));
                }else{
                    countdownTimerText.setTextColor(ContextCompat.getColor(QuestionPreboardCompActivity.this, R.color.black));
                }

                countdownTimerText.setText(hms);
                countdownTimerText.setTextSize(textSize);
            }

            public void onFinish() {
                countdownTimerText.setText("TIME'S UP!!");
                AlertDialog.Builder builder = new AlertDialog.Builder(QuestionPreboardCompActivity.this);
                builder.setMessage("Your time is up!");
                // Not cancelable, so the only way out is OK, which saves and opens the result
                // screen.
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        DatabaseHelper db = new DatabaseHelper(QuestionPreboardCompActivity.this);
                        // On timeout, the remaining time is stored as 0 and the exam is flagged
                        // "Y", the same flag the View Result path uses.
                        // The answer checked when time ran out is saved and scored too.
                        UpdateScore();
                        db.UpdateExamTaken(exam_taken_id, score, 0, "Y");
                        Intent intent = new Intent(getApplication(), ResultPBCActivity.class);
                        intent.putExtra("course_id", course_id);
                        intent.putExtra("topic_id", topic_id);
                        intent.putExtra("score", score);
                        intent.putExtra("quest_cnt", Totalquestcnt);
                        intent.putExtra("exam_taken_id", exam_taken_id);
                        startActivity(intent);
                        finish();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                // An AlertDialog's buttons exist only after show(), so the colour is set after it.
                Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                pbutton.setTextColor(ContextCompat.getColor(QuestionPreboardCompActivity.this, R.color.black));
            }
        }.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The running countdown is cancelled on leaving the screen; remainingTime keeps the last
        // tick so onResume can offer to continue.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // remainingTime is null until the first tick, so the first onResume after creation asks
        // nothing.
        // A countdown that onPostExecute started while the screen was away keeps running.
        if(remainingTime != null && countDownTimer == null){
            // Not cancelable: YES resumes the clock from remainingTime, No ends the attempt.
            AlertDialog.Builder builder = new AlertDialog.Builder(QuestionPreboardCompActivity.this);
            builder.setMessage("Continue?");
            builder.setCancelable(false);
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    //call countdowntimer onresume
                    if(remainingTime != null){
                        // Restarts from the last ticked value, so time between that tick and the
                        // pause is given back; paused at 125,400 ms left, the new countdown runs
                        // 125,400 ms, with the same tick and timeout handling as startTimer.
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {

                            public void onTick(long millisUntilFinished) {
                                remainingTime = Integer.parseInt(String.valueOf(millisUntilFinished));
                                String hms = String.format("%02d:%02d:%02d",
                                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                                );
                                if(millisUntilFinished<50000){
                                    countdownTimerText.setTextColor(ContextCompat.getColor(QuestionPreboardCompActivity.this, R.color.failed));
                                }else{
                                    countdownTimerText.setTextColor(ContextCompat.getColor(QuestionPreboardCompActivity.this, R.color.black));
                                }
                                countdownTimerText.setText(hms);
                                countdownTimerText.setTextSize(textSize);
                            }

                            public void onFinish() {
                                countdownTimerText.setText("TIME'S UP!!");
                                //show result
                                AlertDialog.Builder builder = new AlertDialog.Builder(QuestionPreboardCompActivity.this);
                                builder.setMessage("Your time is up!");
                                builder.setCancelable(false);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        DatabaseHelper db = new DatabaseHelper(QuestionPreboardCompActivity.this);
                                        // The answer checked when time ran out is saved and scored too.
                                        UpdateScore();
                                        db.UpdateExamTaken(exam_taken_id, score, 0, "Y");
                                        Intent intent = new Intent(getApplication(), ResultPBCActivity.class);
                                        intent.putExtra("course_id", course_id);
                                        intent.putExtra("topic_id", topic_id);
                                        intent.putExtra("score", score);
                                        intent.putExtra("quest_cnt", Totalquestcnt);
                                        intent.putExtra("exam_taken_id", exam_taken_id);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                                Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                pbutton.setTextColor(ContextCompat.getColor(QuestionPreboardCompActivity.this, R.color.black));
                            }
                        }.start();
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    //call the update exam taken table
                    final DatabaseHelper db = new DatabaseHelper(QuestionPreboardCompActivity.this);
                    // Saves the current score and remaining time with flag "N", the same flag the
                    // back-key quit uses.
                    db.UpdateExamTaken(exam_taken_id, score, remainingTime,"N");
                    // This ending opens ResultPBActivity with the count under the key "questCnt"
                    // and no score or topic_id, unlike the other endings that open
                    // ResultPBCActivity.
                    Intent intent = new Intent(getApplication(), ResultPBActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("exam_taken_id", exam_taken_id);
                    intent.putExtra("questCnt", Totalquestcnt);
                    startActivity(intent);
                    finish();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            pbutton.setTextColor(ContextCompat.getColor(QuestionPreboardCompActivity.this, R.color.black));
            Button nbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            nbutton.setTextColor(ContextCompat.getColor(QuestionPreboardCompActivity.this, R.color.black));
        }
    }

    //bookmark button functionality
    public void bookmark(){
        final DatabaseHelper db = new DatabaseHelper(this);
        // Toggles the stored flag: "Y" becomes "N" and any other value becomes "Y".
        String check_bookmark = db.selectValue(quest_id,"exam_taken_quest_tbl","bookmarked");
        if(check_bookmark.equals("Y")){
            String updateSQL = "UPDATE exam_taken_quest_tbl SET bookmarked = 'N' WHERE id = " + quest_id;
            db.execQuery(updateSQL);
        }else{
            String updateSQL = "UPDATE exam_taken_quest_tbl SET bookmarked = 'Y' WHERE id = " + quest_id;
            db.execQuery(updateSQL);
        }

        // The icon follows the value read back from the database, not the one just written.
        String check_bookmark2 = db.selectValue(quest_id,"exam_taken_quest_tbl","bookmarked");
        if(check_bookmark2.equals("Y")){
            imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
        }else{
            imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
        }
    }

    @Override
    public void onBackPressed() {
        // Fragments on the back stack are popped first; only with none left does back ask to quit.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage("Are you sure you want to quit?");
            builder.setPositiveButton("yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            // finish() only schedules closing, so the rest of this handler still
                            // runs, saves and opens the result screen.
                            finish();
                            //call the update exam taken table
                            DatabaseHelper db = new DatabaseHelper(QuestionPreboardCompActivity.this);
                            // Saves the score as it stood after the last question change, with the
                            // time left and flag "N".
                            db.UpdateExamTaken(exam_taken_id, score, remainingTime,"N");
                            Intent intent = new Intent(getApplication(), ResultPBCActivity.class);
                            intent.putExtra("course_id", course_id);
                            intent.putExtra("topic_id", topic_id);
                            intent.putExtra("score", score);
                            intent.putExtra("quest_cnt", Totalquestcnt);
                            intent.putExtra("exam_taken_id", exam_taken_id);
                            startActivity(intent);
                            finish();
                        }
                    });
            builder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            pbutton.setTextColor(ContextCompat.getColor(this, R.color.black));
            Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            nbutton.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }

}
