/*
 * Shows the location search layout, and when the fragment is destroyed it removes the place
 * autocomplete fragment from the host activity's platform fragment manager.
 */
package com.rallatro.hiya.search;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;

public class SearchLocationFragment extends BaseFragment {
    private View rootView;
    private FragmentActivity fragmentActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         rootView = inflater.inflate(R.layout.layout_search_location, container, false);
         init();
         return rootView;
     }

    private void init() {
        allowBackPress(true);
        // Casts the attached context, so the host must be a FragmentActivity; onDestroy needs this
        // field to have been set here.
        fragmentActivity = (FragmentActivity) mContext;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
         Log.e("on destroy","OK");
        Fragment f = fragmentActivity.getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);
        if (f != null) {
            // commitAllowingStateLoss is used because onDestroy can run after the activity has
            // saved its state, and there commit() would throw IllegalStateException.
            fragmentActivity.getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
        }

    }
}
