/*
 * Renders a novel tile with cover, title and author from a NovelBreifModel, and opens the novel's
 * detail page when the item is tapped. Clicks arrive through the base class's onItemClick along
 * with the clicked data, not through a listener set here.
 */
package com.brilaria.xwyd.vhdelegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.NovelBreifModel;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.widget.NetworkImageView;

public class NovelBriefAuthorDelegate extends BaseItemRenderer<NovelBreifModel> {
    private NetworkImageView coverImage;
    private TextView novelNameText;
    private TextView novelAuthorText;
    private NovelBreifModel novel;
    private LinearLayout itemLayout;

    @Override
    public void initView(View view) {
        coverImage = view.findViewById(R.id.img_cover);
        novelNameText = view.findViewById(R.id.tv_novel_name);
        novelAuthorText = view.findViewById(R.id.tv_novel_author);
        itemLayout = view.findViewById(R.id.item_layout);
    }

    @Override
    protected void onItemClick(View v, NovelBreifModel data, int position) {
        // The base behaviour runs first. Navigation then uses the data argument rather than the
        // novel field, and a null item is ignored.
        super.onItemClick(v, data, position);
        if (data != null) {
            NavigationUtils.openNovelDetail(getContext(), data.getBookId());
        }
    }

    @Override
    public void bindData(NovelBreifModel model, int pos) {
        // The model is stored before the null check, so a null bind clears the field while the
        // views keep their previous content.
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
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_novel_img_tv_tv;
    }
}
