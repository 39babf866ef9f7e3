/*
 * Replacement for RxHttp's file part (rxhttp.wrapper.entity.UpFile), which no registry here serves: one file
 * sent as a multipart part.
 */
package rxhttp.wrapper.entity;

import java.io.File;

public class UpFile {

    private final String key;
    private final File file;

    /** The file is sent under the part name key, with its own file name. */
    public UpFile(String key, File file) {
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
