/*
 * Spinner adapter that draws the selected view and every dropdown row with one custom row layout,
 * showing the arrow image only on the first item.
 */
package com.rallatro.hiya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallatro.hiya.R;

public class SpinnerAdapter extends ArrayAdapter<String> {

    private LayoutInflater inflater;
    private String[] items;

    public SpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);

        inflater = LayoutInflater.from(context);
        items = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent
        );
    }

    /**
     * Inflates a new row on every call and ignores convertView, so no view is reused. Position 0
     * keeps the arrow; position 2, for example, hides it with GONE, so the row reserves no space
     * for it.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = inflater.inflate(R.layout.layout_row_spinner, parent, false
        );
        TextView label = (TextView) row.findViewById(R.id.txtSpinnerItem);
        label.setText(items[position]);
        ImageView imgArrow = (ImageView) row.findViewById(R.id.imgArrow);

        if(position != 0) {
            imgArrow.setVisibility(View.GONE);
        }

        return row;
    }
}
