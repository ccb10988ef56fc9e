/*
 * Tracks which scene the app is in, using two stacks: one for page and ordinary scenes and one for
 * service scenes. Registered listeners are told when a stack's top changes. initSceneMap must run
 * first: it hooks activity lifecycle callbacks and fills the class-to-scene map from every
 * ISceneRegistry that ServiceLoader finds. Activity creation and resume call enterPageScene, which
 * resets the page stack, while enterScene and exitScene push and pop on top of it. The service
 * stack changes only through enterServiceScene and exitServiceScene, and all state lives in this
 * singleton without locking.
 */
package com.didi.sdk.app.scene

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.annotation.RestrictTo
import com.didi.sdk.logging.Logger
import com.didi.sdk.logging.LoggerFactory
import com.didichuxing.foundation.spi.ServiceLoader
import java.util.Stack

@SuppressLint("StaticFieldLeak")
object SceneManager {


    /**
     * Filled only by initSceneMap, where a later registry's entry for the same class replaces an
     * earlier one. Unmapped classes become UNKNOWN_SCENE on entry and are ignored on exit.
     */
    private val sceneMap = HashMap<Class<*>, Scene>()
    private val sceneStack = Stack<Scene>()
    private val serviceSceneStack = Stack<Scene>()

    private val sceneChangeListenerList = ArrayList<ISceneChangeListener>()
    private val logger: Logger = LoggerFactory.getLogger("SceneManager")
    @JvmField
    val UNKNOWN_SCENE = Scene("unknown", "unknown")

    @JvmField
    var enterSceneListener: IEnterSceneListener? = null

    /**
     * Set by onActivityCreated, so the resume that follows creation returns early and a new
     * activity enters its scene once, not twice.
     */
    private var currentActivity: Activity? = null

    /**
     * Activity whose lifecycle events never change the current scene
     */
    var filterActivity: Class<*>? = null

    private val activityListener = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityDestroyed(activity: Activity) {


        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {


        }

        override fun onActivityStopped(activity: Activity) {


        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            if (activity::class.java == filterActivity) {
                return
            }
            SceneManager.enterPageScene(activity::class.java)
            currentActivity = activity
        }

        override fun onActivityResumed(activity: Activity) {
            if (activity::class.java == filterActivity) {
                return
            }

            if (currentActivity == activity) {
                return
            }

            currentActivity = activity
            // An activity implementing IEnterSceneListener chooses its own scene in enterScene()
            // instead of getting its mapped page scene.
            if (currentActivity is IEnterSceneListener) {
                (currentActivity as? IEnterSceneListener)?.enterScene()
            } else {
                SceneManager.enterPageScene(activity::class.java)
            }
        }
    }


    /** API */

    @JvmStatic
    fun clear() {

        sceneStack.clear()
        serviceSceneStack.clear()
    }

    @JvmStatic
    fun enterPageScene(page: Class<*>) {

        val isRegister = currentActivity is IEnterSceneListener

        val scene = sceneMap[page] ?: UNKNOWN_SCENE
        logger.info(String.format("enter page %s,  scene %s", page.name, scene))

        // Read before the clear so that re-entering the scene already on top, such as resuming an
        // activity mapped to it, sends no callback.
        val lastPeekScene = sceneStack.safePeek()

        // Page entry drops every scene pushed by enterScene, so afterwards the stack holds exactly
        // one element.
        sceneStack.clear()
        sceneStack.push(scene)

        if (lastPeekScene == scene) {
            return
        }
        for (i in sceneChangeListenerList) {
            i.sceneChange(scene)
        }
    }

    @JvmStatic
    fun enterScene(scene: Scene) {

        logger.info(String.format("enter scene %s", scene))

        val lastPeekScene = sceneStack.safePeek()

        // The scene is pushed even when it equals the top: pushing A onto [A] gives [A, A] but
        // sends no callback, and one exitScene(A) then removes both.
        sceneStack.push(scene)

        if (lastPeekScene == scene) {
            return
        }
        for (i in sceneChangeListenerList) {
            i.sceneChange(scene)
        }
    }

