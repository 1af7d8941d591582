package restmpcheck;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupMenu;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.SupportMenuInflater;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import fenrinex.saxvideo.hdvideoplayer.R;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ResInflateCheckTest {
    @Test
    public void inflateAll() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Context c = new ContextThemeWrapper(app, R.style.AppTheme);
        Context p = new ContextThemeWrapper(app, R.style.PlayerTheme);
        LayoutInflater li = LayoutInflater.from(c);
        int[] ls = {R.layout.activity_main, R.layout.navigation_header_main, R.layout.native_banner_ad_layout,
            R.layout.activity_splace__screen, R.layout.favouritefragment, R.layout.folder_main,
            R.layout.video_folder_group_item, R.layout.video_folder_list2, R.layout.video_list_item2,
            R.layout.video_grid_item2, R.layout.dialog_delete, R.layout.dialog_detail, R.layout.cut_trim_layout,
            R.layout.dialog_cut_loding, R.layout.popup_window_view};
        for (int l : ls) {
            View v = li.inflate(l, null);
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            System.out.println("OK " + app.getResources().getResourceEntryName(l));
        }
        View vp = LayoutInflater.from(p).inflate(R.layout.video_playback, null);
        System.out.println("OK video_playback " + vp.findViewById(R.id.vv).getClass());
        for (int m : new int[]{R.menu.file_menu, R.menu.play_more, R.menu.popup_menu2, R.menu.activity_main_drawer}) {
            MenuBuilder mb = new MenuBuilder(c);
            new SupportMenuInflater(c).inflate(m, mb);
            System.out.println("OK menu " + app.getResources().getResourceEntryName(m) + " " + mb.size());
        }
        MenuBuilder mb = new MenuBuilder(c);
        new SupportMenuInflater(c).inflate(R.menu.file_menu, mb);
        System.out.println("search view " + mb.findItem(R.id.search).getActionView());
        assertEquals(0, app.getResources().getStringArray(R.array.preseteq_valune).length);
        System.out.println(String.format(app.getString(R.string.delete_song_desc), "a.mp4"));
        for (int d : new int[]{R.drawable.menu_nav, R.drawable.mediacontroller_play, R.mipmap.icon_128})
            assertNotNull(c.getDrawable(d));
    }
}
