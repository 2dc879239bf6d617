/*
 * Reads gamification raffle and challenge data from a Firebase Realtime Database tree and
 * registers raffle entries through a REST API. Each callback-based Firebase single-value read or
 * Retrofit call is wrapped in suspendCancellableCoroutine, so callers suspend until one answer or
 * error arrives. The full challenge list and the user's own challenge records are read
 * concurrently and joined by startDate. Updating a user challenge reads the user's whole list,
 * changes or appends one entry, and writes the list back.
 */
package app.gamification3

import app.network.api.GamificationApi
import app.result.Result
import app.result.safeApiCall
import br.com.lanvato.dto.gamification.GamificationChallenge
import br.com.lanvato.dto.gamification.GamificationRaffle
import br.com.lanvato.dto.gamification.GamificationRaffleRegister
import br.com.lanvato.dto.gamification.GamificationUserChallenge
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GamificationServiceImp(private val database: FirebaseDatabase, private val endpoint: GamificationApi) :
    GamificationService {

    /**
     * Resumes with true for a 2xx response and false for any other HTTP status. Network or
     * conversion failures reach the caller as the thrown Throwable.
     */
    override suspend fun registerRaffle(register: GamificationRaffleRegister) = suspendCancellableCoroutine<Boolean> {
        endpoint.addUserRaffle(register).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                it.resumeWithException(t)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val isSuccess = response.isSuccessful
                it.resume(isSuccess)
            }
        })
    }


    /**
     * Returns true only when safeApiCall gives Result.Success and the returned status has
     * confirmed equal to true. An error result, or confirmed being false or null, gives false.
     */
    override suspend fun cancelRaffle(register: GamificationRaffleRegister) : Boolean {
        val validResult = safeApiCall(Dispatchers.IO) { endpoint.getUserRaffleStatus(register) }
        return validResult is Result.Success && validResult.data.confirmed == true
    }

    /**
     * Reads gamifications/<gamificationId>/raffle once. It resumes with the decoded raffle, or
     * throws the conversion exception, or throws NullPointerException when the node is absent and
     * getValue yields null.
     */
    override suspend fun getRaffle(gamificationId: String) = suspendCancellableCoroutine<GamificationRaffle> {
        database.reference
            .child(GAMIFICATIONS_KEY)
            .child(gamificationId)
            .child(RAFFLE_KEY)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snaptShot: DataSnapshot) {
                    // Each return resumes the continuation and leaves onDataChange at once, so
                    // resume is never called twice.
                    val challenges = try {
                        snaptShot.getValue(GamificationRaffle::class.java)
                    } catch (e: Exception) {
                        return it.resumeWithException(e)
                    } ?: return it.resumeWithException(NullPointerException())

                    it.resume(challenges)
                }

                override fun onCancelled(error: DatabaseError) {
                    it.resumeWithException(error.toException())
                }
            })
    }


    /**
     * Reads gamifications/<gamificationId>/challenges once, ordered by startDate, and children are
     * visited in that order. A child that fails conversion is logged and skipped, so the list can
     * be shorter than the node's child count.
     */
    suspend fun getChallenges(gamificationId: String) = suspendCancellableCoroutine<List<GamificationChallenge>> {
        database.reference
            .child(GAMIFICATIONS_KEY)
            .child(gamificationId)
            .child(CHALLENGES_KEY)
            .orderByChild( START_DATE_KEY)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snaptShot: DataSnapshot) {
                    val challenges = mutableListOf<GamificationChallenge>()
                    // Inside this lambda, it is the child snapshot, not the continuation. The
                    // continuation is only used again after the loop.
                    snaptShot.children.forEach {
                        try {
                            challenges.add(it.getValue(GamificationChallenge::class.java))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    it.resume(challenges.toList())
                }

                override fun onCancelled(error: DatabaseError) {
                    it.resumeWithException(error.toException())
                }
            })
    }

    /**
     * Same read and skip-on-error rule as getChallenges, applied to
     * gamifications/<gamificationId>/user-challenges/<userId>.
     */
    suspend fun getUserChallenges(userId: String, gamificationId: String) =
        suspendCancellableCoroutine<List<GamificationUserChallenge>> {
            database.reference
                .child(GAMIFICATIONS_KEY)
                .child(gamificationId)
                .child(CHALLENGES_KEYS_USER)
                .child(userId)
                .orderByChild(START_DATE_KEY)
                .addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(snaptShot: DataSnapshot) {
                        val userChallenges = mutableListOf<GamificationUserChallenge>()
                        snaptShot.children.forEach {
                            try {
                                userChallenges.add(it.getValue(GamificationUserChallenge::class.java))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        it.resume(userChallenges.toList())
                    }

                    override fun onCancelled(error: DatabaseError) {
                        it.resumeWithException(error.toException())
                    }
                })
        }

    /**
     * setValue replaces the whole node, so any stored record missing from userChallenges is
     * removed.
     */
    suspend fun saveUserChallenges(userId: String, gamificationId: String, userChallenges : List<GamificationUserChallenge>) {
        // Not awaited: offline, the server's acknowledgement waits for the connection. A failed
        // write is logged when it is reported.
        database.reference
            .child(GAMIFICATIONS_KEY)
            .child(gamificationId)
            .child(CHALLENGES_KEYS_USER)
            .child(userId)
            .setValue(userChallenges)
            .addOnFailureListener { it.printStackTrace() }
    }


    /**
     * Here is where the user challenges status is attached to challenge object
     * @param challenges All active and inactive challenges
     * @param userChallenges User challenges with status
     * @return All challenges with user statuses
     */
    private fun attachUserStatuses(
        challenges: List<GamificationChallenge>,
        userChallenges: List<GamificationUserChallenge>
    ) = challenges.map { attachUserStatus(it, userChallenges) }

    /**
     * Takes the first user record with an equal startDate. It writes that status into the given
     * challenge object itself and returns the same instance, using -1 when no record matches. For
     * example, a challenge with no user record comes back with status -1.
     */
    private fun attachUserStatus(
        challenge: GamificationChallenge,
        userChallenges: List<GamificationUserChallenge>
    ): GamificationChallenge {
        val userChallenge = userChallenges.find { userChallenge ->
            userChallenge.startDate == challenge.startDate
        }
        challenge.status = userChallenge?.status ?: -1
        return challenge
    }

    /**
     * Keeps only active challenges whose attached status equals status. Passing -1 therefore lists
     * active challenges the user has no record for.
     */
    override suspend fun getChallengesByPage(userId: String, gamificationId: String, status: Int) =
        getChallenges(userId, gamificationId).filter { it.active && it.status == status }


    /**
     * Both reads start together inside coroutineScope. If either throws, the other is cancelled
     * and the exception propagates to the caller.
     */
    override suspend fun getChallenges(
        userId: String,
        gamificationId: String
    ) = coroutineScope {
        val challenges = async { getChallenges(gamificationId) }
        val userChallenges = async { getUserChallenges(userId, gamificationId) }
        attachUserStatuses(challenges.await(), userChallenges.await())
    }


    override suspend fun updateUserChallenge(
        userId: String,
        gamificationId: String,
        challenge: GamificationUserChallenge
    ) = coroutineScope {
        val userChallenges = withContext(Dispatchers.IO) { getUserChallenges(userId, gamificationId) }.toMutableList()
        // On a startDate match, only the status is copied onto the stored record and the incoming
        // object's other fields are ignored. With no match, the incoming record is appended whole.
        val index = userChallenges.indexOfFirst { it.startDate == challenge.startDate }
        if (index != -1) {
            userChallenges[index].status = challenge.status
        } else {
            userChallenges.add(challenge)
        }
        // The saved list is the full list that was read, so records for other challenges are
        // written back unchanged.
        withContext(Dispatchers.IO) { saveUserChallenges(userId, gamificationId, userChallenges) }
        // Makes Unit the last expression, so coroutineScope and the function return Unit.
        Unit
    }

    companion object {
        // Firebase database path keys
        private const val GAMIFICATIONS_KEY = "gamifications"
        private const val RAFFLE_KEY = "raffle"
        private const val CHALLENGES_KEY = "challenges"
        private const val CHALLENGES_KEYS_USER = "user-challenges"
        /**
         * Names a field inside each challenge record, used by orderByChild, rather than a path
         * segment.
         */
        private const val START_DATE_KEY = "startDate"
    }

}