    @JvmStatic
    fun enterServiceScene(scene: Scene) {
        logger.info(String.format("enter service scene %s", scene))

        val lastPeekScene = serviceSceneStack.safePeek()

        serviceSceneStack.push(scene)

        if (lastPeekScene == scene) {
            return
        }
        for (i in sceneChangeListenerList) {
            i.sceneChange(scene)
        }

    }

    @JvmStatic
    fun exitPageScene(page: Class<*>) {
        val scene = sceneMap[page] ?: return
        logger.info(String.format("exit page %s,  scene %s", page.name, scene))

        // indexOf finds the lowest occurrence, so everything from it up to the top is popped. For
        // [P, A, B], exiting A gives from=1 and last=2, two pops leave [P], and listeners receive
        // P.
        var from = sceneStack.indexOf(scene)
        val last = sceneStack.size - 1

        // A scene not on the stack returns with no callback.
        if (from > last || from < 0) {

            return
        }

        while (from < last + 1) {
            sceneStack.pop()
            from++
        }

        // Listeners are called even if the new top equals the old one, and they receive null once
        // the stack is empty.
        val currentScene = sceneStack.safePeek()

        for (i in sceneChangeListenerList) {
            i.sceneChange(currentScene)
        }
    }

    @JvmStatic
    fun exitScene(scene: Scene) {
        logger.info(String.format("exit scene %s", scene))

        var from = sceneStack.indexOf(scene)
        val last = sceneStack.size - 1

        if (from > last || from < 0) {

            return
        }

        while (from < last + 1) {
            sceneStack.pop()
            from++
        }

        val currentScene = sceneStack.safePeek()

        for (i in sceneChangeListenerList) {
            i.sceneChange(currentScene)
        }
    }

    @JvmStatic
    fun exitServiceScene(scene: Scene) {

        logger.info(String.format("exit service scene %s", scene))

        // Works like exitScene on the service stack, but reports the service top through the same
        // sceneChange callback that page scenes use.
        var from = serviceSceneStack.indexOf(scene)
        val last = serviceSceneStack.size - 1

        if (from > last || from < 0) {

            return
        }

        while (from < last + 1) {
            serviceSceneStack.pop()
            from++
        }

        val currentScene = serviceSceneStack.safePeek()

        for (i in sceneChangeListenerList) {
            i.sceneChange(currentScene)
        }
    }

    @JvmStatic
    fun getSceneCurrent(): Scene? {
        return sceneStack.safePeek()
    }

    @JvmStatic
    fun getServiceSceneCurrent(): Scene? {
        return serviceSceneStack.safePeek()
    }

    @JvmStatic
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun initSceneMap(application: Application) {
        application.registerActivityLifecycleCallbacks(activityListener)

        val services =
            ServiceLoader.load(ISceneRegistry::class.java).iterator()
        while (services.hasNext()) {
            val registry = services.next()
            for ((key, value) in registry.sceneMap) {

                sceneMap[key] = value

            }

        }
    }

    /**
     * Returns null on an empty stack, where peek would throw EmptyStackException.
     */
    private fun <E> Stack<E>.safePeek(): E? {

        if (this.empty()) {

            return null
        } else
            return this.peek()
    }

    @JvmStatic
    fun registerSceneChangeListener(sceneChangeListener: ISceneChangeListener) {
        // A repeated registration is ignored, so each listener is called once per change.
        if (sceneChangeListenerList.contains(sceneChangeListener)) {
            return
        }
        sceneChangeListenerList.add(sceneChangeListener)

    }

    @JvmStatic
    fun unRegisterSceneListener(sceneChangeListener: ISceneChangeListener) {
        if (!sceneChangeListenerList.contains(sceneChangeListener)) {
            return
        }
        sceneChangeListenerList.remove(sceneChangeListener)
    }

    /**
     * 所有页面场景变更都会回调
     */
    interface ISceneChangeListener {
        fun sceneChange(scene: Scene?)
    }

    /**
     * 每个页面变化后，都会收到回调（多次切换，就会多次收到回调）
     */
    interface IEnterSceneListener {
        fun enterScene()
    }
}
