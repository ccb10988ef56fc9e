package com.didi.sdk.app.scene

/**
 * Supplies the page-class-to-scene mapping that SceneManager loads at start.
 */
interface ISceneRegistry {
    val sceneMap: Map<Class<*>, Scene>
}
