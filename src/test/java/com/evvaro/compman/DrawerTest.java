/*
 * Robolectric tests of the home screen's navigation drawer: the registration form, the About
 * dialog and the exit item. A fresh device is a demo install, and Licence.classroom stores a
 * licensed user first where a test needs one. The registration test fills the form and reads the
 * chooser and mail intents that submitting starts. The exit test checks that the back dialog and
 * logout reset the stored mode and recap flag.
 */
package com.evvaro.compman;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Before
    public void device() {
        Screens.newDevice();
    }

    /**
     * Dialog fragment transactions are posted, so pending ones are executed before the
     * "Registration Form" fragment is looked up by tag and its view read.
     */
    private static View registration(MainActivity home) {
        Screens.drawer(home, R.id.nav_register);
        home.getFragmentManager().executePendingTransactions();
        return ((DialogFragment) home.getFragmentManager().findFragmentByTag("Registration Form")).getView();
    }

    private static void type(View form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    @Test
    public void registrationNeedsItsFieldsThenMailsTheForm() {
        MainActivity home = Screens.start(MainActivity.class, null);
        View form = registration(home);
        assertTrue(Screens.texts(form).contains("Device ID : " + Screens.DEVICE_ID));
        // Submitting an empty form flags the name field first and leaves the dialog open.
        form.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Full Name is required", ((EditText) form.findViewById(R.id.name)).getError().toString());
        assertTrue(form.isShown());

        type(form, R.id.name, "Maria Santos");
        type(form, R.id.tv_enr_no, "E-77");
        type(form, R.id.tv_or_no, "OR-9");
        type(form, R.id.tv_reg_amount, "1000");
        // A registration amount of 1000 with 600 paid makes the mail report a partial payment with
        // a balance of 1000 - 600 = 400.
        type(form, R.id.tv_pay_amount, "600");
        form.findViewById(R.id.cb_EO).performClick();
        form.findViewById(R.id.btnsubmit).performClick();
        Screens.idle();
        // Submitting starts a chooser, and the mail intent travels inside it as EXTRA_INTENT, so
        // the subject, body and recipients are read from that inner intent.
        Intent chooser = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Maria Santos - COMPMAN Registration via Android App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Engine Officer at Operational Level"));
        assertTrue(body, body.contains("Payment Mode : Partial"));
        assertTrue(body, body.contains("Balance : 400"));
        assertEquals(2, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        // A successful submit dismisses the form.
        assertFalse(form.isShown());
    }

    @Test
    public void licensedRegistrationIsReadOnlyAndAboutShowsTheLicence() {
        // With a licensed user stored, the form is filled from the user row, its fields are
        // disabled and the submit button is hidden.
        Licence.classroom("Scan Mode");
        MainActivity home = Screens.start(MainActivity.class, null);
        View form = registration(home);
        EditText name = (EditText) form.findViewById(R.id.name);
        assertEquals("Juan Dela Cruz", name.getText().toString());
        assertFalse(name.isEnabled());
        assertEquals(View.INVISIBLE, form.findViewById(R.id.btnsubmit).getVisibility());

        Screens.drawer(home, R.id.nav_info);
        String about = Screens.texts(Shadows.shadowOf(Screens.dialog()).getView()).toString();
        assertTrue(about, about.contains("App Version : 19.2.8"));
        // The licence number comes from the user row's license id, while a demo install shows DEMO
        // VERSION in its place.
        assertTrue(about, about.contains("License No : LIC-1"));
    }

    @Test
    public void aboutOnADemoInstallSaysDemoVersion() {
        MainActivity home = Screens.start(MainActivity.class, null);
        Screens.drawer(home, R.id.nav_info);
        String about = Screens.texts(Shadows.shadowOf(Screens.dialog()).getView()).toString();
        assertTrue(about, about.contains("License No : DEMO VERSION"));
    }

    @Test
    public void exitTurnsRecapBackToScanModeAndCloses() {
        Licence.classroom("Recap Mode");
        // The first start lets DatabaseHelper build the tables before the recap flag is set to Y;
        // a second home screen is then started with that state.
        DatabaseHelper db = new DatabaseHelper(Screens.start(MainActivity.class, null));
        db.execQuery("UPDATE user_tbl SET COL_RECAP_ACTIVATED = 'Y'");
        MainActivity home = Screens.start(MainActivity.class, null);
        home.onBackPressed();
        assertEquals("Are you sure you want to exit?", Shadows.shadowOf(Screens.dialog()).getMessage().toString());
        // Choosing the negative button of the exit prompt leaves the home screen running.
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());

        Screens.drawer(home, R.id.nav_logout);
        // Confirming logout finishes the activity and also resets the exam mode to Scan Mode and
        // the user's recap flag to N.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
        assertEquals("Scan Mode", db.selectValue(1, "setting_tbl", "exam_mode"));
        assertEquals("N", db.selectUserString("COL_RECAP_ACTIVATED", Screens.DEVICE_ID));
    }
}
