/*
 * Drawer toggle that links the drawer layout to the toolbar's navigation button. It adds no
 * behaviour of its own, since the overridden onDrawerOpened only calls the superclass.
 */
package app.player;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import fenrinex.saxvideo.hdvideoplayer.MainActivity;

public class DrawerToggleListener extends ActionBarDrawerToggle {
    /**
     * The mainActivity argument is unused; only activity and the rest reach the superclass.
     */
    public DrawerToggleListener(MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        // The two int arguments are string resource ids that the superclass uses as accessibility
        // descriptions for the open and closed states.
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
    }
}
