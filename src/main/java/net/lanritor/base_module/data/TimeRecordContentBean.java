/*
 * Wraps the content list of one time record: a page with a total and the records, where each
 * record holds text, address, time, a pin mark and optional photos, video, audio tape and link.
 * The outer response stores a layout type set by the caller, while each record computes its own
 * type from what it contains, so a list adapter can choose a layout per record without extra
 * state. Records and their parts are Serializable, so a single entry can be handed on alone; the
 * outer response and DataBean are not Serializable.
 */
package net.lanritor.base_module.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 时记的内容列表
 */
public class TimeRecordContentBean implements MultiItemEntity {

    private int code;
    private String msg;
    private DataBean data;
    /**
     * Layout type of the outer response itself; it stays 0 until setItemType is called.
     */
    private int itemType;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public static class DataBean {
        /**
         * total is kept separately from records and is not recomputed when setRecords replaces the
         * list.
         */
        private int total;
        private List<RecordsBean> records;

        public int getTotal() {
            return total;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * One entry of the content list, with its attachments held as nested beans.
         */
        public static class RecordsBean implements MultiItemEntity, Serializable {
            private long id;
            private long memId;
            private long userId;
            private String content;
            private String address;
            private long createTime;
            /*1 置顶*/
            private int stickSign;
            /*置顶区的副本(客户端标记)*/
            private boolean top;
            /*日期头(客户端标记)*/
            private String dataTime;
            private List<ContentPhotoBean> contentPhoto;
            private ContentVideoBean contentVideo;
            private ContentTapeBean contentTape;
            private ContentUrlBean contentUrl;

            /**
             * 0 无图,1 一张图,2 多张图,4 视频
             */
            @Override
            public int getItemType() {
                // A video wins over photos: a record with a video and three photos still returns
                // 4.
                if (contentVideo != null) {
                    return 4;
                }
                // Two or more photos give the multi-image layout 2.
                if (contentPhoto != null && contentPhoto.size() >= 2) {
                    return 2;
                }
                // Exactly one photo gives 1; a null or empty photo list falls through.
                if (contentPhoto != null && contentPhoto.size() == 1) {
                    return 1;
                }
                // Tape and link content never affect the type, so a record with only an audio tape
                // or a link gets 0.
                return 0;
            }

            public long getId() {
                return id;
            }

            public long getMemId() {
                return memId;
            }

            public long getUserId() {
                return userId;
            }

            public String getContent() {
                return content;
            }

            public String getAddress() {
                return address;
            }

            public long getCreateTime() {
                return createTime;
            }

            public int getStickSign() {
                return stickSign;
            }

            /**
             * Changes only the pin mark; it does not set top or move the record in any list.
             */
            public void setStickSign(int stickSign) {
                this.stickSign = stickSign;
            }

            public boolean isTop() {
                return top;
            }

            /**
             * top and dataTime are set only on the client; a freshly parsed record has false and
             * null until a caller marks it.
             */
            public void setTop(boolean top) {
                this.top = top;
            }

            public String getDataTime() {
                return dataTime;
            }

            public void setDataTime(String dataTime) {
                this.dataTime = dataTime;
            }

            public List<ContentPhotoBean> getContentPhoto() {
                return contentPhoto;
            }

            public ContentVideoBean getContentVideo() {
                return contentVideo;
            }

            public ContentTapeBean getContentTape() {
                return contentTape;
            }

            public ContentUrlBean getContentUrl() {
                return contentUrl;
            }

            public static class ContentPhotoBean implements Serializable {
                private long id;
                private String photoUrl;
                /**
                 * 0 when the response omits it, so a ratio such as width divided by height must
                 * guard against a zero height.
                 */
                private int photoWidth;
                private int photoHeight;

                public long getId() {
                    return id;
                }

                public String getPhotoUrl() {
                    return photoUrl;
                }

                public int getPhotoWidth() {
                    return photoWidth;
                }

                public int getPhotoHeight() {
                    return photoHeight;
                }
            }

            public static class ContentVideoBean implements Serializable {
                private long id;
                private String videoUrl;
                private String coverUrl;
                private int width;
                private int height;

                public long getId() {
                    return id;
                }

                public String getVideoUrl() {
                    return videoUrl;
                }

                public String getCoverUrl() {
                    return coverUrl;
                }

                public int getWidth() {
                    return width;
                }

                public int getHeight() {
                    return height;
                }
            }

            public static class ContentTapeBean implements Serializable {
                private long id;
                private String tapeUrl;
                private double duration;

                public long getId() {
                    return id;
                }

                public String getTapeUrl() {
                    return tapeUrl;
                }

                public double getDuration() {
                    return duration;
                }
            }

            public static class ContentUrlBean implements Serializable {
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
}
