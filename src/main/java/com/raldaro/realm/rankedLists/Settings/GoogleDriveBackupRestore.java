/*
 * Turns every stored Item into JSON text under an "Item" key, and merges such text back into the
 * default Realm. Serializing and restoring each build their own Gson, with adapters keyed on the
 * Realm proxy classes. getBackupJsonString produces the {"Item": [...]} shape that isValidJson
 * checks before restoreGoogleDriveBackupFile rebuilds each array entry and copies the list in one
 * transaction. Outcomes are shown in a Snackbar only when the caller is exactly SettingsActivity.
 * Two helpers build timestamped file names from the current local time.
 */
package com.raldaro.realm.rankedLists.Settings;

import android.app.Activity;
import android.util.Log;

import com.raldaro.realm.rankedLists.Item;
import com.raldaro.realm.rankedLists.MyApplication;
import com.raldaro.realm.rankedLists.R;
import com.raldaro.realm.rankedLists.Settings.BackupRestore.Deserializers.ItemDeserializer;
import com.raldaro.realm.rankedLists.Settings.BackupRestore.Deserializers.ListItemDeserializer;
import com.raldaro.realm.rankedLists.Settings.BackupRestore.Serializers.ItemSerializer;
import com.raldaro.realm.rankedLists.Settings.BackupRestore.Serializers.ListItemSerializer;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.Realm;
import io.realm.RealmObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleDriveBackupRestore {
    private static String systemInputTag = "systemInputTag";
    private static String titleInputTag = "titleInputTag";
    private static String wishlistItemIDTag = "wishlistItemIDTag";

    private static final String workTag = "notificationWork";

    /**
     * Returns the whole Item table as pretty-printed JSON of the form {"Item": [...]}, the shape
     * that isValidJson and restoreGoogleDriveBackupFile accept. It opens its own default Realm
     * instance and closes it once the tree is built.
     */
    public String getBackupJsonString() {
        Realm realm = Realm.getDefaultInstance();
        Gson gson = null;
        try {
            gson = new GsonBuilder()
                    .setPrettyPrinting()
                    .setExclusionStrategies(new ExclusionStrategy() {
                        @Override
                        public boolean shouldSkipField(FieldAttributes f) {
                            // Skips fields declared on RealmObject itself, so only the model
                            // classes' own fields reach the JSON.
                            return (f.getDeclaringClass().equals(RealmObject.class));
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> clazz) {
                            return false;
                        }
                    })
                    .registerTypeAdapter(Class.forName("io.realm.com_raldaro_realm_rankedLists_ItemRealmProxy"), new ItemSerializer())
                    .registerTypeAdapter(Class.forName("io.realm.com_raldaro_realm_rankedLists_ListItemRealmProxy"), new ListItemSerializer())
                    .create();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // findAll returns managed proxy objects, so the adapters registered for the proxy classes
        // apply. The tree has to be built here, while the Realm is still open, because managed
        // objects cannot be read after their Realm is closed.
        JsonElement jsonElement = gson.toJsonTree(realm.where(Item.class).findAll());
        realm.close();
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("Item", jsonElement);

        String jsonResult = jsonObject.toString();

        // Prettify it!!
        JsonParser j = new JsonParser();
        // jsonObject.toString gives compact text, so it is parsed back into a tree and printed
        // again by a pretty-printing Gson. Only the whitespace changes, not the data.
        JsonElement json = j.parse(jsonResult);
        Gson prettyGson = new GsonBuilder().setPrettyPrinting().create();
        String result = prettyGson.toJson(json);

        return result;

    }

    /**
     * Builds a name of the form rankedLists_backup_YYYYMMDD_HHMMSS.json, taking the fields from a
     * Calendar in the default time zone.
     */
    public String getBackupFilenameString() {
        // calendar stuff getting system time
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis()); //Current time is being fetched through the System Time

        // Calendar.MONTH is zero-based, so one is added, and every field but the year is
        // zero-padded: March 5 appends "0305", and 9:07:03 becomes "090703".
        String currentDate =
                String.format("%d%02d%02d", instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1, instance.get(Calendar.DAY_OF_MONTH));

        String currentTime =
                String.format("%02d%02d%02d", instance.get(Calendar.HOUR_OF_DAY), instance.get(Calendar.MINUTE), instance.get(Calendar.SECOND));

        String fileName = "rankedLists_backup_" + currentDate + "_" + currentTime + ".json";
        return fileName;
    }

    /**
     * Every field has a fixed width and they run from year to second, so these names sort in time
     * order. The default locale and time zone apply.
     */
    public String getBackupFilenameStringNewFormat() {
        // HH is the 24-hour clock, so 14:05:09 formats as "14-05-09" and 02:05:09 as "02-05-09".
        // The "rankedlists_" prefix is lowercase, unlike the "rankedLists_backup_" names.
        String dateFormat = "yyyy-MM-dd_HH-mm-ss";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        String currentDate = sdf.format(new Date());

        return "rankedlists_" + currentDate + ".json";
    }

    /**
     * Merges the Items in the given JSON text into the default Realm. Null text returns with no
     * message. Text that fails isValidJson, or that has a non-object entry, shows "The file is
     * invalid".
     */
    public void restoreGoogleDriveBackupFile(String backupFileContentInJsonFormat, Activity view) {

        Gson gson = null;
        try {
            gson = new GsonBuilder()
                    .setPrettyPrinting()
                    .serializeNulls()
                    .registerTypeAdapter(Class.forName("io.realm.com_raldaro_realm_rankedLists_ItemRealmProxy"), new ItemDeserializer())
                    .registerTypeAdapter(Class.forName("io.realm.com_raldaro_realm_rankedLists_ListItemRealmProxy"), new ListItemDeserializer())
                    .create();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (backupFileContentInJsonFormat != null) {

            // The text is parsed twice: here, to check that it holds an "Item" array, and again
            // below to read that array.
            if (isValidJson(backupFileContentInJsonFormat)) {
                Log.d("ContentValues", "restoreGoogleDriveBackupFile: THIS IS A VALID JSON STRING");


                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(backupFileContentInJsonFormat);
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray("Item");
                        List<Item> itemArrayList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemJson = jsonArray.getJSONObject(i);
                            System.out.println(itemJson.toString());
                            // Each entry is turned back into a string and rebuilt by Gson as a new
                            // Item that Realm does not yet manage. The whole list is built before
                            // any write, so a bad entry stops the restore before the database
                            // changes.
                            Item item = gson.fromJson(itemJson.toString(), Item.class);
                            itemArrayList.add(item);
                        }

                        Realm realm = Realm.getDefaultInstance();
                        try {
                            // copyToRealmOrUpdate needs Item to have a primary key. Rows with a
                            // matching key are overwritten, new ones are inserted, and rows missing
                            // from the backup are kept. All items go in one transaction, which is
                            // cancelled if the copy throws.
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    realm.copyToRealmOrUpdate(itemArrayList);
                                }
                            });
                        } finally {
                            realm.close();
                        }
                        // Reached only after the transaction has committed and the Realm is
                        // closed. It is skipped when parsing fails or the copy throws.
                        MyApplication.initNextPositionsAndIds();

                        // The check compares exact classes, so any other Activity, a subclass of
                        // SettingsActivity included, gets no Snackbar, and settings_coordinator is
                        // never looked up in it.
                        if (view.getClass() == SettingsActivity.class) {
                            Snackbar.make(view.findViewById(R.id.settings_coordinator), "Backup restored", Snackbar.LENGTH_SHORT).show();

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An entry of the "Item" array that is not an object.
                    if (view.getClass() == SettingsActivity.class) {
                        Snackbar.make(view.findViewById(R.id.settings_coordinator), "The file is invalid", Snackbar.LENGTH_LONG).show();
                    }
                }

            } else {
                Log.d("ContentValues", "restoreGoogleDriveBackupFile: THIS IS AN INVALID JSON STRING");

                if (view.getClass() == SettingsActivity.class) {
                    Snackbar.make(view.findViewById(R.id.settings_coordinator), "The file is invalid", Snackbar.LENGTH_LONG).show();

                }
            }

        }
    }

    /**
     * Returns true only when the text parses as a JSON object whose "Item" key holds an array.
     * getJSONArray throws JSONException for a missing key or a non-array value, so those cases
     * return false, as unparsable text does. The whole input is printed to standard output.
     */
    public boolean isValidJson(String json) {
        boolean valid = false;
        System.out.println("isValidJson PRINT:\t" + json);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("Item");
            if (jsonArray != null) {
                valid = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return valid;
    }


    /**
     * Gives the same answer as isValidJson, reached by clearing the flag in the catch instead of
     * setting it after the lookup.
     */
    public boolean isValidJsonTest(String json) {
        boolean valid = true;
        System.out.println("isValidJson PRINT:\t" + json);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("Item");
        } catch (JSONException e) {
            e.printStackTrace();
            valid = false;
        }

        return valid;
    }

}
