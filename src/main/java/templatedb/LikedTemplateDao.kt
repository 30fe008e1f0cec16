/*
 * Room reads and writes liked templates through this interface: all of them, one by its ttid, or
 * an insert that replaces any row with the same ttid.
 */
package templatedb

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface LikedTemplateDao {
    /** Newest like first. */
    @Query("SELECT * FROM liked_template ORDER BY likeTime DESC")
    fun queryAll(): List<LikedTemplate>

    /**
     * ttid is the primary key, so this finds at most one row; a null ttid matches none.
     */
    @Query("SELECT * FROM liked_template WHERE ttid = :ttid")
    fun query(ttid: String?): LikedTemplate?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(template: LikedTemplate)
}
