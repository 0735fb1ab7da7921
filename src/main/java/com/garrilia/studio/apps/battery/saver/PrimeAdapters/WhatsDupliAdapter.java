/*
 * Shows a fixed strip of four circular cells that preview groups of duplicate files. The first
 * cells load images by file name from the groups, and the cell after them shows a count badge.
 * getItemCount always returns 4, so onBindViewHolder branches on the group count to decide which
 * cells get a picture, which gets the badge and which are left unbound. An empty group list binds
 * nothing.
 */
package com.garrilia.studio.apps.battery.saver.PrimeAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.studio.apps.battery.saver.PrimeUtillss.GlideRequestUtils;
import com.garrilia.studio.apps.battery.saver.R;

import de.hdodenhof.circleimageview.CircleImageView;

import cleaner.core.scan.data.model.entity.groups.FileGroup;

import java.util.ArrayList;

public class WhatsDupliAdapter extends RecyclerView.Adapter<WhatsDupliAdapter.DupliHolder> {

    private ArrayList<FileGroup> items;
    private Context context;
    private int imageSize;

    public WhatsDupliAdapter(Context context, ArrayList<FileGroup> items)
    {
        this.context = context;
        this.items = items;
        // Every image request uses this dimension as both width and height, read from the resource
        // in pixels and truncated to int.
        imageSize = (int) context.getResources().getDimension(R.dimen._80sdp);
    }

    @Override
    public int getItemCount()
    {
        // Always four cells, whatever the number of groups. onBindViewHolder decides what each
        // position shows.
        return 4;
    }

    @Override
    public void onBindViewHolder(DupliHolder holder, int position) {
        if(items.size() > 0)
        {
                // With one group, cell 0 shows the group's first file and cell 1 shows the badge
                // with "0". Cells 2 and 3 keep their inflated state.
                if(items.size() == 1)
                {
                    if(position == 0)
                    {
                        GlideRequestUtils.requestManagerFor(context)
                                .load(items.get(position).getItems().get(position).getName())
                                .useOverrideSize(imageSize, imageSize)
                                .usePlaceholderResource(R.drawable.prim_error_glide_drawable)
                                .withAutoClone()
                                .into(holder.image);

                    }

                    if(position == 1)
                    {
                        GlideRequestUtils.requestManagerFor(context)
                                .load(R.drawable.images_count_circle)
                                .useOverrideSize(imageSize, imageSize)
                                .usePlaceholderResource(R.drawable.prim_error_glide_drawable)
                                .withAutoClone()
                                .into(holder.image);
                        // The badge text and plus sign are made visible only in badge cells.
                        // Nothing in this adapter hides them again.
                        holder.restSizeText.setVisibility(View.VISIBLE);
                        holder.plusText.setVisibility(View.VISIBLE);
                        holder.restSizeText.setText("0");
                    }
                }
                else if(items.size() == 2)
                {
                    // With two groups, position indexes both lists. Cell 0 loads file 0 of group 0
                    // and cell 1 loads file 1 of group 1, so group 1 needs at least two files.
                    if(position < 2)
                    {
                        GlideRequestUtils.requestManagerFor(context)
                                .load(items.get(position).getItems().get(position).getName())
                                .useOverrideSize(imageSize, imageSize)
                                .usePlaceholderResource(R.drawable.prim_error_glide_drawable)
                                .withAutoClone()
                                .into(holder.image);

                    }

                    // The badge moves to cell 2 and shows "0". Cell 3 is left unbound.
                    if(position == 2)
                    {
                        GlideRequestUtils.requestManagerFor(context)
                                .load(R.drawable.images_count_circle)
                                .useOverrideSize(imageSize, imageSize)
                                .usePlaceholderResource(R.drawable.prim_error_glide_drawable)
                                .withAutoClone()
                                .into(holder.image);

                        holder.restSizeText.setVisibility(View.VISIBLE);
                        holder.plusText.setVisibility(View.VISIBLE);
                        holder.restSizeText.setText("0");
                    }
                }
                else
                {
                    // With three or more groups, cells 0 to 2 show the first file of groups 0 to
                    // 2.
                    if(position < 3)
                    {
                        GlideRequestUtils.requestManagerFor(context)
                                .load(items.get(position).getItems().get(0).getName())
                                .useOverrideSize(imageSize, imageSize)
                                .usePlaceholderResource(R.drawable.prim_error_glide_drawable)
                                .withAutoClone()
                                .into(holder.image);

                    }

                    // Cell 3's badge counts the groups left out of the strip, so 7 groups give
                    // "4".
                    if(position == 3)
                    {
                        GlideRequestUtils.requestManagerFor(context)
                                .load(R.drawable.images_count_circle)
                                .useOverrideSize(imageSize, imageSize)
                                .usePlaceholderResource(R.drawable.prim_error_glide_drawable)
                                .withAutoClone()
                                .into(holder.image);

                        holder.restSizeText.setVisibility(View.VISIBLE);
                        holder.plusText.setVisibility(View.VISIBLE);
                        holder.restSizeText.setText(String.valueOf(items.size() - 3));
                    }
                }
        }
    }

    @Override
    public DupliHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from the whats_dupli_row layout, which must contain the whatsImg,
        // restSize and plus views.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.whats_dupli_row, parent, false);
        return new DupliHolder(v);
    }

    public class DupliHolder extends RecyclerView.ViewHolder
    {
        CircleImageView image;
        TextView restSizeText;
        TextView plusText;

        DupliHolder(View v)
        {
            super(v);

            image = (CircleImageView)v.findViewById(R.id.whatsImg);
            restSizeText = (TextView) v.findViewById(R.id.restSize);
            plusText = (TextView) v.findViewById(R.id.plus);
        }
    }
}
