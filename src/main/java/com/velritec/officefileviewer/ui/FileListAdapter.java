/*
 * Shows a list of files in a RecyclerView and narrows it by a name keyword. The adapter keeps two
 * lists: fileList is the full source and filterList is what the rows show. The filter replaces
 * only filterList, while setFileList resets both and leaves notifying or refiltering to the
 * caller. Each ViewHolder draws one file with its name, size, date, icon and star. A tap on the
 * row opens the file through AppNavigator; the more button opens FileMenuDialog, whose result code
 * 1, 2 or 3 handleFile turns into share, rename or delete. The star button toggles the stored star
 * state on a worker thread.
 */
package com.velritec.officefileviewer.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velritec.officefileviewer.AppNavigator;
import com.velritec.officefileviewer.R;
import com.velritec.officefileviewer.X5FileUtils;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.file.FileInfo;
import com.priratra.globallibs.file.FileUtil;
import com.priratra.globallibs.listener.IDialogListener;
import com.priratra.globallibs.listener.ISelectListener;
import com.priratra.globallibs.misc.ShareUtil;
import com.priratra.globallibs.ui.dialog.CommonConfirm;
import com.priratra.globallibs.ui.dialog.InputDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.ViewHolder> implements Filterable {
    /**
     * Full list as last given by the constructor or setFileList; the filter always searches this
     * one.
     */
    private List<File> fileList;
    /**
     * Rows currently shown; positions in onBindViewHolder and getItemCount index this list, not
     * fileList.
     */
    private List<File> filterList;

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call, so no filter state is kept between searches.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence keyword) {
                // A null or empty keyword shows the whole list by sharing the fileList reference,
                // not a copy. This runs on the Filter's worker thread, so it builds a local list
                // and only publishResults sets the field, on the main thread.
                List<File> filterList;
                if (keyword == null) {
                    filterList = fileList;
                } else {
                    // Matching ignores case and checks for a substring anywhere in the name, so
                    // the keyword "Rep" becomes "rep" and matches "Annual_Report.docx" through its
                    // lowercased name "annual_report.docx".
                    String kw = keyword.toString().toLowerCase();
                    if (kw.isEmpty()) {
                        filterList = fileList;
                    } else {
                        List<File> filteredArray = new ArrayList<>();
                        for (File file : fileList) {
                            if (file.getName().toLowerCase().contains(kw)) {
                                filteredArray.add(file);
                            }
                        }
                        filterList = filteredArray;
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filterList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence keyword, FilterResults filterResults) {
                // The cast holds because performFiltering always stores a List<File> in values.
                filterList = (List<File>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }



    /**
     * Instantiates a new File list adapter.
     *
     * @param dataList the data list
     */
    public FileListAdapter(List<File> dataList) {
        // The caller's list is kept as is, so later changes to it show up in the adapter without a
        // copy being made.
        fileList = dataList;
        filterList = dataList;
    }

    /**
     * Sets file list.
     *
     * @param dataList the data list
     */
    public void setFileList(List<File> dataList) {
        // Nothing is redrawn here; the caller must call notifyDataSetChanged or run the filter
        // afterwards.
        fileList = dataList;
        filterList = dataList;
    }

    @Override
    public FileListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // create a new view
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.file_item, viewGroup, false);

        return new FileListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FileListAdapter.ViewHolder viewHolder, final int position) {
        // The position is stored in the holder and used later for notifyItemChanged after a rename.
        viewHolder.setFile(filterList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // Counts the filtered rows, so an empty filter result gives zero rows.
        return filterList.size();
    }

    /**
     * The click listeners are created once per holder and read the file field when clicked, so
     * they always act on the file from the most recent setFile.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_star;
        private final TextView tv_itemtitle;
        private final TextView tv_desc;
        private final ImageView img_docicon;
        private final LinearLayout ll_more;
        private final LinearLayout ll_star;
        private File file;
        private int filePosition;

        /**
         * Instantiates a new View holder.
         *
         * @param v the item view
         */
        public ViewHolder(View v) {
            super(v);
            img_star = v.findViewById(R.id.img_star);
            tv_itemtitle = v.findViewById(R.id.txt_itemtitle);
            tv_desc = v.findViewById(R.id.txt_itemdes);
            ll_more = v.findViewById(R.id.ll_more);
            ll_star = v.findViewById(R.id.ll_star);
            img_docicon = v.findViewById(R.id.img_docicon);
            // The row's context must be a BaseActivity, because FileMenuDialog.show needs its
            // fragment manager; any other context fails with a ClassCastException here.
            BaseActivity activity = (BaseActivity) itemView.getContext();

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtil.d("Element " + getAdapterPosition() + " clicked.");
                    AppNavigator.goView(v.getContext(), file.getPath(), file.getName());
                }
            });

            ll_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog reports the chosen menu code through onOK, and handleFile decides
                    // what to do with it.
                    FileMenuDialog.show(activity, file, new ISelectListener<Integer>() {
                        @Override
                        public void onOK(Integer result) {
                            handleFile(result);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            });

            ll_star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The star icon is set only by toggleFav, which runs on each setFile, so this
                    // click changes the stored state but not the picture on screen.
                    AppUtil.newThread(new Runnable() {
                        @Override
                        public void run() {
                            X5FileUtils.toggleStarFile(file);
                        }
                    });
                }
            });
        }

        /**
         * Sets file.
         *
         * @param file     the file
         * @param position the adapter position
         */
        public void setFile(File file, int position) {
            // The position is kept so that a rename can redraw just this row.
            this.file = file;
            this.filePosition =position;
            tv_itemtitle.setText(file.getName());
            Date lastModDate = new Date(file.lastModified());
            // The pattern gives day/month/year and 24-hour time in the device's default time zone.
            String time_str = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(lastModDate);
            // Shows the size text from FileUtil and the time together, separated by " , ".
            tv_desc.setText(FileUtil.getFileSize(file.length()) + " , " + time_str);
            img_docicon.setImageResource(X5FileUtils.getIcon(file));
            toggleFav();
        }

        void toggleFav() {
            // The file is captured now so the result can be checked against whatever file the
            // holder shows when the lookup finishes.
            final File checked = file;
            AppUtil.newThread(new Runnable() {
                @Override
                public void run() {
                    // The star lookup runs off the main thread, and AppUtil.run hands the image
                    // update back to the main thread.
                    final boolean isFav = X5FileUtils.checkStarFile(checked);
                    AppUtil.run(new Runnable() {
                        @Override
                        public void run() {
                            // A holder rebound to another file meanwhile keeps that file's star.
                            if (checked != file) {
                                return;
                            }
                            if (isFav) {
                                img_star.setImageResource(R.drawable.icon_fav);
                            } else {
                                img_star.setImageResource(R.drawable.icon_fav_unselect);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Codes from FileMenuDialog: 1 shares, 2 renames, 3 deletes, and any other value does
         * nothing.
         */
        void handleFile(int result) {
            BaseActivity activity = (BaseActivity) itemView.getContext();
            if (result == 1) {
                ShareUtil.shareFile(activity, file.getAbsolutePath());
            } else if (result == 2) {
                renameFile(activity);
            } else if (result == 3) {
                deleteFile(activity);
            }
        }

        /**
         * Rename file.
         *
         * @param activity the activity
         */
        void renameFile(Activity activity) {
            // The rename dialog opens with the current file name already filled in.
            FileInfo fileInfo = FileUtil.getFileInfo(file.getAbsolutePath());
            InputDialog.getInstance().showDialog(activity, R.string.filemenu_rename, fileInfo.fileName, new ISelectListener<String>() {
                @Override
                public void onOK(String result) {

                    // FileUtil.rename gives null when the rename fails, and then neither the
                    // records nor the row are touched.
                    File newFile = FileUtil.rename(file, result);
                    if (newFile != null) {
                        // The stored document records follow the new name before the row is
                        // redrawn.
                        X5FileUtils.renameDoc(file, newFile);
                        getBindingAdapter().notifyItemChanged(filePosition);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }

        /**
         * Delete file.
         *
         * @param activity the activity
         */
        void deleteFile(Activity activity) {
            // The confirm text and both button labels come from string resources of the activity.
            String message = activity.getString(R.string.confirm_delete);
            String ok = activity.getString(R.string.filemenu_del);
            String cancel = activity.getString(R.string.cancel);
            CommonConfirm.getInstance().showDialog(activity, message, ok, cancel, new IDialogListener() {
                @Override
                public void onOK() {
                    // The records are cleared and the list redrawn only when the delete on disk
                    // succeeds.
                    if (file.delete()) {
                        X5FileUtils.deleteDoc(file);
                        // The rows after the deleted one have moved up, so all are redrawn.
                        getBindingAdapter().notifyDataSetChanged();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }
}
