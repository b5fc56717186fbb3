package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * One write into DiskCache: the data goes to a temporary file that commit() puts in place.
 */
public final class DiskEditor {
    private final DiskCache cache;
    private final File temp;
    private final File target;
    private OutputStream out;

    DiskEditor(DiskCache cache, File temp, File target) {
        this.cache = cache;
        this.temp = temp;
        this.target = target;
    }

    public OutputStream getOutputStream() throws IOException {
        if (out == null) {
            out = new FileOutputStream(temp);
        }
        return out;
    }

    public void commit() throws IOException {
        getOutputStream().close();
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot store " + target);
        }
        cache.flush();
    }
}
