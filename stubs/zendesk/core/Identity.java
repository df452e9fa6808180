// Stand-in for the Zendesk core SDK (not served here): who writes the support tickets.
package zendesk.core;

public interface Identity {
}
