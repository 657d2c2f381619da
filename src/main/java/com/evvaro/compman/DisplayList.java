/*
 * Shows the topic choices for one course and sends the user into a question screen. onCreate reads
 * the exam mode from the first settings row and the course id from the launching intent. It then
 * adds either a single centered pre-board button or one full-width button per topic of the course.
 * Every button opens a password dialog that compares the typed text with the stored login password
 * for this device. On a match it starts the matching question activity with the course id, plus
 * the topic id for topic buttons, and finishes this screen.
 */
package com.evvaro.compman;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

//DISPLAYITE THE LIST OF COMPETENCY TO BE CHOOSEN
public class DisplayList extends AppCompatActivity {

    private Toolbar mToolbar;

    LinearLayout new_layout;
    LinearLayout linear_topic_list;

    /**
     * Android ID of the device, used as the key when the saved login password is looked up.
     */
    String deviceId;

    /**
     * exam_mode is read once in onCreate. It decides which buttons are built and, in the topic
     * click handler, which activity is launched.
     */
    String courseDesc, exam_mode;

    TextView tv_courseID;
    FragmentTransaction fragmentTransaction;
    LinearLayout.LayoutParams btnParams;
    Button button;

    /**
     * course_id comes from the launching intent and is passed on unchanged to whichever question
     * activity is started.
     */
    Integer course_id, btn_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_list);

        //GET THE DEVICE ID
        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        //TOOL BAR

        mToolbar = (Toolbar) findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.logo_round);

        // Final because both click listeners below capture it and query it again on each tap.
        final DatabaseHelper db = new DatabaseHelper(this);

        // Reads column exam_mode of row 1 in setting_tbl; equals is called on the result below, so
        // a value must be present.
        exam_mode = db.selectValue(1, "setting_tbl", "exam_mode");

        //GET COURSE ID VALUE FROM THE INTENT
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Bundle.getInt returns 0 when the extra is absent, so a caller that leaves out course_id
        // yields course 0.
        course_id = extras.getInt("course_id");

        // Looks up the course title for the same id that is later forwarded to the question
        // screen.
        courseDesc = db.selectValue(course_id, "course_tbl","course_desc");

        //GET COURSE DESCRIPTION TEXTVIEW
        TextView  tv_courseDesc = (TextView) findViewById(R.id.display_courseDesc);
        tv_courseDesc.setText(courseDesc);

        tv_courseDesc.setTextSize(20);

        linear_topic_list = (LinearLayout)findViewById(R.id.linear_topic_list);

        // This is an exact, case-sensitive match, so any other mode value goes to the per-topic
        // branch.
        if(exam_mode.equals("Pre-Board Mode"))
        {
                Button button = new Button(this);

                LinearLayout linearlayout = new LinearLayout(this);



                // WRAP_CONTENT with CENTER gravity keeps the round button at its own size in the
                // middle of the list, 60 pixels below the description.
                btnParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                btnParams.gravity = Gravity.CENTER;

                btnParams.setMargins(0,60,0,0);

                button.setLayoutParams(btnParams);

                button.setBackgroundResource(R.drawable.round_button);

                // The embedded newlines split the label over three lines.
                button.setText("Start \n Your Pre-Board \n Here");

                button.setTextColor( ContextCompat.getColor(this, R.color.white));
                button.setTextSize(25);

                //ASK FOR THE PASSWORD BEFORE STARTING THE PRE-BOARD
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The password is fetched when the button is tapped, so a change made
                        // since onCreate is seen; it then stays fixed for this dialog.
                        final String savedPassword = db.selectUserString("COL_LOGIN_PASS", deviceId);

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DisplayList.this);

                        final EditText edittext = new EditText(DisplayList.this);
                        edittext.setPadding(50, 30, 30, 20);
                        // Combining the text class with the password variation masks the typed
                        // characters.
                        edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                        alertDialogBuilder.setTitle("Enter Your Password");

                        alertDialogBuilder.setView(edittext);


                        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                String pass = edittext.getText().toString();

                                // Plain String.equals, so the comparison is exact and
                                // case-sensitive and the typed text is not trimmed.
                                if (savedPassword.equals(pass)) {


                                    //EXECUTE THE CODE FOR PB SETTING MODE
                                    Intent intent = new Intent(DisplayList.this, QuestionPreboardActivity.class);
                                    // Only the course id is passed, so the pre-board screen
                                    // receives no topic id.
                                    intent.putExtra("course_id", course_id);

                                    startActivity(intent);
                                    // Finishing removes this list from the back stack, so leaving
                                    // the question screen does not return here.
                                    finish();


                                } else {
                                    // A wrong password only shows a toast; the dialog has already
                                    // closed, so the user must tap the button again to retry.
                                    Toast.makeText(DisplayList.this, "You entered an invalid password.", Toast.LENGTH_SHORT).show();

                                }
                            }
                        });

                        // The empty listener still closes the dialog, because AlertDialog
                        // dismisses itself after a button click.
                        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // show alert
                        alertDialog.show();

                        // getButton returns null until the dialog has been created, so the
                        // recolouring has to come after show().
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor( ContextCompat.getColor(DisplayList.this, R.color.black));
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor( ContextCompat.getColor(DisplayList.this, R.color.black));

                    }
                });


                linear_topic_list.addView(button);



        }
        else
        {

            //GET DETAILS FROM LITE DB BY COURSE_ID
            List<Topic> topics = db.getAllTopics(course_id);

            //PROGRAMMATIC TOPIC BUTTONS THAT WILL BE DISPLAYED
            for(Topic t : topics){

                // Builds one full-width button per topic, 5 pixels above and below, in the order
                // getAllTopics returns them.
                btnParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );


                btnParams.setMargins(0,5,0,5);

                Button button = new Button(this);
                button.setLayoutParams(btnParams);
                // The topic id is stored as the view id, so the shared click code can tell which
                // topic was tapped from the clicked view alone.
                button.setId(t.getTopicId());
                button.setText(t.getTopicDesc());

                //CUSTOM  BACKGROUND FOR TOPIC BTN
                button.setBackgroundResource(R.drawable.topicbtnstyle);
                //PRIMARY TEXT COLOR
                button.setTextColor(getResources().getColor(R.color.textColorPrimary));


                //ASK FOR THE PASSWORD THEN OPEN THE TOPIC IN THE CURRENT EXAM MODE
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {

                        // Same check as the pre-board button, with the password fetched again on
                        // each tap.
                        final String savedPassword = db.selectUserString("COL_LOGIN_PASS", deviceId);

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DisplayList.this);

                        final EditText edittext = new EditText(DisplayList.this);
                        edittext.setPadding(50, 30, 30, 20);
                        edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                        alertDialogBuilder.setTitle("Enter Your Password");

                        alertDialogBuilder.setView(edittext);


                        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                String pass = edittext.getText().toString();

                                if (savedPassword.equals(pass)) {



                                    // view is the clicked topic button, so its id is the topic id
                                    // set when the button was built.
                                    Intent intent;
                                    //SAVE THE TOPIC ID
                                    Integer topic_id = view.getId();

                                    // Each known mode string maps to one question activity, and a
                                    // value matching none of them opens the demo activity. For
                                    // example "Review Mode" starts QuestionTrainingActivity.
                                    if(exam_mode.equals("Scan Mode"))
                                    {
                                        intent = new Intent(DisplayList.this, QuestionLearningActivity.class);
                                    }
                                    else if(exam_mode.equals("Review Mode"))
                                    {
                                        intent = new Intent(DisplayList.this, QuestionTrainingActivity.class);
                                    }
                                    else if(exam_mode.equals("Per Competence Exam Mode"))
                                    {
                                        intent = new Intent(DisplayList.this, QuestionExaminationActivity.class);
                                    }
                                    else if(exam_mode.equals("Pre-Board Mode"))
                                    {
                                        intent = new Intent(DisplayList.this, QuestionCustomActivity.class);
                                    }
                                    else if(exam_mode.equals("Pre-Board Per Competence Mode"))
                                    {
                                        intent = new Intent(DisplayList.this, QuestionPreboardCompActivity.class);
                                    }
                                    else if(exam_mode.equals("Recap Mode"))
                                    {
                                        intent = new Intent(DisplayList.this, QuestionRecapActivity.class);
                                    }
                                    else
                                    {
                                        intent = new Intent(DisplayList.this, QuestionDemoActivity.class);
                                    }

                                    //PASSING TOPIC ID TO QUESTION ACTIVITY
                                    intent.putExtra("topic_id",topic_id);

                                    //PASSING COURSE ID TO QUESTION ACTIVITY
                                    intent.putExtra("course_id",course_id);

                                    // Both extras are set under the keys topic_id and course_id
                                    // before launch.
                                    startActivity(intent);
                                    // As in the pre-board path, the list closes itself after
                                    // launching.
                                    finish();

                                } else {
                                    Toast.makeText(DisplayList.this, "You entered an invalid password.", Toast.LENGTH_SHORT).show();

                                }
                            }
                        });

                        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // show alert
                        alertDialog.show();

                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor( ContextCompat.getColor(DisplayList.this, R.color.black));
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor( ContextCompat.getColor(DisplayList.this, R.color.black));

                    }
                });


                linear_topic_list.addView(button);

            }
        }



    }

    @Override
    public void onBackPressed() {

        // While fragments sit on the platform back stack, Back pops one of them and stays on this
        // screen.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {

            // Otherwise the list is closed and MainActivity is started anew, so Back leads to a
            // fresh main screen.
            finish();
            super.onBackPressed();
            Intent intent = new Intent(DisplayList.this, MainActivity.class);

            startActivity(intent);

        }
    }

}
