/*
 * Looks up one ListItem by the id in the launching intent and keeps that managed object for as
 * long as the screen is open. The note field writes each change back in its own transaction. The
 * pick-image button opens the system document picker, and the chosen URI is saved on the entry and
 * shown at once. The rank text is shown as the intent gives it.
 */
package com.raldaro.realm.rankedLists;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.drawee.view.SimpleDraweeView;

import io.realm.Realm;

/**
 * Detail screen of one list entry: shows its rank and name, and saves its note and picture.
 */
public class ListDetailActivity extends AppCompatActivity {

    /**
     * Checked in onActivityResult, so only this picker's result changes the picture.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;

    /**
     * Opened in onCreate and closed in onDestroy, so listItem stays readable while the screen is
     * open.
     */
    private Realm realm;
    private ListItem listItem;
    private SimpleDraweeView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_detail);

        Toolbar toolbar = findViewById(R.id.list_detail_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        realm = Realm.getDefaultInstance();
        // -1 is the fallback when the intent has no itemList_id.
        long uniqueId = getIntent().getLongExtra("itemList_id", -1);
        // findFirst gives the managed entry, so the setters below must run inside a write
        // transaction.
        listItem = realm.where(ListItem.class).equalTo("uniqueId", uniqueId).findFirst();

        TextView rankText = findViewById(R.id.list_detail_rank);
        rankText.setText(getIntent().getStringExtra("circleRankText"));
        TextView nameText = findViewById(R.id.list_detail_name);
        nameText.setText(listItem.getName());

        imageView = findViewById(R.id.list_detail_image);
        if (listItem.getImageUriString() != null) {
            imageView.setImageURI(Uri.parse(listItem.getImageUriString()));
        }

        // The watcher is added after setText, so showing the stored note does not write it back.
        EditText noteEditText = findViewById(R.id.list_detail_note);
        noteEditText.setText(listItem.getDescription());
        noteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Each edit commits one synchronous transaction on the main thread that stores the
                // full current text; typing three characters writes three times.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        listItem.setDescription(s.toString());
                    }
                });
            }
        });

        Button pickImageButton = findViewById(R.id.list_detail_pick_image);
        pickImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker gives a result other than RESULT_OK and leaves the picture as it was.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            final Uri uri = data.getData();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Only the URI string is stored; the picture itself stays with the provider
                    // that serves it.
                    listItem.setImageUriString(uri.toString());
                }
            });
            // The view is updated right after the save, since nothing else in this screen reloads
            // it.
            imageView.setImageURI(uri);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like back and returns to the list.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Realm is closed after super.onDestroy, and listItem can no longer be read after
        // that.
        realm.close();
    }
}
