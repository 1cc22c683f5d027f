/*
 * Stand-in for a.c.b, an observable-stream library's one-argument action under an obfuscated name
 * (RxJava 1 shape: rx.functions.Action1).
 */
package a.c;

public interface b<T> {

    void a(T t);
}
