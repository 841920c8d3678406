/*
 * Shows collage layouts as non-interactive previews and reports which one the user taps.
 * setLayouts replaces the list and refreshes the view, and each item draws its layout in a
 * SquarePuzzleView with inner and outer lines. A tap passes the layout and a theme index to the
 * registered PuzzleSelectListener and does nothing when no listener is set.
 */
package com.bramerel.collagemaker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.collagemaker.layout.first.FirstGroupLayout;
import com.bramerel.collagemaker.layout.second.SecondGroupLayout;
import com.wa.collagemaker.photocollage.collagemaker.photocollageeditor.R;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.SquarePuzzleView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class PuzzleAdapter extends RecyclerView.Adapter {
    private List<PuzzleLayout> layouts = new ArrayList<>();
    private PuzzleSelectListener listener;
    private TreeSet sortedItems = new TreeSet();

    @Override
    public int getItemCount() {
        // A null list passed to setLayouts counts as empty, so the view shows no items instead of
        // failing.
        return layouts == null ? 0 : layouts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPuzzle((PuzzleViewHolder) holder, position);
    }

    public void setListener(PuzzleSelectListener listener) {
        this.listener = listener;
    }

    public void bindPuzzle(PuzzleViewHolder holder, int position) {
        final PuzzleLayout layout = layouts.get(position);
        holder.puzzleView.setNeedDrawLine(true);
        holder.puzzleView.setNeedDrawOuterLine(true);
        // Touch is turned off on the preview, so it only displays the layout.
        holder.puzzleView.setTouchEnable(false);
        holder.puzzleView.setPuzzleLayout(layout);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The theme id is the layout's own index for FirstGroupLayout or
                // SecondGroupLayout; any other layout type is reported with 0.
                int themeId = 0;
                if (listener != null) {
                    if(layout instanceof FirstGroupLayout){
                        themeId = ((FirstGroupLayout)layout).getIndex();
                    }else if(layout instanceof SecondGroupLayout){
                        themeId = ((SecondGroupLayout)layout).getIndex();
                    }
                    listener.onPuzzleSelected(layout, themeId);
                }
            }
        });

    }

    public void setLayouts(List<PuzzleLayout> layouts) {
        // The list is kept by reference, so later changes to the caller's list show up at the next
        // bind or refresh.
        this.layouts = layouts;
        notifyDataSetChanged();
    }

    public PuzzleViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_collage_layout, parent, false);
        return new PuzzleViewHolder(itemView);
    }

    public interface PuzzleSelectListener {
        void onPuzzleSelected(PuzzleLayout layout, int themeId);
    }

    public static class PuzzleViewHolder extends RecyclerView.ViewHolder {
        SquarePuzzleView puzzleView;

        public PuzzleViewHolder(View itemView) {
            super(itemView);
            puzzleView = (SquarePuzzleView) itemView.findViewById(R.id.puzzle);
        }
    }
}
