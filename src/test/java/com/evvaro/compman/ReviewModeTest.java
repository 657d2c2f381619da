/*
 * Tests Review Mode on a classroom licence: the setup stores the licence for that mode and starts
 * the home screen, and each test opens one topic with the password. Every question takes two taps.
 * The first Next sends the chosen answer and shows it back, the second moves on, and the last
 * question uses View Result. The tests check the score, the pass or fail verdict, the stored exam
 * row, the share link and the summary circles.
 */
package com.evvaro.compman;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReviewModeTest {
    /**
     * The home screen started in the setup, shared by each test.
     */
    private MainActivity home;

    @Before
    public void licensedReviewMode() {
        Screens.newDevice();
        Licence.classroom("Review Mode");
        home = Screens.start(MainActivity.class, null);
    }

    @Test
    public void knownAnswersGiveTheirScoreAndSummaryCircles() {
        QuestionTrainingActivity review = Screens.topic(home, "C1 - Navigation", QuestionTrainingActivity.class);
        Screens.tap(review, "Next");
        // Next with no option checked only shows a toast and stays on the question.
        assertEquals("Please select an answer.", Screens.toast());
        boolean[] answers = {true, false, true, true, false};
        List<String> questions = new ArrayList<>();
        for (int i = 0; i < answers.length; i++) {
            assertTrue(Screens.texts(review).contains((i + 1) + " / 5"));
            // Question texts are kept in order, so the one opened from the summary can be matched
            // later.
            questions.add(((TextView) review.findViewById(R.id.tv_trainingQuestion)).getText().toString());
            Screens.answer(review, R.id.rbgroup_training, answers[i]);
            Screens.tap(review, "Next");
            Screens.find(review, "Selected Answer : ");
            Screens.tap(review, i == answers.length - 1 ? "View Result" : "Next");
        }
        ResultTMActivity result = Screens.next(review, ResultTMActivity.class);
        List<String> texts = Screens.texts(result);
        // Three of five are right: 3 / 5 is 60%, which meets the pass mark shown as 3 ( 60%).
        assertTrue(texts.toString(), texts.contains("60%"));
        assertTrue(texts.contains("Result : Pass"));
        assertTrue(texts.contains("Passing :  3( 60%)"));
        assertTrue(texts.contains("Score :  3"));
        assertEquals(1, ((ViewGroup) result.findViewById(R.id.ll_tmOtherTopic)).getChildCount());
        Intent chooser = Screens.share(result);
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file goes out as a content URI of the app's FileProvider.
        assertEquals("com.evvaro.compman.fileprovider", shared.getAuthority());

        // The image button opens the summary dialog, and idle lets it show before its circles are
        // read.
        result.findViewById(R.id.imageButton).performClick();
        Screens.idle();
        List<ImageView> circles = Screens.circles();
        assertEquals(5, circles.size());
        // Each right answer is green and each wrong one red, following the answers array.
        int[] expected = {R.drawable.circlegreen, R.drawable.circlered, R.drawable.circlegreen,
                R.drawable.circlegreen, R.drawable.circlered};
        for (int i = 0; i < 5; i++) {
            assertEquals(expected[i], Screens.drawableOf(circles.get(i)));
        }
        // Tapping the second circle opens that question, matched against the text saved for it.
        circles.get(1).performClick();
        ViewQuestionActivity view = Screens.next(result, ViewQuestionActivity.class);
        assertTrue(Screens.texts(view).toString(), Screens.texts(view).contains(questions.get(1)));
    }

    @Test
    public void quittingWithBackStillReachesTheResult() {
        QuestionTrainingActivity review = Screens.topic(home, "C2 - Cargo", QuestionTrainingActivity.class);
        Screens.answer(review, R.id.rbgroup_training, true);
        Screens.tap(review, "Next");
        // Back mid-topic asks to quit, and confirming still leads to the result with only the one
        // sent answer counted: 1 of 3 is 33%, a fail.
        review.onBackPressed();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        List<String> texts = Screens.texts(Screens.next(review, ResultTMActivity.class));
        assertTrue(texts.toString(), texts.contains("33%"));
        assertTrue(texts.contains("Result : Fail"));
        assertTrue(texts.contains("( C2 - Cargo )"));
    }

    @Test
    public void aRevisitedQuestionCountsOnceAndAChoiceNotSentIsDropped() {
        QuestionTrainingActivity review = Screens.topic(home, "C2 - Cargo", QuestionTrainingActivity.class);
        Screens.answer(review, R.id.rbgroup_training, true);
        Screens.tap(review, "Next");
        // Back to the first question and its answer shown again.
        Screens.swipe(review, 4);
        Screens.tap(review, "Next");
        Screens.tap(review, "Next");
        // A choice on the second question, not sent, and back to the first answer view.
        Screens.answer(review, R.id.rbgroup_training, false);
        Screens.swipe(review, 4);
        Screens.find(review, "Selected Answer : ");
        Screens.tap(review, "Next");
        assertTrue(Screens.texts(review).contains("2 / 3"));
        // The choice never sent on the second question was dropped, so the question starts
        // unchecked.
        assertEquals(-1, ((RadioGroup) review.findViewById(R.id.rbgroup_training)).getCheckedRadioButtonId());
        for (int i = 0; i < 2; i++) {
            Screens.answer(review, R.id.rbgroup_training, true);
            Screens.tap(review, "Next");
            Screens.tap(review, i == 1 ? "View Result" : "Next");
        }
        List<String> texts = Screens.texts(Screens.next(review, ResultTMActivity.class));
        // Each of the three questions counts once despite the revisit, so three right answers give
        // 3, both on screen and in the stored exam row.
        assertTrue(texts.toString(), texts.contains("Score :  3"));
        DatabaseHelper db = new DatabaseHelper(review);
        assertEquals("3", db.selectValueWhere("exam_taken_tbl", "score", " 1 = 1"));
    }
}
