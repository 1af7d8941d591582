/*
 * Video record that moves between Android components as a Parcelable and maps to database columns
 * through ORMLite's DatabaseField annotations. The parcel constructor must read fields in the
 * order writeToParcel writes them: id, folder, title, duration, resolution, mimeType, path, size,
 * dateModified, sourceUrl.
 */
package app.player.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class VideoItem implements Parcelable {
    /**
     * Parcel uses CREATOR to rebuild single items through the parcel constructor and to allocate
     * arrays of them.
     */
    public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel parcel) {
            return new VideoItem(parcel);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    @DatabaseField
    public long dateModified;
    /**
     * Milliseconds, since the adapters divide it by 1000 to get seconds.
     */
    @DatabaseField
    public long duration;
    @DatabaseField
    public String folder;
    @DatabaseField
    public String id;
    @DatabaseField
    public String mimeType;
    @DatabaseField
    public String path;
    @DatabaseField
    public int resolution;
    /**
     * Kept as display text, which list rows show unchanged.
     */
    @DatabaseField
    public String size;
    @DatabaseField
    public String sourceUrl;
    @DatabaseField
    public String title;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public VideoItem(Parcel parcel) {
        this.id = parcel.readString();
        this.folder = parcel.readString();
        this.title = parcel.readString();
        this.duration = parcel.readLong();
        this.resolution = parcel.readInt();
        this.mimeType = parcel.readString();
        this.path = parcel.readString();
        this.size = parcel.readString();
        this.dateModified = parcel.readLong();
        this.sourceUrl = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeString(this.folder);
        parcel.writeString(this.title);
        parcel.writeLong(this.duration);
        parcel.writeInt(this.resolution);
        parcel.writeString(this.mimeType);
        parcel.writeString(this.path);
        parcel.writeString(this.size);
        parcel.writeLong(this.dateModified);
        parcel.writeString(this.sourceUrl);
    }

    /**
     * ORMLite needs a no-argument constructor to build objects from rows.
     */
    public VideoItem() {
    }

    /**
     * The argument order differs from the parcel order. Swapping two String arguments still
     * compiles but stores values in the wrong fields.
     */
    public VideoItem(int resolution, String sourceUrl, String id, String folder, String title, String mimeType, String path, String size, long dateModified, long duration) {
        this.resolution = resolution;
        this.sourceUrl = sourceUrl;
        this.id = id;
        this.folder = folder;
        this.title = title;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.dateModified = dateModified;
        this.duration = duration;
    }
}
