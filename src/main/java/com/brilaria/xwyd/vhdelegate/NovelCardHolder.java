/*
 * Renders a single novel as a cover with title and author in white text, and opens the novel's
 * detail page when tapped. initView finds the views and sets the text colours once. bindData fills
 * the views from the model, and onItemClick navigates using the clicked item's book id.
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

public class NovelCardHolder extends BaseItemRenderer<NovelBreifModel> {

    private NetworkImageView imgCover;
    private TextView tvNovelName, tvNovelAuthor;
    private LinearLayout itemLayout;
    /**
     * The novel from the last bindData call.
     */
    private NovelBreifModel novel;

    @Override
    public void initView(View rootView) {
        imgCover = rootView.findViewById(R.id.img_cover);
        tvNovelName = rootView.findViewById(R.id.tv_novel_name);
        tvNovelAuthor = rootView.findViewById(R.id.tv_novel_author);
        itemLayout = rootView.findViewById(R.id.item_layout);
        // The colours are set once per holder, so every later bind keeps white text.
        tvNovelName.setTextColor(getContext().getResources().getColor(R.color.white));
        tvNovelAuthor.setTextColor(getContext().getResources().getColor(R.color.white));
    }

    @Override
    protected void onItemClick(View v, NovelBreifModel data, int position) {
        // The parent's click handling runs before navigation; a null item gets only that parent
        // handling.
        super.onItemClick(v, data, position);
        if (data != null) {
            NavigationUtils.openNovelDetail(getContext(), data.getBookId());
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
