/*
 * Robolectric tests of a licensed classroom course in Per Competence Exam Mode, using the two
 * topics stored by Licence.classroom. The tests drive a timed QuestionExaminationActivity with
 * answers, Next and swipes, and by advancing the main looper's clock. They compare the result
 * screen with the exam_taken_tbl row the exam leaves. One test walks six mode, button and activity
 * combinations to check the wait toast shown while questions are still being built.
 */
package com.evvaro.compman;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExamModeTest {
    private MainActivity home;

    @Before
    public void licensedExamMode() {
        Screens.newDevice();
        // The licence and mode are stored before the home screen starts, because the home screen
        // reads them when it is created.
        Licence.classroom("Per Competence Exam Mode");
        home = Screens.start(MainActivity.class, null);
    }

    private String stored(String field) {
        // This reads one field of the stored row for this exam mode, such as its score or done
        // flag.
        return new DatabaseHelper(home).selectValueWhere("exam_taken_tbl", field, " exam_mode = 'Per Competence Exam Mode'");
    }

    @Test
    public void knownAnswersGiveTheSameScoreOnScreenAndInHistory() {
        QuestionExaminationActivity exam = Screens.topic(home, "C2 - Cargo", QuestionExaminationActivity.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Two seconds in, the countdown reads 00:02:5x, so the timer is running from just under
        // three minutes.
        assertTrue(((TextView) exam.findViewById(R.id.countdownText)).getText().toString().startsWith("00:02:5"));
        Screens.tap(exam, "Next");
        assertEquals("Please select an answer.", Screens.toast());
        // A question answered, left and answered again counts once.
        Screens.answer(exam, R.id.rbgroup_examination, true);
        Screens.tap(exam, "Next");
        // Swipe code 4 is the left-to-right swipe, back to question 1. The three answers then go
        // to questions 1 to 3: right, wrong, right. That gives 2 of 3, and 200 / 3 shows as 66%,
        // which passes the 60% mark.
        Screens.swipe(exam, 4);
        Screens.answerAll(exam, R.id.rbgroup_examination, true, false, true);
        ResultEMActivity result = Screens.next(exam, ResultEMActivity.class);
        List<String> texts = Screens.texts(result);
        assertTrue(texts.toString(), texts.contains("66%"));
        assertTrue(texts.contains("Result : Pass"));
        assertTrue(texts.contains("Score :  2"));
        assertEquals("2", stored("score"));
        assertEquals("Y", stored("done"));
        // The result lists one other topic of the course, as only two are stored.
        assertEquals(1, ((ViewGroup) result.findViewById(R.id.ll_emOtherTopic)).getChildCount());
        Screens.share(result);

        result.findViewById(R.id.imageButton).performClick();
        Screens.idle();
        List<ImageView> circles = Screens.circles();
        // The second circle is red because question 2 was answered wrong, and tapping it opens
        // that question as "2 / 3".
        assertEquals(R.drawable.circlered, Screens.drawableOf(circles.get(1)));
        circles.get(1).performClick();
        ViewExamQuestActivity question = Screens.next(result, ViewExamQuestActivity.class);
        assertTrue(Screens.texts(question).toString(), Screens.texts(question).contains("2 / 3"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void nextWhileTheQuestionsAreMadeWaitsForThemInEveryMode() {
        // Each row is an exam mode, the button text that starts the quiz, the activity expected,
        // and that activity's radio group id.
        Object[][] modes = {{"Scan Mode", "C2 - Cargo", QuestionLearningActivity.class, R.id.rbgroup_learning},
                {"Scan Mode", "Take All", SampleActivity.class, R.id.rbgroup_learning},
                {"Review Mode", "C2 - Cargo", QuestionTrainingActivity.class, R.id.rbgroup_training},
                {"Per Competence Exam Mode", "C2 - Cargo", QuestionExaminationActivity.class, R.id.rbgroup_examination},
                {"Pre-Board Mode", "Start", QuestionPreboardActivity.class, R.id.rbgroup_preboard},
                {"Pre-Board Per Competence Mode", "C2 - Cargo", QuestionPreboardCompActivity.class, R.id.rbgroup_preboard}};
        for (Object[] mode : modes) {
            // The mode is changed in settings, and a new home screen is started each time because
            // the mode is read at start.
            new DatabaseHelper(home).UpdateStringValue(1, "setting_tbl", "exam_mode", (String) mode[0]);
            MainActivity licensed = Screens.start(MainActivity.class, null);
            List<Runnable> tasks = new ArrayList<>();
            ShadowPausedAsyncTask.overrideExecutor(tasks::add);
            Activity quiz = Screens.topic(licensed, (String) mode[1], (Class<Activity>) mode[2]);
            // Only the first captured task runs, so Next is pressed while the question work is
            // still pending.
            tasks.remove(0).run();
            ((RadioButton) ((ViewGroup) quiz.findViewById((Integer) mode[3])).getChildAt(0)).setChecked(true);
            quiz.findViewById(R.id.btn_next).performClick();
            assertEquals(mode[2].toString(), "Please wait the process to finish", Screens.toast());
            Screens.idle();
            // The quiz is torn down and tasks run inline again, so leftover work does not carry
            // over into the next mode.
            Screens.controller(quiz).pause().stop().destroy();
            ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        }
    }

    @Test
    public void leavingAsksToContinueAndTimeUpEndsOnTheResult() {
        QuestionExaminationActivity exam = Screens.topic(home, "C1 - Navigation", QuestionExaminationActivity.class);
        Screens.answer(exam, R.id.rbgroup_examination, true);
        Screens.tap(exam, "Next");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Pausing and resuming the exam brings up the Continue? prompt.
        Screens.controller(exam).pause().resume();
        assertEquals("Continue?", Shadows.shadowOf(Screens.dialog()).getMessage().toString());
        // Back does not close the question without an answer.
        Screens.dialog().onBackPressed();
        assertTrue(Screens.dialog().isShowing());
        Screens.press(DialogInterface.BUTTON_POSITIVE);

        Screens.answer(exam, R.id.rbgroup_examination, true);
        // Five minutes is longer than the exam's time, so the time-up dialog appears; like the
        // Continue? prompt, it ignores back.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertEquals("Your time is up!", Shadows.shadowOf(Screens.dialog()).getMessage().toString());
        Screens.dialog().onBackPressed();
        assertTrue(Screens.dialog().isShowing());
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(exam.isFinishing());
        Screens.next(exam, ResultEMActivity.class);
        assertEquals("Y", stored("done"));
        // The answer checked when time ran out counts too.
        assertEquals("2", stored("score"));
    }
}
