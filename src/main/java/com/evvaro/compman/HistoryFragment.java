/*
 * Builds the history screen from a local DatabaseHelper and picks one of three displays. An
 * expired flag stored for this device's Android ID shows a license-expired message. Otherwise, an
 * empty result from getAllData shows a demo notice. In any other case, each finished exam record
 * becomes a card with view and delete buttons and a summary line. Every delete finishes the host
 * activity and starts HistoryActivity again, so the list is rebuilt from the database and never
 * edited in place.
 */
package com.evvaro.compman;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

public class HistoryFragment extends Fragment {
    FragmentTransaction fragmentTransaction;
    String deviceId;
    /**
     * Row count from getAllData, read once per onCreateView and used only to choose the demo
     * notice.
     */
    int cnt = 0;
    LinearLayout history_main_layout, new_layout,otherDetailsLayout;
    /**
     * Each loop pass reassigns these fields to fresh params objects, so each view keeps its own
     * instance and the fields end up holding only those of the last card built.
     */
    LinearLayout.LayoutParams layoutParams,mainParams,viewParams,deleteParams,textViewParams,detailsLayoutParams,detailsViewParams,nlLayoutParams;
    TextView textView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_history, container, false);

          // The Android ID is the key for the expired-flag lookup below.
          deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        DatabaseHelper db = new DatabaseHelper(getActivity());
        // Only the count is needed, so the cursor is closed right after reading it.
        Cursor users = db.getAllData();
        cnt = users.getCount();
        users.close();

        Button btn = (Button)v.findViewById(R.id.btn_historyDel);

        // The expired check runs before the count check, so an expired device never sees the demo
        // notice or the list. Only the exact string "Y" counts as expired.
        if(db.selectUserString("COL_EXPIRED", deviceId).equals("Y")){
            // The licensed section is hidden and the message is appended to history_main_layout
            // instead.
            LinearLayout licensed = (LinearLayout) v.findViewById(R.id.history_licensed_linear);
            licensed.setVisibility(View.GONE);
            history_main_layout = (LinearLayout) v.findViewById(R.id.history_main_layout);

            new_layout = new LinearLayout(getActivity());
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            new_layout.setOrientation(LinearLayout.VERTICAL);
            layoutParams.setMargins(15, 20, 15, 10);

            textView = new TextView(getActivity());
            textView.setLayoutParams(layoutParams);
            textView.setText("YOUR LICENSE HAS EXPIRED\n ***\n Contact your provider to extend your license.");
            textView.setTextColor(Color.RED);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextSize(30);
            textView.setPadding(15, 20, 15, 10);
            textView.setTextColor(ContextCompat.getColor(getContext(),R.color.black));


            new_layout.addView(textView);
            history_main_layout.addView(new_layout);
        }else {
            // Zero rows from getAllData selects the demo notice. The delete-all button gets no
            // listener in this case or in the expired case.
            if (cnt == 0) {
                LinearLayout licensed = (LinearLayout) v.findViewById(R.id.history_licensed_linear);
                licensed.setVisibility(View.GONE);
                history_main_layout = (LinearLayout) v.findViewById(R.id.history_main_layout);

                new_layout = new LinearLayout(getActivity());
                layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                new_layout.setOrientation(LinearLayout.VERTICAL);
                layoutParams.setMargins(15, 20, 15, 10);

                textView = new TextView(getActivity());
                textView.setLayoutParams(layoutParams);
                textView.setText("Your currently using a \n DEMO version.\n Register to unlock the history logs feature.");
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setTextSize(30);
                textView.setPadding(15, 20, 15, 10);
                textView.setTextColor(ContextCompat.getColor(getContext(),R.color.black));

                new_layout.addView(textView);
                history_main_layout.addView(new_layout);
            }else {
                // The licensed path hides the demo scroll area and wires the delete-all button.
                ScrollView demo = (ScrollView) v.findViewById(R.id.history_demo_scroll);
                demo.setVisibility(View.GONE);
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        AlertDialog.Builder quitDialog = new AlertDialog.Builder(getContext());
                        quitDialog.setMessage("Are you sure you want to delete this?");

                        quitDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                DatabaseHelper db = new DatabaseHelper(getContext());
                                // The helper deletes in a batch using the argument "Y". The
                                // activity is then finished and restarted with tabIndex=true so
                                // the rebuilt list no longer shows the removed records.
                                db.deleteExamTakenBatch("Y");
                                getActivity().finish();
                                Intent intent = new Intent(getActivity(), HistoryActivity.class);
                                intent.putExtra("tabIndex", true);
                                startActivity(intent);
                            }
                        });

                        // An empty handler is enough, because pressing an AlertDialog button
                        // dismisses the dialog.
                        quitDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }

                        });
                        AlertDialog alert = quitDialog.create();
                        alert.show();

                        // getButton is called after show(), since the dialog's buttons are not
                        // available before it is shown.
                        Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                        nbutton.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                        pbutton.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    }
                });

        // Container that receives one card per finished exam record.
        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.linear_history_licensed);
            // Only rows with done = 'Y' count, and zero shows "No History Found."
            int isDone = db.GetCount("exam_taken_tbl"," where done ='Y'");
            if(isDone > 0){
                // et is final so the click listeners below can capture the record for this card.
                for (final ExamTaken et: db.getExamTakenHistory()) {

                    LinearLayout historyLayout = new LinearLayout(getContext());
                    mainParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    historyLayout.setLayoutParams(mainParams);
                    historyLayout.setPadding(10,15,10,5);
                    historyLayout.setBackgroundResource(R.drawable.scorebg);
                    historyLayout.setOrientation(LinearLayout.VERTICAL);

                    LinearLayout newLayout = new LinearLayout(getContext());
                    nlLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    newLayout.setLayoutParams(nlLayoutParams);
                    // Setting the margin after setLayoutParams still works, because the view holds
                    // this same params object.
                    nlLayoutParams.setMargins(0,5,0,0);

                    // The topic description is looked up by the record's topic id. An empty result
                    // is labelled "PRE-BOARD".
                    String desc = db.selectValue(et.getExamTakenTopicId(), "topic_tbl","topic_desc");
                    if(desc.equals("")){
                        desc = "PRE-BOARD";
                    }
                    // With zero widths and weights of 0.8, 0.1 and 0.1, the row splits into 80%
                    // for the title and 10% for each button.
                    textViewParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT, 0.8f);

                    TextView textView = new TextView(getContext());
                    textView.setLayoutParams(textViewParams);
                    textView.setText(desc);
                    // The record's id becomes the title view's id.
                    textView.setId(et.getExamTakenId());
                    textView.setTextSize(20);
                    textView.setTextColor(ContextCompat.getColor(getContext(),R.color.textColorPrimary));

                    newLayout.addView(textView);



                    ImageButton imageButton = new ImageButton(getContext());
                    // The height of 50 is in raw pixels, not dp.
                    viewParams = new LinearLayout.LayoutParams(0,50, 0.1f);
                    imageButton.setLayoutParams(viewParams);
                    imageButton.setBackgroundResource(R.drawable.linearborder);
                    imageButton.setImageResource(R.mipmap.ic_remove_red_eye_white_24dp);
                    // Opens the question review for this record by its id, then finishes the
                    // current activity.
                    imageButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(),ViewHistoryQuestionsActivity.class);
                            intent.putExtra("exam_taken_tbl_id", et.getExamTakenId());
                            startActivity(intent);
                            getActivity().finish();
                        }
                    });
                    newLayout.addView(imageButton);

                    ImageButton imageButtonDel = new ImageButton(getContext());
                    deleteParams = new LinearLayout.LayoutParams(0,50, 0.1f);
                    imageButtonDel.setLayoutParams(deleteParams);
                    imageButtonDel.setBackgroundResource(R.drawable.linearborder);
                    imageButtonDel.setImageResource(R.mipmap.ic_delete_white_24dp);

                    imageButtonDel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            AlertDialog.Builder quitDialog = new AlertDialog.Builder(getContext());
                            quitDialog.setMessage("Are you sure you want to delete this?");

                            quitDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    DatabaseHelper db = new DatabaseHelper(getContext());
                                    // Removes only this record, then restarts HistoryActivity the
                                    // same way the delete-all button does.
                                    db.deleteExamTakenSpecific(et.getExamTakenId());
                                    getActivity().finish();
                                    Intent intent = new Intent(getActivity(), HistoryActivity.class);
                                    intent.putExtra("tabIndex", true);
                                    startActivity(intent);
                                }
                            });

                            quitDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }

                            });
                            AlertDialog alert = quitDialog.create();
                            alert.show();

                            Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                            nbutton.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                            Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                            pbutton.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                        }
                    });
                    newLayout.addView(imageButtonDel);

                    historyLayout.addView(newLayout);

                    LinearLayout otherDetailsLayout = new LinearLayout(getContext());
                    detailsLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f);
                    otherDetailsLayout.setLayoutParams(detailsLayoutParams);

                    TextView otherDetailsText = new TextView(getContext());
                    detailsViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                    String date = et.getExamTakenDateStart();
                    Integer questCnt = et.getExamTakenQuestCnt();
                    Integer examTakenScore = et.getExamTakenScore();
                    Integer passingScore = et.getExamTakenPassingMark();
                    String mode = et.getExamTakenExamMode();

                    // Both log values are unboxed to int for the subtraction that follows.
                    Integer start = et.getExamTakenStartTimeLog();
                    Integer ends = et.getExamTakenEndTimeLog();
                    // elapsed time in milliseconds, always non-negative
                    long diff;
                    // Whichever order the logs are in, the smaller is subtracted from the larger.
                    // For example, start=5000 and ends=2000 give diff=3000.
                    if(ends > start){
                        diff = ends - start;
                    }else{
                        diff = start - ends;
                    }

                    // Each field drops what the larger unit already counted. For example,
                    // diff=3,725,000 gives 1 hour, 62−60=2 minutes and 3725−3720=5 seconds, shown
                    // as "01:02:05".
                    String elapsed = String.format("%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(diff),
                            TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff)),
                            TimeUnit.MILLISECONDS.toSeconds(diff) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff)));
                    // The percentage is truncated, not rounded: 7 of 9 gives 77.77, shown as 77.
                    // With questCnt 0 the double division gives NaN for a zero score, which casts
                    // to 0, or Infinity for a positive score, which casts to Integer.MAX_VALUE.
                    Integer score = (int)(((double)examTakenScore / (double)questCnt) * 100.0);
                    String status;
                    // Scan Mode records get no pass or fail status.
                    if(mode.equals("Scan Mode")){
                        status = "Status : -";
                    }else{
                        // The truncated percentage is compared with the stored passing mark. For
                        // example, 77 against 75 gives COMPLETE, while 74 gives INCOMPLETE.
                        if(score >= passingScore){
                            status = "Status : COMPLETE";
                        }else{
                            status = "Status : INCOMPLETE";
                        }
                    }

                    // Two lines: date and elapsed time first, then score, status and mode.
                    otherDetailsText.setText("Date :" + date + "  Elapsed : " + elapsed + "\n" + "Score : " + score + "%  "+status+"  Mode : " + mode);
                    otherDetailsText.setTextSize(15);
                    otherDetailsText.setPadding(0,0,0,5);
                    otherDetailsText.setTextColor(ContextCompat.getColor(getContext(),R.color.textColorPrimary));
                    otherDetailsText.setLayoutParams(detailsViewParams);

                    otherDetailsLayout.addView(otherDetailsText);

                    historyLayout.addView(otherDetailsLayout);

                    linearLayout.addView(historyLayout);

                }
            }else{
                // Shown when no record has done = 'Y', in place of any cards.
                TextView nothing = new TextView(getContext());
                nothing.setText("No History Found.");
                nothing.setTextColor(ContextCompat.getColor(getContext(),R.color.black));
                nothing.setTextSize(20);
                nothing.setGravity(Gravity.CENTER_HORIZONTAL);

                linearLayout.addView(nothing);
            }
    }
        }

        // v holds whichever of the three displays was built above.
        return v;
    }

}
