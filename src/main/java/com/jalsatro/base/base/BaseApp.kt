/*
 * Base Dagger application that, only in the process whose name equals the package name, installs a
 * global RxJava error handler and then initializes the preferences holder with this context; any
 * other process of the app skips both steps.
 */
package com.jalsatro.base.base

import android.app.ActivityManager
import android.content.Context
import android.util.Log
import com.jalsatro.base.prefs.PreferencesHolder
import dagger.android.support.DaggerApplication
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins

abstract class BaseApp : DaggerApplication() {

    /**
     * Taken from the runtime class, so a subclass named MyApp logs under the tag "MyApp".
     */
    protected val logTag: String = javaClass.simpleName

    override fun onCreate() {
        super.onCreate()
        if (isMainProcess()){
            init()
        }
    }

    /**
     * 初始化组件
     */
    private fun init() {
        initRxErrorHandler()
        PreferencesHolder.initializer.init(this)
    }

    /**
     * 设置RxJava的全局ErrorHandler，处理dispose后无法交给onError的错误
     */
    private fun initRxErrorHandler(){
        // Errors that reach the RxJava plugins with no subscriber left to receive them are only
        // logged at debug level, instead of going to RxJava's default handling.
        RxJavaPlugins.setErrorHandler(object : Consumer<Throwable>{
            override fun accept(e: Throwable) {
                Log.d(logTag,"未实现onError方法，dispose后，导致无法处理错误：${e.message}")
            }

        })
    }

    /**
     * 是否是主进程
     */
    private fun isMainProcess(): Boolean {
        val activityManager: ActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfos: List<ActivityManager.RunningAppProcessInfo> = activityManager.runningAppProcesses
        val mainProcessName: String = packageName
        val myPid = android.os.Process.myPid()
        // The process must match on both pid and name; if no entry fits, the result is false and
        // init is skipped.
        return processInfos.any { it.pid == myPid && mainProcessName == it.processName }
    }

}
