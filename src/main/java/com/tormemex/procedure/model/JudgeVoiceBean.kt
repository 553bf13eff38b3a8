/*
 * Pairs an integer score with a list of words, each flagged as matched or not.
 */
package com.tormemex.procedure.model

data class JudgeVoiceBean(
        val score: Int = 0,
        val result: List<Result> = listOf()
) {
    data class Result(
            val matched: Boolean = false,
            val word: String = ""
    )
}
