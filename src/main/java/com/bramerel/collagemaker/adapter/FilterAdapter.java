/*
 * Lists 18 preset filters as live previews of one shared bitmap, each in a GPUImageView with the
 * filter whose index equals the item position. Tapping a preview applies that filter to the
 * previewImage of the hosting CollageFilterActivity, so the adapter's context must be that
 * activity. Recycling resets a preview to the source bitmap and marks its holder non-recyclable.
 */
package com.bramerel.collagemaker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerel.collagemaker.activity.CollageFilterActivity;
import com.bramerel.collagemaker.util.GpuFilterCache;
import com.wa.collagemaker.photocollage.collagemaker.photocollageeditor.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class FilterAdapter extends RecyclerView.Adapter {
    Context context;
    Bitmap bitmap;
    public FilterAdapter(Context context, Bitmap bitmapToUse) {
        this.context = context;
        this.bitmap = bitmapToUse;
    }

    /**
     * Each label's position is the same index passed to GpuFilterCache.getFilter, so this order
     * has to match the filters that cache returns; the item count is this array's length, 18.
     */
    String[] filterNames = new String[]{"NORMAL", "AMARO", "RISE", "HUDSON", "XPROII",
                            "SIERRA", "LOMOFI", "EARLYBIRD", "SUTRO", "TOASTER",
                            "BRANNAN", "INKWELL", "WALDEN", "HEFE", "VALENCIA",
                            "NASHVILLE", "1977", "LORDKELVIN"};

    @Override
    public int getItemCount() {
        return filterNames.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilter((FilterViewHolder)holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((FilterViewHolder)holder);
    }

    /**
     * deleteImage clears the image held by the preview's GPUImage before the source bitmap is set
     * again.
     */
    public void recycleHolder(final FilterViewHolder holder) {
        // Put the source bitmap back on the preview and keep the holder from being recycled.
        holder.preview.getGPUImage().deleteImage();
        holder.preview.setImage(bitmap);
        // After this, the RecyclerView no longer puts this holder's view back into its pool for
        // reuse at another position.
        holder.setIsRecyclable(false);
        super.onViewRecycled(holder);
    }

    public void bindFilter(final FilterViewHolder holder, final int position) {
        // Set the source bitmap and the filter to preview within recyclerview
        holder.preview.setImage(bitmap);
        holder.preview.setFilter(GpuFilterCache.getFilter(context, position));
        holder.nameView.setText(filterNames[position]);
        // The tap handler reads getAdapterPosition at click time instead of the bound position, so
        // the applied filter matches the item's current place in the list.
        holder.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set the filter on the main image
                ((CollageFilterActivity) context).previewImage.setFilter(
                        GpuFilterCache.getFilter(context, holder.getAdapterPosition()));
            }
        });
    }


    public FilterViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.collage_filter_single_item, parent, false);
        return new FilterViewHolder(itemView);
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private GPUImageView preview;
        private TextView nameView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            this.preview = (GPUImageView) itemView.findViewById(R.id.filter_preview);
            this.nameView = (TextView) itemView.findViewById(R.id.filter_name);
        }
    }
}
