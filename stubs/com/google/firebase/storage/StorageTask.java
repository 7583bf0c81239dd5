// Stand-in for Firebase Storage's task base: a Task that hands every call to the finished Task
// of the copy the StorageReference stand-in made.
package com.google.firebase.storage;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public abstract class StorageTask<R> extends Task<R> {
    private final Task<R> mTask;

    StorageTask(Task<R> task) {
        mTask = task;
    }

    @Override public boolean isComplete() { return mTask.isComplete(); }
    @Override public boolean isSuccessful() { return mTask.isSuccessful(); }
    @Override public boolean isCanceled() { return mTask.isCanceled(); }
    @Override public R getResult() { return mTask.getResult(); }
    @Override public <X extends Throwable> R getResult(@NonNull Class<X> type) throws X { return mTask.getResult(type); }
    @Override public Exception getException() { return mTask.getException(); }
    /**
     * Firebase's listener methods return this StorageTask, but these return the wrapped Task, so a
     * chained call no longer holds a StorageTask.
     */
    @NonNull @Override public Task<R> addOnSuccessListener(@NonNull OnSuccessListener<? super R> l) { return mTask.addOnSuccessListener(l); }
    @NonNull @Override public Task<R> addOnSuccessListener(@NonNull Executor e, @NonNull OnSuccessListener<? super R> l) { return mTask.addOnSuccessListener(e, l); }
    @NonNull @Override public Task<R> addOnSuccessListener(@NonNull Activity a, @NonNull OnSuccessListener<? super R> l) { return mTask.addOnSuccessListener(a, l); }
    @NonNull @Override public Task<R> addOnFailureListener(@NonNull OnFailureListener l) { return mTask.addOnFailureListener(l); }
    @NonNull @Override public Task<R> addOnFailureListener(@NonNull Executor e, @NonNull OnFailureListener l) { return mTask.addOnFailureListener(e, l); }
    @NonNull @Override public Task<R> addOnFailureListener(@NonNull Activity a, @NonNull OnFailureListener l) { return mTask.addOnFailureListener(a, l); }
}
