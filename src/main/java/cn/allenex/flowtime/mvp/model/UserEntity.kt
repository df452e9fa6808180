package cn.allenex.flowtime.mvp.model

/**
 * The toString override replaces the generated one and quotes LastLogin; it must be kept in step
 * when fields are added.
 */
data class UserEntity(
    val Attribute: Int,
    val Config: Int,
    val ID: Int,
    val LastLogin: String,
    /** The bound phone number; empty or absent when none is bound. */
    val Phone: String? = null
) {
    override fun toString(): String {
        return "UserEntity(Attribute=$Attribute, Config=$Config, ID=$ID, LastLogin='$LastLogin')"
    }
}
