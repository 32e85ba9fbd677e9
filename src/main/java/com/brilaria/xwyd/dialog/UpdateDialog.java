/*
 * Non-cancelable, centered dialog that shows a version name and scrollable release notes. The
 * constructor builds the views, so setVersionName and setVersionContent work right after
 * construction. The close icon dismisses the dialog and the update button forwards to the
 * registered OnUpdateListener.
 */
package com.brilaria.xwyd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilaria.xwyd.R;

/**
 * 版本更新提示框
 */
public class UpdateDialog extends Dialog {

	private TextView versionNameView;
	private TextView versionContentView;
	private Context context;
	private OnUpdateListener listener;

	public UpdateDialog(Context context) {
		this(context, R.style.CustomDialog1);
	}

	public UpdateDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
		initView();
	}

	private void initView() {
		setContentView(R.layout.layout_dialog_update);
		// With back-press and outside taps disabled, the close icon is the dialog's own way out;
		// the update button does not dismiss it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		versionNameView = window.findViewById(R.id.tv_version_name);
		versionContentView = window.findViewById(R.id.tv_version_content);
		// Lets long release notes scroll inside the TextView.
		versionContentView.setMovementMethod(ScrollingMovementMethod.getInstance());

		TextView updateBtn = window.findViewById(R.id.btn_update);
		ImageView imgClose = window.findViewById(R.id.img_close);

		imgClose.setOnClickListener((v) -> onCloseClick(v));
		updateBtn.setOnClickListener((v) -> onUpdateClick(v));
	}

	private void onCloseClick(View v) {
		dismiss();
	}

	private void onUpdateClick(View v) {
		// setOnUpdateListener must be called before the button can be tapped, because the listener
		// is invoked without a null check.
		listener.onUpdate();
	}

	public void setVersionName(String versionName) {
		versionNameView.setText(versionName);
	}

	public void setVersionContent(String versionContent) {
		versionContentView.setText(versionContent);
	}

	public void setOnUpdateListener(OnUpdateListener listener) {
		this.listener = listener;
	}

	public interface OnUpdateListener {
		void onUpdate();
	}

}
