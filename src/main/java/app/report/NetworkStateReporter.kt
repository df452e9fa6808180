/*
 * Tracks active session ids and ignores duplicates. A Session is created when the first id becomes
 * active. It is appended to finishedSessions when the last active id ends.
 */
package app.report

import java.util.ArrayList

class NetworkStateReporter {
    var currentSession: Session? = null
    var activeIds: ArrayList<String> = ArrayList()
    var finishedSessions: ArrayList<Session> = ArrayList()
    companion object {
        @JvmField var instance: NetworkStateReporter? = null

    }

    class Session {
    }

    fun beginSession(sessionId: String) {
        if (!activeIds.contains(sessionId)) {
            activeIds.add(sessionId)

            if (activeIds.size == 1) {
                currentSession = Session()
                System.currentTimeMillis()
            }
        }
    }
    fun endSession(sessionId: String) {
        if (activeIds.contains(sessionId)) {
            activeIds.remove(sessionId)

            if (activeIds.isEmpty()) {
                currentSession?.let {
                    System.currentTimeMillis()
                }

                // currentSession stays set afterwards; the next first beginSession replaces it.
                currentSession?.let {
                    finishedSessions.add(it)
                }
            }
        }
    }
}
