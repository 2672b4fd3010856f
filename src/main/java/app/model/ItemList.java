/*
 * Value holder for a versioned list of items whose equality ignores the version.
 */
package app.model;

import java.util.ArrayList;

public final class ItemList {
    public final ArrayList items;
    public final boolean dirty;
    public final int version;

    /**
     * Copies the given list, so later changes to the caller's list do not show here; a null list
     * throws NullPointerException from the ArrayList copy. dirty is always false.
     */
    public ItemList(int version, ArrayList items) {
        this.items = new ArrayList(items);
        this.version = version;
        this.dirty = false;
    }

    /**
     * Compares only items and dirty, so lists with equal items and versions 1 and 2 are equal;
     * hashCode uses the same two fields, which keeps the two consistent.
     */
    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof ItemList)) {
            return false;
        }
        ItemList other = (ItemList) o;
        return this.items.equals(other.items) && this.dirty == other.dirty;
    }

    @Override
    public final int hashCode() {
        return this.items.hashCode() ^ Boolean.valueOf(this.dirty).hashCode();
    }

    @Override
    public final String toString() {
        return "{ " + this.items + " }";
    }
}
