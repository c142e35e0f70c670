/*
 * Returns a constant false, so every caller takes the non-synchronous branch.
 */
package ui.textstyle;

/**
 * Whether fonts load on the calling thread; otherwise only cached fonts do.
 */
public class FontLoadPolicy {

    public static boolean loadSynchronously() {
        return false;
    }
}
