/*
 * Restores a ListItem from the JSON shape ListItemSerializer produces, reading scalar fields
 * directly and delegating the date to the Gson context, then copying every value into a new
 * ListItem.
 */
package com.raldaro.realm.rankedLists.Settings.BackupRestore.Deserializers;

import com.raldaro.realm.rankedLists.ListItem;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

public class ListItemDeserializer implements JsonDeserializer<ListItem> {
    @Override
    public ListItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The string, long and boolean reads require their keys to be present as JSON primitives;
        // a missing key yields null from get and the getAs call throws.
        JsonObject jsonObject = json.getAsJsonObject();
        String itemName = jsonObject.get("name").getAsString();
        long itemPosition = jsonObject.get("position").getAsLong();
        long uniqueId = jsonObject.get("uniqueId").getAsLong();
        // The date goes through the context, so it is parsed by the Gson instance's Date handling
        // rather than read as a primitive.
        Date date = context.deserialize(jsonObject.get("date"), Date.class);
        String imagePath = jsonObject.get("imagePath").getAsString();
        String imageUriString = jsonObject.get("imageUriString").getAsString();
        // The key is "isChecked" while the setter is setChecked, and the key must stay in step
        // with the serializer.
        boolean isChecked = jsonObject.get("isChecked").getAsBoolean();
        String description = jsonObject.get("description").getAsString();
        ListItem item = new ListItem();
        item.setName(itemName);
        item.setPosition(itemPosition);
        item.setUniqueId(uniqueId);
        item.setDate(date);
        item.setImagePath(imagePath);
        item.setImageUriString(imageUriString);
        item.setChecked(isChecked);
        item.setDescription(description);
        return item;
    }
}
