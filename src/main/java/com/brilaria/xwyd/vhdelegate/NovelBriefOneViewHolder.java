/*
 * Renders one book in a brief list row from a model whose status is an integer flag. It shows the
 * cover, title, trimmed intro, author, popularity count, category name and a status badge. A click
 * on a row with a model opens the book's detail page by book id.
 */
package com.brilaria.xwyd.vhdelegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.NovelBreifOneModel;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.widget.NetworkImageView;

public class NovelBriefOneViewHolder extends BaseItemRenderer<NovelBreifOneModel> {
    private TextView nameView;
    private TextView introView;
    private TextView tagView;
    private TextView statusView;
    private TextView viewsView;
    private TextView typeView;
    private NetworkImageView coverImage;

    public NovelBriefOneViewHolder() {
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
    protected void onItemClick(View view, NovelBreifOneModel model, int position) {
        super.onItemClick(view, model, position);
        if (model != null) {
            NavigationUtils.openNovelDetail(getContext(), model.getBookId());
        }
    }

    @Override
    public void bindData(NovelBreifOneModel model, int position) {
        // Image, title, intro and author are written only when non-empty. For an empty value, the
        // view keeps whatever it showed before.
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

            // The count is shown as the number followed directly by a fixed suffix, so 1200
            // becomes "1200" plus the suffix. The view is made visible on every bind.
            int loveCnt = model.getLoveCnt();
            viewsView.setVisibility(View.VISIBLE);
            viewsView.setText(loveCnt + "人气");

            typeView.setText(model.getClsName());
            // Flag 2 and flag 3 each select their own label and background. Any other value leaves
            // the status view's text and background as they were.
            if (model.getFullFlag() == 2) {
                statusView.setText("连载");
                statusView.setBackground(getContext().getResources().getDrawable(R.drawable.shape_lianzai));
            } else if (model.getFullFlag() == 3) {
                statusView.setText("完结");
                statusView.setBackground(getContext().getResources().getDrawable(R.drawable.shape_wanjie));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_novel_brief_intro_style_new;
    }
}
