/*
 * RecyclerView adapter that shows the icon and label of each app in a list of AppInfo entries. The
 * list lives in a static field, so every adapter instance and any code reading
 * RamUsageAdapter.items share the list most recently passed to a constructor, and removeItem edits
 * that same list. Binding checks that the package is installed before looking up its details.
 */
package com.garrilia.studio.apps.battery.saver.primeChangeBattery;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class RamUsageAdapter extends RecyclerView.Adapter<RamUsageAdapter.RamViewHolder> {
    /**
     * Static and shared: constructing a second adapter replaces the list the first one reads.
     */
    public static List<AppInfo> items = new ArrayList<>();
    private Context context;

    public RamUsageAdapter(Context context, List<AppInfo> list) {
        this.context = context;
        // Stores the caller's list reference, so later changes to that list show up here too.
        items = list;
    }

    @Override
    public void onBindViewHolder(RamViewHolder ramViewHolder, int position) {
        Drawable applicationIcon = null;
        String applicationLabel = null;
        // A package that is not installed binds a null icon and null text, which also clears
        // whatever a recycled row showed before.
        if (isInstalled(context, items.get(position).getPackageName())) {
            Log.i("iamino", " pkg name  = " + items.get(position).getPackageName());
            PackageManager packageManager = context.getPackageManager();
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(items.get(position).getPackageName(), 0);

                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // The returned memory figure is only logged; nothing in the row shows it. The
                // result array has one entry per id passed, so index 0 exists.
                Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(new int[]{applicationInfo.uid});

                Log.i("memoryData", "onBindViewHolder: ====" + applicationInfo.uid);
                Log.i("memoryData", "onBindViewHolder: memoryyyyyyy" + processMemoryInfo[0].getTotalPss());


                applicationIcon = packageManager.getApplicationIcon(applicationInfo);
                applicationLabel = packageManager.getApplicationLabel(applicationInfo).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        ramViewHolder.appIcon.setImageDrawable(applicationIcon);
        ramViewHolder.appName.setText(applicationLabel);
    }

    /**
     * notifyItemRemoved lets the list animate the single removal. position must be in 0..size-1 or
     * List.remove throws.
     */
    public void removeItem(int position) {
        // Because items is static, this removal also shows in any other adapter sharing the list.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public RamViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new RamViewHolder(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.prim_ramrow_layout_acc, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns true when getApplicationInfo finds the package and false on NameNotFoundException.
     */
    public boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Holds the four row views. ramUsage and killButton are looked up here, but onBindViewHolder
     * sets only the icon and the name.
     */
    class RamViewHolder extends RecyclerView.ViewHolder {
        private TextView appName;
        private ImageView appIcon;
        private TextView ramUsage;
        private Button killButton;


        public RamViewHolder(View view) {
            super(view);
            appName = (TextView) view.findViewById(R.id.appname);
            appIcon = (ImageView) view.findViewById(R.id.appicon);
            ramUsage = (TextView) view.findViewById(R.id.ramusage);
            killButton = (Button) view.findViewById(R.id.btnend);
        }
    }
}
