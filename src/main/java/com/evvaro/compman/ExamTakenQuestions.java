/*
 * Holds one question as it appeared in an exam attempt. It keeps the link to the attempt record,
 * the source question and topic ids, the question text and image, four options, the correct and
 * selected answers, and string flags for correctness and bookmarking. It is a plain holder with a
 * getter and setter per field, and it makes no checks and derives no values.
 */
package com.evvaro.compman;

//BEAN WITH GETTERS AND SETTERS OF EXAMTAKENQUESTIONS
public class ExamTakenQuestions {

    /**
     * exam_taken_tbl_id ties the record to an exam attempt, while quest_tbl_id and topic_tbl_id
     * refer to the source question and its topic.
     */
    Integer id, exam_taken_tbl_id,quest_tbl_id,topic_tbl_id;
    /**
     * is_correct and bookmarked are strings, so any test of them compares exact text rather than a
     * boolean.
     */
    String quest_text,is_correct, correct_answer, selected_answer;
    String option1,option2,option3,option4,bookmarked;
    String quest_img;


    /**
     * Ten of the fourteen parameters are Strings, and their order differs from the field
     * declarations (is_correct follows quest_text, the answers follow the options). Swapped
     * arguments would still compile, so pass them exactly in this order.
     */
    public ExamTakenQuestions(Integer id, Integer exam_taken_tbl_id, String quest_text, String is_correct,
                             String option1, String option2, String option3, String option4,
                             String correct_answer, String selected_answer, String bookmarked,
                             Integer quest_tbl_id, Integer topic_tbl_id, String quest_img){

        this.id = id;
        this.exam_taken_tbl_id = exam_taken_tbl_id;
        this.quest_text = quest_text;
        this.is_correct = is_correct;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
        this.correct_answer = correct_answer;
        this.selected_answer = selected_answer;
        this.bookmarked = bookmarked;
        this.quest_tbl_id = quest_tbl_id;
        this.topic_tbl_id = topic_tbl_id;
        this.quest_img = quest_img;


    }

    /**
     * Leaves every field null, to be filled one by one through the setters.
     */
    public ExamTakenQuestions(){

    }

    public Integer getExamTakenQuestionsId(){
        return id;
    }

    public void setExamTakenQuestionsId(Integer id){
        this.id = id;
    }

    public Integer getExamTakenQuestionsExamTakenTblId(){
        return exam_taken_tbl_id;
    }

    public void setExamTakenQuestionsExamTakenTblId(Integer exam_taken_tbl_id){
        this.exam_taken_tbl_id = exam_taken_tbl_id;
    }

    public String getExamTakenQuestionsQuestText(){
        return quest_text;
    }

    public void setExamTakenQuestionsQuestText(String quest_text){
        this.quest_text = quest_text;
    }

    public String getExamTakenQuestionsIsCorrect(){
        return is_correct;
    }

    public void setExamTakenQuestionsIsCorrect(String is_correct){
        this.is_correct = is_correct;
    }

    public String getExamTakenQuestionsOption1(){
        return option1;
    }

    public void setExamTakenQuestionsOption1(String option1){
        this.option1 = option1;
    }

    public String getExamTakenQuestionsOption2(){
        return option2;
    }

    public void setExamTakenQuestionsOption2(String option2){
        this.option2 = option2;
    }

    public String getExamTakenQuestionsOption3(){
        return option3;
    }

    public void setExamTakenQuestionsOption3(String option3){
        this.option3 = option3;
    }

    public String getExamTakenQuestionsOption4(){
        return option4;
    }

    public void setExamTakenQuestionsOption4(String option4){
        this.option4 = option4;
    }

    public String getExamTakenQuestionsCorrectAnswer(){
        return correct_answer;
    }

    public void setExamTakenQuestionsCorrectAnswer(String correct_answer){
        this.correct_answer = correct_answer;
    }

    /**
     * selected_answer and correct_answer are independent strings; nothing here compares them or
     * updates is_correct when either changes.
     */
    public String getExamTakenQuestionsSelectedAnswer(){
        return selected_answer;
    }

    public void setExamTakenQuestionsSelectedAnswer(String selected_answer){
        this.selected_answer = selected_answer;
    }

    public String getExamTakenQuestionsBookmarked(){
        return bookmarked;
    }

    public void setExamTakenQuestionsBookmarked(String bookmarked){
        this.bookmarked = bookmarked;
    }

    public Integer getExamTakenQuestionsQuestTblId(){
        return quest_tbl_id;
    }

    public void setExamTakenQuestionsQuestTblId(Integer quest_tbl_id){
        this.quest_tbl_id = quest_tbl_id;
    }

    public Integer getExamTakenQuestionsTopicTblId(){
        return topic_tbl_id;
    }

    public void setExamTakenQuestionsTopicTblId(Integer topic_tbl_id){
        this.topic_tbl_id = topic_tbl_id;
    }

    /**
     * quest_img is stored as given, and this class neither loads nor checks it.
     */
    public String getExamTakenQuestionsQuestImg(){
        return quest_img;
    }

    public void setExamTakenQuestionsQuestImg(String quest_img){
        this.quest_img = quest_img;
    }



}
