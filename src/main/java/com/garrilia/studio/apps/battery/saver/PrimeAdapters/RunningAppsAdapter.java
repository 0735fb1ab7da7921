/*
 * Lists running apps in a RecyclerView, each row showing the app's icon, name and RAM use, with a
 * button that kills the app's background processes. The app list is a static field that each new
 * adapter replaces, so every instance shares the latest list. After a kill, the row is removed and
 * the whole list is rebound. If the RAM screen's static header views exist, their app count and
 * memory figures are then recomputed from fresh ActivityManager.MemoryInfo readings.
 */
package com.garrilia.studio.apps.battery.saver.PrimeAdapters;

import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.primeActivities.PrimeDetails;
import com.garrilia.studio.apps.battery.saver.primeActivities.RamHeaderView;

import java.util.ArrayList;

public class RunningAppsAdapter extends RecyclerView.Adapter<RunningAppsAdapter.AppHolder> {

    /**
     * Static, so a newly constructed adapter overwrites the list that older instances and other
     * readers see.
     */
    public static ArrayList<cleaner.core.scan.data.model.entity.items.RunningAppItem> apps = new ArrayList<>();
    private Context context;

    public RunningAppsAdapter(Context c, ArrayList<cleaner.core.scan.data.model.entity.items.RunningAppItem> appslist) {
        context = c;
        apps = appslist;
    }

    /**
     * Divides available bytes by 1048576 (2^20), truncating, so 1610612736 bytes gives 1536 MB.
     */
    long getAvailableMemoryMb() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo.availMem / 1048576L;
    }

    /**
     * Any exception, such as an index outside the list, is printed and swallowed, leaving the list
     * as it was.
     */
    public void removeItem(int pos) {
        try {
            apps.remove(pos);
            notifyItemRemoved(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Same truncating bytes-to-MB conversion as getAvailableMemoryMb, applied to total RAM.
     */
    long getTotalMemoryMb() {
        // Getting the activity manager from the app context
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Getting the memory info from activity manager
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // total memory = memoryInfo.totalMem
        return memoryInfo.totalMem / 1048576L;
    }


    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        final cleaner.core.scan.data.model.entity.items.RunningAppItem item = apps.get(position);
        holder.iconView.setImageDrawable(item.getIcon());
        holder.nameText.setText(item.getName());
        // getMemorySize is a decimal string. It is parsed and multiplied by 1024 before
        // PrimeDetails.formatSize, so "2048" passes 2097152.
        long ram = Long.valueOf(item.getMemorySize());
        holder.ramText.setText("RAM:" + PrimeDetails.formatSize(ram * 1024));
        holder.endButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(item.getPackageName());
                // Removes the position captured when this row was bound. notifyDataSetChanged then
                // rebinds every row, so the remaining buttons capture their new positions.
                removeItem(position);
                notifyDataSetChanged();

                // The header fields are static and stay null until the RAM screen has built its
                // header; the boost screen, which may be opened first, has no header to refresh.
                if (RamHeaderView.totalAppsText == null) return;
                RamHeaderView.totalAppsText.setText("Background Applications: " + String.valueOf(apps.size()));
                // Each getUsagePercent call queries memory again, so the label and the bar can get
                // slightly different readings.
                RamHeaderView.ramProgress.setText(getUsagePercent() + "%");
                RamHeaderView.ramProgress.setProgress(Integer.parseInt(getUsagePercent()));
                RamHeaderView.freeRamText.setText(String.valueOf(getAvailableMemoryMb())  + " MB free");
                RamHeaderView.sysAppsText.setText("System and Apps: " + String.valueOf(getTotalMemoryMb() - getAvailableMemoryMb()) + " MB");
                RamHeaderView.totalRamText.setText("Total: " + getTotalMemoryMb() + " MB (excluded reserved memory)");

            }
        });

    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.prim_ramrow_layout, parent, false);
        return new AppHolder(view);
    }

    /**
     * Caches the four row views looked up once in the constructor.
     */
    class AppHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView ramText;
        private ImageView iconView;
        private Button endButton;

        public AppHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.appname);
            iconView = (ImageView) itemView.findViewById(R.id.appicon);
            ramText = (TextView) itemView.findViewById(R.id.ramusage);
            endButton = (Button) itemView.findViewById(R.id.btnend);
        }
    }

    /**
     * Percentage of total RAM in use, truncated by integer division. With 4000 MB total and 1000
     * MB free, (3000*100)/4000 gives 75.
     */
    String getUsagePercent() {
        return String.valueOf(((getTotalMemoryMb() - getAvailableMemoryMb()) * 100L) / getTotalMemoryMb());
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
