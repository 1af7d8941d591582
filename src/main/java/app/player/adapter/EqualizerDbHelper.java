/*
 * SQLite helper for an equalizer preset table, with a unique name and five integer band levels per
 * row. On first creation it inserts one row for each entry of the preset names array, pairing
 * entry i with row i of bands.
 */
package app.player.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fenrinex.saxvideo.hdvideoplayer.R;

public class EqualizerDbHelper extends SQLiteOpenHelper {
    public Context context;

    /**
     * Row i holds the five band values stored with preset name i, in column order age1 to age5.
     */
    public int[][] bands = {

    };

    public EqualizerDbHelper(Context context) {
        // The version passed is 1, and onUpgrade runs only when this number is raised.
        super(context, "kxMusic_" + "equalizer_data.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Table creation and every preset insert commit together. If setTransactionSuccessful is
        // not reached, endTransaction rolls all of them back.
        db.beginTransaction();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS equalizer(_id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR UNIQUE, age1 INTEGER not null, age2 INTEGER not null, age3 INTEGER not null, age4 INTEGER not null, age5 INTEGER not null)");
            String[] presetNames = this.context.getResources().getStringArray(R.array.preseteq_valune);
            for (int i = 0; i < presetNames.length; i++) {
                db.execSQL("INSERT INTO equalizer VALUES(null, ?, ?, ?,?,?,?)", new Object[]{presetNames[i], this.bands[i][0], this.bands[i][1], this.bands[i][2], this.bands[i][3], this.bands[i][4]});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
