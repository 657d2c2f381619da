/*
 * Tests the data privacy dialog that the home screen shows for a student licence. Each test stores
 * one For Student user with one course and topic, starts the home screen and answers the dialog.
 * It then reads the activation code column of the device's user row.
 */
package com.evvaro.compman;

import android.content.DialogInterface;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    @Before
    public void student() {
        Screens.newDevice();
        new Licence().user("1", "For Student", -10, 30).course(11, "DECK MANAGEMENT")
                .topic(21, 11, "C1 - Navigation", 3, 60, 1, 3, "A").store();
    }

    @Test
    public void agreeStoresTheCodeShownAndTheNextStartHasNoDialog() {
        MainActivity home = Screens.start(MainActivity.class, null);
        // Until the policy is agreed, the course entry carries a locked notice.
        Screens.find(home, "DECK MANAGEMENT\n*** Agree to Data Privacy Policy to unlock the full feature ***");
        View policy = Shadows.shadowOf(Screens.dialog()).getView();
        Screens.find(policy, "\nREAD MORE >>").performClick();
        // READ MORE expands the policy text to show the code; the part after the label is kept to
        // compare with what is stored.
        String code = Screens.find(policy, " YOUR PERSONAL ACTIVATION CODE IS :").getText().toString()
                .substring(" YOUR PERSONAL ACTIVATION CODE IS :".length());
        Screens.find(policy, "\n << SHOW LESS").performClick();
        assertFalse(Screens.texts(policy).toString().contains("ACTIVATION CODE"));

        Screens.press(DialogInterface.BUTTON_POSITIVE);
        // Agreeing stores the code that was shown and restarts the home screen, which then shows
        // the course without the dialog.
        assertEquals(code, new DatabaseHelper(home).selectUserString("COL_ERP_PASS", Screens.DEVICE_ID));
        MainActivity again = Screens.next(home, MainActivity.class);
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        assertTrue(Screens.texts(again).contains("DECK MANAGEMENT"));
    }

    @Test
    public void declineLeavesTheCodeEmpty() {
        MainActivity home = Screens.start(MainActivity.class, null);
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        // Declining leaves the column empty.
        assertEquals("", new DatabaseHelper(home).selectUserString("COL_ERP_PASS", Screens.DEVICE_ID));
    }
}
