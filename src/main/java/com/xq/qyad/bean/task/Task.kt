/*
 * Reply of task/info, holding the list of daily task items.
 */
package com.xq.qyad.bean.task

class MTaskItem(val id: Int, val title: String, val gold: Long)

class MTaskListData(val task_list: TaskList) {
    class TaskList(val daily: List<MTaskItem>)
}
