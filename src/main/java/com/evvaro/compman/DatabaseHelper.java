/*
 * Keeps the app's local data in one SQLite database: a user record, courses, topics, questions
 * with separate answer rows, a settings row, and exam sessions with per-session copies of their
 * questions. Content is inserted under ids supplied by the caller, and the AutoCreate methods read
 * quest_tbl and quest_ans_tbl to write exam_taken_quest_tbl rows holding up to four option texts
 * and a correct letter from A to D. Readers page those copies by offset, and generic helpers take
 * table and column names as strings. Table definitions are repeated in onCreate, ResetData and
 * getAllData, so a schema change must be made in each.
 */
package com.evvaro.compman;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Extends SQLiteOpenHelper with database version 1, so onCreate runs only when compman.db does not
 * exist yet. Every data method opens its connection through getWritableDatabase or
 * getReadableDatabase; some close it afterwards, and the next helper call reopens it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name of the SQLite database; changing it makes the helper create and use a new, empty
     * database.
     */
    public static final String DATABASE_NAME = "compman.db";
    /**
     * Used in schema creation, deleteAll and getAllData, while addUser and the selectUser methods
     * write the literal user_tbl, so a rename must touch those too.
     */
    public static final String TABLE_USER = "user_tbl";
    Context mcontext;
    /**
     * Device id that getAllCourses compares against course_tbl.device_id when deciding which
     * course rows to return.
     */
    String DeviceId;

    public DatabaseHelper(Context context) {
        // Passes version 1 and no cursor factory; calling getWritableDatabase right away opens or
        // creates the file at construction, so onCreate has already run before any other method is
        // called.
        super(context, DATABASE_NAME, null, 1);
        this.getWritableDatabase();
    }

    /**
     * Builds all eight tables on a new database and is also reused by onUpgrade. Each table except
     * user_tbl is dropped first with DROP TABLE IF EXISTS, so rerunning this on a database that
     * still holds them succeeds instead of failing on an existing table; user_tbl has no such drop
     * here, which is why onUpgrade drops it before calling in.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // All user columns are TEXT apart from the three money columns, and ID is a text primary
        // key; SQLite column names ignore case, so helpers filtering on lower-case id also match
        // it. The same column list is repeated in getAllData and must be kept in step with it.
        db.execSQL("CREATE TABLE "+TABLE_USER+" " +
                "(" +
                "ID TEXT PRIMARY KEY, " +
                "COL_NAME TEXT, " +
                "COL_CONTACT_NOS TEXT, " +
                "COL_DEVICEID TEXT, " +
                "COL_LICENSEID TEXT, " +
                "COL_DATE_REG TEXT, " +
                "COL_DATE_FROM TEXT, " +
                "COL_DATE_TO TEXT, " +
                "COL_LOGIN_NAME TEXT, " +
                "COL_LOGIN_PASS TEXT," +
                "COL_DM TEXT, " +
                "COL_DO TEXT, " +
                "COL_EM TEXT, " +
                "COL_EO TEXT," +
                "COL_EMAIL TEXT," +
                "COL_EXPIRED TEXT, " +
                "COL_TYPE TEXT," +
                "COL_PB_ACTIVATED TEXT, " +
                "COL_PBC_ACTIVATED TEXT, " +
                "COL_RECAP_ACTIVATED TEXT," +
                "PB_PASSCODE TEXT, " +
                "RECAP_PASSCODE TEXT," +
                "GOC_PASSCODE TEXT, " +
                "PBC_PASSCODE TEXT," +
                "PAY_MODE TEXT, " +
                "PAY_AMOUNT INTEGER," +
                "PAY_BALANCE INTEGER, " +
                "REG_AMOUNT INTEGER, " +
                "COL_ENR_NO TEXT, " +
                "COL_OR_NO TEXT, " +
                "COL_CONFIRM TEXT, " +
                "COL_ERP_PASS TEXT, " +
                "LAST_UPDATE TEXT" +
                ")");

        // Ids in these tables are INTEGER PRIMARY KEY and so alias the rowid; the add methods
        // supply ids explicitly, while exam_taken_quest_tbl rows get theirs assigned by SQLite
        // because the AutoCreate methods leave id out.
        db.execSQL("DROP TABLE IF EXISTS course_tbl");
        db.execSQL("CREATE TABLE course_tbl (id INTEGER PRIMARY KEY, course_desc TEXT, device_id TEXT)");

        db.execSQL("DROP TABLE IF EXISTS topic_tbl");
        // Column order here fixes the cursor positions read in getAllTopics and
        // AutoCreateQuestionsPreboard: 0 id, 1 topic_desc, 2 quest_cnt, 3 passing_mark, 4
        // order_no, 5 course_id, 6 device_id.
        db.execSQL("CREATE TABLE topic_tbl (id INTEGER PRIMARY KEY, topic_desc TEXT, quest_cnt INTEGER, passing_mark INTEGER, order_no INTEGER, course_id INTEGER, device_id TEXT, active TEXT)");

        db.execSQL("DROP TABLE IF EXISTS quest_tbl");
        // quest_set holds a set letter: the single-topic AutoCreate methods select 'A' or 'B', and
        // the preboard ones skip 'C'. Position 2 is quest_text, which every question reader takes
        // by index.
        db.execSQL("CREATE TABLE quest_tbl (id INTEGER PRIMARY KEY, device_id TEXT, quest_text TEXT, topic_id INTEGER, quest_set TEXT, quest_img_blob TEXT)");

        db.execSQL("DROP TABLE IF EXISTS quest_ans_tbl");
        // Each answer row belongs to one question through quest_tbl_id; answer holds 'Y' on the
        // correct option, and readers take answer_text at position 2 and answer at position 3.
        db.execSQL("CREATE TABLE quest_ans_tbl (id INTEGER PRIMARY KEY,  quest_tbl_id INTEGER, answer_text TEXT, answer TEXT)");

        db.execSQL("DROP TABLE IF EXISTS setting_tbl");
        db.execSQL("CREATE TABLE setting_tbl (id INTEGER PRIMARY KEY,  device_id TEXT, exam_mode TEXT, shuffle_options TEXT, shuffle_quest TEXT, limit_quest_cnt TEXT, show_timer TEXT, show_correct_ans TEXT,  allow_btn_back TEXT, text_size INTEGER)");
        // Seeds the settings row with id 1: exam_mode 'Scan Mode', every on/off flag 'N',
        // text_size 30 and an empty device_id. Without it, selectValue(1, "setting_tbl",
        // "exam_mode") would return an empty string.
        db.execSQL("INSERT INTO setting_tbl (id, device_id, exam_mode, shuffle_options, shuffle_quest, limit_quest_cnt, show_timer, show_correct_ans,allow_btn_back, text_size) VALUES (1, '', 'Scan Mode', 'N', 'N', 'N', 'N', 'N','N', 30)");

        db.execSQL("DROP TABLE IF EXISTS exam_taken_tbl");
        // date_start and date_end default to CURRENT_TIMESTAMP, which SQLite records in UTC, but
        // addExamTaken always supplies both from getDateTime in Manila time, so the defaults apply
        // only to rows inserted by other means. done is 'N' at creation and 'Y' is what
        // getExamTakenHistory selects.
        db.execSQL("CREATE TABLE exam_taken_tbl (id INTEGER PRIMARY KEY,  topic_id INTEGER, quest_cnt INTEGER, passing_mark INTEGER, score INTEGER, date_start DATETIME DEFAULT CURRENT_TIMESTAMP, date_end DATETIME DEFAULT CURRENT_TIMESTAMP, start_time_log INTEGER, end_time_log INTEGER, demo TEXT, exam_mode TEXT, done TEXT)");

        db.execSQL("DROP TABLE IF EXISTS exam_taken_quest_tbl");
        // Holds each session's own copy of its questions, with option texts and correct_answer as
        // a letter, so later edits to quest_tbl don't alter a session already built. The getters
        // read positions 0 to 12 and leave active out, so new columns belong at the end.
        db.execSQL("CREATE TABLE exam_taken_quest_tbl (id INTEGER PRIMARY KEY,  exam_taken_tbl_id INTEGER, quest_text TEXT, is_correct TEXT, option1 TEXT, option2 TEXT, option3 TEXT, option4 TEXT, correct_answer TEXT, selected_answer TEXT, bookmarked TEXT, quest_tbl_id INTEGER, topic_tbl_id INTEGER, active TEXT)");
    }

    /**
     * Called by the helper when the stored version is older than 1 and rebuilds every table,
     * losing all rows. user_tbl is dropped here first because onCreate creates it without a
     * preceding drop, and CREATE TABLE would otherwise fail on the existing table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);

    }

    /**
     * A database stored with a version newer than 1 gets the same full rebuild, instead of
     * SQLiteOpenHelper's default of throwing on downgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Drops and recreates every table except user_tbl, clearing courses, topics, questions,
     * answers and exam sessions while user rows survive. setting_tbl is recreated with the same
     * default row as onCreate, so saved settings return to 'Scan Mode', 'N' flags and text size
     * 30.
     */
    public void ResetData(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS course_tbl");
        db.execSQL("CREATE TABLE course_tbl (id INTEGER PRIMARY KEY, course_desc TEXT, device_id TEXT)");

        db.execSQL("DROP TABLE IF EXISTS topic_tbl");
        db.execSQL("CREATE TABLE topic_tbl (id INTEGER PRIMARY KEY, topic_desc TEXT, quest_cnt INTEGER, passing_mark INTEGER, order_no INTEGER, course_id INTEGER, device_id TEXT, active TEXT)");

        db.execSQL("DROP TABLE IF EXISTS quest_tbl");
        db.execSQL("CREATE TABLE quest_tbl (id INTEGER PRIMARY KEY, device_id TEXT, quest_text TEXT, topic_id INTEGER, quest_set TEXT, quest_img_blob TEXT)");

        db.execSQL("DROP TABLE IF EXISTS quest_ans_tbl");
        db.execSQL("CREATE TABLE quest_ans_tbl (id INTEGER PRIMARY KEY,  quest_tbl_id INTEGER, answer_text TEXT, answer TEXT)");

        db.execSQL("DROP TABLE IF EXISTS exam_taken_tbl");
        db.execSQL("CREATE TABLE exam_taken_tbl (id INTEGER PRIMARY KEY,  topic_id INTEGER, quest_cnt INTEGER, passing_mark INTEGER, score INTEGER, date_start DATETIME DEFAULT CURRENT_TIMESTAMP, date_end DATETIME DEFAULT CURRENT_TIMESTAMP, start_time_log INTEGER, end_time_log INTEGER, demo TEXT, exam_mode TEXT, done TEXT)");

        db.execSQL("DROP TABLE IF EXISTS exam_taken_quest_tbl");
        db.execSQL("CREATE TABLE exam_taken_quest_tbl (id INTEGER PRIMARY KEY,  exam_taken_tbl_id INTEGER, quest_text TEXT, is_correct TEXT, option1 TEXT, option2 TEXT, option3 TEXT, option4 TEXT, correct_answer TEXT, selected_answer TEXT, bookmarked TEXT, quest_tbl_id INTEGER, topic_tbl_id INTEGER, active TEXT)");

        db.execSQL("DROP TABLE IF EXISTS setting_tbl");
        db.execSQL("CREATE TABLE setting_tbl (id INTEGER PRIMARY KEY,  device_id TEXT, exam_mode TEXT, shuffle_options TEXT, shuffle_quest TEXT, limit_quest_cnt TEXT, show_timer TEXT, show_correct_ans TEXT,  allow_btn_back TEXT, text_size INTEGER)");
        db.execSQL("INSERT INTO setting_tbl (id, device_id, exam_mode, shuffle_options, shuffle_quest, limit_quest_cnt, show_timer, show_correct_ans,allow_btn_back, text_size) VALUES (1, '', 'Scan Mode', 'N', 'N', 'N', 'N', 'N','N', 30)");
    }

    /**
     * Removes every user row but keeps the table and all other data; getAllData rebuilds every
     * table the next time it finds user_tbl empty.
     */
    public void deleteAll(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM "+TABLE_USER);
    }

    //TABLES DATA

    //COURSE
    public void addCourse(Course _course){
        // Copies the three course fields into course_tbl under the id from the Course object.
        // Inserting an id that already exists adds nothing and leaves the old row, since insert
        // does not replace. Closing the connection afterwards is allowed because the next helper
        // call reopens it.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", _course.getCourseId());
        values.put("course_desc", _course.getCourseDesc());
        values.put("device_id", _course.getCourseDeviceId());

        db.insert("course_tbl", null, values);
        db.close();
    }

    /**
     * Same insert as addCourse with the fields as separate arguments; a null _courseID stores NULL
     * into the rowid alias, so SQLite assigns the next id itself.
     */
    public void addNewCourse(Integer _courseID, String _courseDesc, String _courseDeviceId){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", _courseID);
        values.put("course_desc", _courseDesc);
        values.put("device_id", _courseDeviceId);

        db.insert("course_tbl", null, values);
        db.close();
    }


    /**
     * Returns only course_desc, read at position 1 of the three requested columns, for the row
     * whose id matches; the id is bound as an argument, so it needs no quoting. A row with that id
     * is expected to exist.
     */
    public String getCourse(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("course_tbl", new String[] { "id", "course_desc", "device_id"}, "id=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        String course_desc = cursor.getString(1);
        return course_desc;

    }

    /**
     * Empties course_tbl without touching topics whose course_id points at the removed ids.
     */
    public void deleteAllCourse() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM course_tbl");
    }

    /**
     * Chooses between two queries: it counts rows whose device_id equals the DeviceId field, and
     * if there are more than two it returns only rows with a non-empty device_id, otherwise every
     * row. For example, three matching rows switch to the filter, while two keep the full table.
     * The != '' test also drops rows whose device_id is NULL, because a comparison with NULL is
     * never true in SQL.
     */
    public List<Course> getAllCourses() {
        List<Course> courseList = new ArrayList<Course>();

        String selectQuery = "SELECT  * FROM course_tbl";
        SQLiteDatabase db = this.getWritableDatabase();

        String queryDevice = "select * from course_tbl WHERE device_id = ?";
        Cursor cursorD = db.rawQuery(queryDevice, new String[] { String.valueOf(DeviceId) });
        if(cursorD.getCount() > 2){
             selectQuery = "SELECT  * FROM course_tbl WHERE device_id != ''";
        }
        Log.d("TAG", selectQuery);
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        List<Course> userModelList = new ArrayList<>();
        // Reads columns by position in course_tbl order id, course_desc, device_id; an empty
        // result leaves moveToFirst false and returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                Course course = new Course();

                course.setCourseId(cursor.getInt(0));
                course.setCourseDesc(cursor.getString(1));
                course.setCourseDeviceId(cursor.getString(2));

                //Adding course to list
                courseList.add(course);
            } while (cursor.moveToNext());
        }

        return courseList;
    }

    /**
     * Deletes only the row with the course's id, bound as a string; the integer affinity of the id
     * column makes SQLite compare it as a number.
     */
    public void deleteCourse(Course user) {
        SQLiteDatabase db = this.getWritableDatabase();
        // delete course record by id
        db.delete("course_tbl", "id = ?",
                new String[]{String.valueOf(user.getCourseId())});
        db.close();
    }

    /**
     * Returns a cursor over every user row, and when there are none drops and recreates all eight
     * tables, reseeding setting_tbl. The count is taken before the rebuild, so a caller that sees
     * getCount() == 0 gets a database with every table empty. The returned cursor stays open for
     * the caller.
     */
    public Cursor getAllData () {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from "+TABLE_USER, null);
        if(res.getCount() == 0){
            db.execSQL("DROP TABLE IF EXISTS course_tbl");
            db.execSQL("CREATE TABLE course_tbl (id INTEGER PRIMARY KEY, course_desc TEXT, device_id TEXT)");

            db.execSQL("DROP TABLE IF EXISTS topic_tbl");
            db.execSQL("CREATE TABLE topic_tbl (id INTEGER PRIMARY KEY, topic_desc TEXT, quest_cnt INTEGER, passing_mark INTEGER, order_no INTEGER, course_id INTEGER, device_id TEXT, active TEXT)");

            db.execSQL("DROP TABLE IF EXISTS quest_tbl");
            db.execSQL("CREATE TABLE quest_tbl (id INTEGER PRIMARY KEY, device_id TEXT, quest_text TEXT, topic_id INTEGER, quest_set TEXT, quest_img_blob TEXT)");

            db.execSQL("DROP TABLE IF EXISTS quest_ans_tbl");
            db.execSQL("CREATE TABLE quest_ans_tbl (id INTEGER PRIMARY KEY,  quest_tbl_id INTEGER, answer_text TEXT, answer TEXT)");

            db.execSQL("DROP TABLE IF EXISTS "+TABLE_USER);
            // Must match the user_tbl column list in onCreate; both places build this table.
            db.execSQL("CREATE TABLE "+TABLE_USER+" " +
                    "(" +
                    "ID TEXT PRIMARY KEY, " +
                    "COL_NAME TEXT, " +
                    "COL_CONTACT_NOS TEXT, " +
                    "COL_DEVICEID TEXT, " +
                    "COL_LICENSEID TEXT, " +
                    "COL_DATE_REG TEXT, " +
                    "COL_DATE_FROM TEXT, " +
                    "COL_DATE_TO TEXT, " +
                    "COL_LOGIN_NAME TEXT, " +
                    "COL_LOGIN_PASS TEXT," +
                    "COL_DM TEXT, " +
                    "COL_DO TEXT, " +
                    "COL_EM TEXT, " +
                    "COL_EO TEXT," +
                    "COL_EMAIL TEXT," +
                    "COL_EXPIRED TEXT, " +
                    "COL_TYPE TEXT," +
                    "COL_PB_ACTIVATED TEXT, " +
                    "COL_PBC_ACTIVATED TEXT, " +
                    "COL_RECAP_ACTIVATED TEXT," +
                    "PB_PASSCODE TEXT, " +
                    "RECAP_PASSCODE TEXT," +
                    "GOC_PASSCODE TEXT, " +
                    "PBC_PASSCODE TEXT, " +
                    "PAY_MODE TEXT, " +
                    "PAY_AMOUNT INTEGER," +
                    "PAY_BALANCE INTEGER, " +
                    "REG_AMOUNT INTEGER, " +
                    "COL_ENR_NO TEXT, " +
                    "COL_OR_NO TEXT," +
                    "COL_CONFIRM TEXT, " +
                    "COL_ERP_PASS TEXT, " +
                    "LAST_UPDATE TEXT" +
                    ")");

            db.execSQL("DROP TABLE IF EXISTS setting_tbl");
            db.execSQL("CREATE TABLE setting_tbl (id INTEGER PRIMARY KEY,  device_id TEXT, exam_mode TEXT, shuffle_options TEXT, shuffle_quest TEXT, limit_quest_cnt TEXT, show_timer TEXT, show_correct_ans TEXT,  allow_btn_back TEXT, text_size INTEGER)");
            db.execSQL("INSERT INTO setting_tbl (id, device_id, exam_mode, shuffle_options, shuffle_quest, limit_quest_cnt, show_timer, show_correct_ans,allow_btn_back, text_size) VALUES (1, '', 'Scan Mode', 'N', 'N', 'N', 'N', 'N','N', 30)");

            db.execSQL("DROP TABLE IF EXISTS exam_taken_tbl");
            db.execSQL("CREATE TABLE exam_taken_tbl (id INTEGER PRIMARY KEY,  topic_id INTEGER, quest_cnt INTEGER, passing_mark INTEGER, score INTEGER, date_start DATETIME DEFAULT CURRENT_TIMESTAMP, date_end DATETIME DEFAULT CURRENT_TIMESTAMP, start_time_log INTEGER, end_time_log INTEGER, demo TEXT, exam_mode TEXT, done TEXT)");

            db.execSQL("DROP TABLE IF EXISTS exam_taken_quest_tbl");
            db.execSQL("CREATE TABLE exam_taken_quest_tbl (id INTEGER PRIMARY KEY,  exam_taken_tbl_id INTEGER, quest_text TEXT, is_correct TEXT, option1 TEXT, option2 TEXT, option3 TEXT, option4 TEXT, correct_answer TEXT, selected_answer TEXT, bookmarked TEXT, quest_tbl_id INTEGER, topic_tbl_id INTEGER, active TEXT)");
        }

        return res;

    }

    /**
     * Inserts one user row under the ID from the User object; COL_EXPIRED is always written as 'N'
     * whatever the object holds, and COL_CONFIRM, COL_ERP_PASS and LAST_UPDATE are left NULL. As
     * with the other inserts, an ID already present is not replaced.
     */
    public void addUser(User user)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("ID", user.getID());
        values.put("COL_NAME", user.getName());
        values.put("COL_CONTACT_NOS", user.getContactNos());
        values.put("COL_DEVICEID", user.getDevide_Id());
        values.put("COL_LICENSEID", user.getLicense_Id());
        values.put("COL_DATE_REG", user.getDateReg());
        values.put("COL_LOGIN_NAME", user.getLoginName());
        values.put("COL_LOGIN_PASS", user.getLoginPass());
        values.put("COL_DATE_FROM", user.getDateFrom());
        values.put("COL_DATE_TO", user.getDateTo());
        values.put("COL_DM", user.getDeckMan());
        values.put("COL_DO", user.getDeckOp());
        values.put("COL_EM", user.getEngMan());
        values.put("COL_EO", user.getEngOp());
        values.put("COL_EMAIL", user.getEmail());
        values.put("COL_EXPIRED", "N");
        values.put("COL_TYPE", user.getType());

        values.put("COL_PB_ACTIVATED", user.getPBActivated());
        values.put("COL_PBC_ACTIVATED", user.getPBCActivated());
        values.put("COL_RECAP_ACTIVATED", user.getRecapActivated());

        values.put("PB_PASSCODE", user.getPBpasscode());
        values.put("RECAP_PASSCODE", user.getRecapPasscode());
        values.put("GOC_PASSCODE", user.getGOCPasscode());
        values.put("PBC_PASSCODE", user.getPBCpasscode());

        values.put("PAY_MODE", user.getPayMode());
        values.put("PAY_AMOUNT", user.getPayAmount());

        values.put("COL_ENR_NO", user.getEnrNo());
        values.put("COL_OR_NO", user.getORNo());
        values.put("PAY_BALANCE", user.getPayBalance());
        values.put("REG_AMOUNT", user.getRegAmount());


        db.insert("user_tbl", null, values);
        db.close();
    }

    //TOPIC
    public void addTopic(Integer _id, String _topic_desc, Integer _quest_cnt, Integer _passing_mark, Integer _order_no, Integer _course_id, String _device_id, String _active){
        // Stores a topic with its question count, passing mark and display order; quest_cnt
        // becomes the LIMIT in both preboard builders, and order_no sets topic order in the
        // readers.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", _id);
        values.put("topic_desc", _topic_desc);
        values.put("quest_cnt", _quest_cnt);
        values.put("passing_mark", _passing_mark);
        values.put("order_no", _order_no);
        values.put("course_id", _course_id);
        values.put("device_id", _device_id);
        values.put("active", _active);

        db.insert("topic_tbl", null, values);
        db.close();
    }

    /**
     * Uses the caller's database and returns the cursor unread and open, so the caller owns and
     * closes it; rows come sorted by order_no ascending, and active is not among the returned
     * columns.
     */
    public Cursor getTopics(SQLiteDatabase db, Integer _course_id) {
        Cursor cursor = db.query("topic_tbl", new String[] { "id", "topic_desc", "quest_cnt", "passing_mark", "order_no", "course_id", "device_id" }, "course_id=?",
                new String[] { String.valueOf(_course_id) }, null, null, "order_no ASC");

        return cursor;
    }

    /**
     * Concatenates the course id into the SQL, so a null id becomes the text null and matches
     * nothing. Every topic of the course is returned whatever its active flag, sorted by order_no.
     */
    public List<Topic> getAllTopics(Integer _course_id) {
        List<Topic> topicList = new ArrayList<Topic>();

        String selectQuery = "SELECT  * FROM topic_tbl WHERE course_id = "+_course_id+" ORDER BY order_no ASC";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        List<Topic> userModelList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                Topic topic = new Topic();

                topic.setTopicId(cursor.getInt(0));
                topic.setTopicDesc(cursor.getString(1));
                topic.setTopicQuestCnt(cursor.getInt(2));
                topic.setTopicPassingMark(cursor.getInt(3));
                topic.setTopicOrderNo(cursor.getInt(4));
                topic.setTopiccourseID(cursor.getInt(5));
                topic.setTopicDeviceId(cursor.getString(6));

                topicList.add(topic);
            } while (cursor.moveToNext());
        }

        return topicList;
    }

    /**
     * Empties topic_tbl; questions whose topic_id pointed there stay in quest_tbl.
     */
    public void deleteAllTopic() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM topic_tbl");
    }

    //QUESTIONS
    public void addQuestion(Integer _id, String _device_id, String _quest_text, Integer _topic_id, String _quest_set, String _quest_img_blob){
        // The image arrives as a String and goes into a TEXT column; SelectBlobImage later reads
        // the same column back with getBlob.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", _id);
        values.put("device_id", _device_id);
        values.put("quest_text", _quest_text);
        values.put("topic_id", _topic_id);
        values.put("quest_set", _quest_set);
        values.put("quest_img_blob", _quest_img_blob);

        db.insert("quest_tbl", null, values);
        db.close();
    }

    /**
     * Empties quest_tbl while answer rows keyed on quest_tbl_id remain in quest_ans_tbl.
     */
    public void deleteAllQuestion() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM quest_tbl");
    }

    //ANSWERS
    public void addAnswer(Integer _id, Integer _quest_tbl_id, String _answer_text, String _answer){
        // _answer is compared with equals("Y") by the AutoCreate and recap readers, so only an
        // upper-case Y marks the correct option and any other value counts as wrong.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", _id);
        values.put("quest_tbl_id", _quest_tbl_id);
        values.put("answer_text", _answer_text);
        values.put("answer", _answer);

        db.insert("quest_ans_tbl", null, values);
        db.close();
    }

    public void deleteAllAnswer() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM quest_ans_tbl");
    }

    /**
     * Formats the current instant as yyyy-MM-dd HH:mm:ss in the fixed Asia/Manila zone, whatever
     * zone the device uses. Because fields run from largest to smallest with fixed widths, string
     * order equals time order, which the ORDER BY date_start in the session readers relies on.
     * Example: 01:30 UTC formats as 09:30 the same day, Manila being eight hours ahead.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        TimeZone tz = TimeZone.getDefault();
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Manila"));

        return dateFormat.format(date);
    }

    //EXAM TAKEN
    public void addExamTaken(Integer _id, Integer _topic_id, Integer _quest_cnt, Integer _passing_mark, Integer _score, String _demo, Integer _start_time_log, Integer _end_time_log, String _exam_mode){
        // Opens an exam session under the caller's id with done 'N'; date_start and date_end both
        // get the current Manila time, and UpdateExamTaken later rewrites date_end.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", _id);
        values.put("topic_id", _topic_id);
        values.put("quest_cnt", _quest_cnt);
        values.put("passing_mark", _passing_mark);
        values.put("score", _score);
        values.put("date_start",getDateTime());
        values.put("date_end",getDateTime());
        values.put("start_time_log", _start_time_log);
        values.put("end_time_log", _end_time_log);
        values.put("demo", _demo);
        values.put("exam_mode", _exam_mode);
        values.put("done", "N");

        db.insert("exam_taken_tbl", null, values);
        db.close();
    }

    /**
     * Updates a session in one statement with bound values and stamps date_end with the current
     * time. Passing _done as 'Y' moves the row from getExamTakenSession's list to
     * getExamTakenHistory's; an unknown id changes no row.
     */
    public void UpdateExamTaken(Integer _id, Integer _score, Integer _end_time_log, String _done){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("UPDATE exam_taken_tbl SET date_end = ?, score = ?, end_time_log = ?, done = ? WHERE id = ?",
                new Object[] { getDateTime(), _score, _end_time_log, _done, _id });
    }

    /**
     * Returns the highest id in exam_taken_tbl, not a row count: ids 1, 2 and 5 give 5. On an
     * empty table MAX yields NULL, which getInt reads as 0.
     */
    public int CountExamTaken() {
        Integer examTakenId = 0;

        String countQuery = "SELECT MAX(id) AS exam_taken_id FROM exam_taken_tbl";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
            examTakenId = cursor.getInt(0);
            cursor.close();
        }
        return examTakenId;
    }

    //EXAM TAKEN
    public void AutoCreateQuestions(Integer _topic_id, Integer _exam_taken_id, String _exam_type, String _customLimit){
        // Copies the questions of one topic into exam_taken_quest_tbl under _exam_taken_id. "For
        // Student" takes set 'A', capped at 10 when _customLimit is empty and uncapped otherwise;
        // any other exam type takes every question of set 'B'. Only whether _customLimit is empty
        // matters, not its value, and questions and answers keep the order SQLite scans them in.
        SQLiteDatabase db = this.getWritableDatabase();

        String quest_code = "";
        // The variable first holds the set letter and is then overwritten with the query built
        // from it; for topic 3, "For Student" and an empty limit it becomes SELECT * FROM
        // quest_tbl WHERE topic_id = 3 AND quest_set = 'A' LIMIT 10.
        if(_exam_type.equals("For Student")){
            quest_code = "A";
            if(_customLimit.equals("")){
                 quest_code = "SELECT  * FROM quest_tbl WHERE topic_id = "+_topic_id+" AND quest_set = '"+quest_code+"' LIMIT 10";
            }else{
                quest_code = "SELECT  * FROM quest_tbl WHERE topic_id = "+_topic_id+" AND quest_set = '"+quest_code+"'";
            }
            Log.d("SELECTQUEST", quest_code);
        }else{
            quest_code = "B";
            quest_code = "SELECT  * FROM quest_tbl WHERE topic_id = "+_topic_id+" AND quest_set = '"+quest_code+"'";
            Log.d("SELECTQUEST", quest_code);
        }



        Cursor cursor = db.rawQuery(quest_code,null);
        if(cursor.moveToFirst()){
            do {
                // Options and answer start empty for each question, so one with fewer than four
                // answers stores empty strings in the unused options, and an empty correct_answer
                // if no row is flagged.
                String QuestText = "",Answer = "", OPT1 = "", OPT2 = "", OPT3 = "", OPT4 = "";
                Integer QuestId = 0;

                QuestText = cursor.getString(2); //QUEST TEXT
                QuestId = cursor.getInt(0);

                Log.d("QuestID","ID : "+ QuestId);

                String ANSWERCODE =  "SELECT * FROM quest_ans_tbl WHERE quest_tbl_id = "+QuestId;
                Log.d("SELECTANS",ANSWERCODE);
                Cursor answCursor = db.rawQuery(ANSWERCODE, null);

                // cnt maps the nth answer row to option1 to option4 and letter A to D; a 'Y' marks
                // that letter, and if two rows are flagged the later one wins. Example: rows
                // (Paris,N), (Rome,Y), (Oslo,N), (Bern,N) give options Paris, Rome, Oslo, Bern and
                // correct_answer B.
                int cnt = 0;
                if (answCursor.moveToFirst()){
                    do {
                        if(cnt == 0){
                            OPT1 = answCursor.getString(2);
                            Log.d("OPT1", OPT1);
                            if(answCursor.getString(3).equals("Y")){
                                Answer = "A";
                            }
                            cnt++;
                        }else if(cnt == 1){
                            OPT2 = answCursor.getString(2);
                            Log.d("OPT2", OPT2);
                            if(answCursor.getString(3).equals("Y")){
                                Answer = "B";
                            }
                            cnt++;
                        }else if(cnt == 2){
                            OPT3 = answCursor.getString(2);
                            Log.d("OPT3", OPT3);
                            if(answCursor.getString(3).equals("Y")){
                                Answer = "C";
                            }
                            cnt++;
                        }else if(cnt == 3){
                            OPT4 = answCursor.getString(2);
                            Log.d("OPT4", OPT4);
                            if(answCursor.getString(3).equals("Y")){
                                Answer = "D";
                            }
                            // Resetting cnt after the fourth row sends a fifth answer back to
                            // option1 and letter A, overwriting the first option.
                            cnt = 0;
                        }
                    } while (answCursor.moveToNext());
                }
                answCursor.close();

                //Creating record on examtakenquest
                ContentValues values = new ContentValues();
                // The new row gets its id from SQLite; is_correct and selected_answer start empty,
                // bookmarked starts 'N' and active is left NULL.
                values.put("exam_taken_tbl_id", _exam_taken_id);
                values.put("quest_text", QuestText);
                values.put("is_correct", "");
                values.put("option1",OPT1);
                values.put("option2",OPT2);
                values.put("option3",OPT3);
                values.put("option4",OPT4);
                values.put("correct_answer",Answer);
                values.put("selected_answer", "");
                values.put("bookmarked","N");
                values.put("quest_tbl_id",QuestId);
                values.put("topic_tbl_id",_topic_id);

                db.insert("exam_taken_quest_tbl", null, values);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }

    //EXAM TAKEN
    public void AutoCreateCustomQuestions(Integer _topic_id, Integer _exam_taken_id, String _forcestudent,
                                          Integer _questCnt, String _shuffleQuest, String _shuffleAns, String _exam_type, String _customLimit){
        // Same copying as AutoCreateQuestions with the limit, set and both orders chosen by the
        // caller's flags. The set rule is mirrored here: "For Classroom" takes set 'B' and every
        // other exam type set 'A'.
        SQLiteDatabase db = this.getWritableDatabase();

        String quest_code = "";

        String quest_limit = "";
        // An empty _customLimit caps at 10 whatever _forcestudent says; otherwise _forcestudent
        // "Y" caps at _questCnt and anything else leaves the count open. Example: a non-empty
        // _customLimit with "Y" and _questCnt 20 gives " LIMIT 20".
        if(_customLimit.equals("")){
            quest_limit = " LIMIT 10";
        }else{
            if(_forcestudent.equals("Y")){
                quest_limit = " LIMIT "+_questCnt+"";
            }else{
                quest_limit = "";
            }
        }

        String quest_set = "";
        if(_exam_type.equals("For Classroom")){
            quest_set = " AND quest_set = 'B' ";
        }else{
            quest_set = " AND quest_set = 'A' ";
        }

        // With shuffling the rows are ordered by RANDOM() before the limit applies, so a capped
        // exam draws a random subset; without it the limit takes the first rows in SQLite's scan
        // order. The fragments carry their own spaces: topic 4, set A, no shuffle, limit 10 gives
        // SELECT * FROM quest_tbl WHERE topic_id = 4 AND quest_set = 'A'  LIMIT 10.
        if(_shuffleQuest.equals("Y")){
            quest_code = "SELECT  * FROM quest_tbl WHERE topic_id = "+_topic_id+quest_set+" ORDER BY RANDOM() "+quest_limit+"";
        }else{
            quest_code = "SELECT  * FROM quest_tbl WHERE topic_id = "+_topic_id + quest_set + quest_limit;
        }

        Cursor cursor = db.rawQuery(quest_code,null);
        if(cursor.moveToFirst()){
            do {
                String QuestText = "",Answer = "", OPT1 = "", OPT2 = "", OPT3 = "", OPT4 = "";
                Integer QuestId = 0;

                QuestText = cursor.getString(2); //QUEST TEXT
                QuestId = cursor.getInt(0); //Quest ID

                String ANSWERCODE = "";
                // Letters are assigned by position after sorting, so with random answer order the
                // correct letter for the same question differs between sessions.
                if(_shuffleAns.equals("Y")){
                    ANSWERCODE =  "SELECT * FROM quest_ans_tbl WHERE quest_tbl_id = "+cursor.getInt(0)+" ORDER BY RANDOM()";
                }else{
                     ANSWERCODE =  "SELECT * FROM quest_ans_tbl WHERE quest_tbl_id = "+cursor.getInt(0);
                }

                Cursor answCursor = db.rawQuery(ANSWERCODE, null);
                int cnt = 0;
                if (answCursor.moveToFirst()){
                    do {
                        if(cnt == 0){
                            OPT1 = answCursor.getString(2);
                            if(answCursor.getString(3).equals("Y")){
                                Answer = "A";
                            }
                            cnt++;
                        }else if(cnt == 1){
                            OPT2 = answCursor.getString(2);
                            if(answCursor.getString(3).equals("Y")){
                                Answer = "B";
                            }
                            cnt++;
                        }else if(cnt == 2){
                            OPT3 = answCursor.getString(2);
                            if(answCursor.getString(3).equals("Y")){
                                Answer = "C";
                            }
                            cnt++;
                        }else if(cnt == 3){
                            OPT4 = answCursor.getString(2);
                            if(answCursor.getString(3).equals("Y")){
                                Answer = "D";
                            }
                            // As in AutoCreateQuestions, a fifth answer wraps back to option1 and
                            // letter A.
                            cnt = 0;
                        }
                    } while (answCursor.moveToNext());
                }
                answCursor.close();

                ContentValues values = new ContentValues();
                values.put("exam_taken_tbl_id", _exam_taken_id);
                values.put("quest_text", QuestText);
                values.put("is_correct", "");
                values.put("option1",OPT1);
                values.put("option2",OPT2);
                values.put("option3",OPT3);
                values.put("option4",OPT4);
                values.put("correct_answer",Answer);
                values.put("selected_answer", "");
                values.put("bookmarked","N");
                values.put("quest_tbl_id",QuestId);
                values.put("topic_tbl_id", _topic_id);

                db.insert("exam_taken_quest_tbl", null, values);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }

    public void AutoCreateQuestionsPreboard(Integer _exam_taken_id, Integer _course_id){

        // Builds a whole-course exam: for each topic of the course in order_no order it draws that
        // topic's quest_cnt questions at random, excluding set 'C', and copies them with shuffled
        // answers under _exam_taken_id. Example: topics with quest_cnt 5 and 3 yield up to 8 rows,
        // fewer when a topic holds too few questions.
        SQLiteDatabase db = this.getWritableDatabase();
        String quest_code = "SELECT * FROM topic_tbl WHERE course_id = "+_course_id+" ORDER BY order_no";
        Cursor cursor = db.rawQuery(quest_code,null);
        if(cursor.moveToFirst()){
            do {
                Integer topic_id = 0, topic_quest_cnt = 0;
                topic_id = cursor.getInt(0);
                // Position 2 of topic_tbl is quest_cnt, used as the LIMIT below; 0 draws nothing,
                // while a negative value means no limit in SQLite.
                topic_quest_cnt = cursor.getInt(2);

                // quest_set != 'C' also leaves out questions whose quest_set is NULL, since a
                // comparison with NULL is never true.
                String Quest_code1  = "SELECT * FROM quest_tbl WHERE topic_id = "+ topic_id +" AND quest_set != 'C' ORDER BY RANDOM() LIMIT "+ topic_quest_cnt +"";
                Cursor cursorquest = db.rawQuery(Quest_code1,null);

                if(cursorquest.moveToFirst()){ // Question
                    do {
                        String QuestText = "",Answer = "", OPT1 = "", OPT2 = "", OPT3 = "", OPT4 = "";
                        Integer QuestId = 0;

                        QuestText = cursorquest.getString(2); //QUEST TEXT
                        QuestId = cursorquest.getInt(0); //Quest ID

                        String ANSWERCODE =  "SELECT * FROM quest_ans_tbl WHERE quest_tbl_id ="+QuestId+" ORDER BY RANDOM()";
                        Cursor answCursor = db.rawQuery(ANSWERCODE, null);
                        // Unlike the single-topic builders, cnt stops at 3, so each answer after
                        // the fourth overwrites option4 and, when flagged, sets letter D.
                        int cnt = 0;
                        if (answCursor.moveToFirst()){// Answer
                            do {
                                if(cnt == 0){
                                    OPT1 = answCursor.getString(2);
                                    if(answCursor.getString(3).equals("Y")){
                                        Answer = "A";
                                    }
                                    cnt++;
                                }else if(cnt == 1){
                                    OPT2 = answCursor.getString(2);
                                    if(answCursor.getString(3).equals("Y")){
                                        Answer = "B";
                                    }
                                    cnt++;
                                }else if(cnt == 2){
                                    OPT3 = answCursor.getString(2);
                                    if(answCursor.getString(3).equals("Y")){
                                        Answer = "C";
                                    }
                                    cnt++;
                                }else if(cnt == 3){
                                    OPT4 = answCursor.getString(2);
                                    if(answCursor.getString(3).equals("Y")){
                                        Answer = "D";
                                    }
                                }
                            } while (answCursor.moveToNext());
                        }
                        // The insert that follows binds its values through execSQL and fixes
                        // is_correct and selected_answer to empty and bookmarked to 'N' in the
                        // SQL; topic_tbl_id records the source topic, which getQuestionByTopic
                        // filters on.
                        answCursor.close();
                        // Creating record on examtakenquest
                        db.execSQL("INSERT INTO exam_taken_quest_tbl(exam_taken_tbl_id, quest_text, is_correct, option1, option2, option3,option4, correct_answer, selected_answer, bookmarked, quest_tbl_id, topic_tbl_id) VALUES (?, ?,'', ?, ?, ?, ?, ?, '', 'N', ?, ?)",
                                new Object[] { _exam_taken_id, QuestText, OPT1, OPT2, OPT3, OPT4, Answer, QuestId, topic_id });

                    } while (cursorquest.moveToNext());
                }
                cursorquest.close();

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }

    public void AutoCreateQuestionsPreboardComp(Integer _exam_taken_id, Integer _course_id, Integer _topic_id){

        // Builds a one-topic version of the preboard exam: the topic must belong to _course_id, or
        // the outer query finds nothing and no rows are inserted. The draw size is still the
        // topic's quest_cnt, and set 'C' is still excluded.
        SQLiteDatabase db = this.getWritableDatabase();
        String quest_code = "SELECT * FROM topic_tbl WHERE course_id = "+_course_id+" AND id = "+ _topic_id +" ORDER BY order_no";
        Cursor cursor = db.rawQuery(quest_code,null);
        if(cursor.moveToFirst()){
            do {
                Integer topic_quest_cnt = 0;
                topic_quest_cnt = cursor.getInt(2);

                String Quest_code1  = "SELECT * FROM quest_tbl WHERE topic_id = "+ _topic_id +" AND quest_set != 'C' ORDER BY RANDOM() LIMIT "+ topic_quest_cnt +"";
                Cursor cursorquest = db.rawQuery(Quest_code1,null);

                if(cursorquest.moveToFirst()){ // Question
                    do {
                        String QuestText = "",Answer = "", OPT1 = "", OPT2 = "", OPT3 = "", OPT4 = "";
                        Integer QuestId = 0;

                        QuestText = cursorquest.getString(2); //QUEST TEXT
                        QuestId = cursorquest.getInt(0); //Quest ID

                        // LIMIT 4 after shuffling keeps a random four of the answers when there
                        // are more, so option4 is not overwritten here; if the flagged answer
                        // falls outside those four, correct_answer stays empty.
                        String ANSWERCODE =  "SELECT * FROM quest_ans_tbl WHERE quest_tbl_id ="+QuestId+" ORDER BY RANDOM() LIMIT 4";
                        Cursor answCursor = db.rawQuery(ANSWERCODE, null);
                        int cnt = 0;
                        if (answCursor.moveToFirst()){// Answer
                            do {
                                if(cnt == 0){
                                    OPT1 = answCursor.getString(2);
                                    if(answCursor.getString(3).equals("Y")){
                                        Answer = "A";
                                    }
                                    cnt++;
                                }else if(cnt == 1){
                                    OPT2 = answCursor.getString(2);
                                    if(answCursor.getString(3).equals("Y")){
                                        Answer = "B";
                                    }
                                    cnt++;
                                }else if(cnt == 2){
                                    OPT3 = answCursor.getString(2);
                                    if(answCursor.getString(3).equals("Y")){
                                        Answer = "C";
                                    }
                                    cnt++;
                                }else if(cnt == 3){
                                    OPT4 = answCursor.getString(2);
                                    if(answCursor.getString(3).equals("Y")){
                                        Answer = "D";
                                    }
                                }
                            } while (answCursor.moveToNext());
                        }
                        answCursor.close();
                        // Creating record on examtakenquest
                        db.execSQL("INSERT INTO exam_taken_quest_tbl(exam_taken_tbl_id, quest_text, is_correct, option1, option2, option3,option4, correct_answer, selected_answer, bookmarked, quest_tbl_id, topic_tbl_id) VALUES (?, ?,'', ?, ?, ?, ?, ?, '', 'N', ?, ?)",
                                new Object[] { _exam_taken_id, QuestText, OPT1, OPT2, OPT3, OPT4, Answer, QuestId, _topic_id });

                    } while (cursorquest.moveToNext());
                }
                cursorquest.close();

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }

    /**
     * Returns all question copies of one session in SQLite's scan order, since no ORDER BY is
     * given; fields are read by position 0 to 12 following the exam_taken_quest_tbl column order.
     */
    public List<ExamTakenQuestions> getExamTakenQuestions(Integer _exam_taken_tbl_id) {
        List<ExamTakenQuestions> examTakenQuestionsList = new ArrayList<ExamTakenQuestions>();

        String selectQuery = "SELECT  * FROM exam_taken_quest_tbl WHERE exam_taken_tbl_id = "+_exam_taken_tbl_id;

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        List<ExamTakenQuestions> userModelList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ExamTakenQuestions examQuest = new ExamTakenQuestions();

                examQuest.setExamTakenQuestionsId(cursor.getInt(0));
                examQuest.setExamTakenQuestionsExamTakenTblId(cursor.getInt(1));
                examQuest.setExamTakenQuestionsQuestText(cursor.getString(2));
                examQuest.setExamTakenQuestionsIsCorrect(cursor.getString(3));
                examQuest.setExamTakenQuestionsOption1(cursor.getString(4));
                examQuest.setExamTakenQuestionsOption2(cursor.getString(5));
                examQuest.setExamTakenQuestionsOption3(cursor.getString(6));
                examQuest.setExamTakenQuestionsOption4(cursor.getString(7));
                examQuest.setExamTakenQuestionsCorrectAnswer(cursor.getString(8));
                examQuest.setExamTakenQuestionsSelectedAnswer(cursor.getString(9));
                examQuest.setExamTakenQuestionsBookmarked(cursor.getString(10));
                examQuest.setExamTakenQuestionsQuestTblId(cursor.getInt(11));
                examQuest.setExamTakenQuestionsTopicTblId(cursor.getInt(12));

                examTakenQuestionsList.add(examQuest);
            } while (cursor.moveToNext());
        }

        return examTakenQuestionsList;
    }

    /**
     * Lists every question of a topic from any set, sorted by quest_text, with its options in
     * stored order. Only questions with at least one answer row are added, because the entry is
     * built inside the moveToFirst branch.
     */
    public List<RecapQuestionsList> getRecapQuestionsList(Integer _topic_id) {
        List<RecapQuestionsList> recapQuestionsListList = new ArrayList<RecapQuestionsList>();

        SQLiteDatabase db = this.getWritableDatabase();

        String Quest_code1  = "SELECT  * FROM quest_tbl WHERE topic_id = "+_topic_id + " ORDER BY quest_text";
        Log.d("SELECTQuest : ", Quest_code1);

        Cursor cursor = db.rawQuery(Quest_code1,null);

        if(cursor.moveToFirst()) {
            do {
                Integer quest_id = 0;
                String QuestText = "", Answer = "", OPT1 = "", OPT2 = "", OPT3 = "", OPT4 = "";

                QuestText = cursor.getString(2); //QUEST TEXT
                quest_id  = cursor.getInt(0); //Quest ID

                String ANSWERCODE = "SELECT * FROM quest_ans_tbl WHERE quest_tbl_id =" + quest_id;

                Cursor answCursor = db.rawQuery(ANSWERCODE, null);
                // cnt stops at 3, so answers beyond the fourth replace option4 on the entry.
                int cnt = 0;
                if (answCursor.moveToFirst()) {// Answer
                    do {
                        if (cnt == 0) {
                            OPT1 = answCursor.getString(2);
                            if (answCursor.getString(3).equals("Y")) {
                                Answer = "A";
                            }
                            cnt++;
                        } else if (cnt == 1) {
                            OPT2 = answCursor.getString(2);
                            if (answCursor.getString(3).equals("Y")) {
                                Answer = "B";
                            }
                            cnt++;
                        } else if (cnt == 2) {
                            OPT3 = answCursor.getString(2);
                            if (answCursor.getString(3).equals("Y")) {
                                Answer = "C";
                            }
                            cnt++;
                        } else if (cnt == 3) {
                            OPT4 = answCursor.getString(2);
                            if (answCursor.getString(3).equals("Y")) {
                                Answer = "D";
                            }
                        }
                    } while (answCursor.moveToNext());

                    RecapQuestionsList rlist = new RecapQuestionsList();
                    rlist.setRecapQuest_text(QuestText);
                    rlist.setRecapOption1(OPT1);
                    rlist.setRecapOption2(OPT2);
                    rlist.setRecapOption3(OPT3);
                    rlist.setRecapOption4(OPT4);

                    //Adding question to list
                    recapQuestionsListList.add(rlist);

                    Log.d("Quest : ", QuestText+" A. "+OPT1+" B. "+OPT2+" C. "+OPT3+" D. "+OPT4);

                }
                answCursor.close();
            } while (cursor.moveToNext());
        }
        cursor.close();

        return recapQuestionsListList;
    }

    /**
     * _query is pasted after WHERE, so it must be a complete condition such as exam_taken_tbl_id =
     * 7 AND bookmarked = 'Y'; an empty string leaves a bare WHERE that SQLite rejects.
     */
    public List<ExamTakenQuestions> getExamTakenQuestionsWhere(String _query) {
        List<ExamTakenQuestions> examTakenQuestionsList = new ArrayList<ExamTakenQuestions>();

        String selectQuery = "SELECT  * FROM exam_taken_quest_tbl WHERE "+ _query;

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        List<ExamTakenQuestions> userModelList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ExamTakenQuestions examQuest = new ExamTakenQuestions();

                examQuest.setExamTakenQuestionsId(cursor.getInt(0));
                examQuest.setExamTakenQuestionsExamTakenTblId(cursor.getInt(1));
                examQuest.setExamTakenQuestionsQuestText(cursor.getString(2));
                examQuest.setExamTakenQuestionsIsCorrect(cursor.getString(3));
                examQuest.setExamTakenQuestionsOption1(cursor.getString(4));
                examQuest.setExamTakenQuestionsOption2(cursor.getString(5));
                examQuest.setExamTakenQuestionsOption3(cursor.getString(6));
                examQuest.setExamTakenQuestionsOption4(cursor.getString(7));
                examQuest.setExamTakenQuestionsCorrectAnswer(cursor.getString(8));
                examQuest.setExamTakenQuestionsSelectedAnswer(cursor.getString(9));
                examQuest.setExamTakenQuestionsBookmarked(cursor.getString(10));
                examQuest.setExamTakenQuestionsQuestTblId(cursor.getInt(11));
                examQuest.setExamTakenQuestionsTopicTblId(cursor.getInt(12));

                examTakenQuestionsList.add(examQuest);
            } while (cursor.moveToNext());
        }

        return examTakenQuestionsList;
    }

    /**
     * COUNT(*) always yields exactly one row, so reading it after moveToFirst gives 0 for a
     * session with no questions.
     */
    public Integer CountExamTakenQuestion(Integer _exam_taken_id) {
        Integer CountQuestion = 0;

        String countQuery = "SELECT COUNT(*) FROM exam_taken_quest_tbl WHERE exam_taken_tbl_id = "+_exam_taken_id;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        CountQuestion = cursor.getInt(0);
        cursor.close();
        return CountQuestion;
    }

    /**
     * Pages one question at a time: offSet 0 is the first row, and with 10 questions offSet 9
     * returns the last and offSet 10 an empty list. With no ORDER BY, position follows SQLite's
     * scan order rather than any column.
     */
    public List<ExamTakenQuestions> getSpecificQuestion(int examTakenId, int offSet) {
        List<ExamTakenQuestions> examTakenQuestionsList = new ArrayList<ExamTakenQuestions>();

        String selectQuery = "SELECT  * FROM exam_taken_quest_tbl WHERE exam_taken_tbl_id = "+examTakenId+" LIMIT 1 OFFSET "+offSet;

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        List<ExamTakenQuestions> userModelList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ExamTakenQuestions examQuest = new ExamTakenQuestions();

                examQuest.setExamTakenQuestionsId(cursor.getInt(0));
                examQuest.setExamTakenQuestionsExamTakenTblId(cursor.getInt(1));
                examQuest.setExamTakenQuestionsQuestText(cursor.getString(2));
                examQuest.setExamTakenQuestionsIsCorrect(cursor.getString(3));
                examQuest.setExamTakenQuestionsOption1(cursor.getString(4));
                examQuest.setExamTakenQuestionsOption2(cursor.getString(5));
                examQuest.setExamTakenQuestionsOption3(cursor.getString(6));
                examQuest.setExamTakenQuestionsOption4(cursor.getString(7));
                examQuest.setExamTakenQuestionsCorrectAnswer(cursor.getString(8));
                examQuest.setExamTakenQuestionsSelectedAnswer(cursor.getString(9));
                examQuest.setExamTakenQuestionsBookmarked(cursor.getString(10));
                examQuest.setExamTakenQuestionsQuestTblId(cursor.getInt(11));
                examQuest.setExamTakenQuestionsTopicTblId(cursor.getInt(12));

                examTakenQuestionsList.add(examQuest);
            } while (cursor.moveToNext());
        }

        return examTakenQuestionsList;
    }

    /**
     * Same paging restricted to rows whose topic_tbl_id matches, so the offset counts only within
     * that topic of a multi-topic exam.
     */
    public List<ExamTakenQuestions> getQuestionByTopic(int examTakenId, int topic_id , int offSet) {
        List<ExamTakenQuestions> examTakenQuestionsList = new ArrayList<ExamTakenQuestions>();

        String selectQuery = "SELECT  * FROM exam_taken_quest_tbl WHERE exam_taken_tbl_id = "+examTakenId+" AND topic_tbl_id = "+topic_id+" LIMIT 1 OFFSET "+offSet;

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        List<ExamTakenQuestions> userModelList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ExamTakenQuestions examQuest = new ExamTakenQuestions();

                examQuest.setExamTakenQuestionsId(cursor.getInt(0));
                examQuest.setExamTakenQuestionsExamTakenTblId(cursor.getInt(1));
                examQuest.setExamTakenQuestionsQuestText(cursor.getString(2));
                examQuest.setExamTakenQuestionsIsCorrect(cursor.getString(3));
                examQuest.setExamTakenQuestionsOption1(cursor.getString(4));
                examQuest.setExamTakenQuestionsOption2(cursor.getString(5));
                examQuest.setExamTakenQuestionsOption3(cursor.getString(6));
                examQuest.setExamTakenQuestionsOption4(cursor.getString(7));
                examQuest.setExamTakenQuestionsCorrectAnswer(cursor.getString(8));
                examQuest.setExamTakenQuestionsSelectedAnswer(cursor.getString(9));
                examQuest.setExamTakenQuestionsBookmarked(cursor.getString(10));
                examQuest.setExamTakenQuestionsQuestTblId(cursor.getInt(11));
                examQuest.setExamTakenQuestionsTopicTblId(cursor.getInt(12));

                examTakenQuestionsList.add(examQuest);
            } while (cursor.moveToNext());
        }

        return examTakenQuestionsList;
    }

    /**
     * Looks up one copy by its own id, returning a list of one element, or an empty list when the
     * id is unknown.
     */
    public List<ExamTakenQuestions> getSpecificQuestionID(int id) {
        List<ExamTakenQuestions> examTakenQuestionsList = new ArrayList<ExamTakenQuestions>();

        String selectQuery = "SELECT  * FROM exam_taken_quest_tbl WHERE id = "+id;
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        List<ExamTakenQuestions> userModelList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ExamTakenQuestions examQuest = new ExamTakenQuestions();

                examQuest.setExamTakenQuestionsId(cursor.getInt(0));
                examQuest.setExamTakenQuestionsExamTakenTblId(cursor.getInt(1));
                examQuest.setExamTakenQuestionsQuestText(cursor.getString(2));
                examQuest.setExamTakenQuestionsIsCorrect(cursor.getString(3));
                examQuest.setExamTakenQuestionsOption1(cursor.getString(4));
                examQuest.setExamTakenQuestionsOption2(cursor.getString(5));
                examQuest.setExamTakenQuestionsOption3(cursor.getString(6));
                examQuest.setExamTakenQuestionsOption4(cursor.getString(7));
                examQuest.setExamTakenQuestionsCorrectAnswer(cursor.getString(8));
                examQuest.setExamTakenQuestionsSelectedAnswer(cursor.getString(9));
                examQuest.setExamTakenQuestionsBookmarked(cursor.getString(10));
                examQuest.setExamTakenQuestionsQuestTblId(cursor.getInt(11));
                examQuest.setExamTakenQuestionsTopicTblId(cursor.getInt(12));

                examTakenQuestionsList.add(examQuest);
            } while (cursor.moveToNext());
        }

        return examTakenQuestionsList;
    }

    /**
     * Reads one column of the row with the given id from any table, as text; table and field go
     * straight into the SQL, so they must be real names. No match returns the empty string, and a
     * NULL column comes back as null.
     */
    public String selectValue(int id, String table, String field) {
        SQLiteDatabase db = this.getReadableDatabase();
        String column = "";
        Cursor cursor = db.rawQuery("SELECT "+field+ " FROM "+table+" WHERE id="+id, null);

        if (cursor.moveToFirst()) {
            do {
                column = cursor.getString(0);
            } while (cursor.moveToNext());
        }

        return column;
    }

    /**
     * Like selectValue with a free WHERE clause; when several rows match, the loop keeps
     * overwriting, so the last row scanned supplies the value.
     */
    public String selectValueWhere(String table, String field, String _wheredesc) {
        SQLiteDatabase db = this.getReadableDatabase();
        String column = "";
        Cursor cursor = db.rawQuery("SELECT "+field+ " FROM "+table+" WHERE "+_wheredesc, null);

        if (cursor.moveToFirst()) {
            do {
                column = cursor.getString(0);
            } while (cursor.moveToNext());
        }

        return column;
    }

    /**
     * Integer version of selectValue; a missing row and a NULL column both give 0, so the result
     * can't tell them apart.
     */
    public Integer selectValueInt(int id, String table, String field) {
        Integer column = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT "+field+ " FROM "+table+" WHERE id ="+id, null);
        if (cursor.moveToFirst()) {
            do {
                column = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        return column;
    }

    /**
     * Integer version of selectValueWhere; the last matching row wins, and no match gives 0.
     */
    public Integer selectValueIntWhere(String table, String field, String _where_desc) {
        Integer column = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT "+field+ " FROM "+table+" WHERE "+_where_desc, null);
        if (cursor.moveToFirst()) {
            do {
                column = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        return column;
    }

    /**
     * Returns MAX(field), filtered by _where given without the WHERE keyword, or over the whole
     * table when _where is empty. Example: ids 3 and 7 give 7; no rows, or only NULLs, give 0.
     */
    public Integer selectMax(String table, String field, String _where) {
        Integer column = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if(_where.equals("")){
             cursor = db.rawQuery("SELECT MAX("+field+") FROM "+table, null);
        }else{
             cursor = db.rawQuery("SELECT MAX("+field+") FROM "+table+" WHERE "+_where, null);
        }
        if (cursor.moveToFirst()) {
            do {
                column = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        return column;
    }

    /**
     * Writes a text value into one field of the row with the given id, binding the value so quotes
     * in it need no escaping. getReadableDatabase returns the writable connection unless the
     * database could only be opened read-only, which is why the update runs.
     */
    public void UpdateStringValue(int id, String table, String field, String value) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("UPDATE "+table+" SET "+field+"=? WHERE id ="+id, new Object[] { value });
    }

    /**
     * Places the integer in the SQL inside quotes; an INTEGER column turns text like '5' back into
     * the number 5 through SQLite's type affinity, while a TEXT column keeps the string.
     */
    public void UpdateSIntValue(int id, String table, String field, Integer value) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("UPDATE "+table+" SET "+field+"='"+value+"' WHERE id ="+id);
    }

    /**
     * _where is appended after one space and must carry its own WHERE keyword, or be empty to
     * count the whole table. Example: GetCount("topic_tbl", "WHERE course_id = 2") runs SELECT
     * COUNT(*) FROM topic_tbl WHERE course_id = 2.
     */
    public int GetCount(String _table, String _where) {
        Integer CountQuestion = 0;
        String countQuery = "SELECT COUNT(*) FROM "+_table+" "+_where;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        CountQuestion = cursor.getInt(0);
        cursor.close();
        return CountQuestion;
    }

    /**
     * Unlike GetCount, no space is inserted before _where, so a filter must start with one, as in
     * GetSum("exam_taken_tbl", " WHERE done = 'Y'", "score"). SUM over no rows is NULL, which
     * getInt returns as 0.
     */
    public int GetSum(String _table, String _where, String _column) {
        Integer CountQuestion = 0;
        String countQuery = "SELECT SUM("+_column+") FROM "+_table+_where;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        CountQuestion = cursor.getInt(0);
        cursor.close();
        return CountQuestion;
    }

    /**
     * Lists sessions marked 'Y', newest first; sorting the text date_start works because
     * getDateTime writes fixed-width year-to-second strings. Columns 0 to 10 are read by position,
     * and done itself is not copied.
     */
    public List<ExamTaken> getExamTakenHistory() {
        List<ExamTaken> examHistList = new ArrayList<ExamTaken>();

        String selectQuery = "SELECT  * FROM exam_taken_tbl WHERE done = 'Y' ORDER BY date_start DESC ";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ExamTaken examHist = new ExamTaken();

                examHist.setExamTakenId(cursor.getInt(0));
                examHist.setExamTakenTopicId(cursor.getInt(1));
                examHist.setExamTakenQuestCnt(cursor.getInt(2));
                examHist.setExamTakenPassingMark(cursor.getInt(3));
                examHist.setExamTakenScore(cursor.getInt(4));
                examHist.setExamTakenDateStart(cursor.getString(5));
                examHist.setExamTakenDateEnd(cursor.getString(6));
                examHist.setExamTakenStartTimeLog(cursor.getInt(7));
                examHist.setExamTakenEndTimeLog(cursor.getInt(8));
                examHist.setExamTakenDemo(cursor.getString(9));
                examHist.setExamTakenExamMode(cursor.getString(10));

                examHistList.add(examHist);
            } while (cursor.moveToNext());
        }

        return examHistList;
    }

    /**
     * Same mapping as getExamTakenHistory for sessions marked 'N'; a row whose done holds any
     * other value appears in neither list.
     */
    public List<ExamTaken> getExamTakenSession() {
        List<ExamTaken> examSessList = new ArrayList<ExamTaken>();

        String selectQuery = "SELECT  * FROM exam_taken_tbl WHERE done = 'N' ORDER BY date_start DESC ";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ExamTaken examHist = new ExamTaken();

                examHist.setExamTakenId(cursor.getInt(0));
                examHist.setExamTakenTopicId(cursor.getInt(1));
                examHist.setExamTakenQuestCnt(cursor.getInt(2));
                examHist.setExamTakenPassingMark(cursor.getInt(3));
                examHist.setExamTakenScore(cursor.getInt(4));
                examHist.setExamTakenDateStart(cursor.getString(5));
                examHist.setExamTakenDateEnd(cursor.getString(6));
                examHist.setExamTakenStartTimeLog(cursor.getInt(7));
                examHist.setExamTakenEndTimeLog(cursor.getInt(8));
                examHist.setExamTakenDemo(cursor.getString(9));
                examHist.setExamTakenExamMode(cursor.getString(10));

                examSessList.add(examHist);
            } while (cursor.moveToNext());
        }

        return examSessList;
    }

    /**
     * Deletes the row with the given id from any table; table name and id are concatenated, and an
     * unknown id deletes nothing.
     */
    public  void delete (Integer id, String _table) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("DELETE FROM "+_table+" WHERE id ="+id);
    }

    /**
     * _query is appended after a space and should hold the whole WHERE clause; an empty string
     * deletes every row of the table.
     */
    public void deleteFromTable(String _table, String _query) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("DELETE FROM "+_table+" "+_query);
    }

    /**
     * Removes a session's question copies and then the session row, so no exam_taken_quest_tbl
     * rows are left pointing at a deleted id; the schema has no cascade that would do this.
     */
    public void deleteExamTakenSpecific(Integer _id) {
            SQLiteDatabase db = this.getReadableDatabase();
            db.execSQL("DELETE FROM exam_taken_quest_tbl WHERE exam_taken_tbl_id ="+_id);
            db.execSQL("DELETE FROM exam_taken_tbl WHERE id ="+_id);
    }

    /**
     * Deletes every session whose done equals _done together with its question copies; for example
     * "Y" clears the whole history and "N" every open session. The flag is bound as a parameter
     * while each id is concatenated.
     */
    public void deleteExamTakenBatch(String _done) {
                SQLiteDatabase db = this.getWritableDatabase();
                String query = "SELECT * FROM exam_taken_tbl WHERE done = ?";

                Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(_done) });
                if (cursor.moveToFirst()) {
                    do {
                        Integer idDelete = 0;

                        idDelete = cursor.getInt(0);
                        db.execSQL("DELETE FROM exam_taken_quest_tbl WHERE exam_taken_tbl_id ="+idDelete);
                        db.execSQL("DELETE FROM exam_taken_tbl WHERE id="+idDelete);

                    } while (cursor.moveToNext());
                }
        db.close();
    }

    /**
     * The parameter named table carries the column to read from user_tbl, matched on COL_DEVICEID;
     * selectUserString("COL_NAME", id) returns that device's name. No match gives the empty
     * string, and with several matches the last row wins.
     */
    public String selectUserString(String table, String deviceid) {
        SQLiteDatabase db = this.getReadableDatabase();
        String column = "";
        Cursor cursor = db.rawQuery("SELECT "+table+" FROM user_tbl" +" WHERE COL_DEVICEID=?",
                new String[] { String.valueOf(deviceid) });
        // moving to first row
        if (cursor.moveToFirst()) {
            do {
                column = cursor.getString(0);

            } while (cursor.moveToNext());
        }else{
            column = "";
        }
        return column;
    }

    /**
     * Integer counterpart of selectUserString, suited to PAY_AMOUNT, PAY_BALANCE or REG_AMOUNT; no
     * match gives 0.
     */
    public Integer selectUserInt(String table, String deviceid) {
        SQLiteDatabase db = this.getReadableDatabase();
        Integer column = 0;
        Cursor cursor = db.rawQuery("SELECT "+table+" FROM user_tbl" +" WHERE COL_DEVICEID=?",
                new String[] { String.valueOf(deviceid) });
        // moving to first row
        if (cursor.moveToFirst()) {
            do {
                column = cursor.getInt(0);
            } while (cursor.moveToNext());
        }else{
            column = 0;
        }
        return column;
    }

    /**
     * Runs any single statement the caller builds; only a duplicate-column failure is swallowed,
     * which lets an ALTER TABLE ADD COLUMN run again on a database that already has the column,
     * and every other SQLiteException is rethrown.
     */
    public void execQuery(String query){
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            db.execSQL(query);
        } catch (SQLiteException e) {
            // an error occurs if the new column is already there; that one is ignored
            if (!e.getMessage().startsWith("duplicate column name:")) {
                throw e;
            }
        }
    }

    /**
     * Returns the first selected column of the row with the given id as bytes, or null when no row
     * matches; the last row wins if several do.
     */
    public byte[] SelectBlobImage(String column_name, String table_name, Integer id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT "+column_name+" FROM "+table_name+" WHERE id ="+id;
        Cursor cursor = db.rawQuery(query, null);
        byte[] img = null;

        if (cursor.moveToFirst()) {
            do {
                img = cursor.getBlob(0);
            } while (cursor.moveToNext());

        }
        return img;
    }

    /**
     * Asks SQLite for six random bytes and hex-encodes them in lower case, yielding 12 characters
     * drawn from 0-9 and a-f; the query always returns one row, so the empty-string branch is only
     * a fallback.
     */
    public String randomPw() {
        SQLiteDatabase db = this.getReadableDatabase();
        String t = "";
        String s = "SELECT lower(hex(randomblob(6)))";
        Cursor cursor = db.rawQuery(s, null);
        // moving to first row
        if (cursor.moveToFirst()) {
            do {
                t = cursor.getString(0);
            } while (cursor.moveToNext());
        }else{
            t = "";
        }
        return t;
    }
}
