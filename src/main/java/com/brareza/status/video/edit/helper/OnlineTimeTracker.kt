/*
 * Accumulates app online time and reports "User_online_time_<mins>" events once the total passes
 * given minute marks. addOnlineTime adds durations to a total kept in preferences, counting only
 * time up to one day after install, and drops marks already passed from a stored list. Once that
 * list is empty, accumulation stops. checkOnlineMinutes compares the in-memory total against a
 * mark the caller supplies and reports on every call where the mark is exceeded.
 */
package com.brareza.status.video.edit.helper

import app.util.AppInfo
import app.util.PreferenceUtils
import appcontext.AppContextHolder
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder

object OnlineTimeTracker {

  @JvmStatic
  fun checkOnlineMinutes(mins: Int) = isOnlineMinutesExceeded(mins)

  private fun isOnlineMinutesExceeded(i: Int): Boolean {
    val onlineMillis = i * MINUTE_MILLIS
    // The total stays -1 until addOnlineTime has run in this process, so the check returns false
    // before then. Example: for mins 17 the check is true once the total is above 1,020,000 ms.
    return (onlineTimeMillis > onlineMillis).also { bool ->
      if(bool) reportOnlineTime(i)
    }
  }
  private fun reportOnlineTime(mins: Int){
    val event = "User_online_time_${mins}"
    UserBehaviorServiceHolder.getUserBehaviorService()
      .onKVEvent(
        AppContextHolder.getContext(),
        event, null)
    UserBehaviorServiceHolder.getUserBehaviorService()
      .onAppPlacementEvent(AppContextHolder.appContext, event, null, null,null)
  }

  private const val ONLINE_TIME_KEY = "sp_online_time_count_key"
  private const val ONLINE_ITEMS_KEY = "sp_online_items_key"

  private const val MINUTE_MILLIS = 60 * 1000L
  private const val DAY_MILLIS = 24 * 60 * MINUTE_MILLIS

  private val onlineItemsLazy = lazy {loadOnlineItems() }

  fun loadOnlineItems(): MutableList<Int>{
    val sp = PreferenceUtils.getPreferences(ONLINE_ITEMS_KEY)
    // Defaults to marks of 17, 21 and 23 minutes; an entry that is not an integer makes toInt
    // throw.
    val itemsString = sp.getString(ONLINE_ITEMS_KEY,"17,21,23")
    return if(itemsString.isNullOrEmpty()){
      mutableListOf()
    } else{
      itemsString?.split(",")?.map {
        it.toInt()
      }?.toMutableList() ?: mutableListOf(17, 21, 23)
    }
  }


  /**
   * 累计在线时长
   */
  private var onlineTimeMillis: Long = -1

  /**
   * 首次打开时间，安装时间
   */
  private val firstOpenTimeLazy = lazy {
    readInstallTime()
  }

  fun readInstallTime() = AppInfo.getFirstInstallTime(
    AppContextHolder.getContext(),
    AppContextHolder.appContext.packageName
  )

  fun addOnlineTime(duration: Long) {
    if(onlineItemList.isEmpty()) return
    // 只统计激活后1天内的在线时长
    var localDuration = duration
    //避免非首日安装扣掉时长造成负数
    if (!isWithinFirstDay()) {
      // After the first day, only the part of the duration that falls before install time plus one
      // day is kept. If that point was 10 minutes ago, a 30-minute duration adds 20 minutes and a
      // 5-minute duration adds 0.
      localDuration -= (System.currentTimeMillis() - (firstOpenTime + DAY_MILLIS))
      if(localDuration < 0) localDuration = 0
    }
    if (onlineTimeMillis == -1L) {
      onlineTimeMillis =
        PreferenceUtils.getPreferences(ONLINE_TIME_KEY).getLong(ONLINE_TIME_KEY, 0)
    }
    onlineTimeMillis += localDuration
    PreferenceUtils.getPreferences(ONLINE_TIME_KEY).putLong(ONLINE_TIME_KEY, onlineTimeMillis)
    // Passed marks are removed and the remaining list is saved, so later launches start from the
    // shorter list.
    onlineItemList.removeAll{
      onlineTimeMillis > it * MINUTE_MILLIS
    }
    val onlineItems = onlineItemList.joinToString(",")
    PreferenceUtils.getPreferences(ONLINE_ITEMS_KEY).putString(ONLINE_ITEMS_KEY,onlineItems)
  }

  /**
   * 是否激活后1天内
   */
  fun isWithinFirstDay(): Boolean {
    if (firstOpenTime <= 0) return false
    return System.currentTimeMillis() <= firstOpenTime + DAY_MILLIS
  }

  private val firstOpenTime get() = firstOpenTimeLazy.value

  private val onlineItemList get() = onlineItemsLazy.value
}
