/*
 * Backs a photo grid with the device's MediaStore images, newest by date taken first, and tracks
 * which ones the user has picked. The constructor queries the store once, filling paths with file
 * paths and items with one unselected SelectableItem per image at the same index. A tap toggles an
 * item: selecting appends its path to selectedPaths and uses up one of the remaining maxSelectable
 * slots, while deselecting removes the path and returns the slot. The context must be an
 * ImagePicker, whose noImagesText is shown when no images are found.
 */
package com.bramerel.collagemaker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bramerel.collagemaker.activity.ImagePicker;
import com.bramerel.collagemaker.model.SelectableItem;
import com.squareup.picasso.Picasso;
import com.wa.collagemaker.photocollage.collagemaker.photocollageeditor.R;

import java.util.ArrayList;

public class PhotoPickerAdapter extends RecyclerView.Adapter {
    /**
     * Parallel to paths by index; each item's enabled flag is its selected state, read on bind to
     * show or hide the overlay.
     */
    public ArrayList<SelectableItem> items = new ArrayList<>();
    /**
     * Paths in the order they were picked; deselecting removes the first entry that indexOf finds
     * for that path.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    private String[] paths;
    private Context context;
    private int imageCount = 0;
    /**
     * Counts the picks still allowed, not the limit: it drops by one per selection and rises by
     * one per deselection, so a start of 3 allows three picks and a fourth tap shows a toast. A
     * start of 0 allows none.
     */
    private int maxSelectable = 0;

    public PhotoPickerAdapter(Context context, int maxSelectable) {
        this.context = context;
        this.maxSelectable = maxSelectable;

        // Load the images
        loadImages();

        // Runs after loadImages has set paths; with zero images bindPhoto is never called, so the
        // placeholder text has to be shown here.
        if (paths.length == 0)
            ((ImagePicker) context).noImagesText.setVisibility(View.VISIBLE);
    }


    private void loadImages() {
        final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_TAKEN};
        final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        Cursor imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);
        // This count is also the item count returned to the RecyclerView, so paths and items both
        // hold exactly this many entries, aligned with the date-sorted rows.
        this.imageCount = imageCursor.getCount();
        this.paths = new String[this.imageCount];

        if (this.imageCount != 0) {
            for (int i = 0; i < this.imageCount; i++) {
                imageCursor.moveToPosition(i);
                int dataColumnIndex = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                this.paths[i] = imageCursor.getString(dataColumnIndex);

                SelectableItem item = new SelectableItem();
                item.setLabel(imageCursor.getString(dataColumnIndex));
                item.setEnabled(false);
                this.items.add(item);
                Log.i("PATH", this.paths[i]);
            }
        }

        imageCursor.close();
    }

    @Override
    public int getItemCount() {
        return imageCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((PhotoViewHolder) holder, position);
    }

    public void bindPhoto(final PhotoViewHolder holder, int position) {
        if (paths.length == 0) {
            ((ImagePicker) context).noImagesText.setVisibility(View.VISIBLE);
        } else {
            ((ImagePicker) context).noImagesText.setVisibility(View.GONE);

            // Selection is read from items, not from the holder, so a reused view shows the right
            // overlay for its new position.
            if (items.get(holder.getAdapterPosition()).isEnabled())
                holder.selectedOverlay.setVisibility(View.VISIBLE);
            else
                holder.selectedOverlay.setVisibility(View.GONE);

            Picasso.get()
                    .load(Uri.parse("file://" + paths[position]))
                    .fit()
                    .centerCrop()
                    .into(holder.image);

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!items.get(holder.getAdapterPosition()).isEnabled()){
                        if (maxSelectable != 0) {
                            selectedPaths.add(paths[holder.getAdapterPosition()]);
                            items.get(holder.getAdapterPosition()).setEnabled(true);
                            holder.selectedOverlay.setVisibility(View.VISIBLE);
                            notifyDataSetChanged();

                            maxSelectable--;
                        }else{
                            Toast.makeText(context, "You cannot select more photos for this type of layout", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        int index = selectedPaths.indexOf(paths[holder.getAdapterPosition()]);
                        items.get(holder.getAdapterPosition()).setEnabled(false);
                        selectedPaths.remove(index);
                        holder.selectedOverlay.setVisibility(View.GONE);
                        notifyDataSetChanged();
                        maxSelectable ++;
                    }
                }
            });
        }
    }

    public PhotoViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.single_grid_item, parent, false);
        return new PhotoViewHolder(itemView);
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private RelativeLayout selectedOverlay;
        private boolean selected = false;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.image_view);
            this.selectedOverlay = (RelativeLayout) itemView.findViewById(R.id.selected_image_view);
        }
    }
}
