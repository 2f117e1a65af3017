/*
 * Shows a drawer menu of labels and icons as RecyclerView rows and highlights the row the user
 * last tapped. A tap on a row's inner layout stores its position in selectedPos and redraws every
 * row, so only that row takes the highlighted style. A tap at position 0 also swaps a
 * CandidateMatchesFragment into R.id.container. Clicks on the whole row view go through a separate
 * path to an optional AdapterView.OnItemClickListener. The fragment swap needs the supplied
 * context to be a FragmentActivity.
 */
package com.rallatro.hiya.employer.drawer;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatro.hiya.R;
import com.rallatro.hiya.employer.candidatematches.CandidateMatchesFragment;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DataObjectHolder> {

    private String[] menuArray;
    private int[] menuIconsArray;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * -1 means no row is selected yet, so every row starts in the plain style.
     */
    private int selectedPos = -1;
    private Context context;

    /**
     * Highlighted icons indexed by position, so a selected position must be below 4, the length of
     * this array.
     */
    private int[] iconsDown = {R.mipmap.menu_profile_down, R.mipmap.menu_jobs_icon_down,
            R.mipmap.menu_preferences_icon_down, R.mipmap.menu_need_help_icon_down};

    public DrawerAdapter(String[] menuArray, int[] menuIconsArray, Context context) {
        this.menuArray = menuArray;
        this.menuIconsArray = menuIconsArray;
        this.context = context;
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    private void onItemHolderClick(final DataObjectHolder holder) {
        // Passes null for the AdapterView because none exists here, and reads the position from
        // the holder at click time.
        if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.employee_drawer_list, parent, false);
        final DataObjectHolder itemRowHolder = new DataObjectHolder(view, this);
        return itemRowHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        Log.e("Pos", position + "");

        // Example: after a tap on row 1, selectedPos is 1, so row 1 gets the colored text,
        // iconsDown[1] and the bordered background, while the other rows keep white text on dark
        // gray.
        if (selectedPos == position && selectedPos != -1) {
            holder.textViewMenu.setText(menuArray[position]);
            holder.textViewMenu.setTextColor(ContextCompat.getColor(context, R.color.color_emp_login_here));
            holder.imageViewMenuIcon.setImageResource(iconsDown[position]);
            holder.layoutMenu.setBackground(ContextCompat.getDrawable(context, R.drawable.border_menu_layout));
        } else {
            holder.textViewMenu.setText(menuArray[position]);
            holder.textViewMenu.setTextColor(ContextCompat.getColor(context, R.color.color_white));
            holder.imageViewMenuIcon.setImageResource(menuIconsArray[position]);
            holder.layoutMenu.setBackgroundColor(ContextCompat.getColor(context, R.color.color_dark_slate_gray));

            // Only rows bound in the unselected style get a listener in this method.
            holder.layoutMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int clickedPos = holder.getAdapterPosition();
                    // NO_POSITION comes back while a row is being removed or a layout is pending.
                    // Returning early keeps selectedPos usable as an array index.
                    if (clickedPos == RecyclerView.NO_POSITION) return;
                    selectedPos = clickedPos;
                    // Rebinding all rows clears the old highlight, since onBindViewHolder
                    // highlights only the row that matches the new selectedPos.
                    notifyDataSetChanged();

                    switch (clickedPos) {
                        case 0:

                            // The cast requires the adapter to be built with a FragmentActivity;
                            // any other Context throws ClassCastException here.
                            FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.container, new CandidateMatchesFragment());
                            transaction.commit();
                            break;
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows menuArray, so menuIconsArray needs at least this many entries.
        return menuArray.length;
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        DrawerAdapter drawerAdapter;

        TextView textViewMenu;
        ImageView imageViewMenuIcon;
        RelativeLayout layoutMenu;


        public DataObjectHolder(View itemView, DrawerAdapter drawerAdapter) {
            super(itemView);
            // Clicks on the row view itself are forwarded to the adapter's item listener. Taps
            // that land on the inner layoutMenu go to its own listener when one is set.
            itemView.setOnClickListener(this);

            this.drawerAdapter = drawerAdapter;

            textViewMenu = itemView.findViewById(R.id.textViewMenu);
            imageViewMenuIcon = itemView.findViewById(R.id.imageViewMenuIcon);
            layoutMenu = itemView.findViewById(R.id.layoutMenu);
        }

        @Override
        public void onClick(View v) {
            drawerAdapter.onItemHolderClick(DataObjectHolder.this);
        }
    }
}
