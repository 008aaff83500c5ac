/*
 * Supplies a BackendTask.TaskListener bound to one EventManager. The manager is final and is set
 * only through the package-private constructor, so only classes in this package can create one.
 */
package com.lorroto.whapp.managers;

import com.lorroto.whapp.async_tasks.BackendTask;
import com.lorroto.whapp.helpers.APIResult;

/**
 * Keeps a reference to its manager. Every callback does nothing.
 */
class EventTaskListener implements BackendTask.TaskListener{

    final EventManager manager;

    EventTaskListener(EventManager manager){
        this.manager = manager;
    }

    @Override
    public void onFinished(APIResult result) {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onFailed(APIResult result) {

    }
}
