/*
 * Renders one message notice with title, summary, date and an unread dot, using the adapter passed
 * to the constructor. A click sends a mark-read request for the notice kept from the last bind and
 * then opens the notice. When the request succeeds, the model's read flag is set to 1 and the
 * adapter rebinds that position, which hides the dot. A click before any bind changes no read
 * state, because markAsRead returns early while no notice is stored.
 */
package com.brilaria.xwyd.vhdelegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.MsgRecyclerViewAdapter;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.NoticeModel;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.DateUtils;
import com.brilaria.xwyd.util.NavigationUtils;

public class NoticeMsgViewHolder extends BaseItemRenderer<NoticeModel> {
    private ImageView markIcon;
    private TextView titleView;
    private TextView dateView;
    private TextView summaryView;
    private ImageView unreadDot;
    /**
     * The notice and position from the last bindData call. markAsRead reads these fields, not the
     * click arguments; its callback keeps the values they had at the click.
     */
    private NoticeModel notice;
    private int position;
    private MsgRecyclerViewAdapter adapter;

    /**
     * The adapter is kept only so the mark-read success callback can ask it to refresh the item.
     */
    public NoticeMsgViewHolder(MsgRecyclerViewAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void initView(View itemView) {
        markIcon = itemView.findViewById(R.id.img_mark);
        titleView = itemView.findViewById(R.id.tv_title);
        dateView = itemView.findViewById(R.id.tv_date);
        summaryView = itemView.findViewById(R.id.tv_summary);
        unreadDot = itemView.findViewById(R.id.img_dot);

        // The icon is the same for every notice, so it is set once per holder rather than on each
        // bind.
        markIcon.setImageResource(R.mipmap.ic_msg);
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
        // An exception from any step below is printed and ends the bind. Later steps, such as the
        // unread dot, then keep their previous state.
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
                    // updatedAt must be a decimal integer string within int range, or parseInt
                    // throws.
                    dateView.setText(DateUtils.formatTimestamp(Integer.parseInt(updatedAt)));
                }

                // A read flag of 0 shows the dot; any other value hides it, such as the 1 set
                // after a successful mark-read.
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
                    adapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only onSuccess acts. If the request fails, the notice stays unread and the dot stays
            // visible.
            @Override
            public void onStart() {

            }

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
