package app.player;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import fenrinex.saxvideo.hdvideoplayer.MainActivity;

public class DrawerToggleListener extends ActionBarDrawerToggle {
    /**
     * The first activity argument is unused; only activity2 and the rest reach the superclass.
     */
    public DrawerToggleListener(MainActivity activity, Activity activity2, DrawerLayout drawerLayout, Toolbar toolbar, int i, int i2) {
        super(activity2, drawerLayout, toolbar, i, i2);
    }

    @Override
    public void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
    }
}
