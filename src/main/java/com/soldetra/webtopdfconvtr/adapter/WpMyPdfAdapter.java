/*
 * Shows saved PDF files in a RecyclerView and lets the user open, rename, share or delete them,
 * either one at a time through a popup menu or many at once in a selection mode. A long press
 * turns selection mode on. While it is on, taps toggle rows in the static deletePdf list instead
 * of opening files, and the host activity's checkAll box and imgDelAll view are shown and kept in
 * step with that list. The checkAll listener selects or clears every row at once, and
 * deleteMultiple removes the chosen files after a confirmation dialog. The context is cast to
 * WpMyPdfActivity to reach those views and to call loadData after files change, so it must be that
 * activity.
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
import android.os.SystemClock;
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
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.soldetra.webtopdfconvtr.R;
import com.soldetra.webtopdfconvtr.activity.WpMainActivity;
import com.soldetra.webtopdfconvtr.activity.WpMyPdfActivity;
import com.soldetra.webtopdfconvtr.model.WpMhtmlFile;
import com.soldetra.webtopdfconvtr.utils.WpAppRater;

import java.io.File;
import java.util.ArrayList;

public class WpMyPdfAdapter extends RecyclerView.Adapter<WpMyPdfAdapter.ViewHolder> {
    /**
     * The list is held by reference, not copied, so removals in deleteFile and deleteMultiple also
     * change the caller's list and what getItemCount reports.
     */
    ArrayList<WpMhtmlFile> allPdfFiles;
    Context context;
    /**
     * Static, so the chosen rows are shared by every adapter instance and outlive any one of them;
     * ticking checkAll replaces it with a fresh copy of all rows.
     */
    public static ArrayList<WpMhtmlFile> deletePdf = new ArrayList<>();
    /**
     * Set to 1 when checkAll chose every row, which makes onBindViewHolder draw each row selected;
     * 0 otherwise.
     */
    public int selectAll = 0;
    /**
     * Set to 1 while selection mode is on, when taps toggle selection and the popup menu is
     * ignored; 0 means a tap opens the file.
     */
    public int multiSelect = 0;
    LinearLayout layoutEmpty;
    /**
     * Holds the SystemClock.elapsedRealtime value of the last accepted open; openPdf compares
     * against it.
     */
    long mLastClickTime = 0;

    public WpMyPdfAdapter(ArrayList<WpMhtmlFile> allPdfFiles, Context context, LinearLayout layoutEmpty) {
        this.allPdfFiles = allPdfFiles;
        this.context = context;
        this.layoutEmpty = layoutEmpty;
    }

    @NonNull
    @Override
    public WpMyPdfAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new WpMyPdfAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.wp_my_pdf_row, parent, false));
    }

    /**
     * The setForeground calls below need API 23 and are each guarded by an SDK check.
     */
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull WpMyPdfAdapter.ViewHolder holder, int position) {
        WpMhtmlFile pdfFile = allPdfFiles.get(position);
        if (selectAll == 1) {
            holder.layoutItem.setSelected(true);
        } else {
            holder.layoutItem.setSelected(false);
        }
        // A row in deletePdf is drawn selected even when selectAll is 0, so a recycled view shows
        // the right state; contains compares items with equals.
        if (deletePdf.contains(allPdfFiles.get(position))) {
            holder.layoutItem.setSelected(true);
        }
        // On devices below API 23 no overlay is drawn, but the selected flag is still kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            holder.layoutItem.setForeground(holder.layoutItem.isSelected() ? context.getResources().getDrawable(R.drawable.rounded_selected) : null);
        }

        holder.txtFilename.setText(pdfFile.getFileName());
        holder.txtFileDate.setText(pdfFile.getFileDate());
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside selection mode a tap opens the PDF.
                if (multiSelect == 0) {
                    openPdf(new File(pdfFile.getFilePath()));
                } else {
                    holder.layoutItem.setSelected(!holder.layoutItem.isSelected());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.layoutItem.setForeground(holder.layoutItem.isSelected() ? context.getResources().getDrawable(R.drawable.rounded_selected) : null);
                    }
                    if (holder.layoutItem.isSelected()) {
                        deletePdf.add(allPdfFiles.get(position));
                        // checkAll is ticked only when every row is chosen; for example, 3 of 3
                        // ticks it and 2 of 3 clears it.
                        if (deletePdf.size() == allPdfFiles.size()) {
                            ((WpMyPdfActivity) context).checkAll.setChecked(true);
                        } else {
                            ((WpMyPdfActivity) context).checkAll.setChecked(false);
                        }
                    } else {
                        // Not every item is chosen now, so rebinding draws each row from deletePdf.
                        selectAll = 0;
                        // Removes the first element equal to this row.
                        deletePdf.remove(deletePdf.indexOf(allPdfFiles.get(position)));
                        if (deletePdf.size() == allPdfFiles.size()) {
                            ((WpMyPdfActivity) context).checkAll.setChecked(true);
                        } else {
                            ((WpMyPdfActivity) context).checkAll.setChecked(false);
                        }
                        // Deselecting the last chosen row ends selection mode and hides the delete
                        // and check-all controls.
                        if (deletePdf.size() < 1) {
                            multiSelect = 0;
                            selectAll = 0;
                            ((WpMyPdfActivity) context).imgDelAll.setVisibility(View.GONE);
                            ((WpMyPdfActivity) context).checkAll.setVisibility(View.GONE);

                        }
                    }
                }
            }
        });
        // A long press enters selection mode and selects this row; returning true consumes the
        // event, so the tap listener does not also run.
        holder.layoutItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                multiSelect = 1;
                holder.layoutItem.setSelected(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.layoutItem.setForeground(holder.layoutItem.isSelected() ? context.getResources().getDrawable(R.drawable.rounded_selected) : null);
                }
                ((WpMyPdfActivity) context).imgDelAll.setVisibility(View.VISIBLE);
                ((WpMyPdfActivity) context).checkAll.setVisibility(View.VISIBLE);
                // An item that is already chosen is not added twice.
                if (!deletePdf.contains(pdfFile)) {
                    deletePdf.add(pdfFile);
                }
                // Ticks checkAll when this row completes the set; unlike the tap path, it never
                // unticks it.
                if (deletePdf.size() == allPdfFiles.size()) {
                    ((WpMyPdfActivity) context).checkAll.setChecked(true);
                }
                return true;
            }
        });
        ((WpMyPdfActivity) context).checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // This listener is reinstalled on every bind, and each install replaces the last;
            // every copy works on this adapter's fields.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed filters out changes made in code, such as the setChecked calls in the
                // tap and long-press listeners, so only a user touch selects or clears everything.
                if (!buttonView.isPressed()) {
                    return;
                }
                if (isChecked) {
                    // A new list is made so that later removals from deletePdf leave allPdfFiles
                    // untouched.
                    deletePdf = new ArrayList<>(allPdfFiles);
                    selectAll = 1;
                    notifyDataSetChanged();
                } else {
                    // Unticking clears the choice and also leaves selection mode.
                    deletePdf.clear();
                    selectAll = 0;
                    multiSelect = 0;
                    notifyDataSetChanged();
                    ((WpMyPdfActivity) context).imgDelAll.setVisibility(View.GONE);
                    ((WpMyPdfActivity) context).checkAll.setVisibility(View.GONE);
                }

            }
        });
        holder.imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup menu is offered only outside selection mode.
                if (multiSelect == 0) {
                    showPopup(holder.imgMore, position);
                }
            }
        });
        // setBackgroundTintList needs API 21; the black rounded background from
        // WpMainActivity.getBackgroundDrawable is then tinted white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.imgMore.setBackground(WpMainActivity.getBackgroundDrawable(Color.BLACK, context.getResources().getDrawable(R.drawable.rounded_corners)));
            holder.imgMore.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
        }
    }

    private void openPdf(File pdfFile) {
        // ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        // The time is recorded before launching, so a second tap during the launch is dropped.
        mLastClickTime = SystemClock.elapsedRealtime();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri pdfUri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() +
                            ".provider",
                    pdfFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(pdfUri);
            // setFlags replaces any other flags; the read grant lets the viewer open the content
            // URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } else {
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            // Before N a file:// URI is used, with the PDF MIME type set explicitly.
            intent1.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");

            Intent intent = Intent.createChooser(intent1, context.getString(R.string.open_file));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    @Override
    public int getItemCount() {
        return allPdfFiles.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtFilename, txtFileDate;
        RelativeLayout layoutItem;
        ImageView imgMore;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtFilename = itemView.findViewById(R.id.txtFileName);
            txtFileDate = itemView.findViewById(R.id.txtFileDate);
            layoutItem = itemView.findViewById(R.id.layoutItem);
            imgMore = itemView.findViewById(R.id.imgMore);
        }
    }

    private void showPopup(View v, int pos) {
        PopupMenu popup = new PopupMenu(context, v);
        // The inflated menu's items open, rename, share and delete are handled by the cases below;
        // others are ignored.
        popup.getMenuInflater().inflate(R.menu.menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.open:
                        openPdf(new File(allPdfFiles.get(pos).getFilePath()));
                        break;
                    case R.id.rename:
                        renameFile(pos);


                        break;
                    case R.id.share:
                        shareFile(allPdfFiles.get(pos).getFilePath());
                        break;
                    case R.id.delete:
                        deleteFile(allPdfFiles.get(pos).getFilePath(), pos);
                        break;
                }
                // Returning true marks every item click as handled.
                return true;
            }
        });
        popup.show();
    }

    private void deleteFile(String path, int pos) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialogTheme)
                .setMessage("Are you sure you want to delete this file?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        File file = new File(path);
                        // The row is removed from the list whatever file.delete returns, and
                        // loadData then refreshes the activity.
                        file.delete();
                        allPdfFiles.remove(pos);
                        ((WpMyPdfActivity) context).loadData();
                    }
                }).setNegativeButton("No", null).show();
    }

    private void shareFile(String path) {
        Intent share = new Intent(Intent.ACTION_SEND);
        File file = new File(path);
        // Sharing always uses a content URI with a read grant, on every API level, unlike openPdf.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        share.setType("application/pdf");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, "Share Document..."));

    }

    private void renameFile(int pos) {
        View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.wp_rename_dailog, null);

        TextView txtSave = dialogView.findViewById(R.id.txtSave);
        TextView txtCancel = dialogView.findViewById(R.id.txtCancel);
        EditText txtFileName = dialogView.findViewById(R.id.txtFileName);
        // The text field is filled with the name up to its first dot; for example, "report.v2.pdf"
        // shows as "report".
        txtFileName.setText(allPdfFiles.get(pos).getFileName().substring(0, allPdfFiles.get(pos).getFileName().indexOf(".")));
        Dialog dialog = new Dialog(context);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(allPdfFiles.get(pos).getFilePath());
                // Only empty text is refused; a name made of spaces passes this check.
                if (txtFileName.getText().toString().length() > 0) {
                    // The new file stays in the same folder and always ends in .pdf; for example,
                    // "invoice" becomes parent/invoice.pdf.
                    File renamed = new File(file.getParent(), txtFileName.getText().toString() + ".pdf");
                    // renameTo would replace another file of that name, so that name is refused.
                    if (renamed.equals(file) || !renamed.exists() && file.renameTo(renamed)) {
                        ((WpMyPdfActivity) context).loadData();
                        // The dialog closes only on success, so the user can try another name
                        // after a failure.
                        dialog.dismiss();
                    } else {
                        Toast.makeText(context, "Unable to rename file", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Please enter file name", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A transparent window background lets the dialog layout's own shape show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The width is 330dp converted by WpAppRater.dpToPx, and the height comes from a dimension
        // resource.
        dialog.setContentView(dialogView, new LinearLayout.LayoutParams(WpAppRater.dpToPx(330), (int) context.getResources().getDimension(R.dimen._190sdp)));
        dialog.show();
    }

    /**
     * Asks for confirmation, then removes the chosen rows from the list, deletes their files,
     * reloads through the activity, hides the selection controls and resets both modes. Any
     * exception in that block is caught and dropped, so the steps after it do not run.
     */
    public void deleteMultiple(Context context) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.CustomDialogTheme).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // removeAll matches items with equals, so list entries equal to a chosen item
                    // are removed.
                    allPdfFiles.removeAll(deletePdf);
                    notifyDataSetChanged();
                    for (int i = 0; i < deletePdf.size(); i++) {
                        File file = new File(deletePdf.get(i).getFilePath());
                        file.delete();
                    }
                    ((WpMyPdfActivity) context).loadData();
                    ((WpMyPdfActivity) context).imgDelAll.setVisibility(View.GONE);
                    ((WpMyPdfActivity) context).checkAll.setVisibility(View.GONE);
                    multiSelect = 0;
                    selectAll = 0;
                    // deletePdf is cleared only after the file loop, which reads from it.
                    deletePdf.clear();

                } catch (Exception e) {

                }
            }
        }).setNegativeButton("No", null);
        // With 0 or 1 chosen rows the singular message is shown; otherwise the plural one is
        // shown.
        if (deletePdf.size() < 2) {
            dialog.setMessage("Are you sure you want to delete this file?");

        } else {
            dialog.setMessage("Are you sure you want to delete this files?");
        }
        dialog.show();


    }
}
