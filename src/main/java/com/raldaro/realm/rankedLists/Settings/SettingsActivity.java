/*
 * Runs the settings screen and connects its rows to actions: saving a JSON backup through the
 * system document picker, restoring one, deleting all stored list data, and opening the about
 * screen. Backup and restore each take two steps. A row click starts a picker with a request code,
 * and onActivityResult matches that code and then writes the backup text to the chosen document or
 * reads it back. The googleDriveBackupRestore instance created in onCreate supplies the file name
 * and backup text and receives the restored text. The view fields are filled during
 * ButterKnife.bind in onCreate, so every listener setup must run after that call.
 */
package com.raldaro.realm.rankedLists.Settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.raldaro.realm.rankedLists.AboutActivity;
import com.raldaro.realm.rankedLists.Item;
import com.raldaro.realm.rankedLists.ListItem;
import com.raldaro.realm.rankedLists.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class SettingsActivity extends AppCompatActivity {

    private static final String TAG = "SettingsActivity";

    private GoogleDriveBackupRestore googleDriveBackupRestore;
    private JsonBackupRestore jsonBackupRestore;

    /**
     * Request codes passed to startActivityForResult. onActivityResult acts only on
     * REQUEST_CODE_CREATOR, REQUEST_CODE_BACKUP_SAF and REQUEST_CODE_RESTORE_SAF, and a result
     * with any other code goes only to super. All nine values differ, so each result reaches its
     * own case.
     */
    private final static int REQUEST_CODE_CREATOR = 6;
    private final static int REQUEST_CODE_OPEN_ITEM = 9;
    private static final int REQUEST_CODE_CAPTURE_IMAGE = 5;
    private final static int REQUEST_CODE_SIGN_IN = 3;
    private final static int REQUEST_CODE_CREATE_FILE = 4;
    private final static int REQUEST_CODE_SIGN_IN_BACKUP = 7;
    private final static int REQUEST_CODE_SIGN_IN_RESTORE = 8;
    private static final int REQUEST_CODE_BACKUP_SAF = 11;
    private static final int REQUEST_CODE_RESTORE_SAF = 12;
    private Bitmap mBitmapToSave;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 2;

    /**
     * SettingsActivity_ViewBinding assigns these directly during ButterKnife.bind, so they must
     * not be private. They are null before that call and after unbind.
     */
    @BindView(R.id.settings_coordinator) CoordinatorLayout settingsCoordinator;
    @BindView(R.id.settings_appbarlayout) AppBarLayout settingsAppbarlayout;
    @BindView(R.id.settings_toolbar) Toolbar settingsToolbar;
    @BindView(R.id.settings_scrollview) ScrollView settingsScrollview;
    @BindView(R.id.settings_linear) LinearLayout settingsLinear;
    @BindView(R.id.settings_interface_relative) RelativeLayout settingsInterfaceRelative;
    @BindView(R.id.settings_interface_inner_relative) RelativeLayout settingsInterfaceInnerRelative;
    @BindView(R.id.settings_interface_icon) ImageView settingsInterfaceIcon;
    @BindView(R.id.settings_interface_primary_text) TextView settingsInterfacePrimaryText;
    @BindView(R.id.settings_interface_secondary_text) TextView settingsInterfaceSecondaryText;
    @BindView(R.id.settings_divider_2) View settingsDivider2;
    @BindView(R.id.settings_backup_relative) RelativeLayout settingsBackupRelative;
    @BindView(R.id.settings_backup_inner_relative) RelativeLayout settingsBackupInnerRelative;
    @BindView(R.id.settings_backup_icon) ImageView settingsBackupIcon;
    @BindView(R.id.settings_backup_primary_text) TextView settingsBackupPrimaryText;
    @BindView(R.id.settings_backup_secondary_text) TextView settingsBackupSecondaryText;
    @BindView(R.id.settings_divider_3) View settingsDivider3;
    @BindView(R.id.settings_restore_relative) RelativeLayout settingsRestoreRelative;
    @BindView(R.id.settings_restore_inner_relative) RelativeLayout settingsRestoreInnerRelative;
    @BindView(R.id.settings_restore_icon) ImageView settingsRestoreIcon;
    @BindView(R.id.settings_restore_primary_text) TextView settingsRestorePrimaryText;
    @BindView(R.id.settings_restore_secondary_text) TextView settingsRestoreSecondaryText;
    @BindView(R.id.settings_divider_4) View settingsDivider4;
    @BindView(R.id.settings_reset_relative) RelativeLayout settingsResetRelative;
    @BindView(R.id.settings_reset_inner_relative) RelativeLayout settingsResetInnerRelative;
    @BindView(R.id.settings_reset_icon) ImageView settingsResetIcon;
    @BindView(R.id.settings_reset_primary_text) TextView settingsResetPrimaryText;
    @BindView(R.id.settings_reset_secondary_text) TextView settingsResetSecondaryText;
    @BindView(R.id.settings_divider_5) View settingsDivider5;
    @BindView(R.id.settings_about_relative) RelativeLayout settingsAboutRelative;
    @BindView(R.id.settings_about_inner_relative) RelativeLayout settingsAboutInnerRelative;
    @BindView(R.id.settings_about_icon) ImageView settingsAboutIcon;
    @BindView(R.id.settings_about_primary_text) TextView settingsAboutPrimaryText;
    @BindView(R.id.settings_about_secondary_text) TextView settingsAboutSecondaryText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must follow setContentView, because the binding looks views up in the window's decor
        // view. The toolbar and row views used below are set by this call.
        ButterKnife.bind(this);

        // googleDriveBackupRestore supplies the suggested backup file name and the backup text,
        // and it takes the text read during a restore.
        googleDriveBackupRestore = new GoogleDriveBackupRestore();
        jsonBackupRestore = new JsonBackupRestore();

        setSupportActionBar(settingsToolbar);
        // getSupportActionBar returns the toolbar installed just above. The up arrow it shows is
        // handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.settings_string);

        // setStatusBarColor exists only from API 21. The color shows only when the window draws
        // system bar backgrounds and is not translucent, which is why both flags change first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        // Each call attaches one click listener to a row bound above, so these calls can run in
        // any order among themselves.
        setInterfaceOnClick();
        setBackupOnClick();
        setRestoreOnClick();
        setResetOnClick();
        setAboutOnClick();
    }

    private void setInterfaceOnClick() {
        settingsInterfaceRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void setBackupOnClick() {
        settingsBackupRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CATEGORY_OPENABLE limits the picker to documents that can be opened as streams,
                // and EXTRA_TITLE pre-fills the suggested file name. The URI the user picks
                // returns to onActivityResult under REQUEST_CODE_BACKUP_SAF.
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/json");
                intent.putExtra(Intent.EXTRA_TITLE, googleDriveBackupRestore.getBackupFilenameStringNewFormat());

                startActivityForResult(intent, REQUEST_CODE_BACKUP_SAF);

            }
        });


    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CREATOR:
            {
                Log.i("SettingsActivity", "creator request code");
                if (resultCode != RESULT_OK) {
                    return;
                }
                Log.i("SettingsActivity", "Image successfully saved.");
                // The held bitmap is dropped before the success message, so it is no longer
                // referenced after the save is confirmed.
                mBitmapToSave = null;


                Snackbar.make(settingsCoordinator, "Backup created!", Snackbar.LENGTH_LONG).show();

            }
            break;
            case REQUEST_CODE_BACKUP_SAF:
            {
                if (resultCode == RESULT_OK) {
                    // The chosen document is returned as a URI in the result intent.
                    Uri uri = null;
                    try {
                        uri = data.getData();
                        Log.i("SettingsActivity", "onActivityResult: uri: " + uri.toString());

                        // getBytes encodes the backup text with the platform default charset, and
                        // one call writes all of it. An IOException while opening or writing jumps
                        // to the catch, so the success Snackbar appears only after the stream has
                        // been closed.
                        OutputStream out = getContentResolver().openOutputStream(uri);
                        out.write(googleDriveBackupRestore.getBackupJsonString().getBytes());
                        out.close();

                        Snackbar.make(findViewById(R.id.settings_coordinator), "Backup created." , Snackbar.LENGTH_LONG).show();


                    } catch (IOException e) {
                        // Any IOException skips the success message and reports the failure.
                        e.printStackTrace();
                        Snackbar.make(findViewById(R.id.settings_coordinator), "Backup failed." , Snackbar.LENGTH_LONG).show();
                    }
                }
            }
            break;
            case REQUEST_CODE_RESTORE_SAF:
            {
                if (resultCode == RESULT_OK) {
                    // The chosen document is returned as a URI in the result intent.
                    Uri uri = null;
                    // Grows by one line per read. readLine strips line terminators, so a file with
                    // the lines "{" and "}" becomes "{}" before it is passed on.
                    String backupString = "";
                    try {
                        uri = data.getData();
                        Log.i("SettingsActivity", "onActivityResult: uri: " + uri.toString());

                        InputStream is = getContentResolver().openInputStream(uri);
                        // try-with-resources closes the reader, and with it the stream from
                        // openInputStream, after the restore call returns or throws.
                        try(BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
                            String line;
                            while ((line = br.readLine()) != null) {
                                System.out.println(line);
                                backupString += line;
                            }

                            // Runs only after the whole document has been read. A read failure
                            // skips it and shows the failure Snackbar instead.
                            googleDriveBackupRestore.restoreGoogleDriveBackupFile(backupString, SettingsActivity.this);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        Snackbar.make(findViewById(R.id.settings_coordinator), "The file could not be read.", Snackbar.LENGTH_LONG).show();
                    }
                }
            }
            break;
        }



    }

    private void setRestoreOnClick() {
        settingsRestoreRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_OPEN_DOCUMENT lets the user pick an existing JSON document. Its URI
                // reaches onActivityResult under REQUEST_CODE_RESTORE_SAF, where the file is read
                // and handed on for restore.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/json");

                startActivityForResult(intent, REQUEST_CODE_RESTORE_SAF);

            }
        });
    }

    private void setResetOnClick() {
        settingsResetRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first. The negative button has no callback, so nothing is
                // deleted unless Reset is pressed.
                new MaterialDialog.Builder(SettingsActivity.this)
                        .title(R.string.action_reset)
                        .content(R.string.action_reset_content)
                        .positiveText("Reset")
                        .negativeText("Cancel")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // try-with-resources closes this Realm instance after the
                                // transaction. Both deletes run in one transaction, so all
                                // ListItem and Item objects are removed together. If the
                                // transaction throws, Realm cancels it and the Snackbar below is
                                // never reached.
                                try (Realm realm = Realm.getDefaultInstance()) {
                                    realm.executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            realm.delete(ListItem.class);
                                            realm.delete(Item.class);
                                        }
                                    });
                                }
                                Snackbar.make(settingsCoordinator, R.string.reset_success, Snackbar.LENGTH_SHORT).show();

                            }
                        })
                        .positiveColorRes(R.color.colorPrimary)
                        .negativeColorRes(R.color.colorPrimary)
                        .show();
            }
        });
    }

    private void setAboutOnClick() {
        settingsAboutRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts an explicit intent without finishing this activity, so pressing back on
                // the about screen returns here.
                Intent about_intent = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(about_intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled like the back button.
        // Returning true marks it consumed, and every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
