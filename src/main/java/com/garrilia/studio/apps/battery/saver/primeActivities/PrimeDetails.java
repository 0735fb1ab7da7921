/*
 * Shows one kind of on-device content, picked by the "key" intent extra, and lets the user check
 * items and delete or uninstall them. Images appear in a grid; videos, audio, documents and
 * installed apps appear in a list. onResume calls setupCategory, which loads images on the UI
 * thread and hands the other kinds to LoadTask, whose onPostExecute binds a fresh adapter. The
 * checked flag on each MediaFile is the selection state shared by the tap listeners, the
 * select-all box and DeleteTask. DeleteTask acts on checked items in the background, reloads the
 * list and rebinds it.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garrilia.studio.apps.battery.saver.PrimeAdapters.DetailAdapter;
import com.garrilia.studio.apps.battery.saver.PrimeUtillss.GlideRequestBuilder;
import com.garrilia.studio.apps.battery.saver.PrimeUtillss.GlideRequestUtils;
import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.model.MediaFile;

import androidx.core.view.MenuItemCompat;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Every handler compares category with equals against the same five literals (img, prim_vid,
 * prime_audio, prim_doc and app), so a new category has to be added to each branch chain or it is
 * silently ignored there.
 */
public class PrimeDetails extends AppCompatActivity {
    /**
     * Each instance's own grid, and the check box of the row tapped last.
     */
    public GridView photoGrid;
    public CheckBox itemCheckBox;
    /**
     * Shown when the active list has no items and hidden otherwise; setupCategory sets it for
     * images and LoadTask.onPostExecute sets it for the list categories.
     */
    TextView emptyView;
    /**
     * Holds the most recently shown detail dialog so its OK button can dismiss it; showFileDetail
     * and showAppDetail both overwrite it.
     */
    androidx.appcompat.app.AlertDialog detailDialog;
    /**
     * Action view of the menu's checkbox item, assigned in onCreateOptionsMenu; toggling it checks
     * or unchecks the whole active list.
     */
    CheckBox selectAllBox;
    /**
     * Starts DeleteTask for the active category; onCreateOptionsMenu relabels it UNINSTALL for
     * apps.
     */
    TextView deleteAllButton;
    ListView detailList;
    /**
     * Never reused: LoadTask and DeleteTask each build a new DetailAdapter over the current list
     * and set it on detailList.
     */
    DetailAdapter listAdapter;
    /**
     * One list per category, and only the one matching category gets filled. LoadTask and
     * DeleteTask assign new lists from their background thread, and the adapters only pick them up
     * in onPostExecute.
     */
    ArrayList<MediaFile> images = new ArrayList<>();
    ArrayList<MediaFile> videos = new ArrayList<>();
    ArrayList<MediaFile> audioFiles = new ArrayList<>();
    ArrayList<MediaFile> apps = new ArrayList<>();
    ArrayList<MediaFile> documents = new ArrayList<>();
    /**
     * Indexes of the checked items DeleteTask acted on; onPostExecute only uses its size to choose
     * between the success path and "Please select a file".
     */
    ArrayList<Integer> selectedPositions = new ArrayList<>();
    public PhotoGridAdapter gridAdapter;
    Toolbar toolbar;
    /**
     * Read from the "key" extra in initViews before anything else uses it.
     */
    String category;

