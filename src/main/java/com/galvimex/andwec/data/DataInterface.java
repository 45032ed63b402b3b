/*
 * Declares the contract for starting, forcing or invalidating a request chosen by
 * DataService.WORKER_TYPE with a parameter Bundle, and for receiving that request's success or
 * error result Bundle.
 */
package com.galvimex.andwec.data;

import android.os.Bundle;

public interface DataInterface {
    
    void loadRequest(final DataService.WORKER_TYPE type, final Bundle params);
    
    void loadRequest(final DataService.WORKER_TYPE type, final Bundle params, final boolean force);
    
    void invalidateRequest(final DataService.WORKER_TYPE type);
    
    void onRequestFinishedSuccess(final DataService.WORKER_TYPE type, final Bundle bundle);
    
    void onRequestFinishedError(final DataService.WORKER_TYPE type, final Bundle bundle);
}
