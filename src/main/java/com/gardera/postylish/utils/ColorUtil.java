/*
 * Builds ten-step shade palettes from a "#RRGGBB" string by blending each channel toward white or
 * black, and formats colors back to six-digit hex.
 */
package com.gardera.postylish.utils;

import android.graphics.Color;

public class ColorUtil {

  /**
   * Ordered from lightest (90% toward white) through the unchanged color at 0 to 50% toward black.
   */
  public static int[] generateShades(String baseColor) {
    return new int[]{shadeColor(baseColor, 0.9),
        shadeColor(baseColor, 0.7),
        shadeColor(baseColor, 0.5),
        shadeColor(baseColor, 0.333),
        shadeColor(baseColor, 0.166),
        shadeColor(baseColor, 0),
        shadeColor(baseColor, -0.125),
        shadeColor(baseColor, -0.25),
        shadeColor(baseColor, -0.375),
        shadeColor(baseColor, -0.5)};
  }

  public static String toHexString(int color) {
    // The mask drops alpha, so 0xFF336699 becomes "#336699".
    return String.format("#%06X", (0xFFFFFF & color));
  }

  // Blends the color toward white for a positive percent and toward black for a negative one.
  private static int shadeColor(String color, double percent) {

    // Skips the leading character. For example, "#336699" at 0.5 gives R = 0x33 (51), and
    // round((255 - 51) * 0.5) + 51 = 153.
    long f = Long.parseLong(color.substring(1), 16);
    double t = percent < 0 ? 0 : 255;
    double p = percent < 0 ? percent * -1 : percent;

    long R = f >> 16;
    long G = f >> 8 & 0x00FF;
    long B = f & 0x0000FF;

    return Color.rgb((int) (Math.round((t - R) * p) + R), (int) (Math.round((t - G) * p) + G), (int) (Math.round((t - B) * p) + B));
  }

}
