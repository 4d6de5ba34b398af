/*
 * Realm-stored ranked list. position orders the lists, uniqueId is the primary key, itemList holds
 * its ListItem entries, and sortOption plus four flags hold its display settings. The constructor
 * that takes a name draws position and id from two static counters that are not stored, so each
 * new list sorts after the one made before it. Every SerializedName key equals its field name.
 */
package com.raldaro.realm.rankedLists;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Realm model for a ranked list, holding its entries and its display settings.
 */
public class Item extends RealmObject {
    /**
     * The static counters are not stored. MyApplication restores them from the stored data.
     */
    @Ignore
    public static long nextPos = 0;
    /**
     * getAndIncrement hands out each value only once, even when called from several threads.
     */
    @Ignore
    public static AtomicLong nextUniqueId = new AtomicLong(0);

    @SerializedName("position")
    @Index
    public long position;
    @SerializedName("uniqueId")
    @PrimaryKey public long uniqueId;
    @SerializedName("name")
    public String name;
    @SerializedName("itemList")
    private RealmList<ListItem> itemList;
    @SerializedName("sortOption")
    private int sortOption;
    @SerializedName("showRankingNums")
    private boolean showRankingNums;
    @SerializedName("showCheckBoxes")
    private boolean showCheckBoxes;
    @SerializedName("showNoteIcon")
    private boolean showNoteIcon;
    @SerializedName("showImageIcon")
    private boolean showImageIcon;


    /**
     * Realm requires a public no-argument constructor.
     */
    public Item() {
    }

    /**
     * Each new list takes the next position and id. For example, the first three get positions 0,
     * 1000 and 2000 and ids 0, 1 and 2.
     */
    public Item(String name) {
        this.name = name;
        this.position = nextPos;
        this.uniqueId = nextUniqueId.getAndIncrement();
        // Positions step by 1000. Assigning the current nextPos to a list puts it after every
        // position handed out since the counter was restored.
        nextPos += 1000;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(long uniqueId) {
        this.uniqueId = uniqueId;
    }

    public RealmList<ListItem> getItemList() {
        return itemList;
    }

    public void setItemList(RealmList<ListItem> itemList) {
        this.itemList = itemList;
    }

    public int getSortOption() {
        return sortOption;
    }

    public void setSortOption(int sortOption) {
        this.sortOption = sortOption;
    }

    public boolean isShowRankingNums() {
        return showRankingNums;
    }

    public void setShowRankingNums(boolean showRankingNums) {
        this.showRankingNums = showRankingNums;
    }

    public boolean isShowCheckBoxes() {
        return showCheckBoxes;
    }

    public void setShowCheckBoxes(boolean showCheckBoxes) {
        this.showCheckBoxes = showCheckBoxes;
    }

    public boolean isShowNoteIcon() {
        return showNoteIcon;
    }

    public void setShowNoteIcon(boolean showNoteIcon) {
        this.showNoteIcon = showNoteIcon;
    }

    public boolean isShowImageIcon() {
        return showImageIcon;
    }

    public void setShowImageIcon(boolean showImageIcon) {
        this.showImageIcon = showImageIcon;
    }

    public String realmGet$name() {
        return name;
    }

    public long realmGet$uniqueId() {
        return uniqueId;
    }
}
