package br.com.lanvato.splash

import android.content.Intent

/** Substitui as flags da intent por nova tarefa e reordenação para a frente. */
internal object ClearTaskFlags : Function1<Intent, Unit> {
    fun applyFlags(intent: Intent) {
        intent.flags = (
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                )

    }

    override operator fun invoke(intent: Intent) = applyFlags(intent)
}
