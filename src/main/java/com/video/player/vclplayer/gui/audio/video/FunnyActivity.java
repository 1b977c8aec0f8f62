/*
 * Shows a two-column grid of videos fetched through GrabVideoRssFeedHelper5.loadFunny, with
 * pull-to-refresh and load-more from a BGARefreshLayout. Each request records its kind in
 * requestMode. When the helper answers through onLoaded or onEmpty, that mode decides which
 * spinner stops and whether new rows replace (44) or extend (33) the adapter's list. After each
 * result the screen shows the grid if the adapter holds any rows, and the empty view if it holds
 * none. MyAdapater places ad slots between videos, and a tap on a video row reaches onClick, which
 * opens one of two player screens depending on whether a given app is installed.
 */
package com.video.player.vclplayer.gui.audio.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.gui.audio.funnyvideos2.FunnyVideoActivity;
import com.video.player.vclplayer.gui.audio.funnyvideos2.GrabVideoRssFeedHelper5;
import com.video.player.vclplayer.gui.audio.funnyvideos2.RelatedVideoActivity2;
import com.video.player.vclplayer.gui.audio.funnyvideos2.YouTubeAPIResultItem;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.util.SharedPreferencesUtils;
import com.video.player.vclplayer.util.Util;
import com.video.player.vclplayer.util.ad.AdUtil;

import java.util.ArrayList;

