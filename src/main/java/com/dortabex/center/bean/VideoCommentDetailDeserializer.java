/*
 * Gson deserializer that builds a PageItem from code, msg and data, listing data.comment ahead of
 * the data.rows replies. Each item is mapped with a private Gson and tagged with its item type.
 * Absent or null parts are skipped.
 */
package com.dortabex.center.bean;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a videoCommentReply answer into one list: the comment itself first (item type 2001),
 * then its replies (item type 2002).
 */
public class VideoCommentDetailDeserializer implements JsonDeserializer<PageItem<VideoCommonDetailReplyItem>> {
    /**
     * A plain Gson is used here instead of the context, so adapters registered on the calling Gson
     * do not apply to the items.
     */
    private final Gson gson = new Gson();

    @Override
    public PageItem<VideoCommonDetailReplyItem> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject root = json.getAsJsonObject();
        PageItem<VideoCommonDetailReplyItem> page = new PageItem<>();
        // A number such as 200 is read as the string "200"; an absent or null value gives Java
        // null.
        page.setCode(root.has("code") && !root.get("code").isJsonNull() ? root.get("code").getAsString() : null);
        page.setMsg(root.has("msg") && !root.get("msg").isJsonNull() ? root.get("msg").getAsString() : null);
        PageItemData<VideoCommonDetailReplyItem> data = new PageItemData<>();
        List<VideoCommonDetailReplyItem> rows = new ArrayList<>();
        if (root.has("data") && root.get("data").isJsonObject()) {
            JsonObject d = root.getAsJsonObject("data");
            if (d.has("comment") && d.get("comment").isJsonObject()) {
                VideoCommonDetailReplyItem head = gson.fromJson(d.get("comment"), VideoCommonDetailReplyItem.class);
                // Added before the loop. With one comment and three replies, rows holds four
                // items: index 0 has type 2001, and the next three have 2002.
                head.setRecItemType(2001);
                rows.add(head);
            }
            if (d.has("rows") && d.get("rows").isJsonArray()) {
                for (JsonElement e : d.getAsJsonArray("rows")) {
                    VideoCommonDetailReplyItem reply = gson.fromJson(e, VideoCommonDetailReplyItem.class);
                    reply.setRecItemType(2002);
                    rows.add(reply);
                }
            }
            // Copied as given, not counted from rows, so rows.size() can differ from it. A
            // non-numeric total makes getAsInt throw.
            if (d.has("total") && !d.get("total").isJsonNull()) {
                data.setTotal(d.get("total").getAsInt());
            }
        }
        data.setRows(rows);
        page.setData(data);
        return page;
    }
}
