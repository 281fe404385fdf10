/*
 * Shows saved bookmarks as RecyclerView rows and runs a multi-select delete mode whose state lives
 * in static fields shared with the host screen. A tap either opens the bookmark's URL in the
 * viewer screen or, once a long press has set multiSelect to 1, toggles the row in deleteBookmarks
 * and keeps the host's select-all checkbox in step with how many rows are chosen. The checkbox
 * fills or empties deleteBookmarks and redraws every row, and deleteMultiple removes the chosen
 * bookmarks from the list and the database. The per-row menu edits, deletes, opens in a browser or
 * shares one bookmark, and edits and deletes end with the host's loadData to refresh. The context
 * has to be a WpBookMarkActivity, because the code casts it to reach checkAll, imgDelAll and
 * loadData.
 */
package com.soldetra.webtopdfconvtr.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.soldetra.webtopdfconvtr.R;
import com.soldetra.webtopdfconvtr.activity.WpBookMarkActivity;
import com.soldetra.webtopdfconvtr.activity.WpMainActivity;
import com.soldetra.webtopdfconvtr.activity.WpViewMhtActivity;
import com.soldetra.webtopdfconvtr.helpers.WpDatabaseHelper;
import com.soldetra.webtopdfconvtr.model.WpBookmarkModel;

import java.util.ArrayList;

public class WpBookMarkAdapter extends RecyclerView.Adapter<WpBookMarkAdapter.ViewHolder>
{
    /**
     * The list the rows are drawn from; getItemCount reads its size, and deleteMultiple removes
     * chosen entries from it in place.
     */
    ArrayList<WpBookmarkModel> bookmarks;
    Context context;
    LinearLayout layoutEmpty;
    /**
     * multiSelect is 1 while delete mode is on: a long press sets it, and it returns to 0 when the
     * last chosen row is unselected, the checkbox is unticked or deleteMultiple finishes.
     * selectAll is 1 only after the checkbox is ticked and makes every bound row draw as selected.
     * Both are static, so they outlive any single adapter instance.
     */
    public  static int multiSelect = 0,selectAll = 0;
    /**
     * Bookmarks chosen for deletion, matched through contains, indexOf and removeAll and so by the
     * model's equals. It is static and is replaced by a fresh copy of the whole list when
     * select-all is ticked.
     */
    public static ArrayList<WpBookmarkModel> deleteBookmarks = new ArrayList<>();

    /**
     * Keeps the caller's list object itself, so entries that deleteMultiple removes here are gone
     * from the caller's list too.
     */
    public WpBookMarkAdapter(ArrayList<WpBookmarkModel> bookmarks, Context context, LinearLayout layoutEmpty)
    {
        this.bookmarks = bookmarks;
        this.context = context;
        this.layoutEmpty = layoutEmpty;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.wp_bookmark_row,parent,false);
        return new ViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        // Holders are recycled, so the selected state is rebuilt on every bind: selectAll marks
        // every row, and otherwise a row is selected only if it is in deleteBookmarks.
        WpBookmarkModel bookmark = bookmarks.get(position);

        if(selectAll == 1)
            holder.layoutItem.setSelected(true);
        else
        {
            holder.layoutItem.setSelected(false);
        }


        // Runs after the selectAll branch, so a chosen row stays marked even when selectAll is 0.
        if (deleteBookmarks.contains(bookmarks.get(position)))
        {
            holder.layoutItem.setSelected(true);
        }