    /**
     * Sets the title, starts loading and installs the click listeners for the active category. It
     * runs on every onResume, so list categories reload each time the activity comes back. Images
     * load only while the grid is still GONE, which it no longer is once the first load has made
     * it visible.
     */
    private void setupCategory() {
        if (category.equals("prim_doc")) {
            toolbar.setTitle(getString(R.string.documents));
            new LoadTask().execute();
        } else if (category.equals("app")) {
            toolbar.setTitle(getString(R.string.applications));
            new LoadTask().execute();
        } else if (category.equals("prim_vid")) {
            toolbar.setTitle(getString(R.string.videos));
            new LoadTask().execute();
        } else if (category.equals("prime_audio")) {
            toolbar.setTitle(getString(R.string.audio));
            new LoadTask().execute();
        } else if (category.equals("img")) {
            toolbar.setTitle(getString(R.string.images));
            // This visibility check keeps later resumes from querying images again; queryImages
            // runs right here on the UI thread rather than in LoadTask.
            if (photoGrid.getVisibility() == View.GONE) {
                photoGrid.setVisibility(View.VISIBLE);
                detailList.setVisibility(View.GONE);
                images = queryImages();
                gridAdapter = new PhotoGridAdapter(this, R.layout.prim_grid_item_layout, images);
                photoGrid.setAdapter(gridAdapter);
                // queryImages always returns a list, so in practice only the size decides which
                // view is shown.
                if (images != null && images.size() < 1)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);
            }
        }
        // Tapping a cell flips the item's checked flag and its checkbox together; the adapter's
        // own checkbox listener then writes the same value back to the same item through the
        // checkbox tag.
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // Looked up inside the tapped cell each time, so the field only refers to the cell
                // touched most recently.
                itemCheckBox = (CheckBox) view.findViewById(R.id.checkBoxphoto);
                if (images.get(position).isChecked()) {
                    itemCheckBox.setChecked(false);
                    images.get(position).setChecked(false);
                } else {
                    itemCheckBox.setChecked(true);
                    images.get(position).setChecked(true);
                }
            }
        });

        // A long press opens an options dialog: audio items get Play and Detail, and the other
        // list categories get Detail only. Returning true consumes the event, so the plain click
        // handler does not also toggle the item.
        detailList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (category.equals("prime_audio")) {
                    showAudioOptions(audioFiles.get(position));
                } else if (category.equals("prim_vid")) {
                    showItemOptions(videos.get(position));
                } else if (category.equals("app")) {
                    showItemOptions(apps.get(position));
                } else if (category.equals("prim_doc")) {
                    showItemOptions(documents.get(position));
                }
                return true;
            }
        });
        // Same toggle as the grid, applied to whichever list matches category; with any other
        // category the tap changes nothing.
        detailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
                if (category.equals("prim_vid")) {
                    if (videos.get(position).isChecked()) {
                        itemCheckBox.setChecked(false);
                        videos.get(position).setChecked(false);
                    } else {
                        itemCheckBox.setChecked(true);
                        videos.get(position).setChecked(true);
                    }
                } else if (category.equals("prime_audio")) {
                    if (audioFiles.get(position).isChecked()) {
                        itemCheckBox.setChecked(false);
                        audioFiles.get(position).setChecked(false);
                    } else {
                        itemCheckBox.setChecked(true);
                        audioFiles.get(position).setChecked(true);
                    }
                } else if (category.equals("app")) {
                    if (apps.get(position).isChecked()) {
                        itemCheckBox.setChecked(false);
                        apps.get(position).setChecked(false);
                    } else {
                        itemCheckBox.setChecked(true);
                        apps.get(position).setChecked(true);
                    }
                } else if (category.equals("prim_doc")) {
                    if (documents.get(position).isChecked()) {
                        itemCheckBox.setChecked(false);
                        documents.get(position).setChecked(false);
                    } else {
                        itemCheckBox.setChecked(true);
                        documents.get(position).setChecked(true);
                    }
                }
            }
        });
    }

    /**
     * Reads category first, because setupCategory, the menu and every listener branch on it. It
     * must run after setContentView, since all view lookups use that inflated layout.
     */
    private void initViews() {
        category = getIntent().getStringExtra("key");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The back arrow calls finish directly instead of going through onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        detailList = (ListView) findViewById(R.id.detail_list);
        photoGrid = (GridView) findViewById(R.id.gridView);
        // Selection is tracked on the MediaFile flags; the grid's own checked positions are not
        // read anywhere in this class.
        photoGrid.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        photoGrid.setFastScrollEnabled(true);
        deleteAllButton = (TextView) findViewById(R.id.deleteAll);
        // Every branch resets selectedPositions and starts one DeleteTask; an unrecognized
        // category starts nothing.
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (category.equals("img")) {
                    // DeleteTask adds to selectedPositions in the background, so every branch
                    // clears it before the task starts, resetting the count that onPostExecute
                    // checks without wiping what the task has already added.
                    selectedPositions.clear();
                    new DeleteTask().execute();
                } else if (category.equals("prim_vid")) {
                    selectedPositions.clear();
                    new DeleteTask().execute();
                } else if (category.equals("prime_audio")) {
                    selectedPositions.clear();
                    new DeleteTask().execute();
                } else if (category.equals("prim_doc")) {
                    selectedPositions.clear();
                    new DeleteTask().execute();
                } else if (category.equals("app")) {
                    selectedPositions.clear();
                    new DeleteTask().execute();
                }
            }
        });
        emptyView = (TextView) findViewById(R.id.emptyData);
    }

    /**
     * Fills the detail layout with the name, path, size, type, modification time and duration of a
     * file from the audio list; it is reached only from showAudioOptions.
     */
    void showFileDetail(MediaFile file) {
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View detailView = inflater.inflate(R.layout.prim_file_detail, null);
        alertDialog.setView(detailView);
        TextView fileName = (TextView) detailView.findViewById(R.id.txtfilename);
        TextView fileType = (TextView) detailView.findViewById(R.id.txtfiletype);
        TextView fileSize = (TextView) detailView.findViewById(R.id.txtfilesize);
        TextView fileDuration = (TextView) detailView.findViewById(R.id.txtfileduration);
        TextView fileDate = (TextView) detailView.findViewById(R.id.txtfilemodifiedtime);
        TextView filePath = (TextView) detailView.findViewById(R.id.txtfilepath);
        Button btnOk = (Button) detailView.findViewById(R.id.btn_ok);
        // The dialog is shown before the texts are set; the views are already part of its content,
        // so the later setText calls still appear.
        detailDialog = alertDialog.show();
        fileName.setText(file.getName());
        filePath.setText(file.getPath());
        fileSize.setText(file.getSize());
        fileType.setText(file.getType());
        Date modifiedDate = new Date();
        try {
            // On a NumberFormatException, modifiedDate keeps its initial value, so the dialog shows
            // the current time.
            modifiedDate = new Date(Long.parseLong(file.getDate()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Date and time use the device's default locale formats, joined by one space.
        String formattedDate = DateFormat.getDateInstance().format(modifiedDate) + " " + DateFormat.getTimeInstance().format(modifiedDate);
        fileDate.setText(formattedDate);
        // getDuration holds a whole number of milliseconds, or "null" when it could not be read;
        // then parseInt throws and the duration stays empty. For example, 3723000 ms is 1 h,
        // 62 − 60 = 2 min and 3723 − 3720 = 3 s, which gives "01:02:03".
        try {
            fileDuration.setText(String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(Integer.parseInt(file.getDuration())),
                    TimeUnit.MILLISECONDS.toMinutes(Integer.parseInt(file.getDuration())) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(Integer.parseInt(file.getDuration()))),
                    TimeUnit.MILLISECONDS.toSeconds(Integer.parseInt(file.getDuration())) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Integer.parseInt(file.getDuration())))));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // OK dismisses whatever detailDialog holds, which is this dialog unless another detail
        // dialog was opened in the meantime.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailDialog.dismiss();
            }
        });
    }

    /**
     * Offers a single Detail entry that opens showAppDetail, which fills only name, path, size and
     * type. Videos, documents and apps all use this menu.
     */
    public void showItemOptions(final MediaFile file) {
        CharSequence options[] = new CharSequence[]{
                getString(R.string.detail)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.options));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    showAppDetail(file);
                }
            }
        });
        builder.show();
    }

    /**
     * Option indexes follow the array order: 0 plays the file and 1 opens the full detail dialog.
     */
    public void showAudioOptions(final MediaFile file) {
        CharSequence options[] = new CharSequence[]{
                getString(R.string.play),
                getString(R.string.detail)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.options));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    openAudioFile(file.getPath());
                } else if (which == 1) {
                    showFileDetail(file);
                }
            }
        });
        builder.show();
    }

    // Lists image files in every folder that holds at least one indexed image.
    public ArrayList<MediaFile> queryImages() {
        Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.Images.ImageColumns.DATE_TAKEN};

        Cursor cursor = null;
        String fileUriStr;
        String[] fileUri = null;

        SortedSet<String> imagesSet = new TreeSet<>();
        ArrayList<MediaFile> images = new ArrayList<>();

        // managedQuery ties the cursor to the activity's lifecycle. The DATE_TAKEN sort is lost
        // once folder paths go into the TreeSet, so results come grouped by folder in alphabetical
        // path order.
        if (uri != null) {
            cursor = managedQuery(uri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        }

        if (cursor != null && cursor.moveToFirst()) {

            do {
                // Only column 0, the file path, is read; the size and date columns in the
                // projection are not used here.
                fileUriStr = cursor.getString(0);
                // Keeps the folder part of the path, so "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM".
                // The set drops repeats, so each folder is listed once however many images it
                // holds.
                String dirPath = fileUriStr.substring(0, fileUriStr.lastIndexOf("/"));
                try {
                    imagesSet.add(dirPath);
                } catch (Exception ex) {
                }
            } while (cursor.moveToNext());

            fileUri = new String[imagesSet.size()];
            imagesSet.toArray(fileUri);
        }
        // Lists each folder directly from the file system. A file there with an image extension is
        // included even if it is not indexed, and subfolders are not searched.
        for (int i = 0; i < imagesSet.size(); i++) {
            File file = new File(fileUri[i]);
            File[] listFile = file.listFiles();
            if (listFile != null) {

                for (File f : listFile) {
                    try {
                        if (f.isDirectory()) {
                            f.listFiles();
                        }
                        // Matching uses contains, so the extension may appear anywhere in the
                        // name, and "a.png.txt" also matches. Only all-lowercase and all-uppercase
                        // spellings are listed, so "a.Jpg" does not match.
                        if (f.getName().contains(".jpg") || f.getName().contains(".JPG") || f.getName().contains(".jpeg") || f.getName().contains(".JPEG") || f.getName().contains(".png") || f.getName().contains(".PNG") || f.getName().contains(".gif") || f.getName().contains(".GIF") || f.getName().contains(".bmp") || f.getName().contains(".BMP")) {

                            String targetPath = f.getAbsolutePath();

                            // Image entries carry only a path, which is all the grid needs to load
                            // a thumbnail.
                            MediaFile mediaFile = new MediaFile();
                            mediaFile.setPath(targetPath);
                            images.add(mediaFile);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return images;
    }

    /**
     * The layout must be set before initViews looks up views; data loading waits until onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prim_detail_layout);
        initViews();
    }

    /**
     * Runs after onCreate, so category and deleteAllButton are already set when they are used
     * here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        MenuItem menuItemCb = menu.findItem(R.id.checkbox);
        menu.findItem(R.id.txtdelete);
        selectAllBox = (CheckBox) MenuItemCompat.getActionView(menuItemCb);
        // Only the label changes for apps; DeleteTask chooses what to do from category alone.
        if(category.equals("app")) {
          deleteAllButton.setText("UNINSTALL");
        }
        // Checking or unchecking sets every item of the active list to the same state and redraws
        // through the current adapter. That adapter must already have been created by
        // setupCategory or LoadTask.
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (category.equals("img")) {
                    if (isChecked) {
                        for (int i = 0; i < images.size(); i++) {
                            images.get(i).setChecked(true);
                        }
                        gridAdapter.notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < images.size(); i++) {
                            images.get(i).setChecked(false);
                        }
                        gridAdapter.notifyDataSetChanged();
                    }
                } else if (category.equals("prim_vid")) {
                    if (isChecked) {
                        for (int i = 0; i < videos.size(); i++) {
                            videos.get(i).setChecked(true);
                        }
                        listAdapter.notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < videos.size(); i++) {
                            videos.get(i).setChecked(false);
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                } else if (category.equals("prime_audio")) {
                    if (isChecked) {
                        for (int i = 0; i < audioFiles.size(); i++) {
                            audioFiles.get(i).setChecked(true);
                        }
                        listAdapter.notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < audioFiles.size(); i++) {
                            audioFiles.get(i).setChecked(false);
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                } else if (category.equals("prim_doc")) {
                    if (isChecked) {
                        for (int i = 0; i < documents.size(); i++) {
                            documents.get(i).setChecked(true);
                        }
                        listAdapter.notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < documents.size(); i++) {
                            documents.get(i).setChecked(false);
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                } else if (category.equals("app")) {
                    if (isChecked) {
                        for (int i = 0; i < apps.size(); i++) {
                            apps.get(i).setChecked(true);
                        }
                        listAdapter.notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < apps.size(); i++) {
                            apps.get(i).setChecked(false);
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * All items get the default handling; the toolbar's back arrow is handled by the listener set
     * in initViews.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloading on every resume also refreshes the list after coming back from a player or an
     * uninstall screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setupCategory();
    }

    /**
     * Uses the same folder-based scan as queryImages, but with audio extensions, and builds full
     * records with size, duration, MIME type and modification time. The query has no sort order,
     * and the folder set orders the result alphabetically by folder.
     */
    public ArrayList<MediaFile> queryAudio() {
        Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_MODIFIED, MediaStore.Audio.Media.MIME_TYPE,};

        Cursor cursor = null;
        String fileUriStr;
        String[] fileUri = null;

        SortedSet<String> songsset = new TreeSet<>();
        ArrayList<MediaFile> audioList = new ArrayList<>();

        if (uri != null) {
            cursor = getContentResolver().query(uri, projection, null, null, null);
        }

        if (cursor != null && cursor.moveToFirst()) {

            do {
                fileUriStr = cursor.getString(0);
                String dirPath = fileUriStr.substring(0, fileUriStr.lastIndexOf("/"));
                try {
                    songsset.add(dirPath);
                } catch (Exception ex) {
                }
            } while (cursor.moveToNext());

            fileUri = new String[songsset.size()];
            songsset.toArray(fileUri);
        }
        // Each indexed folder is listed once, with its direct files only.
        for (int i = 0; i < songsset.size(); i++) {
            File file = new File(fileUri[i]);
            File[] listFile = file.listFiles();
            if (listFile != null) {

                for (File f : listFile) {
                    try {
                        if (f.isDirectory()) {
                            f.listFiles();
                        }
                        // Only all-lowercase and all-uppercase spellings of the extensions match,
                        // and anywhere in the name since contains is used.
                        if (f.getName().contains(".mp3") || f.getName().contains(".MP3") || f.getName().contains(".3gp") || f.getName().contains(".3GP") || f.getName().contains(".wav") || f.getName().contains(".WAV") || f.getName().contains(".aac") || f.getName().contains(".AAC") || f.getName().contains(".m4a") || f.getName().contains(".M4A") || f.getName().contains(".ogg") || f.getName().contains(".OGG")) {
                            String absolutePath = f.getAbsolutePath();
                            String targetPath;
                            String targetSize;
                            String targetName;
                            String targetDate;
                            String targetType;
                            String targetDuration = null;

                            // Size and date come from the file itself, not from the cursor. The
                            // date is lastModified in milliseconds as a string, which
                            // showFileDetail parses back with Long.parseLong.
                            targetSize = String.valueOf(f.length());
                            targetName = f.getName();
                            targetDate = String.valueOf(f.lastModified());
                            targetPath = absolutePath;

                            // The MIME type is looked up from the extension, so "song.mp3" gives
                            // "mp3" and then "audio/mpeg". getMimeTypeFromExtension returns null
                            // for extensions it does not know.
                            String extension = MimeTypeMap.getFileExtensionFromUrl(absolutePath);
                            if (extension != null) {
                                MimeTypeMap mime = MimeTypeMap.getSingleton();
                                targetType = mime.getMimeTypeFromExtension(extension);
                            } else {
                                //No extension.
                                targetType = null;
                            }
                            // Any failure here is swallowed, so one unreadable file keeps its null
                            // duration instead of ending the scan.
                            try {
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(absolutePath);
                                targetDuration = retriever.extractMetadata(
                                        MediaMetadataRetriever.METADATA_KEY_DURATION);

                            } catch (Exception e) {
                            }
                            // formatSize turns the byte count into readable text: 3500000 bytes is
                            // 3500000 / 1048576 ≈ 3.34, giving "3.34 MB".
                            MediaFile audioFile = new MediaFile(targetName, targetPath, formatSize(Long.parseLong(targetSize)), String.valueOf(targetDuration), targetType, targetDate);
                            audioList.add(audioFile);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Log.i("Song", String.valueOf(audioList.size()));
        return audioList;
    }

    /**
     * Builds one record per installed application returned with GET_META_DATA. The name is the app
     * label, the path is the APK source directory and the type is " apk".
     */
    public ArrayList<MediaFile> queryInstalledApps() {

        ArrayList<MediaFile> apps = new ArrayList<>();
        final Semaphore sem = new Semaphore(1, true);
        final PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> installedApps = packageManager.getInstalledApplications
                (PackageManager.GET_META_DATA);
        for (final ApplicationInfo appInfo : installedApps) {
            if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 1
                    || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                continue;
            }
            // Excludes this app's own package, so DeleteTask can never send an uninstall request
            // for it.
            if (appInfo.packageName.equals(getPackageName())) continue;
            final MediaFile app = new MediaFile();

            app.setName(packageManager.getApplicationLabel(appInfo).toString());
            app.setPackageName(appInfo.packageName);
            app.setPath(appInfo.sourceDir);
            String targetSize = null;
            try {
                // The size arrives later through the stats observer callback.
                Method getPackageSizeInfo = packageManager.getClass().getMethod(
                        "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                // getPackageSizeInfo is reached by reflection because it is not part of the public
                // PackageManager API. If the lookup or the call throws, the stack trace is printed
                // and the app is still added.
                getPackageSizeInfo.invoke(packageManager, appInfo.packageName, new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(
                            PackageStats pStats, boolean succeeded) {
                        // The callback can run on a binder thread after the loop has moved on. The
                        // size is code plus data plus cache, so 20 MB + 5 MB + 1 MB gives 27262976
                        // bytes, shown as "26 MB".
                        app.setSize(formatSize(pStats.codeSize + pStats.dataSize + pStats.cacheSize));
                        sem.release();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
            app.setSize(targetSize);
            app.setType(" apk");
            apps.add(app);
        }
        return apps;
    }

    /**
     * Works like queryAudio, with the video extensions mp4, flv, mkv and wmv, and builds records
     * with the same field layout.
     */
    public ArrayList<MediaFile> queryVideos() {
        Uri uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.MIME_TYPE,};

        Cursor cursor = null;
        String fileUriStr;
        String[] fileUri = null;

        SortedSet<String> videosSet = new TreeSet<>();
        ArrayList<MediaFile> videoList = new ArrayList<>();

        if (uri != null) {
            cursor = getContentResolver().query(uri, projection, null, null, null);
        }

        if (cursor != null && cursor.moveToFirst()) {

            do {
                fileUriStr = cursor.getString(0);
                String dirPath = fileUriStr.substring(0, fileUriStr.lastIndexOf("/"));
                try {
                    videosSet.add(dirPath);
                } catch (Exception ex) {
                }
            } while (cursor.moveToNext());

            fileUri = new String[videosSet.size()];
            videosSet.toArray(fileUri);
        }
        // Each indexed folder is listed once; subfolders are not entered.
        for (int i = 0; i < videosSet.size(); i++) {
            File file = new File(fileUri[i]);
            File[] listFile = file.listFiles();
            if (listFile != null) {

                for (File f : listFile) {
                    try {
                        if (f.isDirectory()) {
                            f.listFiles();
                        }
                        if (f.getName().contains(".mp4") || f.getName().contains(".MP4") || f.getName().contains(".flv") || f.getName().contains(".FLV") || f.getName().contains(".mkv") || f.getName().contains(".MKV") || f.getName().contains(".wmv") || f.getName().contains(".WMV")) {
                            String absolutePath = f.getAbsolutePath();
                            String targetPath;
                            String targetSize;
                            String targetName;
                            String targetDate;
                            String targetType;
                            String targetDuration = null;

                            // As with audio, the size and modification time come from the file,
                            // and the size is formatted only when the record is built.
                            targetSize = String.valueOf(f.length());
                            targetName = f.getName();
                            targetDate = String.valueOf(f.lastModified());

                            targetPath = absolutePath;

                            String extension = MimeTypeMap.getFileExtensionFromUrl(absolutePath);
                            if (extension != null) {
                                MimeTypeMap mime = MimeTypeMap.getSingleton();
                                targetType = mime.getMimeTypeFromExtension(extension);
                            } else {
                                //No extension.
                                targetType = null;
                            }
                            // Duration is in milliseconds as text; if the retriever fails, it
                            // stays null and is stored as "null".
                            try {
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(absolutePath);
                                targetDuration = retriever.extractMetadata(
                                        MediaMetadataRetriever.METADATA_KEY_DURATION);

                            } catch (Exception e) {
                            }
                            MediaFile videoFile = new MediaFile(targetName, targetPath, formatSize(Long.parseLong(targetSize)), String.valueOf(targetDuration), targetType, targetDate);
                            videoList.add(videoFile);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Log.i("Song", String.valueOf(videoList.size()));
        return videoList;
    }

    void openAudioFile(String path) {
        Uri uri = null;
        File file = new File(path);

        // When the file does not exist, uri stays null and the intent carries only the type.
        if (file.exists())
            uri = Uri.parse("file://" + path);

        Intent i = new Intent();
        i.setAction(android.content.Intent.ACTION_VIEW);
        i.setDataAndType(uri, "audio/3gpp");
        // startActivity throws ActivityNotFoundException if no installed app handles this type.
        startActivity(i);
    }

    /**
     * Like showFileDetail, but uses the app detail layout and fills only name, path, size and
     * type. The duration and date views are looked up and left as the layout defines them.
     */
    void showAppDetail(MediaFile file) {
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View detailView = inflater.inflate(R.layout.prim_app_file_detail, null);
        alertDialog.setView(detailView);
        TextView fileName = (TextView) detailView.findViewById(R.id.txtfilename);
        TextView fileType = (TextView) detailView.findViewById(R.id.txtfiletype);
        TextView fileSize = (TextView) detailView.findViewById(R.id.txtfilesize);
        TextView fileDuration = (TextView) detailView.findViewById(R.id.txtfileduration);
        TextView fileDate = (TextView) detailView.findViewById(R.id.txtfilemodifiedtime);
        TextView filePath = (TextView) detailView.findViewById(R.id.txtfilepath);
        TextView btnOk = (TextView) detailView.findViewById(R.id.btn_ok);
        detailDialog = alertDialog.show();
        fileName.setText(file.getName());
        filePath.setText(file.getPath());
        fileSize.setText(file.getSize());
        fileType.setText(file.getType());
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailDialog.dismiss();

            }
        });
    }

    /**
     * "#.##" prints at most two decimals and drops trailing zeros: 1.5 gives "1.5", 2.0 gives "2"
     * and 1.456 gives "1.46".
     */
    public static String formatDecimal(double value) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        return decimalFormat.format(value);
    }

    /**
     * Picks the largest binary unit that keeps the value at 1 or more by dividing by powers of
     * 1024. So 500 gives "500 byte", 1536 gives 1536 / 1024 = 1.5, "1.5 KB", and 1073741824 gives
     * "1 GB". Negative values fall into the byte branch.
     */
    public static String formatSize(long fileSize) {
        if (fileSize < 1024) {
            return formatDecimal(fileSize) + " byte";
        } else if (fileSize >= 1024 && fileSize < (1024 * 1024)) {
            return formatDecimal((double) fileSize / 1024) + " KB";
        } else if (fileSize >= (1024 * 1024) && fileSize < (1024 * 1024 * 1024)) {
            return formatDecimal((double) fileSize / (1024 * 1024)) + " MB";
        } else if (fileSize >= (1024 * 1024 * 1024) && fileSize < (1024l * 1024 * 1024 * 1024)) {
            return formatDecimal((double) fileSize / (1024 * 1024 * 1024)) + " GB";
        } else if (fileSize >= (1024l * 1024 * 1024 * 1024) && fileSize < (1024l * 1024 * 1024 * 1024 * 1024)) {
            return formatDecimal((double) fileSize / (1024l * 1024 * 1024 * 1024)) + " TB";
        } else if (fileSize >= (1024l * 1024 * 1024 * 1024 * 1024) && fileSize < (1024l * 1024 * 1024 * 1024 * 1024 * 1024)) {
            return formatDecimal((double) fileSize / (1024l * 1024 * 1024 * 1024 * 1024)) + " PB";
        } else if (fileSize >= (1024l * 1024 * 1024 * 1024 * 1024 * 1024)) {
            return formatDecimal((double) fileSize / (1024l * 1024 * 1024 * 1024 * 1024 * 1024)) + " EB";
        }
        return "???";
    }

    /**
     * Returns the text after the last dot, so "report.pdf" gives "pdf". With no dot, lastIndexOf
     * gives -1, the start becomes 0 and the whole name comes back: "README" gives "README".
     */
    public static String getFileExtension(String file) {
        return file.substring(file.lastIndexOf(".") + 1, file.length());
    }

    // Walks the tree and adds every pdf, txt and log file to the document list.
    private List<File> scanDocuments(File file) {

        // Builds two results: the returned File list, merged upward through the recursion, and
        // MediaFile entries appended to the documents field as a side effect. Only the documents
        // field is displayed.
        List<File> filesList = new ArrayList<>();

        File[] children = file.listFiles();
        // listFiles gives null for a folder that cannot be read or a path that is not a folder;
        // that branch then contributes nothing.
        if (children == null) {
            return filesList;
        }
        for (File singleFile : children) {
            if (singleFile.isDirectory()) {
                filesList.addAll(scanDocuments(singleFile));
            } else if (singleFile.getName().endsWith(".pdf") || singleFile.getName().endsWith(".txt") || singleFile.getName().endsWith(".log")) {
                filesList.add(singleFile);
                MediaFile docFile = new MediaFile();
                docFile.setName(singleFile.getName());
                docFile.setPath(singleFile.getPath());
                docFile.setDate(String.valueOf(singleFile.lastModified()));
                docFile.setSize(formatSize(singleFile.length()));
                docFile.setDuration("");
                // The type is the bare extension, such as "pdf", unlike the MIME types stored for
                // audio and video.
                docFile.setType(getFileExtension(singleFile.getName()));
                documents.add(docFile);
            }
        }
        return filesList;
    }

    /**
     * Deletes the children first because File.delete removes a directory only when it is empty.
     * For folder "a" holding "a/b.jpg", b.jpg goes first and then a; a plain file is deleted
     * directly.
     */
    static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();

    }

    /**
     * Divides by 1048576, which is 1024 * 1024, and prints no unit: 5242880 bytes gives "5" and
     * 1572864 gives "1.5".
     */
    public static String formatMegabytes(long bytes) {
        return formatDecimal((double) bytes / 1048576L);
    }

    /**
     * Runs the deletion for the active category off the UI thread. A non-cancelable progress
     * dialog is shown in onPreExecute, and the adapter is rebuilt in onPostExecute.
     */
    private class DeleteTask extends AsyncTask<Void, Void, Void> {

        /**
         * Created along with the task object, which happens in the delete button's click handler
         * on the UI thread.
         */
        ProgressDialog progressDialog = new ProgressDialog(PrimeDetails.this);

        @Override
        protected Void doInBackground(Void... voids) {
            if (category.equals("img")) {
                // Indexes refer to the list as it was before deletion; images is replaced only
                // after the loop has gone over every item.
                for (int i = 0; i < images.size(); i++) {
                    if (images.get(i).isChecked()) {
                        selectedPositions.add(i);
                        deleteRecursively(new File(images.get(i).getPath()));
                    }
                }
                // Here queryImages runs on the background thread, unlike the first load in
                // setupCategory.
                images = queryImages();
            } else if (category.equals("prim_vid")) {
                for (int i = 0; i < videos.size(); i++) {
                    if (videos.get(i).isChecked()) {
                        deleteRecursively(new File(videos.get(i).getPath()));
                        selectedPositions.add(i);
                    }
                }
                videos = queryVideos();
            } else if (category.equals("prime_audio")) {
                for (int i = 0; i < audioFiles.size(); i++) {
                    if (audioFiles.get(i).isChecked()) {
                        deleteRecursively(new File(audioFiles.get(i).getPath()));
                        selectedPositions.add(i);
                    }
                }
                audioFiles = queryAudio();
            } else if (category.equals("prim_doc")) {
                for (int i = 0; i < documents.size(); i++) {
                    if (documents.get(i).isChecked()) {
                        deleteRecursively(new File(documents.get(i).getPath()));
                        selectedPositions.add(i);
                    }
                }
                // scanDocuments appends to documents instead of replacing it, so it starts on a
                // new list; the shown adapter keeps the old one until onPostExecute replaces it.
                documents = new ArrayList<>();
                File path = Environment.getExternalStorageDirectory();
                scanDocuments(path);
            } else if (category.equals("app")) {
                for (int i = 0; i < apps.size(); i++) {
                    if (apps.get(i).isChecked()) {
                        // Each checked app opens the system uninstall screen through ACTION_DELETE
                        // with a "package:" URI. Nothing is removed unless the user confirms
                        // there.
                        Uri packageUri = Uri.parse("package:"
                                + apps.get(i).getPackageName());
                        Intent intent = new Intent(Intent.ACTION_DELETE,
                                packageUri);
                        startActivity(intent);
                        selectedPositions.add(i);
                    }
                }
                // The list is reloaded right after the intents are sent, without waiting for those
                // screens.
                apps = queryInstalledApps();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.deleting));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            progressDialog.dismiss();
            // The grid is rebound to the reloaded images only when something was checked;
            // otherwise the old adapter stays and the user is prompted.
            if (category.equals("img")) {
                if (selectedPositions != null && selectedPositions.size() > 0) {
                    gridAdapter = new PhotoGridAdapter(PrimeDetails.this, R.layout.prim_grid_item_layout, images);
                    photoGrid.setAdapter(gridAdapter);
                    Toast.makeText(PrimeDetails.this, getString(R.string.delete), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PrimeDetails.this, "Please select a file", Toast.LENGTH_SHORT).show();
                }
            } else if (category.equals("prim_vid")) {
                if (selectedPositions != null && selectedPositions.size() > 0) {
                    Toast.makeText(PrimeDetails.this, getString(R.string.delete), Toast.LENGTH_SHORT).show();
                    listAdapter = new DetailAdapter(PrimeDetails.this, videos, "prim_vid");
                    detailList.setAdapter(listAdapter);
                } else {
                    Toast.makeText(PrimeDetails.this, "Please select a file", Toast.LENGTH_SHORT).show();
                }
            } else if (category.equals("prime_audio")) {
                if (selectedPositions != null && selectedPositions.size() > 0) {
                    Toast.makeText(PrimeDetails.this, getString(R.string.delete), Toast.LENGTH_SHORT).show();
                    listAdapter = new DetailAdapter(PrimeDetails.this, audioFiles, "prime_audio");
                    detailList.setAdapter(listAdapter);
                } else {
                    Toast.makeText(PrimeDetails.this, "Please select a file", Toast.LENGTH_SHORT).show();
                }
            } else if (category.equals("prim_doc")) {
                if (selectedPositions != null && selectedPositions.size() > 0) {
                    Toast.makeText(PrimeDetails.this, getString(R.string.delete), Toast.LENGTH_SHORT).show();
                    // Rebinding to documents shows the rescanned list; until this line, the
                    // adapter still holds the list from before the deletion.
                    listAdapter = new DetailAdapter(getBaseContext(), documents, "prim_doc");
                    detailList.setAdapter(listAdapter);
                } else {
                    Toast.makeText(PrimeDetails.this, "Please select a file", Toast.LENGTH_SHORT).show();
                }

            } else if (category.equals("app")) {
                // Apps get no success toast, only the rebuilt list.
                if (selectedPositions != null && selectedPositions.size() > 0) {
                    listAdapter = new DetailAdapter(getBaseContext(), apps, "app");
                    detailList.setAdapter(listAdapter);
                } else {
                    Toast.makeText(PrimeDetails.this, "Please select a file", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Fills the list for the video, audio, document or app category in the background and binds it
     * in onPostExecute. Images are not handled here because setupCategory loads them itself.
     */
    private class LoadTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog = new ProgressDialog(PrimeDetails.this);

        @Override
        protected Void doInBackground(Void... voids) {
            if (category.equals("prim_vid")) {
                videos = queryVideos();
            } else if (category.equals("prime_audio")) {
                audioFiles = queryAudio();
            } else if (category.equals("prim_doc")) {
                // Reset for the same reason as in DeleteTask, then the whole shared storage is
                // scanned recursively from its root.
                documents = new ArrayList<>();
                File path = Environment.getExternalStorageDirectory();
                scanDocuments(path);
            } else if (category.equals("app")) {
                apps = queryInstalledApps();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // The isShowing check and the try keep a failed dismiss, such as one after the
            // activity's window is gone, from stopping the adapter setup below.
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each branch binds a new DetailAdapter over the freshly loaded list and toggles
            // emptyView on its size.
            if (category.equals("prim_vid")) {
                listAdapter = new DetailAdapter(PrimeDetails.this, videos, "prim_vid");
                detailList.setAdapter(listAdapter);
                if (videos.size() < 1)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);
            } else if (category.equals("prime_audio")) {
                listAdapter = new DetailAdapter(PrimeDetails.this, audioFiles, "prime_audio");
                detailList.setAdapter(listAdapter);
                if (audioFiles.size() < 1)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);
            } else if (category.equals("prim_doc")) {
                listAdapter = new DetailAdapter(getBaseContext(), documents, "prim_doc");
                detailList.setAdapter(listAdapter);
                if (documents.size() < 1)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);
            } else if (category.equals("app")) {
                listAdapter = new DetailAdapter(getBaseContext(), apps, "app");
                detailList.setAdapter(listAdapter);
                if (apps.size() < 1)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Grid adapter over image records. Each cell uses a view holder, and each cell's checkbox is
     * kept in step with its item's checked flag.
     */
    public class PhotoGridAdapter extends BaseAdapter {
        private Context context;
        private int layoutResId;
        int thumbSize;
        /**
         * Holds the very list passed in, so flag changes made here are seen through the activity's
         * images field for as long as it refers to that list.
         */
        private ArrayList<MediaFile> items = new ArrayList<>();

        public PhotoGridAdapter(Context context, int layoutResId, ArrayList<MediaFile> items) {
            super();
            this.layoutResId = layoutResId;
            this.context = context;
            this.items = items;
            // getDimension returns pixels as a float; the cast drops the fraction.
            thumbSize = (int) PrimeDetails.this.getResources().getDimension(R.dimen._70sdp);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Returns the position itself rather than the MediaFile.
         */
        @Override
        public Object getItem(int position) {
            return position;

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MediaFile item = items.get(position);
            ViewHolder holder;

            // New cells get a holder and one checkbox listener; recycled cells reuse both through
            // the view tag.
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(layoutResId, parent, false);
                holder = new ViewHolder();
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.mypicimage);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxphoto);
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The position comes from the tag rather than being captured, because this
                        // listener stays with the view while the view is recycled for other
                        // positions.
                        int taggedPosition = (Integer) buttonView.getTag();
                        items.get(taggedPosition).setChecked(buttonView.isChecked());
                    }
                });
                convertView.setTag(holder);
                convertView.setTag(R.id.checkBoxphoto, holder.checkBox);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A new image request is made on every bind, including recycled cells, so the
            // thumbnail always follows the current item's path.
            GlideRequestBuilder<Bitmap> thumbnailRequest = GlideRequestUtils.requestManagerFor(context)
                    .asBitmap()
                    .load(item.getPath());
            thumbnailRequest.useOverrideSize(thumbSize, thumbSize);
            GlideRequestBuilder<Bitmap> scaledRequest = thumbnailRequest.thumbnailScale(0.1f);
            scaledRequest.withAutoClone();
            scaledRequest.into(holder.thumbnail);

            // The tag must be set before setChecked, because setChecked on a recycled cell fires
            // the listener. For example, a cell moved from checked item 3 to unchecked item 10
            // gets tag 10 first, so false is written to item 10 and item 3 stays checked.
            holder.checkBox.setTag(Integer.valueOf(position));
            holder.checkBox.setChecked((items.get(position).isChecked()));
            return convertView;
        }

        class ViewHolder {
            CheckBox checkBox;
            ImageView thumbnail;
        }
    }
}
