/*
 * Lists saved MHTML files. Each row opens its file in the viewer screen, and when showCancel is
 * true it also offers a button that removes the file. Opening a file records it through
 * WpDatabaseHelper, deleting any entry with the same path before inserting, so each path is stored
 * once as a fresh insert. Both row actions share one mLastClickTime, so a tap within a second of
 * the last accepted tap is ignored. Removal deletes the database entry, drops the item from the
 * list and asks the host, which has to be a WpRecentActivity, to reload.
 */
package com.soldetra.webtopdfconvtr.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.soldetra.webtopdfconvtr.R;
import com.soldetra.webtopdfconvtr.activity.WpMainActivity;
import com.soldetra.webtopdfconvtr.activity.WpRecentActivity;
import com.soldetra.webtopdfconvtr.activity.WpViewMhtActivity;
import com.soldetra.webtopdfconvtr.helpers.WpDatabaseHelper;
import com.soldetra.webtopdfconvtr.model.WpMhtmlFile;

import java.util.ArrayList;

public class WpMhtmlAdapter extends RecyclerView.Adapter<WpMhtmlAdapter.ViewHolder>
{
    ArrayList<WpMhtmlFile> wpMhtmlFiles;
    Context context;
    boolean showCancel;
    LinearLayout layoutEmpty;
    /**
     * Time in milliseconds since boot of the last accepted tap on any row of this adapter; the
     * start value of 0 lets the first tap through.
     */
    long mLastClickTime = 0;

    public WpMhtmlAdapter(ArrayList<WpMhtmlFile> wpMhtmlFiles, Context context, boolean showCancel, LinearLayout layoutEmpty, int type)
    {
        this.wpMhtmlFiles = wpMhtmlFiles;
        this.context = context;
        this.showCancel = showCancel;
        this.layoutEmpty = layoutEmpty;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.wp_mht_list_row,parent,false);
        return new ViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position)
    {
        // A new helper is created on each bind and captured by that row's tap listener.
        WpDatabaseHelper wpDatabaseHelper = new WpDatabaseHelper(context);
        final WpMhtmlFile mhtmlFile = wpMhtmlFiles.get(position);
        holder.txtFilename.setText(mhtmlFile.getFileName());
        holder.txtFileDate.setText(mhtmlFile.getFileDate());

        // The remove button shows only when showCancel was passed as true.
        if(showCancel)
            holder.imgRemoveRecent.setVisibility(View.VISIBLE);
        else
            holder.imgRemoveRecent.setVisibility(View.GONE);

        holder.layoutItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Taps within a second are dropped: if the last accepted tap was at 5,000 ms, one
                // at 5,800 ms is ignored and one at 6,000 ms goes through.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
                    return;

                mLastClickTime = SystemClock.elapsedRealtime();
                context.startActivity(new Intent(context,WpViewMhtActivity.class)
                        .putExtra("filePath",mhtmlFile.getFilePath()));

                // Deleting an existing entry for this path before inserting leaves one entry per
                // path, carrying the file's name and date as given here.
                Cursor cursor = wpDatabaseHelper.getByPath(mhtmlFile.getFilePath());
                if(cursor.getCount() > 0)
                {
                    wpDatabaseHelper.deleteByPath(mhtmlFile.getFilePath());

                    wpDatabaseHelper.insert(
                            mhtmlFile.getFileName(),mhtmlFile.getFilePath(),mhtmlFile.getFileDate());
                }
                else
                {
                    wpDatabaseHelper.insert(
                            mhtmlFile.getFileName(),mhtmlFile.getFilePath(),mhtmlFile.getFileDate());
                }
                // The cursor is closed once its count has been read.
                cursor.close();
            }
        });

        holder.imgRemoveRecent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
                    return;

                mLastClickTime = SystemClock.elapsedRealtime();
                // Passes the position captured at bind time, which is the list index removed after
                // confirmation.
                deleteRecent(mhtmlFile.getFilePath(),position);
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            holder.imgRemoveRecent.setBackground(WpMainActivity.getBackgroundDrawable(
                    Color.BLACK,context.getResources().getDrawable(R.drawable.rounded_corners)));
            holder.imgRemoveRecent.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
        }
    }

    @Override
    public int getItemCount()
    {
        return wpMhtmlFiles.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtFilename,txtFileDate;
        ImageView imgRemoveRecent;
        RelativeLayout layoutItem;
        public ViewHolder(@NonNull View view)
        {
            super(view);
            txtFilename = view.findViewById(R.id.txtFileName);
            txtFileDate = view.findViewById(R.id.txtFileDate);
            layoutItem = view.findViewById(R.id.layoutItem);
            imgRemoveRecent = view.findViewById(R.id.imgRemoveRecent);
        }
    }

    /**
     * Once the user confirms, the database entry is deleted by path, the item at pos is removed
     * from this adapter's list, the rows are redrawn and the host reloads.
     */
    private void deleteRecent(String filePath, int pos)
    {
        new AlertDialog.Builder(context, R.style.CustomDialogTheme)
                .setMessage("Are you sure you want to delete this file?")
                .setPositiveButton("Yes",new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        new WpDatabaseHelper(context).deleteByPath(filePath);
                        wpMhtmlFiles.remove(pos);
                        notifyDataSetChanged();

                        ((WpRecentActivity)context).loadData();
                    }
                }).setNegativeButton("No",null).show();
    }

    /**
     * Replaces only the list reference and does not notify, so the rows on screen change only
     * after the adapter is notified.
     */
    public void updateList(ArrayList<WpMhtmlFile> files)
    {
        this.wpMhtmlFiles = files;
    }
}
