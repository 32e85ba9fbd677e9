/*
 * Renders an author card. initView picks one of four tinted background images at random and sizes
 * the card from the screen width; bindData fills the avatar, name, intro and works count; a tap
 * opens the author's detail page by id. The card width and the background's 3:2 height computed in
 * initView also fix the content area's height, so the three layout params must stay in step.
 */
package com.brilaria.xwyd.vhdelegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.AuthorBreifModel;
import com.brilaria.xwyd.util.DisplayUtil;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.widget.NetworkImageView;

import java.util.List;
import java.util.Random;

public class AuthorViewHolder extends BaseItemRenderer<AuthorBreifModel> {

    private ImageView background;
    private FrameLayout itemLayout;
    private LinearLayout contentLayout;
    private NetworkImageView avatar;
    private TextView nameView;
    private TextView introView;
    private TextView worksCountView;

    private AuthorBreifModel author;

    /**
     * Adding or removing an entry requires changing the bound passed to nextInt in initView as
     * well.
     */
    private int[] backgroundImages = new int[]{
            R.mipmap.bg_img_author_blue,
            R.mipmap.bg_img_author_red,
            R.mipmap.bg_img_author_orange,
            R.mipmap.bg_img_author_purple
    };

    @Override
    public void initView(View convertView) {
        background = convertView.findViewById(R.id.img_bg_auhtor);
        itemLayout = convertView.findViewById(R.id.layout_item);
        avatar = convertView.findViewById(R.id.img_auhtor_avatar);
        nameView = convertView.findViewById(R.id.tv_author_name);
        introView = convertView.findViewById(R.id.tv_brief_intro);
        worksCountView = convertView.findViewById(R.id.unm);
        contentLayout = convertView.findViewById(R.id.layout_content);
        // The colour is chosen during view setup, not in bindData, so it does not depend on which
        // author is bound.
        Random r = new Random();
        // Index 0..3 matches the four entries of backgroundImages.
        int index = r.nextInt(4);
        int imgRes = backgroundImages[index];

        // The randomly picked background is applied
        background.setImageResource(imgRes);

        int itemWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(110.0F);
        // With a 1080 px screen and 110 dp equal to 330 px, the card is 750 px wide and the
        // background is 750 * 2 / 3 = 500 px tall.
        int itemHeight = itemWidth * 2 / 3;
        FrameLayout.LayoutParams itemLayoutParams = new FrameLayout.LayoutParams(itemWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        itemLayout.setLayoutParams(itemLayoutParams);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        background.setLayoutParams(lp);

        // The content area is 15 dp taller than the background, e.g. 500 + 45 = 545 px at 3x
        // density, so it extends 15 dp below the background.
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemHeight + DisplayUtil.dpToPx(15.0F)));
    }

    @Override
    protected void onItemClick(View view, AuthorBreifModel model, int position) {
        super.onItemClick(view, model, position);
        if (model != null) {
            NavigationUtils.openAuthorDetail(getContext(), model.getId());
        }
    }

    @Override
    public void bindData(AuthorBreifModel model, int position) {
        author = model;
        if (author != null) {
            String avatarUrl = author.getImg();
            if (!TextUtils.isEmpty(avatarUrl)) {
                avatar.setImgUrl(avatarUrl);
            }
            String authorName = author.getName();
            if (!TextUtils.isEmpty(authorName)) {
                nameView.setText(authorName);
            }
            String brief = author.getIntroduction();
            if (!TextUtils.isEmpty(brief)) {
                introView.setText(brief);
            }

            // Unlike the other fields, the count is set on every non-null bind; for example, 12
            // becomes 12个作品.
            worksCountView.setText(model.getNum() + "个作品");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_novel_author;
    }

    @Override
    public void setItems(List<AuthorBreifModel> items) {
        super.setItems(items);
    }


}
