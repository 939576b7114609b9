/*
 * Shows a sticker picker with up to four tabbed grids (all, popular, recent, and sticker files
 * already saved on the device) plus a search view, and hands the chosen sticker to the hosting
 * editor activity. onCreateView wires the views, then starts fetches through ApiController with
 * this fragment passed along. The show methods read each list back from the shared prefs and page
 * it into a four-column grid 40 items at a time as the user scrolls. The full list also drives
 * search: its tags become de-duplicated suggestion words, and queries filter it by tag substring.
 * A missing list shows a no-internet panel whose retry button re-runs setup after a two-second
 * wait.
 */
package com.gardera.postylish.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gardera.postylish.R;
import com.gardera.postylish.activities.EditorActivity;
import com.gardera.postylish.adapters.StickersAdapter;
import com.gardera.postylish.adapters.SuggestionsAdapter;
import com.gardera.postylish.api.ApiController;
import com.gardera.postylish.api.assets.Sticker;
import com.gardera.postylish.utils.AppUtil;
import com.gardera.postylish.utils.DensityUtil;
import com.gardera.postylish.utils.GridSpacingItemDecoration;
import com.gardera.postylish.utils.PrefsUtil;
import com.gardera.postylish.utils.ScreenUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * Views are injected by ButterKnife in onCreateView. The list fields stay null until their show
 * method reads them, and the tab and search code use that null to decide whether to fetch or to
 * skip.
 */
public class StickersFrag extends Fragment {

