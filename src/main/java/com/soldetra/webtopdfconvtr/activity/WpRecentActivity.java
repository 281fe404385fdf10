package com.soldetra.webtopdfconvtr.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldetra.webtopdfconvtr.R;
import com.soldetra.webtopdfconvtr.adapter.WpMhtmlAdapter;
import com.soldetra.webtopdfconvtr.helpers.WpDatabaseHelper;
import com.soldetra.webtopdfconvtr.model.WpMhtmlFile;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Recent files screen: the files opened from the HTML files screen or the file picker, as kept in
 * recent_table.
 */
public class WpRecentActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView rcList;
    LinearLayout layoutEmpty;
    WpMhtmlAdapter mhtmlAdapter;
    ArrayList<WpMhtmlFile> recentFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wp_activity_recent);
        toolbar = findViewById(R.id.layoutActionBar);
        rcList = findViewById(R.id.rcList);
        layoutEmpty = findViewById(R.id.layoutEmpty);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_noun_back_2087398);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so a file opened from here moves to the top on return.
        loadData();
    }

    public void loadData() {
        recentFiles.clear();
        WpDatabaseHelper db = new WpDatabaseHelper(this);
        Cursor res = db.getRecentFiles();
        while (res.moveToNext()) {
            // The columns are ID, FILE_NAME, FILE_PATH, LAST_MODIFIED; the model takes name, date,
            // path.
            recentFiles.add(new WpMhtmlFile(res.getString(1), res.getString(3), res.getString(2)));
        }
        res.close();
        db.close();
        // Opening a file deletes its row and inserts it again, so the newest row is the last one.
        Collections.reverse(recentFiles);
        layoutEmpty.setVisibility(recentFiles.isEmpty() ? View.VISIBLE : View.GONE);
        mhtmlAdapter = new WpMhtmlAdapter(recentFiles, this, true, layoutEmpty, 1);
        rcList.setLayoutManager(new LinearLayoutManager(this));
        rcList.setAdapter(mhtmlAdapter);
    }
}
