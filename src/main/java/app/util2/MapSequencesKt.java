/*
 * Wraps a map's entry set as a lazy Kotlin Sequence, which reads entries only when iterated.
 */
package app.util2;

import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;

public final class MapSequencesKt
{

  public static final Sequence entriesSequence(Map map)
  {
    return CollectionsKt.asSequence(map.entrySet());
  }
}
