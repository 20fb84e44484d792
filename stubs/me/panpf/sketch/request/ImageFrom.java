// Stand-in for the Sketch image library's me.panpf.sketch.request.ImageFrom (not served by
// Maven Central): where a displayed image came from.
package me.panpf.sketch.request;

public enum ImageFrom {
    NETWORK,
    DISK_CACHE,
    MEMORY_CACHE,
    LOCAL
}
