// Stand-in for RxBinding2's RxSearchView, for the androidx SearchView (the served one takes the support-library SearchView).
package com.jakewharton.rxbinding2.support.v7.widget;

import androidx.appcompat.widget.SearchView;

import io.reactivex.Observable;

public final class RxSearchView {

    /**
     * Emits the current query on subscribe, then each change of it. Subscribe on the main thread;
     * disposing removes the query listener.
     */
    public static Observable<CharSequence> queryTextChanges(final SearchView view) {
        return Observable.create(emitter -> {
            view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    emitter.onNext(newText);
                    return true;
                }
            });
            emitter.setCancellable(() -> view.setOnQueryTextListener(null));
            emitter.onNext(view.getQuery());
        });
    }
}