public class FunnyActivity extends BaseActivity implements View.OnClickListener,
		BGARefreshLayout.BGARefreshLayoutDelegate,GrabVideoRssFeedHelper5.GrabVideoRssFeedResultCallback{

	@BindView(R.id.refreshLayout_funny)
	BGARefreshLayout refreshLayout;
	@BindView(R.id.empty_funny)
	LinearLayout emptyView;
	/**
	 * Bound from loading_funny. Every result path here sets it to GONE.
	 */
	@BindView(R.id.loading_funny)
	LinearLayout errorView;
	@BindView(R.id.recyclerView_funny)
	RecyclerView recyclerView;

	private ActionBar actionBar;
	private MyAdapater adapter;
	// 44 = refresh (replace the list), 33 = load more (append to the list)
	private int requestMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_funny);
		// Runs after setContentView so that the @BindView fields can find their views.
		ButterKnife.bind(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_video_funny);
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();



		// The adapter is attached before the first load so that onLoaded has a list to fill.
		adapter = new MyAdapater(this);
		recyclerView.setAdapter(adapter);

		// The first load is a refresh. requestMode is set to 44 at the end of onCreate, and the
		// result handlers act only on 33 or 44.
		GrabVideoRssFeedHelper5.getInstance().loadFunny(this,44);
		refreshLayout.setDelegate(this);
		Firebase.getInstance(FunnyActivity.this).logEvent("funny","进入");

		BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
		String refreshingText = getResources().getString(R.string.refresh_text);
		String loadMoreText = getResources().getString(R.string.load_more_text);
		String releaseText = getResources().getString(R.string.release_to_refresh_text);
		String pullText = getResources().getString(R.string.pull_to_refresh_text);
		refreshViewHolder.setReleaseRefreshText(releaseText);
		refreshViewHolder.setPullDownRefreshText(pullText);
		refreshViewHolder.setRefreshingText(refreshingText);
		refreshViewHolder.setLoadingMoreText(loadMoreText);
		refreshLayout.setRefreshViewHolder(refreshViewHolder);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
		// Video rows take one of the two spans, while ad rows and any other type take the full
		// width. For example, v1 and v2 share a line, the ad after them fills a line alone, then
		// v3 and v4 share the next.
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				boolean isImage = adapter.getItemViewType(position) == 0;
				return isImage ? 1 : 2;
			}
		});

		recyclerView.setLayoutManager(gridLayoutManager);
		requestMode = 44 ;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		Firebase.getInstance(FunnyActivity.this).logEvent("funny","刷新");
		// Swiping down reloads from scratch. Mode 44 makes onLoaded replace the rows instead of
		// appending.
		GrabVideoRssFeedHelper5.getInstance().loadFunny(this,44);
		requestMode = 44;
	}

	/**
	 * Requests mode 33 and returns true only when refreshLayout.isLoadingMore() is false. Otherwise nothing is
	 * requested.
	 */
	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		boolean result = false;
		if (!refreshLayout.isLoadingMore()) {
			Firebase.getInstance(FunnyActivity.this).logEvent("funny","加载更多");
			GrabVideoRssFeedHelper5.getInstance().loadFunny(this,33);
			// Mode 33 makes onLoaded append the next batch.
			requestMode = 33;
			result = true;
		}
		return result;
	}

	@Override
	protected void onStart() {
		super.onStart();
		int colorindex = PreferUtils.getThemeId(VLCApplication.getContext());
		// Theme index -1 or 0 uses the default skin color with the first status bar color. Any
		// other index selects from Util.actionBarBackgrounds and Util.statusBarColors, so it has
		// to be valid in both arrays.
		if (colorindex == -1 || colorindex == 0) {
			int colorvalue = getResources().getColor(R.color.skin_bg_main);
			ColorDrawable drawable = new ColorDrawable(colorvalue);
			actionBar.setBackgroundDrawable(drawable);
			Util.setStatusBarColor(this, Util.statusBarColors[0]);
		} else {
			actionBar.setBackgroundDrawable(getResources().getDrawable(Util.actionBarBackgrounds[colorindex]));
			Util.setStatusBarColor(this, Util.statusBarColors[colorindex]);
		}

	}

	@Override
	public void onLoaded(ArrayList<YouTubeAPIResultItem> list) {
		Firebase.getInstance(FunnyActivity.this).logEvent("funny","获取数据成功");
		// A non-empty list updates the rows. An empty or null list only stops the spinner and
		// keeps what is already shown.
		if (list != null && !list.isEmpty()) {
			// Mode 33 appends and 44 replaces. notifyDataSetChanged is needed because addItems and
			// setItems do not notify the RecyclerView.
			if (requestMode == 33) {
				refreshLayout.endLoadingMore();
				adapter.addItems(list);
				adapter.notifyDataSetChanged();
			} else if (requestMode == 44) {
				refreshLayout.endRefreshing();
				adapter.setItems(list);
				adapter.notifyDataSetChanged();
			}
			// getItems returns the adapter's live list, so this check sees the rows just added.
			ArrayList<YouTubeAPIResultItem> items = adapter.getItems();
			if (items != null && !items.isEmpty()) {
				refreshLayout.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				errorView.setVisibility(View.GONE);
			} else {
				refreshLayout.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
			}
		} else {
			if (requestMode == 33) {
				refreshLayout.endLoadingMore();
			} else if (requestMode == 44) {
				refreshLayout.endRefreshing();
			}
			// With no new data, the empty view appears only if nothing was loaded before.
			ArrayList<YouTubeAPIResultItem> items = adapter.getItems();
			if (items != null && !items.isEmpty()) {
				refreshLayout.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				errorView.setVisibility(View.GONE);
			} else {
				refreshLayout.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onEmpty() {
		Firebase.getInstance(FunnyActivity.this).logEvent("funny","获取数据失败");
		// Handles a failed load the same way as an empty result in onLoaded: stop the spinner for
		// the current mode and keep any existing rows.
		if (requestMode == 33) {
			refreshLayout.endLoadingMore();
		} else if (requestMode == 44) {
			refreshLayout.endRefreshing();
		}
		ArrayList<YouTubeAPIResultItem> items = adapter.getItems();
		if (items != null && !items.isEmpty()) {
			refreshLayout.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
		} else {
			refreshLayout.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's home button finishes the screen, and the event still passes to super.
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Works like the search adapter but without a header row: setItems and addItems here produce
	 * only video (0) and ad (2) rows.
	 */
	class MyAdapater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		Context context;
		ArrayList<YouTubeAPIResultItem> items;

		public MyAdapater(Context context) {
			this.context = context;
			items = new ArrayList();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder viewHolder = null;
			// Unknown view types get null.
			if (viewType == 0) {
				View view = LayoutInflater.from(FunnyActivity.this).inflate(R.layout.item_video_feed1, null);
				viewHolder = new MyViewHolder2(view);
			} else if (viewType == 1) {
				View view = LayoutInflater.from(FunnyActivity.this).inflate(R.layout.item_video_title, null);
				viewHolder = new MyViewHolder1(view);
			} else if (viewType == 2) {
				View view = LayoutInflater.from(FunnyActivity.this).inflate(R.layout.item_video_ad, null);
				viewHolder = new MyViewHolder3(view);
			}
			return viewHolder;
		}


		@Override
		public int getItemViewType(int position) {
			return items.get(position).getType();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			YouTubeAPIResultItem item = items.get(position);
			int type = getItemViewType(position);
			if (type == 0) {
				// The tag holds the item so that onClick can read it back.
				Glide.with(VLCApplication.getContext()).load(item.thumbnail).placeholder(R.drawable.iv_moren).into(((MyViewHolder2) holder).thumbnailView);
				((MyViewHolder2) holder).titleView.setText(item.title);
				((MyViewHolder2) holder).descriptionView.setText(item.description);
				holder.itemView.setTag(item);
			} else if (type == 1) {
			} else if (type == 2) {
				if (SharedPreferencesUtils.isAdEnabled(VLCApplication.getContext())) {
					// index alternates 3, 2, 3 as adCounter goes 1, 2, 3. Here the counter moves
					// only while ads are enabled, unlike in LoadMoreAdapter.
					int index = adCounter%2 + 2;
					AdUtil.loadAdIfNeeded(getApplicationContext(), index);
					// An exception while showing the ad is swallowed, and the slot stays empty.
					try {
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
						params.gravity = Gravity.LEFT;
						((MyViewHolder3) holder).adContainer.removeAllViews();
						AdUtil.showNativeAd(((MyViewHolder3) holder).adContainer, index);
					}catch (Exception e){
					}
					adCounter++;
				}
			}
		}
		private int adCounter = 1;
		@Override
		public int getItemCount() {
			return items != null ? items.size() : 0;
		}

		/**
		 * Replaces the rows and resets each passed item to type 0. c starts at 6, so with ads on,
		 * 4 videos give v1, v2, ad, v3, v4. The ad setting is read again for each item.
		 */
		public void setItems(ArrayList<YouTubeAPIResultItem> items) {
			this.items.clear();
			if (items != null && !items.isEmpty()) {
				int c = 3 + 3;
				for (int i = 0; i < items.size(); i++) {
					// When ads are enabled, an ad slot goes before the third video and then before every fourth one
					if (SharedPreferencesUtils.isAdEnabled(VLCApplication.getContext())) {
						if (c%4 == 0) {
							YouTubeAPIResultItem item = new YouTubeAPIResultItem("", "", "", "");
							item.setType(2);
							this.items.add(item);
						}
						c++;
					}
					YouTubeAPIResultItem item = items.get(i);
					item.setType(0);
					this.items.add(item);
				}
			}
		}

		public ArrayList<YouTubeAPIResultItem> getItems() {
			return items;
		}

		/**
		 * Appends a batch with ad spacing restarted at 6, so a batch's first ad comes before its
		 * own third video, however the previous batch ended. The local list shadows the field of
		 * the same name.
		 */
		public void addItems(ArrayList<YouTubeAPIResultItem> addedItems) {
			ArrayList<YouTubeAPIResultItem> items = new ArrayList<>();
			if (addedItems != null && !addedItems.isEmpty()) {
				int c = 3 + 3;
				for (int i = 0; i < addedItems.size(); i++) {
					if (SharedPreferencesUtils.isAdEnabled(VLCApplication.getContext())) {
						if (c%4 == 0) {
							YouTubeAPIResultItem item = new YouTubeAPIResultItem("", "", "", "");
							item.setType(2);
							items.add(item);
						}
						c++;
					}
					YouTubeAPIResultItem item = addedItems.get(i);
					item.setType(0);
					items.add(item);
				}
			}


			if (this.items != null) {
				this.items.addAll(items);
			}
		}


		class MyViewHolder1 extends RecyclerView.ViewHolder {

			ImageView iconView;
			TextView titleView;

			MyViewHolder1(View itemView) {
				super(itemView);
				iconView = (ImageView) itemView.findViewById(R.id.icon_hot);
				titleView = (TextView) itemView.findViewById(R.id.title_hot);
			}
		}

		class MyViewHolder2 extends RecyclerView.ViewHolder {

			ImageView thumbnailView;
			TextView labelView;
			TextView titleView;
			TextView descriptionView;

			MyViewHolder2(View itemView) {
				super(itemView);
				thumbnailView = (ImageView) itemView.findViewById(R.id.iv_item_hot);
				labelView = (TextView) itemView.findViewById(R.id.tv_item_hot);
				titleView = (TextView) itemView.findViewById(R.id.title_item_hot);
				descriptionView = (TextView) itemView.findViewById(R.id.message_item_hot);

				// The activity handles taps and reads the item from the tag set during binding.
				itemView.setOnClickListener(FunnyActivity.this);
			}
		}

		class MyViewHolder3 extends RecyclerView.ViewHolder {
			FrameLayout adContainer;
			MyViewHolder3(View itemView) {
				super(itemView);
				adContainer = (FrameLayout) itemView.findViewById(R.id.ad_hot);
			}
		}

	}

	@Override
	public void onClick(View view) {
		// view is the tapped row, whose tag onBindViewHolder set to its item.
		YouTubeAPIResultItem item = (YouTubeAPIResultItem) view.getTag();
		Firebase.getInstance(FunnyActivity.this).logEvent("用户","点击funny视频个数");
		// RelatedVideoActivity2 opens when the named package is installed, and FunnyVideoActivity
		// otherwise. Unlike LoadMoreAdapter, there is no config override and no where extra.
		if (isAppInstalled("com.google.android.youtube")) {
			Intent intent = new Intent(FunnyActivity.this, RelatedVideoActivity2.class);
			intent.putExtra("entity", item);
			Firebase.getInstance(FunnyActivity.this).logEvent("用户","youtube应用安装");
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, FunnyVideoActivity.class);
			intent.putExtra("entity", item);
			Firebase.getInstance(FunnyActivity.this).logEvent("用户","youtube应用未安装");
			startActivity(intent);
		}
	}

	/**
	 * Same check as in LoadMoreAdapter: only a NameNotFoundException from getPackageInfo makes the
	 * result false.
	 */
	private boolean isAppInstalled(String packageName) {
		boolean isInstalled = true;
		PackageManager packageManager = getPackageManager();
		try {
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		return isInstalled;
	}


}
