/*
 * Runs the main screen of a video player. onCreate restores the saved sort order and list/grid
 * choice, sets up the toolbar and drawer, shows at most one banner chosen by the first ad config,
 * and requests storage permissions. Once they are granted, bindPlayService binds the play service,
 * and onServiceConnected builds three tabs; the first, a VideoFragment, is driven by the toolbar's
 * sort items, view toggle and search box. The static pagerAdapter, serviceBinding and isLandscape
 * are shared with other code, while menuDirty, viewMode and showMenuItems steer each options-menu
 * rebuild. onDestroy releases the binding, may stop the service and saves the preferences.
 */
package fenrinex.saxvideo.hdvideoplayer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import core.stats.PageTracker;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextError;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.startapp.sdk.ads.nativead.NativeAdDetails;
import com.startapp.sdk.ads.nativead.NativeAdPreferences;
import com.startapp.sdk.ads.nativead.StartAppNativeAd;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.ArrayList;
import java.util.List;

import app.player.DrawerToggleListener;
import app.player.ExitDialogListener;
import app.player.PageChangeListener;
import app.player.PermissionDialogListener;
import app.player.adapter.FragmentTabAdapter;
import app.player.adapter.VideoGridAdapter;
import app.player.adapter.VideoItem;
import app.player.adapter.VideoListAdapter;
import app.player2.MediaPlayerManager;
import app.player2.MediaPlayerManager.BindingHandle;
import app.videos.FavouriteFragment;
import app.videos.FolderFragment;
import app.videos.VideoFragment;

