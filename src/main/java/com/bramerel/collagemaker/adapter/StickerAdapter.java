/*
 * Fills a grid with sticker images that Picasso loads from the given URL strings, one item per
 * entry. Tapping a sticker sends a system broadcast with the action "sticker_broadcast" that
 * carries the URL under "sticker_url". It then dismisses the owning StickerCategoryFragment, so
 * the choice reaches whichever receiver is registered for that action.
 */
package com.bramerel.collagemaker.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bramerel.collagemaker.fragment.StickerCategoryFragment;
import com.squareup.picasso.Picasso;
import com.wa.collagemaker.photocollage.collagemaker.photocollageeditor.R;

public class StickerAdapter extends RecyclerView.Adapter {
    /**
     * Each entry serves both as the image source for Picasso and as the value broadcast on tap;
     * the item count is this array's length.
     */
    private String[] stickers;
    private Context context;
    private StickerCategoryFragment fragment;

    public StickerAdapter(Context context, String[] stickers, StickerCategoryFragment fragment) {
        this.context = context;
        this.stickers = stickers;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return this.stickers.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSticker((StickerViewHolder)holder, position);
    }

    public void bindSticker(StickerViewHolder holder, final int position) {
        Picasso.get()
                .load(stickers[position])
                .into(holder.icon);

        // The position is captured at bind time, so the URL sent is the one this cell showed when
        // it was bound.
        holder.tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Broadcast the chosen sticker url
                Intent broadcastIntent = new Intent("sticker_broadcast");
                // The broadcast goes out before the fragment is dismissed, and the sticker is
                // passed only as its URL string.
                broadcastIntent.putExtra("sticker_url", stickers[position]);
                context.sendBroadcast(broadcastIntent);
                fragment.dismiss();
            }
        });
    }

    public StickerViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.single_sticker_item, parent, false);
        return new StickerViewHolder(itemView);
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout tab;
        private ImageView icon;

        public StickerViewHolder(View itemView) {
            super(itemView);
            this.tab = (RelativeLayout) itemView.findViewById(R.id.sticker_tab);
            this.icon = (ImageView) itemView.findViewById(R.id.sticker_icon);
        }
    }
}
