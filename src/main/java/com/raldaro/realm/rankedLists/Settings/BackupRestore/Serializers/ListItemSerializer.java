/*
 * Converts a ListItem into a JSON object with one property per field, keyed to match what
 * ListItemDeserializer expects.
 */
package com.raldaro.realm.rankedLists.Settings.BackupRestore.Serializers;

import com.raldaro.realm.rankedLists.ListItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ListItemSerializer implements JsonSerializer<ListItem> {
    @Override
    public JsonElement serialize(ListItem listItem, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("name", listItem.getName());
        jsonObj.addProperty("position", listItem.getPosition());
        jsonObj.addProperty("uniqueId", listItem.getUniqueId());
        // The Date is handed to the context, so the Gson instance's date handling decides its JSON
        // form, and a null date becomes JSON null.
        JsonElement date = context.serialize(listItem.getDate());
        jsonObj.add("date", date);
        // addProperty stores a null string as JSON null instead of omitting the key.
        jsonObj.addProperty("imagePath", listItem.getImagePath());
        jsonObj.addProperty("imageUriString", listItem.getImageUriString());
        jsonObj.addProperty("isChecked", listItem.isChecked());
        jsonObj.addProperty("description", listItem.getDescription());
        return jsonObj;
    }
}
