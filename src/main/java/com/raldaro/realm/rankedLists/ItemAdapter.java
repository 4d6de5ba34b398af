/*
 * Shows stored Item records in a RecyclerView with an empty footer row after the last one, and
 * handles tapping, swiping and dragging rows. Each bound row stores its item's uniqueId as the tag
 * of its content view. The click, swipe and move handlers read that tag back and look the item up
 * again in the default Realm. A swipe snapshots all results before deleting, so the Snackbar's
 * Undo can restore them. A drag hands both ids to ItemDragHelper to rewrite positions, and every
 * change to the results triggers a full rebind through onChange.
 */
package com.raldaro.realm.rankedLists;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raldaro.realm.BubbleTextProvider;
import com.raldaro.realm.RealmRecyclerViewAdapter;
import com.google.android.material.snackbar.Snackbar;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.List;

public class ItemAdapter extends RealmRecyclerViewAdapter<Item, RecyclerView.ViewHolder>
        implements BubbleTextProvider, RealmChangeListener<RealmResults<Item>> {
    private Context context;
    private RealmResults<Item> realmResultsCopy;
    /**
     * Sent as the fromClick extra when a row is tapped.
     */
    private static String fromListClick = "fromListClick";

    /**
     * Detached snapshot of all results taken on the latest swipe; Undo restores from it, so a
     * second swipe replaces the earlier snapshot.
     */
    List<Item> copyOfRealmResults;

    public ItemAdapter(Context context, RealmResults<Item> realmResultsCopy) {
        super(context, realmResultsCopy);
        // With stable ids on, getItemId supplies each row's identity; items use their uniqueId and
        // the footer a fixed value.
        setHasStableIds(true);
        this.context = context;
        this.realmResultsCopy = realmResultsCopy;
        // The adapter listens to its own results, so any write to them reaches onChange and
        // rebinds every row.
        realmResultsCopy.addChangeListener(this);
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, but only when there are items: 5 items give 6 rows, and 0
        // items give 0.
        int count = super.getItemCount();
        // add footer
        return count == 0 ? count : count + 1;
    }

    /**
     * The footer is the row right after the last item, at index super.getItemCount(); with 5
     * items, position 5 returns -1.
     */
    @Override
    public int getItemViewType(int position) {
        // -1 means footer
        return super.getItemCount() != 0 && position == super.getItemCount() ? -1 : super.getItemViewType(position);
    }

    @Override
    public long getItemId(int i) {
        // A position equal to the item count is the footer, which has no Item behind it.
        if (i == super.getItemCount()) {
            return Long.MIN_VALUE;
        }
        return realmResults.get(i).getUniqueId();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer is an anonymous holder around the empty_footer layout with no bound fields.
        if (viewType == -1) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.empty_footer, parent, false)) {
            };
        } else {
            return new ItemVH(inflater.inflate(R.layout.item_card, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        if (!(i == getItemCount())) {
            // Only item rows are bound; the footer holder fails this check and is left as
            // inflated.
            if (holder instanceof ItemVH) {
                ItemVH itemVH = (ItemVH) holder;
                Item item = realmResults.get(i);
                itemVH.name.setText(item.getName());
                // An empty inner list shows no count rather than 0.
                if (item.getItemList().isEmpty()) {
                    itemVH.size.setText("");
                } else {
                    itemVH.size.setText(Integer.toString(item.getItemList().size()));
                }
                // The tag carries the uniqueId that the click, swipe and move handlers read back,
                // so it must be set on every bind.
                itemVH.content.setTag(item.getUniqueId());
            }
        }

    }


    /**
     * Holder for one item card, whose name, size and content views are filled by ButterKnife.bind.
     */
    class ItemVH extends RecyclerView.ViewHolder {
        @BindView(R.id.name) TextView name;
        @BindView(R.id.size) TextView size;
        @BindView(R.id.content_item) RelativeLayout content;

        public ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read from the tag at click time, so the holder opens whichever
                    // item it was last bound to.
                    final long uniqueId = (long) content.getTag();

                    try (Realm defaultInstance = Realm.getDefaultInstance()) {
                        defaultInstance.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(@NonNull Realm realm) {
                                Item clickedItem = realm.where(Item.class).equalTo("uniqueId", uniqueId).findFirst();
                                // Opens ListItemActivity for the tapped item, passing its uniqueId
                                // as homeList_id.
                                Intent intent = new Intent(content.getContext(), ListItemActivity.class);
                                intent.putExtra("fromClick", fromListClick);
                                intent.putExtra("homeList_id", uniqueId );
                                content.getContext().startActivity(intent);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Swipes on the footer are ignored.
        if (viewHolder.getItemViewType() == -1) {
        } else {
            long uniqueId = (long) ((ItemVH) viewHolder).content.getTag();
            try (Realm realm = Realm.getDefaultInstance()) {
                Item item = realm.where(Item.class).equalTo("uniqueId", uniqueId).findFirst();
                realm.beginTransaction();
                // Snapshot every result as unmanaged objects before the delete, so Undo can write
                // them back.
                copyOfRealmResults = realm.copyFromRealm(realmResults, realmResults.size());
                // The name is read before deleteFromRealm, since a deleted managed object can no
                // longer be read.
                String itemName = item.getName();
                item.deleteFromRealm();
                realm.commitTransaction();

                Snackbar snackbar = Snackbar.make(viewHolder.itemView, "Deleted " + itemName,
                        Snackbar.LENGTH_LONG);
                snackbar.setActionTextColor(Color.parseColor("#448AFF"))
                        .setAction("Undo", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Realm realm = Realm.getDefaultInstance();
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(@NonNull Realm realm) {
                                        // Only the lists are replaced by the snapshot; their
                                        // entries are still stored, so they are updated in place.
                                        realm.delete(Item.class);
                                        realm.copyToRealmOrUpdate(copyOfRealmResults);
                                        realm.close();
                                    }
                                });
                                notifyDataSetChanged();
                            }
                        }).show();
            }
        }
    }

    @Override
    public boolean onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The footer row is left unstyled; other rows are highlighted in translucent blue with
        // white text and a white icon while selected.
        if (viewHolder.getItemViewType() != -1) {
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#CCBBDEFB"));
            ((TextView) viewHolder.itemView.findViewById(R.id.name)).setTextColor(Color.WHITE);
            ((TextView) viewHolder.itemView.findViewById(R.id.size)).setTextColor(Color.WHITE);
            ((ImageView) viewHolder.itemView.findViewById(R.id.numberedListIcon)).setImageResource(R.drawable.ic_format_list_numbered_white_24dp);
            super.onSelectedChanged(viewHolder, actionState);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Restores the row's selector background, text colour lists and icon once the gesture
        // ends; the footer is skipped here too.
        if (viewHolder.getItemViewType() != -1) {
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.itemView.setBackgroundResource(R.drawable.selector_item_background_library);
            TextView tv = viewHolder.itemView.findViewById(R.id.name);
            tv.setTextColor(Color.BLACK);
            TextView sz = viewHolder.itemView.findViewById(R.id.size);
            tv.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_item_text_sample));
            sz.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_item_size_sample));
            ((ImageView) viewHolder.itemView.findViewById(R.id.numberedListIcon)).setImageResource(R.drawable.selector_item_image);
            super.clearView(recyclerView, viewHolder);
        }
    }

    @Override
    public boolean onMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPos = source.getAdapterPosition();
        int toPos = target.getAdapterPosition();

        final long fromUniqueId = (long) ((ItemVH) source).content.getTag();
        final long toUniqueId = (long) ((ItemVH) target).content.getTag();


        // A higher source index than target means the row moved up, so it goes before the target;
        // otherwise it goes after. Dragging row 4 onto row 1 calls moveItemToBefore.
        if (fromPos > toPos) {
            ItemDragHelper.moveItemToBefore(fromUniqueId, toUniqueId);
        } else {
            ItemDragHelper.moveItemToAfter(fromUniqueId, toUniqueId);
        }
        // Returns true for every move once the positions are written.
        return true;
    }

    @Override
    public String getFastScrollBubbleText(int position) {
        // The fast-scroll bubble shows the first character of the name at that position; the
        // footer row shows the last item's.
        return String.valueOf(realmResults.get(Math.min(position, realmResults.size() - 1)).getName().charAt(0));
    }

    @Override
    public void onChange(RealmResults<Item> element) {
        // Any change rebinds every row instead of animating individual changes.
        notifyDataSetChanged();
    }
}
