// Stand-in for the Sketch image library's me.panpf.sketch.request.ErrorCause (not served by
// Maven Central): why a display request failed.
package me.panpf.sketch.request;

/**
 * Holds a single cause, where Sketch's own enum tells kinds of failure apart, so every failure
 * here, whether URL, file or resource, reports LOAD_FAILED.
 */
public enum ErrorCause {
    /** The URI, URL or resource could not be loaded or decoded. */
    LOAD_FAILED
}
