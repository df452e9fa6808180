/*
 * An unchecked exception whose only content is the message given to its constructor.
 */
package app.crash;

public final class PackageException extends RuntimeException
{

    public PackageException(String s)
    {
        super(s);
    }
}
