/*
 * Header view for the RAM screen, built by inflating prim_ram_header into itself. The constructor
 * binds its text and progress views. The progress bar and the four RAM and app-count labels are
 * static, so each new header replaces them, and other code can update the latest header without
 * holding an instance.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.natasa.progressviews.CircleProgressBar;
import com.garrilia.studio.apps.battery.saver.PrimeAdapters.PrimeNumbAnimTextView;
import com.garrilia.studio.apps.battery.saver.R;

public class RamHeaderView extends RelativeLayout {
    RelativeLayout headerLayout;
    TextView progressMsg;
    PrimeNumbAnimTextView totalSizeText;
    /**
     * Being static, this holds the bar from the most recently constructed header.
     */
    public static CircleProgressBar ramProgress;
    public static TextView sysAppsText,freeRamText,totalRamText,totalAppsText;
    private Context context;

    public RamHeaderView(Context context, ViewGroup viewGroup) {
        super(context);
        this.context = context;
        // The parent only supplies layout parameters; with attachToRoot false, the inflated row is
        // added to this view on the next line instead.
        View rootView = LayoutInflater.from(context).inflate(R.layout.prim_ram_header, viewGroup, false);
        addView(rootView);
        totalSizeText = findViewById(R.id.total_size_ram);
        progressMsg = findViewById(R.id.progress_msg);
        headerLayout = findViewById(R.id.rel_junk_header);
        sysAppsText=findViewById(R.id.txtsysapps);
        freeRamText=findViewById(R.id.txtfreeram);
        totalRamText=findViewById(R.id.txttotalram);
        totalAppsText=findViewById(R.id.totalapps);
        ramProgress=findViewById(R.id.ram_progress);
    }
}
