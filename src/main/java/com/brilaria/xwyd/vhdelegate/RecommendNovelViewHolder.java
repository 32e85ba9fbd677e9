/*
 * Renders one recommended novel row: cover, title, trimmed intro, author, popularity count,
 * category, and a status label whose background depends on the status text. A tap opens the
 * novel's detail page by book id.
 */
package com.brilaria.xwyd.vhdelegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.RecommendNovelModel;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.widget.NetworkImageView;

public class RecommendNovelViewHolder extends BaseItemRenderer<RecommendNovelModel> {

    private TextView typeView;
    private TextView nameView;
    private TextView introView;
    private TextView tagView;
    private TextView viewsCountView;
    private NetworkImageView coverImage;
    private TextView statusView;

    @Override
    public void initView(View convertView) {
        nameView = convertView.findViewById(R.id.tv_name);
        introView = convertView.findViewById(R.id.tv_intro);
        tagView = convertView.findViewById(R.id.tv_tag);
        statusView = convertView.findViewById(R.id.status);
        viewsCountView = convertView.findViewById(R.id.tv_views_number);
        typeView = convertView.findViewById(R.id.type);
        coverImage = convertView.findViewById(R.id.img_cover);
    }

    @Override
    protected void onItemClick(View view, RecommendNovelModel model, int position) {
        super.onItemClick(view, model, position);
        if (model != null) {
            NavigationUtils.openNovelDetail(getContext(), model.getBookId());
        }
    }

    @Override
    public void bindData(RecommendNovelModel model, int position) {
        if (model != null) {
            String imageUrl = model.getImg();
            // Cover, title, intro and author are set only when non-empty, so a recycled row keeps
            // its previous value for a missing field.
            if (!TextUtils.isEmpty(imageUrl)) {
                coverImage.setImgUrl(imageUrl);
            }
            String name = model.getTitle();
            if (!TextUtils.isEmpty(name)) {
                nameView.setText(name);
            }
            String intro = model.getIntro();
            if (!TextUtils.isEmpty(intro)) {
                // The empty check runs before trim, so an intro of only spaces is set as an empty
                // string.
                introView.setText(intro.trim());
            }
            String authorName = model.getAuthor();
            if (!TextUtils.isEmpty(authorName)) {
                tagView.setText(authorName);
            }
            int viewsCount = model.getLoveCnt();

            // Forced visible on each bind, so the count shows even if the view was hidden before.
            viewsCountView.setVisibility(View.VISIBLE);
            // For example, a love count of 1200 shows as 1200人气.
            viewsCountView.setText(viewsCount + "人气");
            // Category and status are set without empty checks, so null values empty these views.
            typeView.setText(model.getClsName());
            statusView.setText(model.getFullFlag());
            // Calling equals on the literal tolerates a null flag; the value 连载 picks
            // shape_lianzai, and any other value, null included, picks shape_wanjie.
            if ("连载".equals(model.getFullFlag())) {
                statusView.setBackground(getContext().getResources().getDrawable(R.drawable.shape_lianzai));
            } else {
                statusView.setBackground(getContext().getResources().getDrawable(R.drawable.shape_wanjie));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_novel_brief_intro_style_new;
    }
}
