/*
 * One exposure record; data-class equality lets ExposeManager's HashSet drop exact repeats.
 */
package com.selterel.garvotia.module.tool.editor.misc.manager

data class ExposeBean(
    val categoryId: String,
    val ttid: String,
    val traceId: String,
    val pos: Int,
    val type: Int = 0,
    val recommendType: Int = ExposeManager.typeOne
)
