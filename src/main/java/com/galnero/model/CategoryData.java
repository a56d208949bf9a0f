/*
 * Holds one category's id, icon, title and a selected flag that ChooseCategorySearchAdapter flips
 * on tap. The strings start empty and the flag false, so a new object reads as unselected with
 * blank text.
 */
package com.galnero.model;

public class CategoryData {
    private String id = "";
    private String mICons = "";
    private String mTitle = "";
    private boolean selected = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getmICons() {
        return mICons;
    }

    public void setmICons(String mICons) {
        this.mICons = mICons;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
