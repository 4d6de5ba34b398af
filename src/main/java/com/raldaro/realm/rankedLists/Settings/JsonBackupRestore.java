/*
 * Writes all stored Items to a timestamped JSON file in a given directory, and merges such a file
 * back into the default Realm. backup serializes with Gson adapters keyed on the Realm proxy
 * classes, wraps the array under "Item", pretty-prints it and names the file with
 * getBackupFilenameStringNewFormat. restore reads the file, checks it with isValidJson, rebuilds
 * each array entry as an Item and copies the list in one transaction. Both show their outcome in a
 * Snackbar only when the Activity is exactly SettingsActivity.
 */
package com.raldaro.realm.rankedLists.Settings;

import android.app.Activity;
import android.util.Log;

import com.raldaro.realm.rankedLists.Item;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBackupRestore {

    /**
     * Serializes every Item to JSON and writes it to a new file in the directory path, named after
     * the current second. Success and failure appear as Snackbars only in SettingsActivity, and a
     * write failure is also logged.
     */
    public void backup(String path, final Activity activity) {
        Realm realm = Realm.getDefaultInstance();
        Gson gson = null;
        try {
            // Adapters are keyed on the package-qualified proxy names, the classes findAll returns.
            // Class.forName must find that exact name at run time.
            gson = new GsonBuilder()
                    .setPrettyPrinting()
                    .setExclusionStrategies(new ExclusionStrategy() {
                        @Override
                        public boolean shouldSkipField(FieldAttributes f) {
                            // Leaves out fields declared on RealmObject, so only the model fields
                            // are written.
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

        // The tree must be complete before realm.close, because the managed proxies returned by
        // findAll cannot be read once their Realm is closed.
        JsonElement jsonElement = gson.toJsonTree(realm.where(Item.class).findAll());
        realm.close();
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("Item", jsonElement);

        String jsonResult = jsonObject.toString();

        // Prettify it!!
        JsonParser j = new JsonParser();
        // Parsing the compact text again and printing it with a pretty-printing Gson changes only
        // the whitespace.
        JsonElement json = j.parse(jsonResult);
        Gson prettyGson = new GsonBuilder().setPrettyPrinting().create();
        String result = prettyGson.toJson(json);

        // The hyphenated style is used, giving rankedlists_yyyy-MM-dd_HH-mm-ss.json, not the name
        // from getBackupFilenameString.
        String fileName = getBackupFilenameStringNewFormat();

        // If the file already exists, createNewFile returns false and FileOutputStream truncates
        // it. A second backup in the same second replaces the first.
        File dest0 = new File(path, fileName);
        // try-with-resources closes the writer and the stream when writing fails too.
        try (FileOutputStream fout = new FileOutputStream(dest0);
             OutputStreamWriter myOutWriter = new OutputStreamWriter(fout)) {
            dest0.createNewFile();
            // An OutputStreamWriter with no charset given encodes with the platform default.
            myOutWriter.append(result);

            // Closing here flushes the writer's buffered characters into the file before the
            // success message is shown. An IOException from that flush still lands in the catch
            // below.
            myOutWriter.close();

            fout.flush();
            fout.close();
            // Exact class comparison: other activities, subclasses included, get no message.
            if (activity.getClass() == SettingsActivity.class) {
                String message = fileName + " created at: " + path;
                Snackbar.make(activity.findViewById(R.id.settings_coordinator), message, Snackbar.LENGTH_LONG).show();
            }
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
            if (activity.getClass() == SettingsActivity.class) {
                Snackbar.make(activity.findViewById(R.id.settings_coordinator), "Backup failed.", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Older name style, rankedLists_backup_YYYYMMDD_HHMMSS.json, built in the default time zone;
     * backup itself does not use it.
     */
    public String getBackupFilenameString() {
        // calendar stuff getting system time
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis()); //Current time is being fetched through the System Time

        // Calendar.MONTH is zero-based, so one is added; every field but the year is padded to two
        // digits. March 5 gives "0305", and 9:07:03 gives "090703".
        String currentDate =
                String.format("%d%02d%02d", instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1, instance.get(Calendar.DAY_OF_MONTH));

        String currentTime =
                String.format("%02d%02d%02d", instance.get(Calendar.HOUR_OF_DAY), instance.get(Calendar.MINUTE), instance.get(Calendar.SECOND));

        String fileName = "rankedLists_backup_" + currentDate + "_" + currentTime + ".json";
        return fileName;
    }

    /**
     * Every field has a fixed width and they run from year to second, so the names sort in time
     * order. The default locale and time zone apply.
     */
    public String getBackupFilenameStringNewFormat() {
        // HH is the 24-hour clock, so 14:05:09 and 02:05:09 produce different names.
        String dateFormat = "yyyy-MM-dd_HH-mm-ss";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        String currentDate = sdf.format(new Date());

        return "rankedlists_" + currentDate + ".json";
    }

    /**
     * Reads the JSON file at selectedFilePath and merges its Items into the default Realm. It
     * shows one of three messages: the file could not be read, the file is invalid (no "Item"
     * array, or an entry that is not an object), or "Backup restored". Each appears only in
     * SettingsActivity.
     */
    public void restore(String selectedFilePath, Activity view) {
        // This instance stays open for the whole method and is closed at the end. The write itself
        // goes through a second instance, realm1.
        Realm realm = Realm.getDefaultInstance();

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

        String jsonString = null;
        File f = new File(selectedFilePath);
        try {
            // readFileToString without a charset uses the platform default. On an IOException
            // jsonString stays null and restore only reports that the file could not be read.
            jsonString = FileUtils.readFileToString(f);
        } catch (IOException e) {
            e.printStackTrace();
            if (view.getClass() == SettingsActivity.class) {
                Snackbar.make(view.findViewById(R.id.settings_coordinator), "The file could not be read.", Snackbar.LENGTH_LONG).show();
            }
        }

        // jsonString is null only after a read failure, which was already reported, so nothing
        // more is shown.
        if (jsonString != null) {
            if (isValidJson(jsonString)) {

                JSONObject jsonObject = null;
                try {
                    // isValidJson has already parsed this text once. It is parsed again here to
                    // reach the array.
                    jsonObject = new JSONObject(jsonString);
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray("Item");
                        List<Item> itemArrayList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemJson = jsonArray.getJSONObject(i);
                            System.out.println(itemJson);
                            // Gson turns each entry into a new unmanaged Item. All entries are
                            // converted before the transaction, so a non-object entry throws
                            // JSONException and leaves the database untouched.
                            Item item = gson.fromJson(itemJson.toString(), Item.class);
                            itemArrayList.add(item);
                        }

                        Realm realm1 = Realm.getDefaultInstance();
                        try {
                            // Needs a primary key on Item. Matching rows are overwritten, new ones
                            // are inserted, and rows absent from the file stay. An empty array still
                            // commits and reports "Backup restored". A copy that throws cancels it.
                            realm1.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    realm.copyToRealmOrUpdate(itemArrayList);
                                }
                            });
                        } finally {
                            // The finally block closes realm1 even if the transaction throws.
                            realm1.close();
                        }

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
        realm.close();
    }

    /**
     * True only when the text is a JSON object with an "Item" array. A parse error, a missing key
     * or a non-array value each throws JSONException, and the result is false. The whole input is
     * printed to standard output.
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
     * Reads a text file line by line in the platform default charset and ends every line with
     * "\n". So "a\r\nb" becomes "a\nb\n", and an empty file gives "".
     */
    String readFile(String fileName) throws IOException {
        // The finally block below closes this reader both after a normal read and when readLine
        // throws an IOException.
        BufferedReader br = new BufferedReader(new FileReader(fileName));
        try {
            StringBuilder sb = new StringBuilder();
            String line = br.readLine();

            while (line != null) {
                sb.append(line);
                sb.append("\n");
                line = br.readLine();
            }
            return sb.toString();
        } finally {
            br.close();
        }
    }
}
