/*
 * Rebuilds an Item from a JSON object whose keys match those ItemSerializer writes. Eight scalar
 * fields are read directly, and the nested itemList is handed back to the Gson context; all values
 * are then copied onto a fresh Item through its setters.
 */
package com.raldaro.realm.rankedLists.Settings.BackupRestore.Deserializers;

import com.raldaro.realm.rankedLists.Item;
import com.raldaro.realm.rankedLists.ListItem;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import io.realm.RealmList;

import java.lang.reflect.Type;

public class ItemDeserializer implements JsonDeserializer<Item> {
    @Override
    public Item deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Each key below must be present, because get returns null for a missing key and the
        // chained getAs call then throws; a json that is not an object throws here.
        JsonObject jsonObject = json.getAsJsonObject();
        String itemName = jsonObject.get("name").getAsString();
        long itemPosition = jsonObject.get("position").getAsLong();
        long uniqueId = jsonObject.get("uniqueId").getAsLong();
        int sortOption = jsonObject.get("sortOption").getAsInt();
        boolean showRankingNums = jsonObject.get("showRankingNums").getAsBoolean();
        boolean showCheckBoxes = jsonObject.get("showCheckBoxes").getAsBoolean();
        boolean showNoteIcon = jsonObject.get("showNoteIcon").getAsBoolean();
        boolean showImageIcon = jsonObject.get("showImageIcon").getAsBoolean();
        // The raw RealmList class carries no element type, so how the entries become ListItem
        // objects depends on the adapters registered with the context's Gson instance.
        RealmList<ListItem> itemList = context.deserialize(jsonObject.get("itemList"), RealmList.class);
        Item item = new Item();
        item.setName(itemName);
        item.setPosition(itemPosition);
        item.setUniqueId(uniqueId);
        item.setSortOption(sortOption);
        item.setShowRankingNums(showRankingNums);
        item.setShowCheckBoxes(showCheckBoxes);
        item.setShowNoteIcon(showNoteIcon);
        item.setShowImageIcon(showImageIcon);
        item.setItemList(itemList);
        return item;
    }
}
