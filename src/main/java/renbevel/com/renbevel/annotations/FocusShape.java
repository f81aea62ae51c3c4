package renbevel.com.renbevel.annotations;

/**
 * Shape of the clear area a FancyShowCaseView leaves around its focused view. CIRCLE is the
 * default.
 */
public enum FocusShape {
    CIRCLE,
    ROUNDED_RECTANGLE
}
