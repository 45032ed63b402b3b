/*
 * Runs the same SaveProduct save under WorkManager. The worker's input Data is copied into a
 * Bundle, and the save runs on the background executor. The returned future completes when the
 * save ends, after which the unique work named save-product is cancelled.
 */
package com.galvimex.andwec.services;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.galvimex.andwec.workers.SaveProduct;

public class AddProductWorker extends ListenableWorker {

    public AddProductWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    @Override
    public ListenableFuture<Result> startWork() {
        final SaveProduct saveProduct = new SaveProduct(getApplicationContext());
        final Data inputData = getInputData();
        final Bundle data = new Bundle();
        // Each input value is read back with getString and stored in the Bundle under its own key.
        for (String key : inputData.getKeyValueMap().keySet()) {
            data.putString(key, inputData.getString(key));
        }
        // The save runs on the worker's background executor, as startWork is called on the main
        // thread.
        return CallbackToFutureAdapter.getFuture(completer -> {
            getBackgroundExecutor().execute(() -> {
            try {
                final Bundle result = saveProduct.start(data);
                final boolean isSaveSuccessful = result != null && !result.getBoolean(SaveProduct.KEY_HAS_ERROR, true);
                Log.d("AddProductWorker", "saved = " + isSaveSuccessful);
                // The save's error flag is only logged here, so any save that returns without
                // throwing completes with success.
                completer.set(Result.success());
            } catch (Exception e) {
                Log.d("AddProductMorker", "Exception saving product", e);
                // Only an exception thrown by start gives a failure result.
                completer.set(Result.failure());
            }
            // This runs after either outcome has been set on the completer.
            WorkManager.getInstance(getApplicationContext()).cancelUniqueWork("save-product");
            });
            // The returned object only labels the future; the worker's result comes from
            // completer.set.
            return completer;
        });
    }
}
