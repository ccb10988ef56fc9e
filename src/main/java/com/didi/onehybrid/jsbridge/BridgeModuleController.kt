/*
 * Keeps process-wide registries that map export names to bridge namespaces, and resolves a module
 * name plus method name to the class and Method to call. There are three registries: single-class
 * namespaces, unify namespaces that group several classes under one name, and registered
 * namespaces taken from a cache keyed by name. Lookups and the JSON module description read these
 * registries in that fixed order. Module instances are built by reflection, with the constructor
 * chosen by its first parameter type.
 */
package com.didi.onehybrid.jsbridge

import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.container.HybridableContainer
import com.didi.onehybrid.container.IWebContainer
import com.didi.onehybrid.util.log.FusionLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Constructor
import java.lang.reflect.Method

object BridgeModuleController {
    /**
     * Java code reads this map through the static getter responseCallbacks().
     */
    @JvmStatic
    @get:JvmName("responseCallbacks")
    val responseCallbacks: MutableMap<String, CallbackFunction> = HashMap()

    @JvmStatic
    @get:JvmName("namespaceMap")
    val namespaceMap: MutableMap<String, ExportNamespace> = HashMap()

    /**
     * Each name maps to a namespace built over a set of classes. The map is private, so it is
     * filled only through registerUnifyModule.
     */
    private val unifyNamespaceMap: MutableMap<String, UnifyNamespace> = HashMap()

    // 按导出名缓存的 namespace，重复注册同名 module 时复用
    private val cachedNamespaceMap: MutableMap<String, ExportNamespace> = HashMap()

    /**
     * Filled only by registerCachedModule. Its values are the same objects held in
     * cachedNamespaceMap.
     */
    @JvmStatic
    val registeredNamespaceMap: MutableMap<String, ExportNamespace> = HashMap()

    @JvmStatic
    fun init() {

    }

    @JvmStatic
    fun prepare() {
    }

    @JvmStatic
    fun release() {

    }
    //注册单个module
    @JvmStatic
    fun registerExportModule(exportName: String, moduleClass: Class<*>) {
        // Registering a name again replaces the earlier namespace with a new one.
        namespaceMap[exportName] = ExportNamespace(exportName, moduleClass)
    }

    //注册同名多个module
    @JvmStatic
    fun registerUnifyModule(exportName: String, modules: Set<Class<*>>) {
        unifyNamespaceMap[exportName] = UnifyNamespace(exportName, modules)
    }
    //注册缓存module
    @JvmStatic
    fun registerCachedModule(exportName: String, moduleClass: Class<*>) {
        // For a name seen before, the moduleClass argument is ignored and the first namespace is
        // reused. For example, registering ("a", X) and then ("a", Y) leaves "a" bound to X's
        // namespace.
        var namespace: ExportNamespace? = cachedNamespaceMap[exportName]
        if (namespace != null) {
            registeredNamespaceMap[exportName] = namespace
        } else {
            namespace = ExportNamespace(exportName, moduleClass)
            cachedNamespaceMap[exportName] = namespace
            registeredNamespaceMap[exportName] = namespace
        }
    }

    @JvmStatic
    fun getExportNamespace(exportName: String): ExportNamespace? {
        // Only namespaceMap is consulted, so unify and registered modules are not found here.
        return namespaceMap[exportName]
    }

    @JvmStatic
    fun getExportModuleInstance(
        exportClass: Class<*>,
        vararg initargs: Any
    ): Any? {
        var moduleInstance: Any? = null
        try {
            var constructorContainer: Constructor<*>? = null
            var constructorWebContainer: Constructor<*>? = null
            var constructorWebview: Constructor<*>? = null
            val constructors =
                exportClass.constructors
            for (constructor in constructors) {
                // Only the first parameter type is matched. If several constructors share it, the
                // last one in the array is kept.
                if (constructor.parameterTypes.isNotEmpty()) {
                    if (constructor.parameterTypes[0] == HybridableContainer::class.java) {
                        constructorContainer = constructor
                    }
                    if (constructor.parameterTypes[0] == IWebContainer::class.java) {
                        constructorWebContainer = constructor
                    }
                    if (constructor.parameterTypes[0] == IWebView::class.java) {
                        constructorWebview = constructor
                    }
                }
            }
            // The priority is IWebView, then IWebContainer, then HybridableContainer. The same
            // initargs go to whichever constructor is chosen, so they must fit its whole parameter
            // list. Because newInstance never returns null, a later constructor is tried only when
            // the earlier ones are absent.
            if (constructorWebview != null) {
                moduleInstance = constructorWebview.newInstance(*initargs)
            }
            if (moduleInstance == null && constructorWebContainer != null) {
                moduleInstance = constructorWebContainer.newInstance(*initargs)
            }
            if (moduleInstance == null && constructorContainer != null) {
                moduleInstance = constructorContainer.newInstance(*initargs)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FusionLog.logMessage("**************** getExportModuleInstance Error *************** : " + e.message)
        }
        return moduleInstance
    }

    @JvmStatic
    fun getModuleDescriptions(): JSONArray {
        // The output lists namespaceMap entries, then unify entries, then registered entries, each
        // group in HashMap order. A name present in two maps appears twice.
        val namespaces = namespaceMap.values
        val moduleAll = JSONArray()
        for (namesapce in namespaces) {
            val moduleObj = JSONObject()
            try {
                moduleObj.put("module", namesapce.moduleName())
                moduleObj.put("methods", namesapce.exportMethods())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            moduleAll.put(moduleObj)
        }
        val ns = unifyNamespaceMap.values
        for (n in ns) {
            val moduleObj = JSONObject()
            try {
                moduleObj.put("module", n.moduleName())
                moduleObj.put("methods", n.exportMethods())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            moduleAll.put(moduleObj)
        }
        for (namespace in registeredNamespaceMap.values) {
            val moduleObj = JSONObject()
            try {
                moduleObj.put("module", namespace.moduleName())
                moduleObj.put("methods", namespace.exportMethods())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            moduleAll.put(moduleObj)
        }
        return moduleAll
    }

    @JvmStatic
    fun findModuleMethod(
        exportModuleName: String,
        exportMethodName: String
    ): Pair<Class<*>, Method>? {
        // The first map that holds the name decides the result, and later maps are not consulted
        // for that name. Null is returned only when no map has it.
        val namespace = namespaceMap[exportModuleName]
        if (namespace != null) {
            return Pair(namespace.moduleClass(), namespace.findMethod(exportMethodName))
        }
        val un = unifyNamespaceMap[exportModuleName]
        if (un != null) {
            return un.findModuleMethod(exportMethodName)
        }
        val sp = registeredNamespaceMap[exportModuleName]
        if (sp != null) {
            return Pair(sp.moduleClass(), sp.findMethod(exportMethodName))
        }
        return null
    }
}
