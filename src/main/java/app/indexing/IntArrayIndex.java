/*
 * Maps int keys to int arrays and keeps the keys in the order they were first inserted. The base
 * class stores the values in a SparseArray and adds a key to the key array only the first time put
 * sees it; subclasses supply indexOf.
 */
package app.indexing;

import android.util.SparseArray;

import androidx.annotation.Nullable;

public interface IntArrayIndex {
  int[] keys();

  @Nullable
  int[] valuesFor(int key);

  int indexOf(int key);

  boolean hasUnassigned();

  abstract class IntArrayIndexBase implements IntArrayIndex {
    private int[] keyArray = new int[0];

    private final SparseArray<int[]> valueMap = new SparseArray<>();

    @Override
    public boolean hasUnassigned() {
      // The key -1 marks the unassigned entry, so this is true only after put has been called with
      // -1.
      return valueMap.indexOfKey(-1) >= 0;
    }

    @Override
    public int[] keys() {
      return keyArray;
    }

    @Override
    public int[] valuesFor(int key) {
      return valueMap.get(key);
    }

    public void put(int key, int[] value) {
      if (valueMap.indexOfKey(key) < 0) {
        keyArray = org.apache.commons.lang3.ArrayUtils.add(keyArray, key);
      }
      valueMap.put(key, value);
    }
  }
}
