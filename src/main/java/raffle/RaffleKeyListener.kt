/*
 * Item-click callback extended with a request to open a URL.
 */
package raffle

import app.ui2.ItemClickListener

interface RaffleKeyListener : ItemClickListener {

    fun openUrl(url: String)
}
