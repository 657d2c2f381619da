/*
 * Holds one exam attempt as plain fields, each with a getter and setter. It records the id, topic,
 * question count, passing mark, score, start and end date strings, start and end time logs, a demo
 * string and the exam mode. The fields are package-private, so classes in this package can also
 * reach them directly.
 */
package com.evvaro.compman;

//BEAN WITH GETTERS AND SETTERS OF EXAMTAKEN
public class ExamTaken {


    /**
     * These boxed Integers are null until set, so unboxing one into an int before it is assigned
     * throws NullPointerException.
     */
    Integer id, topic_id, quest_cnt,passing_mark,score,start_time_log,end_time_log;

    String date_start, date_end,demo,exam_mode;

    /**
     * Arguments follow this parameter order, not the order of the field declarations: the two date
     * strings come before the two time logs.
     */
    public ExamTaken(Integer id, Integer topic_id,  Integer quest_cnt, Integer passing_mark, Integer score, String date_start, String date_end, Integer start_time_log, Integer end_time_log, String demo, String exam_mode){


        this.id = id;
        this.topic_id = topic_id;
        this.quest_cnt = quest_cnt;
        this.passing_mark = passing_mark;
        this.score = score;
        this.date_start = date_start;
        this.date_end = date_end;
        this.start_time_log = start_time_log;
        this.end_time_log = end_time_log;
        this.demo = demo;
        this.exam_mode = exam_mode;

    }

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public ExamTaken(){

    }

    public Integer getExamTakenId(){
        return id;
    }

    public void setExamTakenId(Integer id){
        this.id = id;
    }

    public Integer getExamTakenTopicId(){
        return topic_id;
    }

    public void setExamTakenTopicId(Integer topic_id){
        this.topic_id = topic_id;
    }

    public Integer getExamTakenQuestCnt(){
        return quest_cnt;
    }

    public void setExamTakenQuestCnt(Integer quest_cnt){
        this.quest_cnt = quest_cnt;
    }

    public Integer getExamTakenPassingMark(){
        return passing_mark;
    }

    public void setExamTakenPassingMark(Integer passing_mark){
        this.passing_mark = passing_mark;
    }

    public Integer getExamTakenScore(){
        return score;
    }

    public void setExamTakenScore(Integer score){
        this.score = score;
    }

    public String getExamTakenDateStart(){
        return date_start;
    }

    public void setExamTakenDateStart(String date_start){
        this.date_start = date_start;
    }

    public String getExamTakenDateEnd(){
        return date_end;
    }

    public void setExamTakenDateEnd(String date_end){
        this.date_end = date_end;
    }

    public Integer getExamTakenStartTimeLog(){
        return start_time_log;
    }

    public void setExamTakenStartTimeLog(Integer start_time_log){
        this.start_time_log = start_time_log;
    }

    public Integer getExamTakenEndTimeLog(){
        return end_time_log;
    }

    public void setExamTakenEndTimeLog(Integer end_time_log){
        this.end_time_log = end_time_log;
    }

    public String getExamTakenDemo(){
        return demo;
    }

    public void setExamTakenDemo(String demo){
        this.demo = demo;
    }

    public String getExamTakenExamMode(){
        return exam_mode;
    }

    public void setExamTakenExamMode(String exam_mode){
        this.exam_mode = exam_mode;
    }




}
