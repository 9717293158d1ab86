/*
 * Reply shapes for user/center, redrain/data and redrain/report; CRedrainBean.sy_num is mutable.
 */
package com.xq.qyad.bean.home

class MMyCenter(val todaycoin: Long, val credits: Long, val welfare: Long, val txq_num: Long, val fragment: Long)

class CRedrainBean(var sy_num: Int, val cdtime: Int)

class CRedrainDataBean(val red_rain: CRedrainBean)

class MRedrainSuccessBean(val sy_num: Int, val award: Long, val txq_num: Long)
