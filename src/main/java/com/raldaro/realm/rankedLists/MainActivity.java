/*
 * Home screen that lists every stored Item from the default Realm in position order, through an
 * ItemAdapter inside a RealmRecyclerView with swipe, drag and long-press drag turned on. The
 * activity keeps one Realm open from onCreate until onDestroy. A change listener on the query
 * results redraws the adapter whenever the data changes. The options menu opens settings or, after
 * a confirmation dialog, deletes every Item, and its delete entry is disabled while no Item
 * exists. The floating button adds a new Item through the separate configuration held by
 * MyApplication and opens ListItemActivity with that Item's unique id.
 */
package com.raldaro.realm.rankedLists;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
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
import com.raldaro.realm.rankedLists.Settings.SettingsActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

public class MainActivity extends AppCompatActivity implements FastScrollHandleStateListener {

    /**
     * This Activity shows a list of Items which the user creates
     */

    private static String fromFabClick = "fromFabClick";
    /**
     * Closed in onDestroy along with realm; the change listener checks it for null before
     * refreshing.
     */
    private RealmRecyclerViewAdapter adapter;
    /**
     * Opened in onCreate and closed in onDestroy; the live results shown by the list and the
     * delete-all transaction both rely on it being open in between.
     */
    private Realm realm;
    private MaterialDialog myDialog;
    @BindView(R.id.fab) FloatingActionButton fab;
    @BindView(R.id.recycler) RealmRecyclerView recyclerView;
    private Toolbar toolbar;
    /**
     * Gates the logging in onHandleStateChanged; onCreate sets it to false.
     */
    private boolean logHandleEvents = false;
    private String globalNewName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        // Binding has to follow setContentView so the fab and recycler views exist; it fills both
        // fields and attaches onFabClick.
        ButterKnife.bind(this);

        // Status bar colouring needs Lollipop or later; the translucent flag is cleared and the
        // system-bar-background flag added so the colour is drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Ranked Lists");
        realm = Realm.getDefaultInstance();

        // Sorting by position makes the on-screen order match the stored ranking.
        final RealmResults<Item> results = realm.where(Item.class).sort("position").findAll();

        adapter = new ItemAdapter(this, results);

        recyclerView.setAdapter(adapter);
        // The cast is needed because the field has the base adapter type, while ItemAdapter also
        // supplies the fast-scroll bubble text.
        recyclerView.setBubbleTextProvider((ItemAdapter) adapter);
        recyclerView.setFastScrollHandleStateListener(this);

        // Sets drag, swipe, fast scroll, and FSScrollHandle visibility
        recyclerView.setSwipe(true);
        recyclerView.setDragAndDrop(true);
        recyclerView.setLongClickTriggersDrag(true);

        // disable fast scroll
        recyclerView.setFastScroll(false);
        recyclerView.setAutoHideFastScrollHandle(true);
        recyclerView.setHandleAutoHideDelay(1000);
        // disable listening to handle events
        logHandleEvents = false;
        // disable fast scroll bubble.
        recyclerView.setUseFastScrollBubble(false);

        // RealmResults update live, and this listener redraws the whole list after each change,
        // including a delete-all from the options menu.
        results.addChangeListener(new RealmChangeListener<RealmResults<Item>>() {
            @Override
            public void onChange(RealmResults<Item> results) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
            // Every menu icon is tinted white so it shows against the toolbar.
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).getIcon() != null) {
                    menu.getItem(i).getIcon().setColorFilter(ContextCompat.getColor(this, android.R.color.white), PorterDuff.Mode.SRC_IN);
                }
            }
        }

        MenuItem item = menu.findItem(R.id.action_delete_all_lists);
        // A short-lived Realm is opened just for the emptiness check and closed by
        // try-with-resources.
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.where(Item.class).findAll().isEmpty()) {
                item.setEnabled(false);
            } else {
                item.setEnabled(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_options, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is closed before the Realm its results come from.
        adapter.close();
        realm.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_settings:
                Intent launchSettings = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(launchSettings);
                break;
            case R.id.action_delete_all_lists:
                new MaterialDialog.Builder(this)
                        .title(R.string.action_delete_all_lists)
                        .positiveText("Delete")
                        .negativeText("No")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Deleting needs a write transaction on the activity's Realm; the
                                // results listener then refreshes the list.
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        Util.removeAllItems(realm);
                                    }
                                });
                            }
                        })
                        .positiveColorRes(R.color.colorPrimary) // delete option
                        .negativeColorRes(R.color.colorPrimary)
                        .show();

                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        // Each handled case breaks out to here and reports the selection as consumed.
        return true;
    }

    private void displayLicensesAlertDialog() {
        WebView webView = (WebView) LayoutInflater.from(this).inflate(R.layout.dialog_licenses, null);
        webView.loadUrl("file:///android_asset/open_source_licenses.html");
        new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(getString(R.string.action_licenses))
                .setView(webView)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @OnClick(R.id.fab)
    void onFabClick() {
        // With an empty list size - 1 would be -1, so max keeps the scroll target at 0.
        int size = recyclerView.getRecyclerView().getAdapter().getItemCount();
        System.out.println("FAB in MainActivity CLICKED size is:    " + size);
        recyclerView.getRecyclerView().smoothScrollToPosition(Math.max(size - 1, 0));

        final Item newItem = new Item("newItemFromFab");
        System.out.println("New item from FAB name:  " + newItem.realmGet$name());
        System.out.println("New item from FAB unique ID:  " + newItem.getUniqueId());

        // This Realm uses the in-memory configuration from MyApplication, not the default
        // configuration the list reads.
        try (Realm realm = Realm.getInstance(((MyApplication) getApplicationContext()).getMyConfig())) {
            realm.beginTransaction();
            realm.copyToRealm(newItem);
        }

        // ListItemActivity receives the origin marker and the new Item's unique id as extras.
        Intent intent = new Intent(this, ListItemActivity.class);
        intent.putExtra("fromClick", fromFabClick);
        intent.putExtra("homeListId_long", newItem.getUniqueId());
        startActivity(intent);

    }

    @Override
    public void onHandleStateChanged(FastScrollerHandleState state) {
        // Nothing is logged unless logHandleEvents is true.
        if (logHandleEvents) {
            switch (state) {
                case VISIBLE: {
                    Log.d("MainActivity", "Handle visible.");
                    break;
                }

                case RELEASED:
                case PRESSED: {
                    Log.d("MainActivity", "Handle released.");
                    break;
                }

                case HIDDEN: {
                    Log.d("MainActivity", "Handle hidden.");
                    break;
                }
            }
        }
    }


}
