/*
 * Formats values for display: a minute of the day as HH:mm, a remaining duration as a rounded-up
 * countdown, and a minute count as a Chinese hours-and-minutes phrase.
 */
package io.github.drasavan.tiktokfocus.core.logic;

import java.util.Locale;

/** 时间展示格式化（倒计时 / 时钟 / 时长简写）。 */
public final class TimeFormatter {
  public static final int $stable = 0;
  public static final TimeFormatter INSTANCE = new TimeFormatter();

  private TimeFormatter() {
  }

  public static String formatClockMinute(int minuteOfDay) {
    // Wraps any int into 0..1439, negatives included: -1 becomes 1439 ("23:59") and 1500 becomes
    // 60 ("01:00").
    int normalized = ((minuteOfDay % 1440) + 1440) % 1440;
    int minutesPerHour = 60;
    return String.format(Locale.US, "%02d:%02d", normalized / minutesPerHour, normalized % minutesPerHour);
  }

  public static String formatCountdown(long remaining) {
    // Adding 999 before dividing by 1000 rounds the value from Math.max(0, remaining) up to whole seconds, so 1001
    // gives 2 and 1000 gives 1.
    int totalSeconds = (int) ((Math.max(0L, remaining) + 999) / 1000);
    int secondsPerHour = 3600;
    int hours = totalSeconds / secondsPerHour;
    int secondsPerMinute = 60;
    int minutes = (totalSeconds % secondsPerHour) / secondsPerMinute;
    int seconds = totalSeconds % secondsPerMinute;
    // Hours appear only when nonzero and are not zero-padded: 3725 seconds prints "1:02:05", while
    // 125 seconds prints "02:05".
    if (hours > 0) {
      return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
    }
    return String.format(Locale.US, "%02d:%02d", minutes, seconds);
  }

  public static String formatDurationZh(int minutes) {
    // Zero and negative counts return a fixed phrase instead of a duration.
    if (minutes <= 0) {
      return "无冷静期";
    }
    int minutesPerHour = 60;
    int remainder = minutes % minutesPerHour;
    if (remainder == 0) {
      return (minutes / minutesPerHour) + " 小时";
    }
    // With a nonzero remainder, this branch is the same as minutes >= 60: 90 gives "1 小时 30 分钟",
    // while 45 falls through to "45 分钟".
    if (minutes > minutesPerHour) {
      return (minutes / minutesPerHour) + " 小时 " + remainder + " 分钟";
    }
    return minutes + " 分钟";
  }
}
