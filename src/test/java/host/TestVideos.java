/*
 * Builds an MP4 in memory as nested boxes, then writes it to dir/name and sets its modification
 * time. Each box is a 4-byte big-endian size that counts its own 8-byte header, then a 4-character
 * type, then its body. write fills the mvhd and tkhd bodies with DataOutputStream and wraps them
 * through box into trak and moov. It puts ftyp first and ends with a free box for padding.
 */
package host;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes small MP4 files (ftyp, moov with mvhd and one track's tkhd, and padding) for the tests. */
public class TestVideos {

    /** An MP4 of the given duration and size in pixels, padded to at least bytes, dated modified. */
    public static File write(File dir, String name, int durationMs, int width, int height, int bytes,
                             long modified) throws IOException {
        // mkdirs lets dir be missing; an existing dir is left as it is.
        dir.mkdirs();
        ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
        DataOutputStream m = new DataOutputStream(mvhd);
        m.writeInt(0); // version and flags
        m.writeInt(0);
        m.writeInt(0);
        // With 1000 units per second the duration is stored in milliseconds, so 3000 means 3
        // seconds.
        m.writeInt(1000); // timescale
        m.writeInt(durationMs);
        m.write(new byte[80]);
        ByteArrayOutputStream tkhd = new ByteArrayOutputStream();
        DataOutputStream t = new DataOutputStream(tkhd);
        t.writeInt(0);
        t.write(new byte[72]);
        // Width and height are 16.16 fixed point, so 320 is written as 320 << 16.
        t.writeInt(width << 16);
        t.writeInt(height << 16);
        byte[] trak = box("trak", box("tkhd", tkhd.toByteArray()));
        ByteArrayOutputStream moov = new ByteArrayOutputStream();
        moov.write(box("mvhd", mvhd.toByteArray()));
        moov.write(trak);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(box("ftyp", "isom\0\0\2\0isommp41".getBytes("ISO-8859-1")));
        file.write(box("moov", moov.toByteArray()));
        // The free box's own header is subtracted first. ftyp (24 bytes) and moov (216) take 240
        // bytes, so bytes = 2000 gives a free body of 1752 and a file of exactly 2000. Any bytes
        // at or below 248 gives an empty body and a 248-byte file.
        file.write(box("free", new byte[Math.max(0, bytes - file.size() - 8)]));
        File out = new File(dir, name);
        try (FileOutputStream os = new FileOutputStream(out)) {
            os.write(file.toByteArray());
        }
        out.setLastModified(modified);
        return out;
    }

    static byte[] box(String type, byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        // The size includes the 8-byte header. writeBytes writes one byte per char, so type must
        // be four ASCII characters to fill its slot.
        d.writeInt(body.length + 8);
        d.writeBytes(type);
        d.write(body);
        return out.toByteArray();
    }
}
