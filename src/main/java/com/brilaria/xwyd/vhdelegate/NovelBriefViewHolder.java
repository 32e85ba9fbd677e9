/*
 * Renders one book in a brief list row with cover, title, trimmed intro, author, popularity count,
 * category and status badge. Unlike the integer-flag variant, the model carries its status as
 * display text. Clicking a row with a model opens that book's detail page by book id.
 */
package com.brilaria.xwyd.vhdelegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.NovelBreifModel;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.widget.NetworkImageView;

public class NovelBriefViewHolder extends BaseItemRenderer<NovelBreifModel> {
    private TextView nameView;
    private TextView introView;
    private TextView tagView;
    private TextView statusView;
    private TextView viewsView;
    private TextView typeView;
    private NetworkImageView coverImage;

    public NovelBriefViewHolder() {
        super();
    }

    @Override
    public void initView(View itemView) {
        nameView = itemView.findViewById(R.id.tv_name);
        introView = itemView.findViewById(R.id.tv_intro);
        tagView = itemView.findViewById(R.id.tv_tag);
        statusView = itemView.findViewById(R.id.status);
        viewsView = itemView.findViewById(R.id.tv_views_number);
        typeView = itemView.findViewById(R.id.type);
        coverImage = itemView.findViewById(R.id.img_cover);
    }

    @Override
    protected void onItemClick(View view, NovelBreifModel model, int position) {
        super.onItemClick(view, model, position);
        if (model != null) {
            NavigationUtils.openNovelDetail(getContext(), model.getBookId());
        }
    }

    @Override
    public void bindData(NovelBreifModel model, int position) {
        // Image, title, intro and author are updated only when non-empty. The count, category and
        // status are written on every bind.
        if (model != null) {
            String img = model.getImg();
            if (!TextUtils.isEmpty(img)) {
                coverImage.setImgUrl(img);
            }

            String title = model.getTitle();
            if (!TextUtils.isEmpty(title)) {
                nameView.setText(title);
            }

            String intro = model.getIntro();
            if (!TextUtils.isEmpty(intro)) {
                introView.setText(intro.trim());
            }

            String author = model.getAuthor();
            if (!TextUtils.isEmpty(author)) {
                tagView.setText(author);
            }

            // The count is a Long, so string concatenation prints a null count as the text "null"
            // ahead of the suffix.
            Long loveCnt = model.getLoveCnt();
            viewsView.setVisibility(View.VISIBLE);
            viewsView.setText(loveCnt + "人气");

            typeView.setText(model.getClsName());
            // The status text is shown as given. Only an exact match with the literal compared
            // below gets the first background; every other value, including other spellings, gets
            // the second.
            statusView.setText(model.getFullFlag());
            if (model.getFullFlag().equals("连载"))
                statusView.setBackground(getContext().getResources().getDrawable(R.drawable.shape_lianzai));
            else
                statusView.setBackground(getContext().getResources().getDrawable(R.drawable.shape_wanjie));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_novel_brief_intro_style_new;
    }
}
