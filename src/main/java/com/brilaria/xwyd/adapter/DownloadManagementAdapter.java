/*
 * Uses BaseRecyclerViewAdapter unchanged, binding items through the view types registered on it.
 */
package com.brilaria.xwyd.adapter;

import android.content.Context;

public class DownloadManagementAdapter extends BaseRecyclerViewAdapter {

    public DownloadManagementAdapter(Context context) {
        super(context);
    }
}
