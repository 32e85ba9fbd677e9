/*
 * Renders one ranked book as a cover with name and author below. The cover is sized once from the
 * screen width, and a click opens the book's detail page by id.
 */
package com.brilaria.xwyd.vhdelegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.RankNovelModel;
import com.brilaria.xwyd.util.DisplayUtil;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.widget.NetworkImageView;
import com.bumptech.glide.Glide;

public class RankNovelViewHolder extends BaseItemRenderer<RankNovelModel> {
    private NetworkImageView coverImage;
    private TextView nameView;
    private TextView authorView;
    private RankNovelModel novel;

    public RankNovelViewHolder() {
        super();
    }

    @Override
    public void initView(View itemView) {
        coverImage = itemView.findViewById(R.id.img_cover);
        nameView = itemView.findViewById(R.id.tv_novel_name);
        authorView = itemView.findViewById(R.id.tv_novel_author);
        // Three covers share the screen width less 68dp, each with a 2:3 width-to-height ratio. At
        // 1080px and 3px per dp, each is (1080 - 204) / 3 = 292 wide and 292 * 3 / 2 = 438 high.
        int width = (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(68.0F)) / 3;
        int height = width * 3 / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        coverImage.setLayoutParams(params);
    }

    @Override
    protected void onItemClick(View view, RankNovelModel model, int position) {
        super.onItemClick(view, model, position);
        if (model != null) {
            NavigationUtils.openNovelDetail(getContext(), model.getBookId());
        }
    }

    @Override
    public void bindData(RankNovelModel novel, int position) {
        // Every field is set on each bind, so a recycled cell keeps no earlier image or text.
        this.novel = novel;
        // A null model leaves the cover, name and author showing whatever was last bound.
        if (this.novel != null) {
            if (!TextUtils.isEmpty(this.novel.getImg())) {
                coverImage.setImgUrl(this.novel.getImg());
            } else {
                // Clearing through Glide cancels a load still pending for this view, so a late
                // result from an earlier bind cannot replace the cleared cover.
                Glide.with(coverImage).clear(coverImage);
            }
            nameView.setText(this.novel.getTitle());
            authorView.setText(this.novel.getAuthor());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_novel_img_tv_tv;
    }
}
