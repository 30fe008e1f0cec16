/*
 * Pairs a position with a list of topic configs, each exposed through a getter.
 */
package app.feed.model

import com.selterel.garvotia.module.service.model.ModelConfig

data class FeedTopicPosData(
    val pos: Int,
    val topicList: List<ModelConfig>
) {
    fun getPosition() = pos

    fun getTopics() = topicList
}
