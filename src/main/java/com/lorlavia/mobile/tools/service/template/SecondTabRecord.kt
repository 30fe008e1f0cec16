/*
 * Copies a record's tagId and name into this map in place and returns the same map.
 */
package com.lorlavia.mobile.tools.service.template

fun HashMap<String, String>.addSecondTabParams(secondTabRecordBean: SecondTabRecordBean?): HashMap<String, String> {
    return this.apply {
        // A null bean or null field leaves its key absent.
        secondTabRecordBean?.tagId?.let {
            this["subTab_tagid"] = it
        }
        secondTabRecordBean?.name?.let {
            this["subTab_name"] = it
        }
    }
}
