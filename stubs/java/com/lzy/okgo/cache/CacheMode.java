// Stand-in for OkGo's cache mode (com.lzy.okgo.cache.CacheMode). The stand-in OkGo caches
// nothing; the app only ever asks for NO_CACHE.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
