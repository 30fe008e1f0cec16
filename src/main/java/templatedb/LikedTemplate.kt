package templatedb

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.lorlavia.mobile.tools.service.template.VidTemplate

/**
 * A template the user liked, kept whole (as JSON through TemplateConverters) so the Liked tab can
 * show it offline; publishtime tells whether the stored copy is out of date.
 */
@Entity(tableName = "liked_template")
data class LikedTemplate(
    @PrimaryKey
    val ttid: String,
    val template: VidTemplate?,
    val publishtime: String?,
    val likeTime: Long
)
