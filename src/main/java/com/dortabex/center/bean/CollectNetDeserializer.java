/*
 * Gson adapter for a page of collected items whose rows fall into two concrete types behind
 * CollectItemType.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CollectItemType;
import com.dortabex.center.common.bean.GameInfoList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads the "collect_list" answer: each row becomes a ShuoyouDetail when its datatype is "2",
 * otherwise a GameInfoList.
 */
public class CollectNetDeserializer implements JsonDeserializer<PageItem<CollectItemType>> {

    @Override
    public PageItem<CollectItemType> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // plain has no adapters, so parsing a row with it never re-enters the row adapter.
        final Gson plain = new Gson();
        // A new Gson with the row adapter is built on every call; it lets the page's
        // CollectItemType elements be resolved to concrete types.
        Gson gson = new GsonBuilder().registerTypeAdapter(CollectItemType.class, new JsonDeserializer<CollectItemType>() {
            @Override
            public CollectItemType deserialize(JsonElement row, Type type, JsonDeserializationContext ctx) {
                // Throws if a row is not a JSON object.
                JsonObject object = row.getAsJsonObject();
                JsonElement datatype = object.get("datatype");
                // A missing or JSON-null datatype falls to GameInfoList, as does any value other
                // than "2", e.g. "1" or "02".
                if (datatype != null && !datatype.isJsonNull() && "2".equals(datatype.getAsString())) {
                    return plain.fromJson(row, ShuoyouDetail.class);
                }
                return plain.fromJson(row, GameInfoList.class);
            }
        }).create();
        // This Gson has no adapter for the page type itself, so this call does not re-enter
        // deserialize; the whole page is parsed with typeOfT as given.
        return gson.fromJson(json, typeOfT);
    }
}
