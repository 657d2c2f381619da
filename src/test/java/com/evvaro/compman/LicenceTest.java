/*
 * Tests the licence flow end to end on a simulated device, driving the real home, import and list
 * screens as a user does. A licence is either written as an import file or stored straight in the
 * database. Each test starts from Screens.newDevice, so the device id and the inline background
 * executor are in place before any screen starts. Import tests write a file, go through the
 * drawer, the Import button and a granted permission callback, and return home with the back
 * button. The other tests start the home screen directly and check what it shows, what it starts
 * and what the database holds.
 */
package com.evvaro.compman;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    /**
     * Runs before every test, so each one begins with the fixed device id and with background
     * tasks run inline.
     */
    @Before
    public void device() {
        Screens.newDevice();
    }

    /**
     * Builds one user row, one course and two topics of that course; callers chain more rows onto
     * it before writing it as a file or storing it.
     */
    private static Licence oneCourse() {
        return new Licence().user("1", "For Classroom", -10, 30).course(2017110001, "DECK MANAGEMENT")
                .topic(2017110003, 2017110001, "C1 - Navigation", 3, 60, 1, 3, "B")
                .topic(2017110004, 2017110001, "C2 - Cargo", 3, 60, 2, 3, "B");
    }

    /** From the home screen: drawer Import, the Import button, the storage permission granted. */
    private static ParseJSONActivity importFile() {
        MainActivity home = Screens.start(MainActivity.class, null);
        Screens.drawer(home, R.id.nav_import);
        ParseJSONActivity importer = Screens.next(home, ParseJSONActivity.class);
        Screens.tap(importer, "Import");
        // Robolectric shows no permission dialog, so the grant is delivered by calling the
        // callback directly, with both storage permissions granted.
        importer.onRequestPermissionsResult(200, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});
        // Lets the main looper run the work the import posted, so its result text is on screen
        // when the caller reads it.
        Screens.idle();
        return importer;
    }

    private static MainActivity home(ParseJSONActivity importer) {
        Screens.tap(importer, "GO BACK TO HOMESCREEN");
        return Screens.next(importer, MainActivity.class);
    }

    @Test
    public void importedCourseShowsTopicsBehindThePassword() throws Exception {
        // Written with the empty suffix; the import then reports "Imported Successfully!", while
        // the "-ext" suffix used further down gives the extension message instead.
        oneCourse().writeFile("");
        ParseJSONActivity importer = importFile();
        assertTrue(Screens.texts(importer).contains("Imported Successfully!"));
        MainActivity home = home(importer);
        List<String> texts = Screens.texts(home);
        // With a single course the home screen lists its topics and Take All itself, not a course
        // list; the list doubles as the assertion message, so a failure shows what was on screen.
        assertTrue(texts.toString(), texts.contains("DECK MANAGEMENT"));
        assertTrue(texts.contains("Take All"));
        assertTrue(texts.contains("C2 - Cargo"));

        // A topic first asks for a password; a wrong one only shows a toast and starts nothing, so
        // the topic is tapped again before the right password opens the study screen.
        Screens.tap(home, "C1 - Navigation");
        Screens.enter("wrong");
        assertEquals("You entered an invalid password.", Screens.toast());
        Screens.tap(home, "C1 - Navigation");
        Screens.enter(Licence.PASSWORD);
        Screens.next(home, QuestionLearningActivity.class);
    }

    @Test
    public void twoCoursesOpenTheirTopicListAndGocAsksItsCode() throws Exception {
        oneCourse().course(2017110002, "GOC Review").topic(2017110005, 2017110002, "GOC - Radio", 3, 60, 1, 3, "B")
                .writeFile("");
        MainActivity home = home(importFile());
        // With two courses the home screen shows a course picker instead of topics.
        assertTrue(Screens.texts(home).contains("SELECT COURSE"));
        Screens.tap(home, "DECK MANAGEMENT");
        DisplayList list = Screens.next(home, DisplayList.class);
        List<String> topics = Screens.texts(list);
        assertTrue(topics.toString(), topics.contains("C1 - Navigation"));
        // The list holds only the tapped course's topics; the other course's topic stays out.
        assertFalse(topics.contains("GOC - Radio"));

        Screens.tap(home, "GOC Review");
        // The GOC course asks for its own code in a dialog, not the topic password, before its
        // list opens.
        Screens.enter("goc-code");
        assertTrue(Screens.texts(Screens.next(home, DisplayList.class)).contains("GOC - Radio"));
    }

    @Test
    public void expiredAndNotYetActiveLicencesShowTheirNotice() {
        // With these two numbers the home screen is expected to show the expired notice and to
        // mark the device's user row as expired.
        new Licence().user("1", "For Classroom", -60, -1).course(1, "DECK MANAGEMENT").store();
        MainActivity home = Screens.start(MainActivity.class, null);
        Screens.find(home, "YOUR LICENSE HAS EXPIRED");
        DatabaseHelper db = new DatabaseHelper(home);
        assertEquals("Y", db.selectUserString("COL_EXPIRED", Screens.DEVICE_ID));

        // The expired row is removed, so only the new licence, expected to show as not yet active,
        // is on the device.
        db.execQuery("DELETE FROM user_tbl");
        new Licence().user("2", "For Classroom", 5, 60).store();
        Screens.find(Screens.start(MainActivity.class, null), "YOUR LICENSE IS NOT YET ACTIVATED");
    }

    @Test
    public void twoUserRowsShowTheCoursesThroughHomeFragment() {
        // A second user row with its own course is chained onto the one-course licence; the home
        // screen must still offer ENGINE MANAGEMENT and open its list.
        oneCourse().user("2", "For Classroom", -10, 30).course(2017110002, "ENGINE MANAGEMENT").store();
        MainActivity home = Screens.start(MainActivity.class, null);
        Screens.tap(home, "ENGINE MANAGEMENT");
        assertTrue(Screens.texts(Screens.next(home, DisplayList.class)).contains("ENGINE MANAGEMENT"));
    }

    @Test
    public void twoUserRowsWithOneDeviceCourseOpenOnlyItsTopicList() {
        Screens.start(MainActivity.class, null);
        // The sample courses, seeded on the first start, stay beside the device's course.
        new Licence().user("1", "For Classroom", -10, 30).user("2", "For Classroom", -10, 30)
                .course(2017110001, "DECK MANAGEMENT").store();
        MainActivity home = Screens.start(MainActivity.class, null);
        // Both user rows name the same course, so the home screen is expected to start that
        // course's topic list once and no further screen after it.
        assertEquals(2017110001, Shadows.shadowOf(home).getNextStartedActivity().getIntExtra("course_id", 0));
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void extendFileMovesTheEndDateAndMissingFileSaysSo() throws Exception {
        new Licence().user("1", "For Classroom", -60, -1).course(1, "DECK MANAGEMENT").store();
        MainActivity home = Screens.start(MainActivity.class, null);
        Screens.drawer(home, R.id.nav_import);
        ParseJSONActivity importer = Screens.next(home, ParseJSONActivity.class);
        Screens.tap(importer, "Import");
        // This test wrote no file and each test gets a new storage folder, so the import finds
        // nothing and only shows the toast; only the read permission is granted here.
        importer.onRequestPermissionsResult(200, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("File Not Found. Make sure the file is located on device's storage.", Screens.toast());

        Licence extend = new Licence();
        // The extend file carries a raw SQL line rather than course rows: it sets COL_DATE_TO to
        // the value of Licence.day(30) and clears the expired flag.
        extend.lines.add("UPDATE user_tbl SET COL_DATE_TO = '" + Licence.day(30) + "', COL_EXPIRED = 'N'");
        extend.writeFile("-ext");
        importer = importFile();
        assertTrue(Screens.texts(importer).contains("Validity Extended Successfully!"));
        // After the extension the home screen shows the course again in place of the expired
        // notice.
        assertTrue(Screens.texts(home(importer)).contains("DECK MANAGEMENT"));
    }

    @Test
    public void resetRebuildsContentAndReseedsSamples() throws Exception {
        oneCourse().store();
        MainActivity home = Screens.start(MainActivity.class, null);
        Screens.drawer(home, R.id.nav_import);
        ParseJSONActivity importer = Screens.next(home, ParseJSONActivity.class);
        // Reset needs no file and no permission; it acts as soon as the button is tapped.
        Screens.tap(importer, "Reset");
        assertTrue(Screens.texts(importer).contains("Data Reseted Successfully!"));
        DatabaseHelper db = new DatabaseHelper(importer);
        // Row 1 of course_tbl holds the seeded sample course again and the imported topic is gone,
        // so Reset both clears imported content and reseeds the samples.
        assertEquals("DECK OPERATIONAL SAMPLE", db.selectValue(1, "course_tbl", "course_desc"));
        assertEquals(0, db.GetCount("topic_tbl", "WHERE id = 2017110003"));
    }
}
