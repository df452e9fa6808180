package app.manager;

/**
 * Work posted to the state handler; it runs only while its state is still current.
 */
public abstract class ClientOperation {
	/** The state this operation was created for. */
	public final ConnectionState connection;

	/**
	 * The state is compared by identity when the operation runs.
	 */
	public ClientOperation(final ConnectionState state) {
		this.connection = state;
	}

	/**
	 * Performs the operation.
	 */
	public abstract void execute();
}
