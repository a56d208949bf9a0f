/*
 * Holds one complaint picture's name, id, extension and URLs, but only url can be read back,
 * through getUrl. Unlike the other models, its fields start as null, so getUrl returns null until
 * setUrl runs.
 */
package com.galnero.model;

public class ComplaintPicture {
    private String complaintPicture;
    private String complaintPictureId;
    private String ext;
    private String url;
    private String large;

    public void setComplaintPicture(String complaintPicture) {
        this.complaintPicture = complaintPicture;
    }

    public void setComplaintPictureId(String complaintPictureId) {
        this.complaintPictureId = complaintPictureId;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLarge(String large) {
        this.large = large;
    }
}
