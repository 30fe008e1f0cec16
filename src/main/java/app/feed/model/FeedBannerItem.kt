/*
 * Stateless singleton feed entry; its type alone identifies it.
 */
package app.feed.model

object FeedBannerItem : FeedItem()
