/*
 * Renders one novel as a cover with title and author sized for three per row, and opens the
 * novel's detail page on tap. initView computes the cover size from the screen width once per
 * holder. bindData fills the views, and onItemClick navigates using the clicked item's book id.
 */
package com.brilaria.xwyd.vhdelegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.NovelBreifModel;
import com.brilaria.xwyd.util.DisplayUtil;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.widget.NetworkImageView;

public class NovelGridHolder extends BaseItemRenderer<NovelBreifModel> {


    private NetworkImageView imgCover;
    private TextView tvNovelName, tvNovelAuthor;
    private LinearLayout itemLayout;

    @Override
    public void initView(View rootView) {
        imgCover = rootView.findViewById(R.id.img_cover);
        tvNovelName = rootView.findViewById(R.id.tv_novel_name);
        tvNovelAuthor = rootView.findViewById(R.id.tv_novel_author);
        itemLayout = rootView.findViewById(R.id.item_layout);

        // 72 dp is removed from the screen width before splitting it three ways, and the height is
        // 1.5 times the width. If dpToPx(72) returns 216, a 1080-pixel screen gives (1080 - 216) /
        // 3 = 288 wide and 288 * 3 / 2 = 432 tall. Integer division rounds both values down.
        int width = (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(72.0F)) / 3;
        int height = width * 3 / 2;

        // New layout params replace the cover's existing ones, so the computed size overrides any
        // size the layout file gives it.
        imgCover.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    @Override
    protected void onItemClick(View v, NovelBreifModel data, int position) {
        // The parent's click handling runs first; navigation happens only for a non-null item.
        super.onItemClick(v, data, position);
        if (data != null) {
            NavigationUtils.openNovelDetail(getContext(), data.getBookId());
        }
    }

    @Override
    public void bindData(NovelBreifModel data, int position) {

        if (data != null) {
            // An empty image, title or author leaves that view's earlier content in place.
            if (!TextUtils.isEmpty(data.getImg())) {
                imgCover.setImgUrl(data.getImg());
            }

            String novelName = data.getTitle();
            if (!TextUtils.isEmpty(novelName)) {
                tvNovelName.setText(novelName);
            }

            String novelAuthor = data.getAuthor();
            if (!TextUtils.isEmpty(novelAuthor)) {
                tvNovelAuthor.setText(novelAuthor);
            }

        }


    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_novel_img_tv_tv;
    }

}
