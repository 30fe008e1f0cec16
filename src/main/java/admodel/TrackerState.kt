package admodel

/**
 * Which of an ADX video's trackers were already called, so that each is called once.
 */
class TrackerState {
    var adShown = false
    var started = false
    var progress25 = false
    var progress50 = false
    var progress75 = false
    var completed = false
    var clicked = false
}
