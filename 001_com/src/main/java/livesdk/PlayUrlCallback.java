/*
 * Callback handed to Livesdk.startPlay; its playUrl method receives a URL string.
 */
package livesdk;

public interface PlayUrlCallback {
  void playUrl(String real_url);
}
