/*
 * Contract for objects that receive and expose a BusinessContext through a setter and a getter.
 */
package com.didi.express.pulsar.person.setting;

import com.didi.express.pulsar.person.BusinessContext;

public interface IComponent {

    public void setBusinessContext(BusinessContext businessContext);

    public BusinessContext getBusinessContext();
}
