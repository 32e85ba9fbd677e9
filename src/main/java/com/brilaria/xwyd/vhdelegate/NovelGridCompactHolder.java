/*
 * Renders one novel as a fixed-size cover with title and author, three to a row, and opens the
 * novel's detail page on tap. initView sizes the cover once from the screen width. bindData stores
 * the novel and fills the views, and onItemClick uses that stored novel for navigation.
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

public class NovelGridCompactHolder extends BaseItemRenderer<NovelBreifModel> {

    private NetworkImageView imgCover;
    private TextView tvNovelName, tvNovelAuthor;
    private LinearLayout itemLayout;
    /**
     * Set by each bindData call; onItemClick reads its book id.
     */
    private NovelBreifModel novel;

    @Override
    public void initView(View rootView) {
        imgCover = rootView.findViewById(R.id.img_cover);
        tvNovelName = rootView.findViewById(R.id.tv_novel_name);
        tvNovelAuthor = rootView.findViewById(R.id.tv_novel_author);
        itemLayout = rootView.findViewById(R.id.item_layout);

        // The width left after removing 88 dp is split three ways, and the cover is 2:3. If
        // dpToPx(88) returns 264, a 1080-pixel screen gives (1080 - 264) / 3 = 272 wide and 272 *
        // 3 / 2 = 408 tall.
        int width = (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(88.0F)) / 3;
        int height = width * 3 / 2;

        imgCover.setLayoutParams(new LinearLayout.LayoutParams(width, height));

    }


    @Override
    protected void onItemClick(View v, NovelBreifModel data, int position) {
        super.onItemClick(v, data, position);
        if (data != null) {
            // The book id comes from the novel stored by the last bindData call.
            NavigationUtils.openNovelDetail(getContext(), novel.getBookId());
        }
    }

    @Override
    public void bindData(NovelBreifModel data, int position) {

        this.novel = data;

        if (novel != null) {
            // An empty image, title or author leaves that view's earlier content in place.
            if (!TextUtils.isEmpty(novel.getImg())) {
                imgCover.setImgUrl(novel.getImg());
            }

            String novelName = novel.getTitle();
            if (!TextUtils.isEmpty(novelName)) {
                tvNovelName.setText(novelName);
            }

            String novelAuthor = novel.getAuthor();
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
