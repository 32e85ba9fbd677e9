/*
 * Renders an author header with avatar image, name and short introduction taken from an
 * AuthorInfoModel. initView caches the three views once, and bindData fills them.
 */
package com.brilaria.xwyd.vhdelegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.AuthorInfoModel;
import com.brilaria.xwyd.widget.NetworkImageView;

public class AuthorHeaderDelegate extends BaseItemRenderer<AuthorInfoModel> {
    private NetworkImageView avatarImage;
    private TextView authorName;
    private TextView briefIntro;

    @Override
    public void initView(View view) {
        // The lookups run once per view, and bindData relies on them having run first.
        avatarImage = view.findViewById(R.id.img_auhtor_avatar);
        authorName = view.findViewById(R.id.tv_author);
        briefIntro = view.findViewById(R.id.tv_brief_intro);

    }

    @Override
    public void bindData(AuthorInfoModel authorInfo, int pos) {
        // Each field is applied only when non-empty. A null model or an empty value leaves
        // whatever the view already shows, such as text from an earlier bind.
        if (authorInfo != null) {
            String imgUrl = authorInfo.getImg();
            if (!TextUtils.isEmpty(imgUrl)) {
                avatarImage.setImgUrl(imgUrl);
            }
            String name = authorInfo.getName();
            if (!TextUtils.isEmpty(name)) {
                authorName.setText(name);
            }
            String intro = authorInfo.getIntroduction();
            if (!TextUtils.isEmpty(intro)) {
                briefIntro.setText(intro);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_author_detail_header;
    }
}
