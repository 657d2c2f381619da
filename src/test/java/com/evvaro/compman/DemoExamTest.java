/*
 * Robolectric tests of the demo install's sample exams, driven through the Screens helper. Each
 * test starts from a fresh device, taps a sample course on the home screen and reaches a
 * QuestionDemoActivity. It answers by checking radio buttons and pressing Next, then reads the
 * texts of the ResultActivity that follows. The checks cover the score, the percentage, pass or
 * fail, the topic line, and what happens when Next is pressed too early or the exam is quit with
 * back.
 */
package com.evvaro.compman;

import android.content.DialogInterface;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DemoExamTest {

    @Before
    public void device() {
        Screens.newDevice();
    }

    /**
     * A fresh home screen is needed, because tapping the course label is what starts the demo
     * exam.
     */
    private QuestionDemoActivity open(String course) {
        MainActivity home = Screens.start(MainActivity.class, null);
        Screens.tap(home, course);
        return Screens.next(home, QuestionDemoActivity.class);
    }

    /** Answers each question with the given option (1 is the sample's right one) and opens the result. */
    private ResultActivity answer(QuestionDemoActivity exam, int... options) {
        for (int option : options) {
            // The option number is 1-based and indexes the four radio ids, so option 1 maps to
            // rb_DEMOoption1 and any number outside 1..4 throws ArrayIndexOutOfBoundsException.
            RadioButton rb = (RadioButton) exam.findViewById(new int[]{R.id.rb_DEMOoption1, R.id.rb_DEMOoption2,
                    R.id.rb_DEMOoption3, R.id.rb_DEMOoption4}[option - 1]);
            rb.setChecked(true);
            exam.findViewById(R.id.btn_next).performClick();
            // Idling after each Next lets the posted work finish before the next option is
            // checked.
            Screens.idle();
        }
        return Screens.next(exam, ResultActivity.class);
    }

    @Test
    public void deckSampleAllRightPassesWithItsOwnTopic() {
        QuestionDemoActivity exam = open("DECK OPERATIONAL SAMPLE");
        assertTrue(Screens.texts(exam).contains("1 / 5"));
        // Option 1 is right on all five questions, so the score is 5 of 5, or 100%, which passes.
        List<String> result = Screens.texts(answer(exam, 1, 1, 1, 1, 1));
        assertTrue(result.toString(), result.contains("DECK OPERATIONAL SAMPLE"));
        assertTrue(result.contains("( C1 - Plan and conduct a passage and determine position )"));
        assertTrue(result.contains("Score :  5"));
        assertTrue(result.contains("100%"));
        assertTrue(result.contains("Result : Pass"));
    }

    @Test
    public void engineSampleNamesEngineTopicAndFailsBelowPassingMark() {
        QuestionDemoActivity exam = open("ENGINE OPERATIONAL SAMPLE");
        // With nothing checked, Next only shows a toast and does not advance, so all five answers
        // below still land on questions 1 to 5.
        exam.findViewById(R.id.btn_next).performClick();
        assertEquals("Please select an answer.", Screens.toast());
        // Only questions 1, 3 and 5 get option 1, so the score is 3 of 5, which is 60% and below
        // the passing mark of 4, so the exam fails.
        List<String> result = Screens.texts(answer(exam, 1, 2, 1, 3, 1));
        assertTrue(result.toString(), result.contains("( C1 - Maintain a safe engineering watch )"));
        assertTrue(result.contains("No. of Questions :  5"));
        assertTrue(result.contains("Passing :  4"));
        assertTrue(result.contains("Score :  3"));
        assertTrue(result.contains("60%"));
        assertTrue(result.contains("Result : Fail"));
    }

    @Test
    public void nextWhileTheQuestionsAreMadeWaitsForThem() {
        MainActivity home = Screens.start(MainActivity.class, null);
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTasks are queued in this list instead of running, so the test chooses when each one
        // runs.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        Screens.tap(home, "DECK OPERATIONAL SAMPLE");
        QuestionDemoActivity exam = Screens.next(home, QuestionDemoActivity.class);
        // Only the first queued task runs here; the question work that Next waits on is still
        // pending, so Next answers with a wait toast.
        tasks.remove(0).run();
        ((RadioButton) exam.findViewById(R.id.rb_DEMOoption1)).setChecked(true);
        exam.findViewById(R.id.btn_next).performClick();
        assertEquals("Please wait the process to finish", Screens.toast());
        Screens.idle();
        // After idling, the counter still reads the first question, so the Next pressed during the
        // wait did not move on.
        assertTrue(Screens.texts(exam).contains("1 / 5"));
    }

    @Test
    public void quittingWithBackShowsResultOfQuestionsSeen() {
        QuestionDemoActivity exam = open("DECK OPERATIONAL SAMPLE");
        ((RadioButton) exam.findViewById(R.id.rb_DEMOoption1)).setChecked(true);
        exam.findViewById(R.id.btn_next).performClick();
        ((RadioButton) exam.findViewById(R.id.rb_DEMOoption1)).setChecked(true);
        // The second question is checked but never confirmed with Next; confirming the quit still
        // counts it, so the result shows 2 questions and a score of 2.
        exam.onBackPressed();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        List<String> result = Screens.texts(Screens.next(exam, ResultActivity.class));
        assertTrue(result.toString(), result.contains("No. of Questions :  2"));
        assertTrue(result.contains("Score :  2"));
    }
}
