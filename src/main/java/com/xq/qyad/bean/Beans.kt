/*
 * Defines the request base, whose device and channel fields BaseFragment.withCommonParams fills,
 * and the reply envelope in which code 200 means success.
 */
package com.xq.qyad.bean

open class BaseBean {
    var device_id: String = ""
    var channel: String = ""
}

class BaseResultBean<T>(val code: Int, val msg: String, val data: T) {
    fun doesSuccess(): Boolean = code == 200
}

class CAdAwardCreate(val params: String, val time: String, val scene: Int) : BaseBean()

class CPhoneCollectionBean(val params: String, val time: String) : BaseBean()

class MAdAwardCreate(val gold: Long, val txq_num: Long)

class MLogin(val is_xs_award: Int)
