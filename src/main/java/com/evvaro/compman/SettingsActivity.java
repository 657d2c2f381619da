/*
 * Shows an exam-mode spinner, six quiz option checkboxes and a text-size seek bar, and writes
 * every change straight to row 1 of setting_tbl through DatabaseHelper. onCreate reads the
 * device's user record, keyed by ANDROID_ID, and the stored settings. It builds the spinner list
 * from the licence state and hooks each checkbox and the seek bar so that a change writes "Y"/"N"
 * or an int back. onItemSelected applies a fixed preset for the chosen mode to all six checkboxes
 * and disables them. Entries starting with "* " first ask for an activation code, and only a
 * matching code writes the preset and marks the mode activated in user_tbl.
 */
package com.evvaro.compman;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Text-size slider; its progress value is what gets stored as text_size when a drag ends.
     */
    SeekBar customSeekBar;
    Spinner spinner;
    /**
     * Stored text size read once in onCreate; it seeds the slider and its label and is not
     * reassigned when the user drags.
     */
    Integer textSize;
    /**
     * Shared by onCreate, every listener and the dialog handlers; settings reads and writes here
     * all use record id 1 of setting_tbl, and user lookups use deviceId.
     */
    DatabaseHelper db;
    TextView tvSeekBar;
    CheckBox cb_shuffle_options;
    CheckBox cb_shuffle_quest;
    CheckBox cb_limit_quest_cnt;
    CheckBox cb_show_timer;
    CheckBox cb_show_correct_ans;
    CheckBox cb_allow_btn_back;
    /**
     * Activation flags per optional mode; "Y" lists the mode under its plain label, and any other
     * value lists it with a "* " prefix that onItemSelected treats as locked.
     */
    String pb_activated, pbc_activated, recap_activated;
    /**
     * ANDROID_ID of this device, used as the key for every user_tbl lookup, including the passcode
     * lookups in onItemSelected.
     */
    String deviceId;
    /**
     * An empty licence id makes the user Demo; any other value makes them Licensed.
     */
    String licenseId;
    String userMode;
    /**
     * Mode stored when the screen opened; a wrong activation code sends the spinner back to this
     * value, and it is not updated by later selections.
     */
    String exam_mode;
    String reg_type;
    /**
     * Label of the most recent spinner selection, compared against the fixed labels built in
     * onCreate.
     */
    String item;
    /**
     * Kept as a field so the dialog click handlers can look up spinner positions by label.
     */
    ArrayAdapter<String> dataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Views must be found before the load-then-listen blocks below call setChecked and set
        // listeners on them.
        tvSeekBar = (TextView) findViewById(R.id.tv_seekbar);
        cb_shuffle_options = (CheckBox) findViewById(R.id.cb_shuffle_options);
        cb_shuffle_quest = (CheckBox) findViewById(R.id.cb_shuffle_quest);
        cb_limit_quest_cnt = (CheckBox) findViewById(R.id.cb_limit_quest_cnt);
        cb_show_timer = (CheckBox) findViewById(R.id.cb_show_timer);
        cb_show_correct_ans = (CheckBox) findViewById(R.id.cb_show_correct_ans);
        cb_allow_btn_back = (CheckBox) findViewById(R.id.cb_allow_btn_back);

        // The helper must exist before any of the reads below.
        db = new DatabaseHelper(this);

        // Secure.ANDROID_ID identifies the device, so each user_tbl lookup below reads the record
        // belonging to this device.
        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // These values are later dereferenced with isEmpty or equals, so each lookup is expected
        // to return a string rather than null.
        pb_activated = db.selectUserString("COL_PB_ACTIVATED", deviceId);
        pbc_activated = db.selectUserString("COL_PBC_ACTIVATED", deviceId);
        recap_activated = db.selectUserString("COL_RECAP_ACTIVATED", deviceId);
        licenseId = db.selectUserString("COL_LICENSEID", deviceId);
        reg_type = db.selectUserString("COL_TYPE", deviceId);
        exam_mode = db.selectValue(1, "setting_tbl", "exam_mode");

        // Read as an int because it becomes the seek bar progress directly.
        textSize = db.selectValueInt(1, "setting_tbl", "text_size");

        // Example: a licence id of "" gives Demo, so only the three base modes are listed; any
        // non-empty id gives Licensed.
        if(licenseId.isEmpty()){
            userMode = "Demo";
        }else{
            userMode = "Licensed";
        }
        // The listener is attached before the adapter and selection are set. The initial selection
        // is reported through onItemSelected, so opening the screen re-applies the preset of the
        // stored mode.
        spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);
        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        // The three base modes are always listed first, at positions 0 to 2, for both Demo and
        // Licensed users.
        categories.add("Scan Mode");
        categories.add("Review Mode");
        categories.add("Per Competence Exam Mode");
        // Optional modes appear only for a Licensed user whose type is exactly "For Classroom".
        // Example: with only recap activated the list gains "Recap Mode", "* Pre-Board Mode", "*
        // Pre-Board Per Competence Mode" in that order.
        if(userMode.equals("Licensed") && reg_type.equals("For Classroom")) {
            if(recap_activated.equals("Y"))
                categories.add("Recap Mode");
            else
                categories.add("* Recap Mode");
        }
        // Each optional entry repeats the same licence test, so its label depends only on its own
        // activation flag.
        if(userMode.equals("Licensed") && reg_type.equals("For Classroom")) {
            if(pb_activated.equals("Y"))
                categories.add("Pre-Board Mode");
            else
                categories.add("* Pre-Board Mode");
            }
        // The starred labels must match the strings tested in onItemSelected exactly, or choosing
        // them would do nothing.
        if(userMode.equals("Licensed") && reg_type.equals("For Classroom")) {
            if(pbc_activated.equals("Y"))
                categories.add("Pre-Board Per Competence Mode");
            else
                categories.add("* Pre-Board Per Competence Mode");
            }

        // Creating adapter for spinner
        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        // getPosition matches labels with equals, so exam_mode must equal a listed label exactly;
        // ArrayAdapter returns -1 when no entry matches.
        spinner.setSelection(dataAdapter.getPosition(exam_mode));

        customSeekBar = (SeekBar) findViewById(R.id.settingSeekBar);
        // SeekBar clamps progress to its own range, so a stored size outside that range shows as
        // the nearest end of the bar.
        customSeekBar.setProgress(textSize);

        // SRC_IN keeps the drawable's shape and alpha but replaces its colour, so both the track
        // and the thumb draw black.
        customSeekBar.getProgressDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        customSeekBar.getThumb().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        // The label shows the stored size until the first drag ends.
        tvSeekBar.setText("Current text size : " + textSize);
        customSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // This starts at the loaded text size, so a touch that moves nothing saves it again.
            int progressChangedValue = customSeekBar.getProgress();

            // Only remembers the value; nothing is written while the thumb moves.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChangedValue = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Saves once per release. Example: dragging from 12 through 13 to 20 writes 20 only,
            // and the label changes to 20 at the same moment.
            public void onStopTrackingTouch(SeekBar seekBar) {
                db.UpdateSIntValue(1, "setting_tbl", "text_size", progressChangedValue);
                tvSeekBar.setText("Current text size : " + progressChangedValue);
            }
        });

        // The states are set before the listeners are attached, so loading the stored values does
        // not trigger a write back.
        if ("Y".equals(db.selectValue(1, "setting_tbl", "shuffle_quest"))) {
            cb_shuffle_quest.setChecked(true);
        }else{
            cb_shuffle_quest.setChecked(false);
        }
        // onItemSelected calls setChecked after this listener is attached, so a preset change also
        // runs it, and it writes the same value the preset writes.
        cb_shuffle_quest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b is the new checked state; true is stored as "Y" and false as "N", the same
                // encoding the loader tests for.
                if (b) {
                    db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "Y");
                }else{
                    db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "N");
                }
            }
        });

        // Here equals is called on the stored value itself, so the shuffle_options column must
        // hold a non-null string.
        if (db.selectValue(1, "setting_tbl", "shuffle_options").equals("Y")) {
            cb_shuffle_options.setChecked(true);
        } else {
            cb_shuffle_options.setChecked(false);
        }
        // Same Y/N write-on-toggle pattern as the question-shuffle box.
        cb_shuffle_options.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "Y");
                } else {
                    db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "N");
                }
            }
        });

        cb_limit_quest_cnt = (CheckBox) findViewById(R.id.cb_limit_quest_cnt);
        // A missing or null limit_quest_cnt value would stop onCreate here, for the same reason as
        // the check above.
        if (db.selectValue(1, "setting_tbl", "limit_quest_cnt").equals("Y")) {
            cb_limit_quest_cnt.setChecked(true);
        } else {
            cb_limit_quest_cnt.setChecked(false);
        }
        // Toggling writes at once, with no save step, so leaving the screen keeps whatever was
        // last toggled.
        cb_limit_quest_cnt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "Y");
                } else {
                    db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "N");
                }
            }
        });

        cb_show_timer = (CheckBox) findViewById(R.id.cb_show_timer);
        // Any stored value other than "Y", including "N" or "y", leaves the box unchecked.
        if (db.selectValue(1, "setting_tbl", "show_timer").equals("Y")) {
            cb_show_timer.setChecked(true);
        } else {
            cb_show_timer.setChecked(false);
        }
        cb_show_timer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    db.UpdateStringValue(1, "setting_tbl", "show_timer", "Y");
                } else {
                    db.UpdateStringValue(1, "setting_tbl", "show_timer", "N");
                }
            }
        });

        cb_show_correct_ans = (CheckBox) findViewById(R.id.cb_show_correct_ans);
        // Loaded before the spinner preset is applied. If the stored mode is found in the list,
        // the preset overwrites this state when the spinner reports its selection.
        if (db.selectValue(1, "setting_tbl", "show_correct_ans").equals("Y")) {
            cb_show_correct_ans.setChecked(true);
        } else {
            cb_show_correct_ans.setChecked(false);
        }
        cb_show_correct_ans.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "Y");
                } else {
                    db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "N");
                }
            }
        });

        cb_allow_btn_back = (CheckBox) findViewById(R.id.cb_allow_btn_back);
        // Last of the six load-then-listen pairs; each reads its column at open and writes it on
        // every toggle.
        if (db.selectValue(1, "setting_tbl", "allow_btn_back").equals("Y")) {
            cb_allow_btn_back.setChecked(true);
        } else {
            cb_allow_btn_back.setChecked(false);
        }
        // Each checkbox writes only its own column, so the checkboxes can be changed independently
        // while they are enabled.
        cb_allow_btn_back.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "Y");
                } else {
                    db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "N");
                }
            }
        });
    }

