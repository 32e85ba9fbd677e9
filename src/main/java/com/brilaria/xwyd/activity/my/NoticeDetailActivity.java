/*
 * Displays one notice passed in through NavigationUtils, filling the title, content and date views
 * from its NoticeModel. A missing model ends the screen, and each empty field leaves its view as
 * the layout defines it.
 */
package com.brilaria.xwyd.activity.my;

import android.text.TextUtils;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseCommonTitleActivity;
import com.brilaria.xwyd.model.NoticeModel;
import com.brilaria.xwyd.util.DateUtils;
import com.brilaria.xwyd.util.NavigationUtils;

/**
 * 公告详情
 */
public class NoticeDetailActivity extends BaseCommonTitleActivity {

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.notice_detail);
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            NoticeModel noticeModel = NavigationUtils.getNoticeModel(this);
            if (noticeModel == null) {
                // Returning here skips every view lookup, so nothing reads from a null model.
                finish();
                return;
            }
            TextView titleView = findViewById(R.id.tv_notice_title);
            TextView contentView = findViewById(R.id.tv_content);
            TextView dateView = findViewById(R.id.tv_date);
            // 标题
            String title = noticeModel.getTitle();
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            // 内容
            String content = noticeModel.getContent();
            if (!TextUtils.isEmpty(content)) {
                contentView.setText(content);
            }
            // 时间
            String date = noticeModel.getUpdated_at();
            if (!TextUtils.isEmpty(date)) {
                // updated_at is a numeric string parsed to int before formatting; a non-numeric
                // value throws, the catch below prints it, and the title and content already set
                // stay shown.
                dateView.setText(DateUtils.formatTimestamp(Integer.parseInt(date)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_notice_detail;
    }

}
