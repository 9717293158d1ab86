/*
 * Request and reply bodies for ApiService's task/ball endpoint.
 */
package com.xq.qyad.bean.dt

import com.xq.qyad.bean.BaseBean

class CTaskBall(val type: Int, val task_id: String) : BaseBean()

class MTaskBall(val cdtime: Int)
