/*
 * Radio button that applies Material theming. The constructor wraps the context in the theme
 * overlay, applies an explicit buttonTint attribute and records the useMaterialThemeColors flag.
 * When the view attaches with that flag on and no tint set, it builds a four-state tint from the
 * theme's surface, on-surface and activated colors, cached in tintList after the first build.
 * setUseMaterialThemeColors switches between that cached tint and no tint at all.
 */
package widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.R;

import com.google.android.material.color.MaterialColors;

import com.google.android.material.resources.MaterialResources;

/** A class that pulls in material themed radio button attributes. */
public class MaterialRadioButton extends AppCompatRadioButton {
  private static final int defStyleRes = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;

  /**
   * ColorStateList matches these rows in order, and a negative id means that state must be absent.
   * Row i must line up with colors[i] in getMaterialThemeColorsTintList.
   */
  private static final int[][] materialStateColors =
      new int[][] {
          new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
          new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
          new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
          new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
      };

  private boolean useMaterialThemeColors;

  private ColorStateList tintList;

  public MaterialRadioButton(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.radioButtonStyle);
  }

  public MaterialRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes), attrs, defStyleAttr);

    // Ensure we are using the correctly themed context rather than the context that was passed in.
    context = getContext();

    TypedArray a =
        ThemeEnforcement.obtainStyledAttributes(
            context, attrs, R.styleable.MaterialRadioButton, defStyleAttr, defStyleRes);

    // Only an explicit buttonTint is applied here; without it, onAttachedToWindow may later apply
    // theme colors.
    if (a.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
      CompoundButtonCompat.setButtonTintList(
          this,
          MaterialResources.getColorStateList(
              context, a, R.styleable.MaterialRadioButton_buttonTint));
    }
    useMaterialThemeColors =
        a.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
    // After recycle the TypedArray goes back to the system, so every attribute read has to come
    // before this line.
    a.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    // Theme colors are resolved on the first call only and reused afterwards.
    if (tintList != null) {
      return tintList;
    }
    int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
    int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
    int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);

    int[] colors = new int[materialStateColors.length];
    // Each color is layered over colorSurface at a given alpha. Enabled and checked uses the
    // activated color fully opaque, enabled and unchecked uses on-surface at medium alpha, and
    // both disabled rows use on-surface at disabled alpha.
    colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, MaterialColors.ALPHA_FULL);
    colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, MaterialColors.ALPHA_MEDIUM);
    colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, MaterialColors.ALPHA_DISABLED);
    colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, MaterialColors.ALPHA_DISABLED);
    tintList = new ColorStateList(materialStateColors, colors);
    return tintList;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Checking for an existing tint lets a buttonTint set in XML or code win over theme colors
    // when the view attaches.
    if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  /**
   * Sets the button tint from the current Material theme's colors, or clears it.
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    // Passing false sets a null tint list, which also clears a tint that came from buttonTint.
    this.useMaterialThemeColors = useMaterialThemeColors;
    CompoundButtonCompat.setButtonTintList(
        this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
  }
}
