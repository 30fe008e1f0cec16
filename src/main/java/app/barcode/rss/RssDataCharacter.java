/*
 * Extends ZXing's RSS DataCharacter with the FinderPattern given at construction and a counter
 * that starts at zero and rises by one per incrementCount call.
 */
package app.barcode.rss;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

/**
 * A {@link DataCharacter} that also holds a {@link FinderPattern} and a count.
 */
public final class RssDataCharacter extends DataCharacter {

  public final FinderPattern finderPattern;
  /**
   * Public and mutable, so callers may also set it directly; nothing synchronizes the increment.
   */
  public int count;

  public RssDataCharacter(int value, int checksumPortion, FinderPattern finderPattern) {
    super(value, checksumPortion);
    this.finderPattern = finderPattern;
  }

  public FinderPattern getFinderPattern() {
    return finderPattern;
  }

  public int getCount() {
    return count;
  }

  public void incrementCount() {
    this.count++;
  }
}
