package snap

/**
 * Told when the item a SnapHelper snaps to changes, with the position before and after.
 */
interface OnSnapPositionChangeListener {
    fun onSnapPositionChange(oldPosition: Int, newPosition: Int)
}