/*********************************  spinner item selection giving the user exam mode selection ****************************************************************************/
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Branches match exact labels, so renaming a label in onCreate requires the same change
        // here.
        item = parent.getItemAtPosition(position).toString();
        // Per Competence preset: questions and options shuffled, no question limit, timer shown,
        // correct answers hidden, back button allowed. The mode is stored first, then each box is
        // disabled, set and written in turn.
        if(item.equals("Per Competence Exam Mode")){
            db.UpdateStringValue(1, "setting_tbl", "exam_mode", item);
            // Each box is disabled before it is set so the user cannot override the preset;
            // nothing in this class enables them again.
            cb_shuffle_options.setEnabled(false);
            cb_shuffle_options.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "Y");
            cb_shuffle_quest.setEnabled(false);
            cb_shuffle_quest.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "Y");
            cb_limit_quest_cnt.setEnabled(false);
            cb_limit_quest_cnt.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "N");
            cb_show_timer.setEnabled(false);
            cb_show_timer.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "show_timer", "Y");
            cb_show_correct_ans.setEnabled(false);
            cb_show_correct_ans.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "N");
            cb_allow_btn_back.setEnabled(false);
            cb_allow_btn_back.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "Y");
        }else if(item.equals("Review Mode")){
            db.UpdateStringValue(1, "setting_tbl", "exam_mode", item);
            cb_shuffle_options.setEnabled(false);
            cb_shuffle_options.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "Y");
            cb_shuffle_quest.setEnabled(false);
            cb_shuffle_quest.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "Y");
            cb_limit_quest_cnt.setEnabled(false);
            cb_limit_quest_cnt.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "N");
            cb_show_timer.setEnabled(false);
            cb_show_timer.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "show_timer", "N");
            cb_show_correct_ans.setEnabled(false);
            cb_show_correct_ans.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "Y");
            cb_allow_btn_back.setEnabled(false);
            cb_allow_btn_back.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "Y");
        }else if(item.equals("Scan Mode")){
            db.UpdateStringValue(1, "setting_tbl", "exam_mode", item);
            cb_shuffle_options.setEnabled(false);
            cb_shuffle_options.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "N");
            cb_shuffle_quest.setEnabled(false);
            cb_shuffle_quest.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "N");
            cb_limit_quest_cnt.setEnabled(false);
            cb_limit_quest_cnt.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "N");
            cb_show_timer.setEnabled(false);
            cb_show_timer.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "show_timer", "N");
            cb_show_correct_ans.setEnabled(false);
            cb_show_correct_ans.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "Y");
            cb_allow_btn_back.setEnabled(false);
            cb_allow_btn_back.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "Y");
        }else if(item.equals("* Pre-Board Mode")){
            // Declared final so the anonymous click handler below can capture it; it is read
            // before the dialog opens, not when the button is pressed.
            final String pb_passcode = db.selectUserString("PB_PASSCODE", deviceId);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final EditText edittext = new EditText(this);
            edittext.setPadding(50,30,30,20);
            // The password variation masks the typed characters.
            edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            builder.setTitle("Enter Your Activation Code");
            builder.setView(edittext);
            // Comparison uses equals, so it is exact and case-sensitive, with no trimming of
            // spaces typed around the code.
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String input = edittext.getText().toString();
                    if(pb_passcode.equals(input)){
                        // Writes the same preset as the unlocked "Pre-Board Mode" branch below,
                        // under the plain label.
                        db.UpdateStringValue(1, "setting_tbl", "exam_mode", "Pre-Board Mode");
                        cb_shuffle_options.setEnabled(false);
                        cb_shuffle_options.setChecked(true);
                        db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "Y");
                        cb_shuffle_quest.setEnabled(false);
                        cb_shuffle_quest.setChecked(true);
                        db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "Y");
                        cb_limit_quest_cnt.setEnabled(false);
                        cb_limit_quest_cnt.setChecked(true);
                        db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "Y");
                        cb_show_timer.setEnabled(false);
                        cb_show_timer.setChecked(true);
                        db.UpdateStringValue(1, "setting_tbl", "show_timer", "Y");
                        cb_show_correct_ans.setEnabled(false);
                        cb_show_correct_ans.setChecked(false);
                        db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "N");
                        cb_allow_btn_back.setEnabled(false);
                        cb_allow_btn_back.setChecked(true);
                        db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "Y");
                        // The statement has no WHERE clause, so it sets the flag on every row of
                        // user_tbl and not only this device's row.
                        db.execQuery("UPDATE user_tbl SET COL_PB_ACTIVATED = 'Y'");
                        Toast.makeText(SettingsActivity.this, "CONGRATULATIONS!\n You have successfully unlocked Pre-Board Mode.", Toast.LENGTH_SHORT).show();
                        spinner.setSelection(dataAdapter.getPosition("Pre-Board Mode"));
                    }else{
                        // On a wrong code the spinner returns to the mode stored when the screen
                        // opened, and a toast reports the failure.
                        spinner.setSelection(dataAdapter.getPosition(exam_mode));
                        Toast.makeText(SettingsActivity.this, "You entered an invalid code.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // "No" only closes the dialog; the spinner keeps showing the starred entry while the
            // stored settings stay as they were.
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

            AlertDialog dialog = builder.create();
            // show comes before getButton because an AlertDialog creates its buttons only when
            // shown; before that getButton returns null.
            dialog.show();
            // Both buttons are recoloured black after showing, through ContextCompat so the colour
            // resource resolves on any API level.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
        }else if(item.equals("* Pre-Board Per Competence Mode")){
            // Read with this device's id before the dialog is built; the handler compares against
            // this captured value.
            final String pb_passcode = db.selectUserString("PBC_PASSCODE", deviceId);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final EditText edittext = new EditText(this);
            edittext.setPadding(50,30,30,20);
            edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            builder.setTitle("Enter Your Activation Code");
            builder.setView(edittext);
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String input = edittext.getText().toString();
                    // A match writes the full Pre-Board preset under the "Pre-Board Per Competence
                    // Mode" label.
                    if(pb_passcode.equals(input)){
                        db.UpdateStringValue(1, "setting_tbl", "exam_mode", "Pre-Board Per Competence Mode");
                        cb_shuffle_options.setEnabled(false);
                        cb_shuffle_options.setChecked(true);
                        db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "Y");
                        cb_shuffle_quest.setEnabled(false);
                        cb_shuffle_quest.setChecked(true);
                        db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "Y");
                        cb_limit_quest_cnt.setEnabled(false);
                        cb_limit_quest_cnt.setChecked(true);
                        db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "Y");
                        cb_show_timer.setEnabled(false);
                        cb_show_timer.setChecked(true);
                        db.UpdateStringValue(1, "setting_tbl", "show_timer", "Y");
                        cb_show_correct_ans.setEnabled(false);
                        cb_show_correct_ans.setChecked(false);
                        db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "N");
                        cb_allow_btn_back.setEnabled(false);
                        cb_allow_btn_back.setChecked(true);
                        db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "Y");
                        // Like the Pre-Board flag, this update applies to all rows of user_tbl.
                        db.execQuery("UPDATE user_tbl SET COL_PBC_ACTIVATED = 'Y'");
                        Toast.makeText(SettingsActivity.this, "CONGRATULATIONS!\n You have successfully unlocked Pre-Board Per Competence Mode.", Toast.LENGTH_SHORT).show();
                        spinner.setSelection(dataAdapter.getPosition("* Pre-Board Per Competence Mode"));
                    }else{
                        // A wrong code restores the spinner to the mode read in onCreate.
                        spinner.setSelection(dataAdapter.getPosition(exam_mode));
                        Toast.makeText(SettingsActivity.this, "You entered an invalid code.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

            // As in the Pre-Board branch, buttons exist only after show, so the colouring must
            // follow it.
            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
        }else if(item.equals("Pre-Board Mode")){
            db.UpdateStringValue(1, "setting_tbl", "exam_mode", item);
            cb_shuffle_options.setEnabled(false);
            cb_shuffle_options.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "Y");
            cb_shuffle_quest.setEnabled(false);
            cb_shuffle_quest.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "Y");
            cb_limit_quest_cnt.setEnabled(false);
            cb_limit_quest_cnt.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "Y");
            cb_show_timer.setEnabled(false);
            cb_show_timer.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "show_timer", "Y");
            cb_show_correct_ans.setEnabled(false);
            cb_show_correct_ans.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "N");
            cb_allow_btn_back.setEnabled(false);
            cb_allow_btn_back.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "Y");
        }else if(item.equals("Pre-Board Per Competence Mode")){
            db.UpdateStringValue(1, "setting_tbl", "exam_mode", item);
            cb_shuffle_options.setEnabled(false);
            cb_shuffle_options.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "Y");
            cb_shuffle_quest.setEnabled(false);
            cb_shuffle_quest.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "Y");
            cb_limit_quest_cnt.setEnabled(false);
            cb_limit_quest_cnt.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "Y");
            cb_show_timer.setEnabled(false);
            cb_show_timer.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "show_timer", "Y");
            cb_show_correct_ans.setEnabled(false);
            cb_show_correct_ans.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "N");
            cb_allow_btn_back.setEnabled(false);
            cb_allow_btn_back.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "Y");
        }else if(item.equals("* Recap Mode")){
            final String recap_passcode = db.selectUserString("RECAP_PASSCODE", deviceId);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final EditText edittext = new EditText(this);
            edittext.setPadding(50,30,30,20);
            edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            builder.setTitle("Enter Your Activation Code");
            builder.setView(edittext);
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String input = edittext.getText().toString();
                    // Exact equals comparison again; an empty input matches only if the stored
                    // code is also empty.
                    if(recap_passcode.equals(input)){
                        // A match writes the Recap preset, the only preset here that turns the
                        // back button off.
                        db.UpdateStringValue(1, "setting_tbl", "exam_mode", "Recap Mode");
                        cb_shuffle_options.setEnabled(false);
                        cb_shuffle_options.setChecked(false);
                        db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "N");
                        cb_shuffle_quest.setEnabled(false);
                        cb_shuffle_quest.setChecked(false);
                        db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "N");
                        cb_limit_quest_cnt.setEnabled(false);
                        cb_limit_quest_cnt.setChecked(false);
                        db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "N");
                        cb_show_timer.setEnabled(false);
                        cb_show_timer.setChecked(false);
                        db.UpdateStringValue(1, "setting_tbl", "show_timer", "N");
                        cb_show_correct_ans.setEnabled(false);
                        cb_show_correct_ans.setChecked(true);
                        db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "Y");
                        cb_allow_btn_back.setEnabled(false);
                        cb_allow_btn_back.setChecked(false);
                        db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "N");
                        // Sets the recap flag on all rows of user_tbl, since the update has no
                        // WHERE clause.
                        db.execQuery("UPDATE user_tbl SET COL_RECAP_ACTIVATED = 'Y'");
                        Toast.makeText(SettingsActivity.this, "CONGRATULATIONS!\n You have successfully unlocked Recap Mode.", Toast.LENGTH_SHORT).show();
                        spinner.setSelection(dataAdapter.getPosition("Recap Mode"));
                    }else{
                        // On a mismatch the spinner returns to the mode stored at opening.
                        spinner.setSelection(dataAdapter.getPosition(exam_mode));
                        Toast.makeText(SettingsActivity.this, "You entered an invalid code.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

            // Built and shown here, with the buttons recoloured only after show has created them.
            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
        }else if(item.equals("Recap Mode")){
            db.UpdateStringValue(1, "setting_tbl", "exam_mode", item);
            cb_shuffle_options.setEnabled(false);
            cb_shuffle_options.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "N");
            cb_shuffle_quest.setEnabled(false);
            cb_shuffle_quest.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "N");
            cb_limit_quest_cnt.setEnabled(false);
            cb_limit_quest_cnt.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "N");
            cb_show_timer.setEnabled(false);
            cb_show_timer.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "show_timer", "N");
            cb_show_correct_ans.setEnabled(false);
            cb_show_correct_ans.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "Y");
            cb_allow_btn_back.setEnabled(false);
            cb_allow_btn_back.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "N");
        }
    }

    /**
     * No action is needed when the selection clears; the stored settings keep their last values.
     */
    public void onNothingSelected(AdapterView<?> arg0) {
        // Another interface callback
    }

    /**
     * Handles back by popping one framework fragment back-stack entry if any exist, so nested
     * fragments close before the activity does.
     */
    @Override
    public void onBackPressed() {
        // Uses the framework FragmentManager, not the support one, so only fragments added through
        // it are counted.
        int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            getFragmentManager().popBackStack();} else {
            // With nothing to pop, the default back handling runs first, then MainActivity is
            // started and this activity finished.
            super.onBackPressed();
            startActivity(new Intent(getApplication(), MainActivity.class));
            finish();
        }
    }
}
