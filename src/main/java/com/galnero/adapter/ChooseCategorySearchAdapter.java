/*
 * Shows categories as rows with an icon and a title, and flips a category's selected flag when its
 * row is tapped. The adapter keeps the caller's list itself, so selection changes land in the
 * CategoryData objects the caller holds. The caller reads the chosen categories back from that
 * list.
 */
package com.galnero.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnero.model.CategoryData;
import com.galnero.publiceye.R;
import com.galnero.webservice.ParseComplaintData;

import java.util.ArrayList;

/**
 * Category rows (icon and title). A tap toggles the category's selection; a selected row is
 * highlighted.
 */
public class ChooseCategorySearchAdapter extends RecyclerView.Adapter<ChooseCategorySearchAdapter.CategoryHolder> {
    private final Activity activity;
    private final ArrayList<CategoryData> categories;

    public ChooseCategorySearchAdapter(Activity activity, ArrayList<CategoryData> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(activity).inflate(R.layout.row_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final CategoryHolder holder, int position) {
        final CategoryData category = categories.get(position);
        holder.title.setText(category.getmTitle());
        ParseComplaintData.setImage(activity, holder.icon, null, category.getmICons(), false);
        // The background is set on every bind, both ways, because a recycled row view keeps the
        // colour of the category it showed before.
        holder.itemView.setBackgroundColor(category.isSelected() ? activity.getResources().getColor(R.color.selected_row) : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap changes only the model; notifyItemChanged then rebinds this row so its
                // background follows the new flag. getAdapterPosition is used because the position
                // captured at bind time can be stale after items move.
                category.setSelected(!category.isSelected());
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        CategoryHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.categoryIcon);
            title = (TextView) itemView.findViewById(R.id.categoryTitle);
        }
    }
}
