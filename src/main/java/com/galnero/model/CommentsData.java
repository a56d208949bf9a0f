/*
 * Holds one comment's author, text, time and pictures, plus the complaint's status at that time
 * and the colour CommentsFragment uses to draw that status. Every string starts empty and each
 * list starts as its own empty list, so the getters return non-null values until a setter stores
 * null.
 */
package com.galnero.model;

import java.util.ArrayList;

/**
 * One comment on a complaint, with the complaint's status when it was made.
 */
public class CommentsData {
    private String comments_id = "";
    private String comments_userId = "";
    private String comments_userFullName = "";
    private String comments_description = "";
    /**
     * comments_complaintStatus is the text that is shown, and comment_complaint_status_id is the
     * matching id. They are set separately, and nothing here keeps them in step.
     */
    private String comments_complaintStatus = "";
    private String comment_complaint_status_id = "";
    private String comments_postedOn = "";
    private String comments_userPicture = "";
    /**
     * Stays 0, which as an ARGB colour is fully transparent, until a colour is set.
     */
    private int spanColorForCoplaintStatus = 0;
    /**
     * The two picture lists can only be replaced through this class, not read. The setters keep
     * the caller's list rather than a copy.
     */
    private ArrayList<String> comments_pictures = new ArrayList<>();
    private ArrayList<String> largePictures = new ArrayList<>();

    public void setComments_id(String comments_id) {
        this.comments_id = comments_id;
    }

    public void setComments_userId(String comments_userId) {
        this.comments_userId = comments_userId;
    }

    public String getComments_userFullName() {
        return comments_userFullName;
    }

    public void setComments_userFullName(String comments_userFullName) {
        this.comments_userFullName = comments_userFullName;
    }

    public String getComments_description() {
        return comments_description;
    }

    public void setComments_description(String comments_description) {
        this.comments_description = comments_description;
    }

    public String getComments_complaintStatus() {
        return comments_complaintStatus;
    }

    public void setComments_complaintStatus(String comments_complaintStatus) {
        this.comments_complaintStatus = comments_complaintStatus;
    }

    public String getComment_complaint_status_id() {
        return comment_complaint_status_id;
    }

    public void setComment_complaint_status_id(String comment_complaint_status_id) {
        this.comment_complaint_status_id = comment_complaint_status_id;
    }

    public String getComments_postedOn() {
        return comments_postedOn;
    }

    public void setComments_postedOn(String comments_postedOn) {
        this.comments_postedOn = comments_postedOn;
    }

    public void setComments_userPicture(String comments_userPicture) {
        this.comments_userPicture = comments_userPicture;
    }

    public int getSpanColorForCoplaintStatus() {
        return spanColorForCoplaintStatus;
    }

    public void setSpanColorForCoplaintStatus(int spanColorForCoplaintStatus) {
        this.spanColorForCoplaintStatus = spanColorForCoplaintStatus;
    }

    public void setComments_pictures(ArrayList<String> comments_pictures) {
        this.comments_pictures = comments_pictures;
    }

    public void setLargePictures(ArrayList<String> largePictures) {
        this.largePictures = largePictures;
    }
}