    //region Declaration
    private final String tag = StickersFrag.class.getSimpleName();
    @BindView(R.id.tl_stickers)
    SegmentTabLayout tlStickers;
    @BindView(R.id.rv_all_stickers)
    PullLoadMoreRecyclerView rvAllStickers;
    @BindView(R.id.rv_popular_stickers)
    PullLoadMoreRecyclerView rvPopularStickers;
    @BindView(R.id.rv_recently_stickers)
    PullLoadMoreRecyclerView rvRecentStickers;
    @BindView(R.id.rv_search_stickers)
    PullLoadMoreRecyclerView rvSearchStickers;
    @BindView(R.id.rv_used_stickers)
    RecyclerView rvUsedStickers;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.search_suggestion)
    RecyclerView rvSearchSuggestion;
    @BindView(R.id.sp_popular)
    MaterialSpinner mspPopular;
    @BindView(R.id.download_progressBar)
    ProgressBar downloadProg;
    @BindView(R.id.tv_download_percent)
    TextView downloadPercent;
    @BindView(R.id.tv_download_counter)
    TextView downloadCounter;
    /**
     * Kept so listeners and callbacks can look up views that are not bound as fields, such as the
     * loader, the no-internet panel and the popular layout.
     */
    private View rootView;
    /**
     * Null until showAllStickers reads it from prefs; while null, searchStickers returns at once
     * and tab 0 fetches instead of showing.
     */
    private ArrayList<Sticker> allStickers;
    private ArrayList<Sticker> popularStickers;
    private ArrayList<Sticker> recentStickers;
    /**
     * Its size decides whether setupTabs adds the fourth tab, so it must be filled before
     * setupTabs runs.
     */
    private ArrayList<String> usedStickerPaths;
    /**
     * Unique tag words taken from allStickers by showAllStickers and scanned by the search
     * watcher; it is empty until then, so no suggestions appear.
     */
    private ArrayList<String> suggestionNames = new ArrayList<>();
    private StickersAdapter allAdapter;
    private StickersAdapter popularAdapter;
    private StickersAdapter recentAdapter;
    private StickersAdapter searchAdapter;
    private StickersAdapter usedAdapter;
    private SuggestionsAdapter suggestionAdapter;
    /**
     * Set in setupViews and passed to every adapter, so setupViews must run before any adapter is
     * built.
     */
    private int columnWidth;
    /**
     * Either 7 or 30, as chosen in the spinner; used both to fetch the popular list and to read it
     * back from prefs.
     */
    private int popularDays = 7;
    /**
     * Size of the first page of each grid and the step for each load-more.
     */
    private int pageSize = 40;
    private InputMethodManager inputMethodManager;
    private SharedPreferences prefs;
    private AsyncTask downloadTask;
    //endregion

    //region OnCreate
    public static StickersFrag newInstance() {
        return new StickersFrag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_stickers, container, false);
        // Binding must come first, because every setup call below touches the injected views.
        ButterKnife.bind(this, rootView);

        setupAds();
        // The order is needed: setupViews sets prefs and columnWidth, which the adapters and
        // fetches use, and loadUsedStickers fills usedStickerPaths, which setupTabs reads to size
        // the tab bar.
        setupViews();
        loadUsedStickers();
        setupTabs();
        // Only the all list is fetched up front, since tab 0 is selected first; the other tabs
        // fetch on their first selection.
        ApiController.fetchAllStickers(getContext(), prefs, StickersFrag.this);
        setupSearch();

        AppUtil.trackScreen(getContext(), tag);
        return rootView;
    }
    //endregion

    //region Tabs and Views
    private void setupTabs() {
        // Titles follow the index order the listener switches on; the Used tab, index 3, exists
        // only when saved files were found.
        String[] stickerTabTitles;
        if (usedStickerPaths.size() > 0)
            stickerTabTitles = new String[]{getString(R.string.BTN_ALL), getString(R.string.BTN_POPULAR), getString(R.string.BTN_RECENT), getString(R.string.BTN_USED)};
        else
            stickerTabTitles = new String[]{getString(R.string.BTN_ALL), getString(R.string.BTN_POPULAR), getString(R.string.BTN_RECENT)};
        tlStickers.setTabData(stickerTabTitles);

        tlStickers.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                // Each case either shows a list already read or, when it is still null, starts a
                // fetch and shows the loader. It then hides the other lists and leaves its own to
                // be revealed by its show method.
                switch (i) {
                    case 0:
                        if (allStickers == null) {
                            ApiController.fetchAllStickers(getContext(), prefs, StickersFrag.this);
                            rootView.findViewById(R.id.pb_loader).setVisibility(View.VISIBLE);
                        } else showAllStickers();

                        rootView.findViewById(R.id.ll_popular).setVisibility(View.GONE);
                        rvRecentStickers.setVisibility(View.GONE);
                        rvUsedStickers.setVisibility(View.GONE);
                        break;
                    case 1:
                        if (popularStickers == null) {
                            ApiController.fetchPopularStickers(getContext(), prefs, popularDays, 100, StickersFrag.this);
                            rootView.findViewById(R.id.pb_loader).setVisibility(View.VISIBLE);
                        } else showPopularStickers();

                        rvAllStickers.setVisibility(View.GONE);
                        rvRecentStickers.setVisibility(View.GONE);
                        rvUsedStickers.setVisibility(View.GONE);
                        break;
                    case 2:
                        if (recentStickers == null) {
                            ApiController.fetchRecentStickers(getContext(), prefs, 50, StickersFrag.this);
                            rootView.findViewById(R.id.pb_loader).setVisibility(View.VISIBLE);
                        } else showRecentStickers();

                        rvAllStickers.setVisibility(View.GONE);
                        rootView.findViewById(R.id.ll_popular).setVisibility(View.GONE);
                        rvUsedStickers.setVisibility(View.GONE);
                        break;
                    // The used list was filled in loadUsedStickers, so no fetch is needed. The
                    // loader is hidden in case a fetch started from another tab left it showing.
                    case 3:
                        rootView.findViewById(R.id.pb_loader).setVisibility(View.GONE);
                        rvAllStickers.setVisibility(View.GONE);
                        rootView.findViewById(R.id.ll_popular).setVisibility(View.GONE);
                        rvRecentStickers.setVisibility(View.GONE);
                        rvUsedStickers.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onTabReselect(int i) {

            }
        });
    }

    private void setupViews() {
        // The same prefs object is passed to every ApiController fetch and PrefsUtil load.
        prefs = getActivity().getSharedPreferences("Data Holder", Context.MODE_PRIVATE);
        columnWidth = ScreenUtil.getColumnWidth(getActivity());
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Spinner index 0 maps to a 7-day window and index 1 to 30 days; any other index does
        // nothing.
        mspPopular.setItems(getResources().getStringArray(R.array.date_filter_menu));
        mspPopular.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner materialSpinner, int i, long l, Object item) {
                switch (i) {
                    case 0:
                        popularDays = 7;
                        // Hides the old popular list and shows the loader while the new window is
                        // fetched; showPopularStickers reveals the list again when tab 1 is
                        // current.
                        rootView.findViewById(R.id.ll_popular).setVisibility(View.GONE);
                        rootView.findViewById(R.id.pb_loader).setVisibility(View.VISIBLE);
                        ApiController.fetchPopularStickers(getContext(), prefs, popularDays, 100, StickersFrag.this);
                        break;
                    case 1:
                        popularDays = 30;
                        rootView.findViewById(R.id.ll_popular).setVisibility(View.GONE);
                        rootView.findViewById(R.id.pb_loader).setVisibility(View.VISIBLE);
                        ApiController.fetchPopularStickers(getContext(), prefs, popularDays, 100, StickersFrag.this);
                        break;
                }
            }
        });

        // Four columns with 4 dp spacing, matching setGridLayout(4) on each list; a retry that
        // sets the views up again keeps the spacing it has.
        if (rvAllStickers.getRecyclerView().getItemDecorationCount() > 0) return;
        rvAllStickers.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtil.dpToPx(getContext(), 4.0F), true));
        rvPopularStickers.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtil.dpToPx(getContext(), 4.0F), true));
        rvRecentStickers.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtil.dpToPx(getContext(), 4.0F), true));
        rvSearchStickers.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtil.dpToPx(getContext(), 4.0F), true));
    }

    //endregion

    //region Ads
    private void setupAds() {
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(getString(R.string.mobpub_banner_ad_unit)).build();
        MoPub.initializeSdk(getContext(), sdkConfiguration, null);

        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        FrameLayout adContainer = rootView.findViewById(R.id.ad_view_container);

        // The banner is built in code and added to the container, then given its size and ad unit
        // before loadAd, which needs both set.
        AdView adView = new AdView(getContext());
        adView.setAdUnitId(getString(R.string.banner_ad_unit));
        adContainer.addView(adView);

        //For Testing Ads
        AdRequest request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

        adView.setAdSize(AppUtil.getAdSize(getActivity()));
        adView.setBackgroundResource(R.color.colorPrimary);
        adView.loadAd(request);
    }

    //endregion

    //region Search
    private void setupSearch() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Suggestions appear only at two or more characters. The first three names in
                // suggestionNames order that contain the text as a case-sensitive substring are
                // listed: typing "ca" over cat, cute, cake, scar, car lists cat, cake and scar.
                if (etSearch.getText().toString().length() > 1) {
                    ArrayList<String> suggestions = new ArrayList<>();
                    for (String name : suggestionNames)
                        if (name.contains(etSearch.getText().toString())) {
                            if (suggestions.size() < 3)
                                suggestions.add(name);
                            else
                                break;
                        }

                    // A new adapter and layout manager are set on every change of two or more
                    // characters, rather than the old ones being updated.
                    suggestionAdapter = new SuggestionsAdapter(getContext(), suggestions, StickersFrag.this);
                    rvSearchSuggestion.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                    rvSearchSuggestion.setAdapter(suggestionAdapter);
                    rvSearchSuggestion.setVisibility(View.VISIBLE);
                } else
                    rvSearchSuggestion.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The TextWatcher calls this after onTextChanged, so each edit of two or more
                // characters both refreshes the suggestions and re-runs the live search.
                if (etSearch.getText().toString().length() > 1) {
                    searchStickers(etSearch.getText().toString(), false);
                    rootView.findViewById(R.id.tb_clear).setVisibility(View.VISIBLE);
                } else
                    rootView.findViewById(R.id.tb_clear).setVisibility(View.GONE);
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false lets other
                // actions keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchStickers(etSearch.getText().toString(), true);
                    return true;
                }
                return false;
            }
        });
    }

    //endregion

    //region Stickers
    public void showAllStickers() {
        // Reads the list from prefs instead of taking it as an argument, so a fetch must have
        // stored it first. A null read counts as a failed load and shows the no-internet panel.
        allStickers = PrefsUtil.loadAllStickers(prefs);

        if (allStickers != null) {
            // The loader is hidden and the grid shown only while tab 0 is current, since the user
            // may have switched tabs while the fetch ran.
            if (tlStickers.getCurrentTab() == 0) {
                rootView.findViewById(R.id.pb_loader).setVisibility(View.GONE);
                rvAllStickers.setVisibility(View.VISIBLE);
            }

            // Any exception while building the grid or the suggestions is swallowed, leaving
            // whatever had been set up before it.
            try {
                // The first page holds the first 40 stickers, or all of them when there are fewer.
                // items is handed to the adapter, and load-more appends to this same list before
                // notifying the adapter of each new position.
                final ArrayList<Sticker> items = new ArrayList<>();
                for (int i = 0; i < pageSize; i++) {
                    if (i < allStickers.size())
                        items.add(allStickers.get(i));
                }

                allAdapter = new StickersAdapter(getContext(), items, null, columnWidth, StickersFrag.this);
                rvAllStickers.setGridLayout(4);
                rvAllStickers.setPullRefreshEnable(false);
                rvAllStickers.setAdapter(allAdapter);

                try {
                    rvAllStickers.setFooterViewText(getString(R.string.TITLE_LOADING));
                } catch (Exception e) {
                    // Ignored
                }

                rvAllStickers.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
                    @Override
                    public void onRefresh() {

                    }

                    @Override
                    public void onLoadMore() {
                        // Appends from index size up to and including end, stopping at the end of
                        // the source. With 40 shown and 100 available, indices 40 through 80 are
                        // added. When everything is already shown, nothing is added but the load
                        // is still marked complete.
                        int size = items.size();
                        int end = pageSize + size;
                        while (size <= end && size < allStickers.size()) {
                            items.add(allStickers.get(size));
                            allAdapter.notifyItemInserted(items.size() - 1);
                            size++;
                        }
                        rvAllStickers.setPullLoadMoreCompleted();
                    }
                });

                // Joins every sticker's tags with spaces. allTags stays null only for an empty
                // list, which leaves suggestionNames as it was.
                String allTags = null;
                for (int i = 0; i < allStickers.size(); i++)
                    allTags = (allTags == null ? "" : allTags + " ") + allStickers.get(i).tags;

                if (allTags != null) {
                    // Splits on the ideographic comma, a comma or a space, then a LinkedHashSet
                    // drops repeats while keeping first-seen order: tags "cat,cute" and "cat dog"
                    // join to "cat,cute cat dog" and become cat, cute, dog. Adjacent delimiters,
                    // as in "a, b", yield an empty word.
                    String regex = "\u3001|\\,|\\ ";
                    String[] splitNames = allTags.split(regex);
                    suggestionNames = new ArrayList<>(Arrays.asList(splitNames));
                    suggestionNames = new ArrayList<>(new LinkedHashSet<>(suggestionNames));
                }

            } catch (Exception ex) {
                // Suppress
            }
        } else showNoInternet();
    }

    public void showPopularStickers() {
        // popularDays is passed so the read follows the window chosen in the spinner.
        popularStickers = PrefsUtil.loadPopularStickers(prefs, popularDays);

        if (popularStickers != null) {
            // Reveals the popular layout only when tab 1 is current, for the same reason as the
            // all list.
            if (tlStickers.getCurrentTab() == 1) {
                rootView.findViewById(R.id.pb_loader).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_popular).setVisibility(View.VISIBLE);
            }

            final ArrayList<Sticker> items = new ArrayList<>();
            for (int i = 0; i < pageSize; i++) {
                if (i < popularStickers.size())
                    items.add(popularStickers.get(i));
            }

            popularAdapter = new StickersAdapter(getContext(), items, null, columnWidth, StickersFrag.this);
            rvPopularStickers.setGridLayout(4);
            rvPopularStickers.setPullRefreshEnable(false);
            rvPopularStickers.setAdapter(popularAdapter);

            try {
                rvPopularStickers.setFooterViewText(getString(R.string.TITLE_LOADING));
            } catch (Exception e) {
                // Ignored
            }

            rvPopularStickers.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onLoadMore() {
                    // Same paging as the all list: it appends from the current count through
                    // pageSize more, bounded by the source size.
                    int size = items.size();
                    int end = pageSize + size;
                    while (size <= end && size < popularStickers.size()) {
                        items.add(popularStickers.get(size));
                        popularAdapter.notifyItemInserted(items.size() - 1);
                        size++;
                    }
                    rvPopularStickers.setPullLoadMoreCompleted();
                }
            });
        } else showNoInternet();
    }

    public void showRecentStickers() {
        recentStickers = PrefsUtil.loadRecentStickers(prefs);

        if (recentStickers != null) {
            // Reveals the recent grid only when tab 2 is current.
            if (tlStickers.getCurrentTab() == 2) {
                rootView.findViewById(R.id.pb_loader).setVisibility(View.GONE);
                rvRecentStickers.setVisibility(View.VISIBLE);
            }

            final ArrayList<Sticker> items = new ArrayList<>();
            for (int i = 0; i < pageSize; i++) {
                if (i < recentStickers.size())
                    items.add(recentStickers.get(i));
            }

            recentAdapter = new StickersAdapter(getContext(), items, null, columnWidth, StickersFrag.this);
            rvRecentStickers.setGridLayout(4);
            rvRecentStickers.setPullRefreshEnable(false);
            rvRecentStickers.setAdapter(recentAdapter);

            try {
                rvRecentStickers.setFooterViewText(getString(R.string.TITLE_LOADING));
            } catch (Exception e) {
                // Ignored
            }

            rvRecentStickers.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onLoadMore() {
                    int size = items.size();
                    int end = pageSize + size;
                    // Same paging as the other grids, bounded by the recent list's size.
                    while (size <= end && size < recentStickers.size()) {
                        items.add(recentStickers.get(size));
                        recentAdapter.notifyItemInserted(items.size() - 1);
                        size++;
                    }
                    rvRecentStickers.setPullLoadMoreCompleted();
                }
            });
        } else showNoInternet();
    }

    /**
     * Filters only the full list, so it does nothing until showAllStickers has loaded it. Matching
     * is a case-sensitive substring test on each sticker's whole tags string, so "ca" also matches
     * a tag such as "scarf".
     */
    public void searchStickers(String query, boolean isSubmitted) {
        if (allStickers == null) return;

        if (isSubmitted) {
            // setText fires the text watcher synchronously, which re-runs this search unsubmitted
            // and can show suggestions again. Hiding them on the next line, after setText returns,
            // keeps them closed for a submitted query.
            etSearch.setText(query);
            rvSearchSuggestion.setVisibility(View.GONE);
            inputMethodManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }

        // The loader is shown and hidden within this same call on the UI thread, with the filter
        // running in between.
        rootView.findViewById(R.id.pb_loader).setVisibility(View.VISIBLE);
        rvSearchStickers.setVisibility(View.GONE);

        final ArrayList<Sticker> results = new ArrayList<>();
        for (int i = 0; i < allStickers.size(); i++) {
            if (allStickers.get(i).tags.contains(query))
                results.add(allStickers.get(i));
        }

        rootView.findViewById(R.id.pb_loader).setVisibility(View.GONE);
        rvSearchStickers.setVisibility(View.VISIBLE);

        // Results are paged like the tab grids: the first 40 now, more on each load-more.
        final ArrayList<Sticker> items = new ArrayList<>();
        for (int i = 0; i < pageSize; i++) {
            if (i < results.size())
                items.add(results.get(i));
        }

        if (allStickers != null) {
            searchAdapter = new StickersAdapter(getContext(), items, null, columnWidth, StickersFrag.this);
            rvSearchStickers.setGridLayout(4);
            rvSearchStickers.setPullRefreshEnable(false);
            rvSearchStickers.setAdapter(searchAdapter);

            try {
                rvSearchStickers.setFooterViewText(getString(R.string.TITLE_LOADING));
            } catch (Exception e) {
                // Ignored
            }

            rvSearchStickers.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onLoadMore() {
                    int size = items.size();
                    int end = pageSize + size;
                    while (size <= end && size < results.size()) {
                        items.add(results.get(size));
                        searchAdapter.notifyItemInserted(items.size() - 1);
                        size++;
                    }
                    rvSearchStickers.setPullLoadMoreCompleted();
                }
            });

            // An empty result set shows the no-result panel over an empty grid, and any match
            // hides it.
            if (results.size() == 0) {
                rootView.findViewById(R.id.ll_no_result_found).setVisibility(View.VISIBLE);
            } else rootView.findViewById(R.id.ll_no_result_found).setVisibility(View.GONE);
        }
    }

    //endregion

    public void loadUsedStickers() {
        // listFiles returns null when the folder is missing, is not a directory, or cannot be
        // listed. That leaves the list empty and keeps the Used tab out of the tab bar.
        File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getActivity().getPackageName() + "/.Stickers/");
        File[] files = filePath.listFiles();
        usedStickerPaths = new ArrayList<>();

        if (files != null)
            for (File file : files) {
                usedStickerPaths.add(file.getPath());
            }

        if (usedStickerPaths != null) {
            // This adapter gets file paths and no Sticker list, the reverse of the other grids. It
            // takes a plain GridLayoutManager because this list is a RecyclerView, not a
            // pull-to-load view.
            usedAdapter = new StickersAdapter(getContext(), null, usedStickerPaths, columnWidth, StickersFrag.this);
            rvUsedStickers.setLayoutManager(new GridLayoutManager(getContext(), 4));
            rvUsedStickers.setAdapter(usedAdapter);
        }
    }

    public void showNoInternet() {
        // Shows the panel and sets the retry handler; calling this again replaces the handler
        // instead of adding a second one.
        rootView.findViewById(R.id.i_no_internet).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.btn_retry).setVisibility(View.GONE);
                rootView.findViewById(R.id.bgd_progressBar).setVisibility(View.VISIBLE);

                // Either way the progress bar shows for two seconds before anything changes. With
                // a network, the panel closes and the whole setup re-runs, fetching all three
                // lists at once; without one, only the retry button comes back.
                if (ApiController.isNetworkAvailable(getContext())) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rootView.findViewById(R.id.i_no_internet).setVisibility(View.GONE);
                            rootView.findViewById(R.id.btn_retry).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.bgd_progressBar).setVisibility(View.GONE);

                            setupViews();
                            loadUsedStickers();
                            setupTabs();
                            ApiController.fetchAllStickers(getContext(), prefs, StickersFrag.this);
                            ApiController.fetchPopularStickers(getContext(), prefs, popularDays, 100, StickersFrag.this);
                            ApiController.fetchRecentStickers(getContext(), prefs, 50, StickersFrag.this);

                            setupSearch();
                        }
                    }, 2000);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rootView.findViewById(R.id.btn_retry).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.bgd_progressBar).setVisibility(View.GONE);
                        }
                    }, 2000);
                }
            }
        });
    }

    /**
     * Expects one source: a remote Sticker, or a saved file path when the Sticker is null. A
     * remote path like "uploads/resources/stickers/cat.png" gives the file name "cat.png", and its
     * URL is the API base plus the full path. A saved file drops its folder prefix and gets a null
     * URL and id -1.
     */
    public void onStickerSelected(Sticker selectedSticker, String usedSticker) {
        // Suggestions and keyboard are closed on any pick, including one made from the search
        // view.
        rvSearchSuggestion.setVisibility(View.GONE);
        inputMethodManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

        String folderName = "Stickers";
        String fileName, downloadUrl;
        int requestId;

        if (selectedSticker != null) {
            fileName = selectedSticker.path.replaceAll("uploads/resources/stickers/", "");
            downloadUrl = ApiController.getApiUrl() + selectedSticker.path;
            requestId = selectedSticker.id;
        } else {
            fileName = usedSticker.replace(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getActivity().getPackageName() + "/.Stickers/", "");
            downloadUrl = null;
            requestId = -1;
        }

        // Nothing happens when another activity hosts this fragment.
        if (getActivity() instanceof EditorActivity)
            ((EditorActivity) getActivity()).downloadFile(folderName, fileName, downloadUrl, requestId);
    }

    @OnClick(R.id.btn_cancel_download)
    void btnCancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel(false);
            rootView.findViewById(R.id.i_download_dialog).setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tb_back)
    void tbBack() {
        // Returns from the search view to the tabs; the query and results are cleared only when
        // search is opened again through tbSearch.
        inputMethodManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        rootView.findViewById(R.id.ll_main).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ll_search).setVisibility(View.GONE);
    }

    @OnClick(R.id.tb_clear)
    void tbClear() {
        // Empty text fires the watcher, which hides the suggestions and the clear button.
        etSearch.setText("");
    }

    @OnClick(R.id.tb_close)
    void tbClose() {
        // Closing is left to the activity's back handling.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.tb_search)
    void tbSearch() {
        // Clears the previous query first, and the results grid is hidden so old results do not
        // show before a new query.
        tbClear();
        rootView.findViewById(R.id.ll_main).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
        rvSearchStickers.setVisibility(View.GONE);
        etSearch.requestFocus();
        // Focus is requested first so the keyboard opens on the search field.
        inputMethodManager.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);
    }

    public void handleResume() {
        super.onResume();
    }

}
