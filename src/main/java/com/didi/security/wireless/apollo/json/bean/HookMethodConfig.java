/*
 * Describes one method to match. The constructor validates and normalizes the class name, method
 * name, parameter types and version codes, then stores unmodifiable copies. An instance is
 * therefore either consistent or never created, because an IllegalArgumentException is thrown. The
 * helpers matchesAll, hasWildcardParams and matchesVersion read only these stored fields.
 */
package com.didi.security.wireless.apollo.json.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * api hook 列表项
 */
public final class HookMethodConfig {

    public final String id;
    public final boolean enable;
    public final List<Long> versionCodes;
    public final String className;
    public final String methodName;
    public final List<String> parameterTypes;

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 校验参数类型列表
     * <p>
     * 支持的形式：
     * <ul>
     *   <li>{@code ["*"]} —— 任意参数</li>
     *   <li>{@code ["java.lang.String"]} —— 单参数</li>
     *   <li>{@code ["java.lang.String", "int"]} —— 多参数</li>
     * </ul>
     * </p>
     */
    public static void validateParameterTypes(List<String> list) {
        // 宽松参数类型关键字
        if (list.size() == 1 && "*".equals(list.get(0))) {
            return;
        }
        // Each entry must be non-empty and free of '*', so ["*", "int"] and ["java.lang.*"] both
        // throw. An empty list passes because the loop never runs.
        for (String p : list) {
            if (p == null || p.length() == 0) {
                throw new IllegalArgumentException("parameter type is empty");
            }
            if (p.indexOf('*') >= 0) {
                throw new IllegalArgumentException(
                        "parameterTypes wildcard only supports single '*'");
            }
        }
    }

    public String getClassName() {
        return className;
    }

    public String getId() {
        return id;
    }

    public String getMethodName() {
        return methodName;
    }

    public List<String> getParameterTypes() {
        return parameterTypes;
    }

    public List<Long> getVersionCodes() {
        return versionCodes;
    }

    /**
     * 参数类型列表是否是宽松模式
     *
     * @return true 仅当 {@code parameterTypes == ["*"]}
     */
    public boolean hasWildcardParams() {
        return parameterTypes != null && parameterTypes.size() == 1 && "*".equals(parameterTypes.get(0));
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * True only for the pair ("*", "*"), the single wildcard form the constructor accepts.
     */
    public boolean matchesAll() {
        return "*".equals(className) && "*".equals(methodName);
    }

    /**
     * 给指定版本匹配此 item
     *
     * @return 未配置版本列表或列表包含该版本时为 true
     */
    public boolean matchesVersion(long versionCode) {
        if (versionCodes == null || versionCodes.isEmpty()) {
            return true;
        }
        for (Long v : versionCodes) {
            // Unboxes each entry for a numeric comparison and skips null entries. For example,
            // codes [100, 200] match 200 but not 150.
            if (v != null && v == versionCode) {
                return true;
            }
        }
        return false;
    }

    public HookMethodConfig(String id,
                            boolean enable,
                            List<Long> versionCodes,
                            String className,
                            String methodName,
                            List<String> parameterTypes) {
        // A null or empty class or method name is rejected first. For example, className "" throws
        // before any wildcard check.
        if (isEmpty(className)) {
            throw new IllegalArgumentException("className is empty");
        }
        if (isEmpty(methodName)) {
            throw new IllegalArgumentException("methodName is empty");
        }

        // 只支持单独的*，不支持其他形式
        boolean allWildcard = "*".equals(className) && "*".equals(methodName);
        // Only the exact pair "*"/"*" may contain '*'. For example, ("*", "onCreate") throws
        // because className contains '*' while methodName does not.
        if (!allWildcard) {
            if (className.indexOf('*') >= 0) {
                throw new IllegalArgumentException("className wildcard is not supported");
            }
            if (methodName.indexOf('*') >= 0) {
                throw new IllegalArgumentException("methodName wildcard is not supported");
            }
        }

        // 对自定义解析的内容必须防御性分配
        List<Long> versionCodesCopy = versionCodes == null
                ? new java.util.ArrayList<Long>()
                : new java.util.ArrayList<Long>(versionCodes);
        List<String> parameterTypesCopy;
        if (parameterTypes == null) {
            parameterTypesCopy = new java.util.ArrayList<String>();
        } else {
            parameterTypesCopy = new java.util.ArrayList<String>(parameterTypes);
        }
        // Parameter types are checked only when some are given and the pair is not all-wildcard,
        // so ("*", "*") accepts any list.
        if (!parameterTypesCopy.isEmpty() && !allWildcard) {
            validateParameterTypes(parameterTypesCopy);
        }

        // An absent id is derived from the names. For example, className android.app.Activity and
        // methodName onCreate give android.app.Activity#onCreate.
        String normalizedId = isEmpty(id) ? className + '#' + methodName : id;
        this.id = normalizedId;
        this.enable = enable;
        this.versionCodes = Collections.unmodifiableList(versionCodesCopy);
        this.className = className;
        this.methodName = methodName;
        this.parameterTypes = Collections.unmodifiableList(parameterTypesCopy);
    }

    @Override
    public String toString() {
        return "HookMethodConfig{"
                + "id='" + id + '\''
                + ", enable=" + enable
                + ", versionCode=" + versionCodes
                + ", className='" + className + '\''
                + ", methodName='" + methodName + '\''
                + ", parameterTypes=" + parameterTypes
                + '}';
    }
}
