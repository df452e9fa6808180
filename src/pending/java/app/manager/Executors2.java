package app.manager;

import threads.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the shared two-thread executor for client work.
 */
public final class Executors2  {
	/**
	 * At most two tasks run at once; the rest wait in the queue.
	 */
	public static final ExecutorService executor = Executors.newFixedThreadPool(2, new NamedThreadFactory("GAC_Executor"));
}
