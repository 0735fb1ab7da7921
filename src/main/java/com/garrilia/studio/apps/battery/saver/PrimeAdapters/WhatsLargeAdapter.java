/*
 * Fills a fixed row of four circular slots from a list of file groups. The leading slots load each
 * group's path through the app's Glide request wrapper. The slot right after the last shown file
 * loads a count-circle drawable and reveals the plus and remaining-count texts. onCreateViewHolder
 * inflates the row, and each holder looks up its three views once. onBindViewHolder then chooses,
 * from the list size and the position, what each slot shows; an empty list binds nothing.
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

public class WhatsLargeAdapter extends RecyclerView.Adapter<WhatsLargeAdapter.ImageViewHolder> {
    /**
     * Read on every bind and not copied, so the caller's later edits show on the next rebind. Only
     * the size and the first three paths are used.
     */
    private ArrayList<FileGroup> items;
    private Context context;
    private int imageSize;

    public WhatsLargeAdapter(Context context, ArrayList<FileGroup> items) {
        this.context = context;
        this.items = items;

        // getDimension returns pixels as a float, and the cast truncates them. The result sizes
        // every Glide request as a square.
        this.imageSize=(int) context.getResources().getDimension(R.dimen._80sdp);
    }
    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {

// The slot after the shown images displays how many items are left
if(items.size()>0) {
    // One file: slot 0 shows it, slot 1 shows the count circle, and slots 2 and 3 are left
    // unbound.
    if (items.size()==1){
        if(position==0) {
            GlideRequestBuilder<Drawable> request = GlideRequestUtils.requestManagerFor(context)
                    .load(items.get(position).getPath());
            // Every request, whether for a file or a drawable, gets the same square override size
            // and placeholder before loading into the holder's image.
            request.useOverrideSize(imageSize, imageSize);
            request.usePlaceholderResource(R.drawable.prim_error_glide_drawable);
            request.withAutoClone();
            request.into(holder.image);
        }
        if (position==1){
            GlideRequestBuilder<Drawable> request = GlideRequestUtils.requestManagerFor(context)
                    .load(R.drawable.images_count_circle);
            request.useOverrideSize(imageSize, imageSize);
            request.usePlaceholderResource(R.drawable.prim_error_glide_drawable);
            request.withAutoClone();
            request.into(holder.image);
            holder.restCount.setVisibility(View.VISIBLE);
            holder.plus.setVisibility(View.VISIBLE);
            // With one file nothing is left over, so the count is the literal "0".
            holder.restCount.setText("0");

        }
    }
else  if (items.size() == 2) {
    // Two files fill slots 0 and 1, and slot 2 carries the circle with "0".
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
        holder.restCount.setText("0");

    }
}else {
    // Three or more files: slots 0 to 2 show the first three entries, and later entries are only
    // counted.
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
        // The remainder is the size minus the three shown; for example, 10 groups show three
        // thumbnails and "7", and exactly 3 groups show "0".
        holder.restCount.setText(String.valueOf(items.size() - 3));

    }
}

}
    }


    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. The parent is still
        // passed so the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.whats_large_row, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Always four slots, whatever the list size; the bind logic decides which slots get
        // content.
        return 4;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        TextView plus,restCount;
        ImageViewHolder(View view) {
            super(view);
            image = (CircleImageView) view.findViewById(R.id.whatsImg);
            restCount=(TextView)view.findViewById(R.id.restSize);
            plus=(TextView)view.findViewById(R.id.plus);

        }
    }
}
