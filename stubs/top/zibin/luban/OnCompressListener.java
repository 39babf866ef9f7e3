/*
 * Replacement for Luban's listener (top.zibin.luban.OnCompressListener), which no registry here serves.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    /** An image is about to be compressed. */
    void onStart();

    /** The compressed image, or the original one where it was not to be compressed. */
    void onSuccess(File file);

    void onError(Throwable e);
}
