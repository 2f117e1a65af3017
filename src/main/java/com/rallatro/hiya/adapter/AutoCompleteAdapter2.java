package com.rallatro.hiya.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.rallatro.hiya.R;

import java.util.ArrayList;

/**
 * Suggestion adapter for AutoCompleteTextViews. Its rows are layout_row_auto_complete, a
 * RelativeLayout whose child 0 is the TextView, because the item click handlers read the picked
 * text from there. So the caller's layout resource is not used; textViewResId names the TextView
 * in that row (android.R.id.text1).
 */
public class AutoCompleteAdapter2 extends ArrayAdapter<String> {

    public AutoCompleteAdapter2(Context context, int resource, int textViewResId, ArrayList<String> objects) {
        super(context, R.layout.layout_row_auto_complete, textViewResId, objects);
    }
}
