package com.inuker.bluetooth.library_impl.search.response;

import com.inuker.bluetooth.library_impl.search.SearchResult;

/**
 * Stand-in for the vendor's BLE library: what a search reports.
 */
public interface SearchResponse {
    void onSearchStarted();

    void onDeviceFounded(SearchResult device);

    void onSearchStopped();

    void onSearchCanceled();
}
