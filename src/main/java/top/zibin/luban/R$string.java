/*
 * Exposes a single integer constant that identifies the app_name string.
 */
package top.zibin.luban;

public final class R$string {
  public static final int app_name = 0x7f100056;

  /**
   * Private constructor prevents instantiation.
   */
  private R$string() {
  }
}
