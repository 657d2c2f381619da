/*
 * Holds one recap question as its text plus four answer options, all plain strings. An instance is
 * built either through the five-argument constructor or empty and then filled with the setters.
 * Nothing checks for null or empty values.
 */
package com.evvaro.compman;

public class RecapQuestionsList {

    String quest_text;
    String option1;
    String option2;
    String option3;
    String option4;

    public RecapQuestionsList() {
    }
    public RecapQuestionsList(String quest_text, String option1, String option2, String option3, String option4) {
        this.quest_text = quest_text;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
    }
    /**
     * The accessors carry a Recap prefix that the fields lack. Each getter and setter pair reads
     * or writes the field of the same name.
     */
    public String getRecapQuest_text() {
        return quest_text;
    }
    public void setRecapQuest_text(String quest_text) {
        this.quest_text = quest_text;
    }
    public String getRecapOption1() {
        return option1;
    }
    public void setRecapOption1(String option1) {
        this.option1 = option1;
    }
    public String getRecapOption2() {
        return option2;
    }
    public void setRecapOption2(String option2) {
        this.option2 = option2;
    }
    public String getRecapOption3() {
        return option3;
    }
    public void setRecapOption3(String option3) {
        this.option3 = option3;
    }
    public String getRecapOption4() {
        return option4;
    }
    public void setRecapOption4(String option4) {
        this.option4 = option4;
    }
}
