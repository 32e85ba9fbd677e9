/*
 * Renders one system notice as title, summary, formatted date and an unread dot, for a
 * NoticeRecyclerViewAdapter. Clicking a row with a non-null model sends a mark-read request for
 * the notice stored by the last bindData, then opens it. On a successful response the stored
 * notice gets read flag 1 and the adapter is told its position changed, so the next bind hides the
 * dot. Because the request uses the stored notice, a click before any bind sends nothing.
 */
package com.brilaria.xwyd.vhdelegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.NoticeRecyclerViewAdapter;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.NoticeModel;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.DateUtils;
import com.brilaria.xwyd.util.NavigationUtils;

public class NoticeViewHolder extends BaseItemRenderer<NoticeModel> {

    private ImageView markIcon;
    private TextView titleView;
    private TextView dateView;
    private TextView summaryView;
    private ImageView unreadDot;
    /**
     * Fields written by bindData. The mark-read request reads them instead of the click arguments,
     * and its success callback keeps the values they had at the click.
     */
    private NoticeModel notice;
    private int position;
    private NoticeRecyclerViewAdapter adapter;

    /**
     * The success callback needs this adapter to refresh the row once the mark-read request
     * succeeds.
     */
    public NoticeViewHolder(NoticeRecyclerViewAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void initView(View itemView) {
        markIcon = itemView.findViewById(R.id.img_mark);
        // Set once here because the notice icon does not depend on the bound data.
        markIcon.setImageResource(R.mipmap.ic_notice);

        titleView = itemView.findViewById(R.id.tv_title);
        dateView = itemView.findViewById(R.id.tv_date);
        summaryView = itemView.findViewById(R.id.tv_summary);
        unreadDot = itemView.findViewById(R.id.img_dot);
    }

    @Override
    protected void onItemClick(View view, NoticeModel model, int position) {
        super.onItemClick(view, model, position);
        if (model != null) {
            markAsRead();
            NavigationUtils.openNotice(getContext(), model);
        }
    }

    @Override
    public void bindData(NoticeModel notice, int position) {
        // Any exception, for example from parsing the date, is printed and stops the rest of this
        // bind. The unread dot then keeps its previous visibility.
        try {
            this.notice = notice;
            this.position = position;

            if (this.notice != null) {
                String title = this.notice.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }

                String content = this.notice.getContent();
                if (!TextUtils.isEmpty(content)) {
                    summaryView.setText(content);
                }

                String updatedAt = this.notice.getUpdated_at();
                if (!TextUtils.isEmpty(updatedAt)) {
                    // parseInt requires updatedAt to be an integer that fits in an int.
                    dateView.setText(DateUtils.formatTimestamp(Integer.parseInt(updatedAt)));
                }

                // Unread means a read flag of exactly 0; every other value hides the dot.
                if (this.notice.getReaded() == 0) {
                    unreadDot.setVisibility(View.VISIBLE);
                } else {
                    unreadDot.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void markAsRead() {
        if (notice == null) return;
        // The callback keeps the notice and position of this click, not those of a later bind.
        final NoticeModel notice = this.notice;
        final int position = this.position;
        ApiClient.markNoticeRead(getContext(), notice.getId(), new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                try {
                    notice.setReaded(1);
                    // Telling the adapter this position changed makes it rebind the row, which now
                    // sees read flag 1 and hides the dot.
                    adapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {

            }

            // Errors, start and completion are ignored, so a failed request leaves the notice
            // unread and shows no message.
            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public String getTag() {
                return null;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_notice_msg;
    }
}
