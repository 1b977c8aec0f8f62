/*
 * Drives a search screen. Typing fetches up to five suggestions from GetRelatedKeys2 and shows
 * them in a drop-down popup, while hot words from SearchWordsList and a saved history list offer
 * one-tap queries. Every chosen query goes through performSearch, which saves it in the
 * '#'-separated "history" preference, hides the keyboard and the popup, and asks SearchHotHelper
 * for results. SearchHotHelper answers through displayResults or onNoResults, and requestType
 * tells those methods whether the reply belongs to a fresh search or to a load-more from the
 * two-column grid. The shouldDisplayResults flag decides whether a suggestion reply that arrives
 * later may still open the popup.
 */
package com.video.player.vclplayer.gui.audio.search;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.gui.audio.funnyvideos2.YouTubeAPIResultItem;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.gui.audio.lock.Prefs;
import com.video.player.vclplayer.util.Util;

import java.util.ArrayList;

public class HotSearchActivity extends BaseActivity implements
        TextWatcher,
        BGARefreshLayout.BGARefreshLayoutDelegate,
        GetHotSearch.GrabVideoRssFeedResultCallback,
        GetRelatedKeys2.GrabVideoRssFeedResultCallback,
        SearchHotHelper.HotsResultCallback{

    @BindView(R.id.srl_search_result)
    BGARefreshLayout                    refreshLayout;
    @BindView(R.id.recycler_search_result)
    RecyclerView                        resultRecycler;
    @BindView(R.id.et_search)
    EditText                            searchInput;
    @BindView(R.id.iv_clear_search)
    ImageView                           clearButton;

    //无数据 View
    @BindView(R.id.ll_no_result_search)
    LinearLayout                        noResultLayout;

    //加载 View
    @BindView(R.id.ll_loading_search)
    LinearLayout                        loadingLayout;

    //Hot   Words   hint  layout
    //热词提示布局
    @BindView(R.id.ll_hint_search)
    LinearLayout                        hintLayout;
    //Result  Layout
    //搜索过程界面
    @BindView(R.id.ll_result_search)
    LinearLayout                        resultLayout;


    //返回 ImageView
    @BindView(R.id.iv_back_search)
    ImageView backButton;
    //热门搜索布局
    @BindView(R.id.flowlayout_hot_words)
    YhFlowLayout  hotWordsLayout;
    //搜索历史布局
    @BindView(R.id.ll_history_search)
    LinearLayout historyContainer;
    //历史记录列表
    @BindView(R.id.lv_history_search)
    ListView      historyList;


    @BindView(R.id.rl_root_search)
    RelativeLayout rootLayout;


    /**
     * requestType tells the result callbacks whether to replace the grid (SEARCH) or append to it
     * (LOAD_MORE).
     */
    private static final int             LOAD_MORE=33;
    private static final int             SEARCH=44;
    private int                          requestType;//加载类型
    /**
     * Mirrors the search box text: onTextChanged keeps it in step, and each click that fills the
     * box sets it as well.
     */
    private String                       query; //搜索词
    private ArrayList<String>            pendingWords=new ArrayList<>();//等选词列表
    /**
     * This list is shared with MyAdapter, so deleting a row there removes the word here too. It is
     * filled once, in onCreate, from the stored history.
     */
    private  ArrayList<String>           historyItems= new ArrayList<String>();//历史词列表
    private  PopupWindow                 suggestionPopup;//下拉提示PopWindow
    /**
     * Gate for suggestion popups. It is set true on each text change and false once a search
     * starts or the box is emptied, so a suggestion reply arriving after that is dropped.
     */
    private  boolean                     shouldDisplayResults=true;//输入时是否显示列表;
    /**
     * Toggled on every Enter key event. The key listener can receive both the down and the up
     * event of one press, and this flag lets only the first of them start a search.
     */
    private  boolean                     skipEnterSearch;
    private LoadMoreAdapter                          resultAdapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_search);
        ButterKnife.bind(this);
        refreshLayout.setPullDownRefreshEnable(false); // 隐藏下拉刷新控件
        resultAdapter=new LoadMoreAdapter(this);
        resultRecycler.setAdapter(resultAdapter);

        // 设置spanSizeLookup：遇到标题栏，要new GridLayoutManager里设置spanSizeLookup重写getSpanSize方法
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        // View type 0 takes one of the two columns; any other type takes both, so those rows fill
        // the width.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // 类型不为 0 的条目占满两列
                boolean isFullWidth = resultAdapter.getItemViewType(i) != 0;
                return isFullWidth ? 2 : 1;
            }
        });

        // 自定义设置适配器，刷新入口放在header里
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        String refreshingText = getResources().getString(R.string.refresh_text);
        String loadMoreText = getResources().getString(R.string.load_more_text);
        String releaseRefreshText = getResources().getString(R.string.release_to_refresh_text);
        String pullToRefreshText = getResources().getString(R.string.pull_to_refresh_text);
        refreshViewHolder.setReleaseRefreshText(releaseRefreshText);// 设置松开即可刷新的文本
        refreshViewHolder.setPullDownRefreshText(pullToRefreshText);// 设置下拉刷新的文本
        refreshViewHolder.setRefreshingText(refreshingText);// 设置正在刷新的文本
        refreshViewHolder.setLoadingMoreText(loadMoreText);// 设置正在加载更多的文本
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        resultRecycler.setLayoutManager(manager);
        // Because the activity is the delegate, scrolling to the bottom of the grid calls
        // onBGARefreshLayoutBeginLoadingMore.
        refreshLayout.setDelegate(this);
        //搜索框输入监听
        searchInput.addTextChangedListener(this);

        //删除图标
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the box runs the text watcher, whose afterTextChanged clears
                // shouldDisplayResults and dismisses any open popup.
                searchInput.setText("");
                query = "";
                clearButton.setVisibility(View.INVISIBLE);

                Log.e("AAA", "清空按钮: clear");
            }
        });


        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // performSearch hides the cursor, and the next touch shows it again. Returning
                // false lets the EditText handle the touch as usual.
                if(event.getAction()==MotionEvent.ACTION_DOWN) searchInput.setCursorVisible(true);
                return false;
            }
        });


        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean keyCodeEnter = false;
                if(keyCode==KeyEvent.KEYCODE_ENTER){
                    keyCodeEnter=true;
                }
                if(keyCodeEnter){
                    // Example: an Enter press delivers a down and then an up event. On the down,
                    // the flag is false, so a search runs and the flag is set; on the up, the flag
                    // is true, so it is only cleared. Returning true consumes both events.
                    if (skipEnterSearch) {
                        skipEnterSearch = false;
                        Log.e("AAA", "回车 search 跳过");
                    } else {
                        Log.e("AAA", "回车 search"+query);
                        performSearch(false /* shouldDisplayResults */);
                        skipEnterSearch = true;
                    }
                }else{
                    return false;
                }
                return true;
            }
        });


        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag keeps a suggestion reply that is still in flight from opening
                // a popup over the closing screen.
                HotSearchActivity.this.finish();
                shouldDisplayResults=false;
            }
        });

        // 设置标签之间的上下左右间距
        hotWordsLayout.setSpacing(DrawableUtils.dpToPx(this, 5), DrawableUtils.dpToPx(this, 5));
        // 设置空隙
        hotWordsLayout.setPadding(DrawableUtils.dpToPx(this, 5),
                DrawableUtils.dpToPx(this, 10),
                DrawableUtils.dpToPx(this, 5),
                DrawableUtils.dpToPx(this, 10));



        //设置热门搜索
        ArrayList<String> hotWords = SearchWordsList.getInstance().getHotWords();
        // historyContainer's visibility follows whether any hot words exist, not whether any
        // history is saved.
        if(hotWords==null||hotWords.isEmpty()){
            historyContainer.setVisibility(View.GONE);
        }else{
            //设置热词
            showHotWords(hotWords);
            historyContainer.setVisibility(View.VISIBLE);
        }

        //设置历史记录
        String history = Prefs.getInstance(this).getString("history", "");
        // The stored value is a series of entries, each followed by '#'. For example, "q#b#a#"
        // splits into [q, b, a], because split drops the trailing empty piece.
        String[] split = history.split("#");
        for (int i = 0; i < split.length; i++) {
            String entry = split[i];
            String word = entry.replace("#", "");
            Log.e("AAA", "onCreate: show history item : #"+word+"#");
            // Empty pieces are skipped, such as the single empty string that an empty preference
            // splits into, or the piece between a doubled '#'.
            if(word==null||word.equals("")) continue;
            historyItems.add(word);
        }

        //设置历史记录list
        historyList.setDividerHeight(0);
        // The adapter holds historyItems itself, not a copy, so its delete buttons edit this same
        // list.
        MyAdapter historyAdapter = new MyAdapter(historyItems);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //设置到输入框
                String word = historyItems.get(position);
                // setText runs onTextChanged at once, which sets shouldDisplayResults to true and
                // requests suggestions. The false assigned afterwards, here and inside
                // performSearch, makes that later reply skip the popup.
                searchInput.setText(word);
                searchInput.setSelection(word.length());
                query=word;
                shouldDisplayResults=false;
                Log.e("AAA", "搜索历史的点击事件  mOldQuery = "+word);
                performSearch(false /* shouldDisplayResults */);
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Keeps suggestion replies that arrive after destruction from showing a popup, and closes
        // one still showing, whose window would outlive this screen.
        shouldDisplayResults=false;
        if (suggestionPopup != null) {
            suggestionPopup.dismiss();
        }
        super.onDestroy();
    }



    /**
     * Pull-down refresh is disabled in onCreate, so this has nothing to do.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
    }



    @Override
    protected void onStart() {
        super.onStart();
        int themeId = PreferUtils.getThemeId(VLCApplication.getContext());
        // Theme ids -1 and 0 both fall back to the default skin background and status bar color 0.
        // Any other id is used to index both Util arrays.
        if(themeId!=-1&&themeId!=0){
            rootLayout.setBackgroundDrawable(getResources().getDrawable(Util.actionBarBackgrounds[themeId]));
            Util.setStatusBarColor(this, Util.statusBarColors[themeId]);
        }else{         //backgroundColor
            int backgroundColor = getResources().getColor(R.color.skin_bg_main);
            ColorDrawable colorDrawable = new ColorDrawable(backgroundColor);
            rootLayout.setBackgroundDrawable(colorDrawable);
            Util.setStatusBarColor(this, Util.statusBarColors[0]);
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning true tells the layout a load has started, and it stays loading until
        // displayResults or onNoResults calls endLoadingMore. A trigger that arrives while a load
        // is running returns false.
        if (!refreshLayout.isLoadingMore()) {
             // An empty query with LOAD_MORE (33) makes displayResults append to the grid instead of
             // replacing it.
             requestType=LOAD_MORE;
             SearchHotHelper.getInstance().search(this,LOAD_MORE,"" );
             return true;
        }
        return false;

    }

    /**
     * The parameter shadows the field and is copied into it below. Every caller passes false, so
     * no suggestion popup opens once a search has started.
     */
    private void performSearch(boolean shouldDisplayResults) {
        searchInput.setCursorVisible(false);     // 失去焦点的时候将光标颜色弄没
         Util.hideSoftInput(HotSearchActivity.this);
        //保存历史记录步骤
        Prefs prefs = Prefs.getInstance(this);
        String history = prefs.getString("history", "");
        String[] split = history.split("#");
        // With a new query: "b#a#" becomes "q#b#a#". With exactly five saved entries, the query is
        // prepended and the last entry dropped, keeping five. With a query already present, it
        // moves to the front and the others keep their order, so "b#q#a#" becomes "q#b#a#". Both
        // checks read the stored string.
        if(historyItems==null){
            historyItems = new ArrayList<String>();
        }
        // An empty preference would split into a single empty entry, so it is handled first and
        // just stores "q#".
        if(history.isEmpty()){
            prefs.put("history", query + "#");
        }else if(!java.util.Arrays.asList(split).contains(query)){
            //用"#"作为分割符,5项之内插在首位,满五项后保存4项
            if(split.length<5){
                prefs.put("history", query + "#" + history);
            }else if (split.length == 5){
                StringBuffer sb = new StringBuffer();
                sb.append(query + "#");
                for(int x = 0; x<split.length-1;x++){
                    sb.append(split[x]+"#");
                }
                prefs.put("history", sb.toString());
            }
        }else{
            // Both branches build the same string: the query first, then the other entries in
            // their old order. Only the stored string changes, and the on-screen list built in
            // onCreate is not updated here.
            if(split.length<5){
                StringBuffer sb = new StringBuffer();
                sb.append(query + "#");
                for(int x = 0; x<split.length;x++){
                    if(!split[x].equals(query)){
                        sb.append(split[x]+"#");
                    }
                }
                prefs.put("history", sb.toString());
            }else if (split.length == 5){
                StringBuffer sb = new StringBuffer();
                sb.append(query + "#");
                for(int x = 0; x < split.length;x++){
                    if(!split[x].equals(query)){
                        sb.append(split[x]+"#");
                    }
                }
                prefs.put("history", sb.toString());
            }
        }

        // 联想搜索框不再显示
        if (suggestionPopup != null) {
            suggestionPopup.dismiss();
        }


        this.shouldDisplayResults = shouldDisplayResults;
        // The results area is shown at once; displayResults or onNoResults then hide the loading
        // view.
        resultLayout.setVisibility(View.VISIBLE);
        requestType=SEARCH;
        Firebase.getInstance(HotSearchActivity.this).logEvent("用户搜索内容","搜索",query);
        // The outcome arrives in displayResults, or in onNoResults when there are no
        // results.
        SearchHotHelper.getInstance().search(this,SEARCH,query);

    }





    /*edittext搜索词监听开始*/

    private boolean suppressTextChange;
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.e("AAA", "beforeTextChanged: ");
    }



    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.e("AAA", "onTextChanged: ");
        // suppressTextChange flips on each call, so the clear-button update below runs only on
        // every other text change. The query update and the suggestion request further down run on
        // every change.
        if (suppressTextChange) {
            suppressTextChange = false;
        } else {

            //如果晓得输入框内容不为零，移除删除图标显示
            if (searchInput.getText().toString().length() != 0 && clearButton.getVisibility() == View.INVISIBLE) {
                clearButton.setAlpha(0.0f);
                clearButton.setVisibility(View.VISIBLE);
                ViewCompat.animate(clearButton)
                        .alpha(1.0f)
                        .setDuration(250)
                        .start();
            } else if (searchInput.getText().toString().length() == 0) {
                clearButton.setVisibility(View.INVISIBLE);
            }

            suppressTextChange = true;
        }

        // Every change, including a programmatic setText, updates query and sends a new suggestion
        // request. The reply comes back to onSuccess or onFailure through GetRelatedKeys2's
        // handler.
        query = searchInput.getText().toString();
        shouldDisplayResults = true;
        GetRelatedKeys2.getInstance().fetchRelatedKeys(HotSearchActivity.this, query);
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.e("AAA", "afterTextChanged: ");
        // TextWatcher calls this after onTextChanged. For an empty box, this false overrides the
        // true set there, so the pending suggestion reply opens no popup.
        if (s.toString().length() == 0) {
            shouldDisplayResults = false;
            if (suggestionPopup != null) {
                suggestionPopup.dismiss();
            }
        }
    }

    /** edittext搜索词监听结束*/


    /*动态添加热搜词并设置点击事件---》输入框文本改变*/

    private void showHotWords(final ArrayList<String> keywords) {
        // 显示热词到LinearLayout中
        for (int i = 0; i < keywords.size(); i++) {
            // Each word becomes a TextView styled through DrawableUtils, with padding, a rounded
            // outlined background and state-dependent colors. The views are added to the flow
            // layout in list order.
            final String hotWord = keywords.get(i);
            final TextView wordView = new TextView(this);

            Log.e("AAA", "displayUI: "+hotWord);

            wordView.setText(hotWord);
            // 设置文字大小
            wordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            wordView.setGravity(Gravity.CENTER);
            // 设置文字内间距
            int verticalPadding = DrawableUtils.dpToPx(this, 10);
            int horizontalPadding = DrawableUtils.dpToPx(this, 6);
            wordView.setPadding(horizontalPadding,verticalPadding,horizontalPadding,verticalPadding);
            // 设置不可点击
            wordView.setClickable(false);

            int radius = DrawableUtils.dpToPx(this, 18);
            int strokeWidth = DrawableUtils.dpToPx(this, 1f);

            int strokeColor = getResources().getColor(android.R.color.darker_gray);
            int strokeColorPressed = getResources().getColor(android.R.color.darker_gray);
            wordView.setBackgroundDrawable(DrawableUtils.createSelector(
                    DrawableUtils.createShapeDrawable(GradientDrawable.RECTANGLE, radius,
                            strokeWidth, strokeColor,
                            Color.WHITE),
                    DrawableUtils.createShapeDrawable(GradientDrawable.RECTANGLE,
                            radius, strokeWidth,
                            strokeColorPressed,
                            getResources().getColor(
                                    android.R.color.darker_gray))));
            wordView.setTextColor(DrawableUtils.createColorStateList(
                    getResources().getColor(android.R.color.black),
                    getResources().getColor(android.R.color.white)));


            // index captures i, so the listener reads the same word as hotWord.
            final int index = i;
            wordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String word = keywords.get(index);
                    Log.e("AAA", "onClick: ");
                    // Same order as the history click: setText first, then performSearch, so the
                    // suggestion reply triggered by setText is ignored.
                    searchInput.setText(word);
                    searchInput.setSelection(word.length());
                    query=word;
                    performSearch(false /* shouldDisplayResults */);
                }
            });

            hotWordsLayout.addView(wordView);
        }

    }




    /*edittext下拉提示框start*/

    /*
    * 回调（联想查询关键词）
    * */
    @Override
    public void onSuccess(ArrayList<String> result) {
        Log.e("AAA", "onSuccess: " + result.toString());
        // A suggestion reply is shown only while shouldDisplayResults is true. Replies to text
        // filled in by a click, or to an emptied box, are dropped.
        if (shouldDisplayResults) {
            showSuggestionPopup(result);
        }
    }

    @Override
    public void onFailure() {
        // A failed suggestion request also hides any popup left from an earlier reply.
        if (suggestionPopup != null)
            suggestionPopup.dismiss();
    }



    /** 联想查询 */
    public void showSuggestionPopup(final ArrayList<String> suggestions) {
        // 每次显示提示之前先去掉之前的
        if (suggestionPopup != null) {
            // Only one popup exists at a time: the old one is dismissed before a new one replaces
            // the field.
            suggestionPopup.dismiss();
        }

        final View popupView = getLayoutInflater().inflate(R.layout.popupwindow, null);
        suggestionPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listview = (ListView) popupView.findViewById(R.id.lsvMore);

        // Each suggestion is shown with its toString in a one-line row, and a tap reads the same
        // list by position.
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, suggestions);
        listview.setAdapter(arrayAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                String word = suggestions.get(position);
                searchInput.setText(word);
                searchInput.setSelection(word.length());   //设置光标到最后面
                query=word;
                shouldDisplayResults = false;
                performSearch(false  /* shouldDisplayResults */);
                if (suggestionPopup != null)
                    suggestionPopup.dismiss();
            }
        });

        // A finishing activity gets no popup, because its window is going away.
        if (!isFinishing()) {
            suggestionPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
            // The popup is not focusable, so the search box keeps focus and the keyboard while it
            // shows. With a background set, a touch outside dismisses it.
            suggestionPopup.setFocusable(false);
            suggestionPopup.setOutsideTouchable(true);
            if(shouldDisplayResults){
                suggestionPopup.update();
                suggestionPopup.showAsDropDown(searchInput);
            }
        }
    }



    /**edittext下拉提示框end*/



    /**
     * 历史记录的 适配器
     */
    private class MyAdapter extends BaseAdapter{
        /**
         * Backs the history list: each row shows one saved word with a delete button, and a tap on
         * the row searches that word.
         */
        private  ArrayList<String> items;

        public MyAdapter(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final String word = items.get(position);

            // A new row is inflated on every call instead of reusing convertView, so each row's
            // listeners capture that row's own word and position.
            convertView = View.inflate(parent.getContext(), R.layout.item_history_lv, null);

            TextView tvHistory = (TextView) convertView.findViewById(R.id.tv_history);
            tvHistory.setText(word);

            View ivDelete = convertView.findViewById(R.id.delete_history_iv);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Prefs prefs = Prefs.getInstance(HotSearchActivity.this);
                    String history = prefs.getString("history", "");
                    // Removes the whole entry, so "cats#cat#" minus "cat" leaves "cats#".
                    String remaining = ("#" + history).replace("#" + word + "#", "#").substring(1);
                    prefs.put("history", remaining);
                    // position is the index the row had when it was bound. notifyDataSetChanged
                    // rebinds the rows, so later deletes use the updated indices.
                    items.remove(position);
                    notifyDataSetChanged();
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchInput.setText(word);
                    searchInput.setSelection(word.length());
                    query=word;
                    shouldDisplayResults=false;
                    performSearch(false /* shouldDisplayResults */);
                }
            });

            return convertView;
        }

    }



    /*返回结果*/

    @Override
    public void displayResults(ArrayList<YouTubeAPIResultItem> data) {

        // SEARCH replaces the grid contents and LOAD_MORE appends to them. Any other request type is
        // ignored.
        if(requestType==SEARCH){
            loadingLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.GONE);
            resultAdapter.setItems(data);
            resultAdapter.notifyDataSetChanged();
        }else if(requestType==LOAD_MORE){
            // endLoadingMore ends the loading state begun in onBGARefreshLayoutBeginLoadingMore,
            // and then the new page is appended.
            refreshLayout.endLoadingMore();
            resultAdapter.addItems(data);
            resultAdapter.notifyDataSetChanged();
        }

    }

    /**
     * No-result path: a search shows the empty view, and a load-more calls endLoadingMore on the
     * refresh layout.
     */
    @Override
    public void onNoResults() {
        //无结果 View 显示
        loadingLayout.setVisibility(View.GONE);
        if(requestType==SEARCH){
            noResultLayout.setVisibility(View.VISIBLE);
        }else if(requestType==LOAD_MORE){
            refreshLayout.endLoadingMore();
        }

    }

}
