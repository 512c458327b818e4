/*
 * Holds global integer tables: runs of plain int values, fixed int arrays, and references into the
 * generated PageIndicatorView styleable. All fields are public static and not final, so any code
 * can reassign them, and every reader then sees the new value. Array fields share their element
 * storage with every reader in the same way.
 */
package app.backgrounds;

import com.dalrotix.romantic.photo.frames.R;

public abstract class AttrIds3
{
  /**
   * With no initializer, valueLowerB starts at 0. The same holds for valueLowerB0, valueLowerJ and
   * valueLowerW0.
   */
  public static int valueLowerB;
  public static int valueLowerB0;
  /**
   * The unsuffixed lower-case run counts from B at 0 up to G at 5. It then restarts with J at 0
   * and climbs one per letter to Z at 16.
   */
  public static int valueLowerC = 1;
  /**
   * The 0-suffixed lower-case run goes without a gap from B0 at 0 to T0 at 18.
   */
  public static int valueLowerC0 = 1;
  public static int valueLowerD = 2;
  public static int valueLowerD0 = 2;
  public static int valueLowerE = 3;
  public static int valueLowerE0 = 3;
  public static int valueLowerF = 4;
  public static int valueLowerF0 = 4;
  public static int valueLowerG = 5;
  public static int valueLowerG0 = 5;
  public static int valueLowerH0 = 6;
  public static int valueLowerI0 = 7;
  public static int valueLowerJ;
  public static int valueLowerJ0 = 8;
  public static int valueLowerK = 1;
  public static int valueLowerK0 = 9;
  public static int valueLowerL = 2;
  public static int valueLowerL0 = 10;
  public static int valueLowerM = 3;
  public static int valueLowerM0 = 11;
  public static int valueLowerN = 4;
  public static int valueLowerN0 = 12;
  public static int valueLowerO = 5;
  public static int valueLowerO0 = 13;
  public static int valueLowerP = 6;
  public static int valueLowerP0 = 14;
  public static int valueLowerQ = 7;
  public static int valueLowerQ0 = 15;
  public static int valueLowerR = 8;
  public static int valueLowerR0 = 16;
  public static int valueLowerS = 9;
  public static int valueLowerS0 = 17;
  public static int valueLowerT = 10;
  public static int valueLowerT0 = 18;
  public static int valueLowerU = 11;
  public static int valueLowerV = 12;
  public static int valueLowerW = 13;
  /**
   * W0 defaults to 0, and X0 and Y0 follow at 1 and 2. This forms a separate short run after T0,
   * so X0 shares its value with C0 and not with the letter that comes after T0.
   */
  public static int valueLowerW0;
  public static int valueLowerX = 14;
  public static int valueLowerX0 = 1;
  public static int valueLowerY = 15;
  public static int valueLowerY0 = 2;
  public static int valueLowerZ = 16;
  /**
   * The arrays have fixed lengths: A has 6, H 4, I 17, UpperA 6, UpperH 18, A0 19, U0 6, V0 3, Z0
   * 1 and UpperA0 8. Code indexing them with the int fields above must stay below each length. For
   * example, valueLowerS0 (17) is a valid index into attrsGroupA0 but not into attrsGroupI.
   */
  public static int[] attrsGroupA = { 2130969089, 2130969093, 2130969271, 2130969275, 2130969280, 2130969284 };
  public static int[] attrsGroupH = { 2130969058, 2130969487, 2130969490, 2130969495 };
  public static int[] attrsGroupI = { 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949 };
  public static int[] attrsGroupUpperA = { 2130968650, 2130969099, 2130969103, 2130969443, 2130969760, 2130969782 };
  public static int[] attrsGroupUpperH = { 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380 };
  public static int[] attrsGroupA0 = { 2130969521, 2130969522, 2130969523, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539 };
  public static int[] attrsGroupU0 = { 2130968646, 2130969341, 2130969417, 2130969540, 2130969705, 2130969786 };
  public static int[] attrsGroupV0 = { 2130968688, 2130968689, 2130968710 };
  public static int[] attrsGroupZ0 = { 2130968910 };
  public static int[] attrsGroupUpperA0 = { 2130969057, 2130969216, 2130969217, 2130969309, 2130969310, 2130969311, 2130969696, 2130969697 };
  /**
   * The upper-case values are given explicitly. B through G and B0 through I0 count 0 to 7. Then
   * valueI restarts at 0, and J through Z run 1 to 17.
   */
  public static int valueB = 0;
  public static int valueB0 = 0;
  public static int valueC = 1;
  public static int valueC0 = 1;
  public static int valueD = 2;
  public static int valueD0 = 2;
  public static int valueE = 3;
  public static int valueE0 = 3;
  public static int valueF = 4;
  public static int valueF0 = 4;
  public static int valueG = 5;
  public static int valueG0 = 5;
  public static int valueH0 = 6;
  public static int valueI = 0;
  public static int valueI0 = 7;
  public static int valueJ = 1;
  public static int valueK = 2;
  public static int valueL = 3;
  public static int valueM = 4;
  public static int valueN = 5;
  public static int valueO = 6;
  public static int valueP = 7;
  public static int valueQ = 8;
  public static int valueR = 9;
  public static int valueS = 10;
  public static int valueT = 11;
  public static int valueU = 12;
  public static int valueV = 13;
  public static int valueW = 14;
  public static int valueX = 15;
  public static int valueY = 16;
  public static int valueZ = 17;
  /**
   * indicatorAttrs is the styleable array to pass to obtainStyledAttributes. The fields that
   * follow are indexes into the returned TypedArray, not attribute ids. For example, a read at
   * countAttr returns the piv_count value.
   */
  public static int[] indicatorAttrs = R.styleable.PageIndicatorView;
  public static int countAttr = R.styleable.PageIndicatorView_piv_count;
  public static int countResAttr = R.styleable.PageIndicatorView_piv_countRes;
  public static int visibleAttr = R.styleable.PageIndicatorView_piv_visible;
  public static int dynamicCountAttr = R.styleable.PageIndicatorView_piv_dynamicCount;
  public static int selectedPositionAttr = R.styleable.PageIndicatorView_piv_selectedPosition;
  public static int selectedColorAttr = R.styleable.PageIndicatorView_piv_selectedColor;
  public static int unselectedColorAttr = R.styleable.PageIndicatorView_piv_unselectedColor;
  public static int autoVisibilityAttr = R.styleable.PageIndicatorView_piv_autoVisibility;
  public static int durationAttr = R.styleable.PageIndicatorView_piv_duration;
  public static int animationTypeAttr = R.styleable.PageIndicatorView_piv_animationType;
  public static int visibilityModeAttr = R.styleable.PageIndicatorView_piv_visibilityMode;
  public static int interactiveAnimationAttr = R.styleable.PageIndicatorView_piv_interactiveAnimation;
  public static int idleDurationAttr = R.styleable.PageIndicatorView_piv_idleDuration;
  public static int orientationAttr = R.styleable.PageIndicatorView_piv_orientation;
  public static int radiusAttr = R.styleable.PageIndicatorView_piv_radius;
  public static int spacingAttr = R.styleable.PageIndicatorView_piv_spacing;
  public static int scaleAttr = R.styleable.PageIndicatorView_piv_scale;
  public static int strokeAttr = R.styleable.PageIndicatorView_piv_stroke;
}

