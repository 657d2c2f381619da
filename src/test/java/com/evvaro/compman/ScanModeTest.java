/*
 * Tests the study screens reached from a one-course classroom licence. One is scanning a single
 * topic, where each question already shows its correct answer; the other is Take All over the
 * course. The setup stores a user, the course and its two topics and starts the home screen, and
 * study opens a topic through the password dialog. Tests move by swipes and by the Next and View
 * Result buttons. They then check the result screen's menu, its other-topic list, bookmarks, the
 * question image and the shared result file.
 */
package com.evvaro.compman;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScanModeTest {
    /**
     * The home screen started in the setup; study and Take All both start from it.
     */
    private MainActivity home;

    @Before
    public void licensedScanMode() {
        Screens.newDevice();
        new Licence().user("1", "For Classroom", -10, 30).course(2017110001, "DECK MANAGEMENT")
                .topic(2017110003, 2017110001, "C1 - Navigation", 3, 60, 1, 3, "B")
                .topic(2017110004, 2017110001, "C2 - Cargo", 3, 60, 2, 3, "B").store();
        home = Screens.start(MainActivity.class, null);
    }

    /**
     * Tapping a topic raises the password dialog, and only the right password starts the study
     * screen.
     */
    private QuestionLearningActivity study(String topic) {
        Screens.tap(home, topic);
        Screens.enter(Licence.PASSWORD);
        return Screens.next(home, QuestionLearningActivity.class);
    }

    @Test
    public void topicStudiedToItsResultWithABookmark() {
        QuestionLearningActivity scan = study("C1 - Navigation");
        List<String> shown = Screens.texts(scan);
        assertTrue(shown.toString(), shown.contains("1 / 3"));
        assertTrue(shown.toString(), shown.contains("C1 - Navigation question 1?"));
        // In scan mode the right answer is given up front, with its letter and topic under the
        // question.
        Screens.find(scan, "Correct Answer : A\n\nCompetence : C1 - Navigation");
        RadioButton right = (RadioButton) scan.findViewById(R.id.rb_LMoption1);
        assertTrue(right.isChecked());
        // The correct option is already checked and drawn in the passed colour.
        assertEquals(scan.getResources().getColor(R.color.passed), right.getCurrentTextColor());

        scan.findViewById(R.id.toolbar_bm).performClick();
        // The toolbar bookmark marks the current question in exam_taken_quest_tbl.
        assertEquals(1, new DatabaseHelper(scan).GetCount("exam_taken_quest_tbl", "WHERE bookmarked = 'Y'"));

        Screens.swipe(scan, 3);
        assertTrue(Screens.texts(scan).contains("2 / 3"));
        Screens.tap(scan, "Next");
        Screens.tap(scan, "View Result");
        ResultLMActivity result = Screens.next(scan, ResultLMActivity.class);
        List<String> texts = Screens.texts(result);
        assertTrue(texts.toString(), texts.contains("No. of Questions :  3"));
        // Every question was reached, so the incomplete list is empty and only a toast appears.
        Screens.menu(result, R.id.action_incomplete);
        assertEquals("No incomplete question.", Screens.toast());
        LinearLayout others = (LinearLayout) result.findViewById(R.id.ll_lmOtherTopic);
        // The course's other topic is offered after the result.
        assertEquals(1, others.getChildCount());
        assertEquals("C2 - Cargo", Screens.texts(others).get(0));

        Screens.menu(result, R.id.action_incorrect);
        assertEquals("No incorrect answer.", Screens.toast());
        Screens.menu(result, R.id.action_bookmark);
        // The bookmark list opens as its own screen and holds the question bookmarked earlier.
        assertTrue(Screens.texts(Screens.next(result, ResultMenuActivity.class)).contains("C1 - Navigation question 1?"));
        Screens.tap(result, "Proceed");
        // Proceed starts the other topic, passing its id.
        assertEquals(2017110004, Shadows.shadowOf(result).getNextStartedActivity().getIntExtra("topic_id", 0));
    }

    @Test
    public void swipingBackOnTheFirstQuestionStaysThere() {
        QuestionLearningActivity scan = study("C2 - Cargo");
        // On the first question a back swipe is refused with a toast.
        Screens.swipe(scan, 4);
        assertEquals("No previous question to display.", Screens.toast());
        assertTrue(Screens.texts(scan).contains("1 / 3"));
        Screens.swipe(scan, 3);
        Screens.swipe(scan, 4);
        assertTrue(Screens.texts(scan).contains("1 / 3"));
        // Swiping back from the last question turns View Result back into Next.
        Screens.swipe(scan, 3);
        Screens.swipe(scan, 3);
        // On the last question the button reads View Result.
        Screens.find(scan, "View Result");
        Screens.swipe(scan, 4);
        Screens.tap(scan, "Next");
        assertTrue(Screens.texts(scan).contains("3 / 3"));
        // Next from the second question reaches the third without ending the screen.
        assertFalse(scan.isFinishing());
    }

    @Test
    public void takeAllShowsTheQuestionImageAndShareSendsTheSavedResult() {
        // A small 4x4 PNG is written into question 1's image column, so the Take All screen has an
        // image to decode.
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        StringBuilder hex = new StringBuilder();
        // Each byte becomes two upper-case hex digits, the form the SQL X'...' blob literal takes.
        for (byte b : png.toByteArray()) hex.append(String.format("%02X", b));
        new DatabaseHelper(home).execQuery("UPDATE quest_tbl SET quest_img_blob = X'" + hex + "' WHERE id = 1");

        // Take All asks for the same password and opens the course's questions in one screen.
        Screens.tap(home, "Take All");
        Screens.enter(Licence.PASSWORD);
        SampleActivity sample = Screens.next(home, SampleActivity.class);
        assertTrue(Screens.texts(sample).contains("C1 - Navigation question 1?"));
        assertNotNull(((ImageView) sample.findViewById(R.id.iv_quest_img)).getDrawable());
        // Two Nexts reach the third question; a back swipe and Next return to it, and the screen
        // must still be open afterwards.
        for (int i = 0; i < 2; i++) Screens.tap(sample, "Next");
        Screens.swipe(sample, 4);
        Screens.tap(sample, "Next");
        assertFalse(sample.isFinishing());
        Screens.tap(sample, "View Result");
        ResultLMActivity result = Screens.next(sample, ResultLMActivity.class);

        // Sharing sends a .jpeg of the result through the app's FileProvider as a content URI,
        // wrapped in a chooser.
        Intent chooser = Screens.share(result);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.evvaro.compman.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(".jpeg"));
        // Sharing leaves the result screen open.
        assertFalse(result.isFinishing());
    }
}
