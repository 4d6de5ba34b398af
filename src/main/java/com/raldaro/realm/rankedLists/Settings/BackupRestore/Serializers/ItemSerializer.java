/*
 * Writes an Item as a flat JSON object of its scalar settings plus an itemList element, using the
 * exact key names ItemDeserializer reads back.
 */
package com.raldaro.realm.rankedLists.Settings.BackupRestore.Serializers;

import com.raldaro.realm.rankedLists.Item;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ItemSerializer implements JsonSerializer<Item> {
    @Override
    public JsonElement serialize(Item item, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("name", item.getName());
        jsonObj.addProperty("position", item.getPosition());
        jsonObj.addProperty("uniqueId", item.getUniqueId());
        jsonObj.addProperty("sortOption", item.getSortOption());
        jsonObj.addProperty("showRankingNums", item.isShowRankingNums());
        jsonObj.addProperty("showCheckBoxes", item.isShowCheckBoxes());
        jsonObj.addProperty("showNoteIcon", item.isShowNoteIcon());
        jsonObj.addProperty("showImageIcon", item.isShowImageIcon());
        // The nested list is serialized through the context, so its entries use the adapters
        // registered with the Gson instance rather than being built here.
        JsonElement itemList = context.serialize(item.getItemList());
        jsonObj.add("itemList", itemList);
        return jsonObj;
    }
}
