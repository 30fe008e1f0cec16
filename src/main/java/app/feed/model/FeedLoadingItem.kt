/*
 * Stateless singleton feed entry for the loading case; carries no data.
 */
package app.feed.model

object FeedLoadingItem : FeedItem()
