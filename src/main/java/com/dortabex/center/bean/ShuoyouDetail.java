/*
 * Article record extending CollectItemType, built either reflectively or through its setters, as
 * PushUmeng.PushShuoyouDetail does. The constructor fixes its item type at 2001. datatype starts
 * at "2", and setDatatype is the only code path here that changes it.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CollectItemType;

/**
 * A Shuoyou article: list row, collection row (datatype "2") and the page ShuoyouWebActivity
 * opens (passed whole as "shuoyou_data").
 */
public class ShuoyouDetail extends CollectItemType {

    private String id;
    private String url;
    private String title;
    private String barTitle;
    private String subtitle;
    private String photopath;
    private String background;
    /**
     * label has no setter, so instances built through setters, such as push copies, keep it null.
     */
    private String label;
    /**
     * Initialised before the constructor body runs; a reflective mapper that writes datatype
     * afterwards replaces the "2".
     */
    private String datatype = "2";

    public ShuoyouDetail() {
        // Runs for every instance made with new, so push copies also get item type 2001.
        setRecItemType(2001);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBarTitle() {
        return barTitle;
    }

    public void setBarTitle(String barTitle) {
        this.barTitle = barTitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getPhotopath() {
        return photopath;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getLabel() {
        return label;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }
}
