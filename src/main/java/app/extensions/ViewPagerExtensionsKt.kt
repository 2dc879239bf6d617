/*
 * Reports whether a ViewPager is showing its first page or its last page.
 */
package app.extensions

import androidx.viewpager.widget.ViewPager

fun ViewPager.isFirstPage(): Boolean {
    return currentItem == 0
}

fun ViewPager.isLastPage(): Boolean {
    return adapter?.let {
        currentItem == it.count - 1
    } ?: false
}
