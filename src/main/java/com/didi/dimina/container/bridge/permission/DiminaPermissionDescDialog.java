package com.didi.dimina.container.bridge.permission;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.R;

/**
 * Shows at the top of the screen why a permission is asked for, while the system prompt is open.
 */
public class DiminaPermissionDescDialog extends Dialog {
    /** The camera, as {@link DMConfig.PermissionDescProvider} numbers permissions. */
    public static final int TYPE_CAMERA = 1;

    public DiminaPermissionDescDialog(Context context, PermissionDescInfo descInfo) {
        super(context, R.style.DiminaPermissionDescDialog);
        setContentView(R.layout.dimina_container_dialog_permission_desc);
        ((TextView) findViewById(R.id.permission_desc_title)).setText(descInfo.title);
        ((TextView) findViewById(R.id.permission_desc_content)).setText(descInfo.desc);
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The camera description the mini program's host gives, or null when it gives none (then no
     * dialog is shown).
     */
    public static PermissionDescInfo permissionDescFor(DMMina dimina) {
        if (dimina == null || dimina.getConfig() == null || dimina.getConfig().getLaunchConfig() == null) {
            return null;
        }
        DMConfig.PermissionDescProvider provider = dimina.getConfig().getLaunchConfig().getPermissionDescProvider();
        String desc = provider == null ? null : provider.requirePermissionDescription(TYPE_CAMERA);
        if (TextUtils.isEmpty(desc)) {
            return null;
        }
        return new PermissionDescInfo("相机权限使用说明", desc);
    }
}
