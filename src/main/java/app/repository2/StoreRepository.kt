/*
 * Declares store operations for fetching the points history, claiming points and reading the point
 * balance.
 */
package app.repository2

import app.result.Result
import app.store.StoreHistory
import app.store.WinPointsResponse

/**
 * Repository interface for Store operations
 */
interface StoreRepository {
    suspend fun getHistory(): Result<StoreHistory>
    suspend fun winLanvato(points: Int): Result<WinPointsResponse>
    suspend fun getPoints(): Result<Int>
}
