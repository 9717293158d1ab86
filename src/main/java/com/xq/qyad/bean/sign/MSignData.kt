/*
 * Reply of sign/info and sign/do: user progress plus per-day rewards.
 */
package com.xq.qyad.bean.sign

class MSignData(val sign: Sign) {
    class Sign(val user: User, val info: List<Info>)

    class User(val isSignToday: Int, val sevenSignDays: Int)

    class Info(val type: Int, val gold: Long)
}
