/*
 * Feeds a RecyclerView with one centre-cropped thumbnail per gallery image. onCreateViewHolder
 * inflates item_media_gallery, whose root must be an ImageView, and onBindViewHolder hands that
 * position's thumb to Glide. The list is held by reference and getItemCount reads its size, so
 * changes to it show only once the adapter is notified.
 */
package br.com.ixnorio.primespotcity.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.ixnorio.primespotcity.Models.ListItem.GalleryImage;
import br.com.ixnorio.primespotcity.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The horizontal photo gallery of the details screens: one thumbnail per GalleryImage.
 */
public class MediaGalleryAdapter extends RecyclerView.Adapter<MediaGalleryAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held by reference and never copied; getGalleryImageList returns this same list.
     */
    private final ArrayList<GalleryImage> galleryImageList;

    public MediaGalleryAdapter(Context context, ArrayList<GalleryImage> galleryImageList) {
        this.context = context;
        this.galleryImageList = galleryImageList;
    }

    public ArrayList<GalleryImage> getGalleryImageList() {
        return galleryImageList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast holds only if the layout's root is itself an ImageView; attachToRoot is false
        // because RecyclerView adds the view itself.
        ImageView image = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_media_gallery, parent, false);
        return new ViewHolder(image);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Glide cancels any earlier load on this recycled ImageView before starting the new one,
        // so a fast scroll doesn't leave a stale thumbnail.
        Glide.with(context).load(galleryImageList.get(position).getThumb()).centerCrop().into(holder.image);
    }

    @Override
    public int getItemCount() {
        return galleryImageList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The item view itself, kept so binding needs no lookup.
         */
        final ImageView image;

        ViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
