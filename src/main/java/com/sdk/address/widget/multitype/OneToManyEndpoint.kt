/*
 * Links one item class to several item view delegates, chosen per item either by a returned type
 * index (Linker) or by a delegate class (JavaClassLinker). Each default binder wraps its lambda or
 * KotlinClassLinker into one of these two abstract binders, so an implementer only writes
 * bindLinker and bindJavaClassLinker.
 */
package com.sdk.address.widget.multitype

import kotlin.reflect.KClass

/**
 * 链接点点 终点是链接一个或多个item view delegate
 */
interface OneToManyEndpoint<T : Any> {
    fun bindJavaClassLinker(linker: JavaClassLinker<T>)
    fun bindLinker(linker: Linker<T>)
    fun bindIndexFunction(linker: (index: Int, item: T) -> Int) {
        bindLinker(object : Linker<T> {
            override fun getItemType(index: Int, item: T): Int = linker.invoke(index, item)
        })
    }
    /**
     * KClass results are turned into Java classes with .java and then follow the same path as a
     * JavaClassLinker.
     */
    fun bindClassFunction(classLinker: (index: Int, item: T) -> KClass<out ItemViewDelegate<T, *>>) =
            bindJavaClassFunction { index, item -> classLinker.invoke(index, item).java }
    fun bindKotlinClassLinker(classLinker: KotlinClassLinker<T>) = bindJavaClassFunction { index, item ->
        classLinker.selectDelegateKClass(index, item).java
    }

    private fun bindJavaClassFunction(
            selector: (index: Int, item: T) -> Class<out ItemViewDelegate<T, *>>
    ) = bindJavaClassLinker(object : JavaClassLinker<T> {
        override fun selectDelegateClass(index: Int, item: T): Class<out ItemViewDelegate<T, *>> =
                selector.invoke(index, item)
    })
}
