/*
 * Shows one ranked list (an Item) and its ListItem rows stored in Realm, and lets the user create
 * or rename the list, add rows, toggle row decorations, re-sort and bulk-check or bulk-delete
 * rows. onCreate reads the "fromClick" intent extra: "fromFabClick" starts with an empty title
 * where a new list is named and created on Done, and "fromListClick" loads an existing Item by the
 * "homeList_id" extra and builds the adapter from its saved sort option and flags. The fields
 * fromItem, fromItemLong, sortOption and the four show flags are shared by the title and add-row
 * handlers, the options menu and the adapter rebuild methods, so fromItem must be set before any
 * of those act on the list. The realm field opened in onCreate backs the adapter's live results
 * and most queries and is closed in onDestroy, while write handlers open and close their own
 * default instance. Focus changes on the title and add fields drive the floating button and the
 * add-row layouts.
 */
package com.raldaro.realm.rankedLists;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.raldaro.realm.FastScrollHandleStateListener;
import com.raldaro.realm.FastScrollerHandleState;
import com.raldaro.realm.RealmRecyclerView;
import com.raldaro.realm.RealmRecyclerViewAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Implements FastScrollHandleStateListener so the recycler can report fast-scroll handle changes;
 * it is registered as that listener only in the existing-list path of onCreate.
 */
public class ListItemActivity extends AppCompatActivity implements FastScrollHandleStateListener {

    /**
     * Tag for the Log.d calls in this class; some other messages use System.out or fixed tags
     * instead.
     */
    private static String TAG = "ListItemActivity";

    // Instance fields
    private Item fromItem = null;
    /**
     * Toolbar set as the support action bar in onCreate; its up arrow is routed to onBackPressed.
     */
    private Toolbar myToolbar;
    /**
     * Activity-wide Realm instance opened in onCreate and closed in onDestroy. The adapter's
     * RealmResults, the sort popup, itemExists, the delete dialogs and setAdapterAlphabetically
     * and setAdapterRankedOrder all query through it, so it has to stay open while the adapter is
     * in use.
     */
    private Realm realm;
    /**
     * 0 orders rows by "position" ascending (ranking), 1 by "name" ascending;
     * setAdapterFromSortOption does nothing for any other value. It is copied from the Item in
     * onCreate and written back when the sort popup is used.
     */
    private int sortOption;
    /**
     * uniqueId of the current Item. setNewName looks the Item up by this value because the name is
     * the field being changed. It comes from the "homeList_id" extra (0 when absent) and is
     * replaced with the new id when a list is created.
     */
    private long fromItemLong;
    /**
     * Replaced with a new ListItemAdapter whenever the sort order or a display flag changes,
     * because the flags are passed only at construction; the latest one is closed in onDestroy.
     */
    private RealmRecyclerViewAdapter adapter;
    // flags to show or hide list item options
    private boolean showRankingNums;
    private boolean showCheckBoxes;
    private boolean showNoteIcon;
    private boolean showImageIcon;

    /**
     * ButterKnife assigns these views in ButterKnife.bind(this) in onCreate; they are null before
     * that call.
     */
    @BindView(R.id.recycler_itemList)
    RealmRecyclerView recyclerView;
    @BindView(R.id.fab_itemList)
    FloatingActionButton fab;
    /**
     * Shows the active order as "by ranking" or "alphabetically A-Z", set wherever an adapter is
     * built for a sort option.
     */
    @BindView(R.id.item_list_sorted_by_filter_text)
    TextView item_list_sorted_by_filter_text;
    @BindView(R.id.item_list_sorted_title_text)
    TextView item_list_sorted_title_text;

    /**
     * Back is handled in two stages: if a field has the keyboard open, the first press only
     * dismisses it and restores the title, and the activity stays; otherwise the title is tidied
     * and the activity closes through super.
     */
    @Override
    public void onBackPressed() {
        System.out.println("ON BACK PRESSED");

        // getCurrentFocus may be null, and then the keyboard branch is skipped even when
        // isAcceptingText is true.
        View view = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // if keyboard is active
        if (view != null && imm.isAcceptingText()) {
            System.out.println("KEYBOARD ACTIVE. hiding keyboard");

            // Clearing focus first fires the focus listeners: the title's loss-of-focus listener
            // re-shows the floating button once a list exists, and the add field's listener hides
            // its frame layout.
            view.clearFocus();
            // set focus to something not editable and hide keyboard
            EditText tv = findViewById(R.id.titleTextView_itemList);
            // Removes any validation error popup left on the title from a failed Done.
            tv.setError(null);
            tv.clearFocus();
            tv.setBackgroundResource(android.R.color.transparent);
            hideKeyboard(view);

            // With the next check, any time a list exists the title goes back to the saved name
            // whatever it holds, dropping a rename that was typed but not confirmed with Done.
            // Example: list "Books", user types "Films" then presses back, and the title shows
            // "Books" again.
            if (fromItem != null && !tv.getText().toString().isEmpty()) {
                tv.setText(fromItem.getName());
            }

            if (fromItem != null && tv.getText().toString().isEmpty()) {
                tv.setText(fromItem.getName());
            }

            // When no Item carries the trimmed title, the name was never saved (a new list not
            // confirmed with Done), so the title is emptied. Example: in the new-list path the
            // user types "Groceries" and presses back without Done, and the title becomes "".
            if (!tv.getText().toString().isEmpty()) {
                // Check if list exists
                if (realm.where(Item.class).equalTo("name", tv.getText().toString().trim()).findFirst() == null) {
                    tv.setText("");
                }
            }

            // Returning here keeps the activity open; only a second back press reaches
            // super.onBackPressed.
            return;

        }
        // go back normally (no active keyboard) OR BACK Pressed from textTitle field
        else {
            // No keyboard is showing: tidy the title and then leave the activity.
            EditText tv = findViewById(R.id.titleTextView_itemList);

            // if ET has focus, clear it's focus
            if (tv.hasFocus()) {
                tv.clearFocus();
                System.out.println("textTitle focus cleared");
            }
            // otherwise from new list, and no focus, no keyboard, back button pressed....
            else if (!tv.getText().toString().isEmpty()) {
                // Check if list exists
                if (realm.where(Item.class).equalTo("name", tv.getText().toString().trim()).findFirst() == null) {
                    // Only an unsaved name is cleared; a title that matches a stored Item is left
                    // as it is.
                    tv.setText("");
                }
            }

            // Runs whether or not the title had focus, so a focused title holding an unsaved name
            // is also emptied before the activity closes.
            if (!tv.getText().toString().isEmpty()) {
                // Check if list exists
                if (realm.where(Item.class).equalTo("name", tv.getText().toString().trim()).findFirst() == null) {
                    tv.setText("");
                }
            }

            System.out.println(" ELSE SUPER BACK PRESSED");
            // Default back handling finishes this activity.
            super.onBackPressed();
            return;
        }
    }

