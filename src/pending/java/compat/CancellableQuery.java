/*
 * Runs a ContentResolver query that a CancelToken can cancel. The token's platform
 * CancellationSignal is created lazily under the token's own lock and passed to the query. The
 * platform's OperationCanceledException is rethrown as QueryCanceledException; other exceptions
 * pass through unchanged.
 */
package compat;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;

import signal.CancelToken;
import signal.QueryCanceledException;

public final class CancellableQuery {

    public static final class QueryApi16 {
        public static Cursor query(ContentResolver contentResolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
            return contentResolver.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        }
    }

    /**
     * A null token runs the query with a null signal, so that query cannot be cancelled.
     */
    public static Cursor query(ContentResolver contentResolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancelToken cancellationSignal) {
        CancellationSignal signal;
        try {
            if (cancellationSignal != null) {
                // Locking the token ensures that one platform signal is created even when several
                // threads query with the same token.
                synchronized (cancellationSignal) {
                    if (cancellationSignal.platformSignal == null) {
                        cancellationSignal.platformSignal = CancelToken.Api16.createSignal();
                        // A token cancelled before its first query gets a signal that is cancelled
                        // at once, so the query aborts instead of running.
                        if (cancellationSignal.canceled) {
                            CancelToken.Api16.cancel(cancellationSignal.platformSignal);
                        }
                    }
                    signal = cancellationSignal.platformSignal;
                }
            } else {
                signal = null;
            }
            return QueryApi16.query(contentResolver, uri, projection, selection, selectionArgs, sortOrder, signal);
        } catch (Exception ex) {
            // Only platform cancellation is translated; every other exception is rethrown as it
            // was caught.
            if (!(ex instanceof OperationCanceledException)) {
                throw ex;
            }
            throw new QueryCanceledException();
        }
    }
}
