/*
 * Bottom-sheet reading settings covering brightness, font size, page-turn mode and background
 * tile. onCreate inflates the layout, snapshots the current values from the ReadConfig singleton
 * and shows them, and only then attaches listeners, so setting the initial checks and progress
 * triggers no handler. Brightness changes are applied to the activity through BrightnessUtil and
 * written back to ReadConfig here. Font size, page mode and background are only reported through
 * ReadSettingCallback. The font-size label's text, not a field, holds the size that the +/-
 * buttons step from.
 */
package com.brilaria.xwyd.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.PageStyleAdapter;
import com.brilaria.xwyd.util.BrightnessUtil;
import com.brilaria.xwyd.widget.bookview.PageMode;
import com.brilaria.xwyd.widget.bookview.PageStyle;
import com.brilaria.xwyd.widget.bookview.config.ReadConfig;
import com.brilaria.xwyd.widget.bookview.page.ReadSettingCallback;

import java.util.Arrays;

public class ReadSettingDialog extends Dialog {


	private Activity activity;
	private SeekBar brightnessSeekBar;
	private ImageView brightnessMinus;
	private ImageView brightnessPlus;
	private CheckBox autoBrightness;
	private TextView fontMinus;
	private TextView fontPlus;
	private TextView fontSizeText;
	private CheckBox defaultFont;
	private RadioGroup pageModeGroup;
	private RadioButton simulationRb;
	private RadioButton coverRb;
	private RadioButton slideRb;
	private RadioButton scrollRb;
	private RadioButton noneRb;
	private RecyclerView bgRecycler;

	/**
	 * These values are read once by loadConfig and used only to fill the views in refreshViews;
	 * later changes do not update them.
	 */
	private int fontSize;
	private int brightness;
	private boolean brightnessAuto;
	private boolean fontDefault;
	private PageMode pageMode;
	private PageStyle pageStyle;

	/**
	 * May be null; every use below is guarded by a null check.
	 */
	private ReadSettingCallback callback;

	private PageStyleAdapter styleAdapter;

