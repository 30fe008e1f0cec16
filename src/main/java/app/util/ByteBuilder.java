/*
 * A growable byte buffer: write appends a slice of an array at position count and enlarges buffer
 * when needed, and toByteArray copies out the count bytes written so far. buffer is public and is
 * usually longer than count, so bytes past count are not data.
 */
package app.util;

public final class ByteBuilder
{
  public byte[] buffer;
  public int count;

  public ByteBuilder(int pCapacity)
  {
    if (pCapacity < 0)
      throw new IllegalArgumentException("Buffer capacity may not be negative");
    buffer = new byte[pCapacity];
  }

  public void write(byte[] b, int off, int len)
  {
    if (b != null) {
      // Rejects any slice that falls outside b; the (off + len) < 0 test catches int overflow.
      if ((off < 0) || (off > b.length) || (len < 0) ||
        ((off + len) > b.length) || ((off + len) < 0)) {
        throw new IndexOutOfBoundsException();
      }

      if (len == 0) {
        return;
      }

      int newcount = this.count + len;
      if (newcount > this.buffer.length) {
        grow(newcount);
      }

      System.arraycopy(b, off, this.buffer, this.count, len);
      this.count = newcount;
    }
  }

  public byte[] getBuffer() {
    return this.buffer;
  }

  public final void grow(int minCapacity) {
    byte[] oldbuffer = this.buffer;
    // Doubles the capacity, or jumps straight to minCapacity if that is larger. A 10-byte write at
    // count 3 into a 4-byte buffer gives max(8, 13) = 13.
    byte[] newbuffer = new byte[Math.max(oldbuffer.length << 1, minCapacity)];

    System.arraycopy(oldbuffer, 0, newbuffer, 0, this.count);
    this.buffer = newbuffer;
  }

  public byte[] toByteArray()
  {
    byte[] newArray = new byte[this.count];
    if (this.count > 0) {
      System.arraycopy(this.buffer, 0, newArray, 0, this.count);
    }
    return newArray;
  }
}