    /**
     * Show keyboard on current focused view (if any)
     */
    public void showKeyboard() {

        // Acts on whichever view holds focus at the time of the call; if nothing is focused no
        // keyboard is requested. The edit-name menu action calls this before its posted focus
        // request moves focus to the title.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            imm.showSoftInput(view, 0);
        }

    }

    /**
     * Hide Keyboard
     *
     * @param view The view whose window token is used to hide the soft keyboard.
     */
    public void hideKeyboard(View view) {
        // Both text fields lose focus before the keyboard is hidden, so the add field's focus
        // listener hides its frame layout. The view argument only supplies a window token, so any
        // view attached to this window works.
        EditText tv = findViewById(R.id.titleTextView_itemList);
        CustomEditText addl = findViewById(R.id.addListItemEditText);
        tv.clearFocus();

        addl.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 asks the input method to hide whether the keyboard was shown implicitly or
        // explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * ButterKnife binds this to the floating button. It opens the add-row: the button hides, both
     * add layouts become visible with their children enabled, the add field takes focus with the
     * keyboard, and the add button starts disabled until there is non-blank text.
     */
    @OnClick(R.id.fab_itemList)
    void onFabClick() {

        // Disabling as well as hiding stops a second tap while the button animates out.
        fab.hide();
        fab.setEnabled(false);

        // onCreate and the add field's back-key handler disable these children, so they are
        // re-enabled here each time the row opens.
        FrameLayout frameLayout = findViewById(R.id.frameLayout_addListItem);
        frameLayout.setVisibility(View.VISIBLE);
        frameLayout.invalidate();
        for (int i = 0; i < frameLayout.getChildCount(); i++) {
            View viewChild = frameLayout.getChildAt(i);
            viewChild.setEnabled(true);
        }
        RelativeLayout relativeLayout = findViewById(R.id.relativeLayout_addListItem);
        relativeLayout.setVisibility(View.VISIBLE);
        relativeLayout.invalidate();
        for (int i = 0; i < relativeLayout.getChildCount(); i++) {
            View childView = relativeLayout.getChildAt(i);
            childView.setEnabled(true);

        }


        // Focusable in touch mode is needed for requestFocusFromTouch below to give the field
        // focus.
        final EditText addListItemEditText = findViewById(R.id.addListItemEditText);
        addListItemEditText.setFocusable(true);
        addListItemEditText.setEnabled(true);
        addListItemEditText.setClickable(false);
        addListItemEditText.setFocusableInTouchMode(true);
        // Posting delays the focus request and showSoftInput until after the current message, once
        // the visibility changes above have been applied; showSoftInput on a view that is not yet
        // focused may be ignored.
        addListItemEditText.post(new Runnable() {
            @Override
            public void run() {
                addListItemEditText.requestFocusFromTouch();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(addListItemEditText, 0);
            }
        });

        // The field may still hold text from an earlier session, but the button starts disabled
        // until the watcher sees the next edit.
        final ImageButton addListItemButton = findViewById(R.id.addListItemButton);
        addListItemButton.setEnabled(false);
        addListItemButton.setImageResource(R.drawable.ic_add_box_disabled_36px);


        // The watcher runs on every edit, so the add button's enabled state and icon always follow
        // the current text.
        addListItemEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // enable the add button only for non-blank input
                if (isWhitespace(s.toString())) {
                    // isWhitespace("") is true, so an empty field also disables the button.
                    // Example: "  " disables it, " a" enables it.
                    addListItemButton.setEnabled(false);
                    addListItemButton.setImageResource(R.drawable.ic_add_box_disabled_36px);
                } else {
                    addListItemButton.setEnabled(true);
                    addListItemButton.setImageResource(R.drawable.ic_add_box_clickable_36px);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Returns true for an empty string or one made only of characters that Character.isWhitespace
     * accepts, and false for null or when any other character is present. Example: "\t \n" gives
     * true, "" gives true, null gives false, " x " gives false. Character.isWhitespace does not
     * count non-breaking spaces, so a string of those gives false.
     */
    public static boolean isWhitespace(@Nullable String s) {
        int length;

        // if is null, return false. cannot be a whitespace
        // but if is empty, return true. hence this is ok with empty strings.
        if (s == null) {
            return false;
        }

        // get length
        length = s.length();

        // check if contains whitespace chars only
        for (int i = 0; i < length; i++) {
            // Stops at the first character that is not whitespace, so the loop reads at most
            // s.length() characters.
            if (!Character.isWhitespace(s.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * Sets up the shared widgets and listeners, then branches on the "fromClick" extra into
     * new-list or existing-list mode; only those two values set up the realm field, fromItem and
     * the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind and every findViewById below.
        setContentView(R.layout.activity_item_list);

        // Assigns recyclerView, fab and the two text views; the fab and recycler calls below need
        // this first.
        ButterKnife.bind(this);

        // disable related layouts for addListItem by default
        FrameLayout frameLayout = findViewById(R.id.frameLayout_addListItem);
        // Children start disabled so the add row takes no input until the floating button opens
        // it.
        for (int i = 0; i < frameLayout.getChildCount(); i++) {
            View viewChild = frameLayout.getChildAt(i);
            viewChild.setEnabled(false);
        }
        RelativeLayout relativeLayout = findViewById(R.id.relativeLayout_addListItem);
        for (int i = 0; i < relativeLayout.getChildCount(); i++) {
            View childView = relativeLayout.getChildAt(i);
            childView.setEnabled(false);
        }

        /* TITLE TEXTVIEW SETTINGS */
        final EditText textTitle = findViewById(R.id.titleTextView_itemList);
        // The title is drawn without a background until it gains focus in new-list mode, where it
        // gets a rounded coloured one.
        textTitle.setBackgroundResource(android.R.color.transparent);
        /* ADD ITEM EDIT TEXT KEY LISTENER*/
        final CustomEditText addItemEditText = findViewById(R.id.addListItemEditText);
        // CustomEditText passes key events from the keyboard to this callback. A back key while
        // typing a new row closes the add row: it hides and disables the relative layout and its
        // children, empties and disables the field, and brings the floating button back.
        addItemEditText.setKeyImeChangeListener(new CustomEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {

                // Acting on ACTION_UP only, a single back press acts once, on release.
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_UP) {
                    // user has pressed back
                    relativeLayout.setVisibility(View.GONE);
                    // relativeLayout is the local found at the start of onCreate, captured by this
                    // anonymous class.
                    relativeLayout.setEnabled(false);
                    for (int i = 0; i < relativeLayout.getChildCount(); i++) {
                        View childView = relativeLayout.getChildAt(i);
                        childView.setEnabled(false);
                    }
                    // Clearing the text also runs the field's TextWatcher, disabling the add
                    // button for the next session.
                    addItemEditText.setText(null);
                    addItemEditText.setEnabled(false);
                    // The button is enabled again so onFabClick can reopen the row.
                    fab.show();
                    fab.setEnabled(true);


                }
            }
        });

        // Same view as addItemEditText, looked up again as an EditText for the click handler.
        final EditText addListItemEditText = findViewById(R.id.addListItemEditText);

        // on click listener for add button next to add item text box
        ImageButton addListItemButton = findViewById(R.id.addListItemButton);
        // Adds one row to the current list: it trims the input, rejects a name already in this
        // list, and otherwise appends a new ListItem in a transaction, clears the field and
        // scrolls to where the row appears.
        addListItemButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                System.out.println("You have clicked addListItemButton.");
                // Trimming means "  Milk " is both checked and stored as "Milk".
                String newItemTrimmed = addListItemEditText.getText().toString().trim();

                // ensure not blank
                if (newItemTrimmed.contentEquals("")) {
                    // White text for the error message; the span covers the whole string.
                    ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.WHITE);
                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder("Item name cannot be blank");
                    // 25 is the length of "Item name cannot be blank", so the span runs from its
                    // first character to its end.
                    ssbuilder.setSpan(fgcspan, 0, 25, 0);
                    addListItemEditText.setError(ssbuilder);
                }


                // Separate default instance for the write, closed in finally whichever branch
                // runs.
                Realm realm = Realm.getDefaultInstance();
                try {

                    // The current Item is found by its name through the activity's realm, so
                    // fromItem must already be set; in new-list mode it is set on Done before the
                    // floating button opens this row.
                    final Item item = ListItemActivity.this.realm.where(Item.class).equalTo("name", fromItem.realmGet$name()).findFirst();

                    // ITEM NAME ALREADY TAKEN
                    if (item.getItemList().where().findAll().where().equalTo("name", newItemTrimmed).findFirst() != null) {
                        // Duplicate rows are refused within one list only; Realm's equalTo
                        // compares case-sensitively, so "Milk" and "milk" may both exist.
                        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.WHITE);
                        SpannableStringBuilder ssbuilder = new SpannableStringBuilder("Item name already exists");
                        ssbuilder.setSpan(fgcspan, 0, 24, 0);
                        addListItemEditText.setError(ssbuilder);
                    }
                    // ITEM NAME VALID, ADD TO REALM AND SHOW UI
                    else {
                        // executeTransaction runs the block synchronously on this thread and
                        // commits when it returns.
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {

                                // The Item is looked up again through the transaction's realm so
                                // the write happens on the instance in the transaction.
                                final Item itemD = realm.where(Item.class).equalTo("name", fromItem.realmGet$name()).findFirst();
                                // listSorted is read before the add, so listSortedArray does not
                                // hold the new row and the binary search below returns its
                                // insertion point.
                                final RealmResults<ListItem> listItems = itemD.getItemList().where().findAll();
                                final RealmResults<ListItem> listSorted = itemD.getItemList().where().sort("name", Sort.ASCENDING).findAll();
                                final ArrayList<ListItem> listSortedArray = new ArrayList<>();
                                listSortedArray.addAll(listSorted);

                                // The parent's uniqueId is stored on the row as a back reference.
                                long parentID = itemD.realmGet$uniqueId();


                                // create realm db entry
                                final ListItem newListItem = new ListItem(newItemTrimmed);
                                // Links the new row to its list by id, in addition to adding it to
                                // the list's item list.
                                newListItem.setUniqueId_ParentItem(parentID);
                                newListItem.setDate(new Date());


                                // Adding an unmanaged object to a managed RealmList stores it in
                                // Realm as part of this transaction.
                                itemD.getItemList().add(newListItem);
                                realm.copyFromRealm(itemD.getItemList());


                                System.out.println("item added: " + newListItem.getName());


                                // position of the new item in the alphabetically sorted list
                                int index = Collections.binarySearch(listSortedArray, newListItem, new Comparator<ListItem>() {
                                    // Names are compared ignoring case, so "apple" and "Apple"
                                    // compare equal here.
                                    public int compare(ListItem itemA, ListItem itemB) {
                                        String itemAName = itemA.getName();
                                        String itemBName = itemB.getName();
                                        return itemAName.compareToIgnoreCase(itemBName);
                                    }
                                });
                                // binarySearch returns -(insertion point) - 1 when the key is
                                // absent, and this turns it back into the insertion point.
                                // Example: sorted names ["Apple", "Cherry"] and new "Banana" give
                                // -2, so index becomes 1.
                                if (index < 0)
                                    index = (index * -1) - 1;
                                Log.d(TAG, "execute: index binary search = " + index);
                                // Emptying the field keeps the row open for the next entry and,
                                // through the watcher, disables the add button again.
                                addListItemEditText.setText("");
                                addListItemEditText.invalidate();


                                // Scrolls so the user sees the new row: in ranking order to the
                                // last index of the list after the add (6 rows gives position 5),
                                // in alphabetical order to the computed insertion index.
                                if (recyclerView != null) {
                                    if (sortOption == 0) {
                                        recyclerView.getRecyclerView().smoothScrollToPosition(itemD.getItemList().size() - 1);
                                    }
                                    else if (sortOption == 1 && index >= 0) {
                                        recyclerView.getRecyclerView().smoothScrollToPosition(index);
                                    }

                                }
                            }
                        });
                    }


                }
                finally {
                    // The instance from getDefaultInstance above is closed here even if the lookup
                    // or the transaction throws.
                    if (realm != null) {
                        realm.close();
                    }
                }
            }
        });

        // Done on the add field validates first, blank and then duplicate, and shows the error on
        // the field itself; valid input is handed to the add button's click handler, which writes
        // the row.
        addItemEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                ImageButton addListItemButton = findViewById(R.id.addListItemButton);
                // Other editor actions fall through and are consumed without doing anything.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // A name that is only spaces trims to empty and counts as blank.
                    if (v.getText().toString().trim().isEmpty()) {
                        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.WHITE);
                        // input blank, set error
                        SpannableStringBuilder ssbuilder = new SpannableStringBuilder("Item name cannot be blank");
                        ssbuilder.setSpan(fgcspan, 0, 25, 0);
                        v.setError(ssbuilder);
                        // Returning true consumes the action, so the keyboard stays open and the
                        // user can correct the name.
                        return true;
                    } else if (itemExists(v.getText().toString().trim())) {
                        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.WHITE);
                        SpannableStringBuilder ssbuilder = new SpannableStringBuilder("Item name already exists");
                        ssbuilder.setSpan(fgcspan, 0, 24, 0);
                        v.setError(ssbuilder);
                        return true;
                    }


                    // performClick runs the add button's listener synchronously, which checks the
                    // name again, writes the row and clears the field.
                    addListItemButton.performClick();
                    addItemEditText.setError(null);


                }
                // Consuming Done here keeps the keyboard up, so several rows can be entered one
                // after another.
                return true;

            }
        });
        // Losing focus hides the add row's frame layout; gaining focus hides and disables the
        // floating button so it cannot cover the row.
        addItemEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                // The frame layout is hidden, but the relative layout keeps its visibility;
                // onFabClick sets both visible again.
                if (!hasFocus) {
                    System.out.println("add item ET not focused");
                    FrameLayout frameLayout = findViewById(R.id.frameLayout_addListItem);
                    frameLayout.setVisibility(View.GONE);
                    frameLayout.invalidate();
                } else {


                    System.out.println("add item ET focused");
                    // on focused, hide fab
                    fab.hide();
                    // Disabled as well as hidden so a tap during the hide animation does nothing.
                    fab.setEnabled(false);
                }
            }
        });

        // status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Colours the status bar with colorPrimaryDark; the translucent flag is cleared and
            // the draw-system-bar-backgrounds flag added so the colour applies.
            Window window = this.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // set the status bar color using ContextCompat
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        // Toolbar becomes the support action bar, so the menu inflated in onCreateOptionsMenu
        // appears on it.
        myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        // remove the title
        getSupportActionBar().setTitle("");
        // Adds ability to go back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Add content description.
        myToolbar.setNavigationContentDescription("up");
        // OnClick listener for back button (home arrow)
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            // The up arrow goes through onBackPressed so the same keyboard and title handling
            // applies as for the back key.
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both modes below read their settings from this intent's extras.
        Intent intent = getIntent();
        if (intent != null) {

            System.out.println("GET INTENT NOT NULL");
            // getLongExtra returns 0 when "homeList_id" is absent.
            long homeListLong = getIntent().getLongExtra("homeList_id", 0);
            fromItemLong = homeListLong;


            System.out.println(Long.valueOf(homeListLong).toString());


            // "fromFabClick" opens the screen for a new list and "fromListClick" for an existing
            // one; any other value sets up neither.
            final String fromClickString = getIntent().getStringExtra("fromClick");
            System.out.println("fromClickString is: " + fromClickString);
            // New-list mode: the list exists only after the user names it and presses Done.
            if (fromClickString.contentEquals("fromFabClick")) {
                System.out.println("I am from FAB CLICK");

                // initial hide of fab
                fab.setEnabled(false);
                // The floating button stays hidden until the list is created, since rows need a
                // parent Item.
                fab.hide();

                // Read from a different extra key, "homeListId_long", with 0 as the default.
                long homeListID = getIntent().getLongExtra("homeListId_long", 0);

                // Opens the activity-wide instance that the created list's adapter will use.
                realm = Realm.getDefaultInstance();

                // The title starts empty with a hint, focused, with the keyboard requested in a
                // posted runnable so focus is in place first.
                final EditText tv = findViewById(R.id.titleTextView_itemList);
                tv.setHint(R.string.title_hint);
                tv.setFocusable(true);
                tv.setEnabled(true);
                tv.setClickable(false);
                tv.setFocusableInTouchMode(true);
                // Posted so the focus request and keyboard run after the view is attached and laid
                // out.
                tv.post(new Runnable() {
                    @Override
                    public void run() {
                        tv.requestFocusFromTouch();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(tv, 0);
                    }
                });

                // Pairs the Done action with the editor action listener below, which commits the
                // name.
                tv.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // setRawInputType sets plain text without changing how the text is shown, so the
                // title can wrap instead of scrolling.
                tv.setRawInputType(InputType.TYPE_CLASS_TEXT);
                // Lets a long title wrap onto more lines instead of scrolling sideways.
                tv.setHorizontallyScrolling(false);
                tv.getBackground();
                tv.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {

                        System.out.println("TextTitle HAS FOCUS, KEYBOARD OPEN?");

                    }
                });


                // Focus on the title hides the add row and floating button and highlights the
                // title; losing focus hides the keyboard and shows the button only once a list
                // exists.
                tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Losing focus happens after Done clears it, after back, or when another
                        // view takes focus.
                        if (!hasFocus) {
                            System.out.println("textTitle not focused");


                            hideKeyboard(v);

                            // when not focused, show fab button
                            if (!fab.isShown()) {
                                // The button is shown only when fromItem is set, so before the
                                // list is named it stays hidden even as focus leaves the title.
                                System.out.println("fab is not shown, show it now");

                                // if fromItem not null, then we have a created list.
                                if (fromItem != null) {
                                    // Shown and enabled together so the button can open the add
                                    // row.
                                    fab.show();
                                    fab.setEnabled(true);
                                }


                            }


                        }
                        // has focus, hide add item layouts and fab
                        else {
                            // Both add layouts are hidden so only the title is being edited.
                            System.out.println("textTitle focused");
                            RelativeLayout relativeLayout = findViewById(R.id.relativeLayout_addListItem);
                            relativeLayout.setVisibility(View.GONE);
                            relativeLayout.invalidate();
                            FrameLayout frameLayout = findViewById(R.id.frameLayout_addListItem);
                            frameLayout.setVisibility(View.GONE);
                            frameLayout.invalidate();
                            // Highlighted background while editing; it goes back to transparent
                            // when Done succeeds.
                            tv.setBackgroundResource(R.drawable.title_text_rounded_colored);


                            fab.hide();
                            fab.setEnabled(false);

                        }
                    }

                });

                // Done on the title: an existing name is rejected, then blank input; otherwise a
                // set fromItem means a rename through setNewName, and an unset one means a new
                // Item is created and the add row opened.
                tv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // The title is trimmed, so "  Books " is checked and stored as "Books".
                        final String newName = tv.getText().toString().trim();
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            System.out.println("DONE PRESSED");

                            // Own instance for the checks and the create, closed in finally on
                            // every return.
                            Realm realm = Realm.getDefaultInstance();
                            try {


                                // name found, we can't add
                                if (realm.where(Item.class).equalTo("name", newName).findFirst() != null) {
                                    // List names must be unique among all Items, not just within
                                    // this activity.
                                    ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.WHITE);
                                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder("List name already exists");
                                    ssbuilder.setSpan(fgcspan, 0, 24, 0);
                                    tv.setError(ssbuilder);

                                    System.out.println("newName is: [" + newName + "]");
                                    Log.d("MyApp", "I am here");
                                    return true;
                                }
                                //blank input
                                else if (newName.equals("")) {
                                    // Checked after the existing-name lookup, so blank input is
                                    // reported here only when no Item has an empty name.
                                    ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.WHITE);
                                    // input blank, set error
                                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder("List name cannot be blank");
                                    ssbuilder.setSpan(fgcspan, 0, 25, 0);
                                    tv.setError(ssbuilder);

                                    return true;
                                }

                                // name okay, we can add
                                else {
                                    // Clearing focus runs the title's focus listener, which hides
                                    // the keyboard and shows the floating button if a list already
                                    // exists.
                                    v.clearFocus();

                                    tv.setBackgroundResource(android.R.color.transparent);

                                    // fromItem is already set when the list was created earlier in
                                    // this activity and the user edits the title again. An
                                    // unchanged name never reaches here, because the Item with
                                    // that name exists and the check above has already returned.
                                    if (fromItem != null) {
                                        if (!newName.contentEquals(fromItem.getName())) {
                                            System.out.println("fromItem name: " + fromItem.getName());

                                            System.out.println("newName name: " + newName);

                                            // Renames the stored Item; the menu is then rebuilt.
                                            setNewName();

                                            ListItemActivity.this.invalidateOptionsMenu();
                                            // Returning false lets the default Done handling run,
                                            // which hides the keyboard.
                                            return false;
                                        }
                                    }
                                    // fromItem null create new item
                                    final Item[] i = new Item[1];


                                    // The one-element array carries the Item found inside the
                                    // transaction out to the code after it, since the anonymous
                                    // class can only use effectively final locals. The transaction
                                    // creates the Item, makes it current and gives it default
                                    // settings.
                                    realm.executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            // Item's constructor takes the trimmed,
                                            // already-validated name.
                                            Item item = new Item(newName);
                                            realm.copyToRealm(item);
                                            ListItemActivity.this.invalidateOptionsMenu();
                                            // The Item is looked up again by name to get the
                                            // managed object, whose uniqueId and setters work on
                                            // the stored record.
                                            Item newItem = realm.where(Item.class).equalTo("name", newName).findFirst();
                                            long newItemId = newItem.getUniqueId();
                                            fromItem = newItem;
                                            fromItemLong = newItemId;
                                            // Defaults for a new list: ranking order, numbers
                                            // shown, checkboxes hidden, note and image icons
                                            // shown; the fields and the stored Item are set to
                                            // match.
                                            sortOption = 0;
                                            showRankingNums = true;
                                            showCheckBoxes = false;
                                            showNoteIcon = true;
                                            showImageIcon = true;
                                            // Same stored record as fromItem, looked up again by
                                            // name; both references are written below.
                                            i[0] = realm.where(Item.class).equalTo("name", fromItem.realmGet$name()).findFirst();

                                            // Persisting the defaults means reopening the list
                                            // from the list screen restores the same sort and
                                            // icons.
                                            fromItem.setSortOption(0);
                                            fromItem.setShowRankingNums(true);
                                            fromItem.setShowNoteIcon(true);
                                            fromItem.setShowImageIcon(true);
                                            i[0].setSortOption(0);
                                            i[0].setShowRankingNums(true);
                                            i[0].setShowNoteIcon(true);
                                            i[0].setShowImageIcon(true);
                                        }
                                    });


                                    // Rows ordered by "position" ascending, which is ranking
                                    // order; the results are live, so rows added later through the
                                    // add button reach the adapter without rebuilding it.
                                    final RealmResults<ListItem> sortedListItems = i[0].getItemList().where().sort("position", Sort.ASCENDING).findAll();
                                    sortedListItems.deleteAllFromRealm();
                                    // The adapter receives the current flags and the list's Item;
                                    // a new one is built whenever the flags or sort change.
                                    adapter = new ListItemAdapter(getApplicationContext(), sortedListItems, showRankingNums, showCheckBoxes, showNoteIcon, showImageIcon, fromItem);

                                    // Recycler setup: swipe, drag and drop started by long press,
                                    // fast scroll off and its handle auto-hidden after 1000 ms.
                                    recyclerView.setAdapter(adapter);
                                    recyclerView.setBubbleTextProvider((ListItemAdapter) adapter);
                                    recyclerView.setSwipe(true);
                                    recyclerView.setDragAndDrop(true);
                                    recyclerView.setLongClickTriggersDrag(true);
                                    recyclerView.setFastScroll(false);
                                    recyclerView.setAutoHideFastScrollHandle(true);
                                    recyclerView.setHandleAutoHideDelay(1000);
                                    // Keeps onHandleStateChanged from logging.
                                    logHandleEvents = false;
                                    recyclerView.setUseFastScrollBubble(false);

                                    // allow usage of FAB
                                    fab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.fabColor)));
                                    // The button is shown in the fab colour, and performClick
                                    // below opens the add row at once.
                                    fab.setEnabled(true);
                                    fab.show();
                                    // performClick runs onFabClick, so the user can type the first
                                    // row straight after naming the list.
                                    fab.performClick();
                                    // Rebuilds the menu so onPrepareOptionsMenu enables the list
                                    // options now that fromItem is set.
                                    ListItemActivity.this.invalidateOptionsMenu();
                                }
                            }
                            finally {
                                // Closes the instance opened for this Done handler; the activity's
                                // realm field stays open.
                                if (realm != null) {
                                    realm.close();
                                }
                            }

                            // Returning false lets the default Done handling hide the keyboard;
                            // the focus request posted by onFabClick runs later, so the keyboard
                            // then opens for the add field.
                            return false;
                        }

                        // Other editor actions are not consumed.
                        return handled;
                    }
                });
            }
            // fromListClick get row/field info and pass into adapter
            else if (fromClickString.contentEquals("fromListClick")) {
                // Existing-list mode: the title, flags and adapter come from the stored Item.
                System.out.println("I am from a LIST CLICK");
                // Same extra as fromItemLong above, so both hold the id of this list.
                long homeListID = getIntent().getLongExtra("homeList_id", 0);

                // Opens the activity-wide instance used by the adapter and the menu handlers.
                realm = Realm.getDefaultInstance();
                // The Item is looked up by uniqueId; the calls below need it to be found.
                Item i = realm.where(Item.class).equalTo("uniqueId", homeListID).findFirst();

                final EditText tv = findViewById(R.id.titleTextView_itemList);
                // The title starts with the stored name, and renames are checked against it on
                // Done.
                tv.setText(i.realmGet$name());

                // The title is editable in place, but no focus or keyboard is requested here,
                // unlike new-list mode.
                tv.setFocusable(true);
                tv.setEnabled(true);
                tv.setClickable(false);
                tv.setFocusableInTouchMode(true);

                // Same title setup as new-list mode: Done action, plain text, wrapping.
                tv.setImeOptions(EditorInfo.IME_ACTION_DONE);
                tv.setRawInputType(InputType.TYPE_CLASS_TEXT);
                tv.setHorizontallyScrolling(false);
                tv.getBackground();
                tv.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                    }
                });
                // In this mode a list always exists, so losing focus shows the floating button
                // without checking fromItem; gaining focus hides the add row and the button.
                tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Losing focus hides the keyboard; the title background is not changed
                        // here.
                        if (!hasFocus) {
                            System.out.println("textTitle not focused");
                            hideKeyboard(v);

                            // Checked so show is not called again on a button that is already
                            // visible.
                            if (!fab.isShown()) {
                                System.out.println("fab is not shown, show it now");
                                fab.show();
                                fab.setEnabled(true);
                            }
                        }
                        // has focus, hide add item layouts and fab
                        else {
                            // Closes both add layouts so the row and the title are not edited at
                            // once.
                            System.out.println("textTitle focused");
                            RelativeLayout relativeLayout = findViewById(R.id.relativeLayout_addListItem);
                            relativeLayout.setVisibility(View.GONE);
                            relativeLayout.invalidate();
                            FrameLayout frameLayout = findViewById(R.id.frameLayout_addListItem);
                            frameLayout.setVisibility(View.GONE);
                            frameLayout.invalidate();
                            fab.hide();
                            fab.setEnabled(false);
                        }
                    }
                });
                // Done on the title of an existing list, checked in this order: an unchanged name
                // closes editing, a name used by any Item is refused, a blank name is refused, and
                // anything else is saved with setNewName. Example with list "Books": "Books" just
                // closes editing; "Films" when another list is "Films" shows "Name is already
                // taken."; "Films" otherwise renames the list.
                tv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Trimmed, so surrounding spaces do not make a name look changed.
                        String newName = tv.getText().toString().trim();
                        boolean handled = false;
                        // Other editor actions return handled, which stays false.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            System.out.println("DONE PRESSED");


                            // name unchanged
                            if (newName.contentEquals(fromItem.getName())) {
                                // Checked before the existing-name lookup, since the list's own
                                // name would otherwise match itself and be refused.
                                System.out.println("Name is the same yo.");
                                v.clearFocus();

                                tv.setBackgroundResource(android.R.color.transparent);
                                handled = false;
                                return handled;
                            }

                            // name found, we can't add
                            if (realm.where(Item.class).equalTo("name", newName).findFirst() != null) {
                                // 22 is the length of "Name is already taken.", so the white span
                                // covers the whole message.
                                ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.WHITE);
                                SpannableStringBuilder ssbuilder = new SpannableStringBuilder("Name is already taken.");
                                ssbuilder.setSpan(fgcspan, 0, 22, 0);
                                tv.setError(ssbuilder);

                                System.out.println("newName is: [" + newName + "]");

                                System.out.println("fromItem is: [" + fromItem.getName() + "]");
                                Log.d("MyApp", "I am here");
                                return true;
                            }
                            //blank input
                            else if (newName.equals("")) {
                                // 20 is the length of "Name cannot be blank", so the span covers
                                // all of it.
                                ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.WHITE);
                                // input blank, set error
                                SpannableStringBuilder ssbuilder = new SpannableStringBuilder("Name cannot be blank");
                                ssbuilder.setSpan(fgcspan, 0, 20, 0);
                                tv.setError(ssbuilder);

                                return true;
                            }
                            // nothing changed
                            else if (newName == fromItem.getName()) {

                                // Clears focus and the background and leaves the name as it is.
                                v.clearFocus();

                                tv.setBackgroundResource(android.R.color.transparent);
                                handled = false;
                                return handled;
                            }

                            // name okay, rename
                            else {
                                // Clearing focus runs the focus listener, which hides the keyboard
                                // and shows the floating button.
                                v.clearFocus();

                                tv.setBackgroundResource(android.R.color.transparent);
                            }

                            // setNewName reads the title and saves it asynchronously by
                            // fromItemLong.
                            setNewName();
                        }

                        // False lets the default Done handling hide the keyboard after a rename.
                        return handled;
                    }
                });

                // From here fromItem is the Item found by uniqueId; the menu, add row and adapter
                // builders use it.
                fromItem = i;

                // The realm field is given a default instance again here.
                realm = Realm.getDefaultInstance();
                // Not used by the setup below.
                final RealmResults<Item> itemRealmResults = realm.where(Item.class).findAll();
                // This local shadows the field; below, this.fromItem means the field and plain
                // fromItem this local, and both are the same stored Item found again by name.
                final Item fromItem = realm.where(Item.class).equalTo("name", i.realmGet$name()).findFirst();

                // The sort option and display flags are copied from the stored Item so the list
                // opens the way it was left.
                sortOption = this.fromItem.getSortOption();
                showRankingNums = this.fromItem.isShowRankingNums();
                showCheckBoxes = this.fromItem.isShowCheckBoxes();
                showNoteIcon = this.fromItem.isShowNoteIcon();
                showImageIcon = this.fromItem.isShowImageIcon();

                // if we have pref sort option we can display it
                if (sortOption == 0) {

                    // Ranking order sorts by "position" ascending.
                    final RealmResults<ListItem> sortedListItems = fromItem.getItemList().where().sort("position", Sort.ASCENDING).findAll();
                    adapter = new ListItemAdapter(getApplicationContext(), sortedListItems, showRankingNums, showCheckBoxes, showNoteIcon, showImageIcon, this.fromItem);
                    item_list_sorted_by_filter_text.setText("by ranking");

                }
                // sort alphabetically
                else if (sortOption == 1) {

                    // Alphabetical order sorts by "name" ascending.
                    final RealmResults<ListItem> sortedListItems = fromItem.getItemList().where().sort("name", Sort.ASCENDING).findAll();
                    adapter = new ListItemAdapter(getApplicationContext(), sortedListItems, showRankingNums, showCheckBoxes, showNoteIcon, showImageIcon, this.fromItem);
                    item_list_sorted_by_filter_text.setText("alphabetically A-Z");
                }

                // Same recycler setup as new-list mode, plus this activity registered as the
                // fast-scroll handle listener.
                recyclerView.setAdapter(adapter);
                recyclerView.setBubbleTextProvider((ListItemAdapter) adapter);
                // onHandleStateChanged receives handle events, and logs them only when
                // logHandleEvents is true.
                recyclerView.setFastScrollHandleStateListener(this);
                recyclerView.setSwipe(true);
                recyclerView.setDragAndDrop(true);
                recyclerView.setLongClickTriggersDrag(true);
                recyclerView.setFastScroll(false);
                recyclerView.setAutoHideFastScrollHandle(true);
                recyclerView.setHandleAutoHideDelay(1000);
                // Logging of handle events stays off.
                logHandleEvents = false;
                recyclerView.setUseFastScrollBubble(false);
            }
        }
    }

    // rename current list only
    public void setNewName() {
        // The instance is needed only to start the asynchronous transaction and is closed right
        // after.
        Realm realm = Realm.getDefaultInstance();
        // The rename runs on Realm's background thread, so fromItem shows the new name only after
        // the commit reaches this thread. The Item is found by fromItemLong, not by name, because
        // the name is the value being changed. The name is read here, on the UI thread.
        final EditText tv = findViewById(R.id.titleTextView_itemList);
        // Trimmed to match what the Done handlers validated.
        final String newName = tv.getText().toString().trim();
        // The call returns at once; the new name is committed later, off this thread.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                // The Item must still exist when the transaction runs.
                Item i = realm.where(Item.class).equalTo("uniqueId", fromItemLong).findFirst();
                i.setName(newName);
            }
        });
        // Closing this instance does not cancel the transaction already started above.
        realm.close();
    }

    /**
     * Runs before the menu is shown and after each invalidateOptionsMenu. Check-related items
     * (delete checked, delete unchecked, check all, uncheck all) end up visible only when the list
     * exists, has rows and shows checkboxes; delete all is enabled only when there are rows; every
     * list option is disabled while fromItem is null.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // tint menu icons white
        if (menu != null) {
            // SRC_IN keeps each icon's shape and alpha but paints it white, so the icons show on
            // the toolbar.
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).getIcon() != null) {
                    menu.getItem(i).getIcon().setColorFilter(ContextCompat.getColor(this, android.R.color.white), PorterDuff.Mode.SRC_IN);
                }
            }
        }

        // These ids come from list_item_options, inflated in onCreateOptionsMenu.
        final MenuItem deleteAllMenu = menu.findItem(R.id.menu_delete_all_items);
        final MenuItem deleteAllChecked = menu.findItem(R.id.menu_delete_all_checked);
        final MenuItem deleteAllUnchecked = menu.findItem(R.id.menu_delete_all_unchecked);
        final MenuItem checkAll = menu.findItem(R.id.menu_check_all);
        final MenuItem uncheckAll = menu.findItem(R.id.menu_uncheck_all);

        // Local instance closed in finally; the Item lookup below uses the activity's realm field.
        Realm realm = Realm.getDefaultInstance();
        try {
            // Items for the display toggles and the sort popup.
            final MenuItem menu_showNumbers = menu.findItem(R.id.menu_show_numbers);
            final MenuItem menu_showCheckbox = menu.findItem(R.id.menu_show_checkbox);
            final MenuItem menu_showNoteIcon = menu.findItem(R.id.menu_show_note_icon);
            final MenuItem menu_showImageIcon = menu.findItem(R.id.menu_show_image_icon);
            final MenuItem menu_sortFilter = menu.findItem(R.id.menu_sort_filter);

            // ONE item hidden or shown, ALL items hidden or shown. checkAll / uncheckAll shown if checkboxes are shown
            if (fromItem != null) {
                // This block sets visibility from the checkbox flag alone; when fromItem is set,
                // the block further down sets it again taking the row count into account, and that
                // result is the one shown.
                Log.d(TAG, "onPrepareOptionsMenu: fromItem NOT NULL");
                // Example: checkboxes on but no rows, so this shows the four items and the
                // empty-list branch below hides them again.
                if (fromItem.isShowCheckBoxes()) {
                    Log.d(TAG, "onPrepareOptionsMenu: fromItem showCheckBoxes TRUE");
                    deleteAllChecked.setVisible(true);
                    deleteAllUnchecked.setVisible(true);
                    checkAll.setVisible(true);
                    uncheckAll.setVisible(true);
                } else if (!fromItem.isShowCheckBoxes()) {
                    Log.d(TAG, "onPrepareOptionsMenu: fromItem showCheckBoxes FALSE");
                    deleteAllChecked.setVisible(false);
                    deleteAllUnchecked.setVisible(false);
                    checkAll.setVisible(false);
                    uncheckAll.setVisible(false);
                }
            } else {
                Log.d(TAG, "onPrepareOptionsMenu: fromItem NOT NULL");
                deleteAllChecked.setVisible(false);
                deleteAllUnchecked.setVisible(false);
                checkAll.setVisible(false);
                uncheckAll.setVisible(false);

            }

            // item could be null from NEW item clicked, but back pressed.
            if (fromItem != null) {
                // fromItem may be null when a new list was opened but never named.
                System.out.println("onPrepareOptionsMenu fromItem not null: name is  " + fromItem.realmGet$name());
                // The stored Item is looked up by name to count its rows.
                final Item item = this.realm.where(Item.class).equalTo("name", fromItem.realmGet$name()).findFirst();

                // disable checked menu if no list items
                if (item.getItemList().isEmpty()) {
                    // With no rows, delete all is disabled and the checkbox actions are hidden,
                    // whatever the checkbox flag says.
                    deleteAllMenu.setEnabled(false);
                    deleteAllChecked.setVisible(false);
                    deleteAllUnchecked.setVisible(false);
                    checkAll.setVisible(false);
                    uncheckAll.setVisible(false);

                } else {
                    // With rows, the checkbox actions follow the flag again.
                    deleteAllMenu.setEnabled(true);

                    // when we have items, conditionally show all as well based on flag.
                    if (fromItem.isShowCheckBoxes()) {
                        // Only visible here; their enabled state is set just below.
                        deleteAllChecked.setVisible(true);
                        deleteAllUnchecked.setVisible(true);
                        checkAll.setVisible(true);
                        uncheckAll.setVisible(true);
                    } else {
                        deleteAllChecked.setVisible(false);
                        deleteAllUnchecked.setVisible(false);
                        checkAll.setVisible(false);
                        uncheckAll.setVisible(false);
                    }
                }

                // All list options are enabled once a list exists; visibility was already decided
                // above.
                menu_showNumbers.setEnabled(true);
                menu_showCheckbox.setEnabled(true);
                menu_showNoteIcon.setEnabled(true);
                menu_showImageIcon.setEnabled(true);
                menu_sortFilter.setEnabled(true);
                deleteAllChecked.setEnabled(true);
                deleteAllUnchecked.setEnabled(true);
                checkAll.setEnabled(true);
                uncheckAll.setEnabled(true);

            }
            // new list created back pressed, disable other
            else {
                // A new list that has not been named yet disables everything, as there is no Item
                // to act on.
                deleteAllMenu.setEnabled(false);
                menu_showNumbers.setEnabled(false);
                menu_showCheckbox.setEnabled(false);
                menu_showNoteIcon.setEnabled(false);
                menu_showImageIcon.setEnabled(false);
                menu_sortFilter.setEnabled(false);
                deleteAllChecked.setEnabled(false);
                deleteAllUnchecked.setEnabled(false);
                checkAll.setEnabled(false);
                uncheckAll.setEnabled(false);
            }
            // check as needed
            if (menu_showNumbers != null) {
                // Checkmarks follow the activity's fields rather than the stored Item; the toggle
                // handlers keep the two equal.
                if (showRankingNums == true) {
                    menu_showNumbers.setChecked(true);
                } else {
                    menu_showNumbers.setChecked(false);
                }
            }
            if (menu_showCheckbox != null) {
                if (showCheckBoxes == true) {
                    menu_showCheckbox.setChecked(true);
                } else {
                    menu_showCheckbox.setChecked(false);
                }
            }
            if (menu_showNoteIcon != null) {
                if (showNoteIcon == true) {
                    menu_showNoteIcon.setChecked(true);
                } else {
                    menu_showNoteIcon.setChecked(false);
                }
            }
            if (menu_showNumbers != null) {
                if (showImageIcon == true) {
                    menu_showImageIcon.setChecked(true);
                } else {
                    menu_showImageIcon.setChecked(false);
                }
            }

        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        // The superclass result decides whether the menu is shown.
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Inflates the list options once; onPrepareOptionsMenu then sets their state each time.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are added to the menu passed in by the framework.
        getMenuInflater().inflate(R.menu.list_item_options, menu);
        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Each list action works on the current Item found by name; the menu disables these actions
     * while fromItem is null. Display toggles write the flag to both the field and the stored Item
     * and then rebuild the adapter.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Ids not listed here go to the superclass.
        switch (menuItem.getItemId()) {
            // Sets isChecked on every row of the current list in one transaction on a local
            // instance.
            case R.id.menu_check_all: {
                Realm realm = Realm.getDefaultInstance();
                try {
                    // Synchronous, so the rows are updated by the time the handler returns.
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // set isChecked for all items
                            if (fromItem != null) {
                                // Found by name inside the transaction's realm so the rows can be
                                // written there.
                                Item thisItem = realm.where(Item.class).equalTo("name", fromItem.realmGet$name()).findFirst();
                                RealmResults<ListItem> listItems = thisItem.getItemList().where().findAll();
                                for (int i = 0; i < listItems.size(); i++) {
                                    listItems.get(i).setChecked(true);
                                }
                            }
                        }
                    });
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }

                return true;
            }

            // Deletes every checked row after confirmation. The add row is closed first and the
            // title loses focus.
            case R.id.menu_delete_all_checked: {
                System.out.println("Delete all checked items.");

                // Only closed if it is showing; the dialog then appears over the list.
                FrameLayout frameLayout = findViewById(R.id.frameLayout_addListItem);
                if (frameLayout.getVisibility() == View.VISIBLE) {
                    System.out.println("Layout visible, setting GONE");
                    frameLayout.setVisibility(View.GONE);
                    final EditText tv = findViewById(R.id.titleTextView_itemList);
                    tv.clearFocus();
                }
                // Nothing is deleted unless Delete is pressed; Cancel only closes the dialog.
                new MaterialDialog.Builder(this)
                        .title(R.string.action_delete_all_checked_items)
                        .positiveText("Delete")
                        .negativeText("Cancel")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Uses the activity's realm field, which is still open while the
                                // activity is alive.
                                ListItemActivity.this.realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        if (fromItem != null) {
                                            // deleteAllFromRealm removes the matching rows from
                                            // the database, not only from this list.
                                            realm.where(Item.class).equalTo("name", fromItem.realmGet$name()).findFirst().getItemList().where().equalTo("isChecked", true).findAll().deleteAllFromRealm();

                                        }
                                    }
                                });

                            }
                        })
                        .positiveColorRes(R.color.colorPrimary)
                        .negativeColorRes(R.color.colorPrimary)
                        .show();

                return true;
            }
            // Same flow as deleting checked rows, but every row of the list is removed.
            case R.id.menu_delete_all_items: {
                System.out.println("Delete all items: selected.");

                FrameLayout frameLayout = findViewById(R.id.frameLayout_addListItem);
                if (frameLayout.getVisibility() == View.VISIBLE) {
                    System.out.println("Layout visible, setting GONE");
                    frameLayout.setVisibility(View.GONE);
                    final EditText tv = findViewById(R.id.titleTextView_itemList);
                    tv.clearFocus();
                }
                new MaterialDialog.Builder(this)
                        .title(R.string.action_delete_all_items)
                        .positiveText("Delete")
                        .negativeText("Cancel")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Runs on the activity's realm after Delete is pressed.
                                ListItemActivity.this.realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        if (fromItem != null) {
                                            // Removes all rows of the current list; the Item
                                            // itself stays.
                                            realm.where(Item.class).equalTo("name", fromItem.realmGet$name()).findFirst().getItemList().where().findAll().deleteAllFromRealm();
                                        }
                                    }
                                });

                            }
                        })
                        .positiveColorRes(R.color.colorPrimary)
                        .negativeColorRes(R.color.colorPrimary)
                        .show();
                return true;
            }
            // Same flow again, removing only rows whose isChecked is false.
            case R.id.menu_delete_all_unchecked: {
                System.out.println("Delete all unchecked items.");

                FrameLayout frameLayout = findViewById(R.id.frameLayout_addListItem);
                if (frameLayout.getVisibility() == View.VISIBLE) {
                    System.out.println("Layout visible, setting GONE");
                    frameLayout.setVisibility(View.GONE);
                    final EditText tv = findViewById(R.id.titleTextView_itemList);
                    tv.clearFocus();
                }
                new MaterialDialog.Builder(this)
                        .title(R.string.action_delete_all_unchecked_items)
                        .positiveText("Delete")
                        .negativeText("Cancel")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                ListItemActivity.this.realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        if (fromItem != null) {
                                            // Rows with isChecked false are matched and removed.
                                            realm.where(Item.class).equalTo("name", fromItem.realmGet$name()).findFirst().getItemList().where().equalTo("isChecked", false).findAll().deleteAllFromRealm();
                                        }
                                    }
                                });

                            }
                        })
                        .positiveColorRes(R.color.colorPrimary)
                        .negativeColorRes(R.color.colorPrimary)
                        .show();

                return true;
            }

            // Makes the title editable, focuses it and puts the cursor at the end; the name is
            // saved by the title's Done handler set up in onCreate.
            case R.id.menu_edit_list_name: {
                System.out.println("Edit List Name clicked");

                // make title text view editable
                final EditText tv = findViewById(R.id.titleTextView_itemList);

                // Focusable in touch mode is needed for requestFocusFromTouch in the posted
                // runnable.
                tv.setFocusable(true);
                tv.setEnabled(true);
                tv.setClickable(false);
                tv.setFocusableInTouchMode(true);

                // Runs before the posted runnable, so it targets whatever view has focus right
                // now.
                showKeyboard();

                // Posted so focus and the selection are applied after the menu closes.
                tv.post(new Runnable() {
                    @Override
                    public void run() {
                        tv.requestFocusFromTouch();
                        // Places the cursor after the last character. Example: "Books" puts it at
                        // offset 5.
                        tv.setSelection(tv.getText().length());
                    }
                });

                return true;
            }
            // Flips the row-number checkmark, stores the new value on the Item and in
            // showRankingNums, then rebuilds the adapter so rows pick up the flag.
            case R.id.menu_show_numbers:

                // isChecked holds the state set by onPrepareOptionsMenu, so a checked item turns
                // the option off.
                if (menuItem.isChecked()) {

                    // The checkmark is updated before the write, so it changes at once.
                    menuItem.setChecked(false);
                    // The flag is written in a transaction on a local instance closed in finally;
                    // fromItem must be set.
                    Realm realm = Realm.getDefaultInstance();
                    try {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {

                                fromItem.setShowRankingNums(false);
                                showRankingNums = false;
                            }
                        });
                    } finally {
                        if (realm != null) {
                            realm.close();
                        }
                    }
                    // The adapter gets flags only when it is built, so a new one is made with the
                    // current sort order.
                    setAdapterFromSortOption();
                } else {
                    // If menu hasn't been checked / if we want to check
                    menuItem.setChecked(true);
                    // Save state to realm
                    Realm realm = Realm.getDefaultInstance();
                    try {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {

                                fromItem.setShowRankingNums(true);
                                showRankingNums = true;
                            }
                        });
                    } finally {
                        if (realm != null) {
                            realm.close();
                        }
                    }
                    setAdapterFromSortOption();
                }
                return true;
            // Same toggle pattern for checkboxes; onPrepareOptionsMenu also uses this flag to show
            // or hide the checkbox actions.
            case R.id.menu_show_checkbox:

                if (menuItem.isChecked()) {

                    menuItem.setChecked(false);
                    Realm realm = Realm.getDefaultInstance();
                    try {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {

                                fromItem.setShowCheckBoxes(false);
                                showCheckBoxes = false;
                            }
                        });
                    } finally {
                        if (realm != null) {
                            realm.close();
                        }
                    }
                    setAdapterFromSortOption();
                } else {

                    menuItem.setChecked(true);

                    Realm realm = Realm.getDefaultInstance();
                    try {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {

                                fromItem.setShowCheckBoxes(true);
                                showCheckBoxes = true;
                            }
                        });
                    } finally {
                        if (realm != null) {
                            realm.close();
                        }
                    }
                    setAdapterFromSortOption();
                }
                return true;
            // Same toggle pattern for the image icon on each row.
            case R.id.menu_show_image_icon:
                if (menuItem.isChecked()) {

                    menuItem.setChecked(false);
                    Realm realm = Realm.getDefaultInstance();
                    try {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {

                                fromItem.setShowImageIcon(false);
                                showImageIcon = false;
                            }
                        });
                    } finally {
                        if (realm != null) {
                            realm.close();
                        }
                    }
                    setAdapterFromSortOption();
                } else {

                    menuItem.setChecked(true);

                    Realm realm = Realm.getDefaultInstance();
                    try {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {

                                fromItem.setShowImageIcon(true);
                                showImageIcon = true;
                            }
                        });
                    } finally {
                        if (realm != null) {
                            realm.close();
                        }
                    }
                    setAdapterFromSortOption();
                }
                return true;
            // Same toggle pattern for the note icon on each row.
            case R.id.menu_show_note_icon:
                if (menuItem.isChecked()) {

                    menuItem.setChecked(false);
                    Realm realm = Realm.getDefaultInstance();
                    try {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {

                                fromItem.setShowNoteIcon(false);
                                showNoteIcon = false;
                            }
                        });
                    } finally {
                        if (realm != null) {
                            realm.close();
                        }
                    }
                    setAdapterFromSortOption();
                } else {

                    menuItem.setChecked(true);

                    Realm realm = Realm.getDefaultInstance();
                    try {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {

                                fromItem.setShowNoteIcon(true);
                                showNoteIcon = true;
                            }
                        });
                    } finally {
                        if (realm != null) {
                            realm.close();
                        }
                    }
                    setAdapterFromSortOption();
                }
                return true;
            // Opens the sort popup anchored to the toolbar view with the sort item's id.
            case R.id.menu_sort_filter:
                // findViewById returns the view the toolbar uses for this item, used only as the
                // popup's anchor.
                sortButtonOnClickLogic(findViewById(R.id.menu_sort_filter));
                return true;
            // Clears isChecked on every row of the current list, mirroring check all.
            case R.id.menu_uncheck_all: {

                Realm realm = Realm.getDefaultInstance();
                try {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // clear isChecked for all items
                            if (fromItem != null) {
                                Item thisItem = realm.where(Item.class).equalTo("name", fromItem.realmGet$name()).findFirst();
                                RealmResults<ListItem> listItems = thisItem.getItemList().where().findAll();
                                for (int i = 0; i < listItems.size(); i++) {
                                    listItems.get(i).setChecked(false);
                                }
                            }
                        }
                    });
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
                return true;
            }
            // Items with no case here go to the superclass.
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    // USED ONLY BY MENU ITEM
    // sort ranked and alpha switching order
    private void sortButtonOnClickLogic(View v) {
        // Wrapping the context applies CustomPopupMenuTheme to the popup.
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.CustomPopupMenuTheme);
        // Gravity.END lines the popup up with the anchor's end edge.
        PopupMenu popup = new PopupMenu(ctw, v, Gravity.END);

        // Choosing an order stores it in the field and on the Item, rebuilds the adapter with rows
        // sorted that way and updates the order label.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Any other id falls out of the switch and is still consumed.
                switch (item.getItemId()) {


                    case R.id.list_item_sort_alpha:
                        // sort alphabetically
                        Log.d(TAG, "onMenuItemClick: Sort by alpha");
                        // Set before the transaction because the transaction reads this field.
                        sortOption = 1;
                        // UPDATE REALM
                        realm.executeTransaction(new Realm.Transaction() {
                            // Runs on the activity's realm; the saved order is used the next time
                            // the list opens.
                            @Override
                            public void execute(Realm realm) {
                                fromItem.setSortOption(sortOption);
                            }
                        });

                        // Rows of the current list sorted by name ascending, shown through a new
                        // adapter with the current flags.
                        final Item thisItem = realm.where(Item.class).equalTo("name", fromItem.realmGet$name()).findFirst();
                        final RealmResults<ListItem> sorted = thisItem.getItemList().where().sort("name", Sort.ASCENDING).findAll();
                        // The previous adapter is replaced here, and only the latest one is closed
                        // in onDestroy.
                        adapter = new ListItemAdapter(getApplicationContext(), sorted, showRankingNums, showCheckBoxes, showNoteIcon, showImageIcon, fromItem);
                        recyclerView.setAdapter(adapter);
                        item_list_sorted_by_filter_text.setText("alphabetically A-Z");

                        return true;
                    // sort by ranked
                    case R.id.list_item_sort_ranked:
                        // sort by rank
                        Log.d(TAG, "onMenuItemClick: Sort by rank");
                        // 0 selects ranking order, the same value a new list gets.
                        sortOption = 0;
                        // UPDATE REALM
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                fromItem.setSortOption(sortOption);
                            }
                        });

                        // Ranking order sorts by "position" ascending.
                        final Item thisItem1 = realm.where(Item.class).equalTo("name", fromItem.realmGet$name()).findFirst();
                        final RealmResults<ListItem> sorted1 = thisItem1.getItemList().where().sort("position", Sort.ASCENDING).findAll();
                        adapter = new ListItemAdapter(getApplicationContext(), sorted1, showRankingNums, showCheckBoxes, showNoteIcon, showImageIcon, fromItem);
                        recyclerView.setAdapter(adapter);

                        item_list_sorted_by_filter_text.setText("by ranking");
                        return true;
                }
                // do nothing
                return true;
            }
        });
        // The popup's items come from list_item_sort_options, inflated right before showing.
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.list_item_sort_options, popup.getMenu());
        popup.show();
    }

    /**
     * Rebuilds the adapter for the current sortOption so changed flags take effect. Example:
     * sortOption 1 calls setAdapterAlphabetically; a value other than 0 or 1 leaves the adapter as
     * it is.
     */
    public void setAdapterFromSortOption() {
        if (sortOption == 0) {
            setAdapterRankedOrder();
        } else if (sortOption == 1) {
            setAdapterAlphabetically();
        }
    }

    /**
     * Builds a new adapter over the list's rows sorted by name ascending, with the current flags,
     * and sets it on the recycler.
     */
    public void setAdapterAlphabetically() {

        // Uses the activity's realm field, so it needs a set fromItem and an open realm.
        final Item thisItem = realm.where(Item.class).equalTo("name", fromItem.realmGet$name()).findFirst();
        final RealmResults<ListItem> sortedAlpha = thisItem.getItemList().where().sort("name", Sort.ASCENDING).findAll();
        adapter = new ListItemAdapter(getApplicationContext(), sortedAlpha, showRankingNums, showCheckBoxes, showNoteIcon, showImageIcon, fromItem);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Same as setAdapterAlphabetically but sorted by "position", which is ranking order.
     */
    public void setAdapterRankedOrder() {

        final Item thisItem = realm.where(Item.class).equalTo("name", fromItem.realmGet$name()).findFirst();
        final RealmResults<ListItem> sortedRanked = thisItem.getItemList().where().sort("position", Sort.ASCENDING).findAll();
        adapter = new ListItemAdapter(getApplicationContext(), sortedRanked, showRankingNums, showCheckBoxes, showNoteIcon, showImageIcon, fromItem);
        recyclerView.setAdapter(adapter);

    }

    /**
     * When the add row is open it is closed, with the focused view cleared and the keyboard
     * hidden, so the activity does not come back with a half-open row; onResume then shows the
     * floating button.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Only acts when the add row's frame layout is showing.
        final FrameLayout frameLayout = findViewById(R.id.frameLayout_addListItem);
        if (frameLayout.getVisibility() == View.VISIBLE) {
            System.out.println("In onPause");
            System.out.println("Layout visible, setting GONE");
            frameLayout.setVisibility(View.GONE);

            // Focus is cleared before hiding, since the window token comes from that view.
            View view = getCurrentFocus();
            if (view != null) {
                view.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            final EditText tv = findViewById(R.id.titleTextView_itemList);
            tv.clearFocus();
        }
    }

    /**
     * The adapter is closed before the realm it reads from.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter is null when no list was loaded or created.
        if (adapter != null) {
            adapter.close();
        }


        // Closes the instance opened in onCreate.
        realm.close();
    }

    /**
     * Brings the floating button back after onPause or a focus change left it hidden, but only
     * once a list exists.
     */
    @Override
    protected void onResume() {
        super.onResume();

        System.out.println("in onResume");
        // In new-list mode before naming, fromItem is null and the button stays hidden.
        if (!fab.isShown()) {
            if (fromItem != null) {
                System.out.println("fab not shown, fromItem != null");
                System.out.println("fromItem = " + fromItem.getName());
                fab.show();
                fab.setEnabled(true);
            }
        }
    }

    /**
     * True when the current list already has a row with exactly this name; the compare is
     * case-sensitive and fromItem must be set. Example: with a row "Milk", "Milk" gives true and
     * "milk" gives false.
     */
    private boolean itemExists(String name) {
        return realm.where(Item.class).equalTo("name", fromItem.realmGet$name()).findFirst().getItemList().where().findAll().where().equalTo("name", name).findFirst() != null;
    }

    /**
     * Turns handle-state logging on or off; both onCreate paths set it to false.
     */
    private boolean logHandleEvents = false;

    /**
     * Called by the recycler with the fast-scroll handle's state; it only logs.
     */
    @Override
    public void onHandleStateChanged(FastScrollerHandleState state) {
        if (logHandleEvents) {
            // Only logs, and only when logHandleEvents is true.
            switch (state) {
                case VISIBLE:
                    Log.d("MainActivity", "Handle visible.");
                    break;
                case HIDDEN:
                    Log.d("MainActivity", "Handle hidden.");
                    break;
                // PRESSED has no statements of its own and falls through, so it logs the same
                // "Handle released." message as RELEASED.
                case PRESSED:
                case RELEASED:
                    Log.d("MainActivity", "Handle released.");
                    break;
            }
        }
    }


}
