/*
 * Static helpers that call the server's playback actions: fetch one item by id, list a channel's
 * items page by page in a chosen order, and set or clear a like. Each helper builds a NetParam
 * with an action name and its columns. It then passes that to the inherited execute together with
 * an HTTP method and the caller's listener, which is typed for the expected result.
 */
package com.lanlevan.module.net.player;

import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.Method;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetParam;

/**
 *
 *播放相关api
 */
public class NetPlayer extends NetBase {

    private static final String COLUMN_STATUS = "status";

    private static final String ACTION_NAME_GET_COLLECTION_BY_ID = "get_collection_by_id";
    private static final String COLUMN_ID = "id";//查询id

    private static final String ACTION_NAME_GET_COLLECTION_BY_CHANNEL = "get_collection_by_channel";//频道获取作品列表方法名
    private static final String COLUMN_CHANNELID = "channelid";
    private static final String COLUMN_ORDER = "order";
    private static final String COLUMN_PAGESIZE = "pagesize";
    private static final String COLUMN_PAGEINDEX = "pageindex";

    private static final String ACTION_NAME_SET_LIKE = "set_like";//"设置点赞方法名"


    /**
     * Sent as POST with only the id column.
     */
    public static void getPlayerDataById(long id, JsonToDataListener<PlayerData> jsonToDataListener) {
        NetParam param = new NetParam()
                .action(ACTION_NAME_GET_COLLECTION_BY_ID)
                .column(COLUMN_ID, id);

        execute(Method.POST, param, jsonToDataListener);
    }

    /**
     * Sent as GET. The order column takes the server string chosen by getOrderParamValueByType, so
     * orderType must not be null, because a switch on a null enum throws NullPointerException.
     */
    public static void getCollectionByChannel(long channelId, int pagesize, int pageindex, WorkListOrderType orderType,
                                              JsonToDataListener<PlayerData> jsonToDataListener) {
        NetParam param = new NetParam()
                .action(ACTION_NAME_GET_COLLECTION_BY_CHANNEL)
                .column(COLUMN_CHANNELID, channelId)
                .column(COLUMN_PAGESIZE, pagesize)
                .column(COLUMN_PAGEINDEX, pageindex)
                .column(COLUMN_ORDER, getOrderParamValueByType(orderType))
                ;

        execute(Method.GET, param, jsonToDataListener);
    }

    /**
     * 设置点赞
     */
    public static void setLike(long hashId, boolean isLike, JsonToDataListener<LikeResultData> jsonToDataListener) {
        // The like flag goes out as the string "1" or "0" in the status column, and the item id
        // goes in the id column.
        final NetParam param = new NetParam()
                .action(ACTION_NAME_SET_LIKE)
                .column(COLUMN_ID, hashId)
                .column(COLUMN_STATUS, String.valueOf(isLike?1:0))
                ;

        execute(Method.POST, param, jsonToDataListener);
    }

    //作品列表排序方式
    public enum WorkListOrderType {
        Unknown,
        UploadTime, //上传时间，默认
        Hot,        //最热
        Recommend   //推荐
    }

    /**
     * Maps the enum to the server's order string: Hot gives "hot" and Recommend gives "recommend".
     * UploadTime and Unknown both fall to "uploadtime" through the default branch.
     */
    private static String getOrderParamValueByType(WorkListOrderType orderType) {
        String orderValue;
        switch (orderType) {
            case Hot:
                orderValue = "hot";
                break;

            case Recommend:
                orderValue = "recommend";
                break;

            case UploadTime:
            default:
                orderValue = "uploadtime";
                break;
        }

        return orderValue;
    }


    /**
     * Result type for setLike's listener, holding whether the item is now liked; it offers only a
     * getter.
     */
    public static class LikeResultData {
        private boolean is_like;

        public boolean is_like() {
            return is_like;
        }
    }
}
