/*
 * Supplies rows for a list of scanned media files, binding each MediaFile's name, check state,
 * date and size, and an icon chosen by the type string given at construction. getView inflates a
 * row once and keeps its views in a RowHolder stored as the row's tag, so a recycled row skips the
 * view lookups. The checkbox listener is attached only when a row is first built. It reads the
 * current position from the checkbox tag, which each bind updates, so a recycled row writes its
 * check into the item it now shows. When useFiles is true, the count and names come from files
 * instead, and no check state is kept.
 */
package com.garrilia.studio.apps.battery.saver.PrimeAdapters;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilia.studio.apps.battery.saver.PrimeUtillss.GlideRequestUtils;
import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.model.MediaFile;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DetailAdapter extends BaseAdapter {

    /**
     * The list passed in; the checkbox listener writes each row's check back into it.
     */
    public ArrayList<MediaFile> items = new ArrayList<>();
    /**
     * Selects the row flavor. It is compared with "app", "prim_vid", "prime_audio" and "prim_doc",
     * and every value except "app" gets the date-and-size line.
     */
    String type;
    /**
     * Alternate data source. When useFiles is true, getCount and the row name read from here, and
     * the checkbox listener writes nothing back.
     */
    List<File> files;
    boolean useFiles;

    private final Context context;

    /**
     * Keeps the caller's list reference, so check changes made through rows show in the caller's
     * list. useFiles starts false, making items the data source.
     */
    public DetailAdapter(Context context, ArrayList<MediaFile> items, String type)
    {
        this.items = items;
        this.context = context;
        useFiles = false;
        this.type = type;
    }

    /**
     * Returns the position boxed as an Integer, not the MediaFile, so callers index items
     * themselves.
     */
    @Override
    public Object getItem(int i)
    {
        return i;
    }

    @Override
    public int getCount()
    {
        if(useFiles)
            return files.size();
        else
            return items.size();
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup vg) {

        final RowHolder holder;
        View rowView = null;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means a fresh row: inflate it, look up its views once, and wire the
        // checkbox listener. Otherwise the holder is taken back from the tag.
        if (v == null) {
            holder = new RowHolder();
            rowView = inflater.inflate(R.layout.prim_detail_row_layout, vg, false);
            holder.nameText = (TextView) rowView.findViewById(R.id.name);
            holder.sizeText = (TextView) rowView.findViewById(R.id.size);
            holder.icon = (ImageView) rowView.findViewById(R.id.img);
            holder.checkBox = (CheckBox) rowView.findViewById(R.id.checkbox);


            holder.checkBox.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // The tag always holds the position of the latest bind, because
                            // getView sets it before calling setChecked.
                            int position = (Integer) buttonView.getTag();

                            if(!useFiles)
                                items.get(position).setChecked(buttonView.isChecked());
                        }
                    });
            rowView.setTag(holder);
            // A second, keyed tag stores the checkbox itself, separately from the holder kept in
            // the plain tag.
            rowView.setTag(R.id.checkbox, holder.checkBox);
        } else {
            rowView = v;
            holder = (RowHolder) v.getTag();
        }

        if(useFiles)
            holder.nameText.setText(files.get(i).getName());
        else
            {
                holder.nameText.setText(items.get(i).getName());
                // The tag must be set before setChecked, which fires the listener. With the old
                // tag, the listener would copy this item's state into the item the row showed
                // before.
                holder.checkBox.setTag(i);
                holder.checkBox.setChecked(items.get(i).isChecked());

                // Every non-app type gets a date line built from the item's date string.
                if (!type.equals("app")) {
                    SimpleDateFormat msdf = new SimpleDateFormat("yyyyMMddkkmmss");
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    Date lastModify = new Date();

                    String strRtnDate;
                    try {
                        lastModify = msdf.parse(items.get(i).getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // getDate must hold digits. Long.parseLong turns them into a long that
                    // DateFormat.format treats as epoch milliseconds, so "0" becomes 01/01/1970 in
                    // a UTC time zone. A non-numeric string throws NumberFormatException here.
                    strRtnDate = sdf.format(Long.parseLong(items.get(i).getDate()));

                    // The formatted date and the size string are joined by two spaces, for example
                    // "03/14/2021  2 MB".
                    holder.sizeText.setText(strRtnDate + "  " + items.get(i).getSize());
                }
                // Video rows request a bitmap from the file's Uri into the icon view, with a
                // thumbnail scale of 0.1.
                if (type.equals("prim_vid")) {
                    GlideRequestUtils.requestManagerFor(context)
                            .asBitmap()
                            .load(Uri.fromFile(new File(items.get(i).getPath())))
                            .thumbnailScale(0.1f)
                            .withAutoClone()
                            .into(holder.icon);
                }


                // Audio and document rows use fixed drawables instead of loading anything from the
                // file.
                if (type.equals("prime_audio"))
                    holder.icon.setImageResource(R.drawable.prime_audio);
                if (type.equals("prim_doc"))
                    holder.icon.setImageResource(R.drawable.prim_doc);

                // App rows take their icon from the package archive at the item's path and show
                // only the size, with no date.
                if (type.equals("app")) {
                    String appname;
                    String path = items.get(i).getPath();
                    final PackageManager pm = context.getPackageManager();
                    Drawable icon = null;
                    // Reads the package straight from the archive file. This returns null when the
                    // file can't be parsed, and the row then shows no icon.
                    PackageInfo pInfo = pm.getPackageArchiveInfo(path, 0);
                    if (pInfo != null) {
                        // Pointing both source directories at the archive path makes loadIcon and
                        // loadLabel read the resources from that file.
                        pInfo.applicationInfo.sourceDir = path;
                        pInfo.applicationInfo.publicSourceDir = path;
                        icon = pInfo.applicationInfo.loadIcon(pm);
                        appname = pInfo.applicationInfo.loadLabel(pm).toString();
                    }
                    try {
                         // The cast throws for icons that are not BitmapDrawable; the catch then
                         // shows the icon as it is.
                         GlideRequestUtils.requestManagerFor(context)
                                .asBitmap()
                                .load("")
                                .usePlaceholder((BitmapDrawable) icon)
                                .into(holder.icon);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Clearing the view's request first stops a load still pending from a
                        // recycled row from replacing the drawable set next.
                        GlideRequestUtils.requestManagerFor(context).clear(holder.icon);
                        holder.icon.setImageDrawable(icon);
                    }
                    holder.sizeText.setText(items.get(i).getSize());
                }
            }
        return rowView;
    }

    /**
     * Holds the views found once per inflated row, reused on every later bind of that row.
     */
    class RowHolder{
        private TextView nameText;
        private TextView sizeText;
        private ImageView icon;
        private CheckBox checkBox;
    }
}
