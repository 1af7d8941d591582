// Stand-in for Android's media provider (authority "media"), which Robolectric does not have. It
// serves the video files of one folder (serve(File)), listed afresh on every query, plus the files
// scanned or inserted since (MediaScannerConnection's scan reaches call("scan_file")). Sizes, names
// and dates come from the files; duration and resolution from an MP4's moov box. Rows can be
// deleted (the file stays: the app deletes it) and updated (a changed _data follows a rename).
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaProvider extends ContentProvider {

    public static final String[] COLUMNS = {
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.TITLE, MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.ARTIST,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DATE_MODIFIED};

    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[] pairs = {"mp4", "video/mp4", "m4v", "video/x-m4v", "3gp", "video/3gpp", "3g2", "video/3gpp2",
                "mov", "video/quicktime", "mkv", "video/x-matroska", "webm", "video/webm", "avi", "video/avi",
                "flv", "video/x-flv", "wmv", "video/x-ms-wmv", "mpg", "video/mpeg", "mpeg", "video/mpeg",
                "ts", "video/mp2ts"};
        for (int i = 0; i < pairs.length; i += 2) {
            MIME_TYPES.put(pairs[i], pairs[i + 1]);
        }
    }

    private static final Pattern TERM = Pattern.compile("\\s*(\\w+)\\s*==?\\s*(\\?|'[^']*'|-?\\d+)\\s*");
    private static final Pattern ORDER = Pattern.compile("\\s*(\\w+)(\\s+COLLATE\\s+\\w+)?(\\s+(ASC|DESC))?\\s*",
            Pattern.CASE_INSENSITIVE);

    private static File folder;
    /** Files outside the folder listing that were scanned or inserted, by path. */
    private static final Set<String> added = new LinkedHashSet<>();
    /** Rows deleted while their file still exists, by path. */
    private static final Set<String> deleted = new HashSet<>();
    private static final Map<String, Long> ids = new HashMap<>();
    /** Values set through update (other than _data), by path. */
    private static final Map<String, ContentValues> overrides = new HashMap<>();
    private static long nextId = 1;

    /** Serves the video files of this folder, forgetting every earlier scan, delete and update. */
    public static synchronized void serve(File videoFolder) {
        folder = videoFolder;
        added.clear();
        deleted.clear();
        ids.clear();
        overrides.clear();
        nextId = 1;
    }

    /** The file's duration in ms as its MP4 header states it, or 0 when it has none. */
    public static int durationOf(File file) {
        return (int) Mp4Header.read(file).durationMs;
    }

    public static boolean isVideo(File file) {
        return file.isFile() && mimeTypeOf(file) != null;
    }

    public static String mimeTypeOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Map<String, Object>> rows = select(uri, selection, selectionArgs, false);
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            Collections.sort(rows, comparator(sortOrder));
        }
        String[] columns = projection != null ? projection : COLUMNS;
        for (String column : columns) {
            if (!contains(COLUMNS, column)) {
                throw new IllegalArgumentException("no such column: " + column);
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns, rows.size());
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        synchronized (MediaProvider.class) {
            for (Map<String, Object> row : select(uri, selection, selectionArgs, true)) {
                String path = (String) row.get(MediaStore.Video.Media.DATA);
                deleted.add(path);
                added.remove(path);
                ids.remove(path);
                overrides.remove(path);
                count++;
            }
        }
        notifyChange(uri, count);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        synchronized (MediaProvider.class) {
            for (Map<String, Object> row : select(uri, selection, selectionArgs, true)) {
                String path = (String) row.get(MediaStore.Video.Media.DATA);
                String newPath = values.getAsString(MediaStore.Video.Media.DATA);
                if (newPath != null && !newPath.equals(path)) {
                    ids.put(newPath, ids.remove(path));
                    ContentValues moved = overrides.remove(path);
                    if (moved != null) {
                        overrides.put(newPath, moved);
                    }
                    added.remove(path);
                    deleted.remove(newPath);
                    if (!inFolder(new File(newPath))) {
                        added.add(newPath);
                    }
                    path = newPath;
                }
                ContentValues kept = overrides.get(path);
                if (kept == null) {
                    kept = new ContentValues();
                    overrides.put(path, kept);
                }
                kept.putAll(values);
                kept.remove(MediaStore.Video.Media.DATA);
                kept.remove(MediaStore.Video.Media._ID);
                count++;
            }
        }
        notifyChange(uri, count);
        return count;
    }

    /**
     * Only the _data value is used: the row comes from scanning that path, so the other supplied
     * columns are dropped. A path that is not an existing video file gives null. The platform
     * provider instead stores the given values in a new row.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.Video.Media.DATA);
        return path == null ? null : scan(new File(path));
    }

    /** MediaStore.scanFile's call: arg is the file's path; the answer's EXTRA_STREAM its row Uri. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return super.call(method, arg, extras);
        }
        Bundle result = new Bundle();
        result.putParcelable(Intent.EXTRA_STREAM, scan(new File(arg)));
        return result;
    }

    /**
     * Every URI gets the directory type here, including a single row's. The platform answers a
     * single video's URI with vnd.android.cursor.item/video.
     */
    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/video";
    }

    private Uri scan(File file) {
        if (!isVideo(file)) {
            return null;
        }
        String path = file.getAbsolutePath();
        long id;
        synchronized (MediaProvider.class) {
            deleted.remove(path);
            if (!inFolder(file)) {
                added.add(path);
            }
            id = idOf(path);
        }
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
        notifyChange(uri, 1);
        return uri;
    }

    private void notifyChange(Uri uri, int count) {
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    private static boolean inFolder(File file) {
        return folder != null && folder.getAbsoluteFile().equals(file.getAbsoluteFile().getParentFile());
    }

    private static long idOf(String path) {
        Long id = ids.get(path);
        if (id == null) {
            id = nextId++;
            ids.put(path, id);
        }
        return id;
    }

    /**
     * The rows the uri and the selection name: the folder's videos and the added ones. With
     * gone, also the rows already served whose file has gone since (the app renames or deletes
     * the file first, then updates or deletes its row).
     */
    private static synchronized List<Map<String, Object>> select(Uri uri, String selection, String[] args,
                                                                 boolean gone) {
        List<String> segments = uri.getPathSegments();
        // The first path segment, the volume such as external or internal, is never checked, so
        // every volume serves the same rows. The platform keeps separate contents per volume.
        boolean videos = segments.size() >= 3 && "video".equals(segments.get(1)) && "media".equals(segments.get(2));
        boolean files = segments.size() >= 2 && "file".equals(segments.get(1));
        if (!"media".equals(uri.getAuthority()) || !(videos || files)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String rowId = segments.size() > (videos ? 3 : 2) ? segments.get(videos ? 3 : 2) : null;

        Map<String, File> listed = new LinkedHashMap<>();
        File[] inFolder = folder == null ? null : folder.listFiles();
        if (inFolder != null) {
            for (File file : inFolder) {
                listed.put(file.getAbsolutePath(), file);
            }
        }
        for (String path : added) {
            listed.put(path, new File(path));
        }
        if (gone) {
            for (String path : ids.keySet()) {
                listed.put(path, new File(path));
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (File file : listed.values()) {
            String path = file.getAbsolutePath();
            if (mimeTypeOf(file) == null || !(file.isFile() || gone && !file.exists())) {
                continue;
            }
            if (deleted.contains(path)) {
                continue;
            }
            Map<String, Object> row = row(file);
            if ((rowId == null || rowId.equals(String.valueOf(row.get(MediaStore.Video.Media._ID))))
                    && matches(row, selection, args)) {
                rows.add(row);
            }
        }
        if (!gone) {
            deleted.retainAll(listed.keySet());
        }
        return rows;
    }

    private static Map<String, Object> row(File file) {
        String path = file.getAbsolutePath();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        Mp4Header header = Mp4Header.read(file);
        long modified = file.lastModified() / 1000;
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.Video.Media._ID, idOf(path));
        row.put(MediaStore.Video.Media.DATA, path);
        row.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Video.Media.TITLE, dot > 0 ? name.substring(0, dot) : name);
        row.put(MediaStore.Video.Media.ALBUM, file.getParentFile().getName());
        // Artist is always the unknown marker here, while the platform reads it from the file's
        // metadata.
        row.put(MediaStore.Video.Media.ARTIST, MediaStore.UNKNOWN_STRING);
        row.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        row.put(MediaStore.Video.Media.MIME_TYPE, mimeTypeOf(file));
        // Width, height and resolution come only from an MP4 tkhd box, so other formats such as
        // mkv or webm get nulls here, along with a zero duration. The platform extracts these for
        // any format it can decode.
        row.put(MediaStore.Video.Media.RESOLUTION, header.width > 0 ? header.width + "x" + header.height : null);
        row.put(MediaStore.Video.Media.WIDTH, header.width > 0 ? header.width : null);
        row.put(MediaStore.Video.Media.HEIGHT, header.width > 0 ? header.height : null);
        row.put(MediaStore.Video.Media.SIZE, file.length());
        row.put(MediaStore.Video.Media.DURATION, header.durationMs);
        // Both dates are the file's modification time in seconds. The platform sets date_added
        // when the row is first added to its database, not from the file.
        row.put(MediaStore.Video.Media.DATE_ADDED, modified);
        row.put(MediaStore.Video.Media.DATE_MODIFIED, modified);
        ContentValues kept = overrides.get(path);
        if (kept != null) {
            for (String key : kept.keySet()) {
                row.put(key, kept.get(key));
            }
        }
        return row;
    }

    /** Selections of the form "col=? AND col='text' AND col=12", the only forms served. */
    private static boolean matches(Map<String, Object> row, String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty()) {
            return true;
        }
        String plain = selection.trim();
        while (plain.startsWith("(") && plain.endsWith(")")) {
            plain = plain.substring(1, plain.length() - 1).trim();
        }
        int arg = 0;
        for (String term : plain.split("(?i)\\s+AND\\s+")) {
            Matcher m = TERM.matcher(term);
            if (!m.matches() || !contains(COLUMNS, m.group(1))) {
                throw new IllegalArgumentException("selection not served: " + selection);
            }
            String wanted = m.group(2);
            if (wanted.equals("?")) {
                wanted = args[arg++];
            } else if (wanted.startsWith("'")) {
                wanted = wanted.substring(1, wanted.length() - 1);
            }
            Object value = row.get(m.group(1));
            if (value == null || !String.valueOf(value).equals(wanted)) {
                return false;
            }
        }
        return true;
    }

    /** "col [COLLATE x] [ASC|DESC], ...": text ignoring case, numbers by value, nulls first. */
    private static Comparator<Map<String, Object>> comparator(String sortOrder) {
        final List<String> keys = new ArrayList<>();
        final List<Boolean> descending = new ArrayList<>();
        for (String part : sortOrder.split(",")) {
            Matcher m = ORDER.matcher(part);
            if (!m.matches() || !contains(COLUMNS, m.group(1))) {
                throw new IllegalArgumentException("sort order not served: " + sortOrder);
            }
            keys.add(m.group(1));
            descending.add("DESC".equalsIgnoreCase(m.group(4)));
        }
        return new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                for (int i = 0; i < keys.size(); i++) {
                    int c = compareValues(a.get(keys.get(i)), b.get(keys.get(i)));
                    if (c != 0) {
                        return descending.get(i) ? -c : c;
                    }
                }
                return 0;
            }
        };
    }

    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        int c = String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
        return c != 0 ? c : String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static boolean contains(String[] names, String name) {
        for (String n : names) {
            if (n.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** Duration (mvhd) and the first video track's size (tkhd) of an ISO/MP4 file. */
    static class Mp4Header {
        long durationMs;
        int width;
        int height;

        static Mp4Header read(File file) {
            Mp4Header header = new Mp4Header();
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                header.boxes(in, 0, in.length());
            } catch (IOException e) {
                // Not an MP4 the reader understands: no duration, no resolution.
            }
            return header;
        }

        void boxes(RandomAccessFile in, long start, long end) throws IOException {
            long pos = start;
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                byte[] type = new byte[4];
                in.readFully(type);
                String name = new String(type, "ISO-8859-1");
                long headerSize = 8;
                if (size == 1) {
                    size = in.readLong();
                    headerSize = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (size < headerSize || pos + size > end) {
                    return;
                }
                if (name.equals("moov") || name.equals("trak")) {
                    boxes(in, pos + headerSize, pos + size);
                } else if (name.equals("mvhd")) {
                    int version = in.readUnsignedByte();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    if (timescale > 0 && duration != 0xffffffffL && duration > 0) {
                        durationMs = duration * 1000 / timescale;
                    }
                } else if (name.equals("tkhd") && width == 0 && size >= headerSize + 84) {
                    in.seek(pos + size - 8);
                    int w = in.readInt() >>> 16;
                    int h = in.readInt() >>> 16;
                    if (w > 0 && h > 0) {
                        width = w;
                        height = h;
                    }
                }
                pos += size;
            }
        }
    }
}
