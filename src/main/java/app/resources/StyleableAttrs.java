/*
 * Holds fixed int arrays and small index constants as compile-time data. Each array lists its
 * values in ascending order, and some values appear in more than one array.
 */
package app.resources;

public final class StyleableAttrs {
    public static final int[] attrsGroupOne = {
        16843173,
        16843551,
        16844359,
        2130968625,
        2130969169,
    };

    public static final int[] attrsGroupTwo = {
        2130969062,
        2130969063,
        2130969064,
        2130969065,
        2130969066,
        2130969067,
        2130969068,
    };

    public static final int[] attrsGroupThree = {
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130969060,
        2130969069,
        2130969070,
        2130969071,
        2130969797,
    };

    public static final int[] attrsGroupFour = {
        16842755,
        16842960,
        16842961,
    };

    /**
     * attrsGroupFive is attrsGroupFour with its middle entry removed. Code that indexes one array
     * cannot reuse those indexes on the other.
     */
    public static final int[] attrsGroupFive = {
        16842755,
        16842961,
    };

    public static final int[] attrsGroupSix = {
        16843165,
        16843166,
        16843169,
        16843170,
        16843171,
        16843172,
        16843265,
        16843275,
        16844048,
        16844049,
        16844050,
        16844051,
    };

    public static final int[] attrsGroupSeven = {
        16843173,
        16844052,
    };

    /**
     * firstMode and firstState share 0, and secondMode and secondState share 1, so a stored value
     * alone cannot tell which name it came from.
     */
    public static final int firstMode = 0;

    public static final int firstState = 0;

    public static final int secondMode = 1;

    public static final int secondState = 1;

    public static final int thirdMode = 2;
}
