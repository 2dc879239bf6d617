/*
 * Behaves exactly like an ArrayList of SubscriptionAdvantage, because each override only calls the
 * ArrayList version. The element is a data class, so contains, indexOf and remove match entries
 * with equal fields, and remove drops only the first match.
 */
package app.billing

import java.util.ArrayList

class SubscriptionAdvantageList : ArrayList<SubscriptionAdvantage>() {
    override val size: Int
        get() = super.size

    override fun contains(element: SubscriptionAdvantage): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: SubscriptionAdvantage): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: SubscriptionAdvantage): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: SubscriptionAdvantage): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): SubscriptionAdvantage {
        return super.removeAt(index)
    }
}