import fenrinex.saxvideo.hdvideoplayer.app.BaseActivity;
import fenrinex.saxvideo.hdvideoplayer.localad.XNX_Video_Player_Splace_Activity;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, ServiceConnection {

    /**
     * Passed as the sort code by the size menu item; nothing in this class assigns it after its
     * initial 0.
     */
    public static int sortMode = 0;


    public TabLayout tabLayout;
    public ViewPager viewPager;


    public static boolean isFirstRun;

    /**
     * Static so other classes can read the orientation; set both on configuration changes and when
     * the service connects.
     */
    public static boolean isLandscape = false;

    /**
     * Non-null while this app holds a binding to the play service; because it is static, it is
     * shared by every MainActivity instance.
     */
    public static BindingHandle serviceBinding;

    /**
     * 1 means list view and 0 means grid view; onCreate derives it from isListMode, and the two
     * switch methods set it.
     */
    public int viewMode = 0;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; setPlayIndex, updatePlaylist
     * and playFile call it without a null check.
     */
    public MediaPlayService playService;

    /**
     * Assigned only in onServiceConnected and cleared in onDestroy; index 0 is read as the
     * VideoFragment by the menu, search and view-switch code.
     */
    public static FragmentTabAdapter pagerAdapter;
    /**
     * Filled in tab order (videos, folders, favourites) in onServiceConnected, which matches the
     * order of tabTitles.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    public String[] tabTitles;
    public NavigationView navView;
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;
    public BannerView bannerView;
    public CardView cardView;
    public SharedPreferences.Editor prefsEditor;
    public Intent playIntent;
    /**
     * Set by the view switches so that the next onPrepareOptionsMenu pass swaps the toggle items,
     * then cleared there.
     */
    public boolean menuDirty = false;
    /**
     * Saved under "is_list_model" in onDestroy and read back in onCreate.
     */
    public boolean isListMode = true;

    /**
     * Set through setSearchEnabled; when false, the next non-dirty menu pass hides search, both
     * toggles and sort.
     */
    public boolean showMenuItems = true;

    public boolean reloadPending = false;

    /**
     * Storage permissions checked by requestMissingPermissions; binding the play service waits
     * until they are granted.
     */
    public String[] permissions = new String[]{

            Manifest.permission.WRITE_EXTERNAL_STORAGE,

            Manifest.permission.READ_EXTERNAL_STORAGE,

    };

    /**
     * Handles toolbar menu clicks. The view items switch layouts, and the sort items either flip
     * the direction or pick a new key. Example: with sortBy 2 ascending, tapping name gives
     * descending; tapping date then gives sortBy 3 ascending.
     */
    public Toolbar.OnMenuItemClickListener menuItemListener = new Toolbar.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            switch (item.getItemId()) {

                case R.id.change:
                    switchToListView();

                    break;

                case R.id.change2:
                    switchToGridView();

                    break;

                // Tapping the key that is already active only flips the direction; choosing a new
                // key always restarts at ascending.
                case R.id.menu_sort_size:
                    // 0 = size
                    if (sortBy == 0) {

                        sortAscending = !sortAscending;

                    } else {

                        sortBy = 0;

                        sortAscending = true;

                    }

                    // Tab 0 always holds the VideoFragment. pagerAdapter is only assigned in
                    // onServiceConnected, so this path relies on the player service having
                    // connected first.
                    ((VideoFragment) pagerAdapter.getFragment(0)).applySort(sortMode, sortAscending);


                    // Both invalidations force the menu to be rebuilt, so onCreateOptionsMenu
                    // relabels the active sort item with its new direction.
                    getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);

                    invalidateOptionsMenu();


                    break;

                case R.id.menu_sort_name:
                    // 2 = name
                    if (sortBy == 2) {

                        sortAscending = !sortAscending;

                    } else {

                        sortBy = 2;

                        sortAscending = true;

                    }

                    ((VideoFragment) pagerAdapter.getFragment(0)).applySort(2, sortAscending);

                    getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);

                    invalidateOptionsMenu();

                    break;

                case R.id.menu_sort_date:
                    // 3 = date
                    if (sortBy == 3) {

                        sortAscending = !sortAscending;

                    } else {

                        sortBy = 3;

                        sortAscending = true;

                    }

                    ((VideoFragment) pagerAdapter.getFragment(0)).applySort(3, sortAscending);

                    getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);

                    invalidateOptionsMenu();

                    break;

                case R.id.menu_sort_duration:
                    // 1 = duration
                    if (sortBy == 1) {

                        sortAscending = !sortAscending;

                    } else {

                        sortBy = 1;

                        sortAscending = true;

                    }

                    ((VideoFragment) pagerAdapter.getFragment(0)).applySort(1, sortAscending);

                    getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);

                    invalidateOptionsMenu();

                    break;

            }

            // Returning true marks every click as handled, including ids not matched above.
            return true;

        }

    };


    public boolean sortAscending = true; //升序

    /**
     * Sort key code (0 size, 1 duration, 2 name, 3 date); the default of 2 matches the preference
     * default read in onCreate.
     */
    public int sortBy = 2;


    /**

     * {@inheritDoc}

     */

    @Override

    public void onConfigurationChanged(Configuration newConfig) {

        // Full screen follows the current orientation. Any orientation other than landscape or
        // portrait leaves isLandscape and the service unchanged. Before the service is bound only
        // isLandscape changes; onServiceConnected applies it to the service.
        super.onConfigurationChanged(newConfig);

        if (getResources().getConfiguration().orientation ==

                Configuration.ORIENTATION_LANDSCAPE) {

            isLandscape = true;

            if (playService != null) {
                playService.setFullScreen(true);
            }

        } else if (getResources().getConfiguration().orientation ==

                Configuration.ORIENTATION_PORTRAIT) {

            isLandscape = false;

            if (playService != null) {
                playService.setFullScreen(false);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These keys are the same ones onDestroy writes, so the sort and view choices survive a
        // restart.
        sortAscending = prefs.getBoolean("is_sort_asc", true);

        sortBy = prefs.getInt("sort_by", 2);

        isListMode = prefs.getBoolean("is_list_model", true);

        // Example: a saved is_list_model of false gives viewMode 0, so onPrepareOptionsMenu offers
        // the list toggle.
        viewMode = isListMode ? 1 : 0;

        setContentView(R.layout.activity_main);

        // The titles follow the fragment order built in onServiceConnected; FragmentTabAdapter
        // receives both.
        tabTitles = new String[]{getString(R.string.videos), getString(R.string.folders), getString(R.string.favourite)};

        navView = (NavigationView) this.findViewById(R.id.nav_view);

        navView.setNavigationItemSelectedListener(this);

        navView.inflateHeaderView(R.layout.navigation_header_main);


        toolbar = (Toolbar) this.findViewById(R.id.toolbar);

        // Tints the toolbar's overflow icon white.
        toolbar.getOverflowIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        toolbar.setTitle(getResources().getString(R.string.toolbar_tilte));

        this.setSupportActionBar(toolbar);

        toolbar.setOnMenuItemClickListener(menuItemListener);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);

        // The toggle links the drawer to the toolbar's home button; syncState sets the indicator
        // to match the drawer's current state.
        ActionBarDrawerToggle mDrawerToggle = new DrawerToggleListener(this, this, drawerLayout, toolbar, R.string.app_name, R.string.status_bar_notification_info_overflow);

        drawerLayout.setDrawerListener(mDrawerToggle);

        mDrawerToggle.syncState();

        // Only the first ad config is used. A bannerCheck value other than the four names handled
        // here, or a null or empty config list, shows no banner.
        if (XNX_Video_Player_Splace_Activity.adConfigs != null && XNX_Video_Player_Splace_Activity.adConfigs.size() > 0) {
            if (XNX_Video_Player_Splace_Activity.adConfigs.get(0).bannerCheck.equals("admob")) {
                loadAdmobBanner();
            } else if (XNX_Video_Player_Splace_Activity.adConfigs.get(0).bannerCheck.equals("fb")) {
                loadFacebookNativeAd();
            } else if (XNX_Video_Player_Splace_Activity.adConfigs.get(0).bannerCheck.equals("appnext")) {
                loadAppnextBanner();
            } else if (XNX_Video_Player_Splace_Activity.adConfigs.get(0).bannerCheck.equals("startapp")) {
                // The StartApp path shows a card with a placeholder title, and adListener fills in
                // the image and title once an ad arrives.
                cardView = (CardView) findViewById(R.id.cardView);
                cardView.setVisibility(View.VISIBLE);
                adImage = findViewById(R.id.imgFreeApp);
                adTitle = findViewById(R.id.txtFreeApp);

                if (adTitle != null) {
                    adTitle.setText("Loading Native Ad...");
                }

                // Asks for one native ad with its bitmap downloaded automatically; results go to
                // adListener.
                startAppNativeAd.loadAd(new NativeAdPreferences()
                                .setAdsNumber(1)
                                .setAutoBitmapDownload(true)
                                .setPrimaryImageSize(2)

                        , adListener);

            }
        }


        // Runs last. If both permissions are already granted, it binds the service at once;
        // otherwise the result comes back in onRequestPermissionsResult with code 1.
        requestMissingPermissions(this, permissions, 1);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.file_menu, menu);
        // Only the item for the active sortBy gets a direction suffix; the other sort items keep
        // the titles from the menu resource.
        switch (sortBy) {
            case 1:
                if (sortAscending) {
                    menu.findItem(R.id.menu_sort_duration).setTitle(getString(R.string.menu_sort_duration) + "  " + getString(R.string.menu_sort_asc));
                } else {

                    menu.findItem(R.id.menu_sort_duration).setTitle(getString(R.string.menu_sort_duration) + "  " + getString(R.string.menu_sort_des));
                }
                break;
            case 3:
                if (sortAscending) {

                    menu.findItem(R.id.menu_sort_date).setTitle(getString(R.string.menu_sort_date) + "  " + getString(R.string.menu_sort_asc));
                } else {

                    menu.findItem(R.id.menu_sort_date).setTitle(getString(R.string.menu_sort_date) + "  " + getString(R.string.menu_sort_des));
                }
                break;

            case 2:
                if (sortAscending) {

                    menu.findItem(R.id.menu_sort_name).setTitle(getString(R.string.menu_sort_name) + "  " + getString(R.string.menu_sort_asc));

                } else {

                    menu.findItem(R.id.menu_sort_name).setTitle(getString(R.string.menu_sort_name) + "  " + getString(R.string.menu_sort_des));
                }
                break;
            case 0:
                if (sortAscending) {
                    menu.findItem(R.id.menu_sort_size).setTitle(getString(R.string.menu_sort_size) + "  " + getString(R.string.menu_sort_asc));
                } else {
                    menu.findItem(R.id.menu_sort_size).setTitle(getString(R.string.menu_sort_size) + "  " + getString(R.string.menu_sort_des));
                }
                break;
        }


        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_nav);
        // change2 is hidden here at creation; onPrepareOptionsMenu then sets the final visibility
        // of both toggles.
        MenuItem listItem = menu.findItem(R.id.change2);
        listItem.setVisible(false);


        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setQueryHint("Search");
        // The search filters the VideoFragment live on each text change, and submit does nothing
        // extra.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Rebuilds videos from allVideos on every keystroke, so deleting characters widens
                // the result again.
                String newTextlocal = "";
                VideoFragment fragment1 = (VideoFragment) pagerAdapter.getFragment(0);


                if (fragment1.videos.size() != 0) {
                    fragment1.videos.clear();
                }
                for (int i = 0; i < fragment1.allVideos.size(); i++) {
                    String videoTitle = fragment1.allVideos.get(i).title;
                    if (videoTitle != null) {
                        String subString;
                        // A title is kept when it contains the query, ignoring case; the prefix
                        // test is covered by that. Example: query "cat" keeps "My Cat.mp4" through
                        // the contains test. An empty query keeps every non-null title, because
                        // the empty prefix equals it.
                        if (videoTitle.length() >= newText.length()) {
                            subString = videoTitle.substring(0, newText.length()).toString();
                            if (subString.equalsIgnoreCase(newText) || videoTitle.toLowerCase().contains(newText.toLowerCase())) {
                                fragment1.videos.add(fragment1.allVideos.get(i));
                            }
                        } else {
                            subString = "";
                        }
                        newTextlocal = String.valueOf(fragment1.videos.size()) + "==" + videoTitle + "=" + subString + "=" + newText;


                    }
                }
                // New list and grid adapters are built over the filtered list, so both layouts
                // show the same result whichever is visible.
                fragment1.listAdapter = null;
                fragment1.listAdapter = new VideoListAdapter(fragment1.activity, fragment1.videos, fragment1);
                fragment1.listView.setAdapter(fragment1.listAdapter);
                fragment1.gridAdapter = null;
                fragment1.gridAdapter = new VideoGridAdapter(fragment1.activity, fragment1.videos, fragment1);
                fragment1.gridView.setAdapter(fragment1.gridAdapter);


                // Re-applies the activity's current sort key and direction, so filtering keeps the
                // user's order.
                fragment1.applySort(fragment1.activity.sortBy, fragment1.activity.sortAscending);
                return false;
            }
        });
        searchView.setSubmitButtonEnabled(false);

        return true;
    }

    /**
     * Only permissions not yet granted are requested. An empty input array, or all permissions
     * granted, goes straight to bindPlayService.
     */
    public void requestMissingPermissions(Activity activity, String[] permissions, int requestCode) {
        // Collects only the permissions that are not granted, so the system dialog asks only for
        // those.
        List<String> missingPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (!missingPermissions.isEmpty()) {
            // Copies the list into an array, which is the form ActivityCompat.requestPermissions
            // takes.
            String[] permissionArray = new String[missingPermissions.size()];
            for (int i = 0; i < missingPermissions.size(); i++) {
                permissionArray[i] = missingPermissions.get(i);
            }
            ActivityCompat.requestPermissions(activity, permissionArray, requestCode);

        } else {
            bindPlayService();
        }
    }


    public void setReloadPending(boolean reloadPending) {
        this.reloadPending = reloadPending;
    }

    /**
     * Forwards the index to the bound service; it requires playService to be connected.
     */
    public void setPlayIndex(int index) {

        playService.setPlayIndex(index);

    }

    /**
     * serviceBinding is static, so a second call from any instance returns early until
     * unbindPlayService clears it. Binding leads to onServiceConnected, where the tabs are built.
     */
    public void bindPlayService() {
        if (serviceBinding != null) {
            return;
        }

        serviceBinding = MediaPlayerManager.bindService(this, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 99 re-runs the permission check under code 1, so a grant made meanwhile
        // (for example on the settings screen) leads to binding.
        if (requestCode == 99) {
            requestMissingPermissions(this, permissions, 1);
        }

    }

    @Override
    public void onDestroy() {


        // Service state is read before the binding is released. The service is stopped only when it
        // is neither loading nor hidden and shows no notification.
        boolean isLoading = playService != null && playService.isLoading();

        boolean isHidden = playService != null && playService.isHidden();

        boolean showNotification = playService != null && playService.isNotificationShown();

        unbindPlayService();

        if (!isLoading && !isHidden && !showNotification) {

            stopService(new Intent(this, MediaPlayService.class));

        }

        // The static adapter is cleared so that it does not keep this destroyed activity's
        // fragments reachable.
        pagerAdapter = null;

        // Each value is written with a synchronous commit before the activity is gone; these are
        // the keys onCreate reads.
        prefs.edit().putBoolean("is_sort_asc", sortAscending).commit();

        prefs.edit().putInt("sort_by", sortBy).commit();

        prefs.edit().putBoolean("is_list_model", isListMode).commit();

        super.onDestroy();

    }

    @Override
    public void onPause() {

        PageTracker.onPause(this);

        super.onPause();

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // menuDirty is set by the view switches and consumed exactly once here. This pass swaps
        // which toggle item is visible, then clears the flag.
        if (menuDirty) {

            // In list mode the grid toggle (change2) is shown, and in grid mode the list toggle
            // (change); this pass ignores showMenuItems.
            if (isListMode) {

                menu.findItem(R.id.change).setVisible(false);

                menu.findItem(R.id.change2).setVisible(true);

                menuDirty = false;

            } else {

                menu.findItem(R.id.change).setVisible(true);

                menu.findItem(R.id.change2).setVisible(false);

                menuDirty = false;

            }

        } else {

            // Without a pending switch, visibility comes from showMenuItems and viewMode. Example:
            // viewMode 1 with showMenuItems true shows search, change2 and sort, and hides change.
            if (showMenuItems) {
                menu.findItem(R.id.search).setVisible(true);

                if (viewMode == 0) {

                    menu.findItem(R.id.change).setVisible(true);

                    menu.findItem(R.id.change2).setVisible(false);

                } else if (viewMode == 1) {

                    menu.findItem(R.id.change).setVisible(false);

                    menu.findItem(R.id.change2).setVisible(true);

                }

                menu.findItem(R.id.sort).setVisible(true);

            } else {
                menu.findItem(R.id.search).setVisible(false);
                menu.findItem(R.id.change).setVisible(false);

                menu.findItem(R.id.change2).setVisible(false);

                menu.findItem(R.id.sort).setVisible(false);

            }
        }

        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
                // Each granted result calls bindPlayService, which returns early after the first
                // bind. Each denied result opens its own non-cancelable dialog, carrying the index
                // of that permission.
                for (int i = 0; i < grantResults.length; ++i) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        bindPlayService();
                    } else {

                        // Denial shows a dialog that cannot be dismissed: OK hands the permission
                        // array and index to PermissionDialogListener, and the exit button goes to
                        // ExitDialogListener.
                        new AlertDialog.Builder(this)
                                .setTitle(getString(R.string.tip))
                                .setIcon(R.mipmap.icon_128)
                                .setMessage(getString(R.string.pemission_tip))
                                .setPositiveButton(getString(R.string.ok), new PermissionDialogListener(this, this, permissions, i))
                                .setNegativeButton(getString(R.string.exit), new ExitDialogListener(this))
                                .setCancelable(false)
                                .create()
                                .show();
                    }
                }

                break;

            default:
                break;
        }

    }

    @Override
    public void onResume() {
        // Forces a menu rebuild on every resume, so sort labels and toggle visibility match the
        // current fields.
        invalidateOptionsMenu();
        super.onResume();

        PageTracker.onResume(this);

    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        playService = ((MediaPlayService.LocalBinder) service).getService();
        // Any orientation other than portrait counts as landscape here, unlike
        // onConfigurationChanged, which leaves isLandscape unchanged for such values.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
        } else {
            isLandscape = true;
        }

        // Full screen is applied through MediaPlayerManager's static service reference, not
        // through playService, and only when that reference is non-null.
        if (MediaPlayerManager.service != null) {
            MediaPlayerManager.service.setFullScreen(isLandscape);
        }

        viewPager = (ViewPager) findViewById(R.id.activity_main_view_pager);

        VideoFragment fragment0 = new VideoFragment(this);

        FolderFragment fragment1 = new FolderFragment(this);

        FavouriteFragment fragment2 = new FavouriteFragment(this);

        // The three fragments receive this activity and are added in tab order; index 0 must stay
        // the VideoFragment, because other methods cast it.
        fragments.add(fragment0);

        fragments.add(fragment1);

        fragments.add(fragment2);

        // A limit of 3 with three tabs keeps every page alive, so getFragment(0) keeps returning
        // the same VideoFragment.
        viewPager.setOffscreenPageLimit(3);

        // Building the adapter here means the tabs appear only after the service connects, which
        // in turn waits on the permissions.
        MainActivity.pagerAdapter = new FragmentTabAdapter(this.getSupportFragmentManager(), fragments, tabTitles);

        viewPager.setAdapter(MainActivity.pagerAdapter);

        viewPager.setCurrentItem(0);

        // The page listener gets the video and folder fragments so it can react to tab switches.
        viewPager.addOnPageChangeListener(new PageChangeListener(this, fragment0, fragment1));
        viewPager.getAdapter().notifyDataSetChanged();
        tabLayout = (TabLayout) findViewById(R.id.tablayout);

        // Ties the tab strip to the pager, so the tabs take their titles from the adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

        // Only the reference is cleared; serviceBinding stays set until unbindPlayService runs.
        playService = null;

    }

    /**
     * Clearing the static handle lets a later bindPlayService bind again.
     */
    public void unbindPlayService() {

        if (serviceBinding != null) {

            MediaPlayerManager.unbindService(serviceBinding);

            serviceBinding = null;

        }

    }

    public void loadAppnextBanner() {
        try {
            // Any exception while setting up the banner is printed and the banner is skipped.
            bannerView = (BannerView) this.findViewById(R.id.banner);
            bannerView.setPlacementId(XNX_Video_Player_Splace_Activity.adConfigs.get(0).appnextBannerId);
            bannerView.setBannerSize(BannerSize.LARGE_BANNER);
            BannerAdRequest bannerAdRequest = new BannerAdRequest();
            bannerView.loadAd(bannerAdRequest);
            bannerView.setVisibility(View.VISIBLE);
            // The listener is attached after loadAd; a load error shows a short "No ads" toast.
            bannerView.setBannerListener(new BannerListener() {
                @Override
                public void onError(AppnextError error) {
                    super.onError(error);
                    Toast.makeText(getApplicationContext(), "No ads", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void switchToListView() {

        // Marks the menu dirty first, so the rebuild below swaps the toggle items.
        menuDirty = true;

        isListMode = true;

        VideoFragment fragment0 = (VideoFragment) pagerAdapter.getFragment(0);

        // The null check covers a VideoFragment whose views are not yet created; in that case only
        // the flags and menu change.
        if (fragment0.gridContainer != null) {

            fragment0.gridContainer.setVisibility(View.GONE);

            fragment0.listContainer.setVisibility(View.VISIBLE);

            fragment0.gridView.startLayoutAnimation();

        }

        // viewMode 1 means list, matching the value onCreate derives from isListMode.
        viewMode = 1;

        getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);

        invalidateOptionsMenu();

    }


    public void switchToGridView() {

        // Mirror of switchToListView: the grid container is shown, the list container hidden, and
        // viewMode set to 0.
        menuDirty = true;

        isListMode = false;

        VideoFragment fragment0 = (VideoFragment) pagerAdapter.getFragment(0);

        if (fragment0.gridContainer != null) {

            fragment0.gridContainer.setVisibility(View.VISIBLE);

            fragment0.listContainer.setVisibility(View.GONE);

            fragment0.listView.startLayoutAnimation();

        }

        viewMode = 0;

        getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);

        invalidateOptionsMenu();

    }

    @SuppressLint("WrongConstant")

    public Intent createAppSettingsIntent() {

        // NEW_TASK is added so the intent can be started from a non-activity context.
        Intent intent = new Intent();

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final int apiLevel = Build.VERSION.SDK_INT;

        // Opens this package's app-details settings page, where permissions can be granted by
        // hand.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");

        intent.setData(Uri.fromParts("package", getPackageName(), null));

        return intent;

    }

    public String getHistoryPath() {

        // Returns an empty string when no history was saved; playLastVideo treats that as nothing
        // to play.
        return prefs.getString("historyPath", "");

    }

    public List<VideoItem> getScannedVideos() {

        return MediaPlayerManager.getPlaylist();
    }


    /**
     * Builds an AdMob smart banner with the first config's unit id; any exception is swallowed and
     * no banner is shown.
     */
    public void loadAdmobBanner() {
        try {
            AdView adView = new AdView(getApplicationContext());

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdUnitId(XNX_Video_Player_Splace_Activity.adConfigs.get(0).admobBannerId);

            adView.setAdSize(AdSize.SMART_BANNER);

            adView.loadAd(adRequest);

            // adding to the linear layout
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);
            // The view is added to the layout container only after the load request has been
            // started.
            adContainer.addView(adView);
        } catch (Exception e) {

        }

    }

    public NativeBannerAd nativeBannerAd;


    public void loadFacebookNativeAd() {
        // Uses the first config's native banner placement; errors are ignored, leaving the
        // container empty.
        nativeBannerAd = new NativeBannerAd(this, XNX_Video_Player_Splace_Activity.adConfigs.get(0).fbNativeBanner1);
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Ignores a callback for any ad object other than the current one.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                showNativeBannerAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
        nativeBannerAd.loadAd();

    }

    public NativeAdLayout nativeAdContainer;
    public LinearLayout nativeBannerView;

    public final void showNativeBannerAd(NativeBannerAd nativeBannerAd) {
        // Unregisters earlier view bindings before the ad is bound to the newly inflated layout.
        nativeBannerAd.unregisterView();

        nativeAdContainer = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);

        // Add the Ad view into the ad container.
        nativeBannerView =
                (LinearLayout)
                        inflater.inflate(R.layout.native_banner_ad_layout, nativeAdContainer, false);
        // The view is inflated without attaching to the parent and then added explicitly.
        nativeAdContainer.addView(nativeBannerView);

        // Create native UI using the ad metadata.
        RelativeLayout adChoicesContainer = nativeBannerView.findViewById(R.id.ad_choices_container);
        // The ad-choices view replaces anything in its container and is placed at index 0.
        AdOptionsView adOptionsView = new AdOptionsView(MainActivity.this, nativeBannerAd, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = nativeBannerView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeBannerView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeBannerView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = nativeBannerView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeBannerView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE, not GONE, keeps the button's space in the layout when the ad has no call to
        // action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());

        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are registered as clickable; the icon view
        // is passed separately.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(
                nativeBannerView, nativeAdIconView, clickableViews);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // After any item, including unmatched ones, the drawer is closed and true is returned so
        // the item shows as selected.
        switch (item.getItemId()) {
            case R.id.last_play:
                this.playLastVideo();
                break;
            case R.id.nav_rate:
                // Opens the app's store page; if no activity handles the flagged intent, the same
                // address is tried again without the flags.
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=com.example.videoapp");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.example.videoapp")));
                }
                break;
            case R.id.nav_privacy:
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse("https://policy-site.example/2020/06/privacy-policy.html?m=1"));
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Started through the application context, which is why the intent carries
                // FLAG_ACTIVITY_NEW_TASK.
                getApplicationContext().startActivity(intent2);
                break;
        }
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    public void playLastVideo() {
        String fileName = "";
        String file = getHistoryPath();
        fileName = prefs.getString("fileName", "");
        // historySeek is in milliseconds. Example: 10000 resumes at 7000, and 2000 resumes at 0.
        long timestamp = prefs.getLong("historySeek", 0);
        // resume 3 seconds early, or from the start when less was played
        if (timestamp >= 3000) {
            timestamp -= 3000;
        } else {
            timestamp = 0;
        }
        // With no saved path nothing starts; otherwise the path, adjusted seek and file name go to
        // VideoPlayerActivity as extras.
        if (!"".equals(file)) {
            playIntent = new Intent(this, VideoPlayerActivity.class);
            playIntent.putExtra("videoPath", file);
            playIntent.putExtra("historySeek", timestamp);
            playIntent.putExtra("fileName", fileName);
            startActivity(playIntent);
        }
    }

    public void updatePlaylist(List<VideoItem> array) {
        playService.setPlayList(array);
    }

    /**
     * Only stores the flag; it takes effect at the next menu preparation that is not a pending
     * view switch.
     */
    public void setSearchEnabled(boolean enabled) {
        showMenuItems = enabled;
    }

    /**
     * Asks the bound service to select the item with this path; it requires playService to be
     * connected.
     */
    public void playFile(String videoPath) {
        playService.selectByPath(videoPath);
    }

    public void saveHistory(String file, String fileName) {
        // Saves the path and file name that playLastVideo reads, using a synchronous commit.
        prefsEditor = prefs.edit();
        prefsEditor.putString("historyPath", file);
        prefsEditor.putString("fileName", fileName);
        prefsEditor.commit();
    }


    //Free app

    public void freeAppClick(View v) {

    }

