/*
 * Stand-in CRM server (not part of the app): a set of endpoint table entries. A part adds its
 * endpoints in its own class stubserver.Endpoints<Part> implementing this (public, with a public
 * no-argument constructor); the server finds every such class at start.
 */
package stubserver;

public interface Endpoints {
    void register(Routes routes);
}
