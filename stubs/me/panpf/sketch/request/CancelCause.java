// Stand-in for the Sketch image library's me.panpf.sketch.request.CancelCause (not served by
// Maven Central): why a display request was cancelled.
package me.panpf.sketch.request;

public enum CancelCause {
    /** A new image was asked for the same view before this one arrived. */
    REPLACED
}
