/*
 * Stand-in for a.c.e, an observable-stream library's one-argument function under an obfuscated name
 * (RxJava 1 shape: rx.functions.Func1).
 */
package a.c;

public interface e<T, R> {

    R a(T t);
}
