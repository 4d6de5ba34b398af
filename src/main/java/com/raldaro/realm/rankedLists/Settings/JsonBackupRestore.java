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

/**
 * Writes and reads the backup as a file on disk. It uses the same format as
 * GoogleDriveBackupRestore: one object with an "Item" array.
 */
public class JsonBackupRestore {

    public void backup(String path, final Activity activity) {
        Realm realm = Realm.getDefaultInstance();
        Gson gson = null;
        try {
            // Adapters are keyed on the short proxy names io.realm.ItemRealmProxy and
            // io.realm.ListItemRealmProxy. Class.forName must find that exact name at run time.
            gson = new GsonBuilder()
                    .setPrettyPrinting()
                    .setExclusionStrategies(new ExclusionStrategy() {
                        @Override
                        public boolean shouldSkipField(FieldAttributes f) {
                            // Skips fields declared on RealmObject itself, so only the model's own
                            // fields are written.
                            return (f.getDeclaringClass().equals(RealmObject.class));
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> clazz) {
                            return false;
                        }
                    })
                    .registerTypeAdapter(Class.forName("io.realm.ItemRealmProxy"), new ItemSerializer())
                    .registerTypeAdapter(Class.forName("io.realm.ListItemRealmProxy"), new ListItemSerializer())
                    .create();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        JsonElement jsonElement = gson.toJsonTree(realm.where(Item.class).findAll());
        JsonObject jsonObject = new JsonObject();
        // "Item" is the key that restore and isValidJson require. An empty table still gives a
        // valid file with an empty array.
        jsonObject.add("Item", jsonElement);

        String jsonResult = jsonObject.toString();

        // Prettify it!!
        JsonParser j = new JsonParser();
        JsonElement json = j.parse(jsonResult);
        Gson ggson = new GsonBuilder().setPrettyPrinting().create();
        String result = ggson.toJson(json);

        String fileName = getBackupFilenameStringNewFormat();

        // If the file already exists, createNewFile returns false and FileOutputStream truncates
        // it. A second backup in the same second, or exactly 12 hours later given hh, replaces the
        // first.
        File dest0 = new File(path, fileName);
        try {
            dest0.createNewFile();
            FileOutputStream fout = new FileOutputStream(dest0);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fout);
            // OutputStreamWriter with no charset uses the platform default, which is UTF-8 on
            // Android.
            myOutWriter.append(result);

            // Closing the writer flushes its buffer into fout, so the text reaches the file only
            // here.
            myOutWriter.close();

            fout.flush();
            fout.close();
            if (activity.getClass() == SettingsActivity.class) {
                String message = fileName + " created at: " + path;
                Snackbar.make(activity.findViewById(R.id.settings_coordinator), message, Snackbar.LENGTH_LONG).show();
            }
        } catch (IOException e) {
            // A write failure is only logged, and no Snackbar is shown.
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    public String getBackupFilenameString() {
        // calendar stuff getting system time
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis()); //Current time is being fetched through the System Time

        // Calendar.MONTH is zero-based and nothing is padded. Month index 2 with day 5 gives "25",
        // and 9:07:03 gives "973".
        String currentDate =
                String.valueOf(instance.get(Calendar.YEAR)) + String.valueOf(instance.get(Calendar.MONTH)) + String.valueOf(instance.get(Calendar.DAY_OF_MONTH));

        String currentTime =
                String.valueOf(instance.get(Calendar.HOUR_OF_DAY)) + String.valueOf(instance.get(Calendar.MINUTE)) + String.valueOf(instance.get(Calendar.SECOND));

        String fileName = "rankedLists_backup_" + currentDate + "_" + currentTime + ".json";
        return fileName;
    }

    public String getBackupFilenameStringNewFormat() {
        // hh is the 12-hour clock without AM/PM, so 14:05:09 and 02:05:09 produce the same name.
        String dateFormat = "yyyy-MM-dd_hh-mm-ss";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        String currentDate = sdf.format(new Date());

        return "rankedlists_" + currentDate + ".json";
    }

    public void restore(String selectedFilePath, Activity view) {
        Realm realm = Realm.getDefaultInstance();

        Gson gson = null;
        try {
            gson = new GsonBuilder()
                    .setPrettyPrinting()
                    .serializeNulls()
                    .registerTypeAdapter(Class.forName("io.realm.ItemRealmProxy"), new ItemDeserializer())
                    .registerTypeAdapter(Class.forName("io.realm.ListItemRealmProxy"), new ListItemDeserializer())
                    .create();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        String jsonString = null;
        File f = new File(selectedFilePath);
        try {
            // readFileToString without a charset uses the platform default. On an IOException
            // jsonString stays null and restore returns with no message.
            jsonString = FileUtils.readFileToString(f);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (jsonString != null) {
            if (isValidJson(jsonString)) {

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonString);
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray("Item");
                        List<Item> itemArrayList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemJson = jsonArray.getJSONObject(i);
                            System.out.println(itemJson);
                            Item listItem = gson.fromJson(itemJson.toString(), Item.class);
                            itemArrayList.add(listItem);
                        }

                        Realm realm1 = Realm.getDefaultInstance();
                        realm1.beginTransaction();
                        // Needs a primary key on Item. Matching rows are overwritten, new ones are
                        // inserted, and rows absent from the file stay. An empty array still
                        // commits and reports "Backup restored".
                        realm1.copyToRealmOrUpdate(itemArrayList);
                        realm1.commitTransaction();
                        realm1.close();

                        // Exact class match, so subclasses of SettingsActivity get no Snackbar.
                        if (view.getClass() == SettingsActivity.class) {
                            Snackbar.make(view.findViewById(R.id.settings_coordinator), "Backup restored", Snackbar.LENGTH_SHORT).show();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("ContentValues", "restoreGoogleDriveBackupFile: THIS IS AN INVALID JSON STRING");

                if (view.getClass() == SettingsActivity.class) {
                    Snackbar.make(view.findViewById(R.id.settings_coordinator), "The file is invalid", Snackbar.LENGTH_LONG).show();

                }
            }

        }

    }

    public boolean isValidJson(String json) {
        boolean valid = false;
        System.out.println("isValidJson PRINT:\t" + json);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            // getJSONArray throws rather than returning null. Validity therefore means a top-level
            // object holding an "Item" array, and its entries are not checked.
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
     * Returns each line followed by "\n", so CRLF becomes LF and a trailing newline is always
     * added. An empty file gives "". The reader is closed in finally even if readLine throws.
     */
    String readFile(String fileName) throws IOException {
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
