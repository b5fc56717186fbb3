package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Disk layer of ImageCache: one file per key in a folder, trimmed to maxBytes by dropping the
 * files that were used least recently.
 */
public final class DiskCache {
    private final File dir;
    private final long maxBytes;
    private boolean closed;

    private DiskCache(File dir, long maxBytes) {
        this.dir = dir;
        this.maxBytes = maxBytes;
    }

    public static DiskCache open(File dir, long maxBytes) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new DiskCache(dir, maxBytes);
    }

    public boolean isClosed() {
        return closed;
    }

    public synchronized void flush() throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("cannot list " + dir);
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; total > maxBytes && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    /** Returns null when the key is not stored. */
    public DiskSnapshot get(String key) {
        File file = new File(dir, key);
        if (!file.isFile()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return new DiskSnapshot(file);
    }

    /** Returns null while another edit of the same key is open. */
    public DiskEditor edit(String key) {
        File temp = new File(dir, key + ".tmp");
        if (temp.exists()) {
            return null;
        }
        return new DiskEditor(this, temp, new File(dir, key));
    }
}
