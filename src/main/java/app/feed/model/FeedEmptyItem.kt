/*
 * Stateless singleton feed entry for the empty case; carries no data.
 */
package app.feed.model

object FeedEmptyItem : FeedItem()
