/*
 * Search screen: before a search it shows the saved keyword history and a recommended list, and
 * after a search it hides that default area and shows results inside a status layout. The search
 * button, the keyboard's search action, a history row and the retry button all go through search,
 * which trims the text, saves it to history, and requests results. History is a JSON list of
 * strings in private SharedPreferences, newest first and capped at ten. saveHistory and the clear
 * row both rewrite it and then rebuild the history list with showHistory.
 */
package com.brilaria.xwyd.activity.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.RecommendListAdapter;
import com.brilaria.xwyd.adapter.SearchHistoryAdapter;
import com.brilaria.xwyd.adapter.SearchNovelAdapter;
import com.brilaria.xwyd.base.BaseCommonTitleActivity;
import com.brilaria.xwyd.model.RecommendNovelModel;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.model.SearchHistoryModel;
import com.brilaria.xwyd.model.SearchNovelModel;
import com.brilaria.xwyd.model.ViewRenderType;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.JsonUtils;
import com.brilaria.xwyd.util.ToastUtils;
import com.brilaria.xwyd.widget.MultipleStatusLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索：搜索历史 + 推荐，输入关键字后显示搜索结果
 */
public class SearchActivity extends BaseCommonTitleActivity {

    private static final String PREFS_NAME = "search_history";
    private static final String KEY_KEYWORDS = "keywords";
    /**
     * saveHistory drops entries from the end until no more than this many remain.
     */
    private static final int MAX_HISTORY = 10;

    private EditText keywordEdit;
    private View defaultLayout;
    private MultipleStatusLayout statusLayout;
    private SearchHistoryAdapter historyAdapter;
    private RecommendListAdapter recommendAdapter;
    private SearchNovelAdapter resultAdapter;
    /**
     * Last accepted keyword, reused by the retry button; it stays empty until the first valid
     * search, so an early retry only shows the input prompt.
     */
    private String keyword = "";

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected String getTitleText() {
        return "搜索";
    }

    @Override
    protected void initData() {
        super.initData();
        keywordEdit = findViewById(R.id.et_keyword);
        defaultLayout = findViewById(R.id.layout_default);
        statusLayout = findViewById(R.id.multipleStatusLayout);
        statusLayout.setOnRetryClickListener(v -> search(keyword));

        historyAdapter = new SearchHistoryAdapter();
        setupList(R.id.rv_history, historyAdapter);
        // Every history row click, keyword or clear row, goes to onHistoryClick with that row's
        // data.
        historyAdapter.setOnItemClickListener((itemView, data, position) -> onHistoryClick(data));
        recommendAdapter = new RecommendListAdapter();
        setupList(R.id.rv_recommend, recommendAdapter);
        resultAdapter = new SearchNovelAdapter();
        setupList(R.id.rv_result, resultAdapter);
        // History is shown from storage here; the recommended list is requested later in
        // initListeners.
        showHistory();
    }

    /**
     * Gives each of the three lists a vertical LinearLayoutManager and its adapter.
     */
    private void setupList(int id, RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.tv_search).setOnClickListener(v -> search(keywordEdit.getText().toString()));
        keywordEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(keywordEdit.getText().toString());
                return true;
            }
            return false;
        });
        loadRecommend();
    }

    private void onHistoryClick(Object data) {
        // Keyword rows are SearchHistoryModel; any other row is the clear row added by
        // showHistory. Clicking it deletes the stored key and rebuilds the list, which is then
        // empty.
        if (data instanceof SearchHistoryModel) {
            String word = ((SearchHistoryModel) data).getKeywords();
            keywordEdit.setText(word);
            // Moves the cursor to the end of the filled-in word before the search starts.
            keywordEdit.setSelection(word.length());
            search(word);
        } else {
            getPrefs().edit().remove(KEY_KEYWORDS).apply();
            showHistory();
        }
    }

    /**
     * 推荐列表（搜索前显示）
     */
    private void loadRecommend() {
        ApiClient.getRecommendList(this, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                // Each parsed item is tagged type 1 through a cast to ViewRenderType; only
                // onSuccess is overridden, so a failed request leaves the recommended list as it
                // was.
                List list = JsonUtils.parseList(response.getData(), RecommendNovelModel.class);
                for (Object item : list) {
                    ((ViewRenderType) item).setViewRenderType(1);
                }
                recommendAdapter.setItems(list);
            }
        });
    }

    private void search(String text) {
        // Null or whitespace-only input stops at the toast; for example "  abc " is searched as
        // "abc".
        String word = text == null ? "" : text.trim();
        if (word.isEmpty()) {
            ToastUtils.showLongToast(this, "请输入搜索内容");
            return;
        }
        keyword = word;
        // The word is saved before the request is sent, so it enters history even if the search
        // fails.
        saveHistory(word);
        hideKeyboard();
        // Nothing in this class makes the default area visible again, so results replace history
        // and recommendations for the rest of the screen's life.
        defaultLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.VISIBLE);
        statusLayout.showContent();
        showLoadingDialog("搜索中...");
        showLoadingDialog();
        ApiClient.search(this, word, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                List list = JsonUtils.parseList(response.getData(), SearchNovelModel.class);
                for (Object item : list) {
                    ((ViewRenderType) item).setViewRenderType(1);
                }
                resultAdapter.setItems(list);
                // An empty result shows the empty page over the list.
                if (list.isEmpty()) {
                    statusLayout.showEmpty();
                }
            }

            @Override
            public void onFailed() {
                // Unlike the other lists, error and no-network pages are shown even when earlier
                // results are present.
                statusLayout.showError();
            }

            @Override
            public void onError(Throwable e) {
                statusLayout.showError();
            }

            @Override
            protected void onNoNetwork() {
                statusLayout.showNoNetwork();
            }

            @Override
            protected void onFinish() {
                dismissLoadingDialog();
            }
        });
    }

    // ---------------- 搜索历史 ----------------

    private SharedPreferences getPrefs() {
        return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private List<String> loadHistory() {
        // If the stored JSON cannot be parsed into a list, a new empty mutable list is returned,
        // so saveHistory can always edit the result.
        List<String> words = JsonUtils.fromJson(getPrefs().getString(KEY_KEYWORDS, ""),
                new TypeToken<List<String>>() {}.getType());
        return words != null ? words : new ArrayList<>();
    }

    /**
     * 最新的在前，最多保留10条
     */
    private void saveHistory(String word) {
        List<String> words = loadHistory();
        // Removing the word first keeps entries unique: searching "b" with history [a, b, c] gives
        // [b, a, c].
        words.remove(word);
        words.add(0, word);
        // With ten words saved, a new word makes eleven and the oldest, last entry is removed.
        while (words.size() > MAX_HISTORY) {
            words.remove(words.size() - 1);
        }
        getPrefs().edit().putString(KEY_KEYWORDS, JsonUtils.toJson(words)).apply();
        showHistory();
    }

    private void showHistory() {
        List<ViewRenderType> rows = new ArrayList<>();
        for (String word : loadHistory()) {
            SearchHistoryModel model = new SearchHistoryModel(word);
            model.setViewRenderType(1);
            rows.add(model);
        }
        // The clear row is added only after at least one keyword, so an empty history shows no
        // rows at all.
        if (!rows.isEmpty()) {
            ViewRenderType clearRow = new ViewRenderType();
            clearRow.setViewRenderType(2);
            rows.add(clearRow);
        }
        historyAdapter.setItems(rows);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard is skipped if the input service is not available.
        if (imm != null) {
            imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
        }
    }
}
