/*
 * Runs a product save as a one-shot dispatcher job. getBackoffJob builds the job and passes the
 * save's input as extras. onStartJob hands the job parameters to a fresh AsyncTask, which calls
 * SaveProduct.start off the main thread. When the task ends, onPostExecute reports back through
 * jobFinished and asks for a reschedule, with exponential backoff, whenever the save did not
 * clearly succeed.
 */
package com.galvimex.andwec.services;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.core.util.Pair;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.galvimex.andwec.workers.SaveProduct;

public class AddProductJobService extends JobService {

    private AddProductAsyncTask addProductAsyncTask = new AddProductAsyncTask();

    @Override
    public boolean onStartJob(JobParameters job) {
        // A new task is made on every start, since an AsyncTask instance can be executed only
        // once.
        addProductAsyncTask = new AddProductAsyncTask();
        addProductAsyncTask.execute(job);
        // True tells the dispatcher that the work goes on in the background until jobFinished is
        // called.
        return true;
    }

    public static Job getBackoffJob(FirebaseJobDispatcher dispatcher, Bundle data) {
        return dispatcher.newJobBuilder().setService(AddProductJobService.class)
            .setTag("set_product")
            .setRecurring(false)
            .setReplaceCurrent(false)
            .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
            .setLifetime(Lifetime.UNTIL_NEXT_BOOT)
            .setExtras(data)
            .setConstraints(Constraint.ON_ANY_NETWORK)
            .setReplaceCurrent(true)
            .build();
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Returning true asks for the job to be rescheduled if it is stopped before it finishes.
        return true;
    }

    private class AddProductAsyncTask extends AsyncTask<JobParameters, Void, Pair<JobParameters, Bundle>> {

        @Override
        protected Pair<JobParameters, Bundle> doInBackground(JobParameters... params) {
            Bundle result = null;
            SaveProduct saveProduct = new SaveProduct(getApplicationContext());
            try {
                result = saveProduct.start(params[0].getExtras());
            } catch (Exception e) {
                // A thrown exception leaves result null, which onPostExecute counts as a failure.
                Log.d("AddProductJobService", "Exception saving product", e);
            }
            return new Pair<>(params[0], result);
        }

        @Override
        protected void onPostExecute(Pair<JobParameters, Bundle> result) {
            JobParameters jobParameters = result.first;
            Bundle data = result.second;
            // The error flag defaults to true, so a bundle without KEY_HAS_ERROR also fails. Only
            // a bundle holding KEY_HAS_ERROR=false counts as success.
            boolean isSaveSuccessful = data != null && !data.getBoolean(SaveProduct.KEY_HAS_ERROR, true);
            Log.d("AddProductJobService", "saved = " + isSaveSuccessful);
            // The second argument asks for a reschedule, so any failure leads to a retry under the
            // job's backoff.
            jobFinished(jobParameters, !isSaveSuccessful);
        }
    }
}
