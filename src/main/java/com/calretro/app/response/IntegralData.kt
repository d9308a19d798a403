/*
 * Groups IntegralLocalInfo entries and IntegralLocalTab rows under school, class and family, where
 * family holds a single info instead of a list.
 */
package com.calretro.app.response

data class IntegralData(
    val school: ArrayList<IntegralLocalInfo>,
    val schoolTable: ArrayList<IntegralLocalTab>,
    val `class`: ArrayList<IntegralLocalInfo>,
    val classTable: ArrayList<IntegralLocalTab>,
    val family: IntegralLocalInfo,
    val familyTable: ArrayList<IntegralLocalTab>
)
