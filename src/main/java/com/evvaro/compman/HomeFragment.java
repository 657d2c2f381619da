/*
 * Builds the home screen from the course table of the local SQLite data behind DatabaseHelper,
 * showing one button per course or jumping straight into a course list. onCreateView decides
 * between three paths: a demo path when getAllData returns no rows, a refill path when the course
 * list is empty, and a full path that either lists every course or opens DisplayList for the
 * single device-bound course. The sample-data methods fill courses, topics, questions and answers
 * with fixed ids so that question ids line up with the answer rows that point at them. Each
 * button's view id holds its course id, and a click passes that id to the next activity as the
 * "course_id" extra.
 */
package com.evvaro.compman;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * The fragment holds no data of its own between calls. Every launch reads the database again and
 * rebuilds the buttons in onCreateView.
 */
public class HomeFragment extends Fragment {

    /**
     * new_layout and button are overwritten on every loop pass, so after onCreateView they refer
     * only to the last course's views.
     */
    LinearLayout new_layout,layout_container;
    Button button;
    /**
     * Row count from getAllData. Only zero versus non-zero matters: zero selects the demo path.
     */
    Integer cnt;
    Fragment fragment = null;
    FragmentTransaction fragmentTransaction;
    FragmentManager fragmentmanager;
    /**
     * Replaced with a fresh instance for each button, so no two buttons share one params object
     * and a margin change on one leaves the others alone.
     */
    LinearLayout.LayoutParams layoutParams;
    TextView tv_examname;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Chooses one of the three paths from two database checks and always returns the inflated
     * view, even when the full path has already started another activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false. The fragment manager adds the returned view to the
        // container after this method returns.
        View view = inflater.inflate(R.layout.fragment_home, (ViewGroup) getView(), false);

        layout_container = view.findViewById(R.id.competence_layout);
        // database helper
        FragmentActivity context = getActivity();
        // A fresh helper is built per call. addSampleData builds its own helper too, so rows it
        // writes show up in this helper's later getAllCourses calls.
        DatabaseHelper datahelper = new DatabaseHelper(context);

