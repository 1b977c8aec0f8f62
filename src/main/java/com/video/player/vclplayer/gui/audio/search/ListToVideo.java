/*
 * Fetches the items of a YouTube playlist over HTTP and hands the parsed ListResponse to a
 * caller's DemoCallback. fetch builds a URL template and queues a FetchRssFeed on one background
 * thread. That task fills in the playlist id, runs the call on the shared static OkHttpClient and
 * parses the JSON with Gson. Outcomes pass through DemoCallbackThreadWrapper, which stores the
 * result and reposts it through mainHandler, so the caller's callback runs on that handler's
 * thread rather than the worker. The instance is reached only through getInstance, which also
 * creates the HTTP client that each fetch uses.
 */
package com.video.player.vclplayer.gui.audio.search;

import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ListToVideo {

    /**
     * Shared singleton, assigned only inside getInstance's locked block.
     */
    private static ListToVideo instance;
    /**
     * Static so FetchRssFeed, a static nested class, can reach it. It is created in the same step
     * as the instance.
     */
    private static OkHttpClient httpClient;
    /**
     * One worker thread, so fetches run one at a time in the order fetch was called.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the singleton.
     * Callbacks are therefore delivered on whichever thread first calls getInstance, and that
     * thread needs a looper.
     */
    private volatile Handler mainHandler=new Handler();

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check stops two threads that both saw null from each making an instance.
     */
    public static final ListToVideo getInstance() {
        if (instance == null) {
            synchronized (DemoCallback.class) {
                if (instance == null) {
                    instance = new ListToVideo();
                    httpClient = new OkHttpClient();
                }
            }
        }
        return instance;
    }

    private ListToVideo(){

    }

    /**
     * With a null callback no wrapper is made and the fetch still runs, but its outcome goes
     * nowhere. The base host can be changed through the youtube.api system property. The playlist
     * id is filled into the template later, on the worker thread.
     */
    public void fetch(DemoCallback callback, String playListId) {

        DemoCallbackThreadWrapper wrapper = null;
        if (callback != null) {
            wrapper = new DemoCallbackThreadWrapper(mainHandler,callback);
        }
        executor.execute(new FetchRssFeed(this,System.getProperty("youtube.api", "https://www.googleapis.com") + "/youtube/v3/playlistItems?part=snippet%2CcontentDetails&maxResults=25&playlistId={PLAY_LIST_ID}&key=YOUR_YOUTUBE_API_KEY", wrapper,playListId));
    }

    /**
     * Delivers the result of a background fetch to the wrapped callback on the handler's thread.
     */
    private static class DemoCallbackThreadWrapper implements DemoCallback,Runnable {

        /**
         * Written on the worker thread and read in run on the handler thread, so the fields are
         * volatile. fetch makes a new wrapper for each call, so two fetches never share these
         * fields.
         */
        private volatile ListResponse result;
        private volatile boolean succeeded;
        private volatile Handler handler;
        private volatile DemoCallback callback;

        DemoCallbackThreadWrapper(Handler handler,DemoCallback callback){
            this.handler=handler;
            this.callback=callback;
        }

        @Override
        public void onSuccess(ListResponse result) {
            // The result is stored before the post so that run can read it when the handler calls
            // it.
            this.result=result;
            succeeded=true;
            handler.post(this);
        }

        @Override
        public void onFailure() {
            // On this path run reads only succeeded, so result is never passed on.
            succeeded=false;
            handler.post(this);
        }

        @Override
        public void run() {
            if (succeeded) {
                callback.onSuccess(result);
            } else {
                callback.onFailure();
            }
        }

    }

    /**
     * A 200 response with a non-empty body that Gson parses to non-null gives onSuccess. Any other
     * status, an empty body, a body that is not JSON, a null parse or an IOException gives
     * onFailure.
     */
    private static class FetchRssFeed implements Runnable {
        private String url;
        private DemoCallback callback;
        private ListToVideo listToVideo;
        private String playListId;
        FetchRssFeed(ListToVideo listToVideo,String url,DemoCallback callback,String playListId) {
            this.url=url;
            this.callback=callback;
            this.listToVideo=listToVideo;
            this.playListId=playListId;
        }
        @Override
        public void run() {
            // The playlist id replaces the {PLAY_LIST_ID} marker in the template that fetch built.
            String requestUrl=url.replace("{PLAY_LIST_ID}",playListId);
            Request request = new Request.Builder().url(requestUrl).build();
            try {
                // execute blocks until the response arrives, which is why it runs on the executor
                // and not on the handler's thread.
                Response response = httpClient.newCall(request).execute();
                if (response != null) {
                    int code = response.code();
                    if (code == 200) {
                        Log.e("AAA","run: "+code);
                        // string() reads the whole body and closes the response.
                        String body = response.body().string();
                        if (body != null && !body.equals("")) {
                            Log.e("BBB","run: success"+body);
                            Gson gson = new Gson();
                            // Malformed JSON throws JsonSyntaxException, which the catch below
                            // turns into onFailure. A body holding the JSON literal null parses to
                            // null.
                            ListResponse listResponse = gson.fromJson(body, ListResponse.class);
                            if (listResponse != null) {
                                if (callback != null) {
                                    callback.onSuccess(listResponse);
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
            } catch (IOException | JsonSyntaxException e) {
                // Network and parse errors end in onFailure, the same as a bad status or an empty
                // body.
                Log.e("AAA","run: "+e.getMessage());
                if (callback != null) {
                    callback.onFailure();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * When this is passed to fetch, both methods are invoked on the handler thread through the
     * wrapper.
     */
    public interface DemoCallback {

        void onSuccess(ListResponse result);

        void onFailure();

    }

}
