package com.video.player.vclplayer.gui.audio.funnyvideos2;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keyword searches on the YouTube Data API v3. Requests run on background threads and every
 * callback is delivered on the main thread. The service's scheme and host come from the system
 * property youtube.api (default the real host), so a stand-in server can answer.
 */
public class YouTubeAPIProxyHelper1 {

    static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
    private static YouTubeAPIProxyHelper1 instance;
    private static final OkHttpClient httpClient = new OkHttpClient();
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface YouTubeAPIResultCallback {
        void onSuccess(YouTubeAPIResultList result);

        void onFailure();
    }

    public static synchronized YouTubeAPIProxyHelper1 getInstance() {
        if (instance == null) {
            instance = new YouTubeAPIProxyHelper1();
        }
        return instance;
    }

    /**
     * The newest videos for a keyword; a null token asks for the first page.
     */
    public void fetchVideos(String keyword, String pageToken, YouTubeAPIResultCallback callback) {
        request("search?part=snippet&type=video&order=date&q=" + encode(keyword), pageToken, callback);
    }

    /**
     * The most relevant videos for a keyword; a null token asks for the first page.
     */
    public void searchVideos(String keyword, String pageToken, YouTubeAPIResultCallback callback) {
        request("search?part=snippet&type=video&q=" + encode(keyword), pageToken, callback);
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * GETs one page of a v3 resource (path and query after /youtube/v3/) and hands the parsed page
     * to the callback on the main thread; a failed request, a status other than 200 or an
     * unreadable body gives onFailure.
     */
    static void request(String resource, String pageToken, final YouTubeAPIResultCallback callback) {
        final String url = System.getProperty("youtube.api", "https://www.googleapis.com") + "/youtube/v3/" + resource
                + (pageToken != null ? "&pageToken=" + encode(pageToken) : "") + "&key=" + API_KEY;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                YouTubeAPIResultList result = null;
                try (Response response = httpClient.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (response.code() == 200) {
                        result = parse(response.body().string());
                    }
                } catch (IOException | JSONException e) {
                    result = null;
                }
                final YouTubeAPIResultList page = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (page != null) {
                            callback.onSuccess(page);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads a search, videos or playlistItems page: the video id is "id" itself or its videoId,
     * the thumbnail the largest one given.
     */
    static YouTubeAPIResultList parse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        JSONArray array = json.getJSONArray("items");
        ArrayList<YouTubeAPIResultItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            JSONObject id = item.optJSONObject("id");
            JSONObject snippet = item.getJSONObject("snippet");
            JSONObject thumbnails = snippet.optJSONObject("thumbnails");
            JSONObject thumbnail = null;
            if (thumbnails != null) {
                thumbnail = thumbnails.optJSONObject("high");
                if (thumbnail == null) {
                    thumbnail = thumbnails.optJSONObject("default");
                }
            }
            items.add(new YouTubeAPIResultItem(id != null ? id.getString("videoId") : item.getString("id"),
                    snippet.optString("title"), snippet.optString("description"),
                    thumbnail != null ? thumbnail.getString("url") : null));
        }
        return new YouTubeAPIResultList(json.has("nextPageToken") ? json.getString("nextPageToken") : null, items);
    }
}
