/*
 * Stand-in for the gomobile bind runtime (go.Seq) that livesdk.Livesdk, a gomobile binding, is built on.
 * Only the members the binding calls; there is no Go side here, so nothing is loaded.
 */
package go;

public class Seq {

    /** A Java object handed to Go, known there by its reference number. */
    public interface Proxy {
        int incRefnum();
    }

    /** A reference to a Go object. */
    public static final class Ref {
        public final int refnum;

        Ref(int refnum) {
            this.refnum = refnum;
        }
    }

    /** Loads the runtime; nothing to load in the stand-in. */
    public static void touch() {
    }

    /** Counts one more Java reference to a Go object; no Go side here. */
    public static void incGoRef(int refnum) {
    }
}
