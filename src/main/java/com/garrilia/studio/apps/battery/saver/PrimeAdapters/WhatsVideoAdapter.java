/*
 * Shows a fixed row of four circular slots for a list of video file groups. Up to three entries
 * load by path through the app's Glide request wrapper. The slot after the last shown entry loads
 * a count-circle drawable, makes the plus and remaining-count texts visible, and writes how many
 * entries were not shown. Rows come from whats_vid_row, each holder finds its image and two texts
 * once, and onBindViewHolder decides per position from the current list size. With an empty list
 * no slot is bound.
 */
package com.garrilia.studio.apps.battery.saver.PrimeAdapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.studio.apps.battery.saver.PrimeUtillss.GlideRequestBuilder;
import com.garrilia.studio.apps.battery.saver.PrimeUtillss.GlideRequestUtils;
import com.garrilia.studio.apps.battery.saver.R;

import de.hdodenhof.circleimageview.CircleImageView;

import cleaner.core.scan.data.model.entity.groups.FileGroup;

import java.util.ArrayList;

public class WhatsVideoAdapter  extends RecyclerView.Adapter<WhatsVideoAdapter.ImageViewHolder> {
    /**
     * Kept by reference, with its size read again on each bind, so the caller's later edits affect
     * the next rebind.
     */
    private ArrayList<FileGroup> items;
    private Context context;
    private int imageSize;

    public WhatsVideoAdapter(Context context, ArrayList<FileGroup> items) {
        this.context = context;
        this.items = items;

        // Pixel size from the dimension resource, truncated to int. Every thumbnail and the count
        // circle are requested at this square size.
        this.imageSize = (int) context.getResources().getDimension(R.dimen._80sdp);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {

        // The slot after the shown videos displays how many items are left
        if (items.size() > 0) {
            // A single video goes in slot 0 and the count circle in slot 1.
            if (items.size() == 1) {
                if (position == 0) {
                    GlideRequestBuilder<Drawable> request = GlideRequestUtils.requestManagerFor(context)
                            .load(items.get(position).getPath());
                    // Shared request setup: override size, placeholder drawable, then the
                    // wrapper's auto-clone option, before loading into the circular image.
                    request.useOverrideSize(imageSize, imageSize);
                    request.usePlaceholderResource(R.drawable.prim_error_glide_drawable);
                    request.withAutoClone();
                    request.into(holder.image);
                }
                if (position == 1) {
                    GlideRequestBuilder<Drawable> request = GlideRequestUtils.requestManagerFor(context)
                            .load(R.drawable.images_count_circle);
                    request.useOverrideSize(imageSize, imageSize);
                    request.usePlaceholderResource(R.drawable.prim_error_glide_drawable);
                    request.withAutoClone();
                    request.into(holder.image);
                    holder.restCount.setVisibility(View.VISIBLE);
                    holder.plus.setVisibility(View.VISIBLE);
                    // Nothing remains after the one shown entry, so the count text is "0".
                    holder.restCount.setText("0");

                }
            } else if (items.size() == 2) {
                // With two videos, positions 0 and 1 index the list directly, which stays in range
                // because each position is below the size.
                if (position < 2) {
                    GlideRequestBuilder<Drawable> request = GlideRequestUtils.requestManagerFor(context)
                            .load(items.get(position).getPath());
                    request.useOverrideSize(imageSize, imageSize);
                    request.usePlaceholderResource(R.drawable.prim_error_glide_drawable);
                    request.withAutoClone();
                    request.into(holder.image);
                }
                if (position == 2) {
                    GlideRequestBuilder<Drawable> request = GlideRequestUtils.requestManagerFor(context)
                            .load(R.drawable.images_count_circle);
                    request.useOverrideSize(imageSize, imageSize);
                    request.usePlaceholderResource(R.drawable.prim_error_glide_drawable);
                    request.withAutoClone();
                    request.into(holder.image);
                    holder.restCount.setVisibility(View.VISIBLE);
                    holder.plus.setVisibility(View.VISIBLE);
                    // Both entries are already shown, so the remainder is again "0".
                    holder.restCount.setText("0");

                }
            } else {
                // Three or more: only indexes 0 to 2 are read, so a long list is never indexed
                // past what is shown.
                if (position < 3) {
                    GlideRequestBuilder<Drawable> request = GlideRequestUtils.requestManagerFor(context)
                            .load(items.get(position).getPath());
                    request.useOverrideSize(imageSize, imageSize);
                    request.usePlaceholderResource(R.drawable.prim_error_glide_drawable);
                    request.withAutoClone();
                    request.into(holder.image);
                }

                if (position == 3) {
                    GlideRequestBuilder<Drawable> request = GlideRequestUtils.requestManagerFor(context)
                            .load(R.drawable.images_count_circle);
                    request.useOverrideSize(imageSize, imageSize);
                    request.usePlaceholderResource(R.drawable.prim_error_glide_drawable);
                    request.withAutoClone();
                    request.into(holder.image);
                    holder.restCount.setVisibility(View.VISIBLE);
                    holder.plus.setVisibility(View.VISIBLE);
                    // For example, 5 groups leave 5 - 3 = 2 to show beside the plus sign.
                    holder.restCount.setText(String.valueOf(items.size() - 3));

                }
            }

        }
    }


    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.whats_vid_row, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The row always has four slots, however many groups exist.
        return 4;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        TextView plus, restCount;

        /**
         * Views are resolved once per holder and reused every time the holder is rebound.
         */
        ImageViewHolder(View view) {
            super(view);
            image = (CircleImageView) view.findViewById(R.id.whatsImg);
            restCount = (TextView) view.findViewById(R.id.restSize);
            plus = (TextView) view.findViewById(R.id.plus);

        }
    }
}