//localad

    {
        // Instance initializer: runs during construction, before onCreate, and keeps no reference
        // to the created object.
        new StartAppAd(this);
    }

    /**
     * Created during construction with the activity as context; onCreate loads it only on the
     * StartApp banner path.
     */
    public StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);
    public NativeAdDetails nativeAdDetails = null;
    /**
     * Both views are looked up only on the StartApp path in onCreate, so the listener checks them
     * for null.
     */
    public ImageView adImage = null;
    public TextView adTitle = null;

    /**
     * Callbacks for the StartApp native ad requested in onCreate.
     */
    public AdEventListener adListener = new AdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
            // Takes the first ad only; with an empty list, nativeAdDetails keeps its earlier
            // value, which starts as null.
            if (ads.size() > 0) {
                nativeAdDetails = ads.get(0);
            }

            // The views are filled only when an ad and both views exist; otherwise the loading
            // text stays.
            if (nativeAdDetails != null && adImage != null && adTitle != null) {
                adImage.setEnabled(true);
                adTitle.setEnabled(true);
                adImage.setImageBitmap(nativeAdDetails.getImageBitmap());
                adTitle.setText(nativeAdDetails.getTitle());
            }
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {
            // A failed load replaces the placeholder with an error message, when the title view
            // exists.
            if (adTitle != null) {
                adTitle.setText("Error while loading Native Ad");
            }

        }
    };

}
