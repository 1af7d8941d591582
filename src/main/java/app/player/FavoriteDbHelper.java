package app.player;

import android.content.Context;
import android.database.SQLException;

import app.player.adapter.VideoItem;

/**
 * Cleared first so a later getFavoriteDao() call builds a new DAO.
 */
public class FavoriteDbHelper extends d.g.a.a.f.b_2{
	public d.g.a.b.f_2<VideoItem, Integer> favoriteDao = null;
	
	public FavoriteDbHelper (Context context) {
		super(context, "favvid.db", null, 1);
	}
	
	@Override
	public void close () {
		favoriteDao = null;
		super.close();
	}
	
	/**
	 * Built lazily on the first call, then reused until close().
	 */
	public d.g.a.b.f_2<VideoItem, Integer> getFavoriteDao() throws SQLException, java.sql.SQLException {
		if (favoriteDao == null) {
			favoriteDao = d.g.a.b.g_2.a(v(), VideoItem.class);
		}
		return favoriteDao;
	}
}
