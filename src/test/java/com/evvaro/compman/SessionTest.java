/*
 * Robolectric tests that quit a scan, review, exam or pre-board quiz part way, reopen it from the
 * Unsaved Session tab of the History screen, and check where it resumes, which result screen it
 * ends on and what the exam_taken_tbl row records. quitPartWay leaves the interrupted session,
 * resumeOnlySession opens it through its row's eye icon, and resumeAndFinish or declineToContinue
 * drive it to a result. onlyRow reads a field without filtering rows, so the tests depend on the
 * single session each one creates.
 */
package com.evvaro.compman;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Before
    public void device() {
        // Runs before every test; the single-child assertion in resumeOnlySession and the
        // unfiltered reads in onlyRow need no session left from an earlier test.
        Screens.newDevice();
    }

    /** Starts the mode's quiz from the licensed home, answers one question right and quits with Back. */
    private static <T extends Activity> void quitPartWay(String mode, String button, Class<T> quiz, int group,
                                                         Class<? extends Activity> result) {
        // The mode chosen here decides which quiz activity the topic button opens, so the quiz
        // class passed in must match it.
        Licence.classroom(mode);
        T screen = Screens.topic(Screens.start(MainActivity.class, null), button, quiz);
        Screens.answer(screen, group, true);
        // Moving past the first question after answering it right makes the saved session resume
        // at its second question, which resumeAndFinish checks with "2 / ".
        Screens.tap(screen, "Next");
        screen.onBackPressed();
        // Confirming the quit dialog sends the quiz to its result screen, which Screens.next
        // asserts.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        Screens.next(screen, result);
    }

    private static ViewGroup sessions(HistoryActivity history) {
        // Each child of this container is one unsaved session row.
        return (ViewGroup) HistoryTest.tab(history, SessionFragment.class).findViewById(R.id.linear_session_licensed);
    }

    /** From the drawer's History, Unsaved Session tab: the eye icon of the only session. */
    private static <T extends Activity> T resumeOnlySession(Class<T> resumed) {
        HistoryActivity history = HistoryTest.history();
        ViewGroup list = sessions(history);
        // Exactly one row must exist; the click below goes to the second child of the row's first
        // child, which is its eye icon.
        assertEquals(1, list.getChildCount());
        ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        return Screens.next(history, resumed);
    }

    /**
     * Resumes the only session at its second question, swipes back to the first (answered right
     * before) and no further, then answers right to the end.
     */
    private static <T extends Activity> Activity resumeAndFinish(Class<T> resumed, int group, Class<? extends Activity> result) {
        T screen = resumeOnlySession(resumed);
        Screens.find(screen, "2 / ");
        // A swipe moves back one question in the viewer.
        Screens.swipe(screen, 4);
        Screens.find(screen, "1 / ");
        // In Review Mode the first swipe shows the first question's answer view, the next its
        // question view.
        Screens.swipe(screen, 4);
        // Every viewer but Review Mode's is already on question 1 here, so the second swipe is
        // refused with this toast and the counter stays at "1 / ".
        if (resumed != ViewSessionTrainingActivity.class) {
            assertEquals("No previous question to display.", Screens.toast());
        }
        Screens.find(screen, "1 / ");
        // Answers right and moves on until View Result appears; the cap of 20 steps turns a viewer
        // that never offers View Result into a failure instead of an endless loop.
        for (int step = 0; step < 20; step++) {
            Screens.answer(screen, group, true);
            if (Screens.texts(screen).contains("View Result")) {
                Screens.tap(screen, "View Result");
                return Screens.next(screen, result);
            }
            Screens.tap(screen, "Next");
        }
        throw new AssertionError("never reached View Result");
    }

    private static String onlyRow(String field) {
        // The condition " 1 = 1" puts no filter on exam_taken_tbl, so the value read belongs to
        // the one session the test created.
        return new DatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication()).selectValueWhere("exam_taken_tbl", field, " 1 = 1");
    }

    @Test
    public void perCompetenceExamResumesToItsResult() {
        quitPartWay("Per Competence Exam Mode", "C2 - Cargo", QuestionExaminationActivity.class,
                R.id.rbgroup_examination, ResultEMActivity.class);
        // A session quit part way is stored with done "N"; finishing it through the viewer must
        // turn this into "Y".
        assertEquals("N", onlyRow("done"));
        Activity result = resumeAndFinish(ViewSessionQuestionsActivity.class, R.id.rbgroup_session, ResultEMActivity.class);
        assertTrue(Screens.texts(result).toString(), Screens.texts(result).contains("100%"));
        assertEquals("Y", onlyRow("done"));
        // The topic has three questions, all answered right after resuming, so the score is 3 and
        // the result shows 100%.
        assertEquals("3", onlyRow("score"));
        String history = Screens.texts(HistoryTest.tab(HistoryTest.history(), HistoryFragment.class)).toString();
        assertTrue(history, history.contains("Score : 100%  Status : COMPLETE  Mode : Per Competence Exam Mode"));
    }

    @Test
    public void aResumedExamsTimeUpKeepsTheCheckedAnswer() {
        quitPartWay("Per Competence Exam Mode", "C2 - Cargo", QuestionExaminationActivity.class,
                R.id.rbgroup_examination, ResultEMActivity.class);
        ViewSessionQuestionsActivity exam = resumeOnlySession(ViewSessionQuestionsActivity.class);
        Screens.answer(exam, R.id.rbgroup_session, true);
        // Four minutes of main-looper time lets the resumed exam's timer run out; Back must not
        // close the time-up dialog, and confirming it leads to the result.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.MINUTES);
        Screens.dialog().onBackPressed();
        assertTrue(Screens.dialog().isShowing());
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        Screens.next(exam, ResultEMActivity.class);
        // Question 1 was right before quitting and question 2 was checked right after resuming
        // without pressing Next, so the score of 2 shows that the checked answer counted when time
        // ran out.
        assertEquals("2", onlyRow("score"));
    }

    /** Resumes the only session, leaves its screen and comes back, and answers No to "Continue?". */
    private static Activity declineToContinue(Class<? extends Activity> resumed, Class<? extends Activity> result) {
        Activity screen = resumeOnlySession(resumed);
        Screens.idle();
        // Pending work and two seconds of looper time run before the screen is paused and resumed,
        // which brings up the "Continue?" prompt.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Screens.controller(screen).pause().resume();
        // The negative button declines, and the viewer goes on to the result screen of the
        // session's own mode.
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        return Screens.next(screen, result);
    }

    @Test
    public void declinedContinueShowsTheExamsOwnResult() {
        quitPartWay("Per Competence Exam Mode", "C2 - Cargo", QuestionExaminationActivity.class,
                R.id.rbgroup_examination, ResultEMActivity.class);
        String shown = Screens.texts(declineToContinue(ViewSessionQuestionsActivity.class, ResultEMActivity.class)).toString();
        assertTrue(shown, shown.contains("( C2 - Cargo )"));
        assertTrue(shown, shown.contains("Passing :  1( 60%)"));
    }

    @Test
    public void declinedContinueShowsThePreBoardTopicResult() {
        quitPartWay("Pre-Board Per Competence Mode", "C2 - Cargo", QuestionPreboardCompActivity.class,
                R.id.rbgroup_preboard, ResultPBCActivity.class);
        String shown = Screens.texts(declineToContinue(ViewSessionPreboardCompActivity.class, ResultPBCActivity.class)).toString();
        // One of the three questions was answered right before quitting, so the result shows 1 / 3
        // = 33%.
        assertTrue(shown, shown.contains("No. of Questions :  3"));
        assertTrue(shown, shown.contains("33%"));
    }

    @Test
    public void scanSessionResumesToItsResult() {
        quitPartWay("Scan Mode", "C2 - Cargo", QuestionLearningActivity.class, R.id.rbgroup_learning, ResultLMActivity.class);
        Activity result = resumeAndFinish(ViewSessionLearningActivity.class, R.id.rbgroup_VSlearning, ResultLMActivity.class);
        assertTrue(Screens.texts(result).contains("( C2 - Cargo )"));
        assertEquals("Y", onlyRow("done"));
    }

    @Test
    public void scanSessionWithEveryQuestionShownResumesAtTheFirst() {
        Licence.classroom("Scan Mode");
        QuestionLearningActivity scan = Screens.topic(Screens.start(MainActivity.class, null), "C2 - Cargo",
                QuestionLearningActivity.class);
        Screens.tap(scan, "Next");
        Screens.tap(scan, "Next");
        Screens.tap(scan, "Prev");
        scan.onBackPressed();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        Screens.next(scan, ResultLMActivity.class);
        ViewSessionLearningActivity resumed = resumeOnlySession(ViewSessionLearningActivity.class);
        // Although the quiz had reached question 3 before it was quit, the session reopens at
        // question 1.
        assertTrue(Screens.texts(resumed).contains("1 / 3"));
        // Previous from the last question turns View Result back into Next.
        Screens.tap(resumed, "Next");
        Screens.tap(resumed, "Next");
        Screens.tap(resumed, "Prev");
        Screens.tap(resumed, "Next");
        assertTrue(Screens.texts(resumed).contains("3 / 3"));
        // The activity still runs, so the last tap moved to question 3 and opened no result.
        assertFalse(resumed.isFinishing());
    }

    @Test
    public void aSessionOfAModeWithNoViewerOpensNothing() {
        // A demo exam quit before the licence came stays an unsaved session.
        MainActivity demo = Screens.start(MainActivity.class, null);
        // This sample is reachable before any licence is stored and leaves an unsaved session when
        // it is quit.
        Screens.tap(demo, "DECK OPERATIONAL SAMPLE");
        QuestionDemoActivity exam = Screens.next(demo, QuestionDemoActivity.class);
        exam.onBackPressed();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        // The import then replaces the content, as the Import screen does.
        for (String table : new String[]{"course_tbl", "topic_tbl", "quest_tbl", "quest_ans_tbl"}) {
            // An empty where clause clears each table.
            new DatabaseHelper(exam).deleteFromTable(table, "");
        }
        Licence.classroom("Scan Mode");
        HistoryActivity history = HistoryTest.history();
        ((ViewGroup) ((ViewGroup) sessions(history).getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        // Clicking the eye icon of a session whose content is gone must start no viewer, and
        // History must stay open.
        assertFalse(history.isFinishing());
    }

    @Test
    public void reviewSessionResumesToItsResult() {
        quitPartWay("Review Mode", "C2 - Cargo", QuestionTrainingActivity.class, R.id.rbgroup_training, ResultTMActivity.class);
        Activity result = resumeAndFinish(ViewSessionTrainingActivity.class, R.id.rbgroup_VStraining, ResultTMActivity.class);
        assertTrue(Screens.texts(result).toString(), Screens.texts(result).contains("100%"));
        assertEquals("Y", onlyRow("done"));
        assertEquals("3", onlyRow("score"));
    }

    @Test
    public void preBoardSessionResumesToItsResult() {
        quitPartWay("Pre-Board Mode", "Start", QuestionPreboardActivity.class, R.id.rbgroup_preboard, ResultPBActivity.class);
        Activity result = resumeAndFinish(ViewSessionPreBoardActivity.class, R.id.rbgroup_session, ResultPBActivity.class);
        // Pre-Board Mode starts from the "Start" button instead of a topic, and its result shows a
        // score count instead of a percentage.
        assertTrue(Screens.texts(result).toString(), Screens.texts(result).contains("Score Count: 8"));
        assertEquals("Y", onlyRow("done"));
        assertEquals("8", onlyRow("score"));
    }

    @Test
    public void preBoardPerCompetenceSessionResumesToItsResult() {
        quitPartWay("Pre-Board Per Competence Mode", "C2 - Cargo", QuestionPreboardCompActivity.class,
                R.id.rbgroup_preboard, ResultPBCActivity.class);
        Activity result = resumeAndFinish(ViewSessionPreboardCompActivity.class, R.id.rbgroup_session, ResultPBCActivity.class);
        assertTrue(Screens.texts(result).toString(), Screens.texts(result).contains("100%"));
        assertEquals("Y", onlyRow("done"));
        assertEquals("3", onlyRow("score"));
    }

    @Test
    public void deleteAllEmptiesTheSessions() {
        quitPartWay("Review Mode", "C2 - Cargo", QuestionTrainingActivity.class, R.id.rbgroup_training, ResultTMActivity.class);
        HistoryActivity history = HistoryTest.history();
        // The delete button asks for confirmation; the positive button then clears exam_taken_tbl
        // entirely.
        HistoryTest.tab(history, SessionFragment.class).findViewById(R.id.btn_sessionDel).performClick();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, new DatabaseHelper(history).GetCount("exam_taken_tbl", ""));
        // After deleting, History opens itself again, and its session tab shows the empty-list
        // text.
        HistoryActivity reopened = Screens.next(history, HistoryActivity.class);
        assertTrue(Screens.texts(HistoryTest.tab(reopened, SessionFragment.class)).toString(),
                Screens.texts(HistoryTest.tab(reopened, SessionFragment.class)).contains("No Unsaved Session Found."));
    }
}
