/*
 * The open-screen ad from the app configuration, Serializable so it can be stored or passed as one
 * object. local_path is the only field with a setter, so code can record a local path next to the
 * read-only server fields.
 */
package com.brilaria.xwyd.model;

import java.io.Serializable;

/**
 * Open-screen ad.
 */
public class OpenScreenAd implements Serializable {

    private String id;
    private String type;
    private String jump_url;
    private String name;
    private String img;
    private String local_path;

    public String getId() {
        return id;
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

    public String getImg() {
        return img;
    }

    public String getLocal_path() {
        return local_path;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }
}
