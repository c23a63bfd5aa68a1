/*
 * Holds one attribute resource identifier as a compile-time integer constant.
 */
package unnamed;

public final class AttrIds {
    public static final int attrId = 2130772189;
}
