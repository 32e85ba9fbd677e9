package com.brilaria.xwyd.vhdelegate;

import com.brilaria.xwyd.base.BaseViewHolder;

/**
 * All three base constructor arguments are null, and the protected constructor limits creation to
 * subclasses and this package.
 */
public class CustomerServiceReplyViewHolder extends BaseViewHolder {
    protected CustomerServiceReplyViewHolder() {
        super(null, null, null);
    }
}
