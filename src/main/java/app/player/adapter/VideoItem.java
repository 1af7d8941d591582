package app.player.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoItem implements Parcelable {
    public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new VideoItem(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    @d.g.a.d.e_2
    public long dateModified;
    @d.g.a.d.e_2
    public long duration;
    @d.g.a.d.e_2
    public String folder;
    @d.g.a.d.e_2
    public String id;
    @d.g.a.d.e_2
    public String mimeType;
    @d.g.a.d.e_2
    public String path;
    @d.g.a.d.e_2
    public int resolution;
    @d.g.a.d.e_2
    public String size;
    @d.g.a.d.e_2
    public String sourceUrl;
    @d.g.a.d.e_2
    public String title;

    @Override
    public int describeContents() {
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

    public VideoItem() {
    }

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
