package com.didi.thirdpartylogin.base.onekey;

import com.didi.thirdpartylogin.base.AbsThirdPartyLoginBase;
import com.didi.thirdpartylogin.base.OneKey;

/** A one-tap login through the SIM's carrier. */
public abstract class AbsOneKeyLogin extends AbsThirdPartyLoginBase {
    protected boolean prefetchOnInit;
    protected OneKeyPhoneModel phoneModel;

    public AbsOneKeyLogin(String clientId) {
        super(clientId);
    }

    public abstract void preGetPhoneInfo(OnGetPhoneListener listener);

    public abstract void getPhoneInfo(OnGetPhoneListener listener);

    public abstract boolean isPhoneInfoValid();

    public abstract void setPhoneFinishListener(OnGetPhoneListener listener);

    public abstract void removePhoneFinishListener();

    public abstract OneKey getOneKey();

    public OneKeyPhoneModel getPhoneModel() {
        return phoneModel;
    }

    /** Whether a number is at hand for one-tap login (name the host calls). */
    public boolean f() {
        return isPhoneInfoValid();
    }
}
