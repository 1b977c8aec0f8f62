/*
 * Gson maps a JSON page onto these nested classes by filling their private fields, without calling
 * setters. Only the video id, title and default thumbnail URL are read. A field that is missing
 * from the JSON stays null.
 */
package com.video.player.vclplayer.gui.audio.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a playlistItems page, with just the fields DemoActivity reads.
 */
public class ListResponse {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private IdBean id;
        private SnippetBean snippet;

        public IdBean getId() {
            return id;
        }

        public SnippetBean getSnippet() {
            return snippet;
        }

        public static class IdBean {
            private String videoId;

            public String getVideoId() {
                return videoId;
            }
        }

        public static class SnippetBean {
            private String title;
            private ThumbnailsBean thumbnails;

            public String getTitle() {
                return title;
            }

            public ThumbnailsBean getThumbnails() {
                return thumbnails;
            }

            public static class ThumbnailsBean {
                /**
                 * The JSON key is "default", a Java keyword, so the field needs another name and
                 * this annotation.
                 */
                @SerializedName("default")
                private ThumbnailBean defaultThumbnail;

                /**
                 * Hides the inner object from callers; a page with no default thumbnail gives null
                 * instead of an exception.
                 */
                public String getDefaultThumbnail() {
                    return defaultThumbnail != null ? defaultThumbnail.url : null;
                }

                static class ThumbnailBean {
                    String url;
                }
            }
        }
    }
}
