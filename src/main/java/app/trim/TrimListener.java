/*
 * Callback receiving the new trim start and end after a commit.
 */
package app.trim;

public interface TrimListener {

    void onRangeChanged(int start, int end);


}
