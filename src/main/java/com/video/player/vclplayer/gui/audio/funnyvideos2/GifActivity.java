/*
 * Fetches trending GIF pages on a background thread and shows them in a two-column grid. On
 * creation it loads from the saved token, a pull-to-refresh loads the first page and replaces the
 * grid, and load-more appends the page at nextToken. Every fetch ends in showPage on the UI
 * thread, which stops both spinners, updates gifs and the saved token on success, and switches
 * between the grid and the empty view. The loading flag stops load-more from starting while a
 * fetch runs.
 */
package com.video.player.vclplayer.gui.audio.funnyvideos2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Grid of trending GIFs; a tap opens one in GifItemActivity. Pages follow the feed's "next" token,
 * which is kept in the "gif_token" preference, so a later visit goes on where this one stopped.
 * The feed's scheme and host come from the system property gif.api (default the real host).
 */
public class GifActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {

    /**
     * Static, so every instance of this screen shares one client and its connections.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();
    private RecyclerView recyclerView;
    private BGARefreshLayout refreshLayout;
    private LinearLayout emptyView;
    /**
     * Each entry is {title, gif url}, and the adapter reads it by position.
     */
    private final ArrayList<String[]> gifs = new ArrayList<>();
    /**
     * Null before the first success. An empty value means the feed gave no next page.
     */
    private String nextToken;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_gif);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLayout_gif);
        emptyView = (LinearLayout) findViewById(R.id.empty_gif);
        refreshLayout.setDelegate(this);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new GifAdapter());
        load(PreferUtils.getGifToken(this), false);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // An empty position asks for the first page, and append false makes it replace the grid.
        load("", false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // No second request starts while one runs or when there is no next page.
        if (loading || nextToken == null || nextToken.isEmpty()) {
            return false;
        }
        load(nextToken, true);
        return true;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, GifItemActivity.class);
        // The tag holds the gif url set in onBindViewHolder.
        intent.putExtra("url", (String) v.getTag());
        startActivity(intent);
    }

    /**
     * Fetches the page at token on a background thread; the page replaces the grid or, with
     * append, is added after it. A failure keeps what is shown, or shows the empty view.
     */
    private void load(String token, final boolean append) {
        loading = true;
        final String url = System.getProperty("gif.api", "https://api.tenor.com")
                + "/v1/trending?key=YOUR_TENOR_API_KEY&limit=20&pos=" + YouTubeAPIProxyHelper1.encode(token);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String[]> page = null;
                String next = null;
                // try-with-resources closes the response even when parsing throws.
                try (Response response = httpClient.newCall(new Request.Builder().url(url).build()).execute()) {
                    // Any other status leaves page null, so it is handled like a failure.
                    if (response.code() == 200) {
                        JSONObject json = new JSONObject(response.body().string());
                        JSONArray results = json.getJSONArray("results");
                        page = new ArrayList<>();
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject gif = results.getJSONObject(i);
                            // A missing title becomes an empty string, but a missing media url
                            // throws and fails the whole page.
                            page.add(new String[]{gif.optString("title"),
                                    gif.getJSONArray("media").getJSONObject(0).getJSONObject("gif").getString("url")});
                        }
                        // optString gives an empty string when "next" is absent, and that stops
                        // load-more.
                        next = json.optString("next");
                    }
                } catch (Exception e) {
                    // Network, status and JSON errors all end here with page null.
                    page = null;
                }
                final ArrayList<String[]> result = page;
                final String resultToken = next;
                // Views are only touched on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPage(result, resultToken, append);
                    }
                });
            }
        }).start();
    }

    private void showPage(ArrayList<String[]> page, String token, boolean append) {
        loading = false;
        // Both spinners are stopped, since either kind of fetch may have started this one.
        refreshLayout.endRefreshing();
        refreshLayout.endLoadingMore();
        if (page != null) {
            // Refresh and first loads replace the grid; load-more appends to it.
            if (!append) {
                gifs.clear();
            }
            gifs.addAll(page);
            nextToken = token;
            // The token is saved only on success, so a failed fetch keeps the previous one. For
            // example, if the first page returns next "X", the next visit starts at "X".
            PreferUtils.setGifToken(this, token);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        // The empty view shows only when nothing is listed, so a failed fetch keeps GIFs already
        // on screen.
        emptyView.setVisibility(gifs.isEmpty() ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(gifs.isEmpty() ? View.GONE : View.VISIBLE);
    }

    class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(GifActivity.this).inflate(R.layout.item_gif, parent, false);
            // One listener serves every cell, and it reads the tagged url when clicked.
            view.setOnClickListener(GifActivity.this);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String[] gif = gifs.get(position);
            // The tag is set on each bind because cells are recycled for other positions.
            holder.itemView.setTag(gif[1]);
            ((TextView) holder.itemView.findViewById(R.id.title_gif)).setText(gif[0]);
            Glide.with(GifActivity.this).load(gif[1]).placeholder(R.drawable.iv_moren_gif)
                    .into((ImageView) holder.itemView.findViewById(R.id.iv_gif));
        }

        @Override
        public int getItemCount() {
            return gifs.size();
        }
    }
}
