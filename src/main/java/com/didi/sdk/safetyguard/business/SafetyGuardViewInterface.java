/*
 * Defines the contract between the shield view and its presenter. The presenter receives view
 * lifecycle, drag, size, order and click events, and it pushes display data back through
 * View.update. That data is one of two models sharing an empty base type: either a bubble
 * described by level, animation type, text and JSON, or a wrapper around a shield info bean.
 */
package com.didi.sdk.safetyguard.business;

import androidx.core.util.Pair;

import com.didi.sdk.safetyguard.api.ISceneParameters;
import com.didi.sdk.safetyguard.api.SafetyEventListener;
import com.didi.sdk.safetyguard.api.SafetyGuardView;
import com.didi.sdk.safetyguard.api.SceneEventListener;
import com.didi.sdk.safetyguard.net.BaseShieldInfoBean;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NzPsgShieldInfoBean;

import java.util.List;

/**
 * 安全中心View(盾牌)相关接口
 */
public interface SafetyGuardViewInterface {

    /**
     * Has no members, so code receiving it in View.update must check which subclass it got before
     * reading any fields.
     */
    class BaseViewModel {

    }

    class ViewModel extends BaseViewModel{

        public ViewModel(int level, int animType, String content, String imageUrl, String json) {
            this.level = level;
            this.animationType = animType;
            this.content = content;
            this.color = imageUrl;
            this.json = json;
        }

        //气泡的level
        public int level;
        public int animationType;   //动画类型

        public String content;  //气泡内容
        public String color;
        public String json;
    }

    class NzViewModel extends BaseViewModel{
        public NzViewModel(NzPsgShieldInfoBean dashboardResponse) {
            // Stores the given bean reference as is; no copy is made.
            infoBean = dashboardResponse;
        }

        public NzPsgShieldInfoBean infoBean;
    }

    interface Presenter {
        void attached(SafetyGuardView view);

        void detached();

        void refresh();

        void refresh(int viewType);

        void handlePsgReport(int shieldType, android.view.View view, int viewType, String shieldId);

        void dismissWindow();

        void dragStart();

        void dragEnd();

        void orderStatusChanged();

        void onViewChanged(android.view.View view, Pair<Integer, Integer> locationOffset);

        void onViewSizeChanged(android.view.View view, int screenOrientation);

        boolean openDashboard(int viewType, int reason);

        void popHalfDashboard(int shieldType);

        void updateShieldInfoList(List<BaseShieldInfoBean> list);
    }

    interface View {
        void expandText(boolean needExpand);

        SafetyEventListener getSafetyEventListener();

        boolean isDragging();

        void update(BaseViewModel viewModel);

        SceneEventListener getSceneEventListener();

        boolean isV4();

        public ISceneParameters getParametersCallback();
    }
}
