/*
 * Holds one ad or banner: id, image, type, jump URL and name. There are no setters and no
 * constructor arguments, so the fields stay null until something outside the class fills them. As
 * a ViewRenderType it can sit directly in a list of rows.
 */
package com.brilaria.xwyd.model;

/**
 * One ad or banner.
 */
public class AdBannerModel extends ViewRenderType {

    private String id;
    private String img;
    private String type;
    private String jump_url;
    private String name;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getType() {
        return type;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getName() {
        return name;
    }
}
