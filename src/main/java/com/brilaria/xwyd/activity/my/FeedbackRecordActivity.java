/*
 * Shows the feedback record screen by giving the base title activity its title string and content
 * layout; it has no behavior of its own.
 */
package com.brilaria.xwyd.activity.my;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseCommonTitleActivity;

/**
 * 反馈记录
 */
public class FeedbackRecordActivity extends BaseCommonTitleActivity {

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.feedback_record);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_feedback_record;
    }

}
