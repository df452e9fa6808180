/*
 * Extension helper: body must return the transaction it built, for example the result of
 * replace(...), and that transaction is committed with commit(), which is asynchronous.
 */
package cn.allenex.flowtime.ui.activity

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/** Runs [body] on a new transaction of this manager and commits it. */
inline fun FragmentManager.inTransaction(body: FragmentTransaction.() -> FragmentTransaction) {
    beginTransaction().body().commit()
}
