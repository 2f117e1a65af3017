/*
 * An activity that, once created, toggles a left-edge navigation drawer through a static
 * DrawerLayout field; its click, list-item and back-press callbacks have empty bodies.
 */
package com.rallatro.hiya.employer;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

public class BaseActivity1 extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Static so the static handleDrawer can reach it; handleDrawer dereferences it directly, so it
     * must hold a drawer before onCreate runs.
     */
    private static DrawerLayout drawerLayout;
    private FragmentManager fragmentManager;
    private FragmentTransaction ft;
    private RecyclerView recycleViewDrawerMenu;
    private Toolbar toolbar;
    private String[] menus= {"Profile","Position Searches", "Company Details", "Need help?"};
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleDrawer();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Toggles the left drawer: it closes the drawer when open and opens it otherwise, so two calls
     * in a row return the drawer to its starting state.
     */
    public static void handleDrawer(){
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }else {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Overridden without calling super, so the back key gets no default handling here.
     */
    @Override
    public void onBackPressed() {

    }
}
