package events

/**
 * Switches the home page's unite (recommend) dialog on or off; HomeDialogModel keeps the last value.
 */
class UniteDialogEvent(val isShow: Boolean)
