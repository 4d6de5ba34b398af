/*
 * Adds columns to a stored Realm schema one version step at a time and fills each new column on
 * existing rows. Version 0 data gains ListItem.isChecked and Item.sortOption. Version 1 data gains
 * four Item display flags.
 */
package com.raldaro.realm.rankedLists;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

/**
 * Migrates the Realm schema from older versions, one version at a time.
 */

class MyMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        RealmSchema schema = realm.getSchema();


        // Each added field is followed by a transform that sets a default on every existing row;
        // incrementing oldVersion afterwards lets a version 0 file continue into the version 1
        // step within the same call.
        if (oldVersion == 0) {
            schema.get("ListItem")
                    .addField("isChecked", boolean.class);

            schema.get("ListItem")
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setBoolean("isChecked", false);
                        }
                    });

            schema.get("Item")
                    .addField("sortOption", int.class);

            schema.get("Item")
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setInt("sortOption", 0);
                        }
                    });

            oldVersion++;
        }


        // The four flags get per-row defaults: ranking numbers, note icons and image icons on, and
        // check boxes off.
        if (oldVersion == 1) {
            schema.get("Item")
                    .addField("showRankingNums", boolean.class);
            schema.get("Item")
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setBoolean("showRankingNums", true);
                        }
                    });


            schema.get("Item")
                    .addField("showCheckBoxes", boolean.class);
            schema.get("Item")
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setBoolean("showCheckBoxes", false);
                        }
                    });

            schema.get("Item")
                    .addField("showNoteIcon", boolean.class);
            schema.get("Item")
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setBoolean("showNoteIcon", true);
                        }
                    });

            schema.get("Item")
                    .addField("showImageIcon", boolean.class);
            schema.get("Item")
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setBoolean("showImageIcon", true);
                        }
                    });


        }


    }

}
