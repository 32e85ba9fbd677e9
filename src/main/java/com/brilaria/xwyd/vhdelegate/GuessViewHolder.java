/*
 * Renders one recommended book as cover, title and author. Clicking the row opens that book's
 * detail page by book id.
 */
package com.brilaria.xwyd.vhdelegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.NovelDetailModel;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.widget.NetworkImageView;
import com.bumptech.glide.Glide;

public class GuessViewHolder extends BaseItemRenderer<NovelDetailModel.GuessModel> {
    private NetworkImageView coverImage;
    private TextView titleView;
    private TextView authorView;

    public GuessViewHolder() {
        super();
    }

    @Override
    public void initView(View itemView) {
        // The three views are looked up here and reused by each bindData on this holder.
        coverImage = itemView.findViewById(R.id.imgView);
        titleView = itemView.findViewById(R.id.tv_title);
        authorView = itemView.findViewById(R.id.tv_author);
    }

    @Override
    protected void onItemClick(View view, NovelDetailModel.GuessModel model, int position) {
        super.onItemClick(view, model, position);
        if (model != null) {
            // Only the book id is passed on; a null model makes the click do nothing beyond the
            // base handling.
            NavigationUtils.openNovelDetail(getContext(), model.getBookId());
        }
    }

    @Override
    public void bindData(NovelDetailModel.GuessModel model, int position) {
        // Every field is written on each bind, a missing value as empty, so a recycled view keeps
        // nothing of the previous book.
        if (model != null) {
            String img = model.getImg();
            if (!TextUtils.isEmpty(img)) {
                coverImage.setImgUrl(img);
            } else {
                // With no image URL, Glide clears this view, which cancels a pending load and
                // removes the earlier cover instead of leaving a recycled image.
                Glide.with(getContext()).clear(coverImage);
            }

            titleView.setText(model.getTitle());

            authorView.setText(model.getAuthor());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_item_imgview_textview;
    }
}
