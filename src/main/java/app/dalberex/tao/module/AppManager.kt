package app.dalberex.tao.module

import android.app.Activity
import java.util.Stack

/** The started activities, so one can be finished by reference and all of them on exit. */
object AppManager {
    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        if (!activityStack.contains(activity)) activityStack.add(activity)
    }

    fun finishActivity(activity: Activity) {
        activityStack.remove(activity)
        activity.finish()
    }

    fun AppExit() {
        for (activity in activityStack) activity.finish()
        activityStack.clear()
    }
}
