/*
 * Renders one search-result novel row with cover, title, intro, author, category and read count,
 * and opens the novel's detail page by book id when tapped. It uses the same layout as the
 * recommended and ranked novel rows but fills a different set of fields.
 */
package com.brilaria.xwyd.vhdelegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.SearchNovelModel;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.widget.NetworkImageView;

public class SearchNovelViewHolder extends BaseItemRenderer<SearchNovelModel> {

    private TextView typeView;
    private TextView nameView;
    private TextView introView;
    private TextView tagView;
    private TextView viewsCountView;
    private NetworkImageView coverImage;
    private SearchNovelModel novel;

    @Override
    public void initView(View convertView) {
        nameView = convertView.findViewById(R.id.tv_name);
        introView = convertView.findViewById(R.id.tv_intro);
        tagView = convertView.findViewById(R.id.tv_tag);
        viewsCountView = convertView.findViewById(R.id.tv_views_number);
        typeView = convertView.findViewById(R.id.type);
        coverImage = convertView.findViewById(R.id.img_cover);
    }

    @Override
    protected void onItemClick(View view, SearchNovelModel model, int position) {
        super.onItemClick(view, model, position);
        if (model != null) {
            // The clicked model's book id is passed on without an empty check.
            NavigationUtils.openNovelDetail(getContext(), model.getBookId());
        }
    }

    @Override
    public void bindData(SearchNovelModel model, int position) {
        novel = model;
        if (novel != null) {
            String imageUrl = novel.getImg();
            // Each of these fields is written only when non-empty, so a missing value leaves the
            // previous row's content in place.
            if (!TextUtils.isEmpty(imageUrl)) {
                coverImage.setImgUrl(imageUrl);
            }
            String name = novel.getTitle();
            if (!TextUtils.isEmpty(name)) {
                nameView.setText(name);
            }
            String intro = novel.getIntro();
            if (!TextUtils.isEmpty(intro)) {
                introView.setText(intro);
            }
            String authorName = novel.getAuthor();
            if (!TextUtils.isEmpty(authorName)) {
                tagView.setText(authorName);
            }
            // The category is written unconditionally, so a null name empties the view.
            typeView.setText(novel.getClsName());
            String viewsCount = novel.getReadCnt();
            if (!TextUtils.isEmpty(viewsCount)) {
                // The read count is a string shown as is, without the 人气 suffix that the other
                // novel rows append.
                viewsCountView.setText(viewsCount);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_novel_brief_intro_style_new;
    }
}
