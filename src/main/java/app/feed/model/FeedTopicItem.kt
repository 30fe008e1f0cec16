/*
 * Stateless singleton feed entry; its type alone identifies it.
 */
package app.feed.model

object FeedTopicItem : FeedItem()
