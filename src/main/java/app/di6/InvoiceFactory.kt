/*
 * A Koin definition that builds GetBlogPostsUseCase around the BlogPostRepository resolved from
 * the scope.
 */
package app.di6

import app.budget.GetBlogPostsUseCase
import app.repository2.BlogPostRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val InvoiceFactory: Function2<Scope, DefinitionParameters, GetBlogPostsUseCase> = { scope, _ ->
    GetBlogPostsUseCase(scope.get<BlogPostRepository>())
}
