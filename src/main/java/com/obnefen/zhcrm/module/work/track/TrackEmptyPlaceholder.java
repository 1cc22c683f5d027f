/*
 * An empty package-private class with no fields or methods, so nothing in it runs.
 */
package com.obnefen.zhcrm.module.work.track;

class TrackEmptyPlaceholder {
}
