/*
 * Volatile makes a stored instance visible to every thread at once.
 */
package bootstrap

/**
 * Process-wide client manager; Application creates the single instance at start.
 */
class ClientManager {
    companion object {
        @Volatile
        var instance: ClientManager? = null
    }
}
