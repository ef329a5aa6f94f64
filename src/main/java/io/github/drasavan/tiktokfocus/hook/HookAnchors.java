/*
 * Gathers the string and int anchors the hooks use to find target-app internals. These are fully
 * qualified class names, lifecycle and player method names, tree and option limits, and ten int
 * keys. The getters hand out the same stored collection objects on every call. Changing a name
 * here changes what every hook matches, so the strings must stay equal to the names used in the
 * target app.
 */
package io.github.drasavan.tiktokfocus.hook;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import java.util.List;
import java.util.Set;

public final class HookAnchors {
  public static final int $stable = 8;
  public static final HookAnchors INSTANCE = new HookAnchors();

  public static final String BOTTOM_TAB_NODE_CLASS = "com.ss.android.ugc.aweme.hometab.base.BottomTabNode";
  public static final String FRAGMENT_TAB_HOST_CLASS = "com.ss.android.ugc.aweme.ui.FragmentTabHost";
  public static final String BUSINESS_MODULE_SERVICE_IMPL_CLASS = "com.ss.android.ugc.aweme.services.BusinessModuleServiceImpl";
  /**
   * The nested class is written with '$', the JVM binary-name separator, so a dotted form would
   * not match.
   */
  public static final String COLD_BOOT_TAB_DELAY_DIFF_IMPL_CLASS = "com.ss.android.ugc.aweme.strategy.appdiff.IColdBootTabDelayAppDiff$DowngradeInstance";
  public static final String SAF_ROOT_SCENE_CLASS = "com.ss.android.ugc.aweme.SAFFragmentRootScene";
  public static final String OVERLAY_TAG = "tiktok_focus_overlay";
  public static final int MAX_TREE_DEPTH = 48;

  /**
   * The ten KEY_ constants share the 0x0F0000 prefix and run consecutively from 0x0F000001 to
   * 0x0F00000A. A new key should continue the sequence so it stays distinct from the others.
   */
  public static final int KEY_OVERLAY_REF = 0x0F000001;

  public static final int KEY_KEEPER = 0x0F000002;

  public static final int KEY_FEED_KEY = 0x0F000003;

  public static final int KEY_IS_FOLLOW_FEED = 0x0F000004;

  public static final int KEY_OVERLAY_VERSION = 0x0F000005;

  public static final int KEY_HIDDEN_BY_MODULE = 0x0F000006;

  public static final int KEY_DISABLED_REFRESH = 0x0F000007;

  public static final int KEY_BOTTOM_BAR_GUARDED = 0x0F000008;

  public static final int KEY_TAB_TAG = 0x0F000009;

  public static final int KEY_TAB_KIND = 0x0F00000A;

  public static final List<String> FRAGMENT_BASE_CLASSES = CollectionsKt.listOf("androidx.fragment.app.Fragment");

  public static final List<String> FRAGMENT_LIFECYCLE_METHODS = CollectionsKt.listOf(
      "onResume",
      "onViewCreated");

  public static final List<String> FRAGMENT_TEARDOWN_METHODS = CollectionsKt.listOf("onStop", "onDestroyView");

  public static final Set<String> SAF_FRAGMENT_BASE_CLASSES = SetsKt.setOf(
      "androidx.fragment.app.SAFTikTokFragment",
      "androidx.fragment.app.SAFBaseFragment");

  public static final String TT_VIDEO_ENGINE_CLASS = "com.ss.ttvideoengine.TTVideoEngine";
  public static final String TT_PLAYER_CLASS = "com.ss.ttm.player.TTPlayer";
  public static final int TT_PLAYER_OPTION_IS_MUTE = 12;

  /**
   * The playback-start set (play, start) is a subset of this capture list, so a name added to one
   * may also need adding to the other.
   */
  public static final List<String> TT_VIDEO_ENGINE_CAPTURE_METHODS = CollectionsKt.listOf(
      "play",
      "start",
      "prepare",
      "setSurface");

  public static final Set<String> TT_VIDEO_ENGINE_PLAYBACK_START_METHODS = SetsKt.setOf(
      "play",
      "start");

  public static final List<String> TT_VIDEO_ENGINE_STOP_METHODS = CollectionsKt.listOf("stop");

  public static final List<String> TT_VIDEO_ENGINE_RELEASE_METHODS = CollectionsKt.listOf(
      "release",
      "releaseAsync");

  private HookAnchors() {
  }

  /**
   * Returns the stored list itself, not a copy, so every caller sees the same instance.
   */
  public final List<String> getFRAGMENT_BASE_CLASSES() {
    return FRAGMENT_BASE_CLASSES;
  }

  public final List<String> getFRAGMENT_LIFECYCLE_METHODS() {
    return FRAGMENT_LIFECYCLE_METHODS;
  }

  public final List<String> getFRAGMENT_TEARDOWN_METHODS() {
    return FRAGMENT_TEARDOWN_METHODS;
  }

  public final Set<String> getSAF_FRAGMENT_BASE_CLASSES() {
    return SAF_FRAGMENT_BASE_CLASSES;
  }

  public final List<String> getTT_VIDEO_ENGINE_CAPTURE_METHODS() {
    return TT_VIDEO_ENGINE_CAPTURE_METHODS;
  }

  public final Set<String> getTT_VIDEO_ENGINE_PLAYBACK_START_METHODS() {
    return TT_VIDEO_ENGINE_PLAYBACK_START_METHODS;
  }

  public final List<String> getTT_VIDEO_ENGINE_RELEASE_METHODS() {
    return TT_VIDEO_ENGINE_RELEASE_METHODS;
  }

  public final List<String> getTT_VIDEO_ENGINE_STOP_METHODS() {
    return TT_VIDEO_ENGINE_STOP_METHODS;
  }
}
