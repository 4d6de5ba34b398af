/*
 * Feeds a RecyclerView with the ListItem rows of a Realm query plus one trailing empty footer row,
 * and handles checking, tapping, dragging and swiping those rows. The constructor registers the
 * adapter as a change listener on the results, and onChange posts a full refresh to the
 * RecyclerView stored by onAttachedToRecyclerView. Each row view is tagged with its item's
 * uniqueId in onBindViewHolder, and the swipe, drag and click handlers read that tag back to find
 * the item in Realm. A swipe deletes the item inside a transaction and keeps a detached copy in
 * itemToDelete so the Snackbar's Undo can add it back to the parent item's list.
 */
package com.raldaro.realm.rankedLists;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Footer rows use view type -1 throughout; onSelectedChanged, clearView and onSwiped test for it
 * before treating a holder as a ListItemVH.
 */
public class ListItemAdapter extends RealmRecyclerViewAdapter<ListItem, RecyclerView.ViewHolder>
        implements BubbleTextProvider,
        RealmChangeListener<RealmResults<ListItem>> {

    /**
     * Refers to the same results object passed to super, held so this adapter is the registered
     * change listener on it.
     */
    private RealmResults<ListItem> realmResultsCopy;
    private Context context;
    private RecyclerView mRecyclerView;
    /**
     * Parent item whose item list the Undo action adds the deleted row back into; when it is null,
     * Undo restores nothing.
     */
    private Item mFromItem;
    /**
     * Detached copy of the most recently swiped-away row; a later swipe overwrites it, so Undo
     * only restores the latest deletion.
     */
    private ListItem itemToDelete;
    /**
     * These four flags are read once per holder, in the ListItemVH constructor, to show or hide
     * its views.
     */
    private boolean showRankingNums;
    private boolean showCheckBoxes;
    private boolean showNoteIcon;
    private boolean showImageIcon;
    /**
     * Detached snapshot of all rows taken during the last swipe, used only for logging in the Undo
     * transaction.
     */
    List<ListItem> copyOfRealmResults;

    public ListItemAdapter(Context context,
                           RealmResults<ListItem> realmResults,
                           boolean showRankingNums,
                           boolean showCheckBoxes,
                           boolean showNoteIcon,
                           boolean showImageIcon,
                           Item itemListParent) {
        super(context, realmResults);
        // Stable ids let RecyclerView match rows by getItemId, which returns each item's uniqueId
        // and Long.MIN_VALUE for the footer.
        setHasStableIds(true);
        this.context = context;
        realmResultsCopy = realmResults;
        // From here on, any change to these results calls onChange, which refreshes the whole
        // list.
        realmResultsCopy.addChangeListener(this);
        mFromItem = itemListParent;
        this.showRankingNums = showRankingNums;
        this.showCheckBoxes = showCheckBoxes;
        this.showNoteIcon = showNoteIcon;
        this.showImageIcon = showImageIcon;

    }

    @Override
    // overriden to add extra item to the adapters itemcount so that empty footer view can be showed
    public int getItemCount() {
        // Example: 5 data rows give 6, with the footer at position 5; no rows give 0, so neither a
        // footer nor any row is shown.
        final int dataItemCount = super.getItemCount();

        if (dataItemCount == 0) {
            // Empty view
            return 0;
        }

        // Add one for the footer
        return dataItemCount + 1;
    }

    // for footer
    @Override
    public int getItemViewType(int position) {
        // The footer sits at the position equal to the data count, and only exists when that count
        // is non-zero.
        if (super.getItemCount() != 0 && position == super.getItemCount()) {
            // Footer view type
            return -1;
        }

        return super.getItemViewType(position);
    }

    // for footer
    @Override
    public long getItemId(int position) {
        // The footer position has no Realm row, so it gets a fixed id instead of reading
        // realmResults.
        if (position == super.getItemCount()) {
            return Long.MIN_VALUE;
        }

        return realmResults.get(position).realmGet$uniqueId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            // The footer is a plain holder with no bound data; onBindViewHolder skips it because
            // it is not a ListItemVH.
            View view = inflater.inflate(R.layout.empty_footer, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        View v = inflater.inflate(R.layout.item_card_list_circle, parent, false);
        return new ListItemAdapter.ListItemVH(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Every bound position is below getItemCount(), so rows and the footer both pass this
        // test; the footer is told apart by the instanceof check that follows.
        if(position != getItemCount()) {

            if (!(holder instanceof ListItemVH)) {

            }else {
                ListItemVH vh = (ListItemVH) holder;
                ListItem item = realmResults.get(position);

                System.out.println("Item Count from onBindViewHolder:   "+(getItemCount()-1));

                // The listener is set before the box is ticked below, so when a recycled box holds
                // a different state, setChecked fires it and writes the item's own stored value
                // back. Each change runs in its own transaction on a default Realm instance that
                // is closed afterwards.
                vh.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            Log.d("ContentValues", "onCheckedChanged: isChecked");
                            Realm realm = Realm.getDefaultInstance();
                            try {
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        item.setChecked(true);
                                    }
                                });
                            } finally {
                                if (realm != null) {
                                    realm.close();
                                }
                            }
                        } else {
                            Log.d("ContentValues", "onCheckedChanged: is NOT Checked");
                            Realm realm = Realm.getDefaultInstance();
                            try {
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        item.setChecked(false);
                                    }
                                });
                            } finally {
                                if (realm != null) {
                                    realm.close();
                                }
                            }
                        }
                    }
                });

                if (item.isChecked()) {
                    vh.checkbox.setChecked(true);
                } else {
                    vh.checkbox.setChecked(false);
                }


                // The first three ranks get their own circle drawables with white text; every
                // later rank uses the shared drawable and a color selector. Example: position 2
                // shows rank 3 on the third drawable.
                if (position == 0) {
                    vh.circle_rank.setBackgroundResource(R.drawable.rounded_textview_first);
                    vh.circle_rank.setTextColor(Color.WHITE);
                } else if (position == 1) {
                    vh.circle_rank.setBackgroundResource(R.drawable.rounded_textview_second);
                    vh.circle_rank.setTextColor(Color.WHITE);
                } else if (position == 2) {
                    vh.circle_rank.setBackgroundResource(R.drawable.rounded_textview_third);
                    vh.circle_rank.setTextColor(Color.WHITE);
                } else {
                    vh.circle_rank.setBackgroundResource(R.drawable.rounded_textview_rest);
                    vh.circle_rank.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_listitem_circletext));
                }


                vh.circle_rank.setText(Integer.toString(position + 1));

                vh.name.setText(item.realmGet$name());

                // This tag is the link from a view back to its Realm row: the click, swipe and
                // drag handlers read it as a long uniqueId.
                vh.content.setTag(item.realmGet$uniqueId());



                System.out.println("ListItemAdapter: item getDescription is: [" + item.getDescription() + "]");

                // A description counts as present only when it is non-null and holds at least one
                // non-whitespace character; then the note icon takes the toolbar color, otherwise
                // grey.
                if (item.getDescription() != null && !isWhitespace(item.getDescription())) {

                    vh.noteIcon.setColorFilter(ContextCompat.getColor(holder.itemView.getContext(), R.color.toolbarBackground));

                } else if (item.getDescription() == null || isWhitespace(item.getDescription())) {

                    vh.noteIcon.setColorFilter(ContextCompat.getColor(holder.itemView.getContext(), R.color.grey300));
                }


                InputStream imageStream = null;
                // Opening the stream tests whether the stored URI still resolves through the
                // content resolver; any exception is logged and leaves imageStream null, which
                // selects the grey tint.
                try {
                    imageStream = context.getContentResolver().openInputStream(Uri.parse(item.getImageUriString()));
                } catch (Exception e) {
                    Log.d("TAG", "Exception " + e);
                }

                if (item.getImageUriString() == null || imageStream == null) {

                    vh.card_imageIcon.setColorFilter(ContextCompat.getColor(holder.itemView.getContext(), R.color.grey300));

                } else if (item.getImageUriString() != null && imageStream != null) {

                    // When item has an image attached, the icon is tinted with the toolbar color

                    vh.card_imageIcon.setColorFilter(ContextCompat.getColor(holder.itemView.getContext(), R.color.toolbarBackground));

                }

                // The stream is only opened to check that the image exists
                if (imageStream != null) {
                    try {
                        imageStream.close();
                    } catch (IOException e) {
                        Log.d("TAG", "Exception " + e);
                    }
                }
            }
        }

    }

    // Checks if the string contains only whitespace.
    public static boolean isWhitespace(String sequence) {

        // Null counts as not whitespace, while an empty string returns true because the loop never
        // runs.
        if(sequence == null) {
            return false;
        }

        final int length = sequence.length();

        for (int i = 0; i < length; i++) {

            if (!Character.isWhitespace(sequence.charAt(i))) {
                return false;
            }
        }

        return true;
    }



    /**
     * Returns the English suffix for a number. The 10 to 20 check on the last two digits catches
     * the teens: 11 leaves 11 and returns th, while 21 leaves 21, falls to the switch, and 21 % 10
     * = 1 returns st. Negative input leaves negative remainders, which reach the default th.
     */
    public static String getOrdinalFor(int value) {

        int hundredRemainder = value % 100;

        if (hundredRemainder >= 10 && hundredRemainder <= 20)
            return "th";

        switch (value % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        // Footer holders carry no rank circle or icons, so they are left untouched.
        if (viewHolder.getItemViewType() == -1) {
            // Do nothing because viewHolder is footer cast it will cause exception
        } else {

            viewHolder.itemView.setBackgroundColor(Color.parseColor("#CCBBDEFB"));
            ((TextView) viewHolder.itemView.findViewById(R.id.name)).setTextColor(Color.WHITE);

            TextView tv = viewHolder.itemView.findViewById(R.id.circle_rank);

            // The selected row's look is derived from its displayed rank text rather than its
            // adapter position: a rank above 3 switches to the circle_rest drawable with
            // toolbar-colored text, while ranks 1 to 3 keep their own drawables. Integer.valueOf
            // throws NumberFormatException if that text is not a number.
            String circleRankText = (String) tv.getText();

            System.out.println("circleRankText is: " + circleRankText);
            System.out.println("Integer value of circleRankText is: " + Integer.valueOf(circleRankText));

            if (Integer.valueOf(circleRankText) > 3) {
                System.out.println("circleRankTet integer value in IF STATEMENT: " + Integer.valueOf(circleRankText));
                tv.setTextColor(ContextCompat.getColor(context, R.color.toolbarBackground));
                tv.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_rest));
            } else if (Integer.valueOf(circleRankText) == 1) {
                tv.setBackgroundResource(R.drawable.rounded_textview_first);
            } else if (Integer.valueOf(circleRankText) == 2) {
                tv.setBackgroundResource(R.drawable.rounded_textview_second);
            } else if (Integer.valueOf(circleRankText) == 3) {
                tv.setBackgroundResource(R.drawable.rounded_textview_third);
            }

            // The rank circle and both icons are faded to 40% opacity while selected; clearView
            // sets them back to 1.
            tv.setAlpha(.4f);

            ImageView noteIcon = viewHolder.itemView.findViewById(R.id.card_noteIcon);
            ImageView imageIcon = viewHolder.itemView.findViewById(R.id.card_imageIcon);

            noteIcon.setAlpha(.4f);
            imageIcon.setAlpha(.4f);

            super.onSelectedChanged(viewHolder, actionState);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        if (viewHolder.getItemViewType() == -1) {

        } else {

            // Undoes what onSelectedChanged applied: background selector, name text colors, full
            // opacity, and the rank drawable chosen again from the rank text, matching the
            // drawables onBindViewHolder uses.
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.itemView.setBackgroundResource(R.drawable.selector_item_background_library);
            TextView tv = viewHolder.itemView.findViewById(R.id.name);

            tv.setTextColor(Color.BLACK);
            tv.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_item_text_sample));

            TextView circleRankTextView = viewHolder.itemView.findViewById(R.id.circle_rank);
            String circleRank = (String) circleRankTextView.getText();

            ImageView noteIcon = viewHolder.itemView.findViewById(R.id.card_noteIcon);
            ImageView imageIcon = viewHolder.itemView.findViewById(R.id.card_imageIcon);

            circleRankTextView.setAlpha(1);

            noteIcon.setAlpha(1);
            imageIcon.setAlpha(1);

            if (Integer.valueOf(circleRank) > 3) {
                circleRankTextView.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_listitem_circletext));
                circleRankTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_textview_rest));
            } else if (Integer.valueOf(circleRank) == 1) {
                circleRankTextView.setBackgroundResource(R.drawable.rounded_textview_first);
            } else if (Integer.valueOf(circleRank) == 2) {
                circleRankTextView.setBackgroundResource(R.drawable.rounded_textview_second);
            } else if (Integer.valueOf(circleRank) == 3) {
                circleRankTextView.setBackgroundResource(R.drawable.rounded_textview_third);
            }

            super.clearView(recyclerView, viewHolder);
        }
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        if (viewHolder.getItemViewType() == -1) {
            // Do nothing because viewHolder is footer cast it will cause exception
        } else {

            ListItemVH h = (ListItemVH) viewHolder;
            // The row is found through the uniqueId tagged on its content view in
            // onBindViewHolder.
            final long item_listItem_id = (long) h.content.getTag();
            Realm realm = Realm.getDefaultInstance();
            ListItem listItem_that_was_swiped = realm.where(ListItem.class).equalTo(
                    "uniqueId", item_listItem_id).findFirst();
            // Precondition: a row with this id exists, since findFirst returns null otherwise and
            // this call would throw.
            long parentId_of_listItem_that_was_swiped = listItem_that_was_swiped.getUniqueId_ParentItem();

            final String item_that_was_deleted_name;
            try {

                ListItem listItem_that_was_deleted = realm.where(ListItem.class).equalTo("uniqueId", item_listItem_id).findFirst();
                // Snapshot, detached copy and delete all happen inside one transaction; the copy
                // must be taken before deleteFromRealm, since a deleted managed object can no
                // longer be read.
                realm.beginTransaction();
                // copyFromRealm detaches every current row; its second argument is Realm's maximum
                // depth for copying linked objects.
                copyOfRealmResults = realm.copyFromRealm(realmResults, realmResults.size());
                for (ListItem listItem : copyOfRealmResults) {
                    Log.d("ContentValues", "onSwiped: list item: " + listItem.realmGet$name());
                }
                item_that_was_deleted_name = listItem_that_was_deleted.realmGet$name();
                Item item_that_was_deleted_ITEM = realm.where(Item.class).equalTo("uniqueId", parentId_of_listItem_that_was_swiped).findFirst();


                itemToDelete = realm.copyFromRealm(listItem_that_was_deleted);
                listItem_that_was_deleted.deleteFromRealm();


                realm.commitTransaction();
            } finally {
                if (realm != null) {
                    // Closing the instance in finally releases it even when the transaction
                    // throws; the name was read before this, so the Snackbar can still use it.
                    realm.close();
                }

            }

            // Undo opens a new Realm instance and adds the detached copy back to the parent's
            // list, which stores it again as a managed row, then refreshes the whole adapter.
            Snackbar snackbar = Snackbar.make(viewHolder.itemView, "Deleted " + item_that_was_deleted_name, Snackbar.LENGTH_LONG)
                    .setActionTextColor(Color.parseColor("#448AFF"))
                    .setAction("Undo", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Realm realm = Realm.getDefaultInstance();

                            try {
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {

                                        for (ListItem listItem : copyOfRealmResults) {
                                            Log.d("ContentValues", "execute onSwiped: list item: " + listItem.realmGet$name() + "   uniqueId: " + listItem.getUniqueId() + "  uniqueParentId: " + listItem.getUniqueId_ParentItem());
                                        }

                                        if (mFromItem != null) {
                                            mFromItem.getItemList().add(itemToDelete);
                                        }
                                    }

                                });

                                notifyDataSetChanged();

                            } finally {
                                if (realm != null) {
                                    realm.close();
                                }
                            }
                        }
                    });

            // The callback only logs how the Snackbar closed; a timeout leaves the deletion in
            // place.
            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    if (event == DISMISS_EVENT_TIMEOUT ) {
                        Log.d("ContentValues", "Snackbar dissmiss EVENT TIMEOUT");
                    }
                    if (event == DISMISS_EVENT_ACTION ) {
                        Log.d("ContentValues", "Snackbar dissmiss EVENT ACTION");
                    }
                }

                @Override
                public void onShown(Snackbar snackbar) {
                    super.onShown(snackbar);
                }
            });
            snackbar.show();

        }

    }

    @Override
    public boolean onMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {


        // Example: dragging the row at position 4 onto position 2 gives fromPosition > toPosition,
        // so the dragged row's id is passed to moveItemToBefore with the target's id; a downward
        // drag uses moveItemToAfter. Both rows are cast to ListItemVH, so this relies on neither
        // being the footer.
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        ListItemVH h1 = (ListItemVH) source;
        long item1_listItem_id = (long) h1.content.getTag();

        ListItemVH h2 = (ListItemVH) target;
        long item2_listItem_id = (long) h2.content.getTag();

        if (fromPosition > toPosition) {

            ListItemDragHelper.moveItemToBefore(item1_listItem_id, item2_listItem_id);

        } else {
            ListItemDragHelper.moveItemToAfter(item1_listItem_id, item2_listItem_id);
        }

        // Always reports the move as accepted.
        return true;

    }


    // BubblePopup Text for Fast Scroller
    @Override
    public String getFastScrollBubbleText(int position) {

        // Uses the first character of the name, the last item's for the footer row. An empty
        // name makes charAt(0) throw.
        return String.valueOf(realmResults.get(Math.min(position, realmResults.size() - 1)).realmGet$name().charAt(0));

    }

    /**
     * Row holder whose annotated fields are filled by ButterKnife.bind; as an inner class it reads
     * the adapter's show flags when constructed, so changing which views show needs new holders.
     */
    class ListItemVH extends RecyclerView.ViewHolder {

        @BindView(R.id.content_itemcard)
        RelativeLayout content;
        @BindView(R.id.checkbox)
        CheckBox checkbox;
        @BindView(R.id.circle_rank)
        TextView circle_rank;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.card_noteIcon)
        ImageView noteIcon;
        @BindView(R.id.card_imageIcon) ImageView card_imageIcon;

        public ListItemVH(View view) {
            super(view);
            ButterKnife.bind(this, view);

            if (showCheckBoxes) {

                checkbox.setVisibility(View.VISIBLE);

            } else {

                checkbox.setVisibility(View.GONE);

            }

            if (showRankingNums) {

                circle_rank.setVisibility(View.VISIBLE);
            } else {

                circle_rank.setVisibility(View.GONE);
            }

            if (showNoteIcon) {

                noteIcon.setVisibility(View.VISIBLE);

            } else {

                noteIcon.setVisibility(View.GONE);
            }

            if (showImageIcon) {

                card_imageIcon.setVisibility(View.VISIBLE);

            } else {

                card_imageIcon.setVisibility(View.GONE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens ListDetailActivity with the row's uniqueId and the rank text
                    // currently shown, with NEW_TASK set on the intent. The intent is started
                    // inside a Realm transaction on a default instance that is closed right after.
                    final long uniqueId = (long) content.getTag();
                    Realm realm = Realm.getDefaultInstance();
                    try {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {

                                Intent intent = new Intent(content.getContext(), ListDetailActivity.class);
                                intent.putExtra("itemList_id", uniqueId);
                                intent.putExtra("circleRankText", circle_rank.getText().toString());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                content.getContext().startActivity(intent);
                            }
                        });
                    } finally {
                        if (realm != null) {
                            realm.close();
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onChange(RealmResults<ListItem> results) {

        Log.d("ContentValues", "onChange: called!");

        // Posting to the RecyclerView defers the refresh to its message queue; this relies on
        // onAttachedToRecyclerView having stored mRecyclerView first.
        mRecyclerView.post(() -> {
            notifyDataSetChanged();
            Log.d("ContentValues", "onChange: nofifyDatasetChanged!");
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for onChange, which posts its refresh through this view.
        mRecyclerView = recyclerView;
    }


}
