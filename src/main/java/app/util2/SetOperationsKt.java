/*
 * Builds new insertion-ordered sets from an existing set and only reads the input. Each result is
 * a LinkedHashSet presized through mapCapacity, with the source's elements first in their
 * iteration order.
 */
package app.util2;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SetOperationsKt
{

  /** Copy of the set without the first element equal to {@code element}. */
  public static final LinkedHashSet minusElement(Set set, Enum element)
  {
    LinkedHashSet linkedHashSet = new LinkedHashSet<>(MapsKt.mapCapacity(set.size()));
    Iterator iterator = set.iterator();
    // Once one match has been dropped, later elements are added without being compared.
    int removed = 0;
    while (iterator.hasNext()) {
      Object obj = iterator.next();
      int keep = 1;
      if (removed == 0 && Intrinsics.areEqual(obj, element)) {
        removed = 1;
        keep = 0;
      }
      if (keep != 0) {
        linkedHashSet.add(obj);
      }
    }
    return linkedHashSet;
  }

  public static final LinkedHashSet plusCollection(Set set, Iterable elements)
  {
    Number count;
    if (elements instanceof Collection) {
      count = ((Collection) elements).size();
    } else {
      count = null;
    }
    // Unknown element count: reserve room for twice the set's size
    int capacity;
    // A known size, such as a set of 3 and a list of 5, presizes for 8; an iterable of unknown
    // size with the same set presizes for 6.
    if (count != null) {
      int intValue = count.intValue();
      capacity = set.size() + intValue;
    } else {
      capacity = set.size() * 2;
    }
    int initialCapacity = MapsKt.mapCapacity(capacity);
    LinkedHashSet linkedHashSet = new LinkedHashSet<>(initialCapacity);
    linkedHashSet.addAll(set);
    // Elements already present are skipped by the set, so the result keeps the original order
    // followed by the new elements in iteration order.
    CollectionsKt.addAll(linkedHashSet, elements);
    return linkedHashSet;
  }

  public static final LinkedHashSet plusElement(Set set, Object element)
  {
    LinkedHashSet linkedHashSet = new LinkedHashSet<>(MapsKt.mapCapacity(set.size() + 1));
    linkedHashSet.addAll(set);
    linkedHashSet.add(element);
    return linkedHashSet;
  }
}
