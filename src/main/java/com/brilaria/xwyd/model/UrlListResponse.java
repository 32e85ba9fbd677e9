package com.brilaria.xwyd.model;

import java.util.List;

/**
 * Host list reply.
 */
public class UrlListResponse {

    private List<String> host;

    public List<String> getHost() {
        return host;
    }
}
