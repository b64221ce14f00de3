/*
 * Java side of a native library bridged through go.Seq. The static block loads Seq and runs _init
 * before any native method can be called. startPlay takes a PlayUrlCallback, and the nested proxy
 * lets an object held by the native side act as such a callback.
 */
package livesdk;

import android.content.Context;

import go.Seq;

public abstract class Livesdk {
  private Livesdk() {}

  public static void touch() {}

  private static native void _init();

  static {
    // Seq must be loaded before _init runs.
    Seq.touch();
    _init();
  }

  public static native long getCurPos();

  public static native void init(Context ctx);

  public static native void setClientInfo(String beid, String aesSec);

  public static native void startPlay(String playurl, long cur_pos, String suuid, String title, PlayUrlCallback cb);

  public static native void stopPlay();

  /**
   * Wraps a Seq.Ref; incRefnum raises the native-side count for that reference and returns its
   * number.
   */
  static final class proxyPlayUrlCallback implements Seq.Proxy, PlayUrlCallback {
    private final Seq.Ref ref;

    public final int incRefnum() {
      int refnum = ref.refnum;
      Seq.incGoRef(refnum);
      return refnum;
    }

    proxyPlayUrlCallback(Seq.Ref ref) { this.ref = ref; }

    public native void playUrl(String real_url);
  }

}
