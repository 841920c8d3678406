/*
 * Fills a RecyclerView with sticker category tabs built from two parallel arrays, icons and names,
 * where the names array sets the item count. Each bound tab shows the icon at its position. A tap
 * creates a StickerCategoryFragment whose arguments carry the category name under the key
 * "sticker_category", then shows it through the fragment manager given at construction.
 */
package com.bramerel.collagemaker.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bramerel.collagemaker.fragment.StickerCategoryFragment;
import com.wa.collagemaker.photocollage.collagemaker.photocollageeditor.R;

public class CategoryAdapter extends RecyclerView.Adapter {
    /**
     * Drawable resource ids read by position; this array needs at least as many entries as names,
     * or binding a later position throws ArrayIndexOutOfBoundsException.
     */
    private int[] icons;
    private String[] names;
    private Context context;
    private FragmentManager fragmentManager;

    public CategoryAdapter(Context context, int[] icons, String[] names, FragmentManager fragmentManager) {
        this.context = context;
        this.icons = icons;
        this.names = names;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategory((CategoryViewHolder) holder, position);
    }

    /**
     * The listener captures the bound position rather than reading the holder's position on tap,
     * so the name sent is the one for this cell at bind time.
     */
    public void bindCategory(CategoryViewHolder holder, final int position) {
        holder.icon.setImageResource(icons[position]);

        holder.tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the category fragment
                StickerCategoryFragment fragment = new StickerCategoryFragment();
                Bundle args = new Bundle();
                args.putString("sticker_category", names[position]);
                fragment.setArguments(args);
                // Each tap builds and shows a new fragment instance under this tag, even if one is
                // already showing.
                fragment.show(fragmentManager, "fragment_edit_name");
            }
        });
    }

    public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.single_sticker_category_item, parent, false);
        return new CategoryViewHolder(itemView);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout tab;
        private ImageView icon;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.tab = (RelativeLayout) itemView.findViewById(R.id.category_tab);
            this.icon = (ImageView) itemView.findViewById(R.id.category_icon);
        }
    }
}
