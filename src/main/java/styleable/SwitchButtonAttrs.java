/*
 * Attribute table for the SwitchButton styleable in the form Android's obtainStyledAttributes
 * uses. The array holds the attribute ids, and each constant is an index into that array and into
 * the returned TypedArray.
 */
package styleable;

public final class SwitchButtonAttrs {
  /**
   * The 25 ids are listed in ascending order; constants 0 to 24 each name one position here, so
   * the array and the constants must change together.
   */
  public static final int[] SwitchButton = {
          0x7f04022a, 0x7f04022b, 0x7f04022c, 0x7f04022d,
          0x7f04022e, 0x7f04022f, 0x7f040230, 0x7f040231,
          0x7f040232, 0x7f040233, 0x7f040234, 0x7f040235,
          0x7f040236, 0x7f040237, 0x7f040238, 0x7f040239,
          0x7f04023a, 0x7f04023b, 0x7f04023c, 0x7f04023d,
          0x7f04023e, 0x7f04023f, 0x7f040240, 0x7f040241,
          0x7f040242
  };

  /**
   * Constants are indexes, not ids: kswAnimationDuration, at 0, reads the first entry of the array
   * and of the TypedArray.
   */
  public static final int SwitchButton_kswAnimationDuration = 0;
  public static final int SwitchButton_kswAutoAdjustTextPosition = 1;
  public static final int SwitchButton_kswBackColor = 2;
  public static final int SwitchButton_kswBackDrawable = 3;
  public static final int SwitchButton_kswBackMeasureRatio = 4;
  public static final int SwitchButton_kswBackRadius = 5;
  public static final int SwitchButton_kswFadeBack = 6;
  public static final int SwitchButton_kswTextAdjust = 7;
  public static final int SwitchButton_kswTextExtra = 8;
  public static final int SwitchButton_kswTextMarginH = 9;
  public static final int SwitchButton_kswTextOff = 10;
  public static final int SwitchButton_kswTextOn = 11;
  public static final int SwitchButton_kswTextThumbInset = 12;
  public static final int SwitchButton_kswThumbColor = 13;
  public static final int SwitchButton_kswThumbDrawable = 14;
  public static final int SwitchButton_kswThumbHeight = 15;
  public static final int SwitchButton_kswThumbMargin = 16;
  public static final int SwitchButton_kswThumbMarginBottom = 17;
  public static final int SwitchButton_kswThumbMarginLeft = 18;
  public static final int SwitchButton_kswThumbMarginRight = 19;
  public static final int SwitchButton_kswThumbMarginTop = 20;
  public static final int SwitchButton_kswThumbRadius = 21;
  public static final int SwitchButton_kswThumbRangeRatio = 22;
  public static final int SwitchButton_kswThumbWidth = 23;
  /**
   * Index 24 is the 25th and final entry of the array.
   */
  public static final int SwitchButton_kswTintColor = 24;
}
