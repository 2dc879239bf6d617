/*
 * Builds RequestOptions by running a configuration block on a fresh RequestOptionsDsl.
 */
package adrequest

fun createRequestOptions(optionsBuilder: RequestOptionsDsl.() -> Unit): RequestOptions {
    val options = RequestOptionsDsl()
    options.optionsBuilder()
    return options.build()
}
