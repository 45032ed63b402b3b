/*
 * Keeps only the race sessions that some ranking covers and returns them together with all
 * rankings in one RaceRankingResponse.
 */
package com.galvimex.andwec.workers.rankings

import com.galvimex.andwec.bo.standings.AllRacesRanking
import com.galvimex.andwec.bo.standings.RaceRankingResponse
import com.galvimex.andwec.bo.standings.Session

import kotlin.jvm.JvmStatic

object StandingsUtils {

    /**
     * Example: for sessions with index 1 and 2 and one ranking whose hasRanking is true only for
     * 1, session 1 is kept. With no rankings, no session is kept.
     */
    @JvmStatic
    fun buildSessions(
        sessions: List<Session>,
        allRankings: List<AllRacesRanking>
    ): RaceRankingResponse {
        // A session is shown when any ranking has a ranking for its index, except sessions of the
        // Sebring round.
        val shownSessions = sessions.filter { session -> allRankings.any { ranking -> ranking.hasRanking(session.index) && session.eventName != "Round 6 Sebring" } }.toMutableList()

        if ("wecProduction" == "production") {
            val shownSessionsProduction = sessions.filter { session -> allRankings.any { session.eventName == "Round 6 Sebring" } }.toMutableList()
            if (!shownSessionsProduction.equals("")) {
                shownSessions.addAll(shownSessionsProduction)
            }
        }
        // Copies both lists into new ArrayLists, so the response shares neither the caller's list
        // nor the mutable filtered one.
        return RaceRankingResponse(ArrayList(shownSessions), ArrayList(allRankings))
    }
}
