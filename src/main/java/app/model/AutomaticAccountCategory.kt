/*
 * Links a category and its integration id to a user and an account, with an update date, as a
 * mutable SyncEntity subclass compared only on its five own fields.
 */
package app.model

import java.util.Date

 class AutomaticAccountCategory(
    var categoryId: Int = 0,
    var categoryIntegrationId: Int = 0,
    var userId: String? = null,
    var accountId: Int = 0,
    var updateAt: Date? = null
) : SyncEntity() {
    /**
     * Inherited SyncEntity state is not compared, and the Date fields match when both are null or
     * hold the same millisecond instant.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AutomaticAccountCategory) return false

        if (categoryId != other.categoryId) return false
        if (categoryIntegrationId != other.categoryIntegrationId) return false
        if (userId != other.userId) return false
        if (accountId != other.accountId) return false
        if (updateAt != other.updateAt) return false

        return true
    }

    /**
     * Null fields add 0, so ids 1 and 2 with account 3 and a null user and date give 983196;
     * changing any var after hashing changes this value.
     */
    override fun hashCode(): Int {
        var result = categoryId
        result = 31 * result + categoryIntegrationId
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + accountId
        result = 31 * result + (updateAt?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AssociatedCategoriesAutomaticAccount(" +
                "categoryId=$categoryId, " +
                "categoryIntegrationId=$categoryIntegrationId, " +
                "userId=$userId, " +
                "accountId=$accountId, " +
                "updateAt=$updateAt)"
    }
}
