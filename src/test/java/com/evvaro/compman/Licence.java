package com.evvaro.compman;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Test data: the SQL lines of a licence file for this device, as the provider would send them.
 * Each topic's questions have four options; the right one reads "Right answer N".
 */
final class Licence {
    static final String PASSWORD = "secret";
    final List<String> lines = new ArrayList<>();
    private int questionId = 1;
    private int answerId = 1;

    static String day(int fromToday) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Manila"));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Manila"));
        calendar.add(Calendar.DAY_OF_MONTH, fromToday);
        return format.format(calendar.getTime());
    }

    /**
     * A classroom licence stored for one course of two topics, "C1 - Navigation" (5 questions) and
     * "C2 - Cargo" (3), both passing at 60%, with the given exam mode set.
     */
    static void classroom(String examMode) {
        new Licence().user("1", "For Classroom", -10, 30).course(2017110001, "DECK MANAGEMENT")
                .topic(2017110003, 2017110001, "C1 - Navigation", 5, 60, 1, 5, "B")
                .topic(2017110004, 2017110001, "C2 - Cargo", 3, 60, 2, 3, "B").store();
        new DatabaseHelper(RuntimeEnvironment.getApplication()).UpdateStringValue(1, "setting_tbl", "exam_mode", examMode);
    }

    /** A user row for this device valid from `from` to `to` days from today. */
    Licence user(String id, String type, int from, int to) {
        lines.add("INSERT INTO user_tbl (ID, COL_NAME, COL_CONTACT_NOS, COL_DEVICEID, COL_LICENSEID, COL_DATE_REG,"
                + " COL_DATE_FROM, COL_DATE_TO, COL_LOGIN_NAME, COL_LOGIN_PASS, COL_DM, COL_DO, COL_EM, COL_EO, COL_EMAIL,"
                + " COL_EXPIRED, COL_TYPE, COL_PB_ACTIVATED, COL_PBC_ACTIVATED, COL_RECAP_ACTIVATED, PB_PASSCODE,"
                + " RECAP_PASSCODE, GOC_PASSCODE, PBC_PASSCODE, PAY_MODE, PAY_AMOUNT, PAY_BALANCE, REG_AMOUNT, COL_ENR_NO,"
                + " COL_OR_NO, COL_CONFIRM, COL_ERP_PASS, LAST_UPDATE) VALUES ('" + id + "', 'Juan Dela Cruz', '0917',"
                + " '" + Screens.DEVICE_ID + "', 'LIC-" + id + "', '" + day(-40) + "', '" + day(from) + "', '" + day(to)
                + "', 'juan', '" + PASSWORD + "', 'N', 'Y', 'N', 'N', 'juan@example.com', 'N', '" + type
                + "', 'N', 'N', 'N', 'pb-code', 'recap-code', 'goc-code', 'pbc-code', 'Full', 1000, 0, 1000, 'E-1',"
                + " 'OR-1', '', '', '')");
        return this;
    }

    Licence course(int id, String desc) {
        lines.add("INSERT INTO course_tbl (id, course_desc, device_id) VALUES (" + id + ", '" + desc + "', '"
                + Screens.DEVICE_ID + "')");
        return this;
    }

    /** A topic with `questions` questions in question set `set` (A for students, B for classrooms). */
    Licence topic(int id, int courseId, String desc, int questCnt, int passingMark, int orderNo, int questions, String set) {
        lines.add("INSERT INTO topic_tbl (id, topic_desc, quest_cnt, passing_mark, order_no, course_id, device_id, active)"
                + " VALUES (" + id + ", '" + desc + "', " + questCnt + ", " + passingMark + ", " + orderNo + ", " + courseId
                + ", '" + Screens.DEVICE_ID + "', 'Y')");
        for (int q = 1; q <= questions; q++) {
            int quest = questionId++;
            lines.add("INSERT INTO quest_tbl (id, device_id, quest_text, topic_id, quest_set, quest_img_blob) VALUES ("
                    + quest + ", '" + Screens.DEVICE_ID + "', '" + encode(desc + " question " + q + "?") + "', " + id
                    + ", '" + set + "', '')");
            for (int a = 1; a <= 4; a++) {
                String text = a == 1 ? "Right answer " + q : "Wrong answer " + q + "." + a;
                lines.add("INSERT INTO quest_ans_tbl (id, quest_tbl_id, answer_text, answer) VALUES (" + answerId++
                        + ", " + quest + ", '" + encode(text) + "', '" + (a == 1 ? "Y" : "N") + "')");
            }
        }
        return this;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Leaves the lines on external storage under the name the Import screen looks for. */
    File writeFile(String suffix) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), Screens.DEVICE_ID + suffix + ".elo");
        try (FileWriter out = new FileWriter(file)) {
            for (String line : lines) out.write(line + "\n");
        }
        return file;
    }

    /** Puts the rows in place directly, as a finished import leaves them. */
    void store() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        for (String line : lines) db.execQuery(line);
    }
}
