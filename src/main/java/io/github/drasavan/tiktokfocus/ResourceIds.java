/*
 * Holds the integer resource ids for the app name, the Xposed description, the Xposed scope array
 * and the theme, grouped by resource type as in the generated R class.
 */
package io.github.drasavan.tiktokfocus;

/** 资源 id（对应 {@code R.*}）。 */
public final class ResourceIds {
  private ResourceIds() {
  }

  public static final class string {
    public static int app_name = 2131296257;
    public static int xposed_description = 2131296343;

    private string() {
    }
  }

  public static final class array {
    public static int xposed_scope = 2130771968;

    private array() {
    }
  }

  public static final class style {
    public static int Theme_TikTokFocus = 2131361802;

    private style() {
    }
  }
}
