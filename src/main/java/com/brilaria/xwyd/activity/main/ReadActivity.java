/*
 * Runs the reading screen for one book, whose id comes from the launching intent; a negative id
 * closes the screen at once. onCreate builds the views and attaches the book to the PageView,
 * which returns the ReadSettingCallback controller that every later reader call goes through. It
 * then wires the catalog drawer, battery and clock broadcasts, the first-read guide and the wake
 * lock, and requests the book detail and the chapter list. The chapter list merges stored chapters
 * with newer fetched ones and passes them to the controller. The controller calls back here so the
 * activity can fetch chapter text into ChapterCache, fill the catalog and keep the seek bar in
 * step.
 */
package com.brilaria.xwyd.activity.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brilaria.xwyd.config.AppConfig;
import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.NovelCatalogAdapter;
import com.brilaria.xwyd.dialog.LoadingDialog;
import com.brilaria.xwyd.dialog.ReadSettingDialog;
import com.brilaria.xwyd.event.RefreshEvent;
import com.brilaria.xwyd.model.BookChapterBean;
import com.brilaria.xwyd.model.BookChapterBeanDao;
import com.brilaria.xwyd.model.FilePathContent;
import com.brilaria.xwyd.model.NovelBookBean;
import com.brilaria.xwyd.model.NovelBreifModel;
import com.brilaria.xwyd.model.NovelDetailModel;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.model.TxtChapter;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.BrightnessUtil;
import com.brilaria.xwyd.util.ConfigPrefs;
import com.brilaria.xwyd.util.JsonUtils;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.util.TextUtil;
import com.brilaria.xwyd.util.ToastUtils;
import com.brilaria.xwyd.widget.NetworkImageView;
import com.brilaria.xwyd.widget.bookview.PageView;
import com.brilaria.xwyd.widget.bookview.db.BookDbHolder;
import com.brilaria.xwyd.widget.bookview.manager.ChapterCache;
import com.brilaria.xwyd.widget.bookview.config.ReadConfig;
import com.brilaria.xwyd.widget.bookview.page.ReadSettingCallback;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as click, seek bar, page touch and reader callback listener at once, so all menu, drawer
 * and controller events meet in this one object and share its fields.
 */
