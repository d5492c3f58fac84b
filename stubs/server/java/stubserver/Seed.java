// Stand-in of the app's server: loads the seed (what recorders and the operator would have put on
// the real server) into a Store, and makes the file contents it does not spell out.
package stubserver;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

public class Seed {

    /** Reads the seed from a file path, or from /seed.json on the class path when path is null. */
    public static Store load(String path) throws IOException {
        InputStream in = path == null ? Seed.class.getResourceAsStream("/seed.json") : new FileInputStream(path);
        if (in == null) {
            throw new IOException("seed.json not found on the class path");
        }
        Store store;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            store = new Gson().fromJson(reader, Store.class);
        }
        for (Store.Device d : store.devices) {
            store.nextId = Math.max(store.nextId, d.id + 1);
            for (Store.FileItem f : d.files) {
                if (f.base64 != null) {
                    f.bytes = Base64.getDecoder().decode(f.base64);
                } else if (f.type == 1) {
                    f.bytes = video(f.filename);
                } else {
                    f.bytes = picture(f.filename, 320, 240, "jpg");
                }
                if (f.type == 1) {
                    f.thumb = picture(f.filename, 160, 120, "png");
                }
            }
        }
        for (Store.Account a : store.accounts) {
            store.nextId = Math.max(store.nextId, a.id + 1);
        }
        store.defaultAvatar = picture("avatar", 96, 96, "png");
        return store;
    }

    /** A small real picture (PNG or JPEG), its colours taken from the name. */
    static byte[] picture(String name, int width, int height, String format) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        int hash = name.hashCode();
        g.setColor(new Color(hash & 0xffffff));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(~hash & 0xffffff));
        g.fillOval(width / 4, height / 4, width / 2, height / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A few KB standing for a recorded video: an MP4 "ftyp" box, then filler. */
    static byte[] video(String name) {
        byte[] bytes = new byte[4096];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(head, 0, bytes, 0, head.length);
        byte[] label = name.getBytes(StandardCharsets.UTF_8);
        for (int i = head.length; i < bytes.length; i++) {
            bytes[i] = label[i % label.length];
        }
        return bytes;
    }
}
