package com.minti.lib

/** The pages of the task list screen. */
enum class TaskListPage { EVENT }
