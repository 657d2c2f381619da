/*
 * Builds the session list tab entirely in code when the fragment's view is created. A row count
 * from DatabaseHelper.getAllData chooses one of two screens. With no rows, the list area is hidden
 * and a demo notice is shown. Otherwise the demo area is hidden and one card is added per session
 * returned by getExamTakenSession, provided sessions with done = 'N' exist. Each card shows topic,
 * date, elapsed time, percentage score, status and mode, plus buttons that open a viewer chosen by
 * exam mode or delete the session. Every delete finishes the activity and relaunches
 * HistoryActivity with the tabIndex extra, so the list is rebuilt from the database.
 */
package com.evvaro.compman;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SessionFragment extends Fragment
{
    TextView session_textView;
    /**
     * Row layout params are created fresh for each card inside the loop and stored here, so after
     * the list is built these fields refer only to the last card's objects; each card still keeps
     * its own instance.
     */
    LinearLayout.LayoutParams session_layoutParams,session_textViewParams,session_detailsViewParams,session_nlLayoutParams,session_deleteParams,session_mainParams, session_detailsLayoutParams,session_viewParams;
    android.support.v4.app.FragmentTransaction session_fragmentTransaction;

    LinearLayout session_otherDetailsLayout,session_main_layout,session_new_layout;
    /**
     * Row count from getAllData; zero selects the demo screen, anything else selects the session
     * list.
     */
    int cnt = 0;
    @Override
    public View onCreateView(LayoutInflater session_inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        View viewSession = session_inflater.inflate(R.layout.fragment_session, container, false);
        // The same helper is later captured by every card's view-button listener, which reads the
        // exam mode at click time rather than when the card is built.
        DatabaseHelper db = new DatabaseHelper(getActivity());
        Cursor res = db.getAllData();
        cnt = res.getCount();
        // Only the count is needed, so the cursor is closed straight away.
        res.close();

        //non licensed
        if(cnt == 0)
        {
            final LinearLayout lin_layout = viewSession.findViewById(R.id.session_licensed_linear);
            lin_layout.setVisibility(View.GONE);
            //get parent layout
            session_main_layout = viewSession.findViewById(R.id.session_main_layout);

            //layouts
            session_new_layout = new LinearLayout(getActivity());
            session_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            session_new_layout.setOrientation(LinearLayout.VERTICAL);
            // Margins are in pixels (left 15, top 20, right 15, bottom 10), and the same values
            // are reused as the text view's padding below.
            session_layoutParams.setMargins(15, 20, 15, 10);


            session_textView = new TextView(getActivity());
            session_textView.setLayoutParams(session_layoutParams);
            session_textView.setText("Your currently using a \n DEMO version.\n Register to unlock the history logs feature.");
            session_textView.setGravity(Gravity.CENTER_HORIZONTAL);
            session_textView.setTextSize(30);
            session_textView.setPadding(15, 20, 15, 10);

            int color_textView = ContextCompat.getColor(getContext(), R.color.black);
            session_textView.setTextColor(color_textView);

            session_new_layout.addView(session_textView);
            session_main_layout.addView(session_new_layout);
        }
        else //licensed
        {
            final ScrollView lin_layout = viewSession.findViewById(R.id.session_demo_scroll);
            // The list screen hides the demo scroll area, mirroring how the demo screen hides the
            // list container.
            lin_layout.setVisibility(View.GONE);

            Button btn_delAllSess = (Button) viewSession.findViewById(R.id.btn_sessionDel);
            btn_delAllSess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder delAllSession_alert_builder = new AlertDialog.Builder(getContext());
                    delAllSession_alert_builder.setMessage("Are you sure you want to delete this?");
                    delAllSession_alert_builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            DatabaseHelper db = new DatabaseHelper(getContext());
                            // Passes the same 'N' done flag that the session count below filters
                            // on.
                            db.deleteExamTakenBatch("N");
                            // Views are built only once in onCreateView, so finishing and
                            // restarting HistoryActivity with tabIndex true is what makes deleted
                            // sessions disappear from the list.
                            getActivity().finish();
                            Intent tabSesh = new Intent(getActivity(), HistoryActivity.class);
                            tabSesh.putExtra("tabIndex", true);
                            startActivity(tabSesh);

                        }
                    });
                    delAllSession_alert_builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });

                    AlertDialog alertDialogDelAllSess = delAllSession_alert_builder.create();
                    alertDialogDelAllSess.show();
                    // Dialog buttons are colored only after show(), so that getButton returns the
                    // buttons that are actually displayed.
                    int colorButtonDelAllSess = ContextCompat.getColor(getContext(), R.color.black);
                    alertDialogDelAllSess.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(colorButtonDelAllSess);
                    alertDialogDelAllSess.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(colorButtonDelAllSess);
                }
            });

            final LinearLayout linear_session_licensed = (LinearLayout) viewSession.findViewById(R.id.linear_session_licensed);
            List<ExamTaken> sessionLicensedList;
            // Counts exam_taken_tbl rows whose done flag is 'N'; a zero result shows the "No
            // Unsaved Session Found." message instead of cards, and the session list is fetched
            // only when the count is positive.
            Integer intCountSess = db.GetCount("exam_taken_tbl", " where done ='N'");

            if (intCountSess > 0) {
                sessionLicensedList = db.getExamTakenSession();
                for (final ExamTaken cn : sessionLicensedList)
                {

                    //session_main layout
                    LinearLayout session_main = new LinearLayout(getContext());
                    // Each card is a vertical layout holding a top row (topic text, view button,
                    // delete button) and, below it, a details row.
                    session_mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    session_main.setLayoutParams(session_mainParams);
                    final int iMainPadding = 10;
                    final int iMain2Padding = 15;
                    final int iMain3Padding = 5;
                    // Card padding is 10 px left and right, 15 px top and 5 px bottom.
                    session_main.setPadding(iMainPadding, iMain2Padding, iMainPadding, iMain3Padding);
                    session_main.setBackgroundResource(R.drawable.scorebg);
                    session_main.setOrientation(LinearLayout.VERTICAL);

                    //top layout
                    LinearLayout session_nl = new LinearLayout(getContext());
                    session_nlLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    session_nl.setLayoutParams(session_nlLayoutParams);
                    final int iTopMargin = 5;
                    session_nlLayoutParams.setMargins(0, iTopMargin, 0, 0);

                    //details layout
                    LinearLayout session_detailsLayout = new LinearLayout(getContext());
                    session_detailsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.8f);
                    session_detailsLayout.setLayoutParams(session_detailsLayoutParams);

                    //textview layout
                    TextView session_txtTop = new TextView(getContext());
                    // Width 0 with weight 0.8 lets the weights share the row: the topic text takes
                    // 80% of the width and each of the two image buttons 10%.
                    session_textViewParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.8f);

                    Integer examTopicid = cn.getExamTakenTopicId();
                    // The topic description is looked up by the session's topic id, but topic id 0
                    // is always labeled "PRE-BOARD" instead.
                    String topDesc = db.selectValue(examTopicid, "topic_tbl", "topic_desc");
                    if (examTopicid == 0) {
                        topDesc = "PRE-BOARD";
                    }

                    session_txtTop.setLayoutParams(session_textViewParams);
                    session_txtTop.setText(topDesc);
                    // The topic text view takes the exam_taken id as its view id.
                    session_txtTop.setId(cn.getExamTakenId());
                    session_txtTop.setTextSize(20);
                    int color_session_txtView_top = ContextCompat.getColor(getContext(), R.color.textColorPrimary);
                    session_txtTop.setTextColor(color_session_txtView_top);

                    session_nl.addView(session_txtTop);


                    //view button
                    ImageButton imageButton = new ImageButton(getContext());
                    final int iImBtnElem = 50;
                    // Both image buttons are 50 px tall with weight 0.1 and zero width, so they
                    // split the remaining 20% of the row equally.
                    session_viewParams = new LinearLayout.LayoutParams(0, iImBtnElem, 0.1f);
                    imageButton.setLayoutParams(session_viewParams);
                    imageButton.setBackgroundResource(R.drawable.linearborder);
                    imageButton.setImageResource(R.mipmap.ic_remove_red_eye_white_24dp);

                    imageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = null;
                            Integer examTakenId = cn.getExamTakenId();
                            // The mode is read again from exam_taken_tbl by id, and its exact
                            // string picks the viewer; every viewer receives the id under the
                            // exam_taken_tbl_id extra.
                            String examMode = db.selectValue(examTakenId, "exam_taken_tbl", "exam_mode");
                            if (examMode.equals("Per Competence Exam Mode")) {
                                intent = new Intent(getContext(), ViewSessionQuestionsActivity.class);
                                intent.putExtra("exam_taken_tbl_id", cn.getExamTakenId());
                            } else if (examMode.equals("Scan Mode")) {
                                intent = new Intent(getContext(), ViewSessionLearningActivity.class);
                                intent.putExtra("exam_taken_tbl_id", cn.getExamTakenId());
                            } else if (examMode.equals("Review Mode")) {
                                intent = new Intent(getContext(), ViewSessionTrainingActivity.class);
                                intent.putExtra("exam_taken_tbl_id", cn.getExamTakenId());
                            } else if (examMode.equals("Pre-Board Mode")) {
                                intent = new Intent(getContext(), ViewSessionPreBoardActivity.class);
                                intent.putExtra("exam_taken_tbl_id", cn.getExamTakenId());
                            } else if (examMode.equals("Pre-Board Per Competence Mode")) {
                                intent = new Intent(getContext(), ViewSessionPreboardCompActivity.class);
                                intent.putExtra("exam_taken_tbl_id", cn.getExamTakenId());
                            }
                            // A mode with no viewer opens nothing. The history screen is finished
                            // once a viewer has been started.
                            if (intent != null) {
                                startActivity(intent);
                                getActivity().finish();
                            }
                        }
                    });
                    session_nl.addView(imageButton);

                    //delete button
                    ImageButton setHiddenDelImageButton = new ImageButton(getContext());
                    session_deleteParams = new LinearLayout.LayoutParams(0, iImBtnElem, 0.1f);
                    setHiddenDelImageButton.setLayoutParams(session_deleteParams);
                    setHiddenDelImageButton.setBackgroundResource(R.drawable.linearborder);
                    setHiddenDelImageButton.setImageResource(R.mipmap.ic_delete_white_24dp);

                    setHiddenDelImageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            //delete to database
                            AlertDialog.Builder delete_alert_builder = new AlertDialog.Builder(getContext());
                            delete_alert_builder.setMessage("Are you sure you want to delete this?");

                            delete_alert_builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    //delete sql
                                    DatabaseHelper db = new DatabaseHelper(getContext());
                                    // Removes only this card's session by its exam_taken id, then
                                    // relaunches HistoryActivity the same way as the delete-all
                                    // button so the list is rebuilt.
                                    db.deleteExamTakenSpecific(cn.getExamTakenId());
                                    getActivity().finish();
                                    Intent tabSesh = new Intent(getActivity(), HistoryActivity.class);
                                    tabSesh.putExtra("tabIndex", true);
                                    startActivity(tabSesh);
                                }
                            });

                            delete_alert_builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });

                            AlertDialog delete_alert = delete_alert_builder.create();
                            delete_alert.show();
                            int colorButton = ContextCompat.getColor(getContext(), R.color.black);
                            delete_alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(colorButton);
                            delete_alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(colorButton);
                        }
                    });

                    session_nl.addView(setHiddenDelImageButton);

                    session_main.addView(session_nl);

                    //layout params
                    session_detailsViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    //textview details
                    TextView session_txtDetails = new TextView(getContext());

                    //textview layout
                    session_txtDetails.setLayoutParams(session_detailsViewParams);

                    String date = cn.getExamTakenDateStart();
                    Integer total_items = cn.getExamTakenQuestCnt();
                    Integer score = cn.getExamTakenScore();
                    Integer pass_mark = cn.getExamTakenPassingMark();
                    String exam_mode = cn.getExamTakenExamMode();

                    Integer start_log = cn.getExamTakenStartTimeLog();
                    Integer end_log = cn.getExamTakenEndTimeLog();
                    int timeElapsed_ = 0;
                    // Elapsed time is the absolute difference of the two logs, so the order in
                    // which they were stored does not matter.
                    if (end_log > start_log) {
                        timeElapsed_ = end_log - start_log;
                    } else {
                        timeElapsed_ = start_log - end_log;
                    }
                    long conMilliSec_ = timeElapsed_;

                    // The difference is treated as milliseconds and split into hours, minutes and
                    // seconds; for example, 3,723,000 ms gives 1 hour, 62 − 60 = 2 minutes and
                    // 3723 − 3720 = 3 seconds, shown as "01:02:03".
                    String elapsedTime_ = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(conMilliSec_),
                                            TimeUnit.MILLISECONDS.toMinutes(conMilliSec_) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(conMilliSec_)),
                                            TimeUnit.MILLISECONDS.toSeconds(conMilliSec_) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(conMilliSec_)));
                    double score_D = score;
                    double total_items_D = total_items;
                    // Doubles avoid integer division, and the cast truncates: 7 of 9 gives 77.77…,
                    // shown as 77. With zero items the division yields NaN (cast to 0) or infinity
                    // (cast to Integer.MAX_VALUE).
                    Integer prct = (int) ((score_D / total_items_D) * 100);

                    String status = "";
                    // Scan Mode sessions never show PASS or FAIL, whatever the score.
                    if (exam_mode.equals("Scan Mode")) {
                        status = "Status : -";
                    } else if (prct >= pass_mark) {
                        status = "Status : PASS";
                    } else {
                        status = "Status : FAIL";
                    }

                    // Two lines of text: date and elapsed time on the first line; score, status
                    // and mode on the second.
                    session_txtDetails.setText("Date :" + date + "  Elapsed : " + elapsedTime_ + "\n" + "Score : " + prct + "%  " + status + "  Mode : " + exam_mode);
                    session_txtDetails.setTextSize(15);

                    int session_det_pad = 5;
                    session_txtDetails.setPadding(0, 0, 0, session_det_pad);
                    int detTxtcolor = ContextCompat.getColor(getContext(), R.color.textColorPrimary);
                    session_txtDetails.setTextColor(detTxtcolor);

                    session_detailsLayout.addView(session_txtDetails);
                    session_main.addView(session_detailsLayout);
                    linear_session_licensed.addView(session_main);
                }
            } else {
                // Shown only when no sessions have done = 'N'; the delete-all button stays visible
                // in this case too.
                TextView textView_noUnsaved = new TextView(getContext());
                textView_noUnsaved.setText("No Unsaved Session Found.");
                int color = ContextCompat.getColor(getContext(), R.color.black);
                textView_noUnsaved.setTextColor(color);
                textView_noUnsaved.setTextSize(20);
                textView_noUnsaved.setGravity(Gravity.CENTER_HORIZONTAL);
                linear_session_licensed.addView(textView_noUnsaved);
            }
        }

        return viewSession;
    }
}