public class ReadActivity extends AppCompatActivity
    implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PageView.TouchListener, ReadSettingCallback.ReadCallback {

  private View menuTopView;
  private NetworkImageView guideImage;
  private NovelCatalogAdapter catalogAdapter;
  private RecyclerView catalogList;
  private FastScroller fastScroller;
  private LoadingDialog loadingDialog;
  private PageView pageView;
  private ReadSettingCallback readerController;

  private LinearLayout topMenu;
  private TextView preButton;
  private TextView nextButton;
  private LinearLayout catalogLayout;
  private LinearLayout dayNightLayout;
  private LinearLayout fontLayout;
  private LinearLayout settingLayout;
  private LinearLayout bottomMenu;
  private Animation slideTopIn;
  private Animation slideTopOut;
  private Animation slideBottomIn;
  private Animation slideBottomOut;
  private TextView titleView;
  private SeekBar progressBar;
  private ImageView dayNightIcon;
  private TextView dayNightText;
  private ReadSettingDialog settingDialog;
  private TextView progressTip;
  private PowerManager.WakeLock wakeLock;
  private DrawerLayout drawerLayout;

  private View topView;
  private TextView topText;
  private boolean enabled = true;
  /**
   * Mirrors the night flag stored in ReadConfig; initViews reads it from there, and the day/night
   * button flips it and writes it back.
   */
  private boolean nightMode = false;
  /**
   * Created in initScreen on the main thread; message 1 asks it to redraw the whole reader.
   */
  private ReadHandler handler = null;

  /**
   * Stays -1 until read from the intent; onCreate finishes the activity when the value is still
   * negative.
   */
  private int bookId = -1;

  /**
   * initScreen must run before loadData, because the network callbacks write to titleView and
   * readerController, which initScreen creates.
   */
  @RequiresApi(api = Build.VERSION_CODES.M) @Override protected void onCreate(
      @Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ImmersionBar.with(this).navigationBarColor(R.color.color_28).init();
    setContentView(R.layout.activity_read);
    bookId = NavigationUtils.getBookId(this);
    if (bookId < 0) {
      finish();
    } else {
      initScreen();
      loadData();
    }
  }

  /**
   * The two spacers are given AppConfig.statusBarHeight as their height, so the content below them
   * starts under the status bar. Both menus start hidden, and only toggleMenu shows them.
   */
  private void initViews() {

    findViewById(R.id.img_back).setOnClickListener(this);

    titleView = findViewById(R.id.tv_title);

    topView = findViewById(R.id.topView);
    topView.setLayoutParams(
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.statusBarHeight));

    menuTopView = findViewById(R.id.menuTopView);
    menuTopView.setLayoutParams(
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.statusBarHeight));

    topText = findViewById(R.id.top);
    topText.setOnClickListener(this);

    bottomMenu = findViewById(R.id.ll_menu_bottom);
    topMenu = findViewById(R.id.ll_menu_top);
    bottomMenu.setVisibility(View.GONE);
    topMenu.setVisibility(View.GONE);
    preButton = findViewById(R.id.tv_pre);
    preButton.setOnClickListener(this);
    nextButton = findViewById(R.id.tv_next);
    nextButton.setOnClickListener(this);
    catalogLayout = findViewById(R.id.ll_catalog);
    catalogLayout.setOnClickListener(this);
    dayNightLayout = findViewById(R.id.ll_day_night);
    dayNightLayout.setOnClickListener(this);
    fontLayout = findViewById(R.id.ll_font);
    fontLayout.setOnClickListener(this);
    settingLayout = findViewById(R.id.ll_setting);
    settingLayout.setOnClickListener(this);
    progressBar = findViewById(R.id.seek_bar_chapter_progress);
    progressBar.setOnSeekBarChangeListener(this);
    dayNightIcon = findViewById(R.id.img_day_night);
    dayNightText = findViewById(R.id.tv_day_night);
    // Starts from the day-mode label, then updateDayNightMode below switches it when the stored
    // config is night.
    dayNightIcon.setImageResource(R.mipmap.ic_night_mode);
    dayNightText.setText(getString(R.string.night_mode));
    progressTip = findViewById(R.id.read_tv_page_tip);
    nightMode = ReadConfig.getInstance().isNightMode();
    updateDayNightMode();
  }

  /**
   * The book carries only its id and a non-local flag. attachBook returns the controller, and the
   * settings dialog is built on that same instance, so changes made in the dialog reach the page.
   */
  private void initReader() {
    pageView = findViewById(R.id.pageView);
    NovelBookBean book = new NovelBookBean();
    book.setId("" + bookId);
    book.setIsLocal(false);
    readerController = pageView.attachBook(book);
    readerController.setReadCallback(this);

    pageView.setTouchListener(this);
    settingDialog = new ReadSettingDialog(this, readerController);
  }

  /**
   * The drawer is locked closed, so it can't be swiped open; only the catalog button opens it,
   * through openDrawer.
   */
  @RequiresApi(api = Build.VERSION_CODES.M) private void initCatalog() {
    drawerLayout = findViewById(R.id.drawerLayout);
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    drawerLayout.setFocusableInTouchMode(false);
    catalogList = findViewById(R.id.rv_catalog);
    fastScroller = findViewById(R.id.fastscroll);
    catalogList.setLayoutManager(new LinearLayoutManager(this));
    catalogList.setItemAnimator(new DefaultItemAnimator());
    catalogList.setHasFixedSize(true);
    catalogAdapter = new NovelCatalogAdapter();
    catalogList.setAdapter(catalogAdapter);
    fastScroller.setRecyclerView(catalogList);
    // onScrollChanged does nothing. This View-level listener needs API 23, which is why this
    // method and the methods that call it carry @RequiresApi M.
    catalogList.setOnScrollChangeListener(ReadActivity::onScrollChanged);
    catalogList.addOnScrollListener(new RecyclerView.OnScrollListener() {

      // Never assigned, so it keeps its default of 0.
      int threshold;

      @Override public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // With threshold at 0, any scroll with nonzero dy sets the jump label. For example, dy =
        // 12 sets scrollToBottom true, and dy = -3 sets it false.
        boolean isDeep = Math.abs(dy) > threshold;
        if (isDeep) {
          if (dy > 0) {
            topText.setText("到底部");
            scrollToBottom = true;
          } else {
            topText.setText("到顶部");
            scrollToBottom = false;
          }
        }
      }
    });

    catalogAdapter.setOnItemClickListener(this::onCatalogItemClick);
  }

  /**
   * The adapter position is used directly as the chapter index for the jump.
   */
  private void onCatalogItemClick(View view, Object holder, int pos) {
    drawerLayout.closeDrawer(GravityCompat.START);
    readerController.jumpToChapter(pos);
  }

  /**
   * The order matters: initCatalog uses topText from initViews, and the battery receiver calls the
   * controller that initReader creates.
   */
  @SuppressLint("InvalidWakeLockTag") @RequiresApi(api = Build.VERSION_CODES.M) protected void initScreen() {
    if (handler == null) {

      handler = new ReadHandler();
    }
    initViews();
    initReader();
    initCatalog();
    registerBatteryReceiver();
    initGuide();
    initScreenWakeLock();
  }

  /**
   * Brightness is either the system default or the stored value. The wake lock is only created
   * here; onResume acquires it and onPause releases it.
   */
  @SuppressLint("InvalidWakeLockTag") private void initScreenWakeLock() {
    if (ReadConfig.getInstance().isBrightnessAuto()) {
      BrightnessUtil.setDefaultBrightness(this);
    } else {
      BrightnessUtil.setBrightness(this, ReadConfig.getInstance().getBrightness());
    }
    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
    wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "keep bright");
  }

  /**
   * The guide shows only on the first read. The flag is cleared as soon as the guide appears, so
   * the next launch hides it even if the user never tapped it.
   */
  private void initGuide() {
    guideImage = findViewById(R.id.img_guid);
    boolean isFirstRead = ConfigPrefs.isFirstRead(this);
    if (isFirstRead) {
      guideImage.setVisibility(View.VISIBLE);
      guideImage.setLocalImage(R.mipmap.img_guid);
      ConfigPrefs.setFirstRead(this, !isFirstRead);
    } else {
      guideImage.setVisibility(View.GONE);
    }
    guideImage.setOnClickListener(this::onGuideClick);
  }

  private void onGuideClick(View view) {
    guideImage.setVisibility(View.GONE);
  }

  /**
   * The tip appears only while the bottom menu is open and is shown one-based. For example, max 9
   * and progress 0 give "1/10".
   */
  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (bottomMenu.getVisibility() == View.VISIBLE) {
      progressTip.setText((progress + 1) + "/" + (progressBar.getMax() + 1));
      progressTip.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) {
  }

  /**
   * Asks the reader to seek only when the thumb stops away from the reader's current position; the
   * tip hides either way.
   */
  @Override public void onStopTrackingTouch(SeekBar seekBar) {
    int progress = progressBar.getProgress();
    if (progress != readerController.getCurrentProgress()) {
      readerController.seekTo(progress);
    }
    progressTip.setVisibility(View.GONE);
  }

  /**
   * Each animation is loaded once, on first use, and reused on every later toggle.
   */
  private void initAnimations() {
    if (null == slideTopIn) {
      slideTopIn = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
    }
    if (null == slideTopOut) {
      slideTopOut = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
    }
    if (null == slideBottomIn) {
      slideBottomIn = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
    }
    if (null == slideBottomOut) {
      slideBottomOut = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
    }
  }

  /**
   * The bottom menu's visibility is the single open/closed state. When closing, the views are set
   * GONE after their slide-out starts. When opening, they are made VISIBLE first so the slide-in
   * plays on a shown view.
   */
  private void toggleMenu() {
    initAnimations();
    if (bottomMenu.getVisibility() == View.VISIBLE) {
      topMenu.startAnimation(slideTopOut);
      bottomMenu.startAnimation(slideBottomOut);
      topMenu.setVisibility(View.GONE);
      bottomMenu.setVisibility(View.GONE);
      progressTip.setVisibility(View.GONE);
    } else {
      topMenu.setVisibility(View.VISIBLE);
      bottomMenu.setVisibility(View.VISIBLE);
      topMenu.startAnimation(slideTopIn);
      bottomMenu.startAnimation(slideBottomIn);
    }
  }

  /**
   * Direction for the catalog's jump label; it starts true, so the first tap scrolls to the end.
   */
  private boolean scrollToBottom = true;

  /**
   * Battery changes pass the level extra, defaulting to 0, to the reader's status bar. The
   * system's time tick, sent each minute, updates the clock.
   */
  private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      if (intent == null || intent.getAction() == null) {
        return;
      }
      if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
        int level = intent.getIntExtra("level", 0);
        readerController.updateBattery(level);
      } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
        readerController.updateTime();
      }
    }
  };

  private void registerBatteryReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
    intentFilter.addAction(Intent.ACTION_TIME_TICK);
    // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current level arrives right after
    // registering.
    registerReceiver(batteryReceiver, intentFilter);
  }

  /**
   * 加载章节内容
   */
  private void loadChapters(int novelId, List<TxtChapter> chapters) {
    // Sends one content request per chapter, without waiting for earlier ones. Each loop pass
    // captures its own title and chapterId for its callback.
    for (int i = 0; i < chapters.size(); i++) {
      String title = chapters.get(i).title;
      String chapterId = chapters.get(i).getBookChapterId();

      ApiClient.getChapterContent(this, chapters.get(i).filePath, new ResponseCallback2() {
        @Override public void onSuccess(Response response) {
          // loadChapter parses chapterId with Integer.parseInt, so the id must be a decimal
          // integer string.
          loadChapter(novelId, chapterId);
          FilePathContent filePathContent =
              JsonUtils.fromJson(response.getData(), FilePathContent.class);
          if (filePathContent != null) {
            // Content is cached under the book id and the chapter title, and the page reads it
            // from there.
            ChapterCache.getInstance().put(String.valueOf(novelId), title, filePathContent.getContent());
          }
        }

        @Override public void onError(Throwable e) {
          ToastUtils.showLongToast(ReadActivity.this, e.toString());
        }

        // After each request, if the reader is still loading, message 1 makes ReadHandler call
        // refreshAll so the page can pick up the newly cached text.
        @Override public void onFinish() {
          if (readerController != null && readerController.getReadStatus() == ReadSettingCallback.STATUS_LOADING) {
            handler.sendEmptyMessage(1);
          }
        }
      });
    }
  }

  /**
   * 获取章节信息
   */
  private void loadChapter(int novelId, String chapterId) {
    // Passes no callback, so the response is not used here.
    ApiClient.fetchChapter(this, novelId, Integer.parseInt(chapterId), null);
  }

  /**
   * The two requests are independent, and their results can arrive in either order.
   */
  protected void loadData() {
    loadBookDetail();
    loadChapterList();
  }

  /**
   * The detail sets only the title and the onShelf flag. Empty data, a missing info block or any
   * error leave the title unset and onShelf false.
   */
  private void loadBookDetail() {

    ApiClient.getNovelDetail(this, bookId, new ResponseCallback2() {
      @Override public String errorMessage() {
        return null;
      }

      @Override public void release() {
      }

      @Override public void onSuccess(Response response) {
        try {
          if (TextUtils.isEmpty(response.getData())) {
            return;
          }

          NovelDetailModel novelDetailModel =
              JsonUtils.fromJson(response.getData(), NovelDetailModel.class);

          if (novelDetailModel == null || novelDetailModel.getInfo() == null) {
            return;
          }

          NovelBreifModel breifModel = novelDetailModel.getInfo();
          if (breifModel.getTitle() != null) {
            titleView.setText(novelDetailModel.getInfo().getTitle());
          }

          // onShelf decides whether the back button closes at once or first offers to add the book
          // to the shelf.
          onShelf = breifModel.isShelf();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override public void onError(Throwable e) {
      }

      @Override public void onFinish() {
      }

      @Override public void onStart() {
      }
    });
  }

  private boolean onShelf = false;

  /**
   * Reads this book's stored chapters and sends the orderNo of the last row, or 0 when none, as
   * the starting point. For example, with rows ending at orderNo 120, the request starts from 120;
   * returned rows are appended and stored.
   */
  private void loadChapterList() {
    BookChapterBeanDao bookChapterBeanDao =
        BookDbHolder.getInstance().getSession().getBookChapterBeanDao();
    List<BookChapterBean> bookInChapters =
        bookChapterBeanDao.queryBuilder()
            .where(BookChapterBeanDao.Properties.BookId.eq(bookId))
            .list();
    // An empty result is replaced with a new ArrayList, which addAll later grows.
    if (bookInChapters.isEmpty()) {
      bookInChapters = new ArrayList<>();
    }

    int cachedLastOrderNo = 0;
    if (bookInChapters.size() > 0) {
      cachedLastOrderNo = bookInChapters.get(bookInChapters.size() - 1).getOrderNo();
    }
    // A final alias, so the anonymous callback can use and extend the list.
    List<BookChapterBean> finalBookInChapters = bookInChapters;
    ApiClient.getChapterList(this, bookId, cachedLastOrderNo, new ResponseCallback2() {
      @Override public String errorMessage() {
        return getString(R.string.get_data_fail);
      }

      @Override public void release() {
      }

      @Override public void onSuccess(Response response) {
        try {
          // Stops only when the response is empty and nothing is stored. With stored chapters, the
          // reader still receives them below.
          if (TextUtils.isEmpty(response.getData()) && finalBookInChapters.size() == 0) {
            return;
          }
          List<BookChapterBean> data =
              JsonUtils.parseList(response.getData(), BookChapterBean.class);

          if (data != null && !data.isEmpty()) {
            finalBookInChapters.addAll(data);
            // New rows are written in one transaction, so the next open starts after them.
            bookChapterBeanDao.insertInTx(data);
          }
          if (readerController != null) {
            readerController.getChapterRepo().setBookChapters(finalBookInChapters);
            readerController.refreshPage();
          }
        } catch (Exception e) {
          e.printStackTrace();
          onError(e);
        }
      }

      @Override public void onError(Throwable e) {
        ToastUtils.showLongToast(ReadActivity.this, getString(R.string.get_data_fail));
        onFailure();
      }

      // Refused (onFailed), failed (onError) or offline (onNetworkError): the reader still gets the
      // chapters stored so far, or with none its no-chapters page. Refusals and offline are
      // reported by the request layer itself.
      @Override public void onFailure() {
        if (readerController != null) {
          readerController.getChapterRepo().setBookChapters(finalBookInChapters);
          readerController.refreshPage();
        }
      }

      // Going offline takes the same fallback as a failure.
      @Override public void onNetworkError() {
        onFailure();
      }

      @Override public void onFinish() {
      }

      @Override public void onStart() {
      }
    });
  }

  /**
   * The back arrow closes the screen directly only for books already on the shelf; otherwise it
   * asks first. Night mode is saved to ReadConfig before it reaches the reader, so it persists.
   * Next and previous move the catalog highlight only when the controller reports a move.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.img_back:
        if (onShelf) {
          finish();
        } else {
          new AlertDialog.Builder(this).setTitle("温馨提示")
              .setMessage("喜欢它，就把它放进书架吧！")
              .setPositiveButton("好的", this::onAddShelfConfirmed)
              .setNegativeButton("不用", this::onExitConfirmed)
              .create()
              .show();
        }
        break;
      case R.id.ll_catalog:
        // Scrolls the catalog to the current chapter before the drawer opens, so the open list
        // shows where the reader is.
        if (null != catalogAdapter && catalogAdapter.getItemCount() > 0) {
          if (readerController != null && catalogAdapter != null) {
            catalogList.scrollToPosition(readerController.getCurrentChapterPos());
          }
        }
        toggleMenu();
        if (drawerLayout != null) {
          drawerLayout.openDrawer(GravityCompat.START);
        }
        break;
      case R.id.ll_day_night:
        if (nightMode) {
          nightMode = false;
        } else {
          nightMode = true;
        }
        ReadConfig.getInstance().setNightMode(nightMode);
        readerController.setNightMode(nightMode);
        updateDayNightMode();
        break;
      case R.id.ll_setting:
        toggleMenu();
        settingDialog.show();
        break;
      case R.id.top:
        // Uses the direction set by the last catalog scroll: the last item when scrolling down,
        // otherwise item 0.
        if (scrollToBottom) {
          catalogList.scrollToPosition(catalogAdapter.getItemCount() - 1);
        } else {
          catalogList.scrollToPosition(0);
        }
        break;
      case R.id.tv_next:
        if (readerController != null && readerController.nextChapter()) {
          catalogAdapter.setSelectedPosition(readerController.getCurrentChapterPos());
        }

        break;
      case R.id.tv_pre:
        if (readerController != null && readerController.prevChapter()) {
          catalogAdapter.setSelectedPosition(readerController.getCurrentChapterPos());
        }
        break;
    }
  }

  private static void onScrollChanged(View scrollView, int scrollX, int scrollY, int oldScrollX,
      int oldScrollY) {
  }

  /**
   * The activity closes only after the add succeeds; on failure it stays open.
   */
  private void onAddShelfConfirmed(DialogInterface dialog, int which) {
    dialog.dismiss();
    addToBookshelf();
  }

  /**
   * Leaves without adding the book to the shelf.
   */
  private void onExitConfirmed(DialogInterface dialog, int which) {
    finish();
    dialog.dismiss();
  }

  /**
   * On success, a RefreshEvent is posted on the default EventBus so its subscribers can reload.
   * Then onShelf is set and the screen finishes. hideLoadingDialog is called from several
   * callbacks but checks isShowing first, so repeated calls do nothing.
   */
  private void addToBookshelf() {
    showLoading("正在加入书架...");
    showLoadingDialog();
    ApiClient.addToBookshelf(this, bookId, new ResponseCallback2() {
      @Override public String errorMessage() {
        return getString(R.string.add_in_bookshelf_fail);
      }

      @Override protected void release() {
        super.release();
        hideLoadingDialog();
      }

      @Override public void onSuccess(Response response) {
        EventBus.getDefault().post(new RefreshEvent());
        ToastUtils.showLongToast(ReadActivity.this,
            ReadActivity.this.getString(R.string.add_in_bookshelf_success));
        onShelf = true;
        hideLoadingDialog();
        finish();
      }

      @Override public void onError(Throwable e) {
        hideLoadingDialog();
        ToastUtils.showLongToast(ReadActivity.this,
            ReadActivity.this.getString(R.string.add_in_bookshelf_fail));
      }

      @Override public void onFinish() {
        hideLoadingDialog();
      }
    });
  }

  /**
   * No action on page taps here; the menu opens through onMenuToggleRequested instead.
   */
  @Override public void onCenterClick() {
  }

  @Override public void onLeftClick() {
  }

  @Override public void onRightClick() {
  }

  /**
   * Only prepares the dialog and its text; showLoadingDialog displays it. An empty tip returns
   * early, so on a first call no dialog exists and showLoadingDialog then shows nothing.
   */
  protected void showLoading(String tip) {
    if (TextUtils.isEmpty(tip)) return;
    if (loadingDialog == null) loadingDialog = new LoadingDialog(this);
    loadingDialog.setTip(tip);
    loadingDialog.setOnCancelListener(this::onLoadingCancel);
  }

  private void onLoadingCancel(DialogInterface dialog) {
    hideLoadingDialog();
  }

  /**
   * Skips the dialog when it is already showing or the activity is finishing.
   */
  protected void showLoadingDialog() {
    if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
      loadingDialog.show();
    }
  }

  protected void hideLoadingDialog() {
    if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
      loadingDialog.dismiss();
    }
  }

  /**
   * The button offers the mode not in use: in night mode it shows the day label and icon.
   */
  private void updateDayNightMode() {
    if (nightMode) {
      dayNightText.setText(TextUtil.getAppString(R.string.day_mode));
      dayNightIcon.setImageResource(R.mipmap.ic_day_mode);
    } else {
      dayNightText.setText(TextUtil.getAppString(R.string.night_mode));
      dayNightIcon.setImageResource(R.mipmap.ic_night_mode);
    }
  }

  /**
   * Keeps the catalog highlight on the chapter the reader moved to.
   */
  @Override public void onChapterChanged(int chapter) {
    if (catalogAdapter != null) {
      catalogAdapter.setSelectedPosition(chapter);
    }
  }

  /**
   * The reader has its chapter list, so this starts fetching the chapter text.
   */
  @Override public void onChaptersReady(List<TxtChapter> chapters) {
    loadChapters(bookId, chapters);
    progressTip.setVisibility(View.GONE);
  }

  /**
   * Titles are converted through TextUtil.convertChinese before the catalog shows them. A saved
   * chapter index from the intent is restored only when it is above 0 and below the chapter count;
   * index 0 needs no jump. Errors are printed and then ignored.
   */
  @Override public void onChapterDataLoaded(List<TxtChapter> chapters) {
    try {
      for (TxtChapter chapter : chapters) {
        chapter.setTitle(
            TextUtil.convertChinese(chapter.getTitle(), pageView.getContext()));
      }
      if (catalogAdapter != null) {
        catalogAdapter.setItems(chapters);
      }
      int savedChapter = NavigationUtils.getSavedChapterIndex(this);
      if (savedChapter > 0 && savedChapter < chapters.size()) {
        readerController.jumpToChapter(savedChapter);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override public void onChapterCountChanged(int count) {
    // The bar runs over zero-based indexes. For example, 25 chapters give a range of 0 to 24, and
    // the tip shows "1/25"; a count of 0 clamps the max to 0.
    progressBar.setMax(Math.max(0, count - 1));
    progressBar.setProgress(0);

    // Seeking is disabled while the reader is loading or in error.
    if (readerController.getReadStatus() == ReadSettingCallback.STATUS_LOADING
        || readerController.getReadStatus() == ReadSettingCallback.STATUS_ERROR) {
      progressBar.setEnabled(false);
    } else {
      progressBar.setEnabled(true);
    }
  }

  private void setSeekBarProgress(int progress) {
    progressBar.setProgress(progress);
  }

  /**
   * Posted to the bar's queue, so the update runs on the main thread.
   */
  @Override public void onPageChanged(int progress) {
    progressBar.post(() -> setSeekBarProgress(progress));
  }

  /**
   * The controller is released and set to null, so later network callbacks skip the reader through
   * their null checks. A pending message 1 is also removed. The try block catches the exception
   * unregisterReceiver throws when the receiver was never registered, as when onCreate finished
   * early on a negative id.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    try {
      if (batteryReceiver != null) {
        unregisterReceiver(batteryReceiver);
      }
      if (null != readerController) {
        readerController.release();
        readerController = null;
      }
      if (null != handler) {
        handler.removeMessages(1);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Closes the open menus first, otherwise the settings dialog; returns true when either was
   * closed.
   */
  private boolean hideMenuOrDialog() {
    if (topMenu.getVisibility() == View.VISIBLE) {
      toggleMenu();
      return true;
    }

    if (settingDialog.isShowing()) {
      settingDialog.dismiss();
      return true;
    }

    return false;
  }

  /**
   * Returns true only when there were no menus or settings dialog to close.
   */
  @Override public boolean onBackIntercepted() {
    return !hideMenuOrDialog();
  }

  @Override public void onMenuToggleRequested() {
    toggleMenu();
  }

  /**
   * The volume keys go to the reader, and its return value decides whether the key counts as
   * handled; other keys get the default handling.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_VOLUME_UP:
        return readerController.handleVolumeUp();
      case KeyEvent.KEYCODE_VOLUME_DOWN:
        return readerController.handleVolumeDown();
      default:
        return super.onKeyDown(keyCode, event);
    }
  }

  /**
   * Acquired on each resume and released on each pause, so the calls stay paired.
   */
  @Override protected void onResume() {
    super.onResume();
    wakeLock.acquire();
  }

  @Override protected void onPause() {
    super.onPause();
    readerController.pause();
    wakeLock.release();
  }

  /**
   * Handles only message 1, which the chapter-content callbacks send and onDestroy removes.
   */
  private class ReadHandler extends Handler {

    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1:
          if (null != readerController) {
            readerController.refreshAll();
          }
          break;
      }
    }
  }
}
