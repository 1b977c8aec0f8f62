/*
 * Fetches search-completion suggestions for a keyword in the background and hands back at most
 * five plain-text results on a Handler. fetchRelatedKeys wraps the caller's callback in a thread
 * wrapper and queues a FetchRssFeed task on a single-thread executor, so requests run one at a
 * time in the order they were made. The task builds the URL, calls the endpoint with the shared
 * OkHttpClient and parses the JSON reply with parseSuggestions. A handled error or an empty result
 * calls onFailure on the wrapper, and a non-empty list calls onSuccess; the wrapper posts either
 * one to the handler. getInstance must run before any fetch, because it also creates the shared
 * client.
 */
package com.video.player.vclplayer.gui.audio.search;

import android.os.Handler;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.jsoup.Jsoup;

public class GetRelatedKeys2 {

    private static GetRelatedKeys2 instance;
    private static OkHttpClient httpClient;
    /**
     * There is one worker thread, so queued requests finish in submission order and never overlap.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * new Handler() binds to the Looper of the thread that first calls getInstance, and every
     * callback is delivered on that thread. Construction throws if that thread has no Looper.
     */
    private volatile Handler handler = new Handler();

    /**
     * Lazily creates the single instance and the shared OkHttpClient together under a class lock.
     * The second null check makes two racing callers build only one of each.
     */
    public final static GetRelatedKeys2 getInstance() {
        if (instance == null) {
            synchronized (GetRelatedKeys2.GrabVideoRssFeedResultCallback.class) {
                if (instance == null) {
                    instance = new GetRelatedKeys2();
                    httpClient = new OkHttpClient();
                }
            }
        }
        return instance;
    }

    private GetRelatedKeys2() {
    }

    //搜索联动词
    public void fetchRelatedKeys(GetRelatedKeys2.GrabVideoRssFeedResultCallback callback,
                                 String keyword) {
        // Wrap the callback in a thread wrapper that will execute the callback
        // on the handler.
        GetRelatedKeys2.GrabVideoRssFeedResultCallbackThreadWrapper threadWrapper = null;
        // With a null callback, threadWrapper stays null: the request still runs, but nothing is
        // reported.
        if (callback != null) {
            threadWrapper = new GetRelatedKeys2.GrabVideoRssFeedResultCallbackThreadWrapper(this.handler, callback);
        }
        // Fetch the suggestions in the background
        this.executor.execute(new GetRelatedKeys2.FetchRssFeed(this, System.getProperty("google.suggest", "https://www.google.com") + "/complete/search?client=psy-ab&hl={LANGUAGE_REPLACE}&pq={KEY_WORD}&q={KEY_WORD}&xhr=t", threadWrapper, keyword));
    }

    public interface GrabVideoRssFeedResultCallback {
        void onSuccess(ArrayList<String> suggestions);
        void onFailure();
    }

    /*
    A GrabVideoRssFeedResultCallbackThreadWrapper is a thread switch.  It forwards the onSuccess or
    onFailure call to the wrapped callback on the handler it was created with.
    */
    private static class GrabVideoRssFeedResultCallbackThreadWrapper implements GetRelatedKeys2.GrabVideoRssFeedResultCallback, Runnable {
        /**
         * These fields are volatile because onSuccess or onFailure writes them on the executor
         * thread and run reads them on the handler thread.
         */
        private volatile ArrayList<String> results;
        private volatile boolean hasResults;
        private volatile Handler handler;
        private volatile GetRelatedKeys2.GrabVideoRssFeedResultCallback callback;


        GrabVideoRssFeedResultCallbackThreadWrapper(Handler handler, GetRelatedKeys2.GrabVideoRssFeedResultCallback callback) {
            this.handler = handler;
            this.callback = callback;
        }

        @Override
        public void onSuccess(ArrayList<String> suggestions) {
            this.results = suggestions;
            this.hasResults = true;
            this.handler.post(this);
        }

        @Override
        public void onFailure() {
            // Clearing hasResults sends run into the failure branch; results keeps whatever it
            // held before.
            this.hasResults = false;
            this.handler.post(this);
        }

