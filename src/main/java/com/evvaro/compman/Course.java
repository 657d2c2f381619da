/*
 * Holds one course as an id, a description and a device id string, each with a getter and setter;
 * the accessors for the id field are named getCourseId and setCourseId.
 */
package com.evvaro.compman;

//BEAN WITH GETTERS and SETTERS OF COURSE
public class Course {



       Integer id;
       String courseDesc,courseDeviceId;



    /**
     * The int argument is boxed into the Integer field, while the no-argument constructor leaves
     * all three fields null.
     */
    public Course(int id, String courseDesc, String courseDeviceId ){

        this.id = id;
        this.courseDesc = courseDesc;
        this.courseDeviceId = courseDeviceId;
    }

    public Course(){

    }

    public Integer getCourseId(){
        return id;
    }

    public void setCourseId(Integer id){
        this.id = id;
    }

    public String getCourseDesc(){
        return courseDesc;
    }

    public void setCourseDesc(String courseDesc){
        this.courseDesc = courseDesc;
    }

    public String getCourseDeviceId(){
        return courseDeviceId;
    }

    public void setCourseDeviceId(String courseDeviceId){
        this.courseDeviceId = courseDeviceId;
    }


}
