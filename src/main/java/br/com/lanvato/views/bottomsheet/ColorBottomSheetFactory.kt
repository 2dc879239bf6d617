/*
 * A singleton function object that returns a new ColorBottomSheetFragment, built by
 * BaseBottomSheetFragment.create, on each call.
 */
package br.com.lanvato.views.bottomsheet

internal object ColorBottomSheetFactory : () -> ColorBottomSheetFragment {

    override fun invoke() = BaseBottomSheetFragment.create<ColorBottomSheetFragment>()
}
