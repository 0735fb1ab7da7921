/*
 * Shows a fixed strip of four circular cells that preview groups of image files, each picture cell
 * loading a group's thumbnail path. A count badge follows the pictures. getItemCount always
 * returns 4, so onBindViewHolder branches on the group count to decide which cells show
 * thumbnails, which shows the badge and which are left unbound. An empty group list binds nothing.
 * Here the cell position indexes only the group list, so cell n always shows group n's thumbnail.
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

public class WhatsImageAdapter extends RecyclerView.Adapter<WhatsImageAdapter.ImageHolder> {

    private ArrayList<FileGroup> items;
    private Context context;
    private int imageSize;

    public WhatsImageAdapter(Context context, ArrayList<FileGroup> items)
    {
        this.context = context;
        this.items = items;
        // The thumbnail size for both width and height, read from the resource in pixels and
        // truncated to int.
        imageSize = (int) context.getResources().getDimension(R.dimen._80sdp);
    }

    @Override
    public int getItemCount()
    {
        // Always four cells, however many groups there are.
        return 4;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        if(items.size() > 0)
        {
                // With one group, cell 0 shows its thumbnail and cell 1 shows the badge with "0".
                // Cells 2 and 3 stay as inflated.
                if(items.size() == 1)
                {
                    if(position == 0)
                    {
                        GlideRequestUtils.requestManagerFor(context)
                                .load(items.get(position).getThumbnailPath())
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
                        // Only badge cells set these views visible. Nothing here resets them for
                        // other positions.
                        holder.restSizeText.setVisibility(View.VISIBLE);
                        holder.plusText.setVisibility(View.VISIBLE);
                        holder.restSizeText.setText("0");
                    }
                }
                else if(items.size() == 2)
                {
                    // With two groups, cells 0 and 1 show the thumbnails of groups 0 and 1. Cell 2
                    // gets the "0" badge and cell 3 stays unbound.
                    if(position < 2)
                    {
                        GlideRequestUtils.requestManagerFor(context)
                                .load(items.get(position).getThumbnailPath())
                                .useOverrideSize(imageSize, imageSize)
                                .usePlaceholderResource(R.drawable.prim_error_glide_drawable)
                                .withAutoClone()
                                .into(holder.image);

                    }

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
                        // With three or more groups, cells 0 to 2 show the first three groups'
                        // thumbnails.
                        if(position < 3)
                        {
                            GlideRequestUtils.requestManagerFor(context)
                                    .load(items.get(position).getThumbnailPath())
                                    .useOverrideSize(imageSize, imageSize)
                                    .usePlaceholderResource(R.drawable.prim_error_glide_drawable)
                                    .withAutoClone()
                                    .into(holder.image);

                        }

                        // The badge counts groups beyond the first three, so 3 groups give "0" and
                        // 10 give "7".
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
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows come from the whats_img_row layout, which must provide the whatsImg, restSize and
        // plus views.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.whats_img_row, parent, false);
        return new ImageHolder(v);
    }

    public class ImageHolder extends RecyclerView.ViewHolder
    {
        CircleImageView image;
        TextView restSizeText;
        TextView plusText;

        ImageHolder(View v)
        {
            super(v);

            image = (CircleImageView)v.findViewById(R.id.whatsImg);
            restSizeText = (TextView) v.findViewById(R.id.restSize);
            plusText = (TextView) v.findViewById(R.id.plus);
        }
    }
}
