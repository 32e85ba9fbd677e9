/*
 * Renders a novel tile with cover, title, author and category label from a NovelBreifModel, and
 * opens that novel's detail page on a tap via the base class's onItemClick. It matches the
 * author-only tile except for the extra category text and its layout.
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

public class NovelBriefTypeDelegate extends BaseItemRenderer<NovelBreifModel> {
    private NetworkImageView coverImage;
    private TextView novelNameText;
    private TextView novelAuthorText;
    private TextView typeText;
    private NovelBreifModel novel;

    @Override
    public void initView(View view) {
        coverImage = view.findViewById(R.id.img_cover);
        novelNameText = view.findViewById(R.id.tv_novel_name);
        novelAuthorText = view.findViewById(R.id.tv_novel_author);
        typeText = view.findViewById(R.id.type);
    }

    @Override
    protected void onItemClick(View v, NovelBreifModel data, int position) {
        // super runs before navigation. The book id comes from the clicked data passed in, and
        // null data opens nothing.
        super.onItemClick(v, data, position);
        if (data != null) {
            NavigationUtils.openNovelDetail(getContext(), data.getBookId());
        }
    }

    @Override
    public void bindData(NovelBreifModel model, int pos) {
        // The field is set even when the model is null, but the views are then left untouched.
        novel = model;
        if (novel != null) {
            String imgUrl = novel.getImg();
            if (!TextUtils.isEmpty(imgUrl)) {
                coverImage.setImgUrl(imgUrl);
            }
            String name = novel.getTitle();
            if (!TextUtils.isEmpty(name)) {
                novelNameText.setText(name);
            }

            String author = novel.getAuthor();
            if (!TextUtils.isEmpty(author)) {
                novelAuthorText.setText(author);
            }
            // The category is set on every non-null bind, without the empty check used for the
            // other fields, so an empty category name clears the label.
            typeText.setText(model.getClsName());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_novel_img_13;
    }
}
