/*
 * Stand-in for a.b_2, an observable-stream library's Observable under an obfuscated name (RxJava 1
 * shape). It hands the work on to io.reactivex:rxjava 1.x (rx.Observable). Only what the project
 * calls: from (a(Iterable)), timer (b(long, TimeUnit)), filter (a(e)), map (b(e)) and subscribe.
 * Filter, map and timer give a Stream, which only subscribes: a type that had both filter and
 * subscribe under the one name a would make the callers' lambdas ambiguous.
 */
package a;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class b_2<T> {

    final Observable<T> source;

    b_2(Observable<T> source) {
        this.source = source;
    }

    /** Emits the items of the list in order (Observable.from). */
    public static <T> b_2<T> a(Iterable<? extends T> items) {
        return new b_2<T>(Observable.<T>from(items));
    }

    /** Emits 0L once after the delay (Observable.timer), on a background thread. */
    public static Stream<Long> b(long delay, TimeUnit unit) {
        return new Stream<Long>(Observable.timer(delay, unit));
    }

    /** Keeps the items for which the predicate answers Boolean.TRUE (filter). */
    public Stream<T> a(final a.c.e<? super T, Boolean> predicate) {
        return new Stream<T>(source.filter(item -> Boolean.TRUE.equals(predicate.a(item))));
    }

    /** Turns each item into the function's answer (map). */
    public <R> Stream<R> b(final a.c.e<? super T, ? extends R> mapper) {
        return new Stream<R>(source.map(item -> (R) mapper.a(item)));
    }

    /** The result of filter, map or timer: it can only be subscribed to. */
    public static final class Stream<T> {
        private final Observable<T> source;

        Stream(Observable<T> source) {
            this.source = source;
        }

        /** Hands every item to the action (subscribe). */
        public void a(final a.c.b<? super T> action) {
            source.subscribe(item -> action.a(item));
        }
    }
}
