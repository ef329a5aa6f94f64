/*
 * Gives each floating pill display mode a stable string id, and Companion.fromId turns a stored id
 * back into its mode.
 */
package io.github.drasavan.tiktokfocus.core.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

/**
 * 悬浮药丸的显示模式。
 *
 * <p>{@code fromId} 对未知 id 回退为 {@link #LAST_MINUTE}。
 */
public enum FloatingPillMode {
  LAST_MINUTE("last_minute"),
  ALWAYS("always"),
  OFF("off");

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
  public static final Companion Companion = new Companion(null);

  /**
   * The stored form of the mode; renaming an id would make previously saved values fall back in
   * fromId.
   */
  private final String id;

  FloatingPillMode(String id) {
    this.id = id;
  }

  public static EnumEntries getEntries() {
    return $ENTRIES;
  }

  public final String getId() {
    return id;
  }

  /** Static route to Companion.fromId, for Kotlin callers. */
  public static FloatingPillMode fromId(String str) {
    return Companion.fromId(str);
  }

  public static final class Companion {

    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Scans $ENTRIES in declaration order and stops at the first constant whose id matches str, so
     * "always" yields ALWAYS. Since the ids are distinct, the order only affects how many
     * comparisons run.
     */
    public final FloatingPillMode fromId(String str) {
      FloatingPillMode floatingPillMode;
      Iterator iterator = $ENTRIES.iterator();
      while (true) {
        if (!iterator.hasNext()) {
          floatingPillMode = null;
          break;
        }
        floatingPillMode = (FloatingPillMode) iterator.next();
        if (Intrinsics.areEqual(floatingPillMode.getId(), str)) {
          break;
        }
      }
      return floatingPillMode == null ? LAST_MINUTE : floatingPillMode;
    }
  }
}
