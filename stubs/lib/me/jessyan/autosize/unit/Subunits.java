// Stand-in for AndroidAutoSize's Subunits (library not served): the extra unit scaled with the design.
package me.jessyan.autosize.unit;

/**
 * The library also has PT and IN.
 */
public enum Subunits {
    NONE, MM
}
