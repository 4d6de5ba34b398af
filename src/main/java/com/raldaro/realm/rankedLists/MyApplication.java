package com.raldaro.realm.rankedLists;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.concurrent.atomic.AtomicLong;

public class MyApplication extends Application {

    private RealmConfiguration myConfig;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set up the ImagePipeline
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setProgressiveJpegConfig(new SimpleProgressiveJpegConfig()).setResizeAndRotateEnabledForNetwork(true).setDownsampleEnabled(true)
                .build();
        Fresco.initialize(this, config);

        // internal Realm:
        Realm.init(this);
        // Default realm at schema version 2; MyMigration upgrades files from versions 0 and 1.
        RealmConfiguration config2 = new RealmConfiguration.Builder()
                .schemaVersion(2)
                .migration(new MyMigration())
                .allowWritesOnUiThread(true)
                .build();
        Realm.setDefaultConfiguration(config2);

        // Separate in-memory realm named test.realm; its data is lost when the process ends.
        myConfig = new RealmConfiguration.Builder()
                .name("test.realm")
                .inMemory()
                .build();

        initNextPositionsAndIds();
    }

    /** Also called after a restore, which writes rows the counters have not seen. */
    public static void initNextPositionsAndIds() {
        // initialize the static next positions and ids of Item and ListItem from the stored data
        try (Realm realm = Realm.getDefaultInstance()) {
            // On an empty file the counters keep their initial values from Item and ListItem.
            if (!realm.isEmpty()) {
                RealmResults<Item> items = realm.where(Item.class).findAll();
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    Item item = items.get(i);

                    // initialize static nextPos to the max Pos + 1000 for Item class
                    Item.nextPos = realm.where(Item.class).max("position").longValue() + 1000;
                    // set item_id for new item to one greater than current max id
                    final AtomicLong maxID = new AtomicLong(realm.where(Item.class).max("uniqueId").longValue() + 1);
                    Item.nextUniqueId = maxID;

                    RealmList<ListItem> listItems = item.getItemList();
                    for (int j = 0; j < listItems.size(); j++) {
                        ListItem listItem = listItems.get(j);

                        // ListItems are spaced 100 apart, matching resetPositions, while Items use
                        // 1000; these are set only when some Item has a ListItem.
                        ListItem.nextPos = realm.where(ListItem.class).max("position").longValue() + ListItem.GAP;
                        final AtomicLong maxID2 = new AtomicLong(realm.where(ListItem.class).max("uniqueId").longValue() + 1);
                        ListItem.nextUniqueId = maxID2;

                    }
                }
            }
        }
    }

    public RealmConfiguration getMyConfig() {
        return myConfig;
    }


}
