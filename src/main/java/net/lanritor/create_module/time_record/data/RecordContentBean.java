/*
 * Response model for a record's content. Gson fills the nested beans from the reply's data object.
 * A section missing from the reply stays null, and the photo list may be null rather than empty,
 * so callers must check each part before using it.
 */
package net.lanritor.create_module.time_record.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 时记内容详情（编辑内容时回填）
 */
public class RecordContentBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        private String address;
        /**
         * Photos form a list kept in reply order. The tape, video and link parts are single
         * objects, each null when absent.
         */
        private List<ContentPhotoBean> contentPhoto;
        private ContentTapeBean contentTape;
        private ContentVideoBean contentVideo;
        private ContentUrlBean contentUrl;

        public String getContent() {
            return content;
        }

        public String getAddress() {
            return address;
        }

        public List<ContentPhotoBean> getContentPhoto() {
            return contentPhoto;
        }

        public ContentTapeBean getContentTape() {
            return contentTape;
        }

        public ContentVideoBean getContentVideo() {
            return contentVideo;
        }

        public ContentUrlBean getContentUrl() {
            return contentUrl;
        }

        /**
         * Each photo carries both a path string and a url string. The id is a long, while the tape
         * id is an int.
         */
        public static class ContentPhotoBean {
            private long id;
            private String photoPath;
            private String photoUrl;

            public long getId() {
                return id;
            }

            public String getPhotoPath() {
                return photoPath;
            }

            public String getPhotoUrl() {
                return photoUrl;
            }
        }

        public static class ContentTapeBean {
            /**
             * 语音的 id（json 中为 id）
             */
            @SerializedName("id")
            private int idX;
            private String tapePath;
            private String tapeUrl;
            /**
             * 语音时长，单位秒
             */
            private double duration;

            public int getIdX() {
                return idX;
            }

            public String getTapePath() {
                return tapePath;
            }

            public String getTapeUrl() {
                return tapeUrl;
            }

            public double getDuration() {
                return duration;
            }
        }

        /**
         * A video entry: its path, a playable url and a cover image url, any of which may be null.
         */
        public static class ContentVideoBean {
            private String videoPath;
            private String videoUrl;
            private String coverUrl;

            public String getVideoPath() {
                return videoPath;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public String getCoverUrl() {
                return coverUrl;
            }
        }

        /**
         * A link attachment made of a title and its url.
         */
        public static class ContentUrlBean {
            private String title;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
