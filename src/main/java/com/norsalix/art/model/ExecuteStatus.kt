/*
 * Finish state of a painting task; Done is its only value.
 */
package com.norsalix.art.model

enum class ExecuteStatus { Done }