        // Perform this test for Demo Version
        Cursor users = datahelper.getAllData();
        // The cursor is needed only for its count, so it is closed at once rather than held open
        // for the rest of the method.
        cnt = users.getCount();
        users.close();
        // With zero rows the app runs in demo mode. Sample courses are written first, then read
        // back to build the buttons.
        if(cnt ==0 ){
            // add the sample items in the tables
            Toast.makeText(getContext(),"demo - cnt : "+cnt,Toast.LENGTH_LONG).show();

            // Inserts the two sample courses with an empty device id. This keeps them out of the
            // later GetCount filter on device_id.
            addSampleData();

            // The exam-name label is reused as a demo banner, colored with the failed color so it
            // stands out.
            tv_examname = view.findViewById(R.id.exam_name);
            tv_examname.setText("This is a DEMO Version");
            tv_examname.setTextColor(ContextCompat.getColor(getContext(),R.color.failed));

            // Read after addSampleData so the list already holds the sample courses. With the
            // sample set that is ids 1 and 2, which gives two buttons.
            List<Course> courselist = datahelper.getAllCourses();

                // One vertical wrapper layout holds each button, and each wrapper is added to the
                // container in course order.
                for (Course course : courselist) {
                    // define the layout holding the button
                    context = getActivity();
                    new_layout = new LinearLayout(context);

                    // define the layout parameters
                    LinearLayout.LayoutParams lp = layoutParams;
                    // MATCH_PARENT in both directions with a 10-pixel margin on every side. Each
                    // wrapper stacks vertically inside the container, so the buttons appear one
                    // under another.
                    layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    new_layout.setOrientation(LinearLayout.VERTICAL);
                    // define the Margin for button
                    layoutParams.setMargins(10,10,10,10);

                    // The button takes the course id as its view id. This id is the only link the
                    // click handler has back to the course.
                    button = new Button(getActivity());

                    // Define the Button ID and Layout and Style
                    button.setLayoutParams(layoutParams);
                    // View ids must be positive for findViewById and similar lookups. Sample ids 1
                    // and 2, or 2017110001 and up, meet that.
                    button.setId(course.getCourseId());
                    button.setText(course.getCourseDesc());
                    button.setBackgroundResource(R.drawable.btnstyle);

                    // define the Text Color for button text
                    int color = getResources().getColor(R.color.textColorPrimary);
                    button.setTextColor(color);

                    // The handler reads the id from the clicked view v, not from the button field.
                    // The field points at the last button by the end of the loop. For example,
                    // tapping the first sample button sends course_id 1, not 2.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Integer btn_id;
                            // Boxing the int id makes btn_id an Integer, and putExtra with an
                            // Integer resolves to the int overload.
                            btn_id = v.getId();

                            Intent intent = new Intent(getActivity(),QuestionDemoActivity.class);
                            intent.putExtra("course_id",btn_id);
                            startActivity(intent);
                        }
                    });

                    new_layout.addView(button);
                    // Added in loop order, so the screen order follows the order getAllCourses
                    // returns.
                    layout_container.addView(new_layout);
                }


        }
        else
        {
            //Perform DB Test for Full version
            // Test if there is no data in Course table
            List<Course> course = datahelper.getAllCourses();
            // Reached only when getAllData found rows but the course table is empty. The sample
            // courses are inserted and shown just as on the demo path, and clicks also open
            // QuestionDemoActivity.
            if (course.isEmpty()) {
                addSampleData();

                // Re-read after the insert. The list from the line above is still empty, since it
                // was fetched before addSampleData ran.
                List<Course> courselist = datahelper.getAllCourses();


                for (Course courses : courselist) {
                    // define the layout holding the button
                    context = getActivity();
                    new_layout = new LinearLayout(context);

                    // define the layout parameters
                    LinearLayout.LayoutParams lp = layoutParams;
                    layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    new_layout.setOrientation(LinearLayout.VERTICAL);
                    // define the Margin for button
                    layoutParams.setMargins(10,10,10,10);

                    button = new Button(getActivity());

                    // Define the Button ID and Layout and Style
                    button.setLayoutParams(layoutParams);
                    button.setId(courses.getCourseId());
                    button.setText(courses.getCourseDesc());
                    button.setBackgroundResource(R.drawable.btnstyle);

                    // define the Text Color for button text
                    int color = getResources().getColor(R.color.textColorPrimary);
                    button.setTextColor(color);

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Integer btn_id;
                            btn_id = v.getId();

                            Intent intent = new Intent(getActivity(),QuestionDemoActivity.class);
                            intent.putExtra("course_id",btn_id);
                            startActivity(intent);
                        }
                    });

                    new_layout.addView(button);
                    layout_container.addView(new_layout);
                }


            } else if (!course.isEmpty()) {
                Integer cntCompetence;
                // Counts only courses whose device_id is non-empty, which excludes the sample
                // courses added with "". The count decides between a button list and a direct
                // jump.
                cntCompetence = datahelper.GetCount("course_tbl"," WHERE device_id != ''");

                // Two or more device-bound courses produce one button per course in the full list.
                // Note that the loop covers every course, including any without a device id.
                // Clicks here go to DisplayList instead of the demo activity.
                if (cntCompetence > 1) {

                    for (Course courses : course) {
                        // define the layout holding the button
                        context = getActivity();
                        new_layout = new LinearLayout(context);

                        // define the layout parameters
                        LinearLayout.LayoutParams lp = layoutParams;
                        layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        new_layout.setOrientation(LinearLayout.VERTICAL);
                        // define the Margin for button
                        layoutParams.setMargins(10,10,10,10);

                        button = new Button(getActivity());

                        // Define the Button ID and Layout and Style
                        button.setLayoutParams(layoutParams);
                        button.setId(courses.getCourseId());
                        button.setText(courses.getCourseDesc());
                        button.setBackgroundResource(R.drawable.btnstyle);

                        // define the Text Color for button text
                        int color = getResources().getColor(R.color.textColorPrimary);
                        button.setTextColor(color);

                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Integer btn_id;
                                // getId returns an int, so btn_id is always a boxed value here and
                                // the toast branch is never taken by a view click.
                                btn_id = v.getId();

                                if (btn_id == null) {
                                    Toast.makeText(getContext(),"No Competence to display",Toast.LENGTH_LONG).show();
                                } else {
                                    // The course id travels as "course_id", the same key the demo
                                    // path uses, so both target activities read the same extra
                                    // name.
                                    Intent intent = new Intent(getActivity(),DisplayList.class);
                                    intent.putExtra("course_id",btn_id);
                                    startActivity(intent);
                                }
                            }
                        });

                        new_layout.addView(button);
                        layout_container.addView(new_layout);
                    }

                } else {
                    // open the list directly for the one course of this device
                    for (Course courses : course) {
                        // Courses with a null or empty device id are skipped. With a count of one,
                        // exactly one course should pass and DisplayList opens for it. With a
                        // count of zero, nothing opens and the screen shows an empty container.
                        if (TextUtils.isEmpty(courses.getCourseDeviceId())) continue;
                        Integer btn_id;
                        btn_id = courses.getCourseId();

                        context = getActivity();
                        Intent intent = new Intent(context,DisplayList.class);
                        intent.putExtra("course_id",btn_id);
                        // Started from inside onCreateView, before this fragment's view is
                        // attached. The fragment still returns its empty layout and stays beneath
                        // the new activity.
                        startActivity(intent);

                    }
                }

            }
        }

        // On every path the same inflated view is returned. It is filled with buttons only on the
        // demo and refill paths, or when two or more device-bound courses exist.
        return view;
    }

    /**
     * Adds nothing beyond the superclass call. All view setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Shows a cancelable dialog with only a title and a message and no buttons, so the user closes
     * it with back. It needs a live context, which means the fragment must be attached when this
     * is called.
     */
    public void showMessage(String title, String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.show();
    }

    /**
     * Writes the demo data set: courses 1 and 2, one topic each, questions 1 to 10 and answers 1
     * to 40. All of them carry an empty device id. The method inserts without checking, so the
     * callers run it only when their count or list is empty.
     */
    public void addSampleData(){
        Integer c1_course_id=1,c2_course_id=2;
        DatabaseHelper myDatabase = new DatabaseHelper(getContext());
        // The third argument is the device id. It is left empty here, which is what keeps these
        // rows out of the device_id filter in onCreateView.
        myDatabase.addNewCourse(c1_course_id,"DECK OPERATIONAL SAMPLE","");
        myDatabase.addNewCourse(c2_course_id,"ENGINE OPERATIONAL SAMPLE","");

        // Add Topic
        myDatabase.addTopic(c1_course_id,"C1 - Plan and conduct a passage and determine position",5,4,c1_course_id,
                c1_course_id,"","Y");
        // Topic 2 takes course 2 as its second id argument, and topic 1 takes course 1 in the same
        // position.
        myDatabase.addTopic(c2_course_id,"C1 - Maintain a safe engineering watch",5,4,c1_course_id,c2_course_id,"","Y");

        // The first argument is the question id and the fifth links the question to its topic.
        // Questions 1 to 5 use the value 1, and questions 6 to 10 use 2.
        myDatabase.addQuestion(c1_course_id,"",
                "A vessel may use any sound or light signals to attract the attention of another vessel as long as __________.",
                c1_course_id,"A","");

        myDatabase.addQuestion(c2_course_id,"","Which vessel would NOT sound a fog signal of one prolonged and two short blasts?",
                c1_course_id,"A","");
        myDatabase.addQuestion(3,"","Which signal may be sounded ONLY by vessels in restricted visibility?",
                c1_course_id,"A","");
        myDatabase.addQuestion(4,"","You are underway on the high seas in restricted visibility. You hear a fog signal of one prolonged and two short blasts. It could be any of the following EXCEPT a vessel __________.",
                c1_course_id,"A","");
        myDatabase.addQuestion(5,"","Your vessel is backing out of a slip in a harbor. Visibility is restricted. You should sound __________.",
                c1_course_id,"A","");

        // Questions 6 to 10 carry c2_course_id, which is 2, so they group under the second topic.
        myDatabase.addQuestion(6,"","Oil discharge in large quantities form ______ which will affect birds at sea and may strand on beaches if these do not disperse into the water as water droplets before reaching shore:",c2_course_id,"A","");
        myDatabase.addQuestion(7,"","Which of the following statements concerning immersion suits is correct?",c2_course_id,"A","");
        myDatabase.addQuestion(8,"","The external floatation bladder on an immersion suit should be inflated ____________.",c2_course_id,"A","");
        myDatabase.addQuestion(9,"","Which of the following statements is TRUE concerning lifejackets?",c2_course_id,"A","");
        myDatabase.addQuestion(10,"","Topping lifts and runners supporting flexible cargo hoses should be made fast to the ____________.",c2_course_id,"A","");

        // The second argument is the question id. Each question gets four consecutive answer ids
        // with the correct one, flagged "Y", listed first. For example, answers 1 to 4 belong to
        // question 1 and only answer 1 is "Y".
        myDatabase.addAnswer(1,c1_course_id,"the signal cannot be mistaken for a signal authorized by the Rules","Y");
        myDatabase.addAnswer(2,c1_course_id,"red and green lights are not used","N");
        myDatabase.addAnswer(3,c1_course_id,"the vessel signals such intentions over the radiotelephone","N");
        myDatabase.addAnswer(4,c1_course_id,"it is one of those listed under Annex IV of the Collision Regulations","N");
        myDatabase.addAnswer(5,c2_course_id,"A vessel being towed","Y");
        myDatabase.addAnswer(6,c2_course_id,"A vessel not under command","N");
        myDatabase.addAnswer(7,c2_course_id,"A vessel constrained by her draft","N");
        myDatabase.addAnswer(8,c2_course_id,"A vessel sailing","N");
        // From question 3 on, the question id is written as a literal. Answers 9 to 12 belong to
        // question 3, so answer id = 4 × (question − 1) + 1 for the first answer of each group.
        myDatabase.addAnswer(9,3,"Four short blasts","Y");
        myDatabase.addAnswer(10,3,"One prolonged, one short, one prolonged, and one short blast, in that order","N");
        myDatabase.addAnswer(11,3,"At least five short and rapid blasts","N");
        myDatabase.addAnswer(12,3,"Two short blasts","N");
        myDatabase.addAnswer(13,4,"being towed","Y");
        myDatabase.addAnswer(14,4,"minesweeping","N");
        myDatabase.addAnswer(15,4,"engaged in fishing","N");
        myDatabase.addAnswer(16,4,"constrained by her draft","N");
        myDatabase.addAnswer(17,5,"one prolonged blast only","Y");
        myDatabase.addAnswer(18,5,"one long blast only","N");
        myDatabase.addAnswer(19,5,"one prolonged blast followed by three short blasts when leaving the slip","N");
        myDatabase.addAnswer(20,5,"the danger signal","N");
        myDatabase.addAnswer(21,6,"slicks","Y");
        myDatabase.addAnswer(22,6,"patches","N");
        myDatabase.addAnswer(23,6,"spills","N");
        myDatabase.addAnswer(24,6,"emulsions","N");
        myDatabase.addAnswer(25,7,"The suits provide for limited body movement such as walking, climbing a ladder, and picking up small objects like a pencil.","Y");
        myDatabase.addAnswer(26,7,"All models will automatically turn an unconscious person faceup in the water.","N");
        myDatabase.addAnswer(27,7,"The immersion suit seals in all body heat and provides protection against hypothermia for weeks.","N");
        myDatabase.addAnswer(28,7,"The suit is flameproof and provides protection to the wearer while swimming through burning oil.","N");
        myDatabase.addAnswer(29,8,"after you enter the water","Y");
        myDatabase.addAnswer(30,8,"before you enter the water","N");
        myDatabase.addAnswer(31,8,"after one hour in the water","N");
        myDatabase.addAnswer(32,8,"after you notice that your suit is losing buoyancy","N");
        myDatabase.addAnswer(33,9,"Kapok lifejackets must have plastic-covered pad inserts.","Y");
        myDatabase.addAnswer(34,9,"Buoyant vests may be substituted for lifejackets.","N");
        myDatabase.addAnswer(35,9,"Lifejackets must always be worn with the same side facing outwards.","N");
        myDatabase.addAnswer(36,9,"Lifejackets are not designed to turn a persons face clear of the water when unconscious.","N");
        myDatabase.addAnswer(37,10,"cleats","Y");
        myDatabase.addAnswer(38,10,"capstan","N");
        myDatabase.addAnswer(39,10,"gypsy head","N");
        myDatabase.addAnswer(40,10,"manifold riser","N");
    }

    /**
     * Writes a second data set whose courses, topics and questions all carry the same non-empty
     * device id. Rows from this set would pass the device_id filter that decides the full-version
     * path.
     */
    public void SampleDataForLicensed(){
        // The large literal ids start a numbering range separate from the demo set's 1, 2, 3 and
        // so on. topic_id is reused and reassigned before each addTopic call after the first.
        Integer c1_course_id=2017110001,c2_course_id=2017110002,topic_id=2017110003;
        DatabaseHelper myDatabase = new DatabaseHelper(getContext());
        // The same device id is used for both courses. After this runs, GetCount reports two
        // device-bound courses and onCreateView builds the button list.
        myDatabase.addNewCourse(c1_course_id,"Deck Operational","DEVICE_ID_PLACEHOLDER");
        myDatabase.addNewCourse(c2_course_id,"Engine Operational","DEVICE_ID_PLACEHOLDER");

        // Add Topic
        myDatabase.addTopic(c1_course_id,"C14 - Prevent, control and fight fires on board",5,4,
                14,c1_course_id,"DEVICE_ID_PLACEHOLDER","Y");
        // The third numeric argument matches the number after "C" in each title, for example 4 for
        // "C4" and 14 for "C14" in the topic above.
        myDatabase.addTopic(c2_course_id,"C4 - Use of ECDIS to maintain safety of navigation",5,4,
                4,c1_course_id,"DEVICE_ID_PLACEHOLDER","Y");

        // Topics from here on take ids from topic_id, starting at 2017110003. All of them pass
        // c1_course_id as the course argument.
        myDatabase.addTopic(topic_id,"C1 - Plan and conduct a passage and determine position",
                20,16,1,c1_course_id,"DEVICE_ID_PLACEHOLDER","Y");
        // Reassigned before each call because addTopic takes the id by value. Reusing the variable
        // leaves the earlier inserted rows unchanged.
        topic_id = 2017110004;
        myDatabase.addTopic(topic_id,"C5 - Respond to emergencies",
                10,7,5,c1_course_id,"DEVICE_ID_PLACEHOLDER","Y");
        topic_id = 2017110005;
        myDatabase.addTopic(topic_id,"C6 - Respond to a distress signal at sea",
                5,4,6,c1_course_id,"DEVICE_ID_PLACEHOLDER","Y");
        topic_id = 2017110006;
        myDatabase.addTopic(topic_id,"C7 - Use the IMO SMCP and use English",
                5,4,7,c1_course_id,"DEVICE_ID_PLACEHOLDER","Y");
        topic_id = 2017110007;
        myDatabase.addTopic(topic_id,"C15 - Operate life-saving appliances",
                5,4,15,c1_course_id,"DEVICE_ID_PLACEHOLDER","Y");
        topic_id = 2017110008;
        myDatabase.addTopic(topic_id,"C8 - Transmit and receive information by visual signaling",
                10,7,8,c1_course_id,"DEVICE_ID_PLACEHOLDER","Y");
        topic_id = 2017110009;
        myDatabase.addTopic(topic_id,"C16 - Apply medical first aid on board ship",
                5,4,16,c1_course_id,"DEVICE_ID_PLACEHOLDER","Y");
        topic_id = 2017110010;
        myDatabase.addTopic(topic_id,"C9 - Maneuver the ship",
                10,7,9,c1_course_id,"DEVICE_ID_PLACEHOLDER","Y");
        topic_id = 2017110011;
        myDatabase.addTopic(topic_id,"C17 - Monitor compliance with legislative requirements",
                10,7,17,c1_course_id,"DEVICE_ID_PLACEHOLDER","Y");
        topic_id = 2017110012;
        myDatabase.addTopic(topic_id,"C2 - Maintain a safe navigational watch",
                20,18,2,c1_course_id,"DEVICE_ID_PLACEHOLDER","Y");
        topic_id = 2017110013;
        myDatabase.addTopic(topic_id,"C19 - Contribute to safety of personnel and ship",
                5,4,19,c1_course_id,"DEVICE_ID_PLACEHOLDER","Y");

        topic_id = 2017110014;
        myDatabase.addTopic(topic_id,"C10 - Monitor the loading, stowage, securing and care during the voyage and the unloading of cargoes",
                30,21,10,c1_course_id,"DEVICE_ID_PLACEHOLDER","Y");
        topic_id = 2017110015;
        myDatabase.addTopic(topic_id,"C18 - Application of leadership and teamworking skills",
                5,4,18,c1_course_id,"DEVICE_ID_PLACEHOLDER","Y");
        topic_id = 2017110016;
        myDatabase.addTopic(topic_id,"C11 - Inspect  and report defects and damage to cargo spaces, hatch covers and ballast tanks",
                20,14,11,c1_course_id,"DEVICE_ID_PLACEHOLDER","Y");
        topic_id = 2017110017;
        myDatabase.addTopic(topic_id,"C12 - Ensure compliance with pollution-prevention requirements",
                10,7,12,c1_course_id,"DEVICE_ID_PLACEHOLDER","Y");
        topic_id = 2017110018;
        myDatabase.addTopic(topic_id,"C3 - Use of Radar and ARPA for the safety of navigation",
                5,4,3,c1_course_id,"DEVICE_ID_PLACEHOLDER","Y");
        topic_id = 2017110019;
        myDatabase.addTopic(topic_id,"C13 - Maintain seaworthiness of the ship",
                20,7,13,c1_course_id,"DEVICE_ID_PLACEHOLDER","Y");


        // Question texts in this set are stored exactly as written here. Any conversion on display
        // is left to the code that reads them.
        myDatabase.addQuestion(c1_course_id,"DEVICE_ID_PLACEHOLDER","Fire+hose+stations+shall+be+marked+in+red+letters+and+figures+such+as+Fire+Station+No.+%221%22%2C+%222%22%2C+%223%22%2C+etc.+The+height+of+the+letters+and+figures+must+be+at+least+__________.",
                c1_course_id,"A","");

        myDatabase.addQuestion(c2_course_id,"DEVICE_ID_PLACEHOLDER","When+two+fire+hose+teams+are+attacking+a+fire+they+should+__________.",c1_course_id,"A","");

        myDatabase.addQuestion(2017110003,"DEVICE_ID_PLACEHOLDER","You+are+fighting+a+fire+in+the+electrical+switchboard+in+the+engine+room.+You+should+secure+the+power%2C+then+__________.",
                c1_course_id,"A","");

        myDatabase.addQuestion(2017110004,"DEVICE_ID_PLACEHOLDER","On+cargo+and+miscellaneous+vessels+what+is+NOT+a+required+part+of+the+fireman%27s+outfit%3F",
                c1_course_id,"A","");
        myDatabase.addQuestion(2017110005,"DEVICE_ID_PLACEHOLDER","The+minimum+concentration+of+a+vapor+in+air+which+can+form+an+explosive+mixture+is+called+the+__________.",
                c1_course_id,"A","");

        // The same layout as the demo answers: four answers per question, with the correct one
        // first. Here the question ids run from 2017110001 to 2017110005.
        myDatabase.addAnswer(2017110001,c1_course_id,"2+inches","Y");
        myDatabase.addAnswer(2017110002,c1_course_id,"1%2F2+inch","N");
        myDatabase.addAnswer(2017110003,c1_course_id,"1+inch","N");
        myDatabase.addAnswer(2017110004,c1_course_id,"1-1%2F2+inches","N");
        myDatabase.addAnswer(2017110005,c2_course_id,"not+attack+the+fire+from+opposite+sides","Y");
        myDatabase.addAnswer(2017110006,c2_course_id,"use+different+fire+hose+pressures","N");
        myDatabase.addAnswer(2017110007,c2_course_id,"use+fire+hoses+of+different+sizes","N");
        myDatabase.addAnswer(2017110008,c2_course_id,"not+wear+protective+clothing","N");
        // Answers 2017110009 to 2017110012 point at question 2017110003, which is the third
        // question inserted above.
        myDatabase.addAnswer(2017110009,2017110003,"use+a+portable+CO2+extinguisher","Y");
        myDatabase.addAnswer(2017110010,2017110003,"use+a+portable+foam+extinguisher","N");
        myDatabase.addAnswer(2017110011,2017110003,"use+a+low-velocity+fog+adapter+with+the+fire+hose","N");
        myDatabase.addAnswer(2017110012,2017110003,"determine+the+cause+of+the+fire","N");
        myDatabase.addAnswer(2017110013,2017110004,"Combustible+gas+indicator","Y");
        myDatabase.addAnswer(2017110014,2017110004,"Self-contained+breathing+apparatus+with+a+lifeline+attached","N");
        myDatabase.addAnswer(2017110015,2017110004,"Rigid+helmet%2C+boots%2C+and+gloves","N");
        myDatabase.addAnswer(2017110016,2017110004,"Flame+safety+lamp","N");
        myDatabase.addAnswer(2017110017,2017110005,"lower+explosive+limit+%28LEL%29","Y");
        myDatabase.addAnswer(2017110018,2017110005,"auto-ignition+point","N");
        myDatabase.addAnswer(2017110019,2017110005,"flash+point","N");
        myDatabase.addAnswer(2017110020,2017110005,"threshold+limit+value+%28TLV%29","N");



    }
}