	public ReadSettingDialog(Activity activity, ReadSettingCallback callback) {
		super(activity, R.style.ReadSettingDialog);
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_read_setting);
		// findViews must come first because every later step touches the views. refreshViews must
		// come before bindListeners for two reasons: it creates styleAdapter, which bindListeners
		// registers on, and it sets the initial checks before any change listener exists.
		findViews();
		loadConfig();
		refreshViews();
		bindListeners();
	}

	private void refreshViews() {
		brightnessSeekBar.setProgress(brightness);
		fontSizeText.setText(String.valueOf(fontSize));
		autoBrightness.setChecked(brightnessAuto);
		defaultFont.setChecked(fontDefault);
		updatePageMode();
		setupBgList();
	}

	private void setupBgList() {
		// Five tiles in a five-column grid make a single row. List position doubles as the
		// PageStyle ordinal, so this order has to match the enum.
		Drawable[] bgDrawables = {getDrawable(R.drawable.book_bg_1),
				getDrawable(R.drawable.book_bg_2),
				getDrawable(R.drawable.book_bg_3),
				getDrawable(R.drawable.book_bg_4),
				getDrawable(R.drawable.book_bg_5)};
		styleAdapter = new PageStyleAdapter();
		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
		bgRecycler.setLayoutManager(layoutManager);
		bgRecycler.setAdapter(styleAdapter);
		styleAdapter.setItems(Arrays.asList(bgDrawables));
		styleAdapter.setPageStyle(pageStyle);
	}

	private Drawable getDrawable(int res) {
		return ContextCompat.getDrawable(getContext(), res);
	}

	private void updatePageMode() {
		switch (pageMode) {
			case SIMULATION:
				simulationRb.setChecked(true);
				break;
			case COVER:
				coverRb.setChecked(true);
				break;
			case SLIDE:
				slideRb.setChecked(true);
				break;
			case NONE:
				noneRb.setChecked(true);
				break;
			case SCROLL:
				scrollRb.setChecked(true);
				break;
		}
	}

	private void bindListeners() {

		// 减小亮度
		brightnessMinus.setOnClickListener(v -> onBrightnessMinusClick(v));
		// 增加亮度
		brightnessPlus.setOnClickListener(v -> onBrightnessPlusClick(v));
		// 拖动亮度条
		brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }

			// Only the end of a drag acts, so brightness is applied and saved once per gesture
			// rather than on every progress step.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				// Unchecking first fires onAutoBrightnessChanged(false), which already applies the
				// bar's value and saves auto as off. The lines below then apply the same progress
				// again and save it.
				if (autoBrightness.isChecked()) {
					// 取消自动调整
					autoBrightness.setChecked(false);
				}
				BrightnessUtil.setBrightness(activity, progress);
				ReadConfig.getInstance().setBrightness(progress);
			}
		});
		// 亮度自动调节按钮
		autoBrightness.setOnCheckedChangeListener((buttonView, isChecked) -> onAutoBrightnessChanged(buttonView, isChecked));

		// 减小字体
		fontMinus.setOnClickListener(v -> onFontMinusClick(v));
		// 增加字体
		fontPlus.setOnClickListener(v -> onFontPlusClick(v));
		// 默认字体按钮
		defaultFont.setOnCheckedChangeListener((buttonView, isChecked) -> onDefaultFontChanged(buttonView, isChecked));
		// 切换阅读模式
		pageModeGroup.setOnCheckedChangeListener((group, checkedId) -> onPageModeChanged(group, checkedId));
		// 切换背景
		styleAdapter.setOnItemClickListener((view, position) -> onBgStyleSelected(view, position));

	}

	private void onBrightnessMinusClick(View v) {
		// 判断是否开启亮度调节
		if (autoBrightness.isChecked()) {
			// 取消自动调整
			autoBrightness.setChecked(false);
		}

		// Auto is unchecked above even at the bound. From 0 the value -1 returns here, leaving the
		// bar, the screen brightness and ReadConfig untouched.
		int progress = brightnessSeekBar.getProgress() - 1;
		if (progress < 0) {
			return;
		}
		brightnessSeekBar.setProgress(progress);
		BrightnessUtil.setBrightness(activity, progress);
		ReadConfig.getInstance().setBrightness(progress);
	}

	private void onBrightnessPlusClick(View v) {
		// 判断是否开启亮度调节
		if (autoBrightness.isChecked()) {
			// 取消自动调整
			autoBrightness.setChecked(false);
		}

		// This mirrors the minus case: at getMax() the value max+1 fails the check and nothing is
		// applied.
		int progress = brightnessSeekBar.getProgress() + 1;
		if (progress > brightnessSeekBar.getMax()) {
			return;
		}
		brightnessSeekBar.setProgress(progress);
		BrightnessUtil.setBrightness(activity, progress);
		ReadConfig.getInstance().setBrightness(progress);
	}

	/**
	 * When checked, BrightnessUtil is given the value getScreenBrightness reports; when unchecked,
	 * the bar's own level is restored. Either way only the auto flag is saved, and ReadConfig's
	 * brightness value is not written here.
	 */
	private void onAutoBrightnessChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			BrightnessUtil.setBrightness(activity, BrightnessUtil.getScreenBrightness(activity));
		} else {
			BrightnessUtil.setBrightness(activity, brightnessSeekBar.getProgress());
		}
		ReadConfig.getInstance().setAutoBrightness(isChecked);
	}

	/**
	 * The size is read back from the label, so a non-numeric label throws NumberFormatException,
	 * which the catch logs, and the click is then ignored.
	 */
	private void onFontMinusClick(View v) {
		try {
			// 判断按钮是否勾选
			if (defaultFont.isChecked()) {
				// 取消系统默认
				defaultFont.setChecked(false);
			}

			int fontSize = Integer.valueOf(fontSizeText.getText().toString());
			fontSize -= 1;
			// 0 is the lowest size this button reaches: from 0 the result -1 returns before the
			// label or the callback change.
			if (fontSize < 0) {
				return;
			}
			fontSizeText.setText(String.valueOf(fontSize));
			if (callback != null) {
				callback.onTextSizeChange(fontSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onFontPlusClick(View v) {
		try {
			// 判断按钮是否勾选
			if (defaultFont.isChecked()) {
				// 取消系统默认
				defaultFont.setChecked(false);
			}
			// As with the minus button, the size is parsed from the label text; a label of 18
			// becomes 19 and is passed to onTextSizeChange.
			int fontSize = Integer.valueOf(fontSizeText.getText().toString());
			fontSize += 1;
			fontSizeText.setText(String.valueOf(fontSize));
			if (callback != null) {
				callback.onTextSizeChange(fontSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only checking acts: the shown size becomes ReadConfig.getDefaultTextSize(), and later +/- clicks
	 * step from that value. Unchecking keeps the current size.
	 */
	private void onDefaultFontChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			int defaultSize = ReadConfig.getDefaultTextSize();
			fontSizeText.setText(String.valueOf(defaultSize));
			if (callback != null) {
				callback.onTextSizeChange(defaultSize);
			}
		}
	}

	/**
	 * Maps the checked radio id to a PageMode; the simulation id and any unrecognised id both fall
	 * through to SIMULATION.
	 */
	private void onPageModeChanged(RadioGroup group, int checkedId) {
		PageMode pageMode;
		switch (checkedId) {
			case R.id.read_setting_rb_cover:
				pageMode = PageMode.COVER;
				break;
			case R.id.read_setting_rb_scroll:
				pageMode = PageMode.SCROLL;
				break;
			case R.id.read_setting_rb_none:
				pageMode = PageMode.NONE;
				break;
			case R.id.read_setting_rb_slide:
				pageMode = PageMode.SLIDE;
				break;
			case R.id.read_setting_rb_simulation:
			default:
				pageMode = PageMode.SIMULATION;
				break;
		}

		if (callback != null) {
			callback.onPageModeChange(pageMode);
		}
	}

	/**
	 * The position indexes PageStyle.values() directly, so tapping the third tile (position 2)
	 * reports the third constant.
	 */
	private void onBgStyleSelected(View view, int position) {
		if (callback != null) {
			callback.onPageStyleChange(PageStyle.values()[position]);
		}
	}

	/**
	 * 加载配置
	 */
	private void loadConfig() {
		// onCreate runs once per dialog instance, so these values reflect ReadConfig at the moment
		// the dialog is created.
		ReadConfig config = ReadConfig.getInstance();
		this.brightnessAuto = config.isBrightnessAuto();
		this.brightness = config.getBrightness();
		this.fontSize = config.getTextSize();
		this.fontDefault = config.isDefaultTextSize();
		this.pageMode = config.getPageMode();
		this.pageStyle = config.getPageStyle();
	}

	private void findViews() {
		Window window = getWindow();
		// 点击外部退出菜单
		this.setCanceledOnTouchOutside(true);
		// 点击返回键退出菜单
		this.setCancelable(true);
		// 初始化window
		WindowManager.LayoutParams lp = window.getAttributes();
		// Full width, content height and bottom gravity make the dialog sit as a sheet along the
		// bottom edge of the screen.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);


		// This runs after setContentView, so the window already contains the inflated layout these
		// ids come from.
		brightnessMinus = window.findViewById(R.id.read_setting_iv_brightness_minus);
		brightnessSeekBar = window.findViewById(R.id.read_setting_sb_brightness);
		brightnessPlus = window.findViewById(R.id.read_setting_iv_brightness_plus);
		autoBrightness = window.findViewById(R.id.read_setting_cb_brightness_auto);
		fontMinus = window.findViewById(R.id.read_setting_tv_font_minus);
		fontSizeText = window.findViewById(R.id.read_setting_tv_font);
		fontPlus = window.findViewById(R.id.read_setting_tv_font_plus);
		defaultFont = window.findViewById(R.id.read_setting_cb_font_default);
		pageModeGroup = window.findViewById(R.id.read_setting_rg_page_mode);
		simulationRb = window.findViewById(R.id.read_setting_rb_simulation);
		coverRb = window.findViewById(R.id.read_setting_rb_cover);
		slideRb = window.findViewById(R.id.read_setting_rb_slide);
		scrollRb = window.findViewById(R.id.read_setting_rb_scroll);
		noneRb = window.findViewById(R.id.read_setting_rb_none);
		bgRecycler = window.findViewById(R.id.read_setting_rv_bg);
	}
}
