/*
 * A question with its answer options. The var fields, including Answer.isLocalClick, can change on
 * an existing instance, while the val fields cannot. isCorrect is an Int, not a Boolean.
 */
package com.tormemex.procedure.model

data class QABean(
        val id: Int = 0,
        val type: String = "",
        val content: String = "",
        val explanation: String? = null,
        val answers: List<Answer> = listOf(),
        var voiceExplanation: String = "",
        var voiceScore: String = "",
        var voiceIsPlay: Boolean = false,
        var voiceLocalPath: String = ""
) {
    data class Answer(
            val id: Int = 0,
            val content: String = "",
            val isCorrect: Int = 0,
            var isLocalClick: Boolean = false
    )
}
