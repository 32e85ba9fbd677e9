/*
 * Scan screen. Its title comes from a string resource and its content from the activity_scan
 * layout, with no code of its own.
 */
package com.brilaria.xwyd.activity.main;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseCommonTitleActivity;

public class QRCodeScanActivity extends BaseCommonTitleActivity {

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.scan);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_scan;
    }
}
