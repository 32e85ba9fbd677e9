/*
 * Renders one bookshelf novel row: cover, title, latest chapter and its time, author, category and
 * a serial-status badge. initView caches the views, and bindData copies fields from a
 * BookshelfNovelModel onto them.
 */
package com.brilaria.xwyd.vhdelegate;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.BookshelfNovelModel;
import com.brilaria.xwyd.util.DateUtils;
import com.brilaria.xwyd.widget.NetworkImageView;

public class BookshelfNovelDelegate extends BaseItemRenderer<BookshelfNovelModel> {
    private NetworkImageView coverImage;//封面
    private TextView nameText;//小说名称
    private TextView introText;
    private TextView contentText;//最新章节
    private TextView timeText; //时间
    private TextView tagText;//xxxxx著
    private TextView statusText;//连载/完结
    private TextView typeText;//类型：言情
    private ViewStub subTreeStub;

    @Override
    public void initView(View view) {
        nameText = view.findViewById(R.id.tv_name);
        introText = view.findViewById(R.id.tv_intro);
        contentText = view.findViewById(R.id.content);
        timeText = view.findViewById(R.id.time);
        tagText = view.findViewById(R.id.tv_tag);
        statusText = view.findViewById(R.id.status);
        typeText = view.findViewById(R.id.type);
        coverImage = view.findViewById(R.id.img_cover);
        subTreeStub = view.findViewById(R.id.subTree);
    }

    @Override
    public void bindData(BookshelfNovelModel novel, int pos) {
        if (novel != null) {
            // The cover and title change only when the new value is non-empty, so an empty value
            // keeps what the row showed before.
            String imgUrl = novel.getImg();
            if (!TextUtils.isEmpty(imgUrl)) {
                coverImage.setImgUrl(imgUrl);
            }
            String name = novel.getTitle();
            if (!TextUtils.isEmpty(name)) {
                nameText.setText(name);
            }
            // created_at is only a fallback. When the model has a last-chapter time string, that
            // string is shown; otherwise the int timestamp is formatted by DateUtils.
            int time = novel.getCreated_at();
            String lastChapterTime = novel.getStrLastCharpterTime();
            if (!TextUtils.isEmpty(lastChapterTime)) {
                introText.setText(lastChapterTime);
            } else {
                introText.setText(DateUtils.formatTimestamp(time));
            }

            // Unlike the guarded fields above, these are set on every bind, so a row never keeps
            // an old chapter, category, time or status.
            contentText.setText(novel.getLastChapter());
            String author = novel.getAuthor();
            if (!TextUtils.isEmpty(author)) {
                tagText.setText(author);
            }
            typeText.setText(novel.getClsName());
            // timeText repeats the last-chapter time that introText may also show, but it has no
            // timestamp fallback.
            timeText.setText(novel.getStrLastCharpterTime());
            statusText.setText(novel.getFullFlag());
            // The badge background depends on the exact status text: "连载" gets shape_lianzai, and
            // every other value gets shape_wanjie.
            if (novel.getFullFlag().equals("连载")) {
                statusText.setBackground(getContext().getResources()
                        .getDrawable(R.drawable.shape_lianzai));

            } else {
                statusText.setBackground(getContext().getResources()
                        .getDrawable(R.drawable.shape_wanjie));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_novel_brief_intro_style_one;
    }
}
