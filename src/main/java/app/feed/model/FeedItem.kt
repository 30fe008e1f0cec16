/*
 * Sealed base of feed entries, so a when over them can be exhaustive.
 */
package app.feed.model

sealed class FeedItem
{}
