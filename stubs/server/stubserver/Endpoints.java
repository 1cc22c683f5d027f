/*
 * Stand-in CRM server (not part of the app): a set of endpoint table entries. An area adds its
 * endpoints in its own class stubserver.Endpoints<Area> implementing this (public, with a public
 * no-argument constructor); the server finds every such class at start.
 */
package stubserver;

public interface Endpoints {
    void register(Routes routes);
}
