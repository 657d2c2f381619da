package com.evvaro.compman;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExamModeTest {
    private MainActivity home;

    @Before
    public void licensedExamMode() {
        Screens.newDevice();
        Licence.classroom("Per Competence Exam Mode");
        home = Screens.start(MainActivity.class, null);
    }

    private String stored(String field) {
        return new DatabaseHelper(home).selectValueWhere("exam_taken_tbl", field, " exam_mode = 'Per Competence Exam Mode'");
    }

    @Test
    public void knownAnswersGiveTheSameScoreOnScreenAndInHistory() {
        QuestionExaminationActivity exam = Screens.topic(home, "C2 - Cargo", QuestionExaminationActivity.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(((TextView) exam.findViewById(R.id.countdownText)).getText().toString().startsWith("00:02:5"));
        Screens.tap(exam, "Next");
        assertEquals("Please select an answer.", Screens.toast());
        Screens.answerAll(exam, R.id.rbgroup_examination, true, false, true);
        ResultEMActivity result = Screens.next(exam, ResultEMActivity.class);
        List<String> texts = Screens.texts(result);
        assertTrue(texts.toString(), texts.contains("66%"));
        assertTrue(texts.contains("Result : Pass"));
        assertTrue(texts.contains("Score :  2"));
        assertEquals("2", stored("score"));
        assertEquals("Y", stored("done"));
        assertEquals(1, ((ViewGroup) result.findViewById(R.id.ll_emOtherTopic)).getChildCount());

        result.findViewById(R.id.imageButton).performClick();
        Screens.idle();
        List<ImageView> circles = Screens.circles();
        assertEquals(R.drawable.circlered, Screens.drawableOf(circles.get(1)));
        circles.get(1).performClick();
        ViewExamQuestActivity question = Screens.next(result, ViewExamQuestActivity.class);
        assertTrue(Screens.texts(question).toString(), Screens.texts(question).contains("2 / 3"));
    }

    @Test
    public void leavingAsksToContinueAndTimeUpEndsOnTheResult() {
        QuestionExaminationActivity exam = Screens.topic(home, "C1 - Navigation", QuestionExaminationActivity.class);
        Screens.answer(exam, R.id.rbgroup_examination, true);
        Screens.tap(exam, "Next");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Screens.controller(exam).pause().resume();
        assertEquals("Continue?", Shadows.shadowOf(Screens.dialog()).getMessage().toString());
        Screens.press(DialogInterface.BUTTON_POSITIVE);

        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertEquals("Your time is up!", Shadows.shadowOf(Screens.dialog()).getMessage().toString());
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(exam.isFinishing());
        Screens.next(exam, ResultEMActivity.class);
        assertEquals("Y", stored("done"));
        assertEquals("1", stored("score"));
    }
}