        /**
         * Runs on the handler thread and forwards to the wrapped callback, following the outcome
         * that was recorded last.
         */
        @Override
        public void run() {
            if (this.hasResults) {
                this.callback.onSuccess(this.results);
            } else {
                this.callback.onFailure();
            }
        }
    }

    /**
     * Runs on the executor thread and makes the blocking HTTP call. It reports through callback,
     * which is either the thread wrapper or null.
     */
    private static class FetchRssFeed implements Runnable {
        private String url;
        private GetRelatedKeys2.GrabVideoRssFeedResultCallback callback;
        private GetRelatedKeys2 owner;
        private String keyword;

        FetchRssFeed(GetRelatedKeys2 owner, String url, GetRelatedKeys2.GrabVideoRssFeedResultCallback callback, String keyword) {
            this.url = url;
            this.callback = callback;
            this.owner = owner;
            this.keyword = keyword;
        }

        @Override
        public void run() {
            String url;
            try {
                // Percent-encodes the keyword into both q and pq, so "cat videos" becomes
                // "cat+videos". The replacement applies to the path template, and the property
                // value or default host is then put in front.
                url = System.getProperty("google.suggest", "https://www.google.com") + "/complete/search?client=psy-ab&hl={LANGUAGE_REPLACE}&pq={KEY_WORD}&q={KEY_WORD}&xhr=t".replace("{KEY_WORD}", URLEncoder.encode(keyword, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // If encoding throws, the keyword goes into the URL unencoded.
                url = System.getProperty("google.suggest", "https://www.google.com") + "/complete/search?client=psy-ab&hl={LANGUAGE_REPLACE}&pq={KEY_WORD}&q={KEY_WORD}&xhr=t".replace("{KEY_WORD}", keyword);
            }

            // Fills hl with the default Locale's string form, such as "en_US".
            String requestUrl = url.replace("{LANGUAGE_REPLACE}", Locale.getDefault().toString());

            Request request = new Request.Builder()
                    .url(requestUrl)
                    .build();

            try {
                // This blocking call is acceptable here only because it runs off the handler
                // thread. An IOException lands in the catch below as a failure.
                Response response = httpClient.newCall(request).execute();
                if (response != null) {
                    if (response.code() == 200) {
                        // string() reads the whole body and closes the response.
                        String content = response.body().string();
                        if (content != null && !content.equals("")) {
                            // A reply without the expected JSON shape throws JSONException, which
                            // is handled below as a failure. An empty list is also reported as a
                            // failure.
                            ArrayList<String> result = parseSuggestions(content);
                            if (result != null && !result.isEmpty()) {
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    } else {
                        // Only a body that is read closes the response; this one is closed here.
                        response.close();
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

            } catch (IOException e) {
                if (callback != null) {
                    callback.onFailure();
                }
                e.printStackTrace();
            } catch (JSONException e) {
                if (callback != null) {
                    callback.onFailure();
                }
                e.printStackTrace();
            }

        }
    }

    /**
     * Takes element 1 of the top-level JSON array as the suggestion list. It reads the first
     * string of each entry as HTML and keeps Jsoup's tag-free text, using at most the first five
     * entries. A list of seven entries therefore yields up to five strings, and any entry whose
     * text is empty is dropped, so fewer can come back.
     */
    @NonNull
    private static ArrayList<String> parseSuggestions(String body) throws JSONException {
        JSONArray resultJsonArray = new JSONArray(body).getJSONArray(1);
        ArrayList<String> keywordList = new ArrayList<>();
        // Both branches read min(length, 5) entries; this check only picks the loop bound.
        if (resultJsonArray.length() >= 5) {
            for (int i = 0; i < 5; i++) {
                String suggestion = resultJsonArray.getJSONArray(i).getString(0);
                String text = Jsoup.parse(suggestion).body().text();
                if (text != null && !text.equals("")) {
                    keywordList.add(text);
                }
            }
        } else {
            for (int x = 0; x < resultJsonArray.length(); x++) {
                String suggestion = resultJsonArray.getJSONArray(x).getString(0);
                String text = Jsoup.parse(suggestion).body().text();
                if (text != null && !text.equals("")) {
                    keywordList.add(text);
                }
            }
        }
        return keywordList;
    }
}
