/*
 * Modal loading indicator. The constructor inflates the layout, blocks back-press and outside
 * taps, centers the window and starts an animated GIF, so setTip can be called as soon as the
 * dialog exists.
 */
package com.brilaria.xwyd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brilaria.xwyd.R;
import com.brilaria.xwyd.widget.NetworkImageView;

/**
 * 自定义进度条的Dialog
 */
public class LoadingDialog extends Dialog {
    private TextView tipView;
    private Context context;

    public LoadingDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.layout_loading);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        tipView = window.findViewById(R.id.tv_loading_tip);

        NetworkImageView imageView = window.findViewById(R.id.imgView);
        imageView.requestFocus();
        // Glide decodes the drawable as a GIF and keeps the decoded result in its disk cache.
        Glide.with(context).asGif().load(R.drawable.flip_book)
                .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(imageView);
    }

    /**
     * 设置文字提示
     */
    public void setTip(String tip) {
        // A null or empty tip falls back to the default loading text.
        if (TextUtils.isEmpty(tip)) {
            tip = "数据加载中...";
        }
        tipView.setText(tip);
    }

}
