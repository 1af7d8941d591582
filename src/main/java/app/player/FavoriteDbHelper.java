/*
 * ORMLite helper for the favourites SQLite database. It creates the VideoItem table on first open,
 * drops and recreates it when the version changes, and hands out a DAO for that table that is
 * built only when first asked for. The DAO is cached in favoriteDao until close clears it, so the
 * first getFavoriteDao after a close builds a new one.
 */
package app.player;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import app.player.adapter.VideoItem;

/**
 * Opens favvid.db, whose single table holds the favourite VideoItem rows.
 */
public class FavoriteDbHelper extends OrmLiteSqliteOpenHelper{
	public Dao<VideoItem, Integer> favoriteDao = null;
	
	public FavoriteDbHelper (Context context) {
		super(context, "favvid.db", null, 1);
	}

	@Override
	public void onCreate (SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, VideoItem.class);
		} catch (java.sql.SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade (SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// An upgrade discards every stored favourite; the true flag makes the drop ignore
			// errors such as a missing table.
			TableUtils.dropTable(connectionSource, VideoItem.class, true);
			onCreate(db, connectionSource);
		} catch (java.sql.SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void close () {
		favoriteDao = null;
		super.close();
	}
	
	public Dao<VideoItem, Integer> getFavoriteDao() throws SQLException, java.sql.SQLException {
		if (favoriteDao == null) {
			favoriteDao = DaoManager.createDao(getConnectionSource(), VideoItem.class);
		}
		return favoriteDao;
	}
}
