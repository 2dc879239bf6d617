/*
 * A contract for a paged view, where setPage defaults smooth to true.
 */
package app.profile.form

interface Pager {
    fun stop()
    fun showPage(int:Int)
    fun reload()
    fun hide()
    fun setPage(int:Int,smooth:Boolean = true)
}
