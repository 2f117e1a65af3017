package com.rallatro.hiya.custom;

import android.content.Context;

/** The app's vertical LinearLayoutManager for its RecyclerView lists. */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }
}
