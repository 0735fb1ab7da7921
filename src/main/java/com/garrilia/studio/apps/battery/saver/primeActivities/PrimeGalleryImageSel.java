/*
 * Shows one category of files as a selectable list and deletes the chosen files in the background.
 * A sticky EventBus event delivers the list of groups, and after a short delay the matching
 * adapter is attached. Duplicate files get a vertical list of groups, each with a horizontal row
 * of copies; every other type gets a two-column grid with one cell per group path. The adapters,
 * the two AsyncTasks and the static delete routine all share static state: selectedFiles holds the
 * chosen paths, groups the shown list, selectedSize the chosen bytes, and fileType picks the
 * layout and labels. onCreate must run before any tap or event, because it creates selectedFiles
 * and the placeholder adapters.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.ItemState;
import app.cleaner.files.scan.data.model.selection.FileEntry;
import cleaner.core.scan.data.model.entity.groups.FileGroup;

import com.garrilia.studio.apps.battery.saver.PrimeUtillss.GlideRequestUtils;
import com.garrilia.studio.apps.battery.saver.PrimeUtillss.GlideRequestBuilder;
import com.garrilia.studio.apps.battery.saver.R;

import androidx.core.view.ViewCompat;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrimeGalleryImageSel extends AppCompatActivity {

    RecyclerView recyclerView;
    RelativeLayout backRel, editDataRel;
    RelativeLayout crossRel;
    TextView titleText;
    GalleryImageAdapter imageAdapter;
    DuplicateGroupAdapter groupAdapter;
    TextView totalCountText;
    ArrayList<FileEntry> files = new ArrayList<>();
    DeleteFilesTask deleteTask;
    /**
     * Select-all toggle shared by both select-all controls: 0 means not all selected. A control
     * tap flips it between 0 and 1; an item tap resets it to 0 on deselect, or raises it when the
     * selection reaches the full count.
     */
    int selectAllState = 0;
    SelectAllTask selectTask;
    /**
     * Read only by the back control, which either leaves edit mode or closes the screen depending
     * on it.
     */
    boolean inEditMode;
    /**
     * Static so the static SelectAllTask and the adapters can branch on it; set from the
     * "fileType" intent extra and compared with literals such as "fileDupli".
     */
    static String fileType;
    String deleteMessage;
    Toolbar toolbar;
    TextView selectedCountText, selectAllText;
    /**
     * Entries are matched by path string alone. The list is recreated in each onCreate, and
     * DeleteFilesTask reads it on a worker thread.
     */
    static ArrayList<FileEntry> selectedFiles;
    /**
     * Replaced by the list from the EventBus event, so the adapters and deleteSelectedFiles all
     * work on that same list object; removals there show up in the attached adapter after a
     * notify.
     */
    static ArrayList<FileGroup> groups;
    /**
     * totalCount is the number of duplicate copies across all groups, set by
     * DuplicateGroupAdapter; selectedSize is the summed byte length of the selection, shown on the
     * delete button.
     */
    static long totalCount = 0, selectedSize = 0;
    RelativeLayout mainToolbarRel, editToolbarRel;
    ImageView selectAllImage;
    ImageView selectAllCheck;
    Button deleteButton;
    boolean selectAllFlag;
    NestedScrollView scrollView;
    TextView emptyText, pleaseWaitText;

    /**
     * Both are checked by back handling and onDestroy, so an open dialog is dismissed before the
     * screen closes.
     */
    Dialog deleteDialog, extraDialog;

    /**
     * Holds the activity through a WeakReference so the running task does not keep it reachable.
     * The progress dialog is built in the constructor so onDestroy can dismiss it through the
     * field.
     */
    private static class DeleteFilesTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<PrimeGalleryImageSel> activityRef;
        ProgressDialog progressDialog;

        DeleteFilesTask(PrimeGalleryImageSel context, GalleryImageAdapter imgAdapter,
                        DuplicateGroupAdapter groupAdapter) {
            activityRef = new WeakReference<>(context);
            progressDialog = new ProgressDialog(activityRef.get());
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Runs on the AsyncTask worker thread; the activity is passed as a Context and cast
            // back to the activity inside deleteSelectedFiles.
            deleteSelectedFiles(activityRef.get());
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Deleting Files. Please wait...");

            // Non-cancelable, so back cannot hide it while files are still being deleted.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            PrimeGalleryImageSel activity = activityRef.get();

            // The screen closes once deletion ends, whatever the outcome of each file.
            activity.finish();
        }
    }

    /**
     * Fills or empties selectedFiles off the main thread while a progress dialog is shown. In
     * select mode it appends to the list the click handler has just cleared, so a repeat
     * select-all does not duplicate entries.
     */
    private static class SelectAllTask extends AsyncTask<Void, Void, Void> {
        GalleryImageAdapter imageAdapter;
        boolean selectMode = false;
        private WeakReference<PrimeGalleryImageSel> activityRef;
        private ProgressDialog progressDialog;
        DuplicateGroupAdapter groupAdapter;

        SelectAllTask(PrimeGalleryImageSel mainActivity, GalleryImageAdapter imageAdapter,
                      DuplicateGroupAdapter groupAdapter, boolean selectMode) {
            // The adapters stored here are the ones current when the control was tapped, since a
            // new task is made for each tap.
            activityRef = new WeakReference<>(mainActivity);
            this.imageAdapter = imageAdapter;
            this.selectMode = selectMode;
            this.groupAdapter = groupAdapter;
            progressDialog = new ProgressDialog(activityRef.get());
            progressDialog.setMessage("Please wait...");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (selectMode) {
                for (FileGroup group : groups) {

                    // Duplicates add every copy of every group; other types add one entry per
                    // group. For example, two duplicate groups of 3 copies add 6 entries, and
                    // selectedSize becomes the sum of those 6 lengths.
                    if (fileType != null && fileType.equals("fileDupli")) {
                        for (ItemState entry : group.getItems()) {
                            FileEntry fileEntry = new FileEntry();
                            fileEntry.setPath(entry.getName());
                            selectedFiles.add(fileEntry);
                            File filePath = new File(entry.getName());

                            // File.length returns 0 for a missing path, so a missing copy adds an
                            // entry but no bytes.
                            selectedSize = selectedSize + filePath.length();
                        }
                    } else {
                        FileEntry fileEntry = new FileEntry();
                        fileEntry.setPath(group.getPath());
                        File filePath = new File(group.getPath());
                        selectedSize = selectedSize + filePath.length();
                        selectedFiles.add(fileEntry);
                    }
                }

            } else {
                // Deselect only clears; selectedSize was already zeroed in onPreExecute, and the
                // tap handler set the plain button text.
                selectedFiles.clear();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            // Zeroed on the main thread before the background sum starts, so a second select-all
            // counts from 0 instead of adding to the old total.
            selectedSize = 0;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Views are left alone when the activity is finishing; the dialog is still dismissed
            // below.
            if (!activityRef.get().isFinishing()) {
                if (fileType != null && fileType.equals("fileDupli")) {
                    // Only the adapter for the current type is attached, so only that one is
                    // notified. Bound rows then redraw from selectedFiles.
                    groupAdapter.notifyDataSetChanged();
                } else {
                    imageAdapter.notifyDataSetChanged();
                }

                // The button text changes only for a non-empty selection, so a select-all over an
                // empty list leaves the text unchanged.
                if (selectedFiles != null && selectedFiles.size() > 0) {
                    ((Button) activityRef.get().findViewById(R.id.add_photos_btn))
                            .setText(
                                    "DELETE ITEMS (" + PrimeDetails.formatSize(selectedSize) +
                                            ")");
                }
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
    }

    /**
     * Deletes every selected path that still exists and skips missing ones silently. Each
     * successful delete is announced to the media scanner, and groups with the same path are
     * dropped; a failed one is reported by a toast on the main thread and the loop goes on. Any
     * exception ends the loop, leaving the remaining files in place, and is reported the same way.
     */
    private static void deleteSelectedFiles(final Context mContext) {
        // Bound to the main looper because the toast and the changes to groups and the adapters
        // must run on the UI thread, while this loop runs on the worker thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Runnable errorToast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext.getApplicationContext(), "Error deleting some file",
                        Toast.LENGTH_SHORT).show();
            }
        };

        try {
            // Each entry is looked up again on disk; an entry whose file no longer exists is
            // skipped with no toast.
            for (FileEntry path : selectedFiles) {
                File file = new File(path.getPath());
                if (file.exists()) {
                    if (file.delete()) {

                        Log.i("doneDel", "noRecyclerDeleteAll: delete" + path.getPath());
                        // From KITKAT on, only the deleted file is passed to the media scanner; on
                        // earlier releases a media-mounted broadcast for the whole external
                        // storage directory is sent.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(file);
                            mediaScanIntent.setData(contentUri);
                            mContext.sendBroadcast(mediaScanIntent);
                        } else {

                            mContext.sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_MOUNTED,
                                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        }
                        // Removal goes through the iterator so the list can shrink while it is
                        // traversed. Every group whose path equals the deleted path is removed,
                        // not only the first, on the main thread, where the adapters read it.
                        final PrimeGalleryImageSel activity = (PrimeGalleryImageSel) mContext;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Iterator<FileGroup> iterator = groups.iterator();
                                while (iterator.hasNext()) {
                                    FileGroup group = iterator.next();
                                    String groupPath = group.getPath();
                                    if (path.getPath().equals(groupPath)) {
                                        iterator.remove();
                                    }
                                }
                                // Both adapters are notified; only the one attached to the
                                // RecyclerView redraws.
                                activity.imageAdapter.notifyDataSetChanged();
                                activity.groupAdapter.notifyDataSetChanged();
                            }
                        });

                    } else {
                        // The same Runnable is posted for each failed delete, so several failures
                        // give several toasts.
                        mainHandler.post(errorToast);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mainHandler.post(errorToast);
        }

    }

    /**
     * Whether the path is among selectedFiles. A bound row shows this, and its next tap toggles it.
     */
    private static boolean isSelected(String path) {
        // Linear scan with exact string equality; it runs for every bound row, so binding costs
        // more as the selection grows.
        for (int a = 0; a < selectedFiles.size(); a++) {
            if (selectedFiles.get(a).getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Confirmation dialog for deleting the current selection; nothing is deleted until its delete
     * control is tapped.
     */
    private void showDeleteDialog() {
        deleteDialog = new Dialog(this);
        deleteDialog.setContentView(R.layout.prim_delete_dialogue);

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        if (deleteDialog.getWindow() != null)
            deleteDialog.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView messageText = (TextView) deleteDialog.findViewById(R.id.d_text2);
        RelativeLayout cancleBtn = (RelativeLayout) deleteDialog.findViewById(R.id.cancle_btn);
        RelativeLayout deleteBtn = (RelativeLayout) deleteDialog.findViewById(R.id.delete_btn);

        // The count is taken when the dialog opens; the selection cannot change while the dialog
        // covers the screen.
        deleteMessage = "Delete the " + String.valueOf(selectedFiles.size()) + " files";
        messageText.setText(deleteMessage);
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        // Starts the background delete and then closes this dialog; the task's own progress dialog
        // takes over.
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteTask = new DeleteFilesTask(PrimeGalleryImageSel.this, imageAdapter,
                        groupAdapter);
                deleteTask.execute();
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * Order matters here: selectedFiles and groups must exist, and both adapters must be built,
     * before any tap or EventBus delivery, since the handlers read them. Registration with
     * EventBus is left to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.primactivity_gallery_image_select);
        toolbar = findViewById(R.id.toolbarGal);
        setSupportActionBar(toolbar);
        // Each instance starts a fresh static list, replacing any selection left by an earlier
        // instance.
        selectedFiles = new ArrayList<>();

        selectAllImage = findViewById(R.id.allSelectImg);
        selectAllImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared before either branch, so select mode rebuilds from empty and deselect
                // mode finds nothing left.
                selectedFiles.clear();
                // With state 0 the image is checked, state becomes 1 and a select task runs; with
                // state 1 the button text is reset, state returns to 0 and a clear task runs.
                if (selectAllState == 0) {
                    selectAllImage.setImageResource(R.drawable.prim_checkimg);
                    selectAllState = selectAllState + 1;
                    selectAllFlag = true;
                    selectTask = new SelectAllTask(PrimeGalleryImageSel.this, imageAdapter, groupAdapter, true);
                    selectTask.execute();
                } else {
                    deleteButton.setText("DELETE ITEMS");
                    selectAllImage.setImageResource(R.drawable.prim_uncheckimg);
                    selectAllState = selectAllState - 1;
                    selectAllFlag = false;
                    selectTask = new SelectAllTask(PrimeGalleryImageSel.this, imageAdapter, groupAdapter, false);
                    selectTask.execute();
                }
            }
        });


        scrollView = findViewById(R.id.recyclerview_scroller);
        emptyText = findViewById(R.id.emptyText);
        pleaseWaitText = findViewById(R.id.pleaseWait);
        totalCountText = findViewById(R.id.totalCountData);
        mainToolbarRel = findViewById(R.id.mainTolRel);
        editToolbarRel = findViewById(R.id.editTolRel);
        editDataRel = findViewById(R.id.editData);
        titleText = findViewById(R.id.titleToolbar);
        backRel = findViewById(R.id.backRel);
        crossRel = findViewById(R.id.crossRel);
        selectAllCheck = findViewById(R.id.selectAllCheckBox);
        selectedCountText = findViewById(R.id.selectedCountData);

        // Leaves edit mode and drops the selection; only the grid adapter is notified, so the grid
        // marks redraw as unchecked.
        crossRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFiles.clear();
                mainToolbarRel.setVisibility(View.VISIBLE);
                inEditMode = false;
                selectAllFlag = false;
                imageAdapter.notifyDataSetChanged();
            }
        });

        backRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode back only leaves edit mode and drops the selection; outside it the
                // screen closes.
                if (inEditMode) {
                    selectedFiles.clear();
                    inEditMode = false;
                    selectAllFlag = false;
                    mainToolbarRel.setVisibility(View.VISIBLE);
                    selectAllCheck.setImageResource(R.drawable.prim_uncheckimg);
                    if (recyclerView.getLayoutManager() != null) {
                        imageAdapter.notifyDataSetChanged();
                    }
                } else
                    finish();
            }
        });

        // Enters edit mode by hiding the main toolbar; the grid is redrawn with the select-all
        // check reset.
        editDataRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAllCheck.setImageResource(R.drawable.prim_uncheckimg);
                mainToolbarRel.setVisibility(View.GONE);
                inEditMode = true;
                imageAdapter.notifyDataSetChanged();
            }
        });

        recyclerView = findViewById(R.id.recyclerview_gallery);
        recyclerView.setDrawingCacheEnabled(true);
        deleteButton = findViewById(R.id.add_photos_btn);
        selectAllText = findViewById(R.id.selectAllText);

        if (getIntent().getExtras() != null) {

            // Without extras this static field keeps whatever an earlier instance set, and the
            // title keeps its layout text.
            fileType = getIntent().getStringExtra("fileType");
            if (fileType != null && fileType.equals("fileImage")) {
                titleText.setText("WhatsApp Images");
                selectAllText.setText("Select All WhatsApp Images");
            } else if (fileType != null && fileType.equals("fileVideo")) {
                titleText.setText("WhatsApp Videos");
                selectAllText.setText("Select All WhatsApp Videos");
            } else if (fileType != null && fileType.equals("fileDupli")) {
                titleText.setText("Duplicate Files");
                selectAllText.setText("Select All Duplicate Files");
            } else if (fileType != null && fileType.equals("fileLarge")) {
                titleText.setText("Large Files");
                selectAllText.setText("Select All Large Files");
            } else {
                titleText.setText("Files");
            }
        }

        // Empty placeholder until the sticky event delivers the real list.
        groups = new ArrayList<>();

        // Same toggle as the select-all image above, sharing selectAllState but showing the state
        // on its own image.
        selectAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFiles.clear();
                if (selectAllState == 0) {
                    selectAllCheck.setImageResource(R.drawable.prim_checkimg);
                    selectAllState = selectAllState + 1;
                    selectAllFlag = true;
                    selectTask = new SelectAllTask(PrimeGalleryImageSel.this, imageAdapter,
                            groupAdapter, true);
                    selectTask.execute();
                } else {
                    selectAllCheck.setImageResource(R.drawable.prim_uncheckimg);
                    selectAllState = selectAllState - 1;
                    selectAllFlag = false;
                    selectTask = new SelectAllTask(PrimeGalleryImageSel.this, imageAdapter,
                            groupAdapter, false);
                    selectTask.execute();
                }
            }
        });

        GridLayoutManager gridLayoutManager;
        // Duplicate groups need full-width rows that each hold a horizontal list; other types use
        // a two-column grid.
        if (fileType != null && fileType.equals("fileDupli")) {
            recyclerView.setLayoutManager(new LinearLayoutManager(PrimeGalleryImageSel.this));
        } else {
            gridLayoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(gridLayoutManager);
        }
        // Built on the empty placeholder so handlers that notify them have an object before data
        // arrives; getDataList replaces them.
        imageAdapter = new GalleryImageAdapter(groups);
        groupAdapter = new DuplicateGroupAdapter(groups);

        // An empty selection only shows a toast; otherwise the confirmation dialog opens.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedFiles.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please select a file", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    showDeleteDialog();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The static counters outlive the activity, so they are zeroed here for the next instance.
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so neither task's post
        // step runs after this, and their progress dialogs are dismissed here.
        totalCount = 0;
        selectedSize = 0;
        if (selectTask != null) {
            selectTask.cancel(true);
            selectTask.progressDialog.dismiss();
        }
        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask.progressDialog.dismiss();
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        if (extraDialog != null && extraDialog.isShowing()) {
            extraDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Sticky, so the last posted list is delivered on each registration in onResume, including
     * after onStop, and groups and the adapter are rebuilt each time while selectedFiles is kept.
     * Generics are erased, so the subscription matches any posted ArrayList.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getDataList(ArrayList<FileGroup> data) {
        try {
            // A null or empty list falls to the empty-state branch below.
            if (data != null && data.size() > 0) {
                groups = data;
                scrollView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                pleaseWaitText.setVisibility(View.GONE);
                // Shows the number of groups, not the number of duplicate copies.
                totalCountText.setText(String.valueOf(groups.size()));
                // The no-argument Handler uses the current looper, which is the main one here; the
                // adapter is attached 200 ms after the views switch from the wait text to the
                // list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (fileType != null && fileType.equals("fileDupli")) {
                            groupAdapter = new DuplicateGroupAdapter(groups);
                            // Lists of more than 70 groups keep 20 off-screen rows cached instead
                            // of the default.
                            if (groups != null && groups.size() > 70) {
                                recyclerView.setItemViewCacheSize(20);
                            }
                            recyclerView.setAdapter(groupAdapter);
                        } else {
                            imageAdapter = new GalleryImageAdapter(groups);

                            if (groups != null && groups.size() > 70) {
                                recyclerView.setItemViewCacheSize(20);
                            }
                            recyclerView.setAdapter(imageAdapter);
                            // Nested scrolling is turned off so the surrounding NestedScrollView
                            // scrolls the grid as one piece.
                            ViewCompat.setNestedScrollingEnabled(recyclerView, false);
                        }
                    }
                }, 200);

            } else {
                // An empty result shows the empty text and hides the list.
                totalCountText.setText("0");
                scrollView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                pleaseWaitText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception here is printed and swallowed, leaving the views as they were.
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregistered on stop; the next onResume registers again and receives the sticky list
        // again.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open dialog first; only with no dialog open does it unregister and close
        // the screen.
        if (deleteDialog != null && deleteDialog.isShowing())
            deleteDialog.dismiss();
        else if (extraDialog != null && extraDialog.isShowing())
            extraDialog.dismiss();
        else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            finish();
        }

    }

    /**
     * One grid cell per group, keyed by the group's path. Its list is the same object as groups,
     * so removals made by deleteSelectedFiles show after a notify.
     */
    private class GalleryImageAdapter extends RecyclerView.Adapter<GalleryImageAdapter.ImageHolder> {
        private ArrayList<FileGroup> items;
        int imageSize;

        public GalleryImageAdapter(ArrayList<FileGroup> imageList) {
            this.items = imageList;
            // Pixel size of the dimension, used below as both width and height of the loaded
            // thumbnail.
            imageSize = (int) getResources()
                    .getDimension(R.dimen._80sdp); // any size you want.
        }

        public class ImageHolder extends RecyclerView.ViewHolder {
            TextView sizeText;
            CircleImageView imageView;
            TextView folderText;
            ImageView selectedMark;
            RelativeLayout pathRel;

            public ImageHolder(View view) {
                super(view);

                imageView = (CircleImageView) view.findViewById(R.id.gallery_image_view);
                selectedMark = (ImageView) view.findViewById(R.id.selected_mark);
                sizeText = (TextView) view.findViewById(R.id.itemSize);
                folderText = (TextView) view.findViewById(R.id.itemFolder);
                pathRel = view.findViewById(R.id.whatsPathRel);

            }
        }

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view;

            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.prim_gallery_image_item, parent, false);

            return new ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(final ImageHolder holder, final int position) {
            // Loads the thumbnail by path through the project's Glide wrapper, with a placeholder
            // image while it loads.
            GlideRequestBuilder<Drawable> request =
                    GlideRequestUtils.requestManagerFor(PrimeGalleryImageSel.this)
                            .load(items.get(position).getPath());
            request.useOverrideSize(imageSize, imageSize);
            request.usePlaceholderResource(R.drawable.prim_error_glide_drawable);
            request.withAutoClone();

            request.into(holder.imageView);

            // File.length gives 0 for a missing file, so such a cell shows a zero size.
            File file = new File(items.get(position).getPath());

            holder.sizeText.setText(PrimeDetails.formatSize(file.length()));

            // Images and videos get a fixed label; large files get their parent folder name; other
            // types leave the label as the recycled view had it.
            if (fileType != null && fileType.equals("fileImage")) {
                holder.folderText.setText("WhatsApp Image");
            } else if (fileType != null && fileType.equals("fileVideo")) {
                holder.folderText.setText("WhatsApp Video");
            } else if (fileType != null && fileType.equals("fileLarge")) {
                // Show the name of the file's parent folder
                String path = items.get(position).getPath();
                // For "/sdcard/Movies/clip.mp4" the last slash is before "clip.mp4" and the one
                // before it is before "Movies", so the substring is "/Movies/clip.mp4"; removing
                // the file name and the slashes leaves "Movies".
                int parentSlash = path.lastIndexOf("/", path.lastIndexOf("/") - 1);
                String parentName = path.substring(parentSlash);
                String parent = parentName.replace(file.getName(), "").replace("/", "");
                holder.folderText.setText(parent);
            }

            if (items.get(holder.getAdapterPosition()).isChecked()) {
                holder.selectedMark.setImageResource(R.drawable.prim_checkimg);
            } else {
                holder.selectedMark
                        .setImageResource(
                                R.drawable.prim_uncheckimg);
            }

            // The mark and tag set here replace the ones set from isChecked() above, so a freshly
            // bound row shows whether its path is selected, and its tag decides the next tap.
            if (isSelected(items.get(position).getPath())) {
                holder.selectedMark.setImageResource(R.drawable.prim_checkimg);
                holder.selectedMark.setTag(R.drawable.prim_checkimg);
            } else {
                holder.selectedMark
                        .setImageResource(
                                R.drawable.prim_uncheckimg);
                holder.selectedMark.setTag(R.drawable.prim_uncheckimg);
            }

            // The tag set during binding tells the handler which way to toggle, so the mark and
            // the selection stay in step.
            holder.pathRel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Tag values are boxed drawable ids, so equals compares Integer values.
                    if (holder.selectedMark.getTag().equals(R.drawable.prim_checkimg)) {

                        holder.selectedMark
                                .setImageResource(
                                        R.drawable.prim_uncheckimg);
                        holder.selectedMark.setTag(R.drawable.prim_uncheckimg);
                        // The holder's current adapter position is read at tap time, since the
                        // position passed to this bind can be stale after the list changes.
                        items.get(holder.getAdapterPosition()).setChecked(false);

                        // Only the first entry with this path is removed.
                        for (int a = 0; a < selectedFiles.size(); a++) {
                            if (selectedFiles.get(a).getPath()
                                    .equals(items.get(holder.getAdapterPosition()).getPath())) {
                                selectedFiles.remove(a);
                                break;
                            }
                        }

                        File fileElement = new File(items.get(holder.getAdapterPosition()).getPath());

                        // Subtracts the file's current length, which can differ from the length
                        // added if the file changed in between.
                        selectedSize = selectedSize - fileElement.length();

                        if (selectedFiles != null && selectedFiles.size() > 0) {
                            deleteButton.setText("DELETE ITEMS (" + PrimeDetails.formatSize(selectedSize) + ")");
                        } else {
                            deleteButton.setText("DELETE ITEMS");
                        }

                        // Any deselect means not all are selected, so the toggle returns to 0.
                        selectAllState = 0;
                        selectAllImage.setImageResource(R.drawable.prim_uncheckimg);

                    } else {

                        holder.selectedMark.setImageResource(R.drawable.prim_checkimg);
                        holder.selectedMark.setTag(R.drawable.prim_checkimg);
                        items.get(holder.getAdapterPosition()).setChecked(true);

                        FileEntry fileEntry = new FileEntry();
                        fileEntry.setPath(items.get(holder.getAdapterPosition()).getPath());
                        selectedFiles.add(fileEntry);

                        File fileElement = new File(items.get(holder.getAdapterPosition()).getPath());
                        selectedSize = selectedSize + fileElement.length();
                        deleteButton.setText("DELETE ITEMS (" + PrimeDetails.formatSize(selectedSize) + ")");

                        // When the selection reaches the number of grid cells, the toggle is
                        // raised and its image checked.
                        if (selectedFiles.size() == items.size()) {
                            selectAllState = selectAllState + 1;
                            selectAllImage.setImageResource(R.drawable.prim_checkimg);
                        }
                    }
                }
            });
            // Raises the size label above its siblings so the thumbnail does not cover it.
            holder.sizeText.bringToFront();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    /**
     * One row per duplicate group, with a header and a horizontal list of its copies.
     */
    private class DuplicateGroupAdapter extends RecyclerView.Adapter<DuplicateGroupAdapter.GroupHolder> {
        /**
         * Hides the static groups field; this adapter reads only the list it was built with.
         */
        private ArrayList<FileGroup> groups;
        DuplicateImageAdapter imageAdapter;

        public DuplicateGroupAdapter(ArrayList<FileGroup> imageList) {
            this.groups = imageList;
            // Every copy of every group, which the item tap compares the selection count with.
            totalCount = 0;
            for (FileGroup group : imageList) {
                totalCount = totalCount + group.getItems().size();
            }
        }

        public class GroupHolder extends RecyclerView.ViewHolder {
            TextView headText;
            RecyclerView imageRecycler;

            public GroupHolder(View view) {
                super(view);

                headText = (TextView) view.findViewById(R.id.listHead);
                imageRecycler = view.findViewById(R.id.duplicateImageRecycler);

            }
        }

        @Override
        public DuplicateGroupAdapter.GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view;

            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.duplicate_list_row, parent, false);

            return new DuplicateGroupAdapter.GroupHolder(view);
        }

        @Override
        public void onBindViewHolder(final DuplicateGroupAdapter.GroupHolder holder, final int position) {

            // A new layout manager and adapter are made on every bind, so a recycled row never
            // shows the copies of an earlier group.
            holder.headText.setText(groups.get(position).getName());
            holder.imageRecycler.setLayoutManager(
                    new LinearLayoutManager(PrimeGalleryImageSel.this, LinearLayoutManager.HORIZONTAL,
                            false));
            // The field keeps only the adapter of the most recently bound row.
            imageAdapter = new DuplicateImageAdapter(groups.get(position).getItems());
            holder.imageRecycler.setAdapter(imageAdapter);

        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

    }

    /**
     * One cell per copy within a group; each ItemState's name is used as the file path.
     */
    private class DuplicateImageAdapter extends RecyclerView.Adapter<DuplicateImageAdapter.ItemHolder> {
        private ArrayList<ItemState> items;
        int imageSize;

        public DuplicateImageAdapter(ArrayList<ItemState> imageList) {
            this.items = imageList;
            imageSize = (int) getResources()
                    .getDimension(R.dimen._80sdp); // any size you want.
        }

        public class ItemHolder extends RecyclerView.ViewHolder {
            TextView sizeText;
            CircleImageView imageView;
            TextView folderText;
            ImageView selectedMark, originalMark;
            RelativeLayout pathRel;

            public ItemHolder(View view) {
                super(view);

                imageView = (CircleImageView) view.findViewById(R.id.gallery_image_view);
                sizeText = (TextView) view.findViewById(R.id.itemSize);
                folderText = (TextView) view.findViewById(R.id.itemFolder);
                selectedMark = (ImageView) view.findViewById(R.id.selected_mark);
                originalMark = (ImageView) view.findViewById(R.id.originalImage);
                pathRel = view.findViewById(R.id.whatsPathRel);

            }
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view;

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duplicate_image_row, parent, false);

            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(final ItemHolder holder, final int position) {
            // Loaded the same way as the grid thumbnails, by the copy's path.
            GlideRequestBuilder<Drawable> request =
                    GlideRequestUtils.requestManagerFor(PrimeGalleryImageSel.this)
                            .load(items.get(position).getName());
            request.useOverrideSize(imageSize, imageSize);
            request.usePlaceholderResource(R.drawable.prim_error_glide_drawable);
            request.withAutoClone();

            request.into(holder.imageView);

            File file = new File(items.get(position).getName());

            holder.sizeText.setText(PrimeDetails.formatSize(file.length()));

            // Show the name of the file's parent folder
            int parentSlash = items.get(position).getName().lastIndexOf("/", items.get(position).getName().lastIndexOf("/") - 1);
            // As in the grid, "/sdcard/Pics/a.jpg" leaves the parent name "Pics".
            String parentName = items.get(position).getName().substring(parentSlash);
            String parent = parentName.replace(file.getName(), "").replace("/", "");
            holder.folderText.setText(parent);


            if (items.get(holder.getAdapterPosition()).isChecked()) {
                holder.selectedMark.setImageResource(R.drawable.prim_checkimg);
            } else {
                holder.selectedMark.setImageResource(R.drawable.prim_uncheckimg);
            }

            // Overrides the mark just set from isChecked, and sets the tag the tap handler reads.
            if (isSelected(items.get(position).getName())) {
                holder.selectedMark.setImageResource(R.drawable.prim_checkimg);
                holder.selectedMark.setTag(R.drawable.prim_checkimg);
            } else {
                holder.selectedMark.setImageResource(R.drawable.prim_uncheckimg);
                holder.selectedMark.setTag(R.drawable.prim_uncheckimg);
            }

            holder.pathRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same toggle as the grid cells, keyed by the copy's path instead of the group
                    // path.
                    if (holder.selectedMark.getTag().equals(R.drawable.prim_checkimg)) {

                        holder.selectedMark
                                .setImageResource(R.drawable.prim_uncheckimg);
                        holder.selectedMark.setTag(R.drawable.prim_uncheckimg);
                        items.get(holder.getAdapterPosition()).setChecked(false);

                        // Only the first entry with this path is removed.
                        for (int a = 0; a < selectedFiles.size(); a++) {
                            if (selectedFiles.get(a).getPath()
                                    .equals(items.get(holder.getAdapterPosition()).getName())) {
                                selectedFiles.remove(a);
                                break;
                            }
                        }
                        File fileElement = new File(items.get(holder.getAdapterPosition()).getName());

                        selectedSize = selectedSize - fileElement.length();
                        // Any deselect returns the select-all toggle to 0.
                        selectAllState = 0;
                        selectAllImage.setImageResource(R.drawable.prim_uncheckimg);
                        if (selectedFiles != null && selectedFiles.size() > 0) {
                            deleteButton.setText("DELETE ITEMS (" + PrimeDetails.formatSize(selectedSize) + ")");
                        } else {
                            deleteButton.setText("DELETE ITEMS");
                        }

                    } else {
                        holder.selectedMark.setImageResource(R.drawable.prim_checkimg);
                        holder.selectedMark.setTag(R.drawable.prim_checkimg);
                        items.get(holder.getAdapterPosition()).setChecked(true);

                        FileEntry fileEntry = new FileEntry();
                        fileEntry.setPath(items.get(holder.getAdapterPosition()).getName());
                        selectedFiles.add(fileEntry);

                        File fileElement = new File(items.get(holder.getAdapterPosition()).getName());

                        selectedSize = selectedSize + fileElement.length();
                        deleteButton.setText("DELETE ITEMS (" + PrimeDetails.formatSize(selectedSize) + ")");
                        // Compared with the copies of all groups in totalCount, not with the
                        // size of this group.
                        if (selectedFiles.size() == totalCount) {
                            selectAllState = selectAllState + 1;
                            selectAllImage.setImageResource(R.drawable.prim_checkimg);
                        }

                    }
                }
            });
            // The copy at position 0 of each group gets the orignal_file mark; others hide it so
            // recycled cells do not keep the mark.
            if (holder.getAdapterPosition() == 0) {
                holder.originalMark.setImageResource(R.drawable.orignal_file);
                holder.originalMark.setVisibility(View.VISIBLE);
            } else {
                holder.originalMark.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }
}
