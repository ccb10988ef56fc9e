// Stand-in for the networking SDK's experiment accessor (didinet.ApolloAPI): reads a toggle's
// experiment parameter through the app's Apollo toggles.
package didinet;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

public final class ApolloAPI {

    private ApolloAPI() {
    }

    public static final class Experiment {

        /** The shared accessor. */
        public static final Experiment INSTANCE = new Experiment();

        private Experiment() {
        }

        /**
         * The experiment parameter named like the toggle, when the toggle is on; else
         * defaultValue.
         */
        public Object getParam(String toggleName, Object defaultValue) {
            IToggle toggle = Apollo.getToggle(toggleName);
            if (toggle == null || !toggle.allow()) {
                return defaultValue;
            }
            return toggle.getExperiment().getParam(toggleName, defaultValue);
        }
    }
}
