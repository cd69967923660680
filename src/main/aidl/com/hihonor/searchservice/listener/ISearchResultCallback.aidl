// Answer channel of the search service's asynchronous calls.
package com.hihonor.searchservice.listener;

import android.os.SharedMemory;

interface ISearchResultCallback {
    void onResult(in SharedMemory resultByteBuffer);
}
