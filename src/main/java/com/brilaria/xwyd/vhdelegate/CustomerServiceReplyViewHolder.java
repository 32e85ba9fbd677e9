package com.brilaria.xwyd.vhdelegate;

import com.brilaria.xwyd.base.BaseViewHolder;

/**
 * The protected constructor passes null for all three base arguments; the public one is the
 * constructor BaseRecyclerViewAdapter looks up by reflection when it creates a holder.
 */
public class CustomerServiceReplyViewHolder extends BaseViewHolder {
    protected CustomerServiceReplyViewHolder() {
        super(null, null, null);
    }

    public CustomerServiceReplyViewHolder(android.content.Context context, com.brilaria.xwyd.adapter.BaseRecyclerViewAdapter adapter, android.view.View itemView) {
        super(context, adapter, itemView);
    }
}
