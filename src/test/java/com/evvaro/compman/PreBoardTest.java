/*
 * Tests the two Pre-Board exam modes and their timer on a classroom licence. Each test stores the
 * licence for the given mode and opens the exam from the home screen with the password. Questions
 * are answered right for the navigation topic and wrong for the cargo topic. The tests then check
 * the result screens, the stored exam row, sharing and the per-topic review. Scores follow only
 * from the answers chosen, so every percentage asserted can be traced by hand.
 */
package com.evvaro.compman;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreBoardTest {

    @Before
    public void device() {
        Screens.newDevice();
    }

    @Test
    public void preBoardOverTwoTopicsScoresEachTopicAndReviewsIt() {
        Licence.classroom("Pre-Board Mode");
        MainActivity home = Screens.start(MainActivity.class, null);
        // In Pre-Board mode the home screen offers a Start entry instead of listing topics.
        assertTrue(Screens.texts(home).toString(), !Screens.texts(home).contains("C1 - Navigation"));
        QuestionPreboardActivity exam = Screens.topic(home, "Start", QuestionPreboardActivity.class);
        TextView question = (TextView) exam.findViewById(R.id.tv_preboardQuestion);
        for (int i = 1; i <= 8; i++) {
            // The first question, answered, left and answered again, counts once.
            if (i == 2) {
                Screens.swipe(exam, 4);
                Screens.tap(exam, "Next");
            }
            assertTrue(Screens.texts(exam).contains(i + " / 8"));
            // Questions from both topics come in an order the test does not fix, so each one is
            // identified by the topic name its text starts with and answered right only for
            // navigation.
            boolean navigation = question.getText().toString().startsWith("C1 - Navigation");
            Screens.find(exam, "Competence : " + (navigation ? "C1 - Navigation" : "C2 - Cargo"));
            Screens.answer(exam, R.id.rbgroup_preboard, navigation);
            Screens.tap(exam, i == 8 ? "View Result" : "Next");
        }
        ResultPBActivity result = Screens.next(exam, ResultPBActivity.class);
        List<String> texts = Screens.texts(result);
        // Five of the eight questions are navigation and answered right, and the three cargo ones
        // wrong: 5 / 8 is 62.5%, shown as 62%.
        assertTrue(texts.toString(), texts.contains("62%"));
        assertTrue(texts.contains("COMPLETE"));
        assertTrue(texts.contains("No. of Questions: 8"));
        assertTrue(texts.contains("Score Count: 5"));
        assertEquals("5", new DatabaseHelper(result).selectValueWhere("exam_taken_tbl", "score", " 1 = 1"));
        Screens.share(result);
        LinearLayout rows = (LinearLayout) result.findViewById(R.id.linear_pb_topics);
        // There is one row per topic, holding the name, the 60% figure, the topic's own score and
        // a fourth child that opens its review.
        assertEquals(2, rows.getChildCount());
        assertEquals("[C1 - Navigation, 60%, 100%]", Screens.texts(rows.getChildAt(0)).toString());
        assertEquals("[C2 - Cargo, 60%, 0%]", Screens.texts(rows.getChildAt(1)).toString());
        // A 0% topic score is drawn in red.
        assertEquals(Color.RED, ((TextView) ((ViewGroup) rows.getChildAt(1)).getChildAt(2)).getCurrentTextColor());

        ((ViewGroup) rows.getChildAt(1)).getChildAt(3).performClick();
        // Clicking the cargo row's fourth child opens a review of that topic's three questions
        // only, starting at 1 / 3.
        ResultPBReviewActivity review = Screens.next(result, ResultPBReviewActivity.class);
        assertTrue(Screens.texts(review).contains("1 / 3"));
        Screens.find(review, "C2 - Cargo question");
        Screens.swipe(review, 4);
        // Swiping back on the first question leaves the position unchanged and shows a toast.
        assertEquals("No previous question to display.", Screens.toast());
        assertTrue(Screens.texts(review).contains("1 / 3"));
        Screens.swipe(review, 3);
        assertTrue(Screens.texts(review).contains("2 / 3"));
    }

    @Test
    public void preBoardPerCompetenceScoresTheTopicOnScreenAndInTheExamRow() {
        Licence.classroom("Pre-Board Per Competence Mode");
        MainActivity home = Screens.start(MainActivity.class, null);
        // Per Competence mode lists topics on the home screen and runs the exam over one topic,
        // here the three cargo questions.
        QuestionPreboardCompActivity exam = Screens.topic(home, "C2 - Cargo", QuestionPreboardCompActivity.class);
        Screens.swipe(exam, 4);
        assertEquals("No previous question to display.", Screens.toast());
        assertTrue(Screens.texts(exam).contains("1 / 3"));
        Screens.answer(exam, R.id.rbgroup_preboard, true);
        Screens.tap(exam, "Next");
        Screens.swipe(exam, 4);
        // The first question, answered, left with a back swipe and answered again here, must count
        // once: right, right, wrong gives 2 of 3, shown as 66%.
        Screens.answerAll(exam, R.id.rbgroup_preboard, true, true, false);
        ResultPBCActivity result = Screens.next(exam, ResultPBCActivity.class);
        List<String> texts = Screens.texts(result);
        assertTrue(texts.toString(), texts.contains("66%"));
        assertTrue(texts.contains("Result : Pass"));
        assertTrue(texts.contains("Score :  2"));
        // There is one row, for the course's other topic.
        assertEquals(1, ((ViewGroup) result.findViewById(R.id.ll_emOtherTopic)).getChildCount());
        DatabaseHelper db = new DatabaseHelper(result);
        // The exam row stores the same score and is found by its mode.
        assertEquals("2", db.selectValueWhere("exam_taken_tbl", "score", " exam_mode = 'Pre-Board Per Competence Mode'"));
        Screens.share(result);
    }

    @Test
    public void timeUpKeepsTheCheckedAnswerAndWaitsForOk() {
        Licence.classroom("Pre-Board Mode");
        QuestionPreboardActivity exam = Screens.topic(Screens.start(MainActivity.class, null), "Start",
                QuestionPreboardActivity.class);
        Screens.answer(exam, R.id.rbgroup_preboard, true);
        // Advancing the main looper nine minutes runs the exam timer past its end, which shows the
        // time-up dialog.
        ShadowLooper.idleMainLooper(9, TimeUnit.MINUTES);
        assertEquals("Your time is up!", Shadows.shadowOf(Screens.dialog()).getMessage().toString());
        // Back does not dismiss the dialog; only its OK button moves on.
        Screens.dialog().onBackPressed();
        assertTrue(Screens.dialog().isShowing());
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        ResultPBActivity result = Screens.next(exam, ResultPBActivity.class);
        // The answer checked but never sent with Next still counts, so the score is 1.
        assertTrue(Screens.texts(result).contains("Score Count: 1"));
        assertEquals("1", new DatabaseHelper(result).selectValueWhere("exam_taken_tbl", "score", " 1 = 1"));
    }
}
