package br.com.lanvato.splash

import android.content.Intent

/** Abre em nova tarefa, limpando a tarefa atual. */
internal object NewTaskClearFlagsThree : Function1<Intent, Unit> {
    fun applyFlags(intent: Intent) {
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
    }

    override operator fun invoke(intent: Intent) = applyFlags(intent)
}
