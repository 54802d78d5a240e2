package com.norsalix.art.model

enum class ExecuteStatus { Unstarted, Done }
