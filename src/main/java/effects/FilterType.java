/*
 * Lists the colour effects. EffectProcessor.matrixOf gives each constant a colour matrix, and both
 * Normal and a null type mean the identity matrix.
 */
package effects;

/**
 * The colour effects the editors offer: Normal leaves the photo as it is, Filter1 to Filter20
 * are the colour transforms that EffectProcessor applies.
 */
public class FilterType {

    public enum EffectType {
        Normal, Filter1, Filter2, Filter3, Filter4, Filter5, Filter6, Filter7, Filter8, Filter9, Filter10,
        Filter11, Filter12, Filter13, Filter14, Filter15, Filter16, Filter17, Filter18, Filter19, Filter20
    }
}
