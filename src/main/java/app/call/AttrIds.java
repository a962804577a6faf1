/*
 * Holds two constant int arrays of attribute identifiers for lookup.
 */
package app.call;

public final class AttrIds {
    public static final int[] primaryAttrs = {2130903921};
    public static final int[] secondaryAttrs = {2130903995, 2130903996};
}
