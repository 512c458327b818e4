// Stand-in for Huawei's com.huawei.hmf.tasks.Task (HMS Core is not served here): the outcome of an
// asynchronous call, handed to the listeners added to it on the main looper.
package com.huawei.hmf.tasks;

public abstract class Task<TResult> {
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
