/*
 * Holds one complaint as text fields, along with its author, comments and pictures, and turns its
 * pictures into a list of URLs for display. AppController keeps the complaint being viewed in a
 * static field so that screens share it. Each string starts empty and each list starts as its own
 * empty list, so a new object reads as blank rather than null.
 */
package com.galnero.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One complaint as the API describes it.
 */
public class ComplaintData {
    /**
     * id and wId are two separate fields; nothing here derives one from the other.
     */
    private String id = "";
    private String wId = "";
    private String title = "";
    private String description = "";
    private String category = "";
    private String subCategory = "";
    private String location = "";
    /**
     * Coordinates are kept as text, unlike the doubles in AppController, so they must be parsed
     * before they are used as numbers.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * statusTitle is the shown name and statusId the matching id; they are set separately.
     */
    private String statusTitle = "";
    private String statusId = "";
    private String postedOn = "";
    private String voteupStatus = "";
    private String affected = "";
    private String priority = "";
    private String slug = "";
    /**
     * The vote and comment counts are also text, so a screen that changes them must parse them and
     * format them back.
     */
    private String count_voteups = "";
    private String counts_comments = "";
    private String user_id = "";
    private String user_fullName = "";
    private String user_picture = "";
    private String user_followingStatus = "";
    /**
     * commentsData can only be replaced here; no getter returns it.
     */
    private ArrayList<CommentsData> commentsData = new ArrayList<>();
    private ArrayList<ComplaintPicture> complaint_pictures = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getwId() {
        return wId;
    }

    public void setwId(String wId) {
        this.wId = wId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getStatusTitle() {
        return statusTitle;
    }

    public void setStatusTitle(String statusTitle) {
        this.statusTitle = statusTitle;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getPostedOn() {
        return postedOn;
    }

    public void setPostedOn(String postedOn) {
        this.postedOn = postedOn;
    }

    public void setVoteupStatus(String voteupStatus) {
        this.voteupStatus = voteupStatus;
    }

    public void setAffected(String affected) {
        this.affected = affected;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getCount_voteups() {
        return count_voteups;
    }

    public void setCount_voteups(String count_voteups) {
        this.count_voteups = count_voteups;
    }

    public String getCounts_comments() {
        return counts_comments;
    }

    public void setCounts_comments(String counts_comments) {
        this.counts_comments = counts_comments;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_fullName() {
        return user_fullName;
    }

    public void setUser_fullName(String user_fullName) {
        this.user_fullName = user_fullName;
    }

    public String getUser_picture() {
        return user_picture;
    }

    public void setUser_picture(String user_picture) {
        this.user_picture = user_picture;
    }

    public void setUser_followingStatus(String user_followingStatus) {
        this.user_followingStatus = user_followingStatus;
    }

    /**
     * The list setters keep the caller's list itself, not a copy, so later changes to that list
     * show in this complaint.
     */
    public void setCommentsData(ArrayList<CommentsData> commentsData) {
        this.commentsData = commentsData;
    }

    /**
     * Returns the live list, so adding or removing pictures through it changes this complaint.
     */
    public ArrayList<ComplaintPicture> getComplaint_pictures() {
        return complaint_pictures;
    }

    public void setComplaint_pictures(ArrayList<ComplaintPicture> complaint_pictures) {
        this.complaint_pictures = complaint_pictures;
    }

    /**
     * The URL of each picture, in order, in a new list that the caller may change.
     */
    public List<String> getComplaintImagesForCollage() {
        // Builds a new list on each call. Two pictures give two URLs in picture order, and a
        // picture without a URL adds a null entry, since ComplaintPicture's url starts as null.
        List<String> urls = new ArrayList<>();
        for (ComplaintPicture picture : complaint_pictures) {
            urls.add(picture.getUrl());
        }
        return urls;
    }
}
