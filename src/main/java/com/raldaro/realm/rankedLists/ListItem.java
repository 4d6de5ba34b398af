/*
 * Realm-stored list entry with a name, date, description, image paths, a checked flag and a
 * uniqueId_ParentItem value. The name constructor draws its position and uniqueId from two static
 * counters shared by every instance in the process. Entries made this way therefore get ascending
 * positions GAP apart and consecutive ids. Equality and hashing use uniqueId alone.
 */
package com.raldaro.realm.rankedLists;

import com.raldaro.realm.UIDModel;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public class ListItem extends RealmObject implements UIDModel {
    /**
     * Static counters are not stored with the objects; both start at 0 in each process unless set
     * through their static setters.
     */
    @Ignore
    public static long nextPos = 0;
    @Ignore
    public static AtomicLong nextUniqueId = new AtomicLong(0);
    /**
     * Spacing between positions handed out by the name constructor.
     */
    @SerializedName("GAP") public static final long GAP = 100;

    @SerializedName("position")
    @Index
    public long position;
    @SerializedName("uniqueId")
    @PrimaryKey public long uniqueId;
    @SerializedName("name")
    public String name;
    @SerializedName("date")
    public Date date;
    @SerializedName("description")
    public String description;
    @SerializedName("imagePath")
    private String imagePath;
    @SerializedName("imageUriString")
    private String imageUriString;
    @SerializedName("imagePathList")
    private RealmList<RealmString> imagePathList;
    @SerializedName("isChecked")
    private boolean isChecked;
    private long uniqueId_ParentItem;


    /**
     * Leaves every field at its default and both counters untouched; Realm needs a public
     * no-argument constructor to create instances.
     */
    public ListItem() {
    }

    public ListItem(String name) {
        this.name = name;
        // Fresh counters give ListItem("a"), ("b") and ("c") positions 0, 100 and 200 and ids 0, 1
        // and 2, leaving nextPos at 300.
        this.position = nextPos;
        nextPos += GAP;
        // getAndIncrement returns the current id and advances it atomically, so concurrent
        // constructors never receive the same id.
        this.uniqueId = nextUniqueId.getAndIncrement();
        this.date = new Date();
        this.description = "";
    }

    public String getImageUriString() {
        return imageUriString;
    }

    public void setImageUriString(String imageUriString) {
        this.imageUriString = imageUriString;
    }

    public long getUniqueId_ParentItem() {
        return uniqueId_ParentItem;
    }

    public void setUniqueId_ParentItem(long uniqueId_ParentItem) {
        this.uniqueId_ParentItem = uniqueId_ParentItem;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public Object getUID() {
        // Boxes uniqueId as the identity UIDModel exposes.
        return getUniqueId();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {return true;}
        if (o == null || getClass() != o.getClass()) {return false;}

        ListItem listItem = (ListItem) o;

        // Two entries are equal when their uniqueIds match, whatever their other fields hold.
        return this.getUniqueId() == listItem.getUniqueId();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves, matching equals: id 5
        // hashes to 5.
        return (int) (this.getUniqueId() ^ (this.getUniqueId() >>> 32));
    }

    /**
     * On an object built by either constructor, this stays null until setImagePathList is called.
     */
    public RealmList<RealmString> getImagePathList() {
        return imagePathList;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public static long getNextPos() {
        return nextPos;
    }

    public static void setNextPos(long nextPos) {
        ListItem.nextPos = nextPos;
    }

    public static AtomicLong getNextUniqueId() {
        return nextUniqueId;
    }

    /**
     * Replaces the shared id counter object itself, not just its value.
     */
    public static void setNextUniqueId(AtomicLong nextUniqueId) {
        ListItem.nextUniqueId = nextUniqueId;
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

    public void setImagePathList(RealmList<RealmString> imagePathList) {
        this.imagePathList = imagePathList;
    }

    public static long getGAP() {
        return GAP;
    }

    /**
     * These accessors read and write the fields directly, the same as getUniqueId, getName,
     * getPosition and setPosition.
     */
    public long realmGet$uniqueId() {
        return uniqueId;
    }

    public String realmGet$name() {
        return name;
    }

    public long realmGet$position() {
        return position;
    }

    public void realmSet$position(long position) {
        this.position = position;
    }
}