        // setForeground exists only from API 23, so older devices get no highlight overlay, though
        // the selected state is still set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            holder.layoutItem.setForeground(holder.layoutItem.isSelected()
                    ? context.getResources().getDrawable(R.drawable.rounded_selected)
                    : null);
        }

        holder.txtBookmarkName.setText(bookmark.getName());
        holder.txtTime.setText(bookmark.getTime());
        // Long URLs are cut to fit: a 60-character URL shows its first 47 characters plus "...",
        // 50 in all, while one of 50 or fewer shows whole.
        if(bookmark.getUrl().length() <= 50)
            holder.txtUrl.setText(bookmark.getUrl());
        else
            holder.txtUrl.setText(bookmark.getUrl().substring(0,47)+"...");
        holder.imgBookmark.setImageResource(R.drawable.ic_bookmark_fill);


        holder.layoutItem.setOnClickListener(new View.OnClickListener()
        {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view)
            {
                // Outside delete mode a tap opens the bookmark's URL in the viewer, passed as the
                // extra "web".
                if(multiSelect == 0)
                {
                    context.startActivity(new Intent(context, WpViewMhtActivity.class).
                            putExtra("web",bookmark.getUrl()));
                }
                else
                {
                    // In delete mode a tap flips the row's selection and redraws its highlight to
                    // match.
                    holder.layoutItem.setSelected(!holder.layoutItem.isSelected());

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        holder.layoutItem.setForeground(holder.layoutItem.isSelected()
                                ? context.getResources().getDrawable(R.drawable.rounded_selected)
                                : null);
                    }

                    if (holder.layoutItem.isSelected())
                    {
                        // The row is added first and the sizes compared after, so the checkbox
                        // ticks once every row is chosen: with 5 bookmarks, the fifth selected row
                        // makes both sizes 5.
                        deleteBookmarks.add(bookmarks.get(position));
                        if(deleteBookmarks.size() == bookmarks.size())
                        {
                            WpBookMarkActivity activity = (WpBookMarkActivity)context;
                            activity.checkAll.setChecked(true);
                        }
                        else
                        {
                            WpBookMarkActivity activity = (WpBookMarkActivity)context;
                            activity.checkAll.setChecked(false);
                        }
                    }
                    else
                    {
                        // Not every row is chosen now, so rebinding draws each row from the list
                        // again instead of as selected.
                        selectAll = 0;
                        // Removes the first entry equal to this row's bookmark.
                        deleteBookmarks.remove(deleteBookmarks.indexOf(bookmarks.get(position)));
                        if(deleteBookmarks.size() == bookmarks.size())
                        {
                            WpBookMarkActivity activity = (WpBookMarkActivity)context;
                            activity.checkAll.setChecked(true);
                        }
                        else
                        {
                            WpBookMarkActivity activity = (WpBookMarkActivity)context;
                            activity.checkAll.setChecked(false);
                        }

                        // When the last chosen row is unselected, delete mode ends and the delete
                        // and select-all controls are hidden.
                        if (deleteBookmarks.size() < 1)
                        {
                            multiSelect = 0;
                            selectAll = 0;
                            WpBookMarkActivity activity =  (WpBookMarkActivity)context;
                            activity.imgDelAll.setVisibility(View.GONE);
                            activity.checkAll.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });


        // A long press always enters delete mode and selects this row, even if it was already
        // selected. It returns true, so the press is consumed and the tap listener does not also
        // run.
        holder.layoutItem.setOnLongClickListener(new View.OnLongClickListener()
        {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public boolean onLongClick(View view)
            {
                multiSelect = 1;
                holder.layoutItem.setSelected(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                holder.layoutItem.setForeground(holder.layoutItem.isSelected()
                        ? context.getResources().getDrawable(R.drawable.rounded_selected)
                        : null);
            }

                WpBookMarkActivity activity =  (WpBookMarkActivity)context;
                activity.imgDelAll.setVisibility(View.VISIBLE);
                activity.checkAll.setVisibility(View.VISIBLE);

                // A row that is already chosen is not added twice.
                if (!deleteBookmarks.contains(bookmark))
                    deleteBookmarks.add(bookmark);

                // The checkbox is only ticked here, never unticked, because a long press can only
                // add rows.
                if(deleteBookmarks.size() == bookmarks.size())
                {
                    activity.checkAll.setChecked(true);
                }
                return true;
            }
        });


        // The row menu opens only outside delete mode; in delete mode this button does nothing.
        holder.imgMore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(multiSelect == 0)
                {
                    showPopup(holder.imgMore, position);
                }
            }
        });

        // The background and white tint are set only on API 21 and up, where setBackgroundTintList
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            holder.imgMore.setBackground(WpMainActivity.getBackgroundDrawable(
                    Color.BLACK,context.getResources().getDrawable(R.drawable.rounded_corners)));
            holder.imgMore.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
        }

        WpBookMarkActivity activity =  (WpBookMarkActivity)context;
        // The listener is set again on every bind, but each one acts on this same adapter, so
        // whichever was set last behaves the same as the others.
        activity.checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Only a user's press acts. The row listeners also call setChecked, which fires
                // this listener too and would otherwise select or clear every row.
                if (!buttonView.isPressed())
                {
                    return;
                }

                if (isChecked)
                {
                    // A new list holding every bookmark, so later removals from deleteBookmarks
                    // leave bookmarks untouched.
                    deleteBookmarks = new ArrayList<>(bookmarks);
                    selectAll = 1;
                    notifyDataSetChanged();
                }
                else
                {
                    // Unticking leaves delete mode entirely: the chosen rows are cleared, every
                    // row is redrawn and the controls are hidden.
                    deleteBookmarks.clear();
                    selectAll = 0;
                    multiSelect = 0;
                    notifyDataSetChanged();
                    WpBookMarkActivity activity =  (WpBookMarkActivity)context;
                    activity.imgDelAll.setVisibility(View.GONE);
                    activity.checkAll.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return bookmarks.size();
    }

    /**
     * Looks up the row's views once per holder. The URL goes into the view with id txtFileDate and
     * the icon into imgMhtml.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtBookmarkName,txtUrl,txtTime;
        ImageView imgMore,imgBookmark;
        RelativeLayout layoutItem;
        public ViewHolder(@NonNull View view)
        {
            super(view);
            txtBookmarkName = view.findViewById(R.id.txtFileName);
            txtUrl = view.findViewById(R.id.txtFileDate);
            layoutItem = view.findViewById(R.id.layoutItem);
            imgMore = view.findViewById(R.id.imgMore);
            imgBookmark = view.findViewById(R.id.imgMhtml);
            txtTime = view.findViewById(R.id.txtTime);
        }
    }



    @SuppressLint("NonConstantResourceId")
    private void showPopup(View v, final int pos)
    {
        // Every menu item acts on bookmarks.get(pos), using the position captured when the row was
        // bound.
        PopupMenu popupMenu = new PopupMenu(context,v);
        popupMenu.getMenuInflater().inflate(R.menu.bookmark_menu,popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                // Returns true for every item, unknown ones included, so the click counts as
                // handled.
                switch (item.getItemId())
                {
                    case R.id.edit:
                        updateBookmark(bookmarks.get(pos));
                        break;
                    case R.id.delete:
                        deleteBookmark(bookmarks.get(pos).getId());
                        break;
                    case R.id.open_browser:
                        // A URL saved without a scheme gets "http://", as the browser screen adds.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(WpViewMhtActivity.withScheme(bookmarks.get(pos).getUrl())));
                        context.startActivity(intent);
                        break;
                    case R.id.share_link:
                       shareLink(bookmarks.get(pos).getName(), bookmarks.get(pos).getUrl());
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Asks before deleting. On Yes the row is deleted from the database by id and the host reloads
     * its list; this adapter's list is not edited here.
     */
    private void deleteBookmark(String id)
    {
        new AlertDialog.Builder(context, R.style.CustomDialogTheme)
                .setMessage("Delete this bookmark?")
                .setPositiveButton("Yes",new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        new WpDatabaseHelper(context).deleteBookmarkById(id);
                        ((WpBookMarkActivity)context).loadData();
                    }
                }).setNegativeButton("No",null).show();
    }

    /**
     * Sends the name as the subject and the URL as the body through a chooser, so the user picks
     * the app that receives it.
     */
    private void shareLink(String name, String url)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT,name);
        intent.putExtra(Intent.EXTRA_TEXT,url);
        context.startActivity(Intent.createChooser(intent,"choose one"));
    }

    /**
     * Reuses the save dialog layout in update mode: the URL fields are shown, the title and button
     * text are changed, and the name is prefilled with the cursor at its end.
     */
    private void updateBookmark(WpBookmarkModel wpBookmarkModel)
    {
        // The context is cast to Activity to get its layout inflater.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.wp_save_dialog, null);
        TextView txtSave = dialogView.findViewById(R.id.txtSave);
        TextView txtCancel = dialogView.findViewById(R.id.txtCancel);
        EditText txtBackupName = dialogView.findViewById(R.id.txtBackupName);
        TextView txtTitle = dialogView.findViewById(R.id.txtTitle);
        TextView txtUrl = dialogView.findViewById(R.id.txtUrl);
        TextView txtUrlHead = dialogView.findViewById(R.id.txtUrlHead);

        txtUrlHead.setVisibility(View.VISIBLE);

        txtUrl.setVisibility(View.VISIBLE);
        final Dialog dialog = new Dialog(context);
        txtUrl.setText(wpBookmarkModel.getUrl());
        // A transparent window background makes only the layout's own shape show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        txtTitle.setText("Bookmark Name");
        txtBackupName.setText(wpBookmarkModel.getName());
        txtBackupName.setSelection(txtBackupName.getText().toString().length());
        txtSave.setText("UPDATE");

        txtCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        txtSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Checks run in order: both fields non-empty, then the URL must match
                // Patterns.WEB_URL, then the database update. Each failure shows its own toast and
                // leaves the dialog open.
                if(txtBackupName.getText().toString().length() > 0 && txtUrl.getText().toString().length() > 0)
                {
                    if (Patterns.WEB_URL.matcher(txtUrl.getText().toString()).matches())
                    {
                        boolean success = new WpDatabaseHelper(context).updateBookmark(
                                wpBookmarkModel.getId(),txtBackupName.getText().toString(),txtUrl.getText().toString());

                        // The dialog is dismissed and the list reloaded only when the update
                        // reports success.
                        if (success)
                        {
                            dialog.dismiss();
                            Toast.makeText(context, "Bookmark Updated", Toast.LENGTH_SHORT).show();
                            ((WpBookMarkActivity)context).loadData();
                        }
                        else
                        {
                            Toast.makeText(context, "Failed to update bookmark", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(context, "Entered URL is Invalid", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(context, "Please enter the bookmark name", Toast.LENGTH_SHORT).show();
                }
            }

        });
        dialog.setContentView(dialogView);
        dialog.show();
    }


    /**
     * Confirms first, then removes every bookmark in deleteBookmarks from the list and the
     * database, reloads the host, hides the controls and resets delete mode.
     */
    public void deleteMultiple(Context context)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.CustomDialogTheme);

        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                try
                {
                    // The chosen entries leave the shared list and the rows are redrawn before the
                    // matching database rows are deleted one by one by id.
                    bookmarks.removeAll(deleteBookmarks);
                    WpDatabaseHelper wpDatabaseHelper = new WpDatabaseHelper(context);
                    notifyDataSetChanged();

                    for (int i = 0; i < deleteBookmarks.size(); i++)
                    {
                        wpDatabaseHelper.deleteBookmarkById(deleteBookmarks.get(i).getId());
                    }

                    ((WpBookMarkActivity)context).loadData();

                    WpBookMarkActivity activity =  (WpBookMarkActivity)context;
                    activity.imgDelAll.setVisibility(View.GONE);
                    activity.checkAll.setVisibility(View.GONE);

                    // The reset comes after the database loop, because that loop still reads
                    // deleteBookmarks.
                    multiSelect = 0;
                    selectAll = 0;
                    deleteBookmarks.clear();

                }
                catch (Exception e){}
            }

        }).setNegativeButton("No", null);
        // The message is chosen when the dialog is built, from the count at that moment: fewer
        // than two chosen rows gets the singular text.
        if(deleteBookmarks.size() < 2)
            alert.setMessage("Are you sure you want to delete this file?");
        else
            alert.setMessage("Are you sure you want to delete this files?");
        alert.show();
    }

}
