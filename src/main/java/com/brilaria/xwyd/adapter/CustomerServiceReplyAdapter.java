/*
 * Adds nothing to BaseRecyclerViewAdapter; view types must be registered on it before items are
 * added.
 */
package com.brilaria.xwyd.adapter;

import android.content.Context;

public class CustomerServiceReplyAdapter extends BaseRecyclerViewAdapter {

    public CustomerServiceReplyAdapter(Context context) {
        super(context);

    }
}
