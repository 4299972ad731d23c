// Replacement for Anko's doAsync (Anko is served by no registry here): runs the block on a new
// background thread, with the caller as its receiver.
package org.jetbrains.anko

import kotlin.concurrent.thread

fun <T> T.doAsync(task: T.() -> Unit) {
    // Starts a new thread per call and returns nothing, unlike Anko's pooled doAsync.
    thread { task() }
}
