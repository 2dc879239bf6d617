/*
 * Base for use cases: callers use execute, which forwards params to run.
 */
package app.usecase

abstract class UseCase<T, Params> {
    protected abstract suspend fun run(params: Params?): T

    open suspend fun execute(params: Params? = null): T {
        return run(params)
    }
}
