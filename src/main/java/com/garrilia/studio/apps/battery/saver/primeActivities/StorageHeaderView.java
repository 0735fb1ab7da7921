/*
 * Header view for the junk storage list, inflated from prim_list_header_view into itself. Unlike
 * RamHeaderView, its views are instance fields. They are public so the owner can set the total
 * size, progress message, junk count and loading indicator on a given header.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilia.studio.apps.battery.saver.PrimeAdapters.PrimeNumbAnimTextView;
import com.garrilia.studio.apps.battery.saver.R;
import com.wang.avi.AVLoadingIndicatorView;

public class StorageHeaderView extends RelativeLayout {
    RelativeLayout storageLayout;
    public TextView junkFoundText, progressText;
    public PrimeNumbAnimTextView totalSizeText;
    public AVLoadingIndicatorView loadingIndicator;
    private Context context;

    public StorageHeaderView(Context context, ViewGroup viewGroup) {
        super(context);
        this.context = context;
        // viewGroup only supplies layout parameters; the inflated row becomes a child of this
        // view.
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.prim_list_header_view, viewGroup, false);
        addView(rootView);
        totalSizeText = findViewById(R.id.total_size);
        storageLayout = findViewById(R.id.rel_junk_storage);
        progressText = findViewById(R.id.progress_msg);
        junkFoundText = findViewById(R.id.tv_junkfound);
        loadingIndicator = findViewById(R.id.avloadingIndicatorView);
    }
}
