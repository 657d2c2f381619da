/*
 * Robolectric tests of the history screen, built from the exams a licensed classroom user
 * finishes. The tests reach a result through Scan, Review or Per Competence Exam Mode, then open
 * the history from the drawer and find the row layouts in the HistoryFragment tab. The checks
 * cover the row text, opening a row's questions, deleting one row or all of them, the elapsed
 * time, and the right option a scan exam stores.
 */
package com.evvaro.compman;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void licence() {
        Screens.newDevice();
        Licence.classroom("Scan Mode");
    }

    /** The view of the given tab (0 History, 1 Unsaved Session) of the history screen. */
    static View tab(HistoryActivity history, Class<? extends Fragment> type) {
        Screens.idle();
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static HistoryActivity history() {
        MainActivity home = Screens.start(MainActivity.class, null);
        Screens.drawer(home, R.id.nav_history);
        return Screens.next(home, HistoryActivity.class);
    }

    /** Studies "C2 - Cargo" in Scan Mode from the home screen to its result. */
    private static void studyCargoToItsResult(MainActivity home) {
        QuestionLearningActivity scan = Screens.topic(home, "C2 - Cargo", QuestionLearningActivity.class);
        Screens.tap(scan, "Next");
        Screens.tap(scan, "Next");
        Screens.tap(scan, "View Result");
    }

    @Test
    public void finishedExamsAreListedOpenedAndDeletedOneByOne() {
        MainActivity home = Screens.start(MainActivity.class, null);
        studyCargoToItsResult(home);
        // Changing the stored mode only takes effect on a new home screen, so one is started next.
        new DatabaseHelper(home).UpdateStringValue(1, "setting_tbl", "exam_mode", "Per Competence Exam Mode");
        home = Screens.start(MainActivity.class, null);
        QuestionExaminationActivity quiz = Screens.topic(home, "C2 - Cargo", QuestionExaminationActivity.class);
        // Wrong, right, right gives 2 of 3, listed as 66% and COMPLETE.
        Screens.answerAll(quiz, R.id.rbgroup_examination, false, true, true);
        Screens.next(quiz, ResultEMActivity.class);

        HistoryActivity history = history();
        ViewGroup list = (ViewGroup) tab(history, HistoryFragment.class).findViewById(R.id.linear_history_licensed);
        assertEquals(2, list.getChildCount());
        // Both exams end within the same second, so either may be listed first.
        int examAt = Screens.texts(list.getChildAt(0)).toString().contains("Per Competence") ? 0 : 1;
        String exam = Screens.texts(list.getChildAt(examAt)).toString();
        assertTrue(exam, exam.contains("Score : 66%  Status : COMPLETE  Mode : Per Competence Exam Mode"));
        String scanned = Screens.texts(list.getChildAt(1 - examAt)).toString();
        assertTrue(scanned, scanned.contains("Score : 100%  Status : -  Mode : Scan Mode"));

        // Child 0 of a list entry is its row; in that row, child 1 opens the exam's questions and
        // child 2 deletes the entry.
        ViewGroup examRow = (ViewGroup) ((ViewGroup) list.getChildAt(examAt)).getChildAt(0);
        examRow.getChildAt(1).performClick();
        ViewHistoryQuestionsActivity questions = Screens.next(history, ViewHistoryQuestionsActivity.class);
        List<String> shown = Screens.texts(questions);
        assertTrue(shown.toString(), shown.contains("1 / 3"));
        Screens.find(questions, "C2 - Cargo question");

        history = history();
        list = (ViewGroup) tab(history, HistoryFragment.class).findViewById(R.id.linear_history_licensed);
        ((ViewGroup) ((ViewGroup) list.getChildAt(1 - examAt)).getChildAt(0)).getChildAt(2).performClick();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        DatabaseHelper db = new DatabaseHelper(history);
        // Deleting the scan entry leaves only the finished exam row in the table.
        assertEquals(1, db.GetCount("exam_taken_tbl", ""));
        assertEquals("Per Competence Exam Mode", db.selectValueWhere("exam_taken_tbl", "exam_mode", " done = 'Y'"));
    }

    @Test
    public void deleteAllEmptiesTheHistory() {
        studyCargoToItsResult(Screens.start(MainActivity.class, null));
        HistoryActivity history = history();
        tab(history, HistoryFragment.class).findViewById(R.id.btn_historyDel).performClick();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        // A new history screen is opened, so the empty message is read from freshly built views.
        assertTrue(Screens.texts(tab(history(), HistoryFragment.class)).contains("No History Found."));
    }

    @Test
    public void aReviewExamShowsTheTimeItTook() throws InterruptedException {
        // The mode is stored through the application context before the home screen starts, so the
        // home screen opens the review quiz.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).UpdateStringValue(1, "setting_tbl", "exam_mode", "Review Mode");
        QuestionTrainingActivity review = Screens.topic(Screens.start(MainActivity.class, null), "C2 - Cargo",
                QuestionTrainingActivity.class);
        // The app reads the real clock.
        Thread.sleep(1100);
        // Each question takes an answer and two taps; on the third question the second tap is View
        // Result.
        for (int i = 0; i < 3; i++) {
            Screens.answer(review, R.id.rbgroup_training, true);
            Screens.tap(review, "Next");
            Screens.tap(review, i == 2 ? "View Result" : "Next");
        }
        Screens.next(review, ResultTMActivity.class);
        String row = Screens.texts(tab(history(), HistoryFragment.class)).toString();
        // The one-second sleep keeps the elapsed time off 00:00:00, and the test runs fast enough
        // to stay under ten seconds.
        assertTrue(row, row.contains("Elapsed : 00:00:0"));
        assertFalse(row, row.contains("Elapsed : 00:00:00"));
    }

    @Test
    public void aScanExamShowsItsOwnRightOption() {
        // The second option of each question is the right one.
        new DatabaseHelper(RuntimeEnvironment.getApplication())
                .execQuery("UPDATE quest_ans_tbl SET answer = CASE WHEN id % 4 = 2 THEN 'Y' ELSE 'N' END");
        studyCargoToItsResult(Screens.start(MainActivity.class, null));
        HistoryActivity history = history();
        ViewGroup list = (ViewGroup) tab(history, HistoryFragment.class).findViewById(R.id.linear_history_licensed);
        ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        ViewHistoryQuestionsActivity questions = Screens.next(history, ViewHistoryQuestionsActivity.class);
        RadioButton right = (RadioButton) questions.findViewById(R.id.rb_HMoption2);
        // The history shows the right option stored with the scan exam, option 2 checked in the
        // passed colour, and not the option marked right when the licence was stored.
        assertTrue(right.isChecked());
        assertEquals(questions.getResources().getColor(R.color.passed), right.getCurrentTextColor());
        assertFalse(((RadioButton) questions.findViewById(R.id.rb_HMoption1)).isChecked());
    }
}
