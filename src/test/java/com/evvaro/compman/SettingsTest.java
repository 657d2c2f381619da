/*
 * Robolectric tests of the Settings screen reached from the home drawer, covering the exam-mode
 * spinner, the text size seek bar and the activation codes asked for by starred modes. Each test
 * starts from a classroom licence with one course and one topic and opens the home screen.
 * settings() opens the screen, choose() selects a mode by its label, and stored() reads a field of
 * setting_tbl row 1, where the screen saves the mode and text size.
 */
package com.evvaro.compman;

import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity home;

    @Before
    public void classroomLicence() {
        Screens.newDevice();
        // The recap test taps this topic, "C1 - Navigation", and reads its questions.
        new Licence().user("1", "For Classroom", -10, 30).course(11, "DECK MANAGEMENT")
                .topic(21, 11, "C1 - Navigation", 3, 60, 1, 3, "B").store();
        home = Screens.start(MainActivity.class, null);
    }

    private SettingsActivity settings() {
        Screens.drawer(home, R.id.nav_setting);
        return Screens.next(home, SettingsActivity.class);
    }

    private static void choose(SettingsActivity settings, String mode) {
        Spinner spinner = (Spinner) settings.findViewById(R.id.spinner);
        // A label with no match leaves the selection unchanged; Screens.idle() then lets the
        // selection callback that the spinner posts run, and that callback is what stores the
        // mode.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(mode)) spinner.setSelection(i);
        }
        Screens.idle();
    }

    private String stored(String field) {
        return new DatabaseHelper(home).selectValue(1, "setting_tbl", field);
    }

    @Test
    public void modeAndTextSizeAreStored() {
        SettingsActivity settings = settings();
        choose(settings, "Per Competence Exam Mode");
        assertEquals("Per Competence Exam Mode", stored("exam_mode"));
        // Per Competence Exam Mode turns the timer on, stores "Y" and disables the checkbox so it
        // cannot be unchecked.
        assertEquals("Y", stored("show_timer"));
        CheckBox timer = (CheckBox) settings.findViewById(R.id.cb_show_timer);
        assertTrue(timer.isChecked());
        assertFalse(timer.isEnabled());
        assertFalse(((CheckBox) settings.findViewById(R.id.cb_show_correct_ans)).isChecked());

        SeekBar size = (SeekBar) settings.findViewById(R.id.settingSeekBar);
        // Let go without moving: the size stays.
        Shadows.shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        // The size keeps its stored value of 30.
        assertEquals("30", stored("text_size"));
        size.setProgress(22);
        // Releasing after setProgress(22) stores 22 and updates the label.
        Shadows.shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertTrue(Screens.texts(settings).contains("Current text size : 22"));
        assertEquals("22", stored("text_size"));
    }

    @Test
    public void wrongActivationCodeKeepsTheStoredMode() {
        SettingsActivity settings = settings();
        // A starred mode asks for an activation code, which Screens.enter types into the prompt.
        choose(settings, "* Pre-Board Mode");
        Screens.enter("nope");
        assertEquals("You entered an invalid code.", Screens.toast());
        // After a rejected code the spinner returns to Scan Mode, and neither the stored mode nor
        // the Pre-Board activation flag changes.
        assertEquals("Scan Mode", ((Spinner) settings.findViewById(R.id.spinner)).getSelectedItem());
        assertEquals("Scan Mode", stored("exam_mode"));
        assertEquals("N", new DatabaseHelper(home).selectUserString("COL_PB_ACTIVATED", Screens.DEVICE_ID));
    }

    @Test
    public void unlockedRecapShowsTheTopicsQuestionCards() {
        SettingsActivity settings = settings();
        choose(settings, "* Recap Mode");
        Screens.enter("recap-code");
        assertTrue(Screens.toast().startsWith("CONGRATULATIONS!"));
        assertEquals("Recap Mode", stored("exam_mode"));
        // An accepted code stores Recap Mode and sets the user's recap activation flag to "Y".
        assertEquals("Y", new DatabaseHelper(home).selectUserString("COL_RECAP_ACTIVATED", Screens.DEVICE_ID));

        settings.onBackPressed();
        MainActivity recapHome = Screens.next(settings, MainActivity.class);
        // The home screen in Recap Mode has no Take All button.
        assertFalse(Screens.texts(recapHome).contains("Take All"));
        Screens.tap(recapHome, "C1 - Navigation");
        // Opening a topic in Recap Mode asks for the licence password first.
        Screens.enter(Licence.PASSWORD);
        QuestionRecapActivity recap = Screens.next(recapHome, QuestionRecapActivity.class);
        List<String> cards = Screens.texts(recap);
        // The recap cards show each question with its answers lettered, including the wrong ones.
        assertTrue(cards.toString(), cards.contains("C1 - Navigation question 2?"));
        assertTrue(cards.contains("A. Right answer 2"));
        assertTrue(cards.contains("D. Wrong answer 3.4"));
        recap.onBackPressed();
        Screens.next(recap, MainActivity.class);
    }
}
