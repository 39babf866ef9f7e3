/*
 * Replacement for Luban's filter (top.zibin.luban.CompressionPredicate), which no registry here serves.
 */
package top.zibin.luban;

public interface CompressionPredicate {

    /** Whether the image at the path is to be compressed. */
    boolean apply(String path);
}
