/*
 * Renders the header of a ranking list: three books side by side, each with cover, name and author
 * and each opening its own detail page on click. initView sets the three covers' size and padding
 * from the screen width and the three columns' margins, once. bindData then fills the slots from
 * the first three entries of the model's list and rebinds each column's click listener to the book
 * it now shows. Entries map to slots out of numeric order: entry 0 goes to slot 3, entry 1 to slot
 * 1 and entry 2 to slot 2.
 */
package com.brilaria.xwyd.vhdelegate;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.RankFirstInfoModel;
import com.brilaria.xwyd.model.RankFirstModel;
import com.brilaria.xwyd.util.DisplayUtil;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.widget.NetworkImageView;

import java.util.List;

public class RankHeaderViewHolder extends BaseItemRenderer<RankFirstInfoModel> {
    private NetworkImageView coverImage3;
    private TextView nameView3;
    private TextView authorView3;
    private NetworkImageView coverImage1;
    private TextView nameView1;
    private TextView authorView1;
    private NetworkImageView coverImage2;
    private TextView nameView2;
    private TextView authorView2;
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;

    public RankHeaderViewHolder() {
        super();
    }

    @Override
    public void initView(View itemView) {
        coverImage3 = itemView.findViewById(R.id.img_cover_3);
        nameView3 = itemView.findViewById(R.id.tv_novel_name_3);
        authorView3 = itemView.findViewById(R.id.tv_novel_author_3);

        coverImage1 = itemView.findViewById(R.id.img_cover_1);
        nameView1 = itemView.findViewById(R.id.tv_novel_name_1);
        authorView1 = itemView.findViewById(R.id.tv_novel_author_1);

        coverImage2 = itemView.findViewById(R.id.img_cover_2);
        nameView2 = itemView.findViewById(R.id.tv_novel_name_2);
        authorView2 = itemView.findViewById(R.id.tv_novel_author_2);

        layout1 = itemView.findViewById(R.id.layout1);
        layout2 = itemView.findViewById(R.id.layout2);
        layout3 = itemView.findViewById(R.id.layout3);

        // The three covers share the screen width less 60dp. Slot 1's cover keeps a 2:3
        // width-to-height ratio, and the other two are 20dp shorter. At 1080px and 3px per dp,
        // width is (1080 - 180) / 3 = 300, slot 1 height is 450, and slots 2 and 3 are 450 - 60 =
        // 390 high.
        int itemWidth = (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(60.0F)) / 3;
        int itemHeight = itemWidth * 3 / 2;
        int height2 = itemHeight - DisplayUtil.dpToPx(20.0F);

        // FrameLayout params are used, so each cover is expected to sit directly inside a
        // FrameLayout.
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(itemWidth, height2);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(itemWidth, height2);
        coverImage1.setLayoutParams(params1);
        coverImage2.setLayoutParams(params2);
        coverImage3.setLayoutParams(params3);

        coverImage1.setPadding(DisplayUtil.dpToPx(2.0F), DisplayUtil.dpToPx(2.0F), DisplayUtil.dpToPx(2.0F), DisplayUtil.dpToPx(2.0F));
        coverImage2.setPadding(DisplayUtil.dpToPx(2.0F), DisplayUtil.dpToPx(2.0F), DisplayUtil.dpToPx(2.0F), DisplayUtil.dpToPx(2.0F));
        coverImage3.setPadding(DisplayUtil.dpToPx(2.0F), DisplayUtil.dpToPx(2.0F), DisplayUtil.dpToPx(2.0F), DisplayUtil.dpToPx(2.0F));

        // These calls change the existing params objects in place. Slot 1 gets 15dp on both sides,
        // slot 3 only on its left and slot 2 only on its right.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) layout1.getLayoutParams();
        layoutParams1.setMargins(DisplayUtil.dpToPx(15.0F), 0, DisplayUtil.dpToPx(15.0F), 0);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) layout3.getLayoutParams();
        layoutParams3.setMargins(DisplayUtil.dpToPx(15.0F), 0, 0, 0);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) layout2.getLayoutParams();
        layoutParams2.setMargins(0, 0, DisplayUtil.dpToPx(15.0F), 0);
    }

    @Override
    public void bindData(RankFirstInfoModel model, int position) {
        if (model != null) {
            List<RankFirstModel> rankFirstModels = model.getRankFirstModels();

            // The list needs at least three entries. With fewer, get throws
            // IndexOutOfBoundsException, and a null list throws NullPointerException.
            RankFirstModel model1 = rankFirstModels.get(0);
            coverImage3.setImgUrl(model1.getImg());
            nameView3.setText(model1.getTitle());
            authorView3.setText(model1.getAuthor());
            // Listeners are set again on every bind, each lambda capturing its current book, so a
            // recycled header opens the book it now shows.
            layout3.setOnClickListener(view -> this.onModelOneClick(model1, view));

            RankFirstModel model2 = rankFirstModels.get(1);
            coverImage1.setImgUrl(model2.getImg());
            nameView1.setText(model2.getTitle());
            authorView1.setText(model2.getAuthor());
            layout1.setOnClickListener(view -> this.onModelTwoClick(model2, view));

            RankFirstModel model3 = rankFirstModels.get(2);
            coverImage2.setImgUrl(model3.getImg());
            nameView2.setText(model3.getTitle());
            authorView2.setText(model3.getAuthor());
            layout2.setOnClickListener(view -> this.onModelThreeClick(model3, view));
        }
    }

    private void onModelOneClick(RankFirstModel model, View view) {
        NavigationUtils.openNovelDetail(getContext(), model.getBookId());
    }

    private void onModelTwoClick(RankFirstModel model, View view) {
        NavigationUtils.openNovelDetail(getContext(), model.getBookId());
    }

    private void onModelThreeClick(RankFirstModel model, View view) {
        NavigationUtils.openNovelDetail(getContext(), model.getBookId());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_popular_list_header;
    }
}
