/*
 * Renders one ranked novel row with cover, title, intro, author, category and popularity count,
 * and opens the novel's detail page by book id when tapped.
 */
package com.brilaria.xwyd.vhdelegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.RankNovelModel;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.widget.NetworkImageView;
import com.bumptech.glide.Glide;

public class RankNovelViewHolder2 extends BaseItemRenderer<RankNovelModel> {

    private TextView typeView;
    private TextView nameView;
    private TextView introView;
    private TextView tagView;
    private TextView viewsCountView;
    private NetworkImageView coverImage;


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
    protected void onItemClick(View view, RankNovelModel model, int position) {
        super.onItemClick(view, model, position);
        if (model != null) {
            // Uses the model passed with the click; this holder keeps no bound-item field.
            NavigationUtils.openNovelDetail(getContext(), model.getBookId());
        }
    }

    @Override
    public void bindData(RankNovelModel model, int position) {
        if (model != null) {
            String imageUrl = model.getImg();
            if (!TextUtils.isEmpty(imageUrl)) {
                coverImage.setImgUrl(imageUrl);
            } else {
                // Clearing through Glide cancels any pending load and drops the old image, so a
                // recycled row does not show the previous novel's cover.
                Glide.with(coverImage).clear(coverImage);
            }
            // These texts are set without empty checks, so a null value empties the view instead
            // of leaving the old text.
            nameView.setText(model.getTitle());
            introView.setText(model.getIntro());
            tagView.setText(model.getAuthor());
            // Like the fields above, the category name is set even when empty.
            typeView.setText(model.getClsName());
            // The love count is shown with a suffix; for example, 350 becomes 350人气.
            viewsCountView.setText(model.getLoveCnt() + "人气");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_novel_brief_intro_style_new;
    }
}
