/*
 * Immutable config record whose settings sit in a nested Configurations value.
 */
package cn.allenex.flowtime.mvp.model

data class ApolloRemoteConfig(
    val appId: String,
    val cluster: String,
    val configurations: Configurations,
    val namespaceName: String,
    val releaseKey: String
)
