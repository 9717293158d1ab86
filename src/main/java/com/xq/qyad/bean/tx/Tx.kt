/*
 * Reply of tx/data: cash options, withdraw flags and an optional ticket task.
 */
package com.xq.qyad.bean.tx

class MTXData(val cash: List<MTXDataCash>, val txflag: Int, val today_txflag: Int)

class MTXDataCash(val cash_type: Int, val amount: Long, val amount_rmb: String, val txq_task: TxqTask?) {
    class TxqTask(val num: Int)
}
