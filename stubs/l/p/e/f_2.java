/*
 * Replacement for RxHttp's file part (rxhttp.wrapper.entity.UpFile, called here under its shortened name
 * l.p.e.f_2), which no registry here serves: one file sent as a multipart part.
 */
package l.p.e;

import java.io.File;

public class f_2 {

    private final String key;
    private final File file;

    /** The file is sent under the part name key, with its own file name. */
    public f_2(String key, File file) {
        this.key = key;
        this.file = file;
    }

    public String getKey() {
        return key;
    }

    public File getFile() {
        return file;
    }
}
