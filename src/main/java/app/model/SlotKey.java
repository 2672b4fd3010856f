/*
 * Composite key made of two item snapshots and a slot position, compared field by field, with null
 * allowed in any field.
 */
package app.model;

import java.util.Objects;

import slot.ItemSnapshot;
import slot.SlotIndex;

public final class SlotKey {
    public final ItemSnapshot left;
    public final ItemSnapshot right;
    public final SlotIndex position;

    public SlotKey(ItemSnapshot itemSnapshot, ItemSnapshot right, SlotIndex position) {
        this.left = itemSnapshot;
        this.right = right;
        this.position = position;
    }

    /**
     * Equal only when left, right and position are each equal or both null. Order matters, so
     * swapping left and right gives an unequal key unless the two snapshots are equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof SlotKey)) {
            return false;
        }
        SlotKey other = (SlotKey) o;
        return Objects.equals(this.left, other.left) && Objects.equals(this.right, other.right) && Objects.equals(this.position, other.position);
    }

    /**
     * XOR of the three hashes. Keys with left and right swapped share a hash, and a null field
     * contributes 0.
     */
    @Override
    public final int hashCode() {
        return Objects.hashCode(this.left) ^ Objects.hashCode(this.right) ^ Objects.hashCode(this.position);
    }

    /**
     * Example: snapshots A and B at position value 4 print as [ A , B : 4 ], and a null position
     * prints as null.
     */
    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("[ ").append(this.left).append(" , ").append(this.right).append(" : ");
        SlotIndex slotIndex = this.position;
        return stringBuilder.append(slotIndex == null ? "null" : Integer.valueOf(slotIndex.value)).append(" ]").toString();
    }
}
