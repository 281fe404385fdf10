package com.soldetra.webtopdfconvtr.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldetra.webtopdfconvtr.R;
import com.soldetra.webtopdfconvtr.adapter.WpMyPdfAdapter;
import com.soldetra.webtopdfconvtr.model.WpMhtmlFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Saved PDFs screen: the .pdf files of the folder that WpViewMhtActivity saves into. Selection
 * state is kept in WpMyPdfAdapter, which reaches checkAll and imgDelAll through this activity.
 */
public class WpMyPdfActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView rcList;
    public CheckBox checkAll;
    public ImageView imgDelAll;
    public LinearLayout layoutEmpty;
    WpMyPdfAdapter pdfAdapter;
    ArrayList<WpMhtmlFile> allPdfFiles = new ArrayList<>();
    File folder = new File(Environment.getExternalStorageDirectory() + "/MHTML Viewer/");
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aaa");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wp_activity_my_pdf);
        toolbar = findViewById(R.id.layoutActionBar);
        rcList = findViewById(R.id.rcList);
        layoutEmpty = findViewById(R.id.layoutEmpty);
        checkAll = findViewById(R.id.checkAll);
        imgDelAll = findViewById(R.id.imgDelete);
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
        imgDelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfAdapter.deleteMultiple(WpMyPdfActivity.this);
            }
        });
        // Asked once here; onResume lists what can be read, and the result of the request lists
        // again.
        WpMhtListActivity.checkPermission(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        loadData();
    }

    /**
     * Lists the folder's .pdf files, newest first. listFiles gives null when the folder is missing
     * or can't be read, and then the list is empty.
     */
    public void loadData() {
        allPdfFiles.clear();
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase().endsWith(".pdf")) {
                    allPdfFiles.add(new WpMhtmlFile(file.getName(),
                            simpleDateFormat.format(new Date(file.lastModified())), file.getAbsolutePath()));
                }
            }
        }
        layoutEmpty.setVisibility(allPdfFiles.isEmpty() ? View.VISIBLE : View.GONE);
        pdfAdapter = new WpMyPdfAdapter(allPdfFiles, this, layoutEmpty);
        rcList.setLayoutManager(new LinearLayoutManager(this));
        rcList.setAdapter(pdfAdapter);
    }

    /**
     * The first back press leaves selection mode; only a later one leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (pdfAdapter.multiSelect == 1 || pdfAdapter.selectAll == 1) {
            pdfAdapter.multiSelect = 0;
            pdfAdapter.selectAll = 0;
            WpMyPdfAdapter.deletePdf.clear();
            pdfAdapter.notifyDataSetChanged();
            imgDelAll.setVisibility(View.GONE);
            checkAll.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
