/*
 * Holds one row of topic_tbl as nullable wrapper fields, with plain getters and setters and a
 * nested class of the table and column names. The eight-argument constructor fills the fields in
 * the same order as the TopicEntry columns, from id through active.
 */
package com.evvaro.compman;

public class Topic
{
    Integer topicid;
    String topicDesc;
    Integer questCnt;
    Integer passingMark;
    Integer orderNo;
    Integer topiccourseID;
    String topicDeviceId;
    String active;

    public Topic()
    {
    }

    /**
     * Argument order follows the column constants in TopicEntry, so callers building a Topic from
     * a row must pass values in that order.
     */
    public Topic(Integer topicid, String topicDesc, Integer questCnt, Integer passingMark, Integer orderNo, Integer topiccourseID, String topicDeviceId, String active)
    {
        this.topicid = topicid;
        this.topicDesc = topicDesc;
        this.questCnt = questCnt;
        this.passingMark = passingMark;
        this.orderNo = orderNo;
        this.topiccourseID = topiccourseID;
        this.topicDeviceId = topicDeviceId;
        this.active = active;
    }

    /**
     * Accessor names differ from the field names (getTopicId for topicid, getTopicQuestCnt for
     * questCnt), so search by accessor name when tracing uses.
     */
    public Integer getTopicId() {
        return topicid;
    }

    public void setTopicId(Integer topicid) {
        this.topicid = topicid;
    }

    public String getTopicDesc() {
        return topicDesc;
    }

    public void setTopicDesc(String topicDesc) {
        this.topicDesc = topicDesc;
    }

    public Integer getTopiccourseID() {
        return topiccourseID;
    }

    public void setTopiccourseID(Integer topiccourseID) {
        this.topiccourseID = topiccourseID;
    }

    public Integer getTopicQuestCnt()
    {
        return questCnt;
    }

    public void setTopicQuestCnt(Integer questCnt)
    {
        this.questCnt = questCnt;
    }

    public Integer getTopicPassingMark()
    {
        return passingMark;
    }

    public void setTopicPassingMark(Integer passingMark)
    {
        this.passingMark = passingMark;
    }

    public Integer getTopicOrderNo()
    {
        return orderNo;
    }

    public void setTopicOrderNo(Integer orderNo)
    {
        this.orderNo = orderNo;
    }

    public String getTopicDeviceId()
    {
        return topicDeviceId;
    }

    public void setTopicDeviceId(String topicDeviceId)
    {
        this.topicDeviceId = topicDeviceId;
    }

    public String getTopicActive()
    {
        return active;
    }

    public void setTopicActive(String active)
    {
        this.active = active;
    }

    /**
     * Table and column names for topic_tbl; SessionFragment looks up topic_desc in topic_tbl by id
     * using these same literal names.
     */
    public static class TopicEntry
    {
        public static final String TABLE_NAME = "topic_tbl";
        public static final String ID = "id";
        public static final String TOPIC_DESC = "topic_desc";
        public static final String QUEST_CNT = "quest_cnt";
        public static final String PASSING_MARK = "passing_mark";
        public static final String ORDER_NO = "order_no";
        public static final String COURSE_ID = "course_id";
        /**
         * The device id and active flag are stored as text, matching their String fields in Topic.
         */
        public static final String DEVICE_ID ="device_id";
        public static final String ACTIVE = "active";
    }
}
