/*
 * Stand-in for an observable-stream library's one-argument action under its obfuscated name
 * (RxJava 1 Action1 shape).
 */
package a.c;

public interface b<T> {
    void a(T t);
}
